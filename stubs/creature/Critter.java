// Stand-in for the host's rabbit-like creature: the mob that owns the project's creature/Critter$*
// goals and controls (attack, avoid, flee, eat a ripe crop, jump and move controls, its spawn data).
// Plain: it holds its move speed (through the living entity's), the action it makes next, and whether
// it wants a crop; lookControl is the mob's look helper (__.Aimer) and lookSpeed its vertical face
// speed; its move and jump controls are the tree's. Nothing in the tree creates one.
package creature;

import __.Aimer;
import __.Mob;
import game.World;

public abstract class Critter extends worldgen.Creature {
    private Critter$Action action;
    private boolean wantsCrop;

    public Critter(World world) {
        super(world);
        // Its own move and jump controls (the tree's creature/Critter$CritterMoveControl, $CritterJumpControl).
        this.moveControl = new Critter$CritterMoveControl(this);
        this.jumpControl = new Critter$CritterJumpControl(this);
    }

    public void setMoveSpeed(double speed) {
        setMoveSpeed((float) speed);
    }

    public boolean isJumping() {
        return jumping;
    }

    public Critter$Action getAction() {
        return action;
    }

    public void setAction(Critter$Action action) {
        this.action = action;
    }

    public Aimer lookControl() {
        return getAimer();
    }

    public int lookSpeed() {
        return getVerticalFaceSpeed();
    }

    public void setWantsCrop(boolean wantsCrop) {
        this.wantsCrop = wantsCrop;
    }

    // Whether the critter is after a crop to eat.
    public static boolean wantsCrops(Critter critter) {
        return critter.wantsCrop;
    }

    // Called when the critter has eaten a crop: it wants none for now.
    public void onCropEaten() {
        this.wantsCrop = false;
    }
}
