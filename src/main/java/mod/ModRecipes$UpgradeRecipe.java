/*
 * Implements a crafting recipe that adds one upgrade entry to an upgrade base item. matches
 * accepts a grid with exactly one base item holding fewer than six upgrades, provided findType
 * picks a Design. getCraftingResult copies that base as a single item and appends a compound
 * holding the design name and the module damage to a tag list under a sub-compound. The tag keys
 * come from decryptSite0 to decryptSite5, each backed by a lazily linked MutableCallSite whose
 * first call runs bootstrapConstant and decryptString, after which the site is retargeted to a
 * cached String constant. The two static blocks must run in order: seedKey first, then the DES
 * table setup that derives its key from seedKey.
 */
package mod;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import tag.CompoundTag;
import tag.TagList;
import game.ItemStack;
import game.CraftingRecipe;
import game.CraftingGrid;
import game.Items;
import game.BannerBlockEntity.Design;
import game.BannerBlockEntity;

final class ModRecipes$UpgradeRecipe implements CraftingRecipe {
	// When set, the methods below fail with a NullPointerException
	public static transient boolean tamperFlag;
	/**
	 * Set once by the first static block. The table setup and getCraftingResult both XOR their
	 * keys with it, so every decrypted value depends on it.
	 */
	private static transient long seedKey;

	static {
		seedKey = (Bootstrap2.combine(0x5ce4c72bb070134cl ^ 0x476f8f5633737b96l, 0xcb2ee31075b4cf5cl ^ 0x3e2de125f0fd3bc8l, MethodHandles.lookup().lookupClass())).update(0xac14f47c0c9d4f9cl ^ 0xac14794158139184l);
	}

	/**
	 * Cache of fully decoded strings by stored index. A null slot means decryptString has not yet
	 * produced that entry.
	 */
	private static transient String[] decodedStrings;
	/**
	 * Holds the output of the first decryption pass in the static block, which decryptString reads
	 * back as ISO-8859-1 bytes and decrypts a second time on demand.
	 */
	private static transient String[] encodedStrings;

	/**
	 * Maps a thread id (boxed Long) to that thread's Cipher, SecretKeyFactory and IvParameterSpec,
	 * created on first use in decryptString.
	 */
	private static transient Map threadCiphers;

	static {
		try {
			// The table key is seedKey mixed with a fixed value, so a different seedKey yields a
			// different DES key and different table contents.
			long largeInt1 = seedKey ^ (0xf0cfa4bb76b20b6l ^ 0xf0ca1c432053c59l);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			// Splits the long big-endian: byte i takes bits 63-8i down to 56-8i, so
			// 0x0102030405060708 becomes bytes 01, 02, 03, 04, 05, 06, 07, 08.
			keyBytes[0] = (byte) (largeInt1 >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (largeInt1 << (i * 8) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			String cipherMessage = "";
			final String[] decryptedValues = new String[5];
			int index = 0;
			boolean secondPart = false;
			// Each table entry is a length character followed by that many characters. The first
			// entry of each string has a fixed length (16 in the first string, 24 in the second),
			// and startIndex starts at -1 so the increment at the loop top lands on the first data
			// character.
			for(int startIndex = -1, endIndex = cipherMessage.length(), incrementIndex = 16;;){
				startIndex++;
				String stringValue = cipherMessage.substring(startIndex, (startIndex + incrementIndex));
				// ISO-8859-1 maps each char to one byte, which keeps the ciphertext bytes intact
				// for doFinal.
				final String internalString = bytesToString(cipher.doFinal(stringValue.getBytes("ISO-8859-1"))).intern();

				decryptedValues[index++] = internalString;

				startIndex += incrementIndex;
				if (startIndex < endIndex) {
					// The character right after an entry gives the next entry's length. The
					// startIndex++ at the loop top then steps past it.
					incrementIndex = cipherMessage.charAt(startIndex);
					continue;
				}
				// The second string is the last one, so its end finishes the table. Otherwise the
				// loop switches to the second string below.
				if (secondPart) {
					break;
				}
				// The table continues in a second string
				cipherMessage = "";
				endIndex = cipherMessage.length();
				incrementIndex = 24;
				startIndex = -1;
				secondPart = true;
			}
			// The array is sized for five entries; a table with more entries would overflow it
			// with an ArrayIndexOutOfBoundsException.
			encodedStrings = decryptedValues;
			decodedStrings = new String[5];
			threadCiphers = new HashMap(13);
		} catch (final Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * Initial target of every call site: args[0] is the int index and args[1] the long key passed
	 * at the site. After decrypting, it retargets the site to a constant handle that ignores both
	 * arguments, so later calls return the same String without decrypting. The current call still
	 * gets the string from the return value.
	 */
	private static final strictfp Object bootstrapConstant(final Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] args) {
		int index = (int) args[0x0];
		long stringKey = (long) args[0x1];
		final String instPath = decryptString(index, stringKey);
		final MethodHandle returnMethod = MethodHandles.constant(String.class, instPath);
		final Class[] dropTypes = new Class[2];
		dropTypes[0] = int.class;
		dropTypes[1] = long.class;
		mutableCallSite.setTarget(MethodHandles.dropArguments(returnMethod, 0, dropTypes));
		return instPath;
	}

	/**
	 * Binds bootstrapConstant with lookup, the new site and name, and collects the call's
	 * arguments into an Object[]. explicitCastArguments then boxes the int and long and casts the
	 * Object result to String, so the target matches methodType, which Linkage.site checks.
	 */
	private static final strictfp CallSite bootstrap(final Lookup lookup, final String name, final MethodType methodType) {
		final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
		try {
			final MethodHandle baseHandle = bootstrapConstantHandle();
			final MethodHandle gHandle = baseHandle.asCollector(Object[].class, methodType.parameterCount());
			final Object[] bsmArgs = new Object[3];
			bsmArgs[0] = lookup;
			bsmArgs[1] = mutableCallSite;
			bsmArgs[2] = name;
			mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(gHandle, 0, bsmArgs), methodType));
		} catch (Exception e) {
			throw new RuntimeException(new StringBuilder().append(" /trolmoment1116$trolmoment972").append(" : ").append(name).append(" : ").append(methodType.toString()).toString(), e);
		}
		if (tamperFlag) {
			throw null;
		}
		return mutableCallSite;
	}

	/**
	 * Fails on a second base item or on a base that already has six or more upgrades. Any other
	 * items are left to findType.
	 */
	@Override
	public strictfp boolean matches(final CraftingGrid grid, final World world) {
		if (tamperFlag) {
			throw null;
		}
		boolean found = false;
		for (int i = 0; i < grid.getSize(); i++) {
			final ItemStack stack = grid.getStackInSlot(i);
			if (stack != null && stack.getItem() == Items.upgradeBase) {
				// Only one base item, and it must still have room for upgrades
				if (found || BannerBlockEntity.getUpgradeCount(stack) >= 6) {
					return false;
				}
				found = true;
			}
		}
		// A grid with a valid base still fails when no enabled design fits the remaining items.
		return found && findType(grid) != null;
	}

	@Override
	public strictfp ItemStack[] getRemainingItems(final CraftingGrid grid) {
		final ItemStack[] remaining = new ItemStack[grid.getSize()];
		if (tamperFlag) {
			throw null;
		}

		for (int i = 0; i < remaining.length; i++) {
			final ItemStack stack = grid.getStackInSlot(i);
			if (stack != null && stack.getItem().hasContainerItem()) {
				remaining[i] = new ItemStack(stack.getItem().getContainerItem());
			}
		}

		return remaining;
	}

	@Override
	public strictfp ItemStack getCraftingResult(final CraftingGrid grid) {
		// Each decryptSite argument below is XORed with this key, so the index and key that reach
		// decryptString depend on seedKey.
		final long key = seedKey ^ (0xbf67a6d6041f6da9l ^ 0xbf67a26776ee4321l);
		if (tamperFlag) {
			throw null;
		}
		// Stays null without a base item, and requireNonNull below then throws. This only matters
		// when a design is found, since nothing is dereferenced otherwise.
		ItemStack result = null;
		for (int i = 0; i < grid.getSize(); i++) {
			final ItemStack stack = grid.getStackInSlot(i);
			if (stack != null && stack.getItem() == Items.upgradeBase) {
				result = stack.copy();
				result.stackSize = 1;
				break;
			}
		}
		final Design mode = findType(grid);
		if (mode != null) {
			// Stays 0 when the grid has no module, which the shapeless branch of findType allows.
			// Otherwise the first module's damage is used, and findType has already made the
			// shaped modules agree.
			int damage = 0;
			for (int i = 0; i < grid.getSize(); i++) {
				final ItemStack stack = grid.getStackInSlot(i);
				if (stack != null && stack.getItem() == Items.upgradeModule) {
					damage = stack.getItemDamage();
					break;
				}
			}

			final CompoundTag tag = Objects.requireNonNull(result).getSubCompound(decryptSite0(0x3c49, 0x541ea9cf74df9f9dl ^ 0x3789b81d07f1d294l ^ key), true);
			final TagList list;

			// Reuses an existing list so earlier upgrades are kept and the new entry goes at its
			// end. The upgrade count that matches checks presumably grows with this list, but that
			// is computed elsewhere.
			if (Objects.requireNonNull(tag).hasKey(decryptSite1(0x05c7, 0xecb48db22717426l ^ 0x108fd5f82f5e80a6l ^ key), 9)) {
				list = tag.getTagList(decryptSite2(0x77bc, 0xe938b4a1343d9b66l ^ 0xae0b20f736c71d9cl ^ key), 10);
			} else {
				list = new TagList();
				// Stores the new list on the tag before appending, so the entry added below ends
				// up in the result's tag.
				tag.setTag(decryptSite3(0x77bc, 0xc3b9f0d057734f20l ^ 0x848a64865589c9dal ^ key), list);
			}

			final CompoundTag entry = new CompoundTag();
			entry.setString(decryptSite4(0x4ea4, 0x1ac4c474b4c2ba28l ^ 0x329123e5b8fd05c8l ^ key), mode.getName());
			entry.setInteger(decryptSite5(0x6dbc, 0x665fd47490ff3393l ^ 0x3fdb215a3665af6al ^ key), damage);
			list.appendTag(entry);
		}
		return result;
	}

	@Override
	public strictfp ItemStack getRecipeOutput() {
		return null;
	}

	@Override
	public strictfp int getRecipeSize() {
		return 10;
	}

	/**
	 * Tries designs in Design.values() order and returns the first one that passes, or null. When
	 * FlowState.current() returns a non-null table, the grid is not examined: the first shapeless
	 * design is returned regardless of its enabled state, or null if there is none.
	 */
	private strictfp Design findType(final CraftingGrid grid) {
		final String[] keys = FlowState.current();
		final Design[] modes = Design.values();

		if (keys != null) {
			// With the key table present only the shapeless flag is consulted
			int index = 0;
			// Assumes at least one Design value; modes[0] would throw on an empty enum.
			while (true) {
				final Design mode = modes[index];
				mode.isEnabled();
				if (mode.isShapeless()) {
					return mode;
				}
				if (++index >= modes.length) {
					return null;
				}
			}
		}

		// Disabled designs are skipped, and the base item is ignored in both branches, wherever it
		// sits.
		for (final Design mode : modes) {
			if (!mode.isEnabled()) {
				continue;
			}
			final boolean shapeless = mode.isShapeless();
			if (tamperFlag) {
				throw null;
			}
			boolean pass = true;
			// Example: base, one module and the design's ingredient passes; base and ingredient
			// alone also passes; two modules, two ingredients or any unrelated item fails.
			if (shapeless) {
				// Any order: at most one module and exactly one matching ingredient
				boolean moduleFound = false;
				boolean ingredientFound = false;
				for (int i = 0; i < grid.getSize(); i++) {
					final ItemStack stack = grid.getStackInSlot(i);
					if (stack == null || stack.getItem() == Items.upgradeBase) {
						continue;
					}
					if (stack.getItem() == Items.upgradeModule) {
						if (moduleFound) {
							pass = false;
							break;
						}
						moduleFound = true;
						continue;
					}
					if (ingredientFound || !stack.matchesIngredient(mode.getIngredientId())) {
						pass = false;
						break;
					}
					ingredientFound = true;
				}
				pass = pass && ingredientFound;
			} else if (grid.getSize() != mode.getPattern().length * mode.getPattern()[0].length()) {
				pass = false;
			} else {
				// Shaped: modules of one damage value on the non-blank pattern cells, nothing else there
				int damage = -1;
				for (int i = 0; i < grid.getSize(); i++) {
					// Slot to cell mapping assumes rows three wide: slot 5 maps to row 1, column
					// 2.
					final int pathIndex = i / 3;
					final int charIndex = i % 3;
					final ItemStack stack = grid.getStackInSlot(i);
					if (stack == null || stack.getItem() == Items.upgradeBase) {
						// An empty slot or the base item must sit on a blank cell. Otherwise that
						// cell is missing its module.
						if (mode.getPattern()[pathIndex].charAt(charIndex) != ' ') {
							pass = false;
							break;
						}
						continue;
					}
					// Every other item must be a module on a non-blank cell, with the same damage
					// as the first module seen.
					if (stack.getItem() != Items.upgradeModule
							|| damage != -1 && damage != stack.getItemDamage()
							|| mode.getPattern()[pathIndex].charAt(charIndex) == ' ') {
						pass = false;
						break;
					}
					// Records the damage of the first module. For example, damages 4 and 4 pass,
					// while 4 then 5 fails at the check above.
					damage = stack.getItemDamage();
				}
			}

			if (pass) {
				return mode;
			}
		}

		return null;
	}

	/**
	 * Decodes UTF-8-style bytes: a lead below 192 becomes one char, 192 to 223 combines with one
	 * following byte, and 224 or above with two. For example, 0xC3 0xA9 gives (3 << 6) | 0x29 =
	 * 0xE9. A three-byte lead with fewer than two bytes left produces no char, so the result can
	 * be shorter than the input.
	 */
	private static final strictfp String bytesToString(final byte[] byteArray) {
		int ci = 0;
		final int byteLength = byteArray.length;
		final char[] charArray = new char[byteLength];
		for (int bi = 0; bi < byteLength; bi++) {
			final int bo = byteArray[bi] & 0xFF;
			if (bo < 192) {
				charArray[ci++] = (char) bo;
			} else if (bo < 224) {
				charArray[ci++] = (char) ((bo & 31) << 6 | (byteArray[++bi] & 63));
			} else if (bi < byteLength - 2) {
				charArray[ci++] = (char) ((bo & 15) << 12 | ((byteArray[++bi] & 63) << 6) | (byteArray[++bi] & 63));
			}
			if (tamperFlag) {
				throw null;
			}
		}
		return new String(charArray, 0, ci);
	}

	/**
	 * The slot is index XOR the key's low 15 bits XOR a class constant, so the index given at a
	 * call site only points at the right slot together with its key. A slot is decrypted once and
	 * then served from decodedStrings.
	 */
	private static final strictfp String decryptString(final int index, final long keyValue) {
		try {
			final int storedIndex = index ^ (int) (keyValue & 0x7fffl) ^ 0x6e3c;
			String internalString = decodedStrings[storedIndex];

			if (internalString == null) {
				Object[] cipherData;
				try {
					Long threadLong = Thread.currentThread().getId();

					// The Cipher is reinitialized with each string's own key before use, so one
					// per-thread instance serves every entry.
					cipherData = (Object[]) threadCiphers.get(threadLong);
					if (cipherData == null) {
						cipherData = new Object[3];
						cipherData[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						cipherData[1] = SecretKeyFactory.getInstance("DES");
						cipherData[2] = new IvParameterSpec(new byte[8]);
						threadCiphers.put(threadLong, cipherData);
					}
				} catch (Exception e) {
					throw new RuntimeException(" /trolmoment1116$trolmoment972", e);
				}
				if (tamperFlag) {
					throw null;
				}
				final byte[] keyBytes = new byte[8];
				// Same big-endian split as in the static block, but using the key passed by the
				// call site.
				keyBytes[0] = (byte) (keyValue >>> 56);
				for (int i = 1; i < 8; i++) {
					keyBytes[i] = (byte) (keyValue << (i * 8) >>> 56);
				}
				final DESKeySpec keySpec = new DESKeySpec(keyBytes);
				final SecretKey cleanKeySpec = ((SecretKeyFactory) cipherData[1]).generateSecret(keySpec);
				((Cipher) cipherData[0]).init(Cipher.DECRYPT_MODE, cleanKeySpec, (IvParameterSpec) cipherData[2]);
				final byte[] cipherText = encodedStrings[storedIndex].getBytes("ISO-8859-1");
				internalString = bytesToString(((Cipher) cipherData[0]).doFinal(cipherText));
				decodedStrings[storedIndex] = internalString;
			}
			return decodedStrings[storedIndex];
		} catch (final Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * Throws the given throwable unchanged, checked or not, by casting to an inferred type. The
	 * RuntimeException return type lets callers write throw to satisfy the compiler; nothing is
	 * ever returned.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		throw (T) throwable;
	}

	/**
	 * Cell 0 holds this site's CallSite, linked on first use with an (int, long) to String type. A
	 * LinkageError is stored too, so every later call rethrows the same error instead of linking
	 * again. Throwables from the target pass through unwrapped.
	 */
	private static String decryptSite0(int index, long key) {
		Linkage linked = Linkage.cells.get(0x0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0x0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0x0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 1 caches a handle to the bootstrap method. Reflective failures are converted to a
	 * LinkageError by Linkage.failure and cached, so each later call throws it again.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(0x1);
		if (linked == null) {
			try {
				Linkage latest = Linkage.keep(0x1, MethodHandles.lookup().findStatic(ModRecipes$UpgradeRecipe.class, "", bootstrapType()), null);
				linked = latest;
			} catch (ReflectiveOperationException error) {
				Linkage latest = Linkage.keep(0x1, null, Linkage.failure(error));
				linked = latest;
			} catch (LinkageError error) {
				Linkage latest = Linkage.keep(0x1, null, error);
				linked = latest;
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringType() {
		Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Works like decryptSite0, with cell 2 holding a separate call site.
	 */
	private static String decryptSite1(int index, long key) {
		Linkage linked = Linkage.cells.get(0x2);
		if (linked == null) {
			try {
				linked = Linkage.keep(0x2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0x2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Works like decryptSite0, with its own call site in cell 3.
	 */
	private static String decryptSite2(int index, long key) {
		Linkage linked = Linkage.cells.get(0x3);
		if (linked == null) {
			try {
				linked = Linkage.keep(0x3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0x3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Works like decryptSite0, with its own call site in cell 4.
	 */
	private static String decryptSite3(int index, long key) {
		Linkage linked = Linkage.cells.get(0x4);
		if (linked == null) {
			try {
				linked = Linkage.keep(0x4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0x4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Works like decryptSite0, with its own call site in cell 5.
	 */
	private static String decryptSite4(int index, long key) {
		Linkage linked = Linkage.cells.get(0x5);
		if (linked == null) {
			try {
				linked = Linkage.keep(0x5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0x5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Works like decryptSite0, with its own call site in cell 6.
	 */
	private static String decryptSite5(int index, long key) {
		Linkage linked = Linkage.cells.get(0x6);
		if (linked == null) {
			try {
				linked = Linkage.keep(0x6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0x6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Cell 7 caches a handle to bootstrapConstant, which bootstrap wraps as each new site's first
	 * target.
	 */
	private static MethodHandle bootstrapConstantHandle() {
		Linkage linked = Linkage.cells.get(0x7);
		if (linked == null) {
			try {
				Linkage latest = Linkage.keep(0x7, MethodHandles.lookup().findStatic(ModRecipes$UpgradeRecipe.class, "", bootstrapConstantType()), null);
				linked = latest;
			} catch (ReflectiveOperationException error) {
				Linkage latest = Linkage.keep(0x7, null, Linkage.failure(error));
				linked = latest;
			} catch (LinkageError error) {
				Linkage latest = Linkage.keep(0x7, null, error);
				linked = latest;
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapConstantType() {
		Class<?>[] parameters = {Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * One-shot result holder. Each cell in cells keeps either a linked value or the LinkageError
	 * that linking raised.
	 */
	private static final class Linkage {
		/**
		 * Eight cells: indices 0 and 2 to 6 for the call sites, 1 and 7 for the bootstrap handles.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet lets only the first writer install a cell. A thread that loses the
			// race gets the winner's entry, so all callers share one site or one error.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the expected MethodType, so a site whose target type differs
				// from the call's type is rejected.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Returns a LinkageError cause as it is. Otherwise it maps IllegalAccessException,
		 * NoSuchMethodException and NoSuchFieldException to their Error counterparts, and anything
		 * else to IncompatibleClassChangeError, keeping the original as the cause.
		 */
		static LinkageError failure(ReflectiveOperationException error) {
			if (error.getCause() instanceof LinkageError) {
				return (LinkageError) error.getCause();
			}
			LinkageError next = new IncompatibleClassChangeError(error.getMessage());
			if (error instanceof IllegalAccessException) {
				next = new IllegalAccessError(error.getMessage());
			}
			if (error instanceof NoSuchMethodException) {
				next = new NoSuchMethodError(error.getMessage());
			}
			if (error instanceof NoSuchFieldException) {
				next = new NoSuchFieldError(error.getMessage());
			}
			next.initCause(error.getCause() == null ? error : error.getCause());
			return next;
		}

		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}

}
