// Stand-in for the host's target goal in which the iron golem takes as target whoever wronged its
// village. Plain: it holds the golem; whether it may start is the base goal's answer.
package game;

public class VillageDefenseGoal extends Goal {
    protected final GolemEntity golem;

    public VillageDefenseGoal(GolemEntity golem) {
        this.golem = golem;
    }
}
