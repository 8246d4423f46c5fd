/*
 * Draws and hit-tests a rectangular GUI button, and turns encrypted string constants into plain
 * strings at run time. Constructors set id, position, size and label; render binds the shared
 * texture, works out hover from the mouse, draws a four-sided border and a centred label; contains
 * applies the same box test for clicks. The static initialiser must run first: it decrypts the
 * string table, then fetches the texture name through decryptSite, whose call site is linked once
 * and kept in a CallLinkage cell. decrypt caches each plain string by index and keeps one DES
 * cipher set per thread.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import client.TextureLocation;
import client.GameClient;
import client.GuiElement;
import mod.core.ColorUtil;
import client.Fonts;
import model.ModelLoader;
import client.FontRenderer;
import game.SoundRecord;

public class Button extends GuiElement {
	public transient int height = 20;
	public transient String text;
	public transient boolean enabled = true;
	public transient boolean visible = true;
	protected transient boolean active;
	public transient int x;
	public transient int y;
	public transient int width = 200;
	public transient int id;
	private static transient String[] strings;
	public static transient boolean tamper;
	private static transient String[] decryptCache;
	/**
	 * Seed for every per-use key in this class; each key below is this value XOR a constant pair,
	 * so it must be ready before the static block and bind run.
	 */
	private static transient long classKey = Bootstrap2.combine(0x5dc6dc9bfe4267f8L ^ 0x60589f8d0d6d86c6L,
			0x71ad1c9bcba83d13L ^ 0xa0dd991218ba1309L, MethodHandles.lookup().lookupClass())
			.update(0xf7b3c8050346682cL ^ 0xf7b302ad28422c44L);
	protected static transient TextureLocation texture;
	/**
	 * Maps a thread id to that thread's Cipher, SecretKeyFactory and zero IV, so threads never
	 * share one Cipher instance while it is being initialised.
	 */
	private static transient Map threadCache;

	public strictfp boolean isActive() {
		return active;
	}

	private static final strictfp FlowException passThrough(FlowException exception) {
		return exception;
	}

	/**
	 * Uses the default 200 by 20 size.
	 */
	public Button(int idx, int posX, int posY, String displayName) {
		this(idx, posX, posY, 200, 20, displayName);
	}

	/**
	 * Does nothing while the button is invisible. With no flow state the hover test is half-open:
	 * for x=10 and width=200, mouseX 10 to 209 counts, and 210 does not.
	 */
	public strictfp void render(GameClient client, int mouseX, int mouseY) {
		String[] s = FlowState.current();
		if (visible) {
			FontRenderer textRenderer = client.textRenderer;

			try {
				client.getTextureManager().bindTexture(texture);
				GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
				boolean hovered = false;
				// With a flow state present only the left edge is tested
				if (s != null) {
					// Only the left edge is tested here, so hovered is true for any mouseX left of
					// x, whatever mouseY is.
					hovered = mouseX < x;
				} else if (mouseX >= x) {
					if (tamper) {
						// When the static tamper flag is set, every guarded step like this one
						// throws a NullPointerException instead of going on.
						throw null;
					}

					if (mouseY >= y) {
						if (tamper) {
							throw null;
						}

						if (mouseX < x + width) {
							if (tamper) {
								throw null;
							}

							hovered = mouseY < y + height;
						}
					}
				}

				if (hovered && tamper) {
					throw null;
				}

				active = hovered;
				computeState(active);
				GlState.enableBlend();
				// 770 and 771 are the OpenGL SRC_ALPHA and ONE_MINUS_SRC_ALPHA factors, so the
				// border blends by its alpha.
				GlState.blendFuncSeparate(770, 771, 1, 0);
				GlState.blendFunc(770, 771);
				double border = 1.5D;
				int rgb = ColorUtil
						.getColor(1000, 100.0D)
						.getRGB();
				// The four rectangles are the left, top, right and bottom edges, each 1.5 units
				// thick and all in the same colour.
				GuiElement.drawRect(x, y, x + border, y
						+ height, rgb);
				GuiElement.drawRect(x, y, x + width, y
						+ border, rgb);
				GuiElement.drawRect(x + width - border, y,
						x + width, y + height, rgb);
				GuiElement.drawRect(x, y + height - border,
						x + width, y + height, rgb);
				drawExtra(client, mouseX, mouseY);
				// 0xE0E0E0 is the normal text colour, 0xA0A0A0 is used when disabled, and 0xFFFFA0
				// when enabled and hovered. With a flow state the colour is just 1 or 0.
				int textColor = 14737632;
				if (s != null) {
					textColor = enabled ? 1 : 0;
				} else if (!enabled) {
					if (tamper) {
						throw null;
					}

					textColor = 10526880;
				} else {
					if (tamper) {
						throw null;
					}

					if (active) {
						textColor = 16777120;
					}
				}

				// Centres the label vertically for 8-unit-high glyphs: with height 20 the text
				// starts at y + 6.
				Fonts.primary.drawCenteredString(
						text, x + width / 2, y
								+ (height - 8) / 2, textColor);

			} catch (FlowException e) {
				throw passThrough(e);
			}
		}
	}

	/**
	 * Hook that subclasses override to draw between the border and the label. It gets the same
	 * mouse position as render.
	 */
	protected strictfp void drawExtra(GameClient client, int mouseX, int mouseY) {
	}

	// Decrypts the string at the given index once and caches it
	private static final strictfp String decrypt(int idx, long keySeed) {
		try {
			int mixedIdx = idx
					^ (int) (keySeed & 0x7FFF)
					^ 25137;
			if (decryptCache[mixedIdx] == null) {
				Object[] cipherData;
				try {
					long threadId = Thread.currentThread().getId();
					cipherData = (Object[]) threadCache.get(Long.valueOf(threadId));
					if (cipherData == null) {
						cipherData = new Object[3];
						cipherData[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						cipherData[1] = SecretKeyFactory.getInstance("DES");
						cipherData[2] = new IvParameterSpec(new byte[8]);
						threadCache.put(Long.valueOf(threadId), cipherData);
					}
				} catch (Exception e) {
					// Any failure to create the cipher objects is wrapped, so the caller sees one
					// unchecked exception.
					throw new RuntimeException(" /trolmoment1223", e);
				}

				if (tamper) {
					throw null;
				}

				byte[] keyBytes = new byte[8];
				// The eight key bytes are the long in big-endian order: byte b is (keySeed << 8b)
				// >>> 56, so 0x0102030405060708 gives 01, 02, ... 08.
				keyBytes[0] = (byte) (keySeed >>> 56);
				for (int b = 1; b < 8; b++) {
					keyBytes[b] = (byte) (keySeed << b * 8 >>> 56);
					if (tamper) {
						throw null;
					}
				}

				DESKeySpec keySpec = new DESKeySpec(keyBytes);
				SecretKey skey = ((SecretKeyFactory) cipherData[1])
						.generateSecret(keySpec);
				((Cipher) cipherData[0]).init(2, skey,
						(IvParameterSpec) cipherData[2]);
				// ISO-8859-1 maps each char to exactly one byte, so the stored string is turned
				// back into its raw ciphertext bytes.
				byte[] encrypted = strings[mixedIdx].getBytes("ISO-8859-1");
				decryptCache[mixedIdx] = bytesToString2(((Cipher) cipherData[0])
						.doFinal(encrypted));
			}

			return decryptCache[mixedIdx];
		} catch (Throwable t) {
			// Rethrows any Throwable, checked or not, without wrapping it.
			throw rethrow(t);
		}
	}

	public strictfp void move(int mouseX, int mouseY) {
		;
	}

	/**
	 * Returns 0 when disabled, 2 when enabled and hovered, and 1 otherwise; disabled wins over
	 * hovered.
	 */
	protected strictfp int computeState(boolean hovered) {
		int state = 1;
		if (!enabled) {
			state = 0;
			if (tamper) {
				throw null;
			}
		} else if (hovered) {
			state = 2;
		}

		return state;
	}

	/**
	 * Decrypts once, then points the call site at a constant handle that ignores its (int, long)
	 * arguments. Later calls through that site return the same string without decrypting again.
	 */
	private static final strictfp Object bootstrapString(
			MethodHandles.Lookup lookup, MutableCallSite callSite,
			String pairedName, Object[] pairedCallData) {
		String decoded = decrypt(((Integer) pairedCallData[0]).intValue(),
				((Long) pairedCallData[1]).longValue());
		MethodHandle handle = MethodHandles.constant(String.class, decoded);
		Class[] sigParams = new Class[2];
		sigParams[0] = int.class;
		sigParams[1] = long.class;
		handle = MethodHandles.dropArguments(handle, 0, sigParams);
		callSite.setTarget(handle);
		return decoded;
	}

	public strictfp void setWidth(int newWidth) {
		width = newWidth;
	}

	public Button(int idx, int posX, int posY, int width, int height,
			String displayName) {
		id = idx;
		x = posX;
		y = posY;
		this.width = width;
		this.height = height;
		text = displayName;
	}

	/**
	 * Decodes a UTF-8 style byte sequence. A byte below 0xC0 is one char, a lead byte from 0xC0 to
	 * 0xDF takes one more byte (C3 A9 gives (3 << 6) | 0x29 = 0xE9), and a higher lead takes two
	 * more. A three-byte lead without two bytes after it is dropped.
	 */
	private static final strictfp String bytesToString2(byte[] b) {
		int pos = 0;
		char[] s = new char[b.length];
		for (int i = 0; i < b.length; i++) {
			int c;
			if ((c = 255 & b[i]) < 192) {
				s[pos++] = (char) c;
				if (tamper) {
					throw null;
				}
			} else if (c < 224) {
				i++;
				char c2;
				s[pos++] = (char) (c2 = (char) ((char) (c & 31) << 6 | b[i] & 63));
				if (tamper) {
					throw null;
				}
			} else if (i < b.length - 2) {
				i++;
				char c2 = (char) ((char) (c & 15) << 6 | b[i] & 63);
				i++;
				char c3;
				s[pos++] = (char) (c3 = (char) (c2 << 6 | b[i] & 63));
			}

			if (tamper) {
				throw null;
			}
		}

		return new String(s, 0, pos);
	}

	/**
	 * The new site's first target gathers the caller's arguments into an Object[] and prepends
	 * lookup, site and name. It calls the handler from bootstrapHandleAlt, and
	 * explicitCastArguments fits it to the requested type.
	 */
	private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		MutableCallSite callSite = new MutableCallSite(type);
		try {
			MethodHandle handle = bootstrapHandleAlt().asCollector(Object[].class, type.parameterCount());
			Object[] leading = new Object[3];
			leading[0] = lookup;
			leading[1] = callSite;
			leading[2] = name;
			callSite.setTarget(MethodHandles.explicitCastArguments(
					MethodHandles.insertArguments(handle, 0, leading), type));
		} catch (Exception e) {
			throw new RuntimeException(" /trolmoment1223" + " : " + name + " : " + type.toString(), e);
		}
		if (tamper) {
			throw null;
		}
		return callSite;
	}

	/**
	 * Decrypts a resource name with a key built from classKey and plays it through the handler as
	 * a sound record, passing 1.0F.
	 */
	public strictfp void bind(ModelLoader handler) {
		long key = classKey ^ (0x5848489c48e306daL ^ 0x58486bcc96210649L);
		handler.play(SoundRecord.create(
				new TextureLocation(
						decryptSiteAlt(9164, 0x436b3c81c619b8fbL ^ 0x2892d02b1b17813aL ^ key)),
				1.0F));
	}

	/**
	 * Java erases T, so the cast is unchecked and thr leaves as itself even when it is a checked
	 * exception. The return type only lets callers write "throw rethrow(t)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thr)
			throws T {
		throw (T) thr;
	}

	/**
	 * Needs the button enabled and visible. The box is half-open: x and y are inside, while x +
	 * width and y + height are outside.
	 */
	public strictfp boolean contains(GameClient client, int mouseX, int mouseY) {
		if (!enabled) {
			return false;
		}
		if (!visible) {
			return false;
		}
		if (tamper) {
			throw null;
		}
		if (mouseX < x) {
			return false;
		}
		if (tamper) {
			throw null;
		}
		if (mouseY < y) {
			return false;
		}
		if (tamper) {
			throw null;
		}
		if (mouseX >= x + width) {
			return false;
		}
		if (tamper) {
			throw null;
		}
		if (mouseY >= y + height) {
			return false;
		}
		if (tamper) {
			throw null;
		}
		return true;
	}

	private static MethodType bootstrapType() {
		Class<?>[] types = new Class[]{MethodHandles.Lookup.class,
				String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, types);
	}

	private static MethodType bootstrapSiteType() {
		Class<?>[] types = new Class[]{MethodHandles.Lookup.class,
				MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, types);
	}

	/**
	 * Cell 3 keeps the handle shaped like bootstrapSiteType. A lookup failure is stored as a
	 * LinkageError, so each later call rethrows the same error.
	 */
	private static MethodHandle bootstrapHandleAlt() {
		CallLinkage linkage = CallLinkage.cells.get(3);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(
						3,
						MethodHandles.lookup().findStatic(Button.class,
								"", bootstrapSiteType()),
						null);
			} catch (ReflectiveOperationException e) {
				linkage = CallLinkage.keep(3, null, CallLinkage.failure(e));
			} catch (LinkageError e) {
				linkage = CallLinkage.keep(3, null, e);
			}
		}
		return (MethodHandle) linkage.get();
	}

	/**
	 * Same as decryptSite but linked through cell 2, so the two keep separate call sites.
	 */
	private static String decryptSiteAlt(int idx, long seed) {
		CallLinkage linkage = CallLinkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(
						2,
						CallLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "",
								decryptType()),
						null);
			} catch (LinkageError e) {
				linkage = CallLinkage.keep(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(
					idx, seed);
		} catch (Throwable th2) {
			throw CallLinkage.pass(th2);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallLinkage linkage = CallLinkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(1, MethodHandles.lookup()
						.findStatic(Button.class, "",
								bootstrapType()), null);
			} catch (ReflectiveOperationException e) {
				linkage = CallLinkage.keep(1, null, CallLinkage.failure(e));
			} catch (LinkageError e) {
				linkage = CallLinkage.keep(1, null, e);
			}
		}
		return (MethodHandle) linkage.get();
	}

	/**
	 * Cell 0 holds the call site, built on first use by running the cell 1 bootstrap with the
	 * (int, long) to String type. invokeExact needs exactly that signature at the call.
	 */
	private static String decryptSite(int idx, long seed) {
		CallLinkage linkage = CallLinkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = CallLinkage.keep(
						0,
						CallLinkage.site(bootstrapHandle(),
								MethodHandles.lookup(), "",
								decryptType()),
						null);
			} catch (LinkageError e) {
				linkage = CallLinkage.keep(0, null, e);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(
					idx, seed);
		} catch (Throwable th) {
			throw CallLinkage.pass(th);
		}
	}

	private static MethodType decryptType() {
		Class<?>[] types = new Class[]{int.class, long.class};
		return MethodType.methodType(String.class, types);
	}

	// Loads the encrypted string table and the shared texture
	static {
		try {
			// The order matters: strings and decryptCache must be set before decryptSite runs at
			// the end, because decrypt reads both.
			long key = classKey ^ (0x2d51dd1e9e58df23L ^ 0x2d51e895bdb45851L);
			threadCache = new HashMap(13);
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = 2;
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (int) (key >>> 56);

			for (int b = 1; b < 8; b++) {
				keyBytes[b] = (byte) (int) (key << b * 8 >>> 56);
				if (tamper) {
					throw null;
				}
			}

			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			SecretKey skey = factory.generateSecret(keySpec);
			c.init(mode, skey, new IvParameterSpec(new byte[8]));
			String[] cryptStrings = new String[2];
			int pos = 0;
			String encrypted = "";
			int elen = encrypted.length();
			// The first chunk is 56 chars long. After each chunk the next char gives the following
			// chunk's length and is skipped by ++i, and the loop stops once i reaches the end.
			int slen = 56;
			int i = -1;

			while (true) {
				++i;
				String es = encrypted.substring(i, i + slen);
				if (tamper) {
					throw null;
				}

				byte[] eb = es.getBytes("ISO-8859-1");
				byte[] db = c.doFinal(eb);
				String ds = bytesToString2(db).intern();
				if (tamper) {
					throw null;
				}

				cryptStrings[pos++] = ds;
				i += slen;
				if (i >= elen) {
					break;
				}

				slen = encrypted.charAt(i);
				if (tamper) {
					throw null;
				}
			}

			strings = cryptStrings;
			decryptCache = new String[2];
			if (tamper) {
				throw null;
			}

			texture = new TextureLocation(decryptSite(30284, 0x46e268246cbf47ccL ^ 0x3f8af5b2b0312c6dL ^ key));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Holds one resolved linkage result per slot: either a value or the LinkageError from
	 * resolving it.
	 */
	private static final class CallLinkage {
		final Object value;
		final LinkageError error;
		static final java.util.concurrent.atomic.AtomicReferenceArray<CallLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallLinkage>(
				4);

		CallLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallLinkage keep(int index, Object value, LinkageError error) {
			// compareAndSet means only the first result stored in a slot is kept. A thread that
			// loses a race returns the winner's entry, not its own.
			cells.compareAndSet(index, null, new CallLinkage(value, error));
			return cells.get(index);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * Runs the bootstrap and accepts its result only if it is a CallSite whose target type
		 * equals the requested type in args[2]. Errors pass through as they are, and anything else
		 * is wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap,
				Object... args) {
			try {
				Object candidate = bootstrap.invokeWithArguments(args);
				if (!(candidate instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) candidate).getTarget().type()
						.equals((Object) args[2])) {
					throw new WrongMethodTypeException();
				}
				return candidate;
			} catch (Error e) {
				throw e;
			} catch (Throwable thr) {
				throw new BootstrapMethodError(thr);
			}
		}

		/**
		 * Needs a bootstrap taking a Lookup first and at least two parameters, then casts its
		 * result to the class in args[2] through an identity handle.
		 */
		static Object constant(MethodHandle bootstrap,
				Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(
								0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				Object result = bootstrap.invokeWithArguments(args);
				return MethodHandles.identity((Class) args[2]).invoke(result);
			} catch (Error e) {
				throw e;
			} catch (Throwable thr) {
				throw new BootstrapMethodError(thr);
			}
		}

		static <T extends Throwable> RuntimeException pass(Throwable thr)
				throws T {
			throw (T) thr;
		}

		/**
		 * Maps a reflective failure to the matching LinkageError (IllegalAccessError,
		 * NoSuchMethodError, NoSuchFieldError, otherwise IncompatibleClassChangeError). A cause
		 * that is already a LinkageError is returned as it is.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError le = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				le = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				le = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				le = new NoSuchFieldError(e.getMessage());
			}
			le.initCause(e.getCause() == null ? e : e.getCause());
			return le;
		}
	}

	public strictfp void resize(int mouseX, int mouseY) {
		;
	}

	public strictfp int getWidth() {
		return width;
	}
}
