/*
 * A collidable part that lives in its owner's world and stores no state of its own. Damage it
 * takes is handed to the owning MultiPartEntity, which decides the outcome.
 */
package worldgen;

import entity.Element;
import game.DamageSource;
import game.MultiPartEntity;
import tag.CompoundTag;

public final class Entity extends Element {
    public transient MultiPartEntity world;
    public transient String name;

    /**
     * The owner must be non-null, since its world is read before anything else; x and y go to
     * setSize.
     */
    public Entity(MultiPartEntity world, String name, float x, float y) {
        super(world.getWorld());
        this.setSize(x, y);
        this.world = world;
        this.name = name;
    }

    @Override
    public void readEntityFromNBT(CompoundTag args) {}

    @Override
    protected void entityInit() {}

    @Override
    public void writeEntityToNBT(CompoundTag args) {}

    @Override
    public boolean isEntityEqual(Element other) {
        if (this == other) {
            return true;
        }
        // An entity also counts as matching the world that owns it.
        return this.world == other;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean attackEntityFrom(DamageSource entity, float damage) {
        boolean immune = isEntityInvulnerable(entity);

        // A part that is invulnerable to this source refuses the damage at once, so the owner's
        // applyDamage is never reached.
        if (immune) {
            return false;
        } else {
            return this.world.applyDamage(this, entity, damage);
        }
    }
}
