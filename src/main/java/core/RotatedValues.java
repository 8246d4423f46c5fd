/*
 * Holds a float array and an integer offset and reads elements through a rotation: the offset,
 * divided by a fixed step, moves a position forward modulo a fixed count. get and getShifted
 * compute the rotated position with shift and then pick among fixed elements of values; wrapIndex
 * applies the rotation in the opposite direction. Error messages come from linkedString0 and
 * linkedString1, which resolve once through Linkage, bootstrap and linkCall and then return what
 * decode produced. The static initializer must fill strings and decoded before decode can index
 * them.
 */
package core;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class RotatedValues {
  /**
   * The per-class key basis; get, getShifted and the static initializer each XOR it with their own
   * constant before deriving a key.
   */
  private static transient long seed = Bootstrap2.combine(
      0x88dffecf3907c8e3L ^ 0x1334bb5e3e7715d9L,
      0xb986736ab1ed10dcL ^ 0x9ff9667735ca810bL,
      MethodHandles.lookup().lookupClass()
    ).update(0x64e36dad7f0f776L ^ 0x64ed7b8bf7b5c88L);

  private static transient String[] strings;
  private static transient String[] decoded;
  /**
   * Initialized at its declaration, which runs before the static block because static initializers
   * run in textual order.
   */
  private static transient Map cipherCache = new HashMap((int) (1032590565L ^ 1032590568));

  // when set, the guarded checks below fail with a NullPointerException
  public static transient boolean halted = false;

  /**
   * Can be null, for example when the deserializer finds no array; get and getShifted check for
   * this when FlowState.current() returns null.
   */
  public transient float[] values;

  /**
   * Divided by a fixed step in shift and wrapIndex to give the rotation amount.
   */
  public transient int offset;

  public strictfp void setValues(float[] values) {
    // values can be set only once: a call is ignored while values is non-null, but setting null
    // leaves the field open for a later call.
    if (this.values != null) return;
    this.values = values;
    if (halted) throw null;
  }

  private static final strictfp String decode(int i, long key) {

    try {

      // The slot is i XOR the low bits of key XOR a constant; these tables are separate from the
      // deserializer's, so indexes are not shared between the two classes.
      int index = i ^ (int) (key & (0x600686d8cec96a06L ^ 0x600686d8cec915f9L)) ^ (int)(-400641081L ^ -400646067);

      if (decoded[index] == null) {
        Object[] ciphers;

        // one cipher set per thread, created on first use
        cache: {
          try {
            Long threadId = Thread.currentThread().getId();
            ciphers = (Object[]) cipherCache.get(threadId);

            if (ciphers != null) break cache;

            ciphers = new Object[(int) (-2102705906L ^ -2102705907)];
            ciphers[(int) (267337832L ^ 267337832)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            ciphers[(int) (2000142645L ^ 2000142644)] = SecretKeyFactory.getInstance("DES");
            ciphers[(int) (1922848364L ^ 1922848366)] = new IvParameterSpec(new byte[(int) (-982819483L ^ -982819475L)]);

            cipherCache.put(threadId, ciphers);

          } catch (Exception e) {

            throw new RuntimeException(" /trolmoment6456", e);
          }
          if (halted) throw null;
        }


        // The key bytes come from shifts of key: the first from an unsigned right shift, the rest
        // one byte per position from a left shift followed by a right shift.
        byte[] keyBytes = new byte[(int) (-1416569260L ^ -1416569252)];
        keyBytes[(int) (924498205L ^ 924498205)] = (byte) (key >>> (int) (1908358777L ^ 1908358721));

        for (int pos = (int) (1225446040L ^ 1225446041); pos < (int) (-2021094987L ^ -2021094979); pos++) {
          int shift = (pos) * (int) (-721205501L ^ -721205493);

          keyBytes[pos] = (byte) (key << shift >>> (int) (431341577L ^ 431341617));
          if (halted) throw null;
        }

        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        SecretKey key2 = ((SecretKeyFactory) ciphers[(int) (-708134842L ^ -708134841)]).generateSecret(keySpec);

        ((Cipher) ciphers[(int) (-575541032L ^ -575541032)]).init((int) (-1505951962L ^ -1505951964), key2, (IvParameterSpec) ciphers[(int) (-1306251094L ^ -1306251096)]);

        // ISO-8859-1 gives back the exact ciphertext bytes before decryption, and the result is
        // cached in decoded.
        byte[] bytes = strings[index].getBytes("ISO-8859-1");

        decoded[index] = bytesToString(((Cipher) ciphers[(int) (287418424L ^ 287418424)]).doFinal(bytes));
      }

      return decoded[index];
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  static {

    try {
      // Key basis for the string table, separate from the keys passed to decode.
      long seed_ = seed ^ (0xee4cddce660206e0L ^ 0xee4ca3d5ee7e7ba1L);


      Cipher decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int start = (int) (300867086L ^ 300867084);

      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");


      byte[] keyBytes = new byte[(int) (1575317481L ^ 1575317473)];
      keyBytes[(int) (613392539L ^ 613392539)] = (byte) (seed_ >>> (int) (-1980912694L ^ -1980912654));

      for (int pos = (int) (-1338953837L ^ -1338953838); pos < (int) (-993616572L ^ -993616564); pos++) {
        int shift = (pos) * (int) (2091964123L ^ 2091964115);

        keyBytes[pos] = (byte) (seed_ << shift >>> (int) (-1067033896L ^ -1067033888));
        if (halted) throw null;
      }

      DESKeySpec keySpec = new DESKeySpec(keyBytes);

      SecretKey skey = keyFactory.generateSecret(keySpec);


      IvParameterSpec iv = new IvParameterSpec(new byte[(int) (-237935353L ^ -237935345)]);

      decipher.init(start, skey, iv);


      // Sized to hold the single table; stringOffset is the next free slot.
      String[] strings_ = new String[(int) (1116612253L ^ 1116612255)];
      int stringOffset = (int) (1425112675L ^ 1425112675);


      // the table is split into chunks; each chunk's length is stored in the char before it
      String source = "";
      int length = source.length();
      // The first chunk has no length character in front of it, so its length is fixed here.
      int chunk = (int) (-1962608953L ^ -1962608937);
      int pos = (int) (1948255326L ^ -1948255327);
      while (true) {
        // Steps past the length character read at the end of the previous iteration.
        pos++;
        String part = source.substring(pos, pos + chunk);
        if (halted) throw null;

        String current = bytesToString(decipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
        if (halted) throw null;

        strings_[stringOffset++] = current;

        // Only one table is read, so running out of data ends the loop; otherwise the next char
        // gives the next chunk's length.
        if ((pos += chunk) >= length) break;
        chunk = source.charAt(pos);
        if (halted) throw null;
      }

      strings = strings_;
      decoded = new String[(int) (-694052029L ^ -694052031)];
      if (halted) throw null;


    } catch (Throwable t) {

      // Rethrows the original failure; class initialization then fails, and later uses of
      // RotatedValues get NoClassDefFoundError.
      throw sneakyThrow(t);
    }

  }

  /**
   * Stores the caller's array reference without copying, so later changes to that array show
   * through get.
   */
  public RotatedValues(float[] values, int offset) {

    this.values = values;
    this.offset = offset;
  }

  public strictfp float get(int index) {
    long seed_ = seed ^ (0x87cd5786c16eeec8L ^ 0x87cd1500b6546b74L);
    // The null check and the direct return below apply only when FlowState.current() returns null.
    String[] flags = FlowState.current();
    if (flags == null && values == null) {
      if (halted) throw null;
      throw new NullPointerException(linkedString0((int) (638120845L ^ 638106620L), 0x6cbfc13cc5c3944bL ^ 0x3dd10b30197ecd33L ^ seed_));
    }
    // shift gives (index + offset/step) modulo the fixed count, so a negative index can produce a
    // negative position.
    int i = shift(index);

    // without guard flags, position 0 maps to element 1 directly
    if (flags == null) {
      if (i == 0) return values[(int) (1620110858L ^ 1620110859)];
      if (halted) throw null;
    }
    // Any rotated position other than one fixed value reads a second fixed element; only that one
    // position falls through to the element read in the early return.
    if (i != (int) (1552638488L ^ 1552638491)) {
      float value = values[(int) (-775135949L ^ -775135952)];
      if (halted) throw null;
      return value;
    }
    return values[(int) (1620110858L ^ 1620110859)];
  }

  public strictfp int wrapIndex(int i) {
    // Moves i back by offset/step plus a fixed term modulo the fixed count; because Java's % keeps
    // the sign of its left operand, a negative sum gives a negative result.
    return (i + ((int) (-1542016313L ^ -1542016317) - offset / (int) (1792886364L ^ 1792886278))) % (int) (-1770790434L ^ -1770790438);
  }

  private strictfp int shift(int index) {
    // Integer division drops any remainder of offset below one step before the rotation is added.
    return (index + offset / (int) (71028388L ^ 71028478)) % (int) (-843985890L ^ -843985894);
  }

  /**
   * Has the same structure as get, except that the early return and the fall-through read a
   * different fixed element.
   */
  public strictfp float getShifted(int index) {
    long seed_ = seed ^ (0x12f3c4ada3aa2b9aL ^ 0x12f3a5b9d2955826L);
    String[] flags = FlowState.current();
    if (flags == null && values == null) {
      if (halted) throw null;
      throw new NullPointerException(linkedString1((int) (825352292L ^ 825358446L), 0x29bf774fe6809b17L ^ 0x257b7346e3c06415L ^ seed_));
    }
    int i = shift(index);

    // without guard flags, position 0 maps to element 0 directly
    if (flags == null) {
      if (i == 0) return values[(int) (-356009523L ^ -356009523)];
      if (halted) throw null;
    }
    // Any position other than one fixed value reads another fixed element; only that one position
    // falls through to the same element as the early return.
    if (i != (int) (-851358416L ^ -851358415)) {
      float value = values[(int) (-619499652L ^ -619499650)];
      if (halted) throw null;
      return value;
    }
    return values[(int) (-356009523L ^ -356009523)];
  }

  /**
   * Builds a String from one, two or three bytes per char; the masked lead byte's range chooses
   * the case, and ++i consumes the continuation bytes.
   */
  private static final strictfp String bytesToString(byte[] bytes) {
    int size = (int) (-1654020318L ^ -1654020318);
    char[] output = new char[bytes.length];

    for (int i = (int) (-533319499L ^ -533319499); i < output.length; i++) {
      int unsign = (int) (-782543929L ^ -782544072) & bytes[i];

      if (unsign < (int) (2109411744L ^ 2109411680)) {
        output[size++] = (char) unsign;
        if (halted) throw null;
      } else if (unsign < (int) (1015842745L ^ 1015842649)) {
        output[size++] = (char) (((char) (unsign & (int) (-1785107486L ^ -1785107459)) << (int) (-1110564676L ^ -1110564678)) | (char) (bytes[++i] & (int) (889840L ^ 889807)));
        if (halted) throw null;
      } else if (i < output.length - (int) (-786069578L ^ -786069580)) {
        output[size++] = (char) (((char) (unsign & (int) (-1090973367L ^ -1090973370)) << (int) (-593323675L ^ -593323671)) | (char) (bytes[++i] & (int) (-1558432079L ^ -1558432114)) << (int) (531640331L ^ 531640333) | (char) (bytes[++i] & (int) (1880978331L ^ 1880978340)));
      }
      if (halted) throw null;
    }

    // size counts the chars actually produced, which can be fewer than bytes.length.
    return new String(output, (int) (2085375357L ^ 2085375357), size);
  }

  /**
   * The unchecked cast lets a checked throwable escape without a throws clause, and the return
   * type lets callers write throw sneakyThrow(t).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static final strictfp CallSite bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    // The call site's first target is linkCall with caller, call site and name bound in advance
    // and the call's own arguments collected into an Object[].
    MutableCallSite callSite = new MutableCallSite(type);
    try {
      MethodHandle bootstrapMethod = linkHandle()
          .asCollector(Object[].class, type.parameterCount());
      Object[] argArray = new Object[(int) (550882571L ^ 550882568)];
      argArray[(int) (1701913131L ^ 1701913131)] = caller;
      argArray[(int) (2068592532L ^ 2068592533)] = callSite;
      argArray[(int) (389043826L ^ 389043824)] = name;

      MethodHandle fallback = MethodHandles.insertArguments(bootstrapMethod, (int) (759384144L ^ 759384144), argArray);
      fallback = MethodHandles.explicitCastArguments(fallback, type);
      callSite.setTarget(fallback);
    } catch (Exception e) {
      throw new RuntimeException(" /trolmoment6456 : " + name + " : " + type.toString(), e);
    }
    if (halted) throw null;
    return callSite;
  }

  private static final strictfp Object linkCall(MethodHandles.Lookup caller, MutableCallSite callSite, String name, Object[] args) {
    // The first call's boxed int and long go to decode, and the call site is then retargeted to a
    // constant so decode runs once per site.
    Object decoded = decode(((Integer)args[(int) (-350710582L ^ -350710582)]).intValue(), ((Long)args[(int) (115357043L ^ 115357042)]).longValue());


    MethodHandle methodHandle = MethodHandles.constant(String.class, decoded);
    // Dropping the int and long parameters keeps the (int,long)String type that invokeExact in
    // linkedString0 and linkedString1 needs.
    methodHandle = MethodHandles.dropArguments(methodHandle, (int) (-79405317L ^ -79405317), new Class[] {int.class, long.class});
    callSite.setTarget(methodHandle);


    return decoded;
  }

  private static String linkedString0(int i0, long l0) {
    Linkage linked = Linkage.cells.get(0);
    // Cell 0 holds this call site; a LinkageError is stored and rethrown on every later call.
    if (linked == null) try { linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = Linkage.keep(0, null, error); }
    try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l0); } catch (Throwable thrown) { throw Linkage.<RuntimeException>pass(thrown); }
  }

  private static final strictfp MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    // Cell 1 caches the bootstrap handle, and a reflective failure is stored as the matching
    // LinkageError.
    if (linked == null) try { linked = Linkage.keep(1, MethodHandles.lookup().findStatic(RotatedValues.class, "", bootstrapType()), null); } catch (ReflectiveOperationException failure) { linked = Linkage.keep(1, null, Linkage.failure(failure)); } catch (LinkageError error) { linked = Linkage.keep(1, null, error); }
    return (MethodHandle) linked.get();
  }

  private static final strictfp MethodType bootstrapType() { return MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class }); }

  private static final strictfp MethodType stringType() { return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class }); }

  private static final strictfp MethodHandle linkHandle() {
    Linkage linked = Linkage.cells.get(2);
    // Cell 2 caches the handle that bootstrap installs as the first target.
    if (linked == null) try { linked = Linkage.keep(2, MethodHandles.lookup().findStatic(RotatedValues.class, "", linkType()), null); } catch (ReflectiveOperationException failure) { linked = Linkage.keep(2, null, Linkage.failure(failure)); } catch (LinkageError error) { linked = Linkage.keep(2, null, error); }
    return (MethodHandle) linked.get();
  }

  private static final strictfp MethodType linkType() { return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class }); }

  private static String linkedString1(int i1, long l1) {
    Linkage linked = Linkage.cells.get(3);
    // Cell 3 gives this lookup its own call site, so its string is cached apart from
    // linkedString0's.
    if (linked == null) try { linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = Linkage.keep(3, null, error); }
    try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(i1, l1); } catch (Throwable thrown) { throw Linkage.<RuntimeException>pass(thrown); }
  }

  private static final class Linkage {
    /**
     * Four cells: two string call sites and two method handles, each written once through keep's
     * compareAndSet.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(4);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

    static Linkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new Linkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) throw error;
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object made = bootstrap.invokeWithArguments(args);
        if (!(made instanceof CallSite)) throw new ClassCastException();
        // args[2] is the requested MethodType; a site whose target has any other type is rejected.
        if (!(((CallSite) made).getTarget().type().equals(args[2]))) throw new WrongMethodTypeException();

        return made;
      } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();

        return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
    }

    static LinkageError failure(ReflectiveOperationException cause) {
      // Reflective failures become the matching LinkageError subclass, with the original cause
      // attached.
      if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
      LinkageError error = new IncompatibleClassChangeError(cause.getMessage());

      if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
      if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
      if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
      error.initCause((cause.getCause() != null) ? cause.getCause() : cause);
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
  }
}
