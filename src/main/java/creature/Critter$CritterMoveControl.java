package creature;

import common.FlowState;

final class Critter$CritterMoveControl extends MoveControl {
    private Critter owner;

    public Critter$CritterMoveControl(Critter pathfinder) {
        super(pathfinder);
        this.owner = pathfinder;
    }

    @Override
    public void apply() {
        String[] guard = FlowState.current();
        if (guard == null && owner.grounded && !owner.isJumping()) {
            owner.setMoveSpeed(0.0);
        }
        super.apply();
    }
}
