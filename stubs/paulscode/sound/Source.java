// Stand-in for the sound library's source (one playing sound): whether it plays, is paused, or
// is preloaded. No audio device: the state is held, not heard.
package paulscode.sound;

public class Source {
    public boolean preLoad;
    private boolean playing;
    private boolean paused;

    public boolean playing() {
        return playing;
    }

    public boolean paused() {
        return paused;
    }

    public void play() {
        playing = true;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void stop() {
        playing = false;
        paused = false;
    }
}
