/*
 * Implements a pressure-plate block whose output tracks how many entities stand on it.
 * computeRedstoneStrength counts the entities in the plate's sensitive box, caps that count at the
 * per-instance limit, and usually scales it onto a 0 to 15 range. The result is stored in the
 * static integer property descriptor, which getRedstoneStrength, setRedstoneStrength and the
 * metadata converters read and write. The static initializer must build descriptor before any
 * instance is constructed, because the constructors and createBlockState both use it.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.BlockState;
import game.Material;
import game.MapColor;
import game.StateContainer;
import game.Property;
import property.IntegerProperty;
import __.Entity;
import world.BlockPos;
import __.MathUtil;
import game.PressurePlateBase;

public final class ThreadDecoder extends PressurePlateBase {

	/**
	 * Largest entity count that still raises the output; more entities give full strength. It is
	 * set once by the constructor.
	 */
	private transient int limit;

	/**
	 * When this is set, each check in this class throws a NullPointerException through throw null.
	 */
	public static transient boolean halted2;
	private static transient long seed;
	
	public static transient IntegerProperty descriptor;
	static {
		// Bootstrap2 mixes this seed with this class, and the DES key below is derived from it by
		// XOR.
		seed = Bootstrap2.combine(0x31d96c76c9214d4eL ^ 0xdc4b5389b825e737L, 0x16ec9c2c0dff9ce1L ^ 0x3ee7fd538b52779dL, MethodHandles.lookup().lookupClass()).update(0xd937bf0a6fb86df6L ^ 0xd93730fb27f19302L);
		
		try {
			long key = seed ^ (0x5848c080aebef9bbL ^ 0x58488f3f1f2e2372L);
			
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode_byte_index = (719865185 ^ 719865187);
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
			// DES key bytes are taken from the seed, most significant byte first
			byte[] secret = new byte[(94032859 ^ 94032851)];
			secret[(-1968852261 ^ -1968852261)] = (byte) (int) (key >>> (-428597986 ^ -428597978));
			
			// Each pass shifts the wanted byte to the top of the long; the unsigned shift then
			// brings it down, so the byte cast keeps only that byte.
			for (int i = (-1893398532 ^ -1893398531); i < (1117538282 ^ 1117538274); i++) {
				secret[i] = (byte) (int) (key << i * (505169204 ^ 505169212) >>> (-1265638978 ^ -1265639034));
				if (halted2) {
					throw null;
				}
			}
			
			SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(secret));
			IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[(239883649 ^ 239883657)]);
			cipher.init(mode_byte_index, secretKey, ivParameterSpec);
			
			int index = (-155047043 ^ 155047042);
			if (halted2) {
				throw null;
			}
			
			// The decrypted bytes become the property name, and intern makes equal names share one
			// String instance.
			String propertyName = bytesToText(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (halted2) {
				throw null;
			}
			if (halted2) {
				throw null;
			}
			ThreadDecoder.descriptor = IntegerProperty.create(propertyName, (-1879184485 ^ -1879184485), (-1227219497 ^ -1227219496));
		} catch (Throwable exception) {
			// Any failure, checked or not, leaves the initializer through rethrow, so the class
			// fails to load.
			throw ThreadDecoder.rethrow(exception);
		}
	}
	
	/**
	 * Decodes a UTF-8 style byte sequence. A lead byte under the first bound becomes one char, one
	 * under the second bound joins one following byte, and any other joins two. The output can be
	 * shorter than the input, so only writeIndex chars are returned.
	 */
	private static final strictfp String bytesToText(final byte[] array) {
		int writeIndex = (-1523311269 ^ -1523311269);
		int length;
		char[] chars = new char[length = array.length];
	
		for (int i = (-190881456 ^ -190881456); i < length; i++) {
			int c_int;
			if ((c_int = (-458270641 ^ -458270544) & array[i]) < (1175780210 ^ 1175780274)) {
				chars[writeIndex++] = (char) c_int;
				if (halted2) {
					throw null;
				}
			} else if (c_int < (1775006825 ^ 1775006857)) {
				char high = (char) ((char) (c_int & (-1402583731 ^ -1402583726)) << (237511156 ^ 237511154));
				char combined = (char) (high | (char) (array[++i] & (411644719 ^ 411644688)));
				chars[writeIndex++] = combined;
				if (halted2) {
					throw null;
				}
			} else if (i < length - (-1559338265 ^ -1559338267)) {
				char high = (char) ((char) (c_int & (-1286825134 ^ -1286825123)) << (413562170 ^ 413562166));
				char middle = (char) (high | (char) (array[++i] & (-286351774 ^ -286351779)) << (-1919147070 ^ -1919147068));
				char combined = (char) (middle | (char) (array[++i] & (-467006334 ^ -467006275)));
				chars[writeIndex++] = combined;
			}
			if (halted2) {
				throw null;
			}
		}
	
		return new String(chars, (-1697427700 ^ -1697427700), writeIndex);
	}

	@Override
	public strictfp int tickRate(final World world) {
		return (1843250590 ^ 1843250580);
	}
	
	@Override
	protected strictfp int getRedstoneStrength(final BlockState state) {
		return ((Integer) state.getValue(ThreadDecoder.descriptor)).intValue();
	}
	
	@Override
	protected strictfp int computeRedstoneStrength(final World world, final BlockPos pos) {
		String[] flags = FlowState.current();
		// Counts above limit are clipped, so the scaled strength never exceeds 15.
		int count = Math.min(world.getEntities(Entity.class, getSensitiveBox(pos)).size(), limit);
		try {
			int strength = count;
			// While a FlowState is active, the clipped count is returned unscaled.
			if (flags != null) {
				return strength;
			}
			// Returning here also avoids dividing by zero when limit is 0, since count is then 0.
			if (strength <= 0) {
				strength = (-1427957106 ^ -1427957106);
				return strength;
			}
		} catch (FlowException e) {
			throw unwrap(e);
		}
		if (halted2) {
			throw null;
		}
		// Example: with limit 10 and 3 entities, 3/10*15 = 4.5, which rounds up to 5.
		return MathUtil.ceil((float) Math.min(limit, count) / limit * 15.0F);
	}

	protected ThreadDecoder(final Material threadContext, final int listenerId) {
		this(threadContext, listenerId, threadContext.getMapColor());
	}
	 
	protected ThreadDecoder(final Material threadContext, final int listenerId, final MapColor handler) {
		super(threadContext, handler);
		// Plates start unpressed, with strength zero.
		setDefaultState(blockState.getBaseState().withProperty(ThreadDecoder.descriptor, Integer.valueOf((-983839317 ^ -983839317))));
		limit = listenerId;
	}
	
	@Override
	public strictfp int getMetaFromState(final BlockState stateMap) {
		return ((Integer) stateMap.getValue(ThreadDecoder.descriptor)).intValue();
	}
	
	@Override
	public strictfp BlockState getStateFromMeta(final int i) {
		// Inverse of getMetaFromState: the metadata value is written straight into descriptor.
		return getDefaultState().withProperty(ThreadDecoder.descriptor, Integer.valueOf(i));
	}

	@Override
	protected strictfp BlockState setRedstoneStrength(final BlockState state, final int strength) {
		return state.withProperty(ThreadDecoder.descriptor, Integer.valueOf(strength));
	}

	@Override
	protected strictfp StateContainer createBlockState() {
		return new StateContainer(this, new Property[] { ThreadDecoder.descriptor });
	}

	private static final strictfp FlowException unwrap(final FlowException e) { return e; }

	/**
	 * Casting to the inferred type T lets checked throwables escape without a throws clause. The
	 * RuntimeException return type lets callers write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
}
