package __;

public final class Stopwatch {

  public static transient boolean disabled = false;

  public long startTime = System.currentTimeMillis();

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }


  /**
   * Exactly `milliseconds` elapsed still returns false. Resets only when returning true.
   */
  public boolean hasElapsed(long milliseconds, boolean reset) {
    if ((System.currentTimeMillis() - startTime) <= milliseconds) {
      return false;
    }
    if (reset) {
      reset();
    }
    return true;
  }

  public void reset() {
    startTime = System.currentTimeMillis();
  }

  public void setZoom(double zoom) {

    Client.renderer.camera.zoom = (float) zoom;
  }

  public long elapsed() {
    return System.currentTimeMillis() - startTime;
  }

}
