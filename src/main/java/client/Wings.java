/*
 * Builds and animates a block model: a body of five boxes on a root part, twelve spike parts and a
 * small tail part attached to the root, and a three-segment tail chain. The constructor creates
 * every part once, and render calls setAngles before drawing the root at scale s. setAngles turns
 * the root by the yaw and pitch, then places each spike from fixed direction tables, pulled inward
 * by the entity's wingPhase. When FlowState.current() returns null, it also aims the tail part at
 * a target or the camera entity and swings the tail chain by flapAngle.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.ModelPart;
import __.Entity;
import __.MathUtil;
import __.ModelBase;
import game.Guardian;
import __.Vec3;

public final class Wings extends ModelBase {
    private static transient long seed = Bootstrap2.combine(0xD27E9FB60BC9D879L, 0xC4194A8D85C26CA1L,
            MethodHandles.lookup().lookupClass()).update(0x0000ADB2666745F7L);

    private transient ModelPart root;
    private transient ModelPart[] feathers;

    public static transient boolean disabled;

    private transient ModelPart[] tailFeathers;
    private transient ModelPart tail;

    public strictfp int getCount() {
        return 54;
    }

    @Override
    public strictfp void render(Entity e, float d, float t, float a, float y, float p, float s) {
        setAngles(d, t, a, y, p, s, e);
        root.render(s);
    }

    /**
     * Returns the same exception unchanged, so the catch blocks rethrow the original failure.
     */
    private static strictfp FlowException asRuntime(final FlowException failure) {
        return failure;
    }

    /**
     * Body boxes span y 8 to 24, so y 16 is the vertical middle used for the spikes in setAngles;
     * the true flag mirrors the right side slab's texture.
     */
    public Wings() {
        this.textureWidth = 64;
        this.textureHeight = 64;
        this.feathers = new ModelPart[12];
        this.root = new ModelPart(this);

        this.root.texOffset(0, 0).addBox(-6.0F, 10.0F, -8.0F, 12, 12, 16);
        this.root.texOffset(0, 28).addBox(-8.0F, 10.0F, -6.0F, 2, 12, 12);
        this.root.texOffset(0, 28).addBox(6.0F, 10.0F, -6.0F, 2, 12, 12, true);
        this.root.texOffset(16, 40).addBox(-6.0F, 8.0F, -6.0F, 12, 2, 12);
        this.root.texOffset(16, 40).addBox(-6.0F, 22.0F, -6.0F, 12, 2, 12);

        if (disabled) {
            throw null;
        }
        // Each spike box runs from -1 to 1, -4.5 to 4.5 and -1 to 1, so it is centred on its
        // pivot, and setAngles places spikes by pivot alone.
        for (int i = 0; i < feathers.length; i++) {
            try {
                feathers[i] = new ModelPart(this, 0, 0);
                feathers[i].addBox(-1.0F, -4.5F, -1.0F, 2, 9, 2);
                root.addChild(feathers[i]);
            } catch (FlowException failure) {
                throw asRuntime(failure);
            }
        }

        this.tail = new ModelPart(this, 8, 0);
        this.tail.addBox(-1.0F, 15.0F, 0.0F, 2, 2, 1);
        this.root.addChild(tail);

        // The segments are chained root to [0] to [1] to [2], so each segment inherits its
        // parent's rotation and pivot.
        this.tailFeathers = new ModelPart[3];
        this.tailFeathers[0] = new ModelPart(this, 40, 0);
        this.tailFeathers[0].addBox(-2.0F, 14.0F, 7.0F, 4, 4, 8);
        this.tailFeathers[1] = new ModelPart(this, 0, 54);
        this.tailFeathers[1].addBox(0.0F, 14.0F, 0.0F, 3, 3, 7);
        this.tailFeathers[2] = new ModelPart(this);
        this.tailFeathers[2].texOffset(41, 32).addBox(0.0F, 14.0F, 0.0F, 2, 2, 6);
        this.tailFeathers[2].texOffset(25, 19).addBox(1.0F, 10.5F, 3.0F, 1, 9, 9);

        this.root.addChild(tailFeathers[0]);
        this.tailFeathers[0].addChild(tailFeathers[1]);
        this.tailFeathers[1].addChild(tailFeathers[2]);
    }

    @Override
    public strictfp void setAngles(float distance, float speed,
    float age, float yaw, float pitch, float scale, Entity e1) {
        long key = seed ^ 0x0000597B439F118CL;
        Guardian e = (Guardian) e1;
        float p = age - e.ticksExisted;

        // Dividing by 57.295776 (180/π) converts degrees to radians.
        root.rotationY = yaw / 57.295776F;
        root.rotationX = pitch / 57.295776F;

        String[] ___names = FlowState.current();
        // Index c in all six tables matches feathers[c]; angles are fractions of π, so 1.75 means
        // 1.75π radians.
        float[] ___pitches = {1.75f, 0.25f, 0, 0, 0.5f, 0.5f, 0.5f,
        0.5f, 1.25f, 0.75f, 0, 0};
        float[] ___yaws = {0, 0, 0, 0, 0.25f, 1.75f, 1.25f, 0.75f,
        0, 0, 0, 0};
        float[] ___rolls = {0, 0, 0.25f, 1.75f, 0, 0, 0, 0, 0, 0,
        0.75f, 1.25f};
        float[] ___xs = {0, 0, 8, -8, -8, 8, 8, -8, 0, 0, 8, -8};
        float[] ___ys = {-8, -8, -8, -8, 0, 0, 0, 0, 8, 8, 8, 8};
        float[] ___zs = {8, -8, 0, 0, -8, -8, 8, 8, 8, -8, 0, 0};

        // If wingPhase returns 1, this is 0 and spikes sit at full distance. If it returns 0, this
        // is 0.55, so a spike with table x 8 moves to about 8 × 0.45 = 3.6.
        float ___wing = 0.55f * (1.0f - e.wingPhase(p));
        for (int c = 0; c < 12; c++) {
            try {
                feathers[c].rotationX = (float)Math.PI * ___pitches[c];
                feathers[c].rotationY = (float)Math.PI * ___yaws[c];
                feathers[c].rotationZ = (float)Math.PI * ___rolls[c];

                // The cosine term adds ±0.01 of wobble, and its phase is offset by c so spikes do
                // not move in step.
                feathers[c].pivotX = ___xs[c] * (1.0f +
                0.01f * MathUtil.cos(age * 1.5f + c) - ___wing);
                feathers[c].pivotY = 16.0f + ___ys[c] * (1.0f +
                0.01f * MathUtil.cos(age * 1.5f + c) - ___wing);
                feathers[c].pivotZ = ___zs[c] * (1.0f + 0.01f *
                MathUtil.cos(age * 1.5f + c) - ___wing);
            } catch (FlowException failure) {
                throw asRuntime(failure);
            }
            if (disabled) {
                throw null;
            }
        }

        tail.pivotZ = -8.25F;
        // The tail and its segments update only when FlowState.current() is null; otherwise they
        // keep their last values.
        if (___names == null) {
            // While flying the tail follows the target, otherwise the camera entity
            Entity other = GameClient.getInstance().getCamera().getEntity();
            if (e.isFlying()) {
                if (disabled) {
                    throw null;
                }
                other = e.getTarget();
            }
            if (other != null) {
                if (disabled) {
                    throw null;
                }
                Vec3 otherPos = other.getPos(0.0F);
                Vec3 pos = e1.getPos(0.0F);
                // When the other entity is above, pivotY is 0; at equal height or below, it is 1.
                double dy = otherPos.y - pos.y;
                if (dy > 0.0) {
                    if (disabled) {
                        throw null;
                    }
                    tail.pivotY = 0.0F;
                    if (disabled) {
                        throw null;
                    }
                } else {
                    tail.pivotY = 1.0F;
                    if (disabled) {
                        throw null;
                    }
                }
                // The horizontal look vector is dotted with the other-to-this direction turned by
                // π/2 about Y. For side 0.5, asin gives 0.524, so pivotX ≈ 1.05, with the sign
                // taken from side.
                Vec3 look = e1.getLook(0.0F);
                double side = new Vec3(look.x, 0.0, look.z)
                        .dot(new Vec3(pos.x - otherPos.x, 0.0, pos.z - otherPos.z).normalize()
                        .rotateYaw(1.5707964F));
                tail.pivotX = MathUtil.asin((float) Math.abs(side)) * 2.0F * (float) Math.signum(side);
            }
            tail.mirror = true;
            float flap = e.flapAngle(p);
            // The swing grows along the chain, 0.05π, 0.10π and 0.15π times sin(flap). With
            // sin(flap) = 1 the segments turn 0.157, 0.314 and 0.471 rad, and the inherited
            // rotations add up toward the tip.
            tailFeathers[0].rotationY = MathUtil.sin(flap) * (float)Math.PI * 0.05f;
            tailFeathers[1].rotationY = MathUtil.sin(flap) * (float)Math.PI * 0.10f;
            tailFeathers[1].pivotX = -1.5f;
            tailFeathers[1].pivotY = 0.5f;
            tailFeathers[1].pivotZ = 14f;
            tailFeathers[2].rotationY = MathUtil.sin(flap) * (float)Math.PI * 0.15f;
            tailFeathers[2].pivotX = 0.5f;
            tailFeathers[2].pivotY = 0.5f;
            tailFeathers[2].pivotZ = 6f;
        }
    }
}
