/*
 * Draws the item a living entity holds, attached to the arm of the biped model taken from the
 * source renderer. It pushes a matrix, then shrinks and tilts it for child models and moves to the
 * arm. It then adjusts further for some block items and for sneaking, calls the item renderer in
 * third-person mode, and pops the matrix. A player whose fishing hook is out is shown holding a
 * fishing rod instead of its real stack.
 */
package client;
import __.ShapeRenderer;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import render.GlState;
import game.Block;
import game.LivingEntity;
import game.Player;
import game.ItemStack;
import game.Item;
import game.Items;
import game.BlockItem;
import __.BipedModel;

public final class HeldItemLayer implements EntityLayer {

   private transient ShapeRenderer source;
   // Key material resolved for this class when it is loaded
   private static long classKey = Bootstrap2.combine(0x2269916f5dcffbcaL ^ 0xedb79aaa817285eaL,
         0x1c45310e887711eaL ^ 0x7f27566bcfec2f86L, MethodHandles.lookup().lookupClass())
         .update(0xf963a36e0248d69fL ^ 0xf963a0ceaa1ff2efL);
   public static boolean halt;

   public HeldItemLayer(ShapeRenderer source) {
      super();
      this.source = source;
   }

   @Override
   public boolean shouldRender() {
      return false;
   }

   @Override
   public void render(LivingEntity entity, float yaw, float pitch, float rotX, float rotY, float rotZ, float translateX, float scale) {
      String[] tokens = FlowState.current();
      ItemStack stack = entity.getHeldItem();
      if (tokens == null) {
         // With no held item nothing has been pushed yet, so returning here keeps the matrix stack
         // balanced.
         if (stack == null) {
            return;
         }
         if (halt) {
            throw null;
         }
         GlState.pushMatrix();
         if (halt) {
            throw null;
         }
      }

      // First the model's child state, then whether the entity is a player
      boolean matches = this.source.getModel().isChild;
      if (tokens == null) {
         if (matches) {
            if (halt) {
               throw null;
            }
            // For child models, the matrix is moved 0.625 along Y and tilted 20 degrees before
            // being halved, so the item matches the smaller arm.
            float childScale = 0.5F;
            GlState.translate(0.0F, 0.625F, 0.0F);
            GlState.rotate(-20.0F, -1.0F, 0.0F, 0.0F);
            GlState.scale(childScale, childScale, childScale);
         }

         ((BipedModel) this.source.getModel()).postRenderArm(0.0625F);
         // Moves from the arm's frame to the grip point in sixteenths of a unit: -1/16, 7/16 and
         // 1/16. The arm itself was positioned with a scale of 1/16.
         GlState.translate(-0.0625F, 0.4375F, 0.0625F);
         // From here on, the flag records whether the entity is a player rather than whether the
         // model is a child.
         matches = entity instanceof Player;
         if (halt) {
            throw null;
         }
      }
      if (matches && ((Player) entity).fishHook != null) {
         // The substitute stack has a count of zero and is only passed to the item renderer here.
         stack = new ItemStack(Items.FISHING_ROD, 0);
      }

      Item item = stack.getItem();
      GameClient client = GameClient.getInstance();
      boolean raised;
      if (tokens == null) {
         if (item instanceof BlockItem) {
            if (halt) {
               throw null;
            }
            int renderType = Block.getBlockFromItem(item).getRenderType();
            if (halt) {
               throw null;
            }
            // Block items whose block reports render type 2 are raised, tilted 20 degrees, turned
            // 45 degrees and scaled to 0.375 with X and Y mirrored.
            if (renderType == 2) {
               if (halt) {
                  throw null;
               }
               GlState.translate(0.0F, 0.1875F, -0.3125F);
               GlState.rotate(20.0F, 1.0F, 0.0F, 0.0F);
               GlState.rotate(45.0F, 0.0F, 1.0F, 0.0F);
               float blockScale = 0.375F;
               GlState.scale(-blockScale, -blockScale, blockScale);
            }
         }
         raised = entity.isSneaking();
      } else {
         raised = item instanceof BlockItem;
      }

      if (raised) {
         // A sneaking entity's item is shifted 13/64 of a unit along Y.
         GlState.translate(0.0F, 0.203125F, 0.0F);
         if (halt) {
            throw null;
         }
      }

      client.getItemRenderer().renderItem(entity, stack, ItemTransforms$Type.THIRD_PERSON);
      GlState.popMatrix();
   }
}
