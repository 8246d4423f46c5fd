package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import game.Tickable;
import game.DamageSource;
import game.Player;
import game.World;

/**
 * A mob that lives in water: it may despawn, may spawn anywhere, breathes under water and is not pushed by it.
 */
public abstract strictfp class AbstractActor extends Mob implements Tickable {
    private static transient long key = Bootstrap2.combine(0xb0f502c42ff2d7a1L ^ 0xc3e498587c38e066L,
            0xfe6a6563ef220714L ^ 0x72ceed80a02faa9dL, MethodHandles.lookup().lookupClass())
            .update(0x8a8cacc25229358L ^ 0x8a80e852860c136L);
    public static transient boolean guard;

    @Override
    public int getTalkInterval() {
        return 120;
    }

    @Override
    public boolean canDespawn() {
        return true;
    }

    @Override
    public boolean canBreatheUnderwater() {
        return true;
    }

    @Override
    public boolean getCanSpawnHere() {
        return true;
    }

    @Override
    public boolean isPushedByWater() {
        return false;
    }

    @Override
    public boolean isNotColliding() {
        return this.world.checkNoEntityCollision(this.getEntityBoundingBox(), this);
    }

    @Override
    public void tick() {
        String[] flags = FlowState.current();
        // The air is read before super.tick(), so the decrement starts from the value before
        // the tick.
        int counter = this.getAir();
        super.tick();

        // Without flags, a live actor out of water loses air; every other path refills it.
        if (flags == null) {
            if (this.isAlive()) {
                if (guard) {
                    throw null;
                }

                if (!this.isInWater()) {
                    if (guard) {
                        throw null;
                    }

                    counter--;
                    this.setAir(counter);
                    // The value is read back through getAir, and the -20 test uses that
                    // read-back value.
                    int current = this.getAir();

                    if (guard) {
                        throw null;
                    }

                    if (current == -20) {
                        if (guard) {
                            throw null;
                        }

                        // At -20 the air goes to 0 and the actor takes 2.0 drowning damage.
                        this.setAir(0);
                        this.attackEntityFrom(DamageSource.DROWN, 2.0F);

                        if (guard) {
                            throw null;
                        }
                    }

                    // Returning here skips the reset to 300 below.
                    return;
                }
            }

            if (guard) {
                throw null;
            }
        }

        this.setAir(300);
    }

    @Override
    protected int getExperiencePoints(Player context) {
        // Yields 1, 2 or 3.
        return 1 + this.world.random.nextInt(3);
    }

    public AbstractActor(World settings) {
        super(settings);
    }
}
