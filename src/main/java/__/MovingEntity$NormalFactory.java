/*
 * Factory that makes water-material MovingEntity particles at the requested world position; the
 * passed velocity, leading int and extra array are all ignored.
 */
package __;

import game.Material;
import game.World;
import client.BaseParticle;
import client.ParticleFactory;

public final class MovingEntity$NormalFactory implements ParticleFactory {
                @Override
                public strictfp BaseParticle create(final int __zExtra, final World level, final double x, final double y, final double z,
        final double velX, final double velY, final double velZ, final int[] extra) {
                    return new MovingEntity(level, x, y, z, Material.WATER);
                }}
