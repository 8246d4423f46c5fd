// Stand-in for whether a server world has pending work that keeps its chunks loaded (World.scheduler;
// tracking/Tracker unloads the world's chunks when its last player leaves and it is not idle). Plain: it holds the flag.
package game;

public class SchedulerQueue {
    public boolean idle;

    public boolean isIdle() {
        return this.idle;
    }
}
