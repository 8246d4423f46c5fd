/*
 * Returns a uniform random double starting at b and approaching a without reaching it.
 */
package __;

public final class RandomRanges {
  
  public static transient boolean opaqueFlagOne;

  public static final strictfp double randomBetween(final double a, final double b) {
    return Math.random() * (a - b) + b;
  }
}
