// Stand-in for the host's baked quad laid onto another sprite (client/SimpleLayer$Builder's
// BoundListener): the quad's data with the sprite it now takes its texture from. Plain: it copies the
// quad and holds the sprite; it does not remap the texture coordinates.
package client;

import render.Sprite;

public class RetexturedQuad extends BakedQuad {
    private final Sprite sprite;

    public RetexturedQuad(BakedQuad quad, Sprite sprite) {
        super(quad.getVertexData().clone(), quad.getTintIndex(), quad.getFace());
        this.sprite = sprite;
    }

    public Sprite getSprite() {
        return sprite;
    }
}
