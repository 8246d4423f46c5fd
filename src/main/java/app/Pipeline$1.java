package app;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import app.Pipeline.Context;
import app.Pipeline.Request;
import app.Pipeline.Result;

/**
 * Step whose apply uses Pipeline.current() only when no markers are present and the resolved
 * result is Result.NONE. Otherwise the resolved result processes the request.
 */
final class Pipeline$1 implements Pipeline$Step {

   /**
    * When set, the checks below throw NullPointerException via throw null. Defaults to false.
    */
   public static transient boolean trap;
   // Class-specific key value computed once when the class loads.
   private static transient long seed = Bootstrap2.combine(0x7bc11d9264e7bc8fL ^ 0x6aa9f71029c51e7cL,
         0x35a38b2227aebd8bL ^ 0x3acf2451b7f6b18bL, MethodHandles.lookup().lookupClass())
         .update(0x2f4ec72f69cbc393L ^ 0x2f4ed996cc1d83bfL);


   @Override
   public strictfp boolean isEnabled() {
      // The two operands differ only in the lowest bit, so the XOR is 1 and this step always
      // reports enabled.
      return (int)((long)-116604830 ^ -116604829) != 0;
   }

   /**
    * Returns the fault unchanged so callers can write throw rethrow(e). Faults propagate as they
    * are.
    */
   private static final strictfp FlowException rethrow(final FlowException fault) {
      return fault;
   }

   @Override
   public strictfp int apply(final Context context, final Request request) {
      long key = seed ^ (0x32dfb21c242bd22fL ^ 0x32dfdbc6113e54aaL);
      String[] markers = FlowState.current();
      // Resolve runs before any check, so it runs on every call, including ones that end in
      // process().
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
                  // A missing current handler sends control to target.process(request), the same
                  // path as a non-NONE result.
                  if(Pipeline.current() == null) {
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
                  // current() is looked up again here rather than reused from the null check
                  // above.
                  code = Pipeline.current().handle(result, request);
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
      // Reached when markers exist, when there is no current handler, or when the result is not
      // NONE.
      code = target.process(request);
      return code;
   }
}
