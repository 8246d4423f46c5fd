/*
 * A ParticleQuad whose starting motion on the three axes is copied from the last three numeric
 * constructor arguments after the base constructor has run.
 */
package app;

import __.ParticleQuad;
import game.World;
import game.BlockState;

public final class ShapeVariant extends ParticleQuad {
    
    protected ShapeVariant(World shape, double height,
            double width, double length, double clrL, double clrA, double clrB, BlockState tone) {
        super(shape, height, width, length, clrL, clrA, clrB, tone);
        this.motionX = clrL;
        this.motionY = clrA;
        this.motionZ = clrB;
    }
    
}
