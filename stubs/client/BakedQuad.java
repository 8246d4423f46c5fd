// Stand-in for the host's baked quad: one face of a baked model as packed vertex data, with its tint
// index and the side it faces (client/SimpleLayer and its builder list them; there named Listener).
// Plain: it holds the three, and the sprite it was baked on where given (__/ModelBaker).
package client;

import game.Direction;

public class BakedQuad {
    protected final int[] vertexData;
    protected final int tintIndex;
    protected final Direction face;

    public BakedQuad(int[] vertexData, int tintIndex, Direction face) {
        this.vertexData = vertexData;
        this.tintIndex = tintIndex;
        this.face = face;
    }

    protected render.Sprite sprite;

    public BakedQuad(int[] vertexData, int tintIndex, Direction face, render.Sprite sprite) {
        this(vertexData, tintIndex, face);
        this.sprite = sprite;
    }

    public int[] getVertexData() {
        return vertexData;
    }

    public int getTintIndex() {
        return tintIndex;
    }

    public Direction getFace() {
        return face;
    }
}
