package __;

import common.FlowState;

public final class Dispatcher {

    /**
     * When set, makes {@link #dispatch} throw a NullPointerException.
     */
    public static boolean unusedFlag;

    private static final strictfp DispatchInterrupt rethrow(final DispatchInterrupt interrupt) {
        return interrupt;
    }

    private static final strictfp void execute(final DispatchQueue queue, final DispatchTask task) {
        queue.submit(task);
    }

    /**
     * Has the signal submit the task to the queue, then interrupts.
     * 
     * @param queue to insert
     * @param task to execute
     * @param signal to await
     * @throws Interrupt unless the signal is already done
     */
    public static final strictfp void dispatch(final DispatchQueue queue, final DispatchTask task, final DispatchSignal signal) throws DispatchInterrupt {
        
        final DispatchSignal current = signal;
        // Done check applies only without names; with names the signal is always awaited.
        if (FlowState.current() == null) {
            if (current.isDone()) return;
            if (unusedFlag) throw null;
            if (unusedFlag) throw null;
        }
        // Submission is deferred to the signal through a lambda.
        current.await(() -> execute(queue, task));
        
        // Reached after every await, so the early return is the only normal exit.
        throw rethrow(DispatchInterrupt.SIGNAL);
    }

}
