package client;

import java.util.Random;

public final class TripleDropBlock
extends BaseBlock {
   public static transient boolean flowGuard;

   @Override
   public strictfp int getDropCount(Random random) {
      // Always three drops, whatever the random source.
      return 3;
   }

   public TripleDropBlock() {
      super(BlockMaterial.STANDARD);
      this.setTab(ItemTab.MAIN);
   }

   @Override
   public strictfp ItemKind getDropItem(BlockStateData state, Random random, int bonus) {
      // The random source and bonus value never change the dropped kind.
      return ItemKinds.DROPPED;
   }
}
