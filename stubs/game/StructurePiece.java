// Stand-in for the host's structure piece base: one piece of a generated structure, with its
// bounding box, facing and depth in the build tree; it adds its neighbour pieces, places its blocks
// in its own local coordinates (x and z turned by the facing, as __.BoundingBox.createOriented lays
// the box out) and saves its data. Other names pointed here: StructureComponent, StructurePart, and
// per file Piece and Feature where they mean the piece base. The project's files call the same
// helper under several names (fillWithBlocks/fillBlocks/fill/outlineFill, setBlockState/setBlock/placeBlock, fillDownwards/fillBelow,
// getXWithOffset/offsetX/getWorldX ...); each name below does the same as its partner.
package game;

import __.BoundingBox;
import structure.PieceRegistry;
import tag.CompoundTag;
import world.BlockPos;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public abstract class StructurePiece {
    protected BoundingBox boundingBox;
    protected Direction facing;
    protected int depth;

    public StructurePiece() {
    }

    protected StructurePiece(final int depth) {
        this.depth = depth;
    }

    public BoundingBox getBoundingBox() {
        return this.boundingBox;
    }

    public BoundingBox getBounds() {
        return this.boundingBox;
    }

    public Direction getFacing() {
        return this.facing;
    }

    public int getPieceDepth() {
        return this.depth;
    }

    public int getDepth() {
        return this.depth;
    }

    /** Adds the pieces that join this one to the list; a piece with no neighbours adds none. */
    public void addChildren(final StructurePiece start, final List pieces, final Random random) {
        buildComponent(start, pieces, random);
    }

    /** addChildren under the name __/PassagePieces$Crossing and game/StructurePieces$ChestCorridor override. */
    public void buildComponent(final StructurePiece start, final List pieces, final Random random) {
    }

    /** Places the part of this piece that lies inside the given box. */
    public abstract boolean generate(World world, Random random, BoundingBox box);

    /** Writes the piece's own data; a piece with none writes nothing. */
    protected void writeData(final CompoundTag tag) {
        writeToNbt(tag);
    }

    /** writeData under the name game/StructurePieces$ChestCorridor overrides. */
    protected void writeToNbt(final CompoundTag tag) {
        writeStructureData(tag);
    }

    // writeData under the names other pieces override (__/PassagePieces$Crossing, __/WorldSegment,
    // game/DungeonLayout, game/VillagePieces$WoodHut and worldgen/StringDecryptor, structure/StringDecryptor,
    // worldgen/FeatureGenerator);
    // each leads to the next, the last writes nothing.
    protected void writeStructureData(final CompoundTag tag) {
        writeTo(tag);
    }

    protected void writeTo(final CompoundTag tag) {
        writeStructureToNBT(tag);
    }

    protected void writeStructureToNBT(final CompoundTag tag) {
        writeAdditional(tag);
    }

    protected void writeAdditional(final CompoundTag tag) {
        writeToTag(tag);
    }

    protected void writeToTag(final CompoundTag tag) {
        write(tag);
    }

    protected void write(final CompoundTag tag) {
    }

    /** Reads back what writeData wrote. */
    protected void readData(final CompoundTag tag) {
        readFromNbt(tag);
    }

    /** readData under the name game/StructurePieces$ChestCorridor overrides. */
    protected void readFromNbt(final CompoundTag tag) {
        readStructureData(tag);
    }

    // readData under the names other pieces override (the partners of the write hooks above).
    protected void readStructureData(final CompoundTag tag) {
        readFrom(tag);
    }

    protected void readFrom(final CompoundTag tag) {
        readStructureFromNBT(tag);
    }

    protected void readStructureFromNBT(final CompoundTag tag) {
        readAdditional(tag);
    }

    protected void readAdditional(final CompoundTag tag) {
        readFromTag(tag);
    }

    protected void readFromTag(final CompoundTag tag) {
        read(tag);
    }

    protected void read(final CompoundTag tag) {
    }

    public CompoundTag save() {
        final CompoundTag tag = new CompoundTag();
        tag.putString(PieceRegistry.ID_KEY, PieceRegistry.nameOf(this));
        this.writeData(tag);
        return tag;
    }

    public void load(final CompoundTag tag, final World world) {
        this.readData(tag);
    }

    public void moveBy(final int dx, final int dy, final int dz) {
        this.boundingBox.translate(dx, dy, dz);
    }

    public static StructurePiece findIntersecting(final List pieces, final BoundingBox box) {
        final Iterator iterator = pieces.iterator();
        while (iterator.hasNext()) {
            final StructurePiece piece = (StructurePiece) iterator.next();
            if (piece.getBoundingBox() != null && piece.getBoundingBox().intersects(box)) {
                return piece;
            }
        }
        return null;
    }

    public static StructurePiece findOverlapping(final List pieces, final BoundingBox box) {
        return findIntersecting(pieces, box);
    }

    public static StructurePiece find(final List pieces, final BoundingBox box) {
        return findIntersecting(pieces, box);
    }

    // local to world coordinates
    protected int getXWithOffset(final int x, final int z) {
        if (this.facing == null) {
            return x;
        }
        switch (this.facing) {
            case NORTH:
            case SOUTH:
                return this.boundingBox.minX + x;
            case WEST:
                return this.boundingBox.maxX - z;
            case EAST:
                return this.boundingBox.minX + z;
            default:
                return x;
        }
    }

    protected int getYWithOffset(final int y) {
        return this.facing == null ? y : y + this.boundingBox.minY;
    }

    protected int getZWithOffset(final int x, final int z) {
        if (this.facing == null) {
            return z;
        }
        switch (this.facing) {
            case NORTH:
                return this.boundingBox.maxZ - z;
            case SOUTH:
                return this.boundingBox.minZ + z;
            case WEST:
            case EAST:
                return this.boundingBox.minZ + x;
            default:
                return z;
        }
    }

    protected int offsetX(final int x, final int z) {
        return this.getXWithOffset(x, z);
    }

    protected int offsetY(final int y) {
        return this.getYWithOffset(y);
    }

    protected int offsetZ(final int x, final int z) {
        return this.getZWithOffset(x, z);
    }

    protected int getWorldX(final int x, final int z) {
        return this.getXWithOffset(x, z);
    }

    protected int getWorldY(final int y) {
        return this.getYWithOffset(y);
    }

    protected int getWorldZ(final int x, final int z) {
        return this.getZWithOffset(x, z);
    }

    protected int transformX(final int x, final int z) {
        return this.getXWithOffset(x, z);
    }

    protected int adjustY(final int y) {
        return this.getYWithOffset(y);
    }

    protected int transformZ(final int x, final int z) {
        return this.getZWithOffset(x, z);
    }

    private static boolean contains(final BoundingBox box, final BlockPos pos) {
        return pos.getX() >= box.minX && pos.getX() <= box.maxX && pos.getY() >= box.minY
                && pos.getY() <= box.maxY && pos.getZ() >= box.minZ && pos.getZ() <= box.maxZ;
    }

    private BlockPos worldPos(final int x, final int y, final int z) {
        return new BlockPos(this.getXWithOffset(x, z), this.getYWithOffset(y), this.getZWithOffset(x, z));
    }

    /** Sets the block at local x, y, z if that position lies inside the box. */
    protected void setBlockState(final World world, final BlockState state, final int x, final int y, final int z,
            final BoundingBox box) {
        final BlockPos pos = this.worldPos(x, y, z);
        if (contains(box, pos)) {
            world.setBlockState(pos, state, 2);
        }
    }

    protected void setBlockStateAt(final World world, final BlockState state, final int x, final int y, final int z,
            final BoundingBox box) {
        this.setBlockState(world, state, x, y, z, box);
    }

    protected void setBlock(final World world, final BlockState state, final int x, final int y, final int z,
            final BoundingBox box) {
        this.setBlockState(world, state, x, y, z, box);
    }

    protected void placeBlock(final World world, final BlockState state, final int x, final int y, final int z,
            final BoundingBox box) {
        this.setBlockState(world, state, x, y, z, box);
    }

    /** The block at local x, y, z, or air outside the box. */
    protected BlockState getBlockStateAt(final World world, final int x, final int y, final int z,
            final BoundingBox box) {
        final BlockPos pos = this.worldPos(x, y, z);
        return contains(box, pos) ? world.getBlockState(pos) : Blocks.AIR.getDefaultState();
    }

    protected BlockState blockAt(final World world, final int x, final int y, final int z, final BoundingBox box) {
        return this.getBlockStateAt(world, x, y, z, box);
    }

    /**
     * Fills the local box from min to max: its outer layer with edge, the inside with inside. With
     * existingOnly set, positions that hold air are left alone.
     */
    protected void fillWithBlocks(final World world, final BoundingBox box, final int minX, final int minY,
            final int minZ, final int maxX, final int maxY, final int maxZ, final BlockState edge,
            final BlockState inside, final boolean existingOnly) {
        for (int y = minY; y <= maxY; ++y) {
            for (int x = minX; x <= maxX; ++x) {
                for (int z = minZ; z <= maxZ; ++z) {
                    if (existingOnly && this.getBlockStateAt(world, x, y, z, box).getMaterial() == Material.AIR) {
                        continue;
                    }
                    final boolean outer = y == minY || y == maxY || x == minX || x == maxX || z == minZ || z == maxZ;
                    this.setBlockState(world, outer ? edge : inside, x, y, z, box);
                }
            }
        }
    }

    protected void fillBlocks(final World world, final BoundingBox box, final int minX, final int minY,
            final int minZ, final int maxX, final int maxY, final int maxZ, final BlockState edge,
            final BlockState inside, final boolean existingOnly) {
        this.fillWithBlocks(world, box, minX, minY, minZ, maxX, maxY, maxZ, edge, inside, existingOnly);
    }

    protected void fill(final World world, final BoundingBox box, final int minX, final int minY,
            final int minZ, final int maxX, final int maxY, final int maxZ, final BlockState edge,
            final BlockState inside, final boolean existingOnly) {
        this.fillWithBlocks(world, box, minX, minY, minZ, maxX, maxY, maxZ, edge, inside, existingOnly);
    }

    protected void outlineFill(final World world, final BoundingBox box, final int minX, final int minY,
            final int minZ, final int maxX, final int maxY, final int maxZ, final BlockState edge,
            final BlockState inside, final boolean existingOnly) {
        this.fillWithBlocks(world, box, minX, minY, minZ, maxX, maxY, maxZ, edge, inside, existingOnly);
    }

    protected void fillBox(final World world, final BoundingBox box, final int minX, final int minY,
            final int minZ, final int maxX, final int maxY, final int maxZ, final BlockState edge,
            final BlockState inside, final boolean existingOnly) {
        this.fillWithBlocks(world, box, minX, minY, minZ, maxX, maxY, maxZ, edge, inside, existingOnly);
    }

    /** Like fillWithBlocks, but each position is set only with the given chance. */
    protected void randomlyFillBlocks(final World world, final BoundingBox box, final Random random,
            final float chance, final int minX, final int minY, final int minZ, final int maxX, final int maxY,
            final int maxZ, final BlockState edge, final BlockState inside, final boolean existingOnly) {
        for (int y = minY; y <= maxY; ++y) {
            for (int x = minX; x <= maxX; ++x) {
                for (int z = minZ; z <= maxZ; ++z) {
                    if (random.nextFloat() > chance) {
                        continue;
                    }
                    if (existingOnly && this.getBlockStateAt(world, x, y, z, box).getMaterial() == Material.AIR) {
                        continue;
                    }
                    final boolean outer = y == minY || y == maxY || x == minX || x == maxX || z == minZ || z == maxZ;
                    this.setBlockState(world, outer ? edge : inside, x, y, z, box);
                }
            }
        }
    }

    /** Sets the block at local x, y, z with the given chance. */
    protected void randomlyPlaceBlock(final World world, final BoundingBox box, final Random random,
            final float chance, final int x, final int y, final int z, final BlockState state) {
        if (random.nextFloat() < chance) {
            this.setBlockState(world, state, x, y, z, box);
        }
    }

    /** Sets the block at local x, z from y downwards for as long as it meets air or liquid. */
    protected void fillDownwards(final World world, final BlockState state, final int x, final int y, final int z,
            final BoundingBox box) {
        final int worldX = this.getXWithOffset(x, z);
        final int worldZ = this.getZWithOffset(x, z);
        if (worldX < box.minX || worldX > box.maxX || worldZ < box.minZ || worldZ > box.maxZ) {
            return;
        }
        for (int worldY = this.getYWithOffset(y); worldY > 0; --worldY) {
            final BlockPos pos = new BlockPos(worldX, worldY, worldZ);
            final Material material = world.getBlockState(pos).getMaterial();
            if (material != Material.AIR && !material.isLiquid()) {
                break;
            }
            world.setBlockState(pos, state, 2);
        }
    }

    protected void fillBelow(final World world, final BlockState state, final int x, final int y, final int z,
            final BoundingBox box) {
        this.fillDownwards(world, state, x, y, z, box);
    }

    /** Clears the blocks at local x, z from y upwards up to the first air. */
    protected void clearUpwards(final World world, final int x, final int y, final int z, final BoundingBox box) {
        final BlockPos start = this.worldPos(x, y, z);
        if (!contains(box, start)) {
            return;
        }
        for (int worldY = start.getY(); worldY < World.HEIGHT; ++worldY) {
            final BlockPos pos = new BlockPos(start.getX(), worldY, start.getZ());
            if (world.getBlockState(pos).getMaterial() == Material.AIR) {
                break;
            }
            world.setBlockState(pos, Blocks.AIR.getDefaultState(), 2);
        }
    }

    protected boolean hasLiquid(final World world, final BoundingBox box) {
        return isLiquidInBox(world, box);
    }

    /** Whether any block of this piece's box, within the given box, is a liquid. */
    protected boolean isLiquidInBox(final World world, final BoundingBox box) {
        final int minX = Math.max(this.boundingBox.minX, box.minX);
        final int minY = Math.max(this.boundingBox.minY, box.minY);
        final int minZ = Math.max(this.boundingBox.minZ, box.minZ);
        final int maxX = Math.min(this.boundingBox.maxX, box.maxX);
        final int maxY = Math.min(this.boundingBox.maxY, box.maxY);
        final int maxZ = Math.min(this.boundingBox.maxZ, box.maxZ);
        for (int x = minX; x <= maxX; ++x) {
            for (int y = minY; y <= maxY; ++y) {
                for (int z = minZ; z <= maxZ; ++z) {
                    if (world.getBlockState(new BlockPos(x, y, z)).getMaterial().isLiquid()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A block's metadata turned by this piece's facing: the two low bits (a horizontal facing in
     * the block's own numbering) are turned by the facing's horizontal index; the other bits stay.
     */
    protected int getMetadataWithOffset(final Block block, final int meta) {
        if (this.facing == null || this.facing.getHorizontalIndex() < 0) {
            return meta;
        }
        return (meta & ~3) | ((meta + this.facing.getHorizontalIndex()) & 3);
    }

    protected int getMetaWithOffset(final Block block, final int meta) {
        return this.getMetadataWithOffset(block, meta);
    }

    protected int rotateMeta(final Block block, final int meta) {
        return this.getMetadataWithOffset(block, meta);
    }

    protected int rotatedMeta(final Block block, final int meta) {
        return this.getMetadataWithOffset(block, meta);
    }

    // randomlyPlaceBlock under the name structure/StructurePieces$Cottage calls.
    protected void placeRandomly(final World world, final BoundingBox box, final Random random,
            final float chance, final int x, final int y, final int z, final BlockState state) {
        this.randomlyPlaceBlock(world, box, random, chance, x, y, z, state);
    }

    /**
     * Places a chest at the local position when it lies inside box (true when placed). The stand-in
     * chest holds no inventory, so the loot list and the number of rolls are not used.
     */
    protected boolean generateChest(final World world, final BoundingBox box, final Random random, final int x,
            final int y, final int z, final List loot, final int count) {
        final BlockPos pos = this.worldPos(x, y, z);
        if (!contains(box, pos) || world.getBlockState(pos).getBlock() == Blocks.CHEST) {
            return false;
        }
        world.setBlockState(pos, Blocks.CHEST.getDefaultState(), 2);
        return true;
    }

    /**
     * Places a container that faces a way (a dispenser) at the local position when it lies inside box (true
     * when placed), with the facing metadata turned to the piece's orientation. As with generateChest, the
     * stand-in container holds no inventory, so the loot list and the number of rolls are not used
     * (worldgen/FeatureGenerator).
     */
    protected boolean placeFacingContainer(final World world, final BoundingBox box, final Random random, final int x,
            final int y, final int z, final int facing, final List loot, final int count) {
        final BlockPos pos = this.worldPos(x, y, z);
        if (!contains(box, pos) || world.getBlockState(pos).getBlock() == Blocks.DISPENSER) {
            return false;
        }
        world.setBlockState(pos, Blocks.DISPENSER.getStateFromMeta(this.getMetadataWithOffset(Blocks.DISPENSER, facing)), 2);
        return true;
    }

    // getMetadataWithOffset under the name __/RoomFactory calls.
    protected int metadataFor(final Block block, final int meta) {
        return this.getMetadataWithOffset(block, meta);
    }


    // generateChest under the name __/RoomPiece calls.
    protected boolean placeChest(final World world, final BoundingBox box, final Random random, final int x,
            final int y, final int z, final List loot, final int count) {
        return this.generateChest(world, box, random, x, y, z, loot, count);
    }


    // setBlockState and clearUpwards under the names world/StructurePieces$BasePiece calls.
    protected void place(final World world, final BlockState state, final int x, final int y, final int z,
            final BoundingBox box) {
        this.setBlockState(world, state, x, y, z, box);
    }

    protected void clear(final World world, final int x, final int y, final int z, final BoundingBox box) {
        this.clearUpwards(world, x, y, z, box);
    }

    // addChildren under the names the structure starts call it by (structure/GridStructureGenerator$Start,
    // game/TileSetGenerator).
    public void build(final StructurePiece start, final List pieces, final Random random) {
        this.addChildren(start, pieces, random);
    }

    public void apply(final StructurePiece start, final List pieces, final Random random) {
        this.addChildren(start, pieces, random);
    }


    /** getPieceDepth under the name worldgen/StringDecryptor (village path) calls. */
    protected int genDepth() {
        return this.depth;
    }


    /** clearUpwards under the name structure/StringDecryptor (village crop field) calls. */
    protected void clearAbove(final World world, final int x, final int y, final int z, final BoundingBox box) {
        this.clearUpwards(world, x, y, z, box);
    }


    // fillWithBlocks, getMetadataWithOffset and fillDownwards under the names structure/CorridorPiece
    // (a village house) calls.
    protected void addPiece(final World world, final BoundingBox box, final int minX, final int minY,
            final int minZ, final int maxX, final int maxY, final int maxZ, final BlockState edge,
            final BlockState inside, final boolean existingOnly) {
        this.fillWithBlocks(world, box, minX, minY, minZ, maxX, maxY, maxZ, edge, inside, existingOnly);
    }

    protected int roll(final Block block, final int meta) {
        return this.getMetadataWithOffset(block, meta);
    }

    protected void fillDown(final World world, final BlockState state, final int x, final int y, final int z,
            final BoundingBox box) {
        this.fillDownwards(world, state, x, y, z, box);
    }


    /** Fills the local box from min to max with one block (__/CipherStrings, the mineshaft room, calls it). */
    protected void fillWith(final World world, final BoundingBox box, final int minX, final int minY, final int minZ,
            final int maxX, final int maxY, final int maxZ, final BlockState state, final boolean existingOnly) {
        this.fillWithBlocks(world, box, minX, minY, minZ, maxX, maxY, maxZ, state, state, existingOnly);
    }


    // fillDownwards and generateChest under the names game/DungeonLayout (desert temple) calls.
    protected void replaceAirAndLiquidDownwards(final World world, final BlockState state, final int x, final int y,
            final int z, final BoundingBox box) {
        this.fillDownwards(world, state, x, y, z, box);
    }

    protected boolean generateChestContents(final World world, final BoundingBox box, final Random random, final int x,
            final int y, final int z, final List loot, final int count) {
        return this.generateChest(world, box, random, x, y, z, loot, count);
    }


    // getMetadataWithOffset and the local-to-world helpers under the names game/DesStringDecoder
    // (the witch hut) calls.
    protected int orientedMeta(final Block block, final int meta) {
        return this.getMetadataWithOffset(block, meta);
    }

    protected int worldX(final int x, final int z) {
        return this.getXWithOffset(x, z);
    }

    protected int worldY(final int y) {
        return this.getYWithOffset(y);
    }

    /** Whether a new piece's box lies high enough for its structure to go on. PLACEHOLDER: the height its bottom
     *  must be above only outside knowledge could give: any box will do. */
    protected static boolean isAboveGround(final BoundingBox box) {
        return box != null;
    }

    protected int worldZ(final int x, final int z) {
        return this.getZWithOffset(x, z);
    }


    // fillRandomized (with a block selector), an air fill and generateChest under the names
    // worldgen/FeatureGenerator (the jungle temple) calls.
    protected void fillRandomly(final World world, final BoundingBox box, final int minX, final int minY,
            final int minZ, final int maxX, final int maxY, final int maxZ, final boolean existingOnly,
            final Random random, final BlockSelector selector) {
        for (int y = minY; y <= maxY; ++y) {
            for (int x = minX; x <= maxX; ++x) {
                for (int z = minZ; z <= maxZ; ++z) {
                    if (existingOnly && this.getBlockStateAt(world, x, y, z, box).getMaterial() == Material.AIR) {
                        continue;
                    }
                    final boolean wall = y == minY || y == maxY || x == minX || x == maxX || z == minZ || z == maxZ;
                    selector.selectBlocks(random, x, y, z, wall);
                    this.setBlockState(world, selector.getBlockState(), x, y, z, box);
                }
            }
        }
    }

    /** Sets air in the local box from min to max. */
    protected void clear(final World world, final BoundingBox box, final int minX, final int minY, final int minZ,
            final int maxX, final int maxY, final int maxZ) {
        this.fillWithBlocks(world, box, minX, minY, minZ, maxX, maxY, maxZ, Blocks.AIR.getDefaultState(),
                Blocks.AIR.getDefaultState(), false);
    }

    protected boolean placeContainer(final World world, final BoundingBox box, final Random random, final int x,
            final int y, final int z, final List loot, final int count) {
        return this.generateChest(world, box, random, x, y, z, loot, count);
    }


    /** fillDownwards under the name game/StringDecryptor$SecondPrimaryPiece (fortress crossing) calls. */
    protected void fillColumn(final World world, final BlockState state, final int x, final int y, final int z,
            final BoundingBox box) {
        this.fillDownwards(world, state, x, y, z, box);
    }


    // fillWithBlocks, generateChest and fillDownwards under the names
    // worldgen/StringDecryptor$ThirdSecondaryPiece (fortress corridor turn) calls.
    protected void tryPlace(final World world, final BoundingBox box, final int minX, final int minY,
            final int minZ, final int maxX, final int maxY, final int maxZ, final BlockState edge,
            final BlockState inside, final boolean existingOnly) {
        this.fillWithBlocks(world, box, minX, minY, minZ, maxX, maxY, maxZ, edge, inside, existingOnly);
    }

    protected boolean placeAt(final World world, final BoundingBox box, final Random random, final int x,
            final int y, final int z, final List loot, final int count) {
        return this.generateChest(world, box, random, x, y, z, loot, count);
    }

    protected void fillRow(final World world, final BlockState state, final int x, final int y, final int z,
            final BoundingBox box) {
        this.fillDownwards(world, state, x, y, z, box);
    }


    /** getMetadataWithOffset under the name structure/Fortress$LargeRoom calls. */
    protected int pickIndex(final Block block, final int meta) {
        return this.getMetadataWithOffset(block, meta);
    }


    /** fillDownwards under the name structure/Fortress$LargeRoom calls. */
    protected void placeSupport(final World world, final BlockState state, final int x, final int y, final int z,
            final BoundingBox box) {
        this.fillDownwards(world, state, x, y, z, box);
    }
}
