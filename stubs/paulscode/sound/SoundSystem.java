// Stand-in for the sound library's sound system: holds a library of named sources and answers
// whether a source plays. No audio device is opened.
package paulscode.sound;

public class SoundSystem {
    protected Library soundLibrary = new Library();

    public SoundSystem() {
    }

    public boolean playing(String sourcename) {
        synchronized (SoundSystemConfig.THREAD_SYNC) {
            Source source = soundLibrary == null ? null : soundLibrary.getSources().get(sourcename);
            return source != null && source.playing();
        }
    }
}
