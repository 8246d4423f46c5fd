/*
 * A condition whose match depends on the target's flags and on whether FlowState.current() returns
 * a state array; getType always reports 1.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

public final class FlagState extends Condition
{
   private static transient long key = Bootstrap2.combine(0x27f96584d143452bL ^ 0x82f9fce15f2c1ca2L, 0xe14c772721e76df0L ^ 0xaf5c41f36cd1b4dfL, MethodHandles.lookup().lookupClass()).update(0x3ccfc7d39cf2ae06L ^ 0x3ccf88075a171e6eL);

   @Override
   public strictfp boolean matches(final ConditionTarget target) {
      final long l = FlagState.key ^ (0x1e4c63da4d5eda8bL ^ 0x1e4c105a21d63eddL);
      final String[] states = FlowState.current();
      try {
         final int flags = target.flags;
         // With a state array present only the lowest flag bit counts, so flags 3 matches and
         // flags 2 does not.
         if (states != null) {
            return (flags & 1) != 0x0;
         }
         // Without states the whole value is compared rather than the bit: flags 1 fails, while 0
         // or 3 pass.
         if (flags == 1) {
            return false;
         }
         if (FlagState.flag) {
            throw null;
         }
         return true;
      }
      catch (final FlowException ex) {
         throw passThrough(ex);
      }
   }
   
   private static final strictfp FlowException passThrough(final FlowException ex) {
      return ex;
   }
   
   @Override
   public strictfp int getType() {
      return 1;
   }
   
   public static transient boolean flag;
}
