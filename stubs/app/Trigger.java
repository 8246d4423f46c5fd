// Stand-in for the base of app/DesTrigger: a trigger that runs on the elements it is given in a context, with
// the number of runs remaining and the constant it was set with. Plain: it holds state; the hooks do nothing by
// default. Its nested types are what the trigger works on (a context with a count, a target, the elements, an
// element that can be hidden and plays a sound, the constants). Not __.Trigger (a level's trigger).
package app;

public abstract class Trigger {
    protected int remaining;
    protected Constants constant;

    public boolean trigger(Context context, Target target, Element element) {
        return false;
    }

    public boolean trigger(Context context, Element element, Element other) {
        return false;
    }

    public void trigger(Constants constant) {
        this.constant = constant;
    }

    /** What a trigger runs in: the count of elements still to handle. */
    public static class Context {
        public int count;
    }

    /** What a trigger aims at. */
    public static class Target {
    }

    /** An element a trigger runs on. */
    public static class Element {
    }

    /** An element that can be hidden or shown, and plays a sound through its sound player. */
    public static class FieldElement extends Element {
        public SoundPlayer sound;
        private boolean hidden;
        private boolean visible;

        public boolean isHidden() {
            return this.hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public boolean isVisible() {
            return this.visible;
        }
    }

    /** What plays a sound at an element (name, volume, pitch). */
    public interface SoundPlayer {
        void playSound(FieldElement at, String name, float volume, float pitch);
    }

    /** The constants a trigger is set with. */
    public enum Constants {
        DEFAULT
    }
}
