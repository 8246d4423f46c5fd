/*
 * Declares one no-argument method, create, whose callers receive a Slot.
 */
package game;

public interface Factory {
  Slot create();
}
