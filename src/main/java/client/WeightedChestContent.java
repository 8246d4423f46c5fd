/*
 * Holds an item stack with an inclusive count range as a weighted entry, and fills inventories by
 * rolling entries. Each roll picks an entry by weight through WeightedRandom, draws a count from
 * minCount to maxCount, then writes one copied stack of that count, or that many single-item
 * copies, into random slots, where the same slot may be picked again. fillInventory also reads
 * FlowState.current(), and a non-null result changes how many rolls and items it places.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import game.ItemStack;
import game.Item;
import game.Inventory;
import core.WeightedRandom;
import core.WeightedRandom$Entry;

public final class WeightedChestContent extends WeightedRandom$Entry {
   public static transient boolean guardFlag;
   private transient ItemStack stack;
   private transient int minCount;
   private transient int maxCount;
   private static transient long classKey = Bootstrap2.combine(0xe6305fa45566cdc9L ^ 0x6d4d910c5865ad0aL,
         0x7a3174cd1f2d3021L ^ 0x4330cf7d090d0c35L, MethodHandles.lookup().lookupClass())
         .update(0xa810ead151f53c1fL ^ 0xa8108f5f91c2a1f6L);

   public WeightedChestContent(Item item, int meta, int minCount, int maxCount, int weight) {
      super(weight);
      this.stack = new ItemStack(item, 1, meta);
      this.minCount = minCount;
      this.maxCount = maxCount;
   }

   public WeightedChestContent(ItemStack stack, int minCount, int maxCount, int weight) {
      super(weight);
      // Stores the caller's stack itself; the fill methods only ever place copies of it.
      this.stack = stack;
      this.minCount = minCount;
      this.maxCount = maxCount;
   }

   public static List appendAll(List contents, WeightedChestContent[] extra) {
      // Copies contents into a new list before adding, so the caller's list is left unchanged.
      ArrayList combined = Lists.newArrayList(contents);
      Collections.addAll(combined, extra);
      return combined;
   }

   // The structure pieces call appendAll under these names too.
   public static List merge(List contents, WeightedChestContent[] extra) {
      return appendAll(contents, extra);
   }

   public static List combine(List contents, WeightedChestContent[] extra) {
      return appendAll(contents, extra);
   }

   public static void fillDispenser(Random random, List contents, Inventory dispenser, int rolls) {
      int roll = 0;
      if (guardFlag) {
         throw null;
      }

      do {
         // The loop ends through this return once rolls rolls are done; rolls of zero or less
         // place nothing.
         if (roll >= rolls) {
            return;
         }
         WeightedChestContent content = (WeightedChestContent)WeightedRandom.getRandomItem(random, contents);
         // Inclusive range: min 2 and max 5 give nextInt(4), 0 to 3, so 2 to 5; maxCount must not
         // be below minCount, as nextInt rejects a bound under 1.
         int count = content.minCount + random.nextInt(content.maxCount - content.minCount + 1);
         // Counts above the item's stack limit are spread as single items, so limit 16 and count
         // 20 make 20 writes of one item each.
         if (content.stack.getMaxStackSize() < count) {
            int placed = 0;
            if (guardFlag) {
               throw null;
            }
            while (placed < count) {
               ItemStack single = content.stack.copy();
               single.stackSize = 1;
               // Slot indices come from nextInt of the slot count, so the dispenser needs at least
               // one slot.
               dispenser.setSlot(random.nextInt(dispenser.getSlotCount()), single);
               placed++;
            }
         } else {
            ItemStack copy = content.stack.copy();
            copy.stackSize = count;
            dispenser.setSlot(random.nextInt(dispenser.getSlotCount()), copy);
            if (guardFlag) {
               throw null;
            }
         }

         roll++;
      } while (!guardFlag);
      throw null;
   }

   public static void fillInventory(Random random, List contents, Inventory inventory, int rolls) {
      long seed = classKey ^ (0x7359a38b4e1e215L ^ 0x735c8c1c8e0296bL);
      String[] names = FlowState.current();
      // With guard names present the roll count is only checked after the first roll
      boolean skipCheck = names != null;
      int roll = 0;

      // With names non-null at least one roll happens even when rolls is zero.
      while (skipCheck || roll < rolls) {
         skipCheck = false;
         WeightedChestContent content = (WeightedChestContent)WeightedRandom.getRandomItem(random, contents);
         int count = content.minCount + random.nextInt(content.maxCount - content.minCount + 1);
         int maxStackSize = content.stack.getMaxStackSize();
         if (names == null && maxStackSize >= count) {
            ItemStack copy = content.stack.copy();
            try {
               copy.stackSize = count;
               inventory.setSlot(random.nextInt(inventory.getSlotCount()), copy);
            } catch (FlowException exception) {
               throw passThrough(exception);
            }
         } else {
            // With names non-null placed starts at the stack limit: limit 16 and count 20 place
            // the first item then three more, four in all, while count 5 still places one.
            int placed = maxStackSize;
            if (names == null) {
               placed = 0;
               if (guardFlag) {
                  throw null;
               }
            }

            // Single items, one per slot; with guard names present the first is placed unconditionally
            boolean placeFirst = names != null;
            while (placeFirst || placed < count) {
               placeFirst = false;
               ItemStack single = content.stack.copy();
               single.stackSize = 1;
               inventory.setSlot(random.nextInt(inventory.getSlotCount()), single);
               placed++;
            }
         }

         roll++;
      }
   }

   private static FlowException passThrough(FlowException exception) {
      return exception;
   }
}
