/*
 * Defines a block whose state holds one enum property, settings, over Block.Variant values. The
 * static initializer builds that property, and the state container uses it as its only property.
 * toIndex and fromIndex map states to and from the variant index. tick draws a random boolean and,
 * depending on FlowState and an Evaluator result, may call updateState.
 */
package core;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.StateContainer;
import game.Property;
import game.BlockState;
import world.BlockPos;

public final class VariantBlock extends Block
{

	public static transient property.EnumProperty settings;

	public static transient boolean failFast;

	private static transient long seed = Bootstrap2.combine(0x3ad09bde4eddaa5fL ^ 0x6178f190778c1989L,
			0xd29ee6714291e48aL ^ 0x1a08054811f9e4e1L,
			MethodHandles.lookup().lookupClass() ).update(
			0xf79d2fd7968bd266L ^ 0xf79d4e3076a22b98L );

	// Decrypts the property name with a DES key derived from the seed.
	static
	{
		// Derives a value from the class seed by XOR, and the key bytes below are taken from it.
		final long seed_20 = VariantBlock.seed ^ ( 0x1ba4983e67c8d87L ^ 0x1ba208fff090b43L );

		try
		{
			final Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final byte[] k = new byte[ 8 ];
			// The key bytes are seed_20 in big-endian order. k[0] is the top byte, and k[i] shifts
			// left by i*8 and then right by 56. For example, i=1 yields bits 48 to 55.
			k[ 0 ] = (byte)( seed_20 >>> 56 );
			for ( int i = 1; i < 8; ++i ) k[ i ] = (byte)( seed_20 << i * 8 >>> 56 );
			// Mode 2 is Cipher.DECRYPT_MODE.
			c.init( 2, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[ 8 ] ));
			settings = property.EnumProperty.create( decodeChars( c.doFinal("".getBytes("ISO-8859-1")) ).intern(), Block.Variant.class );
		}
		catch (Throwable t)
		{
			// Any failure, checked or unchecked, leaves class initialization through rethrow
			// without being wrapped.
			throw rethrow( t );
		}
	}

	/**
	 * Decodes the bytes in a UTF-8-like way. A byte below 0xC0 is one char, a byte below 0xE0
	 * starts a two-byte char, and a higher byte starts a three-byte char only if two bytes remain.
	 * For example, 0xC3 0xA9 gives (3<<6)|0x29 = 0xE9. c counts the chars actually written.
	 */
	private static final String decodeChars(byte[] v)
	{
		int c = 0;
		char[] S = new char[ v.length ];
		for (int i = 0, cl = v.length; i < cl; ++i)
		{
			int t = 0xff & v[ i ];
			if (t < 0xc0) S[ c++ ] = (char)t;
			else if (t < 0xe0) S[ c++ ] = (char)( ( t & 0x1f ) << 6 | v[ ++i ] & 0x3f );
			else if (i < cl - 2) S[ c++ ] = (char)( ( t & 0xf ) << 12 | ( v[ ++i ] & 0x3f ) << 6 | v[ ++i ] & 0x3f );
		}
		return new String( S, 0, c );
	}

	@Override
	protected StateContainer createStateContainer()
	{
		return new StateContainer( this, new Property[] { VariantBlock.settings } );
	}

	@Override
	public int toIndex(BlockState context)
	{
		// Reads the variant from the state and returns its index, and fromIndex reverses this
		// through byIndex on the default state.
		return ((Block.Variant)context.getValue( VariantBlock.settings )).getIndex();
	}

	@Override
	public BlockState fromIndex(int index)
	{
		return getDefaultState().withValue( VariantBlock.settings,
				Block.Variant.byIndex( index ));
	}

	@Override
	public Property getVariantProperty()
	{
		return VariantBlock.settings;
	}

	@Override
	protected void tick(World methodNode, BlockPos methodContext,
								  BlockState context, java.util.Random jdepends)
	{
		long seed_20 = VariantBlock.seed ^ ( 0x6ca04e42592d7ce9L ^ 0x6ca01c3ce2524c85L );
		String[] names = FlowState.current();
		// result starts as 0 or 1.
		int result = jdepends.nextBoolean() ? 1 : 0;
		// When names is null, a false draw returns at once, and otherwise result is replaced by
		// the Evaluator's value. When names is non-null, result stays 0 or 1, so only the null
		// path can reach updateState.
		if ( names == null )
		{
			if ( result == 0 )
			{
				return;
			}
			if ( failFast )
			{
				throw null;
			}
			result = new Block.Evaluator( this, methodNode, methodContext, context ).evaluate();
			if ( failFast )
			{
				throw null;
			}
		}
		// Only an evaluation result of 3 updates the state.
		if ( result != 3 )
		{
			return;
		}
		updateState( methodNode, methodContext, context, false );
		if ( failFast )
		{
			throw null;
		}
	}

	protected VariantBlock()
	{
		super( false );

		// Needs settings, which the static initializer creates before any instance exists.
		setDefaultState( stateContainer.getBaseState().withValue( VariantBlock.settings,
				Block.Variant.DEFAULT ));
	}

	// Throws a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is not checked at run time, so the original throwable propagates
		// unchanged. The RuntimeException return type lets callers write throw rethrow(t) even
		// though the method never returns.
		throw (T) thrown;
	}

}
