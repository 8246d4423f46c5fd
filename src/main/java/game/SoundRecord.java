/*
 * A sound description whose factories fix volume, pitch, repeat and attenuation for three cases.
 * The first is non-positional at volume 1, the second positional with linear attenuation at volume
 * 4, and the third non-positional at volume 0.25 with a caller-chosen pitch. Every path ends in
 * the private constructor, which sets fields inherited from AbstractSound.
 */
package game;

import client.TextureLocation;
import client.Sound;

public final class SoundRecord extends AbstractSound {

    public static boolean enabledFlag;

    public static final SoundRecord create(final TextureLocation sound) {
        return new SoundRecord(sound, 1.0f, 1.0f, false, 0, Sound.Attenuation.NONE, 0.0f, 0.0f, 0.0f);
    }

    public static final SoundRecord create(final TextureLocation sound, final float n, final float n2, final float n3) {
        return new SoundRecord(sound, 4.0f, 1.0f, false, 0, Sound.Attenuation.LINEAR, n, n2, n3);
    }

    /**
     * n is the pitch here; the volume is fixed at 0.25.
     */
    public static final SoundRecord create(final TextureLocation sound, final float n) {
        return new SoundRecord(sound, 0.25f, n, false, 0, Sound.Attenuation.NONE, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Positional form where the caller picks volume and pitch; repeat is off and attenuation is
     * linear.
     */
    public SoundRecord(final TextureLocation sound, final float n, final float n2, final float n3, final float n4, final float n5) {
        this(sound, n, n2, false, 0, Sound.Attenuation.LINEAR, n3, n4, n5);
    }

    /**
     * repeatDelay is only meaningful with repeat, and every factory passes repeat false with delay
     * 0.
     */
    private SoundRecord(final TextureLocation sound, final float volume, final float pitch, final boolean repeat, final int repeatDelay, final Sound.Attenuation attenuation, final float x, final float y, final float z) {
        super(sound);
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
        this.repeat = repeat;
        this.repeatDelay = repeatDelay;
        this.attenuation = attenuation;
    }

}
