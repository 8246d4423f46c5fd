package game;

public interface Projectile {
  /**
   * Receives a position plus a yaw and pitch angle.
   */
  void emit(double x, double y, double z, float yaw, float pitch);
}
