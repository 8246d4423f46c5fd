/*
 * Defines a horizontally facing block that can be placed on replaceable ground and turns to face
 * away from whoever placed it. When it is added to the world, it searches cached pattern grids
 * around its position and, on a match, clears the matched cells to air, spawns a Snowman or an
 * IronGolem, adds particles and notifies neighbors. The grids are built lazily on first use and
 * stored in instance fields. Some grid rows come from an encrypted string table: the static
 * initializer decrypts it once, and decode decrypts each entry again on demand. Those decode calls
 * go through mutable call sites kept in the nested Linkage cells; each site is relinked to a
 * constant after its first call.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.base.Predicate;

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
import game.World;
import game.Material;
import world.BlockPos;
import game.DirectionalBlock;
import game.BlockState;
import game.Block;
import game.Blocks;
import game.Direction;
import game.LivingEntity;
import game.MapColor;
import game.CreativeTab;
import game.StateContainer;
import game.Property;
import game.BlockStatePredicate;
import game.Snowman;
import game.IronGolem;
import game.ParticleType;
import pattern.PatternBuilder;
import pattern.PredicateGrid;
import pattern.PredicateGrid$Cursor;
import pattern.CachedBlock;

/**
 * Each instance keeps its own four grid fields, so every instance builds its grids on first use;
 * the static tables and filter are shared by all instances.
 */
public final class OreFeature extends DirectionalBlock {
    /**
     * Base key computed at class load from Bootstrap2 with this class; every method XORs it with
     * its own constant to form the local key passed to the string decoders, so changing this
     * expression changes what every decoded row becomes.
     */
    private static transient long cipherKey = Bootstrap2.combine(0x2a36409830f7e2d5L ^ 0xe96863ff600af955L,
            0xaaef511a2957efcaL ^ 0x34b46034672696ccL, MethodHandles.lookup().lookupClass())
            .update(0x9bf9af52d7e76bd4L ^ 0x9bf922b44bfbd060L);
    /**
     * Table filled by the static initializer; decode decrypts an entry from it a second time, with
     * a per-call key, before the text is usable.
     */
    private static transient String[] decodedStrings;
    /**
     * Grid searched by checkAndSpawn only after the primary grid finds nothing; null until
     * getSecondaryRule first runs.
     */
    private transient PredicateGrid secondaryRule;
    /**
     * Grid searched first by checkAndSpawn; null until getPrimaryRule first runs.
     */
    private transient PredicateGrid primaryRule;
    /**
     * Per-thread decryption tools keyed by thread id; each value is an Object array holding a
     * Cipher, a SecretKeyFactory and an IvParameterSpec. Because a Cipher keeps state between init
     * and doFinal, each thread with an entry initializes and uses its own instance.
     */
    private static transient Map threadCache = new HashMap<>((int) ((long) 1568125175 ^ 1568125178));
    /**
     * When set, the guard checks spread through this class throw a NullPointerException through
     * throw null instead of going on.
     */
    public static transient boolean disabled;
    /**
     * Grid used only by matches; null until getQuaternaryRule first runs.
     */
    private transient PredicateGrid quaternaryRule;
    /**
     * Predicate over block states that casts each value and delegates to isValid; it is assigned
     * near the end of the static initializer and bound as a cell predicate in the primary and
     * secondary grids.
     */
    private static transient Predicate filter;
    /**
     * Cache of fully decoded strings, indexed by the same slot as decodedStrings; a null entry
     * means decode has not produced that string yet.
     */
    private static transient String[] cachedValue;
    /**
     * Grid used only by matches; null until getTertiaryRule first runs.
     */
    private transient PredicateGrid tertiaryRule;

    static {
        // Decrypts the string table at class load. It builds a DES key from cipherKey and
        // initializes one CBC cipher, then walks the data string piece by piece; the char after
        // each piece gives the next piece's length. Any failure is passed unchanged through
        // rethrow, and the JVM reports a non-Error failure from a static initializer as
        // ExceptionInInitializerError.
        try {
            long key = cipherKey ^ (0xf56d93c52f370e1dL ^ 0xf56dd15d9231d3dcL);
            Cipher cipher;
            // A single Cipher serves the whole loop without being initialized again, because
            // doFinal returns a Cipher to its initialized state for the next piece.
            Cipher setup = cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) -1947665691 ^ -1947665689);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // The first key byte comes from an unsigned right shift of the whole key. Each later
            // byte moves its bits to the top with a left shift, then down with an unsigned right
            // shift.
            byte[] keyBytes = new byte[(int) ((long) -28385906 ^ -28385914)];
            keyBytes[(int) ((long) 1884075674 ^ 1884075674)] = (byte) (int) (key >>> (int) ((long) -46856314 ^ -46856258));
            int index = (int) ((long) 1042953766 ^ 1042953767);
            while (index < (int) ((long) -307972700 ^ -307972692)) {
                keyBytes[index] = (byte) (int) (key << index * (int) ((long) 98848747 ^ 98848739)
                        >>> (int) ((long) 1205076440 ^ 1205076448));
                index++;
                if (disabled) {
                    throw null;
                }
            }
            // Initializes the shared cipher with the derived key and an IV made from a newly
            // allocated array; DESKeySpec reads only the first eight bytes of keyBytes.
            setup.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) 959729022 ^ 959729014)]));
            // decoded collects the entries in order, and count is its next free index.
            String[] decoded = new String[(int) ((long) -995997707 ^ -995997709)];
            int count = (int) ((long) 1164792424 ^ 1164792424);
            String data = "";
            int length = ""
                    .length();
            // chunk is the length of the next encrypted piece; offset is advanced before each
            // substring is taken, so between pieces it sits one position before the next piece.
            int chunk = (int) ((long) 1379955853 ^ 1379955869);
            int offset = (int) ((long) 2107263333 ^ -2107263334);
            scan: while (true) {
                offset++;
                String piece = data.substring(offset, offset + chunk);
                int stage = (int) ((long) 341869073 ^ -341869074);
                if (disabled) {
                    throw null;
                }
                do {
                    // Each char of a piece is turned into exactly one byte through ISO-8859-1
                    // before decryption; the plaintext is then read by decodeUtf and interned.
                    String text = decodeUtf(cipher.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                    // stage decides what reaching the end of the data means. Case 0 finishes the
                    // table and publishes decodedStrings, cachedValue and filter. The default case
                    // instead loads the next data segment, resets chunk and offset, and switches
                    // stage to 0.
                    switch (stage) {
                        case 0:
                            decoded[count++] = text;
                            // Moves offset past the piece just decoded; if data remains, the char
                            // at the new offset is the next piece's length and the loop goes on.
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (disabled) {
                                    throw null;
                                }
                                break;
                            }
                            // The tables are published only after every piece is decoded; decode
                            // reads both decodedStrings and cachedValue, so neither may be used
                            // before this point.
                            decodedStrings = decoded;
                            cachedValue = new String[(int) ((long) -463035764 ^ -463035766)];
                            if (disabled) {
                                throw null;
                            }
                            // filter is the only route from the pattern grids into isValid.
                            filter = value -> isValid((BlockState) value);
                            break scan;
                        default:
                            decoded[count++] = text;
                            if ((offset += chunk) < length) {
                                chunk = data.charAt(offset);
                                if (disabled) {
                                    throw null;
                                }
                                continue scan;
                            }
                            // End of the first segment: the next segment and its first piece
                            // length are loaded, and stage 0 then applies so that the end of that
                            // segment closes the table.
                            data = "";
                            length = ""
                                    .length();
                            chunk = (int) ((long) -220878395 ^ -220878379);
                            offset = (int) ((long) 977134863 ^ -977134864);
                            break;
                    }
                    offset++;
                    piece = data.substring(offset, offset + chunk);
                    stage = (int) ((long) 1039808360 ^ 1039808360);
                } while (!disabled);
                throw null;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Accepts a state whose block is Blocks.PUMPKIN or Blocks.litPumpkin and rejects null and any
     * other block. The labeled blocks only route FlowException handlers, which rethrow the same
     * exception through wrap.
     */
    private static final strictfp boolean isValid(final BlockState state) {
        long key = cipherKey ^ (0x9c7735992a7dba74L ^ 0x9c7752a154e9e706L);
        int result;
        FlowException failure;
        accepted: {
            FlowException pending;
            caught: {
                try {
                    // A null state is rejected before getBlock is called; the XOR of two equal
                    // numbers is zero, so this returns false.
                    if (state == null) {
                        result = (int) ((long) -149387777 ^ -149387777);
                        return result != 0;
                    }
                    // Example: a PUMPKIN state breaks to the accepted block and returns true,
                    // since that result's operands differ. A stone state passes this check, then
                    // fails the litPumpkin test and returns false.
                    if (state.getBlock() == Blocks.PUMPKIN) {
                        break accepted;
                    }
                } catch (FlowException e) {
                    try {
                        throw wrap(e);
                    } catch (FlowException rethrown) {
                        pending = rethrown;
                        break caught;
                    }
                }
                try {
                    if (disabled) {
                        throw null;
                    }
                    if (state.getBlock() != Blocks.litPumpkin) {
                        result = (int) ((long) -149387777 ^ -149387777);
                        return result != 0;
                    }
                } catch (FlowException e) {
                    pending = e;
                    break caught;
                }
                try {
                    if (disabled) {
                        throw null;
                    }
                    break accepted;
                } catch (FlowException e) {
                    failure = e;
                    throw wrap(failure);
                }
            }
            try {
                throw wrap(pending);
            } catch (FlowException e) {
                failure = e;
                throw wrap(failure);
            }
        }
        try {
            result = (int) ((long) 1293033142 ^ 1293033143);
            if (disabled) {
                throw null;
            }
            return result != 0;
        } catch (FlowException e) {
            failure = e;
        }
        throw wrap(failure);
    }

    /**
     * Returns true when the quaternary grid, or failing that the tertiary grid, is found at pos,
     * and false otherwise. The primary and secondary grids are not consulted here.
     */
    public strictfp boolean matches(final World world, final BlockPos pos) {
        long key = cipherKey ^ (0xee3d02e7ed28fc29L ^ 0xee3d000d597a4f7dL);
        FlowException failure;
        try {
            if (getQuaternaryRule().find(world, pos) != null) {
                return (int) ((long) -1851101121 ^ -1851101122) != 0;
            }
            if (getTertiaryRule().find(world, pos) != null) {
                return (int) ((long) -1851101121 ^ -1851101122) != 0;
            }
        } catch (FlowException e) {
            try {
                throw wrap(e);
            } catch (FlowException rethrown) {
                failure = rethrown;
                throw wrap(failure);
            }
        }
        try {
            if (disabled) {
                throw null;
            }
            return (int) ((long) 994012227 ^ 994012227) != 0;
        } catch (FlowException e) {
            failure = e;
        }
        throw wrap(failure);
    }

    @Override
    public strictfp int getMetaFromState(final BlockState config) {
        // Encodes the facing as its horizontal index; getStateFromMeta turns that index back into
        // a facing through Direction.getHorizontal.
        return ((Direction) config.getValue(defaultValue)).getHorizontalIndex();
    }

    /**
     * Decrypts the string table entry for the given index and key, caching the result.
     */
    private static final strictfp String decode(final int index, final long key) {
        try {
            // The slot depends on both index and key, so a caller must pass the key belonging to
            // its index to reach the intended entry; a slot outside the table throws
            // ArrayIndexOutOfBoundsException.
            int slot = index ^ (int) (key & (0x9a798294b7ed305bL ^ 0x9a798294b7ed4fa4L)) ^ (int) ((long) 652371620 ^ 652356718);
            // A filled slot is returned at once with no cipher work. Two threads meeting the same
            // empty slot may both decrypt it, and the later write is kept.
            if (cachedValue[slot] == null) {
                Object[] tools;
                cached: {
                    try {
                        // The current thread's tools are created once and reused, so later cache
                        // misses on that thread only pay for key setup and doFinal.
                        Long thread = Thread.currentThread().getId();
                        tools = (Object[]) threadCache.get(thread);
                        if (tools != null) {
                            break cached;
                        }
                        tools = new Object[(int) ((long) 674093481 ^ 674093482)];
                        tools[(int) ((long) -175734078 ^ -175734078)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        tools[(int) ((long) -279717342 ^ -279717341)] = SecretKeyFactory.getInstance("DES");
                        tools[(int) ((long) 1335709471 ^ 1335709469)] = new IvParameterSpec(new byte[(int) ((long) -1853106891
                                ^ -1853106883)]);
                        threadCache.put(thread, tools);
                    } catch (Exception e) {
                        // A failure to obtain the Cipher or the SecretKeyFactory becomes a
                        // RuntimeException that carries the original exception as its cause.
                        throw new RuntimeException(" /trolmoment41", e);
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                // Key bytes are derived from key just as in the static initializer, so key must be
                // the one the entry was encrypted with for doFinal to give the right text.
                byte[] keyBytes = new byte[(int) ((long) 281243669 ^ 281243677)];
                keyBytes[(int) ((long) 1345939507 ^ 1345939507)] = (byte) (int) (key
                        >>> (int) ((long) -1546116601 ^ -1546116545));
                int position = (int) ((long) 1984211489 ^ 1984211488);
                while (position < (int) ((long) 1345321709 ^ 1345321701)) {
                    keyBytes[position] = (byte) (int) (key << position * (int) ((long) 1872740599 ^ 1872740607)
                            >>> (int) ((long) 872367357 ^ 872367301));
                    position++;
                    if (disabled) {
                        throw null;
                    }
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secret = ((SecretKeyFactory) tools[(int) ((long) -1629398971 ^ -1629398972)]).generateSecret(spec);
                ((Cipher) tools[(int) ((long) -582515857 ^ -582515857)])
                        .init((int) ((long) -627339989 ^ -627339991), secret,
                        (IvParameterSpec) tools[(int) ((long) -1808539818 ^ -1808539820)]);
                // Table entries hold one byte per char, so ISO-8859-1 restores the exact bytes
                // that were encrypted.
                byte[] bytes = decodedStrings[slot].getBytes("ISO-8859-1");
                cachedValue[slot] = decodeUtf(((Cipher) tools[(int) ((long) 1404276466 ^ 1404276466)]).doFinal(bytes));
            }
            return cachedValue[slot];
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Reached on the first call through a site built by bootstrap. arguments carries that call's
     * int index and long key, and the string they select is decoded. The site is then relinked to
     * a constant handle that ignores both parameters, so every later call through the same site
     * returns this string, whatever index or key it passes.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site,
            final String name, final Object[] arguments) {
        String value = decode(((Integer) arguments[(int) ((long) -1724673691 ^ -1724673691)]).intValue(),
                ((Long) arguments[(int) ((long) -1953170796 ^ -1953170795)]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        // The dropped parameter types match the site's (int, long) parameters, so the new target
        // keeps the site's type, as MutableCallSite.setTarget requires.
        Class[] dropped = new Class[(int) ((long) -2095367937 ^ -2095367939)];
        dropped[(int) ((long) 1184416948 ^ 1184416948)] = int.class;
        dropped[(int) ((long) 1077514132 ^ 1077514133)] = long.class;
        site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -1611139116 ^ -1611139116), dropped));
        // The value is returned directly, because the relinked target only takes effect for later
        // calls.
        return value;
    }

    @Override
    protected strictfp StateContainer createBlockState() {
        // The container holds the facing property defaultValue, which the state, metadata and
        // placement methods here all read or write.
        Property[] settings = new Property[(int) ((long) 1192560446 ^ 1192560447)];
        settings[(int) ((long) 580693810 ^ 580693810)] = defaultValue;
        return new StateContainer(this, settings);
    }

    @Override
    public strictfp BlockState onBlockPlaced(final World world, final BlockPos pos, final Direction config, final float focusX,
            final float focusZ, final float jitterX, final int jitterZ, final LivingEntity context) {
        // Faces the opposite of the placer's horizontal facing; the clicked side and hit offsets
        // are ignored, and a null context throws NullPointerException.
        return getDefaultState().withProperty(defaultValue, context.getHorizontalFacing().getOpposite());
    }

    /**
     * Builds the primary grid once and caches it in primaryRule; later calls return the cached
     * grid. Its cell predicates are filter and a SNOW block check.
     */
    protected strictfp PredicateGrid getPrimaryRule() {
        long key = cipherKey ^ (0xeee033eded490cdaL ^ 0xeee0678d108f9b38L);
        // The null check and the assignment are not synchronized, so concurrent first calls may
        // each build a grid; the last assignment is the one kept.
        built: {
            try {
                if (primaryRule != null) {
                    break built;
                }
                PatternBuilder builder = PatternBuilder.create();
                String[] rows = new String[(int) ((long) 1286352816 ^ 1286352819)];
                rows[(int) ((long) 7593587 ^ 7593587)] = "";
                rows[(int) ((long) -603953123 ^ -603953124)] = "#";
                rows[(int) ((long) -53679452 ^ -53679450)] = "#";
                // Each put binds one row character, given as a computed char value, to a cell
                // predicate; a row string must use those same characters for its cells to be
                // tested.
                primaryRule = builder.addRow(rows)
                        .put((char) (int) ((long) -2024261511 ^ -2024261593),
                        CachedBlock.hasState(filter))
                        .put((char) (int) ((long) -1235455003 ^ -1235455034),
                        CachedBlock.hasState(BlockStatePredicate.forBlock(Blocks.SNOW)))
                        .build();
            } catch (FlowException e) {
                throw wrap(e);
            }
            if (disabled) {
                throw null;
            }
        }
        return primaryRule;
    }

    /**
     * Builds the secondary grid once. Its rows are decoded through decodeString0 to decodeString2,
     * and its cell predicates are filter, IRON_BLOCK and AIR.
     */
    protected strictfp PredicateGrid getSecondaryRule() {
        long key = cipherKey ^ (0x465a094d8c93d608L ^ 0x465a6548fee8984eL);
        built: {
            try {
                if (secondaryRule != null) {
                    break built;
                }
                PatternBuilder builder = PatternBuilder.create();
                String[] rows = new String[(int) ((long) -1330644719 ^ -1330644718)];
                // Each index and key pair selects and unlocks one table entry; key already depends
                // on cipherKey, so changing either the constant or cipherKey changes which slot
                // decode reads.
                rows[(int) ((long) 655470060 ^ 655470060)] = decodeString0((int) ((long) 1905986568 ^ 1905989060),
                        0x4b67a690b94e727eL ^ 0x52c43663c0074038L ^ key);
                rows[(int) ((long) -1059588932 ^ -1059588931)] = decodeString1((int) ((long) 360108470 ^ 360118258),
                        0xaa1d6575949e2709L ^ 0xd9b874a974ae2ac2L ^ key);
                rows[(int) ((long) 634889806 ^ 634889804)] = decodeString2((int) ((long) 1158618796 ^ 1158629895),
                        0xba4815c5a67c79e4L ^ 0xff8d82a8d9ab06c3L ^ key);
                secondaryRule = builder.addRow(rows)
                        .put((char) (int) ((long) -1498741172 ^ -1498741230),
                        CachedBlock.hasState(filter))
                        .put((char) (int) ((long) -481602706 ^ -481602739),
                        CachedBlock.hasState(BlockStatePredicate.forBlock(Blocks.IRON_BLOCK)))
                        .put((char) (int) ((long) -1091455972 ^ -1091455902),
                        CachedBlock.hasState(BlockStatePredicate.forBlock(Blocks.AIR)))
                        .build();
            } catch (FlowException e) {
                throw wrap(e);
            }
            if (disabled) {
                throw null;
            }
        }
        return secondaryRule;
    }

    /**
     * Builds the tertiary grid once, the same way as getSecondaryRule but from decodeString3 to
     * decodeString5, and with only IRON_BLOCK and AIR bound, so no cell is tested with filter.
     */
    protected strictfp PredicateGrid getTertiaryRule() {
        long key = cipherKey ^ (0xe3df5a4f0a866ac7L ^ 0xe3df14d8e19a888aL);
        built: {
            try {
                if (tertiaryRule != null) {
                    break built;
                }
                PatternBuilder builder = PatternBuilder.create();
                String[] rows = new String[(int) ((long) -1286048579 ^ -1286048578)];
                rows[(int) ((long) -483110688 ^ -483110688)] = decodeString3((int) ((long) 234134172 ^ 234147624),
                        0xcb02c523def234d7L ^ 0xc7659d3cecbd66e3L ^ key);
                rows[(int) ((long) 393231432 ^ 393231433)] = decodeString4((int) ((long) -940895139 ^ -940877596),
                        0x7641d8d0f01f3cc4L ^ 0x564d802105b1f7fbL ^ key);
                rows[(int) ((long) 1241387864 ^ 1241387866)] = decodeString5((int) ((long) -1189182970 ^ -1189166046),
                        0x4c90a2fc6a3c20adL ^ 0x51218233530a610cL ^ key);
                tertiaryRule = builder.addRow(rows)
                        .put((char) (int) ((long) 1431338606 ^ 1431338573),
                        CachedBlock.hasState(BlockStatePredicate.forBlock(Blocks.IRON_BLOCK)))
                        .put((char) (int) ((long) 1492342482 ^ 1492342444),
                        CachedBlock.hasState(BlockStatePredicate.forBlock(Blocks.AIR)))
                        .build();
            } catch (FlowException e) {
                throw wrap(e);
            }
            if (disabled) {
                throw null;
            }
        }
        return tertiaryRule;
    }

    /**
     * Uses the GOURD material and the adobeColor map color, starts facing NORTH and appears in the
     * building blocks tab. Random ticking is turned on, because the two XOR operands differ and
     * their result is therefore non-zero.
     */
    public OreFeature() {
        super(Material.GOURD, MapColor.adobeColor);
        setDefaultState(stateContainer.baseState()
                .withProperty(defaultValue, Direction.NORTH));
        setTickRandomly((int) ((long) 533877309 ^ 533877308) != 0);
        setCreativeTab(CreativeTab.BUILDING_BLOCKS);
    }

    /**
     * Checks both rules at the given position; on a match clears the matched cells,
     * spawns the matching entity and emits particles. The markers array only steers control flow.
     */
    private strictfp void checkAndSpawn(final World world, final BlockPos pos) {
        long key = cipherKey ^ (0x1e8424fd2ae4affeL ^ 0x1e847e1bd73d7e83L);
        String[] markers = FlowState.current();
        // The primary grid is tried first. The secondary grid is searched only when the primary
        // one finds nothing, since a primary match ends in a return before the secondary handling
        // is reached.
        PredicateGrid$Cursor match = getPrimaryRule().find(world, pos);
        PredicateGrid$Cursor found = match;
        primary: {
            secondary: {
                try {
                    if (markers != null) {
                        break primary;
                    }
                    if (match == null) {
                        break secondary;
                    }
                } catch (FlowException e) {
                    throw wrap(e);
                }
                if (disabled) {
                    throw null;
                }
                // Clearing pass: for each level below getLength1, the cell sampled at (0, level,
                // 0) is set to air, and the Snowman spawns once level reaches getLength1. Example:
                // with a length1 of 3, levels 0, 1 and 2 are cleared before the spawn.
                int level = (int) ((long) 332747650 ^ 332747650);
                int checkLevel;
                if (markers != null) {
                    checkLevel = 0;
                } else {
                    checkLevel = 1;
                }
                clear: while (true) {
                    if (checkLevel != 0) {
                        if (level >= getPrimaryRule().getLength1()) {
                            // The Snowman is centered on the sampled cell, 0.05 above its floor,
                            // with zero yaw and pitch. That sample uses index 0 for the first and
                            // third coordinates and a fixed non-zero second coordinate.
                            Snowman entity = new Snowman(world);
                            BlockPos spawnPos = found.sample((int) ((long) 22660113 ^ 22660113),
                                    (int) ((long) 1706998979 ^ 1706998977), (int) ((long) 1979070331 ^ 1979070331))
                                    .pos();
                            entity.moveTo(spawnPos.x() + 0.5,
                                    spawnPos.y() + 0.05, spawnPos.z() + 0.5, 0.0F, 0.0F);
                            world.spawn(entity);
                            int step = (int) ((long) 1469159883 ^ 1469159883);
                            FlowException failure;
                            int checkStep;
                            try {
                                if (markers == null) {
                                    checkStep = 1;
                                } else {
                                    checkStep = 0;
                                }
                            } catch (FlowException e) {
                                failure = e;
                                throw wrap(failure);
                            }
                            // Particle loop: each pass adds one SNOW_SHOVEL particle at a random
                            // point up to one block away horizontally and up to 2.5 blocks above
                            // spawnPos, for a fixed number of passes. step is then reset for the
                            // neighbor pass.
                            while (true) {
                                if (checkStep != 0) {
                                    if (step < (int) ((long) 2014727040 ^ 2014727160)) {
                                        checkStep = 0;
                                        continue;
                                    }
                                    step = (int) ((long) -248639707 ^ -248639707);
                                    if (markers == null) {
                                        int checkNotify;
                                        if (markers != null) {
                                            checkNotify = 0;
                                        } else {
                                            checkNotify = 1;
                                        }
                                        // Neighbor pass: for each level below getLength1,
                                        // neighbors of the cell at (0, level, 0) are notified with
                                        // AIR as the changed block. It runs only after every cell
                                        // is cleared and the Snowman is spawned, and the method
                                        // returns when it ends.
                                        while (true) {
                                            if (checkNotify != 0) {
                                                if (step >= getPrimaryRule().getLength1()) {
                                                    if (markers != null) {
                                                        break clear;
                                                    }
                                                    return;
                                                }
                                                checkNotify = 0;
                                            } else {
                                                world.notifyNeighbors(found.sample((int) ((long) 1858813926
                                                        ^ 1858813926), step, (int) ((long) -358885315 ^ -358885315))
                                                        .pos(), Blocks.AIR);
                                                step++;
                                                checkNotify = 1;
                                            }
                                        }
                                    }
                                } else {
                                    try {
                                        world.addParticle(ParticleType.SNOW_SHOVEL,
                                                spawnPos.x() + world.random.nextDouble(),
                                                spawnPos.y()
                                                + world.random.nextDouble() * 2.5,
                                                spawnPos.z() + world.random.nextDouble(),
                                                0.0, 0.0, 0.0, new int[(int) ((long) -1935591498 ^ -1935591498)]);
                                    } catch (FlowException e) {
                                        failure = e;
                                        break;
                                    }
                                    if (disabled) {
                                        throw null;
                                    }
                                }
                                step++;
                                checkStep = 1;
                            }
                            throw wrap(failure);
                        }
                        checkLevel = 0;
                        continue;
                    }
                    // The flag value is passed unchanged to world.place for every cleared cell.
                    world.place(found.sample((int) ((long) 2141295268 ^ 2141295268), level,
                            (int) ((long) -1119737707 ^ -1119737707)).pos(),
                            Blocks.AIR.getDefaultState(),
                            (int) ((long) -1789468707 ^ -1789468705));
                    level++;
                    checkLevel = 1;
                }
            }
            // Reached only when the primary grid found nothing; found keeps the same cursor for
            // all later sampling.
            match = getSecondaryRule().find(world, pos);
            found = match;
        }
        // Secondary clearing: for each column below getLength2, every level below getLength1 is
        // set to air at (column, level, 0), and the IronGolem spawns once column reaches
        // getLength2. Example: with both lengths 3, nine cells are cleared, one column at a time.
        if (match != null) {
            int column = (int) ((long) -1010159660 ^ -1010159660);
            int checkColumn;
            if (markers != null) {
                checkColumn = 0;
            } else {
                checkColumn = 1;
            }
            while (true) {
                if (checkColumn != 0) {
                    if (column >= getSecondaryRule().getLength2()) {
                        BlockPos spawnPos = found.sample((int) ((long) -1565718513 ^ -1565718514),
                                (int) ((long) 111761501 ^ 111761503), (int) ((long) -1346318657 ^ -1346318657))
                                .pos();
                        // setFlag receives true, because its XOR operands differ. The golem is
                        // then centered on the sampled cell, 0.05 above its floor.
                        IronGolem entity = new IronGolem(world);
                        entity.setFlag((int) ((long) -1928366432 ^ -1928366431) != 0);
                        entity.moveTo(spawnPos.x() + 0.5,
                                spawnPos.y() + 0.05, spawnPos.z() + 0.5, 0.0F, 0.0F);
                        world.spawn(entity);
                        int step = (int) ((long) 104631536 ^ 104631536);
                        FlowException failure;
                        int checkStep;
                        try {
                            if (markers == null) {
                                checkStep = 1;
                            } else {
                                checkStep = 0;
                            }
                        } catch (FlowException e) {
                            failure = e;
                            throw wrap(failure);
                        }
                        // Golem particle loop: SNOWBALL particles are added up to one block away
                        // horizontally and up to 3.9 blocks above spawnPos, for a fixed number of
                        // passes. A neighbor pass over the whole grid follows, and then the method
                        // returns.
                        while (true) {
                            if (checkStep != 0) {
                                if (step < (int) ((long) -558519440 ^ -558519544)) {
                                    checkStep = 0;
                                    continue;
                                }
                                step = (int) ((long) 1791319242 ^ 1791319242);
                                if (markers == null) {
                                    int checkClear;
                                    if (markers != null) {
                                        checkClear = 0;
                                    } else {
                                        checkClear = 1;
                                    }
                                    // notify walks step across getLength2 and, for each step,
                                    // level across getLength1, notifying neighbors of each cell;
                                    // it returns once step reaches getLength2.
                                    notify: while (true) {
                                        if (checkClear == 0) {
                                            int level = (int) ((long) 1111638556 ^ 1111638556);
                                            int checkLevel;
                                            if (markers != null) {
                                                checkLevel = 0;
                                            } else {
                                                checkLevel = 1;
                                            }
                                            while (true) {
                                                if (checkLevel != 0) {
                                                    if (level >= getSecondaryRule().getLength1()) {
                                                        step++;
                                                        checkClear = 1;
                                                        continue notify;
                                                    }
                                                    checkLevel = 0;
                                                    continue;
                                                }
                                                world.notifyNeighbors(found.sample(step, level,
                                                        (int) ((long) -1806031293 ^ -1806031293)).pos(),
                                                        Blocks.AIR);
                                                level++;
                                                checkLevel = 1;
                                            }
                                        }
                                        if (step >= getSecondaryRule().getLength2()) {
                                            return;
                                        }
                                        checkClear = 0;
                                    }
                                }
                            } else {
                                try {
                                    world.addParticle(ParticleType.SNOWBALL,
                                            spawnPos.x() + world.random.nextDouble(),
                                            spawnPos.y()
                                            + world.random.nextDouble() * 3.9,
                                            spawnPos.z() + world.random.nextDouble(),
                                            0.0, 0.0, 0.0, new int[(int) ((long) 206798091 ^ 206798091)]);
                                } catch (FlowException e) {
                                    failure = e;
                                    break;
                                }
                                if (disabled) {
                                    throw null;
                                }
                            }
                            step++;
                            checkStep = 1;
                        }
                        throw wrap(failure);
                    }
                    checkColumn = 0;
                    continue;
                }
                int level = (int) ((long) 1209003877 ^ 1209003877);
                int checkLevel;
                if (markers != null) {
                    checkLevel = 0;
                } else {
                    checkLevel = 1;
                }
                // Level loop for one column: once level reaches getLength1, column is advanced and
                // control goes back to the column check.
                while (true) {
                    if (checkLevel != 0) {
                        if (level < getSecondaryRule().getLength1()) {
                            checkLevel = 0;
                            continue;
                        }
                        if (markers == null) {
                            column++;
                            checkColumn = 1;
                            break;
                        }
                    } else {
                        world.place(found.sample(column, level,
                                (int) ((long) 2127919387 ^ 2127919387)).pos(),
                                Blocks.AIR.getDefaultState(),
                                (int) ((long) -24721190 ^ -24721192));
                    }
                    level++;
                    checkLevel = 1;
                }
            }
        }
    }

    @Override
    public strictfp void onBlockAdded(final World world, final BlockPos pos,
            final BlockState state) {
        // The parent's handling runs first, and only after it is the area around pos searched for
        // a pattern.
        super.onBlockAdded(world, pos, state);
        checkAndSpawn(world, pos);
    }

    /**
     * Decodes a modified UTF-8 byte sequence into a string.
     */
    private static final strictfp String decodeUtf(final byte[] bytes) {
        // Each lead byte is masked to an unsigned value and sorted by range into a one-byte char,
        // a two-byte pair or a three-byte group. chars is sized to the input length, which is
        // enough since each char uses at least one byte, and the String is cut to count.
        int count = (int) ((long) -298352880 ^ -298352880);
        int length;
        char[] chars = new char[length = bytes.length];
        int index = (int) ((long) -2000145651 ^ -2000145651);
        while (index < length) {
            int value;
            if ((value = (int) ((long) -185920444 ^ -185920325) & bytes[index]) < (int) ((long) -819098071 ^ -819097879)) {
                chars[count++] = (char) value;
                if (disabled) {
                    throw null;
                }
            } else if (value < (int) ((long) 1724801922 ^ 1724801890)) {
                char high = (char) ((char) (value & (int) ((long) -1812542081 ^ -1812542112))
                        << (int) ((long) -1827245608 ^ -1827245602));
                index++;
                char combined = (char) (high | (char) (bytes[index] & (int) ((long) -258405087 ^ -258405090)));
                chars[count++] = combined;
                if (disabled) {
                    throw null;
                }
            } else if (index < length - (int) ((long) -481977727 ^ -481977725)) {
                char high = (char) ((char) (value & (int) ((long) 304974960 ^ 304974975))
                        << (int) ((long) 1157377247 ^ 1157377235));
                index++;
                char middle = (char) (high | (char) (bytes[index] & (int) ((long) 937967143 ^ 937967128))
                        << (int) ((long) 1752759052 ^ 1752759050));
                index++;
                char combined = (char) (middle | (char) (bytes[index] & (int) ((long) 1771864015 ^ 1771864048)));
                chars[count++] = combined;
            }
            index++;
            if (disabled) {
                throw null;
            }
        }
        return new String(chars, (int) ((long) -237872084 ^ -237872084), count);
    }

    /**
     * Builds the quaternary grid once from literal rows, with a single SNOW cell predicate;
     * matches tries it before the tertiary grid.
     */
    protected strictfp PredicateGrid getQuaternaryRule() {
        long key = cipherKey ^ (0x7354c4ac5782e650L ^ 0x7354d3f670603d60L);
        built: {
            try {
                if (quaternaryRule != null) {
                    break built;
                }
                PatternBuilder builder = PatternBuilder.create();
                String[] rows = new String[(int) ((long) -1408289886 ^ -1408289887)];
                rows[(int) ((long) -348119522 ^ -348119522)] = " ";
                rows[(int) ((long) -983868186 ^ -983868185)] = "#";
                rows[(int) ((long) 215129015 ^ 215129013)] = "#";
                quaternaryRule = builder.addRow(rows)
                        .put((char) (int) ((long) -141693832 ^ -141693861),
                        CachedBlock.hasState(BlockStatePredicate.forBlock(Blocks.SNOW)))
                        .build();
            } catch (FlowException e) {
                throw wrap(e);
            }
            if (disabled) {
                throw null;
            }
        }
        return quaternaryRule;
    }

    /**
     * Creates a MutableCallSite of the requested type. Its first target collects the call's
     * arguments into an Object array and forwards them, after lookup, the site and name, to the
     * handle from handleBootstrap. Any setup failure becomes a RuntimeException whose message
     * carries the name and type.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector packs all of the site's parameters, (int, long) for the decoders, into
            // the trailing Object[] that bootstrapConstant expects.
            MethodHandle handle = handleBootstrap().asCollector(Object[].class, type.parameterCount());
            Object[] leading = new Object[(int) ((long) 47443381 ^ 47443382)];
            leading[(int) ((long) 419397606 ^ 419397606)] = lookup;
            leading[(int) ((long) 1415372667 ^ 1415372666)] = site;
            leading[(int) ((long) -1077790540 ^ -1077790538)] = name;
            // insertArguments fixes the three leading parameters, and explicitCastArguments adapts
            // the result to the site's exact type, as setTarget requires.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) -1258504567 ^ -1258504567), leading), type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment41").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (disabled) {
            throw null;
        }
        return site;
    }

    @Override
    public strictfp boolean canPlaceBlockAt(final World world, final BlockPos pos) {
        // Refuses placement when the block at pos is not of a replaceable material, or when
        // World.canReplace rejects the position below. Both refusals return false, since their
        // operands are equal; the final return is true, since its operands differ.
        long key = cipherKey ^ (0xe7182a39391b4909L ^ 0xe71837fd32f1ac42L);
        FlowException failure;
        try {
            if (!world.stateAt(pos).getBlock().getMaterial().isReplaceable()) {
                return (int) ((long) 448995556 ^ 448995556) != 0;
            }
            if (!World.canReplace(world, pos.below())) {
                return (int) ((long) 448995556 ^ 448995556) != 0;
            }
        } catch (FlowException e) {
            try {
                throw wrap(e);
            } catch (FlowException rethrown) {
                failure = rethrown;
                throw wrap(failure);
            }
        }
        try {
            if (disabled) {
                throw null;
            }
            return (int) ((long) -216417029 ^ -216417030) != 0;
        } catch (FlowException e) {
            failure = e;
        }
        throw wrap(failure);
    }

    @Override
    public strictfp BlockState getStateFromMeta(final int seed) {
        // Maps a stored number back to a facing through Direction.getHorizontal; getMetaFromState
        // produces these numbers.
        return getDefaultState().withProperty(defaultValue, Direction.getHorizontal(seed));
    }

    /**
     * Returns its argument unchanged; callers throw the result, so each FlowException caught in
     * this class is rethrown as the same object.
     */
    private static final strictfp FlowException wrap(final FlowException exception) {
        return exception;
    }

    /**
     * Throws any Throwable without declaring it, because the cast to T is unchecked and erased.
     * The RuntimeException return type lets callers write throw rethrow(e) to close a path, though
     * the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Decodes through call-site cell 0. The first call links a site with Linkage.site and stores
     * either the site or the LinkageError raised while linking; later calls reuse that cell, so a
     * link failure is thrown again on each call. After the first call the site returns one fixed
     * string, because bootstrapConstant relinks it to a constant.
     */
    private static String decodeString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(handleDecode(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows whatever the target throws, unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds, once, a static method of this class with the signature from bootstrapType. It caches
     * the handle, or the mapped LinkageError, in cell 1, which every decodeString method shares.
     */
    private static MethodHandle handleDecode() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(OreFeature.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning CallSite, which is bootstrap's signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] cls = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, cls);
    }

    /**
     * (int, long) returning String; invokeExact in the decoders needs this exact type, and
     * Linkage.site checks each new site against it.
     */
    private static MethodType decodeType() {
        Class<?>[] cls = { int.class, long.class };
        return MethodType.methodType(String.class, cls);
    }

    /**
     * Same as decodeString0 but with its own cell 2, so this caller's site is linked and fixed to
     * its string on its own.
     */
    private static String decodeString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(handleDecode(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as decodeString0 with its own cell 3; used for the third secondary row.
     */
    private static String decodeString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(handleDecode(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as decodeString0 with its own cell 4; used for the first tertiary row.
     */
    private static String decodeString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(handleDecode(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as decodeString0 with its own cell 5; used for the second tertiary row.
     */
    private static String decodeString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(handleDecode(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same as decodeString0 with its own cell 6; used for the third tertiary row.
     */
    private static String decodeString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(handleDecode(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds, once, a static method of this class with the signature from bootstrapConstantType and
     * caches it in cell 7; bootstrap builds every site's first target from this handle.
     */
    private static MethodHandle handleBootstrap() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, MethodHandles.lookup().findStatic(OreFeature.class, "", bootstrapConstantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(7, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, MutableCallSite, String, Object[]) returning Object, which is bootstrapConstant's
     * signature.
     */
    private static MethodType bootstrapConstantType() {
        Class<?>[] cls = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, cls);
    }

    /**
     * Holds one link result: either a value, or the LinkageError raised while producing it. Cells
     * 0 and 2 to 6 hold the decoders' call sites, while cells 1 and 7 hold the handles from
     * handleDecode and handleBootstrap.
     */
    private static final class Linkage {

        final Object value;

        final LinkageError error;

        /**
         * Eight slots, one per lazily linked item; a slot stays null until the first link attempt
         * for it finishes.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);

        /**
         * compareAndSet keeps only the first result stored at an index. A thread that loses the
         * race gets the winner's entry back, so all callers see the same value or the same error.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Throws a stored link error on every call instead of returning a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with the given arguments. The result must be a CallSite whose
         * target type equals arguments[2], the requested MethodType. Errors pass through as they
         * are, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bsm, Object... arguments) {
            try {
                Object made = bsm.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap handle with at least two parameters, the first a Lookup. It runs
         * the handle and passes the result through an identity handle for the class in
         * arguments[2]; failures are handled as in site.
         */
        static Object constant(MethodHandle bsm, Object... arguments) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bsm.invokeWithArguments(arguments));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into the LinkageError that linking would raise. A
         * LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching errors, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            // The attached cause is the exception's own cause when it has one, otherwise the
            // exception itself.
            err.initCause((Throwable) (e.getCause() == null ? e : e.getCause()));
            return err;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used for anything thrown by a linked
         * target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
