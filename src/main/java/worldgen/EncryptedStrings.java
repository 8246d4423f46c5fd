/*
 * Builds a 150-by-20 toggle button whose label joins a translated name with strings decrypted at
 * run time, and which flips its enabled flag on an accepted press and reports the new flag to a
 * SentinelSink. The static initializer DES-decrypts a packed table into strings2, and decrypt2
 * turns one entry into text on demand and caches it. Each stringSite method lazily links a
 * MutableCallSite through bootstrap7 and bootstrapConstant, so its first call decrypts and later
 * calls return a constant. LinkageCache keeps each linked handle or call site, or the error from
 * linking it, in one of five shared slots.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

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
import client.Translator;
import client.GameClient;

public final class EncryptedStrings extends Button
{
    /**
     * Ciphertext entries filled by the static initializer and indexed by decrypt2; each char
     * carries one raw byte.
     */
    private static transient String[] strings2;
    public static transient boolean guard;
    private transient boolean enabled;
    private transient String name;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV trio, so cipher state set
     * by init is never shared between threads.
     */
    private static transient Map threadCiphers;
    private transient SentinelSink listener;
    /**
     * Derived once at class initialization from Bootstrap2 with this class as input; every key in
     * the class is this seed XORed with a constant.
     */
    private static transient long seed = Bootstrap2.combine(0x1485B3712C1D03DFL ^ 0x80C7D302359668C8L,
            0xBCC959A9AF88AD39L ^ 0x3C320067B4CBC6F7L, MethodHandles.lookup().lookupClass())
            .update(0xB457DA5107842274L ^ 0xB45741E7117C59CAL);
    /**
     * Decrypted strings by table slot, null until decrypt2 first fills that slot.
     */
    private static transient String[] cache;
    
    // Links a call site whose target decrypts its string on the first call.
    private static final strictfp CallSite bootstrap7(final MethodHandles.Lookup lookup, final String siteName, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            // The collector packs the site's (int, long) parameters into an Object[] that becomes
            // bootstrapConstant's last parameter, and the inserted lookup, site and name fill its
            // first three. explicitCastArguments narrows the Object result to String so the target
            // matches the site type, which LinkageCache.site checks.
            final MethodHandle handle = bootstrapConstantHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] leading = new Object[3];
            leading[0] = lookup;
            leading[1] = site;
            leading[2] = siteName;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
        }
        catch (Exception exception) {
            // Reports the site name and type with any linking failure.
            throw new RuntimeException(" /trolmoment183" + " : " + siteName + " : " + type.toString(), exception);
        }
        if (EncryptedStrings.guard) {
            throw null;
        }
        return site;
    }
    
    // Decrypts one entry of the string table and caches it; cipher objects are kept per thread.
    private static final strictfp String decrypt2(final int id, final long key) {
        try {
            // The slot mixes id with the low bits of key and a constant, so a given (id, key) pair
            // always maps to the same slot and hits the same cache entry.
            final int index = id ^ (int)(key & (0x1A4B961AB9727789L ^ 0x1A4B961AB9720876L)) ^ (1003702722 ^ 1003716263);
            // Only the first request for a slot decrypts; later requests return the cached string.
            if (EncryptedStrings.cache[index] == null) {
                Object[] ciphers;
                lookup: {
                    try {
                        // A Cipher keeps state between init and doFinal, so each thread gets its
                        // own set, created once and reused on later calls from that thread.
                        final Long threadId = Thread.currentThread().getId();
                        ciphers = (Object[])EncryptedStrings.threadCiphers.get(threadId);
                        if (ciphers != null) {
                            break lookup;
                        }
                        ciphers = new Object[3];
                        ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[1] = SecretKeyFactory.getInstance("DES");
                        // The IV is fixed, so the result depends only on the key and the
                        // ciphertext.
                        ciphers[2] = new IvParameterSpec(new byte[8]);
                        EncryptedStrings.threadCiphers.put(threadId, ciphers);
                    }
                    catch (Exception exception) {
                        throw new RuntimeException(" /trolmoment183", exception);
                    }
                    if (EncryptedStrings.guard) {
                        throw null;
                    }
                }
                final byte[] keyBytes = new byte[8];
                // Splits key into eight bytes, high byte first. For key 0x0102030405060708 this
                // gives bytes 1 through 8 in order, and each later byte shifts the wanted byte to
                // the top before taking it.
                keyBytes[0] = (byte)(key >>> 56);
                int keyIndex = 1;
                while (keyIndex < 8) {
                    keyBytes[keyIndex] = (byte)(key << keyIndex * 8 >>> 56);
                    ++keyIndex;
                    if (EncryptedStrings.guard) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory)ciphers[1]).generateSecret(keySpec);
                ((Cipher)ciphers[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)ciphers[2]);
                // ISO-8859-1 maps each char 0 to 255 to exactly one byte, so the stored text turns
                // back into the original ciphertext bytes.
                final byte[] encrypted = EncryptedStrings.strings2[index].getBytes("ISO-8859-1");
                EncryptedStrings.cache[index] = decode(((Cipher)ciphers[0]).doFinal(encrypted));
            }
            return EncryptedStrings.cache[index];
        }
        catch (Throwable t) {
            // Any failure, checked or not, propagates unchanged without being declared.
            throw rethrow(t);
        }
    }
    
    /**
     * Returns its argument unchanged; callers use it to rethrow a caught FlowException as is.
     */
    private static final strictfp FlowException unwrap8(final FlowException fault) {
        return fault;
    }
    
    /**
     * The label starts with the translated name. When FlowState.current() is null it appends
     * decrypted string 0 and then the translation of string 1 if enabled or of string 2 if
     * disabled. When it is non-null, only the translation of string 0 follows the name. For
     * example, an enabled button with a null table yields name, string 0, then translated string
     * 1.
     */
    private strictfp String buildText() {
        final long key = EncryptedStrings.seed ^ (0x3A9CE1DB759C8E39L ^ 0x3A9CC4F291E8B0FDL);
        final String[] table = FlowState.current();
        StringBuilder builder;
        String suffix;
        done: {
            String part;
            formatPart: {
                disabled: {
                    FlowException fault;
                    try {
                        builder = new StringBuilder(String.valueOf(Translator.format(this.name, new Object[0])));
                        // Each stringSite is called with its own id and key pair, both folded with
                        // this method's seed-derived key.
                        part = stringSite0(-851828937 ^ -851807023, 0xEE28A77011B80EF3L ^ 0xC1D6F09CF4B66B8CL ^ key);
                        if (table != null) {
                            break formatPart;
                        }
                        builder = builder.append(part);
                        if (!this.enabled) {
                            break disabled;
                        }
                    }
                    catch (FlowException caught) {
                        try {
                            throw unwrap8(caught);
                        }
                        catch (FlowException again) {
                            fault = again;
                            throw unwrap8(fault);
                        }
                    }
                    try {
                        if (EncryptedStrings.guard) {
                            throw null;
                        }
                        suffix = Translator.format(stringSite1(-851502422 ^ -851489239, 0xAF0165A15D9B5132L ^ 0xEC0E0E69E7570B29L ^ key), new Object[0]);
                        if (EncryptedStrings.guard) {
                            throw null;
                        }
                        break done;
                    }
                    catch (FlowException caught) {
                        fault = caught;
                    }
                    throw unwrap8(fault);
                }
                // Reached only when the button is disabled; its text replaces string 0 as the part
                // to translate.
                part = stringSite2(-1025300667 ^ -1025299897, 0x4C8CF7DF5C29297DL ^ 0x2987CCE6E386AAE5L ^ key);
            }
            // Reached with part holding string 0 when the table is non-null, or string 2 on the
            // disabled path.
            suffix = Translator.format(part, new Object[0]);
        }
        return builder.append(suffix).toString();
    }
    
    /**
     * name and enabled are assigned first because buildText reads both; buildText does not touch
     * listener, so setting it last is fine.
     */
    public EncryptedStrings(final SentinelSink listener, final int id, final int x, final int y, final String name, final boolean enabled) {
        super(id, x, y, 150, 20, "");
        this.name = name;
        this.enabled = enabled;
        this.text = this.buildText();
        this.listener = listener;
    }
    
    // Decrypts the string for a call site and makes it the site's constant target.
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String siteName, final Object[] arguments) {
        // arguments holds the boxed id and key that the collector gathered from the site's first
        // call.
        final String value = decrypt2(((Integer)arguments[0]).intValue(), ((Long)arguments[1]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, value);
        final Class<?>[] droppedTypes = new Class<?>[2];
        droppedTypes[0] = int.class;
        droppedTypes[1] = long.class;
        // Dropping the leading int and long keeps the target type (int, long)String, so later
        // invokeExact calls still match and return the cached value without decrypting again.
        site.setTarget(MethodHandles.dropArguments(constant, 0, droppedTypes));
        // The first call gets the value directly, because the new target only serves later calls.
        return value;
    }
    
    /**
     * The label depends on enabled, so it is rebuilt, and the listener is told the flag for this
     * button id even when the value did not change.
     */
    public strictfp void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        this.text = this.buildText();
        this.listener.setFlag(this.id, enabled);
    }
    
    // An accepted press toggles the state, rebuilds the text and notifies the listener.
    @Override
    public strictfp boolean contains(final GameClient context, final int mouseX, final int mouseY) {
        final String[] table = FlowState.current();
        FlowException fault;
        FlowException rethrown;
        failed: {
            try {
                // The hit test is delegated to Button; a miss returns false without touching
                // state.
                final boolean accepted = super.contains(context, mouseX, mouseY);
                // With a non-null FlowState the hit result is returned and nothing toggles.
                if (table != null) {
                    return accepted;
                }
                if (!accepted) {
                    return false;
                }
            }
            catch (FlowException caught) {
                try {
                    throw unwrap8(caught);
                }
                catch (FlowException again) {
                    fault = again;
                    break failed;
                }
            }
            boolean state;
            apply: {
                try {
                    if (EncryptedStrings.guard) {
                        throw null;
                    }
                    // The new state is the inverse of this one: true leads to the false branch
                    // below and false to the true branch.
                    state = this.enabled;
                    if (table != null) {
                        break apply;
                    }
                }
                catch (FlowException caught) {
                    fault = caught;
                    break failed;
                }
                wasDisabled: {
                    try {
                        if (EncryptedStrings.guard) {
                            throw null;
                        }
                        if (!state) {
                            break wasDisabled;
                        }
                    }
                    catch (FlowException caught) {
                        rethrown = caught;
                        throw unwrap8(rethrown);
                    }
                    if (EncryptedStrings.guard) {
                        throw null;
                    }
                    state = false;
                    break apply;
                }
                // The button was disabled, so it becomes enabled, its label is rebuilt and the
                // listener is notified.
                state = true;
                this.enabled = state;
                this.text = this.buildText();
                this.listener.setFlag(this.id, this.enabled);
                return true;
            }
            if (EncryptedStrings.guard) {
                throw null;
            }
            // The button was enabled, so it becomes disabled with the same label rebuild and
            // notification.
            this.enabled = state;
            this.text = this.buildText();
            this.listener.setFlag(this.id, this.enabled);
            return true;
        }
        // Every caught FlowException leaves here unchanged.
        try {
            throw unwrap8(fault);
        }
        catch (FlowException caught) {
            rethrown = caught;
        }
        throw unwrap8(rethrown);
    }
    
    // Decrypts the packed string table with a DES key derived from the seed.
    static {
        try {
            // Created before any decrypt2 call can look up a thread's cipher set.
            EncryptedStrings.threadCiphers = new HashMap<>(13);
            final long key = EncryptedStrings.seed ^ (0x7837A52375A36BE5L ^ 0x78378DAEC51DC8FDL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int keyIndex = 1;
            while (keyIndex < 8) {
                keyBytes[keyIndex] = (byte)(key << keyIndex * 8 >>> 56);
                ++keyIndex;
                if (EncryptedStrings.guard) {
                    throw null;
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table holds three entries, and cache below has the same size so a slot index
            // fits both.
            final String[] decrypted = new String[3];
            int count = 0;
            final String packed = "";
            final int packedLength = packed.length();
            // Packed layout: the first chunk is 16 chars, and each later chunk is preceded by one
            // char giving its length. offset starts at -1 so the first increment lands on 0. After
            // the first chunk offset is 16, the length char is read there, the loop's increment
            // moves to 17, and the next chunk is [17, 17 + length).
            int chunkLength = 16;
            int offset = -1;
            while (true) {
                ++offset;
                final String chunk = packed.substring(offset, offset + chunkLength);
                if (EncryptedStrings.guard) {
                    throw null;
                }
                // Interning makes every decrypted value the canonical String instance for its
                // text.
                final String value = decode(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (EncryptedStrings.guard) {
                    throw null;
                }
                decrypted[count++] = value;
                offset += chunkLength;
                if (offset >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
                if (EncryptedStrings.guard) {
                    throw null;
                }
            }
            EncryptedStrings.strings2 = decrypted;
            EncryptedStrings.cache = new String[3];
            if (EncryptedStrings.guard) {
                throw null;
            }
        }
        catch (Throwable thrown) {
            // Propagates any failure unchanged, which fails class initialization.
            throw rethrow(thrown);
        }
    }
    
    // Decodes bytes in a UTF-8-like form; a lead byte below 192 stands for itself.
    private static final strictfp String decode(final byte[] bytes) {
        int count = 0;
        final int length = bytes.length;
        final char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            // Masking with 255 turns the signed byte into 0 to 255 before the lead is classified.
            final int lead = 255 & bytes[index];
            if (lead < 192) {
                chars[count++] = (char)lead;
                if (EncryptedStrings.guard) {
                    throw null;
                }
            }
            else if (lead < 224) {
                // Two-byte form: bytes 0xC3 0xA9 give lead 195, high (195 & 31) << 6 = 192, low
                // 0xA9 & 63 = 41, so the char is 233.
                final char high = (char)((char)(lead & 31) << 6);
                ++index;
                chars[count++] = (char)(high | (char)(bytes[index] & 63));
                if (EncryptedStrings.guard) {
                    throw null;
                }
            }
            else if (index < length - 2) {
                // Bytes 0xE2 0x82 0xAC give (2 << 12) | (2 << 6) | 44 = 8364.
                final char high = (char)((char)(lead & 15) << 12);
                ++index;
                final char middle = (char)(high | (char)(bytes[index] & 63) << 6);
                ++index;
                chars[count++] = (char)(middle | (char)(bytes[index] & 63));
            }
            ++index;
            if (EncryptedStrings.guard) {
                throw null;
            }
        }
        // Each char uses at least one byte, so count never exceeds length and only the filled part
        // is returned.
        return new String(chars, 0, count);
    }
    
    /**
     * T is inferred as an unchecked type at the call site, so a checked exception escapes
     * undeclared. The RuntimeException return type lets callers write throw rethrow(t) to end the
     * flow.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
    
    /**
     * Resolves the bootstrapConstant-typed handle once into slot 0. A lookup failure is stored as
     * well, so each later call throws that same error from get.
     */
    private static MethodHandle bootstrapConstantHandle() {
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(0, MethodHandles.lookup().findStatic(EncryptedStrings.class, "", bootstrapConstantType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(0, null, LinkageCache.failure(error));
            }
            catch (LinkageError error) {
                linked = LinkageCache.keep(0, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapConstantType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * Slot 1 holds this site. Its first invocation runs bootstrapConstant through the collector,
     * and later ones hit the constant target.
     */
    private static String stringSite0(final int id, final long key) {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(1, LinkageCache.site(bootstrap7Handle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkageCache.keep(1, null, error);
            }
        }
        try {
            // invokeExact needs the static call type to be exactly (int, long)String, which the
            // cast and the primitive arguments supply.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable thrown) {
            // Passes any failure from linking or decryption through unchanged.
            throw LinkageCache.pass(thrown);
        }
    }
    
    /**
     * Slot 2 holds the bootstrap7 handle shared by all three string sites.
     */
    private static MethodHandle bootstrap7Handle() {
        LinkageCache linked = LinkageCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(2, MethodHandles.lookup().findStatic(EncryptedStrings.class, "", bootstrap7Type()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(2, null, LinkageCache.failure(error));
            }
            catch (LinkageError error) {
                linked = LinkageCache.keep(2, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrap7Type() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, parameters);
    }
    
    /**
     * Matches the stringSite parameters exactly, as invokeExact requires.
     */
    private static MethodType decryptType() {
        final Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Same lazy linking as stringSite0, using slot 3.
     */
    private static String stringSite1(final int id, final long key) {
        LinkageCache linked = LinkageCache.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(3, LinkageCache.site(bootstrap7Handle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkageCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }
    
    /**
     * Same lazy linking as stringSite0, using slot 4.
     */
    private static String stringSite2(final int id, final long key) {
        LinkageCache linked = LinkageCache.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(4, LinkageCache.site(bootstrap7Handle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkageCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }
    
    /**
     * Holds either a linked value or the LinkageError from linking it. get returns the value or
     * rethrows the error.
     */
    private static final class LinkageCache
    {
        /**
         * One slot each for the constant handle, three string sites and the bootstrap7 handle; a
         * slot is empty until first use.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        
        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals that requested type.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        /**
         * A cause that is already a LinkageError is returned. Otherwise the exception type picks
         * the error class, defaulting to IncompatibleClassChangeError, and the later checks
         * override the earlier ones.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The error keeps the underlying cause when there is one, or else the reflective
            // exception itself.
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // Rejects a bootstrap that does not take a Lookup first and at least two
                // parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for the Class in arguments[2] casts it to
                // that type.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        /**
         * compareAndSet stores only into an empty slot and the slot is read back, so threads
         * racing to link the same slot all use the first stored result.
         */
        static LinkageCache keep(final int cell, final Object value, final LinkageError error) {
            LinkageCache.cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return LinkageCache.cells.get(cell);
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }
        
        LinkageCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
    }
}
