/*
 * Describes a crafting recipe with no fixed layout, built from an output stack and a list of
 * required stacks. matches copies that list and crosses off one entry for each filled grid slot,
 * so every entry must be used exactly once.
 */
package __;

import com.google.common.collect.Lists;
import game.World;

import java.util.Iterator;
import java.util.List;
import game.CraftingRecipe;
import game.ItemStack;
import game.CraftingGrid;

public final class StackFrames implements CraftingRecipe {
   private List frames;
   private ItemStack root;

   public StackFrames(ItemStack root, List frames) {
      this.root = root;
      this.frames = frames;
   }

   @Override
   public ItemStack getRecipeOutput() {
      return this.root;
   }

   @Override
   public ItemStack getCraftingResult(CraftingGrid access) {
      // Returns a copy of root instead of root itself, so the stack handed out is a different
      // object from the one getRecipeOutput returns.
      return this.root.copy();
   }

   @Override
   public int getRecipeSize() {
      return this.frames.size();
   }

   @Override
   public ItemStack[] getRemainingItems(CraftingGrid access) {
      ItemStack[] l = new ItemStack[access.size()];

      for(int i = 0; i < l.length; ++i) {
         ItemStack frame = access.get(i);
         // Only slots whose location reports isHidden get a new stack named after that location;
         // every other entry stays null.
         if (frame != null && frame.getLocation().isHidden()) {
            l[i] = new ItemStack(frame.getLocation().getLocationName());
         }
      }

      return l;
   }

   @Override
   public boolean matches(CraftingGrid access, World selector) {
      // Works on a copy so removing entries below leaves the recipe's own list unchanged.
      List<ItemStack> frames = Lists.newArrayList(this.frames);

      for(int consumed = 0; consumed < access.getMaxDepth(); ++consumed) {
         for(int i = 0; i < access.getDepthLimit(); ++i) {
            ItemStack f = access.frameAt(i, consumed);
            if (f != null) {
               boolean contains = false;
               Iterator iterator = frames.iterator();

               while(iterator.hasNext()) {
                  ItemStack f2 = (ItemStack)iterator.next();
                  // a stored depth of 32767 accepts any depth
                  if (f.getLocation() == f2.getLocation() && (f2.getDepth() == 32767 || f.getDepth() == f2.getDepth())) {
                     contains = true;
                     frames.remove(f2);
                     break;
                  }
               }

               if (!contains) {
                  return false;
               }
            }
         }
      }

      // Leftover entries mean something was not supplied; for example, a list of [A, A] with only
      // one A in the grid fails.
      return frames.isEmpty();
   }
}
