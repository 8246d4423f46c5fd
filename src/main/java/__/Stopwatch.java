/*
 * Measures wall-clock milliseconds since startTime, which construction and reset set to the
 * current time. hasElapsed can restart the interval when it reports true.
 */
package __;

import client.GameClient;

public final class Stopwatch {

  public static transient boolean disabled = false;

  public long startTime = System.currentTimeMillis();

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }


  public boolean hasElapsed(long milliseconds, boolean reset) {
    // Strictly more than milliseconds must pass, so an exactly equal gap returns false and never
    // resets.
    if ((System.currentTimeMillis() - startTime) <= milliseconds) {
      return false;
    }
    if (reset) {
      reset();
    }
    return true;
  }

  /** hasElapsed under the name client/AutoUse calls it by. */
  public boolean hasPassed(long milliseconds, boolean reset) {
    return hasElapsed(milliseconds, reset);
  }

  public void reset() {
    startTime = System.currentTimeMillis();
  }

  public void setZoom(double zoom) {

    GameClient.renderer.camera.zoom = (float) zoom;
  }

  public long elapsed() {
    return System.currentTimeMillis() - startTime;
  }

}
