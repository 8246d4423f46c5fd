// Stand-in for the host's ambient creature base: a mob that lives in the world for atmosphere (the
// bat, worldgen/HangingFlyer) and that cannot be leashed. Plain: the mob base, with the living-entity
// hooks under the names the bat overrides: its pitch (getSoundPitch, 1), its idle sound (getIdleSound,
// the ambient sound), pushing an entity it collides with (collideWithEntity), whether it treads on
// pressure plates (it does), and its save/load step (writeToTag/readFromTag, in the save chain).
package game;

import __.Mob;
import tag.CompoundTag;

public abstract class AmbientCreature extends Mob {
    public AmbientCreature(World world) {
        super(world);
    }

    public boolean allowLeashing() {
        return false;
    }

    protected float getSoundPitch() {
        return 1.0F;
    }

    protected String getIdleSound() {
        return null;
    }

    @Override
    protected String getAmbientSound() {
        return getIdleSound();
    }

    protected void collideWithEntity(__.Entity other) {
        other.applyEntityCollision(this);
    }

    public boolean doesNotTriggerPressurePlate() {
        return false;
    }

    @Override
    public void writeAdditional(CompoundTag tag) {
        writeToTag(tag);
    }

    public void writeToTag(CompoundTag tag) {
        super.writeAdditional(tag);
    }

    @Override
    public void readAdditional(CompoundTag tag) {
        readFromTag(tag);
    }

    public void readFromTag(CompoundTag tag) {
        super.readAdditional(tag);
    }
}
