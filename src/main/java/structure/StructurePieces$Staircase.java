/*
 * Builds a 5 by 11 by 5 stone piece with a spiral of brick steps and slabs that descends from an
 * entrance at local height 7 on the z = 0 face to an opening at height 1 on the z = 4 face. A
 * piece comes either from the (index, random, x, y) constructor, which uses a random horizontal
 * facing and a fixed vertical span and sets flag, or from create, which orients a box from a
 * connection point and rejects it when it is invalid or overlaps an existing piece. After
 * construction, generate places the blocks, addChildren attaches the next piece, and writeData and
 * readData persist flag. The tag key strings come from call sites that are linked lazily, decrypt
 * their entry on first use and then return the cached text. The static initializer fills the
 * ciphertext table and the cache before any of this can run.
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
import game.World;
import game.Blocks;
import tag.CompoundTag;
import game.StructurePiece;
import game.Direction;
import game.Direction.Plane;
import __.BoundingBox;
import game.StructurePieces$Tower;
import game.StoneSlab$Variant;

/**
 * Inherits facing, kind and boundingBox from the shared piece base; this class sets them in its
 * constructors and reads them in generate.
 */
public class StructurePieces$Staircase extends StructurePieces$Piece
{
    /**
     * Decrypted text per slot, filled lazily by decryptString21; its length matches
     * encryptedStrings.
     */
    private static transient String[] cache3;
    /**
     * Base key shared by the class; each method XORs it with its own constant to derive a local
     * key.
     */
    private static transient long key27 = Bootstrap2.combine(0xF8A271B8EAACFD7FL ^ 0x16252AA16050CF66L,
            0xBF920197A37A63C1L ^ 0x90A84AA1E1B332D7L, MethodHandles.lookup().lookupClass())
            .update(0x13800C09CD0D0E1BL ^ 0x1380A0C841A70EC2L);
    /**
     * Checked after many steps; when it is set, those steps end by throwing a NullPointerException
     * through throw null.
     */
    public static transient boolean trap;
    
    /**
     * Set only by the (index, random, x, y) constructor and cleared by the box constructor;
     * addChildren uses it to choose the next piece type, and it is saved and loaded through the
     * tag.
     */
    private transient boolean flag;
    
    /**
     * Built once on demand by getOrdinalMap and reused afterwards.
     */
    private static transient int[] ordinalMap;
    /**
     * Maps a thread id to that thread's cipher, key factory and IV, so that threads do not share
     * one Cipher instance.
     */
    private static transient Map thread21 = new HashMap<>(13);
    private static transient String[] encryptedStrings;
    
    /**
     * Leaves flag false; readData later restores it from a tag.
     */
    public StructurePieces$Staircase() {
    }
    
    /**
     * The y argument is used as the z coordinate. For every facing the box spans 5 by 11 by 5
     * between heights 64 and 74; for example x = 10, y = 20 gives (10, 64, 20) to (14, 74, 24).
     */
    public StructurePieces$Staircase(final int index, final Random random, final int x, final int y) {
        super(index);
        long key = StructurePieces$Staircase.key27 ^ (0x4055B4F5FD98D7D2L ^ 0x4055D2A461E14F47L);
        final String[] markers = FlowState.current();
        this.flag = true;
        this.facing = Plane.HORIZONTAL.random(random);
        // kind is set to OPENING only when FlowState reports no current markers; otherwise it
        // keeps the value the base class gave it.
        if (markers == null) {
            this.kind = StructurePieces$Piece$Entrance.OPENING;
            // NORTH and SOUTH map to 3 and 4 and return early; EAST and WEST continue to the same
            // box assignment after the switch, so the result does not depend on facing.
            switch (getOrdinalMap()[this.facing.ordinal()]) {
                case 3:
                case 4: {
                    this.boundingBox = new BoundingBox(x, 64, y, x + 5 - 1, 74, y + 5 - 1);
                    return;
                }
                default: {
                    break;
                }
            }
            if (trap) {
                throw null;
            }
        }
        this.boundingBox = new BoundingBox(x, 64, y, x + 5 - 1, 74, y + 5 - 1);
    }
    
    /**
     * Used by create: the caller supplies the oriented box and the facing, and the entrance kind
     * is drawn at random.
     */
    public StructurePieces$Staircase(final int index, final Random random, final BoundingBox region, final Direction mode) {
        super(index);
        this.flag = false;
        this.facing = mode;
        this.kind = randomEntrance(random);
        this.boundingBox = region;
    }
    
    @Override
    public strictfp boolean generate(final World world, final Random random, final BoundingBox region) {
        try {
            long key = StructurePieces$Staircase.key27 ^ (0xDA0C1C2D1AB1EBCCL ^ 0xDA0C45615B90E33DL);
            final String[] markers = FlowState.current();
            try {
                // When FlowState has markers, the blocked test is the whole result and nothing is
                // placed; otherwise a blocked region stops generation with false.
                final boolean value = isBlocked(world, region);
                if (markers != null) {
                    return value;
                }
                if (value) {
                    if (trap) {
                        throw null;
                    }
                    return false;
                }
            }
            catch (FlowException e) {
                throw unwrap(e);
            }
            // Fills the local box 0..4 by 0..10 by 0..4 with blocks chosen by
            // StructurePieces.stones(). This has to happen before the entrances and steps, which
            // are placed over it.
            fillRandomized(world, region, 0, 0, 0, 4, 10, 4, true, random, StructurePieces.stones());
            // The top entrance uses this piece's kind at local (1, 7, 0); the bottom opening at
            // (1, 1, 4) always uses OPENING.
            placeEntrance(world, random, region, kind, 1, 7, 0);
            placeEntrance(world, random, region, StructurePieces$Piece$Entrance.OPENING, 1, 1, 4);
            // Each step is a brick with a stone slab one block above the next brick along. The
            // path runs around the interior, dropping one level per corner: (1, 5, 1) → (1, 4, 3)
            // → (3, 3, 3) → (3, 2, 1) → (1, 1, 1), ending at the bottom opening side.
            setBlock(world, Blocks.STONE_BRICKS.defaultState(), 2, 6, 1, region);
            setBlock(world, Blocks.STONE_BRICKS.defaultState(), 1, 5, 1, region);
            setBlock(world, Blocks.STONE_SLAB.stateFromMeta(StoneSlab$Variant.STONE.meta()), 1, 6, 1, region);
            setBlock(world, Blocks.STONE_BRICKS.defaultState(), 1, 5, 2, region);
            setBlock(world, Blocks.STONE_BRICKS.defaultState(), 1, 4, 3, region);
            setBlock(world, Blocks.STONE_SLAB.stateFromMeta(StoneSlab$Variant.STONE.meta()), 1, 5, 3, region);
            setBlock(world, Blocks.STONE_BRICKS.defaultState(), 2, 4, 3, region);
            setBlock(world, Blocks.STONE_BRICKS.defaultState(), 3, 3, 3, region);
            setBlock(world, Blocks.STONE_SLAB.stateFromMeta(StoneSlab$Variant.STONE.meta()), 3, 4, 3, region);
            setBlock(world, Blocks.STONE_BRICKS.defaultState(), 3, 3, 2, region);
            setBlock(world, Blocks.STONE_BRICKS.defaultState(), 3, 2, 1, region);
            setBlock(world, Blocks.STONE_SLAB.stateFromMeta(StoneSlab$Variant.STONE.meta()), 3, 3, 1, region);
            setBlock(world, Blocks.STONE_BRICKS.defaultState(), 2, 2, 1, region);
            setBlock(world, Blocks.STONE_BRICKS.defaultState(), 1, 1, 1, region);
            setBlock(world, Blocks.STONE_SLAB.stateFromMeta(StoneSlab$Variant.STONE.meta()), 1, 2, 1, region);
            setBlock(world, Blocks.STONE_BRICKS.defaultState(), 1, 1, 2, region);
            setBlock(world, Blocks.STONE_SLAB.stateFromMeta(StoneSlab$Variant.STONE.meta()), 1, 1, 3, region);
            return true;
        }
        catch (Throwable t) {
            // rethrow$ throws t without wrapping it, so checked exceptions leave the method
            // unchanged even though none are declared.
            throw rethrow$(t);
        }
    }
    
    @Override
    public strictfp void addChildren(final StructurePiece component, final List list, final Random random) {
        try {
            long key = StructurePieces$Staircase.key27 ^ (0x1F5F8CE10335BB00L ^ 0x1F5FDF36A1F1711EL);
            try {
                // Only a piece built by the (index, random, x, y) constructor tells
                // StructurePieces that the next piece must be a Tower.
                if (this.flag) {
                    StructurePieces.setNextPieceType(StructurePieces$Tower.class);
                    if (trap) {
                        throw null;
                    }
                }
            }
            catch (FlowException e) {
                throw unwrap(e);
            }
            // component must be a StructurePieces$Start, or the cast throws ClassCastException;
            // both offsets are 1.
            attachNext((StructurePieces$Start)component, list, random, 1, 1);
        }
        catch (Throwable t) {
            throw rethrow$(t);
        }
    }
    
    @Override
    protected strictfp void writeData(final CompoundTag tag) {
        long key = StructurePieces$Staircase.key27 ^ (0x231A08B842AA9535L ^ 0x231A7AB2178A8430L);
        super.writeData(tag);
        // The key string comes from the call site behind siteFor1, which decrypts it on the first
        // call.
        tag.setBoolean(siteFor1(7289, key ^ (0xA8F18CA6962EF057L ^ 0xC15F364E7454A7F3L)), this.flag);
    }
    
    @Override
    protected strictfp void readData(final CompoundTag tag) {
        long key = StructurePieces$Staircase.key27 ^ (0x1B781F596F4C0905L ^ 0x1B783786194F623FL);
        super.readData(tag);
        // Reads flag back under a key produced through the separate call site behind siteFor0.
        this.flag = tag.getBoolean(siteFor0(11128, key ^ (0xBC90F479947EB472L ^ 0xD39DF455C5242EE9L)));
    }
    
    public static final strictfp StructurePieces$Staircase create(final List list, final Random random, final int x, final int y, final int z, final Direction facing, final int index) {
        try {
            long key = StructurePieces$Staircase.key27 ^ (0x10DAD6908E33B00FL ^ 0x10DA98F020A37896L);
            // The offsets -1, -7, 0 mirror the local position (1, 7, 0) of the entrance that
            // generate places, and 5, 11, 5 is the size of the piece.
            final BoundingBox box = BoundingBox.orient(x, y, z, -1, -7, 0, 5, 11, 5, facing);
            try {
                // Returns null rather than a piece when the box is invalid or any piece already in
                // list intersects it; callers must handle null.
                if (!isValidBox(box)) {
                    return null;
                }
                if (StructurePiece.findIntersecting(list, box) != null) {
                    return null;
                }
            }
            catch (FlowException e) {
                throw unwrap(e);
            }
            final StructurePieces$Staircase piece;
            try {
                if (trap) {
                    throw null;
                }
                // The new piece is returned but not added to list.
                piece = new StructurePieces$Staircase(index, random, box, facing);
                if (trap) {
                    throw null;
                }
            }
            catch (FlowException e) {
                throw unwrap(e);
            }
            return piece;
        }
        catch (Throwable t) {
            throw rethrow$(t);
        }
    }
    
    private static final strictfp String decryptString21(final int index, final long key) {
        try {
            // The slot comes from index, the low bits of key and a fixed constant, so each (index,
            // key) pair a caller passes selects one fixed entry of cache3.
            final int slot = (index ^ (int)(key & (0x91CE9B8E30D645DFL ^ 0x91CE9B8E30D63A20L)) ^ (0x60B9027B ^ 0x60B92D1F));
            if (StructurePieces$Staircase.cache3[slot] == null) {
                // On a cache miss, the thread's own cipher objects are created the first time that
                // thread decrypts.
                final Long threadId = Thread.currentThread().getId();
                Object[] array = (Object[])StructurePieces$Staircase.thread21.get(threadId);
                if (array == null) {
                    try {
                        array = new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[8]) };
                        StructurePieces$Staircase.thread21.put(threadId, array);
                    }
                    catch (Exception e) {
                        throw new RuntimeException(" /trolmoment3204$trolmoment4054", e);
                    }
                    if (trap) {
                        throw null;
                    }
                }
                final byte[] keyBytes = new byte[8];
                // Splits key into 8 bytes, most significant first; for example, 0x0102030405060708
                // gives bytes 01 through 08.
                keyBytes[0] = (byte)(key >>> 56);
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte)(key << i * 8 >>> 56);
                    if (trap) {
                        throw null;
                    }
                }
                // Mode 2 is Cipher.DECRYPT_MODE.
                final SecretKey generateSecret = ((SecretKeyFactory)array[1]).generateSecret(new DESKeySpec(keyBytes));
                ((Cipher)array[0]).init(2, generateSecret, (IvParameterSpec)array[2]);
                // ISO-8859-1 maps each char to one byte, so the stored text turns back into the
                // exact ciphertext bytes.
                final byte[] bytes = StructurePieces$Staircase.encryptedStrings[slot].getBytes("ISO-8859-1");
                StructurePieces$Staircase.cache3[slot] = toStringFromBytes(((Cipher)array[0]).doFinal(bytes));
            }
            return StructurePieces$Staircase.cache3[slot];
        }
        catch (Throwable t) {
            throw rethrow$(t);
        }
    }
    
    /**
     * Decodes UTF-8 style sequences. A byte below 192 becomes one char, a lead byte from 192 to
     * 223 takes 5 bits plus 6 from the next byte, and a lead byte of 224 or more takes 4 + 6 + 6
     * bits when two more bytes remain. For example, C3 A9 gives (3 << 6) | 0x29 = 0xE9. The output
     * never has more chars than the input has bytes, so the char array is large enough.
     */
    private static final strictfp String toStringFromBytes(final byte[] array) {
        int n = 0;
        final int length;
        final char[] chars = new char[length = array.length];
        int i = 0;
        while (i < length) {
            final int value;
            if ((value = 255 & array[i]) < 192) {
                chars[n++] = (char)value;
                if (trap) {
                    throw null;
                }
            }
            else if (value < 224) {
                final char high = (char)((char)(value & 31) << 6);
                i++;
                chars[n++] = (char)(high | (char)(array[i] & 63));
                if (trap) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                final char high = (char)((char)(value & 15) << 12);
                i++;
                final char middle = (char)(high | (char)(array[i] & 63) << 6);
                i++;
                chars[n++] = (char)(middle | (char)(array[i] & 63));
            }
            i++;
            if (trap) {
                throw null;
            }
        }
        return new String(chars, 0, n);
    }
    
    /**
     * Builds a table from Direction ordinal to a case number from 1 to 6 and stores it in the
     * static field. Each entry sits in its own try, so a missing constant leaves that entry at 0
     * instead of failing the whole table.
     */
    static final strictfp int[] getOrdinalMap() {
        try {
            long key = StructurePieces$Staircase.key27 ^ (0x8B0BB8AB93474410L ^ 0x8B0BBF506C5A06F5L);
            try {
                final int[] ordinalMap = StructurePieces$Staircase.ordinalMap;
                if (ordinalMap != null) {
                    return ordinalMap;
                }
            }
            catch (NoSuchFieldError e) {
                throw unwrap(e);
            }
            final int[] map = new int[Direction.values().length];
            try {
                map[Direction.DOWN.ordinal()] = 1;
                if (trap) {
                    throw null;
                }
            }
            catch (NoSuchFieldError e) {}
            try {
                map[Direction.EAST.ordinal()] = 6;
                if (trap) {
                    throw null;
                }
            }
            catch (NoSuchFieldError e) {}
            try {
                map[Direction.NORTH.ordinal()] = 3;
                if (trap) {
                    throw null;
                }
            }
            catch (NoSuchFieldError e) {}
            try {
                map[Direction.SOUTH.ordinal()] = 4;
                if (trap) {
                    throw null;
                }
            }
            catch (NoSuchFieldError e) {}
            try {
                map[Direction.UP.ordinal()] = 2;
                if (trap) {
                    throw null;
                }
            }
            catch (NoSuchFieldError e) {}
            try {
                map[Direction.WEST.ordinal()] = 5;
                if (trap) {
                    throw null;
                }
            }
            catch (NoSuchFieldError e) {}
            StructurePieces$Staircase.ordinalMap = map;
            return map;
        }
        catch (Throwable t) {
            throw rethrow$(t);
        }
    }
    
    /**
     * Decrypts the string for the index and key in array. It then retargets the call site to a
     * constant handle that ignores its int and long arguments, so later calls return the same
     * string without decrypting again.
     */
    private static final strictfp Object bootstrapTarget(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String decryptString21 = decryptString21(((Integer)array[0]).intValue(), ((Long)array[1]).longValue());
        final MethodHandle handle = MethodHandles.constant(String.class, decryptString21);
        final Class[] types = new Class[2];
        types[0] = int.class;
        types[1] = long.class;
        mutableCallSite.setTarget(MethodHandles.dropArguments(handle, 0, types));
        return decryptString21;
    }
    
    /**
     * The first target collects the call's arguments into an Object[] and passes them, after
     * lookup, site and name, to the handle from handleFor1. explicitCastArguments adapts that
     * target to the type the caller requested.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle handle = handleFor1().asCollector(Object[].class, type.parameterCount());
            final Object[] arguments = new Object[3];
            arguments[0] = lookup;
            arguments[1] = site;
            arguments[2] = s;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments), type));
        }
        catch (Exception e) {
            // Linking failures are wrapped together with the requested name and type.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment3204$trolmoment4054").append(" : ")
                    .append(s).append(" : ").append(type.toString()).toString(), e);
        }
        if (trap) {
            throw null;
        }
        return site;
    }
    
    /**
     * Returns its argument unchanged; the caller throws it.
     */
    private static final strictfp Throwable unwrap(final Throwable e) {
        return e;
    }
    
    /**
     * The unchecked cast to T lets any Throwable, including checked ones, escape without a throws
     * clause.
     */
    private static <T extends Throwable> RuntimeException rethrow$(final Throwable thrown) throws T {
        throw (T)thrown;
    }
    
    /**
     * Cell 0 holds this call site, or the LinkageError from building it, so linking runs at most
     * once. invokeExact needs exactly (int, long)String, the type typeFor1 gives the site.
     */
    private static String siteFor0(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(handleFor0(), MethodHandles.lookup(), "", typeFor1()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    
    /**
     * Same as siteFor0, but with its own call site in cell 2, so the two are linked separately.
     */
    private static String siteFor1(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(handleFor0(), MethodHandles.lookup(), "", typeFor1()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    
    /**
     * (Lookup, String, MethodType)CallSite, the shape of bootstrap.
     */
    private static MethodType typeFor0() {
        return MethodType.methodType(returnTypeFor0(), parameterTypes0());
    }
    
    private static Class<?> returnTypeFor0() {
        return CallSite.class;
    }
    
    private static Class<?>[] parameterTypes0() {
        return new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
    }
    
    /**
     * (int, long)String, the type of each string call site.
     */
    private static MethodType typeFor1() {
        return MethodType.methodType(returnTypeFor1(), parameterTypes1());
    }
    
    private static Class<?> returnTypeFor1() {
        return String.class;
    }
    
    private static Class<?>[] parameterTypes1() {
        return new Class[] { Integer.TYPE, Long.TYPE };
    }
    
    /**
     * (Lookup, MutableCallSite, String, Object[])Object, the shape of bootstrapTarget.
     */
    private static MethodType typeFor2() {
        return MethodType.methodType(returnTypeFor2(), parameterTypes2());
    }
    
    private static Class<?> returnTypeFor2() {
        return Object.class;
    }
    
    private static Class<?>[] parameterTypes2() {
        return new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
    }
    
    /**
     * Cell 1 holds the bootstrap handle, or the LinkageError translated by failure; get rethrows
     * that error on every later call.
     */
    private static MethodHandle handleFor0() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(StructurePieces$Staircase.class, "", typeFor0()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    /**
     * Cell 3 holds the handle matching typeFor2, which bootstrap uses as the first target of each
     * call site.
     */
    private static MethodHandle handleFor1() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        MethodHandles.lookup().findStatic(StructurePieces$Staircase.class, "", typeFor2()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    static {
        // Sets up DES decryption with a key derived from key27, then cuts the data string into
        // chunks. The first chunk is 16 chars long, and each later length is read from the char
        // that follows the previous chunk, so a second chunk starts at offset 17. Each decrypted,
        // interned chunk fills the next of two slots of encryptedStrings.
        try {
            long key = StructurePieces$Staircase.key27 ^ (0xBC2CD5ECA9B8E010L ^ 0xBC2CCC1407E9886BL);
            Cipher instance;
            final Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = 2;
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                i++;
                if (trap) {
                    throw null;
                }
            }
            cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] decrypted = new String[2];
            int count = 0;
            final String data = "";
            final int length = "".length();
            int chunk = 16;
            int offset = -1;
            while (true) {
                offset++;
                final String part = data.substring(offset, offset + chunk);
                final int marker = -1;
                if (trap) {
                    throw null;
                }
                final String value = toStringFromBytes(instance.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if (trap) {
                    throw null;
                }
                decrypted[count++] = value;
                if ((offset += chunk) >= length) {
                    break;
                }
                chunk = data.charAt(offset);
                if (trap) {
                    throw null;
                }
            }
            encryptedStrings = decrypted;
            // Sized to match encryptedStrings, so every slot decryptString21 computes can be
            // cached.
            cache3 = new String[2];
            if (trap) {
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow$(t);
        }
    }
    
    /**
     * Four write-once cells shared by the call-site helpers; each holds either a linked value or
     * the error from linking it.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet keeps the first result stored, and the re-read makes a thread that
            // lost the race use the winner's result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }
        
        /**
         * Rethrows a stored linkage error on every call, so a cell that failed to link keeps
         * failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        
        /**
         * Calls the bootstrap with lookup, name and type. It requires a CallSite whose target type
         * equals the requested type in arguments[2]; Errors pass through, and anything else is
         * wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        /**
         * Requires a bootstrap of at least two parameters whose first is a Lookup. Its result is
         * passed through the identity of the class in arguments[2], which checks the result
         * against that class.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        /**
         * Turns a reflective exception into the matching linkage error: its cause when that is
         * already a LinkageError, otherwise IllegalAccessError, NoSuchMethodError,
         * NoSuchFieldError, or IncompatibleClassChangeError for any other type. The original
         * cause, or the exception itself, is attached as the cause.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
         * Rethrows thrown as is through the same unchecked cast as rethrow$.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
