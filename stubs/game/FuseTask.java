// Stand-in for the host's creeper swell goal (it lights the creeper's fuse while its target is near).
// Plain: it holds its mob; whether it may start is the base goal's answer, so it lights nothing.
// Other names pointed here: FuseTask (game/ExplodingMob).
package game;

import __.Mob;

public class FuseTask extends Goal {
    protected final Mob mob;

    public FuseTask(Mob mob) {
        this.mob = mob;
    }
}
