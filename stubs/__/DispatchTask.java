// Stand-in for the task __/Dispatcher hands to a queue (named Task there). No member of it is called.
package __;

public interface DispatchTask {
}
