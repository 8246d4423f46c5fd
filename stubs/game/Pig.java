// Stand-in for the host's pig; a key of __/EntityRenderDispatcher's registrations.
// Plain: an animal whose young is a new pig.
package game;

public class Pig extends Animal {
    public Pig(World world) {
        super(world);
    }

    /** Its young: a new pig in its world. */
    @Override
    public Entity createCopy(Entity source) {
        return new Pig(this.world);
    }
}
