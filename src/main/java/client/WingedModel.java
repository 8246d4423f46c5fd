/*
 * Builds and poses a textured box model with a cube, a long body and two hinged wings, switching
 * between a folded hanging pose and a flapping flying pose. The constructor lays out a part tree:
 * the root cube carries two small boxes, the tail body carries both wings, and each wing carries
 * its tip, so rotating a parent also moves its children. render calls setRotationAngles before
 * scaling root and tail, and the pose is recomputed from the entity's hanging state on every call.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import render.ModelPart;
import __.ModelBase;
import __.Entity;
import __.MathUtil;
import worldgen.HangingFlyer;

public final class WingedModel extends ModelBase {
    private transient ModelPart root;
    private transient ModelPart tail;
    private transient ModelPart leftWing;
    private transient ModelPart rightWing;
    private transient ModelPart leftWingTip;
    private transient ModelPart rightWingTip;

    @Override
    public strictfp void render(final Entity entity, final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float yaw, final float pitch, final float scale) {
        // Angles are set before scaling so the pose matches the current arguments; only root and
        // tail get the scale, and the wings inherit it as children of tail.
        setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, yaw, pitch, scale, entity);
        this.root.setScale(scale);
        this.tail.setScale(scale);
    }

    public WingedModel() {
        this.textureWidth = 64;
        this.textureHeight = 64;
        this.root = new ModelPart(this, 0, 0);
        this.root.addBox(-3.0f, -3.0f, -3.0f, 6, 6, 6);
        final ModelPart part1 = new ModelPart(this, 24, 0);
        part1.addBox(-4.0f, -6.0f, -2.0f, 3, 4, 1);
        this.root.addChild(part1);
        final ModelPart part3 = new ModelPart(this, 24, 0);
        part3.mirror = true;
        part3.addBox(1.0f, -6.0f, -2.0f, 3, 4, 1);
        this.root.addChild(part3);
        this.tail = new ModelPart(this, 0, 16);
        this.tail.addBox(-3.0f, 4.0f, -3.0f, 6, 12, 6);
        // The second tail box uses the texture region at 0,34 instead of the part's starting
        // offset 0,16.
        this.tail.setTextureOffset(0, 34).addBox(-5.0f, 16.0f, 0.0f, 10, 6, 1);
        this.leftWing = new ModelPart(this, 42, 0);
        this.leftWing.addBox(-12.0f, 1.0f, 1.5f, 10, 16, 1);
        this.leftWingTip = new ModelPart(this, 24, 16);
        // The tip pivot sits at the wing box's outer corner (-12, 1, 1.5), so the tip hinges on
        // the wing's edge rather than at the body.
        this.leftWingTip.setPivot(-12.0f, 1.0f, 1.5f);
        this.leftWingTip.addBox(-8.0f, 1.0f, 0.0f, 8, 12, 1);
        this.rightWing = new ModelPart(this, 42, 0);
        this.rightWing.mirror = true;
        this.rightWing.addBox(2.0f, 1.0f, 1.5f, 10, 16, 1);
        this.rightWingTip = new ModelPart(this, 24, 16);
        this.rightWingTip.mirror = true;
        // The right side mirrors the left on x: positive coordinates and mirror set so the texture
        // is flipped.
        this.rightWingTip.setPivot(12.0f, 1.0f, 1.5f);
        this.rightWingTip.addBox(0.0f, 1.0f, 0.0f, 8, 12, 1);
        this.tail.addChild(this.leftWing);
        this.tail.addChild(this.rightWing);
        this.leftWing.addChild(this.leftWingTip);
        this.rightWing.addChild(this.rightWingTip);
    }

    @Override
    public strictfp void setRotationAngles(final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float yaw, final float pitch, final float scale, final Entity entity) {
        final long key = WingedModel.lookupSalt ^ 0xC016810A97959E54L ^ 0xC016AA859EAF5C84L;
        final String[] flags = FlowState.current();
        // The entity must implement HangingFlyer, or this cast throws ClassCastException.
        if (((HangingFlyer) entity).isHanging()) {
            // degrees per radian
            final float degreesPerRadian = 57.295776f;
            this.root.rotationX = pitch / degreesPerRadian;
            // Yaw is turned half a circle, and rotationZ = pi flips the cube; for example yaw 30
            // degrees gives 3.1416 - 0.5236 = 2.618 radians.
            this.root.rotationY = 3.1415927f - yaw / degreesPerRadian;
            this.root.rotationZ = 3.1415927f;
            this.root.setPivot(0.0f, -2.0f, 0.0f);
            this.leftWing.setPivot(-3.0f, 0.0f, 3.0f);
            this.rightWing.setPivot(3.0f, 0.0f, 3.0f);
            this.tail.rotationX = 3.1415927f;
            // Folded angles in radians: -0.157 is -9 degrees, -1.257 is -72 degrees and the tip's
            // -1.728 is -99 degrees; the right side copies them with rotationY negated.
            this.leftWing.rotationX = -0.15707964f;
            this.leftWing.rotationY = -1.2566371f;
            this.leftWingTip.rotationY = -1.7278761f;
            this.rightWing.rotationX = this.leftWing.rotationX;
            this.rightWing.rotationY = -this.leftWing.rotationY;
            this.rightWingTip.rotationY = -this.leftWingTip.rotationY;
            // The hanging pose is kept only when FlowState.current() returned null; otherwise
            // execution falls through and the flying pose below replaces it.
            if (flags == null) {
                return;
            }
        }
        final float degreesPerRadian = 57.295776f;
        this.root.rotationX = pitch / degreesPerRadian;
        this.root.rotationY = yaw / degreesPerRadian;
        this.root.rotationZ = 0.0f;
        this.root.setPivot(0.0f, 0.0f, 0.0f);
        this.leftWing.setPivot(0.0f, 0.0f, 0.0f);
        this.rightWing.setPivot(0.0f, 0.0f, 0.0f);
        // Tail tilts about 0.785 radians (45 degrees), bobbing by up to 0.15 radians on a slow
        // cosine.
        this.tail.rotationX = 0.7853982f + MathUtil.cos(ageInTicks * 0.1f) * 0.15f;
        this.tail.rotationY = 0.0f;
        // wings flap over time, tips follow at half the angle
        this.leftWing.rotationY = MathUtil.cos(ageInTicks * 1.3f) * 3.1415927f * 0.25f;
        this.rightWing.rotationY = -this.leftWing.rotationY;
        this.leftWingTip.rotationY = this.leftWing.rotationY * 0.5f;
        this.rightWingTip.rotationY = -this.leftWing.rotationY * 0.5f;
    }

    /**
     * Set once in the static initializer from Bootstrap2, using this class as found by
     * MethodHandles.lookup().lookupClass().
     */
    private static transient long lookupSalt;
    public static transient boolean enabled;
    
    static {
        lookupSalt = Bootstrap2.combine(0x4494C25E0F4D4DFDL ^ 0x54ABC6130848270BL, 0xA96D18679306FBD7L ^ 0xA52C44E4176A2261L, MethodHandles.lookup().lookupClass()).update(0x3FCD2ABC2700686BL ^ 0x3FCD36B2191B8B1EL);
    }
}
