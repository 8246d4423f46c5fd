// Stand-in for the AI goal of __/Wisp (the slime-like mob) that picks a random direction (game/Slime$RandomDirectionGoal is the host slime's); the
// tree does not hold it. Plain: it holds its mob and, like the base goal, never starts.
// Other names pointed here: Wisp$WanderGoal (__/Wisp).
package __;

import game.Goal;

public class Wisp$WanderGoal extends Goal {
    private final Mob owner;

    public Wisp$WanderGoal(Mob owner) {
        this.owner = owner;
    }
}
