// Stand-in for something that can be switched on and off; __/ToggleModule switches its session's target.
package __;

public interface Toggleable {
    void setEnabled(boolean enabled);
}
