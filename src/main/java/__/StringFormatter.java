/*
 * Contract for turning one text string into a formatted string.
 */
package __;

public interface StringFormatter {
   String formatString(String text);
}
