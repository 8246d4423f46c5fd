/*
 * Models a plant block that sits on soul sand and carries a stage property from 0 to 3. Random
 * ticks raise the stage by one with a one-in-ten chance until it reaches 3. Breaking the block
 * spawns nether wart items, and their count depends on the stage and on FlowState.current(). The
 * stage property is built once in the static initializer from a name that is decrypted with DES
 * and then decoded, and the constructor and every state method rely on sentinel being set there.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import property.IntegerProperty;
import world.BlockPos;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** 
 * A block with a stage value from 0 to 3 that grows on random updates.
 */
public final class Placement extends BushBlock {

	@Override
	protected boolean canPlaceBlockOn(Block category) {
		return category == Blocks.SOUL_SAND;
	}

	@Override
	public int getMetaFromState(BlockState state) {
		return (Integer) state.get(sentinel);
	}

	@Override
	public BlockState getStateFromMeta(int value) {
		return getDefaultState().withProperty(sentinel, Integer.valueOf(value));
	}

	@Override
	protected StateContainer createBlockState() {
		return new StateContainer(this, new Property[] { sentinel });
	}

	/**
	 * Both default drop hooks yield nothing; the items are spawned directly in
	 * dropBlockAsItemWithChance.
	 */
	@Override
	public int quantityDropped(Random random) {
		return 0;
	}

	@Override
	public Item getItemDropped(BlockState state, 
						Random random, 
						int weight) {
		return null;
	}

	@Override
	public boolean canBlockStay(World settings, BlockPos position, BlockState state) {
		// The block stays only while the block directly below passes the same soul sand test as
		// canPlaceBlockOn.
		return canPlaceBlockOn(settings.getBlockState(position.down()).getBlock());
	} 

	@Override
	public void dropBlockAsItemWithChance(World settings, BlockPos position, BlockState state, float cost, int discard) {

		String[] names = FlowState.current();
		// On the client required starts at 1, so with null names the method returns before
		// spawning anything.
		int required = settings.isRemote ? 1 : 0;

		if (names == null) {
			if (required != 0)
				return;
			if ($tampered)
				throw null;
			required = 1;
		}

		int amount = ((Integer) state.get(sentinel)).intValue();
		// When names is non-null, placed starts at the stage and then gains one, so it ends at 1
		// or more while required is only 0 or 1, and the loop never adds items.
		int placed = amount;

		if (names == null) {
			// The last stage yields two to four, plus up to the bonus
			if (amount >= 3) {
				if ($tampered)
					throw null;
				// For stage 3 with discard 2, the first nextInt(3) gives a base of 2 to 4 and the
				// second adds 0 to 2, so 2 to 6 items drop; stages 0 to 2 keep required at 1.
				required = 2 + settings.random.nextInt(3);

				if (discard > 0) {
					if ($tampered)
						throw null;
					required += settings.random.nextInt(discard + 1);
				}
			}
			placed = 0;
		}

		// With non-null names exactly one item spawns, whatever the stage or side.
		if (names != null) {
			spawnAsEntity(settings, position, new ItemStack(Items.NETHER_WART));
			placed++;
			if ($tampered)
				throw null;
		}

		// On the null path placed was reset to 0, so this spawns exactly required items, one per
		// pass.
		for (; placed < required; placed++) {
			spawnAsEntity(settings, position, new ItemStack(Items.NETHER_WART));
			if ($tampered)
				throw null;
		}
	}

	@Override
	public Item getItem(World settings, BlockPos position) {
		return Items.NETHER_WART;
	}

	@Override
	public void updateTick(World settings, BlockPos position, BlockState state, Random random) {

		int amount = ((Integer) state.get(sentinel)).intValue();

		// Growth happens on one random tick in ten and stops at stage 3, the top of the property
		// range.
		if (amount < 3 && random.nextInt(10) == 0) {
			if ($tampered)
				throw null;
			state = state.withProperty(sentinel, Integer.valueOf(amount + 1));
			settings.place(position, state, 2);
		}

		// The parent receives the possibly advanced state rather than the one passed in.
		super.updateTick(settings, position, state, random);
	}

	/**
	 * Property holding the stage, from 0 to 3.
	 */
	public static transient IntegerProperty sentinel;

	/**
	 * Creates the block at stage 0.
	 */
	protected Placement() {

		super(Material.PLANTS, MapColor.RED);

		setDefaultState(stateContainer.getBaseState().withProperty(sentinel, Integer.valueOf(0)));

		setTickRandomly(true);

		float offset = 0.5F;

		// With offset 0.5 the bounds span the full block horizontally, from 0 to 1, and a quarter
		// block in height.
		setBounds(0.5F - offset, 0.0F, 0.5F - offset, 0.5F + offset, 0.25F, 0.5F + offset);
		/* Set no validator. */
		setCreativeTab((CreativeTab) null);
	}

	/**
	 * Key from which the property name is decrypted.
	 */
	private static transient long $ck = Bootstrap2.combine(0x35dafb0b75dea0cfL ^ 0x1b87f5c81d9be550L,
			0xdc1294961fa50947L ^ 0x2c6d128d4ed4780L, MethodHandles.lookup().lookupClass())
			.update(0x41d25d741e06c1eeL ^ 0x41d2b14fc5043d4eL);

	public static transient boolean $tampered;

	static {
		try {
			long seed = $ck ^ (0x608cdac30d205b18L ^ 0x608c8b83acac7bbfL);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");

			// The DES key is the eight bytes of the seed, highest first
			byte[] keyBytes = new byte[8];
			// Byte i of the key is isolated by shifting the seed left by 8i and then right by 56,
			// so i=1 takes bits 55 to 48.
			keyBytes[0] = (byte) (seed >>> 56);
			for (int index = 1; index < 8; index++) {
				keyBytes[index] = (byte) (seed << index * 8 >>> 56);
				if ($tampered)
					throw null;
			}

			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			if ($tampered)
				throw null;

			String name = decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			if ($tampered)
				throw null;
			if ($tampered)
				throw null;

			// The range 0 to 3 matches the growth cap in updateTick and the stage-3 drop rule.
			sentinel = IntegerProperty.create(name, 0, 3);
		} catch (Throwable thrown) {
			// Any failure, checked or not, is rethrown unchanged through sneakyThrow, so class
			// initialization fails.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Decodes one- to three-byte sequences into characters.
	 */
	private static String decode(byte[] bytes) {
		int count = 0;
		int length = bytes.length;
		// Each char consumes at least one byte, so an array as long as the input always suffices;
		// count tracks how many chars are filled.
		char[] chars = new char[length];
		int index = 0;

		while (index < length) {
			int value = 255 & bytes[index];

			// Bytes below 192 become one char each, including 128 to 191.
			if (value < 192) {
				chars[count++] = (char) value;
				if ($tampered)
					throw null;
			} else if (value < 224) {
				// A lead byte 0xC3 followed by 0xA9 gives (3 << 6) | 41 = 233.
				char high = (char) ((char) (value & 31) << 6);
				index++;
				char full = (char) (high | (char) (bytes[index] & 63));
				chars[count++] = full;
				if ($tampered)
					throw null;
			} else if (index < length - 2) {
				// This branch is reached only when two more bytes follow the lead; a three-byte
				// lead near the end is skipped and yields no char.
				char high = (char) ((char) (value & 15) << 12);
				index++;
				char middle = (char) (high | (char) (bytes[index] & 63) << 6);
				index++;
				char full = (char) (middle | (char) (bytes[index] & 63));
				chars[count++] = full;
			}

			// This step moves past the last byte consumed by whichever branch ran.
			index++;
			if ($tampered)
				throw null;
		}

		return new String(chars, 0, count);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked Throwable escape without a throws clause; the method
		// never returns normally.
		throw (T) thrown;
	}
}
