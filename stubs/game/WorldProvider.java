// Stand-in for the host's world provider: the dimension a world is in (its id and the traits the
// project reads, such as whether water evaporates there). Plain: it holds them.
// Other names pointed here: the fields World.provider and World.dimension (the same object).
package game;

public class WorldProvider {
    protected int dimensionId;
    protected boolean waterEvaporates;
    protected boolean respawnAllowed = true;
    protected boolean noSky;

    public int getDimensionId() {
        return this.dimensionId;
    }

    /** Whether the dimension has no sky (and so no sky light). */
    public boolean hasNoSky() {
        return this.noSky;
    }

    /** Whether a player may set a respawn point (sleep) in this dimension. */
    public boolean canRespawnHere() {
        return this.respawnAllowed;
    }

    /** Whether water placed in this dimension evaporates. */
    public boolean evaporatesWater() {
        return this.waterEvaporates;
    }
}
