/*
 * Encodes outgoing packet objects into bytes for a Netty pipeline by writing each packet's numeric
 * id as a VarInt and then letting the packet write its own body into a PacketBuffer that wraps the
 * output buffer. The id comes from the ConnectionProtocol stored on the channel, looked up for the
 * direction given to the constructor. Log text and error text come from a DES-encrypted string
 * table that the static initializer loads; each entry is decrypted on first use and cached. Each
 * string is fetched through its own lazily created MutableCallSite, which the first call rebinds
 * to a constant, and Linkage stores these sites and handles, or the error from building them, in
 * shared atomic cells.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.io.IOException;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.MarkerManager;

public final class PacketEncoder extends MessageToByteEncoder
{
    /**
     * Computed once at class initialisation from Bootstrap2.combine with this class as input;
     * every key in the file is this value XORed with a per-use constant. Because static
     * initialisers run in text order, it is set before the static block below reads it.
     */
    private static transient long seed = Bootstrap2.combine(0x11B5AB0C0FBE43DCL, 0x0EE4B77C1EDF7557L, MethodHandles.lookup().lookupClass()).update(0x962726BEE6D8L);
    // Per-thread cipher, key factory and IV used to decrypt the string table
    private static transient Map cipherCache;
    /**
     * Public and mutable; every check of it in this class throws a NullPointerException via throw
     * null when it is true.
     */
    public static transient boolean tamperFlag;
    /**
     * Ciphertext entries indexed by slot, each a string whose ISO-8859-1 bytes are the raw
     * encrypted bytes; filled by the static block.
     */
    private static transient String[] strings;
    /**
     * Decrypted entries, parallel to strings and null until decodeString fills a slot.
     */
    private static transient String[] cachedStrings;
    private static transient Logger LOG;
    private static transient Marker marker;
    /**
     * Direction passed to getPacketId, so one encoder serves one direction of traffic.
     */
    private transient PacketDirection protocol;
    
    // Decrypts one entry of the string table on first use and caches it
    private static final strictfp String decodeString(final int index, final long key) {
        try {
            // The slot mixes the index with the low 15 bits of the key and a constant, so a call
            // only works if the slot lands in 0..2; for example, if those key bits are zero, index
            // 24865 gives slot 1.
            final int slot = index ^ (int)(key & 0x7FFFL) ^ 24864;
            if (PacketEncoder.cachedStrings[slot] == null) {
                Object[] cipherState;
                lookup: {
                    try {
                        // Cipher instances are not thread-safe, so each thread id gets its own
                        // cipher, key factory and IV, created once and reused.
                        final Long id = Thread.currentThread().getId();
                        cipherState = (Object[])PacketEncoder.cipherCache.get(id);
                        if (cipherState != null) {
                            break lookup;
                        }
                        cipherState = new Object[3];
                        cipherState[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherState[1] = SecretKeyFactory.getInstance("DES");
                        cipherState[2] = new IvParameterSpec(new byte[8]);
                        PacketEncoder.cipherCache.put(id, cipherState);
                    }
                    catch (Exception ex) {
                        throw new RuntimeException(" /trolmoment4339", ex);
                    }
                    if (PacketEncoder.tamperFlag) {
                        throw null;
                    }
                }
                // DES key bytes are taken from the long key, most significant byte first
                final byte[] keyBytes = new byte[8];
                // Byte i is taken by shifting it to the top and back down; for example, key
                // 0x0102030405060708 gives key bytes 01 02 03 04 05 06 07 08.
                keyBytes[0] = (byte)(key >>> 56);
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte)(key << i * 8 >>> 56);
                    if (PacketEncoder.tamperFlag) {
                        throw null;
                    }
                }
                final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                final SecretKey secret = ((SecretKeyFactory)cipherState[1]).generateSecret(desKeySpec);
                ((Cipher)cipherState[0]).init(2, secret, (IvParameterSpec)cipherState[2]);
                final byte[] bytes = PacketEncoder.strings[slot].getBytes("ISO-8859-1");
                // After the decrypted bytes are turned back into text, the result is stored so
                // later calls for the same slot skip decryption.
                PacketEncoder.cachedStrings[slot] = bytesToString(((Cipher)cipherState[0]).doFinal(bytes));
            }
            return PacketEncoder.cachedStrings[slot];
        }
        catch (Throwable t) {
            // Rethrows any failure, checked or not, unchanged and unwrapped, so callers see the
            // original exception type.
            throw sneakyThrow(t);
        }
    }
    
    protected strictfp void writePacket(final ChannelHandlerContext channelHandlerContext, final Packet packet, final ByteBuf byteBuf) throws Exception {
        try {
            final long key = seed ^ 0x627D1F6973F4L;
            // Only whether this is null matters here: a non-null value forces the log call below.
            final String[] flags = FlowState.current();
            // May be null when the packet class has no id for this direction; that case is handled
            // after logging, so the failing packet still appears in the log.
            final Integer packetId = ((ConnectionProtocol)channelHandlerContext.channel().attr(NetworkConnection.PROTOCOL_ATTRIBUTE).get()).getPacketId(this.protocol, packet);
            // Logs always when flags are present, otherwise only at debug level
            logging: {
                final Logger log = PacketEncoder.LOG;
                try {
                    if (flags == null) {
                        if (!log.isDebugEnabled()) {
                            break logging;
                        }
                        if (PacketEncoder.tamperFlag) {
                            throw null;
                        }
                    }
                }
                catch (Throwable t) {
                    // passThrough returns its argument, so the throwable is rethrown as is.
                    throw passThrough(t);
                }
                final Marker marker = PacketEncoder.marker;
                // The format text is fetched through the call site for cell 2 and filled with the
                // protocol, the id and the packet's class name.
                final String message = linkString1(25751, 0x27A1C5A84CCE64ADL ^ key);
                final Object[] array = new Object[3];
                array[0] = channelHandlerContext.channel().attr(NetworkConnection.PROTOCOL_ATTRIBUTE).get();
                array[1] = packetId;
                array[2] = packet.getClass().getName();
                log.debug(marker, message, array);
            }
            if (packetId == null) {
                // An unregistered packet aborts encoding with an IOException before anything is
                // written to the buffer.
                throw new IOException(linkString2(3939, 0x2F7DC9046B840F5BL ^ key));
            }
            final PacketBuffer packetBuffer = new PacketBuffer(byteBuf);
            // The id must come first so the receiver can pick the packet type before reading the
            // body.
            packetBuffer.writeVarInt(packetId);
            try {
                // Failures inside the packet's own serialisation are logged and swallowed, so the
                // pipeline sees no exception from this step.
                packet.write(packetBuffer);
            }
            catch (Throwable t2) {
                PacketEncoder.LOG.error(t2);
                return;
            }
            if (PacketEncoder.tamperFlag) {
                throw null;
            }
        }
        catch (Throwable t3) {
            throw sneakyThrow(t3);
        }
    }
    
    @Override
    protected strictfp void encode(final ChannelHandlerContext channelHandlerContext, final Object o, final ByteBuf byteBuf) throws Exception {
        // Any message that is not a Packet fails this cast with a ClassCastException.
        this.writePacket(channelHandlerContext, (Packet)o, byteBuf);
    }
    
    public PacketEncoder(final PacketDirection protocol) {
        super();
        this.protocol = protocol;
    }
    
    static {
        try {
            final long key = seed ^ 0x316EE6529275L;
            // The map is keyed by thread id and filled lazily in decodeString.
            PacketEncoder.cipherCache = new HashMap(13);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            final int mode = 2;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                ++i;
                if (PacketEncoder.tamperFlag) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The encrypted table is split into chunks; each following chunk length is stored as a char
            final String[] decrypted = new String[3];
            int count = 0;
            final String data = "";
            final int length = "".length();
            // The first chunk is 64 chars long; after each chunk, the char right after it gives
            // the next chunk's length and is skipped by the pre-increment, so the next chunk
            // starts at position 65 when the first ends at 64.
            int chunkLength = 64;
            int position = -1;
            while (true) {
                ++position;
                final String chunk = data.substring(position, position + chunkLength);
                if (PacketEncoder.tamperFlag) {
                    throw null;
                }
                // Interned so that equal decrypted entries share one String instance.
                final String value = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (PacketEncoder.tamperFlag) {
                    throw null;
                }
                decrypted[count++] = value;
                // The loop ends once the position reaches the end of the data, so every chunk,
                // including the last, is decrypted.
                if ((position += chunkLength) >= length) {
                    break;
                }
                chunkLength = data.charAt(position);
                if (PacketEncoder.tamperFlag) {
                    throw null;
                }
            }
            PacketEncoder.strings = decrypted;
            PacketEncoder.cachedStrings = new String[3];
            if (PacketEncoder.tamperFlag) {
                throw null;
            }
            // With no argument, LogManager.getLogger names the logger after the calling class.
            PacketEncoder.LOG = LogManager.getLogger();
            // The marker is created with NetworkConnection.PACKET_MARKER as parent, so filters on
            // that parent also match log lines from this class.
            PacketEncoder.marker = MarkerManager.getMarker(linkString0(25749, 0x2515BDA17583052DL ^ key), NetworkConnection.PACKET_MARKER);
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    // Decodes the UTF-8-like byte form of a decrypted string
    private static final strictfp String bytesToString(final byte[] array) {
        int count = 0;
        final int length = array.length;
        final char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            final int value = 0xFF & array[i];
            // Bytes below 0xC0 map straight to the char of the same value, including 0x80..0xBF,
            // which standard UTF-8 treats as continuation bytes.
            if (value < 0xC0) {
                chars[count++] = (char)value;
                if (PacketEncoder.tamperFlag) {
                    throw null;
                }
            }
            else if (value < 0xE0) {
                // Two-byte form: for example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                final char high = (char)((char)(value & 0x1F) << 6);
                ++i;
                chars[count++] = (char)(high | (char)(array[i] & 0x3F));
                if (PacketEncoder.tamperFlag) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                final char high = (char)((char)(value & 0x0F) << 12);
                ++i;
                final char middle = (char)(high | (char)(array[i] & 0x3F) << 6);
                ++i;
                chars[count++] = (char)(middle | (char)(array[i] & 0x3F));
            }
            ++i;
            if (PacketEncoder.tamperFlag) {
                throw null;
            }
        }
        // count never exceeds the input length, so the char array is big enough and only its used
        // part becomes the string.
        return new String(chars, 0, count);
    }
    
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            // The initial target collects the call's arguments into an Object[], prepends the
            // lookup, the site itself and the name, and casts the Object result to the site's
            // type, so the first invocation resolves and rebinds the site.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(getResolverMH().asCollector(Object[].class, methodType.parameterCount()), 0, new Object[] { lookup, mutableCallSite, s }), methodType));
        }
        catch (Exception ex) {
            // The message carries the requested name and method type to identify which site
            // failed.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment4339").append(" : ").append(s).append(" : ").append(methodType.toString()).toString(), ex);
        }
        if (PacketEncoder.tamperFlag) {
            throw null;
        }
        return mutableCallSite;
    }
    
    // Resolves the string once, then binds the call site to a constant
    private static final strictfp Object resolveTarget(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        // array holds the call's original arguments: the int index and the long key.
        final String decoded = decodeString(((Integer)array[0]).intValue(), ((Long)array[1]).longValue());
        // The constant drops the (int, long) arguments, so the site keeps its type while later
        // calls return the decoded string without decrypting; this assumes each site is always
        // called with the same arguments.
        mutableCallSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, decoded), 0, new Class[] { Integer.TYPE, Long.TYPE }));
        return decoded;
    }
    
    private static final strictfp Throwable passThrough(final Throwable t) {
        return t;
    }
    
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    private static String linkString0(final int n, final long n2) {
        // Cell 0 holds this method's call site; the first caller builds it, and a LinkageError is
        // stored so every later call rethrows that same error.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(getBootstrapMH(), MethodHandles.lookup(), "", getstringType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which Linkage.site checked
            // against the site's target.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodHandle getBootstrapMH() {
        // Cell 1 caches the bootstrap handle, or the error from looking it up, so the lookup runs
        // at most once per successful store.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(PacketEncoder.class, "", getBootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective failures are turned into the matching LinkageError before they are
                // stored.
                linkage = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }
    
    private static MethodType getBootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }
    
    private static MethodType getstringType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }
    
    private static String linkString1(final int n, final long n2) {
        // Same scheme as linkString0, using cell 2 for its own call site.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(getBootstrapMH(), MethodHandles.lookup(), "", getstringType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static String linkString2(final int n, final long n2) {
        // Same scheme as linkString0, using cell 3 for its own call site.
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(getBootstrapMH(), MethodHandles.lookup(), "", getstringType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    private static MethodHandle getResolverMH() {
        // Cell 4 caches the resolver handle, whose type matches resolveTarget's signature.
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, MethodHandles.lookup().findStatic(PacketEncoder.class, "", getResolverType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkage = Linkage.keep(4, null, Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }
    
    private static MethodType getResolverType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class);
    }
    
    /**
     * Holds either a resolved value or the LinkageError raised while resolving it, never both from
     * the constructor calls shown here.
     */
    private static final class Linkage
    {
        /**
         * Five cells: 0, 2 and 3 hold the call sites of linkString0, linkString1 and linkString2;
         * 1 holds the bootstrap handle; 4 holds the resolver handle.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(final int cell, final Object o, final LinkageError linkageError) {
            // compareAndSet keeps the first stored entry; a thread that loses the race gets the
            // winner's entry, so all callers share one call site per cell.
            Linkage.cells.compareAndSet(cell, null, new Linkage(o, linkageError));
            return Linkage.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                // A stored error is thrown again on each access instead of retrying the
                // resolution.
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the requested MethodType; a site whose target type differs is
                // rejected.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors pass through unchanged, while any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Requires at least two parameters with Lookup first; the result is passed through
                // an identity handle of the class in array[2], which casts it to that type.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A LinkageError already present as the cause is reused directly.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // The exception types tested below are unrelated classes, so at most one replacement
            // applies; for example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError with the same message and the exception itself as its cause.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            cells = new AtomicReferenceArray<Linkage>(5);
        }
    }
}
