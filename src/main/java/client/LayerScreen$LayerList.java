/*
 * Shows the layers of a flat-world preset as a scrolling list, one row per layer with the top
 * layer first, each row drawing an item icon, a name and a right-aligned count label. Selecting a
 * row stores its index and tells the owning screen. Labels that come from a fixed string table go
 * through four call-site helpers that link lazily into a bootstrap chain: the first call decrypts
 * one table entry with DES, caches it in decrypted, and rebinds the site to return that string as
 * a constant. The static initializer must fill encrypted before any lookup. The nested linker
 * class keeps each linked handle, or its linkage error, in one of six atomic cells, and the first
 * stored result is reused.
 */
package client;

import game.FlatLayer;
import game.FlatWorldScreen;
import game.ScrollingList;
import render.ItemLighting;
import render.VertexFormat;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import render.Tessellator;
import render.BufferBuilder;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.ItemStack;
import game.Item;
import game.Items;

final class LayerScreen$LayerList extends ScrollingList
{
	/**
	 * Ciphertext table filled by the static initializer, indexed the same way as decrypted.
	 */
	private transient static String[] encrypted;
	/**
	 * Index of the selected row, where -1 means none; written by setSlot and compared in
	 * isSelected.
	 */
	public transient int slot = -1;
	/**
	 * Plaintext cache the same length as encrypted; a null entry means that entry has not been
	 * decrypted yet.
	 */
	private transient static String[] decrypted;
	/**
	 * Java runs static initializers in textual order, so this must stay above the static block
	 * that reads it; it is XORed with constants to form both the table key and the per-call seed
	 * in render.
	 */
	private static transient long keySeed = Bootstrap2.combine(0x280855323fc94c46L ^ 0x3d9c6f6b9bccebcfL,
			0x448e00078011a22aL ^ 0x2c20df0b463185beL, MethodHandles.lookup().lookupClass())
			.update(0x45293bd3a7323422L ^ 0x4529ab14facb9a3aL);
	public static transient boolean halted;
	/**
	 * Keyed by thread id; each value is an Object[3] holding a DES/CBC cipher, a DES key factory
	 * and a zero IV, built once per thread by decryptString.
	 */
	private static transient Map cipherCache = new HashMap<>(13);
	/**
	 * Screen whose preset supplies the layers, whose item renderer and zLevel are used for
	 * drawing, and which is notified when the selection changes.
	 */
	transient FlatWorldScreen owner;
	
	// Decrypts the packed string table
	static {
		try {
			long l = keySeed ^ (0x4375081cdc3ef704L ^ 0x43756d68e87ffae2L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// Splits the key big-endian: byte 0 is the top 8 bits, and byte i is l shifted left
			// 8*i and then right 56, so for i = 1 it is the second-highest byte.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(int)(l >>> 56);
			for (int i = 1; i < 8; i++)
				keyBytes[i] = (byte)(int)(l << 8 * i >>> 56);
			// Mode 2 is Cipher.DECRYPT_MODE; the IV is all zeros.
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			String[] strings = new String[4];
			int count = 0;
			String packed = "";
			int length = packed.length();
			// Records are laid out so that the first one is partLength chars long, and each later
			// record is preceded by one char giving its length; pos starts at -1 because every
			// pass increments it first to step over that length char.
			int partLength = 64;
			int pos = -1;
			boolean second = false;
			while (true) {
				pos++;
				String part = packed.substring(pos, pos + partLength);
				// Each record is decrypted, decoded by bytesToString, interned, and appended at
				// count.
				strings[count++] = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
				if ((pos += partLength) < length) {
					partLength = packed.charAt(pos);
					continue;
				}
				// Both packed strings are consumed, so the table is published and an empty cache
				// of the same size is allocated.
				if (second) {
					encrypted = strings;
					decrypted = new String[4];
					break;
				}
				// Moves on to the second packed string, whose first record is 72 chars long.
				second = true;
				packed = "";
				length = packed.length();
				partLength = 72;
				pos = -1;
			}
		} catch (Throwable thrown) {
			// A non-Error thrown out of a static initializer is reported by the JVM as an
			// ExceptionInInitializerError.
			throw sneakyThrow(thrown);
		}
	}
	
	@Override
	protected strictfp void render(final int player, final int x, final int y, final int slotHeight, final int mouseX, final int mouseY) {
		// Each decryptSite call passes an index and key mixed with this seed, and decryptString
		// recovers the table index from them.
		long seed = keySeed ^ (0x5cced1c0674c7826L ^ 0x5cce8a992e6a22d6L);

		String[] flags = FlowState.current();
		// Rows map in reverse order: with 3 layers, row 0 shows layers.get(2) and row 2 shows
		// layers.get(0).
		FlatLayer layer = (FlatLayer)FlatWorldScreen.getPreset(owner).getLayers().get(FlatWorldScreen.getPreset(owner).getLayers().size() - player - 1);
		BlockState state = layer.getState();
		Block block = state.getBlock();
		Item item = Item.fromBlock(block);
		// Air, and blocks with no item form, get no stack.
		ItemStack stack = block == Blocks.AIR || item == null ? null : new ItemStack(item, 1, block.getMeta(state));
		String name = stack == null ? decryptSite0(24199, 0x3b69d64a88842402L ^ 0x7c17ca7aeaba7fc8L ^ seed) : item.getDisplayName(stack);
		if (flags == null) {
			// Water and lava blocks have no item, so a bucket is substituted for the icon and the
			// block's localized name is used instead.
			if (item == null) {
				if (block == Blocks.WATER || block == Blocks.FLOWING_WATER)
					item = Items.WATER_BUCKET;
				else if (block == Blocks.LAVA || block == Blocks.FLOWING_LAVA)
					item = Items.LAVA_BUCKET;
				if (item != null) {
					stack = new ItemStack(item, 1, block.getMeta(state));
					name = block.getLocalizedName();
				}
			}
			// With a null stack, drawItem draws only the slot frame.
			drawItem(x, y, stack);
			// Text starts 23 px right of the row, past the 18 px slot and a 5 px gap.
			Fonts.renderer.drawText(name, (double)(x + 18 + 5), (float)(y + 3), 0xFFFFFF);
		}
		// While flags is null, row 0 (top layer) and the last row (bottom layer) each get their
		// own format and other rows get a third; when flags is non-null, the third format is
		// always used. Each format receives the layer count.
		String layerText = flags == null && player == 0 ? Translator.format(decryptSite1(13849, 0x54c57b1f1fc3886bL ^ 0x41cf08431183bb3cL ^ seed), layer.getCount()) : player == FlatWorldScreen.getPreset(owner).getLayers().size() - 1 && flags == null ? Translator.format(decryptSite2(2416, 0xac193dad3be607beL ^ 0xe14eabafbb478b81L ^ seed), layer.getCount()) : Translator.format(decryptSite3(2887, 0xbbbc60250d7a1f2fL ^ 0xf53142db2f1d1124L ^ seed), layer.getCount());
		// Right-aligned so the text ends at x + 215.
		Fonts.renderer.drawString(layerText, x + 2 + 213 - Fonts.renderer.getStringWidth(layerText), y + 3, 0xFFFFFF);
	}
	
	/**
	 * The frame is drawn at offset +1 and the icon at +2; GUI lighting wraps only the item render,
	 * while rescale-normal wraps both paths.
	 */
	private strictfp void drawItem(int xOffset, int yOffset, ItemStack itemStack) {
		drawBorder(xOffset + 1, yOffset + 1);
		GlState.enableRescaleNormal();
		if (itemStack != null && itemStack.getItem() != null) {
			ItemLighting.enableGuiLighting();
			owner.itemRenderer.renderItemIntoGui(itemStack, xOffset + 2, yOffset + 2);
			ItemLighting.disableLighting();
		}
		GlState.disableRescaleNormal();
	}
	
	@Override
	protected strictfp int height() {
		return width - 70;
	}
	
	/**
	 * Runs on a site's first call with the (int, long) arguments collected into parameters. It
	 * returns the decrypted string for that call and rebinds the site to a constant that ignores
	 * both arguments, so later calls skip decryption entirely.
	 */
	private static final strictfp Object bootstrapConstant(MethodHandles.Lookup caller, MutableCallSite site, String name, Object[] parameters) {
		int i = ((Integer)parameters[0]).intValue();
		long l = ((Long)parameters[1]).longValue();
		String string = decryptString(i, l);
		MethodHandle methodHandle = MethodHandles.constant(String.class, string);
		site.setTarget(MethodHandles.dropArguments(methodHandle, 0, new Class[] { int.class, long.class}));
		return string;
	}
	
	/**
	 * Decodes bytes in a UTF-8 style. Values below 0xC0 become one char each, 0xC0 to 0xDF start a
	 * two-byte char, and 0xE0 and above start a three-byte char only when two more bytes follow,
	 * otherwise they are dropped. For example, C3 A9 gives (3 << 6) | 0x29 = 0xE9. There are never
	 * more chars than bytes, and utf8count trims the result.
	 */
	private static final strictfp String bytesToString(byte[] bytes) {
		int utf8count = 0;
		char chars[] = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			int c1 = bytes[i] & 0xFF;
			if (c1 < 224) {
				if (c1 < 192)
					chars[utf8count++] = (char)c1;
				else
					chars[utf8count++] = (char)((c1 & 0x1F) << 6 | bytes[++i] & 0x3F);
			} else if (i < bytes.length - 2) {
				chars[utf8count++] = (char)((c1 & 0xF) << 12 | (bytes[++i] & 0x3F) << 6 | bytes[++i] & 0x3F);
			}
		}
		
		return new String(chars, 0, utf8count);
	}
	
	private static final strictfp FlowException passThrough(final FlowException exception) {
		return exception;
	}
	
	/**
	 * One row per preset layer.
	 */
	@Override
	protected strictfp int slotCount() {
		return FlatWorldScreen.getPreset(owner).getLayers().size();
	}
	
	@Override
	protected strictfp boolean isSelected(int index) {
		return index == slot;
	}
	
	// Decrypts and caches the string whose index is derived from the given values
	private static final strictfp String decryptString(int i, long l) {
		
		try {
			// Example: i = 5 with l & 0x7FFF = 13334 gives 5 ^ 13334 ^ 13331 = 0, the first entry.
			int j = i ^ (int)(l & 0x7FFF) ^ 13331;
			// Decrypts only on the first request for an index; later requests return the cached
			// string.
			if (decrypted[j] == null) {
				Object[] tmp;
				try {
					Long threadId = Thread.currentThread().getId();
					tmp = (Object[])cipherCache.get(threadId);
					if (tmp == null) {
						tmp = new Object[3];
						tmp[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						tmp[1] = SecretKeyFactory.getInstance("DES");
						tmp[2] = new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 });
						cipherCache.put(threadId, tmp);
					}
				} catch (Exception localException) {
					throw new RuntimeException(" /trolmoment4761$trolmoment972", localException);
				}
				// The key is derived from this call's l with the same big-endian split as the
				// static block, so each entry has its own key.
				byte[] arrayOfByte2 = new byte[8];
				arrayOfByte2[0] = (byte)(int)(l >>> 56);
				for (int i1 = 1; i1 < 8; i1++)
					arrayOfByte2[i1] = (byte)(int)(l << 8 * i1 >>> 56);
				DESKeySpec localDESKeySpec = new DESKeySpec(arrayOfByte2);
				SecretKey localSecretKey = ((SecretKeyFactory)tmp[1]).generateSecret(localDESKeySpec);
				((Cipher)tmp[0]).init(2, localSecretKey, (IvParameterSpec)tmp[2]);
				// ISO-8859-1 maps each char 0 to 255 to one byte, which recovers the raw
				// ciphertext.
				byte[] arrayOfByte3 = encrypted[j].getBytes("ISO-8859-1");
				decrypted[j] = bytesToString(((Cipher)tmp[0]).doFinal(arrayOfByte3));
			}
			return decrypted[j];
		} catch (Throwable localThrowable) {
			throw sneakyThrow(localThrowable);
		}
	}
	
	
	/**
	 * Draws the 18x18 slot frame from texture origin (0, 0).
	 */
	private strictfp void drawBorder(int x, int y) {
		drawBox(x, y, 0, 0);
	}
	
	
	
	@Override
	protected strictfp void setSlot(int index, boolean doubleClick, int x, int y) {
		// Stores the index before notifying the owner.
		slot = index;
		owner.onSelectionChanged();
	}
	
	/**
	 * Builds a MutableCallSite whose first target is bootstrapConstant, with caller, site and name
	 * pre-bound and the call's arguments collected into Object[]. explicitCastArguments adapts it
	 * to the site's (int, long)String type, so the first invocation runs bootstrapConstant, which
	 * then replaces the target.
	 */
	private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
		MutableCallSite mcs = new MutableCallSite(type);
		
		try {
			MethodHandle target = constantBootstrapHandle();
			MethodHandle collector = target.asCollector(Object[].class, type.parameterCount());
			collector = MethodHandles.insertArguments(collector, 0, new Object[] { caller, mcs, name });
			collector = MethodHandles.explicitCastArguments(collector, type);
			mcs.setTarget(collector);
		} catch (Exception e) {
			throw new RuntimeException(" /trolmoment4761$trolmoment972" + " : " + name + " : " + type.toString(), e);
		}

		return mcs;
	}
	
	/**
	 * wid and hgt act as the texture origin in pixels, not as a size. The quad is always 18x18 on
	 * screen and in the texture. 0.0078125 is 1/128, so wid = 0 gives u from 0 to 0.140625. Mode 7
	 * is GL_QUADS, and the vertices run bottom-left, bottom-right, top-right, top-left.
	 */
	private strictfp void drawBox(int xLeft, int yTop, int wid, int hgt) {
		GlState.color(1.0F, 1.0F, 1.0F, 1.0F);

		game.getTextureManager().bindTexture(GuiElement.SLOT_ICONS);
		float f = 0.0078125F;
		float f2 = 0.0078125F;
		Tessellator tessellator = Tessellator.getInstance();
		BufferBuilder vertexBuffer = tessellator.getBuffer();
		vertexBuffer.begin(7, VertexFormat.POSITION_TEX);
		vertexBuffer.pos((double)xLeft, (double)(yTop + 18), (double)owner.zLevel).tex(wid * f, (hgt + 18) * f2).endVertex();
		vertexBuffer.pos((double)(xLeft + 18), (double)(yTop + 18), (double)owner.zLevel).tex((wid + 18) * f, (hgt + 18) * f2).endVertex();
		vertexBuffer.pos((double)(xLeft + 18), (double)yTop, (double)owner.zLevel).tex((wid + 18) * f, hgt * f2).endVertex();
		vertexBuffer.pos((double)xLeft, (double)yTop, (double)owner.zLevel).tex(wid * f, hgt * f2).endVertex();

		tessellator.draw();
	}
	
	@Override
	protected strictfp void reset() {
	}
	
	public LayerScreen$LayerList(final FlatWorldScreen screen) {
		super(screen.gameInstance, screen.screenWidth, screen.screenHeight, 43, screen.screenHeight - 60, 24);
		owner = screen;
	}
	
	/**
	 * The cast to T is erased, so any Throwable, checked ones included, is rethrown undeclared;
	 * the return type lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T)thrown;
	}

	/**
	 * Cell 0 holds the linked call site. A LinkageError from linking is stored too, so every later
	 * call rethrows the same error. invokeExact requires exactly (int, long)String, which matches
	 * stringSiteType.
	 */
	private static String decryptSite0(int index, long key) {
		BootstrapLinker linked = (BootstrapLinker)BootstrapLinker.cells.get(0);
		if (linked == null)
			try {
				linked = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = BootstrapLinker.keep(0, null, error);
			}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw BootstrapLinker.pass(thrown);
		}
	}

	/**
	 * Cell 1 holds the handle to the static bootstrap method of type bootstrapType; reflective
	 * failures are turned into a LinkageError by failure.
	 */
	private static MethodHandle bootstrapHandle() {
		BootstrapLinker linked = (BootstrapLinker)BootstrapLinker.cells.get(1);
		if (linked == null)
			try {
				linked = BootstrapLinker.keep(
						1, MethodHandles.lookup().findStatic(LayerScreen$LayerList.class, "",
								bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
			} catch (LinkageError error) {
				linked = BootstrapLinker.keep(1, null, error);
			}
		return (MethodHandle)linked.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}

	private static MethodType stringSiteType() {
		return MethodType.methodType(String.class, new Class[] { int.class, long.class });
	}

	/**
	 * Same as decryptSite0, using cell 2.
	 */
	private static String decryptSite1(int index, long key) {
		BootstrapLinker linked = (BootstrapLinker)BootstrapLinker.cells.get(2);
		if (linked == null)
			try {
				linked = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = BootstrapLinker.keep(2, null, error);
			}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw BootstrapLinker.pass(thrown);
		}
	}

	/**
	 * Same as decryptSite0, using cell 3.
	 */
	private static String decryptSite2(int index, long key) {
		BootstrapLinker linked = (BootstrapLinker)BootstrapLinker.cells.get(3);
		if (linked == null)
			try {
				linked = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = BootstrapLinker.keep(3, null, error);
			}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw BootstrapLinker.pass(thrown);
		}
	}

	/**
	 * Same as decryptSite0, using cell 4.
	 */
	private static String decryptSite3(int index, long key) {
		BootstrapLinker linked = (BootstrapLinker)BootstrapLinker.cells.get(4);
		if (linked == null)
			try {
				linked = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = BootstrapLinker.keep(4, null, error);
			}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw BootstrapLinker.pass(thrown);
		}
	}

	/**
	 * Cell 5 holds the handle to the constant bootstrap of type constantBootstrapType, with the
	 * same failure handling as bootstrapHandle.
	 */
	private static MethodHandle constantBootstrapHandle() {
		BootstrapLinker linked = (BootstrapLinker)BootstrapLinker.cells.get(5);
		if (linked == null)
			try {
				linked = BootstrapLinker.keep(
						5, MethodHandles.lookup().findStatic(LayerScreen$LayerList.class, "",
								constantBootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = BootstrapLinker.keep(5, null, BootstrapLinker.failure(error));
			} catch (LinkageError error) {
				linked = BootstrapLinker.keep(5, null, error);
			}
		return (MethodHandle)linked.get();
	}

	private static MethodType constantBootstrapType() {
		return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
	}

	private static final class BootstrapLinker {
		/**
		 * Cells 0, 2, 3 and 4 hold call sites; cells 1 and 5 hold bootstrap handles.
		 */
		static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<BootstrapLinker>(6);

		final Object value;

		final LinkageError error;

		BootstrapLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * The first writer wins. A thread that loses the compareAndSet gets the stored entry back,
		 * so all callers share one result.
		 */
		static BootstrapLinker keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
			return (BootstrapLinker)cells.get(cell);
		}

		/**
		 * A stored linkage error is rethrown on every access.
		 */
		Object get() {
			if (error != null)
				throw error;
			return value;
		}

		/**
		 * arguments are (lookup, name, type), so arguments[2] is the requested type, and the
		 * site's target must match it exactly. Errors pass through unchanged; any other throwable
		 * is wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite)made).getTarget().type().equals(arguments[2]))
					throw new WrongMethodTypeException();
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * A cause that is already a LinkageError is returned as is. Otherwise the default is
		 * IncompatibleClassChangeError, narrowed by exception kind, with the cause set to the
		 * underlying cause or, if there is none, the exception itself.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError)
				return (LinkageError)thrown.getCause();
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException)
				error = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException)
				error = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException)
				error = new NoSuchFieldError(thrown.getMessage());
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same undeclared rethrow as sneakyThrow.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T)thrown;
		}
	}
}
