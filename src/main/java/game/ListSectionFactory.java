/*
 * Supplies render chunks by building a new CategoryIndexedContainer from the given level,
 * renderer, position and int on each call.
 */
package game;

import world.BlockPos;
import client.LevelRenderer;
import client.RenderChunk;

public final class ListSectionFactory implements SectionFactory
{
    public static transient boolean enabled;
    
    @Override
    public strictfp RenderChunk create(final World level, final LevelRenderer levelRenderer, final BlockPos pos, final int n) {
        return new CategoryIndexedContainer(level, levelRenderer, pos, n);
    }
}
