// Stand-in for the host's regional difficulty: how hard the game is at a position (the world's
// difficulty raised by how long players have stayed there), which a mob's first spawn reads. Plain:
// it holds the value; whoever makes one gives it.
package game;

public class LocalDifficulty {
    private final float value;

    public LocalDifficulty(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    /** The value kept between 0 and 1. */
    public float getClampedValue() {
        return Math.max(0.0F, Math.min(1.0F, value));
    }
}
