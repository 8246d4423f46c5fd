/*
 * Builds a model location for a double-slab block state from three strings that are kept encrypted
 * and are decrypted only when first asked for. resolve gets those strings through callSite0,
 * callSite1 and callSite2, and each of these lazily links a MutableCallSite using bootstrap. On
 * its first call, that call site runs bootstrapString, which decrypts the string with
 * decryptString and then rebinds the site to a constant, so later calls skip decryption. The
 * static initializer must run before any lookup, because it fills encryptedStrings from a packed,
 * DES-encrypted string using a key derived from seed. CallSiteCell keeps the linked handles in a
 * shared five-slot array in which the first write wins.
 */
package __;

import common.Bootstrap2;
import common.FlowException;

import com.google.common.collect.Maps;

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
import game.BlockState;
import game.DoubleSlabBlock;

final class StringDecryptor2 extends StateMapper {
	
	/**
	 * Filled by the static initializer; decryptString reads one entry by slot, turns it back into
	 * bytes and decrypts it a second time with the per-call key.
	 */
	private static transient String[] encryptedStrings;
	/**
	 * Per-slot cache of final results, the same length (3) as encryptedStrings; a null entry means
	 * that slot has not been decrypted yet.
	 */
	private static transient String[] decryptedStrings;
	/**
	 * Maps a thread id to {Cipher, SecretKeyFactory, zero IV}, so each thread reuses its own
	 * Cipher instead of sharing one stateful instance.
	 */
	private static transient Map cipherCache;
	/**
	 * Every key in this class is seed XORed with a constant, so all decryption depends on this
	 * value being computed first.
	 */
	private static transient long seed = Bootstrap2.combine(0x3860f8695ce7b02L ^ 0xdb98d1989d4c818L,
			0xbec6d97396f5438L ^ 0x25592a60ecbb2007L, MethodHandles.lookup().lookupClass())
			.update(0x9b947bcd35168302L ^ 0x9b94dfd1731d1b99L);
	/**
	 * When set, the many throw null checks raise NullPointerException at that step.
	 */
	public static transient boolean tripwire;
	transient BlockModels outer;
	/**
	 * Cell 0 is linked only on first use; a LinkageError raised while linking is stored in the
	 * cell, so every later call rethrows that same error instead of retrying.
	 */
	private static String callSite0(int index, final long key) {
		CallSiteCell<Object> callSiteCell = (CallSiteCell<Object>)CallSiteCell.cells.get(0);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.store(0, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			}
			catch (LinkageError linkageError) {
				callSiteCell = CallSiteCell.store(0, null, linkageError);
			}
		}
		try {
			// invokeExact needs the exact (int, long)String type from decryptType; the first call
			// reaches bootstrapString, and later calls reach the constant it installs.
			return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable t) {
			throw CallSiteCell.rethrowUnchecked(t);
		}
	}
	
	/**
	 * Same as callSite0 but backed by cell 2, so its call site caches its own string.
	 */
	private static String callSite1(int index, final long key) {
		CallSiteCell<Object> callSiteCell = (CallSiteCell<Object>)CallSiteCell.cells.get(2);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.store(2, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			}
			catch (LinkageError linkageError) {
				callSiteCell = CallSiteCell.store(2, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable t) {
			throw CallSiteCell.rethrowUnchecked(t);
		}
	}
	
	/**
	 * Same as callSite0 but backed by cell 3.
	 */
	private static String callSite2(int index, final long key) {
		CallSiteCell<Object> callSiteCell = (CallSiteCell<Object>)CallSiteCell.cells.get(3);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.store(3, CallSiteCell.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			}
			catch (LinkageError linkageError) {
				callSiteCell = CallSiteCell.store(3, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
		}
		catch (Throwable t) {
			throw CallSiteCell.rethrowUnchecked(t);
		}
	}
	
	/**
	 * Cell 1 caches the handle to bootstrap; a reflective failure is turned into a LinkageError by
	 * toLinkageError and cached like any other.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCell<MethodHandle> callSiteCell = (CallSiteCell<MethodHandle>)CallSiteCell.cells.get(1);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.store(1, MethodHandles.lookup().findStatic(StringDecryptor2.class, "", bootstrapType()), null);
			}
			catch (ReflectiveOperationException ex) {
				callSiteCell = CallSiteCell.store(1, null, CallSiteCell.toLinkageError(ex));
			}
			catch (LinkageError linkageError) {
				callSiteCell = CallSiteCell.store(1, null, linkageError);
			}
		}
		return (MethodHandle)callSiteCell.get();
	}
	
	/**
	 * Cell 4 caches the handle with the constantBootstrapType signature that bootstrap binds into
	 * each call site.
	 */
	private static MethodHandle stringBootstrapHandle() {
		CallSiteCell<MethodHandle> callSiteCell = (CallSiteCell<MethodHandle>)CallSiteCell.cells.get(4);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.store(4, MethodHandles.lookup().findStatic(StringDecryptor2.class, "", constantBootstrapType()), null);
			}
			catch (ReflectiveOperationException ex) {
				callSiteCell = CallSiteCell.store(4, null, CallSiteCell.toLinkageError(ex));
			}
			catch (LinkageError linkageError) {
				callSiteCell = CallSiteCell.store(4, null, linkageError);
			}
		}
		return (MethodHandle)callSiteCell.get();
	}
	
	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}
	
	private static MethodType decryptType() {
		return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
	}
	
	private static MethodType constantBootstrapType() {
		return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
	}
	
	/**
	 * The arguments array holds the boxed (int index, long key) that bootstrap's asCollector
	 * gathered from the call.
	 */
	private static strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] arguments) {
		final String decrypted = decryptString((int)arguments[0], (long)arguments[1]);
		final MethodHandle methodHandle = MethodHandles.constant(String.class, decrypted);
		final Class[] parameterTypes = new Class[2];
		parameterTypes[0] = Integer.TYPE;
		parameterTypes[1] = Long.TYPE;
		// Later calls get the decrypted string directly, ignoring the (index, key) arguments
		mutableCallSite.setTarget(MethodHandles.dropArguments(methodHandle, 0, (Class<?>[])parameterTypes));
		return decrypted;
	}
	
	/**
	 * Each call site's first target has lookup, site and name bound in, collects the remaining
	 * (int, long) into an Object[], and is cast back to the site's type. That cast lets the target
	 * type match the check in createCallSite.
	 */
	private static strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		final MutableCallSite mutableCallSite = new MutableCallSite(type);
		try {
			mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(stringBootstrapHandle().asCollector(Object[].class, type.parameterCount()), 0, new Object[] { lookup, mutableCallSite, name }), type));
		}
		catch (Exception ex) {
			throw new RuntimeException("" + " : " + name + " : " + type.toString(), ex);
		}
		if (tripwire) {
			throw null;
		}
		return mutableCallSite;
	}
	
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
		throw (T) t;
	}
	
	/**
	 * Decodes modified UTF-8: a lead byte below 192 gives one char, and 192–223 starts a two-byte
	 * char, e.g. 0xC3 0xA9 gives (3<<6)|41 = 233. A three-byte char, e.g. 0xE2 0x82 0xAC giving
	 * 8192|128|44 = 8364, is read only when two bytes follow; otherwise the lead byte is dropped.
	 */
	private static strictfp String decodeMutf8(final byte[] bytes) {
		final int length = bytes.length;
		// Every char consumes at least one byte, so the byte count is an upper bound on the char
		// count.
		final char[] chars = new char[length];
		int count = 0;
		int index = 0;
		while (index < length) {
			final int lead = bytes[index] & 255;
			if (lead < 192) {
				chars[count++] = (char)lead;
				if (tripwire) {
					throw null;
				}
			}
			else if (lead < 224) {
				final char high = (char)((char)(lead & 31) << 6);
				++index;
				chars[count++] = (char)(high | (char)(bytes[index] & 63));
				if (tripwire) {
					throw null;
				}
			}
			else if (index < length - 2) {
				final char high = (char)((char)(lead & 15) << 12);
				++index;
				final char middle = (char)(high | (char)(bytes[index] & 63) << 6);
				++index;
				chars[count++] = (char)(middle | (char)(bytes[index] & 63));
			}
			++index;
			if (tripwire) {
				throw null;
			}
		}
		return new String(chars, 0, count);
	}
	
	private static strictfp String decryptString(final int index, final long key) {
		try {
			// The slot mixes index with the low 15 bits of key and a constant; callers must pass
			// values that cancel out to 0–2, or the array access throws.
			final int slot = index ^ (int)(key & 0x7FFFL) ^ 18471;
			if (StringDecryptor2.decryptedStrings[slot] == null) {
				Object[] array;
				cached: {
					try {
						final Long threadId = Thread.currentThread().getId();
						array = (Object[])StringDecryptor2.cipherCache.get(threadId);
						if (array != null) {
							break cached;
						}
						array = new Object[3];
						array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						array[1] = SecretKeyFactory.getInstance("DES");
						array[2] = new IvParameterSpec(new byte[8]);
						StringDecryptor2.cipherCache.put(threadId, array);
					}
					catch (Exception cause) {
						throw new RuntimeException("", cause);
					}
					if (tripwire) {
						throw null;
					}
				}
				// DES key: the big-endian bytes of the key
				final byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte)(key >>> 56);
				int position = 1;
				while (position < 8) {
					// Shifting left by position*8 and then unsigned-right by 56 isolates the byte
					// at that position, counting from the most significant.
					keyBytes[position] = (byte)(key << position * 8 >>> 56);
					++position;
					if (tripwire) {
						throw null;
					}
				}
				DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory)array[1]).generateSecret(desKeySpec);
				((Cipher)array[0]).init(2, secretKey, (IvParameterSpec)array[2]);
				// ISO-8859-1 maps each char 0–255 to one byte, so the string carries the
				// ciphertext bytes unchanged.
				final byte[] bytes = StringDecryptor2.encryptedStrings[slot].getBytes("ISO-8859-1");
				StringDecryptor2.decryptedStrings[slot] = decodeMutf8(((Cipher)array[0]).doFinal(bytes));
			}
			return StringDecryptor2.decryptedStrings[slot];
		}
		catch (Throwable t) {
			// Any failure, checked or not, leaves unwrapped through sneakyThrow.
			throw sneakyThrow(t);
		}
	}
	
	static {
		try {
			StringDecryptor2.cipherCache = new HashMap<>(13);
			// seed is declared above this block, so its initializer has already run when this key
			// is derived.
			final long key = seed ^ (0x75e8bba3a01b6b7bL ^ 0x75e88a93d727a890L);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// DES key: the big-endian bytes of the key
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(key >>> 56);
			int position = 1;
			while (position < 8) {
				keyBytes[position] = (byte)(key << position * 8 >>> 56);
				++position;
				if (tripwire) {
					throw null;
				}
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// Room for exactly three decrypted chunks; count advances once per chunk.
			String[] strings = new String[3];
			int count = 0;
			final String part = "";
			final int length = part.length();
			// The first chunk is 32 chars long. Trace: it covers offsets 0–31, offset becomes 32,
			// charAt(32) gives the next length n, and the ++offset at the loop top moves past that
			// length char to 33.
			int chunkLength = 32;
			int offset = -1;
			// Each chunk is followed by a char holding the length of the next chunk
			while (true) {
				++offset;
				final String chunk = part.substring(offset, offset + chunkLength);
				if (tripwire) {
					throw null;
				}
				// Interning makes equal decrypted chunks share one String instance.
				final String intern = decodeMutf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if (tripwire) {
					throw null;
				}
				strings[count++] = intern;
				// The loop ends once offset reaches the end of the packed string, so no length
				// char is read after the last chunk.
				if ((offset += chunkLength) >= length) {
					break;
				}
				chunkLength = part.charAt(offset);
				if (tripwire) {
					throw null;
				}
			}
			StringDecryptor2.encryptedStrings = strings;
			StringDecryptor2.decryptedStrings = new String[3];
			if (tripwire) {
				throw null;
			}
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Returns its argument unchanged, so the catch below rethrows the original exception.
	 */
	private static strictfp FlowException passThrough(final FlowException exception) {
		return exception;
	}
	
	/**
	 * Copies the state's properties into an ordered map and removes VARIANT and FLAG from it. The
	 * VARIANT name becomes the path prefix, and FLAG chooses whether the variant string comes from
	 * callSite0 (true) or callSite1 (false). The path is the prefix plus callSite2's string, and
	 * each key argument is constants XORed with a seed-derived key.
	 */
	@Override
	protected strictfp ModelLocation resolve(final BlockState state) {
		final long key = seed ^ (0x484c9e848974e3e9L ^ 0x484cb132d05664e0L);
		final Map linkedMap = Maps.newLinkedHashMap(state.getProperties());
		final String prefix = DoubleSlabBlock.VARIANT.getName((DoubleSlabBlock.Variant)linkedMap.remove(DoubleSlabBlock.VARIANT));
		String variant;
		chosen: {
			try {
				linkedMap.remove(DoubleSlabBlock.FLAG);
				if ((Boolean)state.getValue(DoubleSlabBlock.FLAG)) {
					variant = callSite0(28161, 0x5b543aba217d1ea6L ^ 0x140df5e2c38f21abL ^ key);
					if (tripwire) {
						throw null;
					}
					break chosen;
				}
			}
			catch (FlowException exception) {
				throw passThrough(exception);
			}
			variant = callSite1(21178, 0xf06cc0bbacc64f50L ^ 0xdb22b693a2a34ce5L ^ key);
		}
		return new ModelLocation(new StringBuilder(String.valueOf(prefix)).append(callSite2(6453, 0xc5f4b49945fbe17cL ^ 0x8e8da584829a2947L ^ key)).toString(), variant);
	}
	
	StringDecryptor2(final BlockModels outer) {
		this.outer = outer;
	}
	
	/**
	 * Holds either a linked value or the LinkageError that creating it raised; get rethrows that
	 * error on every call.
	 */
	private static final class CallSiteCell<T>
	{
		final T value;
		final LinkageError error;
		static final AtomicReferenceArray<CallSiteCell<?>> cells;
		
		CallSiteCell(final T value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}
		
		/**
		 * compareAndSet installs a cell only into an empty slot and then reads the slot back, so
		 * threads racing on the same cell all end up using the first stored cell.
		 */
		static <T> CallSiteCell<T> store(final int cell, final T value, final LinkageError error) {
			CallSiteCell.cells.compareAndSet(cell, null, new CallSiteCell<Object>(value, error));
			return (CallSiteCell<T>)CallSiteCell.cells.get(cell);
		}
		
		T get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}
		
		/**
		 * Runs a bootstrap with (lookup, name, type) and accepts only a CallSite whose target type
		 * equals args[2]. Errors pass through as they are, and any other Throwable is wrapped in
		 * BootstrapMethodError.
		 */
		static Object createCallSite(final MethodHandle methodHandle, final Object... args) {
			try {
				final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
				if (!(invokeWithArguments instanceof CallSite)) {
					throw new ClassCastException();
				}
				final CallSite callSite = (CallSite)invokeWithArguments;
				if (!callSite.getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return invokeWithArguments;
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		
		/**
		 * Requires a handle whose first parameter is a Lookup and which takes at least two
		 * parameters; the result is cast to the class given in array[2] through identity.
		 */
		static Object createConstant(final MethodHandle methodHandle, final Object... array) {
			try {
				if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		
		/**
		 * A LinkageError cause is returned directly; otherwise the exception type selects the
		 * matching error, defaulting to IncompatibleClassChangeError, with the original cause (or
		 * the exception itself) attached.
		 */
		static LinkageError toLinkageError(final ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError) {
				return (LinkageError)ex.getCause();
			}
			LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) {
				linkageError = new IllegalAccessError(ex.getMessage());
			}
			if (ex instanceof NoSuchMethodException) {
				linkageError = new NoSuchMethodError(ex.getMessage());
			}
			if (ex instanceof NoSuchFieldException) {
				linkageError = new NoSuchFieldError(ex.getMessage());
			}
			linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
			return linkageError;
		}
		
		/**
		 * The generic cast lets a checked Throwable be thrown without declaring it; the
		 * RuntimeException return type lets callers write throw in front of the call.
		 */
		static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
			throw (T) t;
		}
		
		static {
			// Slots 0, 2 and 3 hold the call sites of callSite0, callSite1 and callSite2; slots 1
			// and 4 hold the two bootstrap handles.
			cells = new AtomicReferenceArray<CallSiteCell<?>>(5);
		}
	}
}
