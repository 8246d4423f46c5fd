/*
 * Contract for objects that report through one boolean method whether they are visible.
 */
package __;

public interface Visible {
	boolean isVisible();
}
