// Stand-in for the queue __/Dispatcher submits a task to (named Queue there; not java.util.Queue).
package __;

public interface DispatchQueue {
    void submit(DispatchTask task);
}
