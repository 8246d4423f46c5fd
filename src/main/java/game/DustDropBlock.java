/*
 * Defines a block that always drops Items.DUST and shows as sand colour on maps. Its base drop
 * count is 2 to 4, and fortune can add to that before the result is bounded.
 */
package game;

import java.util.Random;
import __.MathUtil;

public final class DustDropBlock extends Block {
   public static transient boolean flowGuard;

   public DustDropBlock(Material material) {
      super(material);
      this.setCreativeTab(CreativeTab.BLOCKS);
   }

   @Override
   public strictfp int quantityDropped(Random random) {
      // Returns 2 + nextInt(3), so 2, 3 or 4 items.
      return (772698630 ^ 772698628) + random.nextInt(-1769824035 ^ -1769824034);
   }

   @Override
   public strictfp MapColor getMapColor(BlockState state) {
      return MapColor.SAND;
   }

   @Override
   public strictfp Item getItemDropped(BlockState state, Random random, int fortune) {
      return Items.DUST;
   }

   @Override
   public strictfp int quantityDroppedWithBonus(int fortune, Random random) {
      // Adds nextInt(fortune + 1) to the base roll and passes the sum to MathUtil.clamp with
      // limits 1 and 4. With fortune 2 and a base of 3, the sum is 3 to 5 before clamping. A
      // fortune below 0 makes nextInt throw.
      return MathUtil.clamp(this.quantityDropped(random) + random.nextInt(fortune + (537722895 ^ 537722894)), -1669942105 ^ -1669942106, -1624446458 ^ -1624446462);
   }
}
