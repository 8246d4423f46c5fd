package creature;

import common.FlowState;
import game.MoveControl;

final class Critter$CritterMoveControl extends MoveControl {
    private Critter owner;

    public Critter$CritterMoveControl(Critter pathfinder) {
        super(pathfinder);
        this.owner = pathfinder;
    }

    @Override
    public void apply() {
        String[] guard = FlowState.current();
        if (guard == null && owner.onGround && !owner.isJumping()) {
            owner.setMoveSpeed(0.0);
        }
        super.apply();
    }
}
