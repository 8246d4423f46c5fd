/*
 * Steers a Guardian toward the target point held by its TargetTracker base each time update is
 * called. This happens only while FlowState.current() returns null, the goal is active and the
 * navigator still has a path. Each such call turns the body up to 30 degrees toward the target and
 * eases move speed toward a goal speed. It also adds a small sway and bob to motion and eases the
 * aim point toward a spot two blocks ahead. Otherwise move speed drops to zero and the entity is
 * marked as not moving; with non-null markers only the moving flag is cleared.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import client.TargetTracker;
import game.Guardian;
import game.Attributes;

final class ChaseGoal extends TargetTracker {
   /**
    * The Guardian being steered, the same object passed to the super constructor, kept here with
    * its concrete type.
    */
   private transient Guardian entity;
   public static transient boolean chaseGuard;
   private static transient long key = Bootstrap2.combine(0x3cff7b472af0305dL ^ 0xe32266b471048f72L,
         0x6f57665d22fd2d7eL ^ 0xd2bcdbb26d65090aL, MethodHandles.lookup().lookupClass())
         .update(0x11094b10bf3bf6a8L ^ 0x1109e9a457a7c3ddL);

   public ChaseGoal(Guardian topic) {
      super(topic);
      this.entity = topic;
   }

   @Override
   public strictfp void update() {
      long seed = key ^ (0xa43656b672200ce4L ^ 0xa43624da1b45a7e1L);
      String[] markers = FlowState.current();
      if(markers == null) {
         if(this.active) {
            if(chaseGuard) {
               throw null;
            }

            if(chaseGuard) {
               throw null;
            }

            if(!this.entity.getNavigator().noPath()) {
               if(chaseGuard) {
                  throw null;
               }

               double dx = this.targetX - this.entity.posX;
               double dy = this.targetY - this.entity.posY;
               double dz = this.targetZ - this.entity.posZ;
               // verticalRatio is the climb component of the unit direction; an offset of (3, 4,
               // 0) gives distance 5 and ratio 0.8.
               double distance = (double)MathUtil.sqrt(dx * dx + dy * dy + dz * dz);
               double verticalRatio = dy / distance;
               // atan2 gives the heading in degrees from the +X axis, then shifted by 90, so a
               // target straight along +X yields -90.
               float yaw = (float)(MathUtil.atan2(dz, dx) * 180.0D / 3.141592653589793D) - 90.0F;
               this.entity.rotationYaw = this.rotateToward(this.entity.rotationYaw, yaw, 30.0F);
               this.entity.renderYawOffset = this.entity.rotationYaw;
               float speed = (float)((double)this.speed * this.entity.getAttribute(Attributes.MOVEMENT_SPEED).getValue());
               // Moves only one eighth of the gap per call, so a current speed of 0.1 with a goal
               // of 0.3 becomes 0.125.
               this.entity.setMoveSpeed(this.entity.getMoveSpeed() + (speed - this.entity.getMoveSpeed()) * 0.125F);
               // Adding the entity id to the tick count puts different entities out of step, and
               // the sway of amplitude 0.05 is applied along the facing direction.
               double wobble = Math.sin((this.entity.ticksExisted + this.entity.getEntityId()) * 0.5D) * 0.05D;
               double cos = Math.cos((double)(this.entity.rotationYaw * 3.1415927F / 180.0F));
               double sin = Math.sin((double)(this.entity.rotationYaw * 3.1415927F / 180.0F));
               this.entity.motionX += wobble * cos;
               this.entity.motionZ += wobble * sin;
               double bob = Math.sin((this.entity.ticksExisted + this.entity.getEntityId()) * 0.75D) * 0.05D;
               this.entity.motionY += bob * (sin + cos) * 0.25D;
               // Climbs or dives in proportion to move speed and verticalRatio, so height follows
               // the target.
               this.entity.motionY += (double)this.entity.getMoveSpeed() * verticalRatio * 0.1D;
               Aimer navigation = this.entity.getAimer();
               double lookX = (double)this.entity.posX + dx / distance * 2.0D;
               // Y is eye height plus verticalRatio over distance, not the doubled unit step used
               // for X and Z.
               double lookY = (double)this.entity.getEyeHeight() + (double)this.entity.posY + verticalRatio / distance * 1.0D;
               double lookZ = (double)this.entity.posZ + dz / distance * 2.0D;
               double currentX = navigation.getTargetX();
               double currentY = navigation.getTargetY();
               double currentZ = navigation.getTargetZ();
               // Without an active look point, start easing from the new one.
               if(!navigation.isDone()) {
                  if(chaseGuard) {
                     throw null;
                  }

                  currentX = lookX;
                  currentY = lookY;
                  currentZ = lookZ;
               }

               navigation = this.entity.getAimer();
               // Eases the aim point one eighth of the way to the new look point per call, with
               // turn limits of 10 and 40.
               navigation.aimAt(currentX + (lookX - currentX) * 0.125D,
                     currentY + (lookY - currentY) * 0.125D,
                     currentZ + (lookZ - currentZ) * 0.125D, 10.0F, 40.0F);
               this.entity.setMoving(true);
               return;
            }
         }

         this.entity.setMoveSpeed(0.0F);
         if(chaseGuard) {
            throw null;
         }
      }

      this.entity.setMoving(false);
   }
}
