/*
 * Draws one four-vertex textured face with a single normal shared by all its vertices. The normal
 * is the normalized cross product of two edges that meet at vertex 1, and it is negated when
 * flipped is set. The UV constructor rewrites the given vertex array, which faces also refers to,
 * with the corners of a texture rectangle.
 */
package worldgen;

import render.Tessellator;
import render.BufferBuilder;
import render.VertexFormat;
import wellevia.client.Shaders;
import __.Vec3;

public final class Quad {
	public transient TexturedVertex[] faces;

	public strictfp void render(final BufferBuilder tesselator,
			final float scale) {

		final Vec3 edge0 = this.faces[1].position
				.subtract(this.faces[0].position);
		final Vec3 edge1 = this.faces[1].position
				.subtract(this.faces[2].position);
		final Vec3 cross = edge1.cross(edge0).normalize();

		float normX = (float) cross.x;
		float normY = (float) cross.y;
		float normZ = (float) cross.z;
		if (this.flipped) {
			normX = -normX;
			normY = -normY;
			normZ = -normZ;
		}
		// The flag selects the vertex format; in both cases each vertex supplies a position, a UV
		// and a normal.
		if (Shaders.flag()) {
			tesselator.begin(7,
					wellevia.client.trolmoment8647.trolmoment972_2);
		} else {
			tesselator.begin(7, VertexFormat.WHITE);
		}
		// Reads exactly four vertices, so faces must hold at least four.
		for (int vertexIndex = 0; vertexIndex < 4; vertexIndex++) {
			final TexturedVertex vertex = this.faces[vertexIndex];
			tesselator.vertex(vertex.position.x * scale,
					vertex.position.y * scale, vertex.position.z * scale)
					.uv(vertex.u, vertex.v).normal(normX, normY, normZ).endVertex();
		}
		Tessellator.getInstance().draw();
	}

	private transient boolean flipped;
	public transient int vertexCount;

	public Quad(final TexturedVertex[] faces) {
		this.faces = faces;
		this.vertexCount = faces.length;
	}

	/**
	 * Vertex 0 gets (uEnd, vStart), 1 gets (uStart, vStart), 2 gets (uStart, vEnd) and 3 gets
	 * (uEnd, vEnd). For example, uStart 0, uEnd 16 and canvasWidth 64 give u values of 0 and 0.25.
	 */
	public Quad(final TexturedVertex[] vertices, int uStart, int vStart, int uEnd,
			int vEnd, final float canvasWidth, final float canvasLength) {
		this(vertices);
		// Both steps are 0 for any nonzero canvas size, so the corners land exactly on the
		// rectangle edges.
		float uStep = 0.0f / canvasWidth;
		float vStep = 0.0f / canvasLength;
		vertices[0] = vertices[0].remap((float) uEnd / canvasWidth - uStep,
				(float) vStart / canvasLength + vStep);
		vertices[1] = vertices[1].remap((float) uStart / canvasWidth + uStep,
				(float) vStart / canvasLength + vStep);
		vertices[2] = vertices[2].remap((float) uStart / canvasWidth + uStep,
				(float) vEnd / canvasLength - vStep);
		vertices[3] = vertices[3].remap((float) uEnd / canvasWidth - uStep,
				(float) vEnd / canvasLength - vStep);
	}

	/**
	 * Reversing the vertex order reverses the winding, so for a planar quad the normal computed in
	 * render points the opposite way.
	 */
	public strictfp void flip() {
		final TexturedVertex[] mirroredVertices = new TexturedVertex[this.faces.length];
		for (int vertexIndex = 0; vertexIndex < this.faces.length; ++vertexIndex) {
			mirroredVertices[vertexIndex] = this.faces[this.faces.length
					- vertexIndex - 1];
		}
		this.faces = mirroredVertices;
	}

}
