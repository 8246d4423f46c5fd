/*
 * Supplies an item's tint color and its tooltip lines from tag data stored on an ItemStack. Every
 * tag name and text key it uses is a DES-encrypted table entry that is decrypted on first use. The
 * static initializer derives seedKey and fills the encrypted table. Each decryptSiteN method links
 * a MutableCallSite through bootstrap and bootstrapConstant, which call decrypt once and then
 * rebind the site to the resulting string, and CallSiteLinker keeps each linked site, handle or
 * linkage failure in one of 21 slots. getColor, addTooltip and addTooltipLines read byte,
 * int-array and boolean entries from a nested compound and turn them into colors or translated
 * lines.
 */
package core;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import __.DyeItem;
import client.Translator;
import tag.CompoundTag;
import game.Item;
import tag.Tag;
import tag.IntArrayTag;
import game.ItemStack;
import game.DyeColor;

/**
 * Static state is shared by every instance: seedKey and strings are filled once during class
 * initialization, decoded is filled slot by slot by decrypt, and cipherCache grows by one entry
 * per calling thread.
 */
public final class DesStringDecoder extends Item {

    /**
     * Tested at many points; once it is true, each test runs throw null, which raises
     * NullPointerException and aborts the running method, the class initializer included.
     */
    public static transient boolean disabled;
    /**
     * Set once in the static initializer from Bootstrap2; each method XORs it with its own
     * constant to form the key passed to its decrypt sites, so every decrypted text depends on
     * this value.
     */
    private static transient long seedKey;
    /**
     * Encrypted entries, one per slot, held as ISO-8859-1 strings so that each char maps back to
     * exactly one byte for the cipher.
     */
    private static transient String[] strings;
    /**
     * Per-slot cache of decrypted text, indexed like strings; a null entry means that slot has not
     * been decrypted yet.
     */
    private static transient String[] decoded;
    /**
     * Maps a thread id to an Object[] holding that thread's Cipher, SecretKeyFactory and
     * IvParameterSpec, since a Cipher keeps state between init and doFinal and cannot be shared by
     * threads in the middle of an operation.
     */
    private static transient Map cipherCache;

    // Decrypts the encrypted string table with DES when the class is loaded.
    static {
        // seedKey must be assigned first, because the table key below and every later decrypt key
        // are derived from it.
        seedKey = Bootstrap2.combine(0xeea5c4e6985b4091L ^ 0x24de26c7caa5ba49L,
                0xa85328632d0b8e0aL ^ 0x9b08e7412a7187dfL, MethodHandles.lookup().lookupClass())
                .update(0x61968f6de4deb108L ^ 0x6196bd1334b5893bL);
        try {
            cipherCache = new HashMap((int) ((long) -772916910 ^ -772916897));
            // Table key: seedKey XORed with a fixed constant, so the table decrypts only if
            // seedKey comes out the same way on every run.
            final long key = seedKey ^ (0x9f3bf7f9de7bdc13L ^ 0x9f3bce87950699d0L);
            // CBC with PKCS5 padding: each encrypted chunk must be a whole number of eight-byte
            // blocks, and doFinal strips the padding.
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = (int) ((long) -1698576460 ^ -1698576458);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DESKeySpec reads the first eight bytes of this array, so it must hold at least
            // eight.
            final byte[] keyBytes = new byte[(int) ((long) -1371944809 ^ -1371944801)];
            // The long key is split into bytes: the first slot takes a right-shifted part of it,
            // and the loop fills each later slot by shifting the long left by a multiple of the
            // slot index and then right, so each slot gets a different part of the key.
            keyBytes[(int) ((long) 1972979657 ^ 1972979657)] = (byte) ((int) (key >>> (int) ((long) -1619051909 ^ -1619051965)));
            for (int shift = (int) ((long) 717930060 ^ 717930061); shift < (int) ((long) 440236246 ^ 440236254); ++shift) {
                keyBytes[shift] = (byte) ((int) (key << shift * (int) ((long) -1303886532 ^ -1303886540)
                        >>> (int) ((long) -911878152 ^ -911878208)));
                // Throwing null raises NullPointerException; the outer catch rethrows it, so class
                // initialization fails.
                if (disabled) {
                    throw null;
                }
            }
            // The same key and IV serve every chunk; doFinal resets the cipher to its initialized
            // state after each call, so each chunk decrypts on its own.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 1642595559 ^ 1642595567)]));
            // Receives the decrypted entries in order; index counts how many have been stored so
            // far.
            final String[] loaded = new String[(int) ((long) -338736026 ^ -338736011)];
            int index = (int) ((long) 1967775497 ^ 1967775497);
            // encoded holds the segment being read, value the length of the next chunk, and i sits
            // one place before that chunk, since the loop increments i before reading.
            String encoded = "";
            int length = "".length();
            int value = (int) ((long) 573179094 ^ 573179110);
            int i = (int) ((long) -555345092 ^ 555345091);
            // Reads chunks laid out as one length char followed by that many chars: after a chunk,
            // the char at i gives the next chunk's length, and the increment at the top steps over
            // it. pass tells which of two segments is being read.
            tableLoop:
            while (true) {
                i++;
                String chunk = encoded.substring(i, i + value);
                int pass = (int) ((long) 1136772216 ^ -1136772217);
                if (disabled) {
                    throw null;
                }
                do {
                    // Each chunk's chars become bytes one to one under ISO-8859-1, are decrypted,
                    // decoded as modified UTF-8, and interned so equal texts share one instance.
                    final String string = decodeUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        // Second segment: when it is used up, the whole table is complete.
                        case 0:
                            loaded[index++] = string;
                            if ((i += value) < length) {
                                value = encoded.charAt(i);
                                if (disabled) {
                                    throw null;
                                }
                                break;
                            }
                            // strings is published only after every chunk is stored, and decoded
                            // is allocated fresh so every slot starts unresolved.
                            strings = loaded;
                            decoded = new String[(int) ((long) -1477636459 ^ -1477636474)];
                            if (disabled) {
                                throw null;
                            }
                            break tableLoop;
                        // First segment: while chunks remain, control restarts at the top of
                        // tableLoop; once it is used up, the second segment is loaded and pass is
                        // switched to zero.
                        default:
                            loaded[index++] = string;
                            if ((i += value) < length) {
                                value = encoded.charAt(i);
                                if (disabled) {
                                    throw null;
                                }
                                continue tableLoop;
                            }
                            // Resets encoded, length, the first chunk length and the start
                            // position for the second segment.
                            encoded = "";
                            length = "".length();
                            value = (int) ((long) -779598803 ^ -779598787);
                            i = (int) ((long) 122675395 ^ -122675396);
                            break;
                    }
                    // Reached after case 0 stored a chunk with more remaining: skip the length
                    // char and read the next chunk.
                    i++;
                    chunk = encoded.substring(i, i + value);
                    pass = (int) ((long) 56807571 ^ 56807571);
                } while (!disabled);
                throw null;
            }
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown as is; a non-Error throwable leaving a
            // static initializer surfaces as ExceptionInInitializerError, and later uses of the
            // class then fail with NoClassDefFoundError.
            throw rethrow(t);
        }
    }

    /**
     * Returns its argument unchanged, so each throw identity(e) rethrows the very exception that
     * was caught.
     */
    private static final strictfp FlowException identity(final FlowException exception) {
        return exception;
    }

    /**
     * Only one tint index is handled here, and the others go to Item.getColor. For that index it
     * reads the stack's int-array tag and returns either one stored color or the per-channel mean
     * of all stored colors. A missing tag, or one that is not an IntArrayTag, gives a fixed
     * default color.
     */
    @Override
    public strictfp int getColor(final ItemStack stack, final int tintIndex) {
        // seedKey is fixed after class initialization, so this key, and the tag name decryptSite0
        // returns for it, are the same on every call.
        final long key = seedKey ^ (0xa17f23c48244398L ^ 0xa17a0f4e0ffeabeL);
        try {
            if (tintIndex != (int) ((long) 1966163191 ^ 1966163190)) {
                return super.getColor(stack, tintIndex);
            }
        } catch (FlowException e) {
            throw identity(e);
        }
        // getDataTag returns null when the stack has no data or lacks the enclosing compound; null
        // fails the instanceof test below and yields the default color.
        final Tag node = getDataTag(stack, decryptSite0((int) ((long) -1447166769 ^ -1447198462),
                0x7b5dfafdff42d392L ^ 0x14fe11b29a3755baL ^ key));
        try {
            if (!(node instanceof IntArrayTag)) {
                return (int) ((long) -1936871713 ^ -1945689003);
            }
        } catch (FlowException e) {
            throw identity(e);
        }
        final int[] colors = ((IntArrayTag) node).getValues();
        try {
            // For an array of the length tested here, the entry is returned unchanged and no
            // averaging is done.
            if (colors.length == (int) ((long) -872193588 ^ -872193587)) {
                return colors[(int) ((long) -158479285 ^ -158479285)];
            }
        } catch (FlowException e) {
            throw identity(e);
        }
        // Sums per channel across all entries; each loop step masks one channel out of a packed
        // color and shifts it down to the low bits.
        int red = (int) ((long) -1979576049 ^ -1979576049);
        int green = (int) ((long) -706954299 ^ -706954299);
        int blue = (int) ((long) 1722460436 ^ 1722460436);
        final int[] array = colors;
        int length = colors.length;
        int index = (int) ((long) -2034106578 ^ -2034106578);
        if (disabled) {
            throw null;
        }
        for (; index < length; index++) {
            final int color = array[index];
            red += (color & (int) ((long) -1286512310 ^ -1280417462)) >> (int) ((long) -675791580 ^ -675791564);
            green += (color & (int) ((long) -511607077 ^ -511606309)) >> (int) ((long) 1276194421 ^ 1276194429);
            blue += color & (int) ((long) 1475258116 ^ 1475258363);
        }
        // Each sum is divided by the entry count with truncation and shifted back into its channel
        // position; for example, two entries whose red fields are 10 and 31 give a red field of 41
        // / 2 = 20.
        return red / colors.length << (int) ((long) -245671938 ^ -245671954)
                | green / colors.length << (int) ((long) 1754823243 ^ 1754823235) | blue / colors.length;
    }

    /**
     * Returns the node called name from a compound nested in the stack's data, or null when the
     * stack has no data or that compound is missing. The enclosing compound's name comes from
     * decryptSite1 with a key built only from seedKey, so it is the same text on every call.
     */
    public static final strictfp Tag getDataTag(final ItemStack stack, final String name) {
        final long key = seedKey ^ (0xec98a52045d7f204L ^ 0xec988a428243e86eL);
        if (stack.hasData()) {
            final CompoundTag compound = stack.getData()
                    .getCompound(decryptSite1((int) ((long) -1482489825 ^ -1482474059),
                            0xca7114bf713fb1e9L ^ 0xa1889975724f44efL ^ key));
            try {
                if (compound != null) {
                    // The node comes back in whatever type it was stored with; callers test the
                    // type themselves, as getColor does with instanceof.
                    return compound.getNode(name);
                }
            } catch (FlowException e) {
                throw identity(e);
            }
        }
        return null;
    }

    // Decrypts one entry of the string table and caches the result.
    private static final strictfp String decrypt(final int id, final long seed) {
        // The slot mixes id with the low bits of seed and a constant, so a caller must pass the
        // exact id and seed pair its entry was made for; any other pair selects a different slot
        // or goes out of the array's range.
        try {
            final int slot = id ^ (int) (seed & (0x6f880440fda8455fL ^ 0x6f880440fda83aa0L))
                    ^ (int) ((long) 2040632494 ^ 2040634008);
            // Each slot is decrypted once and then served from decoded. Two threads may both find
            // null and both decrypt it, and the later store replaces the earlier one.
            if (decoded[slot] == null) {
                Object[] array;
                cacheLookup:
                {
                    try {
                        // Cipher objects are kept per thread id, so concurrent callers each
                        // initialise their own Cipher rather than sharing one.
                        final Long threadId = Thread.currentThread().getId();
                        array = (Object[]) cipherCache.get(threadId);
                        if (array != null) {
                            break cacheLookup;
                        }
                        // First call on this thread: build the Cipher, SecretKeyFactory and
                        // IvParameterSpec at fixed array positions and store the array for the
                        // thread.
                        array = new Object[(int) ((long) -1326166563 ^ -1326166562)];
                        array[(int) ((long) -398146679 ^ -398146679)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[(int) ((long) -1972029603 ^ -1972029604)] = SecretKeyFactory.getInstance("DES");
                        array[(int) ((long) 1898864475 ^ 1898864473)] = new IvParameterSpec(
                                new byte[(int) ((long) -120030366 ^ -120030358)]);
                        cipherCache.put(threadId, array);
                    } catch (Exception ex2) {
                        // A failure to obtain the DES algorithms is wrapped with a fixed message,
                        // and the outer catch then rethrows it unchanged.
                        throw new RuntimeException(" /trolmoment3912", ex2);
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                // Key bytes come from seed the same way the static initializer derives the table
                // key, so each entry's own seed, not seedKey directly, selects its DES key.
                final byte[] keyBytes = new byte[(int) ((long) 68796696 ^ 68796688)];
                keyBytes[(int) ((long) 780232329 ^ 780232329)] = (byte) ((int) (seed >>> (int) ((long) -1039355263 ^ -1039355207)));
                for (int i = (int) ((long) -1656539457 ^ -1656539458); i < (int) ((long) -297066307 ^ -297066315); ++i) {
                    keyBytes[i] = (byte) ((int) (seed << i * (int) ((long) -518119584 ^ -518119576)
                            >>> (int) ((long) -1239536734 ^ -1239536742)));
                    if (disabled) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory) array[(int) ((long) -657908792 ^ -657908791)])
                        .generateSecret(spec);
                ((Cipher) array[(int) ((long) 1868407626 ^ 1868407626)])
                        .init((int) ((long) -869200430 ^ -869200432), secretKey,
                                (IvParameterSpec) array[(int) ((long) -154652131 ^ -154652129)]);
                // ISO-8859-1 turns each stored char back into exactly one byte, matching how the
                // table holds its entries.
                final byte[] bytes = strings[slot].getBytes("ISO-8859-1");
                decoded[slot] = decodeUtf8(((Cipher) array[(int) ((long) -50256441 ^ -50256441)]).doFinal(bytes));
            }
            return decoded[slot];
        } catch (Throwable t) {
            // Checked failures such as UnsupportedEncodingException or key and cipher exceptions
            // leave unwrapped, even though this method declares none.
            throw rethrow(t);
        }
    }

    /**
     * Adds lines only when the stack has data and holds the compound whose name decryptSite2
     * returns; otherwise list is left as it was.
     */
    @Override
    public strictfp void addTooltip(final ItemStack stack,
                                    final World world, final List list, final boolean advanced) {
        final long key = seedKey ^ (0x27f448382e88b460L ^ 0x27f442518a303d5cL);
        if (stack.hasData()) {
            final CompoundTag compound = stack.getData()
                    .getCompound(decryptSite2((int) ((long) 1804112387 ^ 1804129232),
                            0xab557be8fc5f4695L ^ 0x8ba86416135adcb8L ^ key));
            try {
                if (compound == null) {
                    return;
                }
                addTooltipLines(compound, list);
            } catch (FlowException e) {
                throw identity(e);
            }
            if (disabled) {
                throw null;
            }
        }
    }

    /**
     * Appends lines from compound in a fixed order: one for the byte tier, one for the first
     * colors array when it is non-empty, one for the second, then one for each of two boolean
     * entries that is true. That gives between one and five lines, or none when
     * FlowState.current() is non-null. The labelled blocks only steer control flow, and each catch
     * rethrows the same FlowException, so callers see exceptions exactly as they were thrown.
     */
    public static final strictfp void addTooltipLines(final CompoundTag compound,
                                                      final List list) {
        // Every decryptSite call below uses this key. It depends only on seedKey, so each site
        // always receives the same id and key pair, which is what lets bootstrapConstant fix each
        // site to one string.
        final long key = seedKey ^ (0x2b62fc40810783a8L ^ 0x2b62e1c5fec3683dL);
        // When this returns non-null, every section below is skipped and list stays unchanged; the
        // tier byte and the first colors array are still read.
        final String[] flagTable = FlowState.current();
        final byte tier = compound.getByte(decryptSite3((int) ((long) -741728619 ^ -741712486),
                0xcc660543ccba485fL ^ 0x8687efdee347b218L ^ key));
        final String[] flags = flagTable;
        tierDone:
        {
            FlowException outerError;
            tierUnknown:
            {
                FlowException rangeError;
                addFailed:
                {
                    FlowException upperError;
                    upperFailed:
                    {
                        FlowException lowerError;
                        lowerFailed:
                        {
                            // Tier path: a negative tier, or one above the upper limit tested
                            // below, gives the fallback line. A tier in between gives the
                            // decrypted prefix with the tier appended in decimal, so a tier of 2
                            // becomes the prefix followed by "2" before translation.
                            try {
                                if (flags != null) {
                                    break tierDone;
                                }
                                if (tier < 0) {
                                    break tierUnknown;
                                }
                            } catch (FlowException e) {
                                // The inner try catches the same exception once more only to carry
                                // it into the label chain, which ends by rethrowing it unchanged.
                                try {
                                    throw identity(e);
                                } catch (FlowException rethrown) {
                                    lowerError = rethrown;
                                    break lowerFailed;
                                }
                            }
                            try {
                                if (disabled) {
                                    throw null;
                                }
                                if (flags != null) {
                                    break tierDone;
                                }
                            } catch (FlowException e) {
                                lowerError = e;
                                break lowerFailed;
                            }
                            try {
                                if (disabled) {
                                    throw null;
                                }
                                if (tier > (int) ((long) -1275121797 ^ -1275121793)) {
                                    break tierUnknown;
                                }
                            } catch (FlowException e) {
                                upperError = e;
                                break upperFailed;
                            }
                            try {
                                if (disabled) {
                                    throw null;
                                }
                                // trim removes leading and trailing whitespace from the translated
                                // text before it is added.
                                list.add(Translator.translate(new StringBuilder(decryptSite4((int) ((long) 547715184
                                        ^ 547699310), 0x2ac70ad9b4a5ee31L ^ 0x55a250cdabe09575L ^ key))
                                        .append(tier).toString()).trim());
                                if (flags == null) {
                                    break tierDone;
                                }
                            } catch (FlowException e) {
                                rangeError = e;
                                break addFailed;
                            }
                            try {
                                if (disabled) {
                                    throw null;
                                }
                                break tierUnknown;
                            } catch (FlowException e) {
                                outerError = e;
                                throw identity(outerError);
                            }
                        }
                        // lowerFailed, upperFailed and addFailed each rethrow and catch the same
                        // exception once more, passing it outward until the final rethrow after
                        // addFailed.
                        try {
                            throw identity(lowerError);
                        } catch (FlowException e) {
                            upperError = e;
                        }
                    }
                    try {
                        throw identity(upperError);
                    } catch (FlowException e) {
                        rangeError = e;
                    }
                }
                try {
                    throw identity(rangeError);
                } catch (FlowException e) {
                    outerError = e;
                    throw identity(outerError);
                }
            }
            // Fallback line for a tier outside the accepted range, trimmed like the in-range line.
            try {
                list.add(Translator.translate(decryptSite5((int) ((long) -1041543970 ^ -1041556599),
                        0xad4a0da64aca2835L ^ 0xcdb81e50c1c54632L ^ key)).trim());
            } catch (FlowException e) {
                outerError = e;
                throw identity(outerError);
            }
            if (disabled) {
                throw null;
            }
        }
        // An empty array skips the colors line and goes straight to reading the second array.
        final int[] colors = compound.getIntArray(decryptSite6((int) ((long) -1637411413 ^ -1637398107),
                0x1dd07ac028ecd7a8L ^ 0x61ac02fa954ab2f8L ^ key));
        int[] secondColors;
        secondColorsRead:
        {
            colorsDone:
            {
                try {
                    secondColors = colors;
                    if (flags != null) {
                        break secondColorsRead;
                    }
                    if (secondColors.length <= 0) {
                        break colorsDone;
                    }
                } catch (FlowException e) {
                    throw identity(e);
                }
                if (disabled) {
                    throw null;
                }
                // first stays nonzero until the first color is written, so the separator goes only
                // between names and never before the first.
                int first = (int) ((long) 25751208 ^ 25751209);
                final StringBuilder sb = new StringBuilder();
                final int[] array = colors;
                final int length = colors.length;
                int index = (int) ((long) 877966958 ^ 877966958);
                FlowException loopError;
                int checkEnd;
                try {
                    // checkEnd switches between testing the loop bound and reading the next entry;
                    // starting at 1 makes the first pass test index against length.
                    if (flags == null) {
                        checkEnd = 1;
                    } else {
                        checkEnd = 0;
                    }
                } catch (FlowException e) {
                    loopError = e;
                    throw identity(loopError);
                }
                // Each color is compared with DyeItem.lookupTable from the start. The first equal
                // entry adds that dye's translated name and moves on to the next color, and a
                // color equal to no entry adds the fallback text instead. For example, two colors
                // where the first equals lookupTable[3] and the second matches nothing give the
                // name for dye 3, the separator, then the fallback. When index reaches length, the
                // built line is added to list.
                colorLoop:
                while (true) {
                    int value;
                    if (checkEnd != 0) {
                        if (index < length) {
                            checkEnd = 0;
                            continue;
                        }
                        value = list.add(sb.toString()) ? 1 : 0;
                        if (flags == null) {
                            break colorsDone;
                        }
                    } else {
                        try {
                            value = array[index];
                        } catch (FlowException e) {
                            loopError = e;
                            break;
                        }
                        if (disabled) {
                            throw null;
                        }
                    }
                    final int color = value;
                    // first and isFirst are cleared once the first color is handled, so found
                    // starts at zero for every color and becomes nonzero only through a match
                    // below.
                    int isFirst = first;
                    if (flags == null) {
                        separator:
                        {
                            try {
                                if (isFirst != 0) {
                                    break separator;
                                }
                                sb.append(decryptSite7((int) ((long) 334993347 ^ 335015883),
                                        0x1d746d141b48f83aL ^ 0x615e2ce90dd3b969L ^ key));
                            } catch (FlowException e) {
                                throw identity(e);
                            }
                            if (disabled) {
                                throw null;
                            }
                        }
                        first = (int) ((long) -224777376 ^ -224777376);
                        isFirst = (int) ((long) -1303829028 ^ -1303829028);
                    }
                    int found = isFirst;
                    int dye = (int) ((long) -1198082683 ^ -1198082683);
                    int checkBounds;
                    try {
                        if (flags == null) {
                            checkBounds = 1;
                        } else {
                            checkBounds = 0;
                        }
                    } catch (FlowException e) {
                        throw identity(e);
                    }
                    // Inner scan over dye indexes: while dye is below the table length it compares
                    // color with lookupTable[dye]; past the end it sets finished so the fallback
                    // test runs.
                    while (true) {
                        int current = 0;
                        int finished;
                        if (checkBounds != 0) {
                            if (dye < DyeItem.lookupTable.length) {
                                checkBounds = 0;
                                continue;
                            }
                            finished = 1;
                        } else {
                            current = color;
                            if (disabled) {
                                throw null;
                            }
                            finished = 0;
                        }
                        while (true) {
                            // finished means either a match was written or the table ran out; the
                            // fallback is appended only when found is zero, and then the next
                            // color is read.
                            if (finished != 0) {
                                current = found;
                                if (flags == null) {
                                    customColor:
                                    {
                                        try {
                                            if (current != 0) {
                                                break customColor;
                                            }
                                            sb.append(Translator.translate(decryptSite8((int) ((long) 1928645062
                                                    ^ 1928657736), 0x11ccdb78a2b20d3cL ^ 0x72ec4688ef2506ebL ^ key)));
                                        } catch (FlowException e) {
                                            throw identity(e);
                                        }
                                        if (disabled) {
                                            throw null;
                                        }
                                    }
                                    index++;
                                    checkEnd = 1;
                                    continue colorLoop;
                                }
                                finished = 0;
                                continue;
                            }
                            if (flags == null) {
                                try {
                                    // No match: leave this inner loop, advance dye and test the
                                    // bound again.
                                    if (current != DyeItem.lookupTable[dye]) {
                                        break;
                                    }
                                } catch (FlowException e) {
                                    throw identity(e);
                                }
                                // Match: found receives the value set here, and the finished
                                // branch appends the fallback only when found is zero.
                                current = (int) ((long) -75625118 ^ -75625117);
                                if (disabled) {
                                    throw null;
                                }
                            }
                            found = current;
                            try {
                                // The dye index found in DyeItem.lookupTable is also passed to
                                // DyeColor.byIndex, so both are indexed the same way.
                                sb.append(Translator.translate(new StringBuilder(decryptSite9((int) ((long) 929391730
                                        ^ 929385922), 0x2f322be27f6d7ec3L ^ 0x12fe34a5c3946e27L ^ key))
                                        .append(DyeColor.byIndex(dye).getKey()).toString()));
                                if (flags != null) {
                                    break;
                                }
                            } catch (FlowException e) {
                                throw identity(e);
                            }
                            finished = 1;
                        }
                        dye++;
                        if (disabled) {
                            throw null;
                        }
                        checkBounds = 1;
                    }
                }
                // Reached only when reading an entry threw FlowException, which is rethrown
                // unchanged.
                throw identity(loopError);
            }
            // Read after the first colors line, or directly when the first array was empty.
            secondColors = compound.getIntArray(decryptSite10((int) ((long) 1986364293 ^ 1986384435),
                    0x400df825c1d182a1L ^ 0x3bcb9ef1e6f1ea4aL ^ key));
        }
        final int[] secondValues = secondColors;
        int length2;
        firstStateRead:
        {
            secondColorsDone:
            {
                try {
                    // length2 first holds the array length and is later reused for the first
                    // boolean. When flags is non-null the length is carried into state and
                    // nextState, and the final test returns before using it.
                    length2 = secondValues.length;
                    if (flags != null) {
                        break firstStateRead;
                    }
                    if (length2 <= 0) {
                        break secondColorsDone;
                    }
                } catch (FlowException e) {
                    throw identity(e);
                }
                if (disabled) {
                    throw null;
                }
                int first = (int) ((long) -1853834860 ^ -1853834859);
                // The second colors line starts with translated label text and one space before
                // the first name; after that the walk matches the first colors section.
                final StringBuilder sb2 = new StringBuilder(new StringBuilder(
                        String.valueOf(Translator.translate(decryptSite11((int) ((long) 1764160810 ^ 1764135584),
                                0x88009233bc506d6fL ^ 0xf8d9f6a3774233b0L ^ key)))).append(" ").toString());
                final int[] array2 = secondValues;
                final int length3 = secondValues.length;
                int index = (int) ((long) -412197010 ^ -412197010);
                FlowException loopError;
                int checkEnd;
                try {
                    if (flags == null) {
                        checkEnd = 1;
                    } else {
                        checkEnd = 0;
                    }
                } catch (FlowException e) {
                    loopError = e;
                    throw identity(loopError);
                }
                secondColorLoop:
                while (true) {
                    int value;
                    if (checkEnd != 0) {
                        if (index < length3) {
                            checkEnd = 0;
                            continue;
                        }
                        value = list.add(sb2.toString()) ? 1 : 0;
                        if (flags == null) {
                            break secondColorsDone;
                        }
                    } else {
                        try {
                            value = array2[index];
                        } catch (FlowException e) {
                            loopError = e;
                            break;
                        }
                        if (disabled) {
                            throw null;
                        }
                    }
                    final int color = value;
                    int isFirst = first;
                    if (flags == null) {
                        separator:
                        {
                            try {
                                if (isFirst != 0) {
                                    break separator;
                                }
                                sb2.append(decryptSite12((int) ((long) -211309230 ^ -211319811),
                                        0x7100617a2bd55d52L ^ 0x11db786234cacaa2L ^ key));
                            } catch (FlowException e) {
                                throw identity(e);
                            }
                            if (disabled) {
                                throw null;
                            }
                        }
                        first = (int) ((long) -180655880 ^ -180655880);
                        isFirst = (int) ((long) -164653924 ^ -164653924);
                    }
                    int found = isFirst;
                    int dye = (int) ((long) 1895734895 ^ 1895734895);
                    int checkBounds;
                    try {
                        if (flags == null) {
                            checkBounds = 1;
                        } else {
                            checkBounds = 0;
                        }
                    } catch (FlowException e) {
                        throw identity(e);
                    }
                    while (true) {
                        int current = 0;
                        int finished;
                        if (checkBounds != 0) {
                            // The dye scan bound here is a fixed count, not lookupTable.length, so
                            // the table must hold at least that many entries for lookupTable[dye]
                            // to stay in range.
                            if (dye < (int) ((long) 1267247089 ^ 1267247073)) {
                                checkBounds = 0;
                                continue;
                            }
                            finished = 1;
                        } else {
                            current = color;
                            if (disabled) {
                                throw null;
                            }
                            finished = 0;
                        }
                        while (true) {
                            if (finished != 0) {
                                current = found;
                                if (flags == null) {
                                    customColor:
                                    {
                                        try {
                                            if (current != 0) {
                                                break customColor;
                                            }
                                            sb2.append(Translator.translate(decryptSite13((int) ((long) -857424540
                                                    ^ -857437339), 0x80a83d9d3a014691L ^ 0xe1746da754be49daL ^ key)));
                                        } catch (FlowException e) {
                                            throw identity(e);
                                        }
                                        if (disabled) {
                                            throw null;
                                        }
                                    }
                                    index++;
                                    checkEnd = 1;
                                    continue secondColorLoop;
                                }
                                finished = 0;
                                continue;
                            }
                            if (flags == null) {
                                try {
                                    if (current != DyeItem.lookupTable[dye]) {
                                        break;
                                    }
                                } catch (FlowException e) {
                                    throw identity(e);
                                }
                                current = (int) ((long) -1182638429 ^ -1182638430);
                                if (disabled) {
                                    throw null;
                                }
                            }
                            found = current;
                            try {
                                sb2.append(Translator.translate(new StringBuilder(decryptSite14((int) ((long) -813858760
                                        ^ -813827130), 0x7f39c1f242763b9dL ^ 0x572b5d91aba57931L ^ key))
                                        .append(DyeColor.byIndex(dye).getKey()).toString()));
                                if (flags != null) {
                                    break;
                                }
                            } catch (FlowException e) {
                                throw identity(e);
                            }
                            finished = 1;
                        }
                        dye++;
                        if (disabled) {
                            throw null;
                        }
                        checkBounds = 1;
                    }
                }
                throw identity(loopError);
            }
            // First boolean entry, stored in length2 as 1 or 0.
            length2 = compound.getBoolean(decryptSite15((int) ((long) -256420153 ^ -256417635),
                    0x3728b06f7ce36845L ^ 0x19bc90046f8ce74eL ^ key)) ? 1 : 0;
        }
        final int state = length2;
        int nextState;
        secondStateRead:
        {
            firstStateDone:
            {
                FlowException error;
                try {
                    nextState = state;
                    if (flags != null) {
                        break secondStateRead;
                    }
                    // A false first entry skips its line and goes on to read the second entry.
                    if (nextState == 0) {
                        break firstStateDone;
                    }
                } catch (FlowException e) {
                    try {
                        throw identity(e);
                    } catch (FlowException rethrown) {
                        error = rethrown;
                        throw identity(error);
                    }
                }
                try {
                    if (disabled) {
                        throw null;
                    }
                    // One translated line for the first boolean; unlike the tier lines, it is not
                    // trimmed.
                    list.add(Translator.translate(decryptSite16((int) ((long) 708904029 ^ 708925516),
                            0x4d0f994456f053f3L ^ 0x504ea2ae32bdb6beL ^ key)));
                } catch (FlowException e) {
                    error = e;
                    throw identity(error);
                }
                if (disabled) {
                    throw null;
                }
            }
            // Second boolean entry; its line is added below when it is true.
            nextState = compound.getBoolean(decryptSite17((int) ((long) 1279700997 ^ 1279717259),
                    0x87eaa507bd582939L ^ 0xf96414dc00d8cffeL ^ key)) ? 1 : 0;
        }
        final int lastState = nextState;
        try {
            try {
                // Non-null flags ends the method here with list untouched, and a false second
                // entry adds nothing more.
                if (flags != null || lastState == 0) {
                    return;
                }
            } catch (FlowException e) {
                throw identity(e);
            }
            if (disabled) {
                throw null;
            }
            list.add(Translator.translate(decryptSite18((int) ((long) -1472676115 ^ -1472676480),
                    0xf465e8e1038767a4L ^ 0xef0e43bd2710dd91L ^ key)));
        } catch (FlowException e) {
            throw identity(e);
        }
        if (disabled) {
            throw null;
        }
    }

    /**
     * Throws t as is while the compiler sees an unchecked type, so checked exceptions can leave
     * methods that do not declare them; the return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Resolves getColor's tag name through cell 0. The first call builds the site through
     * bootstrapHandle and stores it, or its LinkageError, with CallSiteLinker.keep; later calls
     * reuse whatever is stored, so a failed link fails the same way each time. invokeExact needs
     * exactly (int, long) returning String, which the cast and the argument types supply.
     */
    private static String decryptSite0(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // Until bootstrapConstant has run, the target decrypts and rebinds the site; after
            // that it returns the stored string and ignores id and key.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            // Rethrows anything thrown by the target unchanged, checked exceptions included.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Looks up once, in this class, a static method with bootstrapType's signature and keeps the
     * handle in cell 1. A reflective failure becomes a LinkageError through CallSiteLinker.failure
     * and is stored, so every later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
                        DesStringDecoder.class,
                        "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning CallSite, the same shape as bootstrap's
     * parameters and result.
     */
    private static MethodType bootstrapType() {
        Class[] c = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, c);
    }

    /**
     * (int, long) returning String: the type each decrypt call site is created with, and the one
     * CallSiteLinker.site checks the site's target against.
     */
    private static MethodType decryptType() {
        Class[] c = {int.class, long.class};
        return MethodType.methodType(String.class, c);
    }

    /**
     * Same linking as decryptSite0 through cell 2; it supplies the enclosing compound name used by
     * getDataTag.
     */
    private static String decryptSite1(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 3; supplies the compound name addTooltip looks up.
     */
    private static String decryptSite2(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 4; supplies the name of the tier byte.
     */
    private static String decryptSite3(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 5; supplies the prefix the tier number is appended to.
     */
    private static String decryptSite4(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 6; supplies the key for an out-of-range tier.
     */
    private static String decryptSite5(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 7; supplies the name of the first colors array.
     */
    private static String decryptSite6(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 8; supplies the separator placed between names on the first colors line.
     */
    private static String decryptSite7(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 9; supplies the fallback key for a color that matches no dye on the first line.
     */
    private static String decryptSite8(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 10; supplies the prefix joined with a DyeColor key on the first line.
     */
    private static String decryptSite9(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 11; supplies the name of the second colors array.
     */
    private static String decryptSite10(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 12; supplies the label key that starts the second colors line.
     */
    private static String decryptSite11(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 13; supplies the separator for the second colors line.
     */
    private static String decryptSite12(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 14; supplies the fallback key for an unmatched color on the second line.
     */
    private static String decryptSite13(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 15; supplies the dye name prefix for the second line.
     */
    private static String decryptSite14(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 16; supplies the name of the first boolean entry.
     */
    private static String decryptSite15(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 17; supplies the key of the line added when the first boolean is true.
     */
    private static String decryptSite16(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 18; supplies the name of the second boolean entry.
     */
    private static String decryptSite17(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 19; supplies the key of the line added when the second boolean is true.
     */
    private static String decryptSite18(int id, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Creates a MutableCallSite of the requested type whose first target routes the call's own
     * arguments into the handle from bootstrapConstantHandle. asCollector packs the trailing (int,
     * long) arguments into an Object[], insertArguments puts lookup, site and name in front, and
     * explicitCastArguments boxes the primitives and casts the Object result to String to fit
     * type.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
                                                     final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = bootstrapConstantHandle()
                    .asCollector(Object[].class, type.parameterCount());
            Object[] params = new Object[(int) ((long) -1682950079 ^ -1682950078)];
            params[(int) ((long) 1067484238 ^ 1067484238)] = lookup;
            params[(int) ((long) -413714977 ^ -413714978)] = site;
            params[(int) ((long) 294461075 ^ 294461073)] = name;
            handle = MethodHandles.insertArguments(handle, (int) ((long) -1561344868 ^ -1561344868), params);
            site.setTarget(MethodHandles.explicitCastArguments(handle, type));
        } catch (Exception e) {
            // The wrapper names the site and its type, so a link failure shows which site could
            // not be built.
            throw new RuntimeException(new StringBuilder()
                    .append(" /trolmoment3912")
                    .append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (disabled) {
            throw null;
        }
        return site;
    }

    // Resolves a string once, then binds the call site to the constant result.
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site,
                                                           final String name, final Object[] params) {
        // params holds the collected call arguments in order, the int id first and then the long
        // key; the casts unbox them.
        int key = (int) params[(int) (1280034043L ^ 1280034043L)];
        long data = (long) params[(int) (2944455504L ^ 2944455505L)];
        String value = decrypt(key, data);
        // The site is rebound to a constant with both parameters dropped, so its type stays (int,
        // long) returning String and later calls skip decrypt. This works because each site is
        // always called with the same id and key.
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] passive = {int.class, long.class};
        site.setTarget(MethodHandles.dropArguments(handle,
                (int) (1194700856L ^ 1194700856L), passive));
        // This first call still returns the text directly.
        return value;
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String decodeUtf8(final byte[] bytes) {
        // chars is sized to the byte count because every char uses at least one byte, and count
        // bounds the result; three bytes forming one three-byte sequence leave chars at length 3
        // and give a string of length 1.
        int count = (int) ((long) 669304664 ^ 669304664);
        int length;
        char[] chars = new char[length = bytes.length];
        int index = (int) ((long) 1768830965 ^ 1768830965);
        while (index < length) {
            int lead;
            // The lead byte is masked to its unsigned value, and its range picks the one-, two- or
            // three-byte form; continuation bytes supply their low bits beneath the masked high
            // bits of the lead.
            if ((lead = (int) ((long) 809031894 ^ 809031721) & bytes[index]) < (int) ((long) 1449744789 ^ 1449744725)) {
                chars[count++] = (char) lead;
                if (disabled) {
                    throw null;
                }
            } else if (lead < (int) ((long) 1933588476 ^ 1933588252)) {
                char high = (char) ((char) (lead & (int) ((long) -1910454698 ^ -1910454711))
                        << (int) ((long) 1011818345 ^ 1011818351));
                index++;
                char combined = (char) (high | (char) (bytes[index] & (int) ((long) -681643082 ^ -681643127)));
                chars[count++] = combined;
                if (disabled) {
                    throw null;
                }
            } else if (index < length - (int) ((long) 1584685276 ^ 1584685278)) {
                char high = (char) ((char) (lead & (int) ((long) 879902393 ^ 879902390))
                        << (int) ((long) 908582846 ^ 908582834));
                index++;
                char middle = (char) (high | (char) (bytes[index] & (int) ((long) -1417815392 ^ -1417815393))
                        << (int) ((long) 1869081173 ^ 1869081171));
                index++;
                char combined = (char) (middle | (char) (bytes[index] & (int) ((long) 1127632100 ^ 1127632091)));
                chars[count++] = combined;
            }
            // Moves past the last byte used by whichever form ran.
            index++;
            if (disabled) {
                throw null;
            }
        }
        return new String(chars, (int) ((long) -50518060 ^ -50518060), count);
    }

    /**
     * Same lazy lookup as bootstrapHandle, for a static method with bootstrapConstantType's
     * signature, kept in cell 20.
     */
    private static MethodHandle bootstrapConstantHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20, MethodHandles.lookup().findStatic(
                        DesStringDecoder.class,
                        "",
                        bootstrapConstantType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(20, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(20, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[]) returning Object: bootstrap fills the first
     * three and collects the call arguments into the Object[].
     */
    private static MethodType bootstrapConstantType() {
        Class[] c = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, c);
    }

    // Lazily links and caches the call sites and handles used above.
    private static final class CallSiteLinker {

        /**
         * Cells 0 to 20: one for each decryptSite method, plus cell 1 for bootstrapHandle and cell
         * 20 for bootstrapConstantHandle. A cell stays null until it is linked and is never
         * cleared afterwards.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<CallSiteLinker>(21);
        /**
         * A non-null error makes get throw it instead of returning value.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race the first stored
         * entry wins and every caller receives that one, even a caller whose own link attempt
         * failed.
         */
        static CallSiteLinker keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new CallSiteLinker(v, e));
            return cells.get(i);
        }

        /**
         * For a failed cell, the same LinkageError instance is rethrown on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle and accepts only a CallSite whose target type equals the
         * MethodType passed among args. The two exceptions thrown here are themselves wrapped by
         * the catch below, so any non-Error failure reaches callers as BootstrapMethodError, a
         * LinkageError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (value instanceof CallSite) {
                    if (((CallSite) value).getTarget().type().equals(args[(int) (257904959L ^ 257904957L)])) {
                        return value;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType((int) (168512145L ^ 168512145L)) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = handle.invokeWithArguments(args);
                MethodHandle identity = MethodHandles.identity((Class<?>) args[(int) (2090968304L ^ 2090968306L)]);
                return identity.invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * become their Error counterparts, and any other type becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        /**
         * The same unchecked rethrow as rethrow, used by the decryptSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
