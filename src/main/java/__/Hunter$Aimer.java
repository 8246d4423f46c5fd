/*
 * Turns the hunter's body and head yaw on each run: toward its target when that target is closer
 * than the range of 64, otherwise, when there is no target, along its current motion. run reads
 * FlowState.current() once, and the null-target check, the range check and the coordinate reads
 * happen only when that call returns null. isDone always returns true, and the constructor gives
 * the goal priority 2.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import game.LivingEntity;
import game.Goal;

final class Hunter$Aimer extends Goal {
    private transient Hunter hunter;
    private static transient long cipherKey = Bootstrap2.combine(0x5d64315a91a8ad71L ^ 0x3ab4eac07c1c524L,
            0x456a6ca8c604553dL ^ 0x257da19bccfbac93L, MethodHandles.lookup().lookupClass())
            .update(0x2e9ed857e6e3e9dcL ^ 0x2e9e2f53ebf45147L);
    public static transient boolean tamperFlagC;

    public Hunter$Aimer(final Hunter hunter) {
        this.hunter = hunter;
        setPriority(2);
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public void run() {
      String[] flow = FlowState.current();
      LivingEntity target = hunter.target();
      if (flow == null) {
        if (target == null) {
          if (tamperFlagC) throw null;
          // No target: face the direction of motion
          hunter.renderYawOffset = hunter.rotationYaw = -(float) MathUtil.atan2(hunter.motionX, hunter.motionZ) * 180.0F / 3.1415927F;
          return;
        }
        target = hunter.target();
        if (tamperFlagC) throw null;
      }
      double range = 64.0;

      // Face the target when it is within range.
      final LivingEntity player = target;
      // Squared distances are compared so that no square root is needed, which means the range of
      // 64 is checked as 4096.
      double first = player.distanceSquared(hunter);
      double second = range * range;
      if (flow == null) {
        if (!(first < second)) return;
        if (tamperFlagC) throw null;
        first = player.x;
        second = hunter.x;
        if (tamperFlagC) throw null;
      }
      final double dx = first - second;
      final double dz = player.z - hunter.z;
      // Both yaw fields get the same angle: atan2 of the x and z offsets, negated and multiplied
      // by 180 / 3.1415927, which converts a radian result into degrees.
      hunter.renderYawOffset = hunter.rotationYaw = -(float) MathUtil.atan2(dx, dz) * 180.0F / 3.1415927F;
    }
 
}
