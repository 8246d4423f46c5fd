/*
 * Models one named game statistic: a display text, a formatter that turns an int into text, and a
 * criteria object that the constructor creates and puts into Criteria.INSTANCES. register() then
 * adds the statistic to StatList's list and id map, and throws if the name is already taken.
 * Static formatters render an int as a grouped integer, as tenths, as a scaled value with a unit
 * suffix, or as a tick count shown as a duration. The text literals the class uses are stored
 * encrypted: the static initializer decrypts a DES table, and each decryptSiteN method links its
 * own MutableCallSite once, keeps it in CallSiteCache, and rebinds it to a constant after the
 * first decryption.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.TextComponent;
import game.PlainTextComponent;
import game.Criteria;
import __.IndexFormatter;
import game.StatCriteria;
import game.TextFormat;
import game.HoverEvent;
import game.StatList;

public class Statistic {
    /**
     * Table of still-encrypted entries, published by the static initializer only after every chunk
     * has been read; decryptString reads the ciphertext for an index from here.
     */
    private static transient String[] strings;
    /**
     * Lazily filled plaintext per table index; a null slot means that entry has not been decrypted
     * yet, so each entry is decrypted at most once unless two threads race on the same empty slot.
     */
    private static transient String[] decryptedCache;
    /**
     * Shared by formatTenths, formatScaled and formatDuration; its pattern text comes from
     * decryptSite0 inside the static initializer, so it exists only once that initializer has
     * finished.
     */
    private static transient DecimalFormat decimalFormat;
    /**
     * Set to formatDuration by the static initializer, so a Statistic built with this provider
     * shows tick counts as durations.
     */
    public static transient IndexFormatter provider;
    /**
     * Base display text; createContent works on a copy, so the styling it applies never changes
     * this stored component.
     */
    private transient TextComponent content;
    public transient boolean hidden;
    /**
     * Base value for every per-method key: each method XORs it with its own constant to get the
     * long passed to the decryptSite calls, so changing it changes which table index and DES key
     * every call resolves to.
     */
    private static transient long seed = Bootstrap2.combine(0x1dc3a03b0b819fbfL ^ 0x6a50ed5ad15377e6L,
            0xf35c3869e99775e0L ^ 0xc569a040a3093a00L, MethodHandles.lookup().lookupClass())
            .update(0xfc7c66e5e8fdd6e7L ^ 0xfc7c5eb6587fdcd2L);
    /**
     * US-locale integer format with grouping, so for example 1234567 becomes 1,234,567;
     * formatInteger uses it through defaultProvider.
     */
    private static transient NumberFormat integerFormat;
    public transient String name;
    private transient Class owner;
    /**
     * When true, many methods throw NullPointerException through a throw null statement instead of
     * going on.
     */
    public static transient boolean failFlag;
    /**
     * Set to formatTenths by the static initializer.
     */
    public static transient IndexFormatter counter;
    private transient IndexFormatter formatter;
    /**
     * Per-thread cipher objects keyed by the boxed thread id; each value is a three-slot array
     * holding a Cipher, a SecretKeyFactory and an IvParameterSpec that decryptString fills on a
     * thread's first use.
     */
    private static transient Map threadCiphers;
    /**
     * Set to formatInteger in the static initializer; the two-argument constructor reads it at
     * construction time, so reassigning it affects only statistics built afterwards.
     */
    public static transient IndexFormatter defaultProvider;
    /**
     * Set to formatScaled by the static initializer.
     */
    public static transient IndexFormatter timer;
    /**
     * Criteria object built from this statistic in the constructor and stored in
     * Criteria.INSTANCES under its own name.
     */
    private transient Criteria registry;

    /**
     * Returns a restyled copy of the content: highlight color plus a hover event that shows the
     * plain name, leaving this.content untouched.
     */
    public strictfp TextComponent createContent() {
        TextComponent component = this.content.copy();
        component.getStyle().setColor(TextFormat.HIGHLIGHT);
        component.getStyle().setTextEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new PlainTextComponent(this.name)));
        return component;
    }

    /**
     * Delegates to whichever IndexFormatter was fixed at construction, for example formatInteger
     * when the two-argument constructor was used.
     */
    public strictfp String format(int value) {
        return this.formatter.format(value);
    }

    public strictfp Criteria getRegistry() {
        return this.registry;
    }

    public strictfp Class getOwner() {
        return this.owner;
    }

    /**
     * Returns this so the call can be chained with hide() and register().
     */
    public strictfp Statistic setOwner(Class clazz) {
        this.owner = clazz;
        return this;
    }

    /**
     * Wraps the styled content in square brackets and gives the outer component the inner one's
     * style, so the brackets share the same color and hover text.
     */
    public strictfp TextComponent describe() {
        TextComponent component = this.createContent();
        TextComponent bracketed = new PlainTextComponent("[").appendComponent(component).appendText("]");
        bracketed.setStyle(component.getStyle());
        return bracketed;
    }

    // Links a call site whose target decrypts the string once and then returns it as a constant.
    private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            // The collector gathers the call site's arguments into one Object[], so
            // bootstrapConstant receives its id and key as arguments[0] and arguments[1] after the
            // three fixed leading values.
            MethodHandle methodHandle = Statistic.collectorHandle().asCollector(Object[].class, methodType.parameterCount());
            // Binds the lookup, this call site and the name ahead of the collected array, then
            // casts the handle to the site's own type, (int, long) returning String, so that
            // invokeExact in the decryptSite methods matches it.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(methodHandle, (int) ((long) -1171640626 ^ -1171640626), lookup, mutableCallSite, string), methodType));
        }
        catch (Exception exception) {
            // Any linking failure is wrapped with the name and method type so the failing site can
            // be told apart.
            throw new RuntimeException(" /trolmoment3003" + " : " + string + " : " + methodType.toString(), exception);
        }
        if (failFlag) {
            throw null;
        }
        return mutableCallSite;
    }

    /**
     * First-call target: decrypts through decryptString, then replaces the site's target with a
     * constant so later calls through the same site skip decryption; the constant is whatever the
     * first id and key produced, which holds because each decryptSite method owns its own site.
     */
    private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite mutableCallSite, String string, Object[] arguments) {
        String decrypted = Statistic.decryptString((Integer) arguments[(int) ((long) -892869566 ^ -892869566)], (Long) arguments[(int) ((long) -917396567 ^ -917396568)]);
        MethodHandle methodHandle = MethodHandles.constant(String.class, decrypted);
        // dropArguments keeps the (int, long) parameters on the constant handle so the site's type
        // stays the same, which MutableCallSite.setTarget requires.
        mutableCallSite.setTarget(MethodHandles.dropArguments(methodHandle, (int) ((long) -1620358796 ^ -1620358796), new Class[]{int.class, long.class}));
        return decrypted;
    }

    // Decrypts the packed string table with a DES key derived from the seed.
    static {
        try {
            // The initializer's key comes from the seed and a fixed constant, the same way each
            // method derives its own key.
            long key = seed ^ (0xe4503c0847d87c72L ^ 0xe450652fc64a9a1aL);
            threadCiphers = new HashMap<>((int) ((long) 2132123550 ^ 2132123539));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) -890086396 ^ -890086394);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[(int) ((long) -517192938 ^ -517192930)];
            // The eight DES key bytes are sliced from the 64-bit key: the first from its top bits,
            // and each later byte from the key shifted left by a multiple of the index before
            // taking its top bits.
            keyBytes[(int) ((long) -1150662657 ^ -1150662657)] = (byte) (int) (key >>> (int) ((long) 190364095 ^ 190364039));
            int index = (int) ((long) -1191949958 ^ -1191949957);
            while (index < (int) ((long) -343423275 ^ -343423267)) {
                keyBytes[index] = (byte) (int) (key << index * (int) ((long) 785655054 ^ 785655046)
                        >>> (int) ((long) -1980208176 ^ -1980208152));
                index++;
                if (failFlag) {
                    throw null;
                }
            }
            // The cipher is set up once here and reused for every chunk, because all chunks in the
            // packed table share this one key.
            cipher.init(mode, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -477842567 ^ -477842575)]));
            String[] decrypted = new String[(int) ((long) 1743519689 ^ 1743519704)];
            int count = (int) ((long) -1831148315 ^ -1831148315);
            String packed = "";
            int packedLength = ""
                    .length();
            int chunkLength = (int) ((long) -110773002 ^ -110773018);
            // The packed text is read as length-prefixed chunks: the char before each chunk gives
            // its length, which is why position is advanced and a new chunkLength is read from
            // charAt after every chunk.
            int position = (int) ((long) -1104939179 ^ 1104939178);
            outer: while (true) {
                position++;
                String chunk = packed.substring(position, position + chunkLength);
                // The state picks what happens when the current packed text runs out: the default
                // branch moves on to a second packed text, and state 0 publishes the finished
                // table.
                int state = (int) ((long) -1043359584 ^ 1043359583);
                if (failFlag) {
                    throw null;
                }
                do {
                    // ISO-8859-1 maps each char to one byte of the same value, so the chunk's
                    // chars become the ciphertext bytes unchanged; the plaintext is then decoded
                    // by bytesToString and interned.
                    String value = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (state) {
                        case 0:
                            decrypted[count++] = value;
                            if ((position += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(position);
                                if (failFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // The table and the empty cache must be published before decryptSite0
                            // runs below, since decryptString reads both and would otherwise fail
                            // during class initialization.
                            Statistic.strings = decrypted;
                            Statistic.decryptedCache = new String[(int) ((long) 279838215 ^ 279838230)];
                            if (failFlag) {
                                throw null;
                            }
                            // The formatter fields are assigned only after the table is ready, so
                            // none of them can run against an unfilled table.
                            integerFormat = NumberFormat.getIntegerInstance(Locale.US);
                            defaultProvider = Statistic::formatInteger;
                            decimalFormat = new DecimalFormat(Statistic.decryptSite0((int) ((long) -303867487 ^ -303888204),
                                    0xecb4bc6f8c7f18bbL ^ 0xf59292a0d2a51922L ^ key));
                            provider = Statistic::formatDuration;
                            timer = Statistic::formatScaled;
                            counter = Statistic::formatTenths;
                            break outer;
                        default:
                            decrypted[count++] = value;
                            if ((position += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(position);
                                if (failFlag) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // The first packed text is used up, so the parser resets its text,
                            // length, chunk length and position for the second one; state then
                            // becomes 0, so the end of that text publishes the table.
                            packed = "";
                            packedLength = ""
                                    .length();
                            chunkLength = (int) ((long) 456614619 ^ 456614643);
                            position = (int) ((long) -1278233905 ^ 1278233904);
                            break;
                    }
                    position++;
                    chunk = packed.substring(position, position + chunkLength);
                    state = (int) ((long) -1030838018 ^ -1030838018);
                } while (!failFlag);
                throw null;
            }
        } catch (Throwable thrown) {
            // rethrow lets checked cipher and encoding exceptions leave the static block without
            // being wrapped; the class then fails to initialize.
            throw rethrow(thrown);
        }
    }

    /**
     * Creating a Statistic already puts its criteria into Criteria.INSTANCES, while adding it to
     * StatList happens only in register().
     */
    public Statistic(String name, TextComponent content, IndexFormatter formatter) {
        this.name = name;
        this.content = content;
        this.formatter = formatter;
        this.registry = new StatCriteria(this);
        Criteria.INSTANCES.put(this.registry.getName(), this.registry);
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String bytesToString(byte[] bytes) {
        int count = (int) ((long) -1888005061 ^ -1888005061);
        int length;
        char[] chars = new char[length = bytes.length];
        int index = (int) ((long) 1089386181 ^ 1089386181);
        while (index < length) {
            int value;
            // Branch chosen by the lead byte: a small value is copied as a single char; larger
            // values start a two-byte or three-byte sequence whose continuation bytes have their
            // low bits merged in.
            if ((value = (int) ((long) -473358966 ^ -473358987) & bytes[index]) < (int) ((long) 1133705453 ^ 1133705261)) {
                chars[count++] = (char) value;
                if (failFlag) {
                    throw null;
                }
            } else if (value < (int) ((long) -1338350375 ^ -1338350535)) {
                // Two-byte sequence: the lead byte's low bits become the high part of the char and
                // the next byte's low bits fill the rest, so index advances one extra step.
                char high = (char) ((char) (value & (int) ((long) 1380258297 ^ 1380258278))
                        << (int) ((long) -1836102046 ^ -1836102044));
                index++;
                char combined = (char) (high | (char) (bytes[index] & (int) ((long) 2085001393 ^ 2085001358)));
                chars[count++] = combined;
                if (failFlag) {
                    throw null;
                }
            } else if (index < length - (int) ((long) -413518439 ^ -413518437)) {
                char high = (char) ((char) (value & (int) ((long) -1037389962 ^ -1037389959))
                        << (int) ((long) 815280509 ^ 815280497));
                index++;
                char middle = (char) (high | (char) (bytes[index] & (int) ((long) 465842795 ^ 465842772))
                        << (int) ((long) -731254172 ^ -731254174));
                index++;
                char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -1923948790 ^ -1923948747)));
                chars[count++] = combined;
            }
            index++;
            if (failFlag) {
                throw null;
            }
        }
        // The char array is sized to the byte count as an upper bound; multibyte sequences yield
        // one char each, so only the first count chars are used, for example three bytes giving
        // one char leave count at 1.
        return new String(chars, (int) ((long) -693849396 ^ -693849396), count);
    }

    public strictfp boolean isHidden() {
        return (int) ((long) 1384067140 ^ 1384067140) != 0;
    }

    private static final strictfp RuntimeException unwrap(RuntimeException runtimeException) {
        return runtimeException;
    }

    /**
     * Multiplies by 0.1 before formatting, so 25 becomes 2.5 in decimalFormat's pattern.
     */
    private static final strictfp String formatTenths(int value) {
        return Statistic.decimalFormat.format((double) value * 0.1);
    }

    /**
     * Divides by 100, then by 1000 again, and picks the largest unit whose value is strictly above
     * 0.5. For example 100000 gives 1000.0, then 1.0, so the thousands suffix is used; 5000 gives
     * 50.0, then 0.05, so the scaled value is used; 40 gives 0.4, so the raw int 40 is printed
     * with the third suffix.
     */
    private static final strictfp String formatScaled(int value) {
        long key = seed ^ (0x55cd134c2bcc8aefL ^ 0x55cd0dfe7b30c225L);
        double scaled = (double) value / 100.0;
        double thousands = scaled / 1000.0;
        String result;
        try {
            // The comparison is strict, so exactly 0.5 thousand falls through to the next smaller
            // unit.
            if (thousands > 0.5) {
                result = String.valueOf(Statistic.decimalFormat.format(thousands)) + Statistic.decryptSite1((int) ((long) -200591179 ^ -200575675), 0x510d86e07476978aL ^ 0x6ed4e386cf37a45cL ^ key);
                if (failFlag) {
                    throw null;
                }
                return result;
            }
        } catch (RuntimeException runtimeException) {
            throw Statistic.unwrap(runtimeException);
        }
        try {
            if (scaled > 0.5) {
                result = String.valueOf(Statistic.decimalFormat.format(scaled)) + Statistic.decryptSite2((int) ((long) 1917817156 ^ 1917841793), 0x1ce2c162dad0712dL ^ 0x68e3e9a990076fc4L ^ key);
                if (failFlag) {
                    throw null;
                }
                return result;
            }
        } catch (RuntimeException runtimeException) {
            throw Statistic.unwrap(runtimeException);
        }
        // The smallest unit prints the original int, not a scaled double, so it is never passed
        // through decimalFormat.
        result = String.valueOf(value) + Statistic.decryptSite3((int) ((long) 344750187 ^ 344723074), 0xbaec967738a40b1aL ^ 0xf8733b910ea903d2L ^ key);
        return result;
    }

    /**
     * Uses defaultProvider, which formats values as grouped integers unless that public field has
     * been replaced.
     */
    public Statistic(String name, TextComponent content) {
        this(name, content, defaultProvider);
    }

    /**
     * Treats the int as ticks at 20 per second and cascades years, days, hours, minutes and
     * seconds, printing the first unit whose value is strictly above 0.5. For example 72000 ticks
     * gives 3600 seconds, 60 minutes and 1 hour, while days is about 0.042, so the hours branch
     * prints 1 in decimalFormat with the hours suffix.
     */
    private static final strictfp String formatDuration(int ticks) {
        long key = seed ^ (0xc5e130996a2b3a8cL ^ 0xc5e14c647453e387L);
        double seconds = (double) ticks / 20.0;
        String[] states = FlowState.current();
        double minutes = seconds / 60.0;
        double hours = minutes / 60.0;
        double days = hours / 24.0;
        double years = days / 365.0;
        int comparison;
        String result;
        yearsDone: {
            notYears: {
                RuntimeException error;
                try {
                    // comparison is three-way, but each branch tests only comparison > 0, so a
                    // value of exactly 0.5 moves on to the next smaller unit.
                    comparison = years > 0.5 ? 1 : years == 0.5 ? 0 : -1;
                    if (states != null) {
                        break yearsDone;
                    }
                    if (comparison <= 0) {
                        break notYears;
                    }
                } catch (RuntimeException thrown) {
                    try {
                        throw Statistic.unwrap(thrown);
                    } catch (RuntimeException rethrown) {
                        error = rethrown;
                        throw Statistic.unwrap(error);
                    }
                }
                try {
                    if (failFlag) {
                        throw null;
                    }
                    result = String.valueOf(Statistic.decimalFormat.format(years)) + Statistic.decryptSite4((int) ((long) -1375373597 ^ -1375397478), 0x1759947c2a1192eL ^ 0x1ef515bb97e719bbL ^ key);
                    if (failFlag) {
                        throw null;
                    }
                    return result;
                } catch (RuntimeException thrown) {
                    error = thrown;
                }
                throw Statistic.unwrap(error);
            }
            // Days are compared only once years did not exceed 0.5; the same pattern repeats for
            // hours and minutes below.
            comparison = days > 0.5 ? 1 : days == 0.5 ? 0 : -1;
        }
        daysDone: {
            notDays: {
                RuntimeException error;
                try {
                    if (states != null) {
                        break daysDone;
                    }
                    if (comparison <= 0) {
                        break notDays;
                    }
                } catch (RuntimeException thrown) {
                    try {
                        throw Statistic.unwrap(thrown);
                    } catch (RuntimeException rethrown) {
                        error = rethrown;
                        throw Statistic.unwrap(error);
                    }
                }
                try {
                    if (failFlag) {
                        throw null;
                    }
                    result = String.valueOf(Statistic.decimalFormat.format(days)) + Statistic.decryptSite5((int) ((long) 1439967228 ^ 1439960718), 0x95e4ddbff40b2bd2L ^ 0x940e93a03d0d6d48L ^ key);
                    if (failFlag) {
                        throw null;
                    }
                    return result;
                } catch (RuntimeException thrown) {
                    error = thrown;
                }
                throw Statistic.unwrap(error);
            }
            comparison = hours > 0.5 ? 1 : hours == 0.5 ? 0 : -1;
        }
        hoursDone: {
            notHours: {
                RuntimeException error;
                try {
                    if (states != null) {
                        break hoursDone;
                    }
                    if (comparison <= 0) {
                        break notHours;
                    }
                } catch (RuntimeException thrown) {
                    try {
                        throw Statistic.unwrap(thrown);
                    } catch (RuntimeException rethrown) {
                        error = rethrown;
                        throw Statistic.unwrap(error);
                    }
                }
                try {
                    if (failFlag) {
                        throw null;
                    }
                    result = String.valueOf(Statistic.decimalFormat.format(hours)) + Statistic.decryptSite6((int) ((long) 255648813 ^ 255648832), 0x4ef0626a46290a73L ^ 0x4b73efbe983ae5fdL ^ key);
                    if (failFlag) {
                        throw null;
                    }
                    return result;
                } catch (RuntimeException thrown) {
                    error = thrown;
                }
                throw Statistic.unwrap(error);
            }
            comparison = minutes > 0.5 ? 1 : minutes == 0.5 ? 0 : -1;
        }
        try {
            if (comparison > 0) {
                result = String.valueOf(Statistic.decimalFormat.format(minutes)) + Statistic.decryptSite7((int) ((long) -1551780418 ^ -1551785042), 0x4bdb4fe4e5f112d2L ^ 0x4c04f6e990ddeb24L ^ key);
                if (failFlag) {
                    throw null;
                }
                return result;
            }
        } catch (RuntimeException runtimeException) {
            throw Statistic.unwrap(runtimeException);
        }
        // The last unit uses String.valueOf on a double, so 600 ticks gives 30 seconds and minutes
        // of 0.5, not above the limit, which prints 30.0 with the seconds suffix.
        result = String.valueOf(seconds) + Statistic.decryptSite8((int) ((long) 32419065 ^ 32433208), 0xcd2fc0da01fe1f3fL ^ 0xd2dab82905433810L ^ key);
        return result;
    }

    /**
     * Rejects a name already present in StatList.statsById with a RuntimeException whose message
     * names both contents and the clashing name; the check comes before both inserts, so allStats
     * and statsById change together or not at all.
     */
    public strictfp Statistic register() {
        long key = seed ^ (0xf6151cbfbbbb2d20L ^ 0xf61509c6e52d07cdL);
        try {
            if (StatList.statsById.containsKey(this.name)) {
                throw new RuntimeException(new StringBuilder(Statistic.decryptSite11((int) ((long) 1748590923 ^ 1748566712),
                        0x248168b22e097f38L ^ 0x6a2d6388eabe00c6L ^ key))
                        .append(((Statistic) StatList.statsById.get(this.name)).content)
                        .append(Statistic.decryptSite10((int) ((long) -597249562 ^ -597231113),
                        0x4f2bf0216256c5dfL ^ 0x382fd496b8ec11ccL ^ key)).append(this.content)
                        .append(Statistic.decryptSite9((int) ((long) -1235412839 ^ -1235395951),
                        0x46b1fa5189b12a9dL ^ 0x617e8eadd435f491L ^ key)).append(this.name).toString());
            }
        } catch (RuntimeException runtimeException) {
            throw Statistic.unwrap(runtimeException);
        }
        // Both collections get the same object, so a statistic can be reached both in order and by
        // name.
        StatList.allStats.add(this);
        StatList.statsById.put(this.name, this);
        return this;
    }

    @Override
    public strictfp boolean equals(Object object) {
        long key = seed ^ (0x3d346a31933305d0L ^ 0x3d34273e17d71e60L);
        if (this == object) {
            return (int) ((long) -1157130087 ^ -1157130088) != 0;
        }
        // Compares exact runtime classes, so a subclass instance never equals a plain Statistic
        // even when the names match.
        if (object == null || this.getClass() != object.getClass()) {
            return (int) ((long) 1144064583 ^ 1144064583) != 0;
        }
        if (failFlag) {
            throw null;
        }
        Statistic statistic = (Statistic) object;
        // Equality is by name alone, which matches hashCode, so two statistics with the same name
        // collide in hash-based collections.
        return this.name.equals(statistic.name);
    }

    /**
     * Sets hidden and returns this, so the call can be chained before register().
     */
    public strictfp Statistic hide() {
        this.hidden = (int) ((long) -931557250 ^ -931557249) != 0;
        return this;
    }

    private static final strictfp String formatInteger(int value) {
        return integerFormat.format(value);
    }

    @Override
    public strictfp int hashCode() {
        // Hashes only the name, in line with equals; a null name makes this throw
        // NullPointerException.
        return this.name.hashCode();
    }

    @Override
    public strictfp String toString() {
        // Joins decrypted labels with the name, content, hidden flag, formatter and registry, then
        // closes with a single char.
        long key = seed ^ (0x584dc6b9d569e481L ^ 0x584da4626a2d2e3aL);
        return new StringBuilder(Statistic.decryptSite16((int) ((long) 2127833667 ^ 2127848487),
                0xc6b08ea98618550eL ^ 0xb57a67fc84d6e733L ^ key)).append(this.name)
                .append(Statistic.decryptSite15((int) ((long) 1116032763 ^ 1116016862), 0xc82ea97e398374cdL ^ 0x9087aaccc84b56b2L ^ key))
                .append(this.content)
                .append(Statistic.decryptSite14((int) ((long) 20033636 ^ 20045503), 0x493df8f8beb79536L ^ 0x217c44bcb6ab87a9L ^ key))
                .append(this.hidden)
                .append(Statistic.decryptSite13((int) ((long) 1408519054 ^ 1408520833), 0xa3f2fc64e7d7c3dbL ^ 0xb8dfa276b5f72681L ^ key))
                .append(this.formatter)
                .append(Statistic.decryptSite12((int) ((long) -1126351951 ^ -1126334488), 0x350600877037955dL ^ 0x1e1de0a2c2082d55L ^ key))
                .append(this.registry).append((char) (int) ((long) 445623274 ^ 445623191)).toString();
    }

    // Decrypts and caches one table entry, keeping the cipher objects per thread.
    private static final strictfp String decryptString(int id, long key) {
        try {
            // The table index comes from the id mixed with the low bits of the key and a constant,
            // so the same id with a different key points at a different entry.
            int index = id ^ (int) (key & (0x88786aabab2aa38cL ^ 0x88786aabab2adc73L)) ^ (int) ((long) 816046823 ^ 816047764);
            // Only a null slot triggers decryption; a filled slot is returned right away, with no
            // cipher work.
            if (Statistic.decryptedCache[index] == null) {
                Object[] cipherParts;
                cached: {
                    try {
                        // The boxed thread id is the map key, so each thread keeps and reuses its
                        // own Cipher and factory.
                        Long threadId = Thread.currentThread().getId();
                        cipherParts = (Object[]) Statistic.threadCiphers.get(threadId);
                        if (cipherParts != null) {
                            break cached;
                        }
                        // Slot layout used below: the Cipher, then the SecretKeyFactory, then the
                        // IV.
                        cipherParts = new Object[(int) ((long) -609785420 ^ -609785417)];
                        cipherParts[(int) ((long) 123945194 ^ 123945194)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherParts[(int) ((long) 1003451832 ^ 1003451833)] = SecretKeyFactory.getInstance("DES");
                        cipherParts[(int) ((long) 1737832202 ^ 1737832200)] = new IvParameterSpec(new byte[(int) ((long) 843912974
                                ^ 843912966)]);
                        Statistic.threadCiphers.put(threadId, cipherParts);
                    }
                    catch (Exception exception) {
                        throw new RuntimeException(" /trolmoment3003", exception);
                    }
                    if (failFlag) {
                        throw null;
                    }
                }
                // Derives the DES key bytes from this call's key by the same slicing the static
                // initializer uses, so the key here must match the one the entry was encrypted
                // with.
                byte[] keyBytes = new byte[(int) ((long) -814940083 ^ -814940091)];
                keyBytes[(int) ((long) -252835258 ^ -252835258)] = (byte) (int) (key >>> (int) ((long) -573442415 ^ -573442391));
                int i = (int) ((long) 1462091790 ^ 1462091791);
                while (i < (int) ((long) 302784835 ^ 302784843)) {
                    keyBytes[i] = (byte) (int) (key << i * (int) ((long) 1675762179 ^ 1675762187)
                            >>> (int) ((long) -1703347698 ^ -1703347658));
                    i++;
                    if (failFlag) {
                        throw null;
                    }
                }
                // The cipher is initialized again on every miss, because each entry may use a
                // different key.
                DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cipherParts[(int) ((long) -550649394 ^ -550649393)]).generateSecret(desKeySpec);
                ((Cipher) cipherParts[(int) ((long) -12124060 ^ -12124060)])
                        .init((int) ((long) 1222712044 ^ 1222712046), secretKey,
                        (IvParameterSpec) cipherParts[(int) ((long) -595188815 ^ -595188813)]);
                // Reads the entry as ISO-8859-1 bytes, mirroring how the static initializer turned
                // chunk chars into ciphertext.
                byte[] encrypted = Statistic.strings[index].getBytes("ISO-8859-1");
                Statistic.decryptedCache[index] = Statistic.bytesToString(((Cipher) cipherParts[(int) ((long) 582303363 ^ 582303363)]).doFinal(encrypted));
            }
            return Statistic.decryptedCache[index];
        }
        catch (Throwable throwable) {
            throw Statistic.rethrow(throwable);
        }
    }

    /**
     * The unchecked generic cast is erased, so any Throwable, checked ones included, is thrown as
     * it is; the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 holds this method's call site; the first caller links it through bootstrapHandle, and
     * a LinkageError is stored instead, so every later call rethrows that same error.
     */
    private static String decryptSite0(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) returning String type from decryptType; the
            // String cast and the primitive arguments make the call match it.
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to the static bootstrap method of bootstrapType, shared by every
     * decryptSite method; a lookup failure is turned into a matching LinkageError and kept.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Statistic.class, "", Statistic.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Signature the bootstrap method must have: Lookup, String, MethodType, returning CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type of every linked site: an int id and a long key, returning the decrypted String.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 caches the handle that bootstrap spreads arguments into, looked up with
     * collectorType.
     */
    private static MethodHandle collectorHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(Statistic.class, "", Statistic.collectorType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(2, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Matches bootstrapConstant's parameters: lookup, call site, name and the collected argument
     * array.
     */
    private static MethodType collectorType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Same as decryptSite0 but its site lives in cell 3; formatScaled appends its result after
     * values in thousands.
     */
    private static String decryptSite1(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 4; formatScaled appends its result after the scaled value.
     */
    private static String decryptSite2(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 5; formatScaled appends its result after the raw int.
     */
    private static String decryptSite3(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 6; formatDuration appends its result after years.
     */
    private static String decryptSite4(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 7; formatDuration appends its result after days.
     */
    private static String decryptSite5(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 8; formatDuration appends its result after hours.
     */
    private static String decryptSite6(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 9; formatDuration appends its result after minutes.
     */
    private static String decryptSite7(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 10; formatDuration appends its result after seconds.
     */
    private static String decryptSite8(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 11; register places its result just before the clashing name in the duplicate message.
     */
    private static String decryptSite9(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 12; register places its result between the existing and the new content.
     */
    private static String decryptSite10(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 13; its result starts register's duplicate-name message.
     */
    private static String decryptSite11(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 14; toString places its result before the registry.
     */
    private static String decryptSite12(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 15; toString places its result before the formatter.
     */
    private static String decryptSite13(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 16; toString places its result before the hidden flag.
     */
    private static String decryptSite14(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(16, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 17; toString places its result before the content.
     */
    private static String decryptSite15(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(17, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 18, the last of the 19 cells; its result opens toString.
     */
    private static String decryptSite16(int id, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(18, CallSiteCache.site(Statistic.bootstrapHandle(), MethodHandles.lookup(), "", Statistic.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a failure is remembered
     * and thrown again instead of retried.
     */
    private static final class CallSiteCache {
        /**
         * Nineteen cells: the first site, the bootstrap and collector handles, and sixteen more
         * sites.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race the first entry wins
         * and every caller gets that winner back, which may not be the entry it built.
         */
        static CallSiteCache keep(int cell, Object object, LinkageError linkageError) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(object, linkageError));
            return CallSiteCache.cells.get(cell);
        }

        /**
         * Throws the stored error on every call, which makes a failed link permanent for that
         * cell.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap and checks that it returned a CallSite whose target type equals the
         * requested MethodType in arguments[2]; Errors pass through as they are, and anything else
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object made = methodHandle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective exception into the LinkageError of the same kind, reusing a
         * LinkageError cause if there is one; the new error's cause is the original's cause, or
         * the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same erased-cast trick as rethrow: any Throwable leaves without wrapping or a throws
         * clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
