// Stand-in for the session that a __/ToggleModule mirrors: the target it switches (a Toggleable) and the
// session's state (active or not).
package __;

public class ToggleSession {
    public final State state = new State();
    private Object target;

    public ToggleSession(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public static class State {
        private boolean active;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }
}
