// Stand-in for the host's sound that follows what makes it: updated every tick (position, volume,
// pitch) until it is done (client/FollowingSound, there extending BaseSound, follows a guardian's
// attack). Plain: it holds the done flag, the looping, the loop delay and the mode as set; the sound
// system that plays it is not rebuilt.
package game;

import client.Sound;
import client.TextureLocation;

public abstract class MovingSound extends AbstractSound {
    protected boolean done;
    protected boolean looping;
    protected int loopDelay;
    protected Sound.Mode mode = Sound.Mode.DEFAULT;

    protected MovingSound(TextureLocation location) {
        super(location);
    }

    /** Brings the sound up to date for this tick. */
    public abstract void update();

    public boolean isDonePlaying() {
        return done;
    }

    @Override
    public boolean canRepeat() {
        return looping;
    }

    @Override
    public int getRepeatDelay() {
        return loopDelay;
    }
}
