/*
 * Drives one player's interaction with the world under a game mode: timed block breaking, block
 * removal with drops, and right-click use of blocks and items. A counter advanced by step acts as
 * the clock. update records the start time when a block is hit, and track judges that dig. step
 * then keeps the crack shown, or finishes a delayed break through visit. visit removes the block
 * via tryKey and, outside creative, applies tool wear and drops. The node field is read by enter,
 * step, update and visit but never set by the constructor, so it must be assigned before any of
 * them run.
 */
package game;

import world.BlockPos;
import __.BlockEntry;
import network.PlayerListItemPacket;

public class Tracker {
   public transient World context;
   public transient ServerPlayer node;
   private transient GameMode state;
   /**
    * Last progress value sent to clients; an update is sent only when the newly computed value
    * differs from it.
    */
   private transient int lastScore;
   /**
    * Block the player began hitting in update; track acts only when its position equals this one.
    */
   private transient BlockPos focus;
   private transient boolean active;
   /**
    * Block handed by track to the delayed path; step finishes it once enough time has passed.
    */
   private transient BlockPos currentKey;
   private transient int currentIndex;
   /**
    * Copy of currentIndex taken by track, so step measures elapsed time from the original hit
    * rather than from the handover.
    */
   private transient int anchor;
   private transient int counter;
   /**
    * True while a hit on focus is shown but not yet judged; step checks active first, so the
    * delayed break wins when both are set.
    */
   private transient boolean dirty;

   public Tracker(World context) {
      this.state = GameMode.NOT_SET;
      this.focus = BlockPos.ORIGIN;
      this.currentKey = BlockPos.ORIGIN;
      // Evaluates to -1, so a first progress of zero or more differs from it and is sent.
      this.lastScore = -530852993 ^ 530852992;
      this.context = context;
   }

   public void setContext(ServerWorld context) {
      this.context = context;
   }

   /**
    * An already chosen mode is kept; only NOT_SET is replaced, and the mode is re-applied either
    * way.
    */
   public void initState(GameMode mode) {
      if(this.state == GameMode.NOT_SET) {
         this.state = mode;
      }

      this.enter(this.state);
   }

   public void enter(GameMode s) {
      this.state = s;
      // Capabilities are changed before abilities are sent, then every player on the list is told
      // of the mode change.
      s.configurePlayerCapabilities(this.node.capabilities);
      this.node.sendPlayerAbilities();
      this.node.server.getPlayerList().sendToAll(new PlayerListItemPacket(PlayerListItemPacket.Action.UPDATE_GAME_MODE, new ServerPlayer[]{this.node}));
   }

   public void step() {
      // Adds 1 to the clock on each call.
      this.counter += 1937718749 ^ 1937718748;
      if(this.active) {
         int elapsed = this.counter - this.anchor;
         Block block = this.context.getBlockState(this.currentKey).getBlock();
         // A block that has already turned to air ends the delayed break without sending anything.
         if(block.getMaterial() == Material.AIR) {
            this.active = false;
            return;
         }

         // Hardness acts as progress per tick, times elapsed ticks counting the current one; 0.25
         // after 3 elapsed gives 0.25 * 4 = 1.0, which breaks the block.
         float score = block.getPlayerRelativeBlockHardness(this.node, this.node.world, this.currentKey) * (elapsed + 1);
         // Truncated to stages, so a score of 0.34 gives 3.
         int progress = (int)(score * 10.0F);
         if(progress != this.lastScore) {
            this.context.sendBlockBreakProgress(this.node.getEntityId(), this.currentKey, progress);
            this.lastScore = progress;
         }

         if(score >= 1.0F) {
            this.active = false;
            this.visit(this.currentKey);
         }
      } else if(this.dirty) {
         // A hit that is shown but not yet judged keeps its crack updated, or has it cleared once
         // the block is gone.
         Block block = this.context.getBlockState(this.focus).getBlock();
         if(block.getMaterial() == Material.AIR) {
            // -1 clears the break progress shown for the block
            this.context.sendBlockBreakProgress(this.node.getEntityId(), this.focus, -1);
            this.lastScore = -1;
            this.dirty = false;
         } else {
            int elapsed = this.counter - this.currentIndex;
            int progress = (int)(block.getPlayerRelativeBlockHardness(this.node, this.node.world, this.currentKey) * (elapsed + 1) * 10.0F);
            if(progress != this.lastScore) {
               this.context.sendBlockBreakProgress(this.node.getEntityId(), this.focus, progress);
               this.lastScore = progress;
            }
         }
      }
   }

   public void update(BlockPos pos, Direction facing) {
      if(this.canAdvance()) {
         // In creative, the block is removed at once unless extinguishFire returns true, and no
         // progress is tracked.
         if(!this.context.extinguishFire(null, pos, facing)) {
            this.visit(pos);
         }

         return;
      }

      Block block = this.context.getBlockState(pos).getBlock();
      // Spectators never dig; other modes in this branch without edit rights need a held item that
      // may destroy this block.
      if(this.state.isAdventure()) {
         if(this.state == GameMode.SPECTATOR) {
            return;
         }

         if(!this.node.isAllowEdit()) {
            ItemStack stack = this.node.getCurrentEquippedItem();
            if(stack == null) {
               return;
            }

            if(!stack.canDestroy(block)) {
               return;
            }
         }
      }

      this.context.extinguishFire(null, pos, facing);
      // Start time of this dig, read later by track and by step.
      this.currentIndex = this.counter;
      // Air keeps hardness 1.0, skips the instant break below, and still records focus and sends
      // stage 10.
      float hardness = 1.0F;
      if(block.getMaterial() != Material.AIR) {
         block.onBlockClicked(this.context, pos, this.node);
         hardness = block.getPlayerRelativeBlockHardness(this.node, this.node.world, pos);
      }

      // A block whose relative hardness is at least 1.0 breaks within one tick and is removed
      // right away.
      if(block.getMaterial() != Material.AIR && hardness >= 1.0F) {
         this.visit(pos);
         return;
      }

      this.dirty = true;
      this.focus = pos;
      int progress = (int)(hardness * 10.0F);
      this.context.sendBlockBreakProgress(this.node.getEntityId(), pos, progress);
      this.lastScore = progress;
   }

   /**
    * The harvest hook runs before the block is set to air, and the destroyed hook runs only if
    * that removal succeeded; returns whether it did.
    */
   private boolean tryKey(BlockPos pos) {
      BlockState blockState = this.context.getBlockState(pos);
      blockState.getBlock().onBlockHarvested(this.context, pos, blockState, this.node);
      boolean removed = this.context.setBlockToAir(pos);
      if(removed) {
         blockState.getBlock().onBlockDestroyedByPlayer(this.context, pos, blockState);
      }

      return removed;
   }

   public boolean visit(BlockPos pos) {
      // Creative players holding a client.EncryptedItem cannot break blocks.
      if(this.state.isCreative() && this.node.getHeldItem() != null && this.node.getHeldItem().getItem() instanceof client.EncryptedItem) {
         return false;
      }

      BlockState blockState = this.context.getBlockState(pos);
      TileEntity tileEntity = this.context.getTileEntity(pos);
      if(this.state.isAdventure()) {
         if(this.state == GameMode.SPECTATOR) {
            return false;
         }

         if(!this.node.isAllowEdit()) {
            ItemStack stack = this.node.getCurrentEquippedItem();
            if(stack == null) {
               return false;
            }

            if(!stack.canDestroy(blockState.getBlock())) {
               return false;
            }
         }
      }

      this.context.playEvent(this.node, 2001, pos, Block.getStateId(blockState));
      boolean removed = this.tryKey(pos);
      // Creative removal skips tool wear and drops, and sends a BlockEntry for the position to
      // this player's connection.
      if(this.canAdvance()) {
         this.node.connection.sendPacket(new BlockEntry(this.context, pos));
         return removed;
      }

      ItemStack stack = this.node.getCurrentEquippedItem();
      // Checked before the tool is used, so it reflects the item held at the moment of breaking.
      boolean canHarvest = this.node.canHarvestBlock(blockState.getBlock());
      if(stack != null) {
         stack.onBlockDestroyed(this.context, blockState.getBlock(), pos, this.node);
         // A stack worn down to zero is removed from the hand.
         if(stack.stackSize == 0) {
            this.node.destroyCurrentEquippedItem();
         }
      }

      // Drops happen only when the block was actually removed and the player can harvest it.
      if(removed && canHarvest) {
         blockState.getBlock().harvestBlock(this.context, this.node, pos, blockState, tileEntity);
      }

      return removed;
   }

   /**
    * With at least 0.7 of the block broken, the block is removed at once; otherwise the dig moves
    * to the delayed path that step finishes. For example, 0.1 per tick after 6 elapsed ticks gives
    * 0.7, which is enough.
    */
   public void track(BlockPos pos) {
      if(pos.equals(this.focus)) {
         int elapsed = this.counter - this.currentIndex;
         Block block = this.context.getBlockState(pos).getBlock();
         if(block.getMaterial() != Material.AIR) {
            float score = block.getPlayerRelativeBlockHardness(this.node, this.node.world, pos) * (elapsed + 1);
            if(score >= 0.7F) {
               // Evaluates to false; the crack is cleared before the block is removed.
               this.dirty = (-1414145642 ^ -1414145642) != 0;
               this.context.sendBlockBreakProgress(this.node.getEntityId(), pos, -1);
               this.visit(pos);
            } else {
               // A delayed break already in progress keeps its own block and timing.
               if(this.active) {
                  return;
               }

               this.dirty = (1798687255 ^ 1798687255) != 0;
               // Evaluates to true, while dirty becomes false, so step stops showing focus and
               // finishes currentKey, timed from anchor.
               this.active = (1258902873 ^ 1258902872) != 0;
               this.currentKey = pos;
               this.anchor = this.currentIndex;
            }
         }
      }
   }

   public boolean attemptAll(Player player, World world, ItemStack stack, BlockPos pos, Direction facing, float hitX, float hitY, float hitZ) {
      // Spectators may only open an inventory; for a chest block, the block is asked for its
      // container instead of the tile entity.
      if(this.state == GameMode.SPECTATOR) {
         TileEntity tileEntity = world.getTileEntity(pos);
         if(tileEntity instanceof LockableContainer) {
            Block block = world.getBlockState(pos).getBlock();
            LockableContainer container = (LockableContainer)tileEntity;
            if(container instanceof ChestTileEntity && block instanceof ChestBlock) {
               container = ((ChestBlock)block).getLockableContainer(world, pos);
            }

            if(container != null) {
               player.displayGUIChest((Inventory)container);
               return true;
            }
         } else if(tileEntity instanceof Inventory) {
            player.displayGUIChest((Inventory)tileEntity);
            return true;
         }

         return false;
      }

      // The block gets the first chance to handle the click unless a sneaking player holds an
      // item.
      if(!player.isSneaking() || player.getHeldItem() == null) {
         BlockState blockState = world.getBlockState(pos);
         if(blockState.getBlock().onBlockActivated(world, pos, blockState, player, facing, hitX, hitY, hitZ)) {
            return true;
         }
      }

      if(stack == null) {
         return false;
      } else if(this.canAdvance()) {
         int metadata = stack.getMetadata();
         int size = stack.stackSize;
         boolean used = stack.onItemUse(player, world, pos, facing, hitX, hitY, hitZ);
         stack.setItemDamage(metadata);
         stack.stackSize = size;
         return used;
      } else {
         return stack.onItemUse(player, world, pos, facing, hitX, hitY, hitZ);
      }
   }

   public boolean attempt(Player player, World world, ItemStack stack) {
      if(this.state == GameMode.SPECTATOR) {
         return false;
      }

      int size = stack.stackSize;
      int metadata = stack.getMetadata();
      ItemStack result = stack.useItemRightClick(world, player);
      // Nothing changed and the item is not used over time, so the use counts as not having
      // happened.
      if(result == stack && result.stackSize == size && result.getMaxItemUseDuration() <= 0 && result.getMetadata() == metadata) {
         return false;
      }

      player.inventory.mainInventory[player.inventory.currentItem] = result;
      // Creative keeps the original count and, for damageable items, the original damage.
      if(this.canAdvance()) {
         result.stackSize = size;
         if(result.isItemStackDamageable()) {
            result.setItemDamage(metadata);
         }
      }

      // An emptied stack leaves the slot null.
      if(result.stackSize == 0) {
         player.inventory.mainInventory[player.inventory.currentItem] = null;
      }

      // The inventory is sent again unless the player is now using the item over time.
      if(!player.isUsingItem()) {
         ((ServerPlayer)player).sendContainerToPlayer(player.inventoryContainer);
      }

      return true;
   }

   public void refresh() {
      this.dirty = (139077919 ^ 139077919) != 0;
      // The value is -1, which clears the crack on focus.
      this.context.sendBlockBreakProgress(this.node.getEntityId(), this.focus, 268774658 ^ -268774659);
   }

   /**
    * True in creative; this class uses it for instant breaking and for item use that costs
    * nothing.
    */
   public boolean canAdvance() {
      return this.state.isCreative();
   }

   public boolean isComplete() {
      return this.state.isSurvivalOrAdventure();
   }

   public GameMode getState() {
      return this.state;
   }
}
