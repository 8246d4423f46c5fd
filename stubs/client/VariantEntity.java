// Stand-in for the host's living entity that is drawn in one of several texture variants, or in a
// custom skin given by name and image (client/VariantEntityRenderer picks its texture from these).
// Plain: it holds the variant and the skin and returns them. It is a pathfinding creature
// (worldgen.Creature, a __.Mob): the host's horse (game.HorseEntity) is one, and game/Mover (its
// run-around goal) steers it with its navigator.
package client;

import java.awt.image.BufferedImage;

import game.World;
import worldgen.Creature;

public abstract class VariantEntity extends Creature {
    protected int variant;
    protected String skinName;
    protected BufferedImage skinImage;

    protected VariantEntity() {
        this(null);
    }

    public VariantEntity(World world) {
        super(world);
    }

    public int getVariant() {
        return variant;
    }

    public boolean hasCustomSkin() {
        return skinName != null;
    }

    public String getSkinName() {
        return skinName;
    }

    public boolean isSkinReady() {
        return skinImage != null;
    }

    public BufferedImage getSkinImage() {
        return skinImage;
    }
}
