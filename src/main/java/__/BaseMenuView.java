package __;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.TextComponent;
import game.PlainTextComponent;

public final class BaseMenuView implements MenuView
{
	@Override
	public strictfp TextComponent getPrompt()
	{
		return new PlainTextComponent(BaseMenuView.lootName);
	}

	@Override
	public strictfp List getItems()
	{
		return this.items;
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
			else if (i < array.length - (0xEB8FEB45 ^ 0xEB8FEB47)) {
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

	public BaseMenuView() {
		this.items = Lists.newArrayList();
		this.items.add(new PlayerTeleportEntry());
		this.items.add(new ResourcePackList());
	}

	private transient List items;
	private static transient String lootName;
	// When set, guarded paths throw a NullPointerException
	public static transient boolean guardFlag;
	private static transient long key = Bootstrap2.combine(0x6e648ace1d3f0501L ^ 0xd9681c1648a0c1c4L, 0x10cf374d9384e5ccL ^ 0x35ade4ac4bb9187bL, MethodHandles.lookup().lookupClass()).update(0x9d6acc3b20317a76L ^ 0x9d6a58eb697c7da4L);

	static
	{
		try
		{
			final long key = BaseMenuView.key ^ 0x383a8e782f0493a1L ^ 0x383ab5a90fcfbb4dL;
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
			final String lootName = decode(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (guardFlag)
			{
				throw null;
			}
			BaseMenuView.lootName = lootName;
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
