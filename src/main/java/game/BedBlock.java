/*
 * A two-part bed block whose state holds a facing, a PART (FOOT or HEAD) and an OCCUPIED flag,
 * packed into metadata bits. On the server, activating the block moves from the foot to the head
 * and then either tries to sleep the player, or clears both halves and explodes where the world
 * provider cannot respawn or the biome is HELL. Neighbor changes and creative harvesting remove an
 * unpaired half, and only the foot drops the bed item. Property names and chat messages come from
 * DES-encrypted table entries, linked once per slot through CallSiteLinker cells and cached, so
 * the static initializer must build the table first.
 */
package game;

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
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.EnumProperty;
import property.BooleanProperty;
import property.DirectionProperty;
import world.BlockPos;

public final class BedBlock extends DirectionalBlock {
    /**
     * Created in the static initializer after the string table is ready; in metadata it is stored
     * only for the HEAD half.
     */
    public static transient BooleanProperty OCCUPIED;
    /**
     * Distinguishes the FOOT half from the HEAD half; created in the static initializer with
     * values from BedBlock$Part.
     */
    public static transient EnumProperty PART;
    // The facing property of the horizontal block base, under the name the bed reads it by.
    public static final DirectionProperty FACING = DirectionalBlock.defaultValue;
    /**
     * While set, every check on it throws a NullPointerException through `throw null`.
     */
    public static transient boolean haltFlag;

    /**
     * Table filled by the static initializer; each entry is ciphertext again, which decryptString
     * decrypts with a per-call key.
     */
    private static transient String[] strings;
    /**
     * Maps a thread ID to that thread's own Cipher, SecretKeyFactory and IV, so a thread reuses
     * them without sharing a Cipher's init state with another thread.
     */
    private static transient Map threadCiphers;
    /**
     * Holds plaintext for each table slot once decryptString has produced it; sized to match the
     * five table entries.
     */
    private static transient String[] decodedCache;
    /**
     * Derived through Bootstrap2 from two constants and this class; every key in this class is
     * this seed XORed with a per-site constant.
     */
    private static transient long seed = Bootstrap2.combine(0x9A96D4C3E22BE724L, 0xA2903A8D97EFF5C2L,
            MethodHandles.lookup().lookupClass()).update(0x57264C24CC61L);

    // Decrypts the packed string table: two blocks of length-prefixed DES chunks.
    static {
        try {
            // The same derived long feeds the DES key here and is later XORed into the keys passed
            // to the property-name helpers.
            long key = seed ^ 0xAD16AAE6CE4L;
            threadCiphers = new HashMap<>(13);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Spreads the key into eight bytes from most significant to least: for i = 1 the shift
            // left by 8 brings the second-highest byte to the top, and >>> 56 leaves just that
            // byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                if (haltFlag) {
                    throw null;
                }
            }
            // CBC with an all-zero IV; each doFinal below resets the cipher, so one init serves
            // every chunk.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            String[] decoded = new String[5];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            // First chunk length; each later length is read from the single char that follows the
            // previous chunk.
            int chunkLength = 16;
            int offset = -1;
            boolean secondBlock = false;
            while (true) {
                offset++;
                // The chunk's chars are turned back into bytes with ISO-8859-1, one byte per char,
                // before being decrypted and interned.
                String chunk = packed.substring(offset, offset + chunkLength);
                decoded[count++] = decodeModifiedUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                // Skipping past the chunk lands on its length char; when nothing is left, the
                // current block is finished.
                if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    if (haltFlag) {
                        throw null;
                    }
                    continue;
                }
                if (secondBlock) {
                    break;
                }
                // After the first block ends, the loop restarts on the second block with its own
                // starting chunk length; finishing the second block ends the loop.
                secondBlock = true;
                packed = "";
                packedLength = packed.length();
                chunkLength = 40;
                offset = -1;
            }
            strings = decoded;
            decodedCache = new String[5];
            if (haltFlag) {
                throw null;
            }
            // Each helper receives an int and a key mixed from a constant and the local key;
            // decryptString unmasks the table slot from that pair.
            PART = EnumProperty.create(partPropertyString(15941, 0x480629C820F07426L ^ key), BedBlock$Part.class);
            OCCUPIED = BooleanProperty.create(occupiedPropertyString(16234, 0x6D327B7853A57508L ^ key));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public BedBlock() {
        super(Material.CLOTH);
        // Default state is the FOOT half, unoccupied; the facing keeps whatever the base state
        // supplies.
        this.setDefaultState(this.blockState.getBaseState().withProperty(PART, BedBlock$Part.FOOT).withProperty(OCCUPIED, false));
        this.setBounds();
    }

    /**
     * Gets the plaintext for one table slot, decrypting it on first use and serving it from
     * decodedCache afterwards; key gives both the slot mask and the DES key.
     */
    private static final strictfp String decryptString(int index, long key) {
        try {
            // The index passed in is masked: XORing with the low 15 bits of key and a fixed
            // constant yields the slot, which must fall within 0 to 4 or the array access throws.
            index ^= (int) (key & 0x7FFF) ^ 27474;

            if (decodedCache[index] == null) {
                Object[] stringArrayArray = null;
                try {
                    // The cipher triple is built lazily per thread and stored under the thread ID,
                    // so later calls on the same thread skip the getInstance lookups.
                    Long threadId = Thread.currentThread().getId();
                    stringArrayArray = (Object[]) threadCiphers.get(threadId);
                    if (stringArrayArray == null) {
                        stringArrayArray = new Object[3];
                        stringArrayArray[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        stringArrayArray[1] = SecretKeyFactory.getInstance("DES");
                        stringArrayArray[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, stringArrayArray);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment8384", e);
                }
                if (haltFlag) {
                    throw null;
                }

                // Builds the DES key from the per-call key the same way the static initializer
                // does, most significant byte first.
                byte[] decryptionKeyBytes = new byte[8];
                decryptionKeyBytes[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; i++) {
                    decryptionKeyBytes[i] = (byte) (key << i * 8 >>> 56);
                    if (haltFlag) {
                        throw null;
                    }
                }

                DESKeySpec decryptionKeySpec = new DESKeySpec(decryptionKeyBytes);
                SecretKey decryptionKey = ((SecretKeyFactory) stringArrayArray[1]).generateSecret(decryptionKeySpec);

                ((Cipher) stringArrayArray[0]).init(Cipher.DECRYPT_MODE, decryptionKey, (IvParameterSpec) stringArrayArray[2]);
                // The table entry is turned back into bytes one per char with ISO-8859-1, the
                // inverse of how it was stored.
                byte[] decryptionKeyBytesInput = strings[index].getBytes("ISO-8859-1");
                decodedCache[index] = decodeModifiedUtf8(((Cipher) stringArrayArray[0]).doFinal(decryptionKeyBytesInput));
            }

            // Any failure above, checked or not, leaves the cache slot empty and is rethrown
            // unchanged by rethrow.
            return decodedCache[index];
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Runs on the first call through a linked string site: it decrypts from the collected (int,
     * long) arguments, then re-targets the site to a constant that discards both, so later calls
     * return the cached string without calling decryptString.
     */
    private static final strictfp Object bootstrapString(MethodHandles.Lookup l, MutableCallSite c, String s, Object[] oArray) {
        Object result = decryptString((Integer) oArray[0], (Long) oArray[1]);
        MethodHandle constant = MethodHandles.constant(String.class, (String) result);
        MethodType stringDecryptionMethodType = MethodType.methodType(Void.TYPE, Integer.TYPE, Long.TYPE);
        // dropArguments keeps the site's (int, long) shape while the constant ignores the values.
        c.setTarget(MethodHandles.dropArguments(constant, 0, stringDecryptionMethodType.parameterType(0), stringDecryptionMethodType.parameterType(1)));
        return result;
    }

    /**
     * Links a string site: the returned MutableCallSite first routes every call into a handle of
     * stringBootstrapHandle's shape, with the lookup, the site itself and the name prepended to
     * the call's arguments.
     */
    private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            // asCollector packs the call's own arguments, two for an (int, long) site, into the
            // Object[] that the string bootstrap shape ends with.
            MethodHandle handle = stringBootstrapHandle().asCollector(Object[].class, type.parameterCount());
            Object[] leadingArguments = new Object[3];
            leadingArguments[0] = lookup;
            leadingArguments[1] = site;
            leadingArguments[2] = name;
            // explicitCastArguments adapts the Object result to the site's return type and boxes
            // the primitive arguments, so the target matches the requested type exactly.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leadingArguments), type));
        } catch (Exception e) {
            throw new RuntimeException(" /trolmoment8384" + " : " + name + " : " + type.toString(), e);
        }
        if (haltFlag) {
            throw null;
        }
        return site;
    }

    private strictfp void setBounds() {
        // Full block footprint, 0.5625 (nine sixteenths) of a block high.
        this.setBlockBounds(0.0F, 0.0F, 0.0F, 1.0F, 0.5625f, 1.0F);
    }

    /**
     * True when the block below has a solid top and both pos and the block above have non-solid
     * material, a space two blocks high.
     */
    protected static final strictfp boolean isReachable(World world, BlockPos pos) {
        try {
            if (!(World.hasSolidTopSurface(world, pos.down()))) {
                return false;
            } else if (world.getBlockState(pos).getBlock().getMaterial().isSolid()) {
                return false;
            }
        } catch (FlowException ex) {
            throw BedBlock.passThrough(ex);
        }
        if (haltFlag) {
            throw null;
        }
        return !world.getBlockState(pos.up()).getBlock().getMaterial().isSolid();
    }

    /**
     * Scans two 3x3 squares at the bed's height, the first centered on pos and the second shifted
     * one block against the facing, and returns the (radius + 1)-th reachable spot found, or null
     * when there are fewer.
     */
    public static final strictfp BlockPos findReachable(World world, BlockPos pos, int radius) {
        int verticalOffset = radius;
        Direction facing = (Direction) world.getBlockState(pos).getValue(FACING);
        int x0 = pos.getX();
        int y0 = pos.getY();
        int z0 = pos.getZ();
        if (haltFlag) {
            throw null;
        }
        // Example: facing with front offset X = 1, Z = 0 at (10, 64, 20) scans x 9..11, z 19..21
        // first, then x 8..10, z 19..21; the overlapping columns are tested twice and count twice
        // toward radius.
        for (int distance = 0; distance <= 1; ++distance) {
            int startX = x0 - facing.getFrontOffsetX() * distance - 1;
            int startZ = z0 - facing.getFrontOffsetZ() * distance - 1;
            int endX = startX + 2;
            int endZ = startZ + 2;
            for (int x = startX; x <= endX; ++x) {
                for (int z = startZ; z <= endZ; ++z) {
                    BlockPos pos1 = new BlockPos(x, y0, z);
                    if (isReachable(world, pos1)) {
                        // radius acts as a skip count, so radius 0 returns the first reachable
                        // spot.
                        if (verticalOffset > 0) {
                            verticalOffset--;
                        } else {
                            return pos1;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true to mark the click as handled in most paths; while FlowState.current() is
     * non-null it returns world.isRemote without acting, and on the client it returns true without
     * acting.
     */
    @Override
    public strictfp boolean onBlockActivated(World world, BlockPos pos, BlockState state, Player pc, Direction facing, float hitX, float hitY, float hitZ) {
        long l = seed ^ 0x3ED8F6F49B14L;
        String[] tokens = FlowState.current();
        if (tokens != null) {
            return world.isRemote;
        }
        if (world.isRemote) {
            if (haltFlag) {
                throw null;
            }
            return true;
        }
        // Clicking the foot works on the head, one block along the facing; if that block is not
        // this bed, nothing happens.
        if (state.getValue(PART) != BedBlock$Part.HEAD) {
            if (haltFlag) {
                throw null;
            }
            pos = pos.offset((Direction) state.getValue(FACING));
            state = world.getBlockState(pos);
            if (state.getBlock() != this) {
                return true;
            }
        }
        // Sleeping is allowed only where the world provider can respawn and the biome is not HELL;
        // otherwise the bed is destroyed below.
        if (world.provider.canRespawnHere() && world.getBiome(pos) != Biome.HELL) {
            if (haltFlag) {
                throw null;
            }
            // An occupied flag with no sleeping player at this head is treated as stale and
            // cleared before trying to sleep.
            if ((Boolean) state.getValue(OCCUPIED)) {
                if (haltFlag) {
                    throw null;
                }
                Player occupant = this.findEdge(world, pos);
                if (occupant != null) {
                    if (haltFlag) {
                        throw null;
                    }
                    pc.addChatMessage(new FormattedComponent(occupiedMessageString(14677, 0x64F18FF8853C04C4L ^ l), new Object[0]));
                    return true;
                }
                // Flag 4 is passed with each OCCUPIED update here; the occupied state is written
                // only on the head block.
                state = state.withProperty(OCCUPIED, false);
                world.setBlockState(pos, state, 4);
            }
            // Only OK marks the bed occupied; NOT_POSSIBLE_NOW and NOT_SAFE each send their own
            // chat message, and other results send nothing.
            Player$SleepResult result = pc.trySleep(pos);
            if (result == Player$SleepResult.OK) {
                if (haltFlag) {
                    throw null;
                }
                BlockState occupiedState = state.withProperty(OCCUPIED, true);
                world.setBlockState(pos, occupiedState, 4);
            } else if (result == Player$SleepResult.NOT_POSSIBLE_NOW) {
                if (haltFlag) {
                    throw null;
                }
                pc.addChatMessage(new FormattedComponent(noSleepMessageString(15074, 0x6174DD2E3AEC0772L ^ l), new Object[0]));
            } else if (result == Player$SleepResult.NOT_SAFE) {
                pc.addChatMessage(new FormattedComponent(notSafeMessageString(9206, 0x6369DFB0DA3C9E61L ^ l), new Object[0]));
                if (haltFlag) {
                    throw null;
                }
            }
            return true;
        }
        // The head is removed first, then the foot, found one block against the facing, if it is
        // still this bed.
        world.setBlockToAir(pos);
        BlockPos otherPos = pos.offset(((Direction) state.getValue(FACING)).getOpposite());
        if (world.getBlockState(otherPos).getBlock() == this) {
            if (haltFlag) {
                throw null;
            }
            world.setBlockToAir(otherPos);
            if (haltFlag) {
                throw null;
            }
        }
        // Explosion of strength 5.0 at the center of the head block's position.
        world.newExplosion(null, ((double) pos.getX() + 0.5), ((double) pos.getY() + 0.5), ((double) pos.getZ() + 0.5), 5.0f, true, true);
        return true;
    }

    /**
     * Only the foot yields the bed item, so breaking both halves gives one bed.
     */
    @Override
    public strictfp Item getItemDropped(BlockState state, Random random, int fortune) {
        if (state.getValue(PART) == BedBlock$Part.HEAD) {
            if (haltFlag) {
                throw null;
            }
            return null;
        }
        return Items.BED;
    }

    @Override
    public strictfp Item getItem(World world, BlockPos pos) {
        return Items.BED;
    }

    /**
     * Metadata keeps OCCUPIED only on the head, so the foot copies it from the head one block
     * along its facing when that block is this bed.
     */
    @Override
    public strictfp BlockState getActualState(BlockState state, BlockAccess access, BlockPos pos) {
        if (state.getValue(PART) == BedBlock$Part.FOOT) {
            BlockState sideState = access.getBlockState(pos.offset((Direction) state.getValue(FACING)));
            if (sideState.getBlock() == this) {
                return state.withProperty(OCCUPIED, (Boolean) sideState.getValue(OCCUPIED));
            }
        }
        return state;
    }

    /**
     * Each half checks for its partner: the head looks one block against the facing, the foot one
     * block along it. An unpaired half is set to air, and only an unpaired foot on the server
     * drops the item.
     */
    @Override
    public strictfp void onNeighborBlockChange(World world, BlockPos pos, BlockState state, Block neighborBlock) {
        long l = seed ^ 0x42F3A8378403L;
        Direction facing = (Direction) state.getValue(FACING);
        try {
            if (state.getValue(PART) == BedBlock$Part.HEAD) {
                BlockPos relatedPos = pos.offset(facing.getOpposite());
                if (world.getBlockState(relatedPos).getBlock() == this) {
                    return;
                }
                if (haltFlag) {
                    throw null;
                }
                world.setBlockToAir(pos);
                if (haltFlag) {
                    throw null;
                }
                return;
            }
        } catch (FlowException ex) {
            throw BedBlock.passThrough(ex);
        }
        BlockPos relatedPos = pos.offset(facing);
        try {
            if (world.getBlockState(relatedPos).getBlock() == this) {
                return;
            }
            world.setBlockToAir(pos);
            // On the client the foot is removed without dropping anything.
            if (world.isRemote) {
                return;
            }
        } catch (FlowException ex) {
            throw BedBlock.passThrough(ex);
        }
        if (haltFlag) {
            throw null;
        }
        this.dropBlockAsItem(world, pos, state, 0);
        if (haltFlag) {
            throw null;
        }
    }

    @Override
    public strictfp void setBlockBoundsBasedOnState(BlockAccess access, BlockPos pos) {
        this.setBounds();
    }

    /**
     * Returns the first sleeping player whose bed location equals pos, or null when none is found.
     */
    private strictfp Player findEdge(World world, BlockPos pos) {
        Iterator iterator = world.playerEntities.iterator();
        if (haltFlag) {
            throw null;
        }
        while (iterator.hasNext()) {
            Player edge = (Player) iterator.next();
            if (!edge.isSleeping() || !edge.bedLocation.equals(pos)) continue;
            if (haltFlag) {
                throw null;
            }
            return edge;
        }
        return null;
    }

    /**
     * Acts only for creative players on the head half: the foot, one block against the facing, is
     * set to air directly, so it drops nothing.
     */
    @Override
    public strictfp void onBlockHarvested(World world, BlockPos pos, BlockState state, Player pc) {
        long hurtUpperLimit = seed ^ 0x5C5DBCC7DE32L;
        try {
            if (pc.capabilities.isCreativeMode) {
                if (state.getValue(PART) != BedBlock$Part.HEAD) return;
            } else {
                return;
            }
        } catch (FlowException ex) {
            throw BedBlock.passThrough(ex);
        }
        if (haltFlag) {
            throw null;
        }
        BlockPos relatedPos = pos.offset(((Direction) state.getValue(FACING)).getOpposite());
        try {
            if (world.getBlockState(relatedPos).getBlock() != this) return;
            world.setBlockToAir(relatedPos);
        } catch (FlowException ex) {
            throw BedBlock.passThrough(ex);
        }
        if (haltFlag) {
            throw null;
        }
    }

    /**
     * Bit 8 selects HEAD and only then does bit 4 set OCCUPIED; the whole meta goes to
     * Direction.getHorizontal. Example: 13 = 8 | 4 | 1 gives an occupied head, with facing from
     * getHorizontal(13).
     */
    @Override
    public strictfp BlockState getStateFromMeta(int meta) {
        int vanillaMeta = meta;
        long k = seed ^ 0x2A2D5E855665L;
        Direction facing = Direction.getHorizontal(vanillaMeta);
        try {
            if ((vanillaMeta & 8) > 0) {
                if (haltFlag) {
                    throw null;
                }
                return this.getDefaultState().withProperty(PART, BedBlock$Part.HEAD).withProperty(FACING, facing).withProperty(OCCUPIED, (vanillaMeta & 4) > 0);
            }
        } catch (FlowException ex) {
            throw BedBlock.passThrough(ex);
        }
        return this.getDefaultState().withProperty(PART, BedBlock$Part.FOOT).withProperty(FACING, facing);
    }

    /**
     * The inverse of getStateFromMeta: horizontal index 2 on an occupied head gives 2 | 8 | 4 =
     * 14; a foot never sets bit 4, and getActualState restores its flag.
     */
    @Override
    public strictfp int getMetaFromState(BlockState state) {
        long l = seed ^ 0x758A6AA41D58L;
        int meta = 0;
        meta |= ((Direction) state.getValue(FACING)).getHorizontalIndex();
        if (state.getValue(PART) == BedBlock$Part.HEAD) {
            meta |= 8;
            if ((Boolean) state.getValue(OCCUPIED)) {
                meta |= 4;
            }
        }
        return meta;
    }

    /**
     * Relies on the static initializer having created PART and OCCUPIED before any instance
     * exists.
     */
    @Override
    protected strictfp StateContainer createBlockState() {
        return new StateContainer(this, new Property[]{FACING, PART, OCCUPIED});
    }

    @Override
    public strictfp boolean isFullCube() {
        return false;
    }

    @Override
    public strictfp boolean isOpaqueCube() {
        return false;
    }

    @Override
    public strictfp RenderLayer getRenderLayer() {
        return RenderLayer.CUTOUT;
    }

    /**
     * Only the foot drops, and 0 is passed to the superclass in place of the caller's multiplier.
     */
    @Override
    public strictfp void dropBlockAsItemWithChance(World world, BlockPos pos, BlockState state, float fallDistance, int multiplier) {
        try {
            if (state.getValue(PART) != BedBlock$Part.FOOT) return;
            super.dropBlockAsItemWithChance(world, pos, state, fallDistance, 0);
        } catch (FlowException ex) {
            throw BedBlock.passThrough(ex);
        }
        if (haltFlag) {
            throw null;
        }
    }

    @Override
    public strictfp int getMobilityFlag() {
        return 1;
    }

    /**
     * Returns the same exception, so callers can write `throw passThrough(ex)` and rethrow a
     * FlowException unchanged.
     */
    private static final strictfp FlowException passThrough(FlowException ex) {
        return ex;
    }

    /**
     * Resolves and caches in cell 1 a static BedBlock handle of bootstrapType's shape; a lookup
     * failure is stored as a LinkageError, so every later call rethrows that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker s = (CallSiteLinker) CallSiteLinker.cells.get(1);
        if (s == null) {
            try {
                s = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BedBlock.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                s = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError error) {
                s = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) s.get();
    }

    /**
     * The (Lookup, String, MethodType) to CallSite shape that CallSiteLinker.site calls with a
     * lookup, a name and a site type.
     */
    private static MethodType bootstrapType() {
        Class[] it = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, it);
    }

    private static MethodType stringSiteType() {
        Class[] it = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, it);
    }

    /**
     * Same caching as bootstrapHandle but in cell 3, for the (Lookup, MutableCallSite, String,
     * Object[]) shape that bootstrap collects arguments into.
     */
    private static MethodHandle stringBootstrapHandle() {
        CallSiteLinker s = (CallSiteLinker) CallSiteLinker.cells.get(3);
        if (s == null) {
            try {
                s = CallSiteLinker.keep(3, MethodHandles.lookup().findStatic(BedBlock.class, "", stringBootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                s = CallSiteLinker.keep(3, null, CallSiteLinker.failure(reflective));
            } catch (LinkageError error) {
                s = CallSiteLinker.keep(3, null, error);
            }
        }
        return (MethodHandle) s.get();
    }

    private static MethodType stringBootstrapType() {
        Class[] it = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, it);
    }

    /**
     * The unchecked cast to T lets any Throwable, including a checked one, be thrown without being
     * declared; the return type lets callers write `throw rethrow(t)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Decodes the decrypted bytes as one-, two- and three-byte character sequences.
    private static final strictfp String decodeModifiedUtf8(byte[] bytes) {
        // chars is sized to the byte count, since each char consumes at least one byte; s counts
        // the chars actually written.
        int s = 0;
        char[] chars = new char[bytes.length];
        for (int j = 0; j < bytes.length; j++) {
            byte c1 = bytes[j];
            int key = c1 & 0xFF;
            // Values below 192 become a char directly, including the 0x80 to 0xBF range.
            if (key < 192) {
                chars[s++] = (char) key;
                if (haltFlag) {
                    throw null;
                }
                continue;
            }
            // Two-byte form: 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
            if (key < 224) {
                char c2 = (char) ((key & 0x1F) << 6);
                chars[s++] = (char) (c2 | (bytes[++j] & 0x3F));
                if (haltFlag) {
                    throw null;
                }
                continue;
            }
            // A three-byte lead with fewer than two bytes after it is skipped and produces no
            // char.
            if (j >= bytes.length - 2) continue;
            char c2 = (char) ((key & 0xF) << 12);
            char c3 = (char) ((bytes[++j] & 0x3F) << 6);
            chars[s++] = (char) (c2 | c3 | bytes[++j] & 0x3F);
        }
        return new String(chars, 0, s);
    }

    /**
     * Links the string site in cell 0 once and invokes its (int, long) to String target; a
     * LinkageError from linking is stored, and later calls rethrow it.
     */
    private static String partPropertyString(int index, long i3) {
        CallSiteLinker s = (CallSiteLinker) CallSiteLinker.cells.get(0);
        if (s == null) {
            try {
                s = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (int, long) to String exactly, which the type
            // check in CallSiteLinker.site has confirmed for the target.
            return (String) ((CallSite) s.get()).getTarget().invokeExact(index, i3);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same as partPropertyString, kept in cell 2.
     */
    private static String occupiedPropertyString(int n, long l) {
        CallSiteLinker s = (CallSiteLinker) CallSiteLinker.cells.get(2);
        if (s == null) {
            try {
                s = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same pattern in cell 4, for the message sent when another player is already sleeping in the
     * bed.
     */
    private static String occupiedMessageString(int n, long l) {
        CallSiteLinker s = (CallSiteLinker) CallSiteLinker.cells.get(4);
        if (s == null) {
            try {
                s = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same pattern in cell 5, for the NOT_POSSIBLE_NOW message.
     */
    private static String noSleepMessageString(int n, long l) {
        CallSiteLinker s = (CallSiteLinker) CallSiteLinker.cells.get(5);
        if (s == null) {
            try {
                s = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same pattern in cell 6, for the NOT_SAFE message.
     */
    private static String notSafeMessageString(int n, long l) {
        CallSiteLinker s = (CallSiteLinker) CallSiteLinker.cells.get(6);
        if (s == null) {
            try {
                s = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Write-once holder for a linked value or the LinkageError hit while linking it; cells 1 and 3
     * hold bootstrap handles, and cells 0, 2, 4, 5 and 6 hold string call sites.
     */
    private static final class CallSiteLinker {
        /**
         * Seven slots, one per linked item; a slot stays null until its first successful keep.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<>(7);
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first holder stored, so threads that race here all get back
         * the same holder.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, (CallSiteLinker) null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the stored value, or rethrows the stored error on every call.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type); an Error passes through unchanged and any
         * other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSiteObject = bootstrap.invokeWithArguments(args);
                if (!(callSiteObject instanceof CallSite callSite)) {
                    throw new ClassCastException();
                }
                MethodType actualType = callSite.getTarget().type();
                // args[2] is the requested site type; a target of any other type is rejected so
                // invokeExact callers can rely on the shape.
                if (!actualType.equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, then runs
         * its result through identity for the class in args[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                int minParams = 2;
                if (bootstrap.type().parameterCount() < minParams || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError: a cause that is
         * already a LinkageError is returned as it is, otherwise access, method and field failures
         * map to their Error forms and any other failure to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            IncompatibleClassChangeError incompat = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                incompat = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                incompat = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                incompat = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause when one exists, otherwise the
            // reflective exception itself.
            incompat.initCause(error.getCause() == null ? error : error.getCause());
            return incompat;
        }

        /**
         * Same unchecked-rethrow trick as rethrow, used for whatever an invokeExact target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
