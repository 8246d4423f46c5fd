// Stand-in for what a deferred flag is applied to: game/DeferredFlag hands its flag over when flushed.
// Other names pointed here: FlagTarget (game/DeferredFlag).
package game;

public interface FlagTarget {
    void applyFlag(boolean active);
}
