package app;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import app.Pipeline.Context;
import app.Pipeline.Request;
import app.Pipeline.Result;

/**
 * Same flow as Pipeline$1, but based on Pipeline.next(), and it ends in describe() instead of
 * process().
 */
final class Pipeline$2 implements Pipeline$Step {

   // Class-specific key value computed once when the class loads.
   private static transient long seed = Bootstrap2.combine(0xa587a11ea21088e6L ^ 0xaffc40acfbd8319cL,
         0x2d2c5465e62cf4d5L ^ 0x6fc49ffe7960c979L, MethodHandles.lookup().lookupClass())
         .update(0xb1d8617cb828fd22L ^ 0xb1d894d5a0414951L);
   public static transient boolean trap;


   @Override
   public strictfp boolean isEnabled() {
      // 1336876263 ^ 1336876262 is 1, so this step always reports enabled.
      return (int)((long)1336876263 ^ 1336876262) != 0;
   }

   private static final strictfp FlowException rethrow(final FlowException fault) {
      return fault;
   }

   @Override
   public strictfp int apply(final Context context, final Request request) {
      long key = seed ^ (0x9adeccccafcb0314L ^ 0x9adec3328e2be2a1L);
      String[] markers = FlowState.current();
      Result result = Pipeline.resolve(context, request);
      String[] activeMarkers = markers;
      Result target;
      int code;
      resolved: {
         fallThrough: {
            FlowException failure;
            FlowException error;
            failed: {
               try {
                  // With no next handler, the resolved result describes the request itself.
                  if(Pipeline.next() == null) {
                     break fallThrough;
                  }
                  target = result;
                  if(activeMarkers != null) {
                     break resolved;
                  }
               } catch (FlowException e) {
                  try {
                     throw rethrow(e);
                  } catch (FlowException inner) {
                     failure = inner;
                     break failed;
                  }
               }
               // Here markers are absent; only a NONE result goes on to the next handler.
               try {
                  if(trap) {
                     throw null;
                  }
                  if(target != Result.NONE) {
                     break fallThrough;
                  }
               } catch (FlowException e) {
                  failure = e;
                  break failed;
               }
               try {
                  if(trap) {
                     throw null;
                  }
                  // next() is fetched again, not reused from the null check.
                  code = Pipeline.next().handle(result, request);
                  if(trap) {
                     throw null;
                  }
                  return code;
               } catch (FlowException e) {
                  error = e;
                  throw rethrow(error);
               }
            }
            try {
               throw rethrow(failure);
            } catch (FlowException e) {
               error = e;
            }
            throw rethrow(error);
         }
         target = result;
      }
      // Reached when markers exist, when next() is null, or when the result is not NONE.
      code = target.describe(request);
      return code;
   }
}
