/*
 * Builds a six-part figure (body, head, two legs, two arms) and draws it each frame. The
 * constructor sizes and places every part from the limb height `sh` and passes `f` to each box.
 * `render` always calls `setRotationAngles` first, so parts are drawn with the current frame's
 * angles. Legs and arms swing from `limbSwing` and `limbSwingAmount`, while pitch and yaw turn the
 * body. Child models draw the body shifted and the other parts at half size.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.GlState;
import render.ModelPart;

public class HumanoidModel extends ModelBase {

	/**
	 * Each texture offset here XORs two identical constants, so both are zero.
	 */
	public transient ModelPart body = new ModelPart(this, (int) (0x3F3471C6L ^ 0x3F3471C6L),
			(int) (0x6EBC67C2L ^ 0x6EBC67C2L));
	public transient ModelPart head;
	public transient ModelPart leftLeg;
	public transient ModelPart rightLeg;
	public transient ModelPart leftArm;
	public transient ModelPart rightArm;
	public static transient boolean trapped;
	/**
	 * Only the child branch of `render` reads these, multiplied by `scale`, to shift the body.
	 */
	protected transient float bodyY = 8.0F;
	protected transient float bodyZ = 4.0F;
	private static transient long key = Bootstrap2.combine(
			0xE5436195E60AFB24L ^ 0xB4ABA4E0A36CDABDL,
			0x8A81DBDC53B2D8FAL ^ 0x2DA68D7ACBFC5D01L, MethodHandles.lookup().lookupClass())
			.update(0xB8EC3D24C6713861L ^ 0xB8EC2C4F1B54873DL);

	/**
	 * `sh` is both the leg and arm box height and is subtracted from every part's y position, so
	 * longer limbs raise the rest of the model by the same amount.
	 */
	public HumanoidModel(final int sh, final float f) {
		this.body.addBox(-4.0F, -4.0F, -8.0F, (int) (0xBDD21851L ^ 0xBDD21859L),
				(int) (0xB903D2A0L ^ 0xB903D2A8L), (int) (0xECED35FEL ^ 0xECED35F6L), f);
		this.body.setPos(0.0F, (int) (0x6222A278L ^ 0x6222A26AL) - sh, -6.0F);
		this.head = new ModelPart(this, (int) (0xA99799F0L ^ 0xA99799ECL), (int) (0x8B21DBCFL ^ 0x8B21DBC7L));
		this.head.addBox(-5.0F, -10.0F, -7.0F, (int) (0xBD57A25AL ^ 0xBD57A250L),
				(int) (0x81600F9EL ^ 0x81600F8EL), (int) (0x70254C4L ^ 0x70254CCL), f);
		this.head.setPos(0.0F, (int) (0xCA8DA0E9L ^ 0xCA8DA0F8L) - sh, 2.0F);
		this.leftLeg = new ModelPart(this, (int) (0x18205229L ^ 0x18205229L), (int) (0xA3B12EEAL ^ 0xA3B12EFAL));
		this.leftLeg.addBox(-2.0F, 0.0F, -2.0F, (int) (0x4BFA664L ^ 0x4BFA660L), sh, (int) (0x2F64E966L ^ 0x2F64E962L), f);
		this.leftLeg.setPos(-3.0F, (int) (0x1FEC6026L ^ 0x1FEC603EL) - sh, 7.0F);
		this.rightLeg = new ModelPart(this, (int) (0xA4959C68L ^ 0xA4959C68L), (int) (0x248BC029L ^ 0x248BC039L));
		this.rightLeg.addBox(-2.0F, 0.0F, -2.0F, (int) (0xDABD2026L ^ 0xDABD2022L), sh, (int) (0x7DC96D17L ^ 0x7DC96D13L), f);
		this.rightLeg.setPos(3.0F, (int) (0x1813A28AL ^ 0x1813A292L) - sh, 7.0F);
		this.leftArm = new ModelPart(this, (int) (0x6E2C2219L ^ 0x6E2C2219L), (int) (0x9ACF5498L ^ 0x9ACF5488L));
		this.leftArm.addBox(-2.0F, 0.0F, -2.0F, (int) (0x933DFCBAL ^ 0x933DFCBEL), sh, (int) (0xCD22B992L ^ 0xCD22B996L), f);
		this.leftArm.setPos(-3.0F, (int) (0x50D15CD9L ^ 0x50D15CC1L) - sh, -5.0F);
		this.rightArm = new ModelPart(this, (int) (0xFE992587L ^ 0xFE992587L), (int) (0x8667ACA2L ^ 0x8667ACB2L));
		this.rightArm.addBox(-2.0F, 0.0F, -2.0F, (int) (0x884F7B24L ^ 0x884F7B20L), sh, (int) (0x4CA76157L ^ 0x4CA76153L), f);
		this.rightArm.setPos(3.0F, (int) (0x3BE7E447L ^ 0x3BE7E45FL) - sh, -5.0F);
	}

	@Override
	public strictfp void render(final Entity entity, final float limbSwing, final float limbSwingAmount,
			final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {
		// When `FlowState.current()` returns non-null, the whole block below is skipped and only
		// the right arm is drawn.
		String[] ss = FlowState.current();
		this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
		if (ss == null) {
			// Pushing and popping the pose around each group keeps the body's translation from
			// reaching the half-size parts.
			if (this.isChild) {
				if (trapped) {
					throw null;
				}
				float threeQuartersHeightFactor = 2.0F;
				GlState.pushPose();
				GlState.translate(0.0F, this.bodyY * scale, this.bodyZ * scale);
				this.body.render(scale);
				GlState.popPose();
				GlState.pushPose();
				// Dividing by `threeQuartersHeightFactor` (2.0) scales every axis to one half.
				GlState.scale(1.0F / threeQuartersHeightFactor, 1.0F / threeQuartersHeightFactor,
						1.0F / threeQuartersHeightFactor);
				// The 24-unit drop is applied after halving, so it moves the parts 12 unscaled
				// units.
				GlState.translate(0.0F, 24.0F * scale, 0.0F);
				this.head.render(scale);
				this.leftLeg.render(scale);
				this.rightLeg.render(scale);
				this.leftArm.render(scale);
				this.rightArm.render(scale);
				GlState.popPose();
				// Returning here keeps the full-size adult parts from also being drawn.
				return;
			}
			this.body.render(scale);
			this.head.render(scale);
			this.leftLeg.render(scale);
			this.rightLeg.render(scale);
			this.leftArm.render(scale);
			if (trapped) {
				throw null;
			}
		}
		this.rightArm.render(scale);
	}

	@Override
	public strictfp void setRotationAngles(final float limbSwing, final float limbSwingAmount, final float ageInTicks,
			final float netHeadYaw, final float headPitch, final float scale, final Entity entity) {
		// Degrees per radian: a 90-degree pitch becomes 90 / 57.295776 ≈ 1.5708 radians.
		float c = 57.295776F;
		// The body, not the head, takes the pitch and yaw.
		this.body.rotationX = headPitch / c;
		this.body.rotationY = netHeadYaw / c;
		// The head angle is fixed and ignores every input.
		this.head.rotationX = (float) Math.PI / (int) (0xD8641139L ^ 0xD864113BL);
		this.leftLeg.rotationX = MathUtil.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
		// Adding PI puts the right leg half a period out of phase with the left. With `limbSwing`
		// 0 and `limbSwingAmount` 1, the left leg gets 1.4 and the right about -1.4. With
		// `limbSwingAmount` 0, all four limbs rest at zero.
		this.rightLeg.rotationX = MathUtil.cos(limbSwing * 0.6662F + (float) Math.PI) * 1.4F
				* limbSwingAmount;
		// Each arm copies the phase of the opposite leg, so the left arm swings with the right
		// leg.
		this.leftArm.rotationX = MathUtil.cos(limbSwing * 0.6662F + (float) Math.PI) * 1.4F
				* limbSwingAmount;
		this.rightArm.rotationX = MathUtil.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static final strictfp FlowException unwrap(final FlowException t) {
		return t;
	}

}
