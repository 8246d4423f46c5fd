// Stand-in for the pipeline whose steps are app/Pipeline$1..$5 (each a Pipeline$Step): it holds the
// handlers the steps look up (current, next, primary, fallback, backup) and resolves a request in a
// context to a result. Plain: it holds and returns state.
package app;

public final class Pipeline {
    public static Handler current;
    public static Handler next;
    public static Handler primary;
    public static Handler fallback;
    public static Handler backup;

    public static Handler current() {
        return current;
    }

    public static Handler next() {
        return next;
    }

    public static Handler primary() {
        return primary;
    }

    public static Handler fallback() {
        return fallback;
    }

    public static Handler backup() {
        return backup;
    }

    /** The result the context holds for its requests, or Result.NONE when it holds none. */
    public static Result resolve(Context context, Request request) {
        return context.result != null ? context.result : Result.NONE;
    }

    /** What a step runs in: the result it resolves to. */
    public static class Context {
        public Result result;
    }

    /** What a step is asked to do. */
    public static class Request {
    }

    /** A resolved result: its code. */
    public static class Result {
        public static final Result NONE = new Result(0);
        public final int value;

        public Result(int value) {
            this.value = value;
        }

        public int process(Request request) {
            return this.value;
        }

        public int describe(Request request) {
            return this.value;
        }
    }

    /** A handler a step hands the request to. */
    public interface Handler {
        int handle(Result result, Request request);

        int execute(Context context, Request request);
    }

    /** The codes a step returns when it has no handler. */
    public static final class Defaults {
        public static int code;
        public static int otherCode;

        public static int code() {
            return code;
        }

        public static int otherCode() {
            return otherCode;
        }
    }

    /** The invoker a step dispatches a result through when it has no primary handler. */
    public static class Invoker {
        public static Invoker instance = new Invoker();
        public boolean ready;

        public boolean isReady() {
            return this.ready;
        }

        public static int dispatch(Result result, Invoker invoker, Object[] arguments) {
            return result.value;
        }
    }
}
