/*
 * Collects vertex data one element at a time into a direct ByteBuffer, reads it through int, short
 * and float views, and issues the GL draw calls for it. The required call order is: begin(glMode,
 * format), then for each vertex the element writers in the format's element order followed by
 * endVertex, then finishDrawing, which limits the buffer to the written bytes. Each element writer
 * writes at vertexCount * vertexSize + the current element's offset, then moves to the next
 * non-padding element. The quad helpers (putPosition, putNormal, putBrightness4, the putColor
 * methods) patch the last four finished vertices in place. While a per-quad sprite array exists,
 * setTextureUV tags each quad with its sprite, sortVertices reorders quads from farthest to
 * nearest, and drawMultiTexture issues one glDrawArrays per run of quads that share a sprite.
 */
package render;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.lwjgl.opengl.GL11;

import wellevia.client.Step;
import __.MathUtil;
import __.Util;
import wellevia.client.VertexWriter;
import game.RenderLayer;

public final class BufferBuilder {

	private transient ShortBuffer shortBuffer;

	private static transient String name;

	/**
	 * Translation added to every position written by addVertex and putPosition, and to the camera
	 * point in sortVertices.
	 */
	private transient double offsetX;

	/**
	 * Sprite whose mapU/mapV remap the UVs given to setTextureUV; setSprite sets it only while the
	 * sprites array exists.
	 */
	private transient Sprite currentSprite = null;

	/**
	 * Number of finished vertices, counted by endVertex and putBulkData; every write offset and
	 * getSize derive from it.
	 */
	public transient int vertexCount;

	private transient double offsetZ;

	/**
	 * Marks, by sprite id, the sprites drawMultiTexture has already drawn; ids must stay below its
	 * length.
	 */
	private transient boolean[] visited = new boolean[256];

	/**
	 * Layer set through setDrawMode; null turns off the sprite array, and TRANSLUCENT makes
	 * drawing keep quad order instead of grouping by sprite.
	 */
	private transient RenderLayer drawMode = null;

	/**
	 * Per thread id, a Cipher, a SecretKeyFactory and a zero IV reused by decryptString.
	 */
	private static transient Map cipherCache;

	/**
	 * Backing storage for all three views; ensureCapacity replaces it, so the views must be
	 * rebuilt from it after every swap.
	 */
	private transient ByteBuffer buffer;

	/**
	 * Sprite array parked when multi-texture is switched off, so begin or setVertexState can reuse
	 * it instead of allocating; cleared when the buffer grows because it would then be too short.
	 */
	private transient Sprite[] savedTextures = null;

	private transient VertexFormat format;

	/**
	 * GL primitive mode from begin; drawRange passes it to glDrawArrays.
	 */
	public transient int mode;

	/**
	 * Element at elementIndex, whose data type selects the switch case in each writer.
	 */
	private transient Step currentElement;

	/**
	 * Its position is the append cursor that putBulkData, ensureCapacity and the quad sort rely
	 * on.
	 */
	public transient IntBuffer intBuffer;

	private static transient long cipherKey = Bootstrap2.combine(0x9fc5a702ad441fbdL ^ 0x9b3f97a3ed65f685L,
			0x11233ed549532e48L ^ 0x160a05451f9a584eL, MethodHandles.lookup().lookupClass())
			.update(0x175ff551469f34beL ^ 0x175f9edfcdf48a76L);

	public transient VertexWriter writer;

	/**
	 * One sprite per quad, indexed by vertexCount / 4; a non-null array is what isMultiTexture
	 * reports.
	 */
	private transient Sprite[] sprites = null;

	private static transient String[] decodedNames;

	/**
	 * Index into the format's elements of the element the next writer fills.
	 */
	private transient int elementIndex;

	/**
	 * True after disableColor: putColorRGBA then writes nothing and does not advance the element;
	 * begin clears it.
	 */
	private transient boolean color;

	private static transient String[] decodedCache;

	private transient double offsetY;

	public static transient boolean alwaysFalse;

	/**
	 * True between begin and finishDrawing; each of the two throws if called in the wrong state.
	 */
	private transient boolean init;

	/**
	 * Float view used to read positions when sorting quads.
	 */
	public transient FloatBuffer floatBuffer;

	static {
		try {
			// Filled lazily by decryptString, one entry per thread id.
			cipherCache = new HashMap<>(13);
			long key = cipherKey ^ (0x9ec7c16a17c6e9abL ^ 0x9ec783b84d27788aL);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			// The 64-bit key becomes the eight DES key bytes, most significant byte first.
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
				if (alwaysFalse)
					throw null;
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			// Six slots, matching the size of decodedCache built below.
			String[] arr = new String[6];
			int ai = 0;
			String packed = "";
			int length = packed.length();
			int blockSize = 32;
			int offset = -1;
			// the packed data holds two chunks; each block length is stored in the char after the previous block
			outer: while (true) {
				offset++;
				String block = packed.substring(offset, offset + blockSize);
				int part = -1;
				if (alwaysFalse)
					throw null;
				do {
					String decodedString = decodeBytes(cipher.doFinal(block.getBytes("ISO-8859-1"))).intern();
					switch (part) {
						case 0:
							arr[ai++] = decodedString;
							if ((offset += blockSize) < length) {
								blockSize = packed.charAt(offset);
								if (alwaysFalse)
									throw null;
								break;
							}
							decodedNames = arr;
							decodedCache = new String[6];
							name = stringLink0(14231, 0x1ec92f6114a63321L ^ 0x694d7466d81f5091L ^ key);
							if (alwaysFalse)
								throw null;
							break outer;
						default:
							arr[ai++] = decodedString;
							if ((offset += blockSize) < length) {
								blockSize = packed.charAt(offset);
								if (alwaysFalse)
									throw null;
								continue outer;
							}
							packed = "";
							length = packed.length();
							blockSize = 40;
							offset = -1;
							break;
					}
					offset++;
					block = packed.substring(offset, offset + blockSize);
					part = 0;
				} while (!alwaysFalse);
				throw null;
			}
		} catch (final Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Scales the red, green and blue channels of the packed color of the v-th vertex from the end,
	 * with v = 1 being the last one, and keeps alpha as it is.
	 */
	public strictfp void putColorMultiplier(final float r, final float g, final float b, final int v) {
		long key = cipherKey ^ (0x8453cec1c1d43e7L ^ 0x8451c53192405a7L);
		int ai = getColorIndex(v);
		int i = -1;
		if (!color) {
			int c = intBuffer.get(ai);
			// Bytes are stored R, G, B, A, so on a little-endian host red is the low byte of the
			// int. For example, c = 0xFF102030 has red 0x30; with r = 0.5 it becomes 0x18.
			if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
				i = c & 0xFF000000 | (int) ((c >> 16 & 255) * b) << 16 | (int) ((c >> 8 & 255) * g) << 8
						| (int) ((c & 255) * r);
				if (alwaysFalse)
					throw null;
			} else {
				// On a big-endian host the same byte order puts red in the high byte and alpha in
				// the low byte.
				i = c & 255 | (int) ((c >> 24 & 255) * r) << 24 | (int) ((c >> 16 & 255) * g) << 16
						| (int) ((c >> 8 & 255) * b) << 8;
			}
		}
		intBuffer.put(ai, i);
	}

	public strictfp void setTranslation(final double x, final double y, final double z) {
		offsetX = x;
		offsetY = y;
		offsetZ = z;
	}

	// Decodes the variable-length byte encoding used by the string cipher
	private static final strictfp String decodeBytes(final byte[] bytes) {
		int count = 0;
		int length;
		char[] chars = new char[length = bytes.length];
		int i = 0;
		while (i < length) {
			int first;
			if ((first = 255 & bytes[i]) < 192) {
				chars[count++] = (char) first;
				if (alwaysFalse)
					throw null;
			} else if (first < 224) {
				char high = (char) ((char) (first & 31) << 6);
				i++;
				char value = (char) (high | (char) (bytes[i] & 63));
				chars[count++] = value;
				if (alwaysFalse)
					throw null;
			} else if (i < length - 2) {
				char high = (char) ((char) (first & 15) << 12);
				i++;
				char middle = (char) (high | (char) (bytes[i] & 63) << 6);
				i++;
				char value = (char) (middle | (char) (bytes[i] & 63));
				chars[count++] = value;
			}
			i++;
			if (alwaysFalse)
				throw null;
		}
		return new String(chars, 0, count);
	}

	public strictfp boolean isColorDisabled() {
		return color;
	}

	/**
	 * Writes two lightmap values into the current element in the element's own data type, then
	 * advances the element.
	 */
	public strictfp BufferBuilder lightmap(final int u, final int v) {
		long key = cipherKey ^ (0x50b3e07913c25ea3L ^ 0x50b3e3df542d6dd4L);
		// Byte offset of the current element in the current vertex. For example, with 28-byte
		// vertices, vertexCount 3 and element offset 24, the offset is 108.
		int i = vertexCount * format.getVertexSize() + format.getOffset(elementIndex);
		switch (BufferBuilder$SwitchMap.typeIndex[currentElement.getType().ordinal()]) {
			case 1:
				buffer.putFloat(i, u);
				buffer.putFloat(i + 4, v);
				if (alwaysFalse)
					throw null;
				break;
			case 2:
			case 3:
				buffer.putInt(i, u);
				buffer.putInt(i + 4, v);
				if (alwaysFalse)
					throw null;
				break;
			case 4:
			case 5:
				// The short and byte forms store v first and u second, the reverse of the float
				// and int forms.
				buffer.putShort(i, (short) v);
				buffer.putShort(i + 2, (short) u);
				if (alwaysFalse)
					throw null;
				break;
			case 6:
			case 7:
				buffer.put(i, (byte) v);
				buffer.put(i + 1, (byte) u);
				break;
			default:
				break;
		}

		nextElement();
		return this;
	}

	/**
	 * Draws quads grouped by sprite, binding each sprite's texture once per group where possible.
	 * Null-sprite quads are never drawn. Quads with the default sprite are deferred and drawn
	 * last, starting from the first of them.
	 */
	public strictfp void drawMultiTexture() {
		long key = cipherKey ^ (0xcf89dcd84ab9992bL ^ 0xcf89f6e3f6f8f1f9L);
		if (sprites != null) {
			int spriteCount = Util.getFormat().getSprite().getElementCount();
			// Grows the id table to one past a count read from Util, then clears it for this pass.
			if (visited.length <= spriteCount) {
				visited = new boolean[spriteCount + 1];
				if (alwaysFalse)
					throw null;
			}
			Arrays.fill(visited, false);
			int drawn = 0;
			int defaultStart = -1;
			int quadCount = vertexCount / 4;
			int i = 0;
			if (alwaysFalse)
				throw null;

			while (true) {
				if (i >= quadCount) {
					if (defaultStart < 0)
						return;
					if (alwaysFalse)
						throw null;
					findSpriteRun(Sprite.defaultSprite, defaultStart);
					drawn++;
					if (alwaysFalse)
						throw null;
					return;
				}
				Sprite sprite = sprites[i];

				if (sprite != null) {
					int id = sprite.getId();

					// Outside TRANSLUCENT, a sprite is marked after findSpriteRun has drawn all
					// its quads, so later quads with the same id are skipped.
					if (!visited[id]) {
						if (sprite == Sprite.defaultSprite) {
							if (alwaysFalse)
								throw null;
							if (defaultStart < 0) {
								if (alwaysFalse)
									throw null;
								defaultStart = i;
								if (alwaysFalse)
									throw null;
							}
						} else {
							// findSpriteRun returns the next quad to look at; the -1 offsets the
							// i++ below. In TRANSLUCENT nothing is marked, so each later run of
							// the same sprite is drawn in its own place in the order.
							i = findSpriteRun(sprite, i) - 1;
							drawn++;
							if (drawMode != RenderLayer.TRANSLUCENT) {
								visited[id] = true;
								if (alwaysFalse)
									throw null;
							}
						}
					}
				}
				i++;
			}
		}
	}

	/** getSize under wellevia/client/VertexWriter's name: the position in ints after the last vertex. */
	public strictfp int getPosition() {
		return getSize();
	}

	/**
	 * Ints written so far. For example, 10 vertices of 7 ints each give 70.
	 */
	public strictfp int getSize() {
		return vertexCount * format.getIntegerSize();
	}

	/**
	 * Advances elementIndex, wrapping to 0 after the last element, and recurses past PADDING
	 * elements so writers only ever see data elements.
	 */
	private strictfp void nextElement() {
		long key = cipherKey ^ (0x36dadefc9df7af1fL ^ 0x36dabcbb8c54fbe1L);
		elementIndex += 1;
		elementIndex %= format.getElementCount();
		currentElement = format.getElement(elementIndex);
		if (currentElement.getUsage() != Step.Usage.PADDING)
			return;
		nextElement();
		if (alwaysFalse)
			throw null;
	}

	// Decrypts the string for the given id once and caches it
	private static final strictfp String decryptString(final int id, final long key) {
		try {
			// Each id and key pair maps to a slot that indexes both decodedNames and decodedCache.
			int slot = id ^ (int) (key & 0x7FFFL) ^ 30410;
			if (decodedCache[slot] == null) {
				// Cipher objects are stateful, so each thread gets its own set, keyed by thread
				// id.
				Long threadId = Thread.currentThread().getId();
				Object[] tools = (Object[]) cipherCache.get(threadId);
				if (tools == null) {
					try {
						tools = new Object[3];
						tools[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						tools[1] = SecretKeyFactory.getInstance("DES");
						tools[2] = new IvParameterSpec(new byte[8]);
						cipherCache.put(threadId, tools);
					} catch (Exception e) {
						throw new RuntimeException(" /trolmoment984", e);
					}
					if (alwaysFalse)
						throw null;
				}
				// Same key-to-bytes split as in the static initializer.
				byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (key >>> 56);
				for (int i = 1; i < 8; i++) {
					keyBytes[i] = (byte) (key << i * 8 >>> 56);
					if (alwaysFalse)
						throw null;
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory) tools[1]).generateSecret(spec);
				((Cipher) tools[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) tools[2]);
				byte[] bytes = decodedNames[slot].getBytes("ISO-8859-1");
				decodedCache[slot] = decodeBytes(((Cipher) tools[0]).doFinal(bytes));
			}
			return decodedCache[slot];
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * capacity counts ints. It is doubled when Util.isShaders() is true, then converted to bytes;
	 * for example, 2097152 ints give 8 MiB, or 16 MiB with shaders. The three views share the
	 * buffer's memory. VertexWriter.begin runs last so it sees them.
	 */
	public BufferBuilder(int capacity) {
		long key = cipherKey ^ (0x360c219d76893c85L ^ 0x360c1ca1d01831c6L);
		int i = capacity;
		if (Util.isShaders()) {
			i *= 2;
		}
		buffer = BufferAllocator.createByteBuffer(i * 4);
		intBuffer = buffer.asIntBuffer();
		shortBuffer = buffer.asShortBuffer();
		floatBuffer = buffer.asFloatBuffer();
		VertexWriter.begin(this);
	}

	/**
	 * Sorts the quads from farthest to nearest, measured from the point (x, y, z) plus the
	 * translation to each quad's centroid. It then moves the quad data and the quad sprites into
	 * that order.
	 */
	public strictfp void sortVertices(final float x, final float y, final float z) {
		long key = cipherKey ^ (0x9e958454a6278e29L ^ 0x9e95ea72033194c2L);
		int quadCount = vertexCount / 4;
		String[] guard = FlowState.current();
		float[] sortBuf = new float[quadCount];
		// a non-null guard skips the bound check on the first quad and keeps looping afterwards
		for (int j = 0; ; j++) {
			if (j == 0 && guard != null || j < quadCount) {
				// A quad covers four vertices of getIntegerSize ints, which numerically equals
				// getVertexSize, the bytes per vertex. So quad j starts at float j * vertexSize.
				// For example, with 7 ints per vertex, quad 2 starts at float 56.
				sortBuf[j] = computeVariance(floatBuffer, (float) (x + offsetX), (float) (y + offsetY),
						(float) (z + offsetZ), format.getIntegerSize(), j * format.getVertexSize());
				if (alwaysFalse)
					throw null;
			} else if (guard == null) {
				break;
			}
		}
		Integer[] indices = new Integer[quadCount];
		for (int j = 0; j < indices.length; j++) {
			indices[j] = j;
			if (alwaysFalse)
				throw null;
		}
		// After sorting, indices[p] is the old quad that belongs at position p.
		Arrays.sort(indices, new SortComparator(this, sortBuf));
		BitSet set = new BitSet();
		int vertexSize = format.getVertexSize();
		int[] temp = new int[vertexSize];
		// Applies the permutation in place, one cycle at a time. The BitSet marks positions
		// already filled, so each quad moves once.
		for (int j = 0; (j = set.nextClearBit(j)) < indices.length; j++) {
			int offset = indices[j];
			if (offset != j) {
				intBuffer.limit(offset * vertexSize + vertexSize);
				intBuffer.position(offset * vertexSize);
				// Saves old quad indices[j] in temp, because the cycle overwrites its slot before
				// it is stored at j.
				intBuffer.get(temp);

				int k = offset;
				// Each step copies quad indices[k] into position k and moves on. The cycle closes
				// when the next source is j itself, whose original data is still in place because
				// j is written last.
				for (int l = indices[offset]; k != j; l = indices[l]) {
					intBuffer.limit(l * vertexSize + vertexSize);
					intBuffer.position(l * vertexSize);
					IntBuffer element = intBuffer.slice();
					if (alwaysFalse)
						throw null;
					intBuffer.limit(k * vertexSize + vertexSize);
					intBuffer.position(k * vertexSize);
					intBuffer.put(element);
					set.set(k);
					k = l;
				}
				intBuffer.limit(j * vertexSize + vertexSize);
				intBuffer.position(j * vertexSize);
				intBuffer.put(temp);
			}
			set.set(j);
		}
		// Restores the full limit and puts the cursor after the vertex data so appending can
		// continue.
		intBuffer.limit(intBuffer.capacity());
		intBuffer.position(getSize());
		Sprite[] sprites1 = sprites;
		if (sprites1 == null)
			return;
		if (alwaysFalse)
			throw null;
		// Reorders the quad sprites with the same permutation so each quad keeps its texture.
		sprites1 = new Sprite[vertexCount / 4];
		if (alwaysFalse)
			throw null;
		int l = format.getIntegerSize() / 4 * 4;
		for (int j = 0; j < indices.length; j++) {
			int i1 = indices[j];
			sprites1[j] = sprites[i1];
		}
		System.arraycopy(sprites1, 0, sprites, 0, sprites1.length);
	}

	/**
	 * Ensures room for one more vertex.
	 */
	public strictfp void ensureVertexCapacity() {
		ensureCapacity(format.getIntegerSize());
	}

	/**
	 * Writes texture coordinates into the current element, then advances. With an active sprite
	 * and sprite array, the coordinates are first mapped into the sprite. The quad under
	 * construction, vertexCount / 4 (quad 1 when vertexCount is 5), is tagged with that sprite.
	 */
	public strictfp BufferBuilder setTextureUV(double u, double v) {
		long key = cipherKey ^ (0xd42b6d52ed120c2dL ^ 0xd42b421a5e0a4f46L);
		if (currentSprite != null && sprites != null) {
			if (alwaysFalse)
				throw null;
			u = currentSprite.mapU((float) u);
			v = currentSprite.mapV((float) v);
			sprites[vertexCount / 4] = currentSprite;
		}
		int i = vertexCount * format.getVertexSize() + format.getOffset(elementIndex);
		switch (BufferBuilder$SwitchMap.typeIndex[currentElement.getType().ordinal()]) {
			case 1:
				buffer.putFloat(i, (float) u);
				buffer.putFloat(i + 4, (float) v);
				if (alwaysFalse)
					throw null;
				break;
			case 2:
			case 3:
				buffer.putInt(i, (int) u);
				buffer.putInt(i + 4, (int) v);
				if (alwaysFalse)
					throw null;
				break;
			case 4:
			case 5:
				// As in lightmap, the short and byte forms store v before u.
				buffer.putShort(i, (short) (int) v);
				buffer.putShort(i + 2, (short) (int) u);
				if (alwaysFalse)
					throw null;
				break;
			case 6:
			case 7:
				buffer.put(i, (byte) (int) v);
				buffer.put(i + 1, (byte) (int) u);
				break;
			default:
				break;
		}

		nextElement();
		return this;
	}

	public strictfp int getDrawMode() {
		return mode;
	}

	public strictfp void disableColor() {
		color = true;
	}

	/**
	 * Tags the quad finished last, index vertexCount / 4 - 1; for example, quad 1 when vertexCount
	 * is 8. It needs at least four finished vertices.
	 */
	public strictfp void setQuadSprite(final Sprite sprite) {
		long key = cipherKey ^ (0x6cb2e83356ece0deL ^ 0x6cb2b6f53b22b394L);
		if (sprites != null) {
			int i = vertexCount / 4;
			sprites[i - 1] = sprite;
		}
	}

	/**
	 * Ends building. The buffer's readable window becomes exactly the written data; for example,
	 * 70 ints make a limit of 280 bytes.
	 */
	public strictfp void finishDrawing() {
		long key = cipherKey ^ (0x4e5b3f7c012d8170L ^ 0x4e5b6e060d2667f8L);
		if (!init) {
			throw new IllegalStateException(stringLink1(12656, 0x59777842e585747aL ^ 0x5deadcd51125e681L ^ key));
		}
		init = false;
		buffer.position(0);
		buffer.limit(getSize() * 4);
	}

	/**
	 * Converts 0..1 channels to 0..255 and clamps them, with alpha fixed at 255. For example, 1.2
	 * gives 306, clamped to 255, and -0.1 gives -25, clamped to 0.
	 */
	public strictfp void putColorRGB_F(final float r, final float g, final float b, final int v) {
		setColorOnVertex(getColorIndex(v), MathUtil.clamp_int((int) (r * 255.0F), 0, 255),
				MathUtil.clamp_int((int) (g * 255.0F), 0, 255), MathUtil.clamp_int((int) (b * 255.0F), 0, 255),
				255);
	}

	/**
	 * Writes a normal into the current element. Float and int forms store the components. Short
	 * forms scale them by 32767 and byte forms by 127, then mask to the field width; for example,
	 * x = -1 as a byte becomes 0x81.
	 */
	public strictfp BufferBuilder normal(final float x, final float y, final float z) {
		long key = cipherKey ^ (0x8d63728875d6c726L ^ 0x8d6316aa491ba6fcL);
		int multiple = vertexCount * format.getVertexSize() + format.getOffset(elementIndex);
		switch (BufferBuilder$SwitchMap.typeIndex[currentElement.getType().ordinal()]) {
			case 1:
				buffer.putFloat(multiple, x);
				buffer.putFloat(multiple + 4, y);
				buffer.putFloat(multiple + 8, z);
				if (alwaysFalse)
					throw null;
				break;
			case 2:
			case 3:
				buffer.putInt(multiple, (int) x);
				buffer.putInt(multiple + 4, (int) y);
				buffer.putInt(multiple + 8, (int) z);
				if (alwaysFalse)
					throw null;
				break;
			case 4:
			case 5:
				buffer.putShort(multiple, (short) ((int) (x * 32767.0F) & 65535));
				buffer.putShort(multiple + 2, (short) ((int) (y * 32767.0F) & 65535));
				buffer.putShort(multiple + 4, (short) ((int) (z * 32767.0F) & 65535));
				if (alwaysFalse)
					throw null;
				break;
			case 6:
			case 7:
				buffer.put(multiple, (byte) ((int) (x * 127.0F) & 255));
				buffer.put(multiple + 1, (byte) ((int) (y * 127.0F) & 255));
				buffer.put(multiple + 2, (byte) ((int) (z * 127.0F) & 255));
				break;
			default:
				break;
		}

		nextElement();
		return this;
	}

	/**
	 * Writes the same ARGB color to each of the last four vertices, passing v = 1..4 back from the
	 * end.
	 */
	public strictfp void putColor4(final int argb) {
		if (alwaysFalse)
			throw null;
		for (int j = 0; j < 4; j++) {
			putColorInfo(argb, j + 1);
		}
	}

	/**
	 * Writes RGBA into the current element in its data type, then advances. The float form divides
	 * each channel by 255. The byte form writes R, G, B, A on little-endian hosts and A, B, G, R
	 * on others. When color is disabled, both the write and the element advance are skipped.
	 */
	public strictfp BufferBuilder putColorRGBA(final int red, final int green, final int blue, final int alpha) {
		long key = cipherKey ^ (0xbb6042181088248L ^ 0xbb672967dd907adL);
		if (!color) {
			int i4 = vertexCount * format.getVertexSize() + format.getOffset(elementIndex);
			switch (BufferBuilder$SwitchMap.typeIndex[currentElement.getType().ordinal()]) {
				case 1:
					buffer.putFloat(i4, red / 255.0F);
					buffer.putFloat(i4 + 4, green / 255.0F);
					buffer.putFloat(i4 + 8, blue / 255.0F);
					buffer.putFloat(i4 + 12, alpha / 255.0F);
					if (alwaysFalse)
						throw null;
					break;
				case 2:
				case 3:
					buffer.putFloat(i4, red);
					buffer.putFloat(i4 + 4, green);
					buffer.putFloat(i4 + 8, blue);
					buffer.putFloat(i4 + 12, alpha);
					if (alwaysFalse)
						throw null;
					break;
				case 4:
				case 5:
					buffer.putShort(i4, (short) red);
					buffer.putShort(i4 + 2, (short) green);
					buffer.putShort(i4 + 4, (short) blue);
					buffer.putShort(i4 + 6, (short) alpha);
					if (alwaysFalse)
						throw null;
					break;
				case 6:
				case 7:
					if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
						buffer.put(i4, (byte) red);
						buffer.put(i4 + 1, (byte) green);
						buffer.put(i4 + 2, (byte) blue);
						buffer.put(i4 + 3, (byte) alpha);
						if (alwaysFalse)
							throw null;
					} else {
						buffer.put(i4, (byte) alpha);
						buffer.put(i4 + 1, (byte) blue);
						buffer.put(i4 + 2, (byte) green);
						buffer.put(i4 + 3, (byte) red);
					}
					break;
				default:
					break;
			}

			nextElement();
		}
		return this;
	}

	/**
	 * Binds the sprite's texture, then scans from start and draws each contiguous run of quads
	 * that use this sprite. In TRANSLUCENT it returns right after the first run. Otherwise it
	 * scans to the end and returns the first quad after the first run, or quadCount. For example,
	 * with [A, A, B, A] and start 0, it draws quads 0–1, then quad 3, and returns 2.
	 */
	private strictfp int findSpriteRun(final Sprite sprite, final int start) {
		GL11.glBindTexture(3553, sprite.textureId);
		int firstOther = -1;
		int runStart = -1;
		int quadCount = vertexCount / 4;
		int k = start;
		if (alwaysFalse)
			throw null;

		while (true) {
			if (k >= quadCount) {
				if (runStart >= 0) {
					if (alwaysFalse)
						throw null;
					drawRange(runStart, quadCount);
					if (alwaysFalse)
						throw null;
				}
				if (firstOther < 0)
					firstOther = quadCount;
				return firstOther;
			}
			Sprite textureatlassprite = sprites[k];

			if (textureatlassprite == sprite) {
				if (runStart < 0) {
					if (alwaysFalse)
						throw null;
					runStart = k;
					if (alwaysFalse)
						throw null;
				}
			} else if (runStart >= 0) {
				drawRange(runStart, k);
				if (drawMode == RenderLayer.TRANSLUCENT) {
					if (alwaysFalse)
						throw null;
					return k;
				}
				runStart = -1;
				if (firstOther < 0)
					firstOther = k;
			}
			k++;
		}
	}

	/**
	 * Finishes the current vertex, makes room for the next one and resets to the first element.
	 * Under shaders it then hands the vertex to VertexWriter.emitVertex.
	 */
	public strictfp void endVertex() {
		long key = cipherKey ^ (0x7981759d79d1b18fL ^ 0x79815fab5792454dL);
		vertexCount++;
		ensureCapacity(format.getIntegerSize());
		elementIndex = 0;
		currentElement = format.getElement(elementIndex);
		if (!Util.isShaders())
			return;
		VertexWriter.emitVertex(this);
		if (alwaysFalse)
			throw null;
	}

	/**
	 * Grows the buffer when fewer than size ints, doubled under shaders, remain after the cursor.
	 */
	private strictfp void ensureCapacity(final int size) {
		int k = size;
		long key = cipherKey ^ (0xcc19c306d597fec3L ^ 0xcc19b96fc0d340a0L);
		if (Util.isShaders()) {
			k *= 2;
		}
		if (k > intBuffer.remaining()) {
			int capacity = buffer.capacity();
			int remainder = capacity % 2097152;
			// The new byte size keeps the old size's remainder modulo 2 MiB and adds whole 2 MiB
			// steps past the needed bytes. For example, old size 2097152, cursor 524000 and k 1000
			// need 2100000 bytes, and 2100000 / 2097152 + 1 = 2 steps give 4194304.
			int added = remainder + (((intBuffer.position() + k) * 4 - remainder) / 2097152 + 1) * 2097152;
			LogManager.getLogger()
					.warn(new StringBuilder(stringLink4(19199, 0x8f600b3ba9c98d9L ^ 0x37ce1c5639ea2942L ^ key))
							.append(capacity)
							.append(stringLink3(12236, 0x99ce83c2e3975c1bL ^ 0xdcef548ef52608b1L ^ key))
							.append(added)
							.append(stringLink2(9283, 0xd7a4feab0f31cc5dL ^ 0xe65767a0aa739379L ^ key))
							.toString());
			int position = intBuffer.position();

			ByteBuffer newBuffer = BufferAllocator.createByteBuffer(added);
			// Copies from byte 0 up to the old buffer's current limit, which begin sets to its
			// capacity.
			buffer.position(0);
			newBuffer.put(buffer);
			newBuffer.rewind();

			buffer = newBuffer;
			// The old views still point at the old memory, so all are rebuilt. The cursor is
			// restored, doubled for the short view because one int spans two shorts.
			floatBuffer = buffer.asFloatBuffer();
			intBuffer = buffer.asIntBuffer();
			intBuffer.position(position);
			shortBuffer = buffer.asShortBuffer();
			shortBuffer.position(position << 1);
			if (this.sprites != null) {
				Sprite[] newTextures = this.sprites;
				// The sprite array is resized to the new vertex capacity, and the parked array is
				// dropped because it is now too short.
				this.sprites = new Sprite[getMaxVertices()];
				System.arraycopy(newTextures, 0, this.sprites, 0, Math.min(newTextures.length, this.sprites.length));
				savedTextures = null;
			}
		}
	}

	/**
	 * A non-null layer is only recorded. Null also parks the sprite array in savedTextures and
	 * clears the current sprite, which turns multi-texture off.
	 */
	public strictfp void setDrawMode(final RenderLayer drawMode) {
		long key = cipherKey ^ (0xb28e404ec218230eL ^ 0xb28e586c8459fd4bL);
		this.drawMode = drawMode;
		if (drawMode != null)
			return;
		if (sprites != null) {
			if (alwaysFalse)
				throw null;
			savedTextures = sprites;
			if (alwaysFalse)
				throw null;
		}
		sprites = null;
		currentSprite = null;
	}

	/**
	 * Clears only the counters and current sprite. Buffer contents, translation, format and the
	 * color flag stay as they are.
	 */
	public strictfp void reset() {
		vertexCount = 0;
		currentElement = null;
		elementIndex = 0;
		currentSprite = null;
	}

	/**
	 * Reads x, y and z of four vertices spaced k floats apart from v2, so positions must be each
	 * vertex's first three floats. It averages them to the centroid and returns the squared
	 * distance to (f1, f2, f3). For example, a centroid of (1, 2, 2) from the origin gives 9.
	 */
	private static final strictfp float computeVariance(final FloatBuffer b1, final float f1, final float f2,
			final float f3, final int k, final int v2) {
		float depth1 = b1.get(v2);
		float depth2 = b1.get(v2 + 0 + 1);
		float depth3 = b1.get(v2 + 0 + 2);
		float depth4 = b1.get(v2 + k);
		float depth5 = b1.get(v2 + k + 1);
		float depth6 = b1.get(v2 + k + 2);
		float depth7 = b1.get(v2 + k * 2);
		float depth8 = b1.get(v2 + k * 2 + 1);
		float depth9 = b1.get(v2 + k * 2 + 2);
		float depth10 = b1.get(v2 + k * 3);
		float depth11 = b1.get(v2 + k * 3 + 1);
		float depth12 = b1.get(v2 + k * 3 + 2);
		float finalDepth1 = (depth1 + depth4 + depth7 + depth10) * 0.25F - f1;
		float finalDepth2 = (depth2 + depth5 + depth8 + depth11) * 0.25F - f2;
		float finalDepth3 = (depth3 + depth6 + depth9 + depth12) * 0.25F - f3;
		return finalDepth1 * finalDepth1 + finalDepth2 * finalDepth2 + finalDepth3 * finalDepth3;
	}

	/**
	 * Decrypts the string for the id and key. It then retargets the call site to a constant that
	 * ignores its int and long arguments, so later calls through that site return it without
	 * decrypting again.
	 */
	private static final strictfp Object bootstrapDecode(final MethodHandles.Lookup lookup,
			final MutableCallSite site, final String methodName, final Object[] arguments) {
		String decoded = decryptString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
		MethodHandle handle = MethodHandles.constant(String.class, decoded);
		Class[] c = new Class[2];
		c[0] = int.class;
		c[1] = long.class;
		site.setTarget(MethodHandles.dropArguments(handle, 0, c));
		return decoded;
	}

	private strictfp void putColorInfo(final int argb, final int vertex) {
		setColorOnVertex(getColorIndex(vertex), argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >> 24 & 255);
	}

	public strictfp BufferBuilder color(final float r, final float g, final float b, final float a) {
		return putColorRGBA((int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F), (int) (a * 255.0F));
	}

	/**
	 * Builds a MutableCallSite whose first target gathers the call's arguments into an Object[].
	 * It prefixes the lookup, the site and the name, and calls the handle from bootstrapHandle1,
	 * of type (Lookup, MutableCallSite, String, Object[]) to Object. explicitCastArguments adapts
	 * that handle to the requested type.
	 */
	private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup,
			final String methodName, final MethodType type) {
		MutableCallSite site = new MutableCallSite(type);
		try {
			MethodHandle handle = bootstrapHandle1().asCollector(Object[].class, type.parameterCount());
			Object[] prefix = new Object[3];
			prefix[0] = lookup;
			prefix[1] = site;
			prefix[2] = methodName;
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, prefix), type));
		} catch (Exception e) {
			throw new RuntimeException(new StringBuilder().append(" /trolmoment984").append(" : ").append(methodName)
					.append(" : ").append(type.toString()).toString(), e);
		}
		if (alwaysFalse)
			throw null;
		return site;
	}

	/**
	 * Writes four ints into the element of UV id 1 of each of the last four vertices. The stride
	 * is vertexSize / 4 ints, one vertex, so at least four vertices must be finished.
	 */
	public strictfp void putBrightness4(final int i1, final int i2, final int i3, final int i4) {
		int ai = (vertexCount - 4) * format.getIntegerSize() + format.getUvOffsetById(1) / 4;
		int k = format.getVertexSize() >> 2;
		intBuffer.put(ai, i1);
		intBuffer.put(ai + k, i2);
		intBuffer.put(ai + k * 2, i3);
		intBuffer.put(ai + k * 3, i4);
	}

	public strictfp int getVertexCount() {
		return vertexCount;
	}

	/**
	 * Appends whole vertices given as ints at the cursor. The count grows by data.length /
	 * integerSize; for example, 28 ints at 7 per vertex add 4. Any remainder is written but not
	 * counted. Under shaders VertexWriter reads the data first and flushes afterwards.
	 */
	public strictfp void putBulkData(final int[] data) {
		long key = cipherKey ^ (0x851eee23fcd9fa42L ^ 0x851e9b92ce8c8354L);
		if (Util.isShaders()) {
			VertexWriter.readInto(this, data);
			if (alwaysFalse)
				throw null;
		}

		ensureCapacity(data.length);
		intBuffer.position(getSize());
		intBuffer.put(data);
		vertexCount += data.length / format.getIntegerSize();
		if (!Util.isShaders())
			return;
		VertexWriter.flush(this);
		if (alwaysFalse)
			throw null;
	}

	/**
	 * Writes the same float color to each of the last four vertices.
	 */
	public strictfp void putColorRGB_F4(final float r, final float g, final float b) {
		if (alwaysFalse)
			throw null;
		for (int j = 0; j < 4; j++) {
			putColorRGB_F(r, g, b, j + 1);
		}
	}

	/**
	 * Starts a new batch. It throws if a batch is already open, resets the counters, stores the
	 * mode and format, re-enables color, and reopens the limit to full capacity after an earlier
	 * finishDrawing.
	 */
	public strictfp void begin(final int glMode, final VertexFormat vertexFormat) {
		long key = cipherKey ^ (0x352aad7cf9c56bd1L ^ 0x352aa24f3e2bb678L);
		if (init) {
			throw new IllegalStateException(stringLink5(32018, 0x435a627f927fe340L ^ 0x2d1d3afa282706f9L ^ key));
		}
		init = true;
		reset();
		mode = glMode;
		format = vertexFormat;
		currentElement = vertexFormat.getElement(elementIndex);
		color = false;
		buffer.limit(buffer.capacity());
		if (Util.isShaders()) {
			VertexWriter.setupLayout(this);
			if (alwaysFalse)
				throw null;
		}
		// With shaders on and a layer set, the sprite array is kept or taken from savedTextures,
		// and reallocated if it is shorter than getMaxVertices. getMaxVertices uses the format
		// assigned above. In every other case the array is parked and multi-texture is off.
		if (Util.isShadersOn()) {
			if (drawMode == null)
				return;
			if (alwaysFalse)
				throw null;
			if (sprites == null) {
				if (alwaysFalse)
					throw null;
				sprites = savedTextures;
				if (alwaysFalse)
					throw null;
			}
			if (sprites != null) {
				if (sprites.length >= getMaxVertices())
					return;
				if (alwaysFalse)
					throw null;
			}
			sprites = new Sprite[getMaxVertices()];
			if (alwaysFalse)
				throw null;
			return;
		}
		if (sprites != null) {
			savedTextures = sprites;
			if (alwaysFalse)
				throw null;
		}
		sprites = null;
	}

	/**
	 * Writes the translated position into the current element, then advances. The int form stores
	 * raw float bits. The short and byte forms truncate to whole numbers.
	 */
	public strictfp BufferBuilder addVertex(final double x, final double y, final double z) {
		long key = cipherKey ^ (0x46ffb450a124f42bL ^ 0x46ff823929d778eaL);
		if (Util.isShaders()) {
			VertexWriter.ensureLayout(this);
			if (alwaysFalse)
				throw null;
		}

		int i = vertexCount * format.getVertexSize() + format.getOffset(elementIndex);
		switch (BufferBuilder$SwitchMap.typeIndex[currentElement.getType().ordinal()]) {
			case 1:
				buffer.putFloat(i, (float) (x + offsetX));
				buffer.putFloat(i + 4, (float) (y + offsetY));
				buffer.putFloat(i + 8, (float) (z + offsetZ));
				if (alwaysFalse)
					throw null;
				break;
			case 2:
			case 3:
				buffer.putInt(i, Float.floatToRawIntBits((float) (x + offsetX)));
				buffer.putInt(i + 4, Float.floatToRawIntBits((float) (y + offsetY)));
				buffer.putInt(i + 8, Float.floatToRawIntBits((float) (z + offsetZ)));
				if (alwaysFalse)
					throw null;
				break;
			case 4:
			case 5:
				buffer.putShort(i, (short) (int) (x + offsetX));
				buffer.putShort(i + 2, (short) (int) (y + offsetY));
				buffer.putShort(i + 4, (short) (int) (z + offsetZ));
				if (alwaysFalse)
					throw null;
				break;
			case 6:
			case 7:
				buffer.put(i, (byte) (int) (x + offsetX));
				buffer.put(i + 1, (byte) (int) (y + offsetY));
				buffer.put(i + 2, (byte) (int) (z + offsetZ));
				break;
			default:
				break;
		}

		nextElement();
		return this;
	}

	/**
	 * Whole vertices that fit in the buffer: capacity bytes divided by bytes per vertex. For
	 * example, 524288 ints at 7 ints per vertex give 74898.
	 */
	private strictfp int getMaxVertices() {
		return intBuffer.capacity() * 4 / (format.getIntegerSize() * 4);
	}

	/**
	 * Packs the color so its bytes lie in memory as R, G, B, A. For example, on a little-endian
	 * host red 255 with alpha 128 gives 0x800000FF.
	 */
	public strictfp void setColorOnVertex(final int index, final int red, final int green, final int blue,
			final int alpha) {
		long key = cipherKey ^ (0x55457f46c53536a6L ^ 0x554569d1ce353495L);
		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
			intBuffer.put(index, alpha << 24 | blue << 16 | green << 8 | red);
			if (alwaysFalse)
				throw null;
			return;
		}
		intBuffer.put(index, red << 24 | green << 16 | blue << 8 | alpha);
	}

	/**
	 * Adds the translated (x, y, z) to the first three ints, read as floats, of each of the last
	 * four vertices. For example, vertexCount 8 with 7 ints per vertex starts at int 28.
	 */
	public strictfp void putPosition(final double x, final double y, final double z) {
		int intSize = format.getIntegerSize();
		int base = (vertexCount - 4) * intSize;
		if (alwaysFalse)
			throw null;
		for (int k = 0; k < 4; k++) {
			int xi = base + k * intSize;
			int yi = xi + 1;
			int zi = yi + 1;
			intBuffer.put(xi, Float.floatToRawIntBits((float) (x + offsetX) + Float.intBitsToFloat(intBuffer.get(xi))));
			intBuffer.put(yi, Float.floatToRawIntBits((float) (y + offsetY) + Float.intBitsToFloat(intBuffer.get(yi))));
			intBuffer.put(zi, Float.floatToRawIntBits((float) (z + offsetZ) + Float.intBitsToFloat(intBuffer.get(zi))));
		}
	}

	/**
	 * Replaces the contents with a saved state. It clears the int view, makes room, copies the
	 * data, and takes the vertex count and a copy of the format from the state. The state's quad
	 * sprites are copied into an existing, parked or new array; a state without sprites turns
	 * multi-texture off.
	 */
	public strictfp void setVertexState(final BufferBuilder$State state) {
		long key = cipherKey ^ (0x5b5366722e996c6fL ^ 0x5b5371fe53b6d922L);
		intBuffer.clear();
		ensureCapacity(state.getData().length);
		intBuffer.put(state.getData());
		vertexCount = state.getVertexCount();
		format = new VertexFormat(state.getFormat());
		if (BufferBuilder$State.sprites(state) != null) {
			if (sprites == null) {
				if (alwaysFalse)
					throw null;
				sprites = savedTextures;
				if (alwaysFalse)
					throw null;
			}
			if (sprites == null || sprites.length < getMaxVertices()) {
				if (sprites != null && alwaysFalse)
					throw null;
				sprites = new Sprite[getMaxVertices()];
				if (alwaysFalse)
					throw null;
			}
			Sprite[] stateSprites = BufferBuilder$State.sprites(state);
			System.arraycopy(stateSprites, 0, sprites, 0, stateSprites.length);
			if (alwaysFalse)
				throw null;
			return;
		}
		if (sprites != null) {
			savedTextures = sprites;
			if (alwaysFalse)
				throw null;
		}
		sprites = null;
	}

	/**
	 * Int index of the color of the v-th vertex from the end. For example, vertexCount 4, v 4,
	 * 28-byte vertices and color offset 12 give (0 + 12) / 4 = 3.
	 */
	public strictfp int getColorIndex(final int v) {
		return ((vertexCount - v) * format.getVertexSize() + format.getColorOffset()) / 4;
	}

	public strictfp ByteBuffer getByteBuffer() {
		return buffer;
	}

	/**
	 * Packs x, y and z, each times 127, into the low three bytes of one int, with the top byte 0.
	 * For example, (1, 0, -1) gives 0x81007F. That int goes into the normal slot of each of the
	 * last four vertices.
	 */
	public strictfp void putNormal(final float x, final float y, final float z) {
		int j = (byte) (int) (x * 127.0F) & 255 | ((byte) (int) (y * 127.0F) & 255) << 8
				| ((byte) (int) (z * 127.0F) & 255) << 16;
		int l = format.getVertexSize() >> 2;
		int m = (vertexCount - 4) * l + format.getNormalOffset() / 4;
		intBuffer.put(m, j);
		intBuffer.put(m + l, j);
		intBuffer.put(m + l * 2, j);
		intBuffer.put(m + l * 3, j);
	}

	/**
	 * Draws quads start up to end, exclusive, as four vertices each. For example, (2, 5) draws
	 * from vertex 8 with count 12. An empty range issues no call.
	 */
	private strictfp void drawRange(final int start, final int end) {
		long key = cipherKey ^ (0x295a27a2338c8179L ^ 0x295a60943d9209f1L);
		int j = end - start;
		if (j > 0) {
			GL11.glDrawArrays(mode, start * 4, j * 4);
		}
	}

	/**
	 * Has no effect unless a sprite array exists.
	 */
	public strictfp void setSprite(final Sprite sprite) {
		long key = cipherKey ^ (0xc3d1e6475e93009eL ^ 0xc3d1952cda8823fdL);
		if (sprites == null)
			return;
		currentSprite = sprite;
		if (alwaysFalse)
			throw null;
	}

	public strictfp VertexFormat getVertexFormat() {
		return format;
	}

	/**
	 * Copies the written ints and, with multi-texture on, the quad sprites. It restores the int
	 * view's limit and cursor so appending can continue.
	 */
	public strictfp BufferBuilder$State getVertexState() {
		long key = cipherKey ^ (0x1eed62cba6093708L ^ 0x1eed1fb7e7c9f20bL);
		intBuffer.rewind();
		int i = getSize();
		intBuffer.limit(i);
		int[] aint = new int[i];
		intBuffer.get(aint);
		intBuffer.limit(intBuffer.capacity());
		intBuffer.position(i);
		Sprite[] aTextureAtlasSprite = null;
		if (sprites != null) {
			int quadCount = vertexCount / 4;
			aTextureAtlasSprite = new Sprite[quadCount];
			System.arraycopy(sprites, 0, aTextureAtlasSprite, 0, quadCount);
		}

		return new BufferBuilder$State(aint, new VertexFormat(format), aTextureAtlasSprite);
	}

	public strictfp boolean isMultiTexture() {
		long key = cipherKey ^ (0x5258adc4a09f85b4L ^ 0x5258e5e79df5553fL);
		if (sprites != null) {
			return true;
		}
		return false;
	}

	/**
	 * Throws any Throwable without declaring it, since the generic cast is erased. The return type
	 * lets callers write throw sneakyThrow(e).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable e) throws T {
		throw (T) e;
	}

	/**
	 * Links a call site once through bootstrapHandle and caches it in cell 0, then invokes its
	 * target with (id, key). A linkage failure is cached as well, so every later call rethrows the
	 * same error. stringLink1 to stringLink5 follow this pattern with cells 2, 3, 4, 5 and 7.
	 */
	private static String stringLink0(int id, long key) {
		LinkageCell linked = LinkageCell.cells.get(0);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(0, LinkageCell.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Looks up a static handle of type (Lookup, String, MethodType) to CallSite once and caches it
	 * in cell 1. Reflective failures are turned into the matching LinkageError and cached.
	 */
	private static MethodHandle bootstrapHandle() {
		LinkageCell linked = LinkageCell.cells.get(1);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BufferBuilder.class, "", callSiteBootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkageCell.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType callSiteBootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringLinkType() {
		Class<?>[] parameters = { int.class, long.class };
		return MethodType.methodType(String.class, parameters);
	}

	private static String stringLink1(int id, long key) {
		LinkageCell linked = LinkageCell.cells.get(2);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(2, LinkageCell.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static String stringLink2(int id, long key) {
		LinkageCell linked = LinkageCell.cells.get(3);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(3, LinkageCell.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static String stringLink3(int id, long key) {
		LinkageCell linked = LinkageCell.cells.get(4);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(4, LinkageCell.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static String stringLink4(int id, long key) {
		LinkageCell linked = LinkageCell.cells.get(5);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(5, LinkageCell.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Same as bootstrapHandle, using cell 6 and the type from bootstrapMethodType.
	 */
	private static MethodHandle bootstrapHandle1() {
		LinkageCell linked = LinkageCell.cells.get(6);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(6, MethodHandles.lookup().findStatic(BufferBuilder.class, "", bootstrapMethodType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkageCell.keep(6, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkageCell.keep(6, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapMethodType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
		return MethodType.methodType(Object.class, parameters);
	}

	private static String stringLink5(int id, long key) {
		LinkageCell linked = LinkageCell.cells.get(7);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(7, LinkageCell.invoke(bootstrapHandle(), MethodHandles.lookup(), "", stringLinkType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	// Other names the callers use for the calls above.
	public strictfp BufferBuilder pos(final double x, final double y, final double z) {
		return addVertex(x, y, z);
	}

	public strictfp BufferBuilder vertex(final double x, final double y, final double z) {
		return addVertex(x, y, z);
	}

	public strictfp BufferBuilder tex(final double u, final double v) {
		return setTextureUV(u, v);
	}

	public strictfp BufferBuilder uv(final double u, final double v) {
		return setTextureUV(u, v);
	}

	public strictfp BufferBuilder texCoord(final double u, final double v) {
		return setTextureUV(u, v);
	}

	public strictfp BufferBuilder color(final int red, final int green, final int blue, final int alpha) {
		return putColorRGBA(red, green, blue, alpha);
	}

	/**
	 * Only finishes the current vertex, like endVertex.
	 */
	public strictfp void end() {
		endVertex();
	}

	public strictfp BufferBuilder texture(final double u, final double v) {
		return setTextureUV(u, v);
	}

	/**
	 * Finishes the current vertex through endVertex; it issues no GL call.
	 */
	public strictfp void draw() {
		endVertex();
	}

	public strictfp void translate(final double x, final double y, final double z) {
		setTranslation(x, y, z);
	}

	public strictfp VertexFormat getFormat() {
		return getVertexFormat();
	}

	private static final class LinkageCell {
		/**
		 * One slot per cached link. Slots start null and are written once.
		 */
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(8);
		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps only the first cell stored in a slot. Every racing thread gets that
		 * same cell back.
		 */
		static LinkageCell keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new LinkageCell(value, error));
			return cells.get(cell);
		}

		/**
		 * A cell holding an error rethrows it on each access.
		 */
		Object get() {
			if (error != null)
				throw error;
			return value;
		}

		/**
		 * Runs the bootstrap handle and accepts only a CallSite whose target type equals
		 * arguments[2], the requested type. Other non-Error throwables are wrapped in
		 * BootstrapMethodError.
		 */
		static Object invoke(MethodHandle method, Object... arguments) {
			try {
				Object made = method.invokeWithArguments(arguments);
				if (!(made instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) made).getTarget().type().equals(arguments[2]))
					throw new WrongMethodTypeException();
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object requireConstant(MethodHandle method, Object... arguments) {
			try {
				if (method.type().parameterCount() < 2
						|| method.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(method.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective failure to a linkage error. A LinkageError cause is returned as is.
		 * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
		 * the matching error and anything else to IncompatibleClassChangeError, with the cause set
		 * to the failure's cause or to the failure itself.
		 */
		static LinkageError failure(ReflectiveOperationException failure) {
			if (failure.getCause() instanceof LinkageError)
				return (LinkageError) failure.getCause();
			LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
			if (failure instanceof IllegalAccessException)
				error = new IllegalAccessError(failure.getMessage());
			if (failure instanceof NoSuchMethodException)
				error = new NoSuchMethodError(failure.getMessage());
			if (failure instanceof NoSuchFieldException)
				error = new NoSuchFieldError(failure.getMessage());
			error.initCause(failure.getCause() == null ? failure : failure.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}

// A saved copy of a buffer's vertex data, its format and its quad sprites.
final class BufferBuilder$State {
	private final int[] data;
	private final VertexFormat format;
	private final Sprite[] sprites;

	BufferBuilder$State(final int[] data, final VertexFormat format, final Sprite[] sprites) {
		this.data = data;
		this.format = format;
		this.sprites = sprites;
	}

	int[] getData() {
		return data;
	}

	VertexFormat getFormat() {
		return format;
	}

	/**
	 * Derived from the data length and the saved format rather than stored.
	 */
	int getVertexCount() {
		return data.length / format.getIntegerSize();
	}

	static Sprite[] sprites(final BufferBuilder$State state) {
		return state.sprites;
	}
}

// The case of each element data type in the switches above: 1 float, 2-3 int, 4-5 short, 6-7 byte.
final class BufferBuilder$SwitchMap {
	/**
	 * Types not set below stay 0, so the writers fall to their default case and write nothing for
	 * them.
	 */
	static final int[] typeIndex = new int[Step.DataType.values().length];

	static {
		typeIndex[Step.DataType.FLOAT.ordinal()] = 1;
		typeIndex[Step.DataType.UINT.ordinal()] = 2;
		typeIndex[Step.DataType.INT.ordinal()] = 3;
		typeIndex[Step.DataType.USHORT.ordinal()] = 4;
		typeIndex[Step.DataType.SHORT.ordinal()] = 5;
		typeIndex[Step.DataType.UBYTE.ordinal()] = 6;
		typeIndex[Step.DataType.BYTE.ordinal()] = 7;
	}
}

// Orders quads by their distance value, farthest first.
final class SortComparator implements java.util.Comparator<Integer> {
	private final float[] distances;

	SortComparator(final BufferBuilder builder, final float[] distances) {
		this.distances = distances;
	}

	@Override
	public int compare(final Integer a, final Integer b) {
		// Compares b before a, so larger distances sort first. For example, distances [1, 9, 4]
		// give the order 1, 2, 0.
		return Float.compare(distances[b], distances[a]);
	}
}
