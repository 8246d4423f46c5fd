/*
 * Builds an axis-aligned textured box for a model part and draws it. The constructor expands the
 * box by grow on every side and creates eight corner vertices. It pairs these into six quads whose
 * texture regions are cut from the part's texture starting at (u, v). render then passes the
 * buffer and scale to each quad in turn. Mirroring swaps the x extents and flips every quad. name
 * is set only through setName, which returns the cuboid for chaining.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import worldgen.TexturedVertex;
import worldgen.Quad;
import render.BufferBuilder;
import render.ModelPart;

public final class Cuboid {
	/**
	 * Far corner of the box before grow is applied: x2, y2 and z2 are the origin plus w, h and d.
	 */
	public transient float y2;
	public transient float x;
	public static transient boolean trapEnabled;
	public transient float z2;
	public transient float y;
	private transient TexturedVertex[] vertices;
	/**
	 * The six faces built by the constructor; render draws them in array order.
	 */
	private transient Quad[] polygons;
	public transient float z;
	public transient float x2;
	public transient String name;
	private static transient long decryptKey = Bootstrap2.combine(0x9bd26e419e32a640L ^ 0xa18830f5dab14261L,
			0x58dc2a42e5dd57c1L ^ 0xa5997092b8758ad1L, MethodHandles.lookup().lookupClass())
			.update(0x52ba7e9100f9553aL ^ 0x52bab89199753316L);

	private static final strictfp FlowException wrapThrowable(final FlowException fault) {
		return fault;
	}

	/**
	 * Draws each quad with the same buffer and scale, in array order. The flag alternates between
	 * the bound check on i and the step that draws one quad and advances i.
	 */
	public strictfp void render(final BufferBuilder state, final float scale) {
		long key = decryptKey ^ (0xb0d1dd8a5358bc3dL ^ 0xb0d1d1fc58585ef0L);
		String[] strings = FlowState.current();
		Quad[] polygons;
		int length = (polygons = this.polygons).length;
		String[] strings1 = strings;
		int i = (int) ((long) 373453356 ^ 373453356);
		int flag;
		if (strings1 != null) {
			flag = 0;
		} else {
			flag = 1;
		}
		while (true) {
			if (flag != 0) {
				if (i >= length) {
					return;
				}
				flag = 0;
				continue;
			}
			polygons[i].render(state, scale);
			i++;
			flag = 1;
		}
	}

	public Cuboid(final ModelPart texture, final int u, final int v, final float x, final float y, final float z,
			final int w, final int h, final int d, final float grow, final boolean mirror) {
		long key = decryptKey ^ (0xe05e2aa4c6f2740L ^ 0xe05e54d003c9018L);
		this.x = x;
		this.y = y;
		this.z = z;
		// The stored extents ignore grow and mirror, so x to x2 spans the unexpanded size even
		// when the drawn box is larger.
		x2 = x + w;
		y2 = y + h;
		z2 = z + d;
		vertices = new TexturedVertex[(int) ((long) 859018366 ^ 859018358)];
		this.polygons = new Quad[(int) ((long) 1956801690 ^ 1956801692)];
		float x1 = x + w;
		float y1 = y + h;
		float z1 = z + d;
		// Drawn corners grow outward at both ends. With x = -4, w = 8, grow = 0.5 the box spans
		// -4.5 to 4.5, while x and x2 stay -4 and 4.
		float x0 = x - grow;
		float y0 = y - grow;
		float z0 = z - grow;
		float xx = x1 + grow;
		float yy = y1 + grow;
		float zz = z1 + grow;
		// Mirrored boxes swap the x extents; their faces are flipped below.
		if (mirror) {
			float tmp = xx;
			xx = x0;
			x0 = tmp;
		}
		// v1 to v4 lie on the z0 plane and v5 to v8 on the zz plane. After a mirror swap, the x0
		// corners sit on the larger x side.
		TexturedVertex v1 = new TexturedVertex(x0, y0, z0, 0.0F, 0.0F);
		TexturedVertex v2 = new TexturedVertex(xx, y0, z0, 0.0F, 8.0F);
		TexturedVertex v3 = new TexturedVertex(xx, yy, z0, 8.0F, 8.0F);
		TexturedVertex v4 = new TexturedVertex(x0, yy, z0, 8.0F, 0.0F);
		TexturedVertex v5 = new TexturedVertex(x0, y0, zz, 0.0F, 0.0F);
		TexturedVertex v6 = new TexturedVertex(xx, y0, zz, 0.0F, 8.0F);
		TexturedVertex v7 = new TexturedVertex(xx, yy, zz, 8.0F, 8.0F);
		TexturedVertex v8 = new TexturedVertex(x0, yy, zz, 8.0F, 0.0F);
		vertices[(int) ((long) 1365866906 ^ 1365866906)] = v1;
		vertices[(int) ((long) -1746819788 ^ -1746819787)] = v2;
		vertices[(int) ((long) 370147404 ^ 370147406)] = v3;
		vertices[(int) ((long) 1363115221 ^ 1363115222)] = v4;
		vertices[(int) ((long) 1929643566 ^ 1929643562)] = v5;
		vertices[(int) ((long) -1579390273 ^ -1579390278)] = v6;
		vertices[(int) ((long) 1510913242 ^ 1510913244)] = v7;
		vertices[(int) ((long) 1271963894 ^ 1271963889)] = v8;
		Quad[] polygons = this.polygons;
		TexturedVertex[] vs = new TexturedVertex[(int) ((long) 1394088723 ^ 1394088727)];
		vs[(int) ((long) 713712740 ^ 713712740)] = v6;
		vs[(int) ((long) 91779163 ^ 91779162)] = v2;
		vs[(int) ((long) -1361017700 ^ -1361017698)] = v3;
		vs[(int) ((long) -556839595 ^ -556839594)] = v7;
		// Face on the xx side; texture regions follow a box unwrap. With u = v = 0, w = h = 8, d =
		// 4, this face covers u 12..16 and v 4..12. The x0 face covers u 0..4, the z0 face 4..12
		// and the zz face 16..24 on the same row, so the whole layout is 24 by 12.
		polygons[(int) ((long) -469691843 ^ -469691843)] = new Quad(vs, u + d + w, v + d,
				u + d + w + d, v + d + h, texture.textureWidth, texture.textureHeight);
		Quad[] polygons1 = this.polygons;
		TexturedVertex[] vs1 = new TexturedVertex[(int) ((long) -337220079 ^ -337220075)];
		vs1[(int) ((long) 1285545842 ^ 1285545842)] = v1;
		vs1[(int) ((long) -1363193733 ^ -1363193734)] = v5;
		vs1[(int) ((long) 1113002997 ^ 1113002999)] = v8;
		vs1[(int) ((long) -1050002608 ^ -1050002605)] = v4;
		polygons1[(int) ((long) 1938904398 ^ 1938904399)] = new Quad(vs1, u, v + d, u + d,
				v + d + h, texture.textureWidth, texture.textureHeight);
		Quad[] polygons2 = this.polygons;
		TexturedVertex[] vs2 = new TexturedVertex[(int) ((long) -527008441 ^ -527008445)];
		vs2[(int) ((long) 896719767 ^ 896719767)] = v6;
		vs2[(int) ((long) -1556163257 ^ -1556163258)] = v5;
		vs2[(int) ((long) 970382932 ^ 970382934)] = v1;
		vs2[(int) ((long) 1281604453 ^ 1281604454)] = v2;
		// Face on the y0 plane, placed in the row above the z0 face's region: u 4..12, v 0..4 in
		// the example.
		polygons2[(int) ((long) -1677471795 ^ -1677471793)] = new Quad(vs2, u + d, v,
				u + d + w, v + d, texture.textureWidth, texture.textureHeight);
		Quad[] polygons3 = this.polygons;
		TexturedVertex[] vs3 = new TexturedVertex[(int) ((long) 122627448 ^ 122627452)];
		vs3[(int) ((long) -381964688 ^ -381964688)] = v3;
		vs3[(int) ((long) 1969017071 ^ 1969017070)] = v4;
		vs3[(int) ((long) -1104576566 ^ -1104576568)] = v8;
		vs3[(int) ((long) -1861688521 ^ -1861688524)] = v7;
		// Face on the yy plane. Its v range runs from v + d down to v, so this region is read
		// upside down relative to the others: u 12..20, v 4..0 in the example.
		polygons3[(int) ((long) 1241964635 ^ 1241964632)] = new Quad(vs3, u + d + w,
				v + d, u + d + w + w, v, texture.textureWidth, texture.textureHeight);
		Quad[] polygons4 = this.polygons;
		TexturedVertex[] vs4 = new TexturedVertex[(int) ((long) -1280671368 ^ -1280671364)];
		vs4[(int) ((long) -1373009840 ^ -1373009840)] = v2;
		vs4[(int) ((long) 40306421 ^ 40306420)] = v1;
		vs4[(int) ((long) 508792682 ^ 508792680)] = v4;
		vs4[(int) ((long) -169882317 ^ -169882320)] = v3;
		polygons4[(int) ((long) 1109793880 ^ 1109793884)] = new Quad(vs4, u + d, v + d,
				u + d + w, v + d + h, texture.textureWidth, texture.textureHeight);
		Quad[] polygons5 = this.polygons;
		TexturedVertex[] vs5 = new TexturedVertex[(int) ((long) 359860990 ^ 359860986)];
		vs5[(int) ((long) -1753836664 ^ -1753836664)] = v5;
		vs5[(int) ((long) -1717552154 ^ -1717552153)] = v6;
		vs5[(int) ((long) 1343798532 ^ 1343798534)] = v7;
		vs5[(int) ((long) 405197124 ^ 405197127)] = v8;
		polygons5[(int) ((long) 1010646129 ^ 1010646132)] = new Quad(vs5, u + d + w + d,
				v + d, u + d + w + d + w, v + d + h, texture.textureWidth, texture.textureHeight);
		FlowException fault;
		// Each quad is flipped after the x swap. The swap alone mirrors the geometry and so
		// reverses the corner order of every face.
		if (mirror) {
			Quad[] polygons6;
			int length = (polygons6 = this.polygons).length;
			int i5 = (int) ((long) -1026764162 ^ -1026764162);
			if (trapEnabled) {
				throw null;
			}
			while (true) {
				try {
					if (i5 >= length) {
						break;
					}
				} catch (FlowException e) {
					fault = e;
					throw wrapThrowable(fault);
				}
				polygons6[i5].flip();
				i5++;
			}
		}
		try {
			return;
		} catch (FlowException e) {
			fault = e;
		}
		throw wrapThrowable(fault);
	}

	/**
	 * Returns this so the name can be set while chaining off the constructor.
	 */
	public strictfp Cuboid setName(final String name) {
		this.name = name;
		return this;
	}

	/**
	 * Same as the full constructor, but takes the mirror setting from the model part.
	 */
	public Cuboid(final ModelPart texture, final int u, final int v, final float f, final float f1, final float f2,
			final int w, final int h, final int d, final float f3) {
		this(texture, u, v, f, f1, f2, w, h, d, f3, texture.mirror);
	}
}
