// Stand-in for the host's target goal that makes a mob target the nearest entity of a class (not game.TargetSearch,
// the nearest-attackable-target goal, which takes more arguments). Plain: it holds its mob and the class and,
// like the base goal, never starts. Other names pointed here: TargetSearch (__/Wisp, where made with two arguments).
package __;

import game.Goal;

public class NearestEntityGoal extends Goal {
    private final Mob owner;
    private final Class<?> targetClass;

    public NearestEntityGoal(Mob owner, Class<?> targetClass) {
        this.owner = owner;
        this.targetClass = targetClass;
    }
}
