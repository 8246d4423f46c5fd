/*
 * Defines an axe tool. The constructor hands the superclass 3.0F, a tool material and a fixed set
 * of wooden and plant blocks. getDestroySpeed returns the inherited multiplier for blocks whose
 * material matches, and otherwise the superclass speed. Which materials match depends on
 * FlowState.current(): with null, wood, plants and vine all match; otherwise only wood does.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Sets;

import java.lang.invoke.MethodHandles;
import java.util.Set;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.Material;
import game.ItemStack;
import game.Item.ToolMaterial;
import client.ModifierEffect;

public final class AxeItem extends ModifierEffect {
   /**
    * When true, each guard check executes throw null, which raises a NullPointerException.
    */
   public static transient boolean guardFlag;
   private static transient long cipherKey = Bootstrap2.combine(
         0x44057aeefeade72aL ^ 0xc0ca121bbf5c7870L,
         0xbad5d651a7c9fbd0L ^ 0x89b168b3340238a7L,
         MethodHandles.lookup().lookupClass()
      )
      .update(0xb006f1bbfefa5fbeL ^ 0xb006a8585c9e0f4cL);
   /**
    * Built once at class load and handed by every AxeItem constructor to the superclass.
    */
   private static transient Set effectiveBlocks = Sets.newHashSet(
      new Block[]{
         Blocks.planks,
         Blocks.bookshelf,
         Blocks.log,
         Blocks.log2,
         Blocks.chest,
         Blocks.pumpkin,
         Blocks.litPumpkin,
         Blocks.melonBlock,
         Blocks.ladder
      }
   );

   // Returns the given exception unchanged so it can be rethrown.
   private static final strictfp FlowException wrapException(FlowException exception) {
      return exception;
   }

   @Override
   public strictfp float getDestroySpeed(ItemStack stack, BlockState state) {
      Block block = state.getBlock();
      long key = cipherKey ^ (0x9c795359da682f02L ^ 0x9c794ebe89e12070L);
      String[] tokens = FlowState.current();
      float speed;

      // Each stage compares the block's material against one expected value, and a match jumps
      // past this block to return multiplier. Example: a vine block with tokens null fails the
      // wood and plants tests, then equals Material.vine and returns multiplier.
      matched: {
         Material material;
         Material expected;
         plantsCheck: {
            try {
               material = block.getMaterial();
               expected = Material.wood;
               // A non-null token array leaves expected at Material.wood and skips both later
               // comparisons, so only the final test against wood decides.
               if (tokens != null) {
                  break plantsCheck;
               }

               if (material == expected) {
                  break matched;
               }
            } catch (FlowException exception) {
               try {
                  throw wrapException(exception);
               } catch (FlowException rethrown) {
                  throw wrapException(rethrown);
               }
            }

            try {
               if (guardFlag) {
                  throw null;
               }

               material = block.getMaterial();
               expected = Material.plants;
            } catch (FlowException exception) {
               throw wrapException(exception);
            }

            if (guardFlag) {
               throw null;
            }
         }

         vineCheck: {
            try {
               if (tokens != null) {
                  break vineCheck;
               }

               if (material == expected) {
                  break matched;
               }
            } catch (FlowException exception) {
               try {
                  throw wrapException(exception);
               } catch (FlowException rethrown) {
                  throw wrapException(rethrown);
               }
            }

            try {
               if (guardFlag) {
                  throw null;
               }

               material = block.getMaterial();
               expected = Material.vine;
            } catch (FlowException exception) {
               throw wrapException(exception);
            }

            if (guardFlag) {
               throw null;
            }
         }

         try {
            if (material != expected) {
               // No match: defer to the superclass with the same stack and state.
               speed = super.getDestroySpeed(stack, state);
               if (guardFlag) {
                  throw null;
               }

               return speed;
            }
         } catch (FlowException exception) {
            throw wrapException(exception);
         }
      }

      // multiplier is a field inherited from the superclass.
      speed = multiplier;
      return speed;
   }

   public AxeItem(ToolMaterial material) {
      super(3.0F, material, effectiveBlocks);
   }
}
