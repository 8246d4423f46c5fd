// Stand-in for the host's large floating mob that shoots fire charges (client/RenderPass, there naming
// it Creature, draws it with its shooting face while isVariant() holds). Plain: it holds that state and
// returns it; it flies and shoots nothing itself.
package game;

public class Ghast extends FlyingEntity {
    protected boolean shooting;

    public Ghast(World world) {
        super(world);
    }

    public boolean isVariant() {
        return shooting;
    }

    public void setVariant(boolean shooting) {
        this.shooting = shooting;
    }
}
