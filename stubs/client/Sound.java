// Stand-in for the host engine's sound instance: what sound to play, where, how loud, whether it
// repeats, and how it fades with distance (Attenuation).
package client;

public interface Sound {
    enum Attenuation {
        NONE, LINEAR
    }

    TextureLocation getLocation();

    float getVolume();

    float getPitch();

    float getX();

    float getY();

    float getZ();

    boolean canRepeat();

    int getRepeatDelay();

    Attenuation getAttenuation();

    // The sound's play mode, as client/FollowingSound names it (only DEFAULT is named in the tree).
    enum Mode {
        DEFAULT
    }
}
