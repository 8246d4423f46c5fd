// Stand-in for the host's arrow entity: a shot arrow with the entity that shot it, its damage and
// whether it is stuck in the ground. Plain: it holds and returns state.
package game;

import __.Entity;

public class ArrowEntity extends Entity {
    public Entity shootingEntity;
    private double damage;
    protected boolean inGround;

    public ArrowEntity(World world) {
        super(world);
        setSize(0.5F, 0.5F);
    }

    public ArrowEntity(World world, double x, double y, double z) {
        this(world);
        setPosition(x, y, z);
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    public boolean isInGround() {
        return inGround;
    }
}
