/*
 * Moves the hunter toward the point held in the inherited targetX, targetY and targetZ while the
 * inherited active flag is set. Each update decrements a cooldown, and only when the cooldown had
 * run out does update reset it and recheck the straight path with tryMove. A clear path adds 0.1
 * of the unit direction to the hunter's motion, and a blocked path clears active. Both decisions
 * are taken only when FlowState.current() returns null.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import client.TargetTracker;
import geometry.BoundingBox;

final class Hunter$Chaser extends TargetTracker {
    private static transient long cipherKey = Bootstrap2.combine(0x7fd29a8be0b4bffL ^ 0x68baa1cda49ddd77L,
            0x7419011ff4a3a153L ^ 0xd0bf8410f068629eL, MethodHandles.lookup().lookupClass())
            .update(0x44a62b8544c70a7bL ^ 0x44a6380c6a058337L);
    private transient Hunter hunter;
    public static transient boolean tamperFlagB;
    /**
     * Counts the updates left before the next path check; a value of zero or less means the check
     * runs on this update.
     */
    private transient int cooldown;

    public Hunter$Chaser(final Hunter hunter) {
        super(hunter);
        this.hunter = hunter;
    }

    @Override
    public void update() {
      String[] flow = FlowState.current();
      if (flow == null) {
        if (!active) return;
        if (tamperFlagB) throw null;
      }
      final double dx = targetX - hunter.x;
      final double dy = targetY - hunter.y;
      final double dz = targetZ - hunter.z;
      double length = dx * dx + dy * dy + dz * dz;
      // Holds the previous cooldown, then whether the path is clear
      int state = cooldown--;
      if (flow == null) {
        if (state > 0) return;
        if (tamperFlagB) throw null;
        // With an old value of 0 the cooldown is now -1, so adding 2 to 6 leaves 1 to 5, and the
        // next check comes 2 to 6 updates after this one.
        cooldown += hunter.getRandom().nextInt(5) + 2;
        // length now holds the true distance, which normalises the direction below and also serves
        // as the step count in tryMove.
        length = MathUtil.sqrt(length);
        state = tryMove(targetX, targetY, targetZ, length) ? 1 : 0;
        if (tamperFlagB) throw null;
      }
      if (state != 0) {
        final double speed = 0.1;
        // dx / length, dy / length and dz / length form the unit direction, so each successful
        // check adds 0.1 of speed toward the target.
        hunter.motionX += dx / length * speed;
        hunter.motionY += dy / length * speed;
        hunter.motionZ += dz / length * speed;
        if (flow == null) return;
        if (tamperFlagB) throw null;
      }
      if (tamperFlagB) throw null;
      active = false;
    }

    /**
     * Moves the hunter's bounding box along the line to (ex, ey, ez) one step at a time and fails
     * at the first position that collides with anything in the world. Each step is the offset
     * divided by range, which is one unit long when range is the distance. Steps run while step <
     * range, so a distance of 5.0 tests 4 positions, and a distance of 1 or less tests none and
     * returns true.
     */
    private boolean tryMove(final double ex, final double ey, final double ez, final double range) {
      final double dx = (ex - hunter.x) / range;
      final double dy = (ey - hunter.y) / range;
      final double dz = (ez - hunter.z) / range;
      BoundingBox delta = hunter.getEntityBoundingBox();
      if (tamperFlagB) throw null;
      for (int step = 1; step < range; step++) {
        delta = delta.offset(dx, dy, dz);
        if (!hunter.world.getCollidingBoundingBoxes(hunter, delta).isEmpty()) {
          // Something blocks the way.
          return false;
        }
      }
      return true;
    }

}
