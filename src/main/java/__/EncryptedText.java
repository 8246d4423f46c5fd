/*
 * Wraps one String that is read from and written to a CompoundTag, under tag keys that are
 * decrypted at run time. The static initializer derives a DES/CBC key from cipherKey, decrypts
 * length-prefixed chunks into the strings table, and prepares the decoded cache and EMPTY. Each
 * lookup method links a MutableCallSite once and stores it in a CallSiteLink slot. It then invokes
 * the site with a salt and a seed. bootstrap and bootstrapConstant have the shapes those links
 * look up: on its first call a site decrypts an entry through decrypt, caches it in decoded, and
 * is retargeted to return that string as a constant.
 */
package __;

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
import tag.CompoundTag;

public final class EncryptedText
   {
    /**
     * Maps a thread id (Long) to an Object[3] holding a Cipher, a SecretKeyFactory and a zero IV,
     * created lazily in decrypt so each thread reuses its own cipher objects.
     */
    private static transient Map threadCiphers;
    /**
     * Once true, every "if (disabled) throw null" check raises a NullPointerException and aborts
     * the current step.
     */
    public static transient boolean disabled;

    /**
     * Seed that the static block, of and write each XOR with constants to get their keys and
     * seeds; it must stay declared above the static block, because static initializers run in
     * textual order.
     */
    private static transient long cipherKey = Bootstrap2.combine(0xfb4bf370d6533cd4L ^ 0x3a1c4a4ec8ef629bL,
            0xc1e94d795a4c794bL ^ 0x35876df7d9f31cc5L, MethodHandles.lookup().lookupClass())
            .update(0x82635a291bbebd21L ^ 0x8263b5223335e9f7L);

    /**
     * Encrypted entries, indexed by the hash computed in decrypt; decoded holds the plaintext at
     * the same index, or null until that entry is first decrypted.
     */
    private static transient String[] strings;
    private static transient String[] decoded;
    /**
     * isEmpty treats a null text the same as an empty one when FlowState.current() is null.
     */
    private transient String text;
    /**
     * Shared instance wrapping "", which of returns when the tag has no matching entry.
     */
    public static transient EncryptedText EMPTY;

    static
        {
            try
                {
                    threadCiphers = new HashMap<>(13);
                    // The eight bytes of keyBits become the DES key below.
                    long keyBits = cipherKey ^ (0xa0345980cf777b71L ^ 0xa0344d2e62c128c4L);
                    Cipher decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
                    int cipherMode = Cipher.DECRYPT_MODE;
                    SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
                    // DES key from the eight bytes of the seed, most significant first
                    byte[] keyBytes = new byte[8];
                    // Shifting left by k*8 drops the k higher bytes and >>> 56 keeps the next one,
                    // so keyBits 0x0102030405060708 gives keyBytes {1,2,3,4,5,6,7,8}.
                    keyBytes[0] = (byte)(keyBits >>> 56);
                    for (int k = 1; k < 8; k++)
                        {
                            keyBytes[k] = (byte)(keyBits << (k * 8) >>> 56);
                            if (disabled) throw null;
                        }

                    // The IV is all zero, the same one decrypt builds, so both decrypt with the
                    // same CBC setup.
                    decryptor.init(cipherMode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

                    // Both tables hold two entries, so the chunk loop can store at most two
                    // values.
                    String[] entries = new String[2];
                    int count = 0;
                    String data = "";
                    int length = data.length();
                    // Only the first chunk has a fixed length of 16; each later length is read as
                    // a char from data itself.
                    int chunk = 16;
                    // Starts at -1 because each pass first steps over a length char; on the first
                    // pass pos becomes 0. Example: chunk 0..16, then the char at 16 gives n, and
                    // the next piece is 17..17+n.
                    int pos = -1;
                    // each chunk is followed by the length of the next one
                    while (true)
                        {
                            pos++;
                            String piece = data.substring(pos, pos + chunk);
                            if (disabled) throw null;
                            // ISO-8859-1 maps each char to exactly one byte, so the ciphertext
                            // bytes are recovered unchanged before doFinal and decodeUtf8.
                            String value = decodeUtf8(decryptor.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                            if (disabled) throw null;
                            entries[count++] = value;
                            // Ends when the position after this chunk reaches the end of data, so
                            // no length char is read past the last chunk.
                            if ((pos += chunk) >= length)
                                {
                                    break;
                                }
                            chunk = data.charAt(pos);
                            if (disabled) throw null;
                        }
                    strings = entries;
                    decoded = new String[2];
                    if (disabled) throw null;
                    // Created last, after both tables are published.
                    EMPTY = new EncryptedText("");
                }
            catch (Throwable thrown)
                {
                    // rethrow$ throws the original throwable unchanged, so checked cipher
                    // exceptions leave without being declared or wrapped here.
                    throw rethrow$(thrown);
                }
        }

    public static final strictfp EncryptedText of( final CompoundTag context)
        {
            long seed_1 = cipherKey ^ (0xf105f462725b7b95L ^ 0xf105a4fac78e71b6L);
            // Only whether FlowState.current() returns null matters here; its elements are never
            // read.
            String[] entries = FlowState.current();
            // The salt and seed are XOR mixes of constants with seed_1, so the decrypted key
            // depends on cipherKey.
            String name = lookupFirst( 2075150733 ^ 2075132860, 0x4e378c8741e1b4dcL ^ 0x4df8338c32d5016eL ^ seed_1 );
            if(entries == null)
                {
                    // Returns EMPTY when the tag lacks an entry under the first key with type code
                    // 8.
                    if(!context.hasEntry(name, 8))
                        {
                            return EMPTY;
                        }
                    if (disabled) throw null;
                    // When an entry exists, the value is read under the key from lookupSecond
                    // rather than the one just checked; when FlowState.current() is non-null, the
                    // first key is read directly with no existence check.
                    name = lookupSecond( 2076129071 ^ 2076146974, 0xd4ee54a7a45c2789L ^ 0xd721ebacd768923bL ^ seed_1 );
                    if (disabled) throw null;
                }
            return new EncryptedText(context.lookup(name));
        }

    public strictfp boolean isEmpty()
        {
            String[] entries = FlowState.current();
            String value = text;
            if(entries == null)
                {
                    if(value == null)
                        {
                            return true;
                        }
                    if (disabled) throw null;
                }
            boolean empty = value.isEmpty();
            // Both exits return the value of empty, so the result is value.isEmpty().
            if(entries != null || empty)
                {
                    return empty;
                }
            if (disabled) throw null;
            return false;
        }

    public EncryptedText(final String text)
        {
            super();
            this.text = text;
        }

    /**
     * Builds a site whose target is the handle from bootstrapHandleTwo, with lookup, site and name
     * prefixed and the call's own arguments gathered into an Object[]. explicitCastArguments boxes
     * the int and long arguments and casts the Object result, so the target fits type. Any failure
     * is wrapped with the name and type.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type)
        {
            MutableCallSite site = new MutableCallSite(type);
            try
                {
                    MethodHandle handle = bootstrapHandleTwo().asCollector(Object[].class, type.parameterCount());
                    MethodHandle bound = MethodHandles.insertArguments(handle, 0, new Object[]{lookup, site, name});
                    site.setTarget(MethodHandles.explicitCastArguments(bound, type));
                }
            catch (Exception e)
                {
                    throw new RuntimeException(" /trolmoment9684" + " : " + name + " : " + type.toString(), e);
                }
            if (disabled) throw null;
            return site;
        }

    public strictfp String getText()
        {
            return this.text;
        }

    /**
     * Expects args[0] as an Integer salt and args[1] as a Long seed. After decrypting, it
     * retargets the site to a constant handle that drops the (int, long) arguments, so later calls
     * return the same string without decrypting; this first call returns the text itself.
     */
    private static final strictfp Object bootstrapConstant( final MethodHandles.Lookup lookup, final MutableCallSite site, final String id, final Object[] args )
        {
            String text = decrypt(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
            MethodHandle constant = MethodHandles.constant(String.class, text);
            MethodHandle makeTarget = MethodHandles.dropArguments(constant, 0, new Class[]{int.class, long.class} );
            site.setTarget(makeTarget);
            return text;
        }

    private static final strictfp String decrypt( final int salt, final long seed_4 )
        {
            try
                {
                    // Masks the seed's low bits and mixes them with the salt and a constant; the
                    // result indexes the two-entry tables, so only 0 and 1 are valid.
                    int hash = salt ^ (int)(seed_4 & (0x2c972dd178fedeceL ^ 0x2c972dd178fea131L)) ^ (-2104428661 ^ -2104443586);
                    if(decoded[hash] == null)
                        {
                            Object[] ctx;
                            try
                                {
                                    Long threadId = Thread.currentThread().getId();
                                    // The per-thread context is reused across calls, but the
                                    // cipher is re-initialized below on every miss, because the
                                    // key comes from seed_4.
                                    ctx = (Object[])threadCiphers.get(threadId);
                                    if(ctx == null)
                                        {
                                            ctx = new Object[3];
                                            ctx[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                                            ctx[1] = SecretKeyFactory.getInstance("DES");
                                            ctx[2] = new IvParameterSpec(new byte[8]);
                                            threadCiphers.put(threadId, ctx);
                                        }
                                }
                            catch(Exception exc)
                                {
                                    throw new RuntimeException(" /trolmoment9684", exc);
                                }
                            if (disabled) throw null;

                            // DES key from the eight bytes of the seed, most significant first
                            byte[] keyBytes = new byte[8];
                            // Same byte order as in the static block: the most significant byte of
                            // seed_4 comes first.
                            keyBytes[0] = (byte)(seed_4 >>> 56);
                            for (int k = 1; k < 8; k++)
                                {
                                    keyBytes[k] = (byte)(seed_4 << (k * 8) >>> 56);
                                    if (disabled) throw null;
                                }

                            DESKeySpec keySpec = new DESKeySpec(keyBytes);
                            SecretKey secret = ((SecretKeyFactory)ctx[1]).generateSecret(keySpec);
                            ((Cipher)ctx[0]).init(Cipher.DECRYPT_MODE, secret, (IvParameterSpec)ctx[2]);
                            byte[] bz = strings[hash].getBytes("ISO-8859-1");
                            // Stored in the cache, so each index is decrypted once; later calls
                            // with the same hash skip the cipher.
                            decoded[hash] = decodeUtf8(((Cipher)ctx[0]).doFinal(bz));
                        }
                    return decoded[hash];
                }
            catch (Throwable thrown)
                {
                    throw rethrow$(thrown);
                }
        }

    public strictfp void write( final CompoundTag context )
        {
            // The seed mixes cipherKey like of does, but the key comes from the third call site,
            // not from the two that of reads.
            String key = lookupThird( 812616388 ^ 812630594,
                    0xc6b7a9faff7cec45L ^ 0x9e7273e3b35e3b63L ^ (cipherKey ^ (0x8c35964b9f44bb9aL ^ 0x8c35fccd892a519bL)) );
            context.put( key, text );
        }

    // decodes one-, two- and three-byte UTF-8 style sequences
    private static final strictfp String decodeUtf8( final byte[] input )
        {
            int j = 0;
            int n = input.length;
            // A char never needs more than one byte, so n chars is enough; j counts the chars
            // actually written.
            char[] output = new char[n];
            for(int pos = 0; pos < n; pos++)
                {
                    int codePoint = 0xFF & input[pos];
                    // Bytes below 192, including 128 to 191, are copied as single chars.
                    if(codePoint < 192)
                        {
                            output[j++] = (char)codePoint;
                            if (disabled) throw null;
                        }
                    else if(codePoint < 224)
                        {
                            // Two-byte form: 5 bits from the lead byte and 6 from the next.
                            // Example: bytes C3 A9 give (3 << 6) | 0x29 = 0xE9.
                            char token = (char)((char)(codePoint & 31) << 6);
                            output[j++] = (char)(token | (char)(input[++pos] & 63));
                            if (disabled) throw null;
                        }
                    else if(pos < n-2)
                        {
                            char token1 = (char)((char)(codePoint & 15) << 12);
                            char token2 = (char)(token1 | (char)(input[++pos] & 63) << 6);
                            output[j++] = (char)(token2 | (char)(input[++pos] & 63));
                        }
                    if (disabled) throw null;
                }
            return new String(output, 0, j);
        }

    /**
     * T is inferred as RuntimeException at each call, and the erased cast performs no check, so
     * any throwable leaves unchanged; the return type lets callers write "throw rethrow$(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable object) throws T
        {
            throw (T)object;
        }

 /**
  * Slot 2 holds this call site. The first caller links it through bootstrapHandle with
  * decryptSignature, and a LinkageError is stored so later calls rethrow it instead of linking
  * again.
  */
 private static String lookupSecond( final int salt, final long seed )
 {
 CallSiteLink c = CallSiteLink.cells.get( 2 );
 if (c == null)
 {
 try
 {
 c = CallSiteLink.keep( 2, CallSiteLink.site( bootstrapHandle(), MethodHandles.lookup(), "",
 decryptSignature() ), (LinkageError) null );
 }
 catch (LinkageError e)
 {
 c = CallSiteLink.keep( 2, (Object) null, e );
 }
 }
 try
 {

 // invokeExact needs exactly (int, long)String, which the argument types and the String cast
 // supply.
 return (String) ((CallSite) c.get()).getTarget().invokeExact( salt, seed );
 }
 catch (Throwable t)
 {
 throw CallSiteLink.pass( t );
 }
 }

 /**
  * Same linking and invocation as lookupSecond, using slot 4.
  */
 private static String lookupThird( final int salt, final long seed )
 {
 CallSiteLink c = CallSiteLink.cells.get( 4 );
 if (c == null)
 {
 try
 {
 c = CallSiteLink.keep( 4, CallSiteLink.site( bootstrapHandle(), MethodHandles.lookup(), "",
 decryptSignature() ), (LinkageError) null );
 }
 catch (LinkageError e)
 {
 c = CallSiteLink.keep( 4, (Object) null, e );
 }
 }
 try
 {

 return (String) ((CallSite) c.get()).getTarget().invokeExact( salt, seed );
 }
 catch (Throwable t)
 {
 throw CallSiteLink.pass( t );
 }
 }

 /**
  * A memo cell holding either a linked value or the LinkageError from linking it.
  */
 private static final class CallSiteLink
 {
 /**
  * Slots 0, 2 and 4 hold the three call sites; slots 1 and 3 hold the two bootstrap handles.
  */
 final static AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<CallSiteLink>(5);

 final Object value;
 final LinkageError error;

 CallSiteLink(Object value, LinkageError error)
 {
 this.value = value;
 this.error = error;
 }

 static CallSiteLink keep(final int index, final Object value, final LinkageError error)
 {
 // compareAndSet keeps only the first cell stored in a slot, and returning cells.get means a
 // caller that loses the race uses the winner's cell.
 cells.compareAndSet(index, null, new CallSiteLink(value, error));
 return cells.get(index);
 }

 Object get()
 {
 if (error != null) throw error;
 return value;
 }

 static Object site(final MethodHandle bsm, final Object... arguments)
 {
 try
 {
 Object site = bsm.invokeWithArguments(arguments);
 if (!(site instanceof CallSite)) throw new ClassCastException();
 // arguments[2] is the requested MethodType, so a site whose target has any other type is
 // rejected.
 if (!((CallSite) site).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
 return site;
 }
 catch (Error e) { throw e; }
 catch (Throwable t) { throw new BootstrapMethodError(t); }
 }

 static Object constant(final MethodHandle bsm, final Object... arguments)
 {
 try
 {
 if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
 throw new BootstrapMethodError();

 // Passing the result through identity of class arguments[2] casts it to that type.
 return MethodHandles.identity((Class<?>) arguments[2]).invoke(bsm.invokeWithArguments(arguments));
 }
 catch (Error e) { throw e; }
 catch (Throwable t) { throw new BootstrapMethodError(t); }
 }

 static LinkageError failure(ReflectiveOperationException e)
 {
 // Maps each reflective failure to the matching LinkageError: IllegalAccessError,
 // NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError for the rest.
 if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
 LinkageError result = new IncompatibleClassChangeError(e.getMessage());
 if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
 if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
 if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
 result.initCause(null == e.getCause() ? e : e.getCause());
 return result;
 }

 /**
  * Same unchecked throw as rethrow$.
  */
 static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }

 }

 /**
  * Resolves a static method of this class with bootstrapSignature once and memoizes it in slot 1;
  * reflective failures become LinkageErrors through failure.
  */
 private static MethodHandle bootstrapHandle()
 {
 CallSiteLink c = CallSiteLink.cells.get( 1 );
 if (c == null)
 {
 try
 {
 c = CallSiteLink.keep( 1,
 (Object) MethodHandles.lookup().findStatic( EncryptedText.class, "", bootstrapSignature() ),
 (LinkageError) null );
 }
 catch (ReflectiveOperationException e)
 {
 c = CallSiteLink.keep( 1, (Object) null, CallSiteLink.failure( e ) );
 }
 catch (LinkageError e)
 {
 c = CallSiteLink.keep( 1, (Object) null, e );
 }
 }

 return (MethodHandle) c.get();
 }

 private static MethodType bootstrapSignature()
 {
 // Same parameter list as bootstrap.
 return MethodType.methodType( CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class,
 MethodType.class } );
 }

 /**
  * Same linking and invocation as lookupSecond, using slot 0.
  */
 private static String lookupFirst( final int salt, final long seed )
 {
 CallSiteLink c = CallSiteLink.cells.get( 0 );
 if (c == null)
 {
 try
 {
 c = CallSiteLink.keep( 0, CallSiteLink.site( bootstrapHandle(), MethodHandles.lookup(), "", decryptSignature() ),
 (LinkageError) null );
 }
 catch (LinkageError e)
 {
 c = CallSiteLink.keep( 0, (Object) null, e );
 }
 }
 try
 {

 return (String) ((CallSite) c.get()).getTarget().invokeExact( salt, seed );
 }
 catch (Throwable t)
 {
 throw CallSiteLink.pass( t );
 }
 }

 private static MethodType decryptSignature()
 {
 // Matches the parameters of decrypt and the invokeExact calls.
 return MethodType.methodType( String.class, new Class<?>[] { int.class, long.class } );
 }

 /**
  * Like bootstrapHandle, but uses slot 3 and constantSignature.
  */
 private static MethodHandle bootstrapHandleTwo()
 {
 CallSiteLink c = CallSiteLink.cells.get( 3 );
 if (c == null)
 {
 try
 {
 c = CallSiteLink.keep( 3,
 (Object) MethodHandles.lookup().findStatic( EncryptedText.class, "", constantSignature() ),
 (LinkageError) null );
 }
 catch (ReflectiveOperationException e)
 {
 c = CallSiteLink.keep( 3, (Object) null, CallSiteLink.failure( e ) );
 }
 catch (LinkageError e)
 {
 c = CallSiteLink.keep( 3, (Object) null, e );
 }
 }

 return (MethodHandle) c.get();
 }

 private static MethodType constantSignature()
 {
 // Same parameter list and return type as bootstrapConstant.
 return MethodType.methodType( Object.class, new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class,
 String.class, Object[].class } );
 }
 }
