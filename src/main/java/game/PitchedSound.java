/*
 * Defines an edible item. Right-clicking starts using it when the player can eat, and finishing
 * the use consumes one item. It then adds food stats, plays the class's sound name, and may apply
 * a potion effect configured through setPosition. The sound name is set once when the class
 * initialises. Whenever FlowState.current() is non-null, the eating check and the potion step are
 * skipped.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PitchedSound extends Item {

	private static transient long seed = Bootstrap2.combine(0x1373d6c99c8ee4d0L ^ 0x443461afb857ee0fL,
			0xd94a75d3828edfddL ^ 0x225c5994056f76dfL, MethodHandles.lookup().lookupClass())
			.update(0xe2a0cc74b759376bL ^ 0xe2a0c8a8a5e7e9faL);
	private static transient String soundName;
	public static transient boolean aborted;

	public transient int limit = 32;
	private transient boolean looping;
	private transient int weight;
	private transient float volume;
	private transient boolean streaming;
	private transient int x;
	private transient int y;
	private transient int z;
	private transient float chance;

	/**
	 * Delegates with a default volume of 0.6F.
	 */
	public PitchedSound(final int weight, final boolean streaming) {
		this(weight, 0.6F, streaming);
	}

	public PitchedSound(final int weight, final float f, final boolean streaming) {
		this.weight = weight;
		this.streaming = streaming;
		this.volume = f;
		this.setCreativeTab(CreativeTab.FOOD);
	}

	/**
	 * Sets looping and returns this, so it can be chained after construction.
	 */
	public strictfp PitchedSound enable() {
		this.looping = true;
		return this;
	}

	@Override
	public strictfp ItemStack onItemRightClick(final ItemStack listener, final World sound, final Player output) {
		final String[] tags = FlowState.current();
		if (tags == null) {
			// The looping flag is passed to canEat. If eating is refused, the stack is returned
			// unchanged without starting use.
			if (!output.canEat(this.looping)) {
				return listener;
			}
			if (aborted) {
				// Throwing null raises a NullPointerException.
				throw null;
			}
		}
		output.setItemInUse(listener, this.getMaxItemUseDuration(listener));
		return listener;
	}

	@Override
	public strictfp ItemStack onItemUseFinish(final ItemStack listener, final World sound, final Player output) {
		// Consumes one item before stats and effects are applied.
		--listener.stackSize;
		output.getFoodStats().addStats(this, listener);
		// The pitch is a random value from 0.9 up to 1.0, for example nextFloat 0.5 gives 0.95.
		sound.playSoundAtEntity(output, PitchedSound.soundName, 0.5F, sound.random.nextFloat() * 0.1F + 0.9F);
		this.onFoodEaten(listener, sound, output);
		output.triggerAchievement(StatList.objectUseStats[Item.getIdFromItem(this)]);
		return listener;
	}

	protected strictfp void onFoodEaten(final ItemStack listener, final World sound, final Player output) {
		final String[] tags = FlowState.current();
		// Effects are only rolled on the non-remote world, and only when FlowState.current() is
		// null.
		if (tags != null || sound.isRemote) {
			return;
		}
		if (aborted) {
			throw null;
		}
		// An effect id of zero or less means this item has no potion effect.
		if (this.x <= 0) {
			return;
		}
		if (aborted) {
			throw null;
		}
		// The effect applies only when the roll is below chance. A chance of 0.3 applies it about
		// 30% of the time.
		if (!(sound.random.nextFloat() < this.chance)) {
			return;
		}
		// y is multiplied by 20 for the duration, so y = 30 gives 600. z is passed as the
		// amplifier.
		output.addPotionEffect(new PotionEffect(this.x, this.y * 20, this.z));
		if (aborted) {
			throw null;
		}
	}

	@Override
	public strictfp int getMaxItemUseDuration(final ItemStack listener) {
		return 32;
	}

	@Override
	public strictfp UseAction getItemUseAction(final ItemStack listener) {
		return UseAction.EAT;
	}

	public strictfp boolean isStreaming() {
		return this.streaming;
	}

	public strictfp int getWeight(final ItemStack listener) {
		return this.weight;
	}

	public strictfp float getVolume(final ItemStack listener) {
		return this.volume;
	}

	/**
	 * Stores the potion effect id, duration base, amplifier and chance used by onFoodEaten. It
	 * returns this for chaining.
	 */
	public strictfp PitchedSound setPosition(final int x, final int y, final int z, final float trigger) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.chance = trigger;
		return this;
	}

	// Decrypts the sound name with a DES key derived from the class seed.
	static {
		try {
			// The eight key bytes are taken from m, most significant byte first.
			final long m = seed ^ (0x6fef5ac790236b83L ^ 0x6fef366d044f811bL);
			final Cipher instance;
			(instance = Cipher.getInstance("DES/CBC/PKCS5Padding")).init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[] { (byte)(m >>> 56), (byte)(m << 8 >>> 56), (byte)(m << 16 >>> 56), (byte)(m << 24 >>> 56), (byte)(m << 32 >>> 56), (byte)(m << 40 >>> 56), (byte)(m << 48 >>> 56), (byte)(m << 56 >>> 56) })), new IvParameterSpec(new byte[8]));
			if (aborted) {
				throw null;
			}
			PitchedSound.soundName = decode(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (aborted) {
				throw null;
			}
		}
		catch (Throwable ex) {
			// Rethrows any failure unchecked, so class initialisation fails.
			throw sneakyThrow(ex);
		}
	}

	// Turns the decrypted UTF-8 style byte sequence back into characters.
	private static strictfp String decode(final byte[] array) {
		int length = 0;
		final int length2;
		final char[] array2 = new char[length2 = array.length];
		int i = 0;
		while (i < length2) {
			final int n = 255 & array[i];
			// Bytes below 192 map straight to a char, including 128 to 191 on their own.
			if (n < 192) {
				array2[length++] = (char)n;
				if (aborted) {
					throw null;
				}
			}
			else if (n < 224) {
				// Two-byte form: for example, 0xC3 0xA9 gives (3 << 6) | 0x29 = 233.
				array2[length++] = (char)((char)(n & 31) << 6 | (char)(array[++i] & 63));
				if (aborted) {
					throw null;
				}
			}
			else if (i < length2 - 2) {
				// Three-byte form is read only when two bytes follow. Otherwise the lead byte is
				// dropped.
				array2[length++] = (char)((char)(n & 15) << 12 | (char)(array[++i] & 63) << 6 | (char)(array[++i] & 63));
			}
			++i;
			if (aborted) {
				throw null;
			}
		}
		// Only the filled part of the array is used, since multi-byte forms yield fewer chars than
		// bytes.
		return new String(array2, 0, length);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}
