package __;

import java.util.List;
import game.Goal;
import game.IronGolem;
import game.Villager;

public final class ChaseTask extends Goal
{
    public static transient boolean unusedFlag;

    public ChaseTask(Villager mob)
    {
        this.mob = mob;
        this.setMutexBits(3);
    }

    /**
     * Returns whether the task should begin execution.
     */
    @Override
    public strictfp boolean shouldExecute()
    {
        // Starts only when the mob's timer is negative and only in a server world.
        if (this.mob.getTimer() >= 0)
        {
            return false;
        }
        else if (this.mob.world.isClient())
        {
            return false;
        }
        else
        {
            // The search box grows by 6 horizontally and by 2 vertically around the mob.
            List<IronGolem> preys = this.mob.world.findEntities(IronGolem.class, this.mob.getBoundingBox().expand(6.0, 2.0, 6.0));

            if (preys.isEmpty())
            {
                return false;
            }

            // pick the first nearby prey whose cooldown is still running
            for (IronGolem prey : preys)
            {
                if (prey.getCooldown() > 0)
                {
                    this.target = prey;
                    break;
                }
            }

            return this.target != null;
        }
    }

    /**
     * Returns whether an in-progress task should continue executing
     */
    @Override
    public strictfp boolean shouldContinueExecuting()
    {
        // Stops as soon as the target's cooldown reaches 0, whether or not the target was reached.
        return this.target.getCooldown() > 0;
    }

    /**
     * Execute a one shot task or start executing a continuous task
     */
    @Override
    public strictfp void startExecuting()
    {
        // The chase begins at a cooldown value in 0..319. attacking starts false.
        this.interval = this.mob.getRandom().nextInt(320);
        this.attacking = false;
        this.target.getNavigator().clearPath();
    }

    /**
     * Resets the task
     */
    @Override
    public strictfp void resetTask()
    {
        this.target = null;
        // Clearing the target lets the next shouldExecute search start fresh.
        this.mob.getNavigator().clearPath();
    }

    @Override
    public strictfp void updateTask()
    {
        this.mob.getAimer().aimAt(this.target, 30, 30);

        // Fires only on the tick when the cooldown equals interval exactly. attacking then stays
        // true until the next start.
        if (this.target.getCooldown() == this.interval)
        {
            this.mob.getNavigator().moveTo(this.target, 0.5);
            this.attacking = true;
        }

        // The target is deactivated only when attacking is true and the distance is under 4.
        if (!this.attacking || !(this.mob.getDistance(this.target) < 4.0))
        {
            return;
        }

        this.target.setAggressive(false);
        this.mob.getNavigator().clearPath();
    }

    private transient Villager mob;
    private transient IronGolem target;
    private transient boolean attacking;
    private transient int interval;
}
