/*
 * Block type whose material is always Material.STONE, for both game logic and rendering.
 */
package __;

import game.Block;
import game.Material;

public final class StoneBlock extends Block
{
    public static transient boolean skipFlag;

    @Override
    public strictfp Material getMaterial() {
        return Material.STONE;
    }

    @Override
    protected strictfp Material getRenderMaterial() {
        return Material.STONE;
    }
}
