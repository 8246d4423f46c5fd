/*
 * Formats a report line from the scaled width, height and scale of a ScaledResolution plus the
 * display width and height reached through the owning GameRenderer, with a format string decrypted
 * at run time. The static block builds a DES cipher from a seed-derived key, decrypts
 * length-prefixed slices into strings, sets up the decoded cache and pulls header through
 * decryptFirst. decryptFirst and decryptSecond invoke call sites created by bootstrap; a site's
 * first invocation runs constantBootstrap, which decrypts through decryptString and then pins the
 * site to that string. Table slots hold each linked site, handle or error once per class.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.GameRenderer;
import client.ScaledResolution;

final class PlayerStatusTask
  implements Callable
{
  /**
   * Supplies width, height and scale to call.
   */
  private transient ScaledResolution source;
  /**
   * Map from thread id to an Object[] of Cipher, SecretKeyFactory and IvParameterSpec;
   * decryptString fills an entry on a thread's first cache miss.
   */
  private static transient Map threadCiphers;
  
  /**
   * Null slots mark entries not yet decrypted; decryptString fills each on first request.
   */
  private static transient String[] decoded;
  
  /**
   * Encrypted entries, one per slice, produced by the static block.
   */
  private static transient String[] strings;
  
  /**
   * When true, each `while (abortFlag) throw null` check throws a NullPointerException.
   */
  public static transient boolean abortFlag;
  
  private static transient String header;
  
  /**
   * Passed to GameRenderer.getDisplay in call to reach the display size.
   */
  transient GameRenderer owner;
  
  /**
   * Long from Bootstrap2, mixed with constants into the static block's key and into the long
   * passed to decryptSecond.
   */
  private static transient long seed = Bootstrap2.combine(0x5cb4f8f34674fadL ^ 0x4fbac288afabbfc0L,
    0x745463fde18a8782L ^ 0x97b5d986bae18e45L, MethodHandles.lookup().lookupClass())
    .update(0x1fa64e3606f43c45L ^ 0x1fa67c5cc49fb923L);
  
  PlayerStatusTask(final GameRenderer owner, final ScaledResolution source)
  {
    this.owner = owner;
    this.source = source;
  }
  
  static 
  {
    try
    {
      // Created first since the header lookup at the end of this block goes through decryptString,
      // which reads this map.
      threadCiphers = new HashMap((int)((long)-858580638 ^ -858580625));
      // Drives both the DES key bytes and the long later handed to decryptFirst.
      long key = seed ^ (0x16d70cc900a63d7aL ^ 0x16d72c17050879a6L);
      Cipher cipherRef;
      Cipher cipher = cipherRef = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = (int)((long)1201220368 ^ 1201220370);
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[(int)((long)1460703541 ^ 1460703549)];
      // The first key byte comes from a right shift of key; the loop fills the rest by shifting
      // left by m times a stride and back right, giving each byte its own part of key.
      keyBytes[(int)((long)-1139794625 ^ -1139794625)] = ((byte)(int)(key >>> (int)((long)1291986313 ^ 1291986353)));
      for (int m = (int)((long)2036277992 ^ 2036277993); m < (int)((long)291722188 ^ 291722180); m++) {
        keyBytes[m] = ((byte)(int)(key << m * (int)((long)-827658611 ^ -827658619) >>> (int)((long)-723755490 ^ -723755482)));
        while (abortFlag) {
          throw null;
        }
      }
      // Built the same way as in decryptString, so both decryption paths agree.
      cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)((long)-1799685243 ^ -1799685235)]));
      String[] decodedTable = new String[(int)((long)-1407247974 ^ -1407247976)];
      int decodedIndex = (int)((long)-1804067497 ^ -1804067497);
      String encoded = "";
      int totalLen = "".length();
      // Seeds the length of the first slice; after that each length is a char in the data.
      int sliceLen = (int)((long)1636884733 ^ 1636884637);
      int offset = (int)((long)-143139423 ^ 143139422);
      // Each slice is prefixed by the length of the following one
      for (;;)
      {
        // Moves past the length prefix read at the end of the previous pass.
        offset++;
        String slice = encoded.substring(offset, offset + sliceLen);
        int n = (int)((long)1600741293 ^ -1600741294);
        while (abortFlag) {
          throw null;
        }
        // ISO-8859-1 turns each char back into one ciphertext byte.
        byte[] rawBytes = slice.getBytes("ISO-8859-1");
        // Decrypted, padding removed, converted by decodeChars and interned so equal entries share
        // an instance.
        String decodedString = decodeChars(cipherRef.doFinal(rawBytes)).intern();
        while (abortFlag) {
          throw null;
        }
        decodedTable[(decodedIndex++)] = decodedString;
        offset += sliceLen;
        // Example: for a slice of length 10 starting at q, offset becomes q + 10; unless that
        // reaches totalLen, the char at q + 10 sets the next length and the next slice starts at q
        // + 11.
        if (offset >= totalLen) {
          break;
        }
        sliceLen = encoded.charAt(offset);
        while (abortFlag) {
          throw null;
        }
      }
      strings = decodedTable;
      // Must be set before the decryptFirst call, which indexes it inside decryptString.
      decoded = new String[(int)((long)781887342 ^ 781887340)];
      // The first call through slot 0 links its site; the long combines key, so index and DES key
      // inside decryptString depend on seed.
      header = (String)decryptFirst((int)((long)477774304 ^ 477762141), 0x7801bcd32e32cab8L ^ 0x5ee58c3bcbf92b6L ^ key);
      while (abortFlag) {
        throw null;
      }
    }
    catch (Throwable throwable)
    {
      // Rethrows the failure as is, failing class initialization.
      throw rethrow(throwable);
    }
  }
  
  /**
   * Creates a MutableCallSite of the requested type whose first target is constantBootstrap, with
   * lookup, site and name prepended and the invocation's arguments gathered into an Object[];
   * explicitCastArguments fits the Object return to the site type.
   */
  private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type)
  {
    MutableCallSite callSite = new MutableCallSite(type);
    try
    {
      MethodHandle mh = ((MethodHandle)constantBootstrapHandle()).asCollector(Object[].class, type.parameterCount());
      // Leading arguments in the order constantBootstrapType declares them.
      Object[] args = new Object[(int)((long)-1853117480 ^ -1853117477)];
      args[(int)((long)-252815443 ^ -252815443)] = lookup;
      args[(int)((long)1406145533 ^ 1406145532)] = callSite;
      args[(int)((long)1089161089 ^ 1089161091)] = name;
      callSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(mh, (int)((long)-1635867919 ^ -1635867919), args), type));
    }
    catch (Exception exception)
    {
      // Reports the name and type that failed to link.
      throw new RuntimeException("" + " : " + name + " : " + type.toString(), exception);
    }
    while (abortFlag) {
      throw null;
    }
    return callSite;
  }
  
  // Decodes modified UTF-8 style byte sequences into characters
  private static final strictfp String decodeChars(byte[] bytes)
  {
    // Number of chars written so far; the result keeps only these.
    int count = (int)((long)737414504 ^ 737414504);
    int length = bytes.length;
    // Sized to the byte count, an upper bound since each char uses at least one byte.
    char[] chars = new char[length];
    for (int index = (int)((long)556985170 ^ 556985170); index < length; index++)
    {
      int value;
      // The mask makes the byte unsigned; below the first bound it is a single-byte char.
      if ((value = (int)((long)220293 ^ 220282) & bytes[index]) < (int)((long)-1592408972 ^ -1592408908)) {
        chars[(count++)] = ((char)value);
        while (abortFlag) {
          throw null;
        }
      } else if (value < (int)((long)1015564966 ^ 1015564870)) {
        // chars is freshly allocated and zero, so ORing into chars[count] acts as assignment; the
        // second OR adds the next byte's low bits and count++ moves on.
        chars[count] |= (char)((char)(value & (int)((long)-1618587494 ^ -1618587515)) << (int)((long)1725956654 ^ 1725956648));
        chars[(count++)] |= (char)(bytes[(++index)] & (int)((long)1664313091 ^ 1664313148));
        while (abortFlag) {
          throw null;
        }
      } else if (index < length - (int)((long)-2128276624 ^ -2128276622)) {
        chars[count] |= (char)((char)(value & (int)((long)1702579046 ^ 1702579049)) << (int)((long)-904045867 ^ -904045863));
        chars[count] |= (char)((char)(bytes[(++index)] & (int)((long)836995874 ^ 836995869)) << (int)((long)-1106124466 ^ -1106124472));
        // Lead, middle and last byte bits combine into one char; index ends on the last byte, and
        // the loop header moves past it.
        chars[(count++)] |= (char)(bytes[(++index)] & (int)((long)572845272 ^ 572845287));
      }
      while (abortFlag) {
        throw null;
      }
    }
    return new String(chars, (int)((long)-985211515 ^ -985211515), count);
  }
  
  @Override
  public strictfp String call()
    throws Exception
  {
    // decryptSecond supplies the format string; its long argument is mixed with seed.
    String format = (String)decryptSecond((int)((long)-163479714 ^ -163511240), 
      0x7c20f8dc4c83e8d3L ^ 0x2a57f07e0e48f362L ^ (seed ^ (0x50a7436d27e4440dL ^ 0x50a7353b284d6bb4L)));
    Object[] args = new Object[(int)((long)1752685144 ^ 1752685149)];
    args[(int)((long)1993088628 ^ 1993088628)] = this.source.getWidth();
    args[(int)((long)860535948 ^ 860535949)] = this.source.getHeight();
    // The display object is fetched from the owner at call time, so the current size is reported.
    args[(int)((long)1707514348 ^ 1707514350)] = GameRenderer.getDisplay(this.owner).displayWidth;
    args[(int)((long)120365073 ^ 120365074)] = GameRenderer.getDisplay(this.owner).displayHeight;
    args[(int)((long)-440026845 ^ -440026841)] = this.source.getScale();
    // String.format fills the format with width, height, display width, display height and scale
    // in that order.
    String res = String.format(format, args);
    return res;
  }
  
  /**
   * Triggered by a site's first invocation with that call's int and long boxed in args; after
   * decrypting, the site is rebound to a constant with those two parameters dropped, so later
   * calls through the same site return this string without decrypting again, even with other
   * arguments.
   */
  private static final strictfp Object constantBootstrap(final MethodHandles.Lookup lookup, final MutableCallSite site, final String s, Object[] args)
  {
    String name = (String)decryptString(
      ((Integer)args[(int)((long)1537332174 ^ 1537332174)]).intValue(), 
      ((Long)args[(int)((long)1720290220 ^ 1720290221)]).longValue());
    MethodHandle handle = MethodHandles.constant(String.class, name);
    site.setTarget(MethodHandles.dropArguments(handle, (int)((long)523749634L ^ 523749634L), new Class[] { Integer.TYPE, Long.TYPE }));
    return name;
  }
  
  // Decrypts and caches the string table entry selected by the given index and key
  private static final strictfp String decryptString(int seed, long key)
  {
    try
    {
      // Entry index is the int argument XORed with masked low bits of key and a constant, so the
      // key also shifts which entry is chosen.
      int index = seed ^ (int)(key & (0x58ec83d031521b1dL ^ 0x58ec83d0315264e2L)) ^ (int)((long)1946381017 ^ 1946367090);
      // Only a cache miss does any DES work.
      if (decoded[index] == null)
      {
        byte[] keyBytes;
        Object[] cipherData;
        try
        {
          Long threadId = Long.valueOf(Thread.currentThread().getId());
          cipherData = (Object[])threadCiphers.get(threadId);
          // A thread's first miss creates its Cipher, key factory and IV and stores them by
          // position.
          if (cipherData == null)
          {
            cipherData = new Object[(int)((long)1450278938 ^ 1450278937)];
            cipherData[(int)((long)-191739061 ^ -191739061)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipherData[(int)((long)-419673987 ^ -419673988)] = SecretKeyFactory.getInstance("DES");
            cipherData[(int)((long)653991808 ^ 653991810)] = new IvParameterSpec(new byte[(int)((long)-1520983904 ^ -1520983896)]);
            threadCiphers.put(threadId, cipherData);
          }
        }
        catch (Exception exception)
        {
          // Provider lookup errors are wrapped in a RuntimeException.
          throw new RuntimeException("", exception);
        }
        while (abortFlag) {
          throw null;
        }
        keyBytes = new byte[(int)((long)691489381 ^ 691489389)];
        // Same byte slicing as the static block, but from this call's long, so the key follows the
        // argument.
        keyBytes[(int)((long)-246599687 ^ -246599687)] = ((byte)(int)(key >>> (int)((long)1560615648 ^ 1560615640)));
        for (int i = (int)((long)-1346482939 ^ -1346482940); i < (int)((long)1134594528 ^ 1134594536); i++) {
          keyBytes[i] = ((byte)(int)(key << i * (int)((long)1174903286 ^ 1174903294) >>> (int)((long)-698652823 ^ -698652847)));
          while (abortFlag) {
            throw null;
          }
        }
        DESKeySpec keySpec = new DESKeySpec(keyBytes);
        // The Cipher is re-initialized on every miss, since the key comes from the current call.
        SecretKey secret = ((SecretKeyFactory)cipherData[(int)((long)271530796 ^ 271530797)]).generateSecret(keySpec);
        ((Cipher)cipherData[(int)((long)-1954659162 ^ -1954659162)]).init((int)((long)-417868528 ^ -417868526), secret, (IvParameterSpec)cipherData[(int)((long)718200084 ^ 718200086)]);
        // ISO-8859-1 recovers the ciphertext bytes of the entry.
        byte[] array = strings[index].getBytes("ISO-8859-1");
        decoded[index] = decodeChars(((Cipher)cipherData[(int)((long)834089543 ^ 834089543)]).doFinal(array));
      }
      return decoded[index];
    }
    catch (Throwable throwable)
    {
      throw rethrow(throwable);
    }
  }
  
  /**
   * Unchecked rethrow: T is inferred as RuntimeException, so checked throwables leave without
   * being declared and callers can write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
    throws T
  {
    throw (T)throwable;
  }
  
  /**
   * Slot 0 is linked on first use through Table.site; a LinkageError is kept in the slot and
   * rethrown by later calls. invokeExact requires exactly int and long in and String out, matching
   * decryptType. After the site's first call, every call returns that first string.
   */
  private static final strictfp String decryptFirst(int index, long key)
  {
    Table linked = Table.cells.get(0);
    if (linked == null) {
      try
      {
        linked = Table.keep(0, Table.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      }
      catch (LinkageError linkageError)
      {
        linked = Table.keep(0, null, linkageError);
      }
    }
    try
    {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable throwable)
    {
      // Any throwable, including a stored error, propagates unchanged.
      throw Table.pass(throwable);
    }
  }
  
  /**
   * Slot 1 caches the handle to this class's static method matching bootstrapType; lookup failures
   * are converted by Table.failure and stored.
   */
  private static final strictfp MethodHandle bootstrapHandle()
  {
    Table linked = Table.cells.get(1);
    if (linked == null) {
      try
      {
        linked = Table.keep(1, 
          MethodHandles.lookup().findStatic(PlayerStatusTask.class, "", bootstrapType()), null);
      }
      catch (ReflectiveOperationException reflectiveOperationException)
      {
        linked = Table.keep(1, null, 
          Table.failure(reflectiveOperationException));
      }
      catch (LinkageError linkageError)
      {
        linked = Table.keep(1, null, linkageError);
      }
    }
    return (MethodHandle)linked.get();
  }
  
  /**
   * Matches bootstrap so findStatic resolves it.
   */
  private static final strictfp MethodType bootstrapType()
  {
    Class[] paramTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(CallSite.class, paramTypes);
  }
  
  /**
   * Type Table.site compares the new site's target against.
   */
  private static final strictfp MethodType decryptType()
  {
    Class[] paramTypes = { Integer.TYPE, Long.TYPE };
    return MethodType.methodType(String.class, paramTypes);
  }
  
  /**
   * Slot 2, same pattern for constantBootstrap.
   */
  private static final strictfp MethodHandle constantBootstrapHandle()
  {
    Table linked = Table.cells.get(2);
    if (linked == null) {
      try
      {
        linked = Table.keep(2, 
          MethodHandles.lookup().findStatic(PlayerStatusTask.class, "", constantBootstrapType()), null);
      }
      catch (ReflectiveOperationException reflectiveOperationException)
      {
        linked = Table.keep(2, null, 
          Table.failure(reflectiveOperationException));
      }
      catch (LinkageError linkageError)
      {
        linked = Table.keep(2, null, linkageError);
      }
    }
    return (MethodHandle)linked.get();
  }
  
  /**
   * The trailing Object[] receives the arguments asCollector gathers in bootstrap.
   */
  private static final strictfp MethodType constantBootstrapType()
  {
    Class[] paramTypes = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
    return MethodType.methodType(Object.class, paramTypes);
  }
  
  /**
   * Uses slot 3, a call site separate from slot 0, so each site fixes its own first string.
   */
  private static final strictfp String decryptSecond(int index, long key)
  {
    Table linked = Table.cells.get(3);
    if (linked == null) {
      try
      {
        linked = Table.keep(3, Table.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      }
      catch (LinkageError linkageError)
      {
        linked = Table.keep(3, null, linkageError);
      }
    }
    try
    {
      return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable throwable)
    {
      throw Table.pass(throwable);
    }
  }
  
  // Lazily linked values (or linkage errors), one cell per call site or handle
  private static final class Table
  {
    /**
     * Indexes 0 and 3 hold call sites, 1 and 2 method handles; null means not yet linked.
     */
    static final AtomicReferenceArray<Table> cells = new AtomicReferenceArray<>(4);
    
    final Object value;
    
    final LinkageError error;
    
    Table(Object value, LinkageError error)
    {
      this.value = value;
      this.error = error;
    }
    
    static Table keep(int index, Object value, LinkageError error)
    {
      // Installs only into an empty slot; under a race the first stored entry is returned to every
      // caller.
      cells.compareAndSet(index, null, new Table(value, error));
      return cells.get(index);
    }
    
    Object get()
    {
      // A stored linkage error is thrown on each access, so failed linking is not retried.
      if (error != null) {
        throw error;
      }
      return value;
    }
    
    static Object site(MethodHandle bootstrapHandle, Object... args)
    {
      try
      {
        Object dyn = bootstrapHandle.invokeWithArguments(args);
        if (!(dyn instanceof CallSite)) {
          throw new ClassCastException();
        }
        // The new site must already have exactly the requested type in args[2]; non-Error failures
        // are wrapped in BootstrapMethodError.
        if (!((CallSite)dyn).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return dyn;
      }
      catch (Error error)
      {
        throw error;
      }
      catch (Throwable throwable)
      {
        throw new BootstrapMethodError(throwable);
      }
    }
    
    static Object constant(MethodHandle bootstrapHandle, Object... args)
    {
      try
      {
        if ((bootstrapHandle.type().parameterCount() < 2) || (bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class)) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class)args[2]).invoke(bootstrapHandle.invokeWithArguments(args));
      }
      catch (Error error)
      {
        throw error;
      }
      catch (Throwable throwable)
      {
        throw new BootstrapMethodError(throwable);
      }
    }
    
    /**
     * A LinkageError cause is returned directly; otherwise the exception class picks
     * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, else
     * IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException exception)
    {
      if ((exception.getCause() instanceof LinkageError)) {
        return (LinkageError)exception.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if ((exception instanceof IllegalAccessException)) {
        error = new IllegalAccessError(exception.getMessage());
      }
      if ((exception instanceof NoSuchMethodException)) {
        error = new NoSuchMethodError(exception.getMessage());
      }
      if ((exception instanceof NoSuchFieldException)) {
        error = new NoSuchFieldError(exception.getMessage());
      }
      // Cause is the exception's own cause, or the exception itself when it has none.
      error.initCause(exception.getCause() == null ? exception : exception.getCause());
      return error;
    }
    
    /**
     * Same unchecked rethrow as the outer rethrow, letting callers write throw Table.pass(t).
     */
    static <T extends Throwable>
      RuntimeException pass(Throwable throwable)
      throws T
    {
      throw (T)throwable;
    }
  }
}
