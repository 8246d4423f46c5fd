package app;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import app.Pipeline.Handler;
import app.Pipeline.Context;
import app.Pipeline.Request;
import app.Pipeline.Defaults;

final class Pipeline$3 implements Pipeline$Step {

   public static transient boolean trap;
   // Class-specific key value computed once when the class loads.
   private static transient long seed = Bootstrap2.combine(0xd8fb482990dc584aL ^ 0xd8ca322c17a9e177L,
         0xea9647b7bd6a5fdfL ^ 0xab418e29a1625121L, MethodHandles.lookup().lookupClass())
         .update(0x6f619a866c838de6L ^ 0x6f611297a4a5d01aL);


   @Override
   public strictfp boolean isEnabled() {
      // Enabled only while Pipeline.fallback() returns a handler. Faults from that lookup
      // propagate unchanged.
      long key = seed ^ (0xde662fa8e08b80bbL ^ 0xde665a87457c42beL);
      try {
         if(Pipeline.fallback() != null) {
            return (int)((long)-39013152 ^ -39013151) != 0;
         }
      } catch (FlowException e) {
         throw rethrow(e);
      }
      // x ^ x is 0, so this returns false.
      return (int)((long)972432293 ^ 972432293) != 0;
   }

   private static final strictfp FlowException rethrow(final FlowException fault) {
      return fault;
   }

   @Override
   public strictfp int apply(final Context context, final Request request) {
      long key = seed ^ (0xbe583849020d15d5L ^ 0xbe58227b10f25fddL);
      String[] markers = FlowState.current();
      Handler handler;
      found: {
         missing: {
            try {
               // When markers are present, the handler from this first lookup runs with no null
               // check.
               handler = Pipeline.fallback();
               if(markers != null) {
                  break found;
               }
               if(handler == null) {
                  break missing;
               }
            } catch (FlowException e) {
               throw rethrow(e);
            }
            if(trap) {
               throw null;
            }
            // On the no-marker path the handler is looked up a second time, and that second value
            // is the one executed.
            handler = Pipeline.fallback();
            break found;
         }
         // With no markers and no fallback handler, the default code is returned instead.
         return Defaults.code();
      }
      int code = handler.execute(context, request);
      if(trap) {
         throw null;
      }
      return code;
   }
}
