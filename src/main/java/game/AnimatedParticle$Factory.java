/*
 * Builds an AnimatedParticle at the given position from a world and coordinates, using the texture
 * manager of the shared GameClient instance; the particle ID, the three speeds and the extra
 * parameters are all ignored.
 */
package game;

import client.BaseParticle;
import client.GameClient;
import client.ParticleFactory;

public final class AnimatedParticle$Factory implements ParticleFactory {
	public static transient boolean tamperFlag;

	@Override
	public strictfp BaseParticle createParticle(final int particleID, final World worldIn, final double xCoordIn,
			final double yCoordIn, final double zCoordIn, final double xSpeedIn, final double ySpeedIn,
			final double zSpeedIn, final int[] parameters) {
		return new AnimatedParticle(GameClient.getInstance().getTextureManager(), worldIn, xCoordIn, yCoordIn,
				zCoordIn, xSpeedIn, ySpeedIn, zSpeedIn);
	}
}
