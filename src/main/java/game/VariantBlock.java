/*
 * A rock block whose state carries one enum property of RedSandstoneBlock.Type. Metadata is turned
 * into a state through Type.byMetadata, and back into metadata through getMetadata. The dropped
 * item and the creative-tab stacks use the same metadata, so each variant keeps its identity as an
 * item. The property's name is decrypted in the static block. That block must finish before the
 * constructor and createStateContainer read `handle`, and class initialisation ensures it does.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.EnumProperty;
import game.RedSandstoneBlock.Type;

public final class VariantBlock extends Block
{
	private static transient long seed = Bootstrap2.combine(0x9f37168146b4b5f7L ^ 0x1c2aafd276e74534L, 0x2a0bcbdf5e4df2b4L ^ 0xc80a2aa60b995f93L, MethodHandles.lookup().lookupClass()).update(0x5cd0662631d91ff3L ^ 0x5cd008a09435e95cL);
	/**
	 * Assigned only in the static block, and used by every state method as the single property
	 * key.
	 */
	public static transient EnumProperty           handle;
	public static transient boolean                opaqueFlag;
	
	
	static
	{
		try
		{
			long key = seed ^ (0xd0b864bc9b27e34dL ^ 0xd0b8053a43930114L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// Mode 2 is decryption. The key bytes come from `key`, most significant byte first.
			cipher.init(2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(new byte[] { (byte)(key >>> 56), (byte)(key << 8 >>> 56), (byte)(key << 16 >>> 56), (byte)(key << 24 >>> 56), (byte)(key << 32 >>> 56), (byte)(key << 40 >>> 56), (byte)(key << 48 >>> 56), (byte)(key << 56 >>> 56) })), new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }));
			String firstMessage = toStringFromBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			String secondMessage = firstMessage;
			// The decrypted text becomes the property's name.
			handle = EnumProperty.create(secondMessage, Type.class);
		}
		catch (Throwable x)
		{
			throw rethrow(x);
		}
	}
	
	// Decodes the modified UTF-8 bytes produced by the cipher
	private static final String toStringFromBytes(final byte[] data)
	{
		// Three-byte form: 0xE2 0x82 0xAC gives (0x2 << 12) | (0x02 << 6) | 0x2C = 0x20AC.
		int position = 0;
		int len = data.length;
		char[] out = new char[len];
		for (int i = 0; i < len; ++i)
		{
			int charcode = 0xFF & data[i];
			if (charcode < 192)
				out[position++] = (char)charcode;
			else if (charcode < 224)
			{
				char c1 = (char)((char)(charcode & 0x1F) << 6);
				charcode = c1 | (char)(data[++i] & 0x3F);
				out[position++] = (char)charcode;
			}
			else if (i < len - 2)
			{
				char c1 = (char)((char)(charcode & 0xF) << 12);
				charcode = c1 | (char)(data[++i] & 0x3F) << 6;
				char low = (char)(data[++i] & 0x3F);
				charcode |= low;
				out[position++] = (char)charcode;
			}
		}
		String str = new String(out, 0, position);
		return str;
	}
	
	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T
	{
		throw (T)x;
	}
	
	@Override public strictfp RenderShape getRenderType(BlockState key)
	{
		return RenderShape.MODEL;
	}
	
	@Override public strictfp BlockState getStateFromMeta(int value)
	{
		// Only the variant comes from the metadata. Every other property keeps its default value.
		return getDefaultState().withProperty(handle, Type.byMetadata(value));
	}
	
	@Override public strictfp int getDroppedMeta(BlockState key)
	{
		// Equal to getMetaFromState, so a broken block drops the item for the same variant.
		return ((Type)key.getValue(handle)).getMetadata();
	}
	
	@Override public strictfp int getMetaFromState(BlockState key)
	{
		return ((Type)key.getValue(handle)).getMetadata();
	}
	
	@Override public strictfp void getSubBlocks(final Item drawGroup, CreativeTab resolution, List groups)
	{
		// Adds one stack per Type, in declaration order, using each variant's metadata as the
		// damage value.
		for (Type val : Type.values())
			groups.add(new ItemStack(drawGroup, 1, val.getMetadata()));
	}
	
	public VariantBlock()
	{
		super(Material.ROCK);
		// Needs `handle` to be registered in the container that createStateContainer builds,
		// otherwise withProperty cannot apply it.
		setDefaultState(stateContainer.getBaseState().withProperty(handle, Type.DEFAULT));
		setCreativeTab(CreativeTab.MAIN);
	}
	
	@Override protected strictfp StateContainer createStateContainer()
	{
		// The state container declares `handle` as its only property, so states differ only by
		// Type.
		return new StateContainer(this, new Property[] { handle });
	}
	
}
