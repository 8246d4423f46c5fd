// Stand-in for the host's cave spider: the smaller spider (drawn by __/DesBlock); a key of __/EntityRenderDispatcher's registrations.
// Plain: it adds nothing to its base.
package game;

public class CaveSpider extends Creature {
    public CaveSpider(World world) {
        super(world);
    }
}
