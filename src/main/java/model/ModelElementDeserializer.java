/*
 * Gson deserializer that turns one JSON object into a ModelElement. It reads two corner vectors
 * and checks that each axis lies in -16..32. It reads an optional rotation (an origin scaled by
 * 1/16, an axis, an angle limited to 0, ±22.5 or ±45, and a boolean) and a non-empty face map
 * keyed by direction names. It also reads a boolean that must be a real boolean when present.
 * Every JSON key and error text comes from a decodeSite method: it resolves a call site once,
 * keeps it in a LinkageCell slot and invokes its target with an int and a long. The bootstrap
 * methods and lookupString turn such a pair into text from the string table that the static
 * initializer fills, decrypting each entry once and caching it.
 */
package model;

import common.FlowState;
import common.Bootstrap2;

import com.google.common.collect.Maps;
import com.google.gson.JsonArray;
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.util.vector.Vector3f;
import game.Direction;
import __.MathUtil;
import game.Direction.Axis;
import util.JsonHelper;

final class ModelElementDeserializer implements JsonDeserializer {
    public static transient boolean flag;
    /**
     * Entries still in encrypted form, filled by the static initializer. lookupString turns
     * strings[i] back into bytes with ISO-8859-1, so each char carries exactly one byte.
     */
    private static transient String[] strings;
    /**
     * Derived once at class load. Each parse method mixes it into its local sk, and every
     * decodeSite call receives sk XOR two constants as its long.
     */
    private static transient long seed = Bootstrap2.combine(0xb5a1abeb90c292d2L ^ 0xf62ae388c59d6ec6L, 0x53a060108b3371fcL ^ 0xf5fb14ed9f982b4cL, MethodHandles.lookup().lookupClass()).update(0xd5aec145939e49dL ^ 0xd5a19f3101af346L);
    /**
     * Decrypted text by the same index as strings. An entry stays null until lookupString first
     * needs it and is reused after that.
     */
    private static transient String[] stringCache;
    /**
     * Cipher state per thread, keyed by Thread.getId(). Each thread creates its own Cipher,
     * SecretKeyFactory and IV once and then reuses them.
     */
    private static transient Map threadCiphers = new HashMap((int) ((long) 665536864 ^ 665536877));

    // decrypts the length-prefixed chunks of the string table
    static {
        // If any step here throws, the Throwable leaves unchanged and the class fails to
        // initialize. The JVM then refuses every later use of the class.
        try {
            long key = seed ^ (0x71607dd1e1386b95L ^ 0x716038fc53893a4aL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) -834081869 ^ -834081871);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // The DES key comes from the long key. The first byte is an unsigned right shift of
            // the whole value; each further byte shifts the bytes already used out to the left and
            // keeps the top bits.
            byte[] keyBytes = new byte[(int) ((long) -25599084 ^ -25599076)];
            keyBytes[(int) ((long) -332701909 ^ -332701909)] = (byte) (int) (key >>> (int) ((long) -1600529915 ^ -1600529859));
            for (int i = (int) ((long) 1729398116 ^ 1729398117); i < (int) ((long) -1912884074 ^ -1912884066); i++) {
                keyBytes[i] = (byte) (int) (key << i * (int) ((long) -50539086 ^ -50539078)
                        >>> (int) ((long) 6447719 ^ 6447711));
                if (flag) throw null;
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -263927150 ^ -263927142)]));
            String[] decoded = new String[(int) ((long) 1048909385 ^ 1048909404)];
            int count = (int) ((long) 996494044 ^ 996494044);
            String data = "";
            int length = ""
                    .length();
            // In data each entry is preceded by one char that holds its length. chunk is the
            // current length and offset the current position.
            int chunk = (int) ((long) -1132034422 ^ -1132034350);
            int offset = (int) ((long) -1718434060 ^ 1718434059);
            outer: while (true) {
                // The pre-increment moves offset past the length char, so the substring starts at
                // the first ciphertext char of the entry.
                offset++;
                String part = data.substring(offset, offset + chunk);
                int block = (int) ((long) 950036221 ^ -950036222);
                if (flag) throw null;
                do {
                    // Each part is turned back into bytes with ISO-8859-1, decrypted and decoded
                    // by decodeBytes. intern makes equal texts share one instance.
                    String plain = decodeBytes(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    // block selects the branch. While it is not 0 the default branch runs. Once
                    // the second segment is loaded, block is set to 0 and case 0 takes that
                    // segment's entries.
                    switch (block) {
                        case 0:
                            decoded[count++] = plain;
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (flag) throw null;
                                break;
                            }
                            // strings and stringCache are assigned only after the last entry of
                            // the final segment, so code running after class initialization sees
                            // them complete.
                            strings = decoded;
                            stringCache = new String[(int) ((long) -329538220 ^ -329538239)];
                            if (flag) throw null;
                            break outer;
                        default:
                            decoded[count++] = plain;
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (flag) throw null;
                                continue outer;
                            }
                            // The first segment is done. data, length, chunk and offset are
                            // reloaded for the second segment before its first entry is read
                            // below.
                            data = "";
                            length = ""
                                    .length();
                            chunk = (int) ((long) 25649000 ^ 25648976);
                            offset = (int) ((long) -454558679 ^ 454558678);
                            break;
                    }
                    offset++;
                    part = data.substring(offset, offset + chunk);
                    block = (int) ((long) 393021886 ^ 393021886);
                } while (!flag);
                throw null;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a MutableCallSite of the requested type. Its first target collects the call's
     * arguments into an Object[] and calls the handle from constantHandle. The lookup, the site
     * itself and the name are bound ahead of them, so that handle can later retarget the very site
     * it was called through.
     */
    private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            MethodHandle methodHandle = ModelElementDeserializer.constantHandle().asCollector(Object[].class, methodType.parameterCount());
            Object[] objectArray = new Object[(int) ((long) -369839508 ^ -369839505)];
            objectArray[(int) ((long) -1972298725 ^ -1972298725)] = lookup;
            objectArray[(int) ((long) -1606961938 ^ -1606961937)] = mutableCallSite;
            objectArray[(int) ((long) 487256884 ^ 487256886)] = string;
            // explicitCastArguments adapts the Object-returning handle to the exact type the
            // caller requested, such as stringType's (int, long) to String.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(methodHandle, (int) ((long) -533400039 ^ -533400039), objectArray), methodType));
        }
        catch (Exception exception) {
            // Any failure while building the target is rethrown wrapped, with the site name and
            // type appended to the message.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment4545$trolmoment972").append(" : ").append(string).append(" : ").append(methodType.toString()).toString(), exception);
        }
        if (flag) throw null;
        return mutableCallSite;
    }

    /**
     * Returns null when the key tested below is absent, so a missing rotation is not an error.
     * When the key is present, the nested object must supply an origin vector, an axis and an
     * angle; its boolean is read with a default.
     */
    private strictfp ElementRotation parseRotation(JsonObject jsonobject)
    {
        long sk = seed ^ (0x3d307199ebd1790fL ^ 0x3d305a4ff689e20cL);
        Object obj = null;
        if(jsonobject.has(ModelElementDeserializer.decodeSite0((int) ((long) 1801504075 ^ 1801505842), 0x3830618027b9c3daL ^ 0x464aaf9ca8a2bc14L ^ sk)))  {
            JsonObject rotationObject = JsonHelper.getObject(jsonobject, ModelElementDeserializer.decodeSite1((int) ((long)-5642722 ^ -5650289), 0x7a617b6a60d198e3L ^ 0x65ef07c8dfc5c0d6L ^ sk));
            Vector3f vector3f = parseVector(rotationObject, ModelElementDeserializer.decodeSite2((int) ((long)-242692644 ^ -242712062), 0x63a16b7aa37faa20L ^ 0x4e48c72ae45b934bL ^ sk));
            // scale(0.0625F) divides by 16: an origin of [8, 8, 8] becomes 0.5 on each axis.
            vector3f.scale(0.0625F);
            Axis axis = parseAxis(rotationObject);
            float f = parseAngle(rotationObject);
            // This local flag shadows the static field of the same name for the rest of the
            // method.
            boolean flag = JsonHelper.getBoolean(rotationObject, ModelElementDeserializer.decodeSite3((int) ((long) 594327529 ^ 594340387), 0x7eeb976c935d380dL ^ 0x958e4851cbd9368L ^ sk), (int) ((long) 1940520828 ^ 1940520828) != 0);
            obj = new ElementRotation(vector3f, axis, f, flag);
        }
        return ((ElementRotation)(obj));
    }

    /**
     * Identity helper: throw unwrap(e) throws the same exception object it received.
     */
    private static final strictfp JsonParseException unwrap(JsonParseException jsonparseexception)
    {
        return ((JsonParseException) (jsonparseexception));
    }

    /**
     * Reads a string, lower-cases it and resolves it with Axis.fromName, so upper-case and
     * lower-case spellings give the same axis. A name that resolves to null raises
     * JsonParseException with the raw text appended.
     */
    private strictfp Axis parseAxis(JsonObject jsonobject)
    {
        long sk = seed ^ (0x8d17e834efe030d8L ^ 0x8d17be4216b0b2a0L);
        String s = JsonHelper.getString(jsonobject, ModelElementDeserializer.decodeSite4((int) ((long)-1828768120 ^ -1828764489), 0x8858a4e87d815c41L ^ 0xd6690b518777c1b1L ^ sk));
        Axis axis = Axis.fromName(s.toLowerCase());
        try
        {
            if(axis == null)
            {
                throw new JsonParseException((new StringBuilder(ModelElementDeserializer.decodeSite5((int) ((long)-1546396330 ^ -1546390978), 0xfbd34c16daff9964L ^ 0xa8a0de0e7c72d9dcL ^ sk))).append(s).toString());
            }
        }
        catch(JsonParseException jsonparseexception)
        {
            throw unwrap(jsonparseexception);
        }
        return ((Axis) (axis));
    }

    /**
     * Receives the lookup, the call site, its name and the call's int and long arguments.
     * lookupString turns that pair into text, and the site is rebound to a constant handle. Later
     * calls through the site return the same String without decrypting again.
     */
    private static final strictfp Object bootstrap(MethodHandles.Lookup lookup, MutableCallSite mutablecallsite, String s, Object arguments[])
    {
        String s1 = lookupString(((Integer)arguments[(int) ((long) -210308701 ^ -210308701)]).intValue(), ((Long)arguments[(int) ((long) 1422447630 ^ 1422447631)]).longValue());
        MethodHandle methodhandle = MethodHandles.constant(java.lang.String.class, s1);
        Class parameterTypes[] = new Class[(int) ((long) -2057203190 ^ -2057203192)];
        parameterTypes[(int) ((long) -641758544 ^ -641758544)] = Integer.TYPE;
        parameterTypes[(int) ((long) 1940536874 ^ 1940536875)] = Long.TYPE;
        // dropArguments keeps the int and long parameters in the new target's type while ignoring
        // their values. setTarget requires the site's type to stay unchanged.
        mutablecallsite.setTarget(MethodHandles.dropArguments(methodhandle, (int) ((long) 1023828539 ^ 1023828539), parameterTypes));
        return  ((Object) (s1));
    }

    /**
     * Builds a map keyed by Direction from the nested object. Each property name goes through
     * parseFace, and each value is deserialized as a ParsedEntry by Gson's context. An unknown
     * name aborts the whole element. If two names resolve to the same Direction, the later entry
     * replaces the earlier one.
     */
    private strictfp Map parseFaces(JsonDeserializationContext jsondeserializationcontext, JsonObject jsonobject)
    {
        long sk = seed ^ (0x83f54b0f88847372L ^ 0x83f519959d1c2ce6L);
        // An EnumMap iterates in Direction declaration order, whatever the order of properties in
        // the JSON.
        Map map = Maps.newEnumMap(Direction.class);
        Iterator iterator = JsonHelper.getObject(jsonobject, ModelElementDeserializer.decodeSite6((int) ((long) 344669902 ^ 344660193), 0x4a4d462fb8aa962aL ^ 0x4615fbc0be7e823aL ^ sk)).entrySet().iterator();
        if(flag) throw null;
        do
        {
            if(!iterator.hasNext())
            {
                break;
            }
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            try
            {
                map.put(parseFace((String)entry.getKey()), (ParsedEntry)jsondeserializationcontext.deserialize((JsonElement)entry.getValue(), ParsedEntry.class));
            }
            catch(JsonParseException jsonparseexception)
            {
                throw unwrap(jsonparseexception);
            }
        } while(true);
        return ((Map) (map));
    }

    // decrypts string i on first use; the key comes from l, the ciphers are kept per thread
    private static final strictfp String lookupString(int i, long l)
    {
        try
        {
            // The slot actually read comes from XORing i with the low bits of l and a constant, so
            // the index depends on both arguments.
            i ^= (int)(l & (0xe7ae1df348276ad7L ^ 0xe7ae1df348271528L)) ^ (int) ((long) 2009373074 ^ 2009396450);
            // Decryption happens only on a miss. After that the cached String is returned
            // directly.
            if(stringCache[i] == null)
            {
                Object cipherState[];
                cached:
                {
                    try
                    {
                        // A Cipher keeps state between init and doFinal, so each thread gets its
                        // own set, found by its id.
                        Long threadId = ((Long) (Thread.currentThread().getId()));
                        cipherState = (Object[])threadCiphers.get(threadId);
                        if(cipherState != null)
                        {
                            break cached;
                        }
                        cipherState = new Object[(int) ((long) 1320821981 ^ 1320821982)];
                        cipherState[(int) ((long) -925796871 ^ -925796871)] = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherState[(int) ((long) -1811043663 ^ -1811043664)] = javax.crypto.SecretKeyFactory.getInstance("DES");
                        cipherState[(int) ((long) -693350175 ^ -693350173)] = new IvParameterSpec(new byte[(int) ((long) -1900809733 ^ -1900809741)]);
                        threadCiphers.put(threadId, cipherState);
                    }
                    catch(Exception exception)
                    {
                        // A failure to create the DES objects is wrapped in a RuntimeException
                        // with a fixed message.
                        throw new RuntimeException(" /trolmoment4545$trolmoment972", exception);
                    }
                    if(flag) throw null;
                }
                // The key bytes are sliced from l with the same pattern of shifts that the static
                // initializer applies to its key, so each call's long also acts as its DES key.
                byte keyBytes[] = new byte[(int) ((long) 11552820 ^ 11552828)];
                keyBytes[(int) ((long) 981137594 ^ 981137594)] = (byte)(int)(l >>> (int) ((long) -989506356 ^ -989506316));
                for(int j = (int) ((long) 1353981414 ^ 1353981415); j < (int) ((long) 947922765 ^ 947922757); j++)
                {
                    keyBytes[j] = (byte)(int)(l << j * (int) ((long) 424444054 ^ 424444062) >>> (int) ((long) 2093920774 ^ 2093920830));
                    if(flag) throw null;
                }

                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory)cipherState[(int) ((long) -764063410 ^ -764063409)]).generateSecret(keySpec);
                ((Cipher)cipherState[(int) ((long) -925112893 ^ -925112893)]).init((int) ((long) 2048517221 ^ 2048517223), secretKey, (IvParameterSpec)cipherState[(int) ((long) 2146639459 ^ 2146639457)]);
                // ISO-8859-1 maps each char back to exactly one byte, which recovers the stored
                // ciphertext.
                byte encrypted[] = strings[i].getBytes("ISO-8859-1");
                stringCache[i] = decodeBytes(((Cipher)cipherState[(int) ((long) -261374932 ^ -261374932)]).doFinal(encrypted));
            }
            return  ((String) (stringCache[i]));
        }
        catch(Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    /**
     * Accepts only 0, ±22.5 and ±45: -22.5 passes and 30 fails. NaN fails too, because each !=
     * test is true for it.
     */
    private strictfp float parseAngle(JsonObject jsonobject)
    {
        long sk = seed ^ (0x405392ae2e0ef2feL ^ 0x4053b6d8a18e1713L);
        float f = JsonHelper.getFloat(jsonobject, ModelElementDeserializer.decodeSite7((int) ((long)-1857218319 ^ -1857210360), 0x80246dc651370aL ^ 0x1ede5bb25fdf1fbcL ^ sk));
        try
        {
            if(f != 0.0F && MathUtil.abs(f) != 22.5F) {
                if(flag) throw null;
                if(MathUtil.abs(f) != 45F) {
                    if(flag) throw null;
                    throw new JsonParseException((new StringBuilder(ModelElementDeserializer.decodeSite9((int) ((long)-1184376087 ^ -1184379611), 0x672c3c60bc5427d6L ^ 0x7a7d7527606c3845L ^ sk))).append(f).append(ModelElementDeserializer.decodeSite8((int) ((long)-60333669 ^ -60338282), 0x5bc173675cd9a34eL ^ 0x1de161119ca9850aL ^ sk)).toString());
                }
            }
        }
        catch(JsonParseException jsonparseexception)
        {
            throw unwrap(jsonparseexception);
        }
        return ((float)(f));
    }

    /**
     * Each axis must lie within -16 to 32 inclusive: 32 passes and 32.5 fails. The tests are
     * written as !(v >= -16), so a NaN coordinate is rejected as well.
     */
    private strictfp Vector3f parseOrigin(JsonObject jsonobject)
    {
        long sk = seed ^ (0xb31ef392a4f2302L ^ 0xb31df298d0bb4daL);
        Vector3f vector3f = parseVector(jsonobject, ModelElementDeserializer.decodeSite10((int) ((long)-146961789 ^ -146960411), 0x4543f62db6939448L ^ 0x7eb9ce811e226b53L ^ sk));
        try
        {
            if(!(vector3f.x >= -16F) || !(vector3f.y >= -16F) || !(vector3f.z >= -16F) || !(vector3f.x <= 32F) || !(vector3f.y <= 32F) || !(vector3f.z <= 32F)) {
                throw new JsonParseException((new StringBuilder(ModelElementDeserializer.decodeSite11((int) ((long) 58499732 ^ 58505045), 0xe7773c64a4632698L ^ 0xacbdcc71bc3fc927L ^ sk))).append(vector3f).toString());
            }
            if(flag) throw null;
        }
        catch(JsonParseException jsonparseexception)
        {
            throw unwrap(jsonparseexception);
        }
        return ((Vector3f) (vector3f));
    }

    /**
     * Same inclusive -16..32 bounds as parseOrigin, applied to the vector under a different key.
     * The whole vector is appended to the error.
     */
    private strictfp Vector3f parseTo(JsonObject jsonobject)
    {
        long sk = seed ^ (0xcd93d18ef0155bb8L ^ 0xcd93b035bd661643L);
        Vector3f vector3f = parseVector(jsonobject, ModelElementDeserializer.decodeSite12((int) ((long) 53852424 ^ 53863733), 0xe0503d4fc30292faL ^ 0xbd2d6253e9fd6e9dL ^ sk));
        try
        {
            if(!(vector3f.x >= -16F) || !(vector3f.y >= -16F) || !(vector3f.z >= -16F) || !(vector3f.x <= 32F) || !(vector3f.y <= 32F) || !(vector3f.z <= 32F)) {
                throw new JsonParseException((new StringBuilder(ModelElementDeserializer.decodeSite13((int) ((long)-401276944 ^ -401283148), 0xb0579bbaafe2d290L ^ 0xadf09b9ab2666a82L ^ sk))).append(vector3f).toString());
            }
            if(flag) throw null;
        }
        catch(JsonParseException jsonparseexception)
        {
            throw unwrap(jsonparseexception);
        }
        return ((Vector3f) (vector3f));
    }

    /**
     * Wraps parseFaces and rejects an element whose face object has no entries.
     */
    private strictfp Map parseNonEmptyFaces(JsonDeserializationContext jsondeserializationcontext, JsonObject jsonobject)
    {
        long sk = seed ^ (0x161b55b62cdce1d3L ^ 0x161b5dd73fe4f78fL);
        Map map = parseFaces(jsondeserializationcontext, jsonobject);
        try
        {
            if(map.isEmpty())
            {
                throw new JsonParseException(ModelElementDeserializer.decodeSite14((int) ((long) 965594183 ^ 965604114), 0xf4cf05b856fb8f06L ^ 0x918c85da7e364ba5L ^ sk));
            }
        }
        catch(JsonParseException jsonparseexception)
        {
            throw unwrap(jsonparseexception);
        }
        return ((Map) (map));
    }

    /**
     * Reads the JSON array under key s and requires an exact length. On a mismatch the message
     * names the key and the actual size. Each element is read as a float labelled s[j], so an
     * error names the offending index.
     */
    private strictfp Vector3f parseVector(JsonObject jsonobject, String s)
    {
        long sk = seed ^ (0xb93848f94bc4a075L ^ 0xb93857bd3c0df889L);
        String resourceStrings[] = FlowState.current();
        JsonArray jsonarray = JsonHelper.getArray(jsonobject, s);
        int size = jsonarray.size();
        if(resourceStrings == null)
        {
            if(size != (int) ((long) 1038001447 ^ 1038001444)) {
                if(flag) throw null;
                throw new JsonParseException((new StringBuilder(ModelElementDeserializer.decodeSite16((int) ((long) 1585400679 ^ 1585385952), 0xebddde288828118aL ^ 0x8a1a5cc80ab27e5eL ^ sk))).append(s).append(ModelElementDeserializer.decodeSite15((int) ((long) 1771958805 ^ 1771955612), 0x41276e781d3e7385L ^ 0x7e6570e21b88d153L ^ sk)).append(jsonarray.size()).toString());
            }
            size = (int) ((long) 301507595 ^ 301507592);
        }
        float coords[] = new float[size];
        for(int j = (int) ((long) 1877491906 ^ 1877491906); resourceStrings != null || j < coords.length; j++)
        {
            coords[j] = JsonHelper.getFloat(jsonarray.get(j), (new StringBuilder(String.valueOf(s))).append("[").append(j).append("]").toString());
            if(flag) throw null;
        }
        return ((Vector3f) (new Vector3f(coords[(int) ((long) 1499554680 ^ 1499554680)], coords[(int) ((long) 503302432 ^ 503302433)], coords[(int) ((long) 1508783447 ^ 1508783445)])));
    }

    /**
     * Decodes the bytes into chars in one pass. A byte below the first bound becomes one char, one
     * below the second bound is combined with the next byte, and any other lead byte is combined
     * with the next two. The result never holds more chars than there were bytes.
     */
    private static final strictfp String decodeBytes(byte bytes[])
    {
        int i = (int) ((long)-1763376982 ^ -1763376982);
        int j = bytes.length;
        char chars[] = new char[j];
        for(int k = (int) ((long)-1730159182 ^ -1730159182); k < j; k++)
        {
            int l = (int)bytes[k] & (int)((long)-893321998 ^ -893322227);
            if(l < (int) ((long) 2055055947 ^ 2055056011)) {
                chars[i++] = (char)l;
                if(flag) throw null;
            } else
            if(l < (int) ((long)-1511172203 ^ -1511172235)){
                chars[i++] = (char)((char)((char)(l & (int) ((long)-607191390 ^ -607191363)) << (int) ((long) 1864290815 ^ 1864290809)) | (char)(bytes[++k] & (int) ((long)-2035903534 ^ -2035903507)));
                if(flag) throw null;
            } else
            if(k < j - (int) ((long)-1242045760 ^ -1242045758)){
                chars[i++] = (char)((char)((char)(l & (int) ((long) 1914331390 ^ 1914331377)) << (int) ((long)-554984333 ^ -554984321)) | (char)((char)(bytes[++k] & (int) ((long)-1900214492 ^ -1900214501)) << (int) ((long)-219104117 ^ -219104115)) | (char)(bytes[++k] & (int) ((long) 2126566625 ^ 2126566622)));
            }
            if(flag) throw null;
        }
        // Only the first i chars are used, because multi-byte sequences leave unused slots at the
        // end of chars.
        return ((String) (new String(chars, (int) ((long) 841003320 ^ 841003320), i)));
    }

    /**
     * Resolves a face name with Direction.fromName. A null result raises JsonParseException with
     * the name appended, and parseFaces passes it on unchanged.
     */
    private strictfp Direction parseFace(String s)
    {
        long sk = seed ^ (0xc713eaafbf196bbaL ^ 0xc71389e411085913L);
        Direction face = Direction.fromName(s);
        try
        {
            if(face == null)
            {
                throw new JsonParseException((new StringBuilder(ModelElementDeserializer.decodeSite17((int) ((long) 1137998992 ^ 1137990298), 0x8e9ac06387275308L ^ 0x892727fc80f52a02L ^ sk))).append(s).toString());
            }
        }
        catch(JsonParseException jsonparseexception)
        {
            throw unwrap(jsonparseexception);
        }
        return ((Direction) (face));
    }

    /**
     * Gson entry point; it delegates so that callers can also use the typed parseElement directly.
     */
    public strictfp Object deserialize(JsonElement jsonelement, Type type, JsonDeserializationContext jsondeserializationcontext) throws JsonParseException
    {
        return ((Object) (parseElement(jsonelement, type, jsondeserializationcontext)));
    }

    /**
     * Parts are read in a fixed order: first corner, second corner, rotation, faces, then the
     * boolean. The first failure in that order is the one reported. The element must be a JSON
     * object, because getAsJsonObject throws for anything else.
     */
    public strictfp ModelElement parseElement(JsonElement jsonelement, Type type, JsonDeserializationContext jsondeserializationcontext) throws JsonParseException
    {
        long sk = seed ^ (0x4abdd3357ec58b34L ^ 0x4abdf2bd222f051cL);
        JsonObject jsonobject = jsonelement.getAsJsonObject();
        Vector3f from = parseOrigin(jsonobject);
        Vector3f to = parseTo(jsonobject);
        ElementRotation elementRotation = parseRotation(jsonobject);
        Map map = parseNonEmptyFaces(jsondeserializationcontext, jsonobject);
        try
        {
            // A present key must hold a JSON boolean. A missing key is allowed and takes the
            // default passed to getBoolean below.
            if(jsonobject.has(ModelElementDeserializer.decodeSite18((int) ((long)-1948535795 ^ -1948544811), 0xa416061473b9dd84L ^ 0xee06f52dec631ad4L ^ sk)) && !JsonHelper.isBoolean(jsonobject, ModelElementDeserializer.decodeSite19((int) ((long) 470464130 ^ 470463789), 0x4b54b18260664462L ^ 0x362a4af05b88244bL ^ sk))){
                if(flag) throw null;
                throw new JsonParseException(ModelElementDeserializer.decodeSite20((int) ((long)-254602893 ^ -254594530), 0x5dc4a695aa4f1862L ^ 0x2b4e5bfe8fad892L ^ sk));
            }
        }
        catch(JsonParseException jsonparseexception)
        {
            throw unwrap(jsonparseexception);
        }
        boolean flag = JsonHelper.getBoolean(jsonobject, ModelElementDeserializer.decodeSite21((int) ((long) 404188458 ^ 404188805), 0x24974ea11199b76fL ^ 0x59e9b5d32a77d746L ^ sk), (int) ((long) 1317420260 ^ 1317420261) != 0);
        // The ModelElement constructor fills each face's UVs at once, so the faces map has to be
        // complete and non-empty at this point.
        return ((ModelElement) (new ModelElement(from, to, map, elementRotation, flag)));
    }

    /**
     * Throws the given Throwable as it is and never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Resolves once, into cell 0, a static handle of this class with constantType's shape. A
     * failed lookup is stored as a LinkageError, and every later call rethrows it instead of
     * trying again.
     */
    private static MethodHandle constantHandle() {
        LinkageCell linkageCell = LinkageCell.cells.get((int)0);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)0, (Object)MethodHandles.lookup().findStatic(ModelElementDeserializer.class, (String)"", ModelElementDeserializer.constantType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkageCell = LinkageCell.keep((int)0, null, LinkageCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)0, null, linkageError);
            }
        }
        return (MethodHandle)linkageCell.get();
    }

    /**
     * The shape (Lookup, MutableCallSite, String, Object[]) returning Object that the call-site
     * bootstrap's target expects.
     */
    private static MethodType constantType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Cell 1; gives the key that parseRotation tests with has. The call site is built once, and
     * later calls only invoke its target with n and l.
     */
    private static String decodeSite0(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)1);
        if (null == linkageCell) {
            try {
                // LinkageCell.site runs the bootstrap handle with a fresh lookup, the name and
                // stringType. It checks the returned site's type before the site is cached.
                linkageCell = LinkageCell.keep((int)1, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)1, null, linkageError);
            }
        }
        try {
            // invokeExact requires the call's static type to be exactly (int, long) returning
            // String, which the String cast and the primitive arguments give it.
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Any failure, including a LinkageError stored in the cell, leaves unchanged through
            // pass.
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 2 holds the handle that every decodeSite method passes to LinkageCell.site. As with
     * constantHandle, a failed lookup is cached as an error.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linkageCell = LinkageCell.cells.get((int)2);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)2, (Object)MethodHandles.lookup().findStatic(ModelElementDeserializer.class, (String)"", ModelElementDeserializer.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkageCell = LinkageCell.keep((int)2, null, LinkageCell.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)2, null, linkageError);
            }
        }
        return (MethodHandle)linkageCell.get();
    }

    /**
     * The standard bootstrap shape: Lookup, String and MethodType in, CallSite out.
     */
    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, classArray);
    }

    /**
     * Type of every string call site: an int and a long in, a String out.
     */
    private static MethodType stringType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Cell 3; the key of the nested object that parseRotation reads.
     */
    private static String decodeSite1(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)3);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)3, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 4; the key of the vector that parseRotation reads and scales by 1/16.
     */
    private static String decodeSite2(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)4);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)4, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 5; the key of the boolean that parseRotation reads inside the nested object.
     */
    private static String decodeSite3(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)5);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)5, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 6; the key that parseAxis reads its string from.
     */
    private static String decodeSite4(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)6);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)6, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 7; the message prefix for an unknown axis name.
     */
    private static String decodeSite5(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)7);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)7, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 8; the key of the object that parseFaces iterates.
     */
    private static String decodeSite6(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)8);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)8, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 9; the key that parseAngle reads its float from.
     */
    private static String decodeSite7(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)9);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)9, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 10; the text appended after the angle in parseAngle's error.
     */
    private static String decodeSite8(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)10);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)10, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 11; the text placed before the angle in that same error.
     */
    private static String decodeSite9(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)11);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)11, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 12; the key that parseOrigin hands to parseVector.
     */
    private static String decodeSite10(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)12);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)12, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 13; the prefix of parseOrigin's range error.
     */
    private static String decodeSite11(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)13);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)13, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 14; the key that parseTo hands to parseVector.
     */
    private static String decodeSite12(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)14);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)14, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 15; the prefix of parseTo's range error.
     */
    private static String decodeSite13(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)15);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)15, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 16; the whole message for an empty face object.
     */
    private static String decodeSite14(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)16);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)16, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 17; the text between the key and the actual size in parseVector's length error.
     */
    private static String decodeSite15(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)17);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)17, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 18; the text placed before the key in that same error.
     */
    private static String decodeSite16(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)18);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)18, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 19; the prefix of parseFace's unknown-name error.
     */
    private static String decodeSite17(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)19);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)19, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 20; the key that parseElement tests with has.
     */
    private static String decodeSite18(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)20);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)20, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 21; the key whose value parseElement checks is a boolean.
     */
    private static String decodeSite19(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)21);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)21, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 22; the message used when that value is not a boolean.
     */
    private static String decodeSite20(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)22);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)22, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 23, the last of the 24 slots; the key whose boolean parseElement passes to the
     * ModelElement constructor.
     */
    private static String decodeSite21(int n, long l) {
        LinkageCell linkageCell = LinkageCell.cells.get((int)23);
        if (null == linkageCell) {
            try {
                linkageCell = LinkageCell.keep((int)23, (Object)LinkageCell.site(ModelElementDeserializer.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", ModelElementDeserializer.stringType()}), null);
            }
            catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep((int)23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkageCell.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError met while resolving it. The static cells
     * array gives each handle or call site a fixed slot, and for each slot the first cell stored
     * wins.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells;
        final Object value;
        final LinkageError error;

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static LinkageCell keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps whichever cell was stored first. A thread that lost the race
            // gets the winner back from cells.get, so all callers see the same value or the same
            // error.
            cells.compareAndSet(n, null, new LinkageCell(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A cached failure is rethrown on every access, so a slot that failed once keeps
            // failing.
            if (null != this.error) {
                throw this.error;
            }
            return this.value;
        }

        LinkageCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Runs a bootstrap handle with the given arguments and checks the result. A result that is
         * not a CallSite gives ClassCastException, and a target type different from objectArray[2]
         * gives WrongMethodTypeException. Errors pass through unchanged; any other Throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters and a Lookup first. It invokes the handle
         * and passes the result through an identity handle for the class in objectArray[2].
         * Failures are reported the same way as in site.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective exception into a LinkageError. If the cause already is one, that
         * cause is returned. Otherwise the error is IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError by type, or IncompatibleClassChangeError for anything else, with its
         * cause set to the exception's own cause when present and to the exception itself when
         * not.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError t = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                t = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                t = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                t = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            t.initCause(reflectiveOperationException.getCause() == null ? (Throwable)reflectiveOperationException : reflectiveOperationException.getCause());
            return t;
        }

        static {
            // 24 slots: 0 for constantHandle, 2 for bootstrapHandle, and 1 and 3 to 23 for the
            // decodeSite methods.
            cells = new AtomicReferenceArray<LinkageCell>((int)24);
        }
    }
}
