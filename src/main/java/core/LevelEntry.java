/*
 * Holds a block entity that stores a source Item and an int level, and moves them to and from
 * CompoundTag data and a network Packet. applyTo writes the item's registry name and the level,
 * readFrom reads either a name form or a numeric form back, and build turns applyTo's output into
 * a TagPayload that carries the item's numeric id. Every tag key is fetched through a linkStringN
 * helper. On its first call, each helper builds a MutableCallSite that decrypts one entry of the
 * static string table and then pins that plaintext as a constant. The static initializer must
 * finish filling strings and sizing decodedStrings before any key lookup runs.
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import __.TagPayload;
import game.TileEntity;
import game.Item;
import java.lang.String;
import __.Packet;

public final class LevelEntry extends TileEntity
{
    /**
     * Cache of plaintext keys, indexed the same way as strings; a null slot means decrypt has not
     * yet produced that entry.
     */
    private static transient String[] decodedStrings;
    /**
     * Level value that is written to and read from the tag alongside the source item.
     */
    private transient int level;
    /**
     * Item whose registry name (in applyTo) or numeric id (in build) is stored; it may be null.
     */
    private transient Item source;
    /**
     * Guard flag checked throughout the class: whenever it is true, each check runs throw null and
     * so raises a NullPointerException.
     */
    public static transient boolean disabled30;
    /**
     * Per-thread cipher objects, keyed by Thread id, each mapping to an Object[] that holds a
     * Cipher, a SecretKeyFactory and an IvParameterSpec.
     */
    private static transient Map threadCiphers;
    /**
     * Encrypted string table filled by the static initializer; each entry is an ISO-8859-1 string
     * whose chars are the ciphertext bytes.
     */
    private static transient String[] strings;
    /**
     * Class-wide long from Bootstrap2, mixed with per-call constants to form the key argument
     * passed to each linkStringN.
     */
    private static transient long key67;
    
    // Decrypts the string table with a DES key derived from key67.
    static {
        // key67 has to be assigned first, because n below and every later key argument are derived
        // from it.
        LevelEntry.key67 = Bootstrap2.combine(0xba7572ea1460bb0fL ^ 0xaf0e11ed5a315d9eL, 0xfd448b2b1e7c1067L ^ 0xed5f997d05893bc2L, MethodHandles.lookup().lookupClass()).update(0x145ccd0c23430900L ^ 0x145c71c5f5c9f4f0L);
        try {
            // The map is created before the table is filled, so decrypt can find it once the class
            // is initialized.
            LevelEntry.threadCiphers = new HashMap<>((int) ((long) 561286006 ^ 561286011));
            // n supplies the bytes of the DES key for the packed table; it depends on key67, so
            // the same constants with a different key67 would give a different key.
            final long n = LevelEntry.key67 ^ (0xa0ab48d119308d98L ^ 0xa0ab2f26e6e217a5L);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = (int) ((long) 2128464177 ^ 2128464179);
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // Each key byte is cut out of n by shifts: the first byte comes from an unsigned right
            // shift, and each later byte comes from a left shift by i times a step followed by an
            // unsigned right shift.
            final byte[] keyBytes = new byte[(int) ((long) -423608882 ^ -423608890)];
            keyBytes[(int) ((long) 1821038916 ^ 1821038916)] = (byte) (n >>> (int) ((long) 1805051748 ^ 1805051740));
            int i = (int) ((long) -773756274 ^ -773756273);
            while (i < (int) ((long) -277889509 ^ -277889517)) {
                keyBytes[i] = (byte) (n << i * (int) ((long) -70560361 ^ -70560353)
                        >>> (int) ((long) -522705589 ^ -522705549));
                i++;
                if (LevelEntry.disabled30) {
                    throw null;
                }
            }
            // The cipher is set up once, and doFinal then runs once for each piece, with the same
            // key and the same IV for every piece.
            instance.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -1456760360 ^ -1456760368)]));
            // The table is sized by a fixed constant, so the pieces in the packed data must not
            // outnumber its slots, or table[count++] throws.
            final String[] table = new String[(int) ((long) -867453928 ^ -867453924)];
            int count = (int) ((long) 1806616880 ^ 1806616880);
            // data is a packed string in which each char holding a piece's length comes before
            // that piece; length is how far the walk may go.
            String data = "";
            int length = "".length();
            // chunk is the length of the piece about to be read, and offset points just before it,
            // which is why offset is incremented before each substring.
            int chunk = (int) ((long) -1377818571 ^ -1377818587);
            int offset = (int) ((long) 1736293296 ^ -1736293297);
        outer:
            while (true) {
                offset++;
                String piece = data.substring(offset, offset + chunk);
                // state decides what happens once the current data segment is used up: the default
                // branch moves on to a second segment, and case 0 finishes the table.
                int state = (int) ((long) 522863629 ^ -522863630);
                if (LevelEntry.disabled30) {
                    throw null;
                }
                do {
                    // The piece's chars are turned back into raw bytes with ISO-8859-1 so that
                    // each char maps to one byte, then decrypted, decoded by decodeBytes, and
                    // interned.
                    final String decoded = decodeBytes(instance.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                    switch (state) {
                        case 0:
                            table[count++] = decoded;
                            // After the piece is consumed, offset is on the next length char;
                            // while it is still below length, that char becomes the next chunk.
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (LevelEntry.disabled30) {
                                    throw null;
                                }
                                break;
                            }
                            // The table is published only after the last piece of the final
                            // segment is stored, and decodedStrings gets its own fixed size, so
                            // indices into both arrays must stay within range.
                            LevelEntry.strings = table;
                            LevelEntry.decodedStrings = new String[(int) ((long) 859283987 ^ 859283991)];
                            if (LevelEntry.disabled30) {
                                throw null;
                            }
                            break outer;
                        // In the default branch a remaining piece restarts the outer loop;
                        // reaching the end of the segment loads the second segment's data, length,
                        // chunk and offset instead.
                        default:
                            table[count++] = decoded;
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (LevelEntry.disabled30) {
                                    throw null;
                                }
                                continue outer;
                            }
                            data = "";
                            length = "".length();
                            chunk = (int) ((long) -1786230026 ^ -1786230042);
                            offset = (int) ((long) -1575813753 ^ 1575813752);
                            break;
                    }
                    offset++;
                    piece = data.substring(offset, offset + chunk);
                    // state becomes 0, so the second segment is handled by case 0, which ends the
                    // initializer through break outer.
                    state = (int) ((long) 1619916198 ^ 1619916198);
                } while (!LevelEntry.disabled30);
                throw null;
            }
        }
        catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow, so it aborts
            // class initialization.
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Sets both fields in place, for an instance that was made with the no-argument constructor.
     */
    public final strictfp void configure(final Item source, final int level) {
        this.source = source;
        this.level = level;
    }
    
    /**
     * Returns its argument unchanged; the callers use throw unwrap(e) to rethrow the same
     * FlowException object.
     */
    private static final strictfp FlowException unwrap(final FlowException exception) {
        return exception;
    }
    
    @Override
    public final strictfp void applyTo(final CompoundTag tag) {
        // n is the mask for this method, XORed into each constant key argument below, so the keys
        // come out right only when key67 is the expected value.
        final long n = LevelEntry.key67 ^ (0x2ba920436ad5b3e9L ^ 0x2ba93f5715bc7520L);
        // If FlowState.current() gives a non-null array, the name is used without the null check;
        // if it is null, a null name leads to the fallback value.
        final String[] flags = FlowState.current();
        super.applyTo(tag);
        final String[] flagsCopy = flags;
        // The value stored is the Item registry key for source, cast to String.
        final String name = (String) Item.registry.keyOf(this.source);
        String key;
        String value;
        resolved: {
            String current;
            named: {
                notNull: {
                    FlowException failure;
                    try {
                        // Worked path: if flags is null and name is non-null, the code leaves
                        // notNull, reassigns current, and value becomes name.toString(); if flags
                        // is null and name is null, value is the literal assigned below.
                        key = linkString0((int) ((long) -182866248 ^ -182860992),
                                0xde6651154d6ee13eL ^ 0xa8b0ee302e16f89dL ^ n);
                        current = name;
                        if (flagsCopy != null) {
                            break named;
                        }
                        if (current != null) {
                            break notNull;
                        }
                    }
                    catch (FlowException e) {
                        try {
                            throw unwrap(e);
                        }
                        catch (FlowException e2) {
                            failure = e2;
                            throw unwrap(failure);
                        }
                    }
                    try {
                        if (LevelEntry.disabled30) {
                            throw null;
                        }
                        // This fallback is used only when flags is null and the registry gave no
                        // key for source.
                        value = "";
                        if (LevelEntry.disabled30) {
                            throw null;
                        }
                        break resolved;
                    }
                    catch (FlowException e) {
                        failure = e;
                    }
                    throw unwrap(failure);
                }
                current = name;
            }
            value = current.toString();
        }
        // The name goes under the first looked-up key and the level under the second, so readFrom
        // has to use the matching keys to read them back.
        tag.putString(key, value);
        tag.putInt(linkString1((int) ((long) -1173669243 ^ -1173655271),
                0xb224970f3038da4fL ^ 0xd2543746c0f5e589L ^ n), this.level);
    }
    
    /**
     * Returns the level as set by a constructor, configure or readFrom.
     */
    public final strictfp int getLevel() {
        return this.level;
    }
    
    public LevelEntry() {
        super();
    }
    
    /**
     * Returns the source item, which may be null if it was never set or if Item.of gave null.
     */
    public final strictfp Item getSource() {
        return this.source;
    }
    
    /**
     * Builds a call site of the requested type whose first target packs lookup, the call site
     * itself and the name in front of the call's own arguments, which are gathered into an
     * Object[], and then forwards them to the handle1 method.
     */
    private static final strictfp CallSite bootstrap47(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            // asCollector gathers all of the call's parameters into one Object[], so the target
            // method gets them as its last argument.
            final MethodHandle collector = handle1().asCollector(Object[].class, methodType.parameterCount());
            // Holds the leading arguments in this order: lookup, call site, name, which is the
            // order of the first three parameters of type2.
            final Object[] array = new Object[(int) ((long) -533461536 ^ -533461533)];
            array[(int) ((long) -1294928231 ^ -1294928231)] = lookup;
            array[(int) ((long) 609028431 ^ 609028430)] = mutableCallSite;
            array[(int) ((long) -147356691 ^ -147356689)] = s;
            // insertArguments at position 0 binds the three leading values, and
            // explicitCastArguments changes the remaining Object[]-taking handle back to exactly
            // methodType, so invokeExact at the call site matches.
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(collector,
                    (int) ((long) 673359265 ^ 673359265), array), methodType));
        }
        catch (Exception cause) {
            // The message carries the site's name and type so that a failure to link can be traced
            // to its call site.
            throw new RuntimeException(" /trolmoment5751" + " : " + s + " : " + methodType.toString(), cause);
        }
        if (LevelEntry.disabled30) {
            throw null;
        }
        return mutableCallSite;
    }
    
    @Override
    public final strictfp void readFrom(final CompoundTag tag) {
        // Same per-method key mask as in applyTo, combined with the constants passed to
        // linkString2 through linkString5.
        final long n = LevelEntry.key67 ^ (0x9e2948be083cad4aL ^ 0x9e295d76989ce126L);
        // When flags is non-null, super.readFrom and the name check are both skipped, and the code
        // goes straight to reading the numeric form.
        final String[] flags = FlowState.current();
        done: {
            LevelEntry target;
            CompoundTag data;
            readId: {
                noName: {
                    FlowException failure;
                    FlowException rethrown;
                    failed: {
                        try {
                            target = this;
                            data = tag;
                            if (flags != null) {
                                break readId;
                            }
                            // Parent fields are read only on the path where flags is null.
                            super.readFrom(data);
                            // contains is checked with a tag type constant as well, so an entry
                            // under that key of another type counts as missing and the numeric
                            // form is read.
                            if (!tag.contains(linkString2((int) ((long) 741273563 ^ 741247866),
                                    0x9ec9c3e6928d1bfL ^ 0x680fd62c568a4be3L ^ n), (int) ((long) 374446265 ^ 374446257))) {
                                break noName;
                            }
                        }
                        catch (FlowException e) {
                            try {
                                throw unwrap(e);
                            }
                            catch (FlowException e2) {
                                failure = e2;
                                break failed;
                            }
                        }
                        try {
                            if (LevelEntry.disabled30) {
                                throw null;
                            }
                            // Name form: the string is passed to Item.of, and when flags is null
                            // the code jumps to reading the level.
                            this.source = Item.of(tag.getString(linkString3((int) ((long) -1522463092
                                    ^ -1522441356), 0xdcfe3b07395b1e32L ^ 0xaa288efeb5ea8d34L ^ n)));
                            if (flags == null) {
                                break done;
                            }
                        }
                        catch (FlowException e) {
                            failure = e;
                            break failed;
                        }
                        try {
                            if (LevelEntry.disabled30) {
                                throw null;
                            }
                            break noName;
                        }
                        catch (FlowException e) {
                            rethrown = e;
                            throw unwrap(rethrown);
                        }
                    }
                    try {
                        throw unwrap(failure);
                    }
                    catch (FlowException e) {
                        rethrown = e;
                    }
                    throw unwrap(rethrown);
                }
                target = this;
                data = tag;
                if (LevelEntry.disabled30) {
                    throw null;
                }
            }
            // Numeric form, reached when the name entry is missing or when flags is non-null:
            // Item.of gets the int read from the tag.
            target.source = Item.of(data.getInt(linkString4((int) ((long) -244222293
                    ^ -244245677), 0x341acdc136169464L ^ 0x42cc7838baa70762L ^ n)));
        }
        // The level is read on every path that gets here, after source has been set.
        this.level = tag.getInt(linkString5((int) ((long) -1736188593 ^ -1736200841),
                0x1a804d7921fa2f61L ^ 0xeaf4a18c0c421a5L ^ n));
    }
    
    @Override
    public final strictfp Packet build() {
        // Mask for build's own key constants, derived from key67 as in the other methods.
        final long n = LevelEntry.key67 ^ (0x9d28c24d86265d96L ^ 0x9d28de566e71b03bL);
        final CompoundTag tag = new CompoundTag();
        // The payload starts from the full applyTo output, including the parent fields.
        this.applyTo(tag);
        // One looked-up key is removed from the tag before the numeric id is added under a second
        // looked-up key.
        tag.removeTag(linkString6((int) ((long) 643442572 ^ 643451508),
                0xb846c0c044095fd5L ^ 0xce907ceab04f6d12L ^ n));
        // Item.idOf(source) sends the item as a number.
        tag.putInt(linkString7((int) ((long) -1260104516 ^ -1260111548),
                0x601feb36efe5b01cL ^ 0x16c9571c1ba382dbL ^ n), Item.idOf(this.source));
        // The packet combines the entity's pos, a fixed type constant and the tag.
        return new TagPayload(this.pos, (int) ((long) -1503293421 ^ -1503293418), tag);
    }
    
    // Decodes modified UTF-8 style bytes into a string.
    private static final strictfp String decodeBytes(final byte[] array) {
        // count is the number of chars written; it can never exceed the byte count, because each
        // char uses up at least one byte.
        int count = (int) ((long) -1215116211 ^ -1215116211);
        int length;
        final char[] chars = new char[length = array.length];
        int i = (int) ((long) 140101960 ^ 140101960);
        while (i < length) {
            int value;
            // The lead byte is masked to a non-negative int, and its range picks a one-, two- or
            // three-byte form.
            if ((value = (int) ((long) 1671857066 ^ 1671856981) & array[i]) < (int) ((long) 1506927614 ^ 1506927422)) {
                chars[count++] = (char) value;
                if (LevelEntry.disabled30) {
                    throw null;
                }
            }
            else if (value < (int) ((long) 1843999772 ^ 1843999996)) {
                // Two-byte form: the low bits of the lead byte are shifted up and joined with the
                // masked low bits of the next byte.
                final char high = (char) ((char) (value & (int) ((long) -1811910315 ^ -1811910326))
                        << (int) ((long) 877226151 ^ 877226145));
                i++;
                final char combined = (char) (high | (char) (array[i] & (int) ((long) 1108699823 ^ 1108699792)));
                chars[count++] = combined;
                if (LevelEntry.disabled30) {
                    throw null;
                }
            }
            else if (i < length - (int) ((long) 1601728993 ^ 1601728995)) {
                // The lead byte, middle byte and last byte give the high, middle and low bit
                // groups, with i moved on once for each byte after the lead.
                final char high = (char) ((char) (value & (int) ((long) 22637568 ^ 22637583))
                        << (int) ((long) 1923874986 ^ 1923874982));
                i++;
                final char middle = (char) (high | (char) (array[i] & (int) ((long) 1997599841 ^ 1997599838))
                        << (int) ((long) 1860515708 ^ 1860515706));
                i++;
                final char combined = (char) (middle | (char) (array[i] & (int) ((long) -874761275 ^ -874761222)));
                chars[count++] = combined;
            }
            // This increment moves past the last byte read, whichever branch ran.
            i++;
            if (LevelEntry.disabled30) {
                throw null;
            }
        }
        // Only the first count chars are used, so the unused tail of the char array is dropped.
        return new String(chars, (int) ((long) 1930915488 ^ 1930915488), count);
    }
    
    // Decrypts and caches one string table entry; cipher objects are kept per thread.
    private static final strictfp String decrypt(final int n, final long n2) {
        // Any failure, including a bad index or a wrong key, is rethrown unchanged through
        // sneakyThrow.
        try {
            // The table index is not passed in directly; it is n XORed with masked low bits of n2
            // and with a constant, so n and n2 must be passed as a matched pair.
            final int index = n ^ (int) (n2 & (0x7254c8d0e6541bb2L ^ 0x7254c8d0e654644dL))
                    ^ (int) ((long) 1024344424 ^ 1024356802);
            // Each entry is decrypted at most once per cache slot, and later calls return the
            // cached string.
            if (LevelEntry.decodedStrings[index] == null) {
                Object[] threadLocals;
                cached: {
                    try {
                        // Cipher objects are kept per thread, so each thread gets and initializes
                        // its own Cipher instance.
                        final Long threadId = Thread.currentThread().getId();
                        threadLocals = (Object[]) LevelEntry.threadCiphers.get(threadId);
                        if (threadLocals != null) {
                            break cached;
                        }
                        // The slots hold the cipher, the key factory and the IV; the casts below
                        // depend on that order.
                        threadLocals = new Object[(int) ((long) -1897838872 ^ -1897838869)];
                        threadLocals[(int) ((long) -1802576381 ^ -1802576381)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        threadLocals[(int) ((long) -376265603 ^ -376265604)] = SecretKeyFactory.getInstance("DES");
                        threadLocals[(int) ((long) -1932614620 ^ -1932614618)] = new IvParameterSpec(new byte[(int) ((long) 1162146940
                                ^ 1162146932)]);
                        // The entry is stored under the thread id and used again for every later
                        // cache miss on the same thread.
                        LevelEntry.threadCiphers.put(threadId, threadLocals);
                    }
                    catch (Exception ex) {
                        throw new RuntimeException(" /trolmoment5751", ex);
                    }
                    if (LevelEntry.disabled30) {
                        throw null;
                    }
                }
                // The key bytes come from n2 with the same shifts as in the static initializer, so
                // every table entry can be encrypted under its own key.
                final byte[] keyBytes = new byte[(int) ((long) 1796807273 ^ 1796807265)];
                keyBytes[(int) ((long) 1534229845 ^ 1534229845)] = (byte) (n2 >>> (int) ((long) 2138098682 ^ 2138098626));
                int i = (int) ((long) 592719336 ^ 592719337);
                while (i < (int) ((long) 241127587 ^ 241127595)) {
                    keyBytes[i] = (byte) (n2 << i * (int) ((long) -1797246452 ^ -1797246460)
                            >>> (int) ((long) -577779992 ^ -577780016));
                    i++;
                    if (LevelEntry.disabled30) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                // The cipher is re-initialized on every cache miss, because the key changes with
                // n2.
                final SecretKey key = ((SecretKeyFactory) threadLocals[(int) ((long) 1331312981 ^ 1331312980)]).generateSecret(spec);
                ((Cipher) threadLocals[(int) ((long) 1068116552 ^ 1068116552)])
                        .init((int) ((long) -1199100875 ^ -1199100873), key,
                        (IvParameterSpec) threadLocals[(int) ((long) -111264207 ^ -111264205)]);
                // The stored chars are turned back into ciphertext bytes with ISO-8859-1, one byte
                // per char.
                final byte[] bytes = LevelEntry.strings[index].getBytes("ISO-8859-1");
                LevelEntry.decodedStrings[index] = decodeBytes(((Cipher) threadLocals[(int) ((long) 1552443819 ^ 1552443819)]).doFinal(bytes));
            }
            // The cached slot is returned even if another thread filled it in the meantime.
            return LevelEntry.decodedStrings[index];
        }
        catch (Throwable t) {
            // Rethrows the original throwable without wrapping it.
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Runs on the first call through a call site built by bootstrap47: it decrypts, replaces the
     * site's target with a constant, and returns the plaintext for this call.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        // The collected Object[] holds the call's original arguments, with the Integer index first
        // and the Long key second.
        final String decrypt = decrypt(((Integer) array[(int) ((long) 760310876 ^ 760310876)]).intValue(),
                ((Long) array[(int) ((long) 394341357 ^ 394341356)]).longValue());
        final MethodHandle constant = MethodHandles.constant(String.class, decrypt);
        final Class[] parameterTypes = new Class[(int) ((long) 1598095603 ^ 1598095601)];
        parameterTypes[(int) ((long) -1810440746 ^ -1810440746)] = int.class;
        parameterTypes[(int) ((long) -135925737 ^ -135925738)] = long.class;
        // dropArguments makes the constant accept and ignore the int and long, so later calls at
        // this site return the cached plaintext without decrypting again.
        mutableCallSite.setTarget(MethodHandles.dropArguments(constant, (int) ((long) 606519947 ^ 606519947), parameterTypes));
        return decrypt;
    }
    
    /**
     * Sets both fields directly, doing the same as the no-argument constructor followed by
     * configure.
     */
    public LevelEntry(final Item source, final int level) {
        this.source = source;
        this.level = level;
    }
    
    /**
     * Generic erasure makes the cast unchecked, so a checked throwable can be thrown without being
     * declared; the declared RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * Links and calls cell 0's call site; each linkStringN owns its own cell, so each has a
     * separate MutableCallSite and its own cached string.
     */
    private static String linkString0(int index, long key) {
        // The cell is read first, so linking happens only once per cell unless two threads race,
        // in which case keep retains the first result.
        BootstrapLinker linked = BootstrapLinker.cells.get(0);
        if (linked == null) {
            try {
                // BootstrapLinker.site calls the handle0 method with the lookup, a name and type1,
                // then checks that the returned site has exactly type1.
                linked = BootstrapLinker.keep(0, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored in the cell, so later calls rethrow the same error
                // instead of trying to link again.
                linked = BootstrapLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) to String, which the String cast
            // and the parameter types provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything thrown by the target, or a cached LinkageError, is passed on unwrapped.
            throw BootstrapLinker.<RuntimeException>pass(thrown);
        }
    }
    
    /**
     * Resolves, once, a static method of this class with type0's signature, which is the signature
     * of bootstrap47.
     */
    private static MethodHandle handle0() {
        BootstrapLinker linked = BootstrapLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(LevelEntry.class, "", type0()), null);
            } catch (ReflectiveOperationException failure) {
                // failure converts reflective exceptions into LinkageError form so that they can
                // be stored and rethrown by get.
                linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(failure));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(1, null, error);
            }
        }
        // Returns the cached handle, or throws the cached error.
        return (MethodHandle) linked.get();
    }
    
    /**
     * Bootstrap signature: a lookup, a name and a method type, returning a CallSite.
     */
    private static MethodType type0() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, parameters);
    }
    
    /**
     * Type of every string call site: it takes an int index and a long key and returns a String.
     */
    private static MethodType type1() {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Same as linkString0, but uses cell 2.
     */
    private static String linkString1(int index, long key) {
        BootstrapLinker linked = BootstrapLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(2, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinker.<RuntimeException>pass(thrown);
        }
    }
    
    /**
     * Resolves and caches in cell 3 a static method with type2's signature, which is the signature
     * of bootstrapConstant.
     */
    private static MethodHandle handle1() {
        BootstrapLinker linked = BootstrapLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(3, MethodHandles.lookup().findStatic(LevelEntry.class, "", type2()), null);
            } catch (ReflectiveOperationException failure) {
                linked = BootstrapLinker.keep(3, null, BootstrapLinker.failure(failure));
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    
    /**
     * Matches the argument layout bootstrap47 builds: lookup, call site, name, and the Object[] of
     * collected call arguments.
     */
    private static MethodType type2() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * Same as linkString0, but uses cell 4.
     */
    private static String linkString2(int index, long key) {
        BootstrapLinker linked = BootstrapLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(4, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinker.<RuntimeException>pass(thrown);
        }
    }
    
    /**
     * Same as linkString0, but uses cell 5.
     */
    private static String linkString3(int index, long key) {
        BootstrapLinker linked = BootstrapLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(5, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinker.<RuntimeException>pass(thrown);
        }
    }
    
    /**
     * Same as linkString0, but uses cell 6.
     */
    private static String linkString4(int index, long key) {
        BootstrapLinker linked = BootstrapLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(6, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinker.<RuntimeException>pass(thrown);
        }
    }
    
    /**
     * Same as linkString0, but uses cell 7.
     */
    private static String linkString5(int index, long key) {
        BootstrapLinker linked = BootstrapLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(7, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinker.<RuntimeException>pass(thrown);
        }
    }
    
    /**
     * Same as linkString0, but uses cell 8.
     */
    private static String linkString6(int index, long key) {
        BootstrapLinker linked = BootstrapLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(8, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinker.<RuntimeException>pass(thrown);
        }
    }
    
    /**
     * Same as linkString0, but uses cell 9.
     */
    private static String linkString7(int index, long key) {
        BootstrapLinker linked = BootstrapLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = BootstrapLinker.keep(9, BootstrapLinker.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = BootstrapLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapLinker.<RuntimeException>pass(thrown);
        }
    }
    
    /**
     * Write-once holder for a linked result or its LinkageError, stored in shared cells so that
     * each link outcome is fixed after the first try.
     */
    private static final class BootstrapLinker {
        /**
         * The call site or method handle on success; it is null when error is set.
         */
        final Object value;
        final LinkageError error;
        /**
         * The slots are shared by index as follows: 0, 2 and 4 to 9 are used by linkString0 to
         * linkString7, and 1 and 3 by handle0 and handle1.
         */
        static final AtomicReferenceArray<BootstrapLinker> cells;
        
        BootstrapLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet from null installs only the first holder, and re-reading the slot returns
         * whichever holder won.
         */
        static BootstrapLinker keep(final int n, final Object o, final LinkageError linkageError) {
            BootstrapLinker.cells.compareAndSet(n, null, new BootstrapLinker(o, linkageError));
            return BootstrapLinker.cells.get(n);
        }
        
        /**
         * Gives the stored value, or throws the stored error again on each call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes a bootstrap handle with the given arguments and accepts the result only if it is
         * a CallSite whose target type equals the requested type in array[2].
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the MethodType argument, so a site with any other type fails here
                // rather than at invokeExact.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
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
        
        /**
         * Invokes a handle whose first parameter is a Lookup and that takes at least two
         * parameters, then passes the result through identity for the class in array[2].
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invoking the identity handle with invoke converts the result to the class in
                // array[2], so a value of the wrong type fails here.
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective lookup exception to the matching LinkageError; if the exception's
         * cause is already a LinkageError, that cause is returned directly.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it with the
            // error that matches the exception type.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the exception's own cause when it has one, and otherwise
            // the exception itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Same unchecked-rethrow technique as sneakyThrow, used by the linkStringN helpers.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // One cell for each of the ten link points listed above.
            cells = new AtomicReferenceArray<BootstrapLinker>(10);
        }
    }
}
