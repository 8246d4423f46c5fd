// Stand-in for the host's model transformation: the matrix a block model is turned by (getMatrix, also
// under getTransform), the side a face ends up on (rotate(facing)) and the corner a vertex's texture
// coordinates come from once turned (rotate(facing, vertexIndex)). client.ModelRotation is one.
// Other names pointed here: ModelState (__/ModelBaker).
package client;

import org.lwjgl.util.vector.Matrix4f;

import game.Direction;

public interface ModelState {
    Matrix4f getMatrix();

    default Matrix4f getTransform() {
        return getMatrix();
    }

    Direction rotate(Direction facing);

    int rotate(Direction facing, int vertexIndex);
}
