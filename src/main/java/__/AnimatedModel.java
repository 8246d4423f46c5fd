/*
 * Builds a seven-box humanoid model and, on each frame, poses it from walk, look, swing and
 * elapsed-time inputs before drawing it. The constructor sizes and places every part.
 * setRotationAngles then writes rotations, offsets and pivots in a fixed order, where later steps
 * either add to or overwrite earlier ones, so reordering them changes the pose. render always
 * calls setRotationAngles first and then draws every part inside one GlState push. copyFrom copies
 * the four animation counters and flags from another AnimatedModel.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import render.GlState;
import render.ModelPart;
import core.ReportedException;

public class AnimatedModel extends ModelBase {

   private static transient long watermark = Bootstrap2.combine(0x7cce91812070d8f7L ^ 0x9c9749297f5e7c53L, 0x84eb1031ee31a0afL ^ 0x57c70ac07371f690L, MethodHandles.lookup().lookupClass()).update(0xba3cce3f51d7db99L ^ 0xba3cb493a783118aL);
   public static transient boolean nullPointer;

   private static final strictfp ReportedException ex(final ReportedException exception) {
      return exception;
   }

   public transient ModelPart head;
   public transient ModelPart chest;
   public transient ModelPart leftArm;
   public transient ModelPart rightArm;
   public transient ModelPart leftLeg;
   public transient ModelPart rightLeg;
   /**
    * A second 8x8x8 box placed exactly like the head, 0.5 larger and textured from (32,0).
    */
   public transient ModelPart body;
   /**
    * Any nonzero value pulls the right arm back by 0.31415927 radians per tick.
    */
   public transient int swingTicks;
   /**
    * Only 1 and 3 change the left arm; 3 also turns it by -0.5235988 around Y.
    */
   public transient int crouchTicks;
   /**
    * Selects the leaning pose and, for adult models, the 0.2 shift applied in render.
    */
   public transient boolean swinging;
   public transient boolean crouching;

   public AnimatedModel() {
      // Uses no box inflation.
      this(0.0F);
   }

   public AnimatedModel(float f) {
      // Uses no vertical shift and a 64x32 texture.
      this(f, 0.0F, (int)64L, (int)32L);
   }

   /**
    * inflation grows every box; yOffset shifts every pivot vertically.
    */
   public AnimatedModel(float inflation, float yOffset, int textureWidth, int textureHeight) {
      this.textureWidth = textureWidth;
      this.textureHeight = textureHeight;

      this.head = new ModelPart(this, (int)0L, (int)0L);
      // The box spans y from -8 to 0, so the head rises upward from its pivot at the neck.
      this.head.addBox(-4.0F, -8.0F, -4.0F, (int)8L, (int)8L, (int)8L, inflation);
      this.head.setRotationPoint(0.0F, 0.0F + yOffset, 0.0F);

      this.body = new ModelPart(this, (int)32L, (int)0L);
      this.body.addBox(-4.0F, -8.0F, -4.0F, (int)8L, (int)8L, (int)8L, inflation + 0.5F);
      this.body.setRotationPoint(0.0F, 0.0F + yOffset, 0.0F);

      this.chest = new ModelPart(this, (int)16L, (int)16L);
      this.chest.addBox(-4.0F, 0.0F, -2.0F, (int)8L, (int)12L, (int)4L, inflation);
      this.chest.setRotationPoint(0.0F, 0.0F + yOffset, 0.0F);

      this.leftArm = new ModelPart(this, (int)40L, (int)16L);
      // The box spans x from -3 to 1 here and from -1 to 3 on the right arm, so each arm hangs
      // outward from its pivot at x = ∓5.
      this.leftArm.addBox(-3.0F, -2.0F, -2.0F, (int)4L, (int)12L, (int)4L, inflation);
      this.leftArm.setRotationPoint(-5.0F, 2.0F + yOffset, 0.0F);

      this.rightArm = new ModelPart(this, (int)40L, (int)16L);
      this.rightArm.mirror = true;
      this.rightArm.addBox(-1.0F, -2.0F, -2.0F, (int)4L, (int)12L, (int)4L, inflation);
      this.rightArm.setRotationPoint(5.0F, 2.0F + yOffset, 0.0F);

      this.leftLeg = new ModelPart(this, (int)0L, (int)16L);
      this.leftLeg.addBox(-2.0F, 0.0F, -2.0F, (int)4L, (int)12L, (int)4L, inflation);
      // The legs pivot at y = 12, the bottom of the 12-tall chest box.
      this.leftLeg.setRotationPoint(-1.9F, 12.0F + yOffset, 0.0F);

      this.rightLeg = new ModelPart(this, (int)0L, (int)16L);
      this.rightLeg.mirror = true;
      this.rightLeg.addBox(-2.0F, 0.0F, -2.0F, (int)4L, (int)12L, (int)4L, inflation);
      this.rightLeg.setRotationPoint(1.9F, 12.0F + yOffset, 0.0F);
   }

   @Override
   public strictfp void setRotationAngles(float limb, float swing, float time, float yaw, float pitch, float scale, Entity entity) {
      long key = watermark ^ (0x670dddd731289e48L ^ 0x670de7f0a4aadc46L);
      // Divides by 180/π to turn degrees into radians, so a yaw of 90 becomes about 1.5708.
      this.head.rotationY = yaw / 57.295776F;
      this.head.rotationX = pitch / 57.295776F;
      // Adding π puts the left arm half a cycle behind the right arm. Each leg moves opposite to
      // its arm, at amplitude 1.4·swing. For example, with limb·0.6662 = π/2 and swing = 1, the
      // right arm gets 1.0, the left arm -1.0, the left leg 1.4 and the right leg -1.4.
      this.leftArm.rotationX = MathUtil.sin(limb * 0.6662F + 3.1415927F) * 2.0F * swing * 0.5F;
      this.rightArm.rotationX = MathUtil.sin(limb * 0.6662F) * 2.0F * swing * 0.5F;
      this.leftArm.rotationZ = 0.0F;
      this.rightArm.rotationZ = 0.0F;
      this.leftLeg.rotationX = MathUtil.sin(limb * 0.6662F) * 1.4F * swing;
      this.rightLeg.rotationX = MathUtil.sin(limb * 0.6662F + 3.1415927F) * 1.4F * swing;
      this.leftLeg.rotationY = 0.0F;
      this.rightLeg.rotationY = 0.0F;
      if (this.isRiding) {
         if (nullPointer) {
            throw null;
         }
         // While riding, both arms are raised by π/5 on top of the walk swing. The legs are forced
         // forward to -2π/5 and splayed ±π/10, replacing their walk angles.
         this.leftArm.rotationX += -0.62831855F;
         this.rightArm.rotationX += -0.62831855F;
         this.leftLeg.rotationX = -1.2566371F;
         this.rightLeg.rotationX = -1.2566371F;
         this.leftLeg.rotationY = 0.31415927F;
         this.rightLeg.rotationY = -0.31415927F;
         if (nullPointer) {
            throw null;
         }
      }
      if (this.swingTicks != 0) {
         if (nullPointer) {
            throw null;
         }
         // The current swing is halved and π/10 is taken off per tick. With one tick, a rotationX
         // of 0.4 becomes 0.2 - 0.314 = -0.114.
         this.rightArm.rotationX = this.rightArm.rotationX * 0.5F - 0.31415927F * this.swingTicks;
         if (nullPointer) {
            throw null;
         }
      }
      this.leftArm.rotationY = 0.0F;
      this.leftArm.rotationZ = 0.0F;
      if (nullPointer) {
         throw null;
      }
      // There is no default case, so any other value leaves the left arm as set above.
      switch (this.crouchTicks) {
      case 1:
         this.leftArm.rotationX = this.leftArm.rotationX * 0.5F - 0.31415927F * this.crouchTicks;
         break;
      case 3:
         this.leftArm.rotationX = this.leftArm.rotationX * 0.5F - 0.31415927F * this.crouchTicks;
         if (nullPointer) {
            throw null;
         }
         this.leftArm.rotationY = -0.5235988F;
      }
      this.rightArm.rotationY = 0.0F;
      // Values at or below -9990 skip the whole twist block. eased is 1-(1-p)^4, so p=0.5 gives
      // 0.9375.
      if (this.swingProgress > -9990.0F) {
         if (nullPointer) {
            throw null;
         }
         // Twist is 0.2·cos(2π·√p). At p = 0.25, √p = 0.5, so the twist is -0.2. Both arms are
         // then placed 5 units from the centre on a circle turned by that twist.
         this.chest.rotationY = MathUtil.cos(MathUtil.sqrt(this.swingProgress) * 3.1415927F * 2.0F) * 0.2F;
         this.leftArm.offsetX = MathUtil.cos(this.chest.rotationY) * 5.0F;
         this.leftArm.offsetZ = (-MathUtil.sin(this.chest.rotationY) * 5.0F);
         this.rightArm.offsetX = (-MathUtil.cos(this.chest.rotationY) * 5.0F);
         this.rightArm.offsetZ = MathUtil.sin(this.chest.rotationY) * 5.0F;
         this.leftArm.rotationY += this.chest.rotationY;
         this.rightArm.rotationY += this.chest.rotationY;
         this.rightArm.rotationX += this.chest.rotationY;
         float eased = 1.0F - this.swingProgress;
         eased = eased * eased;
         eased = eased * eased;
         eased = 1.0F - eased;
         float f7 = MathUtil.cos(eased * 3.1415927F);
         // Depends on head pitch: at p = 0, cos(0) = 1, so this term equals -(pitch - 0.7)·0.75.
         float f8 = MathUtil.cos(this.swingProgress * 3.1415927F) * (-(this.head.rotationX - 0.7F)) * 0.75F;
         // The subtraction is done in double and then narrowed back to float.
         this.leftArm.rotationX = (float)((double)this.leftArm.rotationX - (f7 * 1.2D + f8));
         this.leftArm.rotationY += this.chest.rotationY * 2.0F;
         this.leftArm.rotationZ += MathUtil.cos(this.swingProgress * 3.1415927F) * (-0.4F);
      }
      if (nullPointer) {
         throw null;
      }
      // Both branches set the chest, leg and head fields every frame, so the leaning pose never
      // carries over once swinging turns false.
      if (this.swinging) {
         this.chest.rotationX = 0.5F;
         this.leftArm.rotationX += 0.4F;
         this.rightArm.rotationX += 0.4F;
         this.leftLeg.offsetX = 4.0F;
         this.rightLeg.offsetX = 4.0F;
         this.leftLeg.pivotY = 9.0F;
         this.rightLeg.pivotY = 9.0F;
         this.head.pivotY = 1.0F;
      } else {
         this.chest.rotationX = 0.0F;
         this.leftLeg.offsetX = 0.1F;
         this.rightLeg.offsetX = 0.1F;
         this.leftLeg.pivotY = 12.0F;
         this.rightLeg.pivotY = 12.0F;
         if (nullPointer) {
            throw null;
         }
         this.head.pivotY = 0.0F;
      }
      // Idle sway from time. Z grows by between 0 and 0.1 radians, mirrored between the arms. X
      // bobs ±0.05 in opposite directions for the two arms.
      this.leftArm.rotationZ += (MathUtil.sin(time * 0.09F) * 0.05F + 0.05F);
      this.rightArm.rotationZ -= (MathUtil.sin(time * 0.09F) * 0.05F + 0.05F);
      this.leftArm.rotationX += MathUtil.cos(time * 0.067F) * 0.05F;
      this.rightArm.rotationX -= (MathUtil.cos(time * 0.067F) * 0.05F);
      // This overrides the earlier arm angles and points both arms forward along the head's
      // direction. f7 and f8 are fixed at zero, so their terms add nothing. The sway is applied
      // again because rotationZ was just reset.
      if (this.crouching) {
         if (nullPointer) {
            throw null;
         }
         float f7 = 0.0F;
         float f8 = 0.0F;
         this.leftArm.rotationZ = 0.0F;
         this.rightArm.rotationZ = 0.0F;
         this.leftArm.rotationY = (-(0.1F - f7 * 0.6F)) + this.head.rotationY;
         this.rightArm.rotationY = (0.1F - f7 * 0.6F) + this.head.rotationY + 0.4F;
         this.leftArm.rotationX = -1.5707964F + this.head.rotationX;
         this.rightArm.rotationX = -1.5707964F + this.head.rotationX;
         this.leftArm.rotationX -= (f7 * 1.2F - f8 * 0.4F);
         this.rightArm.rotationX -= (f7 * 1.2F - f8 * 0.4F);
         this.leftArm.rotationZ += (MathUtil.sin(time * 0.09F) * 0.05F + 0.05F);
         this.rightArm.rotationZ -= (MathUtil.sin(time * 0.09F) * 0.05F + 0.05F);
         this.leftArm.rotationX += MathUtil.cos(time * 0.067F) * 0.05F;
         this.rightArm.rotationX -= (MathUtil.cos(time * 0.067F) * 0.05F);
      }
      // This runs after every head change above, so it receives the head's final angles for this
      // frame.
      copyPose(this.head, this.body);
   }

   @Override
   public strictfp void render(Entity entity, float limb, float swing, float time, float yaw, float pitch,
         float scale) {
      long key = watermark ^ (0xdd73232b8cc96a8bL ^ 0xdd7312e2b55df0f6L);
      // The pose is rebuilt before drawing, so every render uses the current inputs.
      this.setRotationAngles(limb, swing, time, yaw, pitch, scale, entity);
      GlState.push();
      // For a child, the head is drawn alone at 0.75 scale and raised by 16·scale. The matrix is
      // then popped and pushed again, and the remaining parts are drawn at half size, raised by
      // 24·scale.
      if (this.isChild) {
         float f6 = 2.0F;
         GlState.scale(1.5F / f6, 1.5F / f6, 1.5F / f6);
         GlState.translate(0.0F, 16.0F * scale, 0.0F);
         this.head.render(scale);
         GlState.pop();
         GlState.push();
         GlState.scale(1.0F / f6, 1.0F / f6, 1.0F / f6);
         GlState.translate(0.0F, 24.0F * scale, 0.0F);
         if (nullPointer) {
            throw null;
         }
      } else {
         if (this.swinging) {
            // Only adult models get this 0.2 shift on y. The child branch ignores swinging here.
            GlState.translate(0.0F, 0.2F, 0.0F);
            if (nullPointer) {
               throw null;
            }
         }
         this.head.render(scale);
      }
      // These parts are drawn under whichever matrix is current: the re-pushed half-size one for a
      // child, or the original push for an adult.
      this.chest.render(scale);
      this.leftArm.render(scale);
      this.rightArm.render(scale);
      this.leftLeg.render(scale);
      this.rightLeg.render(scale);
      this.body.render(scale);
      // This single pop closes the re-push in the child branch or the first push in the adult
      // branch, so the push and pop counts stay balanced in both cases.
      GlState.pop();
   }

   public strictfp void setVisible(boolean visible) {
      // Sets all seven parts, including the second head-sized box.
      this.head.visible = visible;
      this.body.visible = visible;
      this.chest.visible = visible;
      this.leftArm.visible = visible;
      this.rightArm.visible = visible;
      this.leftLeg.visible = visible;
      this.rightLeg.visible = visible;
   }

   @Override
   public strictfp void copyFrom(ModelBase model) {
      long key = watermark ^ (0xdc7196c6c716e69eL ^ 0xdc7183421011fef0L);
      // The base state is copied first. The four animation values are copied only when the source
      // is also an AnimatedModel; for any other model they keep their current values.
      super.copyFrom(model);
      if (model instanceof AnimatedModel) {
         AnimatedModel animatedModel = (AnimatedModel) model;
         this.swingTicks = animatedModel.swingTicks;
         this.crouchTicks = animatedModel.crouchTicks;
         this.swinging = animatedModel.swinging;
         this.crouching = animatedModel.crouching;
      }
   }

   public strictfp void postRender(float scale) {
      // Only the left arm receives the scale; no other part is involved.
      this.leftArm.postRender(scale);
   }
}
