// Stand-in for the host's map item base: an item that is a map and can make the packet that sends its
// contents to a player. Plain: the base makes no packet. Subclass: __/MapItem (the filled map).
package game;

import __.Packet;

public class MapItemBase extends Item {
    /** The packet that sends the map's contents to the player, or null. */
    public Packet fetch(ItemStack stack, World world, Player player) {
        return null;
    }
}
