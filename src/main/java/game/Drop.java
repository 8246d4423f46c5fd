package game;

public final class Drop extends Particle
{
	protected Drop(final World level, final double x, final double y, final double z, final double motionXIn, final double motionYIn, final double motionZIn)
	{
		super(level, x, y - 0.125D, z, motionXIn, motionYIn, motionZIn);
		width = 0.4F;
		height = 0.4F;
		drag = 0.7F;
		setIndex(0);
		setSize(0.01F, 0.01F);
		speed *= random.nextFloat() * 0.6F + 0.2F;
		motionX = motionXIn * 0.0D;
		motionY = motionYIn * 0.0D;
		motionZ = motionZIn * 0.0D;
		life = (int) (16D / (Math.random() * 0.8D + 0.2D));
	}

	@Override
	public strictfp void update()
	{
		this.prevX = this.startX;
		this.prevY = this.startY;
		this.prevZ = this.startZ;
		this.applyMotion(motionX, motionY, motionZ);
		if (this.world.query(new Query(this)).result().getState() != Phase.ACTIVE)
			remove();
		if (this.life-- <= 0)
			remove();
	}
}
