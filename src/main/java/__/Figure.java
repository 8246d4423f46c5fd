/*
 * Builds a four-legged model whose head height and tilt follow the animated creature. Each frame,
 * setLivingAnimations sets the head height and stores a tilt angle in a field. render then copies
 * that stored angle onto the head just before drawing, so the two calls share that field and must
 * run in that order.
 */
package __;

import render.ModelPart;
import render.QuadrupedModelBase;
import mod.Creature;
import game.LivingEntity;

public final class Figure extends QuadrupedModelBase {
    private transient float rotation;
    public static transient boolean ready;

    @Override
    public strictfp void setLivingAnimations(final LivingEntity animator, final float swing, final float swingAmount,
            final float ticks) {
        super.setLivingAnimations(animator, swing, swingAmount, ticks);
        // Head height starts at 6 and drops 9 units per unit of tick factor; for example, a factor
        // of 0.5 gives 6 + 0.5 * 9 = 10.5.
        this.head.y = 6.0F + ((Creature) animator).getTickFactor(ticks) * 9.0F;
        // The cast means any animator that is not a Creature throws ClassCastException here.
        this.rotation = ((Creature) animator).getWalkAngle(ticks);
    }

    @Override
    public strictfp void render(final Entity matrix, final float translateX, final float translateY,
            final float translateZ, final float rotateY, final float rotateX, final float scale) {
        // Uses the angle stored by the last setLivingAnimations call; before any such call the
        // field is still 0.
        this.head.zRot = rotation;
        super.render(matrix, translateX, translateY, translateZ, rotateY, rotateX, scale);
    }

    public Figure() {
        super(12, 0.0F);
        this.head = new ModelPart(this, 0, 0);
        this.head.addBox(-3.0F, -4.0F, -4.0F, 6, 6, 6, 0.6F);
        this.head.setPos(0.0F, 6.0F, -8.0F);
        this.body = new ModelPart(this, 28, 8);
        this.body.addBox(-4.0F, -10.0F, -7.0F, 8, 16, 6, 1.75F);
        this.body.setPos(0.0F, 5.0F, 2.0F);
        // All four legs share this box inflation and the same texture offset (0, 16), so they
        // render identically apart from position.
        float zeroSpread = 0.5F;
        this.leftLeg = new ModelPart(this, 0, 16);
        this.leftLeg.addBox(-2.0F, 0.0F, -2.0F, 4, 6, 4, zeroSpread);
        this.leftLeg.setPos(-3.0F, 12.0F, 7.0F);
        this.rightLeg = new ModelPart(this, 0, 16);
        this.rightLeg.addBox(-2.0F, 0.0F, -2.0F, 4, 6, 4, zeroSpread);
        this.rightLeg.setPos(3.0F, 12.0F, 7.0F);
        // The arm pair sits at z -5, forward of the legs at z 7, so the arms act as the front pair
        // of legs.
        this.leftArm = new ModelPart(this, 0, 16);
        this.leftArm.addBox(-2.0F, 0.0F, -2.0F, 4, 6, 4, zeroSpread);
        this.leftArm.setPos(-3.0F, 12.0F, -5.0F);
        this.rightArm = new ModelPart(this, 0, 16);
        this.rightArm.addBox(-2.0F, 0.0F, -2.0F, 4, 6, 4, zeroSpread);
        this.rightArm.setPos(3.0F, 12.0F, -5.0F);
    }
}
