// Stand-in for the state an app/Populator holds (named State there); no member of it is called.
package app;

public class PopulatorState {
}
