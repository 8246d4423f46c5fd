/*
 * Callback that applies an update to an UpdateTarget with a float td.
 */
package core;

public interface TargetUpdater {
  public void update(final UpdateTarget target, final float td);
}
