/*
 * Builds a small village farm piece: two farmland plots on either side of a water channel, inside
 * a log border, each plot planted with a crop picked at random when the piece is made and saved to
 * or restored from a compound tag. create checks a 7 by 4 by 9 box for placement and overlap
 * before constructing, and generate levels the box to the ground, lays the blocks, plants rows 1
 * to 7, then clears above and fills dirt below. Tag keys come from an encrypted string table that
 * the static initializer loads and decryptString37 decrypts on demand, reached through call sites
 * cached in Linkage cells. Whenever poisoned is set, the many checks on it throw a
 * NullPointerException.
 */
package structure;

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
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Blocks;
import game.Block;
import game.World;
import __.BoundingBox;
import game.Direction;
import tag.CompoundTag;
import game.StructurePiece;
import game.VillagePieces$VillagePiece;
import world.StructurePieces$StartPiece;
import __.MathUtil;

public final class VillageSmallFarm extends VillagePieces$VillagePiece
{

    /**
     * Crop block for the right plot (x 4 and 5), chosen by pickSelector and persisted by
     * writeAdditional.
     */
    private transient Block rightSelector;
    /**
     * Ciphertext of each table entry held as an ISO-8859-1 string, indexed like decryptedCache;
     * set once by the static initializer and read by decryptString37.
     */
    private static transient String encryptedStrings[];
    /**
     * Public flag; each check on it ends the running code with a NullPointerException from throw
     * null.
     */
    public static transient boolean poisoned;
    /**
     * Crop block for the left plot (x 1 and 2), picked before rightSelector in the constructor.
     */
    private transient Block leftSelector;
    /**
     * Class-wide base value; every method XORs it with its own constant to form a local key.
     */
    private static transient long seed = Bootstrap2.combine(0xea75af3d1633190dL ^ 0xe8f5b24fa3349a5aL,
            0x73b0101c9fcf2f43L ^ 0x18b711ba1c98bb75L, MethodHandles.lookup().lookupClass())
            .update(0x884c43b8c588fb1L ^ 0x88451a28b5bae73L);
    /**
     * Plain text per table index, null until decryptString37 first decrypts that entry.
     */
    private static transient String decryptedCache[];
    /**
     * Maps a thread id to an Object[3] of Cipher, SecretKeyFactory and IV, so each thread sets up
     * its own cipher once and then reuses it.
     */
    private static transient Map cipherByThread = new HashMap<>(13);

    // Decrypts the packed string table with a DES key built from the seed.
    static {
        try {
            long keySeed = seed ^ (0x30231eb0e1d9c659L ^ 0x30233f3fef050962L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int op = Cipher.DECRYPT_MODE;
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            // The eight DES key bytes are keySeed in big-endian order: b[i] is byte i counted from
            // the top, so 0x0102030405060708 gives bytes 01 through 08.
            byte b[] = new byte[8];
            b[0] = (byte) (keySeed >>> 56);
            int i = 1;
            while (i < 8) {
                b[i] = (byte) (keySeed << i * 8 >>> 56);
                i++;
                if (poisoned) {
                    throw null;
                }
            }
            // Same CBC mode, padding and eight-byte IV form that decryptString37 uses, so entries
            // decrypt the same way in both places.
            cipher.init(op, skf.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));

            // Four slots, matching the size of decryptedCache allocated below.
            String strings[] = new String[4];
            int index = 0;
            String encrypted = "";
            int length = "".length();
            // prefix is the length of the next record; the first record is 16 chars, and each
            // later one is preceded by a char holding its length, which the n++ at the top of the
            // loop skips.
            int prefix = 16;
            int n = -1;
            outer:
            while (true) {
                n++;
                String s = encrypted.substring(n, n + prefix);
                int stage = -1;
                if (poisoned) {
                    throw null;
                }
                do {
                    String decoded = decodeModifiedUtf8(cipher.doFinal(s.getBytes("ISO-8859-1"))).intern();
                    // The first pass (stage -1) reads the first source string, continuing outer
                    // while records remain, then switches to the second source and sets stage 0;
                    // stage 0 finishes the table and leaves the loop.
                    switch (stage) {
                    case 0:
                        strings[index++] = decoded;
                        if ((n += prefix) < length) {
                            prefix = encrypted.charAt(n);
                            if (poisoned) {
                                throw null;
                            }
                            break;
                        }
                        // Both tables are published only once every entry has been decoded, so a
                        // partial table is never visible.
                        encryptedStrings = strings;
                        decryptedCache = new String[4];
                        if (poisoned) {
                            throw null;
                        }
                        break outer;
                    default:
                        strings[index++] = decoded;
                        if ((n += prefix) < length) {
                            prefix = encrypted.charAt(n);
                            if (poisoned) {
                                throw null;
                            }
                            continue outer;
                        }
                        encrypted = "";
                        length = "".length();
                        prefix = 16;
                        n = -1;
                        break;
                    }
                    n++;
                    s = encrypted.substring(n, n + prefix);
                    stage = 0;
                } while (!poisoned);
                throw null;
            }
        } catch (Throwable throwable) {
            // rethrow passes the original throwable through unwrapped, so class initialization
            // fails with it.
            throw rethrow(throwable);
        }
    }

    public VillageSmallFarm(StructurePieces$StartPiece root, int i, Random random, BoundingBox boundingBox, Direction facing)
    {
        // i goes to the superclass as the piece's type value.
        super(root, i);
        this.facing = facing;
        this.boundingBox = boundingBox;
        // Left is drawn before right; reordering would change which crop each side gets for the
        // same Random sequence.
        leftSelector = pickSelector(random);
        rightSelector = pickSelector(random);
    }

    /**
     * Leaves both selectors null; readAdditional fills them when a saved piece is loaded.
     */
    public VillageSmallFarm()
    {
    }

    private strictfp Block pickSelector(Random random)
    {
        long key = seed ^ (0xc3ede6fcd1be72abL ^ 0xc3eddd0f7d5372baL);
        try {
            // Five outcomes: 0 gives carrots, 1 gives potatoes, and 2 to 4 give wheat, so wheat
            // comes up three times in five.
            switch(random.nextInt(5))
            {
            case 0:
                return Blocks.CARROTS;

            case 1:
                return Blocks.POTATOES;

            default:
                return Blocks.WHEAT;
            }
        } catch (FlowException exception) {
            // asThrowable returns its argument so the catch can be written as a throw statement.
            throw asThrowable(exception);
        }
    }

    @Override
    protected strictfp void readAdditional(CompoundTag tag)
    {
        long key = seed ^ (0x7e4e7fc4b3f1491eL ^ 0x7e4e65cafd4c8511L);
        super.readAdditional(tag);
        // Each crop is stored as an int block id under a key from a call site and turned back into
        // a Block with Block.byId.
        leftSelector = Block.byId(tag.getInt(stringSite0((int) ((long) 579600741 ^ 579607727),
                0xb4a8eb1c7511b536L ^ 0xe226192da5581a36L ^ key)));
        rightSelector = Block.byId(tag.getInt(stringSite1((int) ((long) -674582887 ^ -674583015),
                0x2d92c0bbe27e9e3eL ^ 0x28ebe076499fac76L ^ key)));
    }

    public static final strictfp VillageSmallFarm create(StructurePieces$StartPiece root, List list, Random random,
            int x, int y, int z, Direction facing, int type)
    {
        long key = seed ^ (0xc5ed408927fb6d63L ^ 0xc5ed20c8613e396dL);
        // Box of 7 wide, 4 high and 9 deep from (x, y, z), oriented by facing; generate's local
        // coordinates 0..6, 0..3 and 0..8 fit inside it.
        BoundingBox box = BoundingBox.forPiece(x, y, z, 0, 0, 0, 7, 4, 9, facing);
        try {
            // null means no piece is placed here: either the box fails placement or it overlaps a
            // piece already in list. The new piece is not added to list here.
            if (!isValidPlacement(box)) {
                return null;
            }
            if (StructurePiece.findIntersecting(list, box) != null) {
                return null;
            }
            if (poisoned) {
                throw null;
            }
            VillageSmallFarm piece = new VillageSmallFarm(root, type, random, box, facing);
            if (poisoned) {
                throw null;
            }
            return piece;
        } catch (FlowException exception) {
            throw asThrowable(exception);
        }
    }

    private static final strictfp FlowException asThrowable(final FlowException exception) {
        // Returns rather than throws, so call sites read as throw asThrowable(...).
        return exception;
    }

    @Override
    protected strictfp void writeAdditional(CompoundTag tag)
    {
        long key = seed ^ (0x24d4aeb763fde38aL ^ 0x24d4ee6c0e6355baL);
        super.writeAdditional(tag);
        // Block ids come from Block.REGISTRY.idOf and are written under keys from stringSite2 and
        // stringSite3.
        tag.putInt(stringSite2((int) ((long) -1874856271 ^ -1874883583),
                0xb6d3f685a082a9e9L ^ 0xb2c091f7743e9badL ^ key), Block.REGISTRY.idOf(leftSelector));
        tag.putInt(stringSite3((int) ((long) 414026682 ^ 414035678),
                0xec7ae7821349daabL ^ 0x94bec6edfbd2b739L ^ key), Block.REGISTRY.idOf(rightSelector));
    }

    @Override
    public strictfp boolean generate(World world, Random random, BoundingBox box)
    {
        long key = seed ^ (0xf8cf26a503896abdL ^ 0xf8cf4d387a16c579L);
        // A null flow state is the normal path that builds the whole farm; a non-null one only
        // plants crops, starting at the row held in groundLevel.
        String[] flow = FlowState.current();
        int row = groundLevel;
        if(flow == null)
        {
            // A negative groundLevel means it has not been measured yet; the box is moved only
            // once, on the first call.
            if(row < 0)
            {
                if (poisoned) {
                    throw null;
                }
                groundLevel = averageGroundLevel(world, box);
                if (poisoned) {
                    throw null;
                }
                // Still negative after averaging means no ground was found, so nothing is built,
                // and true is returned so the call is not treated as failed.
                if(groundLevel < 0)
                {
                    if (poisoned) {
                        throw null;
                    }
                    return true;
                }
                // Moves the box so its top sits 3 above ground: with groundLevel 64 and maxY 70
                // the shift is 64 - 70 + 4 - 1 = -3, giving maxY 67.
                boundingBox.offset(0, groundLevel - boundingBox.maxY + 4 - 1, 0);
            }
            // Clears the whole 7 by 4 by 9 space above the floor first, so no leftover terrain
            // stays inside the farm.
            fillWithBlocks(world, box, 0, 1, 0, 6, 4, 8, Blocks.AIR.defaultState(), Blocks.AIR.defaultState(), false);
            // Farmland at x 1-2 and x 4-5 over z 1-7, logs around the border at x 0, x 6, z 0 and
            // z 8, and water down the middle at x 3.
            fillWithBlocks(world, box, 1, 0, 1, 2, 0, 7, Blocks.FARMLAND.defaultState(), Blocks.FARMLAND.defaultState(), false);
            fillWithBlocks(world, box, 4, 0, 1, 5, 0, 7, Blocks.FARMLAND.defaultState(), Blocks.FARMLAND.defaultState(), false);
            fillWithBlocks(world, box, 0, 0, 0, 0, 0, 8, Blocks.LOG.defaultState(), Blocks.LOG.defaultState(), false);
            fillWithBlocks(world, box, 6, 0, 0, 6, 0, 8, Blocks.LOG.defaultState(), Blocks.LOG.defaultState(), false);
            fillWithBlocks(world, box, 1, 0, 0, 5, 0, 0, Blocks.LOG.defaultState(), Blocks.LOG.defaultState(), false);
            fillWithBlocks(world, box, 1, 0, 8, 5, 0, 8, Blocks.LOG.defaultState(), Blocks.LOG.defaultState(), false);
            fillWithBlocks(world, box, 3, 0, 1, 3, 0, 7, Blocks.WATER.defaultState(), Blocks.WATER.defaultState(), false);
            row = 1;
        }
        // Without a flow state the rows 1..7 are planted once; with one, the rows repeat without end.
        boolean checkRow = flow == null;
        while(true)
        {
            // With a non-null flow the first pass skips this bound, so it plants at the incoming
            // row; after that the row wraps from 8 back to 1 instead of ending.
            if(checkRow && row > 7)
            {
                if(flow == null)
                {
                    // Each of the 7 by 9 columns is cleared upward from y 4 and filled with dirt
                    // downward from y -1, so the farm sits on solid ground.
                    for(int z = 0; z < 9; z++)
                    {
                        if (poisoned) {
                            throw null;
                        }
                        for(int x = 0; x < 7; x++)
                        {
                            clearUpwards(world, x, 4, z, box);
                            fillDownwards(world, Blocks.DIRT.defaultState(), x, -1, z, box);
                        }
                    }
                    return true;
                }
                row = 1;
            }
            // Crops go at y 1 on the farmland; randomBetween picks a growth stage between 2 and 7,
            // with four draws per row in the order x 1, 2, 4, 5.
            setBlock(world, leftSelector.stateFor(MathUtil.randomBetween(random, 2, 7)), 1, 1, row, box);
            setBlock(world, leftSelector.stateFor(MathUtil.randomBetween(random, 2, 7)), 2, 1, row, box);
            setBlock(world, rightSelector.stateFor(MathUtil.randomBetween(random, 2, 7)), 4, 1, row, box);
            setBlock(world, rightSelector.stateFor(MathUtil.randomBetween(random, 2, 7)), 5, 1, row, box);
            if (poisoned) {
                throw null;
            }
            row++;
            checkRow = true;
        }
    }

    // Bytes below 0xC0 are taken as single chars; 0xC0-0xDF start two-byte and higher ones three-byte sequences.
    private static final strictfp String decodeModifiedUtf8(final byte[] array) {
        int index = 0;
        final int length = array.length;
        // A char is produced for each sequence of one or more bytes, so the byte count is an upper
        // bound; index counts the chars actually written.
        final char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            final int code = 0xFF & array[i];
            if (code < 192) {
                chars[index++] = (char)code;
                if (poisoned) {
                    throw null;
                }
            }
            else if (code < 224) {
                final char high = (char)((char)(code & 0x1F) << 6);
                i++;
                // Two-byte example: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                chars[index++] = (char)(high | (char)(array[i] & 0x3F));
                if (poisoned) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                final char high = (char)((char)(code & 0xF) << 12);
                i++;
                final char middle = (char)(high | (char)(array[i] & 0x3F) << 6);
                i++;
                chars[index++] = (char)(middle | (char)(array[i] & 0x3F));
            }
            i++;
            if (poisoned) {
                throw null;
            }
        }
        return new String(chars, 0, index);
    }

    /**
     * On a call site's first use it decrypts with the int and long arguments, then retargets the
     * site to a constant that ignores those arguments, so later calls return the string without
     * decrypting again.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String string = decryptString37(((Integer) array[0]).intValue(), ((Long) array[1]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, string);
        Class<?>[] types = new Class<?>[2];
        types[0] = int.class;
        types[1] = long.class;
        mutableCallSite.setTarget(MethodHandles.dropArguments(handle, 0, types));
        return string;
    }

    /**
     * Returns a MutableCallSite whose first target collects the call's arguments into an Object[]
     * after lookup, site and name, and so calls bootstrapConstant; that call then replaces the
     * target.
     */
    private static final strictfp CallSite bootstrapCall(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
        try {
            final MethodHandle asCollector = bootstrapConstantHandle().asCollector(Object[].class, methodType.parameterCount());
            final Object[] array = new Object[3];
            array[0] = lookup;
            array[1] = mutableCallSite;
            array[2] = s;
            mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(asCollector, 0, array), methodType));
        }
        catch (Exception ex) {
            // Any failure while building the target is wrapped, with the name and method type
            // added to the message.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment5626$trolmoment8664").append(" : ")
                    .append(s).append(" : ").append(methodType.toString()).toString(), ex);
        }
        if (poisoned) {
            throw null;
        }
        return mutableCallSite;
    }

    private static String stringSite0(int key, long iv) {
        // Cell 0 caches this site, and a linking error is cached too, so every later call rethrows
        // that same error. invokeExact needs the target to be exactly (int, long)String, the type
        // from stringType.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, iv);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite1(int key, long iv) {
        // Same as stringSite0, but with cell 2; cells 1 and 5 hold the two bootstrap handles, so
        // each string site has a cell of its own.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, iv);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int key, long iv) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, iv);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int key, long iv) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, iv);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Decrypts one table entry on first use, with a cipher kept per thread.
    private static final strictfp String decryptString37(final int n, final long n2) {
        try {
            // The table index is n XOR the low 15 bits of n2 XOR 0x2C4D, and the result must fall
            // in 0 to 3, the table size.
            final int n4 = n ^ (int)(n2 & 0x7FFFL) ^ 0x2C4D;
            if (decryptedCache[n4] == null) {
                Object[] o;
                cached: {
                    try {
                        // The cipher objects are found by thread id; a thread's first call creates
                        // and stores them.
                        Long threadId = Thread.currentThread().getId();
                        o = (Object[]) cipherByThread.get(threadId);
                        if (o != null) {
                            break cached;
                        }
                        o = new Object[3];
                        o[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        o[1] = SecretKeyFactory.getInstance("DES");
                        o[2] = new IvParameterSpec(new byte[8]);
                        cipherByThread.put(threadId, o);
                    }
                    catch (Exception cause) {
                        throw new RuntimeException(" /trolmoment5626$trolmoment8664", cause);
                    }
                    if (poisoned) {
                        throw null;
                    }
                }
                final byte[] array = new byte[8];
                // n2 becomes the eight key bytes in the same big-endian order as the static
                // initializer.
                array[0] = (byte)(n2 >>> 56);
                int i = 1;
                while (i < 8) {
                    array[i] = (byte)(n2 << i * 8 >>> 56);
                    i++;
                    if (poisoned) {
                        throw null;
                    }
                }
                final DESKeySpec desKeySpec = new DESKeySpec(array);
                SecretKey secretKey = ((SecretKeyFactory) o[1]).generateSecret(desKeySpec);
                ((Cipher) o[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) o[2]);
                byte[] bytes = encryptedStrings[n4].getBytes("ISO-8859-1");
                // Each entry is decrypted once; later calls with the same index return the cached
                // string.
                decryptedCache[n4] = decodeModifiedUtf8(((Cipher) o[0]).doFinal(bytes));
            }
            return decryptedCache[n4];
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so checked throwables pass through without being declared or
     * wrapped; the return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle; a reflective failure is converted to a LinkageError by
        // failure, so it can be cached and rethrown like the others.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(VillageSmallFarm.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType) returning CallSite, the shape Linkage.site calls with the
        // lookup, name and requested type.
        Class<?>[] r = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, r);
    }

    private static MethodType stringType() {
        Class<?>[] u = { int.class, long.class };
        return MethodType.methodType(String.class, u);
    }

    private static MethodHandle bootstrapConstantHandle() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, MethodHandles.lookup().findStatic(VillageSmallFarm.class, "", bootstrapConstantType()), null);
            }
            catch (ReflectiveOperationException e) {
                linked = Linkage.keep(5, null, Linkage.failure(e));
            }
            catch (LinkageError e) {
                linked = Linkage.keep(5, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapConstantType() {
        // Matches bootstrapConstant's parameters: lookup, call site, name and the collected
        // arguments.
        Class<?>[] c = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, c);
    }

    private static final class Linkage {
        /**
         * Six slots, 0 to 5, one for each lazily linked handle or call site; a slot holds either a
         * value or the error from linking it.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first result stored in a cell is kept; a thread that loses the race gets
            // the winner's entry, so all threads share one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached linking failure is thrown again on every use rather than retried.
            if (error != null)
                throw error;

            return value;
        }

        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object callSite = handle.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so a site whose target has another
                // type is rejected before invokeExact could fail on it.
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                // Accepts only handles that take at least two parameters with a Lookup first; the
                // result goes through an identity of the class in arguments[2], which casts it to
                // that type.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            }
            catch (Error err) {
                throw err;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // Reflective failures become the matching LinkageError, for example
            // NoSuchMethodException becomes NoSuchMethodError. If nothing matches,
            // IncompatibleClassChangeError is used, and the cause is kept.
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();

            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());

            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());

            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());

            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            // Same erased-cast rethrow as the outer rethrow, used when an invocation through a
            // cached site fails.
            throw (T) e;
        }
    }
}
