/*
 * Creates a Drop for each request, passing position and motion through and ignoring the particle
 * ID and parameters.
 */
package game;

public final class DropFactory implements client.ParticleFactory
{
	@Override
	public strictfp client.BaseParticle create(int particleID, World level, double x, double y, double z, double motionX, double motionY, double motionZ, int[] parameters)
	{
		return new Drop(level, x, y, z, motionX, motionY, motionZ);
	}
}
