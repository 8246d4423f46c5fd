/*
 * Provides a fixed TextStyle that answers false to every boolean query, returns null for its
 * format, events and label, returns an empty name, and returns itself from self and reset. Every
 * apply, store, update, change and assign call throws UnsupportedOperationException. toString
 * returns one string that is decrypted once during class initialization, using DES in CBC mode
 * with a zero IV and a key derived from identity, then decoded by bytesToString and interned.
 */
package app;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.TextStyle;
import game.TextFormat;
import game.ClickEvent;
import game.HoverEvent;

final class TextStyle$1 extends TextStyle {

	public static transient boolean trapFlag = false;

	private static transient long identity = Bootstrap2.combine(0x29a9f4806813b95eL ^ 0x4273677e786bd73bL, 0xfc927483a36b33a4L ^ 0x7207e86364209f83L,
					MethodHandles.lookup().lookupClass())
			.update(0xc1b24bb903086110L ^ 0xc1b249a09df8bfb4L);
	private static transient String decodedValue;

	static {
		try {
			long key = identity ^ (0x60d2b09f06a0b65bL ^ 0x60d28dfc69b8da2dL);
			// DES key bytes come from the key, most significant byte first
			byte[] b = new byte[8];
			b[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				b[i] = (byte) (key << i * 8 >>> 56);
				if (trapFlag) {
					throw null;
				}
			}
			SecretKeyFactory f = SecretKeyFactory.getInstance("DES");
			SecretKey k = f.generateSecret(new DESKeySpec(b));

			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(new byte[8]));
			if (trapFlag) {
				throw null;
			}
			decodedValue = bytesToString(c.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (trapFlag) {
				throw null;
			}
		} catch (Throwable e) {
			// sneakyThrow lets checked crypto exceptions leave the static block undeclared. The
			// JVM then reports the failure as ExceptionInInitializerError, and later uses of the
			// class fail.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Decodes one- to three-byte sequences in the manner of UTF-8. A byte below 192 is copied as a
	 * char, 192 to 223 starts a two-byte char, and 224 or above starts a three-byte char. For
	 * example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9. A three-byte lead with fewer than two
	 * bytes after it is dropped, and count tracks the chars written, so the result can be shorter
	 * than the input.
	 */
	private static final strictfp String bytesToString(byte[] c) {
		int count = 0;
		int len = c.length;
		char[] chars = new char[len];
		for (int i = 0; i < len; i++) {
			int v = (((int) c[i]) & 0xFF);
			if (v < 192) {
				chars[count++] = (char) v;
			} else if (v < 224) {
				v &= 0x1F;
				char ch = (char) (((char) v) << 6);
				v = (((int) c[++i]) & 0x3F);
				ch |= (char) v;
				chars[count++] = ch;
			} else if (i < len - 2) {
				v &= 0xF;
				char ch = (char) (((char) v) << 12);
				v = (((int) c[++i]) & 0x3F);
				ch |= (char) (((char) v) << 6);
				v = (((int) c[++i]) & 0x3F);
				ch |= (char) v;
				chars[count++] = ch;
			}
		}
		return new String(chars, 0, count);
	}

	@Override
	public strictfp boolean isReady() {
		return false;
	}

	@Override
	public strictfp boolean isHidden() {
		return false;
	}

	@Override
	public strictfp boolean isVisible() {
		return false;
	}

	@Override
	public strictfp boolean isActive() {
		return false;
	}

	@Override
	public strictfp boolean isMarked() {
		return false;
	}

	@Override
	public strictfp String getName() {
		return "";
	}

	@Override
	public strictfp String getLabel() {
		return null;
	}

	@Override
	public strictfp TextStyle self() {
		return this;
	}

	@Override
	public strictfp TextStyle reset() {
		return this;
	}

	/**
	 * Returns the same interned string on every call, fixed at class initialization.
	 */
	@Override
	public strictfp String toString() {
		long key = identity ^ (0x9c482d780d830756L ^ 0x9c48031680ec952fL);
		return decodedValue;
	}

	@Override
	public strictfp TextStyle store(Boolean arg) {
		throw new UnsupportedOperationException();
	}

	@Override
	public strictfp TextStyle update(Boolean arg) {
		throw new UnsupportedOperationException();
	}

	@Override
	public strictfp TextStyle change(Boolean arg) {
		throw new UnsupportedOperationException();
	}

	@Override
	public strictfp TextFormat compute() {
		return null;

	}

	@Override
	public strictfp ClickEvent wrap() {
		return null;
	}

	@Override
	public strictfp HoverEvent resolve() {
		return null;
	}

	@Override
	public strictfp TextStyle assign(Boolean arg) {
		throw new UnsupportedOperationException();
	}

	@Override
	public strictfp TextStyle apply(Boolean arg) {
		throw new UnsupportedOperationException();
	}

	@Override
	public strictfp TextStyle apply(ClickEvent arg) {
		throw new UnsupportedOperationException();
	}

	@Override
	public strictfp TextStyle apply(HoverEvent arg) {
		throw new UnsupportedOperationException();
	}

	@Override
	public strictfp TextStyle apply(TextFormat arg) {
		throw new UnsupportedOperationException();

	}

	@Override
	public strictfp TextStyle apply(TextStyle arg) {
		throw new UnsupportedOperationException();

	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
