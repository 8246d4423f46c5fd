// Stand-in for the host's bow item (held to draw, released to shoot an arrow). Plain: no shooting here.
package game;

public class BowItem extends Item {
    public BowItem() {
    }
}
