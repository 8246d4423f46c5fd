/*
 * Downloads the image for one ImageLoader on a background thread. run hands the work to the
 * loader's fetchImage when FlowState flags are set or needsProxy is true. Otherwise it opens an
 * HttpURLConnection through the client proxy, caches the body in the loader's file when one is
 * set, filters the image and passes it to setImage. It reaches the loader's private state only
 * through ImageLoader's static accessors. Its log strings come from its own encrypted table and
 * call-site cache, built the same way as in ImageLoader but with its own key and six CallLinker
 * slots.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.awt.image.BufferedImage;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.Logger;
import client.GameClient;
import client.TextureUtil;

/**
 * Created and started as a daemon by ImageLoader.startLoader, one per loader that needs a
 * download.
 */
final class ImageLoaderThread extends Thread {

	/**
	 * The loader whose url, file, filter and image this thread reads and updates.
	 */
	transient ImageLoader loader;

	ImageLoaderThread(ImageLoader _loader, String _name) {
		super(_name);
		this.loader = _loader;
	}

	@Override
	public strictfp void run() {
		// localKey is derived from this class's key, not ImageLoader's, and is passed to this
		// class's string getters.
		long localKey = key ^ (0xe09cb176ad398650L ^ 0xe09caee8d7464cdbL);
		// When flags is non-null, fetchImage runs and a direct connection is then opened as well,
		// but its response is not turned into an image.
		String[] flags = FlowState.current();
		HttpURLConnection connection = null;
		Logger logger = ImageLoader.getLogger();
		// The url and file are passed as parameters to the decrypted format string.
		logger.debug(runDebugFormat(922524591 ^ 922523154, 0x2a2bf73512ede7dcL ^ 0x3c8d028a366683ebL ^ localKey),
				ImageLoader.url(this.loader), ImageLoader.file(this.loader));
		// Without flags, a loader that needs the proxy path is handled entirely by fetchImage, and
		// run returns here.
		if (flags != null || ImageLoader.needsProxy(this.loader)) {
			ImageLoader.fetchImage(this.loader);
			if (flags == null) {
				return;
			}
		}
		try {
			// A malformed url makes the URL constructor throw, and the catch below logs it.
			connection = (HttpURLConnection) new URL(ImageLoader.url(this.loader))
					.openConnection(GameClient.getInstance().getProxy());
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.connect();
			// Only a 2xx status class, such as 200 / 100 = 2, is decoded.
			if (flags == null && connection.getResponseCode() / 100
					== 2) {
				if (ImageLoader.file(this.loader) != null) {
					// The body is saved to file before decoding, so the image is read back from
					// the freshly written cache.
					FileUtils.copyInputStreamToFile(connection.getInputStream(), ImageLoader.file(this.loader));
				}
				// Without a file, the response stream is decoded directly.
				BufferedImage bufferedImage = ImageLoader.file(this.loader) != null
						? ImageIO.read(ImageLoader.file(this.loader))
						: TextureUtil
								.readImage(connection.getInputStream());
				if (ImageLoader.imageFilter(this.loader) != null) {
					bufferedImage = ImageLoader.imageFilter(this.loader)
							.process(bufferedImage);
				}
				this.loader.setImage(bufferedImage);
			} else if (flags == null && connection.getErrorStream() != null) {
				IOUtils.toByteArray(connection.getErrorStream());
			}
		} catch (Exception exception) {
			// Logs the exception's class name, a separator and its message, without a stack trace.
			logger.error(fetchErrorPrefix(-1417077987 ^ -1417066598, 0x3e4fa3e30c3002faL ^ 0x22e90c6093eb7f4L ^ localKey)
					+ exception.getClass().getName()
					+ errorSeparator(-193188725 ^ -193168011, 0x8a7efed277531d66L ^ 0xe8b2a9b2a04b2513L ^ localKey)
					+ exception.getMessage());
		} finally {
			// disconnect releases the connection's socket after every attempt that reached this
			// point.
			if (flags != null || connection != null) {
				connection.disconnect();
			}
			// Written from this thread, so the render side sees imageLoaded change in the
			// background.
			this.loader.imageLoaded = ImageLoader.image(this.loader) != null;
		}
	}

	/**
	 * Cache of decrypted strings by slot, filled lazily by decryptString.
	 */
	private static transient String[] decodedStrings;

	/**
	 * The same decoding as in ImageLoader. For example, E2 82 AC gives (0x2 << 12) | (0x02 << 6) |
	 * 0x2C = 0x20AC.
	 */
	private static final strictfp String decodeBytes(final byte[] bytes) {
		int count = 0;
		int length = bytes.length;
		char[] chars = new char[length];
		int position = 0;
		while (position < length) {
			int value = 0xFF & bytes[position];
			if (value < 192) {
				chars[count++] = (char) value;
			} else if (value < 224) {
				char high = (char) (value & 0x1F);
				chars[count++] = (char) (high << 6
						| (char) (bytes[++position] & 63));
			} else if (position < length - 2) {
				char high = (char) (value & 0xF);
				chars[count++] = (char) (high << 12
						| (char) ((bytes[++position] & 63) << 6)
						| (char) (bytes[++position] & 63));
			}
			++position;
		}
		return new String(chars, 0, count);
	}

	/**
	 * Assigned in the first static block, which runs before the block that builds the string
	 * table.
	 */
	private static transient long key;

	private static transient String[] encodedStrings;

	/**
	 * Thread id to cipher triple. It is created in the first static block because the later
	 * initialization calls decryptString through labelString.
	 */
	private static transient Map cipherCache;

	private static transient String label;

	/**
	 * On the first call through a site, it decrypts the string and replaces the site's target with
	 * a constant that ignores its int and long arguments.
	 */
	private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite mutableCallSite,
			String string, Object[] args) {
		String value = decryptString((Integer) args[0], (Long) args[1]);
		MethodHandle methodHandle = MethodHandles.constant(String.class, value);
		Class[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
		mutableCallSite.setTarget(MethodHandles.dropArguments(methodHandle, 0, parameterTypes));
		return value;
	}

	/**
	 * Same scheme as ImageLoader's decryptString, but the slot index uses this class's own XOR
	 * constant and tables.
	 */
	private static final strictfp String decryptString(final int n, final long cl) {
		try {
			// The result must fall within the four-entry tables, or the array access throws and
			// rethrow passes the exception on.
			int index = n ^ (int) (cl & 0x7FFF) ^ 0x2C29;
			if (decodedStrings[index] == null) {
				Object[] algorithms;
				Long threadId = Thread.currentThread().getId();
				algorithms = (Object[]) cipherCache.get(threadId);
				if (algorithms == null) {
					try {
						algorithms = new Object[3];
						algorithms[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						algorithms[1] = SecretKeyFactory.getInstance("DES");
						algorithms[2] = new IvParameterSpec(new byte[8]);
						cipherCache.put(threadId, algorithms);
					} catch (Exception e) {
						throw new RuntimeException("", e);
					}
				}
				// Big-endian split of cl into the eight DES key bytes.
				byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (cl >>> 56);
				for (int i = 1; i < 8; ++i) {
					keyBytes[i] = (byte) (cl << i * 8 >>> 56);
				}
				DESKeySpec keySpec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory) algorithms[1]).generateSecret(keySpec);
				((Cipher) algorithms[0]).init(2, secretKey, (IvParameterSpec) algorithms[2]);
				byte[] encoded = encodedStrings[index].getBytes("ISO-8859-1");
				decodedStrings[index] = decodeBytes(((Cipher) algorithms[0]).doFinal(encoded));
			}
			return decodedStrings[index];
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Builds a MutableCallSite whose first target runs bootstrapConstant with the call's int and
	 * long collected into an Object array, cast back to the site's exact type.
	 */
	private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		MutableCallSite callSite = new MutableCallSite(type);
		try {
			Object[] args = new Object[]{lookup, callSite, name};
			MethodHandle target = bootstrapConstantHandle()
					.asCollector(Object[].class, type.parameterCount());
			MethodHandle handle = MethodHandles.explicitCastArguments(MethodHandles.insertArguments(target, 0, args),
					type);
			callSite.setTarget(handle);
		} catch (Exception e) {
			throw new RuntimeException("" + "" + name + "" + type.toString(),
					e);
		}
		return callSite;
	}

	static {
		// The seed is combined from constants and this class, so it differs from ImageLoader's
		// seed.
		key = Bootstrap2.combine(0x26ab3a1a3bcc4997L ^ 0xfcc9776f6688ebddL,
				0x68b55a1b51a5c469L ^ 0xc1d4b3b70ce02584L, MethodHandles.lookup().lookupClass())
				.update(0x4f4a751bfbb1c040L ^ 0x4f4a3a7ef9ef1456L);
		cipherCache = new HashMap(13);
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Links a call site in slot 0 on first use and reuses it afterwards. The getters below follow
	 * the same pattern with their own slots.
	 */
	private static String labelString(int n, long l) {
		CallLinker linked = CallLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallLinker
						.keep(0,
								CallLinker
										.site(ImageLoaderThread.bootstrapHandle(), MethodHandles.lookup(), "",
												ImageLoaderThread.decryptType()),
								null);
			} catch (LinkageError error) {
				// The failure is stored so that later calls rethrow it instead of linking again.
				linked = CallLinker.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
		} catch (Throwable throwable) {
			throw (RuntimeException) CallLinker.pass(throwable);
		}
	}

	/**
	 * Caches the bootstrap method handle, or the failure to find it, in slot 1.
	 */
	private static MethodHandle bootstrapHandle() {
		CallLinker linked = CallLinker.cells.get(1);
		if (linked == null) {
			try {
				linked = CallLinker.keep(1, MethodHandles.lookup()
						.findStatic(ImageLoaderThread.class, "",
								ImageLoaderThread.bootstrapType()),
						null);
			} catch (ReflectiveOperationException exception) {
				linked = CallLinker.keep(1, null, CallLinker.failure(exception));
			} catch (LinkageError error) {
				linked = CallLinker.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class[3];
		parameters[0] = MethodHandles.Lookup.class;
		parameters[1] = String.class;
		parameters[2] = MethodType.class;
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType decryptType() {
		Class<?>[] parameters = new Class[2];
		parameters[0] = Integer.TYPE;
		parameters[1] = Long.TYPE;
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Slot 2, used for the format of the debug line that names the url and file.
	 */
	private static String runDebugFormat(int n, long l) {
		CallLinker linked = CallLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallLinker
						.keep(2,
								CallLinker
										.site(ImageLoaderThread.bootstrapHandle(), MethodHandles.lookup(), "",
												ImageLoaderThread.decryptType()),
								null);
			} catch (LinkageError error) {
				linked = CallLinker.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
		} catch (Throwable throwable) {
			throw (RuntimeException) CallLinker.pass(throwable);
		}
	}

	/**
	 * Slot 3, used for the separator between the exception class name and the message.
	 */
	private static String errorSeparator(int n, long l) {
		CallLinker linked = CallLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = CallLinker
						.keep(3,
								CallLinker
										.site(ImageLoaderThread.bootstrapHandle(), MethodHandles.lookup(), "",
												ImageLoaderThread.decryptType()),
								null);
			} catch (LinkageError error) {
				linked = CallLinker.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
		} catch (Throwable throwable) {
			throw (RuntimeException) CallLinker.pass(throwable);
		}
	}

	/**
	 * Slot 4, used for the prefix of the error log line.
	 */
	private static String fetchErrorPrefix(int n, long l) {
		CallLinker linked = CallLinker.cells.get(4);
		if (linked == null) {
			try {
				linked = CallLinker
						.keep(4,
								CallLinker
										.site(ImageLoaderThread.bootstrapHandle(), MethodHandles.lookup(), "",
												ImageLoaderThread.decryptType()),
								null);
			} catch (LinkageError error) {
				linked = CallLinker.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
		} catch (Throwable throwable) {
			throw (RuntimeException) CallLinker.pass(throwable);
		}
	}

	/**
	 * Slot 5, used for the handle of bootstrapConstant.
	 */
	private static MethodHandle bootstrapConstantHandle() {
		CallLinker linked = CallLinker.cells.get(5);
		if (linked == null) {
			try {
				linked = CallLinker.keep(5, MethodHandles.lookup()
						.findStatic(ImageLoaderThread.class, "",
								ImageLoaderThread.bootstrapConstantType()),
						null);
			} catch (ReflectiveOperationException exception) {
				linked = CallLinker.keep(5, null, CallLinker.failure(exception));
			} catch (LinkageError error) {
				linked = CallLinker.keep(5, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapConstantType() {
		Class<?>[] parameters = new Class[4];
		parameters[0] = MethodHandles.Lookup.class;
		parameters[1] = MutableCallSite.class;
		parameters[2] = String.class;
		parameters[3] = Object[].class;
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Write-once cells, six here with indices 0 to 5. Each filled cell keeps either a linked value
	 * or its LinkageError. The first compareAndSet to fill a cell wins.
	 */
	private static final class CallLinker {
		static final AtomicReferenceArray<CallLinker> cells;
		final Object value;
		final LinkageError error;

		CallLinker(Object object, LinkageError linkageError) {
			this.value = object;
			this.error = linkageError;
		}

		static CallLinker keep(int cell, Object value, LinkageError error) {
			CallLinker.cells.compareAndSet(cell, null, new CallLinker(value, error));
			return CallLinker.cells.get(cell);
		}

		Object get() {
			if (this.error == null) return this.value;
			throw this.error;
		}

		/**
		 * Accepts only a CallSite whose target type equals arguments[2]. Any non-Error throwable
		 * becomes BootstrapMethodError.
		 */
		static Object site(MethodHandle methodhandle, Object... arguments) {
			try {
				Object object = methodhandle.invokeWithArguments(arguments);
				if (object instanceof CallSite) {
					if (!((CallSite) object).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
					return object;
				}
				throw new ClassCastException();
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle methodhandle, Object... arguments) {
			try {
				if (methodhandle.type().parameterCount() < 2 || methodhandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class) arguments[2]).invoke(methodhandle.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Turns a reflective lookup failure into the corresponding LinkageError, keeping the
		 * original cause chain.
		 */
		static LinkageError failure(ReflectiveOperationException exc) {
			if (exc.getCause() instanceof LinkageError) {
				return (LinkageError) exc.getCause();
			}

			LinkageError error = new IncompatibleClassChangeError(exc.getMessage());

			if (exc instanceof IllegalAccessException) {
				error = new IllegalAccessError(exc.getMessage());
			}
			if (exc instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(exc.getMessage());
			}
			if (exc instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(exc.getMessage());
			}
			error.initCause(exc.getCause() == null ? exc : exc.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}

		static {
			cells = new AtomicReferenceArray(6);
		}
	}

	static {
		// Builds the four-entry string table with a key derived from this class's seed, then
		// assigns decodedStrings and label. labelString can only run after both arrays are set.
		try {
			long localKey = key ^ (0x46528bd148536770L ^ 0x4652c82e0cd56c82L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (localKey >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (localKey << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			String[] strings = new String[4];
			int count = 0;
			String data = "";
			int length = data.length();
			// The first data string starts with a 32-char chunk, and the second with a 64-char
			// one. Each later length is read from the char that follows the previous chunk.
			int chunkLength = 32;
			int offset = -1;
			boolean lastBlock = false;
			// each chunk is prefixed by the length of the following one
			while (true) {
				++offset;
				String chunk = data.substring(offset, offset + chunkLength);
				strings[count++] = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if ((offset += chunkLength) < length) {
					chunkLength = data.charAt(offset);
					continue;
				}
				// lastBlock is set after the first data string, so the loop ends after the second
				// one has been processed.
				if (lastBlock) {
					break;
				}
				data = "";
				length = data.length();
				chunkLength = 64;
				offset = -1;
				lastBlock = true;
			}
			encodedStrings = strings;
			decodedStrings = new String[4];
			// This first string lookup is made during class initialization. A failure here
			// propagates through rethrow and leaves the class unusable.
			label = labelString(460129961 ^ 460157150, 0xbbc86cc5073c527dL ^ 0xcc2dea6faad68cfbL ^ localKey);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public static transient boolean disabled;
}
