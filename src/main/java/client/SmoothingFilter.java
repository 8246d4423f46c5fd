/*
 * Smooths a stream of input amounts. advance adds each amount to a running raw total and takes the
 * part not yet accumulated, times multiplier, as delta. It moves smoothed halfway toward delta and
 * adds the returned step to accumulated. reset zeroes all three fields.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

public final class SmoothingFilter {
   private transient float raw = 0.0F;
   private transient float accumulated = 0.0F;
   private transient float smoothed = 0.0F;
   public static transient boolean guardFlag;
   private static transient long guardKey = Bootstrap2.combine(0x18fe27dafcb370aeL ^ 0x59d0a05868f51792L, 0xc8046d252170011fL ^ 0x346c3deca13413d9L, MethodHandles.lookup().lookupClass()).update(0xddc73a2ed3c14232L ^ 0xddc7744beb8a7489L);

   public strictfp void reset() {
      this.raw = this.accumulated = this.smoothed = 0.0F;
   }

   public strictfp float advance(float amount, float multiplier) {
      long keyCopy = guardKey ^ (0x795bd063a11eaf32L ^ 0x795ba95ff372af46L);
      this.raw += amount;
      String[] flow = FlowState.current();
      float delta = (this.raw - this.accumulated) * multiplier;
      // Moving halfway: with smoothed 0 and delta 4, smoothed becomes 2.
      this.smoothed += (delta - this.smoothed) * 0.5F;
      if (flow != null) {
         // With a flow state, non-positive steps are returned without being accumulated.
         if (!(delta >= 0.0F)) {
            return delta;
         }
      } else {
         if (guardFlag) {
            throw null;
         }

         // Without a flow state, a delta that overshoots smoothed in its own direction is cut to
         // smoothed. With multiplier 1, delta 4 and smoothed 2, the call returns 2 and accumulated
         // grows by 2, which leaves the remaining 2 of raw for later calls.
         if (delta < 0.0F && delta < this.smoothed || delta > 0.0F && delta > this.smoothed) {
            delta = this.smoothed;
         }
      }

      this.accumulated += delta;
      return delta;
   }

   private static final strictfp FlowException rethrowUnchecked(FlowException t) {
      return t;
   }
}
