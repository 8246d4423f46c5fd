/*
 * Loads shader source for a name through a ResourceManager, compiles it with GlHelper and caches
 * the instance in its type's loaded map, so a later load for the same name returns the cached
 * object. retain attaches the shader to a program and counts the reference; release drops the
 * count and, at zero, deletes the GL shader and evicts the cache entry. Message and path text is
 * kept as DES-encrypted table entries, decrypted on first use through mutable call sites whose
 * handles and link failures are cached in BootstrapLinker cells.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.lwjgl.BufferUtils;
import render.GlHelper;
import client.TextureLocation;

/**
 * A shared resource
 *
 */
public final class SharedResource {
    /**
     * Cache key under which this instance sits in owner's loaded map; release removes by it.
     */
    private transient String key;
    /**
     * GL shader id returned by GlHelper.createShader, later attached to programs and finally
     * deleted.
     */
    private transient int slot;
    private transient SharedResource$Type owner;
    /**
     * Number of programs currently holding this shader; retain raises it, release lowers it.
     */
    private transient int refCount = 0;
    /**
     * Per-thread cipher triples keyed by thread id, filled lazily by decodeString.
     */
    private static transient Map threadCiphers;
    /**
     * Computed once at class initialisation from Bootstrap2 with this class as input; each method
     * XORs it with its own constant to get a local key.
     */
    private static transient long cipherKey = Bootstrap2.combine(0x3cadf7d874af346aL ^ 0x11efc95ef235c60L, 0x574be3b713d13800L ^ 0x653b9288822ac7d2L, MethodHandles.lookup().lookupClass()).update(0xd245c7cb316a4125L ^ 0xd2454eb4ea148e80L);
    private static transient String[] decodedStrings;
    /**
     * Encrypted entries, indexed the same way as decodedStrings.
     */
    private static transient String[] stringTable;
    /**
     * When set, the checks scattered through this class execute throw null, which raises a
     * NullPointerException.
     */
    public static transient boolean disabled;

    // Decrypts the packed string table with a DES key derived from cipherKey.
    static {
        try {
            threadCiphers = new HashMap<>(13);
            // The DES key is the eight bytes of tableKey, most significant first.
            long tableKey = cipherKey ^ (0x55f3d1a395ab3485L ^ 0x55f3866f34d7bf28L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte)(tableKey >>> 56));
            int index = 1;
            while(index < 8) {
                // Shifting left by index*8 and then right by 56 isolates byte number index; for
                // tableKey 0x0102030405060708 the bytes come out 01 through 08.
                keyBytes[index] = ((byte)(tableKey << index * 8 >>> 56));
                ++index;
                if(disabled) {
                    throw null;
                }
            }

            cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] table = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            // The first chunk is 40 characters; each later chunk's length is read from the single
            // character that follows the previous chunk.
            int chunkLength = 40;
            int offset = -1;
            while(true) {
                ++offset;
                String chunk = packed.substring(offset, offset + chunkLength);
                int marker = -1;
                if(disabled) {
                    throw null;
                }
                // Characters are mapped to bytes one-for-one through ISO-8859-1, decrypted, then
                // decoded by bytesToString and interned.
                String decoded = SharedResource.bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if(disabled) {
                    throw null;
                }
                table[count++] = decoded;
                // Skips past the chunk and stops once the offset reaches the end of the packed
                // text.
                if((offset += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
                if(disabled) {
                    throw null;
                }
            }

            // Only ciphertext is kept here; decodedStrings starts empty and is filled on demand by
            // decodeString.
            SharedResource.stringTable = table;
            SharedResource.decodedStrings = new String[3];
            if(disabled) {
                throw null;
            }
        }
        catch(Throwable t) {
            throw SharedResource.sneakyThrow(t);
        }
    }

    /**
     * Loads the specified resource
     *
     * @param name the group that caches the loaded resources
     */
    public static strictfp SharedResource load(final ResourceManager cl, final SharedResource$Type name, final String owner) throws IOException {
        try {
            long cipherKey = SharedResource.cipherKey ^ (0x8b4fc354fbb260cfL ^ 0x8b4fab8a712d5e4eL);
            String[] flags = FlowState.current();
            // The map returned by name.getLoaded() is the shared cache keyed by the owner string.
            SharedResource resource = (SharedResource) name.getLoaded().get(owner);
            SharedResource found;
            loaded: {
                found = resource;
                // With a non-null FlowState, whatever the cache holds, possibly null, is returned
                // without loading.
                if(flags != null) {
                    return found;
                }
                if(found != null) {
                    break loaded;
                }
                if(disabled) {
                    throw null;
                }
                // The resource path is a decrypted prefix followed by the owner string and the
                // type's suffix.
                TextureLocation path = new TextureLocation(SharedResource.decodeSite0(-882344431 ^ -882355105, 0x1649b49a884d0149L ^ 0x30c3d5499ebe2ec7L ^ cipherKey) + owner + name.getSuffix());
                // readAll closes the stream even when reading fails.
                byte[] bytes = SharedResource.readAll(new BufferedInputStream(cl.getResource(path).openStream()));
                // The bytes are copied into a direct buffer, and the position is reset to 0 so
                // GlHelper.shaderSource reads from the first byte.
                ByteBuffer buffer = BufferUtils.createByteBuffer(bytes.length);
                buffer.put(bytes);
                buffer.position(0);
                int shader = GlHelper.createShader(name.getMode());
                created: {
                    compiled: {
                        GlHelper.shaderSource(shader, buffer);
                        GlHelper.compileShader(shader);
                        if(flags != null) {
                            break created;
                        }
                        // A non-zero compile status means success and skips the error branch.
                        if(GlHelper.getShaderParameter(shader, GlHelper.COMPILE_STATUS) != 0) {
                            break compiled;
                        }
                        if(disabled) {
                            throw null;
                        }
                        // The info log is read up to 32768 characters and trimmed before being put
                        // into the message.
                        String log = StringUtils.trim(GlHelper.getShaderInfoLog(shader, 32768));
                        ShaderException error = new ShaderException(SharedResource.decodeSite2(-2036632315 ^ -2036646243, 0x91f4fc9d211dcc7aL ^ 0xb1b23cdbe1798223L ^ cipherKey) + name.getLabel() + SharedResource.decodeSite1(-1435569417 ^ -1435570857, 0xaab6ca451d4370d4L ^ 0x9d93ba99dfe66ab7L ^ cipherKey) + log);
                        // The exception carries the resource path so the failing source can be
                        // located.
                        error.setPath(path.getPath());
                        throw error;
                    }

                    resource = new SharedResource(name, shader, owner);
                }
                // Caching happens only after a successful compile; a failed compile throws before
                // reaching this line, leaving nothing cached.
                name.getLoaded().put(owner, resource);
            }

            found = resource;
            return found;
        }
        catch(Throwable t) {
            throw SharedResource.sneakyThrow(t);
        }
    }

    public strictfp String getKey() {
        return this.key;
    }

    /** The shader's name (the name __/ShaderLinkHelper calls getKey by). */
    public String getName() {
        return getKey();
    }

    /** Attaches this shader to the program (__/ShaderLinkHelper's name for retain). */
    public void attachTo(final ShaderProgram program) {
        retain(program);
    }

    /** Releases this shader from the program (__/ShaderLinkHelper's name for release). */
    public void detachFrom(final ShaderProgram program) {
        release(program);
    }

    private static strictfp Exception passThrough(Exception e) {
        return e;
    }

    /**
     * Links a call site whose first invocation runs bootstrapString with lookup, the call site and
     * name bound up front and the call's own arguments collected into an Object array.
     */
    private static strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        MutableCallSite callSite = new MutableCallSite(type);
        try {
            MethodHandle setter = SharedResource.bootstrapStringHandle().asCollector(Object[].class, type.parameterCount());
            Object[] args = new Object[3];
            args[0] = lookup;
            args[1] = callSite;
            args[2] = name;
            MethodHandle target = MethodHandles.insertArguments(setter, 0, args);
            // explicitCastArguments adapts the Object result of bootstrapString to the call site's
            // declared type.
            callSite.setTarget(MethodHandles.explicitCastArguments(target, type));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment6790" + " : " + name + " : " + type.toString(), e);
        }
        if(disabled) {
            throw null;
        }
        return callSite;
    }

    /**
     * Called to release the resource
     * and remove a reference
     */
    public strictfp void release(final ShaderProgram clock) {
        long cipherKey = SharedResource.cipherKey ^ (0x1f007f5c98e3b5c3L ^ 0x1f002b47320f5abeL);
        String[] flags = FlowState.current();
        // The count is lowered before the check, so a release without a matching retain drives it
        // to zero or below.
        this.refCount -= 1;
        int handle;
        released: {
            handle = this.refCount;
            if(flags != null) {
                break released;
            }
            // While another program still holds the shader it stays alive and cached.
            if(handle > 0) {
                return;
            }
            if(disabled) {
                throw null;
            }
            handle = this.slot;
            if(disabled) {
                throw null;
            }
        }
        // At zero the GL shader is deleted and its cache entry removed, so the next load for this
        // key compiles afresh.
        GlHelper.deleteShader(handle);
        this.owner.getLoaded().remove(this.key);
    }

    /**
     * Read the entire contents of a stream and close it
     *
     * @return the bytes read
     */
    protected static final strictfp byte[] readAll(final BufferedInputStream is) throws IOException {
        byte[] bytes;
        try {
            bytes = IOUtils.toByteArray(is);
            if(disabled) {
                throw null;
            }
        } finally {
            // Closing in finally releases the stream whether or not toByteArray throws.
            is.close();
        }
        return bytes;
    }

    // Decrypts one entry of the string table on first use, with a cipher cached per thread.
    private static strictfp String decodeString(int encoded, long key) {
        try {
            // The table index is recovered by XORing encoded with the low 15 bits of key and
            // 32523; the result must fall in 0..2 for the three-entry tables.
            int index = encoded ^ (int)(key & 0x7fffL) ^ 32523;
            if(SharedResource.decodedStrings[index] == null) {
                Object[] cipher;
                cached: {
                    try {
                        // Cipher objects are kept per thread id so one thread never reinitialises
                        // a cipher another is using.
                        Long threadId = Thread.currentThread().getId();
                        cipher = (Object[])SharedResource.threadCiphers.get(threadId);
                        if(cipher != null) {
                            break cached;
                        }
                        cipher = new Object[3];
                        cipher[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipher[1] = SecretKeyFactory.getInstance("DES");
                        cipher[2] = new IvParameterSpec(new byte[8]);
                        SharedResource.threadCiphers.put(threadId, cipher);
                    }
                    catch(Exception e) {
                        throw new RuntimeException(" /trolmoment6790", e);
                    }
                    if(disabled) {
                        throw null;
                    }
                }

                byte[] k = new byte[8];
                k[0] = ((byte)(key >>> 56));
                int keyIndex = 1;
                while(keyIndex < 8) {
                    // Same big-endian byte split as the static initialiser: byte keyIndex of key.
                    k[keyIndex] = ((byte)(key << keyIndex * 8 >>> 56));
                    ++keyIndex;
                    if(disabled) {
                        throw null;
                    }
                }

                DESKeySpec dks = new DESKeySpec(k);
                SecretKey ks = ((SecretKeyFactory)cipher[1]).generateSecret(dks);
                ((Cipher)cipher[0]).init(2, ks, ((IvParameterSpec)cipher[2]));
                byte[] encrypted = SharedResource.stringTable[index].getBytes("ISO-8859-1");
                // Memoised, so each entry is decrypted at most once and later calls return the
                // stored text.
                SharedResource.decodedStrings[index] = SharedResource.bytesToString(((Cipher)cipher[0]).doFinal(encrypted));
            }

            return SharedResource.decodedStrings[index];
        }
        catch(Throwable t) {
            throw SharedResource.sneakyThrow(t);
        }
    }

    /**
     * Decodes the string for the first call, then makes the call site return that constant
     * directly.
     */
    private static strictfp Object bootstrapString(final MethodHandles.Lookup caller, final MutableCallSite dispatcher, final String site, final Object[] args) {
        String value = SharedResource.decodeString(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
        MethodHandle constant = MethodHandles.constant(String.class, value);
        Class[] dropped = new Class[2];
        dropped[0] = Integer.TYPE;
        dropped[1] = Long.TYPE;
        // The constant handle has to accept and ignore the int and long arguments to match the
        // call site's type.
        constant = MethodHandles.dropArguments(constant, 0, dropped);
        // Replacing the target means later calls through this site skip decryption entirely.
        dispatcher.setTarget(constant);
        return value;
    }

    /**
     * Convert from bytes to a string
     *
     * @param buf the encoded bytes
     *
     * @return the decoded string
     */
    private static strictfp String bytesToString(final byte[] buf) {
        // Decodes a UTF-8-style byte sequence into chars, one, two or three bytes per char; count
        // trails pos, so the output may be shorter than the input.
        int count = 0;
        int length;
        char[] chars = new char[length = buf.length];
        int pos = 0;
        while(pos < length) {
            int value;
            // Values below 192, including 128..191, are copied as a single char.
            if((value = 255 & buf[pos]) < 192) {
                chars[count++] = ((char)value);
                if(disabled) {
                    throw null;
                }
            }
            else if(value < 224) {
                // Two-byte form: five bits from the lead and six from the next byte; 0xC3 0xA9
                // gives (3 << 6) | 41 = 233.
                char high = (char)((char)(value & 31) << 6);
                pos++;
                char combined = (char)(high | (char)(buf[pos] & 63));
                chars[count++] = combined;
                if(disabled) {
                    throw null;
                }
            }
            else if(pos < length - 2) {
                char high = (char)((char)(value & 15) << 12);
                pos++;
                char middle = (char)(high | (char)(buf[pos] & 63) << 6);
                pos++;
                char combined = (char)(middle | (char)(buf[pos] & 63));
                chars[count++] = combined;
            }
            pos++;
            if(disabled) {
                throw null;
            }
        }

        // Only the first count chars are used.
        return new String(chars, 0, count);
    }

    /**
     * name is stored as owner (the type whose cache holds the instance), owner as slot (the GL
     * shader id) and slot as key (the cache key).
     */
    private SharedResource(final SharedResource$Type name, final int owner, final String slot) {
        this.owner = name;
        this.slot = owner;
        this.key = slot;
    }

    /**
     * Retains this reference
     */
    public strictfp void retain(final ShaderProgram clock) {
        // Each call attaches the shader to the program's id and raises the count, so every retain
        // needs a matching release.
        ++this.refCount;
        GlHelper.attachShader(clock.getId(), this.slot);
    }

    /**
     * Rethrows any Throwable, checked or not, without wrapping; the cast to T is erased and the
     * declared return is never reached.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeSite0(int i, long l) {
        // Cell 0 holds this site's call site, or the linkage error raised while building it; both
        // are built once and reused.
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(0);
        if(bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(0, BootstrapLinker.site(SharedResource.bootstrapHandle(), MethodHandles.lookup(), "", SharedResource.decodeType()), null);
            } catch(LinkageError error) {
                bootstrapLinker = BootstrapLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the argument types to be exactly int and long with a String
            // result, matching decodeType.
            return (String) ((CallSite) bootstrapLinker.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(1);
        if(bootstrapLinker == null) {
            try {
                // A failed lookup is cached as a LinkageError, so every later call rethrows the
                // same error instead of retrying.
                bootstrapLinker = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(SharedResource.class, "", SharedResource.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                bootstrapLinker = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                bootstrapLinker = BootstrapLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) bootstrapLinker.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decodeType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int i, long l) {
        // Same scheme as decodeSite0, using cell 2.
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(2);
        if(bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(2, BootstrapLinker.site(SharedResource.bootstrapHandle(), MethodHandles.lookup(), "", SharedResource.decodeType()), null);
            } catch(LinkageError error) {
                bootstrapLinker = BootstrapLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) bootstrapLinker.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static String decodeSite2(int i, long l) {
        // Same scheme as decodeSite0, using cell 3.
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(3);
        if(bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(3, BootstrapLinker.site(SharedResource.bootstrapHandle(), MethodHandles.lookup(), "", SharedResource.decodeType()), null);
            } catch(LinkageError error) {
                bootstrapLinker = BootstrapLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) bootstrapLinker.get()).getTarget().invokeExact(i, l);
        } catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapStringHandle() {
        // Same caching as bootstrapHandle, in cell 4, for the handle with bootstrapStringType's
        // shape.
        BootstrapLinker bootstrapLinker = BootstrapLinker.cells.get(4);
        if(bootstrapLinker == null) {
            try {
                bootstrapLinker = BootstrapLinker.keep(4, MethodHandles.lookup().findStatic(SharedResource.class, "", SharedResource.bootstrapStringType()), null);
            } catch (ReflectiveOperationException error) {
                bootstrapLinker = BootstrapLinker.keep(4, null, BootstrapLinker.failure(error));
            } catch (LinkageError error) {
                bootstrapLinker = BootstrapLinker.keep(4, null, error);
            }
        }

        return (MethodHandle) bootstrapLinker.get();
    }

    private static MethodType bootstrapStringType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Holds a lazily built link result or its failure in one of five shared cells.
     */
    private static final class BootstrapLinker {
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        BootstrapLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first value stored, so when threads race every one of them
            // gets the same winner read back from the cell.
            BootstrapLinker.cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
            return BootstrapLinker.cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on each access rather than retried.
            if(this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle variable, Object... args) {
            try {
                Object made = variable.invokeWithArguments(args);
                if(!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if(!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle variable, Object... args) {
            try {
                // Accepted only for a handle taking a Lookup first with at least two parameters;
                // the result is passed through identity for the class in args[2] to check its
                // type.
                if(variable.type().parameterCount() >= 2 && variable.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle identity = MethodHandles.identity((Class) args[2]);
                    return identity.invoke(variable.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as is; otherwise the reflective exception is mapped
            // to the matching error type, defaulting to IncompatibleClassChangeError.
            if(reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if(reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }

            if(reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }

            if(reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }

            // The new error's cause is the original cause if there is one, else the reflective
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null?reflectiveOperationException:reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
