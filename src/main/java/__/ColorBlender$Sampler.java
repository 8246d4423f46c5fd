package __;

import world.BlockPos;

/**
 * Gives the packed RGB colour of a palette at a neighbourhood position.
 */
interface ColorBlender$Sampler {
    int getColorAtPos(final Palette p0, final BlockPos p1);
}
