/*
 * Wraps an OpenGL off-screen render target: a framebuffer object with a colour texture and, when
 * useAlpha is set, a depth renderbuffer. The constructor calls resize, which frees any earlier
 * objects through update and then builds new ones in allocate; allocate clears the new target
 * through applyColor, and checkError turns a bad completeness status into an exception. Callers
 * bind the target with bind or present, draw into it, and then paint its texture as a screen-sized
 * quad with render or draw. Error texts come from an encrypted string table, decrypted once at
 * class load and lazily per entry through call sites linked in LinkageCell slots.
 */
package render;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.opengl.GL11;
import client.TextureUtil;
import common.FlowState;

/**
 * Most GL methods first ask GlHelper.framebufferSupported() and return at once when it reports
 * false, so an instance can exist and be resized without any GL objects behind it.
 */
public final class Framebuffer {

	/**
	 * Holds the encrypted text of each entry, filled by the static initializer; decryptString
	 * reads an entry when its stringCache slot is still null.
	 */
	private static transient String[] stringTable;

	/**
	 * Width of the colour texture; allocate sets it equal to width, and render divides width by it
	 * to get the horizontal texture coordinate limit.
	 */
	public transient int texWidth;
	/**
	 * Computed once at class load from Bootstrap2; checkError mixes it by XOR into the key it
	 * passes to each message method.
	 */
	private static transient long cipherSeed = Bootstrap2.combine(0x530c95b79b410L ^ 0x6b260f4d1c82dd7dL, 0xec73d1059d5df946L ^ 0xabb91b4b97eee029L, MethodHandles.lookup().lookupClass()).update(0x97a83f9642b4b74eL ^ 0x97a86b5557ab80cdL);
	/**
	 * Maps a thread id to an array of a DES cipher, a key factory and an IV spec, so each thread
	 * that calls decryptString reuses its own cipher objects rather than sharing one.
	 */
	private static transient Map threadCipherCache = new HashMap<>((int) ((long) -1931024113 ^ -1931024126));
	/**
	 * GL name of the colour texture; the constructor seeds it with a marker, allocate replaces it
	 * with a generated name, and update deletes it only when it passes its threshold check.
	 */
	public transient int textureId;
	/**
	 * GL name of the framebuffer object; resize calls update only when this is not negative, and
	 * present binds it as the draw target.
	 */
	public transient int bufferId;
	/**
	 * Holds the depth renderbuffer name returned by genRenderbuffer, not a byte count; it is
	 * created only when useAlpha is true.
	 */
	public transient int bufferSize;
	/**
	 * When set, every guarded point in the class throws a NullPointerException through throw null;
	 * nothing in this class assigns it.
	 */
	public static transient boolean abortFlag;

	/**
	 * Logical size last passed to resize or allocate; present uses width and height as the
	 * viewport size.
	 */
	public transient int width;
	/**
	 * Height of the colour texture; render divides height by it to get the vertical texture
	 * coordinate limit.
	 */
	public transient int texHeight;
	public transient int height;
	/**
	 * Chooses whether allocate attaches a depth renderbuffer and whether applyColor also clears
	 * the depth buffer.
	 */
	public transient boolean useAlpha;

	/**
	 * Decrypted entries, indexed the same way as stringTable; a null slot means the entry has not
	 * been decrypted yet.
	 */
	private static transient String[] stringCache;

	/**
	 * Last value passed to setFilter, which uses it for the two filter texture parameters.
	 */
	public transient int filter;
	/**
	 * Clear colour as four floats written by setColor and read by applyColor; the constructor
	 * allocates it.
	 */
	public transient float[] color;

	// Decrypts the encoded string table once per class load.
	static {
		try {
			long seed = cipherSeed ^ (0x11ce44e78623f1fL ^ 0x11c82d8b648a449L);
			Cipher decryptor;
			Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) ((long) 800121766 ^ 800121764);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// Builds the DES key from cipherSeed: the first byte takes the top bits, and each
			// later byte comes from shifting the seed left by a multiple of eight and then right,
			// so each byte takes a different eight-bit slice.
			byte[] keyBytes = new byte[(int) ((long) 1067431937 ^ 1067431945)];
			keyBytes[(int) ((long) -1592797678 ^ -1592797678)] = (byte) (int) (seed >>> (int) ((long) 1644731255 ^ 1644731215));
			int index = (int) ((long) -1489218238 ^ -1489218237);
			while (index < (int) ((long) -366435033 ^ -366435025)) {
				keyBytes[index] = (byte) (int) (seed << index * (int) ((long) 1427872156 ^ 1427872148)
						>>> (int) ((long) -713889124 ^ -713889116));
				index++;
				if (abortFlag) {
					throw null;
				}
			}
			// The cipher is set up once here and reused for every chunk, since each doFinal call
			// resets it for the next one.
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int) ((long) 2045436295 ^ 2045436303)]));
			String[] table = new String[(int) ((long) 263894179 ^ 263894182)];
			int tableIndex = (int) ((long) -1133656412 ^ -1133656412);
			String encoded = "";
			int encodedLength = ""
			    .length();
			int chunkSize = (int) ((long) 1574279667 ^ 1574279603);
			int pos = (int) ((long) 732158033 ^ -732158034);
			// Each pass reads one chunk; after a chunk, the character at the current position
			// gives the length of the next chunk, so the encoded text is a run of length-prefixed
			// pieces.
			chunks: while (true) {
				pos++;
				String chunk = encoded.substring(pos, pos + chunkSize);
				int caseIndex = (int) ((long) 126655449 ^ -126655450);
				if (abortFlag) {
					throw null;
				}
				do {
					// Each chunk is read as ISO-8859-1 so every char maps back to one byte before
					// decryption; the decrypted bytes go through bytesToString and are interned.
					String decoded = bytesToString(decryptor.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
					switch (caseIndex) {
						case 0:
							table[tableIndex++] = decoded;
							if ((pos += chunkSize) < encodedLength) {
								chunkSize = encoded.charAt(pos);
								if (abortFlag) {
									throw null;
								}
								break;
							}
							// Only once all chunks are read are the finished table and an empty
							// cache published to the static fields, so decryptString never sees a
							// half-built table.
							stringTable = table;
							stringCache = new String[(int) ((long) -74452625 ^ -74452630)];
							if (abortFlag) {
								throw null;
							}
							break chunks;
						default:
							table[tableIndex++] = decoded;
							if ((pos += chunkSize) < encodedLength) {
								chunkSize = encoded.charAt(pos);
								if (abortFlag) {
									throw null;
								}
								continue chunks;
							}
							encoded = "";
							encodedLength = ""
							    .length();
							chunkSize = (int) ((long) 1843276085 ^ 1843276149);
							pos = (int) ((long) -1538064977 ^ 1538064976);
							break;
					}
					pos++;
					chunk = encoded.substring(pos, pos + chunkSize);
					caseIndex = (int) ((long) -1573129732 ^ -1573129732);
				} while (!abortFlag);
				throw null;
			}
		} catch (Throwable t) {
			// Any failure, checked or not, leaves the initializer through rethrow without
			// wrapping, so class loading fails with that original throwable.
			throw rethrow(t);
		}
	}

	/**
	 * Stores a clear colour; it has no effect on GL until applyColor or allocate runs.
	 */
	public strictfp void setColor(final float red, final float green, final float blue, final float alpha) {
		color[(int) ((long) -1291743138 ^ -1291743138)] = red;
		color[(int) ((long) -1886859214 ^ -1886859213)] = green;
		color[(int) ((long) -432050868 ^ -432050866)] = blue;
		color[(int) ((long) 1998454326 ^ 1998454325)] = alpha;
	}

	/**
	 * Paints the target's colour texture as a quad covering an x by y area, first setting up an
	 * orthographic projection when FlowState.current() returns null and the target is supported.
	 */
	public strictfp void render(final int x, final int y, final boolean flag) {
		long seed = cipherSeed ^ (0xd353abcce45e3a19L ^ 0xd353a5eeec164a83L);
		// When this returns a non-null array, the projection and state setup, the blend and
		// colour-material step and the texture bind are all skipped.
		String[] table = FlowState.current();
		int state;
		try {
			state = GlHelper.framebufferSupported() ? 1 : 0;
			if (table == null) {
				if (state == 0) {
					return;
				}
				if (abortFlag) {
					throw null;
				}
				// Sets the colour mask and turns off depth testing and depth writes so the quad
				// only writes colour and cannot be hidden by depth left behind by earlier drawing.
				GlState.colorMask((int) ((long) -411335886 ^ -411335885) != 0, (int) ((long) 1430003808 ^ 1430003809) != 0,
						(int) ((long) 30099884 ^ 30099885) != 0, (int) ((long) 404429391 ^ 404429391) != 0);
				GlState.disableDepth();
				GlState.depthMask((int) ((long) -1766752013 ^ -1766752013) != 0);
				GlState.matrixMode((int) ((long) 158748559 ^ 158750862));
				GlState.loadIdentity();
				// The projection maps x across and y down from the top-left corner; the model-view
				// matrix is then moved by -2000 on z, which places the quad between the near plane
				// at 1000 and the far plane at 3000.
				GlState.ortho(0.0, x, y, 0.0, 1000.0, 3000.0);
				GlState.matrixMode((int) ((long) -1798354733 ^ -1798348845));
				GlState.loadIdentity();
				GlState.translate(0.0F, 0.0F, -2000.0F);
				GlState.viewport((int) ((long) -163720908 ^ -163720908), (int) ((long) -2036798900 ^ -2036798900), x, y);
				GlState.enableTexture2D();
				GlState.disableLighting();
				GlState.disableAlpha();
				// From here the flag decides whether blending is turned off and colour material
				// turned on before drawing.
				state = flag ? 1 : 0;
				if (abortFlag) {
					throw null;
				}
			}
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		if (table == null) {
			if (state != 0) {
				try {
					if (abortFlag) {
						throw null;
					}
					GlState.disableBlend();
					GlState.enableColorMaterial();
				} catch (RuntimeException e) {
					throw passThrough(e);
				}
				if (abortFlag) {
					throw null;
				}
			}
			// A white vertex tint keeps the texture colours unchanged before the texture is bound.
			GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
			bindTexture();
			// After the setup branch the quad width comes from x through this variable, while the
			// height comes straight from y.
			state = x;
		}
		float quadWidth = state;
		float quadHeight = y;
		// Float division gives the share of the texture that holds image data; since allocate sets
		// texWidth to width and texHeight to height, both limits come out as 1.0, for example 854
		// / 854.
		float maxU = (float) width / texWidth;
		float maxV = (float) height / texHeight;
		Tessellator tessellator = Tessellator.getInstance();
		BufferBuilder builder = tessellator.getBuffer();
		// The four corners go in with position, texture coordinate and colour in the order
		// VertexFormat.POSITION_TEX_COLOR lists them.
		builder.begin((int) ((long) 1942883319 ^ 1942883312), VertexFormat.POSITION_TEX_COLOR);
		// The bottom screen edge at y = quadHeight takes texture v 0 and the top edge takes maxV,
		// which flips the image vertically, because the projection puts y = 0 at the top while
		// texture rows start at the bottom.
		builder.pos(0.0, quadHeight, 0.0).tex(0.0, 0.0).color((int) ((long) -1599721301 ^ -1599721388), (int) ((long) 481728854 ^ 481728937),
		    (int) ((long) -347298222 ^ -347298131), (int) ((long) -1147402803 ^ -1147402958)
		).endVertex();
		builder.pos(quadWidth, quadHeight, 0.0).tex(maxU, 0.0).color((int) ((long) 936856306 ^ 936856077), (int) ((long) -42839688 ^ -42839673),
		    (int) ((long) 391871584 ^ 391871647), (int) ((long) 2093398850 ^ 2093398973)
		).endVertex();
		builder.pos(quadWidth, 0.0, 0.0).tex(maxU, maxV).color((int) ((long) -1479676220 ^ -1479676357), (int) ((long) 914456477 ^ 914456418),
		    (int) ((long) 353357030 ^ 353356825), (int) ((long) 241479029 ^ 241479050)
		).endVertex();
		builder.pos(0.0, 0.0, 0.0).tex(0.0, maxV).color((int) ((long) -1410265204 ^ -1410265229), (int) ((long) 2074561414 ^ 2074561401),
		    (int) ((long) 274733254 ^ 274733113), (int) ((long) -358535076 ^ -358535005)
		).endVertex();
		tessellator.draw();
		// After the draw, unbinds the texture and resets the depth and colour masks that the setup
		// changed.
		unbindTexture();
		GlState.depthMask((int) ((long) -120630800 ^ -120630799) != 0);
		GlState.colorMask((int) ((long) -359648282 ^ -359648281) != 0, (int) ((long) 1277946773 ^ 1277946772) != 0, (int) ((long) 726809482 ^ 726809483) != 0,
				(int) ((long) -1772081110 ^ -1772081109) != 0);
	}

	/**
	 * Records the filter and applies it to the colour texture, leaving the texture bound only
	 * while its parameters are set.
	 */
	public strictfp void setFilter(final int filter) {
		long seed = cipherSeed ^ (0xfe9581faf541e31dL ^ 0xfe95dee25e2a2526L);
		try {
			if (!GlHelper.framebufferSupported()) {
				return;
			}
			this.filter = filter;
			GlState.bindTexture(textureId);
			// The first two calls set the two filter parameters to the given value; the next two
			// set two further parameters to the fixed constant shown.
			GL11.glTexParameterf((int) ((long) 1460300951 ^ 1460298102), (int) ((long) 1723278027 ^ 1723271882), filter);
			GL11.glTexParameterf((int) ((long) -997739875 ^ -997736580), (int) ((long) -1857084905 ^ -1857091049), filter);
			GL11.glTexParameterf((int) ((long) 2038599301 ^ 2038596452), (int) ((long) 10482483 ^ 10476337), 10496.0F);
			GL11.glTexParameterf((int) ((long) 118157473 ^ 118160704), (int) ((long) 712131134 ^ 712141373), 10496.0F);
			// Changes the binding again after the parameters are set, so textureId does not stay
			// bound.
			GlState.bindTexture((int) ((long) -653804361 ^ -653804361));
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		if (abortFlag) {
			throw null;
		}
	}

	public strictfp void unbindTexture() {
		long seed = cipherSeed ^ (0x2ac515518db4a5caL ^ 0x2ac536680c646908L);
		try {
			if (!GlHelper.framebufferSupported()) {
				return;
			}
			GlState.bindTexture((int) ((long) 1234022190 ^ 1234022190));
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		if (abortFlag) {
			throw null;
		}
	}

	/**
	 * Binds the framebuffer target back to the id given here, so later drawing stops landing in
	 * bufferId.
	 */
	public strictfp void resetState() {
		long seed = cipherSeed ^ (0x22d151c333590669L ^ 0x22d16a61c9eaf4cbL);
		try {
			if (!GlHelper.framebufferSupported()) {
				return;
			}
			GlHelper.bindFramebuffer(GlHelper.FRAMEBUFFER, (int) ((long) -345626081 ^ -345626081));
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		if (abortFlag) {
			throw null;
		}
	}

	/**
	 * Clears this target: present binds bufferId and sets the viewport, the clear colour comes
	 * from color, and the depth buffer joins the clear only when useAlpha is true.
	 */
	public strictfp void applyColor() {
		long seed = cipherSeed ^ (0x30b3628d307b47c4L ^ 0x30b3799ed6aaecfaL);
		present((int) ((long) 506117495 ^ 506117494) != 0);
		GlState.clearColor(color[(int) ((long) 154850334 ^ 154850334)], color[(int) ((long) 2107276089 ^ 2107276088)], color[(int) ((long) -224895533 ^ -224895535)],
		    color[(int) ((long) 197825726 ^ 197825725)]
		);
		// flags starts with the colour-buffer bit; when useAlpha is true the depth clear value is
		// set to 1.0 and a second bit is ORed in, so one clear call empties both buffers.
		int flags = (int) ((long) -1508770008 ^ -1508786392);
		if (!useAlpha) {
		} else {
			GlState.clearDepth(1.0);
			flags |= (int) ((long) 1051558691 ^ 1051558435);
		}
		GlState.clear(flags);
		// Switches the bound framebuffer away from this target once it is cleared, so later
		// drawing does not land in it by mistake.
		resetState();
	}

	/**
	 * Runs the first time a call site linked by bootstrap is invoked: it decrypts the requested
	 * string and then points the site at a constant handle, so later calls return the cached
	 * string without decrypting again.
	 */
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site,
	    final String name, final Object[] args
	) {
		String value = decryptString(((Integer) args[(int) ((long) 832444898 ^ 832444898)]).intValue(), ((Long) args[(int) ((long) -2031005150 ^ -2031005149)]).longValue());
		MethodHandle handle = MethodHandles.constant(String.class, value);
		Class[] parameterTypes = new Class[(int) ((long) -1170645265 ^ -1170645267)];
		parameterTypes[(int) ((long) -1470483690 ^ -1470483690)] = int.class;
		parameterTypes[(int) ((long) 1292838050 ^ 1292838051)] = long.class;
		// dropArguments puts the int and long parameters in front of the constant handle, so the
		// new target still matches the site's (int, long) type and simply ignores them.
		site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) 563418576 ^ 563418576), parameterTypes));
		return value;
	}

	// Decodes modified UTF-8 bytes into a string.
	private static final strictfp String bytesToString(final byte[] data) {
		// count is the number of chars written and index the position in data; count never passes
		// index, so the char array, sized to the byte length, is always big enough.
		int count = (int) ((long) 1258865440 ^ 1258865440);
		int length;
		char[] chars = new char[length = data.length];
		int index = (int) ((long) -339504330 ^ -339504330);
		while (index < length) {
			int value;
			// Masking the byte first turns the signed value into an unsigned one before comparing;
			// bytes below the first bound stand alone as one char.
			if ((value = (int) ((long) 1839468516 ^ 1839468315) & data[index]) < (int) ((long) -582940772 ^ -582940836)) {
				chars[count++] = (char) value;
				if (abortFlag) {
					throw null;
				}
			} else if (value < (int) ((long) -94135480 ^ -94135384)) {
				// A two-byte form: the low bits of the lead byte become the high part and the low
				// bits of the next byte fill the rest.
				char high = (char) ((char) (value & (int) ((long) -313965350 ^ -313965371)) << (int) ((long) 1425811322 ^ 1425811324));
				index++;
				char combined = (char) (high | (char) (data[index] & (int) ((long) 930808532 ^ 930808555)));
				chars[count++] = combined;
				if (abortFlag) {
					throw null;
				}
			} else if (index < length - (int) ((long) 459983610 ^ 459983608)) {
				char high = (char) ((char) (value & (int) ((long) -1719936562 ^ -1719936575)) << (int) ((long) 1456832223 ^ 1456832211));
				index++;
				char middle = (char) (high | (char) (data[index] & (int) ((long) -1387315180 ^ -1387315157)) << (int) ((long) 457179626 ^ 457179628));
				index++;
				char combined = (char) (middle | (char) (data[index] & (int) ((long) 887820138 ^ 887820117)));
				chars[count++] = combined;
			}
			index++;
			if (abortFlag) {
				throw null;
			}
		}
		return new String(chars, (int) ((long) 2050364390 ^ 2050364390), count);
	}

	/**
	 * Frees the GL objects of this target in a fixed order: unbind the texture and framebuffer
	 * first, then delete the renderbuffer, then the texture, then the framebuffer.
	 */
	public strictfp void update() {
		long seed = cipherSeed ^ (0x1baf90e14e232534L ^ 0x1bafe8766f1b6b31L);
		try {
			if (!GlHelper.framebufferSupported()) {
				return;
			}
			unbindTexture();
			resetState();
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		try {
			// Each id is deleted only when it passes its threshold check and is then overwritten
			// with a marker.
			if (bufferSize <= (int) ((long) -532992790 ^ 532992789)) {
			} else {
				if (abortFlag) {
					throw null;
				}
				GlHelper.deleteRenderbuffer(bufferSize);
				bufferSize = (int) ((long) 354134673 ^ -354134674);
				if (abortFlag) {
					throw null;
				}
			}
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		try {
			if (textureId <= (int) ((long) 1425169655 ^ -1425169656)) {
			} else {
				TextureUtil.deleteTexture(textureId);
				textureId = (int) ((long) 1342333324 ^ -1342333325);
				if (abortFlag) {
					throw null;
				}
			}
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		try {
			if (!(bufferId <= (int) ((long) -1286014895 ^ 1286014894))) {
				// The framebuffer is unbound before deletion so no binding is left pointing at a
				// name that is being deleted.
				GlHelper.bindFramebuffer(GlHelper.FRAMEBUFFER, (int) ((long) 709651223 ^ 709651223));
				GlHelper.deleteFramebuffer(bufferId);
				bufferId = (int) ((long) -1636019877 ^ 1636019876);
			} else {
				// This return also skips the abortFlag check that follows.
				return;
			}
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		if (abortFlag) {
			throw null;
		}
	}

	/**
	 * Without framebuffer support only the size is stored; with support the old objects are freed
	 * when bufferId is not negative, then allocate builds new ones and checkError validates them
	 * before the framebuffer binding is reset.
	 */
	public strictfp void resize(final int width, final int height) {
		long seed = cipherSeed ^ (0x904816880711c195L ^ 0x90484c090d64b4c3L);
		try {
			if (!GlHelper.framebufferSupported()) {
				this.width = width;
				this.height = height;
				if (abortFlag) {
					throw null;
				}
				return;
			}
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		try {
			GlState.enableDepth();
			// The constructor seeds bufferId before calling here, and this check decides whether
			// the first resize calls update or goes straight to allocate; later resizes free the
			// previous objects first instead of leaking them.
			if (bufferId < 0) {
			} else {
				update();
				if (abortFlag) {
					throw null;
				}
			}
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		allocate(width, height);
		checkError();
		GlHelper.bindFramebuffer(GlHelper.FRAMEBUFFER, (int) ((long) -1086535246 ^ -1086535246));
	}

	/**
	 * Creates and attaches the GL objects for a width by height target, with texture size equal to
	 * the logical size, then clears it through applyColor and unbinds the texture.
	 */
	public strictfp void allocate(final int width, final int height) {
		long seed = cipherSeed ^ (0xbbee9e674e755fecL ^ 0xbbeedaef587135c5L);
		this.width = width;
		this.height = height;
		this.texWidth = width;
		String[] copy = FlowState.current();
		this.texHeight = height;
		String[] table = copy;
		boolean active;
		try {
			active = GlHelper.framebufferSupported();
			if (table == null) {
				// With no framebuffer support, only the sizes are recorded and applyColor is
				// called, and applyColor does no GL work beyond setting and clearing through
				// GlState.
				if (!active) {
					if (abortFlag) {
						throw null;
					}
					applyColor();
					return;
				}
				bufferId = GlHelper.genFramebuffer();
				textureId = TextureUtil.genTexture();
				// From here active carries useAlpha, so the renderbuffer steps below run only for
				// targets that asked for depth.
				active = useAlpha;
				if (abortFlag) {
					throw null;
				}
			}
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		try {
			if (table == null) {
				if (active) {
					if (abortFlag) {
						throw null;
					}
					bufferSize = GlHelper.genRenderbuffer();
					if (abortFlag) {
						throw null;
					}
				}
				// setFilter binds and then rebinds the texture itself, which is why textureId is
				// bound again right after it, before the image storage is defined.
				setFilter((int) ((long) 1868563087 ^ 1868571791));
				GlState.bindTexture(textureId);
				// Passing a null buffer makes OpenGL reserve texWidth by texHeight storage without
				// uploading any pixels; clearing it is left to applyColor.
				GL11.glTexImage2D((int) ((long) 326195358 ^ 326194559), (int) ((long) -649604165 ^ -649604165), (int) ((long) -160739920 ^ -160707096), texWidth, texHeight, (int) ((long) -2025272355 ^ -2025272355), (int) ((long) 502930711 ^ 502924319), (int) ((long) -1202130335 ^ -1202133408), (ByteBuffer) null);
				GlHelper.bindFramebuffer(GlHelper.FRAMEBUFFER, bufferId);
				// Attaches the texture as the framebuffer's first colour attachment, so drawing
				// while bufferId is bound writes into textureId.
				GlHelper.framebufferTexture2D(GlHelper.FRAMEBUFFER, GlHelper.COLOR_ATTACHMENT0, (int) ((long) 1749285185 ^ 1749284000), textureId, (int) ((long) 852492027 ^ 852492027));
				active = useAlpha;
				if (abortFlag) {
					throw null;
				}
			}
			if (active) {
				GlHelper.bindRenderbuffer(GlHelper.RENDERBUFFER, bufferSize);
				// Depth storage uses the same texWidth by texHeight as the texture, as the
				// framebuffer requires all its attachments to match in size.
				GlHelper.renderbufferStorage(GlHelper.RENDERBUFFER, (int) ((long) -452274402 ^ -452307272), texWidth, texHeight);
				GlHelper.framebufferRenderbuffer(GlHelper.FRAMEBUFFER, GlHelper.DEPTH_ATTACHMENT, GlHelper.RENDERBUFFER, bufferSize);
				if (abortFlag) {
					throw null;
				}
			}
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		applyColor();
		unbindTexture();
	}

	// Decrypts one entry of the string table and caches it.
	private static final strictfp String decryptString(final int slot, final long key) {
		try {
			// The cache slot comes from the slot argument XORed with the low bits of the key and a
			// fixed constant, so the same slot with a different key reaches a different entry.
			int cell = slot ^ (int) (key & (0x423afdcd61991438L ^ 0x423afdcd61996bc7L)) ^ (int) ((long) -1153200496 ^ -1153194827);
			if (stringCache[cell] == null) {
				Object[] ciphers;
				cached: {
					try {
						Long threadId = Thread.currentThread().getId();
						// The map is keyed by thread id, so each thread builds its own cipher, key
						// factory and IV spec once and reuses them afterwards.
						ciphers = (Object[]) threadCipherCache.get(threadId);
						if (ciphers != null) {
							break cached;
						}
						ciphers = new Object[(int) ((long) 1130375373 ^ 1130375374)];
						ciphers[(int) ((long) 502328898 ^ 502328898)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						ciphers[(int) ((long) 582038506 ^ 582038507)] = SecretKeyFactory.getInstance("DES");
						ciphers[(int) ((long) 478566019 ^ 478566017)] = new IvParameterSpec(new byte[(int) ((long) -1169897412 ^ -1169897420)]);
						threadCipherCache.put(threadId, ciphers);
					} catch (Exception e) {
						throw new RuntimeException(" " + "/trolmoment9747", e);
					}
					if (abortFlag) {
						throw null;
					}
				}
				// The DES key is built from the call's key the same way the static initializer
				// builds its key from cipherSeed, one eight-bit slice per byte.
				byte[] keyBytes = new byte[(int) ((long) -1114392495 ^ -1114392487)];
				keyBytes[(int) ((long) -1964588949 ^ -1964588949)] = (byte) (int) (key >>> (int) ((long) 1820081246 ^ 1820081254));
				int index = (int) ((long) 958941072 ^ 958941073);
				while (index < (int) ((long) -778946900 ^ -778946908)) {
					keyBytes[index] = (byte) (int) (key << index * (int) ((long) 214118760 ^ 214118752)
							>>> (int) ((long) 622792913 ^ 622792937));
					index++;
					if (abortFlag) {
						throw null;
					}
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey secret = ((SecretKeyFactory) ciphers[(int) ((long) 1601445877 ^ 1601445876)]).generateSecret(spec);
				((Cipher) ciphers[(int) ((long) 1514963755 ^ 1514963755)]).init((int) ((long) -1311649063 ^ -1311649061), secret, (IvParameterSpec) ciphers[(int) ((long) -1844791293 ^ -1844791295)]);
				// The entry is read back as ISO-8859-1 so each char becomes one byte of ciphertext
				// again before decryption.
				byte[] bytes = stringTable[cell].getBytes("ISO-8859-1");
				stringCache[cell] = bytesToString(((Cipher) ciphers[(int) ((long) -1125529146 ^ -1125529146)]).doFinal(bytes));
			}
			return stringCache[cell];
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Seeds the three GL ids with markers, fills the colour array with three entries of 1.0 and
	 * one of 0.0, and then builds the target through resize.
	 */
	public Framebuffer(final int width, final int height, final boolean useAlpha) {
		this.useAlpha = useAlpha;
		this.bufferId = (int) ((long) -448738313 ^ 448738312);
		this.textureId = (int) ((long) -920491467 ^ 920491466);
		this.bufferSize = (int) ((long) -473958484 ^ 473958483);
		this.color = new float[(int) ((long) -394490955 ^ -394490959)];
		color[(int) ((long) -693407083 ^ -693407083)] = 1.0F;
		color[(int) ((long) 545013659 ^ 545013658)] = 1.0F;
		color[(int) ((long) 1397217286 ^ 1397217284)] = 1.0F;
		color[(int) ((long) -1850686683 ^ -1850686682)] = 0.0F;
		resize(width, height);
	}

	public strictfp void draw(final int width, final int height) {
		// Same as render with a fixed flag value, so the blend and colour-material step follows
		// that constant.
		render(width, height, (int) ((long) 1776688017 ^ 1776688016) != 0);
	}

	/**
	 * Reads the completeness status of the bound framebuffer and returns only when it equals
	 * FRAMEBUFFER_COMPLETE; each known incomplete kind gets its own message, and any other status
	 * is appended to a general message.
	 */
	public strictfp void checkError() {
		long seed = cipherSeed ^ (0xa9451a0e96dfa3baL ^ 0xa9451dd2a82cd327L);
		int status = GlHelper.checkFramebufferStatus(GlHelper.FRAMEBUFFER);
		try {
			if (status == GlHelper.FRAMEBUFFER_COMPLETE) {
				return;
			}
			if (status == GlHelper.INCOMPLETE_ATTACHMENT) {
				if (abortFlag) {
					throw null;
				}
				// Each message method takes a slot and a key; the key mixes fixed constants with
				// the local value taken from cipherSeed, so the key that reaches decryptString
				// depends on the seed computed at class load.
				throw new RuntimeException(message0((int) ((long) 884558115 ^ 884553256), 0x10194ec020b6227eL ^ 0x3f50c2ebc9f73f89L ^ seed));
			}
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		try {
			if (status == GlHelper.INCOMPLETE_MISSING_ATTACHMENT) {
				throw new RuntimeException(message1((int) ((long) -2119863039 ^ -2119877279), 0xc8e4398055fac30aL ^ 0x880696438a186991L ^ seed));
			}
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		try {
			if (status == GlHelper.INCOMPLETE_DRAW_BUFFER) {
				throw new RuntimeException(message2((int) ((long) 1875328840 ^ 1875327815), 0xc13185c8ffb290c1L ^ 0xd6f2411b86d77633L ^ seed));
			}
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		try {
			if (status == GlHelper.INCOMPLETE_READ_BUFFER) {
				throw new RuntimeException(message3((int) ((long) 1479793287 ^ 1479801266), 0xd68dcba54117ca29L ^ 0xc91144023d370be3L ^ seed));
			}
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		throw new RuntimeException(new StringBuilder(message4((int) ((long) -261928968 ^ -261922520), 0x9aceed5c778abe0L ^ 0x417ee6264976fceL ^ seed)).append(status).toString());
	}

	/**
	 * Links a call site for a string lookup: the site's target gathers its arguments into an
	 * Object[] and passes them after lookup, site and name to the handle from bootstrapHandle.
	 */
	private static final strictfp CallSite bootstrap(
	    final MethodHandles.Lookup lookup, final String name, final MethodType type
	) {
		MutableCallSite site = new MutableCallSite(type);
		try {
			// asCollector packs the site's parameters into one array, matching the Object[] last
			// parameter of constantBootstrapType.
			MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
			Object[] args = new Object[(int) ((long) -2058194362 ^ -2058194363)];
			args[(int) ((long) 1845870095 ^ 1845870095)] = lookup;
			args[(int) ((long) -1870984490 ^ -1870984489)] = site;
			args[(int) ((long) -625903534 ^ -625903536)] = name;
			// explicitCastArguments fits the handle's Object return to the site's own return type,
			// so invokeExact calls on the site can succeed.
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, (int) ((long) -59511310 ^ -59511310), args), type));
		} catch (Exception e) {
			throw new RuntimeException(" " + "/trolmoment9747" + " : " + name + " : " + type
			    .toString(), e);
		}
		if (abortFlag) {
			throw null;
		}
		return site;
	}

	/**
	 * Binds the colour texture so a following draw samples the target's image.
	 */
	public strictfp void bindTexture() {
		long seed = cipherSeed ^ (0xebdd800547a49dbL ^ 0xebd95bab84ab59cL);
		try {
			if (!GlHelper.framebufferSupported()) {
				return;
			}
			GlState.bindTexture(textureId);
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
		if (abortFlag) {
			throw null;
		}
	}

	/**
	 * Binds bufferId as the draw target, and when setViewport is true sets the viewport to width
	 * by height so drawing covers the whole target.
	 */
	public strictfp void present(final boolean setViewport) {
		long seed = cipherSeed ^ (0x50012502a4e7b133L ^ 0x5001690531f51e35L);
		try {
			if (!GlHelper.framebufferSupported()) {
				return;
			}
			GlHelper.bindFramebuffer(GlHelper.FRAMEBUFFER, bufferId);
			if (setViewport) {
				if (abortFlag) {
					throw null;
				}
				GlState.viewport((int) ((long) -233328874 ^ -233328874), (int) ((long) -439462005 ^ -439462005), width, height);
				if (abortFlag) {
					throw null;
				}
			}
		} catch (RuntimeException e) {
			throw passThrough(e);
		}
	}

	public strictfp void bind(final boolean setViewport) {
		present(setViewport);
	}

	/**
	 * Returns its argument unchanged, so throw passThrough(e) rethrows the same exception object.
	 */
	private static final strictfp RuntimeException passThrough(final RuntimeException e) {
		return e;
	}

	/**
	 * Through the unchecked cast to T, any throwable, checked ones included, can be thrown from a
	 * method that declares none; the declared return type only lets callers write throw
	 * rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Links its call site once and keeps it in LinkageCell slot 0; a LinkageError while linking is
	 * stored there too, so each later call throws the same error instead of trying again.
	 */
	private static String message0(int slot, long key) {
		LinkageCell linked = LinkageCell.cells.get(0);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the call to match the site type exactly: (int, long) returning
			// String, as built by messageType.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Looks up, once, a static method of this class with the name shown and the bootstrapType
	 * shape, the same shape as bootstrap; failures are turned into LinkageErrors and cached in
	 * slot 1.
	 */
	private static MethodHandle bootstrapHandle0() {
		LinkageCell linked = LinkageCell.cells.get(1);
		if (linked == null) {
			try {
				Class owner = Framebuffer.class;
				linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(owner, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkageCell.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType messageType() {
		return MethodType.methodType(String.class, int.class, long.class);
	}

	/**
	 * Same scheme as message0, using LinkageCell slot 2; message2, message3 and message4 use slots
	 * 3, 4 and 5.
	 */
	private static String message1(int slot, long key) {
		LinkageCell linked = LinkageCell.cells.get(2);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static String message2(int slot, long key) {
		LinkageCell linked = LinkageCell.cells.get(3);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static String message3(int slot, long key) {
		LinkageCell linked = LinkageCell.cells.get(4);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static String message4(int slot, long key) {
		LinkageCell linked = LinkageCell.cells.get(5);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle0(), MethodHandles.lookup(), "", messageType()), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	/**
	 * Looks up, once, a static method of this class with the name shown and the shape from
	 * constantBootstrapType, the same shape as bootstrapConstant, caching it or its failure in
	 * slot 6.
	 */
	private static MethodHandle bootstrapHandle() {
		LinkageCell linked = LinkageCell.cells.get(6);
		if (linked == null) {
			try {
				Class owner = Framebuffer.class;
				linked = LinkageCell.keep(6, MethodHandles.lookup().findStatic(owner, "", constantBootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkageCell.keep(6, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkageCell.keep(6, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType constantBootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * A write-once holder for a linked value or a linkage failure; there are seven slots, one per
	 * lazily linked handle or call site in this class.
	 */
	private static final class LinkageCell {
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(7);
		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static LinkageCell keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps only the first cell stored in a slot; a thread that loses the
			// race returns the winner's cell, so every caller sees one result.
			cells.compareAndSet(cell, null, new LinkageCell(value, error));
			return cells.get(cell);
		}

		/**
		 * A stored error is thrown on every call, so a failed link fails again in the same way
		 * rather than being retried.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Calls the bootstrap handle with the lookup, name and type, and requires a CallSite whose
		 * target type equals the requested type; any non-Error failure is wrapped in a
		 * BootstrapMethodError, while Errors pass through unchanged.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object value = bootstrap.invokeWithArguments(arguments);
				if (!(value instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return value;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Rejects a bootstrap that takes fewer than two parameters or whose first is not a
				// Lookup, then casts the bootstrap's result to the class in arguments[2] through
				// an identity handle.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Turns a reflective lookup failure into the matching LinkageError: a LinkageError cause
		 * is returned as is, otherwise the exception kind picks the error subclass, with
		 * IncompatibleClassChangeError as the fallback.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			// The new error's cause is the original cause when there is one, and otherwise the
			// reflective exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same unchecked rethrow as rethrow, used to pass failures from invokeExact on without
		 * wrapping them.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
