/*
 * Defines a fence-like block whose four boolean properties record whether it joins each of its
 * four horizontal neighbours. checkFlag decides each join, getActualState writes the results into
 * the state, and the bounds and collision methods widen a central post toward joined sides. The
 * static initializer decrypts the property names and creates all four properties, so it must
 * finish before a constructor builds the default state from them.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;
import client.BlockModelRenderer;
import game.Block;
import game.BlockAccess;
import game.BlockFenceGate;
import game.BlockState;
import game.Blocks;
import game.CreativeTab;
import game.Direction;
import game.FenceBlock;
import game.MapColor;
import game.Material;
import game.Player;
import game.Property;
import game.StateContainer;
import game.World;
import geometry.BoundingBox;
import property.BooleanProperty;
import world.BlockPos;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class Decoy extends FenceBlock
{
	public static transient BooleanProperty optionA, optionD, optionC;

	/**
	 * Computed from Bootstrap2 and this class's lookup; it is declared before the static block, so
	 * it is set by the time that block derives the DES key from it.
	 */
	private static transient long seed = Bootstrap2.combine(0x468300083defde0bL ^ 0xad38474aa7e6d19eL,
			0xee65f14526a625baL ^ 0xf5317f4cf9579ea8L, MethodHandles.lookup().lookupClass())
			.update(0x5339e6218db29fddL ^ 0x53390e9997293098L);

	public static transient BooleanProperty optionB;

	@Override
	public strictfp boolean shouldSideBeRendered(final BlockAccess scope, final BlockPos target, final Direction params)
	{
		// The expression is -1, so every side is drawn.
		return (int) ((long) -584 ^ 583) != 0;
	}

	public Decoy(final Material context, final MapColor settings)
	{
		super(context, settings);

		setDefaultState(blockState.getBaseState().with(optionA, Boolean.FALSE).with(optionB, Boolean.FALSE)
				.with(optionC, Boolean.FALSE).with(optionD, Boolean.FALSE));

		setCreativeTab(CreativeTab.DECORATIONS);
	}

	/**
	 * The tests run in order, and the first match decides. A Decoy of another material falls
	 * through to isFullCube, which is false for Decoy, so it does not join. Barriers, non-opaque
	 * blocks, partial blocks and gourds never join; fence gates always do.
	 */
	public strictfp boolean checkFlag(final BlockAccess scope, final BlockPos target)
	{
		final Block component = scope.getBlockState(target).getOwner();

		if (component == Blocks.BARRIER)
			return (int) ((long) 84 ^ 84) != 0;

		if (component instanceof Decoy)
			if (component.getMaterial() == getMaterial())
				return (int) ((long) -501 ^ 500) != 0;

		if (component instanceof BlockFenceGate)
			return (int) ((long) -501 ^ 500) != 0;

		if (!component.getMaterial().isOpaque())
			return (int) ((long) 84 ^ 84) != 0;

		if (!component.isFullCube())
			return (int) ((long) 84 ^ 84) != 0;

		if (component.getMaterial() == Material.GOURD)
			return (int) ((long) 84 ^ 84) != 0;

		return (int) ((long) -501 ^ 500) != 0;
	}

	@Override
	public strictfp int getMetaFromState(final BlockState properties)
	{
		// Always 0: the connections are recomputed in getActualState, so none are stored in
		// metadata.
		return (int) ((long) 12 ^ 12);
	}

	@Override
	public strictfp void addCollisionBoxesToList(World canvas, BlockPos target, BlockState properties, BoundingBox layer, List effects,
			Entity tracker)
	{
		float l = 0.375F;
		float r = 0.625F;
		float t = 0.375F;
		float b = 0.625F;

		String[] strings = FlowState.current();

		final boolean lf = checkFlag(canvas, target.left());
		final boolean tf = checkFlag(canvas, target.top());
		final boolean bf = checkFlag(canvas, target.bottom());
		final boolean rf = checkFlag(canvas, target.right());

		// When FlowState.current() is null, up to two collision boxes 1.5 high are added, one
		// stretched on the t/b axis and one on the l/r axis; otherwise none are added here.
		if (strings == null)
		{
			if (lf)
				t = 0.0F;
			if (tf)
				b = 1.0F;

			if (lf || tf)
			{
				setBounds(l, 0f, t, r, 1.5f, b);
				super.addCollisionBoxesToList(canvas, target, properties, layer, effects, tracker);
			}
			// The reset keeps the second box to the centre width on this axis, so it does not
			// repeat the first box's stretch.
			t = 0.375F;
			b = 0.625F;

			if (bf)
				l = 0.0F;
			if (rf)
				r = 1.0F;

			// also painted when neither of the first two sides connects
			if (bf || rf || (!lf && !tf))
			{
				setBounds(l, 0f, t, r, 1.5f, b);
				super.addCollisionBoxesToList(canvas, target, properties, layer, effects, tracker);
			}

			// The final bounds, 1 high, join both axes. Example: with only the left side joined,
			// the first box spans t 0 to 0.625, no second box is added, and the bounds end at l
			// 0.375, r 0.625, t 0, b 0.625.
			if (lf)
				t = 0.0F;
			if (tf)
				b = 1.0F;
		}
		else if (lf)
			b = 1.0F;

		setBounds(l, 0f, t, r, 1f, b);
	}

	@Override
	public strictfp boolean onBlockActivated(final World canvas, final BlockPos target, final BlockState properties,
			final Player probe, final Direction params, final float x, final float y, final float z)
	{
		if (canvas.isRemote)
			return (int) ((long) -355 ^ 356) != 0;
		if (BlockModelRenderer.tryRender(probe, canvas, target))
			return (int) ((long) -355 ^ 356) != 0;
		// On the server, the result is true only when tryRender succeeds.
		return (int) ((long) 1094 ^ 1094) != 0;
	}

	@Override
	public strictfp void setBlockBoundsBasedOnState(final BlockAccess scope, final BlockPos target)
	{
		float l = 0.375F;
		float r = 0.625F;
		float t = 0.375F;
		float b = 0.625F;

		final boolean lf = checkFlag(scope, target.left());
		final boolean tf = checkFlag(scope, target.top());
		final boolean bf = checkFlag(scope, target.bottom());
		final boolean rf = checkFlag(scope, target.right());

		if (lf)
			t = 0.0F;
		if (tf)
			b = 1.0F;
		if (bf)
			l = 0.0F;
		if (rf)
			r = 1.0F;

		setBounds(l, 0f, t, r, 1f, b);
	}

	@Override
	protected strictfp StateContainer createBlockState()
	{
		// Size 655^651 = 4. The indices below come out to 0, 1, 2, 3, holding A, B, D, C.
		final Property[] slots = new Property[(int) ((long) 655 ^ 651)];

		slots[(int) ((long) 400 ^ 400)] = optionA;
		slots[(int) ((long) 204 ^ 205)] = optionB;
		slots[(int) ((long) 478 ^ 476)] = optionD;
		slots[(int) ((long) -205 ^ -208)] = optionC;

		return new StateContainer(this, slots);
	}

	@Override
	public strictfp BlockState getActualState(final BlockState properties, final BlockAccess scope, final BlockPos target)
	{
		return properties.with(optionA, Boolean.valueOf(checkFlag(scope, target.left())))
				.with(optionB, Boolean.valueOf(checkFlag(scope, target.right())))
				.with(optionC, Boolean.valueOf(checkFlag(scope, target.top())))
				.with(optionD, Boolean.valueOf(checkFlag(scope, target.bottom())));
	}

	@Override
	public strictfp boolean isOpaqueCube()
	{
		// Both this and isFullCube return false, which keeps neighbouring Decoys from joining
		// through the full-cube test.
		return (int) ((long) 85 ^ 85) != 0;
	}

	@Override
	public strictfp boolean isFullCube()
	{
		return (int) ((long) 86 ^ 86) != 0;
	}

	@Override
	public strictfp boolean isPassable(final BlockAccess scope, final BlockPos target)
	{
		// -501 ^ 500 is -1, so this returns true.
		return (int) ((long) -501 ^ 500) != 0;
	}

	// decrypts the flag names
	static
	{
		try
		{
			final long x = seed ^ (0x10E9712BACFC3C8FL ^ 0x10E91DD37EDEE0B5L);

			final Cipher c = Cipher.getInstance("");
			final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");

			final byte[] ba = new byte[(int) ((long) 8 ^ 0)];

			// Fills the 8 key bytes from x, most significant first: byte i is (x << 8i) >>> 56.
			ba[(int) ((long) 704 ^ 704)] = (byte) (x >>> 56);

			for (int i = (int) ((long) 808 ^ 809); i < (int) ((long) 100 ^ 108); ++i)
				ba[i] = (byte) ((x << (i * (int) ((long) 745 ^ 737))) >>> 56);

			c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(ba)),
					new IvParameterSpec(new byte[(int) ((long) 89 ^ 81)]));

			final String[] sa = new String[(int) ((long) 499 ^ 503)];
			String s, s2;

			int z3 = 0;
			int z4;
			int z5;

			s2 = ("");
			z4 = s2.length();
			z5 = 8;

			int z = -1;
			// -1 while reading the first table, 0 while reading the second
			int z6 = -1;

			// Each pass moves past the length char, decrypts the next z5 chars and stores the
			// result. A char that follows a segment gives the next segment's length, and the first
			// segment of each table is 8 long.
			while (true)
			{
				++z;
				s = s2.substring(z, z + z5);

				s = decodeString(c.doFinal(s.getBytes(""))).intern();

				sa[z3++] = s;

				z += z5;

				if (z < z4)
				{
					z5 = s2.charAt(z);
					continue;
				}

				if (z6 == 0)
					break;

				s2 = ("");
				z4 = s2.length();
				z5 = 8;
				z = -1;
				z6 = 0;
			}

			// The four decrypted names map to the properties out of order: A gets sa[2], B sa[3],
			// C sa[0] and D sa[1].
			optionA = BooleanProperty.create(sa[2]);
			optionB = BooleanProperty.create(sa[3]);
			optionC = BooleanProperty.create(sa[0]);
			optionD = BooleanProperty.create(sa[1]);
		}
		catch (Throwable t)
		{
			// rethrow never returns; the throw statement only satisfies the compiler.
			throw rethrow(t);
		}
	}

	/**
	 * Decodes bytes in UTF-8 style. Bytes below 0xC0 map directly, 0xC0 to 0xDF take one more
	 * byte, and higher bytes take two. Example: 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
	 */
	private static final strictfp String decodeString(final byte[] buf)
	{
		int i = -1;
		final char[] ca = new char[buf.length];
		int e = ca.length;

		for (int bi = 0; bi < e; ++bi)
		{
			final int b = buf[bi] & 0xFF;

			if (b < 0xC0)
				ca[++i] = (char) (b);
			else if (b < 0xE0)
				ca[++i] = (char) (((char) (b & 0x1F) << 6) | (char) (buf[++bi] & 0x3F));
			else
			{
				// A three-byte lead with fewer than two bytes after it is dropped.
				if (bi < buf.length - 2)
					ca[++i] = (char) (((char) (b & 0x0F) << 12)
							| (((char) (buf[++bi] & 0x3F)) << 6)
							| (char) (buf[++bi] & 0x3F));
			}
		}

		// i is the index of the last char written, so ++i is the count.
		return new String(ca, 0, ++i);
	}

	public Decoy(final Material context)
	{
		// Takes the map colour from the material.
		this(context, context.getMapColor());
	}

	/**
	 * The unchecked cast to T lets any Throwable, checked exceptions included, leave unchanged
	 * without being declared.
	 */
	private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T
	{
		throw (T) x;
	}
}
