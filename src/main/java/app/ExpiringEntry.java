/*
 * Keeps an entry's creation date, text, optional expiry and id, reads them from a Gson JsonObject
 * or takes them directly, writes them back with writeJson, and reports expiry in isExpired. The
 * JSON keys, default values and the date pattern come from a string pool that the static
 * initializer decrypts with DES. Each decryptStringN method links one call site the first time it
 * runs and caches the outcome in LinkageCell. That site's first call goes through
 * bootstrapConstant and decrypt, then swaps in a constant handle, so later calls return the cached
 * string directly. The static initializer must have filled strings and decrypted before any
 * decryptStringN call, and it makes the first such call itself when it builds dateFormat.
 */
package app;

import common.Bootstrap2;
import common.FlowState;

import com.google.gson.JsonObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Entry subtype whose constructors fill every field. A missing date becomes the current time, and
 * a missing text or id becomes a decrypted default string; only expiry may stay null.
 */
public abstract class ExpiringEntry extends Entry {

    /**
     * Ciphertext pool filled by the static initializer; decrypt reads an element as ISO-8859-1
     * bytes and decrypts it a second time.
     */
    private static transient String[] strings;

    /**
     * Creation date; neither constructor leaves it null, since both fall back to new Date().
     */
    protected transient Date date;
    /**
     * Public and never assigned in this class; when it is true, each if (guard) check throws a
     * NullPointerException through throw null.
     */
    public static transient boolean guard;

    /**
     * Keys are Thread.getId() values boxed as Long; values are Object[] holding a Cipher, a
     * SecretKeyFactory and an IvParameterSpec, so each thread builds these once and reuses them in
     * decrypt.
     */
    private static transient Map threadCiphers;
    /**
     * Computed once during class initialization by Bootstrap2 with this class as an argument; each
     * method's local key and each decryptStringN seed argument is derived from it by XOR with
     * constants.
     */
    private static transient long seed = Bootstrap2.combine(0x45d134341c0afdf8L ^ 0xfb8ed149df852044L, 0x1ba6bbac4636ec5aL ^ 0xf1b1c42bc551f165L, MethodHandles.lookup().lookupClass()).update(0xdb3b3d1258da0ec4L ^ 0xdb3bc3208c63b637L);
    /**
     * One shared formatter, created from the pattern returned by decryptString0; both constructors
     * parse with it and writeJson formats with it.
     */
    public static transient SimpleDateFormat dateFormat;

    // Decrypts the pooled string constants with a DES key derived from the seed.
    static {
        // Any Throwable, including checked crypto exceptions, is re-thrown unchanged through
        // rethrow and so makes class initialization fail.
        try {
            // The decryptString0 call at the end mixes its own constants with this key to form the
            // seed it passes.
            long key = seed ^ (0xe637624ca7ab9e8dL ^ 0xe6374ad413340461L);
            threadCiphers = new HashMap<>((int) ((long)-472558695 ^ -472558700));
            // DES in CBC mode with PKCS5 padding, the same transformation decrypt builds for each
            // thread.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long)1097843540 ^ 1097843542);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // The first key byte comes from an unsigned right shift of key; each later byte shifts
            // key left by i times a fixed step and then right, so every byte takes a different
            // slice of the 64-bit value.
            byte[] keyBytes = new byte[(int) ((long)-1967435387 ^ -1967435379)];
            keyBytes[(int) ((long)1393295404 ^ 1393295404)] = (byte) (key >>> (int) ((long)1186587967 ^ 1186587911));
            for (int i = (int) ((long)1096707777 ^ 1096707776); i < (int) ((long)21895311 ^ 21895303); i++) {
                keyBytes[i] = (byte) (key << (i * (int) ((long)-451109836 ^ -451109828)) >>> (int) ((long)2075903359 ^ 2075903303));
                if (guard) {
                    throw null;
                }
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int) ((long)-2058792725 ^ -2058792733)]));
            // The pool holds one string per decrypted segment; count is the next free slot and
            // starts at zero, because a value XORed with itself is zero.
            String[] pool = new String[(int) ((long)1158134999 ^ 1158135001)];
            int count = (int) ((long)89867226 ^ 89867226);
            String data = "";
            int length = ""
                    .length();
            // chunk is the length of the segment to read; each later length is read from the char
            // at the current position, so the data is laid out as a length char followed by that
            // many chars of ciphertext.
            int chunk = (int) ((long)-1522182640 ^ -1522182656);
            int position = (int) ((long)-893029615 ^ 893029614);
            // Each pass decrypts one segment. The first segment value XORs two different literals
            // and so is nonzero, which sends the first block's segments to the default branch.
            segments: while (true) {
                position++;
                String part = data.substring(position, position + chunk);
                int segment = (int) ((long)1102199801 ^ -1102199802);
                if (guard) {
                    throw null;
                }
                do {
                    // ISO-8859-1 maps each char to exactly one byte, so the segment's chars go to
                    // the cipher unchanged; the plaintext is then decoded by decodeBytes and
                    // interned.
                    String decoded = decodeBytes(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                    switch (segment) {
                        // Branch for the second block: after storing, a remaining segment causes a
                        // break out of the switch only, and the do loop reads the next part.
                        case 0:
                            pool[count++] = decoded;
                            if ((position += chunk) < length) {
                                chunk = data.charAt(position);
                                if (guard) {
                                    throw null;
                                }
                                break;
                            }
                            // Order matters here: decryptString0 reaches decrypt, which reads
                            // strings[index] and writes decrypted[index]. Calling it before these
                            // two assignments would throw a NullPointerException and fail
                            // initialization.
                            strings = pool;
                            decrypted = new String[(int) ((long)1648076717 ^ 1648076707)];
                            if (guard) {
                                throw null;
                            }
                            dateFormat = new SimpleDateFormat(decryptString0((int) ((long)1342142508 ^ 1342118837), 0xb3990289b3dadfc7L ^ 0xbb4b71b1ef4cb0d9L ^ key));
                            break segments;
                        // Branch for the first block: continue segments goes back to the outer
                        // loop, which advances past the length char.
                        default:
                            pool[count++] = decoded;
                            if ((position += chunk) < length) {
                                chunk = data.charAt(position);
                                if (guard) {
                                    throw null;
                                }
                                continue segments;
                            }
                            // The first block is exhausted, so the loop switches to the second
                            // block and resets length, chunk and position before leaving the
                            // switch.
                            data = "";
                            length = ""
                                    .length();
                            chunk = (int) ((long)-521304377 ^ -521304361);
                            position = (int) ((long)-1186894996 ^ 1186894995);
                            break;
                    }
                    // Segment becomes zero (a value XORed with itself), so every remaining segment
                    // is handled by case 0, and the end of the second block finishes
                    // initialization.
                    position++;
                    part = data.substring(position, position + chunk);
                    segment = (int) ((long)-488455380 ^ -488455380);
                } while (!guard);
                throw null;
            }
        } catch (Throwable t) { throw rethrow(t); }
    }
    /**
     * Per-index cache of decrypted strings, allocated by the static initializer after strings is
     * set; a null slot means that string has not been decrypted yet.
     */
    private static transient String[] decrypted;

    // Lazily decrypts one pooled string, caching the cipher objects per thread.
    private static strictfp String decrypt(final int id, final long seed) {
        try {
            int index;
            // The slot is id XOR the masked low bits of seed XOR a fixed constant. A cached slot
            // skips all cipher work below and goes straight to the return.
            if(decrypted[index = id ^ (int) (seed & (0x6edeaaa784c6491eL ^ 0x6edeaaa784c636e1L)) ^ (int) ((long)-1734687806 ^ -1734677520)] == null) {
                Object[] ciphers;
                cached: {
                    try {
                        // Cipher objects are not shared between threads; each thread finds its own
                        // array under its id.
                        final Long threadId = Thread.currentThread().getId();
                        ciphers = (Object[]) threadCiphers.get(threadId);
                        if(ciphers != null) {
                            break cached;
                        }
                        (ciphers = new Object[(int) ((long)-1097540770 ^ -1097540771)])[(int) ((long)-1848602306 ^ -1848602306)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[(int) ((long)-1534641204 ^ -1534641203)] = SecretKeyFactory.getInstance("DES");
                        ciphers[(int) ((long)19364763 ^ 19364761)] = new IvParameterSpec(new byte[(int) ((long)512764025 ^ 512764017)]);
                        threadCiphers.put(threadId, ciphers);
                    } catch(final Exception e) { throw new RuntimeException(" /trolmoment7838", e); }
                    if (guard) {
                        throw null;
                    }
                }
                // The key bytes are built from this call's seed in the same way the static
                // initializer builds them from key, so each call site's seed determines the DES
                // key.
                final byte[] keyBytes = new byte[(int) ((long)-1993713395 ^ -1993713403)];
                keyBytes[(int) ((long)-1556500570 ^ -1556500570)] = (byte)(seed >>> (int) ((long)-1004413484 ^ -1004413460));
                for(int i = (int) ((long)-752081387 ^ -752081388); i < (int) ((long)219236989 ^ 219236981); ++i) {
                    keyBytes[i] = (byte)(seed << (i * (int) ((long)-2062167184 ^ -2062167176)) >>> ((int) ((long)-961145522 ^ -961145482)));
                    if (guard) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory)ciphers[(int) ((long)838032012 ^ 838032013)]).generateSecret(keySpec);
                ((Cipher)ciphers[(int) ((long)-1015272382 ^ -1015272382)]).init((int) ((long)1387461051 ^ 1387461049), secretKey, (IvParameterSpec)ciphers[(int) ((long)-295657100 ^ -295657098)]);
                final byte[] encrypted = strings[index].getBytes("ISO-8859-1");
                // The plaintext goes through decodeBytes and is stored in decrypted, so the next
                // call with the same index returns it without decrypting again.
                decrypted[index] = decodeBytes(((Cipher)ciphers[(int) ((long)640871390 ^ 640871390)]).doFinal(encrypted));
            }
            return decrypted[index];
        } catch(Throwable t) { throw rethrow(t); }
    }

    /**
     * Returns true only when expiry is set and lies strictly before the current time.
     */
    @Override
    strictfp boolean isExpired() {
        try {
            long key = seed ^ (0xc78a6e8cd35bfe1L ^ 0xc78ec72fe929807L);
            // No expiry means the entry never expires; a literal XORed with itself is zero, so
            // this returns false.
            if (this.expiry == null) {
                return (int) ((long)-1150503492 ^ -1150503492) != 0;
            }
            // An expiry at or after now returns false; for example, an expiry one hour ahead is
            // not before new Date().
            if (!this.expiry.before(new Date())) {
                return (int) ((long)-1150503492 ^ -1150503492) != 0;
            }
            if (guard) {
                throw null;
            }
            // The two literals differ, so their XOR is nonzero and this returns true; for example,
            // an expiry one minute in the past.
            return (int) ((long)-2124068858 ^ -2124068857) != 0;
        } catch(Throwable t) { throw rethrow(t); }
    }

    /**
     * Optional expiry; null means isExpired returns false.
     */
    protected transient Date expiry;

    /**
     * Identifier string; neither constructor leaves it null when it takes its value from the
     * decrypted default.
     */
    protected transient String id;

    /**
     * Text string, substituted by a decrypted default when it is absent.
     */
    protected transient String text;

    /**
     * Reads date, text, expiry and id in that order. A null FlowState.current() enables presence
     * checks and defaults for text and id; a non-null result reads them directly.
     */
    protected ExpiringEntry(final Object url, final JsonObject json) {
        super(url, json);
        long key = seed ^ (0x6c988c966956d616L ^ 0x6c98f867854018e4L);
        String[] flags = FlowState.current();
        Date date;
        try {
            // A present date is parsed with the shared dateFormat; an absent one becomes the
            // current time.
            if (json.has(decryptString1((int) ((long)-1223431527 ^ -1223452101), 0x70dc1803aa3a0751L ^ 0x6662a69ec067af6dL ^ key))) {
                date = dateFormat.parse(json.get(decryptString2((int) ((long)-834462218 ^ -834441900), 0xddb364f8653e5419L ^ 0xcb0dda650f63fc25L ^ key)).getAsString());
                if (guard) {
                    throw null;
                }
            } else {
                date = new Date();
            }
            if (guard) {
                throw null;
            }
        } catch(final ParseException e) {
            // An unparseable date also falls back to the current time instead of failing
            // construction.
            date = new Date();
        }
        this.date = date;
        String textKey = decryptString3((int) ((long)1620655340 ^ 1620644227), 0x60f26982d51e1ab4L ^ 0x206dcc0df7b96f43L ^ key);
        final String text;
        // With flags set, the text is read with no presence check, so the field must be in the
        // JSON.
        if (flags != null) {
            text = json.get(textKey).getAsString();
            if (guard) {
                throw null;
            }
        } else if (json.has(textKey)) {
            if (guard) {
                throw null;
            }
            // When textKey is present, the value is read under a second decrypted key from its own
            // call site.
            String presentTextKey = decryptString4((int) ((long)780322550 ^ 780331929), 0x5c3f792751b1517eL ^ 0x1ca0dca873162489L ^ key);
            if (guard) {
                throw null;
            }
            text = json.get(presentTextKey).getAsString();
            if (guard) {
                throw null;
            }
        } else {
            // Absent text takes a decrypted default string.
            text = decryptString5((int) ((long)1836406517 ^ 1836415653), 0x3409ce76be2f0894L ^ 0x496a5369abc17c57L ^ key);
        }
        this.text = text;
        Date expiry;
        try {
            // Expiry is optional: an absent key leaves it null.
            if (json.has(decryptString6((int) ((long)402197352 ^ 402218650), 0x9e32ae4a1ee37059L ^ 0xa421d4a455787d3fL ^ key))) {
                expiry = dateFormat.parse(json.get(decryptString7((int) ((long)-937612782 ^ -937590816), 0x3ee387b797d2d627L ^ 0x4f0fd59dc49db41L ^ key)).getAsString());
                if (guard) {
                    throw null;
                }
            } else {
                expiry = null;
            }
            if (guard) {
                throw null;
            }
        } catch (ParseException e) {
            // An unparseable expiry also becomes null, so isExpired treats such an entry as never
            // expiring.
            expiry = null;
        }
        this.expiry = expiry;
        String idKey = decryptString8((int) ((long)1144628760 ^ 1144626159), 0x1c9f031ec5252e43L ^ 0x31be0bc2ad21cb22L ^ key);
        final String id;
        // The id follows the same three-way choice as the text: direct read when flags are set, a
        // decrypted default when the key is missing, otherwise a read under a second decrypted
        // key.
        if (flags != null) {
            id = json.get(idKey).getAsString();
            if (guard) {
                throw null;
            }
        } else if (!json.has(idKey)) {
            id = decryptString10((int) ((long)1186044466 ^ 1186069846), 0xcf354a5c298735feL ^ 0x8f4ae5ead1b68a00L ^ key);
        } else {
            if (guard) {
                throw null;
            }
            String presentIdKey = decryptString9((int) ((long)1094381948 ^ 1094372491), 0x7bca51f37969d8a9L ^ 0x56eb592f116d3dc8L ^ key);
            if (guard) {
                throw null;
            }
            id = json.get(presentIdKey).getAsString();
            if (guard) {
                throw null;
            }
        }
        this.id = id;
    }

    /**
     * Creates a MutableCallSite of the requested type whose first target decrypts, and which
     * bootstrapConstant later replaces with a constant.
     */
    private static strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = bootstrapConstantHandle();
            // Gathers every call argument, here the int id and the long seed, into one Object[]
            // for bootstrapConstant's last parameter.
            handle = handle.asCollector(Object[].class, type.parameterCount());
            // Binds lookup, site and name in front, so the handle needs only the collected array.
            handle = MethodHandles.insertArguments(handle, (int) ((long)-1264302641 ^ -1264302641), new Object[] {lookup, site, name});
            // Adapts the handle to the site's exact type, such as (int,long)String, so setTarget
            // accepts it.
            handle = MethodHandles.explicitCastArguments(handle, type);
            site.setTarget(handle);
        } catch(final Exception t) { throw new RuntimeException(" /trolmoment7838" + " : " + name + " : " + type.toString(), t); }
        if (guard) {
            throw null;
        }
        return site;
    }

    /**
     * Runs on a site's first call: it decrypts the string, then relinks the site so later calls
     * return the string directly.
     */
    private static strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] arguments) {
        // arguments[0] is the boxed int id and arguments[1] the boxed long seed, in call order.
        final int id = (Integer) arguments[(int) ((long)682568767 ^ 682568767)];
        final long seed = (Long) arguments[(int) ((long)-345407502 ^ -345407501)];
        final String value = decrypt(id, seed);
        MethodHandle handle = MethodHandles.constant(String.class, value);
        // The constant handle ignores the int and long arguments, which keeps the site's
        // (int,long)String type.
        handle = MethodHandles.dropArguments(handle, (int) ((long)-1297070309 ^ -1297070309), new Class[] {int.class, long.class});
        site.setTarget(handle);
        return value;
    }

    /**
     * Builds an entry from explicit values. A null date becomes the current time, a null text or
     * id becomes a decrypted default, and expiry is stored as given, including null.
     */
    public ExpiringEntry(final Object url, final Date date, final String text, final Date expiry, final String id) {
        super(url);
        long key = seed ^ (0xdce638e65400b075L ^ 0xdce6737ad7d7c8d0L);
        if (date == null) {
            this.date = new Date();
            if (guard) {
                throw null;
            }
        } else {
            this.date = date;
        }
        if (text == null) {
            this.text = decryptString11((int) ((long)1077837549 ^ 1077831129), 0x137137f8a89e5cbcL ^ 0x447fe499195da94aL ^ key);
            if (guard) {
                throw null;
            }
        } else {
            this.text = text;
        }
        this.expiry = expiry;
        if (id == null) {
            this.id = decryptString12((int) ((long)-2091705216 ^ -2091688128), 0x5f60bd4cbc2e380eL ^ 0x90a69c295ef9508L ^ key);
            if (guard) {
                throw null;
            }
        } else {
            this.id = id;
        }
    }

    /**
     * Always writes the date first and the id last. With FlowState.current() null it also writes
     * text and expiry in between; with a non-null result, only date and id are written.
     */
    @Override
    protected strictfp void writeJson(final JsonObject json) {
        long key = seed ^ (0xcfda5dbfe942b691L ^ 0xcfda71d083382d5aL);
        String[] flags = FlowState.current();
        String dateKey = decryptString13((int) ((long)1604880501 ^ 1604893450), 0x820119eae3a7451L ^ 0x5f92b01b1ffb4a8cL ^ key);
        if (flags != null) {
            json.addProperty(dateKey, dateFormat.format(this.date));
        } else {
            json.addProperty(dateKey, dateFormat.format(this.date));
            json.addProperty(decryptString14((int) ((long)-1482401086 ^ -1482391884), 0x89b5df9f3ee735f5L ^ 0xe6fab161b4609c28L ^ key), this.text);
            String expiryKey = decryptString15((int) ((long)1883867763 ^ 1883883950), 0x6965a018b7064730L ^ 0x162188edcfa8894bL ^ key);
            String expiryValue;
            // A null expiry is written as a decrypted placeholder string, so the expiry key is
            // present in this branch whether or not an expiry is set.
            if (this.expiry != null) {
                expiryValue = dateFormat.format(this.expiry);
            } else {
                if (guard) {
                    throw null;
                }
                expiryValue = decryptString16((int) ((long)1047229817 ^ 1047219258), 0x4762620760244d6dL ^ 0x3f30e215bce7980L ^ key);
                if (guard) {
                    throw null;
                }
            }
            json.addProperty(expiryKey, expiryValue);
        }
        // The id is written in both branches.
        json.addProperty(decryptString17((int) ((long)-1766816236 ^ -1766791185), 0x2fb6d6ea8c71916fL ^ 0x337e7478ae967d3dL ^ key), this.id);
    }

    /**
     * Returns the stored text, which is never null after the JSON constructor's default branch or
     * the explicit constructor.
     */
    public strictfp String getText() {
        return this.text;
    }

    /**
     * Returns the stored Date object itself, so changing the returned Date changes this entry's
     * expiry.
     */
    public strictfp Date getExpiry() {
        return this.expiry;
    }

    /**
     * Turns bytes into chars by grouping them by the value of each lead byte. One group yields one
     * char, so the char count can only shrink compared with the byte count.
     */
    private static strictfp String decodeBytes(final byte[] bytes) {
        int index = (int) ((long)-983957014 ^ -983957014);
        int length;
        // bytes.length is an upper bound on the char count, since each char uses at least one
        // byte.
        final char[] chars = new char[length = bytes.length];
        int b = (int) ((long)1883581507 ^ 1883581507);
        while (b < length) {
            final int b1;
            // A lead byte below the first threshold is one char by itself.
            if ((b1 = (int) ((long)36369730 ^ 36369853) & bytes[b]) < (int) ((long)1754142082 ^ 1754142018)) {
                chars[index++] = (char) b1;
                if (guard) {
                    throw null;
                }
            } else if (b1 < (int) ((long)1742348511 ^ 1742348351)) {
                // A lead byte below the second threshold joins the masked next byte to form one
                // char.
                chars[index++] = (char) (((char) (b1 & (int) ((long)-75047982 ^ -75047987)) << (int) ((long)2097812897 ^ 2097812903))
                        | (char) (bytes[++b] & (int) ((long)608089682 ^ 608089709)));
                if (guard) {
                    throw null;
                }
            } else if (b < length - (int) ((long)682153123 ^ 682153121)) {
                chars[index++] = (char) (((char) (b1 & (int) ((long)1560190409 ^ 1560190406)) << (int) ((long)1006903223 ^ 1006903227))
                        | ((char) (bytes[++b] & (int) ((long)-1612928302 ^ -1612928275)) << (int) ((long)-1231865895 ^ -1231865889))
                        | (char) (bytes[++b] & (int) ((long)163673804 ^ 163673843)));
            }
            // Moves past the last byte consumed, since the branches above advance b only for
            // continuation bytes.
            b++;
            if (guard) {
                throw null;
            }
        }
        // Only the filled prefix becomes the string; for example, five bytes holding one
        // single-byte group and two two-byte groups give a length of 3.
        return new String(chars, (int) ((long)1515621231 ^ 1515621231), index);
    }

    /**
     * Returns its argument unchanged.
     */
    private static strictfp Exception unwrap(final Exception exc) {
        return exc;
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave a method without a throws
     * clause; the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T { throw (T) e; }

    /**
     * Call site kept in slot 0, used by the static initializer for the date pattern. The call site
     * is linked on first use, and a LinkageError from linking is stored and rethrown on every
     * later call.
     */
    private static String decryptString0(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                // Links through the handle from bootstrapHandle with this class's lookup and the
                // (int,long)String type.
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, which lines, idx and the String
            // cast supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            // Re-throws whatever the target throws without wrapping it.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 1 caches a handle to a static method of this class with bootstrapType's signature. A
     * reflective failure is converted by LinkageCell.failure, so callers see the same LinkageError
     * each time.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ExpiringEntry.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType)CallSite shape that bootstrap has.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The (int,long)String type of every decryptStringN call site, matching decrypt's parameters.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Slot 2; used by the JSON constructor for the presence check on the date key.
     */
    private static String decryptString1(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 3; used by the JSON constructor to read the date value.
     */
    private static String decryptString2(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 4; supplies the JSON constructor's text key.
     */
    private static String decryptString3(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 5; supplies the second key under which a present text is read.
     */
    private static String decryptString4(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 6; supplies the default text when the JSON has none.
     */
    private static String decryptString5(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 7; used by the JSON constructor for the presence check on the expiry key.
     */
    private static String decryptString6(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 8; used by the JSON constructor to read the expiry value.
     */
    private static String decryptString7(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 9; supplies the JSON constructor's id key.
     */
    private static String decryptString8(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 10; supplies the second key under which a present id is read.
     */
    private static String decryptString9(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 11; supplies the default id when the JSON has none.
     */
    private static String decryptString10(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 12 caches a handle to a static method of this class with constantBootstrapType's
     * signature, the handle that bootstrap adapts for each site.
     */
    private static MethodHandle bootstrapConstantHandle() {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, MethodHandles.lookup().findStatic(ExpiringEntry.class, "", constantBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.keep(12, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, MutableCallSite, String, Object[])Object shape that bootstrapConstant has.
     */
    private static MethodType constantBootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class);
    }

    /**
     * Slot 13; supplies the explicit constructor's default text.
     */
    private static String decryptString11(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 14; supplies the explicit constructor's default id.
     */
    private static String decryptString12(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 15; supplies writeJson's date key.
     */
    private static String decryptString13(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 16; supplies writeJson's text key.
     */
    private static String decryptString14(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 17; supplies writeJson's expiry key.
     */
    private static String decryptString15(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 18; supplies the placeholder written when expiry is null.
     */
    private static String decryptString16(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 19; supplies writeJson's id key.
     */
    private static String decryptString17(int lines, long idx) {
        LinkageCell linked = LinkageCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lines, idx);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    // Holds the outcome of linking each call site, so linking happens only once.
    private static final class LinkageCell {
        /**
         * Twenty slots, one for each accessor above; slots 0 to 19 are each used by exactly one
         * method.
         */
        static final AtomicReferenceArray<LinkageCell> cells =
                new AtomicReferenceArray<>(20);
        /**
         * Exactly one of value and error is meaningful: keep is passed either a result with a null
         * error or a null value with an error.
         */
        final Object value;
        final LinkageError error;

        private LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first cell stored in a slot is kept; a thread that loses the race gets the
         * winner's cell back, so every caller sees the same outcome.
         */
        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * A stored linkage failure is thrown again on every call instead of retrying the link.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes a bootstrap and checks that it returned a CallSite whose target type equals
         * arguments[2], the requested MethodType. Errors pass through, and other throwables become
         * a BootstrapMethodError.
         */
        static Object site(MethodHandle method, Object... arguments) {
            try {
                Object out = method.invokeWithArguments(arguments);
                if (!(out instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) out).getTarget().type()
                        .equals(arguments[2])) throw new WrongMethodTypeException();
                return out;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a handle with at least two parameters and Lookup first. The result is passed
         * through an identity handle of the class in arguments[2], which checks its type.
         */
        static Object constant(MethodHandle method, Object... arguments) {
            try {
                if (method.type().parameterCount() < 2
                        || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2])
                        .invoke(method.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is; otherwise the more specific access, method or field error replaces the default
         * IncompatibleClassChangeError, with the original cause attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                out = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(e.getMessage());
            }
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }

        /**
         * Same unchecked re-throw as rethrow, used for failures from invoking a call site's
         * target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e)
                throws T {
            throw (T) e;
        }
    }
}
