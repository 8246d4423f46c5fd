// Stand-in for the host's guardian mob of the ocean monument, which the monument pieces place
// (worldgen/Structure) and the monument's spawn list names (game/MonumentGenerator). Plain: it
// holds what the callers set: the persistent flag (the mob is kept), its rotation, and the
// difficulty it was first spawned with.
package game;

import __.Mob;

public class Guardian extends Mob {
    protected Difficulty spawnDifficulty;

    public Guardian(World world) {
        super(world);
    }

    public void setPersistent(boolean persistent) {
        this.persistenceRequired = persistent;
    }

    public float getRotation() {
        return this.rotationYaw;
    }

    public void setRotation(float yaw) {
        setRotation(yaw, this.rotationPitch);
    }

    /** Called once when the guardian is first placed in the world; returns the spawn data unchanged. */
    public Object onInitialSpawn(Difficulty difficulty, Object data) {
        this.spawnDifficulty = difficulty;
        return data;
    }

    /** Whether this is an elder guardian. */
    protected boolean elder;

    public boolean isElder() {
        return elder;
    }

    /** Makes this an elder guardian. */
    public void setElder() {
        this.elder = true;
    }
}
