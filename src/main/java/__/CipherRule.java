/*
 * Defines a colored glass pane block whose color is a DyeColor enum property. The static
 * initializer creates that property after decrypting its name with DES and decoding the result
 * from bytes. The state container pairs the four pane connection flags with that property, and
 * metadata, drops and map color all map through DyeColor. The static initializer must finish
 * before the constructor runs, because the default state and createStateContainer both read
 * registry. Placing the block, or breaking it on a non-remote world, schedules an explosion
 * through FuseBlock.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Property;
import game.FuseBlock;
import game.BlockState;
import game.CreativeTab;
import game.DyeColor;
import game.Item;
import game.ItemStack;
import game.MapColor;
import game.Material;
import game.PaneBlock;
import game.RenderLayer;
import game.StateContainer;
import game.World;
import property.EnumProperty;
import world.BlockPos;

public final class CipherRule extends PaneBlock
{
	public static transient EnumProperty registry;
	private static transient long cipherSeed;
	public static transient boolean guardFlag3;

	static {
		CipherRule.cipherSeed = Bootstrap2.combine(0x6ca215aa35439cc6L ^ 0x24662e69c27dc735L,
				0x9f33d274a381c998L ^ 0x3fc8f029bbc4971aL, MethodHandles.lookup().lookupClass())
				.update(0xfc801fd319fbcaf8L ^ 0xfc804c752f00beefL);
		try {
			// The key material n is derived from cipherSeed, so the seed assignment above has to
			// run first.
			final long n = CipherRule.cipherSeed ^ (0x72d2c5e1e0a6caedL ^ 0x72d2ca597f8f1942L);
			final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final int mode = Cipher.DECRYPT_MODE;
			final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
			// The DES key is built from the eight bytes of the mixed seed, high byte first.
			final byte[] array = new byte[8];
			// Byte 0 takes bits 63..56. For i from 1 to 7, shifting left by i*8 and then right by
			// 56 isolates the next byte down, so byte 7 ends up holding bits 7..0.
			array[0] = (byte)(int)(n >>> 56);
			int i = 1;
			while (i < 8) {
				array[i] = (byte)(int)(n << i * 8 >>> 56);
				i++;
				if (guardFlag3) {
					throw null;
				}
			}
			// CBC mode uses an all-zero eight-byte IV, and DESKeySpec reads the eight bytes of
			// array as the key.
			instance.init(mode, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
			final int marker = -1;
			if (guardFlag3) {
				throw null;
			}
			// The decrypted bytes are decoded to a String and interned before they become the
			// property name.
			final String name = decodeBytes(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (guardFlag3) {
				throw null;
			}
			CipherRule.registry = EnumProperty.create(name, DyeColor.class);
		}
		catch (Throwable t) {
			// Any failure while building the property escapes class loading as the original
			// throwable, not a wrapped one.
			throw sneakyThrow(t);
		}
	}

	/**
	 * When FlowState.current() returns null, this adds one stack per DyeColor, with damage values
	 * 0 up to values().length - 1. With N colors that is N stacks, at damage 0..N-1.
	 */
	@Override
	public strictfp void getSubBlocks(final Item owner, final CreativeTab mode, final List list) {
		long mixedSeed = cipherSeed ^ (0x5268b49580b1cab6L ^ 0x5268fd3c2d6b4534L);
		String[] strings = FlowState.current();
		int n2 = 0;
		FlowException failure;
		int checkBound;
		try {
			if (strings == null) {
				checkBound = 1;
			}
			else {
				checkBound = 0;
			}
		}
		catch (FlowException e) {
			throw rethrow(e);
		}
		// checkBound switches the loop between the bound test (nonzero) and the add step (zero).
		// The loop starts at the bound test only when strings is null.
		while (true) {
			if (checkBound != 0) {
				if (n2 < DyeColor.values().length) {
					checkBound = 0;
					continue;
				}
				if (strings == null) {
					return;
				}
			}
			else {
				try {
					list.add(new ItemStack(owner, 1, n2));
				}
				catch (FlowException e) {
					failure = e;
					break;
				}
				if (guardFlag3) {
					throw null;
				}
			}
			++n2;
			checkBound = 1;
		}
		// This is reached only when list.add throws a FlowException.
		throw rethrow(failure);
	}

	/**
	 * registry sits last, after the four direction flags, and the constructor gives each of these
	 * five a default value.
	 */
	@Override
	protected strictfp StateContainer createStateContainer() {
		return new StateContainer(this, new Property[] { CipherRule.NORTH, CipherRule.EAST, CipherRule.WEST, CipherRule.SOUTH, CipherRule.registry });
	}

	// Decodes a UTF-8 style byte sequence into a string.
	private static final strictfp String decodeBytes(final byte[] array) {
		int n3 = 0;
		final int length;
		final char[] value = new char[length = array.length];
		int n2 = 0;
		while (n2 < length) {
			final int n4;
			// Lead bytes below 192 are copied as a single char, which also covers stray
			// continuation bytes 128..191.
			if ((n4 = 255 & array[n2]) < 192) {
				value[n3++] = (char)n4;
				if (guardFlag3) {
					throw null;
				}
			}
			else if (n4 < 224) {
				// In the two-byte form, the five low bits of the lead are shifted left by 6 and
				// ORed with six bits of the next byte. For 0xC3 0xA9 that gives (3<<6)|41 = 233.
				final char c = (char)((char)(n4 & 31) << 6);
				n2++;
				final char c1 = (char)(c | (char)(array[n2] & 63));
				value[n3++] = c1;
				if (guardFlag3) {
					throw null;
				}
			}
			else if (n2 < length - 2) {
				// The three-byte form runs only when two more bytes follow. Otherwise the lead
				// byte is passed over and nothing is written for it.
				final char c2 = (char)((char)(n4 & 15) << 12);
				n2++;
				final char c3 = (char)(c2 | (char)(array[n2] & 63) << 6);
				n2++;
				final char b = (char)(c3 | (char)(array[n2] & 63));
				value[n3++] = b;
			}
			n2++;
			if (guardFlag3) {
				throw null;
			}
		}
		// n3 counts the chars written, which is at most the input length, so only the filled
		// prefix becomes the string.
		return new String(value, 0, n3);
	}

	/**
	 * Returns its argument so that callers can write throw rethrow(e) and still end the method
	 * with a throw statement.
	 */
	private static final strictfp FlowException rethrow(final FlowException exception) {
		return exception;
	}

	/**
	 * If strings is non-null, the remote check is skipped and an explosion is scheduled. Otherwise
	 * a remote world returns before anything is scheduled.
	 */
	@Override
	public strictfp void onBlockAdded(final World context, final BlockPos grid, final BlockState snapshot) {
		long mixedSeed = cipherSeed ^ (0xc5a1ab77ff714ef1L ^ 0xc5a1f4cd98fdf687L);
		final String[] strings = FlowState.current();
		World target;
		resolved:
		{
			try {
				target = context;
				if (strings != null) {
					break resolved;
				}
				if (target.isRemote) {
					return;
				}
			}
			catch (FlowException e) {
				throw rethrow(e);
			}
			try {
				if (guardFlag3) {
					throw null;
				}
			}
			catch (FlowException e) {
				throw rethrow(e);
			}
			target = context;
			if (guardFlag3) {
				throw null;
			}
		}
		FuseBlock.scheduleExplosion(target, grid);
	}

	/**
	 * Only the non-remote side schedules the explosion when the block is removed.
	 */
	@Override
	public strictfp void breakBlock(final World context, final BlockPos grid, final BlockState snapshot) {
		long mixedSeed = cipherSeed ^ (0xe8d1e485efbcd5feL ^ 0xe8d1870aad70d51fL);
		try {
			if (context.isRemote) {
				return;
			}
			FuseBlock.scheduleExplosion(context, grid);
		}
		catch (FlowException e) {
			throw rethrow(e);
		}
		if (guardFlag3) {
			throw null;
		}
	}

	@Override
	public strictfp RenderLayer getBlockLayer() {
		return RenderLayer.TRANSLUCENT;
	}

	/**
	 * The drop carries the color metadata, so a broken pane keeps its color.
	 */
	@Override
	public strictfp int damageDropped(final BlockState snapshot) {
		return ((DyeColor)snapshot.get(CipherRule.registry)).getMetadata();
	}

	@Override
	public strictfp int getMetaFromState(final BlockState snapshot) {
		return ((DyeColor)snapshot.get(CipherRule.registry)).getMetadata();
	}

	@Override
	public strictfp MapColor getMapColor(final BlockState snapshot) {
		return ((DyeColor)snapshot.get(CipherRule.registry)).getMapColor();
	}

	/**
	 * This is the inverse of getMetaFromState. Connection flags are not stored in metadata, so
	 * they come from the default state, where all four are false.
	 */
	@Override
	public strictfp BlockState getStateFromMeta(final int n) {
		return this.getDefaultState().with(CipherRule.registry, DyeColor.byMetadata(n));
	}

	public CipherRule() {
		super(Material.GLASS, false);
		// The default state has no connections and DyeColor.DEFAULT. registry must already be set,
		// and the static initializer has done that before any instance exists.
		this.setDefaultState(this.stateContainer.getBaseState().with(CipherRule.NORTH, Boolean.FALSE).with(CipherRule.EAST, Boolean.FALSE).with(CipherRule.SOUTH, Boolean.FALSE).with(CipherRule.WEST, Boolean.FALSE).with(CipherRule.registry, DyeColor.DEFAULT));
		this.setCreativeTab(CreativeTab.DECORATIONS);
	}

	/**
	 * The cast to T is erased, so thrown propagates unchecked even when it is a checked exception.
	 * No value is ever actually returned.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
