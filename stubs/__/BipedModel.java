// Stand-in for the host's biped model (two arms, two legs, head with a hat layer, body): the parts,
// the arm poses and the sneaking flag the renderers set, and the model hooks. Base of the project's
// core/PlayerModel, worldgen/ArmorStandModel, game/Flapper and client/StandArmorModel. Plain: the
// parts are made empty (the project's models add their boxes); render sets the angles and draws the
// parts; setRotationAngles turns the head (and its hat layer) to the look, nothing else. eventBus is the
// client's event bus (app/Dispatcher) that core/PlayerModel posts its pose event to.
package __;

import render.ModelPart;

public class BipedModel extends ModelBase {
    public ModelPart head;
    public ModelPart headwear;
    public ModelPart body;
    public ModelPart rightArm;
    public ModelPart leftArm;
    public ModelPart rightLeg;
    public ModelPart leftLeg;
    /** The part __/Humanoid's head copies its place and angles from (held; made empty). */
    public ModelPart root = new ModelPart(this);
    /** Pose of each arm as the renderers set it: 0 empty hand, 1 holding an item, 3 blocking. */
    public int leftHandPose;
    public int rightHandPose;
    public boolean aimingBow;
    public boolean sneaking;
    /** The client's event bus the models post their pose events to; the client sets it at start. */
    public static app.Dispatcher eventBus = new app.Dispatcher();

    public BipedModel(float expand, float yOffset, int textureWidth, int textureHeight) {
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.head = new ModelPart(this);
        this.headwear = new ModelPart(this);
        this.body = new ModelPart(this);
        this.rightArm = new ModelPart(this);
        this.leftArm = new ModelPart(this);
        this.rightLeg = new ModelPart(this);
        this.leftLeg = new ModelPart(this);
    }

    public BipedModel(float expand, int textureWidth, int textureHeight) {
        this(expand, 0.0F, textureWidth, textureHeight);
    }

    /** Inflated by expand, on a 64 by 32 texture (client/Selector's form; the size client/HeadRenderer passes for
     *  its heads). */
    public BipedModel(float expand) {
        this(expand, 0.0F, 64, 32);
    }

    @Override
    public void render(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch, float scale) {
        renderEntity(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
    }

    // render under the name worldgen/ArmorStandModel overrides.
    public void renderEntity(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch, float scale) {
        this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entity);
        this.head.render(scale);
        this.body.render(scale);
        this.rightArm.render(scale);
        this.leftArm.render(scale);
        this.rightLeg.render(scale);
        this.leftLeg.render(scale);
        this.headwear.render(scale);
    }

    @Override
    public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
            float headPitch, float scale, Entity entity) {
        this.head.rotationY = netHeadYaw / 57.295776F;
        this.head.rotationX = headPitch / 57.295776F;
        copyAngles(this.head, this.headwear);
    }

    /** Moves the matrix to the right arm, where a held item is drawn. */
    public void postRenderArm(float scale) {
        this.rightArm.postRender(scale);
    }

    public void setVisible(boolean visible) {
        this.head.visible = visible;
        this.headwear.visible = visible;
        this.body.visible = visible;
        this.rightArm.visible = visible;
        this.leftArm.visible = visible;
        this.rightLeg.visible = visible;
        this.leftLeg.visible = visible;
    }

    /** setVisible under client/HumanoidRenderer's name. */
    public void setAllVisible(boolean visible) {
        setVisible(visible);
    }

    /** Copies one part's angles and pivot to another (ModelBase.copyPose). */
    protected void copyAngles(ModelPart from, ModelPart to) {
        copyPose(from, to);
    }

    /** copyAngles under client/StandArmorModel's name. */
    protected void copyRotation(ModelPart from, ModelPart to) {
        copyAngles(from, to);
    }
}
