/*
 * Turns a mob's head toward a target point by a bounded step per call. aimAt stores the point and
 * the turn speeds, then raises the done flag. The next update consumes that flag once and steps
 * yaw and pitch toward the target as seen from the pawn's eyes. Without a fresh aimAt, update
 * instead eases yaw back toward baseYaw by up to 10 degrees.
 */
package __;

import game.LivingEntity;

public final class Aimer {

  public static transient boolean disabled = false;


  private double targetX;
  private double targetY;
  private double targetZ;

  private float yawSpeed;
  private float pitchSpeed;

  // set by aimAt, cleared once update() has turned towards the target
  private boolean done;

  private Mob pawn;

  public Aimer(Mob pawn) {
    this.pawn = pawn;
  }

  public void aimAt(Entity target, float yawSpeed, float pitchSpeed) {

    this.targetX = target.x;
    // Living entities are aimed at their eye height; anything else at the vertical middle of its
    // bounding box.
    this.targetY = target instanceof LivingEntity ? target.y + target.getEyeHeight()
        : (target.getBoundingBox().minY + target.getBoundingBox().maxY) / 2.0;
    this.targetZ = target.z;

    this.yawSpeed = yawSpeed;
    this.pitchSpeed = pitchSpeed;
    done = true;
  }

  /** aimAt under __/Tracker's name. */
  public void lookAt(Entity target, float yawSpeed, float pitchSpeed) {
    aimAt(target, yawSpeed, pitchSpeed);
  }

  public void aimAt(double x, double y, double z, float yawSpeed, float pitchSpeed) {

    this.targetX = x;
    this.targetY = y;
    this.targetZ = z;

    this.yawSpeed = yawSpeed;
    this.pitchSpeed = pitchSpeed;
    done = true;
  }

  public void update() {
    // Pitch restarts from level on every call, so the step below starts at 0 and its size never
    // exceeds pitchSpeed.
    pawn.pitch = 0;

    if (!done) {
      pawn.yaw = clampStep(pawn.yaw, pawn.baseYaw, 10.0F);
    } else {
      this.done = false;
      double dx = targetX - pawn.x;
      double dy = targetY - (pawn.y + pawn.getEyeHeight());
      double dz = targetZ - pawn.z;
      double horizontal = MathUtil.sqrt(dx * dx + dz * dz);
      // Converts the horizontal direction to yaw: a target straight along +z (dx 0, dz 1) gives
      // atan2 of 90 degrees, so yaw 0.
      float desiredYaw = (float) (MathUtil.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
      // A target above the eyes (dy positive) yields a negative pitch.
      float desiredPitch = (float) -(MathUtil.atan2(dy, horizontal) * 180.0D / Math.PI);

      pawn.pitch = clampStep(pawn.pitch, desiredPitch, pitchSpeed);
      pawn.yaw = clampStep(pawn.yaw, desiredYaw, yawSpeed);
    }

    float relative = MathUtil.wrapDegrees(pawn.yaw - pawn.baseYaw);
    if (pawn.getAimer().isDone()) {
      return;
    }
    // Unless the pawn's aimer reports done, yaw is held within 75 degrees either side of baseYaw.
    if (relative < -75.0F) {
      pawn.yaw = pawn.baseYaw - 75.0F;
    } else if (relative > 75.0F) {
      pawn.yaw = pawn.baseYaw + 75.0F;
    }

  }

  /**
   * Moves current toward desired by at most maxStep either way: with current 10, desired 40 and
   * maxStep 10, delta 30 is capped to 10, giving 20.
   */
  private float clampStep(float current, float desired, float maxStep) {
    float delta = MathUtil.wrapDegrees(desired - current);
    if (delta > maxStep) {
      delta = maxStep;
    }
    if (delta < -maxStep) {
      delta = -maxStep;
    }
    return current + delta;
  }

  public double getTargetX() {
    return targetX;
  }

  public double getTargetY() {
    return targetY;
  }

  public double getTargetZ() {
    return targetZ;
  }

  public boolean isDone() {
    return done;
  }
}
