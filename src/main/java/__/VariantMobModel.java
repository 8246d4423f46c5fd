package __;

import render.ModelPart;

/**
 * A model whose body is the root part. Head hangs from body, while snout, ears and both legs are
 * separate roots that render draws one by one.
 */
public class VariantMobModel extends ModelBase
{
    public VariantMobModel(final float modelSize, final float yOffset, final int textureWidthIn, final int textureHeightIn)
    {
        body = new ModelPart(this).setTextureSize(textureWidthIn, textureHeightIn);
        body.setRotationPoint(0.0F, 0.0F + yOffset, 0.0F);
        // Box sizes are whole texels. modelSize inflates every box outward without changing how
        // its texture is mapped.
        body.setTextureOffset((int) ((long) 440800259 ^ 440800259), (int) ((long) 1648480992 ^ 1648480992)).addBox(-4.0F, -10.0F, -4.0F, (int) ((long) -527026302 ^ -527026294), (int) ((long) -160338916 ^ -160338922), (int) ((long) -146639925 ^ -146639933), modelSize);
        head = new ModelPart(this).setTextureSize(textureWidthIn, textureHeightIn);
        head.setRotationPoint(0.0F, yOffset - 2.0F, 0.0F);
        head.setTextureOffset((int) ((long) 70867547 ^ 70867523), (int) ((long) -1132300488 ^ -1132300488)).addBox(-1.0F, -1.0F, -6.0F, (int) ((long) -1710726677 ^ -1710726679), (int) ((long) -451820276 ^ -451820280), (int) ((long) -1126079991 ^ -1126079989), modelSize);
        // As a child, head follows body's rotation. render never calls head.render itself, so head
        // is drawn through body.
        body.addChild(head);
        snout = new ModelPart(this).setTextureSize(textureWidthIn, textureHeightIn);
        snout.setRotationPoint(0.0F, 0.0F + yOffset, 0.0F);
        snout.setTextureOffset((int) ((long) -1895926306 ^ -1895926322), (int) ((long) 850395661 ^ 850395673)).addBox(-4.0F, 0.0F, -3.0F, (int) ((long) 1824253462 ^ 1824253470), (int) ((long) 927017761 ^ 927017773), (int) ((long) -558594528 ^ -558594522), modelSize);
        // Same origin as the box above but inflated by a further 0.5, so it forms a shell around
        // that box.
        snout.setTextureOffset((int) ((long) -969855564 ^ -969855564), (int) ((long) 1163947894 ^ 1163947856)).addBox(-4.0F, 0.0F, -3.0F, (int) ((long) 1579404578 ^ 1579404586), (int) ((long) 1279193307 ^ 1279193289), (int) ((long) 2098104586 ^ 2098104588), modelSize + 0.5F);
        ears = new ModelPart(this).setTextureSize(textureWidthIn, textureHeightIn);
        // Holds only until the first setRotationAngles call, which resets ears to Y 3.0 and Z
        // -1.0.
        ears.setRotationPoint(0.0F, 0.0F + yOffset + 2.0F, 0.0F);
        ears.setTextureOffset((int) ((long) 759714680 ^ 759714644), (int) ((long) 1229340803 ^ 1229340821)).addBox(-8.0F, -2.0F, -2.0F, (int) ((long) -754761803 ^ -754761807), (int) ((long) -297925923 ^ -297925931), (int) ((long) 2115846303 ^ 2115846299), modelSize);
        ears.setTextureOffset((int) ((long) -1327133295 ^ -1327133251), (int) ((long) 587376097 ^ 587376119)).addBox(4.0F, -2.0F, -2.0F, (int) ((long) 1479732133 ^ 1479732129), (int) ((long) 1827270653 ^ 1827270645), (int) ((long) -1380869255 ^ -1380869251), modelSize);
        ears.setTextureOffset((int) ((long) -668900054 ^ -668900094), (int) ((long) 2141781092 ^ 2141781058)).addBox(-4.0F, 2.0F, -2.0F, (int) ((long) 1139943110 ^ 1139943118), (int) ((long) -1252979244 ^ -1252979248), (int) ((long) 1184361933 ^ 1184361929), modelSize);
        leftLeg = new ModelPart(this, (int) ((long) -1739531522 ^ -1739531522), (int) ((long) 835483464 ^ 835483486)).setTextureSize(textureWidthIn, textureHeightIn);
        leftLeg.setRotationPoint(-2.0F, 12.0F + yOffset, 0.0F);
        leftLeg.addBox(-2.0F, 0.0F, -2.0F, (int) ((long) -321001809 ^ -321001813), (int) ((long) -2002504537 ^ -2002504533), (int) ((long) 146877947 ^ 146877951), modelSize);
        rightLeg = new ModelPart(this, (int) ((long) -1047518795 ^ -1047518795), (int) ((long) 397015519 ^ 397015497)).setTextureSize(textureWidthIn, textureHeightIn);
        // The mirror flag must be set before addBox, because a box reads it when the box is
        // created.
        rightLeg.mirror = (((int) ((long) -97616645 ^ -97616646)) != 0);
        rightLeg.setRotationPoint(2.0F, 12.0F + yOffset, 0.0F);
        rightLeg.addBox(-2.0F, 0.0F, -2.0F, (int) ((long) 36402067 ^ 36402071), (int) ((long) -1072273266 ^ -1072273278), (int) ((long) -1488166171 ^ -1488166175), modelSize);
    }

    public VariantMobModel(final float modelSize)
    {
        // No vertical offset. Only the texture size is fixed by this constructor.
        this(modelSize, 0.0F, (int) ((long) -980087220 ^ -980087284), (int) ((long) -1202796305 ^ -1202796369));
    }

    @Override
    public strictfp void setRotationAngles(final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale, final Entity entityIn)
    {
        // Degrees to radians, dividing by 180/π. A 90° yaw gives about 1.571. Head yaw and pitch
        // turn the whole body here, not only the head.
        body.rotationY = netHeadYaw / 57.295776F;
        body.rotationX = headPitch / 57.295776F;
        // Ear placement is rewritten every frame and replaces the constructor's values.
        ears.pivotY = 3.0F;
        ears.pivotZ = -1.0F;
        ears.rotationX = -0.75F;
        // The π offset puts rightLeg in opposite phase to leftLeg. The peak angle is 0.7 ×
        // limbSwingAmount, so 0.7 rad at an amount of 1.
        leftLeg.rotationX = MathUtil.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount * 0.5F;
        rightLeg.rotationX = MathUtil.cos(limbSwing * 0.6662F + 3.1415927F) * 1.4F * limbSwingAmount * 0.5F;
        leftLeg.rotationY = 0.0F;
        rightLeg.rotationY = 0.0F;
    }

    @Override
    public strictfp void render(final Entity entityIn, final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw, final float headPitch, final float scale)
    {
        // Angles are set before drawing, so every part uses this frame's pose.
        this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entityIn);
        body.render(scale);
        snout.render(scale);
        leftLeg.render(scale);
        rightLeg.render(scale);
        ears.render(scale);
    }

    public static transient boolean debugFlag;
    public transient ModelPart head;
    public transient ModelPart rightLeg;
    public transient ModelPart leftLeg;
    public transient ModelPart body;
    public transient ModelPart ears;
    public transient ModelPart snout;
}
