package app;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import app.Pipeline.Handler;
import app.Pipeline.Context;
import app.Pipeline.Request;
import app.Pipeline.Result;
import app.Pipeline.Invoker;

final class Pipeline$5 implements Pipeline$Step {

   // Class-specific key value computed once when the class loads.
   private static transient long seed = Bootstrap2.combine(0x731f09d7c4540311L ^ 0xa24341e7532eba68L,
         0x676df2aafa1f9669L ^ 0x9b4625b121e61b5cL, MethodHandles.lookup().lookupClass())
         .update(0xf138059e933d75L ^ 0xf12121e1050da3L);
   public static transient boolean trap;


   @Override
   public strictfp int apply(final Context context, final Request request) {
      long key = seed ^ (0x68753252a9a9e535L ^ 0x6875117e4e8657a1L);
      String[] markers = FlowState.current();
      // The result is resolved before the handler lookup, so every path below can use it.
      Result result = Pipeline.resolve(context, request);
      String[] activeMarkers = markers;
      Handler handler;
      int code;
      found: {
         missing: {
            try {
               // When markers are present, the primary handler runs with no null check.
               handler = Pipeline.primary();
               if(activeMarkers != null) {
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
            // A non-null primary handler is fetched again, and the second value handles the
            // request.
            handler = Pipeline.primary();
            break found;
         }
         dispatched: {
            notReady: {
               FlowException failure;
               try {
                  // Only reached when there is no primary handler. An Invoker that isn't ready
                  // yields result.value instead of a dispatch.
                  code = Invoker.instance.isReady() ? 1 : 0;
                  if(activeMarkers != null) {
                     break dispatched;
                  }
                  if(code == 0) {
                     break notReady;
                  }
               } catch (FlowException e) {
                  try {
                     throw rethrow(e);
                  } catch (FlowException inner) {
                     failure = inner;
                     throw rethrow(failure);
                  }
               }
               try {
                  if(trap) {
                     throw null;
                  }
                  // The argument array has length 0, since x ^ x is 0. The dispatch's return value
                  // becomes the step's code.
                  code = Invoker.dispatch(result, Invoker.instance,
                        new Object[(int)((long)-2048683021 ^ -2048683021)]);
               } catch (FlowException e) {
                  failure = e;
                  throw rethrow(failure);
               }
               if(trap) {
                  throw null;
               }
               break dispatched;
            }
            return result.value;
         }
         if(trap) {
            throw null;
         }
         return code;
      }
      code = handler.handle(result, request);
      if(trap) {
         throw null;
      }
      return code;
   }

   private static final strictfp FlowException rethrow(final FlowException fault) {
      return fault;
   }

   @Override
   public strictfp boolean isEnabled() {
      // 964432846 ^ 964432847 is 1, so this step always reports enabled.
      return (int)((long)964432846 ^ 964432847) != 0;
   }
}
