// Stand-in for what a core.TargetUpdater updates, given the time step. Plain: no members are called on it.
package core;

public interface UpdateTarget {
}
