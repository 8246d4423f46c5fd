/*
 * Registers one shaped recipe per DyeColor value producing an upgrade base item, then one
 * ModRecipes$SpecialRecipe and one ModRecipes$UpgradeRecipe. The three string entries of each
 * shaped recipe come from decryptSite0 to decryptSite2. These use the same lazily linked call-site
 * scheme as ModRecipes$UpgradeRecipe, but with this class's own seedKey, tables, slot constant and
 * Linkage cells. The first static block must set seedKey before the second derives the table key
 * from it, and register can only decode strings after both have run.
 */
package mod;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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
import game.ItemStack;
import game.RecipeRegistry;
import game.DyeColor;
import game.Items;
import game.Blocks;

public final class ModRecipes {
	// When set, the methods below fail with a NullPointerException
	public static transient boolean tamperFlag;
	/**
	 * Set once by the first static block and mixed into the table key and into every key used by
	 * register.
	 */
	private static transient long seedKey;

	static {
		seedKey = (Bootstrap2.combine(0x4bca0c787d31d9f0l ^ 0xdcbf3656e422831el, 0xc901899f0cf3e7bl ^ 0x914a2276ad5babddl, MethodHandles.lookup().lookupClass())).update(0x789b9cb6f4beb164l ^ 0x789bb8478bca0f7cl);
	}

	/**
	 * Cache of decoded strings by stored index. A null slot means that entry has not been
	 * decrypted yet.
	 */
	private static transient String[] decodedStrings;
	/**
	 * First-pass output of the static table, decrypted a second time on demand by decryptString.
	 */
	private static transient String[] encodedStrings;

	/**
	 * Per-thread Cipher, SecretKeyFactory and IvParameterSpec, keyed by the boxed thread id.
	 */
	private static transient Map threadCiphers;

	static {
		try {
			// The table key is seedKey mixed with a fixed value, split big-endian into eight DES
			// key bytes below.
			long largeInt1 = seedKey ^ (0x39c2dbde7de48df1l ^ 0x39c2a0579e3c7becl);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (largeInt1 >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) ((largeInt1 << (i * 8) >>> 56));
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			final String cipherMessage = "";
			// Holds three entries, one per string used in register. Unlike
			// ModRecipes$UpgradeRecipe, the table is a single string.
			final String[] decryptedValues = new String[3];
			int index = 0;
			// The first entry has a fixed length of 16. Each later entry is prefixed by a length
			// character, which the startIndex++ at the loop top steps past.
			for(int startIndex = -1, endIndex = cipherMessage.length(), incrementIndex = 16;;){
				startIndex++;
				String stringValue = cipherMessage.substring(startIndex, (startIndex + incrementIndex));
				final String internalString = bytesToString(cipher.doFinal(stringValue.getBytes("ISO-8859-1"))).intern();

				decryptedValues[index++] = internalString;

				startIndex += incrementIndex;
				// Reaching the end of the string ends the table. No second string follows here.
				if (startIndex >= endIndex) {
					break;
				}
				incrementIndex = cipherMessage.charAt(startIndex);
			}
			encodedStrings = decryptedValues;
			decodedStrings = new String[3];
			threadCiphers = new HashMap(13);
		} catch (final Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * The first call at a site decrypts the string, then retargets the site to a constant that
	 * ignores the int and long arguments, so later calls skip decryption.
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
	 * The new site starts with bootstrapConstant as its target, with lookup, site and name
	 * prebound and the call arguments collected into an Object[]. The cast adapts the target to
	 * the site's (int, long) to String type.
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
			throw new RuntimeException(new StringBuilder().append(" /trolmoment1116").append(" : ").append(name).append(" : ").append(methodType.toString()).toString(), e);
		}
		if (tamperFlag) {
			throw null;
		}
		return mutableCallSite;
	}

	/**
	 * Decodes one-, two- and three-byte UTF-8-style sequences into chars. A three-byte lead near
	 * the end of the array is dropped, so the result may be shorter than the byte count.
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

	private static final strictfp String decryptString(final int index, final long keyValue) {
		try {
			// Same slot scheme as in ModRecipes$UpgradeRecipe but with this class's constant, so a
			// given index and key pair only resolves within this class.
			final int storedIndex = index ^ (int) (keyValue & 0x7fffl) ^ 0x3fa2;
			String internalString = decodedStrings[storedIndex];

			if (internalString == null) {
				Object[] cipherData;
				try {
					Long threadLong = Thread.currentThread().getId();

					cipherData = (Object[]) threadCiphers.get(threadLong);
					if (cipherData == null) {
						cipherData = new Object[3];
						cipherData[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						cipherData[1] = SecretKeyFactory.getInstance("DES");
						cipherData[2] = new IvParameterSpec(new byte[8]);
						threadCiphers.put(threadLong, cipherData);
					}
				} catch (Exception e) {
					throw new RuntimeException(" /trolmoment1116", e);
				}
				if (tamperFlag) {
					throw null;
				}
				final byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (keyValue >>> 56);
				for (int i = 1; i < 8; i++) {
					keyBytes[i] = (byte) (keyValue << (i * 8) >>> 56);
				}
				final DESKeySpec keySpec = new DESKeySpec(keyBytes);
				// The per-thread Cipher is reinitialized with each string's own key, so it can
				// serve every entry.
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
	 * The key is derived from seedKey here, so the static blocks must have run first. Each call
	 * adds a full new set of recipes, so calling it twice registers duplicates.
	 */
	public strictfp void register(final RecipeRegistry registry) {
		final long key = seedKey ^ (0xbf94ee56bc5e9cd0l ^ 0xbf94efb87886b6c1l);
		final DyeColor[] variants = DyeColor.values();
		if (tamperFlag) {
			throw null;
		}
		// One shaped recipe per variant
		for (final DyeColor variant : variants) {
			// The output uses the variant's item metadata, while the block ingredient below uses
			// getBlockMetadata, a separate per-variant value.
			final ItemStack output = new ItemStack(Items.upgradeBase, 1, variant.getMetadata());
			// Array layout: three decoded strings, then character and ingredient pairs: '#' with
			// the variant's recipe block, '|' with recipeIngredient.
			final Object[] ingredients = new Object[7];
			ingredients[0] = decryptSite0(0x4371, 0x1c427db09c8ab54el ^ 0x785148494211c11fl ^ key);
			ingredients[1] = decryptSite1(0x1fb7, 0x456b286efbcd0ac8l ^ 0x69f486a623dea25dl ^ key);
			ingredients[2] = decryptSite2(0x3316, 0xb740f89c7cda3869l ^ 0xffd4055598be3c5el ^ key);
			ingredients[3] = '#';
			ingredients[4] = new ItemStack(Blocks.recipeBlock, 1, variant.getBlockMetadata());
			ingredients[5] = '|';
			ingredients[6] = Items.recipeIngredient;
			registry.addShapedRecipe(output, ingredients);
		}
		// The special and upgrade recipes are registered once, after all shaped recipes, not once
		// per variant.
		registry.addRecipe(new ModRecipes$SpecialRecipe());
		registry.addRecipe(new ModRecipes$UpgradeRecipe());
	}

	/**
	 * Rethrows any throwable unchanged, checked or not. The return type only lets callers write
	 * throw.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		throw (T) throwable;
	}

	/**
	 * Cell 0 holds this site's CallSite, linked on first use with an (int, long) to String type. A
	 * LinkageError is cached and rethrown on every later call.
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
	 * Cell 1 caches the bootstrap handle, or the LinkageError from looking it up, which later
	 * calls rethrow.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(0x1);
		if (linked == null) {
			try {
				Linkage latest = Linkage.keep(0x1, MethodHandles.lookup().findStatic(ModRecipes.class, "", bootstrapType()), null);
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
	 * Works like decryptSite0, with cell 2 holding its own call site.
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
	 * Works like decryptSite0, with cell 3 holding its own call site.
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
	 * Cell 4 caches a handle to bootstrapConstant, used by bootstrap as each site's first target.
	 */
	private static MethodHandle bootstrapConstantHandle() {
		Linkage linked = Linkage.cells.get(0x4);
		if (linked == null) {
			try {
				Linkage latest = Linkage.keep(0x4, MethodHandles.lookup().findStatic(ModRecipes.class, "", bootstrapConstantType()), null);
				linked = latest;
			} catch (ReflectiveOperationException error) {
				Linkage latest = Linkage.keep(0x4, null, Linkage.failure(error));
				linked = latest;
			} catch (LinkageError error) {
				Linkage latest = Linkage.keep(0x4, null, error);
				linked = latest;
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapConstantType() {
		Class<?>[] parameters = {Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static final class Linkage {
		/**
		 * Five cells: indices 0, 2 and 3 for the call sites, 1 and 4 for the bootstrap handles.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// The first value stored in a cell wins, and racing threads all return that stored
			// entry.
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
				// Rejects a site whose target type differs from arguments[2], the expected
				// MethodType.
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
		 * Turns a reflective failure into the matching LinkageError subtype, or returns its cause
		 * directly when that cause is already a LinkageError.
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
