// Stand-in for the AI goal of __/Wisp (the slime-like mob) that turns it towards its attack target; the
// tree does not hold it. Plain: it holds its mob and, like the base goal, never starts.
// Other names pointed here: Wisp$AttackGoal (__/Wisp).
package __;

import game.Goal;

public class Wisp$AttackGoal extends Goal {
    private final Mob owner;

    public Wisp$AttackGoal(Mob owner) {
        this.owner = owner;
    }
}
