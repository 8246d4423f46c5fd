// Stand-in for the host's tickable interface: a block entity (or other object) updated once per
// game tick. The project's classes implement it as update(), tick() or onTick(); each calls the
// next, so a class overrides any of them.
package game;

public interface Tickable {
    default void update() {
        tick();
    }

    default void tick() {
        onTick();
    }

    default void onTick() {
        update();
    }

    /** The per-tick update under client/CreditsScreen's name (its sound handler, ticked each screen tick). */
    default void advance() {
        tick();
    }

    /** PLACEHOLDER: what client/CreditsScreen's sound handler does when the credits start (pulse) is not
     *  told by the tree; nothing. */
    default void pulse() {
    }
}
