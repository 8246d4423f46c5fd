/*
 * A 27-slot storage minecart that shows a north-facing chest and drops a chest item when
 * destroyed; its identifier and a world-rule name are strings decrypted at run time. The static
 * initializer decrypts length-prefixed items into encryptedStrings, which decryptString decrypts
 * again per slot with a key from the caller's long. linkStringOne and linkStringTwo lazily bind
 * call sites through CallSiteLinkage cells. A site routes its first call to a handle shaped like
 * bootstrapConstant, which decrypts and then retargets the site to a constant.
 */
package core;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.BlockState;
import game.Blocks;
import game.Player;
import game.Item;
import game.Inventory;
import game.Container;
import game.DamageSource;
import game.Direction;
import game.ContainerMinecart;
import game.Minecart;
import game.ChestContainer;
import game.ChestBlock;

public final class LinkedStrings extends ContainerMinecart {

	/**
	 * Class seed; the initializer, destroy and getIdentifier each XOR it with constants to get
	 * their key material.
	 */
	private static transient long classKey = Bootstrap2.combine(
			0x580C4A5170E3DBD8L ^ 0x5981E4E4FBDD1D0FL,
			0xD7B78BF0191E6174L ^ 0xB06E68705B6A9F43L,
			MethodHandles.lookup().lookupClass()).update(
			0xA55B51BB4AA02B0CL ^ 0xA55B31304762E6FCL);

	// Per-thread cipher, key factory and IV
	private static transient Map threadCache = new HashMap(13);

	public static transient boolean abortFlag;

	static {
		try {

			final long seed = classKey
					^ (0xD93B894BFEF3BB04L ^ 0xD93BC4315DBE5687L);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (seed >>> 56);
			for (int i = 1; i < 8; i++) {
				// Same byte order as in decryptString: byte 0 holds the top eight bits of the
				// seed.
				keyBytes[i] = (byte) (seed << i * 8 >>> 56);
				if (abortFlag)
					throw null;
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));

			// The source holds length-prefixed encrypted items
			final String[] strings = new String[2];
			final String source = "";
			String cash;
			int stringIndex = 0;
			int len = source.length();
			int itemLength = 32;
			int itemLengthIndex = -1;
			// Each pass decrypts itemLength chars starting one past itemLengthIndex, then reads
			// the char just after the item as the next length; e.g. the first item spans chars
			// 0..31, its successor's length sits at 32 and that item starts at 33.
			while (true) {
				cash = source.substring(++itemLengthIndex, itemLengthIndex + itemLength);
				int x = -1;
				if (abortFlag)
					throw null;
				strings[stringIndex++] = decodeBytes(cipher.doFinal(cash.getBytes("ISO-8859-1"))).intern();

				if (abortFlag)
					throw null;

				itemLengthIndex += itemLength;

				if (itemLengthIndex >= len)
					break;

				itemLength = source.charAt(itemLengthIndex);
				if (abortFlag)
					throw null;
			}
			// strings holds two entries, one per slot of resolved.
			encryptedStrings = strings;

			// All slots start null; decryptString fills each slot on first request.
			resolved = new String[2];
			if (abortFlag)
				throw null;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static transient String[] encryptedStrings;

	private static transient String[] resolved;

	@Override
	public strictfp int getSize() {
		return 27;
	}

	@Override
	public strictfp Container createContainer(final Inventory inventory,
											final Player player) {
		// The cart itself is handed to the container together with the player's inventory.
		return new ChestContainer(inventory, this, player);
	}

	/**
	 * Returns its argument unchanged, so throw unwrap(e) rethrows the same FlowException.
	 */
	private static final strictfp FlowException unwrap(
			final FlowException exception) {
		return exception;
	}

	private static final strictfp String decryptString(final int id,
														 final long keySeed) {
		try {
			final Thread t = Thread.currentThread();
			// Slot is id XOR the low 15 bits of keySeed XOR a fixed mask, so the same id maps to
			// different slots under different seeds; the result must be 0 or 1, or the array
			// access throws.
			final int slot = id
					^ (int) (keySeed & 0x7FFF)
					^ 0x6F8F;
			// Only the first request for a slot decrypts; later ones return the cached string.
			if (resolved[slot] == null) {
				Object[] ciphers;
				try {
					Long threadId = t.getId();
					// Keyed by thread id, so a Cipher, which holds state between init and doFinal,
					// is reused only by the thread that created it.
					ciphers = (Object[]) threadCache.get(threadId);
					if (ciphers == null) {
						ciphers = new Object[3];
						ciphers[0] = Cipher
								.getInstance("DES/CBC/PKCS5Padding");
						ciphers[1] = SecretKeyFactory
								.getInstance("DES");
						ciphers[2] = new IvParameterSpec(
								new byte[8]);
						threadCache.put(threadId, ciphers);
					}

				} catch (Exception e) {
					throw new RuntimeException(
							" /trolmoment9725",
							e);
				}
				if (abortFlag)
					throw null;
				final byte[] keyData = new byte[8];
				// keySeed supplies the DES key, most significant byte first; e.g. a seed whose top
				// byte is 0x12 gives keyData[0] = 0x12.
				keyData[0] = (byte) (keySeed >>> 56);
				for (int i = 1; i < 8; i++) {
					keyData[i] = (byte) (keySeed << i * 8 >>> 56);
					if (abortFlag)
						throw null;
				}
				final DESKeySpec dks = new DESKeySpec(keyData);
				final SecretKey desKey = ((SecretKeyFactory) ciphers[1])
						.generateSecret(dks);
				((Cipher) ciphers[0])
						.init(Cipher.DECRYPT_MODE, desKey,
								(IvParameterSpec) ciphers[2]);
				final byte[] encrypted = encryptedStrings[slot].getBytes("ISO-8859-1");

				final byte[] decrypted = ((Cipher) ciphers[0])
						.doFinal(encrypted);
				// The decoded text is cached, so the cipher runs at most once per slot unless
				// threads race here.
				resolved[slot] = decodeBytes(decrypted);
			}
			return resolved[slot];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public strictfp int getDisplayOffset() {
		return 8;
	}

	private static final strictfp Object bootstrapConstant(
			final MethodHandles.Lookup callerClass, final MutableCallSite dynamicSite,
			final String constantName, final Object[] bootstrapArguments) {
		// bootstrapArguments holds the call's int and long in that order; they pick the slot and
		// the key.
		final String value = decryptString(((Integer) bootstrapArguments[0]).intValue(),
				((Long) bootstrapArguments[1]).longValue());
		MethodHandle constant = MethodHandles.constant(String.class, value);
		// Dropping the int and long parameters keeps the site's (int,long)String type, so later
		// calls return the cached value without decrypting.
		constant = MethodHandles.dropArguments(constant, 0, new Class[]{int.class, long.class});
		dynamicSite.setTarget(constant);
		// The first call gets the value here, because the site still pointed at this method when
		// it was invoked.
		return value;
	}

	@Override
	public strictfp void destroy(final DamageSource cause) {
		// The long passed to linkStringOne below is this value XORed with fixed constants, so it
		// depends on classKey.
		final long key_ = classKey ^ (0x55CF4A31CF072CF5L ^ 0x55CF2F98FF070B56L);
		String[] flags = FlowState.current();
		super.destroy(cause);
		try {
			// Without the flags array the drop depends on a world rule
			if (flags == null) {
				// When the rule is off the method returns before the drop, although super.destroy
				// has already run.
				if (!this.world
						.getRules()
						.isEnabled(linkStringOne(0x7560, 0xE8346CD1B1703530L ^ 0xF260728F498747A9L ^ key_)))
					return;
				if (abortFlag)
					throw null;
			}
		} catch (FlowException e) {
			throw unwrap(e);
		}

		// Drops the chest item; the count comes from a computed constant.
		this.dropItem(
				Item.fromBlock(Blocks.CHEST),
				(int) (0xBCAA6668L ^ 0xBCAA6669L), 0.0F);
	}

	// Decodes one-, two- and three-byte character sequences
	private static final strictfp String decodeBytes(final byte[] b) {
		int j = 0;
		final int sz = b.length;
		final char[] d = new char[sz];
		for (int i = 0, c; i < sz; i++) {
			if ((c = 0xFF & b[i]) < 0xC0) {
				d[j++] = (char) c;
				if (abortFlag)
					throw null;
			} else if (c < 0xE0) {
				// A lead byte of 0xE0 or more in either of the last two positions writes no char
				// and is skipped.
				d[j++] = (char) ((char) ((char) (c & 0x1F) << 6) | (char) (b[++i] & 0x3F));
				if (abortFlag)
					throw null;
			} else if (i < sz - 2)
				d[j++] = (char) (((char) ((char) (c & 0x0F) << 12) | ((char) (b[++i] & 0x3F) << 6)) | (char) (b[++i] & 0x3F));
			if (abortFlag)
				throw null;
		}

		return new String(d, 0, j);
	}

	@Override
	public strictfp String getIdentifier() {
		// The long mixes fixed constants with classKey, so the resulting string depends on this
		// class's seed.
		return linkStringTwo(0x30B1, 0xEA152166F343C5A4L ^ 0xAABFE367AC3CEBB9L ^ (classKey ^ (0x78D16B7E8D4B45ECL ^ 0x78D151EFBA18FB1BL)));
	}

	private static final strictfp CallSite bootstrapSite(
			final MethodHandles.Lookup callerClass, final String constantName,
			final MethodType dynamicType) {
		// A MutableCallSite lets bootstrapConstant replace the target with a constant handle
		// later.
		final MutableCallSite dynamicSite = new MutableCallSite(dynamicType);
		try {
			MethodHandle bootstrapTarget = linkHandleTwo();
			// asCollector packs the call's arguments into the Object[] that ends the handle's
			// parameter list.
			bootstrapTarget = bootstrapTarget.asCollector(Object[].class, dynamicType.parameterCount());
			final Object[] args = new Object[3];
			args[0] = callerClass;
			args[1] = dynamicSite;
			args[2] = constantName;
			// insertArguments fixes lookup, site and name as the first three parameters;
			// explicitCastArguments adapts the Object return to the site's type.
			dynamicSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(bootstrapTarget, 0, args), dynamicType));
		} catch (Exception e) {
			throw new RuntimeException(
					" /trolmoment9725" + " : " + constantName + " : "
							+ dynamicType.toString(), e);
		}
		if (abortFlag)
			throw null;
		return dynamicSite;
	}

	@Override
	public strictfp BlockState getDisplayState() {
		return Blocks.CHEST.getDefaultState().with(ChestBlock.FACING, Direction.NORTH);
	}

	@Override
	public strictfp Minecart.Kind getKind() {
		return Minecart.Kind.STORAGE;
	}

	public LinkedStrings(final World bs, final double x,
						 final double y, final double r) {
		super(bs, x, y, r);
	}

	public LinkedStrings(final World bs) {
		super(bs);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * One slot per lazily linked item: each cell stores, once, either the linked value or the
	 * LinkageError from linking, so a failure is replayed on later uses rather than retried.
	 */
	private static final class CallSiteLinkage {
		static final AtomicReferenceArray<CallSiteLinkage> cells =
				new AtomicReferenceArray<>(4);

		final Object value;

		final LinkageError error;

		CallSiteLinkage(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(final int index,
									final Object value, final LinkageError error) {
			// compareAndSet keeps the first result when threads race; the cell returned is the
			// winner, not necessarily the one built here.
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return (CallSiteLinkage) cells.get(index);
		}

		Object get() {
			if (this.error != null)
				throw this.error;
			return this.value;
		}

		static Object constant(final MethodHandle bootstrap, final Object... arguments) {
			try {
				// Rejects handles that do not take a Lookup first and at least two parameters in
				// all.
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				// arguments[2] is the expected Class; the identity handle of that type casts the
				// bootstrap result to it.
				return MethodHandles.identity(((Class) arguments[2])).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object site(final MethodHandle bootstrap, final Object... arguments) {
			try {
				final Object site = bootstrap.invokeWithArguments(arguments);
				if (!(site instanceof CallSite))
					throw new ClassCastException();
				// The site's target type must equal the MethodType passed in arguments[2].
				if (!((CallSite) site).getTarget().type().equals(arguments[2]))
					throw new WrongMethodTypeException();
				return site;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}

		/**
		 * Maps reflective failures to linkage errors: access to IllegalAccessError, missing
		 * methods or fields to NoSuchMethodError or NoSuchFieldError, anything else to
		 * IncompatibleClassChangeError; a LinkageError cause is returned unchanged.
		 */
		static LinkageError failure(final ReflectiveOperationException failure) {
			if (failure.getCause() instanceof LinkageError)
				return (LinkageError) failure.getCause();

			LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
			if (failure instanceof IllegalAccessException)
				error = new IllegalAccessError(failure.getMessage());
			if (failure instanceof NoSuchMethodException)
				error = new NoSuchMethodError(failure.getMessage());
			if (failure instanceof NoSuchFieldException)
				error = new NoSuchFieldError(failure.getMessage());
			// The cause is the failure's own cause when present, otherwise the failure itself.
			error.initCause(((Throwable) ((failure.getCause() == null) ? failure : failure.getCause())));
			return error;
		}
	}

	private static String linkStringOne(int p0, long p1) {
		// Cell 0 caches the linked call site, so linking runs once and later calls only invoke its
		// target.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(
						linkHandleOne(),
						MethodHandles.lookup(),

						"",
						decryptType()),
						null);
			} catch (LinkageError failed) {
				linked = CallSiteLinkage.keep(0, null, failed);
			}
		}
		try {
			// invokeExact needs exactly (int,long)String, the type decryptType supplies when
			// linking.
			return (String) ((CallSite) linked.get())
					.getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static MethodHandle linkHandleOne() {
		// Cell 1 caches a handle to a static method of type (Lookup, String, MethodType)CallSite,
		// the shape of bootstrapSite; lookup failures are converted and cached too.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(
						1,
						MethodHandles.lookup().findStatic(
								LinkedStrings.class,
								"",
								linkBootstrapType()),
						null);
			} catch (ReflectiveOperationException failed) {
				linked = CallSiteLinkage.keep(1, null,
						CallSiteLinkage.failure(failed));
			} catch (LinkageError failed) {
				linked = CallSiteLinkage.keep(1, null, failed);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType linkBootstrapType() {
		Class<?>[] types = { MethodHandles.Lookup.class, String.class,
				MethodType.class };
		return MethodType.methodType(CallSite.class, types);
	}

	/**
	 * Call-site type: int and long in, String out.
	 */
	private static MethodType decryptType() {
		Class<?>[] types = { int.class, long.class };
		return MethodType.methodType(String.class,
				types);
	}

	private static String linkStringTwo(int p0, long p1) {
		// Same as linkStringOne but with its own cell 2, so this caller gets a separate call site
		// and constant.
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(
						linkHandleOne(),
						MethodHandles.lookup(),
						"",
						decryptType()),
						null);
			} catch (LinkageError failed) {
				linked = CallSiteLinkage.keep(2, null, failed);
			}
		}
		try {
			return (String) ((CallSite) linked.get())
					.getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static MethodHandle linkHandleTwo() {
		// Caches a handle to a static method of type (Lookup, MutableCallSite, String,
		// Object[])Object, the shape of bootstrapConstant, stored in cell 3.
		CallSiteLinkage linked = CallSiteLinkage.cells.get((int) (0x4A08D005L ^ 0x4A08D006L));
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(
						3,
						MethodHandles.lookup().findStatic(
								LinkedStrings.class,
								"",
								linkSiteType()),
						null);
			} catch (ReflectiveOperationException failed) {
				linked = CallSiteLinkage.keep(3, null,
						CallSiteLinkage.failure(failed));
			} catch (LinkageError failed) {
				linked = CallSiteLinkage.keep(3, null, failed);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType linkSiteType() {
		Class<?>[] types = { MethodHandles.Lookup.class,
				MutableCallSite.class, String.class, Object[].class };
		return MethodType.methodType(Object.class, types);
	}
}
