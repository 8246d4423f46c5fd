// Stand-in for the host's grazing animal whose head is lowered and tilted while it eats
// (client/HeadAnimatedModel poses the head from both). Plain: it holds the two values and returns them.
package client;

import game.LivingEntity;
import game.World;

public abstract class HeadMovingAnimal extends LivingEntity {
    protected float headRotationPointY;
    protected float headRotationAngleX;

    protected HeadMovingAnimal() {
    }

    public HeadMovingAnimal(World world) {
        super(world);
    }

    public float getHeadRotationPointY(float partialTicks) {
        return headRotationPointY;
    }

    public float getHeadRotationAngleX(float partialTicks) {
        return headRotationAngleX;
    }
}
