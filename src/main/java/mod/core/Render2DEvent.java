package mod.core;

import client.ScaledResolution;

/** Posted while the HUD is drawn, after the game's own overlay. */
public final class Render2DEvent extends Event {

    public final ScaledResolution resolution;

    public Render2DEvent(ScaledResolution resolution) {
        this.resolution = resolution;
    }
}
