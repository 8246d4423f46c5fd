/*
 * A model with two layouts for its head part, chosen by isLeft and shifted down by parOffset. The
 * left layout is one 8x8x8 box on a 64x32 texture; the other layout is an 8x10x8 box plus a 2x4x2
 * box on a 64x64 texture. setRotationAngles then poses the inherited arms from swing progress and
 * walkMotion.
 */
package __;

import render.ModelPart;

public final class SideFin extends AnimatedModel {

  public SideFin(final float scale, final float parOffset, final boolean isLeft) {
    super(scale, 0.0F, 64, getTextureHeigth(isLeft));

    if (isLeft) {
      head = new ModelPart(
          this, 0, 0);
      head.setBox(-4F, -10F, -4F,
          8, 8, 8,
          scale);
      head.setPosition(0F, 0 + parOffset, 0F);
      // Returning here keeps the second layout from also being built.
      return;
    }
    head = new ModelPart(this);
    head.setPosition(0F, 0 + parOffset, 0F);
    head.setTextureOffset(0, 32)
        .setBox(-4F, -10F, -4F,
            8, 10, 8,
            scale);
    head.setTextureOffset(24, 32)
        .setBox(-1F, -3F, -6F,
            2, 4, 2,
            scale);
  }

  private static int getTextureHeigth(final boolean isLeft) {
    return isLeft ? 32 : 64;
  }

  public SideFin() {
    // The no-argument form builds the second layout at scale 0 with no offset.
    this(0F, 0F, false);
  }

  @Override
  public void setRotationAngles(
      final float swingMotion, final float swimMotion, final float walkMotion, final float yaw, final float pitch,
      final float scaleFactor, final Entity renderContext) {
    super.setRotationAngles(swingMotion, swimMotion, walkMotion, yaw, pitch, scaleFactor, renderContext);
    final float swingSin = MathUtil.sin(this.swingProgress * (float) Math.PI);
    // Eased progress 1-(1-g)^2: at swingProgress 0.5 it is 0.75, so sin gives about 0.707.
    final float easedSwingSin = MathUtil.sin((1.0F - (1.0F - this.swingProgress) * (1.0F - this.swingProgress)) * (float) Math.PI);
    // Resetting rotationZ first keeps the later += and -= from building on the previous frame's
    // value.
    this.leftArm.rotationZ = 0.0F;
    this.rightArm.rotationZ = 0.0F;
    // With swingProgress 0, swingSin is 0 and yaw is plus or minus 0.1; at 0.5, swingSin is 1,
    // giving 0.1 - 0.6 = -0.5 before the sign flip.
    this.leftArm.rotationY = -(0.1F - swingSin * 0.6F);
    this.rightArm.rotationY = 0.1F - swingSin * 0.6F;
    // Both arms start a quarter turn about X before the swing is subtracted.
    leftArm.rotationX = -(float) Math.PI / 2F;
    rightArm.rotationX = -(float) Math.PI / 2F;
    // At swingProgress 0.5 this subtracts 1.2 - 0.707*0.4, about 0.92.
    leftArm.rotationX -= swingSin * 1.2F - easedSwingSin * 0.4F;
    rightArm.rotationX -= swingSin * 1.2F - easedSwingSin * 0.4F;
    // The cos term lies between -0.05 and 0.05, so adding 0.05 keeps the sway between 0 and 0.1,
    // added on the left and subtracted on the right to mirror it.
    leftArm.rotationZ += MathUtil.cos(walkMotion * 0.09F) * 0.05F + 0.05F;
    rightArm.rotationZ -= MathUtil.cos(walkMotion * 0.09F) * 0.05F + 0.05F;
    // A sine bob of at most 0.05, with opposite signs on the two arms.
    leftArm.rotationX += MathUtil.sin(walkMotion * 0.067F) * 0.05F;
    rightArm.rotationX -= MathUtil.sin(walkMotion * 0.067F) * 0.05F;
  }



}
