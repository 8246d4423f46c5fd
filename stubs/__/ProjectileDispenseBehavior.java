// Stand-in for the host's projectile dispense behaviour: a dispenser shoots the projectile the
// subclass makes out of its front face, along its facing, at the subclass's velocity and inaccuracy.
// Plain: the projectile is made at the front of the dispenser, given its heading and added to the
// world, and one item is taken from the stack. Base: game/ParticleSpawner (the tree's default dispense
// behaviour). Subclasses: __/ScaleRule, __/ScaleRule2, __/BlendRule, __/NestedRule.
package __;

import entity.Element;
import game.BlockSource;
import game.Direction;
import game.ItemStack;
import game.ParticleSpawner;
import game.Projectile;
import game.World;

public abstract class ProjectileDispenseBehavior extends ParticleSpawner {

    @Override
    protected ItemStack spawn(BlockSource source, ItemStack stack) {
        World world = source.getWorld();
        Direction facing = Direction.byIndex(source.getState() & 7);
        // 0.7 out of the centre on the facing, as worldgen/WireBlock:357 reckons the dispense position.
        // PLACEHOLDER: the host's upward lift of the shot only outside knowledge could give: none.
        Vec3 position = new Vec3(source.getX() + 0.7D * facing.getOffsetX(), source.getY() + 0.7D * facing.getOffsetY(),
                source.getZ() + 0.7D * facing.getOffsetZ());
        Projectile projectile = createProjectile(world, position);
        projectile.emit(facing.getOffsetX(), facing.getOffsetY(), facing.getOffsetZ(), getVelocity(), getInaccuracy());
        world.spawnEntity((Element) projectile);
        stack.split(1);
        return stack;
    }

    /** The projectile to shoot, made at the position. */
    protected abstract Projectile createProjectile(World world, Vec3 position);

    /** PLACEHOLDER: the host's base spread and speed only outside knowledge could give (the tree's behaviours
     *  scale them: __/NestedRule, __/ScaleRule2): no spread, speed 1. */
    protected float getInaccuracy() {
        return 0.0F;
    }

    protected float getVelocity() {
        return 1.0F;
    }
}
