package wellevia.client;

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
public class Step {

	private transient DataType node;
	private transient int level;
	private transient int weight;
	private transient Usage mode;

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
				if (Step.trapFlag) {
					throw null;
				}
			}
			decipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			if (Step.trapFlag) {
				throw null;
			}
			message = decode(decipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (Step.trapFlag) {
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
	public Step(int level, DataType node, Usage mode, int weight) {
		super();
		if (isValid(level, mode)) {
			this.mode = mode;
		} else {
			logger.warn(message);
			this.mode = Usage.UV;
			if (trapFlag) {
				throw null;
			}
		}
		this.node = node;
		this.level = level;
		this.weight = weight;
	}

	private strictfp boolean isValid(int level, Usage mode) {
		if (level == 0 || mode == Usage.UV) {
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
	public final strictfp Usage getMode() {
		return mode;
	}

	/**
	 *	Returns the associated node.
	 *
	 *	@return the node.
	 */
	public final strictfp DataType getNode() {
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
		Step that = (Step)o;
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
		return mode == Usage.POSITION;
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

	public static final Step POSITION = new Step(0, DataType.FLOAT, Usage.POSITION, 3);
	public static final Step COLOR = new Step(0, DataType.UBYTE, Usage.COLOR, 4);
	public static final Step TEXTURE = new Step(0, DataType.FLOAT, Usage.UV, 2);
	public static final Step LIGHTMAP = new Step(1, DataType.SHORT, Usage.UV, 2);
	public static final Step NORMAL = new Step(0, DataType.BYTE, Usage.NORMAL, 3);
	public static final Step PADDING = new Step(0, DataType.BYTE, Usage.PADDING, 1);

	private transient Phase phase;
	private transient Lane lane;

	// An element named with Schedule's and Rule's names for the data type and the usage.
	public Step(int index, Phase phase, Lane lane, int count) {
		this.level = index;
		this.phase = phase;
		this.lane = lane;
		this.weight = count;
	}

	public int getIndex() {
		return getLevel();
	}

	public int getCount() {
		return getWeight();
	}

	/** getCount under client/VertexArrayRenderer's name. */
	public int getElementCount() {
		return getWeight();
	}

	public DataType getType() {
		return getNode();
	}

	public Usage getUsage() {
		return getMode();
	}

	public Phase getPhase() {
		return this.phase;
	}

	public Lane getLane() {
		return this.lane;
	}

	// Bytes this element takes in a vertex (0 for an element made with Phase and Lane, whose
	// type carries no size).
	public int getSize() {
		return this.node == null ? 0 : score();
	}

	/** getSize under the name __/EditScript calls. */
	public int getLength() {
		return getSize();
	}

	/** Whether this is the position element (a format holds one; __/EditScript's name). */
	public boolean isExclusive() {
		return isActive();
	}

	public enum DataType {
		FLOAT(4), UBYTE(1), BYTE(1), USHORT(2), SHORT(2), UINT(4), INT(4);

		private final int size;

		DataType(int size) {
			this.size = size;
		}

		public int getSize() {
			return this.size;
		}

		/** The size in bytes (the name score() calls). */
		public int id() {
			return this.size;
		}

		public String text() {
			return name();
		}

		/** The GL type constant of this data type (client/VertexArrayRenderer's pointers). */
		public int getGlConstant() {
			switch (this) {
				case FLOAT: return org.lwjgl.opengl.GL11.GL_FLOAT;
				case UBYTE: return org.lwjgl.opengl.GL11.GL_UNSIGNED_BYTE;
				case BYTE: return org.lwjgl.opengl.GL11.GL_BYTE;
				case USHORT: return org.lwjgl.opengl.GL11.GL_UNSIGNED_SHORT;
				case SHORT: return org.lwjgl.opengl.GL11.GL_SHORT;
				case UINT: return org.lwjgl.opengl.GL11.GL_UNSIGNED_INT;
				default: return org.lwjgl.opengl.GL11.GL_INT;
			}
		}
	}

	public enum Usage {
		POSITION, NORMAL, COLOR, UV, PADDING;

		public String label() {
			return name();
		}
	}

	// Schedule's and Rule's names for the data type.
	public enum Phase {
		FIRST, SECOND, THIRD, FOURTH
	}

	// Schedule's names for the usage.
	public enum Lane {
		LEFT, UP, BACK, DOWN, RIGHT
	}
}
