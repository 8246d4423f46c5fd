/*
 * Builds a RotatedValues from a JSON object by reading a float array and an integer offset, each
 * under a key returned by a linkedStringN lookup. deserialize hands off to readData, which calls
 * readValues and then readOffset and passes both results to the RotatedValues constructor. Before
 * any method runs, the static initializer decrypts two chunked tables into strings. Each
 * linkedStringN call site is resolved once through Linkage, bootstrap and linkCall, and from then
 * on returns the string that decode produced. decode caches each result in decoded and keeps one
 * cipher set per thread in cipherCache.
 */
package core;

import common.Bootstrap2;
import common.FlowState;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import util.JsonHelper;

/**
 * Implements the raw JsonDeserializer interface, so deserialize has to return Object; readData
 * carries the typed RotatedValues result.
 */
final class RotatedValues$Deserializer implements JsonDeserializer {
  // when set, the guarded checks below fail with a NullPointerException
  public static transient boolean halted = false;

  /**
   * Holds the encrypted entries filled in once by the static initializer; decode reads the slot it
   * computes from its arguments.
   */
  private static transient String[] strings;
  /**
   * Runs parallel to strings: a slot stays null until decode first decrypts that entry, and later
   * calls return the cached value.
   */
  private static transient String[] decoded;
  /**
   * Maps a thread id to an Object[] of cipher, key factory and IV, so a Cipher is never shared
   * between threads.
   */
  private static transient Map cipherCache;

  /**
   * Key material for the whole class: the static initializer and each reader method XOR it with
   * their own constant before deriving a key.
   */
  private static transient long seed = Bootstrap2.combine(0x2876fee0f1cd26cbL ^ 0xfd918f87a728da04L,
      0x63a4397159d3619fL ^ 0xb4fd270d7e72b53L, MethodHandles.lookup().lookupClass()).update(0x792ead58ec147b99L ^ 0x792ebcdbc76ee3e3L);

  static {

    try {
      cipherCache = new HashMap((int) (776952132L ^ 776952137));

      // A key separate from the per-call keys that readValues and readOffset pass to decode.
      long seed_ = seed ^ (0x5689491db766c69aL ^ 0x568919bf56f51172L);

      Cipher decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int start = (int) (-819590031L ^ -819590029);

      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");


      byte[] keyBytes = new byte[(int) (1762209920L ^ 1762209928)];
      // The first key byte comes from an unsigned right shift of seed_; the loop below fills the
      // remaining bytes.
      keyBytes[(int) (1395769273L ^ 1395769273)] = (byte) (seed_ >>> (int) (-591465330L ^ -591465290));

      for (int pos = (int) (120161749L ^ 120161748); pos < (int) (570105200L ^ 570105208); pos++) {
        int shift = (pos) * (int) (281559091L ^ 281559099);

        // Shifting left by pos times the stride and then right by a fixed amount leaves a single
        // byte of seed_ for each position.
        keyBytes[pos] = (byte) (seed_ << shift >>> (int) (2020732545L ^ 2020732601));
        if (halted) throw null;
      }

      // DESKeySpec reads the first eight bytes of the array as the key.
      DESKeySpec keySpec = new DESKeySpec(keyBytes);

      SecretKey skey = keyFactory.generateSecret(keySpec);


      IvParameterSpec iv = new IvParameterSpec(new byte[(int) (959183270L ^ 959183278)]);

      decipher.init(start, skey, iv);


      // Sized to hold both tables; stringOffset keeps counting across the two passes, so entries
      // of the second table follow those of the first.
      String[] strings_ = new String[(int) (1275415905L ^ 1275415910)];
      int stringOffset = (int) (-373603628L ^ -373603628);


      // two tables, each split into chunks; each chunk's length is stored in the char before it
      String source = "";
      int length = source.length();
      // The first chunk has no length character in front of it, so its length is a constant; pass
      // being nonzero means a second table still has to be read.
      int chunk = (int) (-1757809085L ^ -1757809029);
      int pos = (int) (-808060377L ^ 808060376);
      int pass = (int) (142512984L ^ -142512985);
      while (true) {
        // Steps past the length character read at the end of the previous iteration.
        pos++;
        String part = source.substring(pos, pos + chunk);
        if (halted) throw null;

        // ISO-8859-1 turns each char 0–255 into exactly one byte, so the stored characters go back
        // to the cipher's input bytes unchanged; the result is interned.
        String current = bytesToString(decipher.doFinal(part.getBytes("ISO-8859-1"))).intern();

        strings_[stringOffset++] = current;

        // Moves past the chunk just read; if data remains, the char at the new position is the
        // length of the next chunk.
        if ((pos += chunk) < length) {
          chunk = source.charAt(pos);
          if (halted) throw null;
          continue;
        }
        // After the first table pass is still nonzero, so the second table gets loaded; that load
        // sets pass to zero, so running out of data a second time ends the loop.
        if (pass == 0) break;

        source = "";
        length = source.length();
        chunk = (int) (1296600824L ^ 1296600808);
        pos = (int) (688838213L ^ -688838214);
        pass = (int) (1503949296L ^ 1503949296);
      }

      strings = strings_;
      // decoded uses the same slot numbering as strings, and every slot starts out null.
      decoded = new String[(int) (681384422L ^ 681384417)];
      if (halted) throw null;


    } catch (Throwable t) {

      // sneakyThrow rethrows the original throwable; because this is a static initializer, class
      // initialization fails, and later uses of the class get NoClassDefFoundError.
      throw sneakyThrow(t);
    }

  }

  /**
   * type and context are passed along, but readData works only from json.
   */
  public strictfp Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
    return readData(json, type, context);
  }

  public strictfp RotatedValues readData(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
    // Gson throws IllegalStateException here if json is not an object.
    JsonObject jsonObject = json.getAsJsonObject();
    // values is read before offset, so a bad array is reported first.
    float[] values = readValues(jsonObject);
    int offset = readOffset(jsonObject);

    return new RotatedValues(values, offset);
  }

  private strictfp float[] readValues(JsonObject jsonObject) {
    long seed_ = seed ^ (0xb5f45a9684a197d9L ^ 0xb5f45f8c5b174fe3L);
    // Each check in this method applies only when FlowState.current() returns null.
    String[] flags = FlowState.current();
    String key = linkedString0((int) (-2123942267L ^ -2123933476L), 0xddb4332da6310ac6L ^ 0xa732e3633557901cL ^ seed_);
    if (flags == null) {
      // When the key is missing the method returns null, so RotatedValues is built with null
      // values, and its get then throws NullPointerException.
      if (!jsonObject.has(key)) {
        if (halted) throw null;
        return null;
      }
      // The presence check and the actual read use two different linked keys, linkedString0 and
      // then linkedString1.
      key = linkedString1((int) (-1387188148L ^ -1387199109L), 0xf0c01851ff83ffc7L ^ 0x959390db06fd3e77L ^ seed_);
    }
    JsonArray jsonValues = JsonHelper.getJsonArray(jsonObject, key);

    int size = jsonValues.size();
    if (flags == null) {
      // The array must have exactly a fixed number of elements; otherwise the exception message
      // ends with the size that was actually found.
      if (size != (int) (1050106065L ^ 1050106069)) {
        if (halted) throw null;
        throw new JsonParseException(linkedString2((int) (-1364455558L ^ -1364434176L), 0x728d358dab85284L ^ 0x7f82ed4b84474a7cL ^ seed_) + jsonValues.size());
      }
      // Sets size to the same fixed count that was just checked, so the array matches it.
      size = (int) (1839826962L ^ 1839826966);
    }
    float[] values = new float[size];

    // The loop has no exit condition of its own; it leaves only through the return once i reaches
    // values.length while flags is null.
    for (int i = (int) (1600846842L ^ 1600846842); ; i++) {
      if (i >= values.length) {
        if (flags == null) return values;
      } else if (halted) {
        throw null;
      }
      // Each element goes through JsonHelper.asFloat with a label made of a linked prefix, the
      // index and a closing bracket.
      values[i] = JsonHelper.asFloat(jsonValues.get(i), linkedString3((int) (-931239626L ^ -931242673L), 0xe06e3b0e687dfef4L ^ 0x8a5d39de0033be0dL ^ seed_) + i + "]");
    }
  }

  protected strictfp int readOffset(JsonObject jsonObject) {
    long seed_ = seed ^ (0x421a409c238a1f58L ^ 0x421a5778a02620a6L);
    // Reads the offset through JsonHelper.getInt under a linked key, with a fixed int as the third
    // argument.
    int off = JsonHelper.getInt(jsonObject, linkedString4((int) (-701664257L ^ -701678695L), 0x8efa546325aded7dL ^ 0xeecaf997d8aeb65eL ^ seed_), (int) (530255336L ^ 530255336));
    // Only a non-negative offset that is an exact multiple of a fixed step, with a quotient no
    // larger than a fixed bound, is returned.
    if (off >= 0 && off%(int) (768072333L ^ 768072407) == 0) {
      if (halted) throw null;
      if (off/(int) (6852653L ^ 6852727) <= (int) (1958149488L ^ 1958149491)) {
        if (halted) throw null;
        return off;
      }
    }
    // Every other offset ends up here, and the message is a linked prefix, the offset value and a
    // linked suffix.
    throw new JsonParseException(linkedString6((int) (-2057372754L ^ -2057387576L), 0x7f9a80c18ebb0120L ^ 0x26a471eb4ef62804L ^ seed_) + off + linkedString5((int) (-1756865761L ^ -1756871033L), 0x5035b7e3d910ace9L ^ 0x6300e403823aa231L ^ seed_));
  }

  private static final strictfp String decode(int i, long key) {

    try {

      // The slot comes from i XOR the low bits of key XOR a constant, so a caller has to pass the
      // matching (i, key) pair to reach the right entry.
      int index = i ^ (int) (key & (0x64f5abb40fd7ab77L ^ 0x64f5abb40fd7d488L)) ^ (int)(2033587282L ^ 2033604432);

      if (decoded[index] == null) {
        Object[] ciphers;

        // one cipher set per thread, created on first use
        cache: {
          try {
            // The thread id is the cache key because a Cipher holds state between init and
            // doFinal.
            Long threadId = Thread.currentThread().getId();
            ciphers = (Object[]) cipherCache.get(threadId);
            if (ciphers != null) break cache;

            // Slot layout: cipher, key factory, IV; the code below reads the slots by these
            // positions.
            ciphers = new Object[(int) (-1937988864L ^ -1937988861)];
            ciphers[(int) (-52699256L ^ -52699256)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            ciphers[(int) (513151169L ^ 513151168)] = SecretKeyFactory.getInstance("DES");
            ciphers[(int) (1329873963L ^ 1329873961)] = new IvParameterSpec(new byte[(int) (1297713593L ^ 1297713585)]);

            cipherCache.put(threadId, ciphers);
          } catch (Exception e) {
            throw new RuntimeException(" /trolmoment6456$trolmoment972", e);
          }
          if (halted) throw null;
        }


        // The same byte-by-byte key derivation as the static initializer, here applied to the key
        // argument.
        byte[] keyBytes = new byte[(int) (-598388596L ^ -598388604)];
        keyBytes[(int) (1000062895L ^ 1000062895)] = (byte) (key >>> (int) (413565095L ^ 413565087));

        for (int pos = (int) (1661969001L ^ 1661969000); pos < (int) (-539862625L ^ -539862633); pos++) {
          int shift = (pos) * (int) (-617865348L ^ -617865356);

          keyBytes[pos] = (byte) (key << shift >>> (int) (-761778345L ^ -761778321));
          if (halted) throw null;
        }

        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        SecretKey key2 = ((SecretKeyFactory) ciphers[(int) (-1735367237L ^ -1735367238)]).generateSecret(keySpec);

        ((Cipher) ciphers[(int) (1689509637L ^ 1689509637)]).init((int) (-149572406L ^ -149572408), key2, (IvParameterSpec) ciphers[(int) (1687041922L ^ 1687041920)]);

        // The entry's chars go back to the exact ciphertext bytes through ISO-8859-1 before
        // decryption.
        byte[] bytes = strings[index].getBytes("ISO-8859-1");

        decoded[index] = bytesToString(((Cipher) ciphers[(int) (1305495712L ^ 1305495712)]).doFinal(bytes));
      }

      return decoded[index];

    } catch (Throwable t) {

      throw sneakyThrow(t);
    }
  }

  /**
   * The unchecked cast to T lets a checked throwable escape without a throws clause; the
   * RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler treats
   * the path as ending.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Returns a MutableCallSite whose first target is linkCall with caller, call site and name bound
   * in advance; linkCall later replaces that target.
   */
  private static final strictfp CallSite bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    MutableCallSite callSite = new MutableCallSite(type);
    try {
      // asCollector gathers the call site's own arguments into an Object[], which becomes
      // linkCall's last parameter.
      MethodHandle bootstrapMethod = linkHandle()
          .asCollector(Object[].class, type.parameterCount());
      Object[] argArray = new Object[(int) (2100915367L ^ 2100915364)];
      argArray[(int) (-782383133L ^ -782383133)] = caller;
      argArray[(int) (1902229215L ^ 1902229214)] = callSite;
      argArray[(int) (1439836632L ^ 1439836634)] = name;

      MethodHandle fallback = MethodHandles.insertArguments(bootstrapMethod, (int) (-446909165L ^ -446909165), argArray);
      // Converts the Object return to String and boxes the int and long parameters, so the target
      // matches the call site type.
      fallback = MethodHandles.explicitCastArguments(fallback, type);
      callSite.setTarget(fallback);
    } catch (Exception e) {
      throw new RuntimeException(" /trolmoment6456$trolmoment972 : " + name + " : " + type.toString(), e);
    }
    if (halted) throw null;
    return callSite;
  }

  private static final strictfp Object linkCall(MethodHandles.Lookup caller, MutableCallSite callSite, String name, Object[] args) {
    // args holds the boxed int and long from the first call; they go to decode unchanged.
    Object decoded = decode(((Integer)args[(int) (1975830968L ^ 1975830968)]).intValue(), ((Long)args[(int) (-965930166L ^ -965930165)]).longValue());


    MethodHandle methodHandle = MethodHandles.constant(String.class, decoded);
    // Dropping the two leading parameters keeps the (int,long)String type that invokeExact in
    // linkedStringN requires, while every later call returns the cached constant without calling
    // decode again.
    methodHandle = MethodHandles.dropArguments(methodHandle, (int) (-1027784276L ^ -1027784276), new Class[] {int.class, long.class});
    callSite.setTarget(methodHandle);


    return decoded;
  }

  /**
   * Builds a String from one, two or three bytes per char, with the lead byte's range choosing the
   * case.
   */
  private static final strictfp String bytesToString(byte[] bytes) {
    int size = (int) (-874001273L ^ -874001273);
    char[] output = new char[bytes.length];

    for (int i = (int) (-1461503043L ^ -1461503043); i < output.length; i++) {
      // Masking removes sign extension, so the lead byte is compared as 0–255.
      int unsign = (int) (-968863895L ^ -968863850) & bytes[i];

      if (unsign < (int) (1443596080L ^ 1443596272)) {
        output[size++] = (char) unsign;
        if (halted) throw null;
      } else if (unsign < (int) (-1066917272L ^ -1066917240)) {
        // The two-byte form takes the low bits of the lead byte and of the next byte; ++i consumes
        // the continuation byte.
        output[size++] = (char) (((char) (unsign & (int) (-1167441867L ^ -1167441878)) << (int) (1654306226L ^ 1654306228)) | (char) (bytes[++i] & (int) (2061328090L ^ 2061328101)));
        if (halted) throw null;
      } else if (i < output.length - (int) (-1231139176L ^ -1231139174)) {
        output[size++] = (char) (((char) (unsign & (int) (715394466L ^ 715394477)) << (int) (1018052468L ^ 1018052472)) | (char) (bytes[++i] & (int) (1831357520L ^ 1831357551)) << (int) (389790012L ^ 389790010) | (char) (bytes[++i] & (int) (1569397771L ^ 1569397812)));
      }
      if (halted) throw null;
    }

    // size never exceeds bytes.length, because a multi-byte sequence yields one char; the unused
    // tail of output is dropped.
    return new String(output, (int) (-691165271L ^ -691165271), size);
  }

  private static String linkedString0(int i0, long l0) {
    Linkage linked = Linkage.cells.get(0);
    // Cell 0 holds this call site; if linking fails, the LinkageError is stored and rethrown on
    // this and every later call.
    if (linked == null) try { linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = Linkage.keep(0, null, error); }
    try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(i0, l0); } catch (Throwable thrown) { throw Linkage.<RuntimeException>pass(thrown); }
  }

  private static final strictfp MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    // Cell 1 caches the bootstrap handle; a reflective failure is converted by Linkage.failure and
    // stored like a LinkageError.
    if (linked == null) try { linked = Linkage.keep(1, MethodHandles.lookup().findStatic(RotatedValues$Deserializer.class, "", bootstrapType()), null); } catch (ReflectiveOperationException failure) { linked = Linkage.keep(1, null, Linkage.failure(failure)); } catch (LinkageError error) { linked = Linkage.keep(1, null, error); }
    return (MethodHandle) linked.get();
  }

  private static final strictfp MethodType bootstrapType() { return MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class }); }

  private static final strictfp MethodType stringType() { return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class }); }

  private static final strictfp MethodHandle linkHandle() {
    Linkage linked = Linkage.cells.get(8);
    // Cell 8 caches the handle that bootstrap wraps as each call site's first target.
    if (linked == null) try { linked = Linkage.keep(8, MethodHandles.lookup().findStatic(RotatedValues$Deserializer.class, "", linkType()), null); } catch (ReflectiveOperationException failure) { linked = Linkage.keep(8, null, Linkage.failure(failure)); } catch (LinkageError error) { linked = Linkage.keep(8, null, error); }
    return (MethodHandle) linked.get();
  }

  private static final strictfp MethodType linkType() { return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class }); }

  private static String linkedString1(int i1, long l1) {
    Linkage linked = Linkage.cells.get(2);
    // linkedString1 through linkedString6 use cells 2 to 7, so each one resolves and caches its
    // own string.
    if (linked == null) try { linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = Linkage.keep(2, null, error); }
    try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(i1, l1); } catch (Throwable thrown) { throw Linkage.<RuntimeException>pass(thrown); }
  }

  private static String linkedString2(int i2, long l2) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) try { linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = Linkage.keep(3, null, error); }
    try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(i2, l2); } catch (Throwable thrown) { throw Linkage.<RuntimeException>pass(thrown); }
  }

  private static String linkedString3(int i3, long l3) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) try { linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = Linkage.keep(4, null, error); }
    try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(i3, l3); } catch (Throwable thrown) { throw Linkage.<RuntimeException>pass(thrown); }
  }

  private static String linkedString4(int i4, long l4) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) try { linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = Linkage.keep(5, null, error); }
    try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(i4, l4); } catch (Throwable thrown) { throw Linkage.<RuntimeException>pass(thrown); }
  }

  private static String linkedString5(int i5, long l5) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) try { linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = Linkage.keep(6, null, error); }
    try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(i5, l5); } catch (Throwable thrown) { throw Linkage.<RuntimeException>pass(thrown); }
  }

  private static String linkedString6(int i6, long l6) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) try { linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError error) { linked = Linkage.keep(7, null, error); }
    try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(i6, l6); } catch (Throwable thrown) { throw Linkage.<RuntimeException>pass(thrown); }
  }

  private static final class Linkage {
    /**
     * Nine cells: seven string call sites and two method handles.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(9);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

    static Linkage keep(int index, Object value, LinkageError error) {
      // compareAndSet makes the first stored entry win; returning cells.get means racing threads
      // all use that same entry.
      cells.compareAndSet(index, null, new Linkage(value, error));
      return cells.get(index);
    }

    /**
     * A recorded failure is thrown again on every use instead of retrying the link.
     */
    Object get() {
      if (error != null) throw error;
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object made = bootstrap.invokeWithArguments(args);
        if (!(made instanceof CallSite)) throw new ClassCastException();
        // args[2] is the MethodType passed after lookup and name; the new site's target must have
        // exactly that type.
        if (!(((CallSite) made).getTarget().type().equals(args[2]))) throw new WrongMethodTypeException();

        return made;
      } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        // Rejects a bootstrap that does not take a Lookup first and at least two parameters, then
        // casts the result to the class in args[2].
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();

        return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
    }

    static LinkageError failure(ReflectiveOperationException cause) {
      // A LinkageError cause is returned as it is; otherwise access, missing-method and
      // missing-field failures become the matching LinkageError subclass, and anything else
      // becomes IncompatibleClassChangeError.
      if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
      LinkageError error = new IncompatibleClassChangeError(cause.getMessage());

      if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
      if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
      if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
      error.initCause((cause.getCause() != null) ? cause.getCause() : cause);
      return error;
    }

    /**
     * The same unchecked rethrow as sneakyThrow, so invokeExact's Throwable leaves linkedStringN
     * unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
  }
}
