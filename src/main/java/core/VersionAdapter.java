/*
 * Converts Version objects to and from Gson JSON objects holding a string property for the name
 * and an int property for the protocol. The property keys are not literals: each comes from a
 * stringSite method that lazily links a MutableCallSite through a bootstrap handle and invokes it
 * with an id and a seed. bootstrap builds such a site so its first call goes to a handle with
 * resolveConstant's signature, and resolveConstant decrypts the text with decryptString and
 * rebinds the site to a constant. decryptString reads table, which the static initializer fills
 * once at class load, and caches plaintext in resolved. BootstrapLinker keeps each link result or
 * link failure per cell, so every caller shares the first stored outcome.
 */
package core;

import common.Bootstrap2;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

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

public final class VersionAdapter implements JsonSerializer, JsonDeserializer
{
    /**
     * Entries the static initializer produces, indexed like resolved; decryptString decrypts one
     * entry at a time with a key taken from its seed.
     */
    private static transient String[] table;
    
    /**
     * Computed through Bootstrap2 during class initialization; every seed here is this key XORed
     * with a constant. Static initializers run in textual order, so this runs before the static
     * block below, which needs it.
     */
    private static transient long key = Bootstrap2.combine(0x57B61D066D018037L ^ 0x58A086DD27C4EBCEL, 0x8B9E2E884D52A1F0L ^ 0xF41303D6D7B8A070L, MethodHandles.lookup().lookupClass()).update(0xD4195E0DF4108859L ^ 0xD419BD030161ED92L);
    
    /**
     * While true, each if (flag) throw null check raises a NullPointerException; while false,
     * those checks do nothing.
     */
    public static transient boolean flag;
    
    /**
     * Maps a thread id to that thread's array holding a Cipher, a SecretKeyFactory and an
     * IvParameterSpec, so the stateful Cipher is reused within one thread instead of being rebuilt
     * per string.
     */
    private static transient Map threadCache;
    /**
     * Plaintext cache parallel to table; a null slot means that entry has not been decrypted yet.
     */
    private static transient String[] resolved;
    
    // Decrypts the packed string table once when the class is loaded.
    static {
        // Created here rather than at its declaration; the constructor argument is only an initial
        // capacity hint.
        VersionAdapter.threadCache = new HashMap(688458541 ^ 688458528);
        try {
            // The bulk seed differs from the per-string seeds only by the constant mixed into key.
            final long seed = VersionAdapter.key ^ (0xBF9AB97C9A3BB6C3L ^ 0xBF9AEE2BA4FE1CCDL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = -634174939 ^ -634174937;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[-1274250148 ^ -1274250156];
            // Key bytes are slices of seed cut out by shifting; DESKeySpec reads only the first
            // eight bytes of the array.
            keyBytes[-44540021 ^ -44540021] = (byte)(seed >>> (-1260672822 ^ -1260672782));
            int index = -404324190 ^ -404324189;
            while (index < (-2123239838 ^ -2123239830)) {
                keyBytes[index] = (byte)(seed << index * (-2123781906 ^ -2123781914) >>> (518513574 ^ 518513566));
                ++index;
                if (VersionAdapter.flag) {
                    throw null;
                }
            }
            // One cipher and key serve every chunk, so init happens once before the loop.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[895457099 ^ 895457091]));
            final String[] decoded = new String[-2069647554 ^ -2069647557];
            int count = 1187141522 ^ 1187141522;
            // Chunks in data are each preceded by a char whose value is that chunk's length, read
            // through charAt below.
            String data = "";
            int length = "".length();
            int chunk = -812917335 ^ -812917319;
            int offset = 1419207199 ^ -1419207200;
            outer:
            while (true) {
                // Stepping past the length char puts offset on the first char of the chunk.
                ++offset;
                // ISO-8859-1 maps each char up to 255 to a single byte, so the cipher sees the
                // packed values unchanged.
                String part = data.substring(offset, offset + chunk);
                // A non-zero state routes chunks of the first data string through the default
                // branch; the second pass runs with state 0.
                int state = 538422738 ^ -538422739;
                if (VersionAdapter.flag) {
                    throw null;
                }
                do {
                    // intern() makes equal decoded entries share one String instance.
                    final String value = unpackChars(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    switch (state) {
                        case 0: {
                            decoded[count++] = value;
                            // After a chunk, offset sits on the next length char; while it is
                            // still inside data, another chunk follows.
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (VersionAdapter.flag) {
                                    throw null;
                                }
                                break;
                            }
                            // End of the second pass: publish the decoded entries and allocate the
                            // lazily filled plaintext cache.
                            VersionAdapter.table = decoded;
                            VersionAdapter.resolved = new String[264734079 ^ 264734074];
                            if (VersionAdapter.flag) {
                                throw null;
                            }
                            break outer;
                        }
                        default: {
                            decoded[count++] = value;
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (VersionAdapter.flag) {
                                    throw null;
                                }
                                // Jumping to outer resets state to the non-zero value, so the
                                // first string keeps using this branch.
                                continue outer;
                            }
                            // First string used up: data, length, chunk and offset are reset for
                            // the second pass, which keeps appending to decoded through count.
                            data = "";
                            length = "".length();
                            chunk = -1819221565 ^ -1819221541;
                            offset = 1949696742 ^ -1949696743;
                            break;
                        }
                    }
                    // Reached from either branch with more work to do; state 0 sends the next
                    // chunk to case 0.
                    ++offset;
                    part = data.substring(offset, offset + chunk);
                    state = 943481163 ^ 943481163;
                } while (!VersionAdapter.flag);
                // Reached only when flag ends the do loop.
                throw null;
            }
        }
        catch (Throwable thrown) {
            // Any failure leaves class initialization through rethrow; the JVM wraps it in
            // ExceptionInInitializerError unless it is already an Error.
            throw rethrow(thrown);
        }
    }
    
    /**
     * Reads the element as a JSON object through JsonHelper, then passes a string property and an
     * int property to the Version constructor in name, protocol order. Each key is fetched from
     * its own string site with a seed tied to this method's constant, and type and context go
     * unused.
     */
    public strictfp Version parseVersion(final JsonElement element, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        final long seed = VersionAdapter.key ^ (0xD0FFE275DBE92C5BL ^ 0xD0FFD3CD3EB8D01EL);
        // The first site's text is handed to asJsonObject together with the element.
        final JsonObject object = JsonHelper.asJsonObject(element, stringSite0(-1899749450 ^ -1899743187, 0x7883A998989A2C2BL ^ 0x4E53D5E06BA05911L ^ seed));
        return new Version(JsonHelper.getString(object, stringSite1(1388825252 ^ 1388835318, 0x189CE3E5358DEC3EL ^ 0x6035215865005C9L ^ seed)), JsonHelper.getInt(object, stringSite2(-149311679 ^ -149304531, 0xBE5DB2BF1F4289D3L ^ 0xEB95672F350BBF1CL ^ seed)));
    }
    
    /**
     * Runs on a string site's first call: args holds the int id and long seed collected there, and
     * the decrypted String is returned for this call. The site is then retargeted to a constant
     * handle that drops both arguments, so later calls return the same String without decrypting.
     */
    private static final strictfp Object resolveConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args) {
        final int id = (int)args[-1261773738 ^ -1261773738];
        final long seed = (long)args[-1943908142 ^ -1943908141];
        final String value = decryptString(id, seed);
        final MethodHandle handle = MethodHandles.constant(String.class, value);
        site.setTarget(MethodHandles.dropArguments(handle, 430632471 ^ 430632471, new Class[] { Integer.TYPE, Long.TYPE }));
        return value;
    }
    
    // Decrypts one table entry on first use, keeping a cipher set per thread.
    private static final strictfp String decryptString(final int id, final long seed) {
        try {
            // The id is unmasked with low bits of seed and a fixed constant, so the same id under
            // a different seed selects a different slot.
            final int index = id ^ (int)(seed & (0xFFD1900929C0F03EL ^ 0xFFD1900929C08FC1L)) ^ (-1564289004 ^ -1564310231);
            // Only the first request for a slot decrypts; later ones return the cached plaintext.
            if (VersionAdapter.resolved[index] == null) {
                Object[] cache;
                cached: {
                    try {
                        // Boxed to Long so it can key the HashMap.
                        final Long threadId = Thread.currentThread().getId();
                        cache = (Object[])VersionAdapter.threadCache.get(threadId);
                        if (cache != null) {
                            break cached;
                        }
                        cache = new Object[1695708874 ^ 1695708873];
                        cache[-1874256472 ^ -1874256472] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cache[-1769657523 ^ -1769657524] = SecretKeyFactory.getInstance("DES");
                        cache[-1172033874 ^ -1172033876] = new IvParameterSpec(new byte[-218268080 ^ -218268072]);
                        VersionAdapter.threadCache.put(threadId, cache);
                    }
                    catch (Exception e) {
                        // A failed provider lookup is rethrown unchecked with the lookup error
                        // kept as cause.
                        throw new RuntimeException(" /trolmoment1618$trolmoment972$trolmoment972", e);
                    }
                    if (VersionAdapter.flag) {
                        throw null;
                    }
                }
                // Per-string key built the same way as the bulk key, but from this call's seed.
                final byte[] keyBytes = new byte[1967699158 ^ 1967699166];
                keyBytes[-1215131088 ^ -1215131088] = (byte)(seed >>> (437023679 ^ 437023623));
                int position = 456126442 ^ 456126443;
                while (position < (984023070 ^ 984023062)) {
                    keyBytes[position] = (byte)(seed << position * (-1851847576 ^ -1851847584) >>> (1558394396 ^ 1558394404));
                    ++position;
                    if (VersionAdapter.flag) {
                        throw null;
                    }
                }
                final SecretKey secretKey = ((SecretKeyFactory)cache[2048481967 ^ 2048481966]).generateSecret(new DESKeySpec(keyBytes));
                ((Cipher)cache[1789236851 ^ 1789236851]).init(618611711 ^ 618611709, secretKey, (IvParameterSpec)cache[219966350 ^ 219966348]);
                // Each entry char must fit in one ISO-8859-1 byte for the ciphertext to survive
                // this conversion.
                final byte[] encrypted = VersionAdapter.table[index].getBytes("ISO-8859-1");
                VersionAdapter.resolved[index] = unpackChars(((Cipher)cache[-1267127553 ^ -1267127553]).doFinal(encrypted));
            }
            return VersionAdapter.resolved[index];
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    /**
     * Gson's reading entry point; all work happens in parseVersion.
     */
    public strictfp Object deserialize(final JsonElement element, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        return this.parseVersion(element, type, context);
    }
    
    /**
     * Creates a site whose starting target gathers the site's arguments into an Object[] and calls
     * the resolver handle with lookup, site and name placed first. explicitCastArguments adapts
     * that handle's Object result to the site's String return type.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 172014291 ^ 172014291, new Object[] { lookup, site, name }), type));
        }
        catch (Exception e) {
            // The message names the site and its type so a failed link can be traced.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment1618$trolmoment972$trolmoment972").append(" : ").append(name).append(" : ").append(type.toString()).toString(), e);
        }
        if (VersionAdapter.flag) {
            throw null;
        }
        return site;
    }
    
    /**
     * Gson's writing entry point; a value that is not a Version fails the cast with
     * ClassCastException.
     */
    public strictfp JsonElement serialize(final Object value, final Type type, final JsonSerializationContext context) {
        return this.versionToJson((Version)value, type, context);
    }
    
    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String unpackChars(final byte[] bytes) {
        int count = 386144560 ^ 386144560;
        final int length;
        // Each char consumes at least one byte, so bytes.length chars is always enough room; count
        // tracks how many are used.
        final char[] chars = new char[length = bytes.length];
        int index = 97917704 ^ 97917704;
        while (index < length) {
            int value;
            // The masked lead byte picks one of three forms by comparison with two bounds.
            if ((value = (-774429179 ^ -774428934) & bytes[index]) < (-467277144 ^ -467277208)) {
                chars[count++] = (char)value;
                if (VersionAdapter.flag) {
                    throw null;
                }
            }
            else if (value < (-1448691555 ^ -1448691587)) {
                // The lead's masked bits are shifted up and joined with masked bits of the
                // following byte.
                final char high = (char)((char)(value & (1139655563 ^ 1139655572)) << (-1666088691 ^ -1666088693));
                ++index;
                final char combined = (char)(high | (char)(bytes[index] & (-1272694734 ^ -1272694771)));
                chars[count++] = combined;
                if (VersionAdapter.flag) {
                    throw null;
                }
            }
            else if (index < length - (-1978030732 ^ -1978030730)) {
                final char high = (char)((char)(value & (-110038559 ^ -110038546)) << (899661024 ^ 899661036));
                ++index;
                final char middle = (char)(high | (char)(bytes[index] & (-1480726770 ^ -1480726735)) << (1726704365 ^ 1726704363));
                ++index;
                final char combined = (char)(middle | (char)(bytes[index] & (-1222771351 ^ -1222771370)));
                chars[count++] = combined;
            }
            ++index;
            if (VersionAdapter.flag) {
                throw null;
            }
        }
        // Only the first count chars hold decoded text.
        return new String(chars, 644248759 ^ 644248759, count);
    }
    
    /**
     * Writes the name and protocol under keys taken from two string sites; version must not be
     * null, since its getters are called directly.
     */
    public strictfp JsonElement versionToJson(final Version version, final Type type, final JsonSerializationContext context) {
        final long seed = VersionAdapter.key ^ (0xCBA0A88E86DF670EL ^ 0xCBA0C40BBB3004FEL);
        final JsonObject object = new JsonObject();
        object.addProperty(stringSite3(-275572103 ^ -275549671, 0xADE203A9499C42F3L ^ 0x896B8F12A80B6786L ^ seed), version.getName());
        object.addProperty(stringSite4(-1517829627 ^ -1517823018, 0x55B71CAC900FA6E7L ^ 0x2804105A6D3D7223L ^ seed), Integer.valueOf(version.getProtocol()));
        return object;
    }
    
    /**
     * Lets a checked Throwable escape without a throws clause: T is inferred as an unchecked type
     * at the call site and the cast is not checked at runtime. The RuntimeException return type
     * only lets callers write throw rethrow(x); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
    
    /**
     * Lazily links cell 0, then invokes its target with id and seed. A LinkageError during linking
     * is stored, so later calls rethrow that same error instead of retrying. invokeExact needs the
     * target to be exactly (int, long) to String, which BootstrapLinker.site checks.
     */
    private static String stringSite0(int id, long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.keep(0, null, error);
            }
        }
        try {
            // Throwables from the target pass through unchanged via pass.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }
    
    /**
     * Looks up, once, a static method of this class with bootstrapType's signature; reflective
     * failures become the matching LinkageError and are cached in cell 1 like any result.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(VersionAdapter.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    /**
     * Matches bootstrap: lookup, name and site type in, CallSite out.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, parameters);
    }
    
    /**
     * The type every string site is created with and must keep.
     */
    private static MethodType stringType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Same scheme as stringSite0, on cell 2.
     */
    private static String stringSite1(int id, long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }
    
    /**
     * Same scheme as stringSite0, on cell 3.
     */
    private static String stringSite2(int id, long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }
    
    /**
     * Cached in cell 4 in the same way as bootstrapHandle.
     */
    private static MethodHandle resolverHandle() {
        BootstrapLinker linked = BootstrapLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(4, MethodHandles.lookup().findStatic(VersionAdapter.class, "", resolverType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = BootstrapLinker.keep(4, null, BootstrapLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.keep(4, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    /**
     * Matches resolveConstant, whose Object[] receives the collected site arguments.
     */
    private static MethodType resolverType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * Same scheme as stringSite0, on cell 5.
     */
    private static String stringSite3(int id, long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(5, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }
    
    /**
     * Same scheme as stringSite0, on cell 6.
     */
    private static String stringSite4(int id, long seed) {
        BootstrapLinker linked = BootstrapLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(6, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linked = BootstrapLinker.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
        }
        catch (Throwable thrown) {
            throw BootstrapLinker.pass(thrown);
        }
    }
    
    /**
     * One immutable link outcome per cell: either a value or the LinkageError raised while
     * linking.
     */
    private static final class BootstrapLinker
    {
        /**
         * Seven cells: 0, 2, 3, 5 and 6 for the string sites, 1 for the bootstrap handle and 4 for
         * the resolver handle.
         */
        static final AtomicReferenceArray<BootstrapLinker> cells;
        final Object value;
        final LinkageError error;
        
        BootstrapLinker(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }
        
        static BootstrapLinker keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet fills only an empty cell, so when threads race, every caller gets back
            // the first stored outcome and later ones are discarded.
            BootstrapLinker.cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
            return BootstrapLinker.cells.get(cell);
        }
        
        Object get() {
            // A stored error is thrown on every call, so a failed link stays failed.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * The arguments are lookup, name and type, so arguments[2] is the MethodType the new
         * target must match.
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
         * Runs a bootstrap that must take a Lookup first and at least two parameters, then adapts
         * its result to the class in arguments[2] through an identity handle.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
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
         * Turns a reflective exception into a LinkageError: a LinkageError cause is reused;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * their Error counterparts and anything else to IncompatibleClassChangeError, with the
         * cause, or the exception itself, attached.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            LinkageError error = null;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError)thrown.getCause();
            }
            else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }
                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }
                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }
                error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            }
            return error;
        }
        
        /**
         * Same unchecked rethrow as VersionAdapter.rethrow, used for failures of linked sites.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }
        
        static {
            cells = new AtomicReferenceArray<>(7);
        }
    }
}
