/*
 * Defines a 64-by-64 textured model from boxes in two groups, three parts plus three extra parts,
 * all built in the constructor. Each render call first updates rotations through
 * setRotationAngles, then draws the extra parts and then the parts. Rotations come from two
 * sources: a sine of ageInTicks sways parts 1 and 2, and the head angles turn extra part 0.
 * setLivingAnimations casts the entity to Wither and aims extra parts 1 and 2 from its per-index
 * angles.
 */
package __;

import render.ModelPart;
import game.LivingEntity;
import game.Wither;

public final class BodyModel extends ModelBase {
   /**
    * Entry 1 carries several boxes, and entry 2 is repositioned each frame from entry 1's
    * rotation.
    */
   private ModelPart[] parts;
   private ModelPart[] extraParts;

   public BodyModel(float scale) {
      this.textureWidth = 64;
      this.textureHeight = 64;
      this.parts = new ModelPart[3];
      this.parts[0] = new ModelPart(this, 0, 16);
      this.parts[0].addBox(-10.0F, 3.9F, -0.5F, 20, 3, 3, scale);
      this.parts[1] = (new ModelPart(this)).setTextureSize(this.textureWidth, this.textureHeight);
      this.parts[1].setPos(-2.0F, 6.9F, -0.5F);
      this.parts[1].setTextureOffset(0, 22).addBox(0.0F, 0.0F, 0.0F, 3, 10, 3, scale);
      this.parts[1].setTextureOffset(24, 22).addBox(-4.0F, 1.5F, 0.5F, 11, 2, 2, scale);
      this.parts[1].setTextureOffset(24, 22).addBox(-4.0F, 4.0F, 0.5F, 11, 2, 2, scale);
      this.parts[1].setTextureOffset(24, 22).addBox(-4.0F, 6.5F, 0.5F, 11, 2, 2, scale);
      this.parts[2] = new ModelPart(this, 12, 22);
      this.parts[2].addBox(0.0F, 0.0F, 0.0F, 3, 6, 3, scale);
      this.extraParts = new ModelPart[3];
      this.extraParts[0] = new ModelPart(this, 0, 0);
      this.extraParts[0].addBox(-4.0F, -4.0F, -4.0F, 8, 8, 8, scale);
      this.extraParts[1] = new ModelPart(this, 32, 0);
      this.extraParts[1].addBox(-4.0F, -4.0F, -4.0F, 6, 6, 6, scale);
      // Extra parts 1 and 2 reuse the same texture region, at offsets 18 apart on the Y axis.
      this.extraParts[1].offsetY = -8.0F;
      this.extraParts[1].offsetZ = 4.0F;
      this.extraParts[2] = new ModelPart(this, 32, 0);
      this.extraParts[2].addBox(-4.0F, -4.0F, -4.0F, 6, 6, 6, scale);
      this.extraParts[2].offsetY = 10.0F;
      this.extraParts[2].offsetZ = 4.0F;
   }

   @Override
   public void render(Entity context, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
      // Angles are set before any drawing so every part is drawn with this frame's pose.
      this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, context);
      ModelPart[] array = this.extraParts;
      int length = array.length;

      int i;
      for(i = 0; i < length; ++i) {
         ModelPart part = array[i];
         part.render(scale);
      }

      array = this.parts;
      length = array.length;

      for(i = 0; i < length; ++i) {
         ModelPart part = array[i];
         part.render(scale);
      }

   }

   @Override
   public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale, Entity context) {
      // Holds sin(ageInTicks * 0.1), a value between -1 and 1; at ageInTicks 0 it is 0, so
      // parts[1].rotationY is 0.065π ≈ 0.204 and parts[2].rotationY is 0.265π ≈ 0.833.
      float cosScale = MathUtil.sin(ageInTicks * 0.1F);
      this.parts[1].rotationY = (0.065F + 0.05F * cosScale) * 3.1415927F;
      // Places part 2 on a radius of 10 around entry 1's angle; at 0.204 that gives y ≈ 6.9 + 2.03
      // = 8.93 and z ≈ -0.5 + 9.79 = 9.29.
      this.parts[2].setPos(-2.0F, 6.9F + MathUtil.sin(this.parts[1].rotationY) * 10.0F, -0.5F + MathUtil.cos(this.parts[1].rotationY) * 10.0F);
      this.parts[2].rotationY = (0.265F + 0.1F * cosScale) * 3.1415927F;
      // Dividing by 57.295776, the degrees in one radian, turns degree inputs into radians.
      this.extraParts[0].rotationX = netHeadYaw / 57.295776F;
      this.extraParts[0].rotationY = headPitch / 57.295776F;
   }

   @Override
   public void setLivingAnimations(LivingEntity animation, float ageInTicks, float netHeadYaw, float scale) {
      // Throws ClassCastException for any entity that is not a Wither.
      Wither anim = (Wither)animation;

      // Index i maps extra part 1 to angle index 0 and extra part 2 to index 1; subtracting
      // renderYawOffset makes the X angle relative to the body.
      for(int i = 1; i < 3; ++i) {
         this.extraParts[i].rotationX = (anim.getAngleX(i - 1) - animation.renderYawOffset) / 57.295776F;
         this.extraParts[i].rotationY = anim.getAngleY(i - 1) / 57.295776F;
      }

   }
}
