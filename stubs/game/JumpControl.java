// Stand-in for the host's mob jump helper: a jump request that the mob takes up on its next tick.
// Plain: jump sets the request, tick hands it to the mob and clears it. The project's controls
// override tick under the name process as well (creature/Critter$CritterJumpControl): tick calls
// process, so either takes effect.
package game;

import __.Mob;

public class JumpControl {
    protected Mob mob;
    protected boolean triggered;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    public void jump() {
        this.triggered = true;
    }

    public void setJumping() {
        jump();
    }

    public void tick() {
        process();
    }

    public void process() {
        mob.setJumping(triggered);
        triggered = false;
    }
}
