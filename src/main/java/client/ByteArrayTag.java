/*
 * Holds a byte array as a tag with id 7, written as a four-byte length followed by the raw bytes
 * and read back in the same shape. Loading reports its size to a SizeTracker before it allocates
 * anything. copy builds a fresh array so the copy and the original never share contents, and
 * equals and hashCode add array-content checks to the superclass ones. Once per class load, a
 * static initializer turns a ciphertext into the suffix that toString puts after the length.
 */
package client;

import common.Bootstrap2;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.SizeTracker;
import tag.Tag;

/**
 * Represents a single binary data using a byte array.
 */
public final class ByteArrayTag extends Tag {
	/**
	 * The data contained in this array tag.
	 */
	private byte[] data;

	/**
	 * Leaves data null, so load must fill it before write, copy or toString, which all read
	 * data.length.
	 */
	ByteArrayTag() {
	}

	/**
	 * Creates a new byte array tag with the given data.
	 * @param data the data
	 */
	public ByteArrayTag(byte[] data) {
		this.data = data;
	}

	@Override
	public byte getId() {
		return 7;
	}

	@Override
	protected void write(DataOutput output) throws IOException {
		output.writeInt(data.length);
		output.write(data);
	}

	@Override
	protected void load(DataInput input, int i, SizeTracker accounter) throws IOException {
		// Charges a fixed 192 bits, then 8 bits per byte before the array is allocated; for
		// example, a length of 100 adds 800 bits. A negative length makes new byte[] throw
		// NegativeArraySizeException.
		accounter.accountBits(192L);
		int i2 = input.readInt();
		accounter.accountBits(8L * i2);
		this.data = new byte[i2];
		input.readFully(this.data);
	}

	@Override
	public Tag copy() {
		// Copies element by element into a new array, so later edits to either tag leave the other
		// unchanged.
		byte[] aabyte = new byte[this.data.length];
		System.arraycopy(this.data, 0, aabyte, 0, this.data.length);
		return new ByteArrayTag(aabyte);
	}

	@Override
	public boolean equals(Object o) {
		// Array contents are compared only after the superclass check passes.
		return super.equals(o) ? Arrays.equals(this.data, ((ByteArrayTag) o).data) : false;
	}

	@Override
	public int hashCode() {
		return super.hashCode() ^ Arrays.hashCode(this.data);
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * The unchecked cast to T is erased, which lets a checked exception leave the static
	 * initializer undeclared; the return type lets callers write throw rethrow(ex).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
		throw (T) ex;
	}

	/**
	 * Decodes bytes of one to three byte sequences into a string.
	 */
	private static String bytesToString(byte[] bytes) {
		int offset = 0;
		char[] result = new char[bytes.length];
		int i = 0;
		// Bytes below 192 map straight to a char. A lead byte from 192 to 223 joins the next byte,
		// so 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9. Higher lead bytes join two more bytes, but
		// only when two follow; otherwise that lead byte is dropped. Each char uses at least one
		// byte, so the result array never overflows.
		while (i < bytes.length) {
			int ch = bytes[i] & 255;
			if (ch < 192) {
				result[offset++] = (char) ch;
			} else if (ch < 224) {
				ch = ((ch & 31) << 6) | (bytes[++i] & 63);
				result[offset++] = (char) ch;
			} else if (i < bytes.length - 2) {
				ch = ((ch & 15) << 12) | ((bytes[++i] & 63) << 6) | (bytes[++i] & 63);
				result[offset++] = (char) ch;
			}
			++i;
		}
		return new String(result, 0, offset);
	}

	/**
	 * Key bound to this class through its lookup; the static initializer derives the DES key from
	 * it.
	 */
	private static long key = Bootstrap2.combine(0xc4eae83c3d02e8e1L ^ 0x3e761b94866f80f6L,
			0x88e64da2c94c4597L ^ 0xe532830f4c61994bL, MethodHandles.lookup().lookupClass())
			.update(0x88e91adeb75ff888L ^ 0x88e97e38a90c2559L);

	private static String text;

	// Decrypts the text appended by toString, using a DES key derived from the class key
	static {
		try {
			long desKey = key ^ (0x999ec2ebc250953eL ^ 0x999ef692dfcbc1aaL);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			// Splits the 64-bit key big-endian: for byte i, shifting left by 8*i and then right by
			// 56 isolates the i-th highest byte.
			keyBytes[0] = (byte) (desKey >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
			}
			// CBC mode with an all-zero eight-byte IV.
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			text = bytesToString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	@Override
	public String toString() {
		StringBuilder stringbuilder;
		// Produces "[" followed by the array length and the decrypted suffix.
		stringbuilder = new StringBuilder("[").append(data.length).append(text);
		return stringbuilder.toString();
	}
}
