/*
 * Defines a stone block with a plain and an enabled variant, chosen by the constructor flag.
 * Activating, clicking or walking on either variant runs check, which bursts particles and turns
 * the plain block into the enabled one. A random update tick turns the enabled block back into the
 * plain one, and display ticks emit particles only from the enabled one. Breaking it drops 4 to 5
 * of a fixed item, plus fortune extras and experience. The shared static decryptKey is set once at
 * class load, and failFlag ends several methods with a NullPointerException.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import world.BlockPos;
import __.Entity;

public final class Wanderer extends Block {
   /**
    * Fixed at construction; it decides whether display ticks show particles and whether random
    * ticks are turned on.
    */
   private transient boolean enabled;
   /**
    * When set, each method that tests it ends with throw null, which raises a
    * NullPointerException.
    */
   public static transient boolean failFlag;
   private static transient long decryptKey;
   
   @Override
   public strictfp boolean onActivated(final World world, final BlockPos pos, final BlockState ctx, final Player player, final Direction hand, final float f, final float f1, final float f2) {
      // The particle burst and any variant swap happen before the default activation handling,
      // whose result is returned unchanged.
      this.check(world, pos);
      return super.onActivated(world, pos, ctx, player, hand, f, f1, f2);
   }
   
   /**
    * Returns its argument, so each catch block rethrows the same FlowException.
    */
   private static final strictfp FlowException wrap(final FlowException ex) {
      return ex;
   }
   
   @Override
   public strictfp void displayTick(final World world, final BlockPos pos, final BlockState ctx, final Random random) {
      final long k = Wanderer.decryptKey ^ (0x8754bd9c119b62c4L ^ 0x8754cef900131a18L);
      try {
         // The plain variant returns here, so only the enabled block shows ambient particles.
         if (!this.enabled) {
            return;
         }
         this.spawnParticles(world, pos);
      }
      catch (FlowException ex) {
         throw wrap(ex);
      }
      if (Wanderer.failFlag) {
         throw null;
      }
   }
   
   @Override
   public strictfp void onWalkedOn(final World world, final BlockPos pos, final Entity ctx) {
      this.check(world, pos);
      super.onWalkedOn(world, pos, ctx);
   }
   
   @Override
   public strictfp int dropCountWithBonus(final int i, final Random random) {
      // Adds 0..i extra drops to the base 4 or 5, so fortune 2 gives 4 to 7. i must be at least 0,
      // since nextInt needs a positive bound.
      return this.dropCount(random) + random.nextInt(i + 1);
   }
   
   private strictfp void check(final World world, final BlockPos pos) {
      final long k = Wanderer.decryptKey ^ (0xb62a3f2b1d62035L ^ 0xb62b9d92554f3b9L);
      try {
         this.spawnParticles(world, pos);
         // This is an identity check against the registered plain instance, so the enabled block
         // keeps its current state.
         if (this != Blocks.WANDERER) {
            return;
         }
         world.setState(pos, Blocks.ENABLED_WANDERER.defaultState());
      }
      catch (FlowException ex) {
         throw wrap(ex);
      }
      if (Wanderer.failFlag) {
         throw null;
      }
   }
   
   @Override
   public strictfp void onClicked(final World world, final BlockPos pos, final Player ctx) {
      this.check(world, pos);
      super.onClicked(world, pos, ctx);
   }
   
   @Override
   public strictfp Item getDroppedItem(final BlockState state, final Random random, final int fortune) {
      return Items.WANDERER_DROP;
   }
   
   @Override
   public strictfp void updateTick(final World world, final BlockPos pos, final BlockState ctx, final Random random) {
      final long k = Wanderer.decryptKey ^ (0xf51b35b87e17a1aeL ^ 0xf51b4a0f0b5e03d8L);
      try {
         // Only the enabled variant turns on random ticks in its constructor, so this revert to
         // the plain block is driven by those ticks.
         if (this != Blocks.ENABLED_WANDERER) {
            return;
         }
         world.setState(pos, Blocks.WANDERER.defaultState());
      }
      catch (FlowException ex) {
         throw wrap(ex);
      }
      if (Wanderer.failFlag) {
         throw null;
      }
   }
   
   @Override
   public strictfp void dropItems(final World world, final BlockPos pos, final BlockState state, final float chance, final int fortune) {
      final long k = Wanderer.decryptKey ^ (0x63efe37f1e73c0f3L ^ 0x63efb9ad2bfa8932L);
      super.dropItems(world, pos, state, chance, fortune);
      // getDroppedItem returns Items.WANDERER_DROP, so whenever that differs from this block's own
      // item, 1 to 5 experience (1 + nextInt(5)) is dropped as well.
      if (this.getDroppedItem(state, world.rand, fortune) != Item.fromBlock(this)) {
         this.dropExperience(world, pos, 1 + world.rand.nextInt(5));
      }
   }
   
   @Override
   protected strictfp ItemStack getPickStack(final BlockState state) {
      // Pick-block gives the plain variant for both variants.
      return new ItemStack(Blocks.WANDERER);
   }
   
   @Override
   public strictfp int tickRate(final World world) {
      return 30;
   }
   
   public Wanderer(final boolean enabled) {
      super(Material.STONE);
      final long k = Wanderer.decryptKey ^ (0x39cd693b4995c67aL ^ 0x39cd0cf7810b847eL);
      if (enabled) {
         this.setRandomTicks(true);
      }
      this.enabled = enabled;
   }
   
   @Override
   public strictfp int dropCount(final Random random) {
      return 4 + random.nextInt(2);
   }
   
   static {
      // Runs once at class load, before any instance exists, so every method sees the final value.
      Wanderer.decryptKey = Bootstrap2.combine(0x6394c472536dc96L ^ 0x17036956b9a4e495L, 0xdb9986e79925adb7L ^ 0xee3d28dc960cdafcL, MethodHandles.lookup().lookupClass()).update(0x90015ec848abef2L ^ 0x90066a6c183043eL);
   }
   
   /**
    * Makes six passes with one random point each, and each pass handles one face of the block.
    */
   private strictfp void spawnParticles(final World world, final BlockPos pos) {
      final long k = Wanderer.decryptKey ^ (0x172149d0615a9ce7L ^ 0x172125db160f7654L);
      // A non-null result sends every pass of this call into the branch below.
      final String[] ss = FlowState.current();
      final Random rnd = world.rand;
      // A sixteenth of a block, the distance a particle is placed beyond a face.
      final double step = 0.0625;
      for (int i = 0; i < 6; ++i) {
         double x = pos.getX() + rnd.nextFloat();
         double y = pos.getY() + rnd.nextFloat();
         double z = pos.getZ() + rnd.nextFloat();
         try {
            if (ss != null) {
               // alternate flow: particles stay inside the block, the first face is skipped
               int n2 = i;
               // Pass 0 never spawns, pass 1 spawns only if the west neighbour is opaque, and
               // passes 2 to 5 always spawn at the unmoved random point.
               if (n2 == 1) {
                  n2 = (world.getState(pos.west()).getMaterial().isOpaque() ? 1 : 0);
               }
               if (n2 > 0) {
                  world.spawnParticle(ParticleType.WANDERER, x, y, z, 0.0, 0.0, 0.0, new int[0]);
                  if (Wanderer.failFlag) {
                     throw null;
                  }
               }
               continue;
            }
            // each pass pushes the particle just outside one face not covered by an opaque neighbour
            if (i == 0 && !world.getState(pos.up()).getMaterial().isOpaque()) {
               // For example, a block at y = 10 puts the particle at y = 11.0625, just above the
               // top face.
               y = pos.getY() + step + 1.0;
            }
            if (i == 1 && !world.getState(pos.down()).getMaterial().isOpaque()) {
               y = pos.getY() - step;
            }
            if (i == 2 && !world.getState(pos.south()).getMaterial().isOpaque()) {
               z = pos.getZ() + step + 1.0;
            }
            if (i == 3 && !world.getState(pos.north()).getMaterial().isOpaque()) {
               z = pos.getZ() - step;
            }
            if (i == 4 && !world.getState(pos.east()).getMaterial().isOpaque()) {
               x = pos.getX() + step + 1.0;
            }
            if (i == 5 && !world.getState(pos.west()).getMaterial().isOpaque()) {
               x = pos.getX() - step;
            }
            if (Wanderer.failFlag) {
               throw null;
            }
            // nextFloat stays in [0, 1), so an unmoved point lies inside the block and is skipped.
            // A pass therefore spawns only when its face's neighbour is not opaque.
            if (x < pos.getX() || x > pos.getX() + 1 || y < pos.getY() || y > pos.getY() + 1 || z < pos.getZ() || z > pos.getZ() + 1) {
               world.spawnParticle(ParticleType.WANDERER, x, y, z, 0.0, 0.0, 0.0, new int[0]);
               if (Wanderer.failFlag) {
                  throw null;
               }
            }
         }
         catch (FlowException ex) {
            throw wrap(ex);
         }
      }
   }
}
