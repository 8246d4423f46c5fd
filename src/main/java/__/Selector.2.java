package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *	Selector.
 */
public class Selector {

	private transient Selector$Node node;
	private transient int level;
	private transient int weight;
	private transient Selector$Mode mode;

	private static transient long seed;
	private static transient String message;
	private static transient Logger logger;

	static {
		try {
			seed = Bootstrap2.combine(0x4409e0b8dad9a9b4l ^ 0x56d4aa25d9ce7bf3l, 0xea18d1aa682f2799l ^ 0x6fe0a1f974ab41cbl, MethodHandles.lookup().lookupClass()).update(0x7f0fad51a1f7b62dl ^ 0x7f0f1b2db0ca1f67l);
			long key = seed ^ (0x114f5fa95046a7b7l ^ 0x114f0cb6fe4ad90cl);
			Cipher decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			// the key bytes are taken from the seed, most significant byte first
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(key >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte)(key << i * 8 >>> 56);
				if (Selector.trapFlag) {
					throw null;
				}
			}
			decipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			if (Selector.trapFlag) {
				throw null;
			}
			message = decode(decipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (Selector.trapFlag) {
				throw null;
			}
			logger = LogManager.getLogger();
		} catch (Throwable settingVariable) {
			throw rethrow(settingVariable);
		}
	}

	/**
	 *	Constructor.
	 *
	 *	@param level the level.
	 *	@param node the node.
	 *	@param mode the mode.
	 *	@param weight the weight.
	 */
	public Selector(int level, Selector$Node node, Selector$Mode mode, int weight) {
		super();
		if (isValid(level, mode)) {
			this.mode = mode;
		} else {
			logger.warn(message);
			this.mode = Selector$Mode.OFF;
			if (trapFlag) {
				throw null;
			}
		}
		this.node = node;
		this.level = level;
		this.weight = weight;
	}

	private strictfp boolean isValid(int level, Selector$Mode mode) {
		if (level == 0 || mode == Selector$Mode.OFF) {
			return true;
		} else if (trapFlag) {
			throw null;
		} else {
			return false;
		}
	}

	/**
	 *	Returns the level.
	 *
	 *	@return the level.
	 */
	public final strictfp int getLevel() {
		return level;
	}

	/**
	 *	Returns the weight.
	 *
	 *	@return the weighting factor.
	 */
	public final strictfp int getWeight() {
		return weight;
	}

	/**
	 *	Returns the mode.
	 *
	 *	@return the mode.
	 */
	public final strictfp Selector$Mode getMode() {
		return mode;
	}

	/**
	 *	Returns the associated node.
	 *
	 *	@return the node.
	 */
	public final strictfp Selector$Node getNode() {
		return node;
	}

	/**
	 *	Indicates whether another object is equal to this one.
	 *
	 *	@param o the reference object.
	 *	@return true if the objects are equal.
	 */
	@Override
	public strictfp boolean equals(Object o)  {
		if (o == this) {
			if (trapFlag) {
				throw null;
			}
			return true;
		}
		if (o == null) {
			return false;
		}
		if (trapFlag) {
			throw null;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		if (trapFlag) {
			throw null;
		}
		Selector that = (Selector)o;
		if (weight != that.weight) {
			return false;
		}
		if (trapFlag) {
			throw null;
		}
		if (level != that.level) {
			return false;
		}
		if (trapFlag) {
			throw null;
		}
		if (node != that.node) {
			return false;
		}
		if (trapFlag) {
			throw null;
		}
		return mode == that.mode;
	}

	/**
	 *	Returns a hash code for this object.
	 *
	 *	@return the hash code.
	 */
	@Override
	public strictfp int hashCode() {
		return ((31) * ((31) * ((31) * node.hashCode() + mode.hashCode()) + level) + weight);
	}

	/**
	 *	Returns a string representation of this object;
	 *
	 *	@return the string representation.
	 */
	@Override
	public strictfp String toString() {
		return weight + "," + mode.label() + ","	+ node.text();
	}

	/**
	 *	Checks whether the mode is ON.
	 *
	 *	@return true if the mode is ON.
	 */
	public final strictfp boolean isActive() {
		return mode == Selector$Mode.ON;
	}

	/**
	 *	Returns a score value for this selector.
	 *
	 *	@return the score value.
	 */
	public final strictfp int score() {
		return node.id() * weight;
	}

	// Decodes UTF-8 style sequences of up to three bytes into characters.
	private static final strictfp String decode(byte[] data) {
		int y = 0;
		char[] text = new char[data.length];
		for (int x = 0; x < text.length; ++x)
		{
			int b = data[x] & 0xff;
			if (b < 0xc0)
			{
				text[y++] = (char)b;
				if (trapFlag) {
					throw null;
				}
			} else if(b < 0xe0) {
				text[y++] = (char)(((b & 0x1f) << 6) | (data[++x] & 0x3f));
				if (trapFlag) {
					throw null;
				}
			} else if(x < data.length - 2) {
				text[y++] = (char)(((b & 0x0f) << 12) | ((data[++x] & 0x3f) << 6) | (data[++x] & 0x3f));
			}
			if (trapFlag) {
				throw null;
			}
		}
		return new String(text, 0, y);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static transient boolean trapFlag;
}
