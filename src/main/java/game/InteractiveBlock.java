/*
 * Defines a thin decorative block that owns a SignBlockEntity and hands right-clicks to it. The
 * block fills a centred column and has no collision box. Placement needs both isSupported and the
 * parent's placement rule to pass. Activation looks up the block entity that createBlockEntity put
 * at the position.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import world.BlockPos;
import geometry.BoundingBox;

public class InteractiveBlock extends ContainerBlock {
   private static transient long rk = Bootstrap2.combine(0x9fdaf70dc7c7ce71L ^ 0xfe64f359bff04caL, 0xd7930b0922831054L ^ 0x478ebfc8e64eee0dL, MethodHandles.lookup().lookupClass()).update(0x1b5b1f6749db82faL ^ 0x1b5b7f35685a9a6eL);
    public static transient boolean flowGuard;

   protected InteractiveBlock() {
      super(Material.DECORATION);
      float halfWidth = 0.25F;
      // With halfWidth 0.25, the box spans 0.25 to 0.75 on x and z and the full height from 0 to
      // 1.
      this.setBlockBounds(0.5F - halfWidth, 0.0F, 0.5F - halfWidth, 0.5F + halfWidth, 1.0F, 0.5F + halfWidth);
   }

   @Override
   public strictfp Item getItem(World world, BlockPos pos) {
      return Items.INTERACTIVE_BLOCK;
   }

   @Override
   public strictfp boolean isFullCube() {
      return false;
   }

   @Override
   public strictfp boolean canPlaceBlockAt(World world, BlockPos pos) {
      long rc = rk ^ (0xc2573729011e624fL ^ 0xc25736da5e409725L);
      try {
         // Support is checked before the parent's rule, and if either fails the block cannot be
         // placed.
         if (!this.isSupported(world, pos)) {
            return false;
         }

         if (!super.canPlaceBlockAt(world, pos)) {
            return false;
         }
      } catch (FlowException e) {
         // propagate returns the same exception, so the original FlowException is rethrown
         // unchanged.
         throw propagate(e);
      }

      if (flowGuard) {
         throw null;
      }
      return true;
   }

   @Override
   public strictfp boolean isPassable(BlockAccess access, BlockPos pos) {
      return false;
   }

   @Override
   public strictfp boolean onBlockActivated(World world, BlockPos pos, BlockState state, Player player, Direction facing, float hitX, float hitY, float hitZ) {
      long rc = rk ^ (0xc987d2dd7e85ea62L ^ 0xc987b90b7d810381L);
      String[] tokens = FlowState.current();
      // On the client, with no FlowState tokens, the click counts as handled without touching the
      // block entity.
      if (tokens == null && world.isRemote) {
         if (flowGuard) {
            throw null;
         }
         return true;
      }

      TileEntity blockEntity = world.getTileEntity(pos);
      boolean result = blockEntity instanceof SignBlockEntity;
      // When FlowState.current() is non-null, the method only reports whether a SignBlockEntity is
      // present and never calls interact.
      if (tokens != null) {
         return result;
      }
      if (!result) {
         return false;
      }

      if (flowGuard) {
         throw null;
      }
      // The block entity's interact result decides whether the click is consumed.
      result = ((SignBlockEntity) blockEntity).interact(player);
      if (tokens != null) {
         return result;
      }

      if (flowGuard) {
         throw null;
      }
      if (!result) {
         return false;
      }

      if (flowGuard) {
         throw null;
      }
      return true;
   }

   @Override
   public strictfp BoundingBox getCollisionBoundingBox(World world, BlockPos pos, BlockState state) {
      // With no collision box, entities move through the block even though isPassable returns
      // false.
      return null;
   }

   @Override
   public strictfp BoundingBox getSelectedBoundingBox(World world, BlockPos pos) {
      // updateBounds runs first, so the parent builds the selection box after any change it makes
      // to the bounds.
      this.updateBounds(world, pos);
      return super.getSelectedBoundingBox(world, pos);
   }

   @Override
   public strictfp TileEntity createBlockEntity(World world, int meta) {
      // Each placed block gets a fresh SignBlockEntity, which is the type onBlockActivated checks
      // for.
      return new SignBlockEntity();
   }

   @Override
   public strictfp boolean isOpaqueCube() {
      return false;
   }

   @Override
   public strictfp boolean canSpawnInBlock() {
      return true;
   }

   @Override
   public strictfp Item getItemDropped(BlockState state, Random random, int fortune) {
      return Items.INTERACTIVE_BLOCK;
   }

   private static strictfp FlowException propagate(FlowException e) {
      return e;
   }
}
