/*
 * Target-selection goal for an iron golem: each check takes the entity the golem's village reports
 * as nearest, skipping creepers. If that target cannot be used, one check in twenty tries the
 * nearest player instead. On exit the stored target is passed to the owner's release method.
 */
package game;

import __.Entity;
import __.AbstractTargetGoal;
import __.Village;

public final class Walker extends AbstractTargetGoal
{
	transient IronGolem owner;
	transient LivingEntity path;

	public Walker(final IronGolem level)
	{
		super(level, false, true);
		this.owner = level;
		this.setSteps(1);
	}

	@Override
	public strictfp void onExit()
	{
		this.owner.release(this.path);
		super.onExit();
	}

	@Override
	public strictfp boolean tryMove()
	{
		final Village context = this.owner.getPath();
		if (context != null)
			this.path = (LivingEntity) context.nearestEntity(this.owner);
		else
			return false;
		// A creeper as the nearest entity ends the attempt with no fallback to a player.
		if (this.path instanceof Creeper)
			return false;
		if (this.canUse(this.path, false))
			return true;
		// One time in twenty, try a freshly found path instead
		if (this.taskOwner.getRandom().nextInt(20) != 0)
			return false;
		this.path = context.nearestPlayer(this.owner);
		return this.canUse(this.path, false);
	}
}
