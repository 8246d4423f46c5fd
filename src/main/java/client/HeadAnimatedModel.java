/*
 * Builds a quadruped model with its own head and body boxes and animates the head from the
 * creature being drawn. setLivingAnimations lowers the head pivot and stores the creature's walk
 * angle in headAngleX; setRotationAngles then lets the base class set its angles and replaces the
 * head's X rotation with that stored angle.
 */
package client;

import render.ModelPart;
import __.Entity;
import game.LivingEntity;
import render.QuadrupedModelBase;
import mod.Creature;

public final class HeadAnimatedModel extends QuadrupedModelBase {
   private transient float headAngleX;
   public static transient boolean guardFlag;

   public HeadAnimatedModel() {
      super(12, 0.0F);
      this.head = new ModelPart(this, 0, 0);
      this.head.addBox(-3.0F, -4.0F, -6.0F, 6, 6, 8, 0.0F);
      this.head.setRotationPoint(0.0F, 6.0F, -8.0F);
      this.body = new ModelPart(this, 28, 8);
      this.body.addBox(-4.0F, -10.0F, -7.0F, 8, 16, 6, 0.0F);
      this.body.setRotationPoint(0.0F, 5.0F, 2.0F);
   }

   @Override
   public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float headYaw, float headPitch, float scale, Entity entity) {
      super.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, headYaw, headPitch, scale, entity);
      this.head.rotationX = this.headAngleX;
   }

   @Override
   public void setLivingAnimations(LivingEntity entity, float limbSwing, float limbSwingAmount, float partialTicks) {
      super.setLivingAnimations(entity, limbSwing, limbSwingAmount, partialTicks);
      // entity must be a Creature, or this cast throws ClassCastException.
      float pointYFactor = ((Creature)entity).getTickFactor(partialTicks);
      // A factor of 0 gives a pivotY of 6.0 and a factor of 1 gives 15.0.
      this.head.pivotY = 6.0F + pointYFactor * 9.0F;
      this.headAngleX = ((Creature)entity).getWalkAngle(partialTicks);
   }
}
