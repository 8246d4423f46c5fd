/*
 * Builds a four-legged box model and poses it each frame. The constructor creates each part with a
 * texture offset, a box and a pivot, all shifted down by a shared offset of 6. setRotationAngles
 * turns the head from the view angles and swings the legs from the walk inputs. render calls it
 * first, so the angles in the shared part fields are rewritten before any part is drawn at the
 * given scale.
 */
package worldgen;

import render.ModelPart;
import __.ModelBase;
import __.MathUtil;
import __.Entity;

public final class QuadrupedModel extends ModelBase {

    public transient ModelPart leftHindLeg;
    public transient ModelPart rightHindLeg;
    public transient ModelPart head;
    public transient ModelPart hat;
    public transient ModelPart body;
    public transient ModelPart rightFrontLeg;
    public transient ModelPart leftFrontLeg;
    public static transient boolean disabled;

    public QuadrupedModel() {
        this(0.0f);
    }

    public QuadrupedModel(final float scale) {
        super();
        // Leg pivots sit at 12 + 6 = 18. The body's pivot is at 6 and its box is 12 tall, so it
        // spans 6 to 18 and the legs hang from its lower edge.
        final int yOffset = 6;
        (this.head = new ModelPart(this, 0, 0)).addBox(-4.0f, -8.0f, -4.0f, 8, 8, 8, scale);
        this.head.setRotationPoint(0.0f, (float)yOffset, 0.0f);
        (this.hat = new ModelPart(this, 32, 0)).addBox(-4.0f, -8.0f, -4.0f, 8, 8, 8, scale + 0.5f);
        this.hat.setRotationPoint(0.0f, (float)yOffset, 0.0f);
        (this.body = new ModelPart(this, 16, 16)).addBox(-4.0f, 0.0f, -2.0f, 8, 12, 4, scale);
        this.body.setRotationPoint(0.0f, (float)yOffset, 0.0f);
        (this.leftHindLeg = new ModelPart(this, 0, 16)).addBox(-2.0f, 0.0f, -2.0f, 4, 6, 4, scale);
        // Hind legs sit at z = 4 and front legs at z = -4, with left legs at x = -2 and right legs
        // at x = 2.
        this.leftHindLeg.setRotationPoint(-2.0f, (float)(12 + yOffset), 4.0f);
        (this.rightHindLeg = new ModelPart(this, 0, 16)).addBox(-2.0f, 0.0f, -2.0f, 4, 6, 4, scale);
        this.rightHindLeg.setRotationPoint(2.0f, (float)(12 + yOffset), 4.0f);
        (this.leftFrontLeg = new ModelPart(this, 0, 16)).addBox(-2.0f, 0.0f, -2.0f, 4, 6, 4, scale);
        this.leftFrontLeg.setRotationPoint(-2.0f, (float)(12 + yOffset), -4.0f);
        (this.rightFrontLeg = new ModelPart(this, 0, 16)).addBox(-2.0f, 0.0f, -2.0f, 4, 6, 4, scale);
        this.rightFrontLeg.setRotationPoint(2.0f, (float)(12 + yOffset), -4.0f);
    }
    
    @Override
    public void setRotationAngles(final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scaleFactor, final Entity entity) {
        // Dividing by degrees per radian turns the degree inputs into radians, so a yaw of 90
        // becomes about 1.571.
        this.head.rotationY = netHeadYaw / 57.295776f;
        this.head.rotationX = headPitch / 57.295776f;
        // Diagonal legs share a phase: left hind and right front use the plain cosine, while the
        // other two add pi so they swing the opposite way. The factor 1.4 times limbSwingAmount
        // sets the peak angle, so a limbSwingAmount of 0 leaves every leg at 0.
        this.leftHindLeg.rotationX = MathUtil.cos(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        this.rightHindLeg.rotationX = MathUtil.cos(limbSwing * 0.6662f + 3.1415927f) * 1.4f * limbSwingAmount;
        this.leftFrontLeg.rotationX = MathUtil.cos(limbSwing * 0.6662f + 3.1415927f) * 1.4f * limbSwingAmount;
        this.rightFrontLeg.rotationX = MathUtil.cos(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
    }
    
    @Override
    public void render(final Entity entity, final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {
        // Angles are set before any part is drawn, so each part renders with this frame's pose.
        this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        this.head.render(scale);
        this.body.render(scale);
        this.leftHindLeg.render(scale);
        this.rightHindLeg.render(scale);
        this.leftFrontLeg.render(scale);
        this.rightFrontLeg.render(scale);
    }
}
