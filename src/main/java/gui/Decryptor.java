/*
 * A chat-style screen with a text input and one button (id 1) whose label is decrypted once at
 * class load. Clicking that button sends a STOP_SLEEPING action packet for the local player. Key
 * handling depends on FlowState.current(). When it is null, key code 1 sends that packet, enter
 * submits the trimmed text as chat, and other keys go to default handling. Otherwise key code 1
 * bypasses default handling, and every key resets the chat scroll.
 */
package gui;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import worldgen.Button;
import client.Translator;
import __.ChatScreen;
import __.ActionPacket;

/**
 * Screen with a text input and a single button. Escape or the button sends an
 * action packet for the player; enter sends the typed text as a chat message.
 */
public final class Decryptor extends ChatScreen {
	
	private static transient long key = Bootstrap2.combine(0x206D1C48945B9ED0L ^ 0x504CEED65526F4CAL,
			0x19D54C894BD270C8L ^ 0xDFF125319986076EL, MethodHandles.lookup().lookupClass())
			.update(0xD76709F99A5F375AL ^ 0xD7672F306D8163CCL);
	private static transient String label;
	
	static {
		try {
			// The button label is stored DES-encrypted; the key bytes come from the class key.
			long k = key ^ 0x76B35DEE0ACCFAC0L ^ 0x76B35816FD990C7EL;
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(new byte[] { (byte) (k >>> 56), (byte) (k << 1 * 8 >>> 56), (byte) (k << 2 * 8 >>> 56),
					(byte) (k << 3 * 8 >>> 56), (byte) (k << 4 * 8 >>> 56), (byte) (k << 5 * 8 >>> 56),
					(byte) (k << 6 * 8 >>> 56), (byte) (k << 7 * 8 >>> 56) })),
				new IvParameterSpec(new byte[8]));
			label = decodeBytes(c.doFinal("".getBytes("ISO-8859-1")))
				.intern();
		} catch (Throwable t) {
			// Any failure while building the label is rethrown unchecked, so the class fails to
			// initialise.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Shared by the button-1 click and the key-code-1 path in keyTyped.
	 */
	private strictfp void addEntry() {
		client.player.connection.sendPacket(new ActionPacket(
				client.player, ActionPacket.Action.STOP_SLEEPING));
	}

	@Override
	public strictfp void init() {
		long k = key ^ 0x88DDDC21D803A7DBL ^ 0x88DDE9F36808DBE6L;
		super.init();
		// The id 1 here must match the check in buttonClicked. For a width of 320, the button's x
		// is 60, and it sits 40 pixels above the bottom edge.
		buttons.add(new Button(1, width / 2 - 100, height - 40,
				Translator.format(label, new Object[0])));
	}

	@Override
	protected strictfp void keyTyped(char c, int uuid) throws IOException {
		long k = key ^ 0xC7B9FD92CACDC5C0L ^ 0xC7B98FFCC7BF318EL;
		// Read once per key event; null selects chat mode.
		String[] flags = FlowState.current();
		try {
			boolean submit;
			if (flags == null) {
				if (uuid == 1) {
					addEntry();
					return;
				}
				// 28 and 156 are the two enter keys
				submit = uuid == 28 || uuid == 156;
			} else {
				submit = uuid == 1;
			}
			// In chat mode, non-submit keys stop after default handling; otherwise execution
			// continues to reset the scroll.
			if (!submit) {
				super.keyTyped(c, uuid);
				if (flags == null)
					return;
			}
			String title = view.getText().trim();
			if (flags == null) {
				if (!title.isEmpty())
					client.player.sendChatMessage(title);
				// The input is cleared even when the trimmed text was empty and nothing was sent.
				view.setText("");
			}
			client.hud.getChat().resetScroll();
		} catch (IOException e) {
			throw unwrap(e);
		}
	}

	private static final strictfp IOException unwrap(IOException t) {
		return t;
	}

	// Decodes one-, two- and three-byte sequences into chars.
	private static final strictfp String decodeBytes(byte[] bytes) {
		// Each char consumes at least one byte, so bytes.length slots suffice; i counts the chars
		// actually filled.
		char[] chars = new char[bytes.length];
		int i = 0;
		for (int j = 0, len = bytes.length; j < len; j++) {
			int byt = bytes[j] & 0xFF;
			if (byt < 0xC0) {
				chars[i++] = (char) byt;
			} else if (byt < 0xE0) {
				// For example, 0xC3 0xA9 gives (3 << 6) | 0x29 = 233.
				char char1 = (char) (byt & 0x1F), char2 = (char) (bytes[++j] & 0x3F);
				chars[i++] = (char) (char1 << 6 | char2);
			} else if (j < len - 0x2) {
				char char1 = (char) (byt & 0xF), char2 = (char) (bytes[++j] & 0x3F), char3 = (char) (bytes[++j] & 0x3F);
				chars[i++] = (char) (char1 << 12 | char2 << 6 | char3);
			}
		}
		return new String(chars, 0, i);
	}

	@Override
	protected strictfp void buttonClicked(Button button) throws IOException {
		long k = key ^ 0x5A812A15DE2EA3AAL ^ 0x5A814EE0274200E5L;
		// Other button ids fall through to the default handling.
		if (button.id == 1) {
			addEntry();
			return;
		}
		super.buttonClicked(button);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked, so the original throwable propagates unchanged; the return type
		// lets callers write throw.
		throw (T) thrown;
	}
	
}
