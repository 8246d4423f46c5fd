// Stand-in for the host's music ticker: the music track the client plays (client/CreditsScreen stops the
// current one and starts the credits track). No audio device: the track is held, not heard.
// Other names pointed here: MusicPlayer (client/CreditsScreen, as GameClient.getMusic()).
package client;

public class MusicPlayer {
    /** The music tracks the callers name. */
    public enum Track {
        CREDITS
    }

    private Track current;

    /** Stops the track playing. */
    public void stop() {
        current = null;
    }

    /** Plays the track (held). */
    public void play(Track track) {
        current = track;
    }

    /** The track playing, or null. */
    public Track getCurrent() {
        return current;
    }
}
