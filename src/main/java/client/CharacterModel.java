/*
 * Builds a model from box parts on a 128 by 128 texture, poses it each frame in
 * setLivingAnimations and draws it in render; both methods cast the entity to HorseEntity. The
 * constructor creates every part once with a texture offset, a box and a pivot, and tilts many of
 * them through setRotation. setLivingAnimations writes pivots and rotations into the shared part
 * fields by blending a resting pose with poses weighted by getRearingAmount and getGrazeAmount.
 * render changes no part; it draws the fields as the last animation call left them and picks which
 * parts to draw from the entity's adult, saddle, chest, variant and rider state, scaling groups of
 * parts when the entity is not adult.
 */
package client;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import render.GlState;
import render.ModelPart;
import __.ModelBase;
import __.Entity;
import game.LivingEntity;
import __.MathUtil;
import game.HorseEntity;

/**
 * Each part field is assigned once in the constructor; after that only its pivot and rotation
 * fields change, and only in setLivingAnimations.
 */
public final class CharacterModel extends ModelBase
{

    
    public CharacterModel()
    {
        // The texture size is set before any ModelPart is created below with an offset on this
        // sheet.
        this.textureWidth = 128;
        this.textureHeight = 128;
        this.head = new ModelPart(this, 0, 34);
        this.head.addBox(-5.0F, -8.0F, -19.0F, 10, 10, 24);
        this.head.setPivot(0.0F, 11.0F, 9.0F);
        this.pelvis = new ModelPart(this, 44, 0);
        this.pelvis.addBox(-1.0F, -1.0F, 0.0F, 2, 2, 3);
        this.pelvis.setPivot(0.0F, 3.0F, 14.0F);
        // -1.134464 radians is about -65 degrees. pelvisLeft gets the same tilt and pelvisRight
        // about -80 degrees, but setLivingAnimations overwrites all three rotationX values on
        // every call, so these are only the pose before the first animation.
        this.setRotation(this.pelvis, -1.134464F, 0.0F, 0.0F);
        this.pelvisLeft = new ModelPart(this, 38, 7);
        this.pelvisLeft.addBox(-1.5F, -2.0F, 3.0F, 3, 4, 7);
        this.pelvisLeft.setPivot(0.0F, 3.0F, 14.0F);
        this.setRotation(this.pelvisLeft, -1.134464F, 0.0F, 0.0F);
        this.pelvisRight = new ModelPart(this, 24, 3);
        this.pelvisRight.addBox(-1.5F, -4.5F, 9.0F, 3, 4, 7);
        this.pelvisRight.setPivot(0.0F, 3.0F, 14.0F);
        this.setRotation(this.pelvisRight, -1.40215F, 0.0F, 0.0F);
        // Each leg here is three parts: an upper piece pivoted at y 9 and two lower pieces pivoted
        // 7 units lower, at y 16. setLivingAnimations places the lower pivots on a circle of
        // radius 7 around the upper pivot, so this 7-unit spacing has to stay in step with that
        // radius.
        this.rightHip = new ModelPart(this, 78, 29);
        this.rightHip.addBox(-2.5F, -2.0F, -2.5F, 4, 9, 5);
        this.rightHip.setPivot(4.0F, 9.0F, 11.0F);
        this.rightLeg = new ModelPart(this, 78, 43);
        this.rightLeg.addBox(-2.0F, 0.0F, -1.5F, 3, 5, 3);
        this.rightLeg.setPivot(4.0F, 16.0F, 11.0F);
        this.rightFoot = new ModelPart(this, 78, 51);
        this.rightFoot.addBox(-2.5F, 5.1F, -2.0F, 4, 3, 4);
        this.rightFoot.setPivot(4.0F, 16.0F, 11.0F);
        this.leftHip = new ModelPart(this, 96, 29);
        this.leftHip.addBox(-1.5F, -2.0F, -2.5F, 4, 9, 5);
        this.leftHip.setPivot(-4.0F, 9.0F, 11.0F);
        this.leftLegB = new ModelPart(this, 96, 43);
        this.leftLegB.addBox(-1.0F, 0.0F, -1.5F, 3, 5, 3);
        this.leftLegB.setPivot(-4.0F, 16.0F, 11.0F);
        this.leftKnee = new ModelPart(this, 96, 51);
        this.leftKnee.addBox(-1.5F, 5.1F, -2.0F, 4, 3, 4);
        this.leftKnee.setPivot(-4.0F, 16.0F, 11.0F);
        // The next six parts are the legs pivoted at z -8, while the six above sit at z 11. They
        // group by pivot x, not by field name: leftLeg, rightLegB and rightKnee share x 4, and
        // leftShin, rightShin and leftFootRear share x -4.
        this.leftLeg = new ModelPart(this, 44, 29);
        this.leftLeg.addBox(-1.9F, -1.0F, -2.1F, 3, 8, 4);
        this.leftLeg.setPivot(4.0F, 9.0F, -8.0F);
        this.rightLegB = new ModelPart(this, 44, 41);
        this.rightLegB.addBox(-1.9F, 0.0F, -1.6F, 3, 5, 3);
        this.rightLegB.setPivot(4.0F, 16.0F, -8.0F);
        this.rightKnee = new ModelPart(this, 44, 51);
        this.rightKnee.addBox(-2.4F, 5.1F, -2.1F, 4, 3, 4);
        this.rightKnee.setPivot(4.0F, 16.0F, -8.0F);
        this.leftShin = new ModelPart(this, 60, 29);
        this.leftShin.addBox(-1.1F, -1.0F, -2.1F, 3, 8, 4);
        this.leftShin.setPivot(-4.0F, 9.0F, -8.0F);
        this.rightShin = new ModelPart(this, 60, 41);
        this.rightShin.addBox(-1.1F, 0.0F, -1.6F, 3, 5, 3);
        this.rightShin.setPivot(-4.0F, 16.0F, -8.0F);
        this.leftFootRear = new ModelPart(this, 60, 51);
        this.leftFootRear.addBox(-1.6F, 5.1F, -2.1F, 4, 3, 4);
        this.leftFootRear.setPivot(-4.0F, 16.0F, -8.0F);
        // body and every part below that is pivoted at (0, 4, -10) start tilted by 0.5235988
        // radians, 30 degrees. setLivingAnimations copies body's pivot and rotation onto most of
        // them, so they move as one.
        this.body = new ModelPart(this, 0, 0);
        this.body.addBox(-2.5F, -10.0F, -1.5F, 5, 5, 7);
        this.body.setPivot(0.0F, 4.0F, -10.0F);
        this.setRotation(this.body, 0.5235988F, 0.0F, 0.0F);
        this.cloakLeft = new ModelPart(this, 24, 18);
        this.cloakLeft.addBox(-2.0F, -10.0F, -7.0F, 4, 3, 6);
        this.cloakLeft.setPivot(0.0F, 3.95F, -10.0F);
        this.setRotation(this.cloakLeft, 0.5235988F, 0.0F, 0.0F);
        this.capeTail = new ModelPart(this, 24, 27);
        this.capeTail.addBox(-2.0F, -7.0F, -6.5F, 4, 2, 5);
        this.capeTail.setPivot(0.0F, 4.0F, -10.0F);
        this.setRotation(this.capeTail, 0.5235988F, 0.0F, 0.0F);
        // cloakLeft and capeTail are the only parts added as children, and render never draws them
        // directly. setLivingAnimations gives them small pivot values instead of copying body's,
        // replacing the (0, 4, -10) set above.
        this.body.addChild(this.cloakLeft);
        this.body.addChild(this.capeTail);
        this.rightArm = new ModelPart(this, 0, 0);
        this.rightArm.addBox(0.45F, -12.0F, 4.0F, 2, 3, 1);
        this.rightArm.setPivot(0.0F, 4.0F, -10.0F);
        this.setRotation(this.rightArm, 0.5235988F, 0.0F, 0.0F);
        this.leftArm = new ModelPart(this, 0, 0);
        this.leftArm.addBox(-2.45F, -12.0F, 4.0F, 2, 3, 1);
        this.leftArm.setPivot(0.0F, 4.0F, -10.0F);
        this.setRotation(this.leftArm, 0.5235988F, 0.0F, 0.0F);
        // This pair is drawn instead of rightArm and leftArm when the variant is 1 or 2. Each is
        // rolled 0.2617994 radians (15 degrees) about z in opposite directions, and
        // setLivingAnimations never writes their rotationZ, so this roll persists.
        this.rightHandPart = new ModelPart(this, 0, 12);
        this.rightHandPart.addBox(-2.0F, -16.0F, 4.0F, 2, 7, 1);
        this.rightHandPart.setPivot(0.0F, 4.0F, -10.0F);
        this.setRotation(this.rightHandPart, 0.5235988F, 0.0F, 0.2617994F);
        this.leftHandPart = new ModelPart(this, 0, 12);
        this.leftHandPart.addBox(0.0F, -16.0F, 4.0F, 2, 7, 1);
        this.leftHandPart.setPivot(0.0F, 4.0F, -10.0F);
        this.setRotation(this.leftHandPart, 0.5235988F, 0.0F, -0.2617994F);
        this.hat = new ModelPart(this, 0, 12);
        this.hat.addBox(-2.05F, -9.8F, -2.0F, 4, 14, 8);
        this.hat.setPivot(0.0F, 4.0F, -10.0F);
        this.setRotation(this.hat, 0.5235988F, 0.0F, 0.0F);
        // tailA and tailB are turned a quarter turn (1.5707964 radians) about y, and render draws
        // them only for an adult entity with a chest.
        this.tailA = new ModelPart(this, 0, 34);
        this.tailA.addBox(-3.0F, 0.0F, 0.0F, 8, 8, 3);
        this.tailA.setPivot(-7.5F, 3.0F, 10.0F);
        this.setRotation(this.tailA, 0.0F, 1.5707964F, 0.0F);
        this.tailB = new ModelPart(this, 0, 47);
        this.tailB.addBox(-3.0F, 0.0F, 0.0F, 8, 8, 3);
        this.tailB.setPivot(4.5F, 3.0F, 10.0F);
        this.setRotation(this.tailB, 0.0F, 1.5707964F, 0.0F);
        // The parts from torso through leftSleeve, plus cape, are drawn only when the entity is
        // adult and saddled, and the sleeves also need a rider. setLivingAnimations moves them
        // only inside its isSaddled branch, so they keep their last pose while that is false.
        this.torso = new ModelPart(this, 80, 0);
        this.torso.addBox(-5.0F, 0.0F, -3.0F, 10, 1, 8);
        this.torso.setPivot(0.0F, 2.0F, 2.0F);
        this.leftWrist = new ModelPart(this, 106, 9);
        this.leftWrist.addBox(-1.5F, -1.0F, -3.0F, 3, 1, 2);
        this.leftWrist.setPivot(0.0F, 2.0F, 2.0F);
        this.leftElbow = new ModelPart(this, 80, 9);
        this.leftElbow.addBox(-4.0F, -1.0F, 3.0F, 8, 1, 2);
        this.leftElbow.setPivot(0.0F, 2.0F, 2.0F);
        this.rightWrist = new ModelPart(this, 74, 0);
        this.rightWrist.addBox(-0.5F, 6.0F, -1.0F, 1, 2, 2);
        this.rightWrist.setPivot(5.0F, 3.0F, 2.0F);
        this.rightElbow = new ModelPart(this, 70, 0);
        this.rightElbow.addBox(-0.5F, 0.0F, -0.5F, 1, 6, 1);
        this.rightElbow.setPivot(5.0F, 3.0F, 2.0F);
        this.rightFingerA = new ModelPart(this, 74, 4);
        this.rightFingerA.addBox(-0.5F, 6.0F, -1.0F, 1, 2, 2);
        this.rightFingerA.setPivot(-5.0F, 3.0F, 2.0F);
        this.rightFinger = new ModelPart(this, 80, 0);
        this.rightFinger.addBox(-0.5F, 0.0F, -0.5F, 1, 6, 1);
        this.rightFinger.setPivot(-5.0F, 3.0F, 2.0F);
        this.waist = new ModelPart(this, 74, 13);
        this.waist.addBox(1.5F, -8.0F, -4.0F, 1, 2, 2);
        this.waist.setPivot(0.0F, 4.0F, -10.0F);
        this.setRotation(this.waist, 0.5235988F, 0.0F, 0.0F);
        this.leftBoot = new ModelPart(this, 74, 13);
        this.leftBoot.addBox(-2.5F, -8.0F, -4.0F, 1, 2, 2);
        this.leftBoot.setPivot(0.0F, 4.0F, -10.0F);
        this.setRotation(this.leftBoot, 0.5235988F, 0.0F, 0.0F);
        // A width of 0 on x makes each sleeve a flat 3 by 16 plane.
        this.rightSleeve = new ModelPart(this, 44, 10);
        this.rightSleeve.addBox(2.6F, -6.0F, -6.0F, 0, 3, 16);
        this.rightSleeve.setPivot(0.0F, 4.0F, -10.0F);
        this.leftSleeve = new ModelPart(this, 44, 5);
        this.leftSleeve.addBox(-2.6F, -6.0F, -6.0F, 0, 3, 16);
        this.leftSleeve.setPivot(0.0F, 4.0F, -10.0F);
        // skirt is drawn in every state and follows body's pivot and rotation.
        this.skirt = new ModelPart(this, 58, 0);
        this.skirt.addBox(-1.0F, -11.5F, 5.0F, 2, 16, 4);
        this.skirt.setPivot(0.0F, 4.0F, -10.0F);
        this.setRotation(this.skirt, 0.5235988F, 0.0F, 0.0F);
        this.cape = new ModelPart(this, 80, 12);
        this.cape.addBox(-2.5F, -10.1F, -7.0F, 5, 5, 12, 0.2F);
        this.cape.setPivot(0.0F, 4.0F, -10.0F);
        this.setRotation(this.cape, 0.5235988F, 0.0F, 0.0F);
    }
    
    /**
     * ageInTicks is used as the interpolation fraction for yaw and pitch and as the argument to
     * the HorseEntity amount getters. Every pose value is rebuilt from constants and entity state,
     * so the result does not depend on how many times this runs.
     */
    @Override
    public strictfp void setLivingAnimations(final LivingEntity entity, final float limbSwing, final float limbSwingAmount, final float ageInTicks) {
        super.setLivingAnimations(entity, limbSwing, limbSwingAmount, ageInTicks);
        // Both yaws are in degrees and are interpolated with wrap-around, so a turn across the
        // 180/-180 seam does not spin the long way.
        final float bodyRotation = this.lerpAngle(entity.prevBodyYaw, entity.bodyYaw, ageInTicks);
        final float headRotation = this.lerpAngle(entity.prevHeadYaw, entity.headYaw, ageInTicks);
        // Pitch is interpolated linearly without wrap.
        final float pitch = entity.prevPitch + (entity.pitch - entity.prevPitch) * ageInTicks;
        float netHeadYaw = headRotation - bodyRotation;
        // Dividing by 57.295776, the number of degrees per radian, converts pitch to radians.
        float headPitch = pitch / 57.295776f;
        // The relative head yaw is clamped to [-20, 20] degrees before it is converted. For
        // example, head 50 and body 10 give 40, which clamps to 20, or about 0.349 radians.
        netHeadYaw = netHeadYaw > 20.0f ? 20.0f : netHeadYaw;
        netHeadYaw = netHeadYaw < -20.0f ? -20.0f : netHeadYaw;
        // A nod is added only above a swing amount of 0.2. At amount 1 it adds up to ±0.15
        // radians.
        if (limbSwingAmount > 0.2f) {
            headPitch += MathUtil.cos(limbSwing * 0.4f) * 0.15f * limbSwingAmount;
        }
        // Passing any LivingEntity that is not a HorseEntity throws ClassCastException here.
        final HorseEntity creeper = (HorseEntity)entity;
        final float shouldRiseScale = creeper.getGrazeAmount(ageInTicks);
        final float creepyRaiseArmsScale = creeper.getRearingAmount(ageInTicks);
        final float creepyNotRaiseArmsScale = 1.0f - creepyRaiseArmsScale;
        final float creepyRetractedScale = creeper.getMouthOpenAmount(ageInTicks);
        // A nonzero tailCounter makes the pelvis sway, isSaddled gates the saddle-part update, and
        // a non-null rider fixes the pitch of the hanging parts.
        final boolean creepySwelling = creeper.tailCounter != 0;
        final boolean creepyUnderwater = creeper.isSaddled();
        final boolean creepyLookLeft = creeper.rider != null;
        // Tick time plus the partial tick gives a steadily rising clock for waves that run even
        // when the entity is not walking.
        final float walkAnimationPosition = entity.ticksExisted + ageInTicks;
        // The cosine of an angle plus π is the negated cosine, so this runs from -1 to 1. At
        // limbSwing 0 it is -1, and with amount 1 horizScaleWavy is -0.8.
        final float horizScalePeriod = MathUtil.cos(limbSwing * 0.6662f + 3.1415927f);
        final float horizScaleWavy = horizScalePeriod * 0.8f * limbSwingAmount;
        // These fields are reset to their constructor values first, because the blend formulas
        // below read each one back as the resting term. Without the reset, the previous frame's
        // pose would feed back in.
        this.body.pivotY = 4.0f;
        this.body.pivotZ = -10.0f;
        this.pelvis.pivotY = 3.0f;
        this.pelvisLeft.pivotZ = 14.0f;
        this.tailB.pivotY = 3.0f;
        this.tailB.pivotZ = 10.0f;
        // Zeroing head.rotationX makes the rearing blend below start from 0.
        this.head.rotationX = 0.0f;
        this.body.rotationX = 0.5235988f + headPitch;
        this.body.rotationY = netHeadYaw / 57.295776f;
        // The blend uses three weights: rearing r, graze g and rest 1 - max(r, g). At r = 1, body
        // pitches 0.2617994 (15 degrees) plus headPitch and sits at pivot (-6, -1). At g = 1 it
        // pitches 2.18166 (125 degrees) at (11, -10). When both are 0, the rest pose from the two
        // lines above stays.
        this.body.rotationX = creepyRaiseArmsScale * (0.2617994f + headPitch) + shouldRiseScale * 2.18166f + (1.0f - Math.max(creepyRaiseArmsScale, shouldRiseScale)) * this.body.rotationX;
        // Yaw has no graze term, so at full graze the body yaw is 0.
        this.body.rotationY = creepyRaiseArmsScale * netHeadYaw / 57.295776f + (1.0f - Math.max(creepyRaiseArmsScale, shouldRiseScale)) * this.body.rotationY;
        this.body.pivotY = creepyRaiseArmsScale * -6.0f + shouldRiseScale * 11.0f + (1.0f - Math.max(creepyRaiseArmsScale, shouldRiseScale)) * this.body.pivotY;
        this.body.pivotZ = creepyRaiseArmsScale * -1.0f + shouldRiseScale * -10.0f + (1.0f - Math.max(creepyRaiseArmsScale, shouldRiseScale)) * this.body.pivotZ;
        // These use only the rearing weight. At r = 1 the head pitches -45 degrees, about -0.785
        // radians.
        this.pelvis.pivotY = creepyRaiseArmsScale * 9.0f + creepyNotRaiseArmsScale * this.pelvis.pivotY;
        this.pelvisLeft.pivotZ = creepyRaiseArmsScale * 18.0f + creepyNotRaiseArmsScale * this.pelvisLeft.pivotZ;
        this.tailB.pivotY = creepyRaiseArmsScale * 5.5f + creepyNotRaiseArmsScale * this.tailB.pivotY;
        this.tailB.pivotZ = creepyRaiseArmsScale * 15.0f + creepyNotRaiseArmsScale * this.tailB.pivotZ;
        this.head.rotationX = creepyRaiseArmsScale * -45.0f / 57.295776f + creepyNotRaiseArmsScale * this.head.rotationX;
        // Parts that share body's pivot copy its pivot and angles so they stay aligned with it.
        this.rightArm.pivotY = this.body.pivotY;
        this.leftArm.pivotY = this.body.pivotY;
        this.rightHandPart.pivotY = this.body.pivotY;
        this.leftHandPart.pivotY = this.body.pivotY;
        this.hat.pivotY = this.body.pivotY;
        // The children's offsets scale with getMouthOpenAmount. At 1, cloakLeft moves to z -0.98
        // and tilts -0.0942 radians, and capeTail moves to z 1 and tilts 0.157 radians.
        this.cloakLeft.pivotY = 0.02f;
        this.capeTail.pivotY = 0.0f;
        this.skirt.pivotY = this.body.pivotY;
        this.rightArm.pivotZ = this.body.pivotZ;
        this.leftArm.pivotZ = this.body.pivotZ;
        this.rightHandPart.pivotZ = this.body.pivotZ;
        this.leftHandPart.pivotZ = this.body.pivotZ;
        this.hat.pivotZ = this.body.pivotZ;
        this.cloakLeft.pivotZ = 0.02f - 1.0f * creepyRetractedScale;
        this.capeTail.pivotZ = 0.0f + 1.0f * creepyRetractedScale;
        this.skirt.pivotZ = this.body.pivotZ;
        this.rightArm.rotationX = this.body.rotationX;
        this.leftArm.rotationX = this.body.rotationX;
        this.rightHandPart.rotationX = this.body.rotationX;
        this.leftHandPart.rotationX = this.body.rotationX;
        this.hat.rotationX = this.body.rotationX;
        this.cloakLeft.rotationX = 0.0f - 0.09424778f * creepyRetractedScale;
        this.capeTail.rotationX = 0.0f + 0.15707964f * creepyRetractedScale;
        this.skirt.rotationX = this.body.rotationX;
        this.rightArm.rotationY = this.body.rotationY;
        this.leftArm.rotationY = this.body.rotationY;
        this.rightHandPart.rotationY = this.body.rotationY;
        this.leftHandPart.rotationY = this.body.rotationY;
        this.hat.rotationY = this.body.rotationY;
        this.cloakLeft.rotationY = 0.0f;
        this.capeTail.rotationY = 0.0f;
        this.skirt.rotationY = this.body.rotationY;
        // The two side parts swing in opposite directions: with horizScaleWavy -0.8 they get -0.16
        // and 0.16 radians.
        this.tailA.rotationX = horizScaleWavy / 5.0f;
        this.tailB.rotationX = -horizScaleWavy / 5.0f;
        // -1.0471976 radians is -60 degrees. legDegrees adds up to 15 degrees as rearing rises,
        // and yScaleWavy follows the tick clock so the rearing legs paddle even when standing.
        float legShapeness = -1.0471976f;
        float legDegrees = 0.2617994f * creepyRaiseArmsScale;
        float yScaleWavy = MathUtil.cos(walkAnimationPosition * 0.6f + 3.1415927f);
        // At r = 0 this gives the constructor pivot (9, -8), and at r = 1 it gives (-2, -2).
        this.leftLeg.pivotY = -2.0f * creepyRaiseArmsScale + 9.0f * creepyNotRaiseArmsScale;
        this.leftLeg.pivotZ = -2.0f * creepyRaiseArmsScale + -8.0f * creepyNotRaiseArmsScale;
        this.leftShin.pivotY = this.leftLeg.pivotY;
        this.leftShin.pivotZ = this.leftLeg.pivotZ;
        // sin(π/2 + a) equals cos a and cos(3π/2 + a) equals sin a, so the lower pivot is hip +
        // 7·(cos a, sin a). At a = 0, rightHip's (9, 11) gives (16, 11), the constructor value.
        // The angle a is the same one rightHip.rotationX receives below.
        this.rightLeg.pivotY = this.rightHip.pivotY + MathUtil.sin(1.5707964f + legDegrees + creepyNotRaiseArmsScale * -horizScalePeriod * 0.5f * limbSwingAmount) * 7.0f;
        this.rightLeg.pivotZ = this.rightHip.pivotZ + MathUtil.cos(4.712389f + legDegrees + creepyNotRaiseArmsScale * -horizScalePeriod * 0.5f * limbSwingAmount) * 7.0f;
        this.leftLegB.pivotY = this.leftHip.pivotY + MathUtil.sin(1.5707964f + legDegrees + creepyNotRaiseArmsScale * horizScalePeriod * 0.5f * limbSwingAmount) * 7.0f;
        this.leftLegB.pivotZ = this.leftHip.pivotZ + MathUtil.cos(4.712389f + legDegrees + creepyNotRaiseArmsScale * horizScalePeriod * 0.5f * limbSwingAmount) * 7.0f;
        // When rearing, the front angles are -60 degrees ± yScaleWavy. When walking, they swing
        // ±horizScaleWavy opposite each other.
        final float legADegrees = (legShapeness + yScaleWavy) * creepyRaiseArmsScale + horizScaleWavy * creepyNotRaiseArmsScale;
        final float legBDegrees = (legShapeness + -yScaleWavy) * creepyRaiseArmsScale + -horizScaleWavy * creepyNotRaiseArmsScale;
        // The front lower pivots sit on a radius-7 circle around the upper pivot, using the upper
        // part's own angle.
        this.rightLegB.pivotY = this.leftLeg.pivotY + MathUtil.sin(1.5707964f + legADegrees) * 7.0f;
        this.rightLegB.pivotZ = this.leftLeg.pivotZ + MathUtil.cos(4.712389f + legADegrees) * 7.0f;
        this.rightShin.pivotY = this.leftShin.pivotY + MathUtil.sin(1.5707964f + legBDegrees) * 7.0f;
        this.rightShin.pivotZ = this.leftShin.pivotZ + MathUtil.cos(4.712389f + legBDegrees) * 7.0f;
        this.rightHip.rotationX = legDegrees + -horizScalePeriod * 0.5f * limbSwingAmount * creepyNotRaiseArmsScale;
        // With p = horizScalePeriod·0.5·amount, the lower rear part turns -p - max(0, p). At p =
        // 0.4 the hip is at -0.4 and the lower part at -0.8, a bend; for p ≤ 0 the lower part
        // matches the hip. At full rearing it is -5 degrees.
        this.rightLeg.rotationX = -0.08726646f * creepyRaiseArmsScale + (-horizScalePeriod * 0.5f * limbSwingAmount - Math.max(0.0f, horizScalePeriod * 0.5f * limbSwingAmount)) * creepyNotRaiseArmsScale;
        this.rightFoot.rotationX = this.rightLeg.rotationX;
        this.leftHip.rotationX = legDegrees + horizScalePeriod * 0.5f * limbSwingAmount * creepyNotRaiseArmsScale;
        this.leftLegB.rotationX = -0.08726646f * creepyRaiseArmsScale + (horizScalePeriod * 0.5f * limbSwingAmount - Math.max(0.0f, -horizScalePeriod * 0.5f * limbSwingAmount)) * creepyNotRaiseArmsScale;
        this.leftKnee.rotationX = this.leftLegB.rotationX;
        this.leftLeg.rotationX = legADegrees;
        // When rearing, a fold of π·max(0, 0.2 + 0.2·yScaleWavy) is added: 0 at yScaleWavy -1 and
        // 0.4π (about 1.257 radians) at 1. The other front leg uses the opposite sign, so the two
        // alternate.
        this.rightLegB.rotationX = (this.leftLeg.rotationX + 3.1415927f * Math.max(0.0f, 0.2f + yScaleWavy * 0.2f)) * creepyRaiseArmsScale + (horizScaleWavy + Math.max(0.0f, horizScalePeriod * 0.5f * limbSwingAmount)) * creepyNotRaiseArmsScale;
        this.rightKnee.rotationX = this.rightLegB.rotationX;
        this.leftShin.rotationX = legBDegrees;
        this.rightShin.rotationX = (this.leftShin.rotationX + 3.1415927f * Math.max(0.0f, 0.2f - yScaleWavy * 0.2f)) * creepyRaiseArmsScale + (-horizScaleWavy + Math.max(0.0f, -horizScalePeriod * 0.5f * limbSwingAmount)) * creepyNotRaiseArmsScale;
        this.leftFootRear.rotationX = this.rightShin.rotationX;
        // The third part of each leg shares the pivot of the middle part.
        this.rightFoot.pivotY = this.rightLeg.pivotY;
        this.rightFoot.pivotZ = this.rightLeg.pivotZ;
        this.leftKnee.pivotY = this.leftLegB.pivotY;
        this.leftKnee.pivotZ = this.leftLegB.pivotZ;
        this.rightKnee.pivotY = this.rightLegB.pivotY;
        this.rightKnee.pivotZ = this.rightLegB.pivotZ;
        this.leftFootRear.pivotY = this.rightShin.pivotY;
        this.leftFootRear.pivotZ = this.rightShin.pivotZ;
        if (creepyUnderwater) {
            // torso's pivot blends from (2, 2) at rest to (0.5, 11) at full rearing.
            this.torso.pivotY = creepyRaiseArmsScale * 0.5f + creepyNotRaiseArmsScale * 2.0f;
            this.torso.pivotZ = creepyRaiseArmsScale * 11.0f + creepyNotRaiseArmsScale * 2.0f;
            this.leftWrist.pivotY = this.torso.pivotY;
            this.leftElbow.pivotY = this.torso.pivotY;
            this.rightElbow.pivotY = this.torso.pivotY;
            this.rightFinger.pivotY = this.torso.pivotY;
            this.rightWrist.pivotY = this.torso.pivotY;
            this.rightFingerA.pivotY = this.torso.pivotY;
            // tailA takes tailB's pivot only inside this branch.
            this.tailA.pivotY = this.tailB.pivotY;
            this.leftWrist.pivotZ = this.torso.pivotZ;
            this.leftElbow.pivotZ = this.torso.pivotZ;
            this.rightElbow.pivotZ = this.torso.pivotZ;
            this.rightFinger.pivotZ = this.torso.pivotZ;
            this.rightWrist.pivotZ = this.torso.pivotZ;
            this.rightFingerA.pivotZ = this.torso.pivotZ;
            this.tailA.pivotZ = this.tailB.pivotZ;
            // torso, leftWrist and leftElbow pitch with the head, reaching -45 degrees at full
            // rearing.
            this.torso.rotationX = this.head.rotationX;
            this.leftWrist.rotationX = this.head.rotationX;
            this.leftElbow.rotationX = this.head.rotationX;
            this.rightSleeve.pivotY = this.body.pivotY;
            this.leftSleeve.pivotY = this.body.pivotY;
            this.cape.pivotY = this.body.pivotY;
            this.waist.pivotY = this.body.pivotY;
            this.leftBoot.pivotY = this.body.pivotY;
            this.rightSleeve.pivotZ = this.body.pivotZ;
            this.leftSleeve.pivotZ = this.body.pivotZ;
            this.cape.pivotZ = this.body.pivotZ;
            this.waist.pivotZ = this.body.pivotZ;
            this.leftBoot.pivotZ = this.body.pivotZ;
            // The sleeves pitch by headPitch alone, not by body's blended angle.
            this.rightSleeve.rotationX = headPitch;
            this.leftSleeve.rotationX = headPitch;
            this.cape.rotationX = this.body.rotationX;
            this.waist.rotationX = this.body.rotationX;
            this.leftBoot.rotationX = this.body.rotationX;
            this.cape.rotationY = this.body.rotationY;
            this.waist.rotationY = this.body.rotationY;
            this.rightSleeve.rotationY = this.body.rotationY;
            this.leftBoot.rotationY = this.body.rotationY;
            this.leftSleeve.rotationY = this.body.rotationY;
            // With a rider, these four hang at a fixed -60 degrees with no roll. Otherwise they
            // swing by horizScaleWavy/3 in pitch and by ±horizScaleWavy/5 in roll.
            if (creepyLookLeft) {
                this.rightElbow.rotationX = -1.0471976f;
                this.rightWrist.rotationX = -1.0471976f;
                this.rightFinger.rotationX = -1.0471976f;
                this.rightFingerA.rotationX = -1.0471976f;
                this.rightElbow.rotationZ = 0.0f;
                this.rightWrist.rotationZ = 0.0f;
                this.rightFinger.rotationZ = 0.0f;
                this.rightFingerA.rotationZ = 0.0f;
            }
            else {
                this.rightElbow.rotationX = horizScaleWavy / 3.0f;
                this.rightWrist.rotationX = horizScaleWavy / 3.0f;
                this.rightFinger.rotationX = horizScaleWavy / 3.0f;
                this.rightFingerA.rotationX = horizScaleWavy / 3.0f;
                this.rightElbow.rotationZ = horizScaleWavy / 5.0f;
                this.rightWrist.rotationZ = horizScaleWavy / 5.0f;
                this.rightFinger.rotationZ = -horizScaleWavy / 5.0f;
                this.rightFingerA.rotationZ = -horizScaleWavy / 5.0f;
            }
        }
        // The pelvis pitch rises with swing amount and is capped at 0: amount 0 gives -1.3089
        // (about -75 degrees), 0.5 gives -0.5589, and amounts from about 0.873 upward give 0.
        float pelvisPitch = -1.3089f + limbSwingAmount * 1.5f;
        if (pelvisPitch > 0.0f) {
            pelvisPitch = 0.0f;
        }
        // A nonzero tailCounter sways the pelvis yaw by cos(t·0.7), within ±1 radian, and forces
        // its pitch to 0.
        if (creepySwelling) {
            this.pelvis.rotationY = MathUtil.cos(walkAnimationPosition * 0.7f);
            pelvisPitch = 0.0f;
        }
        else {
            this.pelvis.rotationY = 0.0f;
        }
        // The two side pelvis parts follow the main pelvis pivot and yaw.
        this.pelvisLeft.rotationY = this.pelvis.rotationY;
        this.pelvisRight.rotationY = this.pelvis.rotationY;
        this.pelvisLeft.pivotY = this.pelvis.pivotY;
        this.pelvisRight.pivotY = this.pelvis.pivotY;
        this.pelvisLeft.pivotZ = this.pelvis.pivotZ;
        this.pelvisRight.pivotZ = this.pelvis.pivotZ;
        this.pelvis.rotationX = pelvisPitch;
        this.pelvisLeft.rotationX = pelvisPitch;
        // pelvisRight keeps an extra -0.2618 radian (15 degree) pitch on top of the shared value.
        this.pelvisRight.rotationX = -0.2618f + pelvisPitch;
    }
    
    /**
     * Overwrites all three angles, in radians.
     */
    private strictfp void setRotation(final ModelPart part, final float x, final float y, final float z) {
        part.rotationX = x;
        part.rotationY = y;
        part.rotationZ = z;
    }
    
    // Interpolates between two angles in degrees, wrapping their difference into [-180, 180) first.
    private strictfp float lerpAngle(final float from, final float to, final float partialTicks)
    {
        float f;

        // Example: from 170 to -170 gives -340, which is raised to 20, so the path runs forward
        // through 180 instead of back through 0.
        for (f = to - from; f < -180.0F; f += 360.0F)
        {
            ;
        }

        while (f >= 180.0F)
        {
            f -= 360.0F;
        }

        // The result is not wrapped back into range: from 170 with a difference of 20 and a
        // fraction of 0.5 gives 180.
        return from + partialTicks * f;
    }
    
    /**
     * Draws only and writes no part state, so each part appears as the latest setLivingAnimations
     * call posed it.
     */
    @Override
    public strictfp void render(final Entity entity, final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {
        final HorseEntity mount = (HorseEntity)entity;
        final int variant = mount.getVariant();
        // getGrazeAmount receives 0.0F here, not a partial tick value.
        final float grazeAmount = mount.getGrazeAmount(0.0F);
        final boolean adult = mount.isAdult();
        // The saddle and chest parts can only be drawn for an adult.
        final boolean saddled = adult && mount.isSaddled();
        final boolean chested = adult && mount.hasChest();
        final boolean showHandParts = variant == 1 || variant == 2;
        final float sizeScale = mount.getSizeScale();
        final boolean ridden = mount.rider != null;
        // These parts are drawn before any scaling; only adults reach this branch.
        if (saddled) {
            this.cape.render(scale);
            this.torso.render(scale);
            this.leftWrist.render(scale);
            this.leftElbow.render(scale);
            this.rightElbow.render(scale);
            this.rightWrist.render(scale);
            this.rightFinger.render(scale);
            this.rightFingerA.render(scale);
            this.waist.render(scale);
            this.leftBoot.render(scale);
            if (ridden) {
                this.rightSleeve.render(scale);
                this.leftSleeve.render(scale);
            }
        }
        // A non-adult's legs are scaled by sizeScale horizontally and by 0.5 + 0.5·sizeScale
        // vertically, then shifted by 0.95·(1 - sizeScale). At 0.5 that gives a scale of (0.5,
        // 0.75, 0.5) and a shift of 0.475. Each push here is matched by the next pop, three pairs
        // in all.
        if (!adult) {
            GlState.pushMatrix();
            GlState.scale(sizeScale, 0.5f + sizeScale * 0.5f, sizeScale);
            GlState.translate(0.0f, 0.95f * (1.0f - sizeScale), 0.0f);
        }
        this.rightHip.render(scale);
        this.rightLeg.render(scale);
        this.rightFoot.render(scale);
        this.leftHip.render(scale);
        this.leftLegB.render(scale);
        this.leftKnee.render(scale);
        this.leftLeg.render(scale);
        this.rightLegB.render(scale);
        this.rightKnee.render(scale);
        this.leftShin.render(scale);
        this.rightShin.render(scale);
        this.leftFootRear.render(scale);
        // The trunk group is scaled uniformly and shifted by 1.35·(1 - sizeScale), which is 0.675
        // at size 0.5.
        if (!adult) {
            GlState.popMatrix();
            GlState.pushMatrix();
            GlState.scale(sizeScale, sizeScale, sizeScale);
            GlState.translate(0.0f, 1.35f * (1.0f - sizeScale), 0.0f);
        }
        this.head.render(scale);
        this.pelvis.render(scale);
        this.pelvisLeft.render(scale);
        this.pelvisRight.render(scale);
        this.hat.render(scale);
        this.skirt.render(scale);
        if (!adult) {
            GlState.popMatrix();
            GlState.pushMatrix();
            // headScale = 0.5 + 0.5·sizeScale²: 0.625 at size 0.5, and 1 at size 1.
            final float headScale = 0.5f + sizeScale * sizeScale * 0.5f;
            GlState.scale(headScale, headScale, headScale);
            // The shift blends by graze: at g = 1 and size 0.5 it is y 0.45 and z 0.075; at g = 0
            // it is y 0.675 and z 0.
            if (grazeAmount <= 0.0f) {
                GlState.translate(0.0f, 1.35f * (1.0f - sizeScale), 0.0f);
            }
            else {
                GlState.translate(0.0f, 0.9f * (1.0f - sizeScale) * grazeAmount + 1.35f * (1.0f - sizeScale) * (1.0f - grazeAmount), 0.15f * (1.0f - sizeScale) * grazeAmount);
            }
        }
        if (showHandParts) {
            this.rightHandPart.render(scale);
            this.leftHandPart.render(scale);
        }
        else {
            this.rightArm.render(scale);
            this.leftArm.render(scale);
        }
        this.body.render(scale);
        // This pop closes the last non-adult push, so the chest parts below are drawn unscaled;
        // only adults reach them.
        if (!adult) {
            GlState.popMatrix();
        }
        if (chested) {
            this.tailA.render(scale);
            this.tailB.render(scale);
        }
    }

    
    /**
     * Every field must be assigned by the constructor before either method runs; both methods
     * dereference them all without null checks.
     */
    private ModelPart skirt;
    private ModelPart capeTail;
    private ModelPart waist;
    private ModelPart leftSleeve;
    private ModelPart rightSleeve;
    private ModelPart rightArm;
    private ModelPart leftArm;
    private ModelPart tailA;
    private ModelPart tailB;
    private ModelPart cloakLeft;
    private ModelPart leftHip;
    private ModelPart leftLeg;
    private ModelPart leftLegB;
    private ModelPart leftShin;
    private ModelPart leftKnee;
    private ModelPart leftWrist;
    private ModelPart leftFootRear;
    private ModelPart leftElbow;
    private ModelPart leftBoot;
    private ModelPart rightHip;
    private ModelPart rightLeg;
    private ModelPart rightLegB;
    private ModelPart rightShin;
    private ModelPart rightKnee;
    private ModelPart rightElbow;
    private ModelPart rightWrist;
    private ModelPart rightFoot;
    private ModelPart rightFingerA;
    private ModelPart rightFinger;
    private ModelPart rightHandPart;
    private ModelPart leftHandPart;
    private ModelPart torso;
    private ModelPart hat;
    private ModelPart cape;
    private ModelPart head;
    private ModelPart body;
    private ModelPart pelvis;
    private ModelPart pelvisLeft;
    private ModelPart pelvisRight;
    public static transient boolean forceThrow;
     private static transient long stringKey = Bootstrap2.combine(0x6226F39BE6D4FA74L ^ 0x8BAFCEB46D018E35L, 0xB24C129EC8D30978L ^ 0xEC1BF62E93F71187L, MethodHandles.lookup().lookupClass()).update(0xCDD9365A3E19FAB4L ^ 0xCDD986992A53A1CAL);

}
