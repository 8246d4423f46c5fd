package app;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import app.Pipeline.Handler;
import app.Pipeline.Context;
import app.Pipeline.Request;
import app.Pipeline.Defaults;

final class Pipeline$4 implements Pipeline$Step {

   // Class-specific key value computed once when the class loads.
   private static transient long seed = Bootstrap2.combine(0xde4562e42b4e4612L ^ 0xbd24cfcee12732eaL,
         0x4b0317fb72486b26L ^ 0x32b31a98b0e9a540L, MethodHandles.lookup().lookupClass())
         .update(0x3e95f27ea7c843f9L ^ 0x3e95d0f3c7ce1144L);
   public static transient boolean trap;


   @Override
   public strictfp boolean isEnabled() {
      // Enabled only while Pipeline.backup() returns a handler.
      long key = seed ^ (0xcb5fd8567e8261ebL ^ 0xcb5fd20cc6f6cf5aL);
      try {
         if(Pipeline.backup() != null) {
            return (int)((long)-365108186 ^ -365108185) != 0;
         }
      } catch (FlowException e) {
         throw rethrow(e);
      }
      // x ^ x is 0, so this returns false.
      return (int)((long)588845980 ^ 588845980) != 0;
   }

   private static final strictfp FlowException rethrow(final FlowException fault) {
      return fault;
   }

   @Override
   public strictfp int apply(final Context context, final Request request) {
      long key = seed ^ (0x4cc9eb840baf5551L ^ 0x4cc98ec304d373edL);
      String[] markers = FlowState.current();
      Handler handler;
      found: {
         missing: {
            try {
               // When markers are present, this first lookup is executed without a null check.
               handler = Pipeline.backup();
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
            // Without markers, backup() is read again and that value is used.
            handler = Pipeline.backup();
            break found;
         }
         // With no backup handler, Defaults.otherCode() is the result rather than Defaults.code().
         return Defaults.otherCode();
      }
      int code = handler.execute(context, request);
      if(trap) {
         throw null;
      }
      return code;
   }
}
