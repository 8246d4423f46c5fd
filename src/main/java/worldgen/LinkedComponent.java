/*
 * Links dynamic call sites and constants through bootstrap method handles and caches each outcome,
 * a value or a LinkageError, in one of 25 shared atomic cells. keep publishes the first result for
 * a cell, and get then returns that value or rethrows its error, so a failed link fails the same
 * way on every later use. site and constant run a bootstrap and check its result, while failure
 * converts reflective exceptions into linkage errors.
 */
package worldgen;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class LinkedComponent extends ComponentBase {
    // Caches the outcome of linking each dynamic call site or constant, success or failure.
    private static final class Linkage$ {
        /**
         * Indexed by cell number, so valid cells are 0 to 24; any other index throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored for a cell wins; later ones are discarded.
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            // Reads the cell back instead of returning the new entry, so racing callers all
            // receive the winning result.
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // The same stored error instance is thrown on every call.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // The identity handle adapts the bootstrap result to the class in
                    // arguments[2], and a failed cast becomes a BootstrapMethodError.
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        // Maps a reflective failure to the linkage error the JVM would raise for it.
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // Defaults to IncompatibleClassChangeError, and the checks below replace it, so
                // NoSuchFieldException gives NoSuchFieldError.
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // Chains the underlying cause when there is one, otherwise the reflective
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        // Rethrows any throwable without declaring it as checked.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // T is erased, so the cast is unchecked and the throw compiles without a throws
            // clause; the return type lets callers write throw pass(t).
            throw (T) thrown;
        }
    }
}
