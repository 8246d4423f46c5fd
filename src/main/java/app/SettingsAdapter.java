/*
 * Converts TextStyle values to and from Gson JSON objects, writing a member only for each non-null
 * field: five booleans, a TextFormat, the text, and nested objects for a ClickEvent and a
 * HoverEvent that each hold an action name and a value. Reading skips absent members and drops a
 * nested event whose action or value is missing or whose action fails isValid(). Every member name
 * comes from a key accessor whose MutableCallSite runs resolveConstant and decrypt on its first
 * call and is then pinned to the resulting string. decrypt reads the table the static initializer
 * builds, so that initializer must run first.
 */
package app;

import game.TextStyle;
import game.TextFormat;
import game.ClickEvent;
import game.HoverEvent;
import game.TextComponent;
import common.Bootstrap2;
import common.FlowState;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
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

/**
 * Implements the raw JsonDeserializer and JsonSerializer interfaces, so the public deserialize and
 * serialize methods take untyped arguments and hand them to deserializeSettings and
 * serializeSettings, which hold the real logic.
 */
public final class SettingsAdapter implements JsonDeserializer, JsonSerializer {
    /**
     * Read after almost every step in this class; when it is true, the following throw null raises
     * a NullPointerException and aborts the current operation. This class only reads the field,
     * but because it is public and static it can be set from elsewhere.
     */
    public static transient boolean tamperFlag;
    /**
     * Lazily filled cache parallel to encryptedStrings. decrypt uses one slot index for both
     * arrays, treats a null slot as not yet decrypted, and stores the decoded text there so later
     * lookups skip the cipher.
     */
    private static transient String[] decryptedStrings;
    /**
     * Seed that each method mixes with its own constant to form the local value l. The static
     * initializer turns its l into the outer DES key, and both JSON methods fold their l into
     * every key accessor's seed argument, so a change here alters every derived key and slot
     * index.
     */
    private static transient long keySeed = Bootstrap2.combine(0xaa8157614f07961aL ^ 0xf05b95618c4d0fc8L,
            0xac24a31e0d497903L ^ 0xed69df37c3b01ffdL, MethodHandles.lookup().lookupClass())
            .update(0xa1618106bdda0851L ^ 0xa1616daca94f0e40L);
    /**
     * Per-thread cipher objects for decrypt, keyed by the boxed thread id. Each value is an Object
     * array holding a Cipher, a SecretKeyFactory and an IvParameterSpec, so a Cipher, whose state
     * changes with every init, is reused only by the thread that created it.
     */
    private static transient Map cipherCache = new HashMap<>((int) ((long) -2018016778 ^ -2018016773));
    /**
     * Entries that the static initializer has decrypted once but that are still ciphertext for
     * decrypt. They are kept as ISO-8859-1 strings, so getBytes with that charset gives back the
     * original bytes, one byte per char.
     */
    private static transient String[] encryptedStrings;

    // Decrypts the packed string table with DES and keeps the results for later lookups.
    static {
        // Any failure below, checked or not, goes through rethrow at the end, so it leaves the
        // initializer without a throws clause and the class fails to initialize.
        try {
            // l is the outer key material; its bytes become the DES key built below.
            long l = keySeed ^ (0xc11dd7538384b853L ^ 0xc11da2f41faa875fL);
            Cipher instance;
            // cipher and instance refer to the same Cipher object: the key is set up through one
            // name and the chunks are decrypted through the other.
            Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // i is the mode passed to cipher.init below.
            int i = (int) ((long) -757546398 ^ -757546400);
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance("DES");
            byte[] bs = new byte[(int) ((long) -1253477280 ^ -1253477272)];
            // The first key byte comes from the high-order end of l through an unsigned right
            // shift, and the byte cast keeps only its low eight bits.
            bs[(int) ((long) -13593582 ^ -13593582)] = (byte) (int) (l >>> (int) ((long) -299983198 ^ -299983206));
            int i1 = (int) ((long) 591742040 ^ 591742041);
            // Each later key byte is cut from l by shifting left by an amount that grows with i1
            // and then unsigned right by a fixed amount, so successive slices of l become
            // successive key bytes. decrypt builds its inner key from its seed in the same way.
            while (i1 < (int) ((long) -624472955 ^ -624472947)) {
                bs[i1] = (byte) (int) (l << i1 * (int) ((long) -1337940655 ^ -1337940647)
                        >>> (int) ((long) -181275958 ^ -181275918));
                i1++;
                if (tamperFlag) {
                    throw null;
                }
            }
            // The IV is a freshly allocated byte array, and decrypt allocates its IV the same way,
            // so both layers start the CBC chain from the same block.
            cipher.init(i, instance1.generateSecret(new DESKeySpec(bs)),
                    new IvParameterSpec(new byte[(int) ((long) -1121812460 ^ -1121812452)]));
            // ss receives one entry per chunk across the packed literals. More chunks than its
            // length would end in ArrayIndexOutOfBoundsException, which rethrow passes on.
            String[] ss = new String[(int) ((long) -1053090600 ^ -1053090610)];
            int i2 = (int) ((long) -696560949 ^ -696560949);
            // s is the packed literal being read and length is its size. Each chunk after the
            // first is preceded by one char that gives its length, and the first chunk's length is
            // the start value of i3.
            String s = "";
            int length = ""
                    .length();
            int i3 = (int) ((long) -2040349085 ^ -2040349069);
            // i4 starts one place before the first chunk because the loop increments the cursor
            // before it takes each substring.
            int i4 = (int) ((long) -1283140341 ^ 1283140340);
            l1: while (true) {
                i4++;
                // Cut the next chunk of i3 chars starting at the cursor.
                String s1 = s.substring(i4, i4 + i3);
                // i5 selects which switch branch handles reaching the end of the current literal.
                int i5 = (int) ((long) -1051091784 ^ 1051091783);
                if (tamperFlag) {
                    throw null;
                }
                do {
                    // The chunk's chars are turned back into bytes with ISO-8859-1, decrypted with
                    // the outer key, decoded by decode and interned, so equal decoded entries
                    // share one String instance.
                    String s2 = decode(instance.doFinal(s1.getBytes("ISO-8859-1"))).intern();
                    switch (i5) {
                        case 0:
                            // Store the entry and move the cursor past the chunk. If text remains,
                            // the char at the cursor is the next chunk's length; the break leaves
                            // only the switch, and the do loop then advances the cursor and cuts
                            // that chunk.
                            ss[i2++] = s2;
                            if ((i4 += i3) < length) {
                                i3 = s.charAt(i4);
                                if (tamperFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // At the end of the literal in this branch, the collected entries
                            // become the table that decrypt reads.
                            encryptedStrings = ss;
                            // decryptedStrings starts empty and is filled slot by slot on demand
                            // by decrypt, which uses the same index for it and for
                            // encryptedStrings.
                            decryptedStrings = new String[(int) ((long) -1156188314 ^ -1156188304)];
                            if (tamperFlag) {
                                throw null;
                            }
                            // Leaving the labeled loop ends the initializer normally.
                            break l1;
                        default:
                            // In this branch a remaining chunk is handled through continue l1,
                            // which re-enters the outer loop, increments the cursor and cuts the
                            // chunk there.
                            ss[i2++] = s2;
                            if ((i4 += i3) < length) {
                                i3 = s.charAt(i4);
                                if (tamperFlag) {
                                    throw null;
                                }
                                continue l1;
                            }
                            // On reaching the end of a literal in this branch, the reader loads
                            // the other packed literal and resets its length, the first chunk size
                            // and the cursor, so the one ss array collects the chunks of both
                            // literals in sequence.
                            s = "";
                            length = ""
                                    .length();
                            i3 = (int) ((long) -1184340160 ^ -1184340144);
                            i4 = (int) ((long) 1780890847 ^ -1780890848);
                            break;
                    }
                    // Take the first chunk of the newly loaded literal and reset i5 before it is
                    // decoded.
                    i4++;
                    s1 = s.substring(i4, i4 + i3);
                    i5 = (int) ((long) -1912426454 ^ -1912426454);
                } while (!tamperFlag);
                // Reached only when the do loop's condition finds tamperFlag set; normal exits
                // leave through break l1 or continue l1.
                throw null;
            }
        } catch (Throwable undeclared$) {
            // rethrow passes the original throwable on unwrapped. The throw keyword is there only
            // to satisfy the compiler, because rethrow never returns.
            throw rethrow(undeclared$);
        }
    }

    // Bootstrap for the string call sites: binds each site to resolveConstant.
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        // A MutableCallSite is used because resolveConstant replaces its target after the first
        // lookup. Its type is the one the caller passes, which for every key accessor is (int,
        // long) to String.
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector gathers the site's trailing arguments, the int index and the long seed,
            // into one Object array, which becomes the os parameter of the resolver method.
            MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
            // os carries the three leading values bound below: the lookup, the site itself so that
            // the resolver can retarget it, and the name.
            Object[] os = new Object[(int) ((long) 1452613062 ^ 1452613061)];
            os[(int) ((long) -670311849 ^ -670311849)] = lookup;
            os[(int) ((long) 142196678 ^ 142196679)] = site;
            os[(int) ((long) -1761911342 ^ -1761911344)] = s;
            // insertArguments binds those three values in front, which leaves a handle that takes
            // two Objects and returns Object. explicitCastArguments then adapts it to the site
            // type by boxing the int and the long and casting the result to String.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) 264225031 ^ 264225031), os), type));
        } catch (Exception e) {
            // A linking failure is wrapped with the name and the method type in its message, so
            // the failing site can be told apart from the others.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment2207$trolmoment972").append(" : ")
                    .append(s).append(" : ").append(type.toString()).toString(), e);
        }
        if (tamperFlag) {
            throw null;
        }
        // The first invocation through the returned site reaches the resolver; later ones reach
        // whatever target the resolver installed.
        return site;
    }

    /**
     * Returns its argument unchanged, so every catch that rethrows through wrap passes the same
     * JsonParseException instance on to the caller.
     */
    private static final strictfp JsonParseException wrap(final JsonParseException e) {
        return e;
    }

    /**
     * Casts the untyped value to TextStyle, so a value of any other type fails with
     * ClassCastException before serialization starts.
     */
    public strictfp JsonElement serialize(final Object o, final Type type, final JsonSerializationContext context) {
        return serializeSettings((TextStyle) o, type, context);
    }

    /**
     * Builds a TextStyle from a JSON object and returns null for any element that isn't an object.
     * Each field is read only when its member exists. The nested user config and mode binding need
     * both a type and a value whose action passes isValid(); otherwise that field stays unset and
     * no error is raised. JsonParseExceptions from the context or from the getters reach the
     * caller unchanged.
     */
    public strictfp TextStyle deserializeSettings(final JsonElement element, final Type type,
            final JsonDeserializationContext context) throws JsonParseException {
        // Each key accessor's seed argument in this method is a constant XORed with l, so the seed
        // that decrypt receives depends on keySeed.
        long l = keySeed ^ (0x8a1f83053fe9f144L ^ 0x8a1f94db7baa73c9L);
        // A non-null result sends every block below past its field read. Each block tests flags
        // before its own condition and breaks to its outer label, so no field is set, and the has
        // value from the first key check is carried forward to the final mode binding test.
        String[] flags = FlowState.current();
        // Elements that are not objects skip everything and reach the null return at the end.
        if (element.isJsonObject()) {
            TextStyle settings = new TextStyle();
            JsonObject asJsonObject = element.getAsJsonObject();
            JsonObject object;
            // Each pair of nested labeled blocks here encodes an if/else: breaking the inner label
            // skips to the next step, breaking the outer one jumps past it, and the code between
            // them runs only when neither break is taken. The catch blocks rethrow through wrap,
            // so they never change which exception escapes.
            l1: {
                l2: {
                    JsonParseException e;
                    try {
                        object = asJsonObject;
                        if (flags != null) {
                            break l1;
                        }
                        // A non-null object takes the normal path; only a null one reaches the
                        // early return of null below.
                        if (object != null) {
                            break l2;
                        }
                    } catch (JsonParseException e1) {
                        try {
                            throw wrap(e1);
                        } catch (JsonParseException e2) {
                            e = e2;
                            throw wrap(e);
                        }
                    }
                    try {
                        if (tamperFlag) {
                            throw null;
                        }
                        return null;
                    } catch (JsonParseException e1) {
                        e = e1;
                    }
                    throw wrap(e);
                }
                object = asJsonObject;
            }
            boolean has;
            l3: {
                l4: {
                    JsonParseException e;
                    try {
                        // The first flag is read only if its member is present. The key used for
                        // the presence test and the key used for the read come from separate
                        // accessors and separate call sites.
                        has = object.has(firstFlagCheckKey((int) ((long) 1074138885 ^ 1074159770),
                                0xba42100b707ff02cL ^ 0x9f9d80a3eeab5053L ^ l));
                        if (flags != null) {
                            break l3;
                        }
                        if (!has) {
                            break l4;
                        }
                    } catch (JsonParseException e1) {
                        try {
                            throw wrap(e1);
                        } catch (JsonParseException e2) {
                            e = e2;
                            throw wrap(e);
                        }
                    }
                    try {
                        if (tamperFlag) {
                            throw null;
                        }
                        // The present member is read with getAsBoolean and stored boxed through
                        // the static setter, so a false value is kept as Boolean.FALSE rather than
                        // left unset, and serializeSettings writes it back out.
                        TextStyle.setFirstFlag(settings,
                                Boolean.valueOf(asJsonObject.get(firstFlagReadKey((int) ((long) 338370075 ^ 338379091),
                                0xedc6320899b86375L ^ 0xb778ca3bb5b3f3dbL ^ l)).getAsBoolean()));
                    } catch (JsonParseException e1) {
                        e = e1;
                        throw wrap(e);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
                // Presence of the second flag's member is tested whether or not the first flag was
                // set, and the result decides whether the next block reads it.
                has = asJsonObject.has(secondFlagCheckKey((int) ((long) -1778493659 ^ -1778489733),
                        0x1a1ecba016e82c55L ^ 0x3ca446567e05d2f0L ^ l));
            }
            l5: {
                l6: {
                    JsonParseException e;
                    try {
                        if (flags != null) {
                            break l5;
                        }
                        if (!has) {
                            break l6;
                        }
                    } catch (JsonParseException e1) {
                        try {
                            throw wrap(e1);
                        } catch (JsonParseException e2) {
                            e = e2;
                            throw wrap(e);
                        }
                    }
                    try {
                        if (tamperFlag) {
                            throw null;
                        }
                        // Same read as for the first flag, through the second flag's own read key
                        // and setter.
                        TextStyle.setSecondFlag(settings,
                                Boolean.valueOf(asJsonObject.get(secondFlagReadKey((int) ((long) 352890371 ^ 352881456),
                                0x5423c9aab4390239L ^ 0x7c2b68b72e5de8e1L ^ l)).getAsBoolean()));
                    } catch (JsonParseException e1) {
                        e = e1;
                        throw wrap(e);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
                // Presence test for the third flag's member, feeding the next block.
                has = asJsonObject.has(thirdFlagCheckKey((int) ((long) -1603087839 ^ -1603100489),
                        0xef1124bf99530455L ^ 0xcafc915d386c3929L ^ l));
            }
            l7: {
                l8: {
                    JsonParseException e;
                    try {
                        if (flags != null) {
                            break l7;
                        }
                        if (!has) {
                            break l8;
                        }
                    } catch (JsonParseException e1) {
                        try {
                            throw wrap(e1);
                        } catch (JsonParseException e2) {
                            e = e2;
                            throw wrap(e);
                        }
                    }
                    try {
                        if (tamperFlag) {
                            throw null;
                        }
                        TextStyle.setThirdFlag(settings,
                                Boolean.valueOf(asJsonObject.get(thirdFlagReadKey((int) ((long) 967783827 ^ 967792824),
                                0xbe2e6386a5d9021dL ^ 0xaf5b2502500b20ceL ^ l)).getAsBoolean()));
                    } catch (JsonParseException e1) {
                        e = e1;
                        throw wrap(e);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
                // Presence test for the fourth flag's member.
                has = asJsonObject.has(fourthFlagCheckKey((int) ((long) 28180825 ^ 28188168),
                        0xfec4b8814acbad3eL ^ 0xc8a88b0443707d83L ^ l));
            }
            l9: {
                l10: {
                    JsonParseException e;
                    try {
                        if (flags != null) {
                            break l9;
                        }
                        if (!has) {
                            break l10;
                        }
                    } catch (JsonParseException e1) {
                        try {
                            throw wrap(e1);
                        } catch (JsonParseException e2) {
                            e = e2;
                            throw wrap(e);
                        }
                    }
                    try {
                        if (tamperFlag) {
                            throw null;
                        }
                        TextStyle.setFourthFlag(settings,
                                Boolean.valueOf(asJsonObject.get(fourthFlagReadKey((int) ((long) 740679157 ^ 740679357),
                                0x1358b00ad657d88aL ^ 0x62e934a7450b9423L ^ l)).getAsBoolean()));
                    } catch (JsonParseException e1) {
                        e = e1;
                        throw wrap(e);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
                // Presence test for the fifth flag's member.
                has = asJsonObject.has(fifthFlagCheckKey((int) ((long) -55455419 ^ -55457491),
                        0x28340086622f06e2L ^ 0x3a7a010e79c2d174L ^ l));
            }
            l11: {
                l12: {
                    JsonParseException e;
                    try {
                        if (flags != null) {
                            break l11;
                        }
                        if (!has) {
                            break l12;
                        }
                    } catch (JsonParseException e1) {
                        try {
                            throw wrap(e1);
                        } catch (JsonParseException e2) {
                            e = e2;
                            throw wrap(e);
                        }
                    }
                    try {
                        if (tamperFlag) {
                            throw null;
                        }
                        TextStyle.setFifthFlag(settings,
                                Boolean.valueOf(asJsonObject.get(fifthFlagReadKey((int) ((long) -1381304974 ^ -1381323393),
                                0xf20c4c9d7162b4bbL ^ 0x980bb6550984235fL ^ l)).getAsBoolean()));
                    } catch (JsonParseException e1) {
                        e = e1;
                        throw wrap(e);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
                // Presence test for the view pitch state member.
                has = asJsonObject.has(viewPitchStateCheckKey((int) ((long) -158856444 ^ -158838101),
                        0x90c74835c004b209L ^ 0xeec8acfb3b1ba45cL ^ l));
            }
            l13: {
                l14: {
                    JsonParseException e;
                    try {
                        if (flags != null) {
                            break l13;
                        }
                        if (!has) {
                            break l14;
                        }
                    } catch (JsonParseException e1) {
                        try {
                            throw wrap(e1);
                        } catch (JsonParseException e2) {
                            e = e2;
                            throw wrap(e);
                        }
                    }
                    try {
                        if (tamperFlag) {
                            throw null;
                        }
                        // The view pitch state is not read as a primitive; it is handed to the
                        // context as a TextFormat, so its JSON shape is whatever the Gson
                        // instance's TextFormat adapter accepts, and that adapter's
                        // JsonParseException passes through.
                        TextStyle.setViewPitchState(settings,
                                (TextFormat) context.deserialize(asJsonObject.get(viewPitchStateReadKey((int) ((long) -601952841
                                ^ -601977993), 0x5ed8bd7c42afa08cL ^ 0x56da8dc450d09a4L ^ l)), TextFormat.class));
                    } catch (JsonParseException e1) {
                        e = e1;
                        throw wrap(e);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
                // Presence test for the text member.
                has = asJsonObject.has(textCheckKey((int) ((long) -487077227 ^ -487064937),
                        0x13a153ec782d5e7L ^ 0x700c15fd76122a02L ^ l));
            }
            l15: {
                l16: {
                    JsonParseException e;
                    try {
                        if (flags != null) {
                            break l15;
                        }
                        if (!has) {
                            break l16;
                        }
                    } catch (JsonParseException e1) {
                        try {
                            throw wrap(e1);
                        } catch (JsonParseException e2) {
                            e = e2;
                            throw wrap(e);
                        }
                    }
                    try {
                        if (tamperFlag) {
                            throw null;
                        }
                        // The text is read with getAsString; serializeSettings writes it through
                        // context.serialize of the same String.
                        TextStyle.setText(settings,
                                asJsonObject.get(textReadKey((int) ((long) 512027291 ^ 512003714),
                                0xb857b10af48ded35L ^ 0xce3cd34bbf43c6cfL ^ l)).getAsString());
                    } catch (JsonParseException e1) {
                        e = e1;
                        throw wrap(e);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
                // Presence test for the nested user config object; its result also decides whether
                // the user config block below runs.
                has = asJsonObject.has(userConfigCheckKey((int) ((long) -1466152232 ^ -1466169769),
                        0x630c498709dabeeL ^ 0x50fa5936b4c42883L ^ l));
            }
            JsonObject object1;
            String s;
            l17: {
                l18: {
                    l19: {
                        l20: {
                            try {
                                if (flags != null) {
                                    break l18;
                                }
                                if (!has) {
                                    break l20;
                                }
                            } catch (JsonParseException e) {
                                throw wrap(e);
                            }
                            if (tamperFlag) {
                                throw null;
                            }
                            // The user config member is taken as a nested JsonObject, and the
                            // action type and the value are then read from it.
                            JsonObject asJsonObject1 = asJsonObject.getAsJsonObject(userConfigReadKey((int) ((long) 1426107815
                                    ^ 1426111105), 0xc36407d83335c776L ^ 0xaeefa3fbded79fbfL ^ l));
                            try {
                                object1 = asJsonObject1;
                                if (flags != null) {
                                    break l19;
                                }
                                // A null nested object leaves the user config unset and moves on
                                // to the mode binding.
                                if (object1 == null) {
                                    break l20;
                                }
                            } catch (JsonParseException e) {
                                throw wrap(e);
                            }
                            if (tamperFlag) {
                                throw null;
                            }
                            // The action type is a primitive member of the nested object. When it
                            // is absent the action stays null; otherwise
                            // ClickEvent.Action.fromString maps its string, the same form that
                            // serializeSettings writes with getName.
                            JsonPrimitive asJsonPrimitive = asJsonObject1.getAsJsonPrimitive(userConfigTypeReadKey((int) ((long) 23824885
                                    ^ 23840841), 0xbdc2f7caa951f25eL ^ 0x940d0722ddd9fc06L ^ l));
                            ClickEvent.Action parsedUserType;
                            l21: {
                                JsonPrimitive primitive;
                                l22: {
                                    l23: {
                                        JsonParseException e;
                                        try {
                                            primitive = asJsonPrimitive;
                                            if (flags != null) {
                                                break l22;
                                            }
                                            if (primitive != null) {
                                                break l23;
                                            }
                                        } catch (JsonParseException e1) {
                                            try {
                                                throw wrap(e1);
                                            } catch (JsonParseException e2) {
                                                e = e2;
                                                throw wrap(e);
                                            }
                                        }
                                        try {
                                            if (tamperFlag) {
                                                throw null;
                                            }
                                            parsedUserType = null;
                                            if (tamperFlag) {
                                                throw null;
                                            }
                                            break l21;
                                        } catch (JsonParseException e1) {
                                            e = e1;
                                        }
                                        throw wrap(e);
                                    }
                                    primitive = asJsonPrimitive;
                                }
                                parsedUserType = ClickEvent.Action.fromString(primitive.getAsString());
                            }
                            ClickEvent.Action userType = parsedUserType;
                            // The value member is read the same way and kept as a plain string, or
                            // as null when it is absent.
                            JsonPrimitive asJsonPrimitive1 = asJsonObject1.getAsJsonPrimitive(userConfigValueReadKey((int) ((long) 1674273001
                                    ^ 1674270972), 0x64de98ebf0ea6509L ^ 0x16b13c49000992f9L ^ l));
                            String s1;
                            l24: {
                                JsonPrimitive primitive;
                                l25: {
                                    l26: {
                                        JsonParseException e;
                                        try {
                                            primitive = asJsonPrimitive1;
                                            if (flags != null) {
                                                break l25;
                                            }
                                            if (primitive != null) {
                                                break l26;
                                            }
                                        } catch (JsonParseException e1) {
                                            try {
                                                throw wrap(e1);
                                            } catch (JsonParseException e2) {
                                                e = e2;
                                                throw wrap(e);
                                            }
                                        }
                                        try {
                                            if (tamperFlag) {
                                                throw null;
                                            }
                                            s1 = null;
                                            if (tamperFlag) {
                                                throw null;
                                            }
                                            break l24;
                                        } catch (JsonParseException e1) {
                                            e = e1;
                                        }
                                        throw wrap(e);
                                    }
                                    primitive = asJsonPrimitive1;
                                }
                                s1 = primitive.getAsString();
                            }
                            String s2 = s1;
                            JsonParseException e;
                            JsonParseException e1;
                            l27: {
                                try {
                                    try {
                                        // Both parts are required: if either is null, the user
                                        // config stays unset and reading continues with the mode
                                        // binding.
                                        if (userType == null || s2 == null) {
                                            break l20;
                                        }
                                    } catch (JsonParseException e2) {
                                        throw wrap(e2);
                                    }
                                    if (tamperFlag) {
                                        throw null;
                                    }
                                    // An action that parses but whose isValid() returns false is
                                    // dropped without an error, so on this path an action that
                                    // fails the check is never stored on the style.
                                    has = userType.isValid();
                                    if (flags != null) {
                                        break l18;
                                    }
                                } catch (JsonParseException e2) {
                                    try {
                                        throw wrap(e2);
                                    } catch (JsonParseException e3) {
                                        e = e3;
                                        break l27;
                                    }
                                }
                                try {
                                    if (tamperFlag) {
                                        throw null;
                                    }
                                    if (!has) {
                                        break l20;
                                    }
                                } catch (JsonParseException e2) {
                                    e = e2;
                                    break l27;
                                }
                                try {
                                    if (tamperFlag) {
                                        throw null;
                                    }
                                    // Only here, with a non-null action that passed isValid() and
                                    // a non-null value, is a new ClickEvent stored on the style.
                                    TextStyle.setUserConfig(settings, new ClickEvent(userType, s2));
                                } catch (JsonParseException e2) {
                                    e1 = e2;
                                    throw wrap(e1);
                                }
                                if (tamperFlag) {
                                    throw null;
                                }
                                break l20;
                            }
                            // Reached only from the catch blocks above; the caught
                            // JsonParseException is rethrown unchanged.
                            try {
                                throw wrap(e);
                            } catch (JsonParseException e2) {
                                e1 = e2;
                            }
                            throw wrap(e1);
                        }
                        // After the user config step, object1 is pointed back at the top-level
                        // object, so the mode binding presence test looks there and not inside the
                        // nested user config.
                        object1 = asJsonObject;
                    }
                    try {
                        // Presence test for the mode binding, run on object1.
                        s = modeBindingCheckKey((int) ((long) -158875166 ^ -158889229),
                                0xb0cde8187c9b5d1fL ^ 0x955096f2da4bd9f7L ^ l);
                        if (flags != null) {
                            break l17;
                        }
                        has = object1.has(s);
                    } catch (JsonParseException e) {
                        throw wrap(e);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
                try {
                    if (!has) {
                        // Without a mode binding member the style is complete, because the mode
                        // binding is the last field this method reads.
                        return settings;
                    }
                    object1 = asJsonObject;
                    // The read key replaces the check key in s before the nested object is fetched
                    // below.
                    s = modeBindingReadKey((int) ((long) -1924601029 ^ -1924627653), 0xd5a49c4191a948aL ^ 0x38c0654e51b83364L ^ l);
                } catch (JsonParseException e) {
                    throw wrap(e);
                }
                if (tamperFlag) {
                    throw null;
                }
            }
            // The mode binding member is fetched as a nested JsonObject; a null result ends
            // reading and returns the style built so far.
            JsonObject asJsonObject1 = object1.getAsJsonObject(s);
            JsonObject object2;
            l28: {
                try {
                    object2 = asJsonObject1;
                    if (flags != null) {
                        break l28;
                    }
                    if (object2 == null) {
                        return settings;
                    }
                } catch (JsonParseException e) {
                    throw wrap(e);
                }
                if (tamperFlag) {
                    throw null;
                }
                object2 = asJsonObject1;
            }
            // The hover action comes from the type member through HoverEvent.Action.fromString,
            // the counterpart of the getName call in serializeSettings, and stays null when the
            // member is absent.
            JsonPrimitive asJsonPrimitive = object2.getAsJsonPrimitive(modeBindingTypeReadKey((int) ((long) 1498799761 ^ 1498778720),
                    0x50bbfcc6c25b47e8L ^ 0x784f11cd0b8adae6L ^ l));
            HoverEvent.Action parsedModeType;
            l29: {
                JsonPrimitive primitive;
                l30: {
                    l31: {
                        JsonParseException e;
                        try {
                            primitive = asJsonPrimitive;
                            if (flags != null) {
                                break l30;
                            }
                            if (primitive != null) {
                                break l31;
                            }
                        } catch (JsonParseException e1) {
                            try {
                                throw wrap(e1);
                            } catch (JsonParseException e2) {
                                e = e2;
                                throw wrap(e);
                            }
                        }
                        try {
                            if (tamperFlag) {
                                throw null;
                            }
                            parsedModeType = null;
                            if (tamperFlag) {
                                throw null;
                            }
                            break l29;
                        } catch (JsonParseException e1) {
                            e = e1;
                        }
                        throw wrap(e);
                    }
                    primitive = asJsonPrimitive;
                }
                parsedModeType = HoverEvent.Action.fromString(primitive.getAsString());
            }
            HoverEvent.Action modeType = parsedModeType;
            // The value is deserialized by the context as a TextComponent rather than read as a
            // string, matching serializeSettings, which writes it with context.serialize.
            TextComponent bindingValue = (TextComponent) context.deserialize(asJsonObject1.get(modeBindingValueReadKey((int) ((long) 569452074
                    ^ 569442640), 0xf0b989a8093d7f06L ^ 0x9699e0d6f4a91791L ^ l)), TextComponent.class);
            JsonParseException e;
            try {
                try {
                    // A missing action or value, or an action whose isValid() is false, returns
                    // the style without a mode binding instead of failing.
                    if (modeType == null || bindingValue == null) {
                        return settings;
                    }
                } catch (JsonParseException e1) {
                    throw wrap(e1);
                }
                if (tamperFlag) {
                    throw null;
                }
                if (!modeType.isValid()) {
                    return settings;
                }
            } catch (JsonParseException e1) {
                try {
                    throw wrap(e1);
                } catch (JsonParseException e2) {
                    e = e2;
                    throw wrap(e);
                }
            }
            try {
                if (tamperFlag) {
                    throw null;
                }
                // The HoverEvent is stored only after both parts have passed the checks above.
                TextStyle.setModeBinding(settings, new HoverEvent(modeType, bindingValue));
            } catch (JsonParseException e1) {
                e = e1;
                throw wrap(e);
            }
            if (tamperFlag) {
                throw null;
            }
            // For example, an object holding only the first flag as true and a text member yields
            // a style with just those two fields set; every other field stays null.
            return settings;
        }
        // Non-object elements, such as a primitive, an array or JsonNull, give null instead of a
        // style.
        return null;
    }

    // Decrypts the string for a call site once, then pins the site to that constant.
    private static final strictfp Object resolveConstant(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String s, final Object[] os) {
        // os holds the boxed int index and long seed collected from the call, in the site type's
        // parameter order, and decrypt turns them into the string.
        String s1 = decrypt(((Integer) os[(int) ((long) -731992446 ^ -731992446)]).intValue(),
                ((Long) os[(int) ((long) 1326074390 ^ 1326074391)]).longValue());
        // A constant handle that returns the decoded string replaces the resolver as the site's
        // target.
        MethodHandle handle = MethodHandles.constant(String.class, s1);
        // dropArguments adds the int and long parameters that the constant ignores, so the new
        // target keeps the site's (int, long) to String type, which MutableCallSite.setTarget
        // requires.
        Class[] cs = new Class[(int) ((long) -1755019253 ^ -1755019255)];
        cs[(int) ((long) 1075264288 ^ 1075264288)] = int.class;
        cs[(int) ((long) 1403471806 ^ 1403471807)] = long.class;
        site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -673664642 ^ -673664642), cs));
        // The value is also returned to this first caller; later calls through the site get it
        // from the constant handle without calling decrypt.
        return s1;
    }

    /**
     * Entry point required by JsonDeserializer. It forwards its arguments unchanged, so its null
     * and exception behaviour is exactly that of deserializeSettings.
     */
    public strictfp Object deserialize(final JsonElement element, final Type type,
            final JsonDeserializationContext context) throws JsonParseException {
        return deserializeSettings(element, type, context);
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String decode(final byte[] bs) {
        // i counts the chars written. It ends at or below the byte count, because a multi-byte
        // sequence yields a single char.
        int i = (int) ((long) -1086513175 ^ -1086513175);
        int length;
        // cs is sized to the byte count, which is the largest number of chars the input can
        // produce.
        char[] cs = new char[length = bs.length];
        int i1 = (int) ((long) 1842860914 ^ 1842860914);
        while (i1 < length) {
            int i2;
            // Each byte is first masked to an unsigned value, and values below the first threshold
            // are single-byte chars that are copied directly.
            if ((i2 = (int) ((long) 1762981 ^ 1762906) & bs[i1]) < (int) ((long) 667653585 ^ 667653393)) {
                cs[i++] = (char) i2;
                if (tamperFlag) {
                    throw null;
                }
            } else if (i2 < (int) ((long) 2106490256 ^ 2106490224)) {
                char c = (char) ((char) (i2 & (int) ((long) 1238273953 ^ 1238273982))
                        << (int) ((long) -1017830027 ^ -1017830029));
                i1++;
                char c1 = (char) (c | (char) (bs[i1] & (int) ((long) 1495549116 ^ 1495549059)));
                cs[i++] = c1;
                if (tamperFlag) {
                    throw null;
                }
            } else if (i1 < length - (int) ((long) -105915429 ^ -105915431)) {
                char c = (char) ((char) (i2 & (int) ((long) 716910589 ^ 716910578))
                        << (int) ((long) 1119178809 ^ 1119178805));
                i1++;
                char c1 = (char) (c | (char) (bs[i1] & (int) ((long) -274950160 ^ -274950193))
                        << (int) ((long) -24506004 ^ -24506006));
                i1++;
                char c2 = (char) (c1 | (char) (bs[i1] & (int) ((long) 1531434317 ^ 1531434354)));
                cs[i++] = c2;
            }
            // This increment steps past the last byte of whichever sequence was just consumed.
            i1++;
            if (tamperFlag) {
                throw null;
            }
        }
        // Only the first i chars of cs are used, so the unused tail slots never appear in the
        // result.
        return new String(cs, (int) ((long) -681008702 ^ -681008702), i);
    }

    /**
     * Builds the JSON object for a style and adds a member only for each non-null field, so unset
     * fields are simply absent and deserializeSettings leaves them unset when reading the object
     * back. Returns null when the style asks for serialization to be skipped.
     */
    public strictfp JsonElement serializeSettings(final TextStyle settings, final Type type,
            final JsonSerializationContext context) {
        // l is folded into the seed argument of each write key accessor called in this method.
        long l = keySeed ^ (0x6c0e7834737b427dL ^ 0x6c0e008c315f9787L);
        try {
            // When shouldSkipSerialization() is true, nothing is built and null is returned.
            if (settings.shouldSkipSerialization()) {
                return null;
            }
        } catch (JsonParseException e) {
            throw wrap(e);
        }
        JsonObject object = new JsonObject();
        l1: {
            try {
                // Each field is fetched twice, once for the null test and once for the value. A
                // Boolean.FALSE flag is still written, because only null is skipped.
                if (TextStyle.getFirstFlag(settings) == null) {
                    break l1;
                }
                object.addProperty(firstFlagWriteKey((int) ((long) 1216783588 ^ 1216805804),
                        0xca6823435b065cbdL ^ 0x90d6b416716a9b64L ^ l), TextStyle.getFirstFlag(settings));
            } catch (JsonParseException e) {
                throw wrap(e);
            }
            if (tamperFlag) {
                throw null;
            }
        }
        l2: {
            try {
                if (TextStyle.getSecondFlag(settings) == null) {
                    break l2;
                }
                object.addProperty(secondFlagWriteKey((int) ((long) 1929570135 ^ 1929560676),
                        0x5b065e958b8f74b1L ^ 0x730e90ee178cc91eL ^ l), TextStyle.getSecondFlag(settings));
            } catch (JsonParseException e) {
                throw wrap(e);
            }
            if (tamperFlag) {
                throw null;
            }
        }
        l3: {
            try {
                if (TextStyle.getThirdFlag(settings) == null) {
                    break l3;
                }
                object.addProperty(thirdFlagWriteKey((int) ((long) -1813430089 ^ -1813434980),
                        0xafe498d4254b538eL ^ 0xbe91b136d6fe262aL ^ l), TextStyle.getThirdFlag(settings));
            } catch (JsonParseException e) {
                throw wrap(e);
            }
            if (tamperFlag) {
                throw null;
            }
        }
        l4: {
            try {
                if (TextStyle.getFourthFlag(settings) == null) {
                    break l4;
                }
                object.addProperty(fourthFlagWriteKey((int) ((long) 1852005943 ^ 1852005759),
                        0x6fb91f72e7dcd6a2L ^ 0x1e08f4b972e7cd7cL ^ l), TextStyle.getFourthFlag(settings));
            } catch (JsonParseException e) {
                throw wrap(e);
            }
            if (tamperFlag) {
                throw null;
            }
        }
        l5: {
            try {
                if (TextStyle.getFifthFlag(settings) == null) {
                    break l5;
                }
                object.addProperty(fifthFlagWriteKey((int) ((long) 1318381401 ^ 1318371156),
                        0x27791e03ba6718ebL ^ 0x4d7e8badc4e6d878L ^ l), TextStyle.getFifthFlag(settings));
            } catch (JsonParseException e) {
                throw wrap(e);
            }
            if (tamperFlag) {
                throw null;
            }
        }
        l6: {
            try {
                if (TextStyle.getViewPitchState(settings) == null) {
                    break l6;
                }
                // The view pitch state is handed to the context, so its JSON form comes from the
                // Gson adapter for its runtime type.
                object.add(viewPitchStateWriteKey((int) ((long) -2007126780 ^ -2007118908),
                        0xe3e99b1d83439d5eL ^ 0xb85ce1db82866301L ^ l),
                        context.serialize(TextStyle.getViewPitchState(settings)));
            } catch (JsonParseException e) {
                throw wrap(e);
            }
            if (tamperFlag) {
                throw null;
            }
        }
        l7: {
            try {
                if (TextStyle.getText(settings) == null) {
                    break l7;
                }
                // The text string also goes through the context rather than addProperty, and
                // deserializeSettings reads it back with getAsString.
                object.add(textWriteKey((int) ((long) -904195909 ^ -904170334), 0x75fb377dfc9b0ac2L ^ 0x3903a5ab132764fL ^ l),
                        context.serialize(TextStyle.getText(settings)));
            } catch (JsonParseException e) {
                throw wrap(e);
            }
            if (tamperFlag) {
                throw null;
            }
        }
        // The user config becomes a nested object with the action's getName() as the type member
        // and the raw value string as the value member.
        if (TextStyle.getUserConfig(settings) != null) {
            JsonObject object1 = new JsonObject();
            object1.addProperty(userConfigTypeWriteKey((int) ((long) -415521660 ^ -415500683),
                    0x2294d4507ddd1303L ^ 0xa60563db26bd97aL ^ l),
                    TextStyle.getUserConfig(settings).getType().getName());
            object1.addProperty(userConfigValueWriteKey((int) ((long) -400148415 ^ -400154821),
                    0x5e384a9f48bf58dcL ^ 0x38184c87b34c673cL ^ l),
                    TextStyle.getUserConfig(settings).getValue());
            object.add(userConfigWriteKey((int) ((long) -1724381091 ^ -1724375173), 0xade1c7575e29af87L ^ 0xc06a0c12b5aca039L ^ l),
                    object1);
        }
        // The mode binding also becomes a nested object, but its value is serialized through the
        // context, because deserializeSettings expects a TextComponent there.
        if (TextStyle.getModeBinding(settings) != null) {
            JsonObject object1 = new JsonObject();
            object1.addProperty(modeBindingTypeWriteKey((int) ((long) 1131909508 ^ 1131922293),
                    0x39570d639b771944L ^ 0x11a38f0e54c1d33dL ^ l),
                    TextStyle.getModeBinding(settings).getType().getName());
            object1.add(modeBindingValueWriteKey((int) ((long) -1468534707 ^ -1468541129), 0x338c5a8dda72133fL ^ 0x55ac5c9521812cdfL ^ l),
                    context.serialize(TextStyle.getModeBinding(settings).getValue()));
            object.add(modeBindingWriteKey((int) ((long) -1931641996 ^ -1931668620), 0x93d39053a56cce70L ^ 0xa649d3bfeba93ee9L ^ l),
                    object1);
        }
        // Members appear in the order they were added, since Gson's JsonObject keeps insertion
        // order. For example, a style with only the second flag true and a user config gives an
        // object with two members: a boolean first and the nested user config object second.
        return object;
    }

    // Decrypts the table entry selected by the index and seed, caching one cipher set per thread.
    private static final strictfp String decrypt(final int i, final long l) {
        // The whole body runs inside a try, so cipher exceptions leave through rethrow without a
        // throws clause.
        try {
            // The slot i1 mixes the index with the low bits of the seed and a constant, so the
            // same index passed with a different seed reaches a different slot. A result outside
            // either table raises ArrayIndexOutOfBoundsException, which is rethrown.
            int i1 = i ^ (int) (l & (0xa65e2c34a867e5ebL ^ 0xa65e2c34a8679a14L))
                    ^ (int) ((long) 2007581366 ^ 2007578432);
            // Decryption runs only on the first request for a slot; after that, the stored text is
            // returned directly.
            if (decryptedStrings[i1] == null) {
                Object[] os;
                l1: {
                    try {
                        // The cipher set is looked up by the current thread's id.
                        Long l1 = Thread.currentThread().getId();
                        os = (Object[]) cipherCache.get(l1);
                        if (os != null) {
                            break l1;
                        }
                        // A thread without an entry gets its own Cipher, SecretKeyFactory and
                        // IvParameterSpec, which are stored so its later calls reuse them.
                        os = new Object[(int) ((long) -86334620 ^ -86334617)];
                        os[(int) ((long) -379737826 ^ -379737826)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        os[(int) ((long) -627855476 ^ -627855475)] = SecretKeyFactory.getInstance("DES");
                        os[(int) ((long) 1509098896 ^ 1509098898)] = new IvParameterSpec(new byte[(int) ((long) -730143812
                                ^ -730143820)]);
                        cipherCache.put(l1, os);
                    } catch (Exception e) {
                        // Failure to obtain the DES algorithms is wrapped in a RuntimeException.
                        throw new RuntimeException(" /trolmoment2207$trolmoment972", e);
                    }
                    if (tamperFlag) {
                        throw null;
                    }
                }
                // The inner key comes from the seed l with the same byte slicing the static
                // initializer uses for the outer key, so each slot's key depends on the seed that
                // its call site passes.
                byte[] bs = new byte[(int) ((long) 1251574710 ^ 1251574718)];
                bs[(int) ((long) 1403557607 ^ 1403557607)] = (byte) (int) (l >>> (int) ((long) 1604959162 ^ 1604959106));
                int i2 = (int) ((long) -1854249965 ^ -1854249966);
                while (i2 < (int) ((long) -1601655559 ^ -1601655567)) {
                    bs[i2] = (byte) (int) (l << i2 * (int) ((long) 84446837 ^ 84446845)
                            >>> (int) ((long) 394592841 ^ 394592881));
                    i2++;
                    if (tamperFlag) {
                        throw null;
                    }
                }
                // The thread's Cipher is initialized again with this key for every decryption,
                // because the key differs from slot to slot.
                DESKeySpec spec = new DESKeySpec(bs);
                SecretKey key = ((SecretKeyFactory) os[(int) ((long) 948390428 ^ 948390429)]).generateSecret(spec);
                ((Cipher) os[(int) ((long) -1085452343 ^ -1085452343)])
                        .init((int) ((long) -1478335382 ^ -1478335384), key,
                        (IvParameterSpec) os[(int) ((long) 700287117 ^ 700287119)]);
                // The stored entry's chars are turned back into bytes with ISO-8859-1, decrypted
                // and decoded, and the result fills the cache slot.
                byte[] bytes = encryptedStrings[i1].getBytes("ISO-8859-1");
                decryptedStrings[i1] = decode(((Cipher) os[(int) ((long) -821413077 ^ -821413077)]).doFinal(bytes));
            }
            return decryptedStrings[i1];
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    /**
     * Throws its argument as it is: the unchecked cast to T is erased, so the compiler accepts a
     * checked exception without a throws clause. The RuntimeException return type lets callers
     * write throw rethrow(x), although the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Finds the handle that bootstrap wraps for every site and caches it in cell 0. A failed
     * lookup is turned into a LinkageError and cached as well, so each later call rethrows the
     * same error instead of retrying.
     */
    private static MethodHandle resolverHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The lookup targets a static method of this class with resolverType's signature.
                linked = CallSiteLinker.keep(0,
                        MethodHandles.lookup().findStatic(SettingsAdapter.class, "", resolverType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are mapped by CallSiteLinker.failure to the matching
                // LinkageError subclass.
                linked = CallSiteLinker.keep(0, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        // get either returns the cached handle or throws the cached error.
        return (MethodHandle) linked.get();
    }

    /**
     * Signature (Lookup, MutableCallSite, String, Object[]) returning Object, the same parameter
     * list as resolveConstant.
     */
    private static MethodType resolverType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Presence-test key for the first flag, with its call site kept in cell 1. The site is made
     * once by calling bootstrap, and each call invokes the site's current target, so the first
     * call resolves the string and later calls return the pinned constant. A linkage failure is
     * cached in the cell and rethrown on every call.
     */
    private static String firstFlagCheckKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // bootstrapHandle may itself throw its cached LinkageError, which this catch
                // stores in cell 1 as well.
                linked = CallSiteLinker.keep(1, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target's (int, long) to String
            // type exactly; the String cast and the int and long arguments provide that.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Whatever the target throws, including the exceptions decrypt rethrows, passes
            // through pass unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Caches in cell 2 the handle of the static method with bootstrapType's signature; every key
     * accessor uses it when it creates its site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        MethodHandles.lookup().findStatic(SettingsAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's parameters, a lookup, a name and a method type, and its CallSite result.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The type of every key site: an int index and a long seed in, a String out.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Read key for the first flag, kept in cell 3. It is a separate call site from the
     * presence-test key in cell 1, so each is resolved and pinned on its own first call.
     */
    private static String firstFlagReadKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Presence-test key for the second flag, cached in cell 4.
     */
    private static String secondFlagCheckKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Read key for the second flag, cached in cell 5.
     */
    private static String secondFlagReadKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Presence-test key for the third flag, cached in cell 6.
     */
    private static String thirdFlagCheckKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Read key for the third flag, cached in cell 7.
     */
    private static String thirdFlagReadKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Presence-test key for the fourth flag, cached in cell 8.
     */
    private static String fourthFlagCheckKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Read key for the fourth flag, cached in cell 9.
     */
    private static String fourthFlagReadKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Presence-test key for the fifth flag, cached in cell 10.
     */
    private static String fifthFlagCheckKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Read key for the fifth flag, cached in cell 11.
     */
    private static String fifthFlagReadKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Presence-test key for the view pitch state, cached in cell 12.
     */
    private static String viewPitchStateCheckKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Key used to fetch the view pitch state for context deserialization, cached in cell 13.
     */
    private static String viewPitchStateReadKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Presence-test key for the text, cached in cell 14.
     */
    private static String textCheckKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Read key for the text, cached in cell 15.
     */
    private static String textReadKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Presence-test key for the nested user config object, cached in cell 16.
     */
    private static String userConfigCheckKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Key that fetches the nested user config object, cached in cell 17.
     */
    private static String userConfigReadKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Key of the action type inside the user config object, cached in cell 18.
     */
    private static String userConfigTypeReadKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Key of the value inside the user config object, cached in cell 19.
     */
    private static String userConfigValueReadKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Presence-test key for the mode binding, cached in cell 20, used on object1 after the user
     * config step.
     */
    private static String modeBindingCheckKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Key that fetches the nested mode binding object, cached in cell 21.
     */
    private static String modeBindingReadKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Key of the hover action type inside the mode binding object, cached in cell 22.
     */
    private static String modeBindingTypeReadKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Key of the TextComponent value inside the mode binding object, cached in cell 23.
     */
    private static String modeBindingValueReadKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Write key for the first flag, used by serializeSettings and cached in cell 24. Writing uses
     * its own set of keys, so an object written here reads back only while each write key and its
     * matching read key resolve to the same name.
     */
    private static String firstFlagWriteKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Write key for the second flag, cached in cell 25.
     */
    private static String secondFlagWriteKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Write key for the third flag, cached in cell 26.
     */
    private static String thirdFlagWriteKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Write key for the fourth flag, cached in cell 27.
     */
    private static String fourthFlagWriteKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Write key for the fifth flag, cached in cell 28.
     */
    private static String fifthFlagWriteKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Write key for the view pitch state, cached in cell 29.
     */
    private static String viewPitchStateWriteKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Write key for the text, cached in cell 30.
     */
    private static String textWriteKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Key of the action name inside the written user config object, cached in cell 31.
     */
    private static String userConfigTypeWriteKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Key of the value inside the written user config object, cached in cell 32.
     */
    private static String userConfigValueWriteKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Top-level key under which the user config object is written, cached in cell 33.
     */
    private static String userConfigWriteKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Key of the action name inside the written mode binding object, cached in cell 34.
     */
    private static String modeBindingTypeWriteKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Key of the serialized value inside the written mode binding object, cached in cell 35.
     */
    private static String modeBindingValueWriteKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Top-level key under which the mode binding object is written, cached in cell 36, the last
     * cell of the array.
     */
    private static String modeBindingWriteKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.callSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Caches each linked handle or call site, or the linkage error, once per cell.
    private static final class CallSiteLinker {
        /**
         * Thirty-seven cells: cells 0 and 2 hold method handles, and the other thirty-five hold
         * the key accessors' call sites, one distinct index per accessor. An empty cell means the
         * entry is not linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(37);
        /**
         * The linked handle or call site; it is null when fail is set.
         */
        final Object target;
        /**
         * The linkage error to rethrow on every get, or null when linking succeeded.
         */
        final LinkageError fail;

        CallSiteLinker(Object target, LinkageError fail) {
            this.target = target;
            this.fail = fail;
        }

        /**
         * compareAndSet stores the entry only if the cell is still empty, and the cell is then
         * read back. When two threads link the same cell, both continue with the first stored
         * entry, whether that entry is a success or a failure.
         */
        static CallSiteLinker keep(int cell, Object target, LinkageError fail) {
            cells.compareAndSet(cell, null, new CallSiteLinker(target, fail));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every call instead of retrying the link.
         */
        Object get() {
            if (fail != null) {
                throw fail;
            }
            return target;
        }

        /**
         * Runs a bootstrap handle the way invokedynamic linkage does: the result must be a
         * CallSite whose target type equals the requested type in arguments[2]. Any non-Error
         * throwable is wrapped in BootstrapMethodError, a LinkageError that the accessors cache.
         */
        static Object callSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the site type the accessors pass after the lookup and the name.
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

        /**
         * Runs a bootstrap that yields a constant. The bootstrap needs at least two parameters
         * with a Lookup first, and its result is cast through an identity handle for the class in
         * arguments[2]. Failures are wrapped as in callSite.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * Turns a reflective lookup failure into the LinkageError that a JVM link would raise. A
         * cause that is already a LinkageError is returned as it is. Otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * Error counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer class's rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
