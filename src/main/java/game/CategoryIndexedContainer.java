/*
 * Keeps one display list per RenderLayer for each render chunk. The lists are allocated as one
 * contiguous block when the chunk is built and freed when it is removed. indexOf maps a layer to
 * its list id, or to -1 when the filter rejects that layer.
 */
package game;

import client.LevelRenderer;
import client.RenderChunk;
import common.Bootstrap2;
import render.GlAllocator;
import world.BlockPos;

import java.lang.invoke.MethodHandles;

final public class CategoryIndexedContainer extends RenderChunk {

    public static transient boolean disabled = false;
    /**
     * Reserves one list per RenderLayer constant at construction, so layer k uses id offset + k;
     * the removal in onRemoved must use the same count.
     */
    private transient int offset = GlAllocator.generateDisplayLists(RenderLayer.values().length);
    private static transient long seed = Bootstrap2.combine(0x275fde7b08e856e5L ^ 0xfc83e9576b32ffc8L, 0x74e60197dbbbf4e0L ^ 0x67349778d4be1777L, MethodHandles.lookup().lookupClass()).update(0xa3956d887a6625bcL ^ 0xa395231c822be79dL);

    public CategoryIndexedContainer(final World slots, final LevelRenderer containerBase, final BlockPos animalTarget, final int spaceCount) {
        super(slots, containerBase, animalTarget, spaceCount);
    }

    public strictfp int indexOf(final RenderLayer category, final ChannelListener filter) {
        // A rejected layer gives -1 and not a list id, so callers must check for it before using
        // the result.
        if (!filter.accepts(category)) return -1;
        // For example, with offset 40, the layer at ordinal 2 maps to list 42.
        return this.offset + category.ordinal();
    }

    @Override
    public strictfp void onRemoved() {
        super.onRemoved();
        // Runs after the superclass cleanup and frees the whole block reserved by the field
        // initializer, starting at offset.
        GlAllocator.deleteDisplayLists(this.offset, RenderLayer.values().length);
    }
}
