// Stand-in for the host's golem base: a pathfinding creature (worldgen.Creature) of the golem kind;
// game/Creature's goals name its class as a target. Plain: it adds nothing to the creature.
package game;

import __.Entity;
import world.BlockPos;
import worldgen.Creature;

public abstract class GolemEntity extends Creature {
    public GolemEntity(World world) {
        super(world);
    }

    // The golem's hooks under the names game/IronGolem overrides and calls; each is a plain default or
    // leads to the member of the creature it stands for.

    /** The player who last hurt the golem (LivingEntity's attackingPlayer). */
    protected Player ownerRef;

    /** Collides with another entity: the stand-in does nothing. */
    protected void considerTarget(Entity entity) {
    }

    /** setAttackTarget under the golem's name. */
    protected void tryTempt(LivingEntity target) {
        setAttackTarget(target);
    }

    /** Runs the golem's own AI each tick: the stand-in does nothing. */
    protected void updateWanderPath() {
    }

    /** resetPower (drops the home range) under the golem's name. */
    protected void wander() {
        resetPower();
    }

    /** moveTo (sets the home range) under the golem's name. */
    protected void moveToPath(BlockPos center, int radius) {
        moveTo(center, radius);
    }

    /** Attacks the entity in melee: the stand-in deals nothing. */
    public boolean attackEntityAsMob(Entity target) {
        return false;
    }

    /** applyEnchantments under the golem's name. */
    protected void applyAttackEffects(LivingEntity attacker, Entity target) {
        applyEnchantments(attacker, target);
    }

    /** Called when the golem dies: the stand-in does nothing. */
    public void followOwner(DamageSource source) {
    }

    /** The living update of each tick: the stand-in does nothing. */
    public void onLivingUpdate() {
    }

    /** The air left after one tick under water: the stand-in takes none away. */
    protected int clampIndex(int air) {
        return air;
    }

    /** playStepSound under the golem's name. */
    protected void onPathChange(BlockPos pos, Block block) {
        playStepSound(pos, block);
    }

    /** dropFewItems under the golem's name. */
    protected void spawnParticles(boolean recentlyHit, int looting) {
        dropFewItems(recentlyHit, looting);
    }

    /** Drops a stack of the item with the metadata at the golem. */
    protected void dropBlockItem(Item item, int count, int meta) {
        dropItem(new ItemStack(item, count, meta), 0.0F);
    }
}
