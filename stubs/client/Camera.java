// Stand-in for the host's render view info: the viewer's position and angles.
package client;

public class Camera {
    public double x;
    public double y;
    public double z;
    public float pitch;
    public float yaw;

    public void set(double x, double y, double z, float pitch, float yaw) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.pitch = pitch;
        this.yaw = yaw;
    }
}
