package creature;

final class Critter$CritterAttackTask extends MeleeAttackTask {

    public Critter$CritterAttackTask(Critter pathfinder) {
        super(pathfinder, AttackTarget.class, 1.4, true);
    }

    @Override
    protected double measure(AttackTarget entity) {
        return 4.0F + entity.size;
    }
}
