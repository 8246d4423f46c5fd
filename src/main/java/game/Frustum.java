/*
 * Culls axis-aligned boxes against six planes, each stored in planes as a row of a, b, c and d.
 * intersects treats its two corner arguments as opposite corners of the box. It rejects the box
 * only when all eight corners fall behind a single plane, so some boxes near edges pass though
 * outside. planes starts all zero and must be filled first, or every dot is 0 and every box is
 * rejected.
 */
package game;

public class Frustum {
    public float[] corners;
    public float[] points;
    public float[][] planes = new float[6][4];
    public float[] normals = new float[16];


    public boolean intersects(double originX, double originY, double originZ, double bottomLeftX, double bottomLeftY, double bottomLeftZ) {
        // Coordinates are narrowed to float to match the plane values.
        float originX1 = (float) originX;
        float originY1 = (float) originY;
        float originZ1 = (float) originZ;
        float bottomLeftX1 = (float) bottomLeftX;
        float bottomLeftY1 = (float) bottomLeftY;
        float bottomLeftZ1 = (float) bottomLeftZ;
        for (int i = 0; i < 6; i++) {
            float[] plane = this.planes[i];
            // the box is outside once all eight corners lie behind one plane
            if (dot(plane, originX1, originY1, originZ1) <= 0.0f
                    && dot(plane, bottomLeftX1, originY1, originZ1) <= 0.0f
                    && dot(plane, originX1, bottomLeftY1, originZ1) <= 0.0f
                    && dot(plane, bottomLeftX1, bottomLeftY1, originZ1) <= 0.0f
                    && dot(plane, originX1, originY1, bottomLeftZ1) <= 0.0f
                    && dot(plane, bottomLeftX1, originY1, bottomLeftZ1) <= 0.0f
                    && dot(plane, originX1, bottomLeftY1, bottomLeftZ1) <= 0.0f
                    && dot(plane, bottomLeftX1, bottomLeftY1, bottomLeftZ1) <= 0.0f)
                return false;
        }
        return true;
    }


    private float dot(float[] plane, float originX, float originY, float originZ) {
        // Gives the signed distance scaled by the normal's length; plane (0,0,1,-5) at z=3 gives
        // -2, so the point is behind.
        return originX * plane[0] + originY * plane[1] + originZ * plane[2] + plane[3];
    }


    public Frustum() {
        this.points = new float[16];
        this.corners = new float[4 * 4];
    }
}
