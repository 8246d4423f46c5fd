// Stand-in for the host's render view info: the viewer's position and angles.
package client;

public class Camera {
    public double x;
    public double y;
    public double z;
    public float pitch;
    public float yaw;

    // The camera's position relative to the entity it views from (zero until whoever sets up the view
    // sets it).
    private static __.Vec3 offset = new __.Vec3(0.0D, 0.0D, 0.0D);

    public static __.Vec3 position() {
        return offset;
    }

    public static void setPosition(__.Vec3 position) {
        offset = position;
    }

    public void set(double x, double y, double z, float pitch, float yaw) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.pitch = pitch;
        this.yaw = yaw;
    }

    /** The view's zoom factor (1 = none). */
    public float zoom = 1.0F;

    /** The view's rotation terms the particles face the camera with (client/WorldRenderer); held as set. */
    public static float rotationX;
    public static float rotationZ;
    public static float rotationYZ;
    public static float rotationXY;
    public static float rotationXZ;

    public static float getRotationX() {
        return rotationX;
    }

    public static float getRotationZ() {
        return rotationZ;
    }

    public static float getRotationYZ() {
        return rotationYZ;
    }

    public static float getRotationXY() {
        return rotationXY;
    }

    public static float getRotationXZ() {
        return rotationXZ;
    }

    // The entity the view is taken from (client/Wings turns the guardian's eye to it). Held as set.
    private __.Entity entity;

    public __.Entity getEntity() {
        return entity;
    }

    public void setEntity(__.Entity entity) {
        this.entity = entity;
    }
}
