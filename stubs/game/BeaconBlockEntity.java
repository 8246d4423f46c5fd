// Stand-in for the host's beacon's block entity (its beam). Plain: it holds the beam's strength and
// its coloured segments (none until set); the renderers that read it add what they call.
package game;

import java.util.ArrayList;
import java.util.List;

public class BeaconBlockEntity extends TileEntity {
    protected float beamStrength;
    protected final List<Segment> segments = new ArrayList<>();

    /** How strongly the beam shows, 0 (not at all) to 1 (client/BeamRenderer's getScale). */
    public float getScale() {
        return beamStrength;
    }

    /** The beam's segments from the bottom up. */
    public List<Segment> getParts() {
        return segments;
    }

    /** The world whose ticks drive the beam's scrolling. */
    public World getClock() {
        return getWorld();
    }

    /** A part of the beam of one colour and height. */
    public static class Segment {
        private final float[] color;
        private int height = 1;

        public Segment(float[] color) {
            this.color = color;
        }

        public float[] getColor() {
            return color;
        }

        public int getHeight() {
            return height;
        }
    }
}
