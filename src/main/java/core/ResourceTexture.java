/*
 * Loads an image resource into a texture: loadTexture deletes the old texture, reads the image
 * through the resource manager, takes blur and clamp flags from the resource's metadata when
 * present, and uploads through either the shader path or TextureUtil. The static initializer
 * builds a DES/CBC cipher from keySeed5, decrypts a packed table into encodedStrings and sets up
 * the logger. Text lookups go through decryptLabel, decryptKey and decryptMessage, which each link
 * a MutableCallSite once and keep it in a LinkageCell slot. The first call through a site runs
 * bootstrapConstant, which decrypts via decryptString, caches the result and rebinds the site to a
 * constant.
 */
package core;

import common.Bootstrap2;
import common.FlowState;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import client.TextureLocation;
import __.ResourceManager;
import __.Util;
import __.BaseTexture;
import client.TextureUtil;

public class ResourceTexture extends BaseTexture {
	/**
	 * Keyed by thread id; decryptString fills it lazily with one Object[3] of cipher, key factory
	 * and IV per thread.
	 */
	private static transient Map cipherByThread;
	/**
	 * Filled once by the static initializer; decryptString indexes it with the same index it uses
	 * for decodedStrings.
	 */
	private static transient String[] encodedStrings;
	/**
	 * Decrypted results, null until decryptString fills a slot; both arrays have three entries.
	 */
	private static transient String[] decodedStrings;
	/**
	 * The location from the constructor; loadTexture requests it from the manager and appends it
	 * to the metadata warning.
	 */
	protected transient TextureLocation owner;
	private static transient String label;
	private static transient Logger logger;
	public static transient boolean tamperFlag;
	/**
	 * Computed once at class load; the initializer and loadTexture each XOR it with their own
	 * constant to get 64-bit key material.
	 */
	private static transient long keySeed5 = Bootstrap2.combine(0xb85ae8ebc116e62fL,
			0xef57bfa91c4fe1a8L,
			MethodHandles.lookup().lookupClass()).update(0x2d39cac5faeeL);
	static {
		try {
			cipherByThread = new HashMap(13);
			long binding = keySeed5 ^ 0x60035f9eea6eL;
			Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// 2 is Cipher.DECRYPT_MODE.
			int mode = 2;
			SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			// expands the seed into an 8-byte DES key
			byte[] desKey = new byte[8];
			// Key bytes are the seed's bytes, most significant first: byte i is (binding << 8i)
			// >>> 56, so a seed of 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08.
			desKey[0] = (byte) (binding >>> 56);
			for (int i = 1; i < 8; i++) {
				desKey[i] = (byte) (binding << i * 8 >>> 56);
				if (tamperFlag) {
					throw null;
				}
			}
			DESKeySpec desKeySpec = new DESKeySpec(desKey);
			// decryptString builds the same fixed IV for each thread, so both paths decrypt under
			// matching settings.
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			SecretKey secretKey = skf.generateSecret(desKeySpec);

			desCipher.init(mode, secretKey, iv);

			// the packed table holds length-prefixed encrypted chunks
			String[] strings = new String[3];
			// The first record is 32 chars; every later record is preceded by one char giving its
			// length, and offset starts at -1 so the increment at the loop top skips that char.
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			int chunkLength = 32;
			int offset = -1;

			while (true) {
				offset++;
				String chunk = packed.substring(offset, offset + chunkLength);
				int marker = -1;

				if (tamperFlag) {
					throw null;
				}

				// ISO-8859-1 maps each char to exactly one byte; the plaintext is then decoded by
				// bytesToString and interned.
				String s = bytesToString(desCipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();

				if (tamperFlag) {
					throw null;
				}

				strings[count++] = s;
				// Trace: offset 0 reads chars 0 to 31 and becomes 32; if the table continues, char
				// 32 is the next length and the next record starts at 33.
				if ((offset += chunkLength) >= packedLength) {
					break;
				}
				chunkLength = packed.charAt(offset);

				if (tamperFlag) {
					throw null;
				}
			}

			encodedStrings = strings;
			decodedStrings = new String[3];

			label = decryptLabel(27631, 0x636cadbccfa3f88cL ^ binding);

			if (tamperFlag) {
				throw null;
			}

			logger = LogManager.getLogger();
		} catch (Throwable e) {
			// The original Throwable leaves the initializer unwrapped by this code; the JVM then
			// reports a non-Error as ExceptionInInitializerError.
			throw rethrow(e);
		}
	}

	public ResourceTexture(TextureLocation location) {
		this.owner = location;
	}

	/**
	 * Decodes modified-UTF-8 style bytes: below 0xC0 a byte is one char, 0xC0 to 0xDF starts a
	 * pair giving 5+6 bits, and higher starts a triple giving 4+6+6 bits. Example: C3 A9 gives (3
	 * << 6) | 0x29 = 0xE9. The char array is sized to the byte count, an upper bound because every
	 * char consumes at least one byte.
	 */
	private static final strictfp String bytesToString(byte[] bytes) {
		int count = 0;
		int length;
		char[] chars = new char[length = bytes.length];
		for (int index = 0; index < length; index++) {
			int b = 255 & bytes[index];
			if (b < 192) {
				chars[count++] = (char) b;
				if (tamperFlag) {
					throw null;
				}
			} else if (b < 224) {
				char high = (char) ((char) (b & 31) << 6);
				index++;
				chars[count++] = (char) (high | (char) (bytes[index] & 63));
				if (tamperFlag) {
					throw null;
				}
			} else if (index < length - 2) {
				char high = (char) ((char) (b & 15) << 12);
				index++;
				char middle = (char) (high | (char) (bytes[index] & 63) << 6);
				index++;
				chars[count++] = (char) (middle | (char) (bytes[index] & 63));
			}

			if (tamperFlag) {
				throw null;
			}
		}
		return new String(chars, 0, count);
	}

	/**
	 * Creates a site of the requested type whose target collects the call's arguments into an
	 * Object[] and passes them, after lookup, the site itself and name, to bootstrapConstant.
	 * explicitCastArguments adapts the Object result to the site's return type, String for
	 * decryptType.
	 */
	private static final strictfp CallSite bootstrap(
			MethodHandles.Lookup lookup,
			String name,
			MethodType type) {
		MutableCallSite callSite = new MutableCallSite(type);
		try {
			MethodHandle mh = bootstrapConstantHandle()
					.asCollector(Object[].class, type.parameterCount());
			Object[] args = new Object[3];
			args[0] = lookup;
			args[1] = callSite;
			args[2] = name;
			callSite.setTarget(MethodHandles.explicitCastArguments(
					MethodHandles.insertArguments(mh, 0, args), type));
		} catch (Exception e) {
			// The message carries the site name and type, so a failed link shows which site
			// failed.
			throw new RuntimeException(
					new StringBuilder().append(
							" /trolmoment4912").append(" : ")
							.append(name).append(" : ")
							.append(type.toString()).toString(),
					e);
		}

		if (tamperFlag) {
			throw null;
		}

		return callSite;
	}

	/**
	 * The index is id ^ (seed & 0x7fff) ^ 23091 and must fall in 0 to 2; for example id 23091 with
	 * seed low bits 1 gives index 1. The seed itself becomes the DES key, built byte by byte as in
	 * the static initializer, and the result is cached in decodedStrings.
	 */
	private static final strictfp String decryptString(int id, long seed) {
		try {
			int key1a = id ^ (int) (seed & 0x7fffL) ^ 23091;

			if (decodedStrings[key1a] == null) {
				Object[] componentArr;
				// cipher components are cached per thread
				cached: {
					try {
						long threadKey = Thread.currentThread().getId();
						componentArr = (Object[]) cipherByThread.get(threadKey);
						if (componentArr != null) {
							break cached;
						}
						componentArr = new Object[3];
						componentArr[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						componentArr[1] = SecretKeyFactory.getInstance("DES");
						componentArr[2] = new IvParameterSpec(new byte[8]);
						cipherByThread.put(threadKey, componentArr);
					} catch (Exception e) {
						throw new RuntimeException(" /trolmoment4912", e);
					}
					if (tamperFlag) {
						throw null;
					}
				}
				byte[] desKey = new byte[8];
				desKey[0] = (byte) (seed >>> 56);
				for (int i = 1; i < 8; i++) {
					desKey[i] = (byte) (seed << i * 8 >>> 56);
					if (tamperFlag) {
						throw null;
					}
				}
				DESKeySpec desKeySpec = new DESKeySpec(desKey);

				SecretKey secretKey = ((SecretKeyFactory) componentArr[1]).generateSecret(desKeySpec);
				((Cipher) componentArr[0]).init(2, secretKey, (IvParameterSpec) componentArr[2]);

				// ISO-8859-1 turns the stored chars back into the raw ciphertext bytes one to one.
				byte[] encBytes = encodedStrings[key1a].getBytes("ISO-8859-1");
				String result = bytesToString(((Cipher) componentArr[0]).doFinal(encBytes));
				decodedStrings[key1a] = result;
			}
			return decodedStrings[key1a];
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * args holds the call's int id and long seed. After decrypting, the site target becomes a
	 * constant handle that drops both arguments, so later calls return the string without
	 * decrypting again.
	 */
	private static final strictfp Object bootstrapConstant(
			MethodHandles.Lookup lookup,
			MutableCallSite callSite,
			String name,
			Object[] args) {
		int offset = ((Integer) args[0]).intValue();
		long seed = ((Long) args[1]).longValue();

		String result = decryptString(offset, seed);
		MethodHandle methodHandle = MethodHandles.constant(String.class, result);
		Class[] dropped = new Class[2];
		dropped[0] = int.class;
		dropped[1] = long.class;
		callSite.setTarget(MethodHandles.dropArguments(methodHandle, 0, dropped));

		return result;
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static final strictfp RuntimeException passThrough(
			RuntimeException runtimeException) {
		return runtimeException;
	}

	@Override
	public strictfp void loadTexture(ResourceManager manager)
			throws IOException {
		// Key material for the decryptKey and decryptMessage seeds used below.
		long key = keySeed5 ^ 0x6e7e00121492L;

		// Frees any previous texture before the new image is read.
		deleteTexture();

		// When this is non-null, no metadata is read and nothing is uploaded; the finally block
		// only closes the stream.
		String[] res = FlowState.current();
		InputStream is = null;
		try {
			Resource tex = manager.getResource(this.owner);
			is = tex.getInputStream();
			BufferedImage image = TextureUtil.readImage(is);
			boolean blur = false;
			boolean clamp = false;
			// Holds whether metadata exists until it is reassigned from Util.isShaders(), after
			// which it selects the upload path.
			boolean shaders = tex.hasMetadata();
			if (res == null) {
				if (shaders) {
					if (tamperFlag) {
						throw null;
					}
					// A RuntimeException from the metadata is logged with the location and
					// skipped; blur and clamp then stay false.
					metadata: {
						try {
							TextureMetadata header = (TextureMetadata) tex.getMetadata(
									decryptKey(1072, 0x72c482c24a0669aeL ^ key));

							if (header != null) {
								if (tamperFlag) {
									throw null;
								}
								blur = header.isBlur();
								clamp = header.isClamp();
							}
						} catch (RuntimeException runtimeException) {
							logger.warn(
									new StringBuilder().append(decryptMessage(
											10623, 0x3dc90ba67326c4e2L ^ key))
											.append(this.owner).toString(),
									runtimeException);
							break metadata;
						}
						if (tamperFlag) {
							throw null;
						}
					}
				}
				shaders = Util.isShaders();
			}

			if (res == null) {
				if (shaders) {
					if (tamperFlag) {
						throw null;
					}

					// The shader path returns early; finally still closes the stream.
					wellevia.client.ShadersTex
							.uploadTexture(getTextureId(),
									image, blur, clamp, manager, this.owner,
									getMultiTexture());

					return;
				}

				TextureUtil.uploadImage(getTextureId(),
						image, blur, clamp);

				if (tamperFlag) {
					throw null;
				}
			}

			if (tamperFlag) {
				throw null;
			}

		} finally {
			if (res != null) {
				is.close();
			} else if (is != null) {
				if (tamperFlag) {
					throw null;
				}
				is.close();
			}
		}
	}

	/**
	 * The cast to T is erased, so any checked Throwable passes through unwrapped; the
	 * RuntimeException return type lets callers write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Slot 0 keeps the linked site or the LinkageError, so a failed link is rethrown on every
	 * later call. invokeExact needs the exact (int, long) to String type that decryptType gives.
	 */
	private static String decryptLabel(int id, long seed) {
		LinkageCell slot = LinkageCell.cells.get(0);
		if (slot == null) {
			try {
				slot = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(),
						MethodHandles.lookup(),
						"",
						decryptType()), null);
			} catch (LinkageError failure) {
				slot = LinkageCell.keep(0, null, failure);
			}
		}
		try {
			return (String) ((CallSite) slot.get()).getTarget()
					.invokeExact(id, seed);
		} catch (Throwable t) {
			throw LinkageCell.pass(t);
		}
	}

	/**
	 * Slot 1 keeps the handle to bootstrap; reflective failures are converted into LinkageErrors
	 * by LinkageCell.failure before caching.
	 */
	private static MethodHandle bootstrapHandle() {
		LinkageCell slot = LinkageCell.cells.get(1);
		if (slot == null) {
			try {
				slot = LinkageCell.keep(1, MethodHandles.lookup().findStatic(
						ResourceTexture.class,
						"",
						bootstrapType()), null);
			} catch (ReflectiveOperationException failure) {
				slot = LinkageCell.keep(1, null, LinkageCell.failure(failure));
			} catch (LinkageError failure) {
				slot = LinkageCell.keep(1, null, failure);
			}
		}
		return (MethodHandle) slot.get();
	}

	/**
	 * Matches the parameter list of bootstrap.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[3];
		parameters[0] = MethodHandles.Lookup.class;
		parameters[1] = String.class;
		parameters[2] = MethodType.class;
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType decryptType() {
		return MethodType.methodType(String.class, int.class, long.class);
	}

	/**
	 * Slot 2 keeps the handle to bootstrapConstant, which bootstrap wraps as every new site's
	 * first target.
	 */
	private static MethodHandle bootstrapConstantHandle() {
		LinkageCell slot = LinkageCell.cells.get(2);
		if (slot == null) {
			try {
				slot = LinkageCell.keep(2, MethodHandles.lookup().findStatic(
						ResourceTexture.class,
						"",
						bootstrapConstantType()), null);
			} catch (ReflectiveOperationException failure) {
				slot = LinkageCell.keep(2, null, LinkageCell.failure(failure));
			} catch (LinkageError failure) {
				slot = LinkageCell.keep(2, null, failure);
			}
		}
		return (MethodHandle) slot.get();
	}

	/**
	 * Matches the parameter list of bootstrapConstant.
	 */
	private static MethodType bootstrapConstantType() {
		Class<?>[] parameters = new Class<?>[4];
		parameters[0] = MethodHandles.Lookup.class;
		parameters[1] = MutableCallSite.class;
		parameters[2] = String.class;
		parameters[3] = Object[].class;
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Same linking as decryptLabel, but with its own site in slot 3.
	 */
	private static String decryptKey(int p0, long p1) {
		LinkageCell slot = LinkageCell.cells.get(3);
		if (slot == null) {
			try {
				slot = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(),
						MethodHandles.lookup(),
						"",
						decryptType()), null);
			} catch (LinkageError failure) {
				slot = LinkageCell.keep(3, null, failure);
			}
		}
		try {
			return (String) ((CallSite) slot.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable t) {
			throw LinkageCell.pass(t);
		}
	}

	/**
	 * Same linking as decryptLabel, but with its own site in slot 4.
	 */
	private static String decryptMessage(int p0, long p1) {
		LinkageCell slot = LinkageCell.cells.get(4);
		if (slot == null) {
			try {
				slot = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(),
						MethodHandles.lookup(),
						"",
						decryptType()), null);
			} catch (LinkageError failure) {
				slot = LinkageCell.keep(4, null, failure);
			}
		}
		try {
			return (String) ((CallSite) slot.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable t) {
			throw LinkageCell.pass(t);
		}
	}

	/**
	 * Write-once cache of linkage results, holding either a value or the LinkageError to throw in
	 * its place.
	 */
	private static final class LinkageCell {
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(5);
		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty slot, so when threads race each gets back the
		 * winning cell and a slot never changes once set.
		 */
		static LinkageCell keep(int slot, Object value, LinkageError error) {
			cells.compareAndSet(slot, null, new LinkageCell(value, error));
			return cells.get(slot);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * arguments[2] is the expected MethodType; the result must be a CallSite whose target has
		 * exactly that type. Errors propagate as-is and other throwables become
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object it = bootstrap.invokeWithArguments(arguments);
				if (!(it instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) it).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return it;
			} catch (Error ex) {
				throw ex;
			} catch (Throwable th) {
				throw new BootstrapMethodError(th);
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters and a Lookup first, then passes its
		 * result through an identity handle of the class in arguments[2].
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2])
						.invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error ex) {
				throw ex;
			} catch (Throwable th) {
				throw new BootstrapMethodError(th);
			}
		}

		/**
		 * A LinkageError cause is returned as it stands; otherwise IllegalAccess, NoSuchMethod and
		 * NoSuchField map to their Error counterparts, anything else becomes
		 * IncompatibleClassChangeError, and the cause is set to the original cause or the
		 * exception.
		 */
		static LinkageError failure(ReflectiveOperationException failure) {
			if (failure.getCause() instanceof LinkageError) {
				return (LinkageError) failure.getCause();
			}
			LinkageError verify = new IncompatibleClassChangeError(failure.getMessage());
			if (failure instanceof IllegalAccessException) {
				verify = new IllegalAccessError(failure.getMessage());
			}
			if (failure instanceof NoSuchMethodException) {
				verify = new NoSuchMethodError(failure.getMessage());
			}
			if (failure instanceof NoSuchFieldException) {
				verify = new NoSuchFieldError(failure.getMessage());
			}
			verify.initCause(failure.getCause() == null ? failure : failure.getCause());
			return verify;
		}

		/**
		 * Same unchecked-throw cast as rethrow.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}

}
