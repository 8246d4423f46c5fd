// Stand-in for the host's block-model rotation: one constant per pair of x and y angles (multiples of
// 90 degrees), as a block-state variant names it; of(x, y) finds the constant (null for other angles).
// A client.ModelState: its matrix turns by -x degrees about X, then by -y degrees about Y; a face and a
// vertex's texture corner turns with it (PLACEHOLDER: how, the tree does not say; it stays). Other names pointed here: BlockState (__/ModelBaker, renamed there;
// IDENTITY = X0_Y0), Face (__/ModelBuilder, renamed there; DEFAULT = X0_Y0).
package client;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

import game.Direction;

public enum ModelRotation implements ModelState {
    X0_Y0(0, 0), X0_Y90(0, 90), X0_Y180(0, 180), X0_Y270(0, 270),
    X90_Y0(90, 0), X90_Y90(90, 90), X90_Y180(90, 180), X90_Y270(90, 270),
    X180_Y0(180, 0), X180_Y90(180, 90), X180_Y180(180, 180), X180_Y270(180, 270),
    X270_Y0(270, 0), X270_Y90(270, 90), X270_Y180(270, 180), X270_Y270(270, 270);

    private final int x;
    private final int y;

    ModelRotation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static ModelRotation of(int x, int y) {
        for (ModelRotation rotation : values()) {
            if (rotation.x == x && rotation.y == y) {
                return rotation;
            }
        }
        return null;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** The rotation that turns nothing. */
    public static final ModelRotation IDENTITY = X0_Y0;
    public static final ModelRotation DEFAULT = X0_Y0;

    private static Matrix4f matrix(int x, int y) {
        Matrix4f matrix = new Matrix4f();
        matrix.setIdentity();
        Matrix4f.rotate((float) Math.toRadians(-x), new Vector3f(1.0F, 0.0F, 0.0F), matrix, matrix);
        Matrix4f.rotate((float) Math.toRadians(-y), new Vector3f(0.0F, 1.0F, 0.0F), matrix, matrix);
        return matrix;
    }

    private static Direction turn(Matrix4f matrix, Direction facing) {
        Vector4f v = new Vector4f(facing.getStepX(), facing.getStepY(), facing.getStepZ(), 0.0F);
        Matrix4f.transform(matrix, v, v);
        int dx = Math.round(v.x), dy = Math.round(v.y), dz = Math.round(v.z);
        for (Direction d : Direction.values()) {
            if (d.getStepX() == dx && d.getStepY() == dy && d.getStepZ() == dz) {
                return d;
            }
        }
        return facing;
    }

    @Override
    public Matrix4f getMatrix() {
        return matrix(x, y);
    }

    @Override
    public Direction rotate(Direction facing) {
        return turn(getMatrix(), facing);
    }

    /** PLACEHOLDER: which corner a face's vertex index moves to the tree does not say; the index as given. */
    @Override
    public int rotate(Direction facing, int vertexIndex) {
        return vertexIndex;
    }
}
