/*
 * Drives a mob toward a target and attacks it in melee. acquireTarget reads the target from the
 * mob. isReady keeps the goal going while the target lives and is within 15 blocks. step, isReady
 * and clearTarget only work once a target has been set.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import __.Entity;
import __.Mob;

public final class Seeker extends Goal {
  transient Mob unit;
  transient LivingEntity target;
  transient int counter;
  transient World tokens;
  // Key of this class, requested when the class loads.
  private static long key = Bootstrap2.combine(0x594757af4b7ceffaL ^ 0x7f0c996cc8eb7281L,
      0x3174b598486a9a91L ^ 0xa4f386f90aa4417bL, MethodHandles.lookup().lookupClass())
      .update(0xe56bd25b71170e8cL ^ 0xe56ba547785da2c3L);
  public Seeker(final Mob unit) {
    this.unit = unit;
    this.tokens = unit.world;
    // With 3, the first attack can happen on the third step at the earliest.
    this.setCounter(3);
  }
  @Override
  public void step() {
    this.unit.getLookControl().lookAt(this.target, 30.0F, 30.0F);
    // This is the squared attack reach. With width 0.6 it is (1.2)^2 = 1.44.
    final double reach = unit.width * 2.0F * unit.width * 2.0F;
    final double distance = unit.getDistanceSq(target.posX, target.getBoundingBox().minY, target.posZ);
    double speedFactor = 0.8;
    // With width 0.6, a distance of 10 gives 1.33. A distance of 1 gives 0.6, since it is within
    // reach. A distance of 300 gives 0.8.
    if (distance > reach && distance < 16.0) {
      speedFactor = 1.33;
    } else if (distance < 225.0) {
      speedFactor = 0.6;
    }
    this.unit.getSpeedControl().render(this.target, speedFactor);
    this.counter = Math.max(this.counter - 1, 0);
    // Each attack resets the counter to 20 steps.
    if (distance <= reach && this.counter <= 0) {
      this.counter = 20;
      this.unit.attackEntity((Entity) this.target);
    }
  }
  @Override
  public void clearTarget() {
    this.target = null;
    this.unit.getSpeedControl().clear();
  }
  @Override
  public boolean acquireTarget() {
    final LivingEntity candidate = this.unit.getTargetSource();
    if (candidate == null) {
      return false;
    }
    this.target = candidate;
    return true;
  }
  @Override
  public boolean isReady() {
    if (!this.target.isAlive()) {
      return false;
    }
    if (this.unit.getDistanceSqToEntity(this.target) > 225.0D) {
      return false;
    }
    // While the speed control is active, the target is re-read. A null result ends the goal.
    if (this.unit.getSpeedControl().isActive() && !this.acquireTarget()) {
      return false;
    }
    return true;
  }
}
