/*
 * This class reads one JSON object into a CatalogValue: a target string, a range made from two
 * ints, a boolean flag and an int index. parseTarget rebuilds the target with a prefix added to
 * its path. Field names and error text come from an encrypted string table. The static block
 * decrypts the table's raw entries into strings. Each *Site method then links a MutableCallSite
 * through bootstrap and linkString; lookupString decrypts the chosen entry into decoded, and the
 * site is rebound to a constant so later calls skip the work. Linkage keeps each linked site or
 * handle in a fixed atomic slot.
 */
package client;

import common.Bootstrap2;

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
import common.FlowState;
import util.JsonHelper;

public final class CatalogValueDeserializer implements JsonDeserializer
{

    public static transient boolean strictMode;

    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IvParameterSpec, so each
     * thread initializes its own Cipher.
     */
    private static transient Map cache;

    /**
     * Mixed into every key used for decryption, both in the static block and in the arguments the
     * readers pass to their sites.
     */
    private static transient long seed = Bootstrap2.combine(0x8283ecb53c13f778L ^ 0x699520477746c93aL,
            0x2ccaaa51fc0bc7ebL ^ 0x19e49bfee56054c3L, MethodHandles.lookup().lookupClass())
            .update(0x68d2f6599baed582L ^ 0x68d2d2be68b4a75cL);

    /**
     * Raw table entries produced by the static block. lookupString indexes this array and decrypts
     * the entry it selects.
     */
    private static transient String[] strings;

    /**
     * Holds decrypted table entries by index. A null slot means that entry has not been decrypted
     * yet.
     */
    private static transient String[] decoded;

    public strictfp CatalogValue parse(final JsonElement element, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Fields are read in a fixed order: target, range, flag, index. readRange can abort the
        // whole parse with JsonParseException before the flag or index is read.
        final JsonObject asJsonObject = element.getAsJsonObject();
        final String target = this.readString(asJsonObject);
        final ModelRotation range = this.readRange(asJsonObject);
        final boolean optional = this.readBoolean(asJsonObject);
        final int index = this.readInt(asJsonObject);
        return new CatalogValue(this.parseTarget(target), range, optional, index);
    }

    public strictfp Object deserialize(final JsonElement element, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        return this.parse(element, type, jsonDeserializationContext);
    }

    // decrypts the class's encrypted string table
    static {
        try {
            CatalogValueDeserializer.cache = new HashMap((int) ((long) -1725436191 ^ -1725436180));
            // The key bytes are cut from this long by shifts, in the same way as in
            // CatalogDeserializer.
            final long key = CatalogValueDeserializer.seed ^ (0x64187ff1a8fd728bL ^ 0x641807206468d93cL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int opmode = (int) ((long) -2146518650 ^ -2146518652);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[(int) ((long) 2003112348 ^ 2003112340)];
            keyBytes[(int) ((long) 1200042960 ^ 1200042960)] = (byte) (key >>> (int) ((long) -1146694046 ^ -1146694054));
            int index = (int) ((long) -2064067206 ^ -2064067205);
            while (index < (int) ((long) -226341188 ^ -226341196)) {
                keyBytes[index] = (byte) (key << index * (int) ((long) -426543479 ^ -426543487) >>> (int) ((long) 1369284451 ^ 1369284443));
                ++index;
                if (CatalogValueDeserializer.strictMode) {
                    throw null;
                }
            }
            cipher.init(opmode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int) ((long) 757987054 ^ 757987046)]));
            final String[] decodedList = new String[(int) ((long) 359746766 ^ 359746760)];
            int count = (int) ((long) -1632257131 ^ -1632257131);
            // The data is a run of segments. Each segment is followed by one char that gives the
            // length of the next segment, and chunk holds the length of the first. position starts
            // just before a segment and is incremented before each substring.
            String data = "";
            int length = "".length();
            int chunk = (int) ((long) 1666436205 ^ 1666436221);
            int position = (int) ((long) -1255059676 ^ 1255059675);
        outer:
            while (true) {
                position++;
                String part = data.substring(position, position + chunk);
                // Under a nonzero stage, running out of data switches to the next data string and
                // continues with stage zero. Under stage zero, running out publishes the table and
                // leaves the loop.
                int stage = (int) ((long) -819347762 ^ 819347761);
                if (CatalogValueDeserializer.strictMode) {
                    throw null;
                }
                do {
                    final String value = decodeModifiedUtf8(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        case 0:
                            decodedList[count++] = value;
                            // After decrypting a segment, position moves past it. The char found
                            // there becomes the length of the following segment.
                            if ((position += chunk) < length) {
                                chunk = data.charAt(position);
                                if (CatalogValueDeserializer.strictMode) {
                                    throw null;
                                }
                                break;
                            }
                            // The table is published only once all data is consumed. decoded
                            // starts with every slot null, so each entry is decrypted on first
                            // use.
                            CatalogValueDeserializer.strings = decodedList;
                            CatalogValueDeserializer.decoded = new String[(int) ((long) -978648207 ^ -978648201)];
                            if (CatalogValueDeserializer.strictMode) {
                                throw null;
                            }
                            break outer;
                        default:
                            decodedList[count++] = value;
                            if ((position += chunk) < length) {
                                chunk = data.charAt(position);
                                if (CatalogValueDeserializer.strictMode) {
                                    throw null;
                                }
                                continue outer;
                            }
                            data = "";
                            length = "".length();
                            chunk = (int) ((long) 1393527365 ^ 1393527381);
                            position = (int) ((long) 35594239 ^ -35594240);
                            break;
                    }
                    // This is reached after the data string is switched. Decryption restarts at
                    // the first segment of the new string with stage zero.
                    position++;
                    part = data.substring(position, position + chunk);
                    stage = (int) ((long) -245215300 ^ -245215300);
                }
                while (!CatalogValueDeserializer.strictMode);
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static final strictfp JsonParseException unwrap(final JsonParseException ex) {
        return ex;
    }

    // resolves the string for a call site and binds the site to it as a constant
    private static final strictfp Object linkString(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] arguments) {
        // arguments holds the id and key that the site was called with. The value is decrypted
        // once. Rebinding the site to a constant, with its int and long parameters dropped, means
        // later calls through the site return the same string without calling lookupString. For
        // example, the first intKeySite call decrypts, and the second only returns the bound
        // string.
        final String value = lookupString(((Integer) arguments[(int) ((long) 1281259727 ^ 1281259727)]).intValue(),
                ((Long) arguments[(int) ((long) -1403110365 ^ -1403110366)]).longValue());
        final MethodHandle handle = MethodHandles.constant(String.class, value);
        final Class[] parameterTypes = new Class[(int) ((long) -2104088759 ^ -2104088757)];
        parameterTypes[(int) ((long) -187773053 ^ -187773053)] = int.class;
        parameterTypes[(int) ((long) 296367646 ^ 296367647)] = long.class;
        // MutableCallSite.setTarget requires a target of the site's exact type. dropArguments
        // restores the (int, long) parameters that the constant handle lacks.
        site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) 1395658698 ^ 1395658698), parameterTypes));
        return value;
    }

    protected strictfp int readInt(final JsonObject object) {
        // The field name comes from the table entry chosen by this id and key. The key also
        // depends on seed, so a different seed selects different key bytes.
        return JsonHelper.getInt(object,
                intKeySite((int) ((long) -1725049995 ^ -1725063222),
                0xf651b43d8e5f1b53L ^ 0x8d4bbedf1101a709L ^ (seed ^ (0xe9bc20dad5dad40aL ^ 0xe9bc56abee61efcfL))),
                (int) ((long) 8797698 ^ 8797699));
    }

    protected strictfp String readString(final JsonObject object) {
        return JsonHelper.getString(object,
                stringKeySite((int) ((long) -149375189 ^ -149385727),
                0xb35a7ed31164af3bL ^ 0xcbf417ca5f3f54feL ^ (seed ^ (0xac73b8e1a9447543L ^ 0xac73f110bb4a7c8eL))));
    }

    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector gathers the site's own arguments into the Object[] last parameter of
            // linkString. insertArguments then fixes lookup, site and name in front, so the first
            // call through the site runs linkString(lookup, site, name, [id, key]).
            final MethodHandle handle = linkHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] arguments = new Object[(int) ((long) 435082475 ^ 435082472)];
            arguments[(int) ((long) 1540568107 ^ 1540568107)] = lookup;
            arguments[(int) ((long) 1987914664 ^ 1987914665)] = site;
            arguments[(int) ((long) 899840171 ^ 899840169)] = name;
            // explicitCastArguments narrows the Object return of linkString to the site's String
            // return type. Without it the handle type would not match the site.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) 556648927 ^ 556648927), arguments), type));
        } catch (Exception e) {
            // Any linking failure is wrapped with the name and type of the site that failed.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment9492$trolmoment8664$trolmoment972")
                    .append(" : ").append(name).append(" : ").append(type.toString()).toString(), e);
        }
        if (CatalogValueDeserializer.strictMode) {
            throw null;
        }
        return site;
    }

    private strictfp boolean readBoolean(final JsonObject object) {
        // The flag name is looked up in the table in the same way as the int and string field
        // names.
        return JsonHelper.getBoolean(object,
                booleanKeySite((int) ((long) -64194261 ^ -64214758),
                0x39016c91a951af89L ^ 0x21851fb95edb2917L ^ (seed ^ (0x2a070c34fe923c36L ^ 0x2a0727cf94f921baL))),
                (int) ((long) 1382085190 ^ 1382085190) != 0);
    }

    // decrypts one entry of the string table, keeping a cipher set per thread
    private static final strictfp String lookupString(final int id, final long key) {
        try {
            // The table index comes from the id and the low bits of the key. A given id and key
            // pair always selects the same slot.
            final int index = id ^ (int) (key & (0x551102c3c064f016L ^ 0x551102c3c0648fe9L))
                    ^ (int) ((long) -1803411742 ^ -1803393063);
            if (decoded[index] == null) {
                Object[] ciphers;
            cached:
                {
                    try {
                        // The thread id is boxed to a Long so it can serve as the map key for this
                        // thread's cipher set.
                        final Long threadId = Thread.currentThread().getId();
                        ciphers = (Object[]) cache.get(threadId);
                        if (ciphers != null) {
                            break cached;
                        }
                        // Created on a thread's first lookup: the Cipher, the SecretKeyFactory and
                        // an IV, stored in that order.
                        ciphers = new Object[(int) ((long) -151135549 ^ -151135552)];
                        ciphers[(int) ((long) 201077953 ^ 201077953)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[(int) ((long) 1903913545 ^ 1903913544)] = SecretKeyFactory.getInstance("DES");
                        ciphers[(int) ((long) 948818847 ^ 948818845)] = new IvParameterSpec(new byte[(int) ((long) 2028402781
                                ^ 2028402773)]);
                        cache.put(threadId, ciphers);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment9492$trolmoment8664$trolmoment972", e);
                    }
                    if (CatalogValueDeserializer.strictMode) {
                        throw null;
                    }
                }
                final byte[] keyBytes = new byte[(int) ((long) -135294756 ^ -135294764)];
                keyBytes[(int) ((long) 1249772405 ^ 1249772405)] = (byte) (key >>> (int) ((long) -8465484 ^ -8465524));
                int position = (int) ((long) 252162588 ^ 252162589);
                while (position < (int) ((long) 1327503430 ^ 1327503438)) {
                    keyBytes[position] = (byte) (key << position * (int) ((long) 1606841508 ^ 1606841516)
                            >>> (int) ((long) 335548556 ^ 335548596));
                    position++;
                    if (CatalogValueDeserializer.strictMode) {
                        throw null;
                    }
                }
                // The Cipher is reinitialized on every decryption, because each entry has its own
                // key derived from the long key.
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory) ciphers[(int) ((long) -79111190 ^ -79111189)]).generateSecret(spec);
                ((Cipher) ciphers[(int) ((long) -1925214488 ^ -1925214488)])
                        .init((int) ((long) -1947000440 ^ -1947000438), secretKey,
                        (IvParameterSpec) ciphers[(int) ((long) -1433284101 ^ -1433284103)]);
                final byte[] bytes = strings[index].getBytes("ISO-8859-1");
                decoded[index] = decodeModifiedUtf8(((Cipher) ciphers[(int) ((long) 1627120575 ^ 1627120575)]).doFinal(bytes));
            }
            // Later requests for the same index return the stored string without decrypting again.
            return decoded[index];
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private strictfp TextureLocation parseTarget(final String s) {
        // The prefix is a table string. The result keeps the namespace of the parsed input and
        // prepends the prefix to its path.
        final long key = CatalogValueDeserializer.seed ^ (0x1d765d63f2d587e6L ^ 0x1d766de9163c69e7L);
        final TextureLocation path = new TextureLocation(s);
        return new TextureLocation(path.namespace(),
                new StringBuilder(pathPrefixSite((int) ((long) 68943968 ^ 68946020),
                0xec005ba914b46928L ^ 0xa47c0f770e56440bL ^ key)).append(path.path()).toString());
    }

    private static final strictfp String decodeModifiedUtf8(final byte[] bytes) {
        // Same decoding as CatalogDeserializer.decodeModifiedUtf8. A lead byte with too few bytes
        // after it produces no char, and count can end below the array length.
        int count = (int) ((long) -1690875811 ^ -1690875811);
        final char[] chars = new char[bytes.length];
        int position = (int) ((long) -1555325668 ^ -1555325668);
        while (position < chars.length) {
            final int value = (int) ((long) 1735653192 ^ 1735653303) & bytes[position];
            if (value < (int) ((long) 479669119 ^ 479669183)) {
                chars[count++] = (char) value;
                if (CatalogValueDeserializer.strictMode) {
                    throw null;
                }
            }
            else if (value < (int) ((long) -593527566 ^ -593527790)) {
                chars[count++] = (char) ((char) (value & (int) ((long) 1624282183 ^ 1624282200)) << (int) ((long) -146592305 ^ -146592311) | (char) (bytes[++position] & (int) ((long) -1882890243 ^ -1882890302)));
                if (CatalogValueDeserializer.strictMode) {
                    throw null;
                }
            }
            else if (position < bytes.length - (int) ((long) 1414774057 ^ 1414774059)) {
                chars[count++] = (char) ((char) ((char) (value & (int) ((long) 643057606 ^ 643057609)) << (int) ((long) -148691111 ^ -148691115) | (char) (bytes[++position] & (int) ((long) -1942793877 ^ -1942793900)) << (int) ((long) 1996330823 ^ 1996330817) | (char) (bytes[++position] & (int) ((long) 290799431 ^ 290799480))));
            }
            ++position;
            if (CatalogValueDeserializer.strictMode) {
                throw null;
            }
        }
        return new String(chars, (int) ((long) 1343731092 ^ 1343731092), count);
    }

    protected strictfp ModelRotation readRange(final JsonObject object) {
        final long key = CatalogValueDeserializer.seed ^ (0xb2b258dbeb720c87L ^ 0xb2b262146c729b45L);
        final String[] flowState = FlowState.current();
        // Both ints are read with a fallback argument. ModelRotation.of maps the pair to a range,
        // or to null when the pair is not accepted.
        final int first = JsonHelper.getInt(object, "", (int) ((long) 1225131866 ^ 1225131866));
        final int second = JsonHelper.getInt(object, "", (int) ((long) 1045224772 ^ 1045224772));
        final ModelRotation range = ModelRotation.of(first, second);
        try {
            if (flowState != null) {
                return range;
            }
            // A null range is rejected here. The exception message joins a table prefix, the first
            // number, a table separator and the second number.
            if (range != null) {
                return range;
            }
        }
        catch (JsonParseException ex) {
            throw unwrap(ex);
        }
        if (CatalogValueDeserializer.strictMode) {
            throw null;
        }
        throw new JsonParseException(new StringBuilder(errorPrefixSite((int) ((long) -743752712 ^ -743766504),
                0x7e47f1ea70a9404eL ^ 0x6b46bb7934a5a14dL ^ key)).append(first)
                .append(errorSeparatorSite((int) ((long) 1802962041 ^ 1802974105), 0x94fa87fd4f2dcb4L ^ 0x777734c36fb237b1L ^ key))
                .append(second).toString());
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // each *Site method lazily links its own call site and returns the string it is bound to
    private static String intKeySite(int id, long key) {
        // Slot 0 is filled by the first thread to link. compareAndSet makes a racing thread adopt
        // that same result. A stored LinkageError is thrown again on every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's exact type (int, long) returning String, which
            // matches siteType. The String cast is part of that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches a handle to the static bootstrap method of bootstrapType. A reflective
        // failure is turned into a LinkageError and cached, so it repeats on each call.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CatalogValueDeserializer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameters of bootstrap: lookup, name and site type, returning a CallSite.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType siteType() {
        // The type shared by all table sites: an int id and a long key, returning the string.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringKeySite(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        // Slot 3 caches the handle that bootstrap wraps around linkString's parameter shape.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        MethodHandles.lookup()
                        .findStatic(CatalogValueDeserializer.class, "", linkType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkType() {
        // Matches the parameters of linkString: lookup, site, name and the collected call
        // arguments.
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String booleanKeySite(int id, long key) {
        // Slots 2 and 4 to 7 follow the same pattern as slot 0. Each *Site method owns one slot,
        // so each links its own call site.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pathPrefixSite(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorSeparatorSite(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorPrefixSite(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds the result of one link attempt: either a value or the LinkageError it failed with.
     * cells has eight slots, indexed by the numbers the *Site and handle methods use.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first result for a cell is kept. Every caller gets back the stored
            // instance, whether or not its own compareAndSet succeeded.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed link stays failed, because the same error is thrown on each access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments is the lookup, name and type. The result must be a CallSite whose
                // target type equals that type. Errors pass through unchanged, and other
                // throwables are wrapped in BootstrapMethodError.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters, the first a Lookup. Its
                // result is passed through an identity handle for the class in arguments[2], which
                // casts it to that class.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // Maps a reflective exception to the matching LinkageError subtype and keeps the
            // message. For example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError whose cause is the exception itself.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws the given throwable unchanged, through the same unchecked-cast trick as rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
