package worldgen;

import game.World;

public final class Entity extends WorldObject {
    public transient World world;
    public transient String name;

    public Entity(World world, String name, float x, float y) {
        // world must not be null, since its context is read before any field is set.
        super(world.getContext());
        this.setPosition(x, y);
        this.world = world;
        this.name = name;
    }

    @Override
    protected void onUpdate(UpdateContext args) {}

    @Override
    protected void onReset() {}

    @Override
    protected void onRender(UpdateContext args) {}

    @Override
    public boolean matches(WorldObject other) {
        if (this == other) {
            return true;
        }
        // An entity also counts as matching the world that owns it.
        return this.world == other;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean applyDamage(Attack entity, float damage) {
        // Immune attacks return false here and never reach the world, so the world's damage
        // handling only sees attacks this entity can take.
        boolean immune = isImmuneTo(entity);

        if (immune) {
            return false;
        } else {
            return this.world.applyDamage(this, entity, damage);
        }
    }
}
