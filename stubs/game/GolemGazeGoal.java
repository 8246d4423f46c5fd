// Stand-in for the host's goal in which the iron golem looks at a villager. Plain: it holds the golem;
// whether it may start is the base goal's answer.
package game;

public class GolemGazeGoal extends Goal {
    protected final GolemEntity golem;

    public GolemGazeGoal(GolemEntity golem) {
        this.golem = golem;
    }
}
