/*
 * Defines a slippery, translucent block of ice material. When a player breaks it, harvestBlock
 * records the mining stat and the exhaustion, then drops the block itself, removes it, or drops
 * items and may leave flowing water in its place. updateTick melts the block once block light is
 * high enough, turning it into air or water depending on the world provider. The static
 * initializer sets the seed from Bootstrap2.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.BreakableBlock;
import game.CreativeTab;
import game.EnchantmentHelper;
import game.ItemStack;
import game.LightType;
import game.Material;
import game.Player;
import game.RenderLayer;
import game.StatList;
import game.TileEntity;
import game.World;
import world.BlockPos;

public final class Task extends BreakableBlock {
  public static transient boolean haltFlag;
  private static transient long seed;

  public Task() {
    super(Material.ICE, (int)((long)201641134 ^ 0L ^ (long)201641134) != 0);
    this.slipperiness = 0.98F;
    this.setTickRandomly((int)((long)24643429 ^ 0L ^ 24643428L) != 0);
    this.setCreativeTab(CreativeTab.BUILDING_BLOCKS);
  }

  @Override
  public strictfp int quantityDropped(Random random) {
    return (int)((long)1858829829 ^ 0L ^ (long)1858829829);
  }

  @Override
  public strictfp RenderLayer getBlockLayer() {
    return RenderLayer.TRANSLUCENT;
  }

  // Records the use, then either spawns a drop, clears the target, or releases the contents and marks the target.
  @Override
  public strictfp void harvestBlock(World context, Player pose, BlockPos target, BlockState source, TileEntity sink) {
    long mask = seed ^ (0xff38dbfc65208426L ^ 0xff38fbeb1ee19447L);
    // labels comes from FlowState. When it is non-null, harvestBlock skips the silk-touch and
    // evaporation checks, drops items using the canSilkHarvest result as the level, and returns
    // before any water is placed.
    String[] labels = FlowState.current();
    // The stat and the exhaustion are applied before any branch, so they count even when nothing
    // drops.
    pose.triggerAchievement(StatList.mineBlockStats[Block.getIdFromBlock(this)]);
    pose.addExhaustion(0.025F);
    int result;
    checks: {
      fallback: {
        result = this.canSilkHarvest() ? 1 : 0;
        if (labels != null) {
          break checks;
        }
        if (result == 0) {
          break fallback;
        }
        if (haltFlag) {
          throw null;
        }
        // A silk-touch drop needs both a block that allows silk harvest and a player whose tool
        // has silk touch; if either is missing, control jumps to the evaporation check.
        result = EnchantmentHelper.getSilkTouchModifier(pose) ? 1 : 0;
        if (labels != null) {
          break checks;
        }
        if (haltFlag) {
          throw null;
        }
        if (result == 0) {
          break fallback;
        }
        if (haltFlag) {
          throw null;
        }
        ItemStack drop = this.createStackedBlock(source);
        if (labels == null) {
          if (drop == null) {
            // A null stack ends the harvest with no drop and no change to the block.
            return;
          }
          if (haltFlag) {
            throw null;
          }
          this.spawnAsEntity(context, target, drop);
          if (haltFlag) {
            throw null;
          }
        }
        if (labels != null) {
          break fallback;
        }
        return;
      }
      // result is reused here to hold whether the dimension evaporates water.
      result = context.provider.evaporatesWater() ? 1 : 0;
      if (haltFlag) {
        throw null;
      }
    }

    if (labels == null) {
      if (result != 0) {
        if (haltFlag) {
          throw null;
        }
        // In a dimension that evaporates water, the block is removed with no drops and no water.
        context.setBlockToAir(target);
        return;
      }
      // Otherwise result becomes the fortune level that is passed to dropBlockAsItem.
      result = EnchantmentHelper.getFortuneModifier(pose);
    }

    int level = result;
    this.dropBlockAsItem(context, target, source, level);
    Material stage = context.getBlockState(target.down()).getBlock().getMaterial();
    // Flowing water is placed only if the block below blocks movement or is a liquid; above any
    // other block, nothing more is set.
    boolean ready = stage.blocksMovement();
    if (labels != null) {
      return;
    }
    if (!ready) {
      if (haltFlag) {
        throw null;
      }
      boolean enabled = stage.isLiquid();
      if (labels != null) {
        return;
      }
      if (haltFlag) {
        throw null;
      }
      if (!enabled) {
        return;
      }
      if (haltFlag) {
        throw null;
      }
    }

    context.setBlockState(target, Blocks.FLOWING_WATER.getDefaultState());
    if (haltFlag) {
      throw null;
    }
  }

  @Override
  public strictfp void updateTick(World context, BlockPos target, BlockState source, Random random) {
    long mask = seed ^ (0x2ba7b85ffaf50a94L ^ 0x2ba788c395c58bd6L);
    // Melting starts when the block light at the position exceeds a fixed threshold reduced by
    // this block's light opacity.
    if (context.getLightFor(LightType.BLOCK, target) > (int)((long)2005668291 ^ 0L ^ (long)2005668296) - this.getLightOpacity()) {
      if (context.provider.evaporatesWater()) {
        if (haltFlag) {
          throw null;
        }
        context.setBlockToAir(target);
        if (haltFlag) {
          throw null;
        }
      } else {
        // Outside evaporating dimensions, the block first drops as items using its current state
        // and then becomes still water.
        this.dropBlockAsItem(context, target, context.getBlockState(target), (int)((long)-163308603 ^ 0L ^ (long)-163308603));
        context.setBlockState(target, Blocks.WATER.getDefaultState());
      }
    }

  }

  @Override
  public strictfp int getMobilityFlag() {
    return (int)((long)405228603 ^ 0L ^ (long)405228603);
  }

  static {
    seed = Bootstrap2.combine(0x60914a777f8f9767L ^ 0xdec43b37d1b15661L, 0x154a8838ed3a5dcL ^ 0x32c17acfc89b3a8fL, MethodHandles.lookup().lookupClass()).update(0x77df284c1b35c67eL ^ 0x77dfaa3b1de46ea3L);
  }
}
