/*
 * Stands in for a chunk that holds nothing. Every block query answers air with zero metadata, zero
 * light subtraction, full opacity and no tile entity, and every write, entity, lighting and load
 * hook is ignored. Only the position test and the seeded random use the chunk's coordinates and
 * world, which come from Chunk. needsSaving and isEmpty let callers tell it apart from a filled
 * chunk.
 */
package game;

import com.google.common.base.Predicate;

import java.util.List;
import java.util.Random;
import world.BlockPos;
import geometry.BoundingBox;
import entity.Element;

public final class EmptyChunk extends Chunk {
    public EmptyChunk(final World settings, final int minY, final int maxY) {
        super(settings, minY, maxY);
    }
    
    @Override
    public strictfp int getBlockMetadata(final BlockPos position) {
        return 0;
    }
    
    @Override
    public strictfp void removeEntity(final Element entity) {
    }
    
    @Override
    public strictfp void onChunkUnload() {
    }
    
    @Override
    public strictfp void getEntitiesOfTypeWithinAABB(final Class entityClass, final BoundingBox box, final List list, final Predicate filter) {
    }
    
    @Override
    public strictfp void getEntitiesWithinAABBForEntity(final Element entity, final BoundingBox box, final List list, final Predicate filter) {
    }
    
    @Override
    public strictfp void removeEntityAtIndex(final Element entity, final int index) {
    }
    
    @Override
    public strictfp void generateSkylightMap() {
    }
    
    @Override
    public strictfp void onChunkLoad() {
    }
    
    @Override
    public strictfp void setChunkModified() {
    }
    
    @Override
    public strictfp void setTileEntity(final BlockPos pos, final TileEntity tileEntity) {
    }
    
    @Override
    public strictfp int getLightSubtracted(final BlockPos pos, final int amount) {
        return 0;
    }
    
    @Override
    public strictfp Block getBlock(final BlockPos pos) {
        return Blocks.AIR;
    }
    
    @Override
    public strictfp int getLightFor(final LightType chunkPos, final BlockPos t) {
        // Returns the light type's own default instead of zero, so each light type reports its own
        // default level here.
        return chunkPos.defaultValue;
    }
    
    @Override
    public strictfp void setLightFor(final LightType chunkPos, final BlockPos section, final int layerY) {
    }
    
    @Override
    public strictfp TileEntity getTileEntity(final BlockPos pos, final Chunk.CreateEntityType type) {
        return null;
    }
    
    @Override
    public strictfp void addTileEntity(final TileEntity tileEntity) {
    }
    
    @Override
    public strictfp void addEntity(final Element entity) {
    }
    
    @Override
    public strictfp void removeTileEntity(final BlockPos pos) {
    }
    
    @Override
    public strictfp void generateHeightMap() {
    }
    
    @Override
    public strictfp boolean isAtLocation(final int x, final int z) {
        // Compares against the coordinates held by Chunk, so lookups by position still match this
        // chunk.
        return x == this.xPosition && z == this.zPosition;
    }
    
    @Override
    public strictfp boolean getAreLevelsEmpty(final int startY, final int endY) {
        return true;
    }
    
    @Override
    public strictfp boolean needsSaving(final boolean force) {
        // False whatever force is, so this chunk is never written out.
        return false;
    }
    
    @Override
    public strictfp int getHeightValue(final int x, final int z) {
        return 0;
    }
    
    @Override
    public strictfp boolean canSeeSky(final BlockPos pos) {
        return false;
    }
    
    @Override
    public strictfp int getBlockLightOpacity(final BlockPos pos) {
        // The same 255 for every position, the largest unsigned byte value.
        return 255;
    }
    
    @Override
    public strictfp Random getRandomWithSeed(final long seed) {
        // Java precedence makes the whole sum XOR with seed. The x terms are computed in int
        // arithmetic, while the z-squared term is long. For x = 1, z = 0 the added offset is
        // 4987142 + 5947611 = 10934753.
        return new Random(this.getWorld().getSeed() + this.xPosition * this.xPosition * 4987142 + this.xPosition * 5947611 + this.zPosition * this.zPosition * 4392871L + this.zPosition * 389711 ^ seed);
    }
    
    @Override
    public strictfp boolean isEmpty() {
        return true;
    }
}
