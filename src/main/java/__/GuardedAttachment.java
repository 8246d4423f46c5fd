/*
 * Stores one ItemStack for a block position and writes it into and reads it from a CompoundTag.
 * The tag key names are never written as plain literals: the static initializer decrypts a DES
 * table into encrypted, and decryptString fills decrypted one entry at a time on first request.
 * Each key method links a MutableCallSite through bootstrap, whose first target is resolve, and
 * resolve then swaps in a constant handle so that later calls skip decryption. Linkage caches each
 * linked site or handle, or the LinkageError that linking raised, in one of seven atomic cells.
 * load picks its path from what FlowState.current() returns.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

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
import tag.CompoundTag;
import game.ItemStack;
import game.TileEntity;
import game.Item;

public final class GuardedAttachment extends TileEntity {
	/**
	 * Bootstrap2 mixes two constants with this class to form the seed. Every method XORs the seed
	 * with its own constant to get the long it uses or passes on, so a change to the seed changes
	 * every derived key.
	 */
	private static transient long keySeed = Bootstrap2.combine(0xdc6cacbe076bbd6L ^ 0x20214f58364fd8a6L,
			0xa14df3758651d2faL ^ 0x7396a2e159a486deL, MethodHandles.lookup().lookupClass())
			.update(0xdb6861bae53726acL ^ 0xdb68bf353e29c7edL);
	/**
	 * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, so decryptString can
	 * reuse them on later calls. The shown code only adds entries and never removes any.
	 */
	private static transient Map<Long, Object[]> ciphersByThread = new HashMap<>(-751187576 ^ -751187579);
	/**
	 * When this is true, each guarded check throws a NullPointerException through throw null.
	 */
	public static transient boolean guardFlag;
	/**
	 * Holds the ciphertexts that the static initializer produced. An entry is only read once
	 * decryptString finds its decrypted slot still empty.
	 */
	private static transient String[] encrypted;
	/**
	 * Caches plaintext by the same index as encrypted. An entry stays null until decryptString
	 * first asks for it.
	 */
	private static transient String[] decrypted;
	/**
	 * The stored item, or null when the slot is empty. When it is null, save writes no item entry.
	 */
	private transient ItemStack stack;

	static {
		// The key bytes come from the long key by shifts: the first byte is set on its own and the
		// rest in the loop. The cipher uses CBC with an all-zero IV. The loop reads a piece,
		// decrypts it and appends it to the table, then reads the char after the piece as the next
		// length. When the offset passes the end, one branch publishes the table and the other
		// moves on to a second packed string.
		try {
			// Decrypts the packed string table.
			long key = keySeed ^ (0x62a3c08df16a301bL ^ 0x62a3c6ebcb162936L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = -215096793 ^ -215096795;
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[1218261104 ^ 1218261112];
			keyBytes[1129663318 ^ 1129663318] = (byte) (key >>> (1357170283 ^ 1357170259));
			for (int i = 1172826698 ^ 1172826699; i < (179855778 ^ 179855786); i++) {
				keyBytes[i] = (byte) (key << i * (-749290182 ^ -749290190) >>> (555275459 ^ 555275515));
				if (guardFlag) {
					throw null;
				}
			}
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[1720925894 ^ 1720925902]));
			String[] table = new String[-677985124 ^ -677985128];
			int count = -72331021 ^ -72331021;
			String packed = "";
			int length = ""
					.length();
			int chunk = -241692427 ^ -241692459;
			int offset = -1545608278 ^ 1545608277;
			outer: while (true) {
				offset++;
				String piece = packed.substring(offset, offset + chunk);
				int part = 1602610972 ^ -1602610973;
				if (guardFlag) {
					throw null;
				}
				do {
					String value = bytesToString(cipher.doFinal(piece.getBytes("ISO-8859-1"))).intern();
					switch (part) {
						case 0:
							table[count++] = value;
							if ((offset += chunk) < length) {
								chunk = packed.charAt(offset);
								if (guardFlag) {
									throw null;
								}
								break;
							}
							encrypted = table;
							decrypted = new String[-1445414064 ^ -1445414060];
							if (guardFlag) {
								throw null;
							}
							break outer;
						default:
							table[count++] = value;
							if ((offset += chunk) < length) {
								chunk = packed.charAt(offset);
								if (guardFlag) {
									throw null;
								}
								continue outer;
							}
							packed = "";
							length = ""
									.length();
							chunk = 2012579734 ^ 2012579718;
							offset = 1314936604 ^ -1314936605;
							break;
					}
					offset++;
					piece = packed.substring(offset, offset + chunk);
					part = 1499946660 ^ 1499946660;
				} while (!guardFlag);
				throw null;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Returns the live reference without copying it. GuardedBlock copies the stack itself before
	 * it drops an item.
	 */
	public ItemStack getStack() {
		return this.stack;
	}

	/**
	 * Writes the superclass data first. The stack's own compound is added only when a stack is
	 * present, under the name that saveItemKey returns.
	 */
	@Override
	public void save(CompoundTag tag) {
		long key = keySeed ^ (0xc40171c3f551ccbL ^ 0xc4047d9a3d47899L);
		super.save(tag);
		if (getStack() == null) {
			return;
		}
		tag.setTag(saveItemKey(-1956191566 ^ -1956213518, 0x31d386b55d0aca7L ^ 0x2cff550927b5d852L ^ key),
				getStack().save(new CompoundTag()));
		if (guardFlag) {
			throw null;
		}
	}

	/**
	 * The index comes from id XOR the low bits of key XOR a constant, so one id maps to different
	 * slots under different keys. The first request for a slot builds a DES key from key, decrypts
	 * encrypted[index] with this thread's cipher and caches the result. Later requests return the
	 * cached string.
	 */
	private static String decryptString(int id, long key) {
		try {
			int index = id ^ (int) (key & (0x8abe9fd942bde1cfL ^ 0x8abe9fd942bd9e30L)) ^ (-1148960775 ^ -1148952132);
			if (decrypted[index] == null) {
				Object[] cipherParts;
				cached: {
					try {
						// A Cipher keeps state between init and doFinal, so each thread gets its
						// own set, found by thread id.
						Long threadId = Thread.currentThread().getId();
						cipherParts = ciphersByThread.get(threadId);
						if (cipherParts != null) {
							break cached;
						}
						cipherParts = new Object[-53721435 ^ -53721434];
						cipherParts[-2030239872 ^ -2030239872] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						cipherParts[-755094901 ^ -755094902] = SecretKeyFactory.getInstance("DES");
						cipherParts[1988372833 ^ 1988372835] = new IvParameterSpec(new byte[-92828018 ^ -92828026]);
						ciphersByThread.put(threadId, cipherParts);
					} catch (Exception e) {
						throw new RuntimeException(" /trolmoment4508$trolmoment972", e);
					}
					if (guardFlag) {
						throw null;
					}
				}
				// Builds the key bytes with the same shifts as the static initializer, but from
				// the caller's key.
				byte[] keyBytes = new byte[-671061826 ^ -671061834];
				keyBytes[1563230626 ^ 1563230626] = (byte) (key >>> (-1053218499 ^ -1053218555));
				for (int i = 704436680 ^ 704436681; i < (1457046297 ^ 1457046289); i++) {
					keyBytes[i] = (byte) (key << i * (1508164697 ^ 1508164689) >>> (1574115365 ^ 1574115357));
					if (guardFlag) {
						throw null;
					}
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory) cipherParts[1405881994 ^ 1405881995]).generateSecret(spec);
				((Cipher) cipherParts[97137705 ^ 97137705]).init(1913473425 ^ 1913473427, secretKey,
						(IvParameterSpec) cipherParts[658376271 ^ 658376269]);
				byte[] bytes = encrypted[index].getBytes("ISO-8859-1");
				decrypted[index] = bytesToString(((Cipher) cipherParts[1896505218 ^ 1896505218]).doFinal(bytes));
			}
			return decrypted[index];
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Resolves a string call site once and binds it to the decrypted constant.
	private static Object resolve(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
		// bootstrap's collector packs the call's int id into args[0] and its long key into
		// args[1].
		String value = decryptString(((Integer) args[44425502 ^ 44425502]).intValue(),
				((Long) args[379784846 ^ 379784847]).longValue());
		MethodHandle handle = MethodHandles.constant(String.class, value);
		Class[] dropped = new Class[483839181 ^ 483839183];
		dropped[-1995569344 ^ -1995569344] = int.class;
		dropped[-1839618984 ^ -1839618983] = long.class;
		// dropArguments makes the new target ignore the (int, long) pair and return the constant,
		// which keeps the site's String(int, long) type. The first call gets value directly from
		// this method, and later calls go straight to the constant.
		site.setTarget(MethodHandles.dropArguments(handle, -1061228282 ^ -1061228282, dropped));
		return value;
	}

	/**
	 * The site's first target is resolve, with lookup, site and name bound in front and the call
	 * arguments collected into an Object[]. explicitCastArguments adapts resolve's Object result
	 * to the String the site type requires.
	 */
	private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		MutableCallSite site = new MutableCallSite(type);
		try {
			MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
			Object[] args = new Object[1137752846 ^ 1137752845];
			args[596143485 ^ 596143485] = lookup;
			args[-964161787 ^ -964161788] = site;
			args[1995221630 ^ 1995221628] = name;
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
					472016432 ^ 472016432, args), type));
		} catch (Exception e) {
			// The message carries the name and type of the site that failed to link.
			throw new RuntimeException(new StringBuilder().append(" /trolmoment4508$trolmoment972").append(" : ")
					.append(name).append(" : ").append(type.toString()).toString(), e);
		}
		if (guardFlag) {
			throw null;
		}
		return site;
	}

	/**
	 * setChanged marks the entity as modified after each change.
	 */
	public void setStack(ItemStack stack) {
		this.stack = stack;
		setChanged();
	}

	/**
	 * When FlowState.current() returns null and the tag holds the item compound, the stack is read
	 * back from that compound. If the compound is absent, the int under storedIdKey replaces
	 * found. A positive found then builds a stack from the id stored under itemIdKey.
	 */
	@Override
	public void load(CompoundTag tag) {
		long key = keySeed ^ (0xdabe1f04d7c798edL ^ 0xdabe451da48f761aL);
		String[] names = FlowState.current();
		super.load(tag);
		// found is 1 when the tag has the key with the given tag type, and 0 otherwise.
		int found = tag.contains(hasItemKey(489792422 ^ 489790263, 0xc956e366da413b37L ^ 0x96d41ab8fa9413b5L ^ key),
				1325131793 ^ 1325131803) ? 1 : 0;
		if (names == null) {
			if (found != 0) {
				if (guardFlag) {
					throw null;
				}
				setStack(ItemStack.of(tag.getCompound(itemTagKey(-1217071440 ^ -1217095440,
						0x86e7119ff4af7bdfL ^ 0xa90576216903858fL ^ key))));
				return;
			}
			// A stored value of zero or less makes the check below return without setting a stack.
			found = tag.getInt(storedIdKey(1510296886 ^ 1510278087, 0x114e2840fafc02d7L ^ 0x21c17d69c954dc37L ^ key));
			if (guardFlag) {
				throw null;
			}
		}
		if (found <= 0) {
			return;
		}
		// Builds a new stack from the item that Item.byId returns, with a constant count and
		// constant metadata.
		setStack(new ItemStack(Item.byId(tag.getInt(itemIdKey(-1802457560 ^ -1802443811,
				0xd19ccf01b56203c0L ^ 0xfa8dc8644d45de27L ^ key))),
				-2040899632 ^ -2040899631, 1259319398 ^ 1259319398));
		if (guardFlag) {
			throw null;
		}
	}

	// Decodes modified UTF-8 bytes.
	private static String bytesToString(byte[] bytes) {
		// count tracks the chars written and can end below bytes.length, since a multibyte form
		// yields one char.
		int count = -750762826 ^ -750762826;
		int length;
		char[] chars = new char[length = bytes.length];
		int index = -88806936 ^ -88806936;
		while (index < length) {
			int lead;
			// The masked lead byte is treated as unsigned. Below the first threshold it is a
			// one-byte form and becomes the char itself.
			if ((lead = (1247562255 ^ 1247562480) & bytes[index]) < (-127306338 ^ -127306402)) {
				chars[count++] = (char) lead;
				if (guardFlag) {
					throw null;
				}
			} else if (lead < (-631278152 ^ -631278248)) {
				// Two-byte form: the lead's low bits are shifted up and ORed with the low bits of
				// the next byte.
				char high = (char) ((char) (lead & (-170654488 ^ -170654473)) << (-416203411 ^ -416203413));
				index++;
				char combined = (char) (high | (char) (bytes[index] & (1490545575 ^ 1490545560)));
				chars[count++] = combined;
				if (guardFlag) {
					throw null;
				}
			} else if (index < length - (-454895607 ^ -454895605)) {
				char high = (char) ((char) (lead & (-1374904316 ^ -1374904309)) << (-1364211724 ^ -1364211720));
				index++;
				char middle = (char) (high | (char) (bytes[index] & (1826578590 ^ 1826578593)) << (-1821766020 ^ -1821766022));
				index++;
				char combined = (char) (middle | (char) (bytes[index] & (2088782395 ^ 2088782340)));
				chars[count++] = combined;
			}
			index++;
			if (guardFlag) {
				throw null;
			}
		}
		return new String(chars, -1034986021 ^ -1034986021, count);
	}

	/**
	 * The unchecked cast to T lets any Throwable pass unwrapped. The RuntimeException return type
	 * lets callers write throw rethrow(...) as a statement.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * The first call links a call site by running bootstrap through Linkage.site and caches it in
	 * cell 0. A LinkageError is cached in its place, and get rethrows it on every later call.
	 */
	private static String saveItemKey(int id, long key) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the exact type String(int, long). The cast and the primitive
			// arguments match keyType.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Looks up the bootstrap method once and caches it in cell 1. A reflective failure is first
	 * turned into a LinkageError by failure.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup().findStatic(GuardedAttachment.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType keyType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Caches the handle for resolve in cell 2, in the same way as bootstrapHandle.
	 */
	private static MethodHandle resolverHandle() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						MethodHandles.lookup().findStatic(GuardedAttachment.class, "", resolverType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(2, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType resolverType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Links in the same way as saveItemKey, cached in cell 3. load uses it for the contains check.
	 */
	private static String hasItemKey(int id, long key) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 4. load uses it to name the item compound it reads.
	 */
	private static String itemTagKey(int id, long key) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 5. load uses it to name the stored int it reads when the compound is absent.
	 */
	private static String storedIdKey(int id, long key) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 6. load uses it to name the item id that builds the stack.
	 */
	private static String itemIdKey(int id, long key) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// Caches linked call sites and handles, or the error that linking raised.
	private static final class Linkage {
		/**
		 * Cells 0 to 6 are each used by exactly one of the lookup methods above.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet from null lets only the first stored Linkage win. Reading the cell back
		 * gives every racing caller that same winner.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A cached error is rethrown on every call instead of linking again.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Like the JVM's own bootstrap checks, this requires a CallSite whose target type equals
		 * arguments[2], the requested MethodType. Errors pass through, and other throwables are
		 * wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters and a Lookup first. The result is
		 * passed through an identity handle for the class in arguments[2].
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * A LinkageError cause is returned as it is. Otherwise the later checks override the
		 * default IncompatibleClassChangeError with the error that matches the exception type. The
		 * cause is set to the exception's own cause, or to the exception when it has none.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same unchecked pass-through as rethrow, so it is used as throw pass(...).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
