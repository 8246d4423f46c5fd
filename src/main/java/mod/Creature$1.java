/*
 * Container used by the creature's two-slot crafting grid; it keeps a back reference to its
 * creature and lets any player interact.
 */
package mod;

import game.Container;
import game.Player;

final class Creature$1 extends Container {
    transient Creature creature;

    public static transient boolean neverSet;

    Creature$1(final Creature creature) {
        this.creature = creature;
    }

    @Override
    public strictfp boolean canInteractWith(final Player self) {
        return true;
    }
}
