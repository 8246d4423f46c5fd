package game;

public class ChaseGoal extends Goal {
    protected Level level;
    protected float range;
    private int cooldown;
    private float chance;
    protected Class targetType;
    protected Path path;


    public ChaseGoal(Level level, Class targetType, float range) {
        this.level = level;
        this.targetType = targetType;
        this.range = range;

        this.chance = 0.02F;
        this.setCooldown(2);
    }


    public ChaseGoal(Level level, Class targetType, float range, float chance) {
        this.level = level;
        this.targetType = targetType;
        this.range = range;

        this.chance = chance;
        this.setCooldown(2);
    }


    @Override
    public boolean canContinueExecute() {
        if (!this.path.isDone()) {
            return false;
        } else {
            if (this.level.distanceSq(this.path) > (double) (this.range * this.range)) {
                return false;
            } else {
                return this.cooldown > 0;
            }
        }
    }


    @Override
    public boolean shouldExecute() {
        if (this.level.random().nextFloat() >= this.chance) {
            return false;
        } else {
            if (this.level.navigate() != null) {
                this.path = this.level.navigate();
            }

            if (this.targetType == Spider.class) {
                this.path = this.level.pathFinder.findPath((Path) this.level, (double) this.range);
            } else {
                this.path = this.level.pathFinder.findPathOfType(this.targetType, this.level.settings().compute(this.range, 3.0D, this.range), this.level);
            }

            return this.path != null;
        }
    }


    @Override
    public void stop() {
        this.path = null;
    }


    @Override
    public void tick() {
        this.level.particles().addParticle(this.path.x, this.path.y + this.path.height(), this.path.z, 10.0F, this.level.verticalSpeed());
        --this.cooldown;
    }


    @Override
    public void start() {
        this.cooldown = 40 + this.level.random().nextInt(40);
    }
}
