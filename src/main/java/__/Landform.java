/*
 * A biome whose layout, decoration and colours all depend on a per-instance variant fixed by the
 * constructor. The constructor sets per-chunk decorator counts, scale, colours and spawns for each
 * variant. generate may place a grid of huge mushrooms or trees, then scatters double plants
 * before the superclass decoration runs. pickLayer, pickBiome and getValue refine the superclass
 * choices for particular variants. createMutation builds a derived biome: another Landform, or an
 * omitted or omitted2 wrapper, depending on which parent biome's kind matches. The static
 * initializer decrypts the shared name with a DES key derived from cipherKey, then builds the
 * shared generators layerA to layerC.
 */
package __;

import common.Bootstrap2;
import common.FlowException;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Biome;
import core.DelegatingLayer;
import world.BlockPos;
import game.Wolf;
import game.CanopyTreeGenerator;
import feature.Validator;
import game.HugeMushroomGenerator;
import game.AbstractTreeGenerator;
import game.DoublePlantBlock;
import game.FlowerBlock.FlowerType;

public final class Landform extends Biome {

	/**
	 * Assigned once by the static initializer as an interned decrypted string, and copied into
	 * every mutated Landform through setName.
	 */
	private static transient String name;

	/**
	 * Assigned only in the constructor; every override compares it against a constant to choose
	 * its branch.
	 */
	private transient int variant;

	/**
	 * Shared by all instances and by omitted2, and created after the name is decrypted. If
	 * decryption throws, class initialization fails before these generators are assigned.
	 */
	protected static transient CanopyTreeGenerator layerA;
	protected static transient Validator layerB;
	protected static transient Validator layerC;

	public static transient boolean debugFlag;

	/**
	 * This initializer is textually above the static block, so it runs first and cipherKey is
	 * ready when the block derives its DES key from it.
	 */
	private static transient long cipherKey = Bootstrap2.combine(0x169ce705ec80bd85L ^ 0xa8050490fdceab93L,
			0xd6f57d81b832de4L ^ 0x552e8983de5845b4L, MethodHandles.lookup().lookupClass())
			.update(0xb177bb4fa96593ccL ^ 0xb177ce495ef57968L);

	/**
	 * For the matching variant, fillerColor is set to a constant and color to depth. When setScale
	 * is true, fillerColor is masked and then shifted right. Every other variant defers to the
	 * superclass.
	 */
	@Override
	public strictfp Biome setColor(int depth, boolean setScale) {
		long key = cipherKey ^ (0xf41a6f8901478e57L ^ 0xf41a48df189817bdL);
		if (variant == (int) ((long) 1335233275 ^ 1335233273)) {
			fillerColor = (int) ((long) -1819150040 ^ -1818976503);
			this.color = depth;
			if (!setScale)
				return this;
			if (debugFlag)
				throw null;
			fillerColor = (fillerColor & (int) ((long) -2133014008 ^ -2145241866)) >> (int) ((long) 741691781 ^ 741691780);
			if (debugFlag)
				throw null;
			return this;
		}
		return super.setColor(depth, setScale);
	}

	/**
	 * The three branches are tested in order, so a kind equal to parentA's always yields a new
	 * Landform, even if another parent shares that kind.
	 */
	@Override
	protected strictfp Biome createMutation(int size) {
		long key = cipherKey ^ (0xeab2e03f68756578L ^ 0xeab2bd8445ed900fL);
		if (kind == ((Biome) Biome.parentA).kind) {
			Landform landform = new Landform(size, (int) ((long) -1925819940 ^ -1925819939));
			// Keeps the base height but raises the variation by 0.2. For example, a variation of
			// 0.3 becomes 0.5.
			landform.setHeight(new Biome.Height(baseHeight, heightVariation + 0.2F));
			landform.setName(name);
			landform.setColor((int) ((long) 963019217 ^ 957150708), (int) ((long) 780385103 ^ 780385102) != 0);
			landform.setSize((int) ((long) -628497109 ^ -621525234));
			return (Biome) landform;
		}
		if (kind == ((Biome) Biome.parentB).kind
				|| kind == ((Biome) Biome.parentC).kind)
			return new omitted2(this, size, this);
		if (debugFlag)
			throw null;
		DelegatingLayer derived = new omitted(this, size, this);
		if (debugFlag)
			throw null;
		return derived;
	}

	public Landform(int size, int variant) {
		super(size);
		long key = cipherKey ^ (0x36cb312de2b17fdaL ^ 0x36cb1db9e0301357L);
		this.variant = variant;
		// Defaults are set for every variant before the variant branches, so any later branch that
		// writes the same counter overrides them.
		decorator.treesPerChunk = (int) ((long) 1881395243 ^ 1881395233);
		decorator.grassPerChunk = (int) ((long) -604187985 ^ -604187987);
		if (this.variant == (int) ((long) -1907296371 ^ -1907296372)) {
			decorator.treesPerChunk = (int) ((long) -1997046585 ^ -1997046591);
			decorator.flowersPerChunk = (int) ((long) -1952229983 ^ -1952229947);
			decorator.grassPerChunk = (int) ((long) -460741771 ^ -460741772);
		}
		setSize((int) ((long) 1146591029 ^ 1142500612));
		// Applies to every variant; the branch below replaces it with 0.6 for one variant.
		setScale(0.7F, 0.8F);
		if (this.variant == (int) ((long) -1158959485 ^ -1158959487)) {
			fillerColor = (int) ((long) -771914612 ^ -772218195);
			color = (int) ((long) -994607706 ^ -997783070);
			setScale(0.6F, 0.6F);
			if (debugFlag)
				throw null;
		}
		// Only variant 0 gains a Wolf spawn entry.
		if (this.variant == 0) {
			creatureSpawns.add(new Biome.SpawnEntry(Wolf.class,
					(int) ((long) 1313163372 ^ 1313163369), (int) ((long) 1134996722 ^ 1134996726),
					(int) ((long) -116249603 ^ -116249607)));
			if (debugFlag)
				throw null;
		}
		if (this.variant == (int) ((long) -1180039438 ^ -1180039439)) {
			decorator.treesPerChunk = (int) ((long) -822633320 ^ 822632577);
			if (debugFlag)
				throw null;
		}
	}

	@Override
	public strictfp void generate(World populator, Random rand, BlockPos at) {
		long key = cipherKey ^ (0xfb8bb66216268768L ^ 0xfb8bf9435c518aedL);
		// The grid only runs when FlowState.current() returns null and the variant matches;
		// otherwise generation goes straight to plant scattering.
		String[] flags = FlowState.current();
		// grid of features placed before the plants
		if (flags == null && variant == (int) ((long) -1197779323 ^ -1197779322)) {
			for (int x = (int) ((long) -1663106310 ^ -1663106310); x < (int) ((long) -832935724 ^ -832935728); x++) {
				for (int z = (int) ((long) 694180859 ^ 694180859); z < (int) ((long) -207535941 ^ -207535937); z++) {
					// Each cell's offset is its index times a fixed spacing plus a fixed margin
					// plus random jitter. sampleAt then maps that offset to the position actually
					// used.
					BlockPos pos = populator.sampleAt(
							at.offset(
									x * (int) ((long) -2017080997 ^ -2017080993) + (int) ((long) -847828869 ^ -847828870) +
											(int) ((long) 1523426169 ^ 1523426161) +
											rand.nextInt((int) ((long) -1420911982 ^ -1420911983)),
									(int) ((long) -1026468131 ^ -1026468131),
									z * (int) ((long) 989648137 ^ 989648141) + (int) ((long) -446911972 ^ -446911971) +
											(int) ((long) -665532646 ^ -665532654) +
											rand.nextInt((int) ((long) -386986357 ^ -386986360))
							)
					);
					// A one-in-N roll places a huge mushroom instead of a tree, and continue skips
					// the tree for that cell.
					if (rand.nextInt((int) ((long) 1648086801 ^ 1648086789)) == 0) {
						(new HugeMushroomGenerator()).tryApply(populator, rand, pos);
						continue;
					}
					AbstractTreeGenerator layer = pickLayer(rand);
					// The shared generator is reset before each use because pickLayer can return
					// the same instance for many cells. afterGenerate only runs when tryApply
					// reports success.
					layer.reset();
					if (!layer.tryApply(populator, rand, pos))
						continue;
					if (debugFlag)
						throw null;
					layer.afterGenerate(populator, rand, pos);
				}
			}
		}

		// The constant subtracted can make count zero or negative, in which case the plant loop
		// below does not run at all.
		int count = rand.nextInt((int) ((long) -29812348 ^ -29812351)) - (int) ((long) -289306120 ^ -289306117);
		if (variant == (int) ((long) 1649648335 ^ 1649648334)) {
			if (debugFlag)
				throw null;
			count += 2;
			if (debugFlag)
				throw null;
		}
		for (int n = (int) ((long) 792894757 ^ 792894757); n < count; n++) {
			// Three-way choice that stores the plant type in the shared sampler, which the
			// tryApply call below then uses.
			int plant = rand.nextInt((int) ((long) 2075140972 ^ 2075140975));
			if (plant == 0) {
				sampler.apply(DoublePlantBlock.PlantType.rate);
			} else if (plant == (int) ((long) -738255753 ^ -738255754)) {
				sampler.apply(DoublePlantBlock.PlantType.mode);
			} else {
				sampler.apply(DoublePlantBlock.PlantType.type);
				if (debugFlag)
					throw null;
			}
			// Up to a fixed number of placement attempts per plant; the first success breaks out.
			for (int attempt = (int) ((long) 34031579 ^ 34031579); attempt < (int) ((long) -1781243563 ^ -1781243568); attempt++) {
				int x = rand.nextInt((int) ((long) -58007344 ^ -58007360)) +
						(int) ((long) -53584373 ^ -53584381);
				int z = rand.nextInt((int) ((long) 1298830184 ^ 1298830200)) +
						(int) ((long) 1957896591 ^ 1957896583);
				int y = populator.sampleAt(
						at.offset(x, (int) ((long) 1009345768 ^ 1009345768), z)
				).getY();
				// Picks y uniformly in [0, sampled height + constant). nextInt throws
				// IllegalArgumentException if that bound is not positive.
				y = rand.nextInt(y + (int) ((long) -1515867535 ^ -1515867567));
				if (sampler.tryApply(populator, rand, new BlockPos(at.getX() + x, y, at.getZ() + z)))
					break;
				if (debugFlag)
					throw null;
			}
		}
		super.generate(populator, rand, at);
	}

	@Override
	public strictfp FlowerType pickBiome(Random rand, BlockPos at) {
		long key = cipherKey ^ (0x1e866597d782becdL ^ 0x1e860ffa89450d6bL);
		if (variant == (int) ((long) -530952764 ^ -530952763)) {
			// Noise is sampled at block coordinates divided by 48, shifted by 1 and halved, then
			// clamped below 1. With ten flower types, a noise value of 0.2 gives 0.6 and therefore
			// index 6. The clamp keeps the index below values().length.
			double val = MathUtil.clamp((1.0D + this.noise.sample(at.getX() / 48.0D, at.getZ() / 48.0D)) / 2.0D, 0.0D, 0.9999D);
			FlowerType biome = FlowerType.values()[(int) (val *
					FlowerType.values().length)];
			// OCEAN is never returned; FlowerType.fallback is used in its place.
			return (biome == FlowerType.OCEAN) ? FlowerType.fallback : biome;
		}
		return super.pickBiome(rand, at);
	}

	@Override
	public strictfp AbstractTreeGenerator pickLayer(Random rand) {
		long key = cipherKey ^ (0xb0887d85352b7dd1L ^ 0xb0881c72ff2743faL);
		// For the second variant, || short-circuits and skips the random draw, so that variant
		// consumes fewer random numbers than the others.
		if (variant == (int) ((long) 1393421412 ^ 1393421415)
				&& rand.nextInt((int) ((long) 1658158439 ^ 1658158436)) > 0)
			return Landform.layerA;
		if (variant == (int) ((long) -863451745 ^ -863451747)
				|| rand.nextInt((int) ((long) -847508983 ^ -847508980)) == 0)
			return Landform.layerB;
		return treeGenerator;
	}


	/**
	 * Decodes variable-length byte sequences into chars. The range of the masked lead byte selects
	 * a one-, two- or three-byte form, and the payload bits of the following bytes are shifted and
	 * or-ed in. count never exceeds length, so chars always fits, and the result is trimmed to
	 * count.
	 */
	private static final strictfp String bytesToString(byte[] bytes) {
		int length = bytes.length;
		char[] chars = new char[length];
		int count = (int) ((long) 414658562 ^ 414658562);

		for (int i = (int) ((long) 1333856092 ^ 1333856092); i < length; i++) {
			int value = (int) ((long) 516871613 ^ 516871490) & bytes[i];

			if (value < (int) ((long) -706634437 ^ -706634245)) {
				chars[count++] = (char) value;
				if (debugFlag) {
					throw null;
				}
			} else if (value < (int) ((long) -1184105318 ^ -1184105350)) {
				i++;
				chars[count++] = (char) ((char) ((char) (value & (int) ((long) 801315182 ^ 801315185)) <<
						(int) ((long) -323056343 ^ -323056337)) | (char) (bytes[i]
						&
						(int) ((long) 1434217150 ^ 1434217089)));
				if (debugFlag) {
					throw null;
				}
			} else if (i < length - (int) ((long) 437505154 ^ 437505152)) {
				char char1 = (char) ((char) (value & (int) ((long) -2079255381 ^ -2079255388)) << (int) ((long) 859063539 ^ 859063551));
				i++;
				char char2 = (char) (char1 | (char) (bytes[i] & (int) ((long) -737815250 ^ -737815279))
						<<
						(int) ((long) 376714874 ^ 376714876));
				i++;
				char2 = (char) (char2 | (char) (bytes[i] & (int) ((long) -895559248 ^ -895559281)));
				chars[count++] = char2;
			}
			if (debugFlag) {
				throw null;
			}
		}
		return new String(chars, (int) ((long) -542014030 ^ -542014030), count);
	}

	/**
	 * The cast to T is erased, so any Throwable, checked or not, propagates without being
	 * declared. Returning RuntimeException lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	private static final FlowException passThrough(FlowException t) {
		return t;
	}

	@Override
	public strictfp int getValue(BlockPos at) {
		long key = cipherKey ^ (0x160487f5752cfd9bL ^ 0x1604fc5356b252c8L);

		int value = super.getValue(at);
		if (variant == (int) ((long) -1885202249 ^ -1885202252))
			return (value & (int) ((long) -1867642613 ^ -1873741835)) + (int) ((long) 663912828 ^ 666547574) >>
					(int) ((long) 1700326684 ^ 1700326685);
		return value;
	}

	static {
		try {
			long key = cipherKey ^ (0x4f0bf9f06d539a04L ^ 0x4f0bd11ac3983caaL);
			Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}));
			// DES key bytes are the runtime key, most significant byte first
			byte[] keyBytes = new byte[(int) ((long) -174611340 ^ -174611332)];
			// The first byte comes from an unsigned shift of the key; the loop fills the rest by
			// shifting left and then unsigned-right.
			keyBytes[(int) ((long) -1739483499 ^ -1739483499)] = (byte) (key >>> (int) ((long) -899991834 ^ -899991842));
			for (int i = (int) ((long) -602122315 ^ -602122316); i < (int) ((long) 868096000 ^ 868096008); i++) {
				keyBytes[i] = (byte) (key << i * (int) ((long) 2007808755 ^ 2007808763)
						>>> (int) ((long) -605309647 ^ -605309687));
				if (debugFlag) {
					throw null;
				}
			}
			cipher.init((int) ((long) 1212393468 ^ 1212393470), factory
							.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(
							new byte[(int) ((long) -1638047430 ^ -1638047438)]
					)
			);
			if (debugFlag) {
				throw null;
			}
			cipher.update("".getBytes("ISO-8859-1"));
			// The decrypted bytes pass through bytesToString, and the result is interned.
			name = bytesToString(cipher.doFinal()).intern();
			if (debugFlag) {
				throw null;
			}
		} catch (Throwable t) {
			// Any failure is rethrown unchanged, which aborts class initialization.
			throw rethrow(t);
		}
		// Built only after the name has been decrypted without error.
		layerC = new Validator((int) ((long) 1097528365 ^ 1097528365) != 0, (int) ((long) 1930082453 ^ 1930082452) != 0);
		layerB = new Validator((int) ((long) -839040273 ^ -839040273) != 0, (int) ((long) 385500446 ^ 385500446) != 0);
		layerA = new CanopyTreeGenerator((int) ((long) -543058870 ^ -543058870) != 0);
	}
}
