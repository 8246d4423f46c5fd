/*
 * Anything that can report a text label.
 */
package core;

public interface Labeled {
   String label();
}
