package __;

import render.ModelPart;

public final class PlayerHeadModel extends HeadModel {

    private transient ModelPart overlay;

    public PlayerHeadModel() {

        super((int) ((long) -153220237 ^ -153220237), (int) ((long) 142979157 ^ 142979157), (int) ((long) -1209474393 ^ -1209474329), (int) ((long) -1967794169 ^ -1967794105));
        this.overlay = new ModelPart(this, (int) ((long) -1949022864 ^ -1949022896), (int) ((long) -904428380 ^ -904428380));
        this.overlay.addBox(-4.0F, -8.0F, -4.0F, (int) ((long) 638118763 ^ 638118755), (int) ((long) -1094501838 ^ -1094501830), (int) ((long) -1194308728 ^ -1194308736), 0.25F);
        this.overlay.setRotationPoint(0.0F, 0.0F, 0.0F);
    }

    @Override
    public strictfp void render(final Entity entity, final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale) {

        super.render(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
        this.overlay.render(scale);
    }

    @Override
    public strictfp void renderLate(final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale, final Entity entity) {

        super.renderLate(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);

        // the overlay follows the rotation of the head part
        this.overlay.rotationY = head.rotationY;
        this.overlay.rotationX = head.rotationX;
    }

    public static transient boolean guardFlag;
}
