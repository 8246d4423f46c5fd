/*
 * Supplies a ShaderOption whose label and description are translation keys built from hidden
 * strings plus the option's name. Class loading DES-decrypts a packed table into encryptedStrings.
 * Each of decode, decodeAlt and decodeOther links its own call site once. The first call through
 * such a site can reach bindDecodedString, which runs decodeString8 to decrypt one entry a second
 * time and then pins the site to that string. BootstrapLinker keeps each linked handle, site or
 * link error in its own cell so later calls reuse it.
 */
package wellevia.client;

import common.Bootstrap2;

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
import client.Translator;

public final class StringDecoder extends ShaderOption {
	/**
	 * Per-thread cipher parts keyed by the boxed thread id; each value is an array of Cipher,
	 * SecretKeyFactory and a zero IV.
	 */
	private static transient Map threadCipherCache = new HashMap(13);
	/**
	 * Results of the first decryption pass, indexed by slot, still encrypted for the second pass
	 * in decodeString8.
	 */
	private static transient String[] encryptedStrings;
	/**
	 * Cache of second-pass results; a null slot means not yet decoded.
	 */
	private static transient String[] decodedStrings;
	/**
	 * Checked throughout this class; when set, throw null raises a NullPointerException.
	 */
	public static transient boolean abortRequested;
	/**
	 * The static block, getLabel and getDescription all derive their keys from this value by XOR.
	 */
	private static transient long key117 = Bootstrap2.combine(0xf9ecff10513aa2deL ^ 0x40121dc21ae54284L, 0x3f56be1eaa350c77L ^ 0x37ffda2f28f3d031L, MethodHandles.lookup().lookupClass()).update(0xb4a351795bcd3c8bL ^ 0xb4a38f3a583ac62bL);
	static{
		try{
			// Decrypts the packed string table with a key derived from the class key.
			long decodeKey = key117 ^ (0xf8d1a0a19a58504dL ^ 0xf8d1a4ad555d1348L);
			String packed = "";
			Cipher stringCipher;
			Cipher cipher = stringCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = 2;
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// Splits decodeKey into eight bytes, most significant first: 0x0102030405060708 gives
			// 01, 02, up to 08, since shifting left by index*8 and then right by 56 isolates byte
			// index.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(decodeKey >>> 56);
			for(int index = 1; index < 8; index ++){
				keyBytes[index] = (byte)(decodeKey << index * 8 >>> 56);
				if(abortRequested)throw null;
			}
			// Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			String[] strings = new String[3];
			int count = 0;
			int length = packed.length();
			// The first chunk is 16 characters; each later chunk's length is read from the single
			// character just before it.
			int chunkLength = 16;
			// Starts at -1 so the increment at the loop top gives 0 for the first chunk and later
			// steps past the length character.
			int offset = -1;
			while(true){
				offset ++;
				String chunk = packed.substring(offset, offset + chunkLength);
				if(abortRequested)throw null;
				// ISO-8859-1 turns each char from 0 to 255 into the byte of the same value, so the
				// ciphertext reaches the cipher unchanged.
				String decoded = decodeChars(stringCipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if(abortRequested)throw null;
				strings[count ++] = decoded;
				// Offset now points at the next length character, or past the end once the table
				// is used up.
				if((offset += chunkLength) >= length){
					break;
				}
				chunkLength = packed.charAt(offset);
				if(abortRequested)throw null;
			}
			encryptedStrings = strings;
			// Same size as encryptedStrings, filled on demand by decodeString8.
			decodedStrings = new String[3];
			if(abortRequested)throw null;
		}catch(Throwable throwable){
			throw rethrow(throwable);
		}
	}
	
	/**
	 * Passes the name on, with null for the other option fields and a one-element String array.
	 */
	public StringDecoder(String name){
		super(name, null, null, new String[1], null, null);
	}
	
	private static final strictfp String decodeString8(int id, long key){
		try{
			// Mixes id, the low 15 bits of key and a fixed constant; the result must fall in 0 to
			// 2, since both tables hold three strings.
			int slot = id ^ (int)(key & 0x7fffL) ^ 10296;
			// Decrypts only while the slot is empty; later calls return the cached string.
			if(decodedStrings[slot] == null){
				Object[] cipherParts;
				// One cipher, key factory and IV per thread.
				cached: {
					try{
						Long threadId = Thread.currentThread().getId();
						cipherParts = (Object[])threadCipherCache.get(threadId);
						if(cipherParts != null){
							break cached;
						}
						cipherParts = new Object[3];
						cipherParts[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						cipherParts[1] = SecretKeyFactory.getInstance("DES");
						cipherParts[2] = new IvParameterSpec(new byte[8]);
						threadCipherCache.put(threadId, cipherParts);
					}catch(Exception exception){
						throw new RuntimeException("wellevia/client/trolmoment9168", exception);
					}
					if(abortRequested)throw null;
				}
				// Same big-endian key split as the static block, here taken from the caller's key.
				byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte)(key >>> 56);
				for(int index = 1; index < 8; index ++){
					keyBytes[index] = (byte)(key << index * 8 >>> 56);
					if(abortRequested)throw null;
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory)cipherParts[1]).generateSecret(spec);
				((Cipher)cipherParts[0]).init(2, secretKey, (IvParameterSpec)cipherParts[2]);
				// The first-pass string goes back to bytes one-to-one through ISO-8859-1 before
				// the second decryption.
				String encrypted = encryptedStrings[slot];
				byte[] bytes = encrypted.getBytes("ISO-8859-1");
				decodedStrings[slot] = decodeChars(((Cipher)cipherParts[0]).doFinal(bytes));
			}
			return decodedStrings[slot];
		}catch(Throwable throwable){
			throw rethrow(throwable);
		}
	}
	
	@Override
	public strictfp String getLabel(){
		long localKey = key117 ^ (0xad069d65f7931b7cL ^ 0xad06c3196891ccfcL);
		// The decoded prefix followed by the name forms the translation key, and the name itself
		// is the fallback.
		return translate(decode(26404, 0x9301bfbc995f6e2bL^0xa1bba648a8effc21L^localKey)+getName(), getName());
	}
	
	/**
	 * Decodes UTF-8 style bytes: below 192 is one byte, 192 to 223 starts two, 224 and up starts
	 * three. For example C3 A9 gives (3<<6)|0x29 = 233, and E2 82 AC gives (2<<12)|(2<<6)|0x2C =
	 * 8364.
	 */
	private static final strictfp String decodeChars(byte[] bytes){
		int count = 0;
		char[] chars = new char[bytes.length];
		int index = 0;
		while(index < chars.length){
			int value;
			if((value = 255&bytes[index]) < 192){
				chars[count ++] = (char)value;
				if(abortRequested)throw null;
			}else if(value < 224){
				char high = (char)(value&31);
				char combined = (char)(high<<6 | bytes[++ index]&63);
				chars[count ++] = combined;
				if(abortRequested)throw null;
			}else if(index < chars.length - 2){
				char high = (char)(value&15);
				char middle = (char)(high<<12 | (bytes[++ index]&63)<<6);
				char combined = (char)(middle | bytes[++ index]&63);
				chars[count ++] = combined;
			}
			index ++;
			if(abortRequested)throw null;
		}
		// count can be below bytes.length, because each multi-byte sequence yields one char.
		return new String(chars, 0, count);
	}
	
	/**
	 * Makes a mutable site of the requested type whose target gathers all call arguments into an
	 * Object[] and hands them, after the lookup, the site and the name, to the handle from
	 * bootstrapHandle.
	 */
	private static final strictfp CallSite createCallSite(MethodHandles.Lookup lookup, String name, MethodType type){
		MutableCallSite callSite = new MutableCallSite(type);
		try{
			MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
			Object[] leading = new Object[3];
			leading[0] = lookup;
			leading[1] = callSite;
			leading[2] = name;
			MethodHandle bound = MethodHandles.insertArguments(handle, 0, leading);
			// explicitCastArguments adapts the Object[]-collecting handle back to the exact site
			// type, so callers' invokeExact with (int, long) String matches.
			callSite.setTarget(MethodHandles.explicitCastArguments(bound, type));
		}catch(Exception exception){
			throw new RuntimeException("wellevia/client/trolmoment9168"+" : "+name+" : "+type.toString(), exception);
		}
		if(abortRequested)throw null;
		return callSite;
	}
	
	/**
	 * Reads id and key from the collected arguments and decodes once. It then swaps the site's
	 * target for a constant that ignores its int and long arguments, so later calls through that
	 * site return the string without decoding.
	 */
	private static final strictfp Object bindDecodedString(MethodHandles.Lookup lookup, MutableCallSite callSite, String name, Object[] arguments){
		int id = ((Integer)arguments[0]).intValue();
		long key = ((Long)arguments[1]).longValue();
		String decoded = decodeString8(id, key);
		MethodHandle constant = MethodHandles.constant(String.class, decoded);
		Class<?>[] dropped = new Class<?>[2];
		dropped[0] = int.class;
		dropped[1] = long.class;
		callSite.setTarget(MethodHandles.dropArguments(constant, 0, dropped));
		// The first call returns the string directly; the new target serves every later call.
		return decoded;
	}
	
	@Override
	public strictfp String getDescription(){
		long localKey = key117 ^ (0x15b1828054621996L ^ 0x15b1886711e5878fL);
		// Two decoded parts around the name make the key; with a null fallback, a missing
		// translation yields null.
		return translate(decodeOther(30240, 0xad55ccb64406b1abL^0xa18b6897d509fb3eL^localKey)+getName()+decodeAlt(28985, 0x12f1482f3c962276L^0x390d88261a1feffbL^localKey), null);
	}

	// The translation of key, or fallback where the language has no entry for it.
	private static strictfp String translate(String key, String fallback){
		String text = Translator.translate(key);
		return text.equals(key) ? fallback : text;
	}

	/**
	 * Throws any Throwable unchecked; the RuntimeException return type only lets callers write
	 * throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T)t;
	}

	/**
	 * Cell 0 holds this call site, linked on first use through decodeBootstrapHandle with the
	 * decodeType signature; a link error is stored and rethrown on each later call.
	 */
	private static String decode(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(0);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(0, BootstrapLinker.site(decodeBootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				linker = BootstrapLinker.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the types to be exactly (int, long) String, which site checked
			// when linking.
			return (String)((CallSite)linker.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw BootstrapLinker.pass(thrown);
		}
	}

	/**
	 * Cell 1 holds a handle to a static method of this class with the bootstrapType signature, the
	 * same signature createCallSite has.
	 */
	private static MethodHandle decodeBootstrapHandle() {
		BootstrapLinker linker = BootstrapLinker.cells.get(1);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linker = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
			} catch (LinkageError error) {
				linker = BootstrapLinker.keep(1, null, error);
			}
		}
		return (MethodHandle)linker.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
	}

	private static MethodType decodeType() {
		return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
	}

	/**
	 * Cell 2 holds a handle with the bindType signature, which matches bindDecodedString;
	 * createCallSite wraps it.
	 */
	private static MethodHandle bootstrapHandle() {
		BootstrapLinker linker = BootstrapLinker.cells.get(2);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(2, MethodHandles.lookup().findStatic(StringDecoder.class, "", bindType()), null);
			} catch (ReflectiveOperationException error) {
				linker = BootstrapLinker.keep(2, null, BootstrapLinker.failure(error));
			} catch (LinkageError error) {
				linker = BootstrapLinker.keep(2, null, error);
			}
		}
		return (MethodHandle)linker.get();
	}

	private static MethodType bindType() {
		return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
	}

	/**
	 * Works like decode but with its own call site in cell 3, so its target is pinned separately.
	 */
	private static String decodeAlt(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(3);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(3, BootstrapLinker.site(decodeBootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				linker = BootstrapLinker.keep(3, null, error);
			}
		}
		try {
			return (String)((CallSite)linker.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw BootstrapLinker.pass(thrown);
		}
	}

	/**
	 * Works like decode again, with its own call site in cell 4.
	 */
	private static String decodeOther(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(4);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(4, BootstrapLinker.site(decodeBootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
			} catch (LinkageError error) {
				linker = BootstrapLinker.keep(4, null, error);
			}
		}
		try {
			return (String)((CallSite)linker.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw BootstrapLinker.pass(thrown);
		}
	}

	// Lazily linked call sites and handles, one cell each; a failed link is kept and rethrown.
	private static final class BootstrapLinker {
		/**
		 * Cells 0, 3 and 4 hold call sites, and cells 1 and 2 hold method handles.
		 */
		static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(5);
		final Object value;
		final LinkageError error;

		BootstrapLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps whichever value reached the cell first and returns the stored one,
		 * so threads racing to link all use the same result.
		 */
		static BootstrapLinker keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows the stored link error on each call, so a failed link fails the same way every
		 * time.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (made instanceof CallSite) {
					CallSite callSite = (CallSite) made;
					// arguments[2] is the requested MethodType; a site whose target has any other
					// type is refused.
					if (callSite.getTarget().type().equals(arguments[2])) {
						return made;
					} else {
						throw new WrongMethodTypeException();
					}
				} else {
					throw new ClassCastException();
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Runs a bootstrap that takes a Lookup first and at least two parameters, then casts its
		 * result through an identity handle of the Class in arguments[2].
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
					Class<?> type = (Class<?>) arguments[2];
					return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(arguments));
				} else {
					throw new BootstrapMethodError();
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is.
		 * IllegalAccessException, NoSuchMethodException and NoSuchFieldException get their Error
		 * counterparts, and anything else becomes IncompatibleClassChangeError.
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

			// The original cause becomes the new error's cause, or the exception itself when it
			// has no cause.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same unchecked rethrow as rethrow, used for failures of the linked calls.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T)thrown;
		}
	}


}
