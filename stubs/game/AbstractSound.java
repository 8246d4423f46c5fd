// Stand-in for the host engine's positioned sound instance: holds the sound's location, volume,
// pitch, position, repeat and attenuation that its subclasses set.
package game;

import client.Sound;
import client.TextureLocation;

public abstract class AbstractSound implements Sound {
    protected final TextureLocation location;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected float x;
    protected float y;
    protected float z;
    protected boolean repeat;
    protected int repeatDelay;
    protected Sound.Attenuation attenuation = Sound.Attenuation.LINEAR;

    protected AbstractSound(TextureLocation location) {
        this.location = location;
    }

    @Override
    public TextureLocation getLocation() {
        return location;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getZ() {
        return z;
    }

    @Override
    public boolean canRepeat() {
        return repeat;
    }

    @Override
    public int getRepeatDelay() {
        return repeatDelay;
    }

    @Override
    public Sound.Attenuation getAttenuation() {
        return attenuation;
    }
}
