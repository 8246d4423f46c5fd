// Stand-in for the host's mob-head model (the model of a head block): one head part, an eight-pixel cube
// cut from the texture at the given offset, drawn turned by the yaw and pitch it is given.
// __/PlayerHeadModel extends it.
package __;

import render.ModelPart;

public class HeadModel extends ModelBase {
    public ModelPart head;

    /** The head cut at texture offset (0, 0), with the model base's default texture size (__/ShadowEntityRenderer). */
    public HeadModel() {
        this(0, 0, 64, 32);
    }

    public HeadModel(int textureOffsetX, int textureOffsetY, int textureWidth, int textureHeight) {
        this.textureWidth = textureWidth;
        this.head = new ModelPart(this, textureOffsetX, textureOffsetY);
        this.head.setTextureSize(textureWidth, textureHeight);
        this.head.addBox(-4.0F, -8.0F, -4.0F, 8, 8, 8, 0.0F);
        this.head.setRotationPoint(0.0F, 0.0F, 0.0F);
    }

    public void render(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        renderLate(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        this.head.render(scale);
    }

    /** Turns the head by the yaw and pitch (degrees). */
    public void renderLate(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, float scale, Entity entity) {
        this.head.rotationY = netHeadYaw / (180.0F / (float) Math.PI);
        this.head.rotationX = headPitch / (180.0F / (float) Math.PI);
    }
}
