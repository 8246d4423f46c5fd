// Stand-in for the host's textured model vertex: a position and the texture u, v at it (the corners of a
// worldgen/Quad; game/Cuboid makes eight of them, named Vertex there). remap gives the same point with other
// u, v. Plain: it holds its values.
package worldgen;

import __.Vec3;

public class TexturedVertex {
    public Vec3 position;
    public float u;
    public float v;

    public TexturedVertex(Vec3 position, float u, float v) {
        this.position = position;
        this.u = u;
        this.v = v;
    }

    public TexturedVertex(float x, float y, float z, float u, float v) {
        this(new Vec3(x, y, z), u, v);
    }

    public TexturedVertex remap(float u, float v) {
        return new TexturedVertex(this.position, u, v);
    }
}
