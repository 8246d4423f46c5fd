/*
 * Implements a leafy, see-through plant block that holds on to neighbouring blocks by five boolean
 * sides, NORTH, EAST, SOUTH, WEST and UP, and that randomTick can copy upward, sideways or
 * downward. Placement sets the side opposite the clicked face, and neighborChanged runs
 * isConnected, which clears sides whose support no longer passes connectsTo and removes the block
 * once no side is left. The static initializer decrypts a small DES table with a key derived from
 * cipherKey and then creates the five properties from strings that decodeString0 to decodeString4
 * return. Every other member reads those properties, so that initializer must have finished first.
 * The decodeStringN helpers reach the lazy decode method through call sites held in CallSiteLinker
 * cells.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Player;
import game.CreativeTab;
import game.Direction;
import world.BlockPos;
import game.World;
import game.BlockState;
import game.Material;
import game.BlockAccess;
import game.LivingEntity;
import game.Items;
import game.ItemStack;
import game.StatList;
import game.Block;
import game.Property;
import property.BooleanProperty;
import geometry.BoundingBox;
import game.RenderLayer;
import game.Item;
import game.TileEntity;
import game.StateContainer;
import game.FoliageColors;

/**
 * Block whose state is five independent booleans. Only SOUTH, WEST, EAST and UP survive the
 * metadata round trip, and NORTH is recomputed in getActualState.
 */
public final class ConnectingBlock extends Block {
    /**
     * Holds all five side properties in the order NORTH, EAST, SOUTH, WEST, UP. countConnections
     * iterates this array, so every side counts toward keeping the block alive, UP included.
     */
    public static transient BooleanProperty[] PROPERTIES;
    public static transient BooleanProperty NORTH;
    public static transient BooleanProperty WEST;
    /**
     * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV, so that decode can
     * reuse them instead of creating new ones on each miss.
     */
    private static transient Map threadCache;
    /**
     * Plaintext cache with six slots, parallel to encodedStrings. decode fills a slot on its first
     * request and returns the cached text after that.
     */
    private static transient String[] decodedCache;
    /**
     * Ciphertexts read by the static initializer, one per decoded string, indexed the same way as
     * decodedCache.
     */
    private static transient String[] encodedStrings;
    public static transient BooleanProperty UP;
    public static transient BooleanProperty SOUTH;
    public static transient BooleanProperty EAST;
    /**
     * When true, each guarded loop below ends in throw null, which raises a NullPointerException.
     * When false, those checks have no effect.
     */
    public static transient boolean flag;
    /**
     * Base key from which the static initializer and propertyFor derive DES keys by XOR. Static
     * initializers run in textual order, so this field is set before the static block further down
     * reads it.
     */
    private static transient long cipherKey = Bootstrap2.combine(0xA87EAB427CC7157BL ^ 0xA17BDFCFABC3A219L,
            0xE0242A20A8600F7DL ^ 0x9CA883892125486FL, MethodHandles.lookup().lookupClass())
            .update(0x3217BD3EFF57E1D5L ^ 0x3217DC796F830528L);

    /**
     * createBlockStateDefinition reads the static properties during super construction, so the
     * class's static initializer must already have created them. The default state starts with all
     * five sides false.
     */
    public ConnectingBlock() {
        super(Material.PLANT);
        this.setDefaultState(this.stateDefinition.getBaseState().with((Property)ConnectingBlock.NORTH, (Object)false).with((Property)ConnectingBlock.EAST, (Object)false).with((Property)ConnectingBlock.UP, (Object)false).with((Property)ConnectingBlock.SOUTH, (Object)false).with((Property)ConnectingBlock.WEST, (Object)false));
        this.setTickRandomly(true);
        this.setCreativeTab(CreativeTab.DECORATIONS);
    }

    /**
     * Walks the horizontal sides that are set. A side is cleared when the block beside it fails
     * connectsTo, unless the block above is this block and has that same side set. Returns false
     * when countConnections finds no side left, which covers UP as well. Otherwise it writes the
     * reduced state with flag 2, and returns true. Example: with EAST and NORTH set, air to the
     * east and no such block above, EAST is cleared, one side remains, and the new state is
     * stored.
     */
    private strictfp boolean isConnected(final World level, final BlockPos pos, BlockState state_) {
        try {
            // Keeps the incoming state so that a reference comparison later can tell whether any
            // with call produced a different state.
            final BlockState current = state_;
            for (final Object o : Direction.Plane.HORIZONTAL) {
                final Direction direction = (Direction)o;
                final BooleanProperty property = propertyFor(direction);
                if ((boolean)state_.get(property)) {
                    if (!connectsTo(level.getBlockState(pos.relative(direction)).getBlock())) {
                        final BlockState above = level.getBlockState(pos.up());
                        // The block above must be this same block and carry the same side for the
                        // side to hang on. Another block above, even one with that side, does not
                        // keep it.
                        if (above.getBlock() != this || !(boolean)above.get(property)) {
                            state_ = state_.with(property, (Object)false);
                        }
                    }
                }
            }
            if (countConnections(state_) == 0) {
                return false;
            }
            // Skips the world write when nothing changed, which avoids a needless block update.
            if (current != state_) {
                level.setBlock(pos, state_, 2);
            }
            return true;
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Returning true lets a placement at this position replace the plant.
     */
    @Override
    public strictfp boolean canBeReplaced(final World level, final BlockPos pos) {
        return true;
    }

    @Override
    public strictfp boolean isRandomlyTicking() {
        return false;
    }

    /**
     * With no collision box, entities pass through the block. The selection shape from
     * setBlockBoundsBasedOnState is separate.
     */
    @Override
    public strictfp BoundingBox getCollisionBoundingBox(final World level, final BlockPos pos, final BlockState state) {
        return null;
    }

    @Override
    public strictfp int getRenderColor(final BlockState state) {
        // Uses the fixed default foliage tint. colorMultiplier below gives the position-dependent
        // tint.
        return FoliageColors.getDefaultColor();
    }

    @Override
    public strictfp RenderLayer getRenderLayer() {
        return RenderLayer.CUTOUT;
    }

    @Override
    public strictfp int getBlockColor() {
        return FoliageColors.getDefaultColor();
    }

    @Override
    public strictfp boolean isOpaqueCube() {
        return false;
    }

    @Override
    public strictfp int colorMultiplier(final BlockAccess blockGetter, final BlockPos pos, final int i) {
        // Tints by the foliage colour of the biome at this position, so the same block looks
        // different across biomes.
        return blockGetter.getBiome(pos).getFoliageColor(pos);
    }

    @Override
    public strictfp void setBlockBoundsBasedOnState(final BlockAccess blockGetter, final BlockPos pos) {
        // Bounds start inverted, with min at 1 and max at 0, so that each set side can widen them
        // with Math.min and Math.max. Every set side produces a 0.0625-thick slab, and two sides
        // on different axes overwrite one another to full width. Example: WEST gives x from 0 to
        // 0.0625; adding UP sets minX to min(0, 0.9375), which is 0, and maxX to 1, giving a full
        // cube.
        try {
            float minX = 1.0f;
            float minY = 1.0f;
            float minZ = 1.0f;
            float maxX = 0.0f;
            float maxY = 0.0f;
            float maxZ = 0.0f;
            boolean connected = false;
            // The state is re-read from the world for each side instead of from a parameter, so
            // the world's current state decides the shape.
            if ((boolean)blockGetter.getBlockState(pos).get((Property)ConnectingBlock.WEST)) {
                maxX = Math.max(maxX, 0.0625f);
                minX = 0.0f;
                minY = 0.0f;
                maxY = 1.0f;
                minZ = 0.0f;
                maxZ = 1.0f;
                connected = true;
            }
            if ((boolean)blockGetter.getBlockState(pos).get((Property)ConnectingBlock.UP)) {
                minX = Math.min(minX, 0.9375f);
                maxX = 1.0f;
                minY = 0.0f;
                maxY = 1.0f;
                minZ = 0.0f;
                maxZ = 1.0f;
                connected = true;
            }
            if ((boolean)blockGetter.getBlockState(pos).get((Property)ConnectingBlock.EAST)) {
                maxZ = Math.max(maxZ, 0.0625f);
                minZ = 0.0f;
                minX = 0.0f;
                maxX = 1.0f;
                minY = 0.0f;
                maxY = 1.0f;
                connected = true;
            }
            if ((boolean)blockGetter.getBlockState(pos).get((Property)ConnectingBlock.SOUTH)) {
                minZ = Math.min(minZ, 0.9375f);
                maxZ = 1.0f;
                minX = 0.0f;
                maxX = 1.0f;
                minY = 0.0f;
                maxY = 1.0f;
                connected = true;
            }
            // Only when no side is set and the block above passes connectsTo does the plant get a
            // ceiling slab from y 0.9375 to 1.
            if (!connected && this.connectsTo(blockGetter.getBlockState(pos.up()).getBlock())) {
                minY = Math.min(minY, 0.9375f);
                maxY = 1.0f;
                minX = 0.0f;
                maxX = 1.0f;
                minZ = 0.0f;
                maxZ = 1.0f;
            }
            this.setBlockBounds(minX, minY, minZ, maxX, maxY, maxZ);
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Counts the true values among the five PROPERTIES, giving a result from 0 to 5. isConnected
     * treats 0 as "no support". PROPERTIES must already be set by the static initializer.
     */
    public static final strictfp int countConnections(final BlockState state) {
        try {
            int count = 0;
            final BooleanProperty[] properties = PROPERTIES;
            final int length = properties.length;
            int i = 0;
            while (i < length) {
                final BooleanProperty property = properties[i];
                if ((boolean)state.get(property)) {
                    ++count;
                }
                ++i;
            }
            return count;
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Maps NORTH, EAST, SOUTH, WEST and UP to the matching property. Any other constant throws
     * IllegalArgumentException, with a message built from the direction and a string from
     * decodeString5. The local l is the key for that string, derived from cipherKey on every call.
     */
    public static final strictfp BooleanProperty propertyFor(final Direction direction) {
        final long l = ConnectingBlock.cipherKey ^ (0xF445EE76EC06B788L ^ 0xF445FB5E1FAD5615L);
        try {
            switch (direction) {
                case NORTH: {
                    return ConnectingBlock.NORTH;
                }
                case EAST: {
                    return ConnectingBlock.EAST;
                }
                case SOUTH: {
                    return ConnectingBlock.SOUTH;
                }
                case WEST: {
                    return ConnectingBlock.WEST;
                }
                case UP: {
                    return ConnectingBlock.UP;
                }
                default: {
                    throw new IllegalArgumentException(direction + decodeString5(1686889291 ^ 1686891389, 0x6634E254CBCEF57DL ^ 0x3EB530665BEBD4FFL ^ l));
                }
            }
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    @Override
    public strictfp void setBoundsForItemRender() {
        // Item rendering always uses the full unit cube, whatever the state.
        this.setBlockBounds(0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public strictfp BlockState onBlockPlaced(final World level, final BlockPos pos, final Direction direction, final float f, final float f1, final float f2, final int i, final LivingEntity placement) {
        try {
            BlockState state = this.defaultState().with((Property)ConnectingBlock.NORTH, (Object)false).with((Property)ConnectingBlock.EAST, (Object)false).with((Property)ConnectingBlock.UP, (Object)false).with((Property)ConnectingBlock.SOUTH, (Object)false).with((Property)ConnectingBlock.WEST, (Object)false);
            if (direction.getAxis().isHorizontal()) {
                state = state.with((Property)propertyFor(direction.getOpposite()), (Object)true);
            }
            return state;
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Gives no item and a count of zero here, so the normal drop path produces nothing.
     * harvestBlock handles the shears case on its own.
     */
    @Override
    public strictfp Item getItemDropped(final BlockState state, final Random random, final int i) {
        return null;
    }

    @Override
    public strictfp int quantityDropped(final Random random) {
        return 0;
    }

    @Override
    public strictfp void harvestBlock(final World level, final Player player, final BlockPos pos, final BlockState state, final TileEntity context) {
        try {
            if (!level.isClientSide && player.getMainHandItem() != null && player.getMainHandItem().getItem() == Items.shears) {
                player.triggerAchievement(StatList.mineBlockStats[Block.getIdFromBlock(this)]);
                spawnAsEntity(level, pos, new ItemStack(this, 1, 0));
                return;
            }
            super.harvestBlock(level, player, pos, state, context);
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    @Override
    public strictfp boolean canPlaceBlockOnSide(final World level, final BlockPos pos, final Direction direction) {
        try {
            switch (direction) {
                case NORTH: {
                    return this.connectsTo(level.getBlockState(pos.up()).getBlock());
                }
                case EAST:
                case SOUTH:
                case WEST:
                case UP: {
                    return this.connectsTo(level.getBlockState(pos.relative(direction.getOpposite())).getBlock());
                }
                default: {
                    return false;
                }
            }
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * A block supports the plant only when isRandomlyTicking is true and its material blocks
     * movement. Every support test in this class goes through here.
     */
    private strictfp boolean connectsTo(final Block block) {
        try {
            return block.isRandomlyTicking() && block.getMaterial().blocksMovement();
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    @Override
    public strictfp BlockState getActualState(final BlockState state, final BlockAccess blockGetter, final BlockPos pos) {
        return state.with((Property)ConnectingBlock.NORTH, (Object)blockGetter.getBlockState(pos.up()).getBlock().getLightBlock());
    }

    @Override
    public strictfp BlockState getStateFromMeta(final int flags) {
        return this.defaultState().with((Property)ConnectingBlock.SOUTH, (Object)((flags & 0x1) > 0)).with((Property)ConnectingBlock.WEST, (Object)((flags & 0x2) > 0)).with((Property)ConnectingBlock.EAST, (Object)((flags & 0x4) > 0)).with((Property)ConnectingBlock.UP, (Object)((flags & 0x8) > 0));
    }

    @Override
    public strictfp int getMetaFromState(final BlockState state) {
        int flags = 0;
        if ((boolean)state.get((Property)ConnectingBlock.SOUTH)) {
            flags |= 0x1;
        }
        if ((boolean)state.get((Property)ConnectingBlock.WEST)) {
            flags |= 0x2;
        }
        if ((boolean)state.get((Property)ConnectingBlock.EAST)) {
            flags |= 0x4;
        }
        if ((boolean)state.get((Property)ConnectingBlock.UP)) {
            flags |= 0x8;
        }
        return flags;
    }

    @Override
    protected strictfp StateContainer createBlockStateDefinition() {
        return new StateContainer(this, new Property[] { (Property)ConnectingBlock.NORTH, (Property)ConnectingBlock.EAST, (Property)ConnectingBlock.UP, (Property)ConnectingBlock.SOUTH, (Property)ConnectingBlock.WEST });
    }

    @Override
    public strictfp void neighborChanged(final World level, final BlockPos pos, final BlockState state, final Block block) {
        try {
            if (!level.isClientSide && !this.isConnected(level, pos, state)) {
                this.dropBlockAsItem(level, pos, state, 0);
                level.setBlockToAir(pos);
            }
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    @Override
    public strictfp void randomTick(final World level, final BlockPos pos, final BlockState state, final Random random) {
        try {
            if (level.isClientSide || level.random.nextInt(4) != 0) {
                return;
            }
            final int radius = 4;
            // Spreading stops once five blocks of this kind are found nearby.
            int remaining = 5;
            boolean crowded = false;
            search:
            for (int x = -radius; x <= radius; ++x) {
                for (int z = -radius; z <= radius; ++z) {
                    for (int y = -1; y <= 1; ++y) {
                        if (level.getBlockState(pos.add(x, y, z)).getBlock() == this && --remaining <= 0) {
                            crowded = true;
                            break search;
                        }
                    }
                }
            }
            // Picks one random direction, which selects one of three branches: growing up,
            // spreading to a horizontal side that is not set, or growing down. Crowding blocks
            // only the first two.
            final Direction direction = Direction.getRandom(random);
            final BlockPos position = pos.up();
            // Upward growth needs the random direction to be NORTH, a y below 255 and air directly
            // above.
            if (direction == Direction.NORTH && pos.getY() < 255 && level.isAirBlock(position)) {
                if (crowded) {
                    return;
                }
                BlockState grown = state;
                for (final Object o : Direction.Plane.HORIZONTAL) {
                    final Direction dir = (Direction)o;
                    // Each horizontal side of the copy is cleared on a coin flip, or when the
                    // block next to the position above fails connectsTo. A side therefore survives
                    // with probability one half, and only where it has support.
                    if (random.nextBoolean() || !this.connectsTo(level.getBlockState(position.relative(dir)).getBlock())) {
                        grown = grown.with(propertyFor(dir), (Object)false);
                    }
                }
                // NORTH is not among the sides tested here, so a copy left with only NORTH is not
                // placed.
                if ((boolean)grown.get((Property)ConnectingBlock.EAST) || (boolean)grown.get((Property)ConnectingBlock.UP) || (boolean)grown.get((Property)ConnectingBlock.SOUTH) || (boolean)grown.get((Property)ConnectingBlock.WEST)) {
                    level.setBlock(position, grown, 2);
                }
                return;
            }
            // Sideways branch, for a horizontal direction whose side is not yet set on this block.
            if (direction.getAxis().isHorizontal() && !(boolean)state.get(propertyFor(direction))) {
                if (crowded) {
                    return;
                }
                final BlockPos sidePos = pos.relative(direction);
                final Block sideBlock = level.getBlockState(sidePos).getBlock();
                // Into air the attempts run in order. First comes the neighbour itself, attached
                // to its clockwise support, then to its counter-clockwise support. Next comes the
                // diagonal position beyond it, attached facing back along the direction, when that
                // diagonal is air and this block's own side there connects. Last is a bare default
                // state under a supporting block. Each attempt needs this block to have the
                // matching side set, except the last.
                if (sideBlock.getMaterial() == Material.AIR) {
                    final Direction clockwise = direction.getClockWise();
                    final Direction counterClockwise = direction.getCounterClockWise();
                    final boolean hasClockwise = (boolean)state.get(propertyFor(clockwise));
                    final boolean hasCounterClockwise = (boolean)state.get(propertyFor(counterClockwise));
                    final BlockPos clockwisePos = sidePos.relative(clockwise);
                    final BlockPos counterClockwisePos = sidePos.relative(counterClockwise);
                    if (hasClockwise && this.connectsTo(level.getBlockState(clockwisePos).getBlock())) {
                        level.setBlock(sidePos, this.defaultState().with(propertyFor(clockwise), (Object)true), 2);
                    }
                    else if (hasCounterClockwise && this.connectsTo(level.getBlockState(counterClockwisePos).getBlock())) {
                        level.setBlock(sidePos, this.defaultState().with(propertyFor(counterClockwise), (Object)true), 2);
                    }
                    else if (hasClockwise && level.isAirBlock(clockwisePos) && this.connectsTo(level.getBlockState(pos.relative(clockwise)).getBlock())) {
                        level.setBlock(clockwisePos, this.defaultState().with(propertyFor(direction.getOpposite()), (Object)true), 2);
                    }
                    else if (hasCounterClockwise && level.isAirBlock(counterClockwisePos) && this.connectsTo(level.getBlockState(pos.relative(counterClockwise)).getBlock())) {
                        level.setBlock(counterClockwisePos, this.defaultState().with(propertyFor(direction.getOpposite()), (Object)true), 2);
                    }
                    else if (this.connectsTo(level.getBlockState(sidePos.up()).getBlock())) {
                        level.setBlock(sidePos, this.defaultState(), 2);
                    }
                }
                else if (sideBlock.getMaterial().isOpaque() && sideBlock.isRandomlyTicking()) {
                    level.setBlock(pos, state.with(propertyFor(direction), (Object)true), 2);
                }
                return;
            }
            // Downward growth stops at y 1 or below, so the position below stays at y 0 or higher.
            if (pos.getY() <= 1) {
                return;
            }
            final BlockPos below = pos.below();
            final BlockState belowState = level.getBlockState(below);
            final Block belowBlock = belowState.getBlock();
            // Into air below it places a copy with each horizontal side cleared on a coin flip,
            // and only when at least one of EAST, UP, SOUTH or WEST is left.
            if (belowBlock.getMaterial() == Material.AIR) {
                BlockState grown = state;
                for (final Object o : Direction.Plane.HORIZONTAL) {
                    if (random.nextBoolean()) {
                        grown = grown.with(propertyFor((Direction)o), (Object)false);
                    }
                }
                if ((boolean)grown.get((Property)ConnectingBlock.EAST) || (boolean)grown.get((Property)ConnectingBlock.UP) || (boolean)grown.get((Property)ConnectingBlock.SOUTH) || (boolean)grown.get((Property)ConnectingBlock.WEST)) {
                    level.setBlock(below, grown, 2);
                }
                return;
            }
            // When the block below is the same plant, it adds to that block some of this block's
            // sides, each with probability one half. Sides are only added, never removed, and the
            // result is written when any of the four tested sides is true.
            if (belowBlock == this) {
                BlockState grown = belowState;
                for (final Object o : Direction.Plane.HORIZONTAL) {
                    final BooleanProperty property = propertyFor((Direction)o);
                    if (random.nextBoolean() && (boolean)state.get(property)) {
                        grown = grown.with(property, (Object)true);
                    }
                }
                if ((boolean)grown.get((Property)ConnectingBlock.EAST) || (boolean)grown.get((Property)ConnectingBlock.UP) || (boolean)grown.get((Property)ConnectingBlock.SOUTH) || (boolean)grown.get((Property)ConnectingBlock.WEST)) {
                    level.setBlock(below, grown, 2);
                }
            }
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    static {
        // The order matters: build the key, decrypt the table into encodedStrings, allocate
        // decodedCache, and only then call decodeString0 to decodeString4. Those calls reach
        // decode, which reads both arrays.
        try {
            long cipherKey = ConnectingBlock.cipherKey;
            // Derives this block's key from cipherKey by XOR. propertyFor and the decodeStringN
            // arguments derive their own keys the same way.
            cipherKey ^= (0x35F2201EAE3AB0E0L ^ 0x35F22A5558AC7515L);
            ConnectingBlock.threadCache = new HashMap<>(13);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Unpacks the long key as big-endian bytes, so byte i is bits 63-8i down to 56-8i.
            // Example: 0x0102030405060708 gives bytes 01 to 08.
            keyBytes[0] = (byte)(cipherKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(cipherKey << i * 8 >>> 56);
                ++i;
                if (ConnectingBlock.flag) {
                    throw null;
                }
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] localCache = new String[6];
            int extractedIdx = 0;
            String extractedString = "";
            int extractingLength = "".length();
            // The first chunk of a run is 16 characters. After each chunk, the character at the
            // next offset gives the length of the chunk that follows, and that length character is
            // skipped before reading.
            int readLength = 16;
            int shiftWidth = -1;
            outer:
            while (true) {
                ++shiftWidth;
                // Each character maps to one byte through ISO-8859-1 when decrypted, so characters
                // must lie between 0 and 255.
                String chunk = extractedString.substring(shiftWidth, shiftWidth + readLength);
                int segment = -1;
                if (ConnectingBlock.flag) {
                    throw null;
                }
                do {
                    final String extractedDec = ConnectingBlock.bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    // Segment -1 reads the first run of chunks. When that run is used up, it
                    // resets to read a second run with segment 0. When the second run ends, the
                    // table is published and the loop exits through break outer.
                    switch (segment) {
                        case 0: {
                            localCache[extractedIdx++] = extractedDec;
                            if ((shiftWidth += readLength) < extractingLength) {
                                readLength = extractedString.charAt(shiftWidth);
                                if (ConnectingBlock.flag) {
                                    throw null;
                                }
                                break;
                            }
                            ConnectingBlock.encodedStrings = localCache;
                            ConnectingBlock.decodedCache = new String[6];
                            if (ConnectingBlock.flag) {
                                throw null;
                            }
                            ConnectingBlock.NORTH = BooleanProperty.create(decodeString0(1773291214 ^ 1773292741, 0xAFB0BA9D8C976777L ^ 0xBEA4F47ABBB160A1L ^ cipherKey));
                            ConnectingBlock.EAST = BooleanProperty.create(decodeString1(270484999 ^ 270469923, 0x137091AD4939EC6L ^ 0x6833B9EB47D35E39L ^ cipherKey));
                            ConnectingBlock.UP = BooleanProperty.create(decodeString2(1809398055 ^ 1809413493, 0xF04EE48C7D08F740L ^ 0x88A133E7AE7836CDL ^ cipherKey));
                            ConnectingBlock.SOUTH = BooleanProperty.create(decodeString3(-479020710 ^ -479030364, 0x3D9328FF016961BEL ^ 0x439BDF120D2C69EL ^ cipherKey));
                            ConnectingBlock.WEST = BooleanProperty.create(decodeString4(184928109 ^ 184921416, 0xA3D59E6116C1EAC0L ^ 0xFB864B53D7D50D3FL ^ cipherKey));
                            // PROPERTIES uses its own order, different from the state container
                            // order, and countConnections depends only on which properties it
                            // holds.
                            final BooleanProperty[] properties = new BooleanProperty[5];
                            properties[0] = ConnectingBlock.NORTH;
                            properties[1] = ConnectingBlock.EAST;
                            properties[2] = ConnectingBlock.SOUTH;
                            properties[3] = ConnectingBlock.WEST;
                            properties[4] = ConnectingBlock.UP;
                            ConnectingBlock.PROPERTIES = properties;
                            break outer;
                        }
                        default: {
                            localCache[extractedIdx++] = extractedDec;
                            if ((shiftWidth += readLength) < extractingLength) {
                                readLength = extractedString.charAt(shiftWidth);
                                if (ConnectingBlock.flag) {
                                    throw null;
                                }
                                continue outer;
                            }
                            extractedString = "";
                            extractingLength = "".length();
                            readLength = 16;
                            shiftWidth = -1;
                            break;
                        }
                    }
                    ++shiftWidth;
                    chunk = extractedString.substring(shiftWidth, shiftWidth + readLength);
                    segment = 0;
                } while (!ConnectingBlock.flag);
                throw null;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Runs on the first call through a linked site. It decodes from the int and long in array and
     * then retargets the MutableCallSite to a constant that ignores both arguments. Later calls
     * return the same String without calling decode again, even when they pass different
     * arguments.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] array) {
        final String symbol = decode((int)array["".length()], (long)array[1]);
        final MethodHandle target = MethodHandles.constant(String.class, symbol);
        final Class<?>[] ptypes = new Class<?>[2];
        ptypes["".length()] = Integer.TYPE;
        ptypes[1] = Long.TYPE;
        mutableCallSite.setTarget(MethodHandles.dropArguments(target, "".length(), ptypes));
        return symbol;
    }

    /**
     * Creates a site whose first target gathers the call's arguments into an Object[] and prepends
     * lookup, site and name. That target therefore invokes bootstrapConstant, which replaces it.
     * explicitCastArguments adapts the result to the (int, long) String type that is requested.
     * Any failure is wrapped in a RuntimeException that carries the name and the type.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle handle = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] leading = new Object[3];
            leading["".length()] = lookup;
            leading[1] = site;
            leading[2] = name;
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, "".length(), leading), type));
        }
        catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment4571").append(" : ").append(name).append(" : ").append(type.toString()).toString(), e);
        }
        if (ConnectingBlock.flag) {
            throw null;
        }
        return site;
    }

    private static final strictfp String decode(final int i, final long l) {
        try {
            // Derives the table index from i and the low bits of l, and the full l is also the DES
            // key. decodedCache is indexed by that result alone, so a hit returns the cached text
            // whatever key is passed.
            final int j = i ^ (int)(l & (0x4B1E8AD89D5B458L ^ 0x4B1E8AD89D5CBA7L)) ^ (-1301452446 ^ -1301469242);
            if (ConnectingBlock.decodedCache[j] == null) {
                Object[] objArray;
                try {
                    // threadCache is a plain HashMap keyed by thread id, so each thread creates
                    // its own cipher trio on its first miss.
                    final Long threadId = Thread.currentThread().getId();
                    objArray = (Object[])ConnectingBlock.threadCache.get(threadId);
                    if (objArray == null) {
                        objArray = new Object[3];
                        objArray["".length()] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        objArray[1] = SecretKeyFactory.getInstance("DES");
                        objArray[2] = new IvParameterSpec(new byte[8]);
                        ConnectingBlock.threadCache.put(threadId, objArray);
                    }
                }
                catch (Exception e) {
                    throw new RuntimeException(" /trolmoment4571", e);
                }
                // Same big-endian byte layout as in the static initializer, here taken from the
                // per-call long.
                final byte[] keyBytes = new byte[8];
                keyBytes["".length()] = (byte)(l >>> 56);
                int i2 = 1;
                while (i2 < 8) {
                    keyBytes[i2] = (byte)(l << i2 * 8 >>> 56);
                    ++i2;
                    if (ConnectingBlock.flag) {
                        throw null;
                    }
                }
                final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory)objArray[1]).generateSecret(desKeySpec);
                ((Cipher)objArray["".length()]).init(2, secretKey, (IvParameterSpec)objArray[2]);
                final byte[] bytes = ConnectingBlock.encodedStrings[j].getBytes("ISO-8859-1");
                ConnectingBlock.decodedCache[j] = bytesToString(((Cipher)objArray["".length()]).doFinal(bytes));
            }
            return ConnectingBlock.decodedCache[j];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Decodes bytes in a UTF-8-like layout. A byte below 0xC0 becomes one char as it is. A byte
     * from 0xC0 to 0xDF combines with the next byte. A byte of 0xE0 or more combines with the next
     * two, but only if two more bytes remain, and is dropped otherwise. Example: C3 A9 gives (0x03
     * << 6) | 0x29, which is 0xE9. The result is trimmed to the number of chars written.
     */
    private static final strictfp String bytesToString(final byte[] array) {
        int index = 0;
        final char[] chars = new char[array.length];
        int i = 0;
        while (i < chars.length) {
            final int c;
            if ((c = (0xFF & array[i])) < 0xC0) {
                chars[index++] = (char)c;
                if (ConnectingBlock.flag) {
                    throw null;
                }
            }
            else if (c < 0xE0) {
                final int n = index++;
                final char char1 = (char)((char)(c & 0x1F) << 6);
                ++i;
                chars[n] = (char)(char1 | (char)(array[i] & 0x3F));
                if (ConnectingBlock.flag) {
                    throw null;
                }
            }
            else if (i < chars.length - 2) {
                final char c2 = (char)((char)(c & 0x0F) << 12);
                ++i;
                final char c3 = (char)(c2 | (char)(array[i] & 0x3F) << 6);
                ++i;
                final char char2 = (char)(c3 | (char)(array[i] & 0x3F));
                final int n2 = index++;
                chars[n2] = char2;
            }
            ++i;
            if (ConnectingBlock.flag) {
                throw null;
            }
        }
        return new String(chars, 0, index);
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, leave without wrapping. It never
     * returns, and the declared RuntimeException lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Uses slot 0 of CallSiteLinker.cells. On first use it links a call site through
     * bootstrapHandle for the (int, long) String type, and a LinkageError is stored so that later
     * calls rethrow it. It then calls the site's current target with invokeExact, which needs
     * exactly an int and a long.
     */
    private static String decodeString0(final int n, final long l) {
        CallSiteLinker md = CallSiteLinker.cells.get("".length());
        if (md == null) {
            try {
                md = CallSiteLinker.keep("".length(), CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                md = CallSiteLinker.keep("".length(), null, error);
            }
        }
        try {
            return (String)((CallSite)md.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1, the bootstrap handle shared by every decodeStringN. Reflection failures become
        // matching LinkageErrors through failure and are cached, so every later call throws the
        // same error from get.
        CallSiteLinker md = CallSiteLinker.cells.get(1 ^ (0x55 ^ 0x55));
        if (md == null) {
            try {
                md = CallSiteLinker.keep(0x51 ^ 0x50, MethodHandles.lookup().findStatic(ConnectingBlock.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                md = CallSiteLinker.keep(0xAA ^ 0xAB, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                md = CallSiteLinker.keep(0x9 ^ 0x8, null, error);
            }
        }
        return (MethodHandle)md.get();
    }

    private static MethodType bootstrapType() {
        // Builds (Lookup, String, MethodType) CallSite. The array length, three, matches the three
        // leading values that CallSiteLinker.site passes.
        final Class<?>[] parameters = new Class<?>["   ".length()];
        parameters["".length()] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType((Class<?>)CallSite.class, (Class<?>[])parameters);
    }

    private static MethodType decodeType() {
        // Builds (int, long) String. CallSiteLinker.site checks that the target of every linked
        // site has exactly this type.
        final Class<?>[] parameters = new Class<?>[2 ^ 0];
        parameters["".length()] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType((Class<?>)String.class, (Class<?>[])parameters);
    }

    /**
     * Same pattern as decodeString0, using slot 2.
     */
    private static String decodeString1(final int n, final long l) {
        CallSiteLinker md = CallSiteLinker.cells.get("  ".length());
        if (md == null) {
            try {
                md = CallSiteLinker.keep("  ".length(), CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                md = CallSiteLinker.keep("  ".length(), null, error);
            }
        }
        try {
            return (String)((CallSite)md.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same pattern, using slot 3.
     */
    private static String decodeString2(final int n, final long l) {
        CallSiteLinker md = CallSiteLinker.cells.get("   ".length());
        if (md == null) {
            try {
                md = CallSiteLinker.keep("   ".length(), CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                md = CallSiteLinker.keep("   ".length(), null, error);
            }
        }
        try {
            return (String)((CallSite)md.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same pattern, using slot 4, since 0 ^ 4 is 4.
     */
    private static String decodeString3(final int n, final long l) {
        CallSiteLinker md = CallSiteLinker.cells.get(0 ^ 0x4);
        if (md == null) {
            try {
                md = CallSiteLinker.keep(0 ^ 0x4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                md = CallSiteLinker.keep(0 ^ 0x4, null, error);
            }
        }
        try {
            return (String)((CallSite)md.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same pattern, using slot 5, since 1 ^ 4 is 5.
     */
    private static String decodeString4(final int n, final long l) {
        CallSiteLinker md = CallSiteLinker.cells.get(1 ^ 0x4);
        if (md == null) {
            try {
                md = CallSiteLinker.keep(1 ^ 0x4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                md = CallSiteLinker.keep(1 ^ 0x4, null, error);
            }
        }
        try {
            return (String)((CallSite)md.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle constantBootstrapHandle() {
        // Slot 6, since 0x1E ^ 0x18 is 6. It holds the handle to the method matching
        // constantBootstrapType, which bootstrap uses as the first target of each site.
        CallSiteLinker md = CallSiteLinker.cells.get(0x1E ^ 0x18);
        if (md == null) {
            try {
                md = CallSiteLinker.keep(0xB3 ^ 0xB5, MethodHandles.lookup().findStatic(ConnectingBlock.class, "", constantBootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                md = CallSiteLinker.keep(0x5 ^ 0x3, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                md = CallSiteLinker.keep(0x51 ^ 0x57, null, error);
            }
        }
        return (MethodHandle)md.get();
    }

    private static MethodType constantBootstrapType() {
        // Builds (Lookup, MutableCallSite, String, Object[]) Object, the signature of
        // bootstrapConstant.
        final Class<?>[] parameters = new Class<?>[4];
        parameters["".length()] = MethodHandles.Lookup.class;
        parameters[1] = MutableCallSite.class;
        parameters["  ".length()] = String.class;
        parameters["   ".length()] = Object[].class;
        return MethodType.methodType((Class<?>)Object.class, (Class<?>[])parameters);
    }

    /**
     * Same pattern, using slot 7, since 0xAF ^ 0xA8 is 7, for the message that propertyFor uses in
     * its exception.
     */
    private static String decodeString5(final int n, final long l) {
        CallSiteLinker md = CallSiteLinker.cells.get(0xAF ^ 0xA8);
        if (md == null) {
            try {
                md = CallSiteLinker.keep(0xAF ^ 0xA8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                md = CallSiteLinker.keep(0xAF ^ 0xA8, null, error);
            }
        }
        try {
            return (String)((CallSite)md.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * One-shot cell that holds either a linked value or the LinkageError met while linking it, so
     * that a failed link fails the same way on every call.
     */
    private static final class CallSiteLinker
    {
        /**
         * Eight slots. Slot 0 and slots 2 to 5 serve decodeString0 to decodeString4, slot 1 holds
         * bootstrapHandle, slot 6 holds constantBootstrapHandle and slot 7 serves decodeString5.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinker keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet from null means that when threads race, the first stored cell wins and
            // every caller gets that same cell back.
            CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(o, linkageError));
            return CallSiteLinker.cells.get(n);
        }
        
        Object get() {
            // A stored error is thrown again on each access instead of a value being returned.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes a bootstrap handle with (lookup, name, type), requires a CallSite back, and
         * requires its target type to equal args[2], the requested type. Errors pass through, and
         * any other Throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2 ^ 0])) {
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
        
        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                // Accepts only handles that take at least two parameters with a Lookup first. It
                // passes the handle's result through identity for the class in args[2], which
                // converts the result to that class.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType("".length()) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args["  ".length()]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A LinkageError cause is reused as it is. Otherwise the exception maps to
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the fallback. The new error's cause is the original
            // cause when there is one, and the exception itself otherwise.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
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
            linkageError.initCause((Throwable)((ex.getCause() == null) ? ex : ex.getCause()));
            return linkageError;
        }
        
        /**
         * Throws the given Throwable with its static type erased, so checked exceptions from
         * invokeExact escape the decodeStringN methods unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // Sized to eight, since 0x3E ^ 0x36 is 8, one cell for each slot index used above.
            cells = new AtomicReferenceArray<CallSiteLinker>(0x3E ^ 0x36);
        }
    }
}
