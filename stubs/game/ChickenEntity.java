// Stand-in for the host's chicken: the mob a thrown egg (client/Spark) hatches and the jungle biome
// (game/JungleBiome) spawns. Plain: a mob with a growing age (below 0 while a chick) and its wing flap.
// Other names pointed here: Flame (client/Spark), AnimatedEntity (client/AnimatedEntityRenderer).
package game;

import __.Mob;

public class ChickenEntity extends Mob {
    private int growingAge;
    // Its wing flap: the phase and the amplitude, now and one tick before (client/AnimatedEntityRenderer
    // reads them to turn the wings).
    public float phase;
    public float prevPhase;
    public float amplitude;
    public float prevAmplitude;

    public ChickenEntity(World world) {
        super(world);
    }

    public int getGrowingAge() {
        return this.growingAge;
    }

    public void setGrowingAge(int age) {
        this.growingAge = age;
    }

    /** setGrowingAge under client/Spark's name. */
    public void setLife(int age) {
        setGrowingAge(age);
    }

    /** setLocationAndAngles under client/Spark's name. */
    public void spawn(double x, double y, double z, float yaw, float pitch) {
        setLocationAndAngles(x, y, z, yaw, pitch);
    }
}
