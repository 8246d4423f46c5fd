/*
 * An AI goal that, on a 1 in 8000 chance per canStart check, spawns a Villager near the entity and
 * steers toward it. reset arms a 400-step timer, tick moves toward the target and counts down, and
 * onStop clears the target and inactive flag.
 */
package app;

import __.Entity;
import game.Goal;
import game.Villager;

public final class Wander
    extends Goal
{

    @Override
    public strictfp void onStop()
    {
        entity.setActive(false);
        path = null;
    }

    public Wander(Entity entity1)
    {
        super();
        entity = entity1;
        setDelay(3);
    }

    @Override
    public strictfp void tick()
    {
        entity.getRenderer().moveTo(path, 30F, 30F);
        timer--;
    }

    @Override
    public strictfp boolean canContinue()
    {
        return timer > 0;
    }

    @Override
    public strictfp boolean canStart()
    {
        if (entity.world.isReady() && entity.getRandom().nextInt(8000) == 0)
        {
            // The spawn area is the entity's offset box widened by 6 horizontally and 2
            // vertically; a null spawn keeps the goal from starting.
            path = (Villager)entity.world.spawn(Villager.class, entity.getOffset().expand(6D, 2D, 6D), entity);
            return path != null;
        } else
        {
            return false;
        }
    }

    @Override
    public strictfp void reset()
    {
        // Each tick subtracts one, so canContinue turns false after 400 ticks.
        timer = 400;
        entity.setActive(true);
    }

    private transient int timer;
    private transient Entity entity;
    private transient Villager path;
}
