package mod.core;

/** Posted while the world is rendered, after the world and before the hand and the HUD. */
public final class Render3DEvent extends Event {

    public final float partialTicks;

    public Render3DEvent(float partialTicks) {
        this.partialTicks = partialTicks;
    }
}
