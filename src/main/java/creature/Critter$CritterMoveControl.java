package creature;

final class Critter$CritterMoveControl extends MoveControl {
    private Critter owner;

    public Critter$CritterMoveControl(Critter pathfinder) {
        super(pathfinder);
        this.owner = pathfinder;
    }

    @Override
    public void apply() {
        String[] guard = World.flowGuard();
        if (guard == null && owner.grounded && !owner.isJumping()) {
            owner.setMoveSpeed(0.0);
        }
        super.apply();
    }
}
