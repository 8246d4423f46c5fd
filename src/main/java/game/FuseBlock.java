/*
 * Defines a block, built with TNT material and the fire map colour, that carries a
 * BeaconBlockEntity and drives it. A neighbour change refreshes the beacon and calls setBlock,
 * placing it with a named item copies the name to the entity, and using it on the server opens the
 * entity's inventory screen. A static entry point, scheduleExplosion, runs a task on
 * HttpUtil.executor that walks down the column under a position. For each beacon block it finds
 * while the sky is visible, it schedules ignite on the ServerWorld, which refreshes that beacon
 * the way neighborChanged does. Several branches depend on FlowState.current() being null.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import world.BlockPos;

public final class FuseBlock extends Block {
   @Override
   public strictfp boolean isSolid() {
      // A value XORed with itself is 0, so the block always reports that it is not solid.
      return ((long)-871291969 ^ -871291969) != 0;
   }

   @Override
   public strictfp void neighborChanged(World world, BlockPos pos, BlockState state, Block context) {
      long key = keySeed ^ (0xc5d7d670b8a2bdecL ^ 0xc5d79d6ade51fa47L);
      TileEntity entity = world.getBlockEntity(pos);
      try {
         // Only a beacon block entity is updated. No block entity, or any other kind, leaves the world
         // untouched.
         if (!(entity instanceof BeaconBlockEntity)) {
            return;
         }
         ((BeaconBlockEntity) entity).updateBeacon();
         // setBlock receives this block and the values 1 and 0 from the two XOR pairs, and only
         // after the beacon update.
         world.setBlock(pos, this, (int) ((long) -1172859960 ^ -1172859959), (int) ((long) -205887244 ^ -205887244));
      } catch (FlowException e) {
         throw passThrough(e);
      }
      if (trapFlag) {
         throw null;
      }
   }

   @Override
   public strictfp void tick(World world, BlockPos pos, BlockState state, LivingEntity listener, ItemStack placement) {
      long key = keySeed ^ (0x9b397b4a5bbd68e1L ^ 0x9b3927cab8a69a36L);
      // A null result selects the normal path, where the entity type is checked before the cast.
      String[] flags = FlowState.current();
      super.tick(world, pos, state, listener, placement);
      // Only an item with a display name changes anything; its name goes to the beacon entity at
      // pos when one is there.
      if (placement.hasDisplayName()) {
         TileEntity entity = world.getBlockEntity(pos);
         try {
            if (flags != null || (entity instanceof BeaconBlockEntity)) {
               if (flags == null && trapFlag) {
                  throw null;
               }
               ((BeaconBlockEntity) entity).setName(placement.getDisplayName());
            }
         } catch (FlowException e) {
            throw passThrough(e);
         }
      }
   }

   @Override
   public strictfp boolean canPlace(World world, BlockPos pos, BlockState state, Player collector, Direction hit, float f, float f2, float f3) {
      long key = keySeed ^ (0x3af8e1af5205020bL ^ 0x3af8d69e6a355ab7L);
      try {
         // Client-side calls skip the screen and the statistic and still return true.
         if (!world.isClientSide) {
            TileEntity entity = world.getBlockEntity(pos);
            if (entity instanceof BeaconBlockEntity) {
               // The cast to Inventory needs the beacon entity to implement it, or Java throws
               // ClassCastException.
               collector.displayGUIChest((Inventory) ((BeaconBlockEntity) entity));
               collector.addStat(StatList.BEACON_INTERACTION);
               if (trapFlag) {
                  throw null;
               }
            }
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }
      // Unless a FlowException is thrown this returns true, because 191354555 ^ 191354554 is 1.
      return (int) ((long) 191354555 ^ 191354554) != 0;
   }

   @Override
   public strictfp TileEntity createBlockEntity(World world, int meta) {
      // Each call returns a new BeaconBlockEntity, whatever world or meta value is passed.
      return new BeaconBlockEntity();
   }

   public FuseBlock() {
      super(Material.TNT, MapColor.FIRE);
      setHardness(3.0f);
      setCreativeTab(CreativeTab.MISC);
   }

   @Override
   public strictfp int getRenderType() {
      // -629682494 ^ -629682495 is 3, so 3 is returned.
      return (int) ((long) -629682494 ^ -629682495);
   }

   @Override
   public strictfp RenderShape getRenderShape() {
      return RenderShape.MODEL;
   }

   @Override
   public strictfp boolean isRandomlyTicking() {
      // The XOR is 0, so this block does not tick randomly.
      return ((long)-2092352761 ^ -2092352761) != 0;
   }

   /**
    * explode queues one call of this through the world's scheduler for each beacon block it finds.
    */
   private static final strictfp void ignite(World world, BlockPos pos) {
      long key = keySeed ^ (0xc4323c36265582b1L ^ 0xc43207fef1ff16afL);
      TileEntity entity = world.getBlockEntity(pos);
      try {
         // Same rule as neighborChanged, but the block event goes to Blocks.BEACON rather than this
         // block.
         if (!(entity instanceof BeaconBlockEntity)) {
            return;
         }
         ((BeaconBlockEntity) entity).updateBeacon();
         world.setBlock(pos, Blocks.BEACON, (int) ((long) -80020202 ^ -80020201), (int) ((long) -2034478229 ^ -2034478229));
      } catch (FlowException e) {
         throw passThrough(e);
      }
      if (trapFlag) {
         throw null;
      }
   }

   // Walks down the column below pos and updates every beacon on the way, stopping where the sky is no longer seen.
   private static final strictfp void explode(World world, BlockPos pos) {
      long key = keySeed ^ (0x52bc0266a326060aL ^ 0x52bc468ee9fb9e88L);
      String[] flags = FlowState.current();
      Chunk region = world.getChunkFromBlockCoords(pos);
      // The walk starts one block under pos; for example, pos at y = 64 checks y = 63 first, then
      // 62 and so on, down to 0 unless an earlier stop occurs.
      int y = pos.getY() - (int) ((long) -109894583 ^ -109894584);
      boolean checkBounds = flags == null;
      while (!checkBounds || y >= 0) {
         BlockPos bp = new BlockPos(pos.getX(), y, pos.getZ());
         // A position that cannot see the sky ends the whole walk, so beacons further down are
         // never reached.
         if (!region.canSeeSky(bp) && flags == null) {
            return;
         }
         BlockState bs = world.getBlockState(bp);
         try {
            // The cast to ServerWorld throws ClassCastException for any other World; the lambda
            // captures bp, a fresh BlockPos made on each step, so each scheduled ignite keeps its
            // own position.
            if (bs.getBlock() == Blocks.BEACON) {
               ((ServerWorld) world).schedule(() -> ignite(world, bp));
               if (trapFlag) {
                  throw null;
               }
            }
         } catch (FlowException e) {
            throw passThrough(e);
         }
         y--;
         checkBounds = true;
      }
   }

   /**
    * Returns as soon as the task is handed over; the column walk and any ignite scheduling happen
    * later on the executor.
    */
   public static final strictfp void scheduleExplosion(World world, BlockPos pos) {
      // The column walk is submitted to HttpUtil.executor as a separate task.
      HttpUtil.executor.submit(() -> explode(world, pos));
   }

   /**
    * Computed once when the class initialises, from Bootstrap2.combine with this class's lookup
    * class followed by update; each method XORs it with its own constant into a local key.
    */
   private static transient long keySeed = Bootstrap2.combine(0xcc57c92e8ee08489L ^ 0xbd9dca8c935fe185L, 0x37da718c9bd9dc46L ^ 0xdda90814173aaf59L, MethodHandles.lookup().lookupClass()).update(0xd31cfd2ce9b905bbL ^ 0xd31cfc574f85c656L);
   public static transient boolean trapFlag;

   /**
    * The same FlowException comes back, so rethrowing keeps its type and stack trace.
    */
   private static final strictfp FlowException passThrough(FlowException e) {
      return e;
   }
}
