/*
 * Module whose state is backed by a ToggleSession. isEnabled reports the session's state, and
 * onEnable and onDisable each pass a fixed flag to the session's target through the Toggleable
 * interface.
 */
package __;

import mod.core.Module;

public final class ToggleModule extends Module {
    private transient ToggleSession session;
    public static transient boolean disabled;
    @Override
    public strictfp boolean isEnabled() {
        // session is set only by the constructor and is never checked for null.
        return session.state.isActive();
    }

    /**
     * The session's target must implement Toggleable, or the cast throws ClassCastException.
     */
    @Override
    public strictfp void onEnable() {
        ((Toggleable) session.getTarget()).setEnabled(
                (-3788871 ^ -3788871) != 0);
    }

    @Override
    public strictfp void onDisable() {
        ((Toggleable) session.getTarget()).setEnabled(
                (2142271720 ^ 2142271721) != 0);
    }

    public ToggleModule(ToggleSession session) {
        super();
        this.session = session;
    }
}
