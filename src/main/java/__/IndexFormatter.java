/*
 * Declares a single-method contract that turns an integer index into text.
 */
package __;

public interface IndexFormatter {
	String format(int index);
}
