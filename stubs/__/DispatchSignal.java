// Stand-in for the signal __/Dispatcher waits on (named Signal there): whether it is done, and await,
// which runs the given action when the signal comes.
package __;

public interface DispatchSignal {
    boolean isDone();

    void await(Runnable action);
}
