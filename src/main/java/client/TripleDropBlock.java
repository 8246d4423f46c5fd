package client;

import java.util.Random;
import game.Block;
import game.BlockState;
import game.Material;

public final class TripleDropBlock
extends Block {
   public static transient boolean flowGuard;

   @Override
   public strictfp int getDropCount(Random random) {
      // Always three drops, whatever the random source.
      return 3;
   }

   public TripleDropBlock() {
      super(Material.STANDARD);
      this.setTab(ItemTab.MAIN);
   }

   @Override
   public strictfp ItemKind getDropItem(BlockState state, Random random, int bonus) {
      // The random source and bonus value never change the dropped kind.
      return ItemKinds.DROPPED;
   }
}
