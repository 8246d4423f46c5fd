/*
 * Holds two public flags and two public floats, and reset does nothing.
 */
package game;

public class ToggleState {
	public boolean enabled;
	public boolean active;
	public float amount;
	public float rate;

	public void reset() {}
}
