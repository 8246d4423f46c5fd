/*
 * Holds one particle's state in public fields, set by the constructor and free to be changed
 * directly afterwards. Position and speed are drawn at random inside the given screen bounds.
 */
package core;

import java.util.Random;
import client.ScaledResolution;

public final class Particle {
    /**
     * Position is uniform in [0, width) by [0, height); speed is in [0, height / 2) and t starts at 0.
     */
    public Particle(final ScaledResolution bounds, final float particleSize, final float particleLife) {

        this.x = new Random().nextFloat() * bounds.width();
        this.y = new Random().nextFloat() * bounds.height();
        this.speed = new Random().nextFloat() * bounds.height() / 2.0f;
        this.size = particleSize;
        // The particleLife argument ends up in scale, not in t.
        this.scale = particleLife;
    }

    public transient float x;
    public transient float y;
    public transient float t;
    public transient float speed;
    public transient float size;
    public transient float scale;
    public static transient boolean disabledFlag = false;
}
