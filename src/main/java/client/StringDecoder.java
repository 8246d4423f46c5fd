/*
 * Implements a layer-editing screen built on FlatWorldScreen whose visible labels come from
 * DES-encrypted strings decrypted at runtime. The static initializer decrypts a table of entries
 * into strings; init() then fetches each label through a decodeStringN helper, which links a
 * MutableCallSite once and invokes it with an identifier and key. The first call through a site
 * decrypts the entry in decodeString and rebinds the site to a constant handle, so later calls
 * skip decryption. Button clicks edit the parsed Descriptor held in text, and updateFlags keeps
 * the button enabled states in line with the cursor position.
 */
package client;

import game.FlatWorldScreen;
import game.PresetScreen;
import worldgen.Button;
import worldgen.Descriptor;
import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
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

public final class StringDecoder extends FlatWorldScreen {
	
	/**
	 * Translated label drawn at the left above the layer list; set in init().
	 */
	private transient String titleLabel;
	/**
	 * Translated label drawn right-aligned above the layer list; set in init().
	 */
	private transient String valueLabel;
	/**
	 * Button with id 4, whose click removes the selected layer; enabled only while computeFlag()
	 * holds.
	 */
	private transient Button flagEntry;
	/**
	 * Per-index cache of decrypted strings, filled lazily by decodeString; a null slot means the
	 * entry at that index has not been decrypted yet.
	 */
	private static transient String[] decodedStrings;
	private transient Button valueEntry;
	private transient Button titleEntry;
	/**
	 * Parsed layer description being edited; setText replaces it with a freshly parsed value
	 * rather than changing it in place.
	 */
	private transient Descriptor text = new Descriptor();
	/**
	 * List widget whose slot field is the selected row; a slot of -1 or below means nothing is
	 * selected.
	 */
	private transient LayerScreen$LayerList cursor;
	/**
	 * Maps a thread id to an array of {Cipher, SecretKeyFactory, IvParameterSpec}, so each thread
	 * reuses its own cipher objects in decodeString.
	 */
	private static transient Map argCache;
	/**
	 * Class-wide seed; each use XORs it with a fixed constant to get the 64-bit value that becomes
	 * a DES key.
	 */
	private static transient long keySeed = Bootstrap2.combine(0xe36b3557aad0aaa1L ^ 0x59d5188d5c957bafL,
			0x88f32fd93de5e4d1L ^ 0x4b41c8dc614340cdL, MethodHandles.lookup().lookupClass())
			.update(0xb350df73d90aa5ecL ^ 0xb3502cd1d1f97ea2L);
	/**
	 * Screen shown again when this one closes; on confirm it also receives the edited text.
	 */
	private transient CreateWorldScreen owner;
	/**
	 * Encrypted entries, indexed the same way as decodedStrings.
	 */
	private static transient String[] strings;
	private transient String title;
	
	public static transient boolean abortFlag;
	
	static {
		try {
			argCache = new HashMap<>(13);
			// The 64-bit key is split into 8 bytes, most significant first, to form the DES key;
			// the cipher runs in CBC mode with an all-zero IV.
			long key = keySeed ^ (0x6397c8438e206553L ^ 0x6397958550d267c2L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int j = 1; j < 8; j++) {
				// Shifting left by j*8 and then right by 56 isolates byte j counted from the top,
				// e.g. key 0x0102030405060708 gives bytes 01, 02, ... 08.
				keyBytes[j] = (byte) (key << j * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			String[] decrypted = new String[11];
			int count = 0;
			// the encrypted table is read as two data blocks of length-prefixed entries
			String data = "";
			int dataLength = "".length();
			int entryLength = 64;
			int offset = -1;
			boolean lastBlock = false;
			while (true) {
				offset++;
				// offset was pre-incremented past the length character, so the entry starts right
				// after it and runs for entryLength chars.
				String entry = data.substring(offset, offset + entryLength);
				decrypted[count++] = bytesToString(cipher.doFinal(entry.getBytes("ISO-8859-1"))).intern();
				// When characters remain in the block, the next character holds the length of the
				// following entry; otherwise the loop switches to the second block once, then
				// stops.
				if ((offset += entryLength) < dataLength) {
					entryLength = data.charAt(offset);
					continue;
				}
				if (lastBlock) {
					break;
				}
				data = "";
				dataLength = "".length();
				entryLength = 56;
				offset = -1;
				lastBlock = true;
			}
			strings = decrypted;
			// Only the encrypted forms are kept here; the cache starts empty and decodeString
			// fills it on demand.
			decodedStrings = new String[11];
		} catch (Throwable thrown) {
			// Rethrows the original throwable unwrapped, checked ones included, so a failed
			// initializer surfaces as-is.
			throw rethrow(thrown);
		}
	}
	
	/**
	 * Only stores the owner and parses the text; the buttons and cursor are created later in
	 * init().
	 */
	public StringDecoder(CreateWorldScreen owner, String text) {
		this.owner = owner;
		setText(text);
	}
	
	/**
	 * Creates a call site whose target collects the call's arguments into an Object[] and passes
	 * them, after the lookup, the call site itself and the name, to the handle from
	 * bootstrapHandle0; explicitCastArguments adapts that handle to the requested type.
	 */
	private static final strictfp CallSite bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
		MutableCallSite callSite = new MutableCallSite(type);
		try {
			MethodHandle handle = bootstrapHandle0().asCollector(Object[].class, type.parameterCount());
			MethodHandle bound = MethodHandles.insertArguments(handle, 0, new Object[] { caller, callSite, name });
			callSite.setTarget(MethodHandles.explicitCastArguments(bound, type));
		} catch (Exception exception) {
			throw new RuntimeException(" /trolmoment4761" + " : " + name + " : " + type.toString(), exception);
		}
		return callSite;
	}
	
	public strictfp String getText() {
		return text.toString();
	}
	
	private static final strictfp Exception passThrough(Exception exception) {
		return exception;
	}
	
	public strictfp void setText(String string) {
		this.text = Descriptor.parse(string);
	}
	
	/**
	 * Static accessor for the current Descriptor of a given screen.
	 */
	static final strictfp Descriptor textOf(StringDecoder screen) {
		return screen.text;
	}
	
	// true when the cursor points at an existing item
	private strictfp boolean computeFlag() {
		if (cursor.slot <= -1) {
			return false;
		}
		if (cursor.slot >= text.getLayers().size()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Decodes the bytes like modified UTF-8: a byte below 192 maps to itself, a lead byte of 192
	 * to 223 joins 5 bits with 6 from the next byte, and a higher lead joins 4, 6 and 6 bits from
	 * three bytes. For example 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9. A three-byte lead with
	 * fewer than two bytes after it is skipped.
	 */
	private static final strictfp String bytesToString(byte[] bytes) {
		int count = 0;
		int length = bytes.length;
		char[] chars = new char[length];
		int index = 0;
		while (index < length) {
			int value = 255 & bytes[index];
			if (value < 192) {
				chars[count++] = (char) value;
			}
			else if (value < 224) {
				char high = (char) ((char) (value & 31) << 6);
				index++;
				chars[count++] = (char) (high | (char) (bytes[index] & 63));
			}
			else if (index < length - 2) {
				char high = (char) ((char) (value & 15) << 12);
				index++;
				char middle = (char) (high | (char) (bytes[index] & 63) << 6);
				index++;
				chars[count++] = (char) (middle | (char) (bytes[index] & 63));
			}
			index++;
		}
		return new String(chars, 0, count);
	}
	
	@Override
	public strictfp void render(int x, int y, float width) {
		drawBackground();
		cursor.drawScreen(x, y, width);
		drawCenteredText(title, height / 2, 8, 0xFFFFFF);
		// Left edge shared by both labels; the value label is right-aligned so that it ends 215
		// pixels right of this edge.
		int left = height / 2 - 92 - 16;
		drawText(titleLabel, left, 32, 0xFFFFFF);
		drawText(valueLabel, left + 2 + 213 - (int) fontRenderer.getStringWidth(valueLabel), 32, 0xFFFFFF);
		super.render(x, y, width);
	}
	
	@Override
	public strictfp void handleMouseInput() throws IOException {
		// The parent handles mouse input before the list does.
		super.handleMouseInput();
		cursor.handleMouse();
	}
	
	/**
	 * Runs on the first call through a call site: decrypts the string for the (int, long)
	 * arguments, then swaps the site target for a constant handle that ignores both arguments, so
	 * repeat calls return the same string without decrypting.
	 */
	private static final strictfp Object bootstrapConstant(MethodHandles.Lookup caller, MutableCallSite receiver, String name, Object[] arguments) {
		String value = decodeString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
		MethodHandle handle = MethodHandles.constant(String.class, value);
		receiver.setTarget(MethodHandles.dropArguments(handle, 0, new Class<?>[] { int.class, long.class }));
		return value;
	}
	
	private static final strictfp String decodeString(int identifier, long key) {
		try {
			// The identifier is unmasked with the low 15 bits of the key and a fixed constant to
			// get the table index; that index must fall within the 11-entry tables or the lookup
			// throws.
			int index = identifier ^ (int) (key & 0x7FFF) ^ 7129;
			if (decodedStrings[index] == null) {
				Object[] args;
				try {
					// Cipher objects hold state between init and doFinal, so each thread gets its
					// own set, looked up by its id.
					Long threadId = Thread.currentThread().getId();
					args = (Object[]) argCache.get(threadId);
					if (args == null) {
						args = new Object[3];
						args[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						args[1] = SecretKeyFactory.getInstance("DES");
						args[2] = new IvParameterSpec(new byte[8]);
						argCache.put(threadId, args);
					}
				} catch (Exception exception) {
					throw new RuntimeException(" /trolmoment4761", exception);
				}
				byte[] keyBytes = new byte[8];
				// Same big-endian split of the 64-bit key into 8 DES key bytes as in the static
				// initializer.
				keyBytes[0] = (byte) (key >>> 56);
				for (int j = 1; j < 8; j++) {
					keyBytes[j] = (byte) (key << j * 8 >>> 56);
				}
				DESKeySpec keySpec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory) args[1]).generateSecret(keySpec);
				((Cipher) args[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) args[2]);
				byte[] bytes = strings[index].getBytes("ISO-8859-1");
				// Decrypts with the per-call key and caches the result, so the key is only needed
				// the first time an index is requested.
				decodedStrings[index] = bytesToString(((Cipher) args[0]).doFinal(bytes));
			}
			return decodedStrings[index];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	@Override
	protected strictfp void buttonClicked(Button entry) throws IOException {
		// Button actions run only when FlowState.current() returns null; otherwise a click on id 5
		// just refreshes the flags, and any other id skips straight to the layer update.
		String[] names = FlowState.current();
		// The list shows layers in reverse order, so slot 0 is the last layer: with 4 layers, slot
		// 1 maps to index 2.
		int index = text.getLayers().size() - cursor.slot - 1;
		if (names == null) {
			int state = entry.id;
			if (state == 1) {
				client.displayScreen(owner);
			}
			else if (state == 0) {
				// Confirm hands the serialized text to the owner before returning to it; cancel
				// (id 1) returns without copying anything.
				owner.editedText = getText();
				client.displayScreen(owner);
			}
			else if (state == 5) {
				client.displayScreen(new PresetScreen(this));
			}
			else if (state == 4 && computeFlag()) {
				text.getLayers().remove(index);
				// Keeps the selection inside the shortened list: with 4 layers and slot 3, index 0
				// is removed and the slot becomes min(3, 2) = 2. Removing the only layer leaves
				// slot -1, so nothing is selected.
				cursor.slot = Math.min(cursor.slot, text.getLayers().size() - 1);
			}
		}
		else if (entry.id == 5) {
			updateFlags();
			return;
		}
		text.updateLayers();
		updateFlags();
	}
	
	/**
	 * Recomputes which buttons can be pressed from the current selection; must run after any
	 * change to the layers or the cursor.
	 */
	public strictfp void updateFlags() {
		boolean flag = computeFlag();
		flagEntry.enabled = flag;
		valueEntry.enabled = flag;
		valueEntry.enabled = false;
		titleEntry.enabled = false;
	}
	
	@Override
	public strictfp void init() {
		// Per-call key: the class seed XORed with a constant; every label below XORs its own
		// constant pair with it to form the key handed to a decodeStringN helper.
		long key = keySeed ^ (0x9cb0e16716e45e6cL ^ 0x9cb0e2e408f16719L);
		// Clears existing buttons first so that calling init() again does not add duplicates.
		entries.clear();
		title = Translator.resolve(decodeString0(1464350322 ^ 1464364256,
				0xe4f77c9f80046816L ^ 0x8b0db4ce15c50d5eL ^ key), new Object[0]);
		titleLabel = Translator.resolve(decodeString1(-230286508 ^ -230289330,
				0x5be4556e39d66489L ^ 0x20c997300653504fL ^ key), new Object[0]);
		valueLabel = Translator.resolve(decodeString2(1964603032 ^ 1964583527,
				0x77b4e7609911250L ^ 0x7e9d2ed5e3f0f17dL ^ key), new Object[0]);
		// The list is built after the labels but before the buttons; updateFlags at the end reads
		// its slot.
		cursor = new LayerScreen$LayerList(this);
		// Button ids decide the action in buttonClicked: 0 confirm, 1 cancel, 4 remove layer, 5
		// open PresetScreen; ids 2 and 3 have no branch there.
		entries.add(this.titleEntry = new Button(2, height / 2 - 154, width - 52, 100, 20,
				new StringBuilder(String.valueOf(Translator.resolve(decodeString4(-1141876130 ^ -1141892458,
						0xa2cfbfeff2098fb5L ^ 0x981a102827e270a4L ^ key), new Object[0])))
						.append(decodeString3(1335877372 ^ 1335884220, 0xe12e6e43c1fea448L ^ 0xf88819561074bcd7L ^ key))
						.toString()));
		entries.add(this.valueEntry = new Button(3, height / 2 - 50, width - 52, 100, 20,
				new StringBuilder(String.valueOf(Translator.resolve(decodeString6(-176259118 ^ -176266950,
						0xfa18d97df8749cd3L ^ 0xe71332c34be1bde5L ^ key), new Object[0])))
						.append(decodeString5(278310666 ^ 278312426, 0xded43a0c7803c703L ^ 0x90d89a37b9f1e23eL ^ key))
						.toString()));
		entries.add(flagEntry = new Button(4, height / 2 - 155, width - 52, 150, 20,
				Translator.resolve(decodeString7(-1485323005 ^ -1485312805,
						0xe02676d9f563a86bL ^ 0xb7f9d24a1cddbe68L ^ key), new Object[0])));
		entries.add(new Button(0, height / 2 - 155, width - 28, 150, 20,
				Translator.resolve(decodeString8(-1557568880 ^ -1557569449,
						0x9b834cadc7553d70L ^ 0x95ce87fb4e3e006fL ^ key), new Object[0])));
		entries.add(new Button(5, height / 2 + 5, width - 52, 150, 20,
				Translator.resolve(decodeString9(1469989875 ^ 1469998687,
						0xf26db92df3a27993L ^ 0x9f7a44e22e9fe3ecL ^ key), new Object[0])));
		entries.add(new Button(1, height / 2 + 5, width - 28, 150, 20,
				Translator.resolve(decodeString10(-431707856 ^ -431688994,
						0x7d996cc28ad7b324L ^ 0x6139fcdf92c4571aL ^ key), new Object[0])));
		// Buttons 2 and 3 are created but hidden, and updateFlags keeps them disabled.
		valueEntry.visible = false;
		titleEntry.visible = false;
		// Refreshes the layer data before the flags, so computeFlag sees the current layer count.
		text.updateLayers();
		updateFlags();
	}
	
	/**
	 * Throws any Throwable, checked or not, without wrapping; the RuntimeException return type
	 * lets callers write throw rethrow(t) so the compiler sees the branch end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * Resolves the handle once and stores it in cell 0; if the lookup fails, the error is stored
	 * instead and thrown again on every later call.
	 */
	private static MethodHandle bootstrapHandle0() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				// The handle's type, from bootstrapType0, is (Lookup, MutableCallSite, String,
				// Object[]) to Object, which matches bootstrapConstant's parameters.
				linked = CallSiteLinkage.keep(0, MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType0()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinkage.keep(0, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(0, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}
	
	private static MethodType bootstrapType0() {
		return MethodType.methodType(Object.class, MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class);
	}
	
	/**
	 * Links a call site of type (int, long) to String on first use and keeps it in cell 1; each
	 * later call invokes the linked target directly. decodeString1 to decodeString10 repeat this
	 * with cells 3 to 12.
	 */
	private static String decodeString0(int i, long l) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				// Hands the lookup, an empty name and the decode type to the bootstrap handle;
				// site() checks the result before it is stored.
				linked = CallSiteLinkage.keep(1, CallSiteLinkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(1, null, error);
			}
		}
		try {
			// invokeExact needs the exact (int, long) to String signature that decodeType() gives
			// the site.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.<RuntimeException>pass(thrown);
		}
	}
	
	/**
	 * Resolves the handle with the (Lookup, String, MethodType) to CallSite shape of bootstrap(),
	 * cached in cell 2 with the same store-the-error approach as bootstrapHandle0.
	 */
	private static MethodHandle bootstrapHandle1() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType1()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}
	
	private static MethodType bootstrapType1() {
		return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
	}
	
	private static MethodType decodeType() {
		return MethodType.methodType(String.class, int.class, long.class);
	}
	
	private static String decodeString1(int i, long l) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.<RuntimeException>pass(thrown);
		}
	}
	
	private static String decodeString2(int i, long l) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.<RuntimeException>pass(thrown);
		}
	}
	
	private static String decodeString3(int i, long l) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.<RuntimeException>pass(thrown);
		}
	}
	
	private static String decodeString4(int i, long l) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.<RuntimeException>pass(thrown);
		}
	}
	
	private static String decodeString5(int i, long l) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.<RuntimeException>pass(thrown);
		}
	}
	
	private static String decodeString6(int i, long l) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.<RuntimeException>pass(thrown);
		}
	}
	
	private static String decodeString7(int i, long l) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.<RuntimeException>pass(thrown);
		}
	}
	
	private static String decodeString8(int i, long l) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.<RuntimeException>pass(thrown);
		}
	}
	
	private static String decodeString9(int i, long l) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.<RuntimeException>pass(thrown);
		}
	}
	
	private static String decodeString10(int i, long l) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle1(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.<RuntimeException>pass(thrown);
		}
	}
	
	/**
	 * Holds a lazily linked value or the LinkageError from linking it, one per index in cells, so
	 * a link attempt runs at most once per index once its result is stored.
	 */
	private static final class CallSiteLinkage {
		
		/**
		 * Slot 0 holds the constant bootstrap handle, slot 2 the call-site bootstrap handle, and
		 * slots 1 and 3 to 12 the eleven decode call sites.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
		final Object value;
		final LinkageError error;
		
		CallSiteLinkage(Object value, LinkageError failure) {
			this.value = value;
			this.error = failure;
		}
		
		static CallSiteLinkage keep(int index, Object value, LinkageError exception) {
			// compareAndSet keeps whichever result was stored first when threads race, and the
			// stored cell is returned, so every caller uses the same outcome.
			cells.compareAndSet(index, null, new CallSiteLinkage(value, exception));
			return cells.get(index);
		}
		
		/**
		 * Returns the stored value, or throws the stored error again so a failed link fails the
		 * same way on each use.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return value;
		}
		
		/**
		 * Calls a call-site bootstrap and checks that it returned a CallSite whose target type
		 * matches the requested type in arguments[2]; errors pass through and other failures
		 * become BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrapMethod, Object... arguments) {
			try {
				Object site = bootstrapMethod.invokeWithArguments(arguments);
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error e) {
				throw e;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}
		
		/**
		 * Calls a constant bootstrap after checking it takes at least two parameters with a Lookup
		 * first, then passes the result through an identity handle for the type in arguments[2],
		 * which casts it to that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error throwable) {
				throw throwable;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}
		
		/**
		 * Turns a reflective failure into the matching LinkageError: a LinkageError cause is
		 * returned as-is, otherwise NoSuchMethodException becomes NoSuchMethodError, and so on,
		 * with IncompatibleClassChangeError as the fallback.
		 */
		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError wrap = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				wrap = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				wrap = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				wrap = new NoSuchFieldError(e.getMessage());
			}
			// Keeps the underlying cause when there is one, else the reflective exception itself.
			wrap.initCause(e.getCause() == null ? e : e.getCause());
			return wrap;
		}
		
		/**
		 * Same unchecked rethrow as the outer rethrow, used by the decode helpers when a call-site
		 * target throws.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
