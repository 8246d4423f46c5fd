/*
 * Before the tracker's own update, stops a Critter that is on the ground and not jumping by
 * setting its speed to zero; super.update then runs and may set a new speed.
 */
package creature;

import common.FlowState;
import client.TargetTracker;

final class Critter$CritterMoveControl extends TargetTracker {
    private Critter owner;

    public Critter$CritterMoveControl(Critter pathfinder) {
        super(pathfinder);
        this.owner = pathfinder;
    }

    @Override
    public void update() {
        String[] guard = FlowState.current();
        if (guard == null && owner.onGround && !owner.isJumping()) {
            owner.setMoveSpeed(0.0);
        }
        super.update();
    }
}
