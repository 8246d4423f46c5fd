// Stand-in for the AI goal of __/Wisp (the slime-like mob) that makes it hop on (game/Slime$HopGoal is the host slime's); the
// tree does not hold it. Plain: it holds its mob and, like the base goal, never starts.
// Other names pointed here: Wisp$HopGoal (__/Wisp).
package __;

import game.Goal;

public class Wisp$HopGoal extends Goal {
    private final Mob owner;

    public Wisp$HopGoal(Mob owner) {
        this.owner = owner;
    }
}
