/*
 * Accepts a message together with raw byte data and a Throwable.
 */
package game;

public interface Logger {
  void log(String message, byte[] data, Throwable error);
}
