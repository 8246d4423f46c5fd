package game;

import __.Entity;

public final class Walker extends Entity
{
	transient World owner;
	transient Path path;

	public Walker(final World level)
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
		final Context context = this.owner.context();
		if (context != null)
			this.path = context.resolve(this.owner);
		else
			return false;
		if (this.path instanceof Leaf)
			return false;
		if (this.tryStep(this.path, false))
			return true;
		// One time in twenty, try a freshly found path instead
		if (this.rng.random().nextInt(20) != 0)
			return false;
		this.path = context.findPath(this.owner);
		return this.tryStep(this.path, false);
	}
}
