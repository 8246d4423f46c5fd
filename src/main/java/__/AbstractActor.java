package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import game.Tickable;

/**
 * An actor that is pushable, solid, can swim and is never invulnerable.
 */
public abstract strictfp class AbstractActor extends Entity implements Tickable {
    private static transient long key = Bootstrap2.combine(0xb0f502c42ff2d7a1L ^ 0xc3e498587c38e066L,
            0xfe6a6563ef220714L ^ 0x72ceed80a02faa9dL, MethodHandles.lookup().lookupClass())
            .update(0x8a8cacc25229358L ^ 0x8a80e852860c136L);
    public static transient boolean guard;

    @Override
    public int getTickRate() {
        return 120;
    }

    @Override
    public boolean isPushable() {
        return true;
    }

    @Override
    protected boolean canSwim() {
        return true;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    @Override
    public boolean isInvulnerable() {
        return false;
    }

    @Override
    public boolean canMoveToTarget() {
        return this.world.canPlace(this.getTarget(), this);
    }

    @Override
    public void tick() {
        String[] flags = FlowState.current();
        // The counter is read before super.tick(), so the decrement starts from the value before
        // the tick.
        int counter = this.getCounter();
        super.tick();

        // Without flags, a ready and unblocked actor counts down; every other path resets the rate.
        if (flags == null) {
            if (this.isReady()) {
                if (guard) {
                    throw null;
                }

                if (!this.isBlocked()) {
                    if (guard) {
                        throw null;
                    }

                    counter--;
                    this.setTickRate(counter);
                    // The value is read back through getCounter, and the -20 test uses that
                    // read-back value.
                    int current = this.getCounter();

                    if (guard) {
                        throw null;
                    }

                    if (current == -20) {
                        if (guard) {
                            throw null;
                        }

                        // At -20 the rate goes to 0 and the walk animation plays at 2.0.
                        this.setTickRate(0);
                        this.setAnimation(Animations.WALK, 2.0F);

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

        this.setTickRate(300);
    }

    @Override
    protected int getRandomOffset(Context context) {
        // Yields 1, 2 or 3.
        return 1 + this.world.random.nextInt(3);
    }

    public AbstractActor(Settings settings) {
        super(settings);
    }
}
