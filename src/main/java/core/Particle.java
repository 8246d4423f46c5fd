package core;

import java.util.Random;

public final class Particle {
    /**
     * Position is uniform in [0, width) by [0, height); vy is in [0, height / 2) and vx stays 0.
     */
    public Particle(final Bounds bounds, final float particleSize, final float particleLife) {

        this.x = new Random().nextFloat() * bounds.width();
        this.y = new Random().nextFloat() * bounds.height();
        this.vy = new Random().nextFloat() * bounds.height() / 2.0f;
        this.size = particleSize;
        this.life = particleLife;
    }

    public transient float x;
    public transient float y;
    public transient float vx;
    public transient float vy;
    public transient float size;
    public transient float life;
    public static transient boolean disabledFlag = false;
}
