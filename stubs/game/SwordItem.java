// Stand-in for the host's sword item (game/Tracker only tests whether a held item is one).
package game;

public class SwordItem extends Item {
}
