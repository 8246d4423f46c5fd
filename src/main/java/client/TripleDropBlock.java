/*
 * Defines a standard-material block shown in the main creative tab that, when broken, always
 * yields three of Items.DROPPED.
 */
package client;

import java.util.Random;
import game.Block;
import game.BlockState;
import game.Material;
import game.Item;
import game.CreativeTab;
import game.Items;

public final class TripleDropBlock
extends Block {
   public static transient boolean flowGuard;

   @Override
   public strictfp int getDropCount(Random random) {
      return 3;
   }

   public TripleDropBlock() {
      super(Material.STANDARD);
      this.setTab(CreativeTab.MAIN);
   }

   @Override
   public strictfp Item getDropItem(BlockState state, Random random, int bonus) {
      return Items.DROPPED;
   }
}
