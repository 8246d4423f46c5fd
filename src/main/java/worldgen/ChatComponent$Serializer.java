package worldgen;

import common.Bootstrap2;
import common.FlowState;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.PlainTextComponent;
import game.FormattedComponent;
import game.TextStyle;
import game.TextComponent;
import app.SettingsAdapter;
import __.EnumAdapterFactory;
import game.SelectorComponent;
import util.JsonHelper;

/**
 * Implements both Gson interfaces with raw types, so deserialize and serialize receive plain
 * Object and JsonElement values and only forward to parse and serializeNode. All state is static,
 * so every instance, including the one the static initializer registers with the GsonBuilder,
 * shares the same string tables, cipher map and Gson.
 */
public final class ChatComponent$Serializer
        implements JsonSerializer, JsonDeserializer {
    /**
     * Static switch read in almost every method and loop here; each check is a throw null, so once
     * it is true the next check reached throws a NullPointerException. Because the field is public
     * and mutable, anything in the program that can see this class can set it.
     */
    public static transient boolean tampered;
    /**
     * Computed once at class initialization from Bootstrap2.combine over this class and a
     * follow-up update call, both taking constant arguments. Every siteKey in parse, serializeNode
     * and addFields, and the derivedKey in the static initializer, is this value XORed with a
     * per-method constant, so a different key value changes every decryption key at once.
     */
    private static transient long key = Bootstrap2.combine(0x490feb0acbd25b86L ^ 0xfb82d43b5df245b9L,
            0x9f8e662daf9c5ef5L ^ 0xcecb36926dc8a7f4L, MethodHandles.lookup().lookupClass())
            .update(0x3783c8bd0523117fL ^ 0x37830fc81604bb8cL);
    /**
     * Filled by the static initializer with the table produced by the first decryption pass; these
     * entries are still ciphertext, and decryptString decrypts strings[slot] a second time with a
     * key derived from the calling site's long argument.
     */
    private static transient String[] strings;
    /**
     * Indexed by the same slot as strings; a null entry means that slot has not been decrypted
     * yet, and decryptString writes each slot at most once per successful call. It is allocated in
     * the static initializer right after strings is published.
     */
    private static transient String[] decryptedCache;
    /**
     * Assigned as the last step of the static initializer, so toJson and fromJson only work once
     * the whole table has been read without an exception.
     */
    private static transient Gson gson;
    /**
     * Maps a thread id to an Object[] holding that thread's Cipher, SecretKeyFactory and
     * IvParameterSpec, so decryptString reuses one cipher per thread instead of creating a new one
     * for every uncached string. It is a plain HashMap filled on demand by decryptString.
     */
    private static transient Map cipherByThread;

    // Resolves an encrypted string once and pins the call site to the constant result.
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup,
            final MutableCallSite site, final String name, final Object[] args) {
        // Takes the int id and long key from args, in the same order as stringSiteType declares
        // them, and decrypts the entry with decryptString, which itself returns the cached value
        // when the slot has already been decrypted.
        String value = decryptString(((Integer) args[(int) ((long) 1422717602 ^ 1422717602)]).intValue(),
                ((Long) args[(int) ((long) -1179538163 ^ -1179538164)]).longValue());
        // A constant handle takes no arguments and returns the decrypted string on every
        // invocation.
        MethodHandle handle = MethodHandles.constant(String.class, value);
        // The two entries, int and long, mirror stringSiteType, so dropping them in front of the
        // constant handle gives it exactly the (int, long) to String type the call site was
        // created with; MutableCallSite.setTarget rejects a handle whose type differs.
        Class[] parameterTypes = new Class[(int) ((long) -1632870466 ^ -1632870468)];
        parameterTypes[(int) ((long) -805665231 ^ -805665231)] = int.class;
        parameterTypes[(int) ((long) -16299717 ^ -16299718)] = long.class;
        // After setTarget, later invocations through this site ignore their int and long arguments
        // and return the stored string without calling decryptString again; this first call still
        // returns value directly so the caller gets the same string either way.
        site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -45217222 ^ -45217222), parameterTypes));
        return value;
    }

    static {
        try
        {
            // Created before anything that can reach decryptString, because decryptString reads
            // and writes this map without checking it for null.
            cipherByThread = new HashMap<>((int) ((long) 145512608 ^ 145512621));
            // Key for the first decryption pass only; decryptString builds its keys from each call
            // site's own long argument instead.
            long derivedKey = key ^ (0xdf8dcafa774a9136L ^ 0xdf8dc1c8460c75fbL);
            Cipher decryptor;
            // decryptor and cipher name the same Cipher object; it is initialized through cipher
            // and then used through decryptor for every chunk of both blobs.
            Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Cipher mode passed to init below; the chunks are decoded with doFinal and stored as
            // the table.
            int mode = (int) ((long) -2090970450 ^ -2090970452);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DES key material built from the 64-bit derivedKey; the first byte comes from the top
            // bits of derivedKey through an unsigned right shift, so the sign of derivedKey does
            // not leak into it.
            byte[] keyBytes = new byte[(int) ((long) -1575456850 ^ -1575456858)];
            keyBytes[(int) ((long) -1586389532 ^ -1586389532)] =
                    (byte) (int) (derivedKey >>> (int) ((long) 1334497348 ^ 1334497404));
            // Bytes after the first are filled in this loop; index starts just past the byte
            // already set.
            int index = (int) ((long) -1492866618 ^ -1492866617);

            while (index < (int) ((long) -627281663 ^ -627281655)) {
                // Shifting left by index times a fixed step discards the higher slices already
                // used, and the unsigned right shift then brings the next slice down to the low
                // byte, so each key byte holds a successive slice of derivedKey.
                keyBytes[index] = (byte) (int) (derivedKey << index * (int) ((long) -1516782392 ^ -1516782400)
                        >>> (int) ((long) 1011561093 ^ 1011561149));
                index++;
                if (tampered) {
                    throw null;
                }
            }
            // Initialized once for the whole table; every chunk of both blobs is decrypted with
            // this same key and IV.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 679622368 ^ 679622376)]));
            // Receives one entry per chunk; count is the next free index and is shared across both
            // blobs, so the second blob's entries follow the first blob's in the final table.
            String[] decoded = new String[(int) ((long) -172402042 ^ -172402020)];
            int count = (int) ((long) 1307599633 ^ 1307599633);
            // blob and length describe the ciphertext text currently being read, chunkLength is
            // the length of the next chunk and offset the position just before it; all four are
            // reset before the second blob is read.
            String blob = "";
            int length = ""
                    .length();
            int chunkLength = (int) ((long) -966863025 ^ -966863017);
            int offset = (int) ((long) -1544228388 ^ 1544228387);

            // Each chunk is prefixed by its length; the table is read in two passes.
            l1: while (true) {
                // The prefix position is skipped before cutting, so after this increment offset
                // points at the first char of the chunk body rather than at its length char.
                offset++;
                String chunk = blob.substring(offset, offset + chunkLength);
                // pass decides which switch branch stores this chunk's plaintext; it is reassigned
                // at the bottom of the do loop before the second blob's first chunk is cut, so the
                // two blobs go through different branches.
                int pass = (int) ((long) 93317081 ^ -93317082);
                if (tampered) {
                    throw null;
                }

                do {
                    // Each char of the chunk is turned back into one byte with ISO-8859-1,
                    // decrypted with doFinal (which also strips the padding), decoded by
                    // bytesToString and interned so equal table entries share one String.
                    String plain = bytesToString(decryptor.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0:
                            {
                                // Stores the plaintext; if offset is still inside the blob, the
                                // char at offset is the next chunk's length and the switch break
                                // falls to the bottom of the do loop, which cuts that chunk and
                                // decrypts it again under this same branch.
                                decoded[count++] = plain;
                                if ((offset += chunkLength) < length) {
                                    chunkLength = blob.charAt(offset);
                                    if (tampered) {
                                        throw null;
                                    }
                                    break;
                                }
                                // Reached when the second blob is exhausted: the table is
                                // published, the per-slot cache is allocated and the Gson instance
                                // is built, after which break l1 leaves the read loop and the
                                // initializer ends.
                                strings = decoded;
                                decryptedCache = new String[(int) ((long) 1554958466 ^ 1554958488)];
                                if (tampered) {
                                    throw null;
                                }
                                // Registers this class for TextComponent and any subclass, so
                                // nested components inside styles or arguments are routed back
                                // through parse and serializeNode; TextStyle values go through
                                // SettingsAdapter and enums through EnumAdapterFactory.
                                GsonBuilder builder = new GsonBuilder();
                                builder.registerTypeHierarchyAdapter(TextComponent.class,
                                        new ChatComponent$Serializer());
                                builder.registerTypeHierarchyAdapter(TextStyle.class,
                                        new SettingsAdapter());
                                builder.registerTypeAdapterFactory(new EnumAdapterFactory());
                                // Published only after the builder is complete, so any failure
                                // above leaves gson unset and the class initializer rethrows.
                                gson = builder.create();
                                break l1;
                            }
                        default:
                            // First-blob branch: stores the plaintext and, while offset is inside
                            // the blob, reads the next length char and restarts l1, whose head
                            // skips the length char and cuts the next chunk.
                            decoded[count++] = plain;
                            if ((offset += chunkLength) < length) {
                                chunkLength = blob.charAt(offset);
                                if (tampered) {
                                    throw null;
                                }
                                continue l1;
                            }
                            // When the first blob runs out, blob, length, chunkLength and offset
                            // are reset for the second blob; control then falls to the bottom of
                            // the do loop, which cuts its first chunk and switches pass.
                            blob = "";
                            length = ""
                                    .length();
                            chunkLength = (int) ((long) -1256440800 ^ -1256440784);
                            offset = (int) ((long) 1685096648 ^ -1685096649);
                            break;
                    }
                    // Same skip-then-cut step as at the loop head, used for chunks handled inside
                    // the do loop.
                    offset++;
                    chunk = blob.substring(offset, offset + chunkLength);
                    pass = (int) ((long) -1390462284 ^ -1390462284);
                } while (!tampered);
                throw null;
            }
        }
        catch (Throwable thrown)
        {
            // Any exception from key setup, decryption or Gson building is rethrown unchanged; a
            // non-Error thrown from a static initializer surfaces as ExceptionInInitializerError
            // and later uses of the class fail with NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged, so throw rethrowIn(e) rethrows the same JsonParseException;
     * the nested catch blocks in parse and serializeNode that use it only pass the exception
     * along.
     */
    private static final strictfp JsonParseException rethrowIn(
            final JsonParseException error) {
        return error;
    }

    /**
     * Recursive deserializer. It checks the JSON shape first (primitive, then object, then array)
     * and, for objects, the member keys in a fixed order, so an object matching more than one kind
     * is built as the first kind found. Nested arrays and argument lists recurse into parse, which
     * means deep JSON nesting gives deep Java recursion. All JSON member names and messages come
     * from the stringSiteN calls, each keyed with siteKey.
     */
    public strictfp TextComponent parse(final JsonElement element, final Type type,
            final JsonDeserializationContext context)
            throws JsonParseException {
        // siteKey is XORed into every stringSiteN long argument below, so the value that reaches
        // decryptString depends on key as well as on the constants written at each call.
        long siteKey = key ^ (0x2d082f61d1e66e00L ^ 0x2d0825c527dc8703L);
        // The main path described in these comments is the one taken when flowFlags is null; when
        // it is non-null the labeled breaks route control differently through the same blocks.
        String[] flowFlags = FlowState.current();
        JsonElement objectElement;
        l1: {
            boolean jsonPrimitive;
            l2: {
                l3: {
                    JsonParseException error;
                    try {
                        // Primitives are tested first, so a JSON string, number or boolean never
                        // reaches the object or array handling.
                        jsonPrimitive = element.isJsonPrimitive();
                        if (flowFlags != null) {
                            break l2;
                        }
                        if (!jsonPrimitive) {
                            break l3;
                        }
                    } catch (JsonParseException caught) {
                        try {
                            throw rethrowIn(caught);
                        } catch (JsonParseException inner) {
                            error = inner;
                            throw rethrowIn(error);
                        }
                    }
                    try {
                        if (tampered) {
                            throw null;
                        }
                        // getAsString turns a number or boolean into its text form as well; a
                        // primitive returns here without a style, unlike an object, which gets one
                        // at the end of parse.
                        return new PlainTextComponent(element.getAsString());
                    } catch (JsonParseException caught) {
                        error = caught;
                    }
                    throw rethrowIn(error);
                }
                try {
                    objectElement = element;
                    if (flowFlags != null) {
                        break l1;
                    }
                    // jsonPrimitive is reused here to hold isJsonObject, which the next block
                    // tests.
                    jsonPrimitive = objectElement.isJsonObject();
                } catch (JsonParseException error) {
                    throw rethrowIn(error);
                }
                if (tampered) {
                    throw null;
                }
            }
            l4: {
                JsonElement arrayElement;
                l5: {
                    JsonParseException error;
                    JsonParseException caught;
                    l6: {
                        try {
                            // true means the element is an object, which skips the array handling
                            // and lands on the object path after l4.
                            if (jsonPrimitive) {
                                break l4;
                            }
                            arrayElement = element;
                            if (flowFlags != null) {
                                break l5;
                            }
                        } catch (JsonParseException inner) {
                            try {
                                throw rethrowIn(inner);
                            } catch (JsonParseException nested) {
                                error = nested;
                                break l6;
                            }
                        }
                        l7: {
                            try {
                                if (tampered) {
                                    throw null;
                                }
                                // An element that is neither primitive, object nor array, such as
                                // JsonNull, falls out of l7 to the JsonParseException built just
                                // after it.
                                if (!arrayElement.isJsonArray()) {
                                    break l7;
                                }
                            } catch (JsonParseException inner) {
                                error = inner;
                                break l6;
                            }
                            try {
                                if (tampered) {
                                    throw null;
                                }
                            } catch (JsonParseException inner) {
                                caught = inner;
                                throw rethrowIn(caught);
                            }
                            arrayElement = element;
                            if (tampered) {
                                throw null;
                            }
                            break l5;
                        }
                        // The message is the decrypted prefix from stringSite1, then
                        // element.toString(), then the decrypted suffix from stringSite0.
                        throw new JsonParseException(new StringBuilder(stringSite1((int) ((long) 1806226608 ^ 1806208680),
                                0xf865a901fa2a5e38L ^ 0xce43a75dd33d2c28L ^ siteKey)).append(element.toString())
                                .append(stringSite0((int) ((long) 81770496 ^ 81778015),
                                0xd3559998228dcc95L ^ 0xf829aa9d710c89d6L ^ siteKey)).toString());
                    }
                    try {
                        throw rethrowIn(error);
                    } catch (JsonParseException inner) {
                        caught = inner;
                    }
                    throw rethrowIn(caught);
                }
                // An array becomes its first element with the rest appended as siblings.
                JsonArray array = arrayElement.getAsJsonArray();
                // Stays null until the first element is parsed, which is what marks that element
                // as the root.
                TextComponent component = null;
                Iterator iterator = array.iterator();
                if (tampered) {
                    throw null;
                }
                JsonParseException error;
                while (true) {
                    Object value;
                    l9: {
                        l10: {
                            try {
                                if (iterator.hasNext()) {
                                    break l10;
                                }
                                value = component;
                                if (flowFlags != null) {
                                    break l9;
                                }
                            } catch (JsonParseException caught) {
                                throw rethrowIn(caught);
                            }
                            if (tampered) {
                                throw null;
                            }
                            // Return point once the iterator is exhausted; for an empty array
                            // component is still null, so parse returns null and callers such as
                            // fromJson can receive null.
                            return (TextComponent) value;
                        }
                        value = iterator.next();
                    }
                    JsonElement childElement = (JsonElement) value;
                    // Each element is parsed recursively with the element's own runtime class as
                    // the type argument rather than the caller's type.
                    TextComponent child = parse(childElement, ((Object) childElement).getClass(), context);
                    l11: {
                        try {
                            TextComponent current = component;
                            if (flowFlags != null) {
                                continue;
                            }
                            if (current != null) {
                                break l11;
                            }
                        } catch (JsonParseException caught) {
                            throw rethrowIn(caught);
                        }
                        if (tampered) {
                            throw null;
                        }
                        // The first element becomes the root; a later element that parses to null
                        // would fail at appendSibling below only if the root is null, which cannot
                        // happen once this assignment ran with a non-null child.
                        component = child;
                        try {
                            if (flowFlags == null) {
                                continue;
                            }
                        } catch (JsonParseException caught) {
                            error = caught;
                            break;
                        }
                    }
                    try {
                        // Later elements are appended to the root in array order. Example: ["a",
                        // "b", "c"] gives PlainTextComponent "a" with two siblings "b" and "c",
                        // each of them without a style, since primitives skip the style step.
                        component.appendSibling(child);
                    } catch (JsonParseException caught) {
                        error = caught;
                        break;
                    }
                    if (tampered) {
                        throw null;
                    }
                }
                throw rethrowIn(error);
            }
            objectElement = element;
        }
        // Object path: the first of four member-name tests that succeeds picks the component kind,
        // and an object matching none of them is rejected further down.
        JsonObject json = objectElement.getAsJsonObject();
        TextComponent component;
        l12: {
            JsonObject holder;
            String arrayKey;
            l13: {
                boolean present;
                l14: {
                    l15: {
                        boolean found;
                        l16: {
                            JsonParseException error;
                            l17: {
                                try {
                                    // First test; if the member is present, its value read with
                                    // getAsString becomes the text of a PlainTextComponent.
                                    found = json.has(stringSite2((int) ((long) 240531788 ^ 240535146),
                                            0x534500d5034b2f8dL ^ 0x42f512267c58f8aaL ^ siteKey));
                                    if (flowFlags != null) {
                                        break l16;
                                    }
                                    if (!found) {
                                        break l17;
                                    }
                                } catch (JsonParseException caught) {
                                    throw rethrowIn(caught);
                                }
                                if (tampered) {
                                    throw null;
                                }
                                // The member name is fetched through stringSite3 rather than
                                // reusing stringSite2's result, so each call site decrypts and
                                // caches its own copy.
                                component = new PlainTextComponent(json.get(stringSite3((int) ((long) 1866767661
                                        ^ 1866764991), 0x98d31b4bfdef428bL ^ 0xc774f9c4678fe509L ^ siteKey)).getAsString());
                                try {
                                    if (flowFlags == null) {
                                        break l15;
                                    }
                                } catch (JsonParseException caught) {
                                    error = caught;
                                    throw rethrowIn(error);
                                }
                            }
                            try {
                                // Second test, reached only when the first member is absent; a
                                // match builds a FormattedComponent.
                                found = json.has(stringSite4((int) ((long) -1726254356 ^ -1726280230),
                                        0x32fe7f8bc24ed0ffL ^ 0x695fd66f89887d7L ^ siteKey));
                            } catch (JsonParseException caught) {
                                error = caught;
                                throw rethrowIn(error);
                            }
                            if (tampered) {
                                throw null;
                            }
                        }
                        l18: {
                            JsonParseException error;
                            l19: {
                                try {
                                    if (flowFlags != null) {
                                        break l18;
                                    }
                                    if (!found) {
                                        break l19;
                                    }
                                } catch (JsonParseException caught) {
                                    throw rethrowIn(caught);
                                }
                                if (tampered) {
                                    throw null;
                                }
                                // The key string stored in the FormattedComponent, read with
                                // getAsString.
                                String formatKey = json.get(stringSite5((int) ((long) 2025543794 ^ 2025524181),
                                        0x887a58dbdb3c9c9L ^ 0x6b80cd4364e0b273L ^ siteKey)).getAsString();
                                l20: {
                                    JsonObject argsHolder;
                                    String argsKey;
                                    l21: {
                                        JsonParseException caught;
                                        try {
                                            argsHolder = json;
                                            // argsKey is used for the presence test; when present
                                            // it is replaced by stringSite7's string for the
                                            // actual getAsJsonArray lookup.
                                            argsKey = stringSite6((int) ((long) 2095490416 ^ 2095495210),
                                                    0xd3cfbda38dc6bf9aL ^ 0xb8b3332ea71c8ac9L ^ siteKey);
                                            if (flowFlags != null) {
                                                break l21;
                                            }
                                            if (!argsHolder.has(argsKey)) {
                                                break l20;
                                            }
                                        } catch (JsonParseException inner) {
                                            try {
                                                throw rethrowIn(inner);
                                            } catch (JsonParseException nested) {
                                                caught = nested;
                                                throw rethrowIn(caught);
                                            }
                                        }
                                        try {
                                            if (tampered) {
                                                throw null;
                                            }
                                            argsHolder = json;
                                            argsKey = stringSite7((int) ((long) 535128364 ^ 535122739),
                                                    0x3f3c51b1fe36d63eL ^ 0x2a1042acd291442eL ^ siteKey);
                                        } catch (JsonParseException inner) {
                                            caught = inner;
                                            throw rethrowIn(caught);
                                        }
                                        if (tampered) {
                                            throw null;
                                        }
                                    }
                                    JsonArray array = argsHolder.getAsJsonArray(argsKey);
                                    // One slot per JSON argument; an empty argument array gives a
                                    // zero-length args array and the loop goes straight to
                                    // building the component.
                                    Object[] args = new Object[array.size()];
                                    int i = (int) ((long) -603251794 ^ -603251794);
                                    JsonParseException caught;
                                    int checkBound;
                                    try {
                                        if (flowFlags == null) {
                                            // checkBound alternates the loop between two phases: 1
                                            // tests i against args.length (and builds the
                                            // component once all arguments are parsed), 0 parses
                                            // argument i and then post-processes it.
                                            checkBound = 1;
                                        } else {
                                            checkBound = 0;
                                        }
                                    } catch (JsonParseException inner) {
                                        caught = inner;
                                        throw rethrowIn(caught);
                                    }
                                    while (true) {
                                        if (checkBound != 0) {
                                            if (i < args.length) {
                                                checkBound = 0;
                                                continue;
                                            }
                                            // Built only after every argument slot has been parsed
                                            // and possibly collapsed to a String.
                                            component = new FormattedComponent(formatKey, args);
                                            if (flowFlags == null) {
                                                if (flowFlags != null) {
                                                    break l20;
                                                }
                                                // Leaves the key tests with component set, so the
                                                // extra-sibling lookup and the style step still run
                                                // for format components.
                                                break l15;
                                            }
                                        } else {
                                            try {
                                                // Arguments are parsed with the caller's type, so
                                                // each may be any component kind, including nested
                                                // format components.
                                                args[i] = parse(array.get(i), type, context);
                                            } catch (JsonParseException inner) {
                                                caught = inner;
                                                break;
                                            }
                                            if (tampered) {
                                                throw null;
                                            }
                                        }
                                        // Plain text arguments without style or siblings are stored as strings.
                                        Object value = args[i];
                                        l23: {
                                            if (flowFlags == null) {
                                                try {
                                                    if (!(value instanceof PlainTextComponent)) {
                                                        break l23;
                                                    }
                                                    value = args[i];
                                                } catch (JsonParseException inner) {
                                                    throw rethrowIn(inner);
                                                }
                                                if (tampered) {
                                                    throw null;
                                                }
                                            }
                                            PlainTextComponent child = (PlainTextComponent) value;
                                            boolean plain;
                                            l24: {
                                                JsonParseException inner;
                                                try {
                                                    // A styled plain text argument keeps its component
                                                    // form so the style is not lost.
                                                    plain = child.getStyle().isEmpty();
                                                    if (flowFlags != null) {
                                                        break l24;
                                                    }
                                                    if (!plain) {
                                                        break l23;
                                                    }
                                                } catch (JsonParseException nested) {
                                                    try {
                                                        throw rethrowIn(nested);
                                                    } catch (JsonParseException deepest) {
                                                        inner = deepest;
                                                        throw rethrowIn(inner);
                                                    }
                                                }
                                                try {
                                                    if (tampered) {
                                                        throw null;
                                                    }
                                                    // Checked only after the style test passes; a plain
                                                    // text argument with siblings also stays a
                                                    // component.
                                                    plain = child.getSiblings().isEmpty();
                                                } catch (JsonParseException nested) {
                                                    inner = nested;
                                                    throw rethrowIn(inner);
                                                }
                                                if (tampered) {
                                                    throw null;
                                                }
                                            }
                                            try {
                                                if (!plain) {
                                                    break l23;
                                                }
                                                // Example: args ["x", {object with a format member}]
                                                // yields args[0] as the String "x" when the parsed
                                                // "x" reports an empty style, while args[1] stays a
                                                // FormattedComponent.
                                                args[i] = child.getText();
                                            } catch (JsonParseException inner) {
                                                throw rethrowIn(inner);
                                            }
                                            if (tampered) {
                                                throw null;
                                            }
                                        }
                                        i++;
                                        checkBound = 1;
                                    }
                                    throw rethrowIn(caught);
                                }
                                // No argument member at all gives an empty Object array, which
                                // serializeNode later writes as the key alone.
                                component = new FormattedComponent(formatKey,
                                        new Object[(int) ((long) -1351302299 ^ -1351302299)]);
                                try {
                                    if (flowFlags == null) {
                                        break l15;
                                    }
                                } catch (JsonParseException caught) {
                                    error = caught;
                                    throw rethrowIn(error);
                                }
                            }
                            try {
                                // Third test, reached when neither of the first two members is
                                // present; a match builds a CipherReference from a nested object.
                                found = json.has(stringSite8((int) ((long) 1513475529 ^ 1513482832),
                                        0x3e99b01e7f24e55cL ^ 0x49824d6f030deaddL ^ siteKey));
                            } catch (JsonParseException caught) {
                                error = caught;
                                throw rethrowIn(error);
                            }
                            if (tampered) {
                                throw null;
                            }
                        }
                        l25: {
                            JsonParseException error;
                            l26: {
                                try {
                                    if (flowFlags != null) {
                                        break l25;
                                    }
                                    if (!found) {
                                        break l26;
                                    }
                                } catch (JsonParseException caught) {
                                    throw rethrowIn(caught);
                                }
                                if (tampered) {
                                    throw null;
                                }
                                // getAsJsonObject on the nested member; a value of another JSON
                                // type makes Gson throw rather than reach the checks below.
                                JsonObject nestedJson = json.getAsJsonObject(stringSite9((int) ((long) -1399741722
                                        ^ -1399731655), 0x7a31befa7b42c692L ^ 0xafd543b95258657L ^ siteKey));
                                JsonParseException caught;
                                l27: {
                                    boolean bothFound;
                                    l28: {
                                        JsonParseException inner;
                                        try {
                                            // The nested object must have both members tested here
                                            // and below; missing either one breaks out of l27 to
                                            // the JsonParseException built from stringSite16.
                                            bothFound = nestedJson.has(stringSite10((int) ((long) -333818440 ^ -333810803),
                                                    0x26d62918ace4c39dL ^ 0x6fbe27aabc55cdbdL ^ siteKey));
                                            if (flowFlags != null) {
                                                break l28;
                                            }
                                            if (!bothFound) {
                                                break l27;
                                            }
                                        } catch (JsonParseException nested) {
                                            try {
                                                throw rethrowIn(nested);
                                            } catch (JsonParseException deepest) {
                                                inner = deepest;
                                                throw rethrowIn(inner);
                                            }
                                        }
                                        try {
                                            if (tampered) {
                                                throw null;
                                            }
                                            bothFound = nestedJson.has(stringSite11((int) ((long) -1903785981 ^ -1903771368),
                                                    0xf9e7edf3568e2b19L ^ 0x97e924d51e65ca1bL ^ siteKey));
                                        } catch (JsonParseException nested) {
                                            inner = nested;
                                            throw rethrowIn(inner);
                                        }
                                        if (tampered) {
                                            throw null;
                                        }
                                    }
                                    try {
                                        if (!bothFound) {
                                            break l27;
                                        }
                                    } catch (JsonParseException inner) {
                                        caught = inner;
                                        throw rethrowIn(caught);
                                    }
                                    // The two required members are read through
                                    // JsonHelper.getString and passed, in this order, to the
                                    // CipherReference constructor.
                                    component = new CipherReference(JsonHelper.getString(nestedJson,
                                            stringSite12((int) ((long) 1514275751 ^ 1514280990),
                                            0x9c1e83a50e888a32L ^ 0x968ed7e1fb7f3994L ^ siteKey)),
                                            JsonHelper.getString(nestedJson,
                                            stringSite13((int) ((long) -1144781061 ^ -1144763284),
                                            0xfa5a9e6dcd295e97L ^ 0xb05ce65e8dd5bc00L ^ siteKey)));
                                    JsonParseException inner;
                                    l29: {
                                        try {
                                            // Optional third member; when absent the reference is
                                            // returned without setValue being called.
                                            present = nestedJson.has(stringSite14((int) ((long) 558914678 ^ 558914841),
                                                    0x64803348a4440e03L ^ 0x56241f5e1f27277aL ^ siteKey));
                                            if (flowFlags != null) {
                                                break l14;
                                            }
                                            if (!present) {
                                                break l15;
                                            }
                                        } catch (JsonParseException nested) {
                                            try {
                                                throw rethrowIn(nested);
                                            } catch (JsonParseException deepest) {
                                                inner = deepest;
                                                break l29;
                                            }
                                        }
                                        try {
                                            if (tampered) {
                                                throw null;
                                            }
                                            ((CipherReference) component)
                                                    .setValue(JsonHelper.getString(nestedJson,
                                                    stringSite15((int) ((long) 858532587 ^ 858528280),
                                                    0xe066ee9460ec0ff9L ^ 0xd4307a07ca389706L ^ siteKey)));
                                            if (flowFlags == null) {
                                                break l15;
                                            }
                                        } catch (JsonParseException nested) {
                                            inner = nested;
                                            break l29;
                                        }
                                        try {
                                            if (tampered) {
                                                throw null;
                                            }
                                            break l26;
                                        } catch (JsonParseException nested) {
                                            error = nested;
                                            throw rethrowIn(error);
                                        }
                                    }
                                    try {
                                        throw rethrowIn(inner);
                                    } catch (JsonParseException nested) {
                                        error = nested;
                                        throw rethrowIn(error);
                                    }
                                }
                                try {
                                    // Thrown when the nested object lacks either required member;
                                    // the message is the decrypted string alone, without the
                                    // element text.
                                    throw new JsonParseException(stringSite16((int) ((long) -1593567711 ^ -1593559041),
                                            0x7e17e4bea1765f9fL ^ 0x757de8dabe97564aL ^ siteKey));
                                } catch (JsonParseException inner) {
                                    caught = inner;
                                }
                                throw rethrowIn(caught);
                            }
                            try {
                                // Fourth and last member test; without this member the object
                                // matches no kind and the JsonParseException below is thrown.
                                found = json.has(stringSite17((int) ((long) -1207540016 ^ -1207563652),
                                        0x6a86ca017f34354bL ^ 0xd801095a047f1f3L ^ siteKey));
                            } catch (JsonParseException caught) {
                                error = caught;
                                throw rethrowIn(error);
                            }
                            if (tampered) {
                                throw null;
                            }
                        }
                        try {
                            if (!found) {
                                // The message wraps element.toString() between the decrypted
                                // prefix from stringSite19 and suffix from stringSite18.
                                throw new JsonParseException(new StringBuilder(stringSite19((int) ((long) 472023304
                                        ^ 472024805), 0xaf30a50fa22b6a68L ^ 0x9d1392cee9744588L ^ siteKey))
                                        .append(element.toString())
                                        .append(stringSite18((int) ((long) -523832891 ^ -523840669),
                                        0xdd7ae7e142df8738L ^ 0xa6fdf83bebcb0d8dL ^ siteKey)).toString());
                            }
                        } catch (JsonParseException error) {
                            throw rethrowIn(error);
                        }
                        // A SelectorComponent built from the string read through
                        // JsonHelper.getString.
                        component = new SelectorComponent(JsonHelper.getString(json,
                                stringSite20((int) ((long) -1349563161 ^ -1349550890),
                                0x5166fdbbad7c7580L ^ 0x5f2080f7de38eda3L ^ siteKey)));
                    }
                    try {
                        holder = json;
                        // After any kind was built, an extra member may list more siblings;
                        // stringSite21 names it for the presence test and stringSite22 for the
                        // fetch.
                        arrayKey = stringSite21((int) ((long) -1908397258 ^ -1908380111),
                                0x81c905909a18e81fL ^ 0x8af87fd933ad0503L ^ siteKey);
                        if (flowFlags != null) {
                            break l13;
                        }
                        present = holder.has(arrayKey);
                    } catch (JsonParseException error) {
                        throw rethrowIn(error);
                    }
                    if (tampered) {
                        throw null;
                    }
                }
                try {
                    if (!present) {
                        // No extra-sibling member means the component goes straight to the style
                        // step.
                        break l12;
                    }
                    holder = json;
                    arrayKey = stringSite22((int) ((long) -1245179406 ^ -1245152865),
                            0x5b702896346bc28fL ^ 0x2ae177f24a82f3L ^ siteKey);
                } catch (JsonParseException error) {
                    throw rethrowIn(error);
                }
                if (tampered) {
                    throw null;
                }
            }
            // getAsJsonArray on that member; a non-array value makes Gson throw here.
            JsonArray array = holder.getAsJsonArray(arrayKey);
            int size;
            l30: {
                l31: {
                    JsonParseException error;
                    try {
                        size = array.size();
                        if (flowFlags != null) {
                            break l30;
                        }
                        // A present but empty extra-sibling array is rejected with the
                        // JsonParseException built from stringSite23 instead of being ignored.
                        if (size > 0) {
                            break l31;
                        }
                    } catch (JsonParseException caught) {
                        try {
                            throw rethrowIn(caught);
                        } catch (JsonParseException inner) {
                            error = inner;
                            throw rethrowIn(error);
                        }
                    }
                    try {
                        if (tampered) {
                            throw null;
                        }
                        throw new JsonParseException(stringSite23((int) ((long) 1040759371 ^ 1040748335),
                                0x394a73f1edcca3e0L ^ 0x325812be11573e93L ^ siteKey));
                    } catch (JsonParseException caught) {
                        error = caught;
                    }
                    throw rethrowIn(error);
                }
                // size is reused as the starting index of the sibling loop once the array is known
                // to be non-empty.
                size = (int) ((long) -754180430 ^ -754180430);
            }
            int i = size;
            JsonParseException error;
            int checkBound;
            try {
                if (flowFlags == null) {
                    // Same two-phase pattern as the argument loop: 1 checks i against the array
                    // size, 0 parses element i and appends it.
                    checkBound = 1;
                } else {
                    checkBound = 0;
                }
            } catch (JsonParseException caught) {
                error = caught;
                throw rethrowIn(error);
            }
            while (true) {
                if (checkBound != 0) {
                    if (i >= array.size()) {
                        break l12;
                    }
                    checkBound = 0;
                } else {
                    try {
                        // Each extra element is parsed with the caller's type and appended to the
                        // component in array order, after any siblings it already has.
                        component.appendSibling(parse(array.get(i), type, context));
                        i++;
                    } catch (JsonParseException caught) {
                        error = caught;
                        break;
                    }
                    if (tampered) {
                        throw null;
                    }
                    checkBound = 1;
                }
            }
            throw rethrowIn(error);
        }
        // The style is read from the same JSON element through the registered TextStyle adapter
        // and set after siblings are attached; only object inputs reach this step.
        component.setStyle((TextStyle) context.deserialize(element, TextStyle.class));
        return component;
    }

    public static final strictfp String toJson(final TextComponent component) {
        // Uses the shared Gson, so it fails with a NullPointerException if gson was never
        // assigned.
        return gson.toJson(component);
    }

    public static final strictfp TextComponent fromJson(final String json) {
        // Returns null for JSON that parses to null, including an empty array as shown in parse.
        return (TextComponent) gson.fromJson(json, TextComponent.class);
    }

    // Decodes the UTF-8 style byte encoding of the decrypted string table.
    private static final strictfp String bytesToString(final byte[] bytes) {
        // count is the number of chars written so far and becomes the length of the result.
        int count = (int) ((long) -1320970179 ^ -1320970179);
        int length;
        // Sized to the byte count, which is an upper bound because each decoded char consumes at
        // least one byte.
        char[] chars = new char[length = bytes.length];
        int pos = (int) ((long) -1369017550 ^ -1369017550);
        while (pos < length) {
            int unit;
            // unit is the byte masked to its unsigned value; a unit below the first threshold is a
            // one-byte form copied straight into the output.
            if ((unit = (int) ((long) -73240146 ^ -73240239) & bytes[pos]) < (int) ((long) 1152133830 ^ 1152133638)) {
                chars[count++] = (char) unit;
                if (tampered) {
                    throw null;
                }
            } else if (unit < (int) ((long) 2065583795 ^ 2065583699)) {
                char lead = (char) ((char) (unit & (int) ((long) 99667251 ^ 99667244))
                        << (int) ((long) -639392329 ^ -639392335));
                // pos moves onto the continuation byte here and past it at the end of the loop
                // body, so the pair is consumed exactly once.
                pos++;
                char decoded = (char) (lead | (char) (bytes[pos] & (int) ((long) 407285331 ^ 407285356)));
                chars[count++] = decoded;
                if (tampered) {
                    throw null;
                }
            } else if (pos < length - (int) ((long) 1865140717 ^ 1865140719)) {
                char lead = (char) ((char) (unit & (int) ((long) -1079518823 ^ -1079518826))
                        << (int) ((long) 1727207412 ^ 1727207416));
                pos++;
                // The second byte's low bits go into the middle of the char, and the third byte's
                // low bits fill the bottom on the next line.
                char partial = (char) (lead | (char) (bytes[pos] & (int) ((long) -140068946 ^ -140068975))
                        << (int) ((long) -665308312 ^ -665308306));
                pos++;
                char decoded = (char) (partial | (char) (bytes[pos] & (int) ((long) -1802613404 ^ -1802613413)));
                chars[count++] = decoded;
            }

            // Advances past the last byte the current form consumed. Example: bytes [A, L, T] with
            // A in the one-byte range and L a two-byte lead give two chars, count ends at 2 and
            // one array slot stays unused.
            pos++;
            if (tampered) {
                throw null;
            }
        }

        // Builds the result from the count chars actually written, not from the whole array.
        return new String(chars,
                (int) ((long) -958739408 ^ -958739408), count);
    }

    // Decrypts and caches one string of the table; cipher objects are kept per thread.
    private static final strictfp String decryptString(final int id, final long siteKey) {
        // Two layers: this method decrypts one table entry under a key taken from siteKey, and
        // bootstrapConstant calls it once per call site before freezing the result. Repeated calls
        // for the same slot, from any site, return the cached String.
        try {
            // The slot is recovered by XORing the id with the low bits of siteKey and a constant,
            // so the id written at a call site only maps to the right slot together with the
            // matching long argument.
            int slot = id ^ (int) (siteKey & (0x418ce24cb21386fdL ^ 0x418ce24cb213f902L))
                    ^ (int) ((long) -1594320693 ^ -1594310978);
            // Only an empty slot is decrypted; afterwards the stored String is returned without
            // touching the cipher.
            if (decryptedCache[slot] == null) {
                Object[] cryptoParts;
                l1: {
                    try {
                        // The thread id boxed to Long is the map key, so each thread gets its own
                        // cipher parts on first use.
                        Long threadId = Thread.currentThread().getId();
                        cryptoParts = (Object[]) cipherByThread.get(threadId);
                        if (cryptoParts != null) {
                            break l1;
                        }
                        // Holds, in fixed positions, the Cipher, the SecretKeyFactory and the
                        // IvParameterSpec; the casts further down pick them by those positions.
                        cryptoParts = new Object[(int) ((long) 315255605 ^ 315255606)];
                        cryptoParts[(int) ((long) 560338557 ^ 560338557)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cryptoParts[(int) ((long) -1992271956 ^ -1992271955)] = SecretKeyFactory.getInstance("DES");
                        cryptoParts[(int) ((long) -1734408510 ^ -1734408512)] =
                                new IvParameterSpec(new byte[(int) ((long) 913702636 ^ 913702628)]);
                        cipherByThread.put(threadId, cryptoParts);
                    } catch (Exception error) {
                        // Provider lookup failures are wrapped with a fixed message and the
                        // original exception as cause.
                        throw new RuntimeException(" /trolmoment8534$trolmoment972", error);
                    }
                    if (tampered) {
                        throw null;
                    }
                }
                // Same byte-slicing scheme as the static initializer, but driven by this call's
                // siteKey, so entries can be encrypted under different keys.
                byte[] keyBytes = new byte[(int) ((long) -1986960422 ^ -1986960430)];
                keyBytes[(int) ((long) -433523596 ^ -433523596)] =
                        (byte) (int) (siteKey >>> (int) ((long) 1174498082 ^ 1174498074));
                int index = (int) ((long) -1411186615 ^ -1411186616);
                while (index < (int) ((long) 1392647137 ^ 1392647145)) {
                    keyBytes[index] = (byte) (int) (siteKey << index * (int) ((long) 1848309826 ^ 1848309834)
                            >>> (int) ((long) 1450026729 ^ 1450026705));
                    index++;
                    if (tampered) {
                        throw null;
                    }
                }
                // A new SecretKey is generated and the thread's cipher re-initialized on every
                // cache miss, because the key changes from call to call.
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cryptoParts[(int) ((long) -802416527 ^ -802416528)])
                        .generateSecret(spec);
                ((Cipher) cryptoParts[(int) ((long) 784578605 ^ 784578605)])
                        .init((int) ((long) 1237032574 ^ 1237032572), secretKey,
                        (IvParameterSpec) cryptoParts[(int) ((long) -353886663 ^ -353886661)]);
                // The stored entry is turned back into bytes one char per byte with ISO-8859-1,
                // matching how the static initializer read its chunks.
                byte[] encrypted = strings[slot].getBytes("ISO-8859-1");
                decryptedCache[slot] = bytesToString(
                        ((Cipher) cryptoParts[(int) ((long) -804310876 ^ -804310876)]).doFinal(encrypted));
            }
            return decryptedCache[slot];
        } catch (Throwable thrown) {
            // Errors from decryption, including padding failures from a wrong key, are rethrown
            // unchanged rather than wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Writes the same shapes parse reads: a bare string for unstyled childless plain text,
     * otherwise an object carrying style members, an optional sibling array and the members of the
     * component's kind. The kinds are checked in the order plain, formatted, reference, selector,
     * and anything else is rejected.
     */
    public strictfp JsonElement serializeNode(final TextComponent component, final Type type,
            final JsonSerializationContext context) {
        // As in parse, siteKey is folded into every stringSiteN long argument in this method.
        long siteKey = key ^ (0x4543e585611e1aaaL ^ 0x4543cea7936a6deaL);
        // Unstyled text without siblings is written as a bare string.
        l1: {
            JsonParseException error;
            JsonParseException caught;
            l2: {
                try {
                    if (!(component instanceof PlainTextComponent)) {
                        break l1;
                    }
                    // A styled plain text node cannot be a bare string, because a JSON primitive
                    // has nowhere to hold the style.
                    if (!component.getStyle().isEmpty()) {
                        break l1;
                    }
                } catch (JsonParseException inner) {
                    try {
                        throw rethrowIn(inner);
                    } catch (JsonParseException nested) {
                        error = nested;
                        break l2;
                    }
                }
                try {
                    if (tampered) {
                        throw null;
                    }
                    if (!component.getSiblings().isEmpty()) {
                        break l1;
                    }
                } catch (JsonParseException inner) {
                    error = inner;
                    break l2;
                }
                try {
                    if (tampered) {
                        throw null;
                    }
                    // Example: PlainTextComponent "hi" with an empty style and no siblings is
                    // written as the JSON string "hi", which parse reads back as the same plain
                    // text.
                    return new JsonPrimitive(((PlainTextComponent) component).getText());
                } catch (JsonParseException inner) {
                    caught = inner;
                    throw rethrowIn(caught);
                }
            }
            try {
                throw rethrowIn(error);
            } catch (JsonParseException inner) {
                caught = inner;
            }
            throw rethrowIn(caught);
        }
        // Members are added in order: style members first, then the sibling array, then the
        // kind-specific members, so a kind member overwrites a style member with the same name.
        JsonObject json = new JsonObject();
        l3: {
            try {
                if (component.getStyle().isEmpty()) {
                    break l3;
                }
                // addFields copies each member of the serialized style straight into this object
                // instead of nesting the style under its own name.
                addFields(component.getStyle(), json, context);
            } catch (JsonParseException error) {
                throw rethrowIn(error);
            }
            if (tampered) {
                throw null;
            }
        }
        // The sibling member is only written when siblings exist, matching parse, which rejects an
        // empty extra-sibling array.
        if (!component.getSiblings().isEmpty()) {
            JsonArray array = new JsonArray();
            Iterator iterator = component.getSiblings().iterator();
            if (tampered) {
                throw null;
            }
            while (true) {
                l5: {
                    try {
                        if (iterator.hasNext()) {
                            break l5;
                        }
                        // The array is attached once the iterator is exhausted, after every
                        // sibling was serialized.
                        json.add(stringSite24((int) ((long) 1689007718 ^ 1689017867),
                                0x94a5c9b82e446638L ^ 0xcfff21dfec2bb807L ^ siteKey), array);
                    } catch (JsonParseException error) {
                        throw rethrowIn(error);
                    }
                    if (tampered) {
                        throw null;
                    }
                    break;
                }
                TextComponent child = (TextComponent) iterator.next();
                // Each sibling is serialized recursively with its runtime class as the type; an
                // unstyled childless plain sibling therefore becomes a bare string inside the
                // array.
                array.add(serializeNode(child, child.getClass(), context));
            }
        }
        try {
            if (component instanceof PlainTextComponent) {
                json.addProperty(stringSite25((int) ((long) -1494355467 ^ -1494352281),
                        0x82f8091445fb9562L ^ 0xdd5fca1ddbd5aca3L ^ siteKey), ((PlainTextComponent) component).getText());
                if (tampered) {
                    throw null;
                }
                // Plain text returns here, so none of the later type branches run for it.
                return json;
            }
        } catch (JsonParseException error) {
            throw rethrowIn(error);
        }
        if (component instanceof FormattedComponent) {
            FormattedComponent formatted = (FormattedComponent) component;
            try {
                json.addProperty(stringSite26((int) ((long) -86595605 ^ -86576052),
                        0xd3656035b2cf487dL ^ 0xb062297d6fd2ad84L ^ siteKey), formatted.getKey());
                // A null or empty argument array writes only the key, which parse reads back with
                // an empty Object array.
                if (formatted.getArgs() == null || formatted.getArgs().length <= 0) {
                    return json;
                }
            } catch (JsonParseException error) {
                throw rethrowIn(error);
            }
            if (tampered) {
                throw null;
            }
            JsonArray array = new JsonArray();
            Object[] args;
            int length = (args = formatted.getArgs()).length;
            int i = (int) ((long) 1025425761 ^ 1025425761);
            if (tampered) {
                throw null;
            }
            while (true) {
                try {
                    if (i >= length) {
                        json.add(stringSite27((int) ((long) -1183097148 ^ -1183095589),
                                0xee74562f1cdbe581L ^ 0xfb5864b43432e9d2L ^ siteKey), array);
                        if (tampered) {
                            throw null;
                        }
                        return json;
                    }
                } catch (JsonParseException error) {
                    throw rethrowIn(error);
                }
                // Each argument is written according to its runtime type, in array order.
                Object value = args[i];
                l6: {
                    try {
                        if (value instanceof TextComponent) {
                            // Component arguments are serialized recursively, so they come back as
                            // components when parsed.
                            array.add(serializeNode((TextComponent) value, value.getClass(), context));
                            if (tampered) {
                                throw null;
                            }
                            break l6;
                        }
                    } catch (JsonParseException error) {
                        throw rethrowIn(error);
                    }
                    // Any other argument, including a String or null, is written as the
                    // String.valueOf text; parse reads it back as plain text and collapses it to a
                    // String.
                    array.add(new JsonPrimitive(String.valueOf(value)));
                }
                i++;
            }
        }
        // The reference's name, owner and value are written as three properties of a nested
        // object, the same nested layout parse expects.
        if (component instanceof CipherReference) {
            CipherReference objectComponent = (CipherReference) component;
            JsonObject details = new JsonObject();
            details.addProperty(stringSite28((int) ((long) 1673850627 ^ 1673852090),
                    0xa21200a93a9392fdL ^ 0xa882756bcb2abf18L ^ siteKey), objectComponent.getName());
            details.addProperty(stringSite29((int) ((long) 1616957211 ^ 1616938380),
                    0xf452854f1b6b4befL ^ 0xbe54dcfa5fd9373bL ^ siteKey), objectComponent.getOwner());
            details.addProperty(stringSite30((int) ((long) -1450766345 ^ -1450754300),
                    0xa7af5d493c99f8c1L ^ 0x93f9e85c9203fe7dL ^ siteKey), objectComponent.getValue());
            json.add(stringSite31((int) ((long) -1399837967 ^ -1399832018),
                    0xcc2596696c0e15efL ^ 0xbce95d2e8627cb69L ^ siteKey), details);
            if (tampered) {
                throw null;
            }
        } else {
            try {
                if (!(component instanceof SelectorComponent)) {
                    // An unrecognized component type raises IllegalArgumentException, not
                    // JsonParseException, with the component's toString between two decrypted
                    // fragments.
                    throw new IllegalArgumentException(new StringBuilder(stringSite33((int) ((long) 380986929 ^ 380990598),
                            0x9d32826afab48062L ^ 0xe2d038fc6faba498L ^ siteKey)).append(component)
                            .append(stringSite32((int) ((long) 1316010413 ^ 1316004511),
                            0xdc1ba7884605a397L ^ 0xc211d25c77638eecL ^ siteKey)).toString());
                }
            } catch (JsonParseException error) {
                throw rethrowIn(error);
            }
            SelectorComponent pattern = (SelectorComponent) component;
            // The selector's pattern is written as one property, which parse reads back with
            // JsonHelper.getString.
            json.addProperty(stringSite34((int) ((long) 1042468744 ^ 1042481081),
                    0x1a4984ace1576bceL ^ 0x140fd866965d6daeL ^ siteKey), pattern.getPattern());
        }
        return json;
    }

    // Copies the serialized style's members into the component object.
    private strictfp void addFields(final TextStyle style, final JsonObject json,
            final JsonSerializationContext context) {
        // siteKey is computed like in the other methods, though the members copied here take their
        // names from the serialized style itself.
        long siteKey = key ^ (0x91e16353fd2eaddaL ^ 0x91e10a2dbe4ead8dL);
        // Serializing through the context routes the style through the TextStyle adapter
        // registered in the static initializer.
        JsonElement element = context.serialize(style);
        JsonParseException error;
        // A style that serializes to anything other than a JSON object adds nothing to the
        // component object.
        if (element.isJsonObject()) {
            Iterator iterator = ((JsonObject) element).entrySet().iterator();
            if (tampered) {
                throw null;
            }
            while (true) {
                try {
                    if (!iterator.hasNext()) {
                        break;
                    }
                } catch (JsonParseException caught) {
                    error = caught;
                    throw rethrowIn(error);
                }
                Map.Entry entry = (Map.Entry) iterator.next();
                // JsonObject.add replaces a member of the same name, so a style member overwrites
                // one already present in json.
                json.add((String) entry.getKey(), (JsonElement) entry.getValue());
            }
        }
        try {
            return;
        } catch (JsonParseException caught) {
            error = caught;
        }
        throw rethrowIn(error);
    }

    public strictfp Object deserialize(final JsonElement element, final Type type,
            final JsonDeserializationContext context) throws JsonParseException {
        // Entry point Gson calls for any TextComponent type; it only forwards to parse.
        return this.parse(element, type, context);
    }

    public strictfp JsonElement serialize(final Object value, final Type type,
            final JsonSerializationContext context) {
        // The cast fails with ClassCastException for a value that is not a TextComponent.
        return this.serializeNode((TextComponent) value, type, context);
    }

    /**
     * Creates a mutable call site for a (int, long) to String site; until bootstrapConstant
     * rebinds it, every call collects its arguments and routes them to the handle from
     * constantHandle.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        // The site starts with the requested type and no useful target; setTarget below installs
        // the first one.
        MutableCallSite site = new MutableCallSite(type);

        try {
            // asCollector gathers all of the call's arguments into one Object array, the last
            // parameter of the constantType signature.
            MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
            // The three leading values, the lookup, this site and the name, fill the first three
            // parameters of the constantType signature.
            Object[] leading = new Object[(int) ((long) -5926041 ^ -5926044)];
            leading[(int) ((long) -1093094807 ^ -1093094807)] = lookup;
            leading[(int) ((long) 1174419224 ^ 1174419225)] = site;
            leading[(int) ((long) -1546261197 ^ -1546261199)] = name;
            // insertArguments binds the leading values, and explicitCastArguments adapts the
            // result to the site's exact type so setTarget accepts it.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) -2121147118 ^ -2121147118), leading), type));
        } catch (Exception error) {
            // Linking failures are wrapped with the site's name and type in the message, which is
            // the only place the name and type reach the error text.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment8534$trolmoment972").append(" : ")
                    .append(name).append(" : ").append(type.toString()).toString(), error);
        }
        if (tampered) {
            throw null;
        }
        return site;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast to a type parameter lets any Throwable, including a checked
        // exception, be thrown without being declared; the RuntimeException return type only
        // exists so callers can write throw rethrow(e).
        throw (T) throwable;
    }

    /**
     * String source for the suffix of the not-an-array error in parse; it links its call site on
     * first use in cell 0 and then invokes it with the given id and key.
     */
    private static String stringSite0(
                    int p0,
                    long p1) {
        // A null cell means no thread has linked this site yet; keep stores the first result only,
        // so concurrent callers end up sharing one site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Links through CallSiteLinkage.site with the handle from siteHandle and the
                // stringSiteType signature, which site checks against the returned target's type.
                linked = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                // A LinkageError is kept in the cell, so every later call rethrows the same error
                // from get instead of trying to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try
        {
            // invokeExact needs the exact (int, long) to String type, which is why the returned
            // value is cast to String here.
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            // Any throwable from the target, checked or not, is passed on unchanged through
            // CallSiteLinkage.pass.
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * Returns the handle for the static method of this class with the bootstrapType signature,
     * which bootstrap has; it is looked up once and cached in cell 1, shared by every string site.
     */
    private static MethodHandle siteHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                ChatComponent$Serializer.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to the matching LinkageError by failure and
                // cached, so later calls rethrow it from get.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The signature (Lookup, String, MethodType) returning CallSite, which is the form bootstrap
     * is declared with.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters =
                new Class<?>[] {
                    MethodHandles.Lookup.class, String.class, MethodType.class
                };
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * The (int, long) to String signature that every stringSiteN site uses and that
     * bootstrapConstant's parameterTypes mirror.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters =
                new Class<?>[] {
                    int.class, long.class
                };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * String source for the prefix of the not-an-array error in parse, linked once in cell 2.
     */
    private static String stringSite1(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the first member-name test in parse's object path, linked once in cell 3.
     */
    private static String stringSite2(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the member read as the plain text of a PlainTextComponent in parse, linked
     * once in cell 4.
     */
    private static String stringSite3(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        4,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the second member-name test in parse, the one that selects a
     * FormattedComponent, linked once in cell 5.
     */
    private static String stringSite4(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        5,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the member holding the format key in parse, linked once in cell 6.
     */
    private static String stringSite5(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        6,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the argument member's presence test in parse, linked once in cell 7.
     */
    private static String stringSite6(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        7,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the argument member's getAsJsonArray lookup in parse, linked once in cell
     * 8.
     */
    private static String stringSite7(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        8,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the third member-name test in parse, the one that selects a
     * CipherReference, linked once in cell 9.
     */
    private static String stringSite8(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        9,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the nested object read by the CipherReference branch of parse, linked once
     * in cell 10.
     */
    private static String stringSite9(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        10,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the first required member tested in the nested reference object, linked
     * once in cell 11.
     */
    private static String stringSite10(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        11,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the second required member tested in the nested reference object, linked
     * once in cell 12.
     */
    private static String stringSite11(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        12,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the member read as the CipherReference constructor's first argument,
     * linked once in cell 13.
     */
    private static String stringSite12(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        13,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the member read as the CipherReference constructor's second argument,
     * linked once in cell 14.
     */
    private static String stringSite13(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        14,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the optional member's presence test in the nested reference object, linked
     * once in cell 15.
     */
    private static String stringSite14(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        15,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the optional member passed to setValue, linked once in cell 16.
     */
    private static String stringSite15(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        16,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the message thrown when a nested reference object lacks a required member,
     * linked once in cell 17.
     */
    private static String stringSite16(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        17,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the fourth member-name test in parse, the one that selects a
     * SelectorComponent, linked once in cell 18.
     */
    private static String stringSite17(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        18,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the suffix of the no-matching-member error in parse, linked once in cell
     * 19.
     */
    private static String stringSite18(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        19,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the prefix of the no-matching-member error in parse, linked once in cell
     * 20.
     */
    private static String stringSite19(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        20,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the member read as the SelectorComponent's string, linked once in cell 21.
     */
    private static String stringSite20(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        21,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the extra-sibling member's presence test in parse, linked once in cell 22.
     */
    private static String stringSite21(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        22,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the extra-sibling member's getAsJsonArray lookup in parse, linked once in
     * cell 23.
     */
    private static String stringSite22(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        23,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the message thrown when the extra-sibling array is empty, linked once in
     * cell 24.
     */
    private static String stringSite23(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        24,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * Returns the handle for the static method of this class with the constantType signature,
     * which bootstrapConstant has; bootstrap binds it into each new site, and it is looked up once
     * and cached in cell 25.
     */
    private static MethodHandle constantHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        25,
                        MethodHandles.lookup().findStatic(
                                ChatComponent$Serializer.class,
                                "",
                                constantType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(25, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, MutableCallSite, String, Object[]) to Object signature; the Object[] receives
     * the site's collected int and long arguments.
     */
    private static MethodType constantType() {
        Class<?>[] parameters =
                new Class<?>[] {
                    MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class
                };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * String source for the sibling array member written by serializeNode, linked once in cell 26.
     */
    private static String stringSite24(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        26,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the text property serializeNode writes for plain text in object form,
     * linked once in cell 27.
     */
    private static String stringSite25(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        27,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the key property serializeNode writes for a FormattedComponent, linked
     * once in cell 28.
     */
    private static String stringSite26(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        28,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the argument array member serializeNode writes for a FormattedComponent,
     * linked once in cell 29.
     */
    private static String stringSite27(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        29,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the name property inside the reference details object, linked once in cell
     * 30.
     */
    private static String stringSite28(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        30,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the owner property inside the reference details object, linked once in
     * cell 31.
     */
    private static String stringSite29(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        31,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the value property inside the reference details object, linked once in
     * cell 32.
     */
    private static String stringSite30(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        32,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the member holding the reference details object, linked once in cell 33.
     */
    private static String stringSite31(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        33,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the suffix of the unknown-component-type error in serializeNode, linked
     * once in cell 34.
     */
    private static String stringSite32(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        34,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the prefix of the unknown-component-type error in serializeNode, linked
     * once in cell 35.
     */
    private static String stringSite33(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        35,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * String source for the pattern property serializeNode writes for a SelectorComponent, linked
     * once in cell 36, the last of the 37 cells.
     */
    private static String stringSite34(
                    int p0,
                    long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        36,
                        CallSiteLinkage.site(
                                siteHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try
        {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        }
        catch (Throwable exception)
        {
            throw CallSiteLinkage.pass(exception);
        }
    }

    /**
     * Immutable record of one linking attempt: either the linked value or the LinkageError it
     * produced, never replaced once stored in its cell.
     */
    private static final class CallSiteLinkage {
        /**
         * One cell per linked item: 35 string sites plus the two bootstrap handles, 37 in all; the
         * fixed indices are written into each accessor.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(37);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only stores into an empty cell, so when two threads link at once the
            // first result stays and the second thread gets it back from the following get.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every access, so a site that failed to link
                // fails the same way each time.
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the expected MethodType, following the (Lookup, String, MethodType)
         * layout passed by the stringSiteN callers.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A site whose target type differs from the requested type is rejected here, so
                // invokeExact in the callers never sees a mismatched type.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable from the bootstrap is wrapped
                // in BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is a Lookup and passes its result through an
         * identity handle for the class in arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError subtype that matches it:
         * IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError
         * for anything else, reusing a LinkageError cause when there is one.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the stringSiteN methods to let any
         * throwable from invokeExact escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
