/*
 * Ice-material block with slipperiness 0.98, listed in the blocks creative tab, that drops nothing
 * when broken.
 */
package game;

import java.util.Random;

public final class SlipperyBlock extends Block {
  public static transient boolean tamperFlag;

  public SlipperyBlock() {
    super(Material.ICE);
    this.slipperiness = 0.98F;
    this.setCreativeTab(CreativeTab.BLOCKS);
  }

  @Override
  public strictfp int quantityDropped(final Random random) {
    return 0;
  }
}
