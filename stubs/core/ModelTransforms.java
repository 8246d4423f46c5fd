// Stand-in for the host's display transforms of a core.Model (how it is turned and scaled in the hand,
// on the head, in the gui, on the ground ...), read from the model's json; DEFAULT when the json gives none.
// Plain: the stand-in holds one transform per kind (Pose), each turning nothing, moving nothing and scaling
// by one unless set; setPose applies one with GL (translate, rotate, scale about the centre). __/EntityRenderer
// names the ground transform `shadow` (its kind Pose.ACTIVE) and a transform's scale `value`. The order of
// the GL steps is the stand-in's own: nothing in the tree sets a transform, so each stays the identity.
package core;

import org.lwjgl.util.vector.Vector3f;

import render.GlState;

public class ModelTransforms {
    public static final ModelTransforms DEFAULT = new ModelTransforms();

    /** The kinds of display a model has a transform for (ACTIVE: lying on the ground). */
    public enum Pose {
        ACTIVE
    }

    /** One display transform: rotation (degrees about x, y, z), translation and scale (`value`). */
    public static class Transform {
        public final Vector3f rotation = new Vector3f(0.0F, 0.0F, 0.0F);
        public final Vector3f translation = new Vector3f(0.0F, 0.0F, 0.0F);
        public final Vector3f value = new Vector3f(1.0F, 1.0F, 1.0F);
    }

    /** The ground transform. */
    public final Transform shadow = new Transform();

    public Transform getProperty(Pose pose) {
        return shadow;
    }

    /** Applies the transform of the kind to the GL matrix. */
    public void setPose(Pose pose) {
        Transform transform = getProperty(pose);
        GlState.translate(transform.translation.x, transform.translation.y, transform.translation.z);
        GlState.rotate(transform.rotation.y, 0.0F, 1.0F, 0.0F);
        GlState.rotate(transform.rotation.x, 1.0F, 0.0F, 0.0F);
        GlState.rotate(transform.rotation.z, 0.0F, 0.0F, 1.0F);
        GlState.scale(transform.value.x, transform.value.y, transform.value.z);
    }
}
