/*
 * A small bluish particle that stays where it spawns, an eighth of a block lower, and is removed
 * once it is outside water or its lifetime runs out.
 */
package game;

import client.BaseParticle;
import world.BlockPos;

public final class Drop extends BaseParticle
{
	protected Drop(final World level, final double x, final double y, final double z, final double motionXIn, final double motionYIn, final double motionZIn)
	{
		super(level, x, y - 0.125D, z, motionXIn, motionYIn, motionZIn);
		red = 0.4F;
		green = 0.4F;
		blue = 0.7F;
		setIndex(0);
		setSize(0.01F, 0.01F);
		scale *= random.nextFloat() * 0.6F + 0.2F;
		// Incoming velocity is multiplied by zero, so the particle does not drift.
		motionX = motionXIn * 0.0D;
		motionY = motionYIn * 0.0D;
		motionZ = motionZIn * 0.0D;
		// Dividing 16 by a value in [0.2, 1.0) gives a lifetime of about 16 to 80 ticks.
		particleMaxAge = (int) (16D / (Math.random() * 0.8D + 0.2D));
	}

	@Override
	public strictfp void onUpdate()
	{
		this.prevPosX = this.posX;
		this.prevPosY = this.posY;
		this.prevPosZ = this.posZ;
		this.applyMotion(motionX, motionY, motionZ);
		if (this.world.getBlockState(new BlockPos(this.posX, this.posY, this.posZ)).getMaterial() != Material.WATER)
			remove();
		// The counter is compared before it is decremented.
		if (this.particleMaxAge-- <= 0)
			remove();
	}
}
