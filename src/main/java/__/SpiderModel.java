/*
 * Builds an eight-legged model from eleven parts and poses it each frame. The constructor creates
 * the head, two body segments and eight legs, all pivoted at height 15. render calls
 * setRotationAngles first and then draws every part at the given scale. Each angle is a fixed
 * resting spread plus a walk cycle driven by limb swing, and each even leg gets the mirrored value
 * of its odd partner.
 */
package __;

import render.ModelPart;

public final class SpiderModel extends ModelBase
{
    public SpiderModel()
    {
        float f = 0;
        int i1 = 15;

        this.head = new ModelPart(this, 32, 4);
        this.head.addBox(-4, -4, -8, 8, 8, 8, f);
        this.head.setRotationPoint(0, i1, -3);
        this.body0 = new ModelPart(this, 0, 0);
        this.body0.addBox(-3, -3, -3, 6, 6, 6, f);
        this.body0.setRotationPoint(0, i1, 0);
        this.body1 = new ModelPart(this, 0, 12);
        this.body1.addBox(-5, -4, -6, 10, 8, 12, f);
        this.body1.setRotationPoint(0, i1, 9);
        // Odd legs use box corner -15 with pivot x -4, and even legs use corner -1 with pivot x 4,
        // so each pair mirrors across the body; the pairs step back in z from 2 to -1.
        this.leg1 = new ModelPart(this, 18, 0);
        this.leg1.addBox(-15, -1, -1, 16, 2, 2, f);
        this.leg1.setRotationPoint(-4, i1, 2);
        this.leg2 = new ModelPart(this, 18, 0);
        this.leg2.addBox(-1, -1, -1, 16, 2, 2, f);
        this.leg2.setRotationPoint(4, i1, 2);
        this.leg3 = new ModelPart(this, 18, 0);
        this.leg3.addBox(-15, -1, -1, 16, 2, 2, f);
        this.leg3.setRotationPoint(-4, i1, 1);
        this.leg4 = new ModelPart(this, 18, 0);
        this.leg4.addBox(-1, -1, -1, 16, 2, 2, f);
        this.leg4.setRotationPoint(4, i1, 1);
        this.leg5 = new ModelPart(this, 18, 0);
        this.leg5.addBox(-15, -1, -1, 16, 2, 2, f);
        this.leg5.setRotationPoint(-4, i1, 0);
        this.leg6 = new ModelPart(this, 18, 0);
        this.leg6.addBox(-1, -1, -1, 16, 2, 2, f);
        this.leg6.setRotationPoint(4, i1, 0);
        this.leg7 = new ModelPart(this, 18, 0);
        this.leg7.addBox(-15, -1, -1, 16, 2, 2, f);
        this.leg7.setRotationPoint(-4, i1, -1);
        this.leg8 = new ModelPart(this, 18, 0);
        this.leg8.addBox(-1, -1, -1, 16, 2, 2, f);
        this.leg8.setRotationPoint(4, i1, -1);
    }

    @Override
    public strictfp void render(Entity entity, float limb_swing, float limb_swing_amount, float idk_something, float head_yaw, float head_pitch, float child_scale)
    {
        // Angles are set before drawing because each part renders with whatever rotation it
        // currently holds.
        this.setRotationAngles(limb_swing, limb_swing_amount, idk_something, head_yaw, head_pitch, child_scale, entity);
        this.head.render(child_scale);
        this.body0.render(child_scale);
        this.body1.render(child_scale);
        this.leg1.render(child_scale);
        this.leg2.render(child_scale);
        this.leg3.render(child_scale);
        this.leg4.render(child_scale);
        this.leg5.render(child_scale);
        this.leg6.render(child_scale);
        this.leg7.render(child_scale);
        this.leg8.render(child_scale);
    }

    public static transient boolean unusedFlag;
    public transient ModelPart head;
    public transient ModelPart body0;
    public transient ModelPart body1;
    public transient ModelPart leg1;
    public transient ModelPart leg2;
    public transient ModelPart leg3;
    public transient ModelPart leg4;
    public transient ModelPart leg5;
    public transient ModelPart leg6;
    public transient ModelPart leg7;
    public transient ModelPart leg8;

    @Override
    public strictfp void setRotationAngles(float limb_swing, float limb_swing_amount, float totalTime, float head_yaw, float head_pitch, float child_scale, Entity entity)
    {
        // Dividing by 57.295776, the number of degrees in one radian, turns the incoming degree
        // angles into radians.
        this.head.rotationY = head_yaw / 57.295776F;
        this.head.rotationX = head_pitch / 57.295776F;

        float val = (float)Math.PI / 4F;

        //Now set the rotation of the legs up/down
        this.leg1.rotationZ = -val;
        // The first and last pairs tilt by pi/4, about 0.785, and the two middle pairs by 0.74 of
        // that, about 0.581.
        this.leg2.rotationZ = val;
        this.leg3.rotationZ = -val * 0.74F;
        this.leg4.rotationZ = val * 0.74F;
        this.leg5.rotationZ = -val * 0.74F;
        this.leg6.rotationZ = val * 0.74F;
        this.leg7.rotationZ = -val;
        this.leg8.rotationZ = val;

        //Now set the rotation of the legs left/right
        val = ((float)Math.PI / 8F);
        // trans is zero, so the yaw spread is 2·pi/8 (about 0.785) for the first and last pairs
        // and pi/8 (about 0.393) for the middle ones, with the third pair's signs flipped against
        // the second's.
        float trans = -0;
        this.leg1.rotationY = val * 2 + trans;
        this.leg2.rotationY = -val * 2 - trans;
        this.leg3.rotationY = val * 1 + trans;
        this.leg4.rotationY = -val * 1 - trans;
        this.leg5.rotationY = -val * 1 + trans;
        this.leg6.rotationY = val * 1 - trans;
        this.leg7.rotationY = -val * 2 + trans;
        this.leg8.rotationY = val * 2 - trans;

        //Now move the legs
        float f10 = -(MathUtil.cos(limb_swing * 0.6662F * 2 + 0.0F) * 0.4F) * limb_swing_amount;
        // The yaw swings use frequency 0.6662·2 with phases 0, pi, pi/2 and 3pi/2, so the four
        // pairs move out of step. The tilt terms use half that frequency and take the absolute
        // value, so they stay on one side of the rest angle. All amplitudes scale with
        // limb_swing_amount. For example, with limb_swing 0 and amount 1, f10 is -0.4, f11 is 0.4,
        // f12 and f13 are about 0, f14 and f15 are about 0, and f16 and f17 are 0.4.
        float f11 = -(MathUtil.cos(limb_swing * 0.6662F * 2 + (float)Math.PI) * 0.4F) * limb_swing_amount;
        float f12 = -(MathUtil.cos(limb_swing * 0.6662F * 2 + ((float)Math.PI / 2F)) * 0.4F) * limb_swing_amount;
        float f13 = -(MathUtil.cos(limb_swing * 0.6662F * 2 + ((float)Math.PI * 3F / 2F)) * 0.4F) * limb_swing_amount;
        float f14 = Math.abs(MathUtil.sin(limb_swing * 0.6662F + 0.0F) * 0.4F) * limb_swing_amount;
        float f15 = Math.abs(MathUtil.sin(limb_swing * 0.6662F + (float)Math.PI) * 0.4F) * limb_swing_amount;
        float f16 = Math.abs(MathUtil.sin(limb_swing * 0.6662F + ((float)Math.PI / 2F)) * 0.4F) * limb_swing_amount;
        float f17 = Math.abs(MathUtil.sin(limb_swing * 0.6662F + ((float)Math.PI * 3F / 2F)) * 0.4F) * limb_swing_amount;
        // Each even leg takes the negated value of its odd partner, so the two sides of a pair
        // move as mirror images.
        this.leg1.rotationY += f10;
        this.leg2.rotationY += -f10;
        this.leg3.rotationY += f11;
        this.leg4.rotationY += -f11;
        this.leg5.rotationY += f12;
        this.leg6.rotationY += -f12;
        this.leg7.rotationY += f13;
        this.leg8.rotationY += -f13;
        this.leg1.rotationZ += f14;
        this.leg2.rotationZ += -f14;
        this.leg3.rotationZ += f15;
        this.leg4.rotationZ += -f15;
        this.leg5.rotationZ += f16;
        this.leg6.rotationZ += -f16;
        this.leg7.rotationZ += f17;
        this.leg8.rotationZ += -f17;
    }
}
