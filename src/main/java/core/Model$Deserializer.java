/*
 * Turns a JSON object into a Model for Gson, taking either a list of ModelElement entries or a
 * single texture reference, plus a string map, a boolean and optional ModelTransforms. deserialize
 * hands off to parse, which calls readList, readString, readStringMap and readFlag on the same
 * object, then checks which source was given. No JSON key or error text is a literal: each comes
 * from a stringSiteN helper that lazily links a MutableCallSite through bootstrap, and the site's
 * first call decrypts an entry of the DES-encrypted table filled by the static initializer.
 * LinkCell keeps each linked handle or linkage failure in its own slot.
 */
package core;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.StringUtils;
import client.TextureLocation;
import util.JsonHelper;
import model.ModelElement;

public final class Model$Deserializer implements JsonDeserializer
{
    /**
     * Checked throughout the class; when it is true the check runs throw null, which raises a
     * NullPointerException at that point. No code in this class assigns it.
     */
    public static transient boolean tampered;
    /**
     * Maps a thread id (a Long) to a three-slot Object array holding a Cipher, a SecretKeyFactory
     * and an IvParameterSpec, so decrypt builds that state once per thread and reuses it
     * afterwards.
     */
    private static transient Map threadCiphers;
    /**
     * Encrypted table published at the end of the static initializer and indexed by the slot that
     * decrypt computes; each entry's chars are read back as ISO-8859-1 bytes, one byte per char.
     */
    private static transient String[] strings;
    /**
     * Runs in parallel with strings; a null slot means that entry has not been decrypted yet, and
     * decrypt fills it on first request.
     */
    private static transient String[] decoded;
    /**
     * Class-wide seed built by Bootstrap2.combine with this class, then passed through update.
     * Each method XORs it with its own constant to get a local seed, so any change here shifts
     * every derived string id and DES key at once.
     */
    private static transient long key = Bootstrap2.combine(0x4a20ca11076a2f85L ^ 0xacf5fc625ad79873L,
            0x7494dd2e092f17c2L ^ 0x3c7efd98d7ca0880L, MethodHandles.lookup().lookupClass())
            .update(0x9fc11cd4b89d71a9L ^ 0x9fc1239094db4128L);

    static {
        try {
            threadCiphers = new HashMap<>((int) ((long) -1981293259 ^ -1981293256));
            // Seed for the initializer's DES key; the key bytes below are sliced out of it.
            final long seed = key ^ (0x99701e1c135cbdbfL ^ 0x99701b92306fcce1L);
            // DES in CBC mode with PKCS5 padding; decrypt creates its per-thread ciphers with the
            // same transformation string, so the two must stay in step.
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = (int) ((long) -665958053 ^ -665958055);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DESKeySpec reads its key from the first eight bytes of this array.
            final byte[] keyBytes = new byte[(int) ((long) -1537534663 ^ -1537534671)];
            // The first key byte comes from the top bits of the seed.
            keyBytes[(int) ((long) -1608808639 ^ -1608808639)] = (byte) (int) (seed >>> (int) ((long) -523056354 ^ -523056346));
            int position = (int) ((long) 388956932 ^ 388956933);
            while (position < (int) ((long) -605405327 ^ -605405319)) {
                // Each later byte shifts the seed left by a multiple of its position and then
                // right by a fixed amount, so every byte takes a different slice of the 64-bit
                // seed; decrypt derives its key with the same loop shape.
                keyBytes[position] = (byte) (int) (seed << position * (int) ((long) -1454966109 ^ -1454966101)
                        >>> (int) ((long) -2090068718 ^ -2090068694));
                position++;
                if (tampered) {
                    throw null;
                }
            }
            // The IV is a freshly allocated byte array; decrypt allocates its IV the same way for
            // each thread.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 489965342 ^ 489965334)]));
            // Collects every decrypted entry in order; count is the next free index.
            final String[] values = new String[(int) ((long) 888655957 ^ 888655967)];
            int count = (int) ((long) 418973699 ^ 418973699);
            String data = "";
            int dataLength = "".length();
            // Length of the first chunk; later lengths are read from the char stored just before
            // each chunk, so the data interleaves a length char with its payload.
            int chunkLength = (int) ((long) 569137615 ^ 569137583);
            // Starts one before the first char because the loop increments offset before each
            // substring.
            int offset = (int) ((long) 1780409700 ^ -1780409701);
            // Decrypts the length-prefixed chunks of the packed string table
            outer: while (true) {
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                int pass = (int) ((long) 1021568087 ^ -1021568088);
                if (tampered) {
                    throw null;
                }
                do {
                    // The chunk's chars become bytes one to one under ISO-8859-1, then the bytes
                    // are decrypted, decoded by decodeModifiedUtf8 and interned.
                    final String value = decodeModifiedUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    // pass picks what happens after the last chunk of the current data: case 0
                    // ends the loop and publishes the table, while the default case switches to a
                    // second data segment and then sets pass to 0.
                    switch (pass) {
                        case 0:
                            values[count++] = value;
                            if ((offset += chunkLength) < dataLength) {
                                chunkLength = data.charAt(offset);
                                if (tampered) {
                                    throw null;
                                }
                                break;
                            }
                            // strings is assigned only here, after every chunk has been decrypted,
                            // and decoded is created in the same step with its own size.
                            strings = values;
                            decoded = new String[(int) ((long) 427495892 ^ 427495902)];
                            if (tampered) {
                                throw null;
                            }
                            break outer;
                        default:
                            values[count++] = value;
                            if ((offset += chunkLength) < dataLength) {
                                chunkLength = data.charAt(offset);
                                if (tampered) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // Resets the data, its length, the first chunk length and the offset
                            // for the second segment before the do-while reads its first chunk.
                            data = "";
                            dataLength = "".length();
                            chunkLength = (int) ((long) -1936930909 ^ -1936930893);
                            offset = (int) ((long) 1303625058 ^ -1303625059);
                            break;
                    }
                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    pass = (int) ((long) -247864010 ^ -247864010);
                } while (!tampered);
                // Reached only when tampered turns true inside the do-while.
                throw null;
            }
        }
        catch (Throwable thrown) {
            // rethrow lets checked exceptions leave the initializer without being declared; any
            // throwable that escapes makes class initialization fail.
            throw rethrow(thrown);
        }
    }
    
    /**
     * Looks up the string member under the key from stringSite6 and falls back to an empty string
     * when it is missing; parse treats an empty result as no reference given.
     */
    private strictfp String readString(final JsonObject jsonObject) {
        return JsonHelper.getString(jsonObject, stringSite6((int) ((long) 1648974285 ^ 1648980818),
                0x54ba63dfcb920621L ^ 0x64864150654a3eaeL ^ (key ^ (0x604deadda1d28a77L ^ 0x604d86cf03ff59d7L))), "");
    }
    
    /**
     * Reads a boolean member under the key from stringSite7; the default when the member is
     * missing comes from a constant comparison.
     */
    protected strictfp boolean readFlag(final JsonObject jsonObject) {
        return JsonHelper.getBoolean(jsonObject, stringSite7((int) ((long) -320322658 ^ -320324921),
                0xa4daa49741092b5eL ^ 0xaef9d6c8f878a473L ^ (key ^ (0xb9f8b6d91ed1745fL ^ 0xb9f8a29757e8c398L))),
                (int) ((long) -320100255 ^ -320100256) != 0);
    }
    
    /**
     * Returns an empty list when the key from stringSite8 is missing, which parse reads as no
     * elements given. Otherwise it reads the array under the key from stringSite9 and turns each
     * item into a ModelElement through the Gson context, so nested deserializers run here.
     */
    protected strictfp List readList(final JsonDeserializationContext jsonDeserializationContext, final JsonObject jsonObject) {
        final long seed = key ^ (0x1f0c6ff5e3d81960L ^ 0x1f0c18592a3458aaL);
        final List newArrayList = Lists.newArrayList();
        try {
            if (jsonObject.has(stringSite8((int) ((long) 182155578 ^ 182135082), 0x91ec9ca11680fff3L ^ 0xcf93a8c9e52aaf91L ^ seed))) {
                final Iterator iterator = JsonHelper.getJsonArray(jsonObject,
                        stringSite9((int) ((long) -2129114419 ^ -2129124910), 0xb875875c2c4c3692L ^ 0x8f0a563d63ceddf5L ^ seed)).iterator();
                if (tampered) {
                    throw null;
                }
                while (iterator.hasNext()) {
                    newArrayList.add((ModelElement) jsonDeserializationContext.deserialize((JsonElement) iterator.next(), ModelElement.class));
                }
            }
            return newArrayList;
        }
        catch (JsonParseException ex) {
            // unwrap returns its argument, so the same exception is rethrown unchanged.
            throw unwrap(ex);
        }
    }
    
    /**
     * Gson's entry point; all of the work happens in parse.
     */
    public strictfp Object deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        try {
            return this.parse(jsonElement, type, jsonDeserializationContext);
        }
        catch (JsonParseException ex) {
            throw unwrap(ex);
        }
    }
    
    /**
     * Copies each member of the nested object under the stringSite0 key into a HashMap as key to
     * getAsString of its value, so each value must be readable as a string. A missing key gives an
     * empty map.
     */
    private strictfp Map readStringMap(final JsonObject jsonObject) {
        final long seed = key ^ (0x971752dc6e87d069L ^ 0x9717518cc1432b22L);
        final Map newHashMap = Maps.newHashMap();
        try {
            if (jsonObject.has(stringSite0((int) ((long) -326319888 ^ -326304272), 0x387c5d9913932e8bL ^ 0x6c282d3caf562975L ^ seed))) {
                final Iterator<Map.Entry<String, JsonElement>> iterator = jsonObject.getAsJsonObject(stringSite1((int) ((long) 783805283 ^ 783789669),
                        0xcfe23da1268d7930L ^ 0x8523c7a00ee286cbL ^ seed)).entrySet().iterator();
                if (tampered) {
                    throw null;
                }
                while (iterator.hasNext()) {
                    final Map.Entry<String, JsonElement> entry = iterator.next();
                    newHashMap.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            return newHashMap;
        }
        catch (JsonParseException ex) {
            throw unwrap(ex);
        }
    }
    
    /**
     * The list and the string are read before any checks, so parse errors in either surface first.
     */
    public strictfp Model parse(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        final long seed = key ^ (0xf573c103c06a68d8L ^ 0xf573b8e657c4bb42L);
        final JsonObject asJsonObject = jsonElement.getAsJsonObject();
        final List list = this.readList(jsonDeserializationContext, asJsonObject);
        final String string = this.readString(asJsonObject);
        // Whether this is null changes both the checks and which model is built; the two cases
        // below are traced for each.
        final String[] markers = FlowState.current();
        final boolean empty = StringUtils.isEmpty((CharSequence)string);
        final boolean empty2 = list.isEmpty();
        boolean flag;
        // Only one of the element list and the string reference may be given
        check: {
            // When markers is null, the block below throws if both the list and the string are
            // empty. After the block, flag holds whether the string is empty; when markers is
            // non-null it holds whether the list is empty.
            flag = empty2;
            if (markers != null) {
                break check;
            }
            if (flag) {
                if (tampered) {
                    throw null;
                }
                flag = empty;
                if (markers != null) {
                    break check;
                }
                if (tampered) {
                    throw null;
                }
                if (flag) {
                    if (tampered) {
                        throw null;
                    }
                    throw new JsonParseException(stringSite2((int) ((long) 1235339772 ^ 1235343463),
                            0x159f17ea369ce2abL ^ 0x6372d06d7bd9611bL ^ seed));
                }
            }
            flag = empty;
        }
        // When markers is null this throws only if both are given: a list of [e1] with an empty
        // string passes, as does an empty list with "x". When markers is non-null it throws
        // whenever the list has any elements.
        validate: {
            if (markers == null) {
                if (flag) {
                    break validate;
                }
                if (tampered) {
                    throw null;
                }
                flag = empty2;
            }
            if (!flag) {
                throw new JsonParseException(stringSite3((int) ((long) -362988225 ^ -362971441),
                        0xbaabb7043dabf00dL ^ 0x9880741af422a1d0L ^ seed));
            }
        }
        // The map and the flag are read only after validation, so an invalid source fails before
        // these members are read.
        final Map map = this.readStringMap(asJsonObject);
        final boolean flag2 = this.readFlag(asJsonObject);
        ModelTransforms transforms = ModelTransforms.DEFAULT;
        // Transforms are deserialized only when markers is null and the key from stringSite4 is
        // present; otherwise the default transforms are used.
        boolean branch = asJsonObject.has(stringSite4((int) ((long) -509042326 ^ -509045516),
                0xa8d6d8dc0a8ef6cL ^ 0xf9f648b8d3648d1L ^ seed));
        if (markers == null) {
            if (branch) {
                if (tampered) {
                    throw null;
                }
                transforms = (ModelTransforms) jsonDeserializationContext.deserialize(JsonHelper.getElement(asJsonObject,
                        stringSite5((int) ((long) 1071411419 ^ 1071386217), 0x476fb7f3b98d36efL ^ 0x58fde3451f6f5a73L ^ seed)),
                        ModelTransforms.class);
            }
            // With markers null, an empty list selects the texture-reference model below; with
            // markers non-null, the branch instead follows whether the transforms key was present.
            branch = empty2;
        }
        if (branch) {
            // Builds from the reference string; for example, an empty list and the string "x" end
            // up here with new TextureLocation("x").
            final Model model = new Model(new TextureLocation(string), map, flag2,
                    (int) ((long) -358555813 ^ -358555814) != 0, transforms);
            if (tampered) {
                throw null;
            }
            return model;
        }
        // Builds from the element list with the same map, flag and transforms.
        return new Model(list, map, flag2, (int) ((long) -891657332 ^ -891657331) != 0, transforms);
    }
    
    /**
     * First target of every string call site. bootstrap collects the site's own (int, long)
     * arguments into array, so array holds the id and seed; the string is decrypted once and
     * returned for this call.
     */
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String decrypt = decrypt((int)array[1376510253 ^ 1376510253], (long)array[-1539313751 ^ -1539313752]);
        final MethodHandle constant = MethodHandles.constant((Class)String.class, (Object)decrypt);
        final Class<Integer> clazz = Integer.TYPE;
        final Class<Long> clazz2 = Long.TYPE;
        final Class[] array2 = new Class[-1929406217 ^ -1929406219];
        array2[1353623324 ^ 1353623324] = clazz;
        array2[-452404158 ^ -452404157] = clazz2;
        // Retargets the site to a constant that ignores its int and long parameters, which keeps
        // the site's (int, long) to String type that invokeExact in each stringSiteN requires,
        // while later calls skip decryption.
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, -1514101785 ^ -1514101785, array2));
        return decrypt;
    }
    
    /**
     * Decodes a UTF-8-style byte sequence: the lead byte's range selects a one-, two- or
     * three-byte group, and each group yields one char. The output therefore never has more chars
     * than the input has bytes; next counts the chars actually written.
     */
    private static final strictfp String decodeModifiedUtf8(final byte[] array) {
        int next = -567414321 ^ -567414321;
        final int length = array.length;
        final char[] value = new char[length];
        int position = -1466346966 ^ -1466346966;
        while (position < length) {
            final int current = (979075897 ^ 979076038) & array[position];
            if (current < (-1076605740 ^ -1076605932)) {
                value[next++] = (char)current;
                if (tampered) {
                    throw null;
                }
            }
            else if (current < (-2016202707 ^ -2016202547)) {
                final char high = (char)((char)(current & (-1144539878 ^ -1144539899)) << (1456651010 ^ 1456651012));
                position++;
                value[next++] = (char)(high | (char)(array[position] & (-1686628818 ^ -1686628847)));
                if (tampered) {
                    throw null;
                }
            }
            else if (position < length - (-989031909 ^ -989031911)) {
                final char high = (char)((char)(current & (1745430298 ^ 1745430293)) << (915770162 ^ 915770174));
                position++;
                final char middle = (char)(high | (char)(array[position] & (556147682 ^ 556147677)) << (1647004079 ^ 1647004073));
                position++;
                value[next++] = (char)(middle | (char)(array[position] & (185354319 ^ 185354352)));
            }
            position++;
            if (tampered) {
                throw null;
            }
        }
        return new String(value, 2043055976 ^ 2043055976, next);
    }
    
    /**
     * Creates the call site, then sets its target to bootstrapString with the lookup, the site
     * itself and the name bound first, and the remaining call arguments collected into an Object[]
     * of the site's parameter count.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            final MethodHandle asCollector = stringHandle().asCollector((Class)Object[].class, methodType.parameterCount());
            final Object[] array = new Object[-1181758886 ^ -1181758887];
            array[-1350470938 ^ -1350470938] = lookup;
            array[1718077952 ^ 1718077953] = mutableCallSite;
            array[-594740265 ^ -594740267] = s;
            // explicitCastArguments adapts the handle's Object return and its argument types to
            // the requested site type.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(asCollector, -1948201732 ^ -1948201732, array), methodType));
        }
        catch (Exception cause) {
            // Wraps any linking failure, adding the name and type to the message.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment2759$trolmoment7476").append(" : ")
                    .append(s).append(" : ").append(methodType.toString()).toString(), cause);
        }
        if (tampered) {
            throw null;
        }
        return mutableCallSite;
    }
    
    private static final strictfp JsonParseException unwrap(final JsonParseException ex) {
        return ex;
    }
    
    // Decrypts the string table entry selected by the given id and key, caching the result
    private static final strictfp String decrypt(final int id, final long seed) {
        try {
            // The slot mixes the id with low bits of the seed and a constant, so an id alone does
            // not fix the entry; the caller's seed must match the one used when the site was
            // built.
            final int slot = id ^ (int)(seed & (0x83fd8ce18bf3f571L ^ 0x83fd8ce18bf38a8eL)) ^ (int)((long)-908586013 ^ -908584245);
            if (decoded[slot] == null) {
                Object[] state;
                cache: {
                    try {
                        // State is keyed by thread id, so each thread initializes its own Cipher
                        // instead of sharing one.
                        final Long threadId = Thread.currentThread().getId();
                        state = (Object[])threadCiphers.get(threadId);
                        if (state != null) {
                            break cache;
                        }
                        state = new Object[-798416364 ^ -798416361];
                        state[-419276175 ^ -419276175] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        state[-4118261 ^ -4118262] = SecretKeyFactory.getInstance("DES");
                        state[-451418705 ^ -451418707] = new IvParameterSpec(new byte[117105615 ^ 117105607]);
                        threadCiphers.put(threadId, state);
                    }
                    catch (Exception cause) {
                        throw new RuntimeException(" /trolmoment2759$trolmoment7476", cause);
                    }
                    if (tampered) {
                        throw null;
                    }
                }
                // Same key layout as the static initializer, but built from the seed passed in, so
                // each entry can have its own DES key.
                final byte[] keyBytes = new byte[190304148 ^ 190304156];
                keyBytes[678250034 ^ 678250034] = (byte)(int)(seed >>> (2021716338 ^ 2021716298));
                int position = -771710292 ^ -771710291;
                while (position < (-1750683415 ^ -1750683423)) {
                    keyBytes[position] = (byte)(int)(seed << position * (-2079935942 ^ -2079935950) >>> (1993224244 ^ 1993224204));
                    position++;
                    if (tampered) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory)state[1828910926 ^ 1828910927]).generateSecret(spec);
                ((Cipher)state[-288478365 ^ -288478365]).init(-1520846445 ^ -1520846447, secretKey,
                        (IvParameterSpec)state[591831497 ^ 591831499]);
                final byte[] bytes = strings[slot].getBytes("ISO-8859-1");
                // Stores the decoded text so the next request for this slot returns it without
                // decrypting again.
                decoded[slot] = decodeModifiedUtf8(((Cipher)state[-2054163078 ^ -2054163078]).doFinal(bytes));
            }
            return decoded[slot];
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    /**
     * T is inferred as an unchecked type at each call site, so checked throwables pass through
     * undeclared; the RuntimeException return type only lets callers write throw rethrow(t), since
     * the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * Links the call site for slot 0 on first use, then invokes its target with exactly (int,
     * long), as the site's type requires. A LinkageError during linking is stored in the slot, so
     * every later call rethrows that same error. The other stringSiteN helpers work the same way
     * with their own slots; slots 1 and 8 hold the bootstrap and string handles.
     */
    private static String stringSite0(final int n, final long n2) {
        LinkCell linkCell = LinkCell.cells.get(0);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linkCell = LinkCell.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linkCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }
    
    /**
     * The handle for bootstrap is looked up once; a reflective failure is turned into a matching
     * LinkageError by failure and kept in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell linkCell = LinkCell.cells.get(1);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(1, MethodHandles.lookup().findStatic(Model$Deserializer.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkCell = LinkCell.keep(1, null, LinkCell.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkCell = LinkCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkCell.get();
    }
    
    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters (Lookup, String, MethodType) and its CallSite return.
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    private static MethodType stringType() {
        // The (int, long) to String type shared by every string call site and checked by
        // LinkCell.site.
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }
    
    private static String stringSite1(final int n, final long n2) {
        LinkCell linkCell = LinkCell.cells.get(2);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(2, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linkCell = LinkCell.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linkCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }
    
    private static String stringSite2(final int n, final long n2) {
        LinkCell linkCell = LinkCell.cells.get(3);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linkCell = LinkCell.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linkCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }
    
    private static String stringSite3(final int n, final long n2) {
        LinkCell linkCell = LinkCell.cells.get(4);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linkCell = LinkCell.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linkCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }
    
    private static String stringSite4(final int n, final long n2) {
        LinkCell linkCell = LinkCell.cells.get(5);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(5, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linkCell = LinkCell.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linkCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }
    
    private static String stringSite5(final int n, final long n2) {
        LinkCell linkCell = LinkCell.cells.get(6);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(6, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linkCell = LinkCell.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linkCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }
    
    private static String stringSite6(final int n, final long n2) {
        LinkCell linkCell = LinkCell.cells.get(7);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(7, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linkCell = LinkCell.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linkCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }
    
    /**
     * The handle for bootstrapString, kept in slot 8 and looked up once, like bootstrapHandle.
     */
    private static MethodHandle stringHandle() {
        LinkCell linkCell = LinkCell.cells.get(8);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(8, MethodHandles.lookup().findStatic(Model$Deserializer.class, "", stringHandleType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkCell = LinkCell.keep(8, null, LinkCell.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkCell = LinkCell.keep(8, null, linkageError);
            }
        }
        return (MethodHandle)linkCell.get();
    }
    
    private static MethodType stringHandleType() {
        // Matches bootstrapString's parameters, with the collected call arguments as the trailing
        // Object[].
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }
    
    private static String stringSite7(final int n, final long n2) {
        LinkCell linkCell = LinkCell.cells.get(9);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(9, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linkCell = LinkCell.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linkCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }
    
    private static String stringSite8(final int n, final long n2) {
        LinkCell linkCell = LinkCell.cells.get(10);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(10, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linkCell = LinkCell.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linkCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }
    
    private static String stringSite9(final int n, final long n2) {
        LinkCell linkCell = LinkCell.cells.get(11);
        if (linkCell == null) {
            try {
                linkCell = LinkCell.keep(11, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError error) {
                linkCell = LinkCell.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linkCell.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }
    
    /**
     * One slot of the twelve-entry cache: holds either a linked value or the LinkageError that
     * stopped linking, never replaced once set.
     */
    private static final class LinkCell
    {
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;
        
        LinkCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static LinkCell keep(final int n, final Object o, final LinkageError failure) {
            // compareAndSet from null means the first cell stored wins; a thread that loses the
            // race gets the winner's cell back, so all threads use the same handle or error.
            LinkCell.cells.compareAndSet(n, null, new LinkCell(o, failure));
            return LinkCell.cells.get(n);
        }
        
        Object get() {
            // A stored failure is rethrown on every access rather than retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap handle with (lookup, name, type), then requires a CallSite whose
         * target type equals the requested type in args[2]. Errors pass through unchanged and any
         * other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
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
        
        /**
         * Uses a LinkageError cause directly when there is one; otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
         * counterparts, with IncompatibleClassChangeError for anything else.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The original cause is kept when present; otherwise the reflective exception itself
            // becomes the cause.
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }
        
        /**
         * Same unchecked rethrow as the outer rethrow, so stored errors and target exceptions
         * leave each stringSiteN unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
