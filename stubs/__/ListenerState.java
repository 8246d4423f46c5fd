// Stand-in for the state a __/Listener reports through getState (named State there). No member of it
// is called.
package __;

public class ListenerState {
}
