/*
 * Carries a text value and a raw byte payload as a packet, writing the text and then the bytes,
 * and reading them back in the same order. The payload is capped at 1048576 bytes both when the
 * packet is built and when it is read. Going over the cap raises an exception whose message comes
 * from an encrypted string table. That table is decrypted with DES in CBC mode, keyed from a
 * class-wide seed. Individual messages are fetched through method-handle call sites that decrypt
 * an entry on first use, cache it per index, and then relink to a constant.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;

/**
 * Fields stay null after the no-argument constructor until read fills them from a buffer.
 */
public final class EncryptedText implements Packet {
    private transient String text;
    private transient PacketBuffer buffer;

    @Override
    public  void write(final PacketBuffer buf) throws IOException {
        // The text goes first and the bytes after it, and read depends on this order because it
        // takes every byte left after the text as the payload.
        buf.writeString(text);
        buf.writeBytes(buffer);
    }

    public EncryptedText() {
    }

    /**
     * Builds an outgoing packet and rejects a payload that is too large before it is ever written.
     */
    public EncryptedText(final String text, final PacketBuffer buffer) {
        // The per-call key is the class seed XORed with a constant, and it is folded into the long
        // argument that selects the decryption key for the message.
        long key = seed ^ (0x57e9289ebc0f4b9L ^ 0x57eaccf45d145c5L);
        this.text = text;
        this.buffer = buffer;
        // writerIndex counts the bytes written so far, so exactly 1048576 bytes passes and 1048577
        // fails.
        if (buffer.writerIndex() > 1048576) {
            // The int argument resolves to a table index and the long to a key, and the string
            // comes back through the call site cached in Linkage slot 3.
            throw new IllegalArgumentException(constructionCall(506503718 ^ 506496502,
                    0xc24e7c6b000c98c9L ^ 0xc8024ed5b4c0bf61L ^ key));
        }
    }

    @Override
    public  void read(final PacketBuffer buf) throws IOException {
        long key = seed ^ (0x1e6a8b94c959e4fcL ^ 0x1e6afd8a551a2d1cL);
        // The text is read before the payload, mirroring write, with 20 passed as the limit
        // argument to readString.
        text = buf.readString(20);
        // The result of FlowState.current decides the outcome: null lets the read complete, while
        // non-null makes read throw after the payload has been consumed.
        final String[] strings = FlowState.current();
        final int readableBytes = buf.readableBytes();
        // the negative length check only applies while no string table is present
        if (strings == null) {
            if (readableBytes < 0) {
                throw new IOException(decryptCall(1918735476 ^ 1918732061,
                        0x87739a3469f1dce6L ^ 0x9b9e621ea0d8376aL ^ key));
            }
            if (abortFlag) {
                throw null;
            }
        }
        // Checked before copying, so an oversized payload is never buffered; for example, 1048577
        // remaining bytes fails and 1048576 passes.
        if (readableBytes > 1048576) {
            throw new IOException(decryptCall(1918735476 ^ 1918732061,
                    0x87739a3469f1dce6L ^ 0x9b9e621ea0d8376aL ^ key));
        }
        // Copies every remaining readable byte into a new PacketBuffer, which leaves the input
        // buffer fully consumed.
        buffer = new PacketBuffer(buf.readBytes(readableBytes));
        // Only this path returns normally; any non-null state from FlowState falls through to the
        // throw below.
        if (strings == null) {
            return;
        }
        if (abortFlag) {
            throw null;
        }
        throw new IOException(decryptCall(1918735476 ^ 1918732061,
                0x87739a3469f1dce6L ^ 0x9b9e621ea0d8376aL ^ key));
    }

    @Override
    public  void accept(PacketHandler listener) {
        // Narrows the generic handler, so a handler that is not a ServerPlayListener causes a
        // ClassCastException here.
        accept((ServerPlayListener) listener);
    }

    public void accept(final ServerPlayListener visitor) {
        // Double dispatch lets the listener choose the overload that handles this packet type.
        visitor.accept(this);
    }

    // key material for the encrypted strings
    private static transient long seed = Bootstrap2.combine(0x5957c18861b1407eL ^ 0xfa6a7527b75755ccL,
            0xbb16a7dba9ffa9f0L ^ 0xcf6fa6472741ff0dL, MethodHandles.lookup().lookupClass())
            .update(0x843339ca220aa31bL ^ 0x8433b8d9446ebfbaL);

    // per-thread cipher, key factory and IV
    private static final Map<Long, Object[]> threadCache = new HashMap<>(13);

    /**
     * Holds the entries produced by the static initializer, which decryptString then decrypts a
     * second time with a per-call key.
     */
    private static String[] stringTable;

    /**
     * Lazily filled cache of final strings, the same size as stringTable and indexed the same way.
     */
    private static String[] stringCache;
    /**
     * Whenever this is set, each guarded point executes throw null, which raises a
     * NullPointerException.
     */
    public static transient boolean abortFlag;

    // decrypts the string table
    static {
        final String stringData = "";

        {
            try {
                // Derives the key for the whole table from the class seed by XOR.
                long initorSeed = seed ^ (0xe624d7ae240acb0bL ^ 0xe624a7163ccec628L);
                final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

                // Packs the long into key bytes big-endian: byte i is the long shifted left by i*8
                // with its top 8 bits kept, so 0x0102030405060708 gives bytes 01 through 08.
                byte[] desKey = new byte[8];
                desKey[0] = (byte) (initorSeed >>> 56);
                for (int i = 1; i < 8; i++) {
                    desKey[i] = (byte) (initorSeed << (i * 8) >>> 56);
                    if (abortFlag) {
                        throw null;
                    }
                }

                final DESKeySpec desKeySpec = new DESKeySpec(desKey);
                final SecretKey desSecret = keyFactory.generateSecret(desKeySpec);
                // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fresh eight-byte array.
                cipher.init(2, desSecret, new IvParameterSpec(new byte[8]));

                // Two slots, which matches the size of stringCache and the range of indices
                // decryptString can use.
                final String[] table = new String[2];
                int strOffset = 0;
                final int dataLength = stringData.length();
                // The first entry has a fixed length of 80 chars, and each later entry's length is
                // read from the char just before it.
                int strLength = 80;
                int start = -1;
                while (true) {
                    // Starting from -1, the increment lands on 0 for the first entry and later
                    // steps over the length char.
                    start++;
                    String strByteCode = stringData.substring(start, start + strLength);
                    if (abortFlag) {
                        throw null;
                    }
                    final String strUtf8Decrypted = modifiedUtf8toString(
                            cipher.doFinal(strByteCode.getBytes("ISO-8859-1"))).intern();
                    if (abortFlag) {
                        throw null;
                    }
                    table[strOffset++] = strUtf8Decrypted;
                    // Moves past the entry just read and stops once the data is used up.
                    if ((start += strLength) >= dataLength) {
                        break;
                    }
                    // each following entry is preceded by its length
                    strLength = stringData.charAt(start);
                    if (abortFlag) {
                        throw null;
                    }
                }

                stringTable = table;
                stringCache = new String[2];
                if (abortFlag) {
                    throw null;
                }

            } catch (Throwable e) {
                // rethrow lets checked exceptions leave the initializer without being wrapped.
                throw rethrow(e);
            }
        }
    }

    // decodes one, two or three bytes per character
    private static final String modifiedUtf8toString(final byte[] bytes) {
        // A char array the size of the byte count is always big enough, because every char uses at
        // least one byte, and count trims the unused part.
        int count = 0;
        final int length = bytes.length;
        final char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            final int b = 0xFF & bytes[i];
            // Bytes below 0xC0, including 0x80 to 0xBF, each become one char directly.
            if (b < 0xC0) {
                chars[count++] = (char) b;
                if (abortFlag) {
                    throw null;
                }
            } else if (b < 0xE0) {
                final char high = (char) ((char) (b & 0x1F) << 6);
                i++;
                chars[count++] = (char) (high | (char) (bytes[i] & 0x3F));
                if (abortFlag) {
                    throw null;
                }
            } else if (i < length - 2) {
                final char high = (char) ((char) (b & 0x0F) << 12);
                i++;
                final char middle = (char) (high | (char) (bytes[i] & 0x3F) << 6);
                i++;
                chars[count++] = (char) (middle | (char) (bytes[i] & 0x3F));
            }
            i++;
            if (abortFlag) {
                throw null;
            }
        }
        return new String(chars, 0, count);
    }

    // decrypts and caches one entry of the string table
    private static final String decryptString(final int index, final long stringSeed) {
        try {

            // Scrambles the index with the low 15 bits of the seed and a constant, and the result
            // must land in 0 or 1 or the array access throws.
            final int sindex = index ^ (int) (stringSeed & 0x7FFF) ^ 0x6036;

            // Only the first request for an index decrypts, and later requests return the cached
            // string.
            if (stringCache[sindex] == null) {
                Object[] init;
                try {
                    // Keeps Cipher and SecretKeyFactory instances per thread, keyed by thread id,
                    // so that each thread reuses its own.
                    final Long key = Thread.currentThread().getId();
                    init = threadCache.get(key);
                    if (init == null) {
                        init = new Object[3];
                        init[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        init[1] = SecretKeyFactory.getInstance("DES");
                        init[2] = new IvParameterSpec(new byte[8]);
                        threadCache.put(key, init);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment8424", e);
                }
                if (abortFlag) {
                    throw null;
                }
                final byte[] desKey = new byte[8];
                // Builds the key bytes the same big-endian way as the static initializer, this
                // time from the per-call seed.
                desKey[0] = (byte) (stringSeed >>> 56);
                for (int i = 1; i < 8; i++) {
                    desKey[i] = (byte) (stringSeed << (i * 8) >>> 56);
                    if (abortFlag) {
                        throw null;
                    }
                }
                final DESKeySpec desKeySpec = new DESKeySpec(desKey);
                final SecretKey desSecret = ((SecretKeyFactory) init[1]).generateSecret(desKeySpec);

                ((Cipher) init[0]).init(2, desSecret, (IvParameterSpec) init[2]);

                final byte[] bytes = stringTable[sindex].getBytes("ISO-8859-1");
                stringCache[sindex] = modifiedUtf8toString(((Cipher) init[0]).doFinal(bytes));
            }
            return stringCache[sindex];


        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // links a string call site to a target that decrypts on first use
    private static final CallSite bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType mt) {
        // A MutableCallSite is used because its target is replaced with a constant after the first
        // call.
        MutableCallSite callSite = new MutableCallSite(mt);

        try {
            // asCollector packs every call-site argument into one Object[], which becomes the last
            // parameter of the collector target.
            MethodHandle decryptStringMethodHandle = collectorHandle().asCollector(Object[].class, mt.parameterCount());
            Object[] leading = new Object[3];
            leading[0] = lookup;
            leading[1] = callSite;
            leading[2] = name;
            // Binds the lookup, the call site and the name as the three leading arguments.
            MethodHandle decryptMethodHandle = MethodHandles.insertArguments(decryptStringMethodHandle, 0, leading);
            // Adapts the Object return and the parameter types to the exact type of the call site,
            // for example (int,long)String.
            MethodHandle castHandle = MethodHandles.explicitCastArguments(decryptMethodHandle, mt);
            callSite.setTarget(castHandle);
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment8424" + " : " + name + " : " + mt.toString(), e);
        }

        if (abortFlag) {
            throw null;
        }
        return callSite;

    }

    // decrypts the string and relinks the call site to return it as a constant
    private static final Object bootstrapStringConstant(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.invoke.MutableCallSite mutableCallSite, String stringStringPlaceHolder, Object[] params) {
        // params follows decryptType's order: an int index first, then a long seed.
        int index = ((Integer) params[0]).intValue();
        long id = ((Long) params[1]).longValue();
        String result = decryptString(index, id);

        // The relinked target ignores its (int,long) arguments and returns the decrypted string,
        // so later calls skip decryption.
        java.lang.invoke.MethodHandle strTarget = java.lang.invoke.MethodHandles.constant(String.class, result);
        java.lang.invoke.MethodHandle strTargetEx = java.lang.invoke.MethodHandles.dropArguments(strTarget, 0, new Class[]{int.class, long.class});
        mutableCallSite.setTarget(strTargetEx);

        return result;
    }

    public String getText() {
        return text;
    }


    public PacketBuffer getBuffer() {
        return buffer;
    }
    /**
     * The unchecked cast to T is erased, so checked exceptions are thrown without being declared,
     * and the RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptCall(int p0, long p1)
    {
        // Linkage slots: 0 is this call site, 1 the bootstrap handle, 2 the collector handle, and
        // 3 the call site of constructionCall.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (java.lang.LinkageError e) {
                // A linkage failure is stored too, so later calls rethrow the same error instead
                // of linking again.
                linked = Linkage.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (int,long)String, which Linkage.site
            // has already checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static MethodHandle bootstrapHandle()
    {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(EncryptedText.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            }
            catch (java.lang.LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }


    private static MethodType bootstrapType()
    {
        // Matches the parameters of bootstrap: a Lookup, a name and a MethodType, returning a
        // CallSite.
        MethodType methodType = MethodType.methodType(CallSite.class, new Class[]{ MethodHandles.Lookup.class, String.class, MethodType.class });
        return methodType;
    }


    private static MethodType decryptType()
    {
        MethodType methodType = MethodType.methodType(java.lang.String.class, new Class[]{ int.class, long.class });
        return methodType;
    }


    private static MethodHandle collectorHandle()
    {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(EncryptedText.class, "", collectorType()), null);
            }
            catch (ReflectiveOperationException e) {
                linked = Linkage.keep(2, null, Linkage.failure(e));
            }
            catch (java.lang.LinkageError e) {
                linked = Linkage.keep(2, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }


    private static MethodType collectorType()
    {
        // Matches the parameter list of bootstrapStringConstant, with its Object[] filled by
        // asCollector.
        MethodType methodType = java.lang.invoke.MethodType.methodType(java.lang.Object.class, new Class[]{ java.lang.invoke.MethodHandles.Lookup.class, java.lang.invoke.MutableCallSite.class, String.class, java.lang.Object[].class });
        return methodType;
    }


    /**
     * Works like decryptCall but caches its own call site in slot 3, so the two callers link and
     * relink separately.
     */
    private static String constructionCall(int p0, long p1)
    {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (java.lang.LinkageError e) {
                linked = Linkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that prevented it, and get returns the value
     * or throws the error.
     */
    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(4);
        final Object value;
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(final int index, final Object value, final LinkageError error)
        {
            // compareAndSet keeps the first result published, so a thread that loses a race
            // returns the winner's entry and every thread sees one outcome.
            Linkage.cells.compareAndSet(index, null, new Linkage(value, error));
            return Linkage.cells.get(index);
        }

        Object get()
        {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs the bootstrap and accepts the result only if it is a CallSite whose target type
         * equals the MethodType passed as args[2].
         */
        static Object site(final MethodHandle boot, final Object... args)
        {
            try {
                final Object result = boot.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    final CallSite callsite = (CallSite)result;
                    final Object value = args[2];
                    if (!(value instanceof java.lang.invoke.MethodType) || !callsite.getTarget().type().equals(value)) {
                        throw new java.lang.invoke.WrongMethodTypeException();
                    }
                } 
                else {
                    throw new ClassCastException();
                }
                
                return result;
            }
            catch (Error error) {
                // Errors pass through unchanged, and any other throwable is wrapped in a
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that has at least two
         * parameters, then casts its result to the class given in args[2] through an identity
         * handle.
         */
        static Object constant(final MethodHandle boot, final Object... args)
        {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(final ReflectiveOperationException exception)
        {
            // A cause that is already a LinkageError is returned as it is; otherwise the matching
            // error type is chosen below, with IncompatibleClassChangeError as the default.
            if (exception.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError)exception.getCause();
            }
            LinkageError error = new java.lang.IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new java.lang.IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(exception.getMessage());
            }
            // Keeps the original cause if there is one, and otherwise the reflective exception
            // itself, so the trace is not lost.
            error.initCause((exception.getCause() != null) ? exception.getCause() : exception);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable me) throws T
        {
            // The same unchecked-cast rethrow as the outer class's rethrow.
            throw (T)me;
        }
    }

}
