/*
 * Matches a grid holding exactly two single stacks of the same damageable item and yields one
 * stack of that item whose durability is their combined remaining durability plus five percent of
 * the maximum. accepts and connect scan the slots with the same pairwise check, and connect then
 * derives the result's damage. markers reports, slot by slot, what each input leaves behind.
 */
package __;

import common.Bootstrap2;
import common.FlowException;
import common.FlowState;
import game.CraftingGrid;
import game.Item;
import game.ItemStack;
import game.World;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.List;
import game.CraftingRecipe;

public final strictfp class PathStrategy
    implements CraftingRecipe {
  private static transient long key = Bootstrap2.combine(0x233ffca96631c2ddL ^ 0x5233737835cfe4b5L,
      0x57a2adea3d5bc1f0L ^ 0x85e340ebb50da1a0L, MethodHandles.lookup().lookupClass())
      .update(0x4ee66c6ac19988a6L ^ 0x4ee686126e050dc4L);

  public static transient boolean disabled;

  @Override
  public strictfp int dimensions() {
    return 4;
  }

  @Override
  public strictfp ItemStack connect(final CraftingGrid grid) {
    FlowState.current();

    final List<ItemStack> markers = Lists.newArrayList();

    // Null slots are skipped, so the two stacks may sit in any slots.
    for (int i = 0; i < grid.size(); ++i) {
      final ItemStack marker = grid.get(i);
      if (marker != null) {
        markers.add(marker);
        // Each later stack is compared with the first, so any mismatch rejects at once.
        if (markers.size() > 1) {
          final ItemStack first = markers.get(0);
          // Every later marker must share the first one's tile, both must sit on level 1
          // and that tile must be blocking.
          if (marker.getItem() != first.getItem() || first.stackSize != 1 || marker.stackSize != 1
              || !first.getItem().isDamageable()) {
            return null;
          }
        }
      }
    }

    final ItemStack start;
    final ItemStack end;

    // Zero, one or three or more stacks all give null.
    if (markers.size() == 2) {
      start = markers.get(0);
      end = markers.get(1);
    } else {
      return null;
    }

    if (start.getItem() != end.getItem()) {
      return null;
    }
    if (start.stackSize != 1 || end.stackSize != 1) {
      return null;
    }
    if (!start.getItem().isDamageable()) {
      return null;
    }

    final Item stub = start.getItem();

    // With max damage 100 and damages 70 and 60, this is 30 + 40 + 5 = 75 remaining, so level
    // becomes 25.
    final int height =
        stub.getMaxDamage() - start.getItemDamage() + (stub.getMaxDamage() - end.getItemDamage()) + stub.getMaxDamage() * 5 / 100;

    int level = stub.getMaxDamage() - height;

    // Healthy inputs can overshoot: damages 10 and 20 give 90 + 80 + 5 = 175, so level is -75 and
    // is clamped to 0, a fully repaired stack.
    if (level < 0) {
      level = 0;
    }

    return new ItemStack(start.getItem(), 1, level);
  }

  @Override
  public strictfp boolean accepts(final CraftingGrid grid, final World options) {
    final List<ItemStack> markers = Lists.newArrayList();
    for (int i = 0; i < grid.size(); ++i) {
      final ItemStack marker = grid.get(i);
      if (marker != null) {
        markers.add(marker);
        if (markers.size() > 1) {
          final ItemStack start = markers.get(0);
          if (marker.getItem() != start.getItem() || start.stackSize != 1 || marker.stackSize != 1
              || !start.getItem().isDamageable()) {
            return false;
          }
        }
      }
    }
    // An empty grid or a lone stack is rejected here too.
    return markers.size() == 2;
  }

  @Override
  public strictfp ItemStack fallback() {
    return null;
  }

  @Override
  public strictfp ItemStack[] markers(final CraftingGrid grid) {
    // The array matches the grid's size, and slots whose item has no container item stay null.
    final ItemStack[] markers = new ItemStack[grid.size()];
    for (int i = 0; i < markers.length; ++i) {
      final ItemStack marker = grid.get(i);
      if (marker != null) if (marker.getItem().hasContainerItem()) markers[i] = new ItemStack(marker.getItem().getContainerItem());
    }
    return markers;
  }

  private static final strictfp FlowException rethrow(final FlowException x) {
    return x;
  }
}
