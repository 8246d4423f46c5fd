// Stand-in for the host's wolf: a tameable animal that may be angry, is drawn darker while wet, and
// wags its tail (render/TintedAnimalRenderer draws it; the biome game/CipherText spawns it). Plain: it
// holds whether it is angry and wet, its shade while wet and its tail angle; it runs no wolf logic.
package game;

public class Wolf extends TameableEntity {
    private boolean angry;
    private boolean wet;
    private float shade = 1.0F;
    private float tailAngle;

    public Wolf(World world) {
        super(world);
    }

    // A new wolf in the same world (the young of two wolves).
    @Override
    public Entity createCopy(Entity source) {
        return new Wolf(this.world);
    }

    public boolean isHostile() {
        return angry;
    }

    public void setHostile(boolean angry) {
        this.angry = angry;
    }

    // Whether it is wet (drawn shaded).
    public boolean isShaded() {
        return wet;
    }

    public void setShaded(boolean wet) {
        this.wet = wet;
    }

    // How dark it is drawn while wet (1 = not darkened).
    public float getShadeFactor(float partialTicks) {
        return shade;
    }

    public void setShadeFactor(float shade) {
        this.shade = shade;
    }

    // The angle of its tail.
    public float getAnimationValue() {
        return tailAngle;
    }

    public void setAnimationValue(float tailAngle) {
        this.tailAngle = tailAngle;
    }
}
