// Stand-in for the host's pig; a key of __/EntityRenderDispatcher's registrations.
// Plain: an animal whose young is a new pig; whether it wears a saddle (isEnabled, __/LabelDrawable's
// name; Canvas there) is held here.
package game;

public class Pig extends Animal {
    public Pig(World world) {
        super(world);
    }

    protected boolean saddled;

    /** Whether it wears a saddle. */
    public boolean isEnabled() {
        return saddled;
    }

    /** Its young: a new pig in its world. */
    @Override
    public Entity createCopy(Entity source) {
        return new Pig(this.world);
    }
}
