/*
 * Gives the hunter idle wandering at priority 1. pickTarget sets the move helper's target to a
 * random point near the hunter, and isDone reports when that target has been reached, lies too far
 * away, or the helper is no longer active. isRunning always returns false.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import client.TargetTracker;
import game.Goal;

final class Hunter$Wanderer extends Goal {
    private transient Hunter hunter;
    private static transient long cipherKey = Bootstrap2.combine(0x321fbcee3acd5d45L ^ 0xd3e0db1a7655c531L,
            0x13cdf453f7192b32L ^ 0xc2e88d86a9c63051L, MethodHandles.lookup().lookupClass())
            .update(0x85ca60d410e819c6L ^ 0x85caa420b03d627bL);
    public static transient boolean tamperFlagD;

    public Hunter$Wanderer(final Hunter hunter) {
        this.hunter = hunter;
        setPriority(1);
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean isDone() {
      String[] flow = FlowState.current();
      TargetTracker mover = hunter.getMoveHelper();
      if (flow == null) {
        // An inactive move helper ends the goal at once, before any distance is computed.
        if (!mover.isActive()) {
          if (tamperFlagD) throw null;
          return true;
        }
      }
      double dx = mover.getTargetX() - hunter.x;
      double dy = mover.getTargetY() - hunter.y;
      double dz = mover.getTargetZ() - hunter.z;
      double length2 = dx * dx + dy * dy + dz * dz;
      if (flow != null) {
        return length2 != 1.0;
      }
      // When FlowState.current() is null, the goal is done if the squared distance is below 1 or
      // above 3600, that is, closer than 1 or farther than 60. A target 30 away gives 900, so the
      // goal keeps going.
      if (length2 < 1) return true;
      if (tamperFlagD) throw null;
      if (length2 > 60 * 60) return true;
      if (tamperFlagD) throw null;
      return false;
    }

    @Override
    public void pickTarget() {
      Random random = hunter.getRandom();
      // nextFloat lies in [0, 1), so nextFloat * 2 - 1 lies in [-1, 1), and each axis moves by up
      // to 16 either way; for example, 0.75 gives +8.
      double x = hunter.x + (random.nextFloat() * 2 - 1) * 16;
      double y = hunter.y + (random.nextFloat() * 2 - 1) * 16;
      double z = hunter.z + (random.nextFloat() * 2 - 1) * 16;
      hunter.getMoveHelper().setTarget(x,y,z, 1);
    }
}
