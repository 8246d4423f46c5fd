/*
 * Backs a container screen that joins a three-slot inventory with the player's 36 slots and keeps
 * listeners in step with four integer fields of that inventory. The constructor fixes the slot
 * indices: 0 to 2 for the inventory, 3 to 29 for the player's main rows and 30 to 38 for the
 * hotbar. moveStackFromSlot routes a quick-moved stack between these ranges by what the item is.
 * sendChanges compares the inventory's fields with the values cached after the last call and sends
 * only those that changed.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import app.ConversionTable;
import client.Checker;

public final class Section extends Container {
   private int           lastField2;
   private int           lastField0;
   private int           lastField1;
   private int           lastField3;
   private static long cipherKey = Bootstrap2.combine(0xc92d63f67070b404L ^ 0x296cd8f3ebdff59cL,
         0x35c2b2f664f4bf4eL ^ 0x26417a47f1384862L, MethodHandles.lookup().lookupClass())
         .update(0xe76884a5493688f1L ^ 0xe768fca5726fc206L);
   /**
    * The three-slot inventory whose fields 0 to 3 are mirrored to listeners; all field reads and
    * writes go through it.
    */
   private Inventory     propertyPack;
   public static boolean haltFlagOne;

   @Override
   public strictfp void addListener(ContainerListener listener) {
      // Registers first, then sends every field, so the new listener starts from the current
      // values rather than waiting for a change.
      super.addListener(listener);
      listener.sendAllFields(this, this.propertyPack);
   }

   @Override
   public strictfp boolean isUsableBy(Player player) {
      long key = cipherKey ^ (0x258e21f69b1fb1e5L ^ 0x258e455985b627b6L);
      Inventory    inventory = this.propertyPack;

      try {
         // The inventory decides access: a blocked player makes the screen unusable, and any other
         // player gets true.
         if (inventory.isBlockedFor(player)) {
            if (haltFlagOne) {
               throw null;
            }

            return false;
         }
      } catch (FlowException e) {
         throw e;
      }

      return true;
   }

   public Section(PlayerInventory playerInventory, Inventory inventory) {
      this.propertyPack = inventory;
      // The order of adding sets the indices: this slot becomes 0, the Checker slot 1 and the
      // FluidBlock slot 2, which moveStackFromSlot handles before any other case.
      this.addSlot(new Slot(inventory, 0, 56, 17));
      this.addSlot(new Checker(inventory, 1, 56, 53));
      this.addSlot(new FluidBlock(playerInventory.player, inventory, 2, 116, 35));

      // Three rows of nine player slots, then one more row of nine
      int row = 0;
      if (haltFlagOne) {
         throw null;
      }

      // The inventory index skips the first nine, which the hotbar uses; for row 1, column 2 the
      // inventory index is 2 + 9 + 9 = 20, the screen position is (44, 102) and the container
      // index is 3 + 9 + 2 = 14.
      while (row < 3) {
         int     column = 0;
         if (haltFlagOne) {
            throw null;
         }

         while (column < 9) {
            this.addSlot(
               new Slot(
                  playerInventory,
                  column + row * 9 + 9,
                  8 + column * 18,
                  84 + row * 18
               )
            );
            ++column;
         }

         ++row;
         if (haltFlagOne) {
            throw null;
         }
      }

      int hotbarColumn = 0;
      if (haltFlagOne) {
         throw null;
      }

      try {
         while (hotbarColumn < 9) {
            // The hotbar uses inventory indices 0 to 8 in one row at y 142 and becomes container
            // indices 30 to 38, so 39 is one past the last slot.
            this.addSlot(new Slot(playerInventory, hotbarColumn, 8 + hotbarColumn * 18, 142));
            ++hotbarColumn;
         }
      } catch (FlowException e) {
         throw e;
      }
   }

   @Override
   public strictfp void updateField(int id, int value) {
      Inventory    inventory = this.propertyPack;

      try {
         // Field values arriving from the other side go straight into the inventory, and the next
         // sendChanges sees them as current.
         inventory.setField(id, value);
      } catch (FlowException e) {
         throw e;
      }
   }

   @Override
   public strictfp ItemStack moveStackFromSlot(Player player, int index) {
      long key = cipherKey ^ (0x9ee9f1f811e30d7dL ^ 0x9ee9e9ef6377a68cL);
      ItemStack result = null;
      // The index is used without a range check on the list; a missing or empty slot returns null.
      Slot slot = (Slot)this.slots.get(index);

      try {
         if (slot == null || !slot.hasStack()) {
            return result;
         }
      } catch (FlowException e) {
         throw e;
      }

      if (haltFlagOne) {
         throw null;
      }

      ItemStack stack = slot.getStack();
      // The copy is taken before merging, so comparing its count with the stack's count afterwards
      // tells whether anything moved.
      result = stack.copy();
      moved: {
         // Slot 2 goes into the player range 3 up to 39 with the reverse flag set to true; a true
         // result from mergeStack ends the call with null.
         if (index == 2) {
            if (this.mergeStack(stack, 3, 39, true)) {
               if (haltFlagOne) {
                  throw null;
               }

               return null;
            }

            slot.onQuickMove(stack, result);
            if (haltFlagOne) {
               throw null;
            }

            break moved;
         }

         // Slots 0 and 1 go to the same player range, but without the reverse flag.
         if (index == 1 || index == 0) {
            if (this.mergeStack(stack, 3, 39, false)) {
               return null;
            }

            break moved;
         }

         if (haltFlagOne) {
            throw null;
         }

         // Player-side stacks with a ConversionTable match go to slot 0. This is checked before
         // fuel, so an item that is both lands in slot 0, and fuel goes to slot 1.
         if (ConversionTable.getInstance().find(stack) != null) {
            if (haltFlagOne) {
               throw null;
            }

            if (this.mergeStack(stack, 0, 1, false)) {
               if (haltFlagOne) {
                  throw null;
               }

               return null;
            }

            break moved;
         }

         if (Furnace.isFuel(stack)) {
            if (this.mergeStack(stack, 1, 2, false)) {
               if (haltFlagOne) {
                  throw null;
               }

               return null;
            }

            break moved;
         }

         // Anything else swaps between main rows and hotbar: indices 3 to 29 try 30 to 39, indices
         // 30 to 38 try 3 to 30, and nothing is tried for a higher index.
         if (index < 30) {
            if (this.mergeStack(stack, 30, 39, false)) {
               if (haltFlagOne) {
                  throw null;
               }

               return null;
            }

            break moved;
         }

         if (index < 39 && this.mergeStack(stack, 3, 30, false)) {
            if (haltFlagOne) {
               throw null;
            }

            return null;
         }
      }

      try {
         // An emptied stack clears the slot; otherwise the slot is marked dirty so the change is
         // kept.
         if (stack.count == 0) {
            slot.putStack(null);
            if (haltFlagOne) {
               throw null;
            }
         } else {
            slot.markDirty();
         }

         // Equal counts mean nothing moved, for example 64 before and 64 after, so null is
         // returned and onTake is skipped.
         if (stack.count == result.count) {
            return null;
         }
      } catch (FlowException e) {
         throw e;
      }

      slot.onTake(player, stack);
      return result;
   }

   @Override
   public strictfp void sendChanges() {
      long key = cipherKey ^ (0xccc42757c15d1552L ^ 0xccc40abc5db1f380L);
      String[] parts = FlowState.current();
      super.sendChanges();
      Iterator iterator = this.listeners.iterator();
      // With parts present the first listener is taken without asking hasNext()
      boolean takeNext = parts != null;

      while (true) {
         if (!takeNext) {
            if (!iterator.hasNext()) {
               // The caches are refreshed only after every listener has been served, so each
               // listener is compared against the same earlier values and none misses a change.
               this.lastField2 = this.propertyPack.getField(2);
               this.lastField0 = this.propertyPack.getField(0);
               this.lastField1 = this.propertyPack.getField(1);
               this.lastField3 = this.propertyPack.getField(3);
               if (parts == null) {
                  return;
               }

               continue;
            }
         }

         ContainerListener listener = (ContainerListener)iterator.next();
         int cached = this.lastField2;
         int current = this.propertyPack.getField(2);

         // Compare the cached field values with the inventory and send the changed ones
         if (parts == null) {
            // Fields are checked in the order 2, 0, 1, 3, and each changed one is sent with its
            // current value; unchanged ones cost no message.
            if (cached != current) {
               listener.sendField(this, 2, this.propertyPack.getField(2));
               if (haltFlagOne) {
                  throw null;
               }
            }

            cached = this.lastField0;
            current = this.propertyPack.getField(0);

            if (cached != current) {
               if (haltFlagOne) {
                  throw null;
               }

               listener.sendField(this, 0, this.propertyPack.getField(0));
               if (haltFlagOne) {
                  throw null;
               }
            }

            cached = this.lastField1;
            current = this.propertyPack.getField(1);

            if (cached != current) {
               if (haltFlagOne) {
                  throw null;
               }

               listener.sendField(this, 1, this.propertyPack.getField(1));
               if (haltFlagOne) {
                  throw null;
               }
            }

            cached = this.lastField3;
            current = this.propertyPack.getField(3);
            if (haltFlagOne) {
               throw null;
            }
         }

         try {
            if (cached != current) {
               listener.sendField(this, 3, this.propertyPack.getField(3));
               if (haltFlagOne) {
                  throw null;
               }
            }
         } catch (FlowException e) {
            throw e;
         }

         takeNext = false;
      }
   }
}
