/*
 * Draws a thin textured slab: the front and back faces show one texture region, and the four edges
 * are built from strips of quads, one per segment. The constructor turns a texel rectangle on the
 * part's atlas into u/v ends. draw moves to the box position, picks which ends to use when the
 * atlas flips, hands them to drawBox and then moves back. drawBox works out the slab's size from
 * the u/v span and atlas size, then issues six tessellator batches, each under its own GL normal.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import org.lwjgl.opengl.GL11;
import render.GlState;
import render.Tessellator;
import render.BufferBuilder;
import render.VertexFormat;
import render.ModelPart;

/**
 * Box renderer. Renders a textured box.
 */
public final class BoxRenderer {

	private ModelPart atlas = null;
	private int u;
	private int v;
	private float x = 0;
	private float y = 0;
	private float z = 0;
	private int width;
	private int height;
	private int depth;
	private float inflate = 0;
	private float u0 = 0;
	private float v0 = 0;
	private float u1 = 0;
	private float v1 = 0;

	/**
	 * The extent comes from the texture span, not from a box size; width and height here are atlas
	 * sizes. With zero segments the edge loops emit nothing.
	 */
	public static final strictfp void drawBox(final Tessellator tessellator, final float u0, final float v0, final float u2, final float v2, final int widthSegments, final int heightSegments, float depth, final float width, final float height) {
		// clamp the depth to a small minimum
		if (depth < 0.000625F) {
			// A depth of zero would put the front and back quads in the same plane.
			depth = 0.000625F;
		}

		final float u3 = u2 - u0;
		final float v3 = v2 - v0;

		// abs keeps the extents positive when a flip swaps the ends; for example, a u span of 0.25
		// on a 64-wide atlas gives 0.25 × 4 = 1.0.
		double x1 = MathUtil.abs(u3) * (width / 16F);
		double y1 = MathUtil.abs(v3) * (height / 16F);

		final BufferBuilder builder = tessellator.getBuilder();

		// The front face sits at z=0 facing -z and the back at depth facing +z; the vertex orders
		// are reversed so that each one winds outward.
		GL11.glNormal3f(0, 0, -1);
		builder.begin(GL11.GL_QUADS, VertexFormat.DEFAULT);
		builder.pos(0.0, y1, 0.0).tex(u0, v2).endVertex();
		builder.pos(x1, y1, 0.0).tex(u2, v2).endVertex();
		builder.pos(x1, 0.0, 0.0).tex(u2, v0).endVertex();
		builder.pos(0.0, 0.0, 0.0).tex(u0, v0).endVertex();
		tessellator.draw();

		GL11.glNormal3f(0, 0, 1);
		builder.begin(GL11.GL_QUADS, VertexFormat.DEFAULT);
		builder.pos(0.0, 0.0, depth).tex(u0, v0).endVertex();
		builder.pos(x1, 0.0, depth).tex(u2, v0).endVertex();
		builder.pos(x1, y1, depth).tex(u2, v2).endVertex();
		builder.pos(0.0, y1, depth).tex(u0, v2).endVertex();
		tessellator.draw();

		// half a segment, so texture coordinates sample the segment's centre
		final float uOffset = 0.5F * u3 / widthSegments;
		final float vOffset = 0.5F * v3 / heightSegments;

		// For example, a u span of 0.5 over 8 segments gives an offset of 0.03125, which is half
		// of one segment.
		GL11.glNormal3f(-1, 0, 0);
		builder.begin(GL11.GL_QUADS, VertexFormat.DEFAULT);

		// Each quad lies in the plane x = x1·fraction, at the start of its segment, and stretches
		// that segment's centre column across the depth. With 4 segments and x1=2, the planes sit
		// at 0, 0.5, 1 and 1.5.
		for (int i = 0; i < widthSegments; ++i) {
			final float fraction = (float) i / (float) widthSegments;
			final float texU = u0 + u3 * fraction + uOffset;
			builder.pos(x1 * fraction, y1, depth).tex(texU, v2).endVertex();
			builder.pos(x1 * fraction, y1, 0.0).tex(texU, v2).endVertex();
			builder.pos(x1 * fraction, 0.0, 0.0).tex(texU, v0).endVertex();
			builder.pos(x1 * fraction, 0.0, depth).tex(texU, v0).endVertex();
		}

		tessellator.draw();
		GL11.glNormal3f(1, 0, 0);
		builder.begin(GL11.GL_QUADS, VertexFormat.DEFAULT);

		// The +x strips use the segment end (nextFraction), so with the same numbers they sit at
		// 0.5, 1, 1.5 and 2, on the far side of each column.
		for (int i = 0; i < widthSegments; ++i) {
			final float fraction = (float) i / (float) widthSegments;
			final float texU = u0 + u3 * fraction + uOffset;
			final float nextFraction = fraction + 1F / (float) widthSegments;
			builder.pos(x1 * nextFraction, 0.0, depth).tex(texU, v0).endVertex();
			builder.pos(x1 * nextFraction, 0.0, 0.0).tex(texU, v0).endVertex();
			builder.pos(x1 * nextFraction, y1, 0.0).tex(texU, v2).endVertex();
			builder.pos(x1 * nextFraction, y1, depth).tex(texU, v2).endVertex();
		}

		tessellator.draw();
		GL11.glNormal3f(0, 1, 0);
		builder.begin(GL11.GL_QUADS, VertexFormat.DEFAULT);

		// The top and bottom strips repeat the left/right scheme along y; this +y batch places its
		// quads at segment ends.
		for (int i = 0; i < heightSegments; ++i) {
			final float fraction = (float) i / (float) heightSegments;
			final float texV = v0 + v3 * fraction + vOffset;
			final float nextFraction = fraction + 1F / (float) heightSegments;
			builder.pos(0.0, y1 * nextFraction, depth).tex(u0, texV).endVertex();
			builder.pos(x1, y1 * nextFraction, depth).tex(u2, texV).endVertex();
			builder.pos(x1, y1 * nextFraction, 0.0).tex(u2, texV).endVertex();
			builder.pos(0.0, y1 * nextFraction, 0.0).tex(u0, texV).endVertex();
		}

		tessellator.draw();
		GL11.glNormal3f(0, -1, 0);
		builder.begin(GL11.GL_QUADS, VertexFormat.DEFAULT);

		for (int i = 0; i < heightSegments; ++i) {
			final float fraction = (float) i / (float) heightSegments;
			final float texV = v0 + v3 * fraction + vOffset;
			builder.pos(x1, y1 * fraction, depth).tex(u2, texV).endVertex();
			builder.pos(0.0, y1 * fraction, depth).tex(u0, texV).endVertex();
			builder.pos(0.0, y1 * fraction, 0.0).tex(u0, texV).endVertex();
			builder.pos(x1, y1 * fraction, 0.0).tex(u2, texV).endVertex();
		}

		tessellator.draw();
	}

	/**
	 * atlas must be non-null because the constructor reads its texture size.
	 */
	public BoxRenderer(final ModelPart atlas, final int u, final int v, final float x, final float y, final float z, final int width, final int height, final int depth, final float inflate) {
		this.atlas = atlas;
		this.u = u;
		this.v = v;

		this.x = x;
		this.y = y;
		this.z = z;

		this.width = width;
		this.height = height;
		this.depth = depth;
		this.inflate = inflate;

		// The u/v ends are the texel corners divided by the atlas size.
		u0 = u / atlas.textureWidth;
		v0 = v / atlas.textureHeight;
		u1 = (u + width) / atlas.textureWidth;
		v1 = (v + height) / atlas.textureHeight;
	}

	/**
	 * The caller's transform must be the same before and after; the closing translate reverses the
	 * opening one exactly.
	 */
	public strictfp void draw(final Tessellator tessellator, final float scale) {
		long key = seed ^ (0xAD10B3CF699E34B8L ^ 0xAD1095A2BB8CE742L);

		GlState.translate(x * scale, y * scale, z * scale);

		float u1 = this.u0;
		float v1 = this.v0;
		float u2 = this.u1;
		float v2 = this.v1;

		// Swapping the ends mirrors the texture without moving any geometry.
		if (atlas.flipU) {
			u1 = this.u1;
			u2 = this.u0;
		}

		if (atlas.flipV) {
			v1 = this.v1;
			v2 = this.v0;
		}

		// The box's texel width and height become the segment counts; only the depth is scaled.
		drawBox(tessellator, u1, v1, u2, v2, width, height, scale * depth, atlas.textureWidth, atlas.textureHeight);

		GlState.translate(-x * scale, -y * scale, -z * scale);
	}

	private static long seed = Bootstrap2.combine(0x49ECB16087353D63L ^ 0x596D05EC1A1FECE5L, 0xF36DDC79465F13A2L ^ 0x26B17014518ECADFL, MethodHandles.lookup().lookupClass()).update(0x4864090393141DC0L ^ 0x4864ED1CC559D730L);
}
