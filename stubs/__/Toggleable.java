// Stand-in for something that can be switched on and off; __/ToggleModule switches its session's target.
// Other name pointed here: Flagged (__/AbstractFlaggedNode).
package __;

public interface Toggleable {
    void setEnabled(boolean enabled);

    /** Whether it is switched on (__/AbstractFlaggedNode holds it). */
    boolean isEnabled();
}
