// Stand-in for the host engine's sound handler: takes the sounds to play and keeps those that are
// playing. No audio device: the sounds are held, not heard.
package client;

import java.util.ArrayList;
import java.util.List;

public class SoundHandler {
    private final List<Sound> playing = new ArrayList<Sound>();

    public void play(Sound sound) {
        playing.add(sound);
    }

    public boolean isPlaying(Sound sound) {
        return playing.contains(sound);
    }

    public void stop(Sound sound) {
        playing.remove(sound);
    }

    public void stopAll() {
        playing.clear();
    }

    public void stop() {
        stopAll();
    }
}
