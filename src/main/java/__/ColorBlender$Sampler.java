/*
 * Function that yields a colour for a biome at a given position.
 */
package __;

import game.Biome;
import world.BlockPos;

interface ColorBlender$Sampler {
    int getColorAtPos(final Biome p0, final BlockPos p1);
}
