// Stand-in for the AI goal of __/Wisp (the slime-like mob) that keeps it afloat in water (game/Slime$FloatGoal is the host slime's); the
// tree does not hold it. Plain: it holds its mob and, like the base goal, never starts.
// Other names pointed here: Wisp$SwimGoal (__/Wisp).
package __;

import game.Goal;

public class Wisp$SwimGoal extends Goal {
    private final Mob owner;

    public Wisp$SwimGoal(Mob owner) {
        this.owner = owner;
    }
}
