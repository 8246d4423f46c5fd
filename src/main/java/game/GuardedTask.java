/*
 * Fixed-size inventory whose every markDirty call also hands itself to the owning repair
 * container's change handler.
 */
package game;

import core.SlotArray;

final class GuardedTask extends SlotArray {

   transient RepairContainer owner;

   GuardedTask(RepairContainer owner, String title, boolean hasCustomName, int size) {
      super(title, hasCustomName, size);
      this.owner = owner;
   }

   @Override
   public strictfp void markDirty() {
      super.markDirty();
      this.owner.onInventoryChanged(this);
   }
}
