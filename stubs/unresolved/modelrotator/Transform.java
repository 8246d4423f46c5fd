// PLACEHOLDER: the transform __/ModelRotator sets before it queues a model (named Transform there; not
// __.Transform): scale with four numbers and a rotation by an angle about an axis. Which class it is, the
// tree does not say (render.GlState's scale takes three numbers); the calls do nothing.
package unresolved.modelrotator;

public final class Transform {
    public static void scale(float x, float y, float z, float w) {
    }

    public static void rotate(float angle, float x, float y, float z) {
    }
}
