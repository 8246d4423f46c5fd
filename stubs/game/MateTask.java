// Stand-in for the host's mate goal: an animal in love seeks a mate at a speed. Plain: it holds its mob and
// the speed; whether it may start is the base goal's answer, so it breeds nothing. Other names pointed
// here: MateTask (game/CowEntity).
package game;

import __.Mob;

public class MateTask extends Goal {
    protected final Mob mob;
    protected final double speed;

    public MateTask(Mob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
    }
}
