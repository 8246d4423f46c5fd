package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class Decoy extends Component
{
	public static transient Flag optionA, optionD, optionC;

	private static transient long seed = Bootstrap2.combine(0x468300083defde0bL ^ 0xad38474aa7e6d19eL,
			0xee65f14526a625baL ^ 0xf5317f4cf9579ea8L, MethodHandles.lookup().lookupClass())
			.update(0x5339e6218db29fddL ^ 0x53390e9997293098L);

	public static transient Flag optionB;

	@Override
	public strictfp boolean accepts(final Scope scope, final Target target, final Params params)
	{
		return (int) ((long) -584 ^ 583) != 0;
	}

	public Decoy(final Context context, final Settings settings)
	{
		super(context, settings);

		setDefaults(registry.getDefaults().with(optionA, Boolean.FALSE).with(optionB, Boolean.FALSE)
				.with(optionC, Boolean.FALSE).with(optionD, Boolean.FALSE));

		setDefaults(Tuning.initialState);
	}

	public strictfp boolean checkFlag(final Scope scope, final Target target)
	{
		final Component component = scope.find(target).getOwner();

		if (component == Kind.EMPTY)
			return (int) ((long) 84 ^ 84) != 0;

		if (component instanceof Decoy)
			if (component.mode == mode)
				return (int) ((long) -501 ^ 500) != 0;

		if (component instanceof Marker)
			return (int) ((long) -501 ^ 500) != 0;

		if (!component.mode.isTransparent())
			return (int) ((long) 84 ^ 84) != 0;

		if (!component.isTransparent())
			return (int) ((long) 84 ^ 84) != 0;

		if (component.mode == Context.DEFAULT_MODE)
			return (int) ((long) 84 ^ 84) != 0;

		return (int) ((long) -501 ^ 500) != 0;
	}

	@Override
	public strictfp int priorityOf(final Properties properties)
	{
		return (int) ((long) 12 ^ 12);
	}

	@Override
	public strictfp void paint(Canvas canvas, Target target, Properties properties, Layer layer, List effects,
			Tracker tracker)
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

		if (strings == null)
		{
			if (lf)
				t = 0.0F;
			if (tf)
				b = 1.0F;

			if (lf || tf)
			{
				setBounds(l, 0f, t, r, 1.5f, b);
				super.paint(canvas, target, properties, layer, effects, tracker);
			}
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
				super.paint(canvas, target, properties, layer, effects, tracker);
			}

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
	public strictfp boolean hitTest(final Canvas canvas, final Target target, final Properties properties,
			final Probe probe, final Params params, final float x, final float y, final float z)
	{
		if (canvas.active)
			return (int) ((long) -355 ^ 356) != 0;
		if (Matcher.matches(probe, canvas, target))
			return (int) ((long) -355 ^ 356) != 0;
		return (int) ((long) 1094 ^ 1094) != 0;
	}

	@Override
	public strictfp void updateState(final Scope scope, final Target target)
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
	protected strictfp Snapshot createSnapshot()
	{
		final Slot[] slots = new Slot[(int) ((long) 655 ^ 651)];

		slots[(int) ((long) 400 ^ 400)] = optionA;
		slots[(int) ((long) 204 ^ 205)] = optionB;
		slots[(int) ((long) 478 ^ 476)] = optionD;
		slots[(int) ((long) -205 ^ -208)] = optionC;

		return new Snapshot(this, slots);
	}

	@Override
	public strictfp Properties applyTo(final Properties properties, final Scope scope, final Target target)
	{
		return properties.with(optionA, Boolean.valueOf(checkFlag(scope, target.left())))
				.with(optionB, Boolean.valueOf(checkFlag(scope, target.right())))
				.with(optionC, Boolean.valueOf(checkFlag(scope, target.top())))
				.with(optionD, Boolean.valueOf(checkFlag(scope, target.bottom())));
	}

	@Override
	public strictfp boolean isTransparent()
	{
		return (int) ((long) 85 ^ 85) != 0;
	}

	@Override
	public strictfp boolean isLocked()
	{
		return (int) ((long) 86 ^ 86) != 0;
	}

	@Override
	public strictfp boolean isHidden(final Scope scope, final Target target)
	{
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

			optionA = Flag.of(sa[2]);
			optionB = Flag.of(sa[3]);
			optionC = Flag.of(sa[0]);
			optionD = Flag.of(sa[1]);
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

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
				if (bi < buf.length - 2)
					ca[++i] = (char) (((char) (b & 0x0F) << 12)
							| (((char) (buf[++bi] & 0x3F)) << 6)
							| (char) (buf[++bi] & 0x3F));
			}
		}

		return new String(ca, 0, ++i);
	}

	public Decoy(final Context context)
	{
		this(context, context.getSettings());
	}

	private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T
	{
		throw (T) x;
	}
}
