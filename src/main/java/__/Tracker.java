/*
 * Makes a mob follow the nearest player, found within a range of 10.0, whose linked stack's owner
 * is the configured item. The goal framework polls canStart, then calls start, tick repeatedly and
 * shouldContinue, and finally stop. start saves the Walker navigation's state option and clears
 * it, and stop restores it and sets a 100-poll cooldown. While the mob is within 6 blocks,
 * shouldContinue ends the follow if the target moves or turns. The constructor's error message
 * comes from the static initializer.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Goal;
import game.Item;
import game.ItemStack;
import game.Player;

public final class Tracker extends Goal
{
	/**
	 * Filled by the static initializer and thrown by the constructor when navigation is not a
	 * Walker.
	 */
	private static transient String invalidArgMessage;
	public static transient boolean abortFlag;

	/**
	 * Declared before the static block, so it is set before that block reads it to derive its DES
	 * key.
	 */
	private static transient long keyValue = Bootstrap2.combine(0xd0ceddefce2a494aL ^ 0xe668523d9cbb9837L,
			0x3826ade304223a0L ^ 0x3431ff1863579364L, MethodHandles.lookup().lookupClass())
		.update(0x6d62242cb6567a29L ^ 0x6d626055dd3fdfc6L);

	/**
	 * Target position recorded when following began, or at the last check where the mob was 6 or
	 * more blocks away.
	 */
	private transient Mob context;
	private transient double   threshold;
	private transient Item     owner;
	private transient boolean  enabled;
	private transient boolean  active;
	private transient boolean  savedFlag;
	private transient int      cooldown;

	private transient Player current;

	private transient double previousX;
	private transient double previousY;
	private transient double previousZ;
	/**
	 * Target pitch and yaw from the previous shouldContinue call.
	 */
	private transient double previousW;
	private transient double previousV;

	public Tracker
	(
		final Mob     context,
		final double  threshold,
		final Item    owner,
		final boolean enabled
	)
	{
		super();
		final long key = Tracker.keyValue ^ 0xfc8f45d181b805e5L ^ 0xfc8f4f6f7c6e2024L;

		this.context   = context;
		this.threshold = threshold;
		this.owner     = owner;
		this.enabled   = enabled;

		this.setFlags(3);

		// start and stop cast the navigation to Walker, so any other navigation is rejected here
		// rather than failing there.
		if(!(this.context.getNavigation() instanceof Walker))
		{
			throw new IllegalArgumentException(Tracker.invalidArgMessage);
		}
	}

	public strictfp boolean isActive()
	{
		return this.active;
	}

	@Override
	public strictfp void start()
	{
		this.previousX = this.current.x;
		this.previousY = this.current.y;
		this.previousZ = this.current.z;

		this.active    = true;
		// Saved so stop can restore the option after this goal overrides it.
		this.savedFlag = ((Walker) this.context.getNavigation()).isStateOption();

		((Walker) this.context.getNavigation()).setStateValue(false);
	}

	@Override
	public strictfp boolean canStart()
	{
		final long key = Tracker.keyValue ^ 0x6a9e719247d0d266L ^ 0x6a9e4e3a11ffb595L;

		// After stop sets 100, the next 100 polls return false, one decrement each.
		if(this.cooldown > 0)
		{
			this.cooldown -= 1;
			return false;
		}

		this.current = this.context.world.findNearest(this.context, 10.0);

		if(this.current == null)
		{
			return false;
		}

		final ItemStack link = this.current.getLink();

		// A player with no link, or a link owned by another item, is not followed.
		if(link == null || link.getOwner() != this.owner)
		{
			return false;
		}

		if(Tracker.abortFlag)
		{
			throw null;
		}

		return true;
	}

	@Override
	public strictfp void stop()
	{
		this.current = null;

		this.context.getNavigation().stop();

		// Cleared before navigation is restored, so tick must not run again until canStart has
		// found a new target.
		this.cooldown = 100;
		this.active   = false;

		((Walker) this.context.getNavigation()).setStateValue(this.savedFlag);
	}

	@Override
	public strictfp void tick()
	{
		final long key = Tracker.keyValue ^ 0x1ba6147ee60d2cbL ^ 0x1ba45ca0b7725c2L;

		this.context.getLookControl().lookAt
		(
			this.current,
			30.0f,
			this.context.getLookLimit()
		);

		// 6.25 is 2.5 squared: within 2.5 blocks the mob halts instead of crowding the player.
		if(this.context.distanceSquaredTo(this.current) < 6.25)
		{
			this.context.getNavigation().stop();

			if(Tracker.abortFlag)
			{
				throw null;
			}

			return;
		}

		this.context.getNavigation().moveTo
		(
			this.current,
			this.threshold
		);
	}

	@Override
	public strictfp boolean shouldContinue()
	{
		final long key = Tracker.keyValue ^ 0x292f4f115778038fL ^ 0x292f6db9183b916bL;
		final String[] ss = FlowState.current();

		// When FlowState reports a value, the enabled setting alone decides and no target checks
		// run.
		if(ss != null)
		{
			return this.enabled;
		}

		// Without enabled, continuing only needs the start conditions to hold again.
		if(!this.enabled)
		{
			return this.canStart();
		}

		if(Tracker.abortFlag)
		{
			throw null;
		}

		// 36.0 is 6 squared, so the stillness checks apply only within 6 blocks.
		if(this.context.distanceSquaredTo(this.current) < 36.0)
		{
			if(Tracker.abortFlag)
			{
				throw null;
			}

			// Close by: give up once the target has moved or turned since the last check
			if
			(
				this.current.distanceSquaredTo
				(
					this.previousX,
					this.previousY,
					this.previousZ
				) > 0.010000000000000002
			)
			{
				if(Tracker.abortFlag)
				{
					throw null;
				}

				return false;
			}

			// Angles are compared with the previous call, so a turn of more than 5 per check ends
			// the follow.
			if(Math.abs(this.current.pitch - this.previousW) > 5.0)
			{
				return false;
			}

			if(Tracker.abortFlag)
			{
				throw null;
			}

			if(Math.abs(this.current.yaw - this.previousV) > 5.0)
			{
				return false;
			}
		}
		else
		{
			// Far away, the position baseline follows the target so the close-range check starts
			// fresh.
			this.previousX = this.current.x;
			this.previousY = this.current.y;
			this.previousZ = this.current.z;
		}

		this.previousW = this.current.pitch;
		this.previousV = this.current.yaw;

		return this.canStart();
	}

	/**
	 * The cast to T is erased, so checked exceptions pass through undeclared; the return type lets
	 * callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Decodes one-, two- and three-byte sequences like UTF-8; for example bytes C3 A9 give (3 <<
	 * 6) | 0x29 = 233. A lead byte of 224 or more with fewer than two bytes after it is dropped.
	 */
	private static final strictfp String decodeChars(final byte[] bs) {
		int arrayLen = 0;
		final char[] cs = new char[bs.length];

		int byteIndex = 0;
		while (byteIndex < cs.length) {
			int byteVal = bs[byteIndex] & 255;

			if (byteVal < 192) {
				cs[arrayLen++] = (char) byteVal;
				if (abortFlag) throw null;
			} else {
				if (byteVal < 224) {
					char value = (char) ((char) (byteVal & 31) << 6);
					cs[arrayLen++] = (char) (value | (char) (bs[++byteIndex] & 63));
					if (abortFlag) throw null;
				} else if (byteIndex < cs.length - 2) {
					char value = (char) ((char) (byteVal & 15) << 12);
					value = (char) (value | (char) (bs[++byteIndex] & 63) << 6);
					value = (char) (value | (char) (bs[++byteIndex] & 63));
					cs[arrayLen++] = value;
				}
			}
			byteIndex++;
			if (abortFlag) throw null;
		}

		// Multibyte sequences make arrayLen smaller than the input, so only the filled prefix is
		// used.
		return new String(cs, 0, arrayLen);
	}

	static {
		try {
			final long key = Tracker.keyValue ^ 0x7ec919d7ac039646L ^ 0x7ec95513649392c0L;

			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");

			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);

			// Each step moves byte i of the key to the top and shifts it down, giving big-endian
			// order.
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (key << (8 * i) >>> 56);
				if (abortFlag) throw null;
			}

			// DES in CBC mode with an all-zero IV.
			cipher.init(Cipher.DECRYPT_MODE,
					skf.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));

			if (abortFlag) throw null;

			Tracker.invalidArgMessage = decodeChars(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();

			if (abortFlag) throw null;
		} catch (final Throwable t) {
			// Any failure, checked or not, aborts class initialization.
			throw rethrowUnchecked(t);
		}
	}
}
