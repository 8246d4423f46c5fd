/*
 * Builds a five-part crab model and poses it for drawing. The constructor lays out boxes on a
 * 64x64 texture and places each part's rotation point along the vertical axis. setRotationAngles
 * turns the head with the view and turns the body by a quarter of the head yaw. It also moves both
 * leg pivots around a radius-5 circle, so the legs stay on either side of the turned body. render
 * poses the parts first and then draws them.
 */
package game;

import render.ModelPart;
import __.ModelBase;
import __.MathUtil;
import __.Entity;

public final class CrabModel extends ModelBase {
    public transient ModelPart rightLeg;
    public transient ModelPart body;
    public transient ModelPart shell;
    public transient ModelPart leftLeg;
    public transient ModelPart head;

    public CrabModel() {
        // Every rotation point is offset by height, so the parts sit at Y 4 (head), 6 (both legs,
        // 4+9-7), 13 (body) and 24 (shell); every box takes the same last argument, inflation -
        // 0.5.
        float height = 4.0F;
        float inflation = 0.0F;
        this.head = new ModelPart(this, 0, 0).setTextureSize(64, 64);
        this.head.addBox(-4.0F, -8.0F, -4.0F, 8, 8, 8, inflation - 0.5F);
        this.head.setRotationPoint(0.0F, 0.0F + height, 0.0F);
        // Both legs use texture offset 32,0 and identical boxes, so they differ only through the
        // angles and pivots written in setRotationAngles.
        this.leftLeg = new ModelPart(this, 32, 0).setTextureSize(64, 64);
        this.leftLeg.addBox(-1.0F, 0.0F, -1.0F, 12, 2, 2, inflation - 0.5F);
        this.leftLeg.setRotationPoint(0.0F, 0.0F + height + 9.0F - 7.0F, 0.0F);
        this.rightLeg = new ModelPart(this, 32, 0).setTextureSize(64, 64);
        this.rightLeg.addBox(-1.0F, 0.0F, -1.0F, 12, 2, 2, inflation - 0.5F);
        this.rightLeg.setRotationPoint(0.0F, 0.0F + height + 9.0F - 7.0F, 0.0F);
        this.body = new ModelPart(this, 0, 16).setTextureSize(64, 64);
        this.body.addBox(-5.0F, -10.0F, -5.0F, 10, 10, 10, inflation - 0.5F);
        this.body.setRotationPoint(0.0F, 0.0F + height + 9.0F, 0.0F);
        this.shell = new ModelPart(this, 0, 36).setTextureSize(64, 64);
        this.shell.addBox(-6.0F, -12.0F, -6.0F, 12, 12, 12, inflation - 0.5F);
        this.shell.setRotationPoint(0.0F, 0.0F + height + 20.0F, 0.0F);
    }

    @Override
    public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scaleFactor, Entity entitylivingbaseIn) {
        super.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scaleFactor, entitylivingbaseIn);
        // Dividing by 57.295776, the number of degrees in a radian, converts the degree inputs to
        // radians; a yaw of 90 gives about 1.5708.
        this.head.rotationY = netHeadYaw / 57.295776F;
        this.head.rotationX = headPitch / 57.295776F;
        this.body.rotationY = (netHeadYaw / 57.295776F) * 0.25F;
        // For a head yaw of 90 the body turns 0.3927 rad, giving sin about 0.383 and cos about
        // 0.924; the left pivot becomes (4.62, -1.91) and the right (-4.62, 1.91), mirrored
        // through the body axis.
        float f = MathUtil.sin(this.body.rotationY);
        float f1 = MathUtil.cos(this.body.rotationY);
        this.leftLeg.rotationZ = 1.0F;
        this.rightLeg.rotationZ = -1.0F;
        this.leftLeg.rotationY = 0.0F + this.body.rotationY;
        // Adding PI turns the right leg to face the opposite way, so the same box extends outward
        // on the other side; the Z tilts of +1 and -1 rad mirror its slope.
        this.rightLeg.rotationY = (float)Math.PI + this.body.rotationY;
        this.leftLeg.pivotX = f1 * 5.0F;
        this.leftLeg.pivotZ = -f * 5.0F;
        this.rightLeg.pivotX = -f1 * 5.0F;
        this.rightLeg.pivotZ = f * 5.0F;
    }

    @Override
    public void render(Entity matrixStackIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        // Angles are recomputed on every draw, so each part's pose reflects this call's inputs;
        // the entity argument is passed on as the last parameter.
        setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, matrixStackIn);
        this.body.render(scale);
        this.shell.render(scale);
        this.head.render(scale);
        this.leftLeg.render(scale);
        this.rightLeg.render(scale);
    }
}
