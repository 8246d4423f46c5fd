/*
 * Builds a text summary of a World's loaded entity list, with a label string taken from a
 * DES-encrypted string table. The static initializer decrypts the packed table into
 * encodedStrings, and decodeString decrypts one entry again with a per-call key, caching the text
 * in decodedCache. markerSite and labelSite link a MutableCallSite through bootstrap and invoke it
 * with an index and key. The first invocation runs bootstrapConstant, which decodes the string and
 * rebinds the site to a constant. LinkageCell keeps each linked handle or site, or its linking
 * error, in a four-slot atomic array shared by all threads.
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
import game.World;

final class CacheSummaryTask
implements Callable {
    /**
     * World whose loadedEntityList call() reports; it is set only by the constructor.
     */
    transient World owner;
    /**
     * Each check of this flag throws a NullPointerException through throw null when it is true;
     * the shown code only reads it.
     */
    public static transient boolean sentinel;
    /**
     * Holds the string decoded for index 250 during class initialization.
     */
    private static transient String marker;
    /**
     * Maps a thread id to an Object[3] of Cipher, SecretKeyFactory and IvParameterSpec, which
     * decodeString creates on a thread's first decode.
     */
    private static transient Map threadState;
    /**
     * Decoded strings by unmasked index; a null slot means that entry has not been decoded yet.
     */
    private static transient String[] decodedCache;
    /**
     * First-stage decryption output, one entry per packed chunk, which decodeString decrypts a
     * second time.
     */
    private static transient String[] encodedStrings;
    /**
     * Every key in this class is derived by XORing this value with fixed constants.
     */
    private static transient long seed = Bootstrap2.combine(
        0x4CE7E97E81270864L ^ 0x1998EDF93FF3777AL,
        0xC70EBE8CCB67916EL ^ 0xE04249E74334A733L,
        MethodHandles.lookup().lookupClass()
    ).update(0x2691800410BFAAA1L ^ 0x2691BD53A075A584L);
    static {
        // The order matters: threadState, encodedStrings and decodedCache must all exist before
        // markerSite reaches decodeString.
        try {
            threadState = new HashMap(13);
            long keyBits = seed ^ 0xDECF64B87E5897BEL ^ 0xDECF287F3F3A7652L;
            Cipher cipher = Cipher.getInstance((String)"DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance((String)"DES");
            // DES key bytes are taken from the key bits, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyBits >>> 56);
            int i = 1;
            while (i < 8) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i; for i = 1,
                // bits 55 to 48 end up in the low byte, which the byte cast keeps.
                keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
                ++i;
                if (sentinel) {
                    throw null;
                }
            }
            // CBC decryption with PKCS5 padding, so each chunk must be a whole number of 8-byte
            // blocks.
            cipher.init(mode, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The packed table holds length-prefixed encrypted chunks, one per string
            String[] strings = new String[2];
            // Index of the next free slot in strings.
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            // Only the first chunk has a fixed length of 32; each later length is read from the
            // char just before its chunk.
            int chunkLength = 32;
            // Starting at -1 lets the increment at the top of the loop land on 0 first and then
            // step over each length char; after a first chunk [0,32) with a following length L,
            // the next chunk is [33,33+L).
            int offset = -1;
            while (true) {
                ++offset;
                String chunk = packed.substring(offset, offset + chunkLength);
                if (sentinel) {
                    throw null;
                }
                // ISO-8859-1 turns each char 0 to 255 back into exactly one byte before
                // decryption; interning shares equal results.
                String decoded = bytesToString(cipher.doFinal(chunk.getBytes((String)"ISO-8859-1"))).intern();
                if (sentinel) {
                    throw null;
                }
                strings[count++] = decoded;
                // Parsing stops once offset reaches or passes the end of the packed string.
                if ((offset += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
                if (sentinel) {
                    throw null;
                }
            }
            encodedStrings = strings;
            decodedCache = new String[2];
            // The scrambled index and key are unmasked inside decodeString.
            marker = CacheSummaryTask.markerSite(250, 0xC60460D4FE621799L ^ 0x9026F114D3DEBE6FL ^ keyBits);
            if (sentinel) {
                throw null;
            }
        }
        catch (Throwable throwable) {
            // An exception that is not an Error and escapes a static initializer reaches callers
            // wrapped in ExceptionInInitializerError, and the class then fails to initialize.
            throw CacheSummaryTask.rethrow((Throwable)throwable);
        }
    }

    @Override
    public strictfp String call() {
        // Key for this call, passed with a scrambled index to labelSite.
        long keyBits = seed ^ 0x851CF0954CF4332EL ^ 0x851CCE4A59C7602CL;
        // Result is the entity count, then the label, then the list's toString; the list is read
        // twice, once for each part.
        return new StringBuilder(String.valueOf(this.owner.loadedEntityList.size())).append(CacheSummaryTask.labelSite(781, 0x376F8DD0372B583L ^ 0x273A9FB4FD12D6DL ^ keyBits)).append(this.owner.loadedEntityList.toString()).toString();
    }

    CacheSummaryTask(World holder) {
        this.owner = holder;
    }

    // Resolves the requested string once and rebinds the call site to a constant handle
    private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite mutableCallSite, String name, Object[] args) {
        // args holds the boxed int index and long key gathered by the collector set up in
        // bootstrap.
        String value = decodeString(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
        MethodHandle methodHandle = MethodHandles.constant(String.class, (Object)value);
        Class[] dropped = new Class[2];
        dropped[0] = Integer.TYPE;
        dropped[1] = Long.TYPE;
        // Dropping the int and long parameters gives the constant handle the site's
        // (int,long)String type, so invocations ignore their arguments.
        methodHandle = MethodHandles.dropArguments((MethodHandle)methodHandle, 0, (Class[])dropped);
        // Later invocations through this site return the cached value without touching the cipher
        // again.
        mutableCallSite.setTarget(methodHandle);
        // The value is also returned so the first invocation gets its result directly.
        return value;
    }

    // Decrypts and caches one entry of the string table; cipher objects are kept per thread
    private static final strictfp String decodeString(int index, long keyBits) {
        String result = null;
        try {
            // Callers pass a scrambled index; XORing with masked key bits and a fixed number
            // recovers the array index.
            index ^= (int)(keyBits & (0xC3CE95F1AE2BEDFBL ^ 0xC3CE95F1AE2B9204L)) ^ 13231;
            // Each entry is decrypted only on its first request.
            if (decodedCache[index] == null) {
                Object[] state;
                cached: {
                    try {
                        // Ciphers keep state between init and doFinal, so each thread gets its own
                        // set, looked up by thread id.
                        Long threadId = Thread.currentThread().getId();
                        state = (Object[])threadState.get(threadId);
                        if (state != null) {
                            break cached;
                        }
                        state = new Object[3];
                        state[0] = Cipher.getInstance((String)"DES/CBC/PKCS5Padding");
                        state[1] = SecretKeyFactory.getInstance((String)"DES");
                        state[2] = new IvParameterSpec(new byte[8]);
                        threadState.put(threadId, state);
                    }
                    catch (Exception exception) {
                        // Provider lookup failures are wrapped as unchecked exceptions.
                        throw new RuntimeException("", exception);
                    }
                    if (sentinel) {
                        throw null;
                    }
                }
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(keyBits >>> 56);
                int i = 1;
                while (i < 8) {
                    keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
                    ++i;
                    if (sentinel) {
                        throw null;
                    }
                }
                // The key is rebuilt from keyBits on every decode, in the same
                // most-significant-first order as the static initializer.
                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory)state[1]).generateSecret(keySpec);
                ((Cipher)state[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)state[2]);
                byte[] encrypted = encodedStrings[index].getBytes((String)"ISO-8859-1");
                // Storing the text here makes later requests for the same index skip decryption.
                decodedCache[index] = bytesToString(((Cipher)state[0]).doFinal(encrypted));
            }
            result = decodedCache[index];
            return result;
        }
        catch (Throwable throwable) {
            throw CacheSummaryTask.rethrow((Throwable)throwable);
        }
    }

    private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        // The site starts with the caller's exact type, which LinkageCell.site checks against the
        // target afterward.
        MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            // asCollector gathers the trailing parameters into an Object[]; with two of them the
            // handle becomes (Lookup, MutableCallSite, String, Object, Object)Object.
            MethodHandle methodHandle = CacheSummaryTask.constantBootstrapHandle().asCollector(Object[].class, methodType.parameterCount());
            Object[] leading = new Object[3];
            leading[0] = lookup;
            leading[1] = mutableCallSite;
            leading[2] = name;
            // Fixing lookup, site and name leaves (Object, Object)Object.
            methodHandle = MethodHandles.insertArguments(methodHandle, 0, (Object[])leading);
            // Casting to the requested (int,long)String type boxes the int and long arguments and
            // casts the Object result to String.
            methodHandle = MethodHandles.explicitCastArguments((MethodHandle)methodHandle, (MethodType)methodType);
            mutableCallSite.setTarget(methodHandle);
        }
        catch (Exception exception) {
            // The message carries the name and type to identify which link failed.
            throw new RuntimeException("" + " : " + name + " : " + methodType.toString(), exception);
        }
        if (sentinel) {
            throw null;
        }
        return mutableCallSite;
    }

    // Decodes one-, two- and three-byte sequences into chars
    private static final strictfp String bytesToString(byte[] bytes) {
        int count = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int pos = 0;
        while (pos < length) {
            int value;
            // Any byte value below 192 becomes a single char, for example 0x41 becomes 'A'.
            if ((value = 0xFF & bytes[pos]) < 192) {
                chars[count++] = (char)value;
                if (sentinel) {
                    throw null;
                }
            } else if (value < 224) {
                char c = (char)((char)(value & 0x1F) << 6);
                ++pos;
                char c1 = (char)(c | (char)(bytes[pos] & 0x3F));
                chars[count++] = c1;
                if (sentinel) {
                    throw null;
                }
            } else if (pos < length - 2) {
                char c = (char)((char)(value & 0x0F) << 12);
                ++pos;
                char c1 = (char)(c | (char)(bytes[pos] & 0x3F) << 6);
                ++pos;
                char c2 = (char)(c1 | (char)(bytes[pos] & 0x3F));
                chars[count++] = c2;
            }
            // Moves past the last byte consumed by whichever branch ran.
            ++pos;
            if (sentinel) {
                throw null;
            }
        }
        // count never exceeds length, so only the filled chars are kept.
        return new String(chars, 0, count);
    }

    /**
     * Because of erasure the cast to T does nothing at run time, so checked throwables pass out
     * undeclared; the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String markerSite(int index, long keyBits) {
        // Slot 0 keeps this method's call site, linked on first use with the (int,long)String
        // type.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(CacheSummaryTask.bootstrapHandle(), MethodHandles.lookup(), (Object)"", CacheSummaryTask.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                // Keeping the error means later calls rethrow it instead of linking again.
                cell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            // invokeExact needs exactly (int,long)String, which the linked site's type was checked
            // to match.
            return (String)callSite.getTarget().invokeExact(index, keyBits);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 keeps the handle for bootstrap, shared by markerSite and labelSite.
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(CacheSummaryTask.class, (String)"", CacheSummaryTask.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into LinkageError so that get() can throw them
                // unchecked.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cell = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list of bootstrap.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, (Class[])parameters);
    }

    private static MethodType decodeType() {
        // The call-site type used by markerSite and labelSite.
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, (Class[])parameters);
    }

    private static String labelSite(int index, long keyBits) {
        // Same linking as markerSite but cached in slot 2, so each method has its own call site
        // and constant.
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(CacheSummaryTask.bootstrapHandle(), MethodHandles.lookup(), (Object)"", CacheSummaryTask.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                cell = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)cell.get();
            return (String)callSite.getTarget().invokeExact(index, keyBits);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle constantBootstrapHandle() {
        // Slot 3 keeps the handle for bootstrapConstant, which bootstrap wraps into each site's
        // target.
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, MethodHandles.lookup().findStatic(CacheSummaryTask.class, (String)"", CacheSummaryTask.constantBootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                cell = LinkageCell.keep(3, null, LinkageCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cell = LinkageCell.keep(3, null, linkageError);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType constantBootstrapType() {
        // Matches the parameter list of bootstrapConstant.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, (Class[])parameters);
    }

    // Caches each linked handle or call site, or the error raised while linking it
    private static final class LinkageCell {
        /**
         * Non-null when linking failed; value is then null.
         */
        final LinkageError error;
        final Object value;
        /**
         * Slots: 0 marker site, 1 bootstrap handle, 2 label site, 3 constant bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // Only the first cell stored in a slot wins; a thread that loses a race gets the
            // winner's cell, so every caller sees one result.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments are (lookup, name, type); the result must be a CallSite whose target type
         * equals that type.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors pass unchanged, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // A bootstrap method needs a Lookup as its first parameter and at least two
                // parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle of the class in arguments[2] casts the bootstrap result to
                // that type.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments((Object[])arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as it stands; otherwise the exception kind picks
            // the error, with IncompatibleClassChangeError for any other kind.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause becomes the original cause if there is one, otherwise the reflective
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow, used by the call-site methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
