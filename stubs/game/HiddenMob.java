// Stand-in for the host's small hostile mob that hides in stone blocks and comes out when such a
// block breaks (game/Decryptor). Plain: a hostile mob; spawnExplosionParticle shows the puff of
// particles at its position.
package game;

public class HiddenMob extends HostileMob {
    public HiddenMob(World world) {
        super(world);
    }

    /** Shows a puff of particles where the mob stands. */
    public void spawnExplosionParticle() {
        this.world.spawnParticle(ParticleType.EXPLOSION_NORMAL, this.posX, this.posY, this.posZ, 0.0, 0.0, 0.0);
    }
}
