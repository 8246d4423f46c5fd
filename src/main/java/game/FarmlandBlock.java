/*
 * A farmland-style ground block with one integer level property (0 to 7) that drops dirt and
 * reverts to dirt when trampled, when a solid block sits above it, or when it stays dry with
 * nothing growing on it. Random ticks raise the level to 7 when water is near or rain falls on the
 * block above, and otherwise lower it step by step. Its text constants are kept as DES ciphertext:
 * the static initializer fills encryptedStrings, and decryptStrings decrypts one slot on demand
 * into decryptedStrings. decryptFirst and decryptSecond reach decryptStrings through lazily built
 * call sites cached in CallSiteLinkage.cells, and each call site is rebound to a constant after
 * its first use.
 */
package game;

import __.ToggleProperty$Mode;
import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.IntegerProperty;
import world.BlockPos;
import world.MutableBlockPos;
import geometry.BoundingBox;
import __.Entity;

/**
 * Block subclass whose static state (keySeed, string tables, cipherCache, call-site cells) must be
 * ready before levelKey exists, because levelKey's name comes from decryptFirst.
 */
public final class FarmlandBlock extends Block {
    /**
     * Lazy plaintext cache indexed by slot; a null entry means decryptStrings has not yet
     * decrypted that slot.
     */
    private static transient String[] decryptedStrings;
    /**
     * Ciphertext for each slot, produced by the static initializer; decryptStrings turns each
     * entry back into bytes with ISO-8859-1, one byte per char.
     */
    private static transient String[] encryptedStrings;
    /**
     * The block's only state property; it is assigned at the end of the static initializer, so any
     * code that runs earlier sees null.
     */
    public static transient IntegerProperty levelKey;
    // Guard flag; when set, the guarded methods throw a NullPointerException.
    public static transient boolean cancelled;
    /**
     * Seed that every method XORs with its own constant to form a local key; it mixes in
     * MethodHandles.lookup().lookupClass(), which is FarmlandBlock here, so the value depends on
     * this class.
     */
    private static transient long keySeed = Bootstrap2.combine(0xc44aefe9fc2cf194L ^ 0xa606fba4b7528029L,
            0x73c849ff8fa8e2b4L ^ 0xe1650f2e1a00d90aL, MethodHandles.lookup().lookupClass())
            .update(0x9b4fb3f658c6a2c4L ^ 0x9b4ff220aeeb2c1eL);
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and IvParameterSpec, in that
     * order, so decryptStrings can reuse them on later calls from the same thread.
     */
    private static transient Map cipherCache;
    /**
     * Maps each Direction ordinal to a case number for shouldSideBeRendered's switch; it stays
     * null until directionOrdinalTable builds it.
     */
    private static transient int[] directionOrdinals;

    // Decrypts the encrypted string table, then creates the level property.
    static {
        try {
            // This key is reused at the end of the block to decrypt the property name, so the same
            // value must reach decryptFirst.
            long key = keySeed ^ (0xc8c6e3dd2206683dL ^ 0xc8c6f4e624e5f28fL);
            // cipherCache must exist before the decryptFirst call below, because that call ends in
            // decryptStrings, which reads and writes this map.
            cipherCache = new HashMap<>((int) ((long) 2023114487 ^ 2023114490));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) 199767332 ^ 199767334);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // The DES key comes from the long: byte 0 is a right shift of key, and each later byte
            // i is key shifted left by i times a step and then shifted right, so each byte takes a
            // different slice of the long.
            byte[] keyBytes = new byte[(int) ((long) -60332394 ^ -60332386)];
            keyBytes[(int) ((long) -1649684007 ^ -1649684007)] = (byte) (int) (key >>> (int) ((long) -462964258 ^ -462964250));
            int keyIndex = (int) ((long) 1329799823 ^ 1329799822);
            while (keyIndex < (int) ((long) 607398592 ^ 607398600)) {
                keyBytes[keyIndex] = (byte) (int) (key << keyIndex * (int) ((long) 1512928644 ^ 1512928652)
                        >>> (int) ((long) 1416751187 ^ 1416751211));
                keyIndex++;
                if (cancelled) {
                    throw null;
                }
            }
            // DESKeySpec reads the first eight bytes of keyBytes; decryptStrings builds its keys
            // in the same way.
            cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -1526992756 ^ -1526992764)]));
            String[] strings = new String[(int) ((long) -1917539481 ^ -1917539483)];
            int count = (int) ((long) 1288931373 ^ 1288931373);
            // The packed ciphertext: the first chunk length is set below, and each later chunk
            // length is the char that follows the previous chunk.
            String data = "";
            int length = ""
                    .length();
            int chunkLength = (int) ((long) -872472828 ^ -872472804);
            int offset = (int) ((long) -682543700 ^ 682543699);
            // Each pass decrypts one chunk, decodes it as modified UTF-8, interns it and stores it
            // at count, then reads the next chunk's length; the loop stops once offset reaches the
            // data length.
            while (true) {
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                int spare = (int) ((long) 339211335 ^ -339211336);
                if (cancelled) {
                    throw null;
                }
                String decoded = decode(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (cancelled) {
                    throw null;
                }
                strings[count++] = decoded;
                if ((offset += chunkLength) >= length) {
                    break;
                }
                chunkLength = data.charAt(offset);
                if (cancelled) {
                    throw null;
                }
            }
            // The plaintexts from this first stage become the ciphertext that decryptStrings
            // decrypts a second time, one slot at a time.
            encryptedStrings = strings;
            // Slots are filled lazily, so every entry begins as null.
            decryptedStrings = new String[(int) ((long) 465818639 ^ 465818637)];
            if (cancelled) {
                throw null;
            }
            // The property's name comes from the encrypted table, and its range works out to 0
            // through 7, since the two bounds XOR to 0 and 7.
            levelKey = IntegerProperty.create(decryptFirst((int) ((long) 1038550221 ^ 1038549310),
                    0x793bf204dc530a21L ^ 0x7b9d9f4e05d4177eL ^ key), (int) ((long) 869869924 ^ 869869924),
                    (int) ((long) -807289593 ^ -807289600));
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable unchanged; a failure here therefore aborts
            // class initialization, and the block cannot be loaded.
            throw rethrow(thrown);
        }
    }

    /**
     * Starts at level 0 (the constant XORs with itself). Random ticking is switched on because two
     * distinct constants always XOR to non-zero. The bounds stop at 0.9375 high, so the block is
     * drawn one sixteenth short of a full cube.
     */
    protected FarmlandBlock() {
        super(Material.GROUND);
        setDefaultState(stateContainer.getBaseState()
                .withProperty(levelKey, Integer.valueOf((int) ((long) -989010932 ^ -989010932))));
        setTickRandomly((int) ((long) -1434838170 ^ -1434838169) != 0);
        setBlockBounds(0.0F, 0.0F, 0.0F, 1.0F, 0.9375F, 1.0F);
        setLightOpacity((int) ((long) -1193664468 ^ -1193664301));
    }

    @Override
    public strictfp boolean isOpaqueCube() {
        return (int) ((long) 149168193 ^ 149168193) != 0;
    }

    @Override
    protected strictfp StateContainer createBlockState() {
        // Array of exactly one property, because the two constants differ only in the lowest bit;
        // levelKey goes into slot 0.
        Property[] properties = new Property[(int) ((long) 260157519 ^ 260157518)];
        properties[(int) ((long) 259876863 ^ 259876863)] = levelKey;
        return new StateContainer(this, properties);
    }

    @Override
    public strictfp int getMetaFromState(final BlockState state) {
        return (Integer) state.getValue(levelKey);
    }

    @Override
    public strictfp Item getItem(final World world, final BlockPos pos) {
        return Item.fromBlock(Blocks.DIRT);
    }

    @Override
    public strictfp BlockState getStateFromMeta(final int meta) {
        // Masking with 7 keeps any meta value inside the property's 0 to 7 range; for example,
        // meta 13 becomes level 5.
        return getDefaultState()
                .withProperty(levelKey, Integer.valueOf(meta & (int) ((long) -1014768328 ^ -1014768321)));
    }

    @Override
    public strictfp BoundingBox getCollisionBoundingBox(final World world, final BlockPos pos, final BlockState state) {
        return new BoundingBox(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    private static final strictfp Throwable passThrough(final Throwable e) {
        // Returns its argument so that a caller can write throw passThrough(e) and rethrow the
        // exact same error.
        return e;
    }

    // Decodes modified UTF-8 bytes into a string.
    private static final strictfp String decode(final byte[] bytes) {
        // count tracks the chars written; chars is sized to the byte count because every char uses
        // at least one byte.
        int count = (int) ((long) 1243816760 ^ 1243816760);
        int length;
        char[] chars = new char[length = bytes.length];
        int index = (int) ((long) -1063030180 ^ -1063030180);
        while (index < length) {
            int lead;
            // One-byte form: the masked lead byte below the threshold becomes the char directly.
            if ((lead = (int) ((long) -565634344 ^ -565634521) & bytes[index]) < (int) ((long) 1216741604 ^ 1216741412)) {
                chars[count++] = (char) lead;
                if (cancelled) {
                    throw null;
                }
            } else if (lead < (int) ((long) -467888745 ^ -467888777)) {
                char high = (char) ((char) (lead & (int) ((long) -38371778 ^ -38371807))
                        << (int) ((long) -760918781 ^ -760918779));
                index++;
                char combined = (char) (high | (char) (bytes[index] & (int) ((long) 1811459651 ^ 1811459708)));
                chars[count++] = combined;
                if (cancelled) {
                    throw null;
                }
            } else if (index < length - (int) ((long) -678194438 ^ -678194440)) {
                char high = (char) ((char) (lead & (int) ((long) -1310770204 ^ -1310770197))
                        << (int) ((long) 1958709264 ^ 1958709276));
                index++;
                char middle = (char) (high | (char) (bytes[index] & (int) ((long) 44973161 ^ 44973142))
                        << (int) ((long) -1964872192 ^ -1964872186));
                index++;
                char combined = (char) (middle | (char) (bytes[index] & (int) ((long) 278454265 ^ 278454214)));
                chars[count++] = combined;
            }
            index++;
            if (cancelled) {
                throw null;
            }
        }
        // Trims to count, because multi-byte sequences leave unused slots at the end of chars.
        return new String(chars, (int) ((long) -599786380 ^ -599786380), count);
    }

    /**
     * Looks up a string by an (index, key) pair; the slot is the index XORed with the low bits of
     * key and a constant, so a caller must pass the exact pair its slot was built with.
     */
    private static final strictfp String decryptStrings(final int index, final long key) {
        try {
            int slot = index ^ (int) (key & (0xc868d1315e1b6aa3L ^ 0xc868d1315e1b155cL)) ^ (int) ((long) 419057329 ^ 419047579);
            // Decryption runs only on the first request for a slot; later calls return the cached
            // string.
            if (decryptedStrings[slot] == null) {
                Object[] parts;
                l1: {
                    try {
                        // Each thread gets its own Cipher, key factory and IV, created the first
                        // time that thread asks and stored under its thread id.
                        Long threadId = Thread.currentThread().getId();
                        parts = (Object[]) cipherCache.get(threadId);
                        if (parts != null) {
                            break l1;
                        }
                        parts = new Object[(int) ((long) 1392930937 ^ 1392930938)];
                        parts[(int) ((long) -584866103 ^ -584866103)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        parts[(int) ((long) -2065824084 ^ -2065824083)] = SecretKeyFactory.getInstance("DES");
                        parts[(int) ((long) -621319081 ^ -621319083)] = new IvParameterSpec(new byte[(int) ((long) -796017283
                                ^ -796017291)]);
                        cipherCache.put(threadId, parts);
                    } catch (Exception e) {
                        throw new RuntimeException(" /trolmoment4826", e);
                    }
                    if (cancelled) {
                        throw null;
                    }
                }
                // The key bytes are derived exactly as in the static initializer, but from this
                // call's key.
                byte[] keyBytes = new byte[(int) ((long) 626178094 ^ 626178086)];
                keyBytes[(int) ((long) -1413203163 ^ -1413203163)] = (byte) (int) (key
                        >>> (int) ((long) 1722769237 ^ 1722769261));
                int keyIndex = (int) ((long) 1859013001 ^ 1859013000);
                while (keyIndex < (int) ((long) -405220285 ^ -405220277)) {
                    keyBytes[keyIndex] = (byte) (int) (key << keyIndex * (int) ((long) 1906427732 ^ 1906427740)
                            >>> (int) ((long) 344105253 ^ 344105245));
                    keyIndex++;
                    if (cancelled) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) parts[(int) ((long) -948047937 ^ -948047938)]).generateSecret(spec);
                ((Cipher) parts[(int) ((long) -21263128 ^ -21263128)])
                        .init((int) ((long) 314332622 ^ 314332620), secretKey,
                        (IvParameterSpec) parts[(int) ((long) -1071788287 ^ -1071788285)]);
                byte[] bytes = encryptedStrings[slot].getBytes("ISO-8859-1");
                // The decrypted bytes are decoded as modified UTF-8 and cached, so this slot never
                // goes through DES again.
                decryptedStrings[slot] = decode(((Cipher) parts[(int) ((long) 1576377259 ^ 1576377259)]).doFinal(bytes));
            }
            return decryptedStrings[slot];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the Direction-to-case table used by shouldSideBeRendered: DOWN gets 1, UP 2, NORTH 3,
     * SOUTH 4, WEST 5 and EAST 6. The table is cached in directionOrdinals, and each assignment
     * catches NoSuchFieldError, so a missing enum constant leaves its entry at 0 instead of
     * failing.
     */
    static final strictfp int[] directionOrdinalTable() {
        try {
            long key = keySeed ^ (0x6d1e1117408aef6aL ^ 0x6d1e18ae687ffc45L);
            try {
                // Returns the cached table; when it is already built, nothing below runs.
                int[] cached = FarmlandBlock.directionOrdinals;
                if (cached != null) {
                    return cached;
                }
            } catch (NoSuchFieldError e) {
                throw passThrough(e);
            }
            int[] table = new int[Direction.values().length];
            l1: {
                try {
                    table[Direction.DOWN.ordinal()] = (int) ((long) 450584463 ^ 450584462);
                } catch (NoSuchFieldError e) {
                    break l1;
                }
                if (cancelled) {
                    throw null;
                }
            }
            l2: {
                try {
                    table[Direction.EAST.ordinal()] = (int) ((long) -2101673000 ^ -2101672994);
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                if (cancelled) {
                    throw null;
                }
            }
            l3: {
                try {
                    table[Direction.NORTH.ordinal()] = (int) ((long) -1788469175 ^ -1788469174);
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                if (cancelled) {
                    throw null;
                }
            }
            l4: {
                try {
                    table[Direction.SOUTH.ordinal()] = (int) ((long) 485119865 ^ 485119869);
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                if (cancelled) {
                    throw null;
                }
            }
            l5: {
                try {
                    table[Direction.UP.ordinal()] = (int) ((long) 24659641 ^ 24659643);
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                if (cancelled) {
                    throw null;
                }
            }
            try {
                table[Direction.WEST.ordinal()] = (int) ((long) -354841297 ^ -354841302);
            } catch (NoSuchFieldError e) {
                // When WEST is missing, the table is still cached and returned without that entry.
                FarmlandBlock.directionOrdinals = table;
                return table;
            }
            if (cancelled) {
                throw null;
            }
            FarmlandBlock.directionOrdinals = table;
            return table;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public strictfp void onFallenUpon(final World world, final BlockPos pos, final Entity entity, final float fallDistance) {
        try {
            long key = keySeed ^ (0xf13d8e5e7027f0c2L ^ 0xf13d971a6ec76786L);
            l1: {
                // Returns before super, so non-living entities get none of the default fall
                // handling.
                if (!(entity instanceof LivingEntity)) {
                    return;
                }
                // On the client no change is made, but super still runs.
                if (world.isRemote) {
                    break l1;
                }
                if (cancelled) {
                    throw null;
                }
                if (!(world.random.nextFloat() < fallDistance - 0.5F)) {
                    break l1;
                }
                l2: {
                    if (cancelled) {
                        throw null;
                    }
                    // Players always trample; other living entities trample only when the game
                    // rule named by the decrypted string is true.
                    if (entity instanceof Player) {
                        break l2;
                    }
                    if (cancelled) {
                        throw null;
                    }
                    if (world.getGameRules().getBoolean(decryptSecond((int) ((long) 1221855422 ^ 1221859834),
                            0x431b4418580fcd6cL ^ 0x112054960b394973L ^ key))) {
                        break l2;
                    }
                    if (cancelled) {
                        throw null;
                    }
                    // A non-player blocked by the game rule returns here, skipping both the block
                    // change and super.
                    return;
                }
                world.setBlockState(pos, Blocks.DIRT.getDefaultState());
            }
            // Reached when nothing was trampled or after the block became dirt, so the default
            // fall handling always follows.
            super.onFallenUpon(world, pos, entity, fallDistance);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public strictfp boolean isFullCube() {
        return (int) ((long) -2094570135 ^ -2094570135) != 0;
    }

    @Override
    public strictfp Item getItemDropped(final BlockState state, final Random random, final int fortune) {
        // Drops whatever dirt drops in its NORMAL variant, passing along the same random and
        // fortune.
        return Blocks.DIRT.getItemDropped(Blocks.DIRT.getDefaultState()
                .withProperty(DirtBlock.VARIANT, ToggleProperty$Mode.NORMAL), random, fortune);
    }

    private strictfp boolean anyMatches(final World world, final BlockPos pos) {
        // Scans the box from pos offset (-4, 0, -4) to (4, 1, 4): the bounds XOR out to those
        // values, giving a 9 by 2 by 9 region at the block's level and one layer above.
        Iterator iterator = BlockPos.allInBox(pos.add((int) ((long) 685257222 ^ -685257222),
                (int) ((long) -1296641991 ^ -1296641991), (int) ((long) 625558653 ^ -625558655)),
                pos.add((int) ((long) -163192744 ^ -163192740),
                (int) ((long) -1343787133 ^ -1343787134), (int) ((long) -123147095 ^ -123147091))).iterator();
        if (cancelled) {
            throw null;
        }

        // Stops at the first block whose material is WATER and returns true; if the iterator runs
        // out first, it returns false.
        do {
            if (!iterator.hasNext()) {
                return (int) ((long) -1906901192 ^ -1906901192) != 0;
            }
        } while (world.getBlockState((MutableBlockPos) iterator.next()).getBlock()
                .getMaterial() != Material.WATER);

        return (int) ((long) 1778340870 ^ 1778340871) != 0;
    }

    @Override
    public strictfp boolean shouldSideBeRendered(final BlockAccess access, final BlockPos pos, final Direction side) {
        try {
            long key = keySeed ^ (0x943c90e8b0f1fb09L ^ 0x943ccafecc272d35L);
            l1: {
                switch (directionOrdinalTable()[side.ordinal()]) {
                    case 2:
                        return (int) ((long) 432493841 ^ 432493840) != 0;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        break l1;
                    default:
                        break;
                }
                return super.shouldSideBeRendered(access, pos, side);
            }
            // For a horizontal side, the face is hidden when that block is an opaque cube or is
            // farmland, and drawn otherwise.
            Block block = access.getBlockState(pos).getBlock();
            if (block.isOpaqueCube()) {
                return (int) ((long) -693409304 ^ -693409304) != 0;
            }
            if (block == Blocks.FARMLAND) {
                return (int) ((long) -693409304 ^ -693409304) != 0;
            }
            if (cancelled) {
                throw null;
            }
            return (int) ((long) 550329563 ^ 550329562) != 0;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public strictfp void updateTick(final World world, final BlockPos pos, final BlockState state, final Random random) {
        try {
            long key = keySeed ^ (0x2a70fcf8b3a78294L ^ 0x2a70ee63ef091278L);
            String[] markers = FlowState.current();
            int level = (Integer) state.getValue(levelKey);
            String[] flags = markers;
            int wet;
            l1: {
                l2: {
                    wet = anyMatches(world, pos) ? 1 : 0;
                    if (flags != null) {
                        break l1;
                    }
                    // A wet result jumps to the end with wet replaced by the current level, which
                    // is then compared with 7.
                    if (wet != 0) {
                        break l2;
                    }
                    if (cancelled) {
                        throw null;
                    }
                    wet = world.isRainingAt(pos.up()) ? 1 : 0;
                    if (flags != null) {
                        break l1;
                    }
                    if (cancelled) {
                        throw null;
                    }
                    if (wet != 0) {
                        break l2;
                    }
                    int check;
                    l3: {
                        if (cancelled) {
                            throw null;
                        }
                        // Dry path: a positive level drops by one, written with update flag 2, and
                        // the tick ends; for example, level 3 becomes 2.
                        check = level;
                        if (flags != null) {
                            break l3;
                        }
                        l4: {
                            if (cancelled) {
                                throw null;
                            }
                            if (check <= 0) {
                                break l4;
                            }
                            if (cancelled) {
                                throw null;
                            }
                            world.setBlockStateWithFlags(pos,
                                    state.withProperty(levelKey,
                                    Integer.valueOf(level - (int) ((long) 329940976 ^ 329940977))),
                                    (int) ((long) -1100122033 ^ -1100122035));
                            if (flags == null) {
                                return;
                            }
                            if (cancelled) {
                                throw null;
                            }
                        }
                        // At level 0 the block stays as it is while isBlocked reports a crop or
                        // stem above it; otherwise it turns into dirt.
                        check = isBlocked(world, pos) ? 1 : 0;
                        if (cancelled) {
                            throw null;
                        }
                    }
                    l5: {
                        if (flags != null) {
                            break l5;
                        }
                        if (check != 0) {
                            return;
                        }
                        if (cancelled) {
                            throw null;
                        }
                        world.setBlockState(pos, Blocks.DIRT.getDefaultState());
                        if (cancelled) {
                            throw null;
                        }
                    }
                    if (flags != null) {
                        break l2;
                    }
                    return;
                }
                wet = level;
                if (cancelled) {
                    throw null;
                }
            }
            // The threshold and the new level both XOR to 7, and the update flag to 2; for
            // example, a wet block at level 4 becomes 7.
            if (flags != null || wet >= (int) ((long) -409786600 ^ -409786593)) {
                return;
            }
            if (cancelled) {
                throw null;
            }
            world.setBlockStateWithFlags(pos,
                    state.withProperty(levelKey,
                    Integer.valueOf((int) ((long) 874565836 ^ 874565835))), (int) ((long) 429265833 ^ 429265835));
            if (cancelled) {
                throw null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public strictfp void onNeighborBlockChange(final World world, final BlockPos pos, final BlockState state,
            final Block neighbor) {
        try {
            long key = keySeed ^ (0x3f723fda50cc4112L ^ 0x3f721ae0e6eb6cf1L);
            super.onNeighborBlockChange(world, pos, state, neighbor);
            if (world.getBlockState(pos.up()).getBlock().getMaterial().isSolid()) {
                world.setBlockState(pos, Blocks.DIRT.getDefaultState());
                if (cancelled) {
                    throw null;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private strictfp boolean isBlocked(final World world, final BlockPos pos) {
        // Returns true when the block above is a CropBlock or a StemBlock, and false otherwise;
        // updateTick uses this to keep a dry level-0 block from turning into dirt.
        try {
            long key = keySeed ^ (0x90b615416b369205L ^ 0x90b627fce1a9117cL);
            Block block = world.getBlockState(pos.up()).getBlock();
            if (block instanceof CropBlock) {
                return (int) ((long) -193972301 ^ -193972302) != 0;
            }
            if (block instanceof StemBlock) {
                return (int) ((long) -193972301 ^ -193972302) != 0;
            }
            if (cancelled) {
                throw null;
            }
            return (int) ((long) 1633037589 ^ 1633037589) != 0;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Uses cell 2 for its own call site. On the first call, the site is built through the
     * bootstrap handle with type (int, long) to String; a LinkageError is stored instead, so every
     * later call throws that same error.
     */
    private static String decryptSecond(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            // Once bootstrapString has rebound the site, later calls return the first result no
            // matter which index and key are passed.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The unchecked generic cast lets any Throwable, including checked exceptions, escape without
     * wrapping; the declared RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Same pattern as decryptSecond, but in cell 0; the two methods therefore hold separate call
     * sites and separately bound constants.
     */
    private static String decryptFirst(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a static method handle found on this class by name with bootstrapType. A
     * reflective failure is converted to a LinkageError by failure and stored, so it repeats on
     * every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FarmlandBlock.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Signature of a call-site bootstrap: lookup, name and type, returning a CallSite.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType decryptType() {
        // Signature every decrypting call site must keep: an int index and a long key, returning
        // String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 3 caches the handle used as the call site's first target, with the shape
     * stringBootstrapType describes.
     */
    private static MethodHandle stringBootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(FarmlandBlock.class, "", stringBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType stringBootstrapType() {
        // The lookup, the site to rebind, the name, and the call's own arguments gathered into an
        // Object array.
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds a MutableCallSite whose first target gathers the call's arguments into an Object
     * array and prepends lookup, site and name. explicitCastArguments then adapts the Object
     * result back to the site's declared type.
     */
    private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = stringBootstrapHandle().asCollector(Object[].class, type.parameterCount());
            // Exactly three leading values, since the constants XOR to 3; they fill indexes 0, 1
            // and 2.
            Object[] leading = new Object[(int) ((long) 1829186171 ^ 1829186168)];
            leading[(int) ((long) -869382349 ^ -869382349)] = lookup;
            leading[(int) ((long) -209513602 ^ -209513601)] = site;
            leading[(int) ((long) -1919839636 ^ -1919839634)] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) 415011095 ^ 415011095), leading), type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment4826").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (cancelled) {
            throw null;
        }
        return site;
    }

    // Decrypts the requested string once, then binds the call site to the constant result.
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] args) {
        // args[0] holds the boxed index and args[1] the boxed key, matching decryptType's int and
        // long order.
        String value = decryptStrings(((Integer) args[(int) ((long) 1784113903 ^ 1784113903)]).intValue(),
                ((Long) args[(int) ((long) -154302712 ^ -154302711)]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] dropped = new Class[(int) ((long) 516259457 ^ 516259459)];
        dropped[(int) ((long) 303600156 ^ 303600156)] = int.class;
        dropped[(int) ((long) -673679770 ^ -673679769)] = long.class;
        // dropArguments removes the int and long parameters at position 0, so the constant handle
        // keeps the site's type; after the first call the site returns value without calling
        // decryptStrings again.
        site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) 1240229781 ^ 1240229781), dropped));
        return value;
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it. Cell 0 holds the
     * decryptFirst site, 1 the bootstrap handle, 2 the decryptSecond site and 3 the string
     * bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores a result only into an empty cell; racing threads all return
            // whichever result was stored first.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown again on every access, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] must be the expected MethodType. A result that is not a CallSite, or whose
         * target type differs from that type, fails; any non-Error problem is wrapped in
         * BootstrapMethodError, while Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with a Lookup first. It then invokes the
                // bootstrap and passes the result through an identity handle for the class in
                // arguments[2], which converts the value to that class.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is. Otherwise the later
            // instanceof checks override the IncompatibleClassChangeError default, and the
            // underlying cause, or else the exception itself, becomes the new error's cause.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as the outer class's rethrow, so call-site failures propagate
            // without being wrapped.
            throw (T) thrown;
        }
    }
}
