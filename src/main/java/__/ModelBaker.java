/*
 * Turns one face of a model element, given as a from/to box in sixteenths of a block, into a
 * BakedQuad whose int array holds four vertices. bake scales the box to block units, then
 * bakeVertices calls bakeFace once per corner; bakeFace picks the corner from FaceData, applies
 * the element rotation and then the model state, and writes position, shade colour and sprite UV
 * through writeVertex. The quad's facing is then recomputed from its geometry, UV lock rebuilds
 * UVs from positions, and for unrotated elements reorderVertices snaps corners onto their bounding
 * box. The static initializer fills the rescale factors that applyRotation uses.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;
import render.Sprite;
import game.Direction;
import client.BakedQuad;
import client.ModelRotation;
import client.ModelState;
import model.ElementRotation;
import model.ParsedEntry;
import core.RotatedValues;

public final class ModelBaker
{
	private transient static String label;
	public transient static boolean guard;
	/**
	 * Extra stretch for a rescaled rotation of any angle other than ±22.5 degrees; applyRotation
	 * multiplies it into the two in-plane axes and adds 1.
	 */
	private transient static float scale45;
	/**
	 * Extra stretch for a rescaled rotation of exactly ±22.5 degrees, used the same way as
	 * scale45.
	 */
	private transient static float scale225;
	private transient static long cipherKey;
	
	/**
	 * Converts the element box from sixteenths to block units, so from (0,0,0) to (16,8,16)
	 * becomes 0..1, 0..0.5, 0..1; the array has one slot per Direction value and is indexed by the
	 * FaceData.Bound constants, which FaceData corners later read back.
	 */
	private strictfp float[] bounds(final Vector3f from, final Vector3f to)
	{
		final float[] floats = new float[Direction.values().length];
		floats[FaceData.Bound.MIN_X] = from.x / 16.0F;
		floats[FaceData.Bound.MIN_Y] = from.y / 16.0F;
		floats[FaceData.Bound.MIN_Z] = from.z / 16.0F;
		floats[FaceData.Bound.MAX_X] = to.x / 16.0F;
		floats[FaceData.Bound.MAX_Y] = to.y / 16.0F;
		floats[FaceData.Bound.MAX_Z] = to.z / 16.0F;
		return floats;
	}
	
	/**
	 * Rebuilds the UV of vertices 0 to 3 from their positions through putVertex; data must already
	 * hold final positions, so bake calls this only after bakeVertices and after facing has been
	 * computed.
	 */
	public strictfp void applyUvLock(final int[] data, final Direction dir, final RotatedValues map, final Sprite sprite) {
		int i = 0;
		if (ModelBaker.guard) {
			throw null;
		}
		while (true) {
			try {
				if (i >= 4) {
					return;
				}
			}
			catch (FlowException ex5) {
				throw wrapException(ex5);
			}
			this.putVertex(i, data, dir, map, sprite);
			++i;
		}
	}
	
	/**
	 * Brightness factor per face: 0.5 for DOWN, 0.8 for NORTH and SOUTH, 0.6 for WEST and EAST,
	 * and 1.0 for UP or any other value; when Util.isShaders() is true the three dimmed cases
	 * return the Shaders light level fields instead, while UP stays 1.0.
	 */
	private strictfp float shade(final Direction facing) {
		long n = ModelBaker.cipherKey ^ (0xd9d0b81f99e91837L ^ 0xd9d0fb824b3cee60L);
		try {
			switch (facing) {
				case DOWN: {
					if (Util.isShaders()) {
						if (ModelBaker.guard) {
							throw null;
						}
						return wellevia.client.Shaders.blockLightLevel05;
					}
					return 0.5f;
				}
				case UP: {
					return 1.0f;
				}
				case NORTH:
				case SOUTH: {
					if (Util.isShaders()) {
						return wellevia.client.Shaders.blockLightLevel08;
					}
					return 0.8f;
				}
				case WEST:
				case EAST: {
					if (Util.isShaders()) {
						return wellevia.client.Shaders.blockLightLevel06;
					}
					return 0.6f;
				}
				default: {
					return 1.0f;
				}
			}
		}
		catch (FlowException ex6) {
			throw wrapException(ex6);
		}
	}
	
	/**
	 * Writes one vertex into data. Light is computed for the side after modelState.rotate, so
	 * shading follows the face's final orientation; with shade false it is -1, all bits set, which
	 * is opaque white. The element rotation is applied before the model state, and the index
	 * returned by applyState picks the UV entry while cornerIndex picks the slot written.
	 */
	private strictfp void bakeFace(final int[] data, final int cornerIndex, final Direction side, final ParsedEntry model, final float[] from, final Sprite sprite, final ModelState modelState, final ElementRotation rotation, final boolean applyUvLock, final boolean shade) {
		long n = ModelBaker.cipherKey ^ (0x894ab28b95c27315L ^ 0x894ad3fae33d231aL);
		final Direction modelRotateSide = modelState.rotate(side);
		int packLight;
		try {
			if (shade) {
				packLight = this.packLight(modelRotateSide);
				if (ModelBaker.guard) {
					throw null;
				}
			}
			else {
				packLight = -1;
			}
		}
		catch (FlowException ex6) {
			throw wrapException(ex6);
		}
		// corner.x, corner.y and corner.z are Bound indexes into from, so each axis takes either
		// the MIN or the MAX value of the box.
		final FaceData.Corner corner = FaceData.of(side).corner(cornerIndex);
		final Vector3f vec = new Vector3f(from[corner.x], from[corner.y], from[corner.z]);
		this.applyRotation(vec, rotation);
		this.writeVertex(data, this.applyState(vec, side, cornerIndex, modelState, applyUvLock), cornerIndex, vec, packLight, sprite, model.meta);
	}
	
	/**
	 * A fresh matrix per call is needed because applyRotation rotates it in place.
	 */
	private strictfp Matrix4f identity() {
		final Matrix4f matrix4f = new Matrix4f();
		matrix4f.setIdentity();
		return matrix4f;
	}
	
	/**
	 * Casts to ModelState and delegates, so both overloads share one path.
	 */
	public strictfp int applyState(final Vector3f pos, final Direction facing, final int vertexIndex, final ModelRotation state, final boolean applyUvLock) {
		return this.applyState(pos, facing, vertexIndex, (ModelState)state, applyUvLock);
	}
	
	/**
	 * Moves pos in place by the model state and returns the UV index for this vertex. IDENTITY
	 * returns vertexIndex and leaves pos untouched. Otherwise the Reflector hook, if present,
	 * receives pos and state.getTransform(); without it pos is rotated about the block centre
	 * (0.5, 0.5, 0.5) by the ModelRotation matrix with unit scale.
	 */
	public strictfp int applyState(final Vector3f pos, final Direction facing, final int vertexIndex, final ModelState state, final boolean applyUvLock) {
		long n = ModelBaker.cipherKey ^ (0x68eb0b43607ceef0L ^ 0x68eb7625a4a41681L);
		try {
			if (state == ModelRotation.IDENTITY) {
				return vertexIndex;
			}
		}
		catch (FlowException ex) {
			throw wrapException(ex);
		}
		try {
			if (Reflector.transformHandle.exists()) {
				final Reflector.Hook transformHandle = Reflector.transformHandle;
				final Object[] array = new Object[2];
				array[0] = pos;
				array[1] = state.getTransform();
				Reflector.invoke(transformHandle, array);
				if (ModelBaker.guard) {
					throw null;
				}
			}
			else {
				// Without the hook, state must be a ModelRotation, or the cast throws
				// ClassCastException.
				this.transformPoint(pos, new Vector3f(0.5f, 0.5f, 0.5f), ((ModelRotation)state).getMatrix(), new Vector3f(1.0f, 1.0f, 1.0f));
			}
		}
		catch (FlowException ex2) {
			throw wrapException(ex2);
		}
		// The index comes from state.rotate, so a rotated model can sample a different UV corner
		// than cornerIndex.
		return state.rotate(facing, vertexIndex);
	}
	
	/**
	 * Rotates pos by rotation.angle degrees (times 0.017453292 to get radians) about one axis
	 * through rotation.origin; a null rotation leaves pos unchanged. scale gets 0 on the rotation
	 * axis and 1 on the other two, so rescaling stretches only the plane of rotation: Y at 45
	 * degrees with rescale gives (1,0,1) times about 0.4142 plus 1, that is (1.4142, 1, 1.4142).
	 */
	private strictfp void applyRotation(final Vector3f pos, final ElementRotation rotation) {
		long n = ModelBaker.cipherKey ^ (0x87128516f0d75c55L ^ 0x8712dcf8dc384b0aL);
		if (rotation == null) {
			return;
		}
		final Matrix4f identity = this.identity();
		final Vector3f scale = new Vector3f(0.0f, 0.0f, 0.0f);
		try {
			switch (rotation.axis) {
				case X: {
					Matrix4f.rotate(rotation.angle * 0.017453292f, new Vector3f(1.0f, 0.0f, 0.0f), identity, identity);
					scale.set(0.0f, 1.0f, 1.0f);
					if (ModelBaker.guard) {
						throw null;
					}
					break;
				}
				case Y: {
					Matrix4f.rotate(rotation.angle * 0.017453292f, new Vector3f(0.0f, 1.0f, 0.0f), identity, identity);
					scale.set(1.0f, 0.0f, 1.0f);
					if (ModelBaker.guard) {
						throw null;
					}
					break;
				}
				case Z: {
					Matrix4f.rotate(rotation.angle * 0.017453292f, new Vector3f(0.0f, 0.0f, 1.0f), identity, identity);
					scale.set(1.0f, 1.0f, 0.0f);
					break;
				}
				default: {
					break;
				}
			}
		}
		catch (FlowException ex8) {
			throw wrapException(ex8);
		}
		if (rotation.rescale) {
			// stretch the rotated element back to cover the full block
			if (Math.abs(rotation.angle) == 22.5f) {
				// Only exactly 22.5 or -22.5 uses scale225; every other angle, 0 included, uses
				// scale45.
				scale.scale(ModelBaker.scale225);
			}
			else {
				scale.scale(ModelBaker.scale45);
			}
			Vector3f.add(scale, new Vector3f(1.0f, 1.0f, 1.0f), scale);
			if (ModelBaker.guard) {
				throw null;
			}
		}
		else {
			// Without rescale the rotated element keeps its size, so corners of a 45 degree face
			// move inside the block.
			scale.set(1.0f, 1.0f, 1.0f);
		}
		this.transformPoint(pos, new Vector3f(rotation.origin), identity, scale);
	}
	
	/**
	 * Turns the shade factor into an opaque grey ARGB value: 0.8 gives (int)204, so 0xFFCCCCCC;
	 * the clamp keeps shader light levels outside 0..1 within one byte.
	 */
	private strictfp int packLight(final Direction side) {
		final float shade = this.shade(side);
		final int n = (int)(shade * 255.0f);
		final int packChannel = MathUtil.clamp(n, 0, 255);
		return 0xFF000000 | packChannel << 16 | packChannel << 8 | packChannel;
	}
	
	/**
	 * Shifts pos to be relative to origin with w = 1, applies the matrix, scales each component,
	 * then shifts back and stores the result in pos; the scale is applied after the rotation,
	 * along world axes.
	 */
	private strictfp void transformPoint(final Vector3f pos, final Vector3f origin, final Matrix4f matrix, final Vector3f scale) {
		Vector4f pos2 = new Vector4f(pos.x - origin.x, pos.y - origin.y, pos.z - origin.z, 1.0f);
		Matrix4f.transform(matrix, pos2, pos2);
		pos2.x *= scale.x;
		pos2.y *= scale.y;
		pos2.z *= scale.z;
		pos.set(pos2.x + origin.x, pos2.y + origin.y, pos2.z + origin.z);
	}
	
	/**
	 * The array holds four vertices: 28 ints is 4 times 7, and with shaders 56 is 4 times 14.
	 * Every reader computes the stride as length / 4, so both layouts work; bakeFace fills only
	 * the first six ints of each vertex.
	 */
	private strictfp int[] bakeVertices(final ParsedEntry model, final Sprite sprite, final Direction side, final float[] from, final ModelState modelState, final ElementRotation rot, final boolean applyUvLock, final boolean shade) {
		long n = ModelBaker.cipherKey ^ (0xb2dc746d118ecec2L ^ 0xb2dc25230fa0fd6eL);
		int n2 = 28;
		if (Util.isShaders()) {
			n2 = 56;
		}
		final int[] array = new int[n2];
		int cornerIndex = 0;
		if (ModelBaker.guard) {
			throw null;
		}
		while (true) {
			try {
				if (cornerIndex >= 4) {
					return array;
				}
			}
			catch (FlowException ex7) {
				throw wrapException(ex7);
			}
			this.bakeFace(array, cornerIndex, side, model, from, sprite, modelState, rot, applyUvLock, shade);
			++cornerIndex;
		}
	}
	
	/**
	 * Snaps the four positions onto the axis-aligned box they span and carries each vertex's UV to
	 * the corner it landed on. It reads from the copy src so writes into data cannot affect later
	 * reads.
	 */
	private strictfp void reorderVertices(final int[] data, final Direction facing) {
		long n = ModelBaker.cipherKey ^ (0x78ca6e07444d6ae0L ^ 0x78ca509eb2139960L);
		final String[] load = FlowState.current();
		final int[] src = new int[data.length];
		System.arraycopy(data, 0, src, 0, data.length);
		final float[] array = new float[Direction.values().length];
		// Starting at 999 and -999 lets the first real coordinate replace each bound.
		array[FaceData.Bound.MIN_X] = 999.0f;
		array[FaceData.Bound.MIN_Y] = 999.0f;
		array[FaceData.Bound.MIN_Z] = 999.0f;
		array[FaceData.Bound.MAX_X] = -999.0f;
		array[FaceData.Bound.MAX_Y] = -999.0f;
		array[FaceData.Bound.MAX_Z] = -999.0f;
		// Stride per vertex, 7 or 14 ints depending on the layout chosen in bakeVertices.
		final int n2 = data.length / 4;
		// collect the box spanned by the four original vertices
		for (int i = 0; i < 4; ++i) {
			final float intBitsToFloat = Float.intBitsToFloat(src[i * n2 + 0]);
			final float intBitsToFloat2 = Float.intBitsToFloat(src[i * n2 + 1]);
			final float intBitsToFloat3 = Float.intBitsToFloat(src[i * n2 + 2]);
			if (load == null) {
				if (intBitsToFloat < array[FaceData.Bound.MIN_X]) {
					array[FaceData.Bound.MIN_X] = intBitsToFloat;
					if (ModelBaker.guard) {
						throw null;
					}
				}
				if (intBitsToFloat2 < array[FaceData.Bound.MIN_Y]) {
					array[FaceData.Bound.MIN_Y] = intBitsToFloat2;
					if (ModelBaker.guard) {
						throw null;
					}
				}
				if (intBitsToFloat3 < array[FaceData.Bound.MIN_Z]) {
					array[FaceData.Bound.MIN_Z] = intBitsToFloat3;
					if (ModelBaker.guard) {
						throw null;
					}
				}
				if (intBitsToFloat > array[FaceData.Bound.MAX_X]) {
					array[FaceData.Bound.MAX_X] = intBitsToFloat;
					if (ModelBaker.guard) {
						throw null;
					}
				}
				if (intBitsToFloat2 > array[FaceData.Bound.MAX_Y]) {
					array[FaceData.Bound.MAX_Y] = intBitsToFloat2;
					if (ModelBaker.guard) {
						throw null;
					}
				}
				if (intBitsToFloat3 > array[FaceData.Bound.MAX_Z]) {
					array[FaceData.Bound.MAX_Z] = intBitsToFloat3;
					if (ModelBaker.guard) {
						throw null;
					}
				}
			}
			else if (!(intBitsToFloat <= array[FaceData.Bound.MIN_X])) {
				array[FaceData.Bound.MAX_Z] = intBitsToFloat3;
				if (ModelBaker.guard) {
					throw null;
				}
			}
		}
		final FaceData face = FaceData.of(facing);
		// snap each corner onto the box and take the UV of the original vertex at that position
		for (int n3 = 0; n3 < 4; ++n3) {
			final FaceData.Corner corner = face.corner(n3);
			final float n4 = array[corner.x];
			final float n5 = array[corner.y];
			final float n6 = array[corner.z];
			// Positions come from the box corner chosen by FaceData for facing, in that face's
			// vertex order.
			data[n3 * n2 + 0] = Float.floatToRawIntBits(n4);
			data[n3 * n2 + 1] = Float.floatToRawIntBits(n5);
			data[n3 * n2 + 2] = Float.floatToRawIntBits(n6);
			// Any source vertex matching the new corner within nearlyEqual on all three axes
			// donates its u and v at offsets 4 and 5; if several match the last one wins, and if
			// none match the slot keeps the UV it already had. Offset 3, the light, is never
			// touched.
			for (int n7 = 0; n7 < 4; ++n7) {
				final float intBitsToFloat4 = Float.intBitsToFloat(src[n7 * n2 + 0]);
				final float intBitsToFloat5 = Float.intBitsToFloat(src[n7 * n2 + 1]);
				final float intBitsToFloat6 = Float.intBitsToFloat(src[n7 * n2 + 2]);
				boolean before = MathUtil.nearlyEqual(n4, intBitsToFloat4);
				if (load == null && before) {
					before = MathUtil.nearlyEqual(n5, intBitsToFloat5) && MathUtil.nearlyEqual(n6, intBitsToFloat6);
				}
				if (before) {
					data[n3 * n2 + 4] = src[n7 * n2 + 4];
					data[n3 * n2 + 4 + 1] = src[n7 * n2 + 4 + 1];
					if (ModelBaker.guard) {
						throw null;
					}
				}
			}
		}
	}
	
	/**
	 * Runs the stages in a fixed order: bake vertices, derive facing from geometry, UV lock by
	 * that facing, reorder only when there is no element rotation, then hand the array and facing
	 * to the optional Reflector bake hook before wrapping it with model.index in a BakedQuad.
	 */
	public strictfp BakedQuad bake(final Vector3f from, final Vector3f to, final ParsedEntry model, final Sprite sprite, final Direction side, final ModelRotation modelState, final ElementRotation rot, final boolean applyUvLock, final boolean shade) {
		long n = ModelBaker.cipherKey ^ (0x59044c60c7af6357L ^ 0x59045bf91d8613bdL);
		final int[] bakeVertices = this.bakeVertices(model, sprite, side, this.bounds(from, to), modelState, rot, applyUvLock, shade);
		// facing comes from the final geometry, not from side, so a face turned by the model state
		// reports its new direction.
		final Direction facing = facing(bakeVertices);
		try {
			if (applyUvLock) {
				this.applyUvLock(bakeVertices, facing, model.meta, sprite);
				if (ModelBaker.guard) {
					throw null;
				}
			}
		}
		catch (FlowException ex18) {
			throw wrapException(ex18);
		}
		try {
			// A rotated element is not axis-aligned, so snapping it to its bounding box would
			// change its shape; only unrotated faces are reordered.
			if (rot == null) {
				this.reorderVertices(bakeVertices, facing);
				if (ModelBaker.guard) {
					throw null;
				}
			}
		}
		catch (FlowException ex19) {
			throw wrapException(ex19);
		}
		if (Reflector.bakeHandle.exists()) {
			Reflector.invoke(Reflector.bakeHandle, new Object[] { bakeVertices, facing });
		}
		return new BakedQuad(bakeVertices, model.index, facing, sprite);
	}
	
	/**
	 * Same steps as the ModelRotation overload, for any ModelState; applyState still needs a
	 * ModelRotation when the Reflector transform hook is absent.
	 */
	public strictfp BakedQuad bake(final Vector3f from, final Vector3f to, final ParsedEntry model, final Sprite sprite, final Direction side, final ModelState modelState, final ElementRotation rot, final boolean applyUvLock, final boolean shade) {
		long n = ModelBaker.cipherKey ^ (0x959a7ed0e24df456L ^ 0x959a730a53973342L);
		final int[] bakeVertices = this.bakeVertices(model, sprite, side, this.bounds(from, to), modelState, rot, applyUvLock, shade);
		final Direction facing = facing(bakeVertices);
		try {
			if (applyUvLock) {
				this.applyUvLock(bakeVertices, facing, model.meta, sprite);
				if (ModelBaker.guard) {
					throw null;
				}
			}
		}
		catch (FlowException ex18) {
			throw wrapException(ex18);
		}
		try {
			if (rot == null) {
				this.reorderVertices(bakeVertices, facing);
				if (ModelBaker.guard) {
					throw null;
				}
			}
		}
		catch (FlowException ex19) {
			throw wrapException(ex19);
		}
		try {
			if (Reflector.bakeHandle.exists()) {
				final Reflector.Hook bakeHandle = Reflector.bakeHandle;
				final Object[] array = new Object[2];
				array[0] = bakeVertices;
				array[1] = facing;
				Reflector.invoke(bakeHandle, array);
				if (ModelBaker.guard) {
					throw null;
				}
			}
		}
		catch (FlowException ex20) {
			throw wrapException(ex20);
		}
		return new BakedQuad(bakeVertices, model.index, facing, sprite);
	}
	
	/**
	 * Takes the first three vertices and forms the normal (v2 - v1) x (v0 - v1), scaled to unit
	 * length, then picks the Direction whose normal has the largest positive dot product. A
	 * zero-length cross product gives NaN components, every comparison fails, direction stays
	 * null, and the result falls through to UP.
	 */
	public static final strictfp Direction facing(final int[] data) {
		final int n = data.length / 4;
		final int n2 = n * 2;
		final int n3 = n * 3;
		final Vector3f vector3f = new Vector3f(Float.intBitsToFloat(data[0]), Float.intBitsToFloat(data[1]), Float.intBitsToFloat(data[2]));
		final Vector3f vector3f2 = new Vector3f(Float.intBitsToFloat(data[n + 0]), Float.intBitsToFloat(data[n + 1]), Float.intBitsToFloat(data[n + 2]));
		final Vector3f vector3f3 = new Vector3f(Float.intBitsToFloat(data[n2 + 0]), Float.intBitsToFloat(data[n2 + 1]), Float.intBitsToFloat(data[n2 + 2]));
		final Vector3f vector3f4 = new Vector3f();
		final Vector3f vector3f5 = new Vector3f();
		final Vector3f vector3f6 = new Vector3f();
		Vector3f.sub(vector3f, vector3f2, vector3f4);
		Vector3f.sub(vector3f3, vector3f2, vector3f5);
		Vector3f.cross(vector3f5, vector3f4, vector3f6);
		final float n4 = (float)Math.sqrt(vector3f6.x * vector3f6.x + vector3f6.y * vector3f6.y + vector3f6.z * vector3f6.z);
		vector3f6.x /= n4;
		vector3f6.y /= n4;
		vector3f6.z /= n4;
		Direction direction = null;
		float n5 = 0.0f;
		final Direction[] values = Direction.values();
		final int length = values.length;
		int i = 0;
		if (ModelBaker.guard) {
			throw null;
		}
		while (i < length) {
			final Direction direction2 = values[i];
			final Vec3i normal = direction2.getNormal();
			final float dot = Vector3f.dot(vector3f6, new Vector3f((float)normal.getX(), (float)normal.getY(), (float)normal.getZ()));
			try {
				// Since n5 starts at 0, only positive dot products win, and on a tie the Direction
				// earlier in values() order is kept.
				if (dot >= 0.0f && dot > n5) {
					if (ModelBaker.guard) {
						throw null;
					}
					n5 = dot;
					direction = direction2;
				}
			}
			catch (FlowException ex9) {
				throw wrapException(ex9);
			}
			++i;
		}
		// weakly aligned quads fall back to NORTH for side faces and UP otherwise
		try {
			// A face tilted 45 degrees between two axes has a best dot of about 0.707, under
			// 0.719, so it takes the fallback rather than either neighbour.
			if (!(n5 < 0.719f)) {
				return direction;
			}
			if (direction == Direction.EAST || direction == Direction.WEST || direction == Direction.NORTH || direction == Direction.SOUTH) {
				return Direction.NORTH;
			}
		}
		catch (FlowException ex8) {
			throw wrapException(ex8);
		}
		direction = Direction.UP;
		return direction;
	}
	
	/**
	 * index picks the vertex slot and uvIndex the entry in uvMap; u comes from getShifted and v
	 * from get, both passed through the sprite's toU and toV. Offset 3 stores the packed light
	 * value.
	 */
	private strictfp void writeVertex(final int[] data, final int index, final int uvIndex, final Vector3f pos, final int light, final Sprite sprite, final RotatedValues uvMap) {
		final int n2 = index * (data.length / 4);
		data[n2 + 0] = Float.floatToRawIntBits(pos.x);
		data[n2 + 1] = Float.floatToRawIntBits(pos.y);
		data[n2 + 2] = Float.floatToRawIntBits(pos.z);
		data[n2 + 3] = light;
		data[n2 + 4] = Float.floatToRawIntBits(sprite.toU(uvMap.getShifted(uvIndex)));
		data[n2 + 4 + 1] = Float.floatToRawIntBits(sprite.toV(uvMap.get(uvIndex)));
	}
	
	/**
	 * Returns its argument unchanged; each catch rethrows the same FlowException through it.
	 */
	private static final strictfp FlowException wrapException(final FlowException ex11) {
		return ex11;
	}
	
	/**
	 * Projects the vertex position onto the face plane to get UV in sixteenths. A coordinate
	 * outside [-0.1, 1.1) is reduced to its fractional part, so 1.5 becomes 0.5 while a small
	 * overshoot such as 1.05 is kept. Each side picks two axes and flips some: NORTH uses 1 - x
	 * and 1 - y, so x = 0.25, y = 1 gives u = 12, v = 0. An unlisted side leaves u and v at 0.
	 */
	private strictfp void putVertex(final int index, final int[] data, final Direction side, final RotatedValues uvMap, final Sprite sprite) {
		long n = ModelBaker.cipherKey ^ (0x7c8723729ebc5a4cL ^ 0x7c875b8fa7fdc44dL);
		final int n2 = data.length / 4;
		final int n3 = n2 * index;
		float n4 = Float.intBitsToFloat(data[n3 + 0]);
		float n5 = Float.intBitsToFloat(data[n3 + 1]);
		float n6 = Float.intBitsToFloat(data[n3 + 2]);
		if (n4 < -0.1f || n4 >= 1.1f) {
			n4 -= MathUtil.floor(n4);
		}
		if (n5 < -0.1f || n5 >= 1.1f) {
			n5 -= MathUtil.floor(n5);
		}
		if (n6 < -0.1f || n6 >= 1.1f) {
			n6 -= MathUtil.floor(n6);
		}
		float n7 = 0.0f;
		float n8 = 0.0f;
		switch (side) {
			case DOWN: {
				n7 = n4 * 16.0f;
				n8 = (1.0f - n6) * 16.0f;
				if (ModelBaker.guard) {
					throw null;
				}
				break;
			}
			case UP: {
				n7 = n4 * 16.0f;
				n8 = n6 * 16.0f;
				if (ModelBaker.guard) {
					throw null;
				}
				break;
			}
			case NORTH: {
				n7 = (1.0f - n4) * 16.0f;
				n8 = (1.0f - n5) * 16.0f;
				if (ModelBaker.guard) {
					throw null;
				}
				break;
			}
			case SOUTH: {
				n7 = n4 * 16.0f;
				n8 = (1.0f - n5) * 16.0f;
				if (ModelBaker.guard) {
					throw null;
				}
				break;
			}
			case WEST: {
				n7 = n6 * 16.0f;
				n8 = (1.0f - n5) * 16.0f;
				if (ModelBaker.guard) {
					throw null;
				}
				break;
			}
			case EAST: {
				n7 = (1.0f - n6) * 16.0f;
				n8 = (1.0f - n5) * 16.0f;
				break;
			}
			default: {
				break;
			}
		}
		// The UV goes to slot uvMap.wrapIndex(index), which need not be the slot whose position
		// was read.
		final int n9 = uvMap.wrapIndex(index) * n2;
		data[n9 + 4] = Float.floatToRawIntBits(sprite.toU(n7));
		data[n9 + 4 + 1] = Float.floatToRawIntBits(sprite.toV(n8));
	}
	
	static {
		ModelBaker.cipherKey = Bootstrap2.combine(0x185d1e9198fde557L ^ 0x14427ad8c1a0f473L, 0xc5a0cfa400f33aaeL ^ 0x518e7a980a2d62aaL, MethodHandles.lookup().lookupClass()).update(0x3d3553a423fb756aL ^ 0x3d3597a21da694a9L);
		final int n = 33;
		if (ModelBaker.guard) {
			throw null;
		}
		final char[] charArray = "".toCharArray();
		final int length = charArray.length;
		int i = 0;
		// decodes the label in place; the body always runs at least once
		do {
			int n2;
			switch (i % 7) {
				case 0: {
					n2 = 66;
					if (ModelBaker.guard) {
						throw null;
					}
					break;
				}
				case 1: {
					n2 = 42;
					if (ModelBaker.guard) {
						throw null;
					}
					break;
				}
				case 2: {
					n2 = 37;
					if (ModelBaker.guard) {
						throw null;
					}
					break;
				}
				case 3: {
					n2 = 114;
					if (ModelBaker.guard) {
						throw null;
					}
					break;
				}
				case 4: {
					n2 = 78;
					if (ModelBaker.guard) {
						throw null;
					}
					break;
				}
				case 5: {
					n2 = 101;
					if (ModelBaker.guard) {
						throw null;
					}
					break;
				}
				default: {
					n2 = 75;
					break;
				}
			}
			charArray[i] ^= (char)(n ^ n2);
			++i;
		} while (i < length);
		ModelBaker.label = new String(charArray).intern();
		if (ModelBaker.guard) {
			throw null;
		}
		// scale225 is 1 / cos(pi/8) - 1, about 0.0824, and scale45 is 1 / cos(pi/4) - 1, about
		// 0.4142; after applyRotation adds 1, a unit-wide face turned 45 degrees is stretched to
		// 1.4142, the width of the block's diagonal.
		ModelBaker.scale225 = 1.0F / (float)Math.cos(0.39269909262657166) - 1.0F;
		ModelBaker.scale45 = 1.0F / (float)Math.cos(0.7853981633974483) - 1.0F;
	}
}
