// Stand-in for the host's chicken: the mob a thrown egg (client/Spark) hatches and the jungle biome
// (game/JungleBiome) spawns. Plain: a mob with a growing age (below 0 while a chick).
// Other name pointed here: Flame (client/Spark).
package game;

import __.Mob;

public class ChickenEntity extends Mob {
    private int growingAge;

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
