/*
 * Hanging entity pinned to a fence block that creatures can be leashed to. It is spawned through
 * createAt and found again by position with findAt. interact moves a player's leashed creatures
 * onto it or, when there are none to move, removes it. isAnchorValid reports whether a fence still
 * stands at its anchor. Its save and load hooks are empty and writeStateIfNeeded returns false, so
 * it stores no state of its own.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import game.ItemStack;
import world.BlockPos;
import game.World;
import game.HangingEntity;
import tag.CompoundTag;
import geometry.BoundingBox;
import game.Player;
import game.Items;
import game.FenceBlock;

public final class Marker extends HangingEntity {

   private static transient long cipherKey = Bootstrap2.combine(0x33c36af413b6d52eL ^ 0x87ae54fa6eed64f0L, 0x836b11d432da6067L ^ 0x9420b790b0c746e9L, MethodHandles.lookup().lookupClass()).update(0x5ea84553d71f0d86L ^ 0x5ea8de0317e2d513L);
   public static transient boolean tamperGuard;

   @Override
   public strictfp void writeState(final CompoundTag visitor) {
   }

   @Override
   public strictfp boolean isInRange(final double d) {
      return d < 1024.0D;
   }

   public Marker(final World world, final BlockPos blockpos) {
      super(world, blockpos);
      // The entity sits at the center of the block, with a box 0.375 wide and deep and 0.5 tall,
      // raised by 0.125. For block (10, 64, -3) the box runs x 10.3125 to 10.6875, y 64.375 to
      // 64.875, z -2.6875 to -2.3125.
      this.setPosition(blockpos.getX() + 0.5D, blockpos.getY() + 0.5D, blockpos.getZ() + 0.5D);
      float f = 0.125F;
      float f1 = 0.1875F;
      float f2 = 0.25F;
      this.setBoundingBox(new BoundingBox(this.posX - 0.1875D, this.posY - 0.25D + (double)f, this.posZ - 0.1875D, this.posX + 0.1875D, this.posY + 0.25D + (double)f, this.posZ + 0.1875D));
   }

   public Marker(final World world) {
      super(world);
   }

   @Override
   public strictfp void applyContext(final CompoundTag tagcompound) {
   }

   @Override
   public strictfp float getVerticalOffset() {
      return -0.0625F;
   }

   @Override
   public strictfp int getPixelWidth() {
      return 9;
   }

   @Override
   public strictfp void onEvent(final Entity entity) {
   }

   public static final strictfp Marker findAt(final World world, final BlockPos blockpos) {
      int i = blockpos.getX();
      int j = blockpos.getY();
      int k = blockpos.getZ();
      // The search box is two blocks wide around the position, so it can also hold markers of
      // neighbouring blocks. Each candidate's anchor is therefore compared, and the first exact
      // match is returned, or null if none matches.
      BoundingBox axisalignedbb = new BoundingBox(i - 1.0D, j - 1.0D, k - 1.0D, i + 1.0D, j + 1.0D, k + 1.0D);
      Iterator iterator = world.getEntitiesWithinAABB(Marker.class, axisalignedbb).iterator();

      if(Marker.tamperGuard) {
         throw null;
      }

      Marker entitytaskbeacon;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         entitytaskbeacon = (Marker)iterator.next();
      } while(!entitytaskbeacon.getAnchorPos().equals(blockpos));

      return entitytaskbeacon;
   }

   @Override
   public strictfp void readState(final CompoundTag visitor) {
   }

   @Override
   public strictfp int getPixelHeight() {
      return 9;
   }

   @Override
   public strictfp boolean interact(final Player entityplayer) {
   
      boolean flag = false;
      ItemStack itemstack = entityplayer.getHeldItem();

      if(itemstack != null) {
         if(Marker.tamperGuard) {
            throw null;
         }

         // Hand the creatures the player is leading over to this marker.
         if(itemstack.getKind() == Items.LEASH && !this.world.isRemote) {
            // Only creatures within 7 blocks on each axis whose leash holder is this player are
            // moved, and any such move sets flag.
            double d0 = 7.0;
            Iterator playerLeashed = this.world.getEntitiesWithinAABB(Mob.class, new BoundingBox(this.posX - d0, this.posY - d0, this.posZ - d0, this.posX + d0, this.posY + d0, this.posZ + d0)).iterator();

            while(playerLeashed.hasNext()) {
               Mob entitycreature2 = (Mob)playerLeashed.next();

               if(entitycreature2.isLeashed() && entitycreature2.getLeashHolder() == entityplayer) {
                  entitycreature2.setLeashHolder(this, true);
                  flag = true;
               }
            }
         }
      }

      // On a client nothing further happens; every return path of this method gives false.
      if(this.world.isRemote) {
         return false;
      }

      if(Marker.tamperGuard) {
         throw null;
      }

      // When creatures were just tied on, the marker stays; only an interaction that moved nothing
      // removes it.
      if(flag) {
         return false;
      }

      this.setDead();

      // In creative mode, release every creature tied to this marker.
      if(entityplayer.abilities.creativeMode) {
         double d1 = 7.0;
         Iterator markerLeashed = this.world.getEntitiesWithinAABB(Mob.class, new BoundingBox(this.posX - d1, this.posY - d1, this.posZ - d1, this.posX + d1, this.posY + d1, this.posZ + d1)).iterator();

         while(markerLeashed.hasNext()) {
            Mob entitycreature = (Mob)markerLeashed.next();

            if(entitycreature.isLeashed() && entitycreature.getLeashHolder() == this) {
               entitycreature.clearLeash(true, false);
            }
         }
      }

      return false;
   }

   @Override
   public strictfp boolean isAnchorValid() {
      // Checks the block at anchorPos, not the block at the marker's own position.
      return this.world.getBlockState(this.anchorPos).getBlock() instanceof FenceBlock;
   }

   @Override
   public strictfp boolean writeStateIfNeeded(final CompoundTag visitor) {
      return false;
   }

   public static final strictfp Marker createAt(final World world, final BlockPos blockpos) {
      Marker entitytaskbeacon = new Marker(world, blockpos);
      // forceSpawn is set before addEntity, so the flag is already in place when the world adds
      // the marker.
      entitytaskbeacon.forceSpawn = true;
      world.addEntity(entitytaskbeacon);
      
      return entitytaskbeacon;
   }
}
