/*
 * A Gson deserializer that builds a Transform from a JSON object holding optional three-element
 * number arrays for position, rotation and scale. The static initializer builds a DES cipher keyed
 * from seed and decodes length-prefixed pieces of string constants into encryptedStrings. It also
 * creates the default vectors. lookupString turns one entry of that table into a key name on first
 * use, with a per-thread cipher and a caller-supplied long as key, and caches the result.
 * readTransform divides rotation by 16, then clamps rotation to ±1.5 and scale to ±4.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.util.vector.Vector3f;
import __.MathUtil;
import util.JsonHelper;

final class TransformDeserializer implements JsonDeserializer {
	
	private static transient Vector3f defaultPosition;
	/**
	 * Has one slot per entry of encryptedStrings (five). A null slot means that entry has not been
	 * decoded yet.
	 */
	private static transient String[] decryptedCache;
	public static transient boolean disabled;
	/**
	 * Maps a thread id to {Cipher, SecretKeyFactory, IvParameterSpec}, so each thread reuses its
	 * own Cipher instance.
	 */
	private static transient Map threadCiphers;
	private static transient Vector3f defaultRotation;
	private static transient String[] encryptedStrings;
	private static transient Vector3f defaultScale;
	private static transient long seed = Bootstrap2.combine(0xd20dcd7afc11a236L ^ 0x87591985259cafb9L,
			0xfe8f8144a8cc880cL ^ 0xeecb381d3cc3916bL, MethodHandles.lookup().lookupClass())
			.update(0xcb36d63028b6dc42L ^ 0xcb36088b91f37773L);
	
	static {
		try {
			threadCiphers = new HashMap(13);
			long nonce = seed ^ (0x463c1fa1b5519918L ^ 0x463c39d5cb3650f2L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
			byte[] key = new byte[8];
			// The eight bytes of nonce become the DES key, most significant first. Shifting left
			// by 8*i and then unsigned right by 56 isolates byte i, so 0x0102030405060708 gives
			// key bytes 01 through 08.
			key[0] = (byte) (nonce >>> 56);
			for (int i = 1; i < 8; i++) {
				key[i] = (byte) (nonce << i * 8 >>> 56);
				if (disabled)
					throw null;
			}
			DESKeySpec desKeySpec = new DESKeySpec(key);
			// Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte IV of zeros.
			cipher.init(2, secretKeyFactory.generateSecret(desKeySpec),
					new IvParameterSpec(new byte[8]));
			String[] strings = new String[5];
			int i2 = 0;
			String string = "";
			int i3 = string.length();
			int i4 = 24;
			int i5 = -1;
			// two encoded blocks: block -1 is read first, block 0 second
			decode: while (true) {
				i5++;
				// Pieces are length-prefixed: i4 holds the current piece length (24 for the first
				// block, 32 for the second), and the character right after a piece gives the next
				// piece's length. Decoded pieces fill strings in order.
				String piece = string.substring(i5, i5 + i4);
				int block = -1;
				if (disabled)
					throw null;
				do {
					String string5 = bytesToString(cipher.doFinal(piece.getBytes("ISO-8859-1"))).intern();
					switch (block) {
						case 0:
							strings[i2++] = string5;
							if ((i5 += i4) < i3) {
								i4 = string.charAt(i5);
								if (disabled)
									throw null;
								break;
							}
							// Runs only after the last piece of the second block, so the table,
							// cache and defaults are all set together.
							encryptedStrings = strings;
							decryptedCache = new String[5];
							if (disabled)
								throw null;
							defaultPosition = new Vector3f(0, 0, 0);
							defaultRotation = new Vector3f(0, 0, 0);
							defaultScale = new Vector3f(1, 1, 1);
							break decode;
						default:
							strings[i2++] = string5;
							if ((i5 += i4) < i3) {
								i4 = string.charAt(i5);
								if (disabled)
									throw null;
								continue decode;
							}
							string = "";
							i3 = string.length();
							i4 = 32;
							i5 = -1;
							break;
					}
					i5++;
					piece = string.substring(i5, i5 + i4);
					block = 0;
				} while (!disabled);
				throw null;
			}
		} catch (Throwable thrown) {
			// Passes any failure on unchanged, so class initialization fails.
			throw rethrow(thrown);
		}
	}
	
	/**
	 * Decodes bytes in a UTF-8 style. A byte below 0xC0 is taken as a char directly. A lead byte
	 * of 0xC0 to 0xDF takes 5 bits and adds 6 from the next byte, so C3 A9 gives (3<<6)|0x29 =
	 * 0xE9. A higher lead byte takes 4+6+6 bits, but only when two bytes follow. res is sized to
	 * the byte count, which bounds the char count, and dst counts the chars written.
	 */
	private static final strictfp String bytesToString(final byte[] src) {
		int len;
		int dst = 0;
		char[] res;
		res = new char[len = src.length];
		for (int x = 0; x < len; x++) {
			int i = 0xff & src[x];
			if (i < 0xc0) {
				res[dst++] = (char) i;
				if (disabled)
					throw null;
			} else if (i < 0xe0) {
				char c = (char) ((char) (i & 0x1f) << 6);
				x++;
				char i3 = (char) (c | (char) (src[x] & 0x3f));
				res[dst++] = i3;
				if (disabled)
					throw null;
			} else if (x < len - 2) {
				char i4 = (char) ((char) (i & 0xf) << 12);
				x++;
				char i5 = (char) (i4 | (char) (src[x] & 0x3f) << 6);
				x++;
				char ch = (char) (i5 | (char) (src[x] & 0x3f));
				res[dst++] = ch;
			}
			if (disabled)
				throw null;
		}
		return new String(res, 0, dst);
	}
	
	public strictfp Transform readTransform(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		// Each key name comes from lookupString, using a constant index and a key built from
		// constants and this seed-derived nonce.
		long nonce = seed ^ (0xdd2e41c835b0af19L ^ 0xdd2e5def245780d1L);
		JsonObject root_ = jsonElement.getAsJsonObject();
		String location1 = lookupString(1247515698 ^ 1247537092, 0xd4c46a6b02c31130L ^ 0xa2334d790095be03L ^ nonce);
		
		Vector3f position = readVector(root_, location1, defaultPosition);
		String string = lookupString(844739534 ^ 844740069, 0xe5e9f27b1fa9a1a6L ^ 0xe43af080b5e87b4fL ^ nonce);
		
		Vector3f rotation = readVector(root_, string, defaultRotation);
		// Rotation is divided by 16 before clamping, so [32, -40, 8] becomes [2, -2.5, 0.5] and
		// then [1.5, -1.5, 0.5].
		rotation.scale(0.0625f);
		rotation.x = MathUtil.clamp(rotation.x, -1.5f, 1.5f);
		rotation.y = MathUtil.clamp(rotation.y, -1.5f, 1.5f);
		rotation.z = MathUtil.clamp(rotation.z, -1.5f, 1.5f);
		String string1 = lookupString(342507612 ^ 342517312, 0x30133324e33b332cL ^ 0x1433bae8092849f7L ^ nonce);
		Vector3f scale = readVector(root_, string1, defaultScale);
		// Each scale axis is limited to [-4, 4], so 10 becomes 4 and negative scales remain
		// possible.
		scale.x = MathUtil.clamp(scale.x, -4.0f, 4.0f);
		scale.y = MathUtil.clamp(scale.y, -4.0f, 4.0f);
		scale.z = MathUtil.clamp(scale.z, -4.0f, 4.0f);
		return new Transform(position, rotation, scale);
	}
	
	private strictfp Vector3f readVector(JsonObject object, String name,
			Vector3f val) {
		// Without flow state, a missing key returns val itself, and an array whose size is not 3
		// throws JsonParseException naming the key and the actual size.
		long nonce = seed ^ (0x2c75c0cd2e6f759L ^ 0x2c740786c05362aL);
		String[] state = FlowState.current();
		JsonArray jsonArray;
		int size;
		if (state == null) {
			if (!object.has(name)) {
				if (disabled)
					throw null;
				return val;
			}
			jsonArray = JsonHelper.getJsonArray(object, name);
			if (jsonArray.size() != 3) {
				if (disabled)
					throw null;
				throw new JsonParseException(
						lookupString(1637856006 ^ 1637862009, 0x5d66416148135ae7L ^ 0x1a9e5a3fa4a891e5L ^ nonce)
								+ name
								+ lookupString(1310488800 ^ 1310461333, 0xc13e440251ebe8L ^ 0x23a2ebb0fd90ace2L ^ nonce)
								+ jsonArray.size());
			}
			size = 3;
		} else {
			jsonArray = JsonHelper.getJsonArray(object, name);
			size = jsonArray.size();
		}
		float[] p_ = new float[size];
		int index = 0;
		boolean checkBounds = state == null;
		// checkBounds alternates between a bounds test and a read. For three elements the loop
		// reads indices 0, 1 and 2, and then returns a new vector. Each element is labelled
		// name[index] when JsonHelper converts it.
		while (true) {
			if (checkBounds) {
				if (index < p_.length) {
					checkBounds = false;
					continue;
				}
				if (state == null)
					return new Vector3f(p_[0], p_[1], p_[2]);
			} else {
				p_[index] = JsonHelper.asFloat(jsonArray.get(index), name + "[" + index + "]");
				if (disabled)
					throw null;
			}
			index++;
			checkBounds = true;
		}
	}
	
	private static final strictfp String lookupString(final int m, final long nonce) {
		try {
			// The table index comes from m, the low bits of nonce and a constant. The key is the
			// eight bytes of nonce, most significant first, as in the static initializer.
			int index = m ^ (int) (nonce & (0x954c0a5523c4314dL ^ 0x954c0a5523c44eb2L)) ^ (-322208109 ^ -322218406);
			if (decryptedCache[index] == null) {
				Object[] ciphers;
				lookup: {
					try {
						Long threadId_ = Thread.currentThread().getId();
						ciphers = (Object[]) threadCiphers.get(threadId_);
						if (ciphers != null)
							break lookup;
						ciphers = new Object[3];
						ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						ciphers[1] = SecretKeyFactory.getInstance("DES");
						ciphers[2] = new IvParameterSpec(new byte[8]);
						threadCiphers.put(threadId_, ciphers);
					} catch (Exception e) {
						// Any failure to create the cipher objects is wrapped in a
						// RuntimeException.
						throw new RuntimeException(" /trolmoment940$trolmoment972", e);
					}
					if (disabled)
						throw null;
				}
				byte[] nonceBytes = new byte[8];
				nonceBytes[0] = (byte) (nonce >>> 56);
				for (int i = 1; i < 8; i++) {
					nonceBytes[i] = (byte) (nonce << i * 8 >>> 56);
					if (disabled)
						throw null;
				}
				DESKeySpec desKeySpec = new DESKeySpec(nonceBytes);
				SecretKey secretKey = ((SecretKeyFactory) ciphers[1]).generateSecret(desKeySpec);
				((Cipher) ciphers[0]).init(2, secretKey, (IvParameterSpec) ciphers[2]);
				// ISO-8859-1 maps each char up to 0xFF to one byte, which recovers the stored
				// bytes.
				byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
				decryptedCache[index] = bytesToString(((Cipher) ciphers[0]).doFinal(bytes));
			}
			return decryptedCache[index];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	public strictfp Object deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		// This is Gson's entry point. It returns Object because the interface is used raw.
		return readTransform(jsonElement, type, jsonDeserializationContext);
	}
	
	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so any Throwable, checked or not, is thrown as it is. The
		// return type lets callers write throw rethrow(...).
		throw (T) thrown;
	}
	
}
