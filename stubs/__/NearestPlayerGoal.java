// Stand-in for the host's target goal that makes a mob target the nearest player. Plain: it holds its mob and,
// like the base goal, never starts (it searches for no player). Other names pointed here: NearestPlayerGoal (__/Wisp).
package __;

import game.Goal;

public class NearestPlayerGoal extends Goal {
    private final Mob owner;

    public NearestPlayerGoal(Mob owner) {
        this.owner = owner;
    }
}
