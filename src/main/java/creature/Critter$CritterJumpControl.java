/*
 * Jump control that turns a pending trigger into the Critter's JUMP action on each process call,
 * then clears the trigger. It also holds an enabled flag that outside code sets and reads, but
 * process never checks it.
 */
package creature;

import common.FlowState;
import game.JumpControl;

final public class Critter$CritterJumpControl extends JumpControl {
    private boolean enabled = false;

    private Critter owner;

    /**
     * Creates a new {@link JumpControl} with owner {@code pathfinder}.
     *
     * @param pathfinder the owner of this control.
     */
    public Critter$CritterJumpControl(Critter pathfinder) {
        super(pathfinder);
        this.owner = pathfinder;
    }

    public boolean isReady() {
        // Reports the inherited trigger, which stays true only until the next process call.
        return triggered;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    @Override
    public void process() {
        String[] guard = FlowState.current();
        if (guard == null && triggered) {
            owner.setAction(Critter$Action.JUMP);
        }

        // The trigger is cleared even when the guard is non-null, so each trigger is used or
        // dropped within one call.
        triggered = false;
    }

}
