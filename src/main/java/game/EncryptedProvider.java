/*
 * Defines a stone slab kind whose block states carry a variant property, registry, over
 * DoubleSlabBlock2.Value. When isEnabled() returns false, the states also carry the inherited half
 * property holderRegistry. The static initializer builds registry once, and createGroup decides
 * which properties exist. The constructor sets defaults that match those properties, and
 * resolveData and getFlags convert between block states and packed integers. Item-facing methods
 * map variants to metadata, drops, names and map colors.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.EnumProperty;
import world.BlockPos;

public abstract class EncryptedProvider extends SlabBlock {
	/**
	 * Base value that methods XOR with their own constant to get a local key; the static
	 * initializer turns its key into DES key bytes.
	 */
	private static transient long encryptedKey = Bootstrap2.combine(0xd34cdc87aaaeb43dL ^ 0xe0196d097ed3b4e5L,
			0x99f26531e42f0206L ^ 0x66be854cbf3075a2L, MethodHandles.lookup().lookupClass())
			.update(0xfbf7d71eafcb0f42L ^ 0xfbf7fa37a9ac30c3L);
	/**
	 * Variant property shared by all subclasses. It is set once in the static initializer and read
	 * by the state conversions below.
	 */
	public static transient EnumProperty registry;
	public static transient boolean tamperGuard;

	// Decrypts the registry name with a key derived from encryptedKey, then creates the variant registry.
	static {
		// Any failure, checked or not, leaves through rethrowUnchecked, so class initialization
		// fails instead of leaving registry null.
		try {
			long key = encryptedKey ^ (0xa23eca056115250aL ^ 0xa23e8e91d8162604L);
			Cipher instance;
			Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) ((long) 1028969977 ^ 1028969979);
			SecretKeyFactory instance1 = SecretKeyFactory.getInstance("DES");
			// Key bytes are cut from key one at a time. The first comes from a plain right shift;
			// each later byte comes from shifting left by a multiple of i before the right shift,
			// so each byte takes a different bit window.
			byte[] keyBytes = new byte[(int) ((long) -1416047165 ^ -1416047157)];
			keyBytes[(int) ((long) -1415362634 ^ -1415362634)] = (byte) (int) (key >>> (int) ((long) -179378168 ^ -179378128));
			int i1 = (int) ((long) 506339034 ^ 506339035);
			while (i1 < (int) ((long) -1969290808 ^ -1969290816)) {
				keyBytes[i1] = (byte) (int) (key << i1 * (int) ((long) -1871504035 ^ -1871504043)
						>>> (int) ((long) 26943422 ^ 26943366));
				i1++;
				if (tamperGuard) {
					throw null;
				}
			}
			cipher.init(mode, instance1.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[(int) ((long) -2040898678 ^ -2040898686)]));
			int i2 = (int) ((long) -108764428 ^ 108764427);
			if (tamperGuard) {
				throw null;
			}
			String s = decodeString(instance.doFinal("".getBytes("ISO-8859-1")))
					.intern();
			if (tamperGuard) {
				throw null;
			}
			String s1 = s;
			if (tamperGuard) {
				throw null;
			}
			// The interned name becomes the property name, and its allowed values are every
			// DoubleSlabBlock2.Value.
			registry = EnumProperty.create(s1, DoubleSlabBlock2.Value.class);
		} catch (Throwable undeclared$) {
			throw rethrowUnchecked(undeclared$);
		}
	}

	@Override
	public strictfp Item resolveResult(final World strings, final BlockPos context) {
		// Both this and resolveRandom give the STONE_SLAB2 item whatever the state or random
		// input.
		return Item.fromBlock(Blocks.STONE_SLAB2);
	}

	@Override
	public strictfp Object read(final ItemStack entry) {
		// Item metadata is masked before lookup, so only the variant bits select the value.
		return DoubleSlabBlock2.Value.lookup(entry.getMetadata()
				& (int) ((long) -1668982845 ^ -1668982844));
	}

	@Override
	public strictfp void collect(final Item result, final CreativeTab visitor, final List list) {
		long key = encryptedKey ^ (0x3d357eb7aaa969e7L ^ 0x3d350ef803a45f09L);
		String[] strings = FlowState.current();
		if (result != Item.fromBlock(Blocks.DOUBLE_STONE_SLAB2)) {
			DoubleSlabBlock2.Value[] variants;
			int length = (variants = DoubleSlabBlock2.Value.values()).length;
			int i = (int) ((long) 463787660 ^ 463787660);
			int flag;
			if (strings != null) {
				flag = 0;
			} else {
				flag = 1;
			}
			while (true) {
				if (flag != 0) {
					if (i >= length) {
						return;
					}
					flag = 0;
				} else {
					DoubleSlabBlock2.Value variant = variants[i];
					list.add(new ItemStack(result, (int) ((long) -1549601256 ^ -1549601255),
							variant.getId()));
					i++;
					flag = 1;
				}
			}
		}
	}

	@Override
	public strictfp MapColor getElement(final BlockState data) {
		// Map color comes from the variant's type, so both halves of a variant share a color.
		return ((DoubleSlabBlock2.Value) data.read(registry)).getType();
	}

	@Override
	public strictfp String describe(final int i) {
		// The name key is the block prefix, a dot, then the label of the variant with id i.
		return new StringBuilder(String.valueOf(super.getPrefix())).append(".")
				.append(DoubleSlabBlock2.Value.lookup(i).getLabel()).toString();
	}

	@Override
	public strictfp BlockState resolveData(final int i) {
		// The variant comes from the masked low bits of i. The half is decided from a separate bit
		// only when isEnabled() is false, because otherwise the state has no half property.
		long key = encryptedKey ^ (0xf7e16ef855805b5L ^ 0xf7e21065b590acdL);
		BlockState data = getDefault()
				.write(EncryptedProvider.registry,
						DoubleSlabBlock2.Value.lookup(i & (int) ((long) -1449065678 ^ -1449065675)));
		BlockState data1;
		EnumProperty holderRegistry;
		SlabBlock.Half holder;
		l1: {
			l2: {
				FlowException fault;
				try {
					if (isEnabled()) {
						return data;
					}
					data1 = data;
					holderRegistry = EncryptedProvider.holderRegistry;
					// A set bit breaks out to the TOP assignment after block l2; a clear bit
					// selects BOTTOM and skips it.
					if ((i & (int) ((long) 30230684 ^ 30230676)) != 0) {
						break l2;
					}
				} catch (FlowException f) {
					try {
						throw wrapThrowable(f);
					} catch (FlowException f1) {
						fault = f1;
						throw wrapThrowable(fault);
					}
				}
				try {
					if (tamperGuard) {
						throw null;
					}
					holder = SlabBlock.Half.BOTTOM;
					if (tamperGuard) {
						throw null;
					}
					break l1;
				} catch (FlowException f) {
					fault = f;
				}
				throw wrapThrowable(fault);
			}
			holder = SlabBlock.Half.TOP;
		}
		// Writes the chosen half onto the variant state built above.
		data = data1.write(holderRegistry, holder);
		return data;
	}

	/**
	 * The default state gets the BOTTOM half only when isEnabled() is false, matching createGroup,
	 * then DEFAULT_VALUE as its variant.
	 */
	public EncryptedProvider() {
		super(Material.ROCK);
		long key = encryptedKey ^ (0x64e4a875e76f8844L ^ 0x64e4886a130d87c7L);
		String[] strings = FlowState.current();
		BlockState data = dataContainer.getBaseData();
		String[] strings1 = strings;
		l1: {
			try {
				if (strings1 != null) {
					return;
				}
				if (isEnabled()) {
					break l1;
				}
			} catch (FlowException fault) {
				throw wrapThrowable(fault);
			}
			if (tamperGuard) {
				throw null;
			}
			data = data.write(holderRegistry, SlabBlock.Half.BOTTOM);
		}
		setDefault(data.write(registry, DoubleSlabBlock2.Value.DEFAULT_VALUE));
		setCreativeTab(CreativeTab.BUILDING_BLOCKS);
	}

	@Override
	public strictfp int getFlags(final BlockState data) {
		long key = encryptedKey ^ (0x4f1df71e47e6e56fL ^ 0x4f1d9f50adc6a12aL);
		int i = (int) ((long) -1721204706 ^ -1721204706);
		String[] strings = FlowState.current();
		int flags = i | ((DoubleSlabBlock2.Value) data.read(registry)).getId();
		String[] strings1 = strings;
		int enabled;
		FlowException fault;
		try {
			enabled = isEnabled() ? 1 : 0;
			if (strings1 != null) {
				return enabled;
			}
			if (enabled != 0) {
				enabled = flags;
				return enabled;
			}
		} catch (FlowException f) {
			try {
				throw wrapThrowable(f);
			} catch (FlowException f1) {
				fault = f1;
				throw wrapThrowable(fault);
			}
		}
		try {
			if (tamperGuard) {
				throw null;
			}
			if (data.read(holderRegistry) != SlabBlock.Half.TOP) {
				enabled = flags;
				return enabled;
			}
		} catch (FlowException f) {
			fault = f;
			throw wrapThrowable(fault);
		}
		if (tamperGuard) {
			throw null;
		}
		flags |= (int) ((long) 728629376 ^ 728629384);
		enabled = flags;
		return enabled;
	}

	/**
	 * Returns its argument unchanged; handlers pass a caught FlowException through it before
	 * rethrowing.
	 */
	private static strictfp FlowException wrapThrowable(final FlowException fault) {
		return fault;
	}

	@Override
	public strictfp Property getRegistry() {
		return registry;
	}

	@Override
	protected strictfp StateContainer createGroup() {
		long key = encryptedKey ^ (0x21d9b8fffd3304e8L ^ 0x21d9d10a6bc29e37L);
		StateContainer group;
		try {
			if (isEnabled()) {
				Property[] properties = new Property[(int) ((long) -1586920782 ^ -1586920781)];
				properties[(int) ((long) 261615152 ^ 261615152)] = registry;
				group = new StateContainer(this, properties);
				if (tamperGuard) {
					throw null;
				}
				return group;
			}
		} catch (FlowException f) {
			throw wrapThrowable(f);
		}
		Property[] properties = new Property[(int) ((long) -937711048 ^ -937711046)];
		properties[(int) ((long) 279435232 ^ 279435232)] = holderRegistry;
		properties[(int) ((long) -1542893274 ^ -1542893273)] = registry;
		group = new StateContainer(this, properties);
		return group;
	}

	@Override
	public strictfp Item resolveRandom(final BlockState data, final Random random, final int i) {
		return Item.fromBlock(Blocks.STONE_SLAB2);
	}

	// Decodes modified UTF-8 bytes into a string.
	private static strictfp String decodeString(final byte[] bs) {
		int i = (int) ((long) -1664289681 ^ -1664289681);
		int length;
		// The char buffer is sized to the byte count, because each decoded char consumes at least
		// one byte. i counts the chars actually written, so the result may be shorter.
		char[] cs = new char[length = bs.length];
		int i1 = (int) ((long) -1402367378 ^ -1402367378);
		while (i1 < length) {
			int i2;
			// The masked lead byte's value picks the width. Low values are copied as one char, the
			// next range joins the lead bits with one following byte, and anything higher joins
			// three bytes.
			if ((i2 = (int) ((long) 519410924 ^ 519410707) & bs[i1]) < (int) ((long) 1887637938 ^ 1887637874)) {
				cs[i++] = (char) i2;
				if (tamperGuard) {
					throw null;
				}
			} else if (i2 < (int) ((long) -443519333 ^ -443519365)) {
				char c = (char) ((char) (i2 & (int) ((long) 1961042182 ^ 1961042201))
						<< (int) ((long) 1687648259 ^ 1687648261));
				i1++;
				char c1 = (char) (c | (char) (bs[i1] & (int) ((long) -1496158967 ^ -1496158922)));
				cs[i++] = c1;
				if (tamperGuard) {
					throw null;
				}
			} else if (i1 < length - (int) ((long) 246091259 ^ 246091257)) {
				char c = (char) ((char) (i2 & (int) ((long) -1750361637 ^ -1750361644))
						<< (int) ((long) -5518679 ^ -5518683));
				i1++;
				char c1 = (char) (c | (char) (bs[i1] & (int) ((long) -51829482 ^ -51829463))
						<< (int) ((long) 1191290851 ^ 1191290853));
				i1++;
				char c2 = (char) (c1 | (char) (bs[i1] & (int) ((long) -1172127254 ^ -1172127275)));
				cs[i++] = c2;
			}
			i1++;
			if (tamperGuard) {
				throw null;
			}
		}
		return new String(cs, (int) ((long) 1883682360 ^ 1883682360), i);
	}

	@Override
	public strictfp int damageDropped(final BlockState data) {
		// The dropped item's damage value is the variant id, so a broken slab keeps its variant.
		return ((DoubleSlabBlock2.Value) data.read(registry)).getId();
	}

	/**
	 * Throws any Throwable without declaring it. The RuntimeException return type only lets
	 * callers write throw in front of the call.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
