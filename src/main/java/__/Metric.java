/*
 * Contract for a named, toggleable, copyable value that scales amounts.
 */
package __;

public interface Metric {
  double scale(double amount);

  String name();

  boolean isEnabled();

  Metric copy();

  double value();
}
