/*
 * Dispenser behavior that throws one item from the stack as an item entity in the facing
 * direction, then plays one event at the source and a second coded by direction. dispense runs
 * spawn, reset and applyState in that order, and subclasses may override those three.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import worldgen.WireBlock;
import __.Vec3;

public class ParticleSpawner implements DispenseBehavior {
   public static transient boolean halted;
   // Looked up when the class loads.
   private static transient long keySeed = Bootstrap2.combine(0x6d00a42998dbd69cL ^ 0x6ee404cdceacdce6L,
         0x1e07866406556650L ^ 0x1be9ae7250140797L, MethodHandles.lookup().lookupClass())
         .update(0xe0a16b3fc3eacd71L ^ 0xe0a12cf48b1cb80fL);

   // Packs the x and z offsets into one value.
   private int hash(Direction player) {
      // Maps x and z offsets in -1..1 to 0..8, e.g. offset (1, 0) gives 2 + 1*3 = 5, and up or
      // down gives 4.
      return player.getOffsetX() + 1 + (player.getOffsetZ() + 1) * 3;
   }

   protected ItemStack spawn(BlockSource ctx, ItemStack snowball) {
      Direction loc = WireBlock.sideFromMeta(ctx.getState());
      Vec3 accuracy = WireBlock.offsetCenter(ctx);
      // One item is split off for the entity; the same stack object passed in is returned as the
      // dispense result.
      ItemStack spawned = snowball.split(1);
      emit(ctx.getWorld(), spawned, 6, loc, accuracy);
      return snowball;
   }

   @Override
   public final ItemStack dispense(BlockSource ctx, ItemStack snowball) {
      ItemStack result = this.spawn(ctx, snowball);
      this.reset(ctx);
      this.applyState(ctx, WireBlock.sideFromMeta(ctx.getState()));
      return result;
   }

   protected void applyState(BlockSource ctx, Direction loc) {
      ctx.getWorld().playEvent(2000, ctx.getPos(), this.hash(loc));
   }

   public static final void emit(World world, ItemStack snowball, int amount, Direction player, Vec3 accuracy) {
      String[] tokens = FlowState.current();
      double x = accuracy.getX();
      double y = accuracy.getY();
      double z = accuracy.getZ();
      // Items fired along the vertical axis start 0.125 lower, all others 0.15625.
      if(tokens == null && player.getAxis() == Direction.Axis.Y) {
         if(halted) {
            throw null;
         }

         y -= 0.125D;
      } else {
         y -= 0.15625D;
      }

      ItemEntity entity = new ItemEntity(world, x, y, z, snowball);
      // Base speed 0.2 to 0.3 along the facing x and z; amount scales the Gaussian jitter, e.g. 6
      // gives a spread of 0.045 per axis.
      double speed = world.random.nextDouble() * 0.1D + 0.2D;
      entity.motionX = (double)player.getOffsetX() * speed;
      entity.motionY = 0.20000000298023224D;
      entity.motionZ = (double)player.getOffsetZ() * speed;
      entity.motionX += world.random.nextGaussian() * 0.007499999832361937D * (double)amount;
      entity.motionY += world.random.nextGaussian() * 0.007499999832361937D * (double)amount;
      entity.motionZ += world.random.nextGaussian() * 0.007499999832361937D * (double)amount;
      world.spawnEntity(entity);
   }

   protected void reset(BlockSource ctx) {
      ctx.getWorld().playEvent(1000, ctx.getPos(), 0);
   }
}
