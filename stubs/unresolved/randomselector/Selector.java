// PLACEHOLDER: the base that __/RandomSelector names Selector (not __.Selector, the tree's unrelated final
// class): a selector asked to pick for a request, given a random source and a remaining count, which gives
// back a result (none, or one naming the selector), and which names an outcome for a request. Nothing in
// the tree says which class it is or who asks it, so it keeps the name and carries only these members:
// Request (what is picked for; holds nothing), Result (holds the selector picked, or none), Results.EMPTY
// (the result of no pick) and Outcome (DEFAULT, the one constant named).
// Other names pointed here: Selector, Request, Result, Results, Outcome (__/RandomSelector).
package unresolved.randomselector;

import java.util.Random;

public abstract class Selector {

    public abstract Result pick(Request request, Random rng, int remaining);

    public abstract Outcome outcome(Request request);

    public static class Request {
    }

    public static final class Result {
        private final Selector selector;

        private Result(Selector selector) {
            this.selector = selector;
        }

        public static Result of(Selector selector) {
            return new Result(selector);
        }
    }

    public static final class Results {
        public static final Result EMPTY = Result.of(null);

        private Results() {
        }
    }

    public enum Outcome {
        DEFAULT
    }
}
