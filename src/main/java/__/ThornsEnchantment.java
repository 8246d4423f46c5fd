package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import game.LivingEntity;
import game.ItemStack;
import game.DamageSource;
import game.ArmorItem;
import game.EnchantmentHelper;

public final class ThornsEnchantment extends Enchantment
{
	public ThornsEnchantment(final int n, final TextureLocation location, final int n2) {
		super(n, location, n2, EnchantmentType.ARMOR_CHEST);
		this.setName("thorns");
	}

	@Override
	public strictfp int getMaxEnchantability(final int n) {
		return super.getMinEnchantability(n) + 50;
	}

	@Override
	public strictfp int getMinEnchantability(final int n) {
		return 10 + 20 * (n - 1);
	}

	@Override
	public strictfp int getMaxLevel() {
		return 3;
	}

	@Override
	public strictfp boolean canApply(final ItemStack stack) {
		try {
			if (stack.getItem() instanceof ArmorItem) {
				return true;
			}
			if (super.canApply(stack)) {
				return true;
			}
		}
		catch (FlowException e) {
			throw unwrap(e);
		}
		if (guardFlag) {
			throw null;
		}
		return false;
	}

	// Decodes the UTF-8 style encoded bytes into a string
	private static final strictfp String decode(final byte[] array) {
		int n = 0;
		final char[] array2 = new char[array.length];
		int i = 0;
		while (i < array.length) {
			int n2;
			if ((n2 = (array[i] & 0xFF)) < 192) {
				array2[n++] = (char)n2;
				if (guardFlag) {
					throw null;
				}
			}
			else if (n2 < 224) {
				final char c = (char)(((char)(n2 & 0x1F) << 6) | (char)(array[++i] & 0x3F));
				array2[n++] = c;
				if (guardFlag) {
					throw null;
				}
			}
			else if (i < array.length - (0x70256C0E ^ 0x70256C0C)) {
				final char c2 = (char)(((char)(n2 & 0xF) << 12) | (char)(array[++i] & 0x3F) << 6 | (char)(array[++i] & 0x3F));
				array2[n++] = c2;
			}
			++i;
			if (guardFlag) {
				throw null;
			}
		}
		return new String(array2, 0, n);
	}

	private static final strictfp FlowException unwrap(final FlowException e) {
		return e;
	}

	public static final strictfp boolean rollChance(final int n, final Random random) {
		try {
			if (n <= 0 || !(random.nextFloat() < 0.15f * n)) {
				return false;
			}
		}
		catch (FlowException e) {
			throw unwrap(e);
		}
		if (guardFlag) {
			throw null;
		}
		return true;
	}

	public static final strictfp int rollAmount(final int n, final Random random) {
		try {
			if (n > (0x32D9D210 ^ 0x32D9D21A)) {
				final int n2 = n - (0x16460097 ^ 0x1646009D);
				if (guardFlag) {
					throw null;
				}
				return n2;
			}
		}
		catch (FlowException e) {
			throw unwrap(e);
		}
		return 1 + random.nextInt(0x2DEBC600 ^ 0x2DEBC604);
	}

	@Override
	public strictfp void onUserHurt(final LivingEntity user, final Entity attacker, final int i) {
		final String[] flowTokens = FlowState.current();
		final Random random = user.getRandom();
		final ItemStack stack = EnchantmentHelper.getEnchantedItem(Enchantment.THORNS, user);
		// The null checks only run when no flow tokens are present
		if (rollChance(i, random)) {
			if (flowTokens == null) {
				if (guardFlag) {
					throw null;
				}
				if (attacker != null) {
					if (guardFlag) {
						throw null;
					}
					attacker.attackEntityFrom(DamageSource.causeThornsDamage((Entity) user), rollAmount(i, random));
					if (guardFlag) {
						throw null;
					}
					attacker.playSound(ThornsEnchantment.hurtSound, 0.5f, 1.0f);
				}
			}
			else {
				attacker.playSound(ThornsEnchantment.hurtSound, 0.5f, 1.0f);
			}
			if (flowTokens == null) {
				if (stack == null) {
					return;
				}
				if (guardFlag) {
					throw null;
				}
			}
			stack.damageItem(3, user);
			if (flowTokens == null) {
				return;
			}
		}
		if (flowTokens == null) {
			if (guardFlag) {
				throw null;
			}
			if (stack == null) {
				return;
			}
			if (guardFlag) {
				throw null;
			}
		}
		stack.damageItem(1, user);
	}

	private static transient String hurtSound;
	// When set, guarded paths throw a NullPointerException
	public static transient boolean guardFlag;
	private static transient long key = Bootstrap2.combine(0xb2b17288a5ef650cL ^ 0x3c291f18ae890e46L, 0x3e3c9708561dc035L ^ 0xec700ee4d8273af5L, MethodHandles.lookup().lookupClass()).update(0x98dd7a8b717eaabcL ^ 0x98dd70765d387284L);

	static
	{
		try
		{
			final long key = ThornsEnchantment.key ^ 0x7a45d655846a2d4eL ^ 0x7a45a22f578820f7L;
			final Cipher instance;
			final Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final int mode = 2;
			final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
			final byte[] array = new byte[8];
			array[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i)
			{
				array[i] = (byte) ((key << i * 8) >>> 56);
				if (guardFlag)
				{
					throw null;
				}
			}
			cipher.init(mode, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
			if (guardFlag)
			{
				throw null;
			}
			final String hurtSound = decode(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (guardFlag)
			{
				throw null;
			}
			ThornsEnchantment.hurtSound = hurtSound;
			if (guardFlag)
			{
				throw null;
			}
		}
		catch (Throwable cause)
		{
			throw rethrow(cause);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
