// Stand-in for the host's tickable interface: a block entity (or other object) updated once per
// game tick. The project's classes implement it as update() or tick(); each calls the other, so a
// class overrides either.
package game;

public interface Tickable {
    default void update() {
        tick();
    }

    default void tick() {
        update();
    }
}
