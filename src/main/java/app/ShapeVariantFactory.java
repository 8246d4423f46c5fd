/*
 * Creates light-applied ShapeVariant particles for a block state whose id arrives as the first
 * extra argument.
 */
package app;

import client.ParticleFactory;
import client.BaseParticle;
import game.World;
import game.BlockState;

public final class ShapeVariantFactory implements ParticleFactory {
    
    @Override
    public strictfp BaseParticle create(int index, World shape, double height,
            double width, double length, double clrL, double clrA, double clrB, int[] args) {
        // args must hold at least one element, and its first element is read as a block state id.
        BlockState tone = BlockState.fromId(args[0]);
        // no variant is made for render type -1
        return tone.getOwner().getRenderType() != -1 ? new ShapeVariant(
                shape, height, width, length, clrL, clrA, 
                clrB, tone).applyLight() : null;
    }
    
}
