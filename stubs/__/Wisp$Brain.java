// Stand-in for the move control of __/Wisp (the slime-like mob), the class the tree does not hold (the host
// slime's own, game/Slime$SlimeMoveControl, takes a game.Slime and is package-private). Plain: the base move
// control of the mob; it makes no hops. Other names pointed here: Wisp$Brain (__/Wisp, its `brain` = Mob.moveControl).
package __;

import client.TargetTracker;

public class Wisp$Brain extends TargetTracker {
    public Wisp$Brain(Mob owner) {
        super(owner);
    }
}
