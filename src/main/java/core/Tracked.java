/*
 * A small plant-like block. It has no collision box, is neither solid nor a full cube, and sits in
 * a thin column centred on its cell. It can stand only on grass, dirt or farmland. The same check
 * runs on placement, on random ticks and after neighbour changes. When the check fails, update
 * drops the block as an item and replaces it with air.
 */
package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.CreativeTab;
import game.MapColor;
import game.Material;
import game.World;
import geometry.BoundingBox;
import world.BlockPos;

public class Tracked extends Block {
   private static long cipherKey = Bootstrap2.combine(0xb1f9e93b3eec8ab2L ^ 0x80417285572755a3L,
         0x604126a70d1f2b70L ^ 0x5252715ec623c55bL, MethodHandles.lookup().lookupClass())
         .update(0x18b6beeddab7fce4L ^ 0x18b62d3f3ff03d8cL);
   public static boolean failFast;

   private static final strictfp FlowException passThrough(FlowException failure) {
      return failure;
   }

   @Override
   public strictfp BoundingBox getCollisionBoundingBox(World frame, BlockPos slot, BlockState p) {
      // Returning null means entities pass through the block.
      return null;
   }

   @Override
   public strictfp boolean isSolid() {
      return false;
   }

   protected Tracked(Material category) {
      this(category, category.getMapColor());
   }

   @Override
   public strictfp boolean canPlaceBlockAt(World frame, BlockPos slot) {
      String[] names = FlowState.current();
      boolean result = super.canPlaceBlockAt(frame, slot);
      // With non-null flow state, only the base placement rule applies and the soil below is not
      // checked.
      if (names != null) {
         return result;
      }
      if (!result) {
         return false;
      }
      if (failFast) {
         throw null;
      }
      // Example: placing onto sand passes the base check but fails here, because sand is not
      // grass, dirt or farmland.
      return this.matches(frame.getBlockState(slot.down()).getBlock());
   }

   /**
    * Looks only at the block directly below, and the state p is ignored.
    */
   public strictfp boolean checkInside(World frame, BlockPos slot, BlockState p) {
      return this.matches(frame.getBlockState(slot.down()).getBlock());
   }

   @Override
   public strictfp void tick(World frame, BlockPos slot, BlockState p, Random r) {
      // Random ticks, enabled in the constructor, recheck the soil below.
      this.update(frame, slot, p);
   }

   protected strictfp void update(World frame, BlockPos slot, BlockState p) {
      String[] names = FlowState.current();
      boolean inside = this.checkInside(frame, slot, p);
      if (names == null && !inside) {
         if (failFast) {
            throw null;
         }
         // The block is dropped before it is replaced, so its item still appears. The 3 is the
         // update flag passed to setBlockState.
         this.dropBlockAsItem(frame, slot, p, 0);
         frame.setBlockState(slot, Blocks.AIR.getDefaultState(), 3);
         if (failFast) {
            throw null;
         }
      }

   }

   @Override
   public strictfp void onNeighborBlockChange(World frame, BlockPos slot, BlockState p, Block check) {
      // The base behaviour runs first, then the soil check, which may remove the block.
      super.onNeighborBlockChange(frame, slot, p, check);
      this.update(frame, slot, p);
   }

   @Override
   public strictfp boolean isFullCube() {
      return false;
   }

   /**
    * Subclasses can override this to allow other ground blocks.
    */
   protected strictfp boolean matches(Block check) {
      if (check == Blocks.GRASS) {
         return true;
      }
      if (check == Blocks.DIRT) {
         return true;
      }
      if (failFast) {
         throw null;
      }
      return check == Blocks.FARMLAND ? true : false;
   }

   @Override
   public strictfp OffsetType getOffsetType() {
      return OffsetType.NONE;
   }

   protected Tracked(Material category, MapColor data) {
      super(category, data);
      this.setTickRandomly(true);
      float w = 0.2F;
      // With w = 0.2, the box spans 0.3 to 0.7 on x and z and 0 to 0.6 in height.
      this.setBounds(0.5F - w, 0.0F, 0.5F - w, 0.5F + w, 3.0F * w, 0.5F + w);
      this.setCreativeTab(CreativeTab.DEFAULT);
   }

   protected Tracked() {
      this(Material.PLANTS);
   }
}
