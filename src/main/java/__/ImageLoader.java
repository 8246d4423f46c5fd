/*
 * Turns a local file or a URL into a texture whose pixels are uploaded lazily. loadTexture first
 * lets the base class load, then reads the file with ImageIO when it exists, or else starts a
 * daemon ImageLoaderThread that downloads the URL and calls back into this object through the
 * static accessors. Every successful path passes the image through the optional ImageCallback and
 * ends in setImage, which sets imageLoaded. getTextureId then uploads the image once through
 * refresh. Log and thread-name strings are produced at run time by DES-decrypting a per-class
 * table through method-handle call sites cached in CallLinker.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import client.TextureLocation;
import client.GameClient;
import client.ImageCallback;
import client.TextureUtil;
import core.ResourceTexture;

/**
 * Builds on ResourceTexture, whose owner field, getTextureId and releaseTexture are used here.
 * Every instance field is transient, so none of this loader state is written by Java
 * serialization.
 */
public final class ImageLoader extends ResourceTexture {

	/**
	 * Assigned near the end of the static initializer and shared with ImageLoaderThread through
	 * getLogger.
	 */
	private static transient Logger logger;
	/**
	 * Optional. When non-null, each loaded image goes through its process method, and its
	 * onImageReady is called whenever setImage stores an image.
	 */
	private transient ImageCallback imageFilter;

	/**
	 * Tri-state: null until a load attempt finishes, then true when an image is held and false
	 * otherwise. It is written by setImage and by the finally blocks of both download paths, so
	 * the loader thread may write it.
	 */
	public transient Boolean imageLoaded;
	
	/**
	 * Decoded pixels. This stays null until a load produces an image, and refresh does nothing
	 * while it is null.
	 */
	private transient BufferedImage image;

	/**
	 * Local copy of the image. loadTexture reads it as a cache and the downloaders write the
	 * response body into it. It may be null, in which case downloads are decoded straight from
	 * memory.
	 */
	private transient File file;

	private transient String url;

	/**
	 * Becomes true after refresh has uploaded the image and is never reset here, so refresh
	 * uploads at most once per instance.
	 */
	private transient boolean updated;

	/**
	 * Non-null once startLoader has run. loadTexture returns early while it is set, so a second
	 * loader thread is not started for the same instance.
	 */
	private transient Thread thread;

	/**
	 * Shared across all instances. Each loader thread's name ends with the next value, giving
	 * suffixes 1, 2, 3 and so on.
	 */
	private static transient AtomicInteger threadCount;

	/**
	 * Uploads any pending image before returning the id, so a caller binding the texture sees the
	 * pixels once a load has finished.
	 */
	@Override
	public strictfp int getTextureId() {
		refresh();
		return super.getTextureId();
	}
	
	/**
	 * Per-class seed produced by Bootstrap2.combine and update in the first static block. Each
	 * localKey below is this seed XORed with a method-specific constant, and those derived longs
	 * are passed to the string lookups.
	 */
	private static transient long key;

	static {
		key = Bootstrap2.combine(0x4c92bfd695fcfe14L ^ 0x2e19fea055434d54L,
				0x73ee49dba608b9d7L ^ 0x146666537a1433beL, MethodHandles.lookup().lookupClass())
				.update(0x864049628bb2a040L ^ 0x8640c9c3626dd824L);
	}

	/**
	 * Assigned by the static initializer. decryptString reads one entry per slot index.
	 */
	private static transient String[] encodedStrings;

	/**
	 * Returns the string for the slot n XOR the low 15 bits of cl XOR a fixed constant. The first
	 * call for a slot decrypts the entry with a key built from cl and caches it in decodedStrings.
	 * Later calls return the cached value.
	 */
	private static final strictfp String decryptString(final int n, final long cl) {
		try {
			int index = n ^ (int) (cl & 0x7FFF) ^ 0x5814;
			if (decodedStrings[index] == null) {
				Object[] algorithms;
				// A Cipher keeps state between init and doFinal, so each thread id gets its own
				// Cipher, key factory and zero IV, stored in cipherCache on first use.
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
						throw new RuntimeException(" /trolmoment8388", e);
					}
				}
				// The eight key bytes are cl in big-endian order, with byte i taken from bits
				// 63-8i down to 56-8i. For example, cl = 0x0102030405060708 gives the bytes 01 02
				// 03 04 05 06 07 08.
				byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (cl >>> 56);
				for (int i = 1; i < 8; ++i) {
					keyBytes[i] = (byte) (cl << i * 8 >>> 56);
				}
				DESKeySpec keySpec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory) algorithms[1]).generateSecret(keySpec);
				((Cipher) algorithms[0]).init(2, secretKey, (IvParameterSpec) algorithms[2]);
				// ISO-8859-1 maps each char 0 to 255 to exactly one byte, so the stored string
				// turns back into the raw ciphertext bytes unchanged.
				byte[] encoded = encodedStrings[index].getBytes("ISO-8859-1");
				decodedStrings[index] = decodeBytes(((Cipher) algorithms[0]).doFinal(encoded));
			}
			return decodedStrings[index];
		} catch (Throwable t) {
			// rethrow throws the original Throwable unchecked, so the caller sees the real failure
			// rather than a wrapper.
			throw rethrow(t);
		}
	}

	private static transient String[] decodedStrings;

	/**
	 * Creates a MutableCallSite of the requested type. Its first target calls bootstrapConstant
	 * with the lookup, the site and the name prepended, and with the call's own arguments
	 * collected into an Object array. bootstrapConstant then relinks the site, so decryption runs
	 * once per site.
	 */
	private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		MutableCallSite callSite = new MutableCallSite(type);
		try {
			Object[] args = new Object[]{lookup, callSite, name};
			MethodHandle target = bootstrapConstantHandle()
					.asCollector(Object[].class, type.parameterCount());
			// explicitCastArguments adapts the Object-typed handle back to the site's exact type,
			// (int,long)String here. invokeExact in the string getters requires that exact type.
			MethodHandle handle = MethodHandles.explicitCastArguments(MethodHandles.insertArguments(target, 0, args),
					type);
			callSite.setTarget(handle);
		} catch (Exception e) {
			throw new RuntimeException(" /trolmoment8388" + " : " + name + " : " + type.toString(), e);
		}
		return callSite;
	}

	/**
	 * Maps a thread id to its {Cipher, SecretKeyFactory, IvParameterSpec} triple for
	 * decryptString. Being a field initializer, it runs before the last static block, which needs
	 * it.
	 */
	private static transient Map cipherCache = new HashMap(13);

	/**
	 * Assigned once in the static initializer from the labelString lookup.
	 */
	private static transient String label;

	@Override
	public strictfp void loadTexture(ResourceManager converablepacket) throws IOException {
		long localKey = key ^ (0xdd61e750bff6698cL ^ 0xdd61fe7490ad5bfdL);
		// The base class loads only while no image is held and an owner is set.
		if (image == null && owner != null) {
			super.loadTexture(converablepacket);
		}
		if (thread != null) {
			return;
		}
		// A null, missing or non-regular file, such as a directory, leads to a download instead of
		// a read.
		if (file == null || !file.isFile()) {
			startLoader();
			return;
		}
		logger.debug(loadDebugFormat(182471679 ^ 182481851, 0xab75bfca13168d31L ^ 0xd30642c6b8d0dacdL ^ localKey),
				file);
		try {
			// ImageIO.read returns null when no registered reader accepts the file, so imageLoaded
			// can end false without an exception.
			image = ImageIO.read(file);
			if (imageFilter != null) {
				// With a filter, the processed image replaces the raw one through setImage, which
				// also notifies the callback. Without a filter, image keeps the raw result and no
				// callback runs.
				setImage(imageFilter.process(image));
			}
			// Recomputed after the filter, because setImage may have stored null.
			imageLoaded = image != null;
		} catch (IOException iOException) {
			logger.error(loadErrorPrefix(1172771020 ^ 1172770479, 0x647a562a419cd7a4L ^ 0x6f226204877f267dL ^ localKey)
					+ file, iOException);
			// An unreadable cached file falls back to downloading the URL again.
			startLoader();
		}
	}

	/**
	 * This and the following static accessors let ImageLoaderThread read the private state of a
	 * given instance and call its private methods.
	 */
	static final strictfp boolean needsProxy(ImageLoader objectImageLoader) {
		return objectImageLoader.needsProxy();
	}

	static final strictfp BufferedImage image(ImageLoader objectImageLoader) {
		return objectImageLoader.image;
	}

	/**
	 * Returns true only when enabled is set, the client proxy is DIRECT or SOCKS, and url starts
	 * with the prefix returned by urlPrefix. In that case ImageLoaderThread uses fetchImage
	 * instead of its own HttpURLConnection.
	 */
	private strictfp boolean needsProxy() {
		long localKey = key ^ (0x98788600952bc98aL ^ 0x9878ccaf00100bb3L);
		if (!enabled) {
			return false;
		}
		// The proxy's type is read directly, so getProxy must return a non-null Proxy here.
		Proxy proxy = GameClient.getInstance().getProxy();
		if (proxy.type() != Proxy.Type.DIRECT && proxy.type() != Proxy.Type.SOCKS) {
			return false;
		}
		// url must be non-null when enabled is set, since startsWith is called on it.
		return url.startsWith(urlPrefix(-1117830283 ^ -1117822849, 0x4d841ce8eaf53b71L ^ 0x7da71f6619e7878fL ^ localKey));
	}

	static final strictfp ImageCallback imageFilter(ImageLoader objectImageLoader) {
		return objectImageLoader.imageFilter;
	}

	static final strictfp Logger getLogger() {
		return logger;
	}

	static final strictfp String url(ImageLoader objectImageLoader) {
		return objectImageLoader.url;
	}

	static final strictfp void fetchImage(ImageLoader objectImageLoader) {
		objectImageLoader.fetchImage();
	}

	static final strictfp File file(ImageLoader objectImageLoader) {
		return objectImageLoader.file;
	}

	/**
	 * file may be null and is checked everywhere it is used. imageLoaded starts null, meaning no
	 * load attempt has finished yet.
	 */
	public ImageLoader(File file, String string, TextureLocation abstractpacket, ImageCallback imageFilter) {
		super(abstractpacket);
		imageLoaded = null;
		this.file = file;
		url = string;
		this.imageFilter = imageFilter;
	}

	/**
	 * Sets image and imageLoaded and calls the callback's onImageReady even when the image is
	 * null. The GPU upload waits for refresh on the next getTextureId call.
	 */
	public strictfp void setImage(BufferedImage bufferedImage) {
		image = bufferedImage;
		if (this.imageFilter != null) {
			this.imageFilter.onImageReady();
		}
		imageLoaded = image != null;
	}

	/**
	 * Downloads url with HttpUtils through the client proxy. It writes the body to file when one
	 * is set and decodes from there, or else decodes straight from memory. Responses outside 2xx
	 * are ignored, and any exception is logged with its class name and message instead of being
	 * thrown.
	 */
	private strictfp void fetchImage() {
		long localKey = key ^ (0x7388f3d6b8837475L ^ 0x73889e6b6bf92286L);
		// When FlowState.current() returns non-null, the status check is skipped, the body is
		// decoded from memory and no filter is applied.
		String[] flags = FlowState.current();
		try {
			WebResponse response = HttpUtils
					.execute(
							HttpUtils.createRequest(url, GameClient.getInstance().getProxy()));
			// Integer division keeps only the status class: 204 / 100 = 2 is accepted, 304 / 100 =
			// 3 is not.
			if (flags != null || response.getStatusCode() / 100 == 2) {
				byte[] body = response.getBody();
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(body);
				BufferedImage bufferedImage;
				if (flags != null) {
					// the file is read, but the image is taken from the response body
					ImageIO.read(this.file);
					bufferedImage = TextureUtil.readImage(byteArrayInputStream);
				} else if (this.file != null) {
					// Writing the body to file first means a later loadTexture finds a cached copy
					// and skips the network.
					FileUtils.copyInputStreamToFile(byteArrayInputStream, this.file);
					bufferedImage = ImageIO.read(this.file);
				} else {
					bufferedImage = TextureUtil.readImage(byteArrayInputStream);
				}
				if (flags == null && this.imageFilter != null) {
					bufferedImage = this.imageFilter.process(bufferedImage);
				}
				this.setImage(bufferedImage);
			}
		} catch (Exception exception) {
			logger.error(fetchErrorPrefix(1582166303 ^ 1582155118, 0x25e4891a480408d7L ^ 0x60eaaf139db0b799L ^ localKey)
					+ exception.getClass().getName()
					+ errorSeparator(-1336365348 ^ -1336346636, 0x4e91ed698c98b809L ^ 0x3b26ec90cb776a18L ^ localKey)
					+ exception.getMessage());
		} finally {
			// Runs after success, after a non-2xx response and after an exception, so imageLoaded
			// is not left null once a fetch returns.
			this.imageLoaded = this.image != null;
		}
	}

	/**
	 * Runs on the first call through a site. It decrypts the string for (n, cl) and relinks the
	 * site to a constant handle that drops the int and long arguments, then returns the value.
	 * Later calls through that site return the same String without calling decryptString.
	 */
	private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite mutableCallSite, String string, Object[] args) {
		String value = decryptString((Integer) args[0], (Long) args[1]);
		MethodHandle methodHandle = MethodHandles.constant(String.class, value);
		Class[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
		mutableCallSite.setTarget(MethodHandles.dropArguments(methodHandle, 0, parameterTypes));
		return value;
	}

	public static transient boolean disabled;

	/**
	 * Uploads the held image into this texture's id once. While image is null it returns without
	 * setting updated, so a later call can still upload.
	 */
	private strictfp void refresh() {
		if (updated) {
			return;
		}
		if (image == null) {
			return;
		}
		updated = true;
		// When an owner is set, the base texture is released before super.getTextureId supplies
		// the id that receives the pixels.
		if (this.owner != null) {
			this.releaseTexture();
		}
		// Calls super directly to get the id without going through this class's override and
		// refresh again.
		TextureUtil.uploadImage(super.getTextureId(), image);
	}

	/**
	 * needsProxy returns false while this is false.
	 */
	public transient boolean enabled;

	/**
	 * Marks the thread as a daemon so a pending download does not keep the JVM alive. Storing it
	 * in thread also stops loadTexture from starting another. For example, the third loader
	 * started gets a name ending in 3.
	 */
	protected strictfp void startLoader() {
		long localKey = key ^ (0x398426b1cae1d86aL ^ 0x3984473d2265cf73L);
		thread = new ImageLoaderThread(this,
				threadNamePrefix(-2128949439 ^ -2128940810, 0x95b7c0497dc5fb42L ^ 0x93cf44a2934b0e24L ^ localKey)
						+ threadCount.incrementAndGet());
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Decodes bytes in a UTF-8-like way. A byte below 0xC0 becomes one char, 0xC0 to 0xDF starts a
	 * two-byte sequence, and 0xE0 upward starts a three-byte one. For example, C3 A9 gives (0x03
	 * << 6) | 0x29 = 0xE9. A three-byte lead in the last two positions produces no char, and the
	 * output never has more chars than there are input bytes.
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
	 * The generic cast erases to Throwable, so checked exceptions pass out without a throws
	 * clause. The return type only lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * On first use it links a call site through bootstrap and stores it in CallLinker slot 0.
	 * Later calls reuse it, and invokeExact needs the (int,long)String shape from decryptType. The
	 * string getters below repeat this pattern, each with its own slot.
	 */
	private static String labelString(int n, long l) {
		CallLinker linked = CallLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallLinker
						.keep(0,
								CallLinker
										.site(ImageLoader.bootstrapHandle(), MethodHandles.lookup(), "",
												ImageLoader.decryptType()),
								null);
			} catch (LinkageError error) {
				// A linkage failure is stored in the slot, so every later call rethrows the same
				// error instead of trying to link again.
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
	 * Finds the static bootstrap method of this class with bootstrapType's signature and caches
	 * the handle, or the lookup failure, in slot 1.
	 */
	private static MethodHandle bootstrapHandle() {
		CallLinker linked = CallLinker.cells.get(1);
		if (linked == null) {
			try {
				linked = CallLinker.keep(1, MethodHandles.lookup()
						.findStatic(ImageLoader.class, "",
								ImageLoader.bootstrapType()),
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
	 * Same caching as bootstrapHandle, in slot 2, for the method with bootstrapConstantType's
	 * signature.
	 */
	private static MethodHandle bootstrapConstantHandle() {
		CallLinker linked = CallLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallLinker.keep(2, MethodHandles.lookup()
						.findStatic(ImageLoader.class, "",
								ImageLoader.bootstrapConstantType()),
						null);
			} catch (ReflectiveOperationException exception) {
				linked = CallLinker.keep(2, null, CallLinker.failure(exception));
			} catch (LinkageError error) {
				linked = CallLinker.keep(2, null, error);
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
	 * Slot 3, used for the debug message logged when a file is read.
	 */
	private static String loadDebugFormat(int n, long l) {
		CallLinker linked = CallLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = CallLinker
						.keep(3,
								CallLinker
										.site(ImageLoader.bootstrapHandle(), MethodHandles.lookup(), "",
												ImageLoader.decryptType()),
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
	 * Slot 4, used for the prefix of the read-failure log.
	 */
	private static String loadErrorPrefix(int n, long l) {
		CallLinker linked = CallLinker.cells.get(4);
		if (linked == null) {
			try {
				linked = CallLinker
						.keep(4,
								CallLinker
										.site(ImageLoader.bootstrapHandle(), MethodHandles.lookup(), "",
												ImageLoader.decryptType()),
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
	 * Slot 5, used for the URL prefix that needsProxy checks.
	 */
	private static String urlPrefix(int n, long l) {
		CallLinker linked = CallLinker.cells.get(5);
		if (linked == null) {
			try {
				linked = CallLinker
						.keep(5,
								CallLinker
										.site(ImageLoader.bootstrapHandle(), MethodHandles.lookup(), "",
												ImageLoader.decryptType()),
								null);
			} catch (LinkageError error) {
				linked = CallLinker.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
		} catch (Throwable throwable) {
			throw (RuntimeException) CallLinker.pass(throwable);
		}
	}

	/**
	 * Slot 6, used between the exception class name and the message in the fetch log.
	 */
	private static String errorSeparator(int n, long l) {
		CallLinker linked = CallLinker.cells.get(6);
		if (linked == null) {
			try {
				linked = CallLinker
						.keep(6,
								CallLinker
										.site(ImageLoader.bootstrapHandle(), MethodHandles.lookup(), "",
												ImageLoader.decryptType()),
								null);
			} catch (LinkageError error) {
				linked = CallLinker.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
		} catch (Throwable throwable) {
			throw (RuntimeException) CallLinker.pass(throwable);
		}
	}

	/**
	 * Slot 7, used for the prefix of the fetch-failure log.
	 */
	private static String fetchErrorPrefix(int n, long l) {
		CallLinker linked = CallLinker.cells.get(7);
		if (linked == null) {
			try {
				linked = CallLinker
						.keep(7,
								CallLinker
										.site(ImageLoader.bootstrapHandle(), MethodHandles.lookup(), "",
												ImageLoader.decryptType()),
								null);
			} catch (LinkageError error) {
				linked = CallLinker.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
		} catch (Throwable throwable) {
			throw (RuntimeException) CallLinker.pass(throwable);
		}
	}

	/**
	 * Slot 8, used for the loader thread name prefix.
	 */
	private static String threadNamePrefix(int n, long l) {
		CallLinker linked = CallLinker.cells.get(8);
		if (linked == null) {
			try {
				linked = CallLinker
						.keep(8,
								CallLinker
										.site(ImageLoader.bootstrapHandle(), MethodHandles.lookup(), "",
												ImageLoader.decryptType()),
								null);
			} catch (LinkageError error) {
				linked = CallLinker.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
		} catch (Throwable throwable) {
			throw (RuntimeException) CallLinker.pass(throwable);
		}
	}

	/**
	 * Write-once cells, nine here with indices 0 to 8. Each filled cell holds either a linked
	 * value or the LinkageError raised while linking it.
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
			// If another thread filled the cell first, compareAndSet fails and that entry is
			// returned, so all callers share one result.
			CallLinker.cells.compareAndSet(cell, null, new CallLinker(value, error));
			return CallLinker.cells.get(cell);
		}

		Object get() {
			if (this.error == null) return this.value;
			throw this.error;
		}

		/**
		 * Runs a bootstrap handle and accepts only a CallSite whose target type equals
		 * arguments[2]. Errors pass through unchanged, and other throwables become
		 * BootstrapMethodError.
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

		/**
		 * Requires a handle with at least two parameters, the first being a Lookup. It invokes the
		 * handle and passes the result through an identity handle of the class in arguments[2],
		 * which converts it to that type.
		 */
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
		 * Maps a reflective exception to the matching LinkageError. IllegalAccess becomes
		 * IllegalAccessError, NoSuchMethod becomes NoSuchMethodError, NoSuchField becomes
		 * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError. A cause that
		 * is already a LinkageError is returned as is.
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
			// The cause is set to the exception's own cause when it has one, otherwise to the
			// exception itself.
			error.initCause(exc.getCause() == null ? exc : exc.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}

		static {
			cells = new AtomicReferenceArray(9);
		}
	}

	static {
		// Builds the key, decrypts each chunk of the packed data into the string table, then
		// assigns decodedStrings, label, logger and threadCount. The order matters, because
		// labelString needs both arrays and cipherCache already set. A failure here aborts class
		// initialization through rethrow.
		try {
			long localKey = key ^ (0x2ed0ba2e2605faa1L ^ 0x2ed09908ba4df0e9L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (localKey >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (localKey << i * 8 >>> 56);
			}
			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			String[] strings = new String[7];
			int count = 0;
			String data = "";
			int length = data.length();
			int chunkLength = 72;
			int offset = -1;
			boolean lastBlock = false;
			// each chunk is prefixed by the length of the following one
			while (true) {
				// offset starts at -1 so the first chunk begins at 0. With a first length of 72,
				// the chunk spans 0 to 71, char 72 gives the next length L, and the next chunk
				// spans 73 to 72 + L.
				++offset;
				String chunk = data.substring(offset, offset + chunkLength);
				// intern makes equal texts share one String instance.
				strings[count++] = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if ((offset += chunkLength) < length) {
					chunkLength = data.charAt(offset);
					continue;
				}
				// Once the first data string is used up, a second one is processed the same way
				// with its own starting length. lastBlock ends the loop after it.
				if (lastBlock) {
					break;
				}
				data = "";
				length = data.length();
				chunkLength = 56;
				offset = -1;
				lastBlock = true;
			}
			// These outputs become the entries that decryptString decrypts again, slot by slot,
			// with the key passed to it.
			encodedStrings = strings;
			decodedStrings = new String[7];
			label = labelString(1196229870 ^ 1196239508, 0x3e756a41fa4cbc3cL ^ 0x8dfa32f49b4c5c1L ^ localKey);
			// logger is assigned after label, so the string lookups made during initialization do
			// not log.
			logger = LogManager.getLogger();
			threadCount = new AtomicInteger(0);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
}
