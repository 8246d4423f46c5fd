/*
 * Builds a stepped sandstone structure with two corner towers, an entrance, side galleries and a
 * buried chamber holding a pressure plate over TNT and chest slots. It also keeps track of which
 * of those chest slots are filled. generate writes every block through the inherited fill and set
 * helpers, using coordinates relative to the piece. Afterwards it fills each chest slot whose flag
 * in placed is still false and stores the result in that flag. writeStructureToNBT and
 * readStructureFromNBT save and restore those flags under tag names returned by decryptString.
 * Class initialization has to complete before any of this can run, because it derives the key from
 * seed, builds the string table in encoded and builds the loot list in pieces.
 */
package game;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import __.BoundingBox;
import client.WeightedChestContent;
import game.RedSandstoneBlock.Type;
import game.Direction.Plane;

public final class DungeonLayout extends ScatteredFeaturePiece
{
    /**
     * One flag per horizontal direction, indexed by Direction.getHorizontalIndex. True means that
     * direction's chest was already placed, so generate skips it. Being transient, the field is
     * left out of Java serialization; the flags survive only through the NBT read and write
     * methods.
     */
    private transient boolean[] placed;
    /**
     * Maps a thread id to an Object[3] holding a Cipher, a SecretKeyFactory and an
     * IvParameterSpec. decryptString fills it lazily, so each thread reuses its own cipher
     * objects.
     */
    private transient static Map cipherCache;
    /**
     * Computed once at class load from Bootstrap2 using this class. Every key in the file is this
     * value XORed with a constant, so it has to be initialized before the static block at the end
     * of the class. Java's textual order of static initializers guarantees that.
     */
    private static transient long seed = Bootstrap2.combine(0xe2476abcd93b9239L ^ 0x312d10c14a1f7d76L, 0x810c2b501b9972fL ^ 0x20739128c0d5f106L, MethodHandles.lookup().lookupClass()).update(0xb906c8506a1b59d2L ^ 0xb906c561e7bc9d90L);
    /**
     * Table of eight strings produced by the class initializer's first decryption pass.
     * decryptString runs each entry through a second pass before it is used.
     */
    private static transient String[] encoded;
    /**
     * Lazily filled cache parallel to encoded. A null slot means that entry has not been asked for
     * yet.
     */
    private static transient String[] decoded;
    /**
     * Shared weighted loot entries. Every chest call merges them with one freshly rolled enchanted
     * book entry.
     */
    private static transient List pieces;
    
    /**
     * Passes n and n2 around a fixed 64, followed by the dimensions 21, 15 and 21, to the
     * superclass, and allocates the four chest flags. generate and the NBT methods index placed
     * without a null check.
     */
    public DungeonLayout(final Random random, final int n, final int n2) {
        super(random, n, 64, n2, 21, 15, 21);
        this.placed = new boolean[4];
    }
    
    /**
     * Allocates the same four flags as the other constructor, so readStructureFromNBT can store
     * into placed right away.
     */
    public DungeonLayout() {
        this.placed = new boolean[4];
    }
    
    @Override
    protected void writeStructureToNBT(final CompoundTag tagCompound) {
        // Derives the base key that is XORed into every decryptString argument below. The same
        // seed must be in effect when reading back, or the tag names will not match.
        final long key = seed ^ (0x52b9b0952f4e8c7cL ^ 0x52b9cd0db3bc4488L);
        // The superclass data is written first, and the four chest flags are added to the same
        // compound tag after it.
        super.writeStructureToNBT(tagCompound);
        tagCompound.setBoolean(decryptString(1298746397 ^ 1298738264, 0x671aa300ea0249d5L ^ 0x588037a8b57aedbcL ^ key), this.placed[0]);
        tagCompound.setBoolean(decryptString(-1365001331 ^ -1365010272, 0x5acf7bc0e7b46338L ^ 0x7f25e62e2770043aL ^ key), this.placed[1]);
        tagCompound.setBoolean(decryptString(-796377729 ^ -796375837, 0x529c06de980588daL ^ 0x14e46cc79f5ab56dL ^ key), this.placed[2]);
        tagCompound.setBoolean(decryptString(1993615159 ^ 1993609718, 0x2d0e13637e9eb07bL ^ 0x7a838072577a4290L ^ key), this.placed[3]);
    }
    
    static {
        // Sized for a handful of threads. The entries are created on demand by decryptString.
        DungeonLayout.cipherCache = new HashMap(13);
    }
    
    @Override
    public boolean generate(final World world, final Random random, final BoundingBox boundingBox) {
        // Lays a solid base from y=-4 up to y=0 across the whole footprint. For a width of 21, x
        // runs from 0 to 20.
        this.fillWithBlocks(world, boundingBox, 0, -4, 0, this.scatteredFeatureSizeX - 1, 0, this.scatteredFeatureSizeZ - 1, Blocks.sandstone.getDefaultState(), Blocks.sandstone.getDefaultState(), false);
        // Builds a step pyramid that shrinks by one block per side on each layer. At i=1 with
        // width 21, the y=1 ring covers x 1..19 and air is written over x 2..18. At i=9 the
        // sandstone spans x 9..11 and only x=10 is cleared.
        for (int i = 1; i <= 9; ++i) {
            this.fillWithBlocks(world, boundingBox, i, i, i, this.scatteredFeatureSizeX - 1 - i, i, this.scatteredFeatureSizeZ - 1 - i, Blocks.sandstone.getDefaultState(), Blocks.sandstone.getDefaultState(), false);
            this.fillWithBlocks(world, boundingBox, i + 1, i, i + 1, this.scatteredFeatureSizeX - 2 - i, i, this.scatteredFeatureSizeZ - 2 - i, Blocks.air.getDefaultState(), Blocks.air.getDefaultState(), false);
        }
        // Visits every column of the footprint and calls the downward replacement from y=-5, just
        // under the base laid at y=-4..0.
        for (int x = 0; x < this.scatteredFeatureSizeX; ++x) {
            for (int z = 0; z < this.scatteredFeatureSizeZ; ++z) {
                this.replaceAirAndLiquidDownwards(world, Blocks.sandstone.getDefaultState(), x, -5, z, boundingBox);
            }
        }
        // Computes the four stair orientations once. They are reused for both tower caps and for
        // the inner steps at y=3 and y=4.
        final int frontStairs = this.getMetadataWithOffset(Blocks.sandstoneStairs, 3);
        final int backStairs = this.getMetadataWithOffset(Blocks.sandstoneStairs, 2);
        final int leftStairs = this.getMetadataWithOffset(Blocks.sandstoneStairs, 0);
        final int rightStairs = this.getMetadataWithOffset(Blocks.sandstoneStairs, 1);
        // For any dye damage d in 0..15, ~d & 15 equals 15-d. For example, 14 becomes 1. This maps
        // the dye value to the clay metadata range.
        final int orangeClay = ~DyeColor.ORANGE.getDyeDamage() & 15;
        final int blueClay = ~DyeColor.BLUE.getDyeDamage() & 15;
        // Left corner tower, x 0..4, y 0..9, z 0..4, passing sandstone and then air as the two
        // states. The y=10 cap and the four stairs that follow sit at the midpoints of its edges.
        this.fillWithBlocks(world, boundingBox, 0, 0, 0, 4, 9, 4, Blocks.sandstone.getDefaultState(), Blocks.air.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, 1, 10, 1, 3, 10, 3, Blocks.sandstone.getDefaultState(), Blocks.sandstone.getDefaultState(), false);
        this.setBlockState(world, Blocks.sandstoneStairs.getStateFromMeta(frontStairs), 2, 10, 0, boundingBox);
        this.setBlockState(world, Blocks.sandstoneStairs.getStateFromMeta(backStairs), 2, 10, 4, boundingBox);
        this.setBlockState(world, Blocks.sandstoneStairs.getStateFromMeta(leftStairs), 0, 10, 2, boundingBox);
        this.setBlockState(world, Blocks.sandstoneStairs.getStateFromMeta(rightStairs), 4, 10, 2, boundingBox);
        // Mirror of the left tower. Each x becomes sizeX-1-x, so 0..4 maps to sizeX-5..sizeX-1 and
        // the stair at x=2 maps to sizeX-3.
        this.fillWithBlocks(world, boundingBox, this.scatteredFeatureSizeX - 5, 0, 0, this.scatteredFeatureSizeX - 1, 9, 4, Blocks.sandstone.getDefaultState(), Blocks.air.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, this.scatteredFeatureSizeX - 4, 10, 1, this.scatteredFeatureSizeX - 2, 10, 3, Blocks.sandstone.getDefaultState(), Blocks.sandstone.getDefaultState(), false);
        this.setBlockState(world, Blocks.sandstoneStairs.getStateFromMeta(frontStairs), this.scatteredFeatureSizeX - 3, 10, 0, boundingBox);
        this.setBlockState(world, Blocks.sandstoneStairs.getStateFromMeta(backStairs), this.scatteredFeatureSizeX - 3, 10, 4, boundingBox);
        this.setBlockState(world, Blocks.sandstoneStairs.getStateFromMeta(leftStairs), this.scatteredFeatureSizeX - 5, 10, 2, boundingBox);
        this.setBlockState(world, Blocks.sandstoneStairs.getStateFromMeta(rightStairs), this.scatteredFeatureSizeX - 1, 10, 2, boundingBox);
        // Entrance block spanning x 8..12. The next fill clears a passage at x 9..11, y 1..3
        // through all of z 0..4, and smooth sandstone then frames the doorway at z=1.
        this.fillWithBlocks(world, boundingBox, 8, 0, 0, 12, 4, 4, Blocks.sandstone.getDefaultState(), Blocks.air.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, 9, 1, 0, 11, 3, 4, Blocks.air.getDefaultState(), Blocks.air.getDefaultState(), false);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), 9, 1, 1, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), 9, 2, 1, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), 9, 3, 1, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), 10, 3, 1, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), 11, 3, 1, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), 11, 2, 1, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), 11, 1, 1, boundingBox);
        // Corridors linking each tower to the entrance at x 4..8 and 12..16. The second fill of
        // each pair opens a two-high passage at z=2.
        this.fillWithBlocks(world, boundingBox, 4, 1, 1, 8, 3, 3, Blocks.sandstone.getDefaultState(), Blocks.air.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, 4, 1, 2, 8, 2, 2, Blocks.air.getDefaultState(), Blocks.air.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, 12, 1, 1, 16, 3, 3, Blocks.sandstone.getDefaultState(), Blocks.air.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, 12, 1, 2, 16, 2, 2, Blocks.air.getDefaultState(), Blocks.air.getDefaultState(), false);
        // Upper floor at y=4 inset five blocks from each edge. A 3x3 opening is then cut at x
        // 9..11, z 9..11 above the center.
        this.fillWithBlocks(world, boundingBox, 5, 4, 5, this.scatteredFeatureSizeX - 6, 4, this.scatteredFeatureSizeZ - 6, Blocks.sandstone.getDefaultState(), Blocks.sandstone.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, 9, 4, 9, 11, 4, 11, Blocks.air.getDefaultState(), Blocks.air.getDefaultState(), false);
        // Four smooth pillars at (8,8), (12,8), (8,12) and (12,12) surround the center column at
        // x=10, z=10.
        this.fillWithBlocks(world, boundingBox, 8, 1, 8, 8, 3, 8, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), false);
        this.fillWithBlocks(world, boundingBox, 12, 1, 8, 12, 3, 8, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), false);
        this.fillWithBlocks(world, boundingBox, 8, 1, 12, 8, 3, 12, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), false);
        this.fillWithBlocks(world, boundingBox, 12, 1, 12, 12, 3, 12, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), false);
        // Solid side masses at x 1..4 and their mirror, y 1..4, z 5..11. Later fills carve the
        // stairs and galleries out of them, so these must come first.
        this.fillWithBlocks(world, boundingBox, 1, 1, 5, 4, 4, 11, Blocks.sandstone.getDefaultState(), Blocks.sandstone.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, this.scatteredFeatureSizeX - 5, 1, 5, this.scatteredFeatureSizeX - 2, 4, 11, Blocks.sandstone.getDefaultState(), Blocks.sandstone.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, 6, 7, 9, 6, 7, 11, Blocks.sandstone.getDefaultState(), Blocks.sandstone.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, this.scatteredFeatureSizeX - 7, 7, 9, this.scatteredFeatureSizeX - 7, 7, 11, Blocks.sandstone.getDefaultState(), Blocks.sandstone.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, 5, 5, 9, 5, 7, 11, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), false);
        this.fillWithBlocks(world, boundingBox, this.scatteredFeatureSizeX - 6, 5, 9, this.scatteredFeatureSizeX - 6, 7, 11, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), false);
        this.setBlockState(world, Blocks.air.getDefaultState(), 5, 5, 10, boundingBox);
        this.setBlockState(world, Blocks.air.getDefaultState(), 5, 6, 10, boundingBox);
        this.setBlockState(world, Blocks.air.getDefaultState(), 6, 6, 10, boundingBox);
        this.setBlockState(world, Blocks.air.getDefaultState(), this.scatteredFeatureSizeX - 6, 5, 10, boundingBox);
        this.setBlockState(world, Blocks.air.getDefaultState(), this.scatteredFeatureSizeX - 6, 6, 10, boundingBox);
        this.setBlockState(world, Blocks.air.getDefaultState(), this.scatteredFeatureSizeX - 7, 6, 10, boundingBox);
        // Opens a shaft at z=4 in each tower, and the stairs placed at (2,3,4) and (2,4,5) form a
        // climb from the tower up to the y=4 floor.
        this.fillWithBlocks(world, boundingBox, 2, 4, 4, 2, 6, 4, Blocks.air.getDefaultState(), Blocks.air.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, this.scatteredFeatureSizeX - 3, 4, 4, this.scatteredFeatureSizeX - 3, 6, 4, Blocks.air.getDefaultState(), Blocks.air.getDefaultState(), false);
        this.setBlockState(world, Blocks.sandstoneStairs.getStateFromMeta(frontStairs), 2, 4, 5, boundingBox);
        this.setBlockState(world, Blocks.sandstoneStairs.getStateFromMeta(frontStairs), 2, 3, 4, boundingBox);
        this.setBlockState(world, Blocks.sandstoneStairs.getStateFromMeta(frontStairs), this.scatteredFeatureSizeX - 3, 4, 5, boundingBox);
        this.setBlockState(world, Blocks.sandstoneStairs.getStateFromMeta(frontStairs), this.scatteredFeatureSizeX - 3, 3, 4, boundingBox);
        // Fills the lower tower corner, then places a sandstone block, a sandstone slab and a
        // stair at z=2 next to the corridor on each side.
        this.fillWithBlocks(world, boundingBox, 1, 1, 3, 2, 2, 3, Blocks.sandstone.getDefaultState(), Blocks.sandstone.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, this.scatteredFeatureSizeX - 3, 1, 3, this.scatteredFeatureSizeX - 2, 2, 3, Blocks.sandstone.getDefaultState(), Blocks.sandstone.getDefaultState(), false);
        this.setBlockState(world, Blocks.sandstone.getDefaultState(), 1, 1, 2, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getDefaultState(), this.scatteredFeatureSizeX - 2, 1, 2, boundingBox);
        this.setBlockState(world, Blocks.stoneSlab.getStateFromMeta(StoneSlab$Variant.SAND.getMetadata()), 1, 2, 2, boundingBox);
        this.setBlockState(world, Blocks.stoneSlab.getStateFromMeta(StoneSlab$Variant.SAND.getMetadata()), this.scatteredFeatureSizeX - 2, 2, 2, boundingBox);
        this.setBlockState(world, Blocks.sandstoneStairs.getStateFromMeta(rightStairs), 2, 1, 2, boundingBox);
        this.setBlockState(world, Blocks.sandstoneStairs.getStateFromMeta(leftStairs), this.scatteredFeatureSizeX - 3, 1, 2, boundingBox);
        // Side galleries along z 5..17. A roof row is set at y=3, then air is written at y 1..2
        // over a two-wide strip, x 3..4 on the left and sizeX-6..sizeX-5 on the right.
        this.fillWithBlocks(world, boundingBox, 4, 3, 5, 4, 3, 17, Blocks.sandstone.getDefaultState(), Blocks.sandstone.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, this.scatteredFeatureSizeX - 5, 3, 5, this.scatteredFeatureSizeX - 5, 3, 17, Blocks.sandstone.getDefaultState(), Blocks.sandstone.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, 3, 1, 5, 4, 2, 16, Blocks.air.getDefaultState(), Blocks.air.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, this.scatteredFeatureSizeX - 6, 1, 5, this.scatteredFeatureSizeX - 5, 2, 16, Blocks.air.getDefaultState(), Blocks.air.getDefaultState(), false);
        // z takes the seven odd values 5, 7, …, 17, placing a smooth block under a chiseled block
        // on each gallery wall at every step.
        for (int z = 5; z <= 17; z += 2) {
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), 4, 1, z, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.CHISELED.getMetadata()), 4, 2, z, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), this.scatteredFeatureSizeX - 5, 1, z, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.CHISELED.getMetadata()), this.scatteredFeatureSizeX - 5, 2, z, boundingBox);
        }
        // Orange clay forms a pattern on the y=0 floor around (10,0,10), and the single blue block
        // placed afterwards marks that center.
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), 10, 0, 7, boundingBox);
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), 10, 0, 8, boundingBox);
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), 9, 0, 9, boundingBox);
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), 11, 0, 9, boundingBox);
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), 8, 0, 10, boundingBox);
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), 12, 0, 10, boundingBox);
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), 7, 0, 10, boundingBox);
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), 13, 0, 10, boundingBox);
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), 9, 0, 11, boundingBox);
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), 11, 0, 11, boundingBox);
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), 10, 0, 12, boundingBox);
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), 10, 0, 13, boundingBox);
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(blueClay), 10, 0, 10, boundingBox);
        // Runs exactly twice for a width of 21: x=0, then x=20. The next step reaches 40, which
        // fails the test. This decorates the outer x faces of both towers at z 1..3, y 2..8.
        for (int x = 0; x <= this.scatteredFeatureSizeX - 1; x += this.scatteredFeatureSizeX - 1) {
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x, 2, 1, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x, 2, 2, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x, 2, 3, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x, 3, 1, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x, 3, 2, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x, 3, 3, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x, 4, 1, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.CHISELED.getMetadata()), x, 4, 2, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x, 4, 3, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x, 5, 1, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x, 5, 2, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x, 5, 3, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x, 6, 1, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.CHISELED.getMetadata()), x, 6, 2, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x, 6, 3, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x, 7, 1, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x, 7, 2, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x, 7, 3, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x, 8, 1, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x, 8, 2, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x, 8, 3, boundingBox);
        }
        // The step is sizeX-5, so for a width of 21 x takes 2 and then 18, and the next value, 34,
        // ends the loop. Each pass decorates the three-wide z=0 face of one tower, x-1..x+1, from
        // y=2 to y=8.
        for (int x = 2; x <= this.scatteredFeatureSizeX - 3; x += this.scatteredFeatureSizeX - 3 - 2) {
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x - 1, 2, 0, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x, 2, 0, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x + 1, 2, 0, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x - 1, 3, 0, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x, 3, 0, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x + 1, 3, 0, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x - 1, 4, 0, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.CHISELED.getMetadata()), x, 4, 0, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x + 1, 4, 0, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x - 1, 5, 0, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x, 5, 0, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x + 1, 5, 0, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x - 1, 6, 0, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.CHISELED.getMetadata()), x, 6, 0, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x + 1, 6, 0, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x - 1, 7, 0, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x, 7, 0, boundingBox);
            this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), x + 1, 7, 0, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x - 1, 8, 0, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x, 8, 0, boundingBox);
            this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), x + 1, 8, 0, boundingBox);
        }
        // Smooth panel above the doorway at z=0, y 4..6. Its top corners are then cleared, and a
        // clay, chiseled, clay row is set at y=5.
        this.fillWithBlocks(world, boundingBox, 8, 4, 0, 12, 6, 0, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), false);
        this.setBlockState(world, Blocks.air.getDefaultState(), 8, 6, 0, boundingBox);
        this.setBlockState(world, Blocks.air.getDefaultState(), 12, 6, 0, boundingBox);
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), 9, 5, 0, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.CHISELED.getMetadata()), 10, 5, 0, boundingBox);
        this.setBlockState(world, Blocks.stainedHardenedClay.getStateFromMeta(orangeClay), 11, 5, 0, boundingBox);
        // Buried chamber under the center: smooth sandstone at y -14..-11, a chiseled band at -10
        // and smooth at -9. Above that, plain sandstone runs up to -1. The later air fill hollows
        // x 9..11, z 9..11 from y=-11 to -1, which leaves the y=-12 layer between the plate and
        // the TNT.
        this.fillWithBlocks(world, boundingBox, 8, -14, 8, 12, -11, 12, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), false);
        this.fillWithBlocks(world, boundingBox, 8, -10, 8, 12, -10, 12, Blocks.sandstone.getStateFromMeta(Type.CHISELED.getMetadata()), Blocks.sandstone.getStateFromMeta(Type.CHISELED.getMetadata()), false);
        this.fillWithBlocks(world, boundingBox, 8, -9, 8, 12, -9, 12, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), false);
        this.fillWithBlocks(world, boundingBox, 8, -8, 8, 12, -1, 12, Blocks.sandstone.getDefaultState(), Blocks.sandstone.getDefaultState(), false);
        this.fillWithBlocks(world, boundingBox, 9, -11, 9, 11, -1, 11, Blocks.air.getDefaultState(), Blocks.air.getDefaultState(), false);
        // The plate sits at the chamber's center, the same point the chest loop offsets from.
        this.setBlockState(world, Blocks.stonePressurePlate.getDefaultState(), 10, -11, 10, boundingBox);
        // Passes TNT and air as the two states over the 3x3 layer at y=-13, two blocks below the
        // plate.
        this.fillWithBlocks(world, boundingBox, 9, -13, 9, 11, -13, 11, Blocks.tnt.getDefaultState(), Blocks.air.getDefaultState(), false);
        // Opens a two-high niche on each side of the chamber at x=8, x=12, z=8 and z=12, with
        // decorated backs one block further out. These are the cells the chest loop targets.
        this.setBlockState(world, Blocks.air.getDefaultState(), 8, -11, 10, boundingBox);
        this.setBlockState(world, Blocks.air.getDefaultState(), 8, -10, 10, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.CHISELED.getMetadata()), 7, -10, 10, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), 7, -11, 10, boundingBox);
        this.setBlockState(world, Blocks.air.getDefaultState(), 12, -11, 10, boundingBox);
        this.setBlockState(world, Blocks.air.getDefaultState(), 12, -10, 10, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.CHISELED.getMetadata()), 13, -10, 10, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), 13, -11, 10, boundingBox);
        this.setBlockState(world, Blocks.air.getDefaultState(), 10, -11, 8, boundingBox);
        this.setBlockState(world, Blocks.air.getDefaultState(), 10, -10, 8, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.CHISELED.getMetadata()), 10, -10, 7, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), 10, -11, 7, boundingBox);
        this.setBlockState(world, Blocks.air.getDefaultState(), 10, -11, 12, boundingBox);
        this.setBlockState(world, Blocks.air.getDefaultState(), 10, -10, 12, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.CHISELED.getMetadata()), 10, -10, 13, boundingBox);
        this.setBlockState(world, Blocks.sandstone.getStateFromMeta(Type.SMOOTH.getMetadata()), 10, -11, 13, boundingBox);
        // One pass per horizontal direction. A direction whose flag is already true is skipped, so
        // a later generate call never fills that chest again.
        final Iterator iterator = Plane.HORIZONTAL.iterator();
        while (iterator.hasNext()) {
            final Direction facing = (Direction) iterator.next();
            if (this.placed[facing.getHorizontalIndex()]) {
                continue;
            }
            // A front offset doubled from the center (10,-11,10) lands on the niches. For example,
            // an x offset of -1 gives x=8 and +1 gives x=12.
            final int offsetX = facing.getFrontOffsetX() * 2;
            final int offsetZ = facing.getFrontOffsetZ() * 2;
            // The result is stored in the flag, so only a successful placement marks the direction
            // as done. Each chest draws 2 + nextInt(5) items, which is between 2 and 6, from
            // pieces plus one enchanted book entry rolled per call.
            this.placed[facing.getHorizontalIndex()] = this.generateChestContents(world, boundingBox, random, 10 + offsetX, -11, 10 + offsetZ, WeightedChestContent.combine(DungeonLayout.pieces, new WeightedChestContent[] { Items.enchantedBook.getRandomChestLoot(random) }), 2 + random.nextInt(5));
        }
        // Returns true whether or not any chest was placed.
        return true;
    }
    
    static {
        try {
            // The key for the first pass differs from the per-entry keys that decryptString later
            // builds from its own arguments.
            final long key = seed ^ (0xe6f9a1500052192eL ^ 0xe6f9f157ec5b70eeL);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first. Byte i is (key << 8i) >>>
            // 56, so i=1 yields bits 48..55 of key.
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // The IV is all zeros, matching the IvParameterSpec that decryptString caches, and the
            // mode and padding are the same in both places.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] array = new String[8];
            int count = 0;
            // Each blob begins with a 32-char block; every later block's length is the char right before it.
            for (final String blob : new String[] { "", "" }) {
                final int length = blob.length();
                int blockLength = 32;
                int position = -1;
                while (true) {
                    // position starts at -1, so the first increment makes the first block start at
                    // 0. Later increments step over the one-char length prefix.
                    ++position;
                    final String block = blob.substring(position, position + blockLength);
                    // Each block is decrypted, turned into chars and interned into the next slot.
                    // count fills slots 0..7 across both blobs.
                    array[count++] = decodeBytes(cipher.doFinal(block.getBytes("ISO-8859-1"))).intern();
                    if ((position += blockLength) >= length) {
                        break;
                    }
                    blockLength = blob.charAt(position);
                }
            }
            // encoded is published only after all blocks are processed. decoded gets a slot for
            // each entry.
            encoded = array;
            decoded = new String[8];
            // The ten weighted entries every chest draws from. They are copied into a mutable list
            // stored in pieces.
            final WeightedChestContent[] array2 = new WeightedChestContent[10];
            array2[0] = new WeightedChestContent(Items.diamond, 0, 1, 3, 3);
            array2[1] = new WeightedChestContent(Items.ironIngot, 0, 1, 5, 10);
            array2[2] = new WeightedChestContent(Items.goldIngot, 0, 2, 7, 15);
            array2[3] = new WeightedChestContent(Items.emerald, 0, 1, 3, 2);
            array2[4] = new WeightedChestContent(Items.bone, 0, 4, 6, 20);
            array2[5] = new WeightedChestContent(Items.rottenFlesh, 0, 3, 7, 16);
            array2[6] = new WeightedChestContent(Items.saddle, 0, 1, 1, 3);
            array2[7] = new WeightedChestContent(Items.ironHorseArmor, 0, 1, 1, 1);
            array2[8] = new WeightedChestContent(Items.goldenHorseArmor, 0, 1, 1, 1);
            array2[9] = new WeightedChestContent(Items.diamondHorseArmor, 0, 1, 1, 1);
            DungeonLayout.pieces = Lists.newArrayList(array2);
        }
        catch (Throwable t) {
            // Passes the throwable through unchanged, so a failure here surfaces from class
            // initialization.
            throw rethrow(t);
        }
    }
    
    // Decrypts one entry of the string table on first use; ciphers are cached per thread.
    private static String decryptString(final int value, final long value2) {
        try {
            // Folds the low 15 bits of value2 into value to pick one of the eight table slots. The
            // same pair of arguments always selects the same slot.
            final int index = value ^ (int)(value2 & 0x7FFF) ^ 8336;
            // Only the first request for a slot decrypts; later calls return the cached string.
            if (decoded[index] == null) {
                Object[] cached;
                try {
                    // The current thread's id is the map key, so each thread gets its own cipher
                    // objects rather than sharing one Cipher's state.
                    final Long threadId = Thread.currentThread().getId();
                    cached = (Object[])DungeonLayout.cipherCache.get(threadId);
                    if (cached == null) {
                        cached = new Object[3];
                        cached[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cached[1] = SecretKeyFactory.getInstance("DES");
                        cached[2] = new IvParameterSpec(new byte[8]);
                        DungeonLayout.cipherCache.put(threadId, cached);
                    }
                }
                catch (Exception e) {
                    // Any failure to obtain the cipher or the key factory is wrapped and rethrown.
                    // The outer catch then passes it through unchanged.
                    throw new RuntimeException(" /trolmoment4426$trolmoment972", e);
                }
                // Same big-endian byte split as in the class initializer, but taken from value2,
                // so every caller-supplied long gives its own DES key.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(value2 >>> 56);
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte)(value2 << i * 8 >>> 56);
                }
                final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory)cached[1]).generateSecret(desKeySpec);
                ((Cipher)cached[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)cached[2]);
                // ISO-8859-1 maps each char 0..255 to one byte, turning the table string back into
                // the exact ciphertext bytes.
                final byte[] bytes = encoded[index].getBytes("ISO-8859-1");
                decoded[index] = decodeBytes(((Cipher)cached[0]).doFinal(bytes));
            }
            return decoded[index];
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // Turns decrypted bytes back into chars using one-, two- and three-byte sequences.
    private static String decodeBytes(final byte[] bytes) {
        // n5 counts the chars written. The output array is sized to the byte count because a char
        // never takes fewer bytes than one.
        int n5 = 0;
        final int length;
        final char[] array3 = new char[length = bytes.length];
        for (int n3 = 0; n3 < length; ++n3) {
            final int n4;
            // Any byte below 0xC0 becomes a char directly, including 0x80..0xBF.
            if ((n4 = 0xFF & bytes[n3]) < 0xC0) {
                array3[n5++] = (char)n4;
            }
            else if (n4 < 0xE0) {
                // Two-byte form: the low 5 bits of the lead byte are shifted left by 6 and joined
                // with the low 6 bits of the next byte. For example, 0xC3 0xA9 gives (3 << 6) |
                // 0x29 = 0xE9.
                char c = (char)((char)(n4 & 0x1F) << 6);
                ++n3;
                c |= (char)(bytes[n3] & 0x3F);
                array3[n5++] = c;
            }
            else if (n3 < length - 2) {
                char c2 = (char)((char)(n4 & 0xF) << 12);
                ++n3;
                c2 |= (char)(bytes[n3] & 0x3F) << 6;
                ++n3;
                c2 |= (char)(bytes[n3] & 0x3F);
                array3[n5++] = c2;
            }
        }
        // Only the first n5 chars are used, since multi-byte sequences leave the tail of the array
        // unfilled.
        return new String(array3, 0, n5);
    }
    
    // Throws any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable leave without a throws clause. Declaring a
        // RuntimeException return type lets callers write throw rethrow(t), so the compiler treats
        // the call as ending the method.
        throw (T) thrown;
    }
    
    @Override
    protected void readStructureFromNBT(final CompoundTag tagCompound) {
        // Rebuilds the key with the same seed as writeStructureToNBT, so the tag names decrypted
        // here must equal the ones written.
        final long key = seed ^ (0x6bbeeaa765e6d8fcL ^ 0x6bbecdeada376a37L);
        // The superclass data is read first, and then the four flags are restored. Once restored,
        // generate skips the chest directions already marked.
        super.readStructureFromNBT(tagCompound);
        this.placed[0] = tagCompound.getBoolean(decryptString(-2104464121 ^ -2104470843, 0xd54b7fe518f281e9L ^ 0xa2d0bbdd8e828039L ^ key));
        this.placed[1] = tagCompound.getBoolean(decryptString(-1083630286 ^ -1083616283, 0x6c06160ebf0cf073L ^ 0x57fd54b3879000b5L ^ key));
        this.placed[2] = tagCompound.getBoolean(decryptString(558514638 ^ 558516227, 0x55caaefd4b330bbL ^ 0x25ee7d3a0f2e0761L ^ key));
        this.placed[3] = tagCompound.getBoolean(decryptString(569900063 ^ 569886719, 0xdb32d4a17c9d8146L ^ 0xfd959dd248db84b0L ^ key));
    }
}
