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

    /** Whether the guardian is swimming toward a target (its move helper, __/ChaseGoal, sets it). */
    protected boolean moving;

    public boolean isMoving() {
        return moving;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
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

    // Whether the guardian has a target it beams at, and how far its attack has come (0 to 1) at the
    // partial tick (client/FollowingSound, the guardian's attack sound, follows both). Plain: held as set.
    protected boolean targeting;
    protected float attackScale;

    public boolean isReady() {
        return targeting;
    }

    // ---- what __/WanderGoal (the guardian's beam attack goal) calls ----

    /** The id of the entity the guardian beams at (0: none). */
    protected int targetedEntityId;

    public void setTargetedEntity(int id) {
        this.targetedEntityId = id;
        this.targeting = id != 0;
    }

    /** The living entity the guardian beams at: the entity of that id in its world (null: none, or not a living entity); render/BeamRenderer. */
    public LivingEntity getTargetedEntity() {
        if (targetedEntityId == 0 || world == null) {
            return null;
        }
        entity.Element target = world.getEntityById(targetedEntityId);
        return target instanceof LivingEntity ? (LivingEntity) target : null;
    }

    /** setTargetedEntity, reached through the guardian class as __/WanderGoal calls it. */
    public static void setAttackTarget(Guardian guardian, int id) {
        guardian.setTargetedEntity(id);
    }

    /** The goal that moves the guardian about when idle; the stand-in makes no goals, so it is a plain goal. */
    protected final Goal idleGoal = new Goal() {
    };

    public static Goal getIdleGoal(Guardian guardian) {
        return guardian.idleGoal;
    }

    /** Whether the guardian can see the target (canSee under __/WanderGoal's name). */
    public boolean canAttack(LivingEntity target) {
        return canSee(target);
    }

    /** How many ticks the beam attack lasts before it hits: PLACEHOLDER, the tree does not say (0). */
    public int getMaxTicks() {
        return 0;
    }

    public float sampleRatio(float partialTicks) {
        return attackScale;
    }

    // How far the spikes are drawn in (0 to 1) and the tail's swing angle at the partial tick, and
    // whether it is beaming at a target (client/Wings, the guardian model, poses from them). Plain:
    // held as set.
    protected float spikesAnimation;
    protected float tailAnimation;

    public float wingPhase(float partialTicks) {
        return spikesAnimation;
    }

    public float flapAngle(float partialTicks) {
        return tailAnimation;
    }

    public boolean isFlying() {
        return targeting;
    }
}
