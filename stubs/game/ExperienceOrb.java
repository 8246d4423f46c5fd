// Stand-in for the host's experience orb entity: an amount of experience lying in the world. Plain:
// it holds the amount. Other names pointed here: XpOrb.
package game;

import __.Entity;

public class ExperienceOrb extends Entity {
    private int xpValue;

    public ExperienceOrb(World world) {
        super(world);
        setSize(0.5F, 0.5F); // the small entity size the tree's game/AbstractEntity gives
    }

    public ExperienceOrb(World world, double x, double y, double z, int xpValue) {
        this(world);
        setPosition(x, y, z);
        this.xpValue = xpValue;
    }

    public int getXpValue() {
        return xpValue;
    }

    // The experience the next orb takes from the amount still to drop: the stand-in makes one orb of
    // all of it.
    public static int getSplit(int amount) {
        return amount;
    }

    public static int getXpSplit(int amount) {
        return getSplit(amount);
    }

    /** The orb's entity id under client/EntitySpawnPacket's name. */
    public int getType() {
        return getEntityId();
    }

    /** The amount under client/EntitySpawnPacket's name. */
    public int getData() {
        return getXpValue();
    }

    // The orb's colour timer and the index of its sprite (client/GlowSpriteRenderer draws it with
    // them). Plain: both are held as set.
    public int colorTicks;
    protected int textureIndex;

    public int getTextureIndex() {
        return textureIndex;
    }
}
