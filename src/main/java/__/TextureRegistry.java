/*
 * Keeps a map from texture locations to texture objects, loading each object through the resource
 * manager when it is tracked, named, bound or refreshed, and rebuilding the map when resources
 * reload. track, newKey, bind, refresh and the reload handler all add entries through load, which
 * stores a fallback texture when reading fails and raises a crash report on any other error. Text
 * for log lines, path tests and crash details comes from the linkedString helpers, which link a
 * call site on first use, turn an (int, long) pair into a string, cache it and retarget the site
 * to a constant. The static initializer must finish first, because those helpers read the arrays
 * it fills.
 */
package __;

import common.Bootstrap2;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import wellevia.client.ShadersTex;

import client.DynamicTexture;
import client.TextureLocation;
import client.TextureManager;
import client.TextureObject;
import client.TextureUtil;
import core.CrashReport;
import core.CrashReportCategory;
import core.ReportedException;
import core.ResourceTexture;

public final class TextureRegistry extends TextureManager implements ReloadListener, Releasable {
	private static final Logger logger;

	/**
	 * Raw cipher text for each entry, filled once by the static initializer and indexed by the
	 * same XOR formula that decryptString uses.
	 */
	private static final String[] strings;
	/**
	 * Lazily filled results parallel to strings; a null slot means that entry has not been
	 * converted yet.
	 */
	private static final String[] decryptedCache;
	/**
	 * Per-thread cipher, key factory and zero IV, keyed by thread id, so each thread reuses its
	 * own Cipher instead of building one per call.
	 */
	private static final Map<Long, Object[]> threadCiphers;
	private static final long cipherKey = Bootstrap2.combine(0x1336c98cde365245L ^ 0x41d47a859307b71L,
			0xb13ce2d48efdba22L ^ 0xb94df4e812f92b9cL, MethodHandles.lookup().lookupClass())
			.update(0xd6516d54e7044161L ^ 0xd6517b1a715be3a0L);
	private static final String label;

	static {
		try {
			{
				// Created first because decryptString, reached through label below, reads it
				// before the initializer ends.
				threadCiphers = new HashMap<>(13);

				// The 64-bit value is split into eight key bytes, most significant first; for
				// example 0x0102030405060708 gives bytes 01, 02, ..., 08.
				long key = cipherKey ^ (0xdd60dfc418a798f5L ^ 0xdd60c439a1d5820bL);

				Cipher decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
				int mode = Cipher.DECRYPT_MODE;
				SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
				byte[] bytes = new byte[8];
				bytes[0] = (byte) (key >>> 56);
				for (int i = 1; i < 8; i++) {
					bytes[i] = (byte) ((key << (i * 8)) >>> 56);
				}
				DESKeySpec spec = new DESKeySpec(bytes);
				SecretKey secretKey = factory.generateSecret(spec);
				// An all-zero IV with CBC means each entry is read as a standalone message;
				// decryptString uses the same IV so both paths agree.
				IvParameterSpec ivps = new IvParameterSpec(new byte[8]);
				decryptor.init(mode, secretKey, ivps);

				String[] strs = new String[12];
				int i = 0;
				String strs2 = "";
				int len = strs2.length();
				int d = 16;
				// Starting at -1 lets the start++ at the loop head land on 0 for the first entry
				// and, for later entries, step past the length char read at the end of the
				// previous pass.
				int start = -1;
				boolean secondBlock = false;
				// Every entry after the first is preceded by a char holding its length; a second block follows the first
				while (true) {
					start++;
					String str = bytesToString(decryptor.doFinal(strs2.substring(start, start + d).getBytes("ISO-8859-1"))).intern();
					strs[i++] = str;
					// The end of the segment just read is the position of the next length char; if
					// that position is still inside the string, its char value becomes the next
					// segment length.
					if ((start += d) < len) {
						d = strs2.charAt(start);
						continue;
					}
					// The first time the text runs out, the loop switches to a second block with a
					// first segment length of 40; the second time it exits.
					if (secondBlock) {
						break;
					}
					strs2 = "";
					len = strs2.length();
					d = 40;
					start = -1;
					secondBlock = true;
				}
				strings = strs;
				// Same size as strs so each index from the XOR formula has a matching cache slot.
				decryptedCache = new String[12];
				label = linkedString0((int) (1754321522 ^ 1754328090), 0x3a065ad41ed17837L ^ 0x519a795a91e0a8f1L ^ key);
				// Takes its logger name from the class whose initializer calls it.
				logger = LogManager.getLogger();
			}
		} catch (final Throwable e) {
			// Any failure here leaves the class uninitialized; the JVM wraps a non-Error throwable
			// in ExceptionInInitializerError.
			throw rethrow(e);
		}
	}

	/**
	 * Reads bytes as a modified UTF-8 style stream of one, two or three byte sequences into chars;
	 * k counts the chars written, which can be fewer than the input length.
	 */
	private static final strictfp String bytesToString(final byte[] in) {
		int k = 0;
		final int l0;
		final char[] out = new char[l0 = in.length];
		for (int i = 0; i < l0; i++) {
			// Masking with 0xFF prevents wrap-up from byte conversion
			int c = 0xFF & in[i];
			// Single byte
			if (c < 0xC0) {
				out[k++] = (char) c;
			}
			// Leading bit 110
			else if (c < 0xE0) {
				// Two-byte case: for 0xC3 0xA9 the low five bits 0x03 shift to 0xC0 and OR with
				// 0x29, giving 0xE9.
				char c2 = (char) (c & 0x1F);
				c2 <<= 6;
				i++;
				c2 |= (char) (in[i] & 0x3F);
				out[k++] = c2;
			}
			// Leading bit 1110
			else if (i < l0 - 2) {
				char c2 = (char) (c & 0xF);
				c2 <<= 12;
				i++;
				c2 |= (char) (in[i] & 0x3F) << 6;
				i++;
				c2 |= (char) (in[i] & 0x3F);
				out[k++] = c2;
			}
		}
		// Only the first k chars are used, since multi-byte sequences leave the tail of out
		// unfilled.
		return new String(out, 0, k);
	}

	/**
	 * Every loaded or fallback texture object, by location; load is the method that writes to it.
	 */
	private transient final Map<TextureLocation, TextureObject> registry = Maps.newHashMap();
	/**
	 * Resources that track loaded without error; release walks them in insertion order.
	 */
	private transient final List<Releasable> releasables = Lists.newArrayList();
	/**
	 * Per-path counter used by newKey to number generated locations, starting at 1.
	 */
	private transient final Map<String, Integer> indexCounts = Maps.newHashMap();
	/**
	 * Passed to each object's loadTexture call, so it must be set before anything is loaded.
	 */
	public transient ResourceManager resourceManager;

	public TextureRegistry(final ResourceManager resourceManagerIn) {
		this.resourceManager = resourceManagerIn;
	}

	public strictfp TextureObject lookup(final TextureLocation key) {
		return this.registry.get(key);
	}

	/**
	 * Retries every entry still holding a FailedResource; load writes back under the same key,
	 * which replaces the value without a structural change, so the iteration is not broken.
	 */
	public strictfp void refresh() {
		final Iterator<Map.Entry<TextureLocation, TextureObject>> iter = this.registry.entrySet().iterator();
		while (iter.hasNext()) {
			final Map.Entry<TextureLocation, TextureObject> entry = iter.next();
			final TextureLocation key = entry.getKey();
			final TextureObject resource = entry.getValue();
			if (resource instanceof FailedResource) {
				this.load(key, resource);
			}
		}
	}

	/**
	 * Returns load's result, and only a successful load adds the resource to the release list; a
	 * fallback still lands in the registry but is never released here.
	 */
	public strictfp boolean track(final TextureLocation key, final ManagedResource resource) {
		long key2 = cipherKey ^ (0xfe6ddd3678f475bdL ^ 0xfe6d932e6433f9edL);

		if (this.load(key, resource)) {
			this.releasables.add(resource);
			return true;
		}
		return false;
	}

	/**
	 * Releases in the order track added them; the list is not cleared, so a second call releases
	 * them again.
	 */
	@Override
	public strictfp void release() {
		Iterator iter = this.releasables.iterator();
		while (iter.hasNext()) {
			final Releasable releasable = (Releasable) iter.next();
			releasable.release();
		}
	}

	/**
	 * Maps code and the low 15 bits of k through code ^ (k & 0x7FFF) ^ 0x10A5 to an index, returns
	 * the cached result if present, and otherwise runs the thread's cipher, keyed by all 64 bits
	 * of k, over that entry and caches the converted text.
	 */
	private static final strictfp String decryptString(final int code, final long k) {
		try {
			String ret = decryptedCache[code ^ (int) (k & 0x7FFFL) ^ 0x10A5];

			if (ret == null) {
				Object[] ciph = null;
				try {
					Long threadId = Thread.currentThread().getId();
					ciph = threadCiphers.get(threadId);
					if (ciph == null) {
						ciph = new Object[3];
						ciph[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						ciph[1] = SecretKeyFactory.getInstance("DES");
						ciph[2] = new IvParameterSpec(new byte[8]);
						threadCiphers.put(threadId, ciph);
					}
				} catch (Exception e) {
					throw new RuntimeException(" /trolmoment7159", e);
				}
				byte[] bytes;
				bytes = new byte[8];
				// Same most-significant-first byte split as the static initializer, so the key
				// built here matches.
				bytes[0] = (byte) (k >>> 56);
				for (int i = 1; i < 8; i++) {
					bytes[i] = (byte) ((k << (i * 8)) >>> 56);
				}
				DESKeySpec spec = new DESKeySpec(bytes);
				SecretKey secretKey;
				secretKey = ((SecretKeyFactory) ciph[1]).generateSecret(spec);
				((Cipher) ciph[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) ciph[2]);
				// ISO-8859-1 maps each char 0 to 255 to one byte, turning the stored string back
				// into the exact cipher bytes.
				bytes = strings[code ^ (int) (k & 0x7FFFL) ^ 0x10A5].getBytes("ISO-8859-1");
				decryptedCache[code ^ (int) (k & 0x7FFFL) ^ 0x10A5] = bytesToString(((Cipher) ciph[0]).doFinal(bytes));
				ret = decryptedCache[code ^ (int) (k & 0x7FFFL) ^ 0x10A5];
			}
			return ret;
		} catch (final Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Clears entries whose path starts with either of two prefixes, disposing those that support
	 * it, then reloads every remaining entry through load.
	 */
	@Override
	public strictfp void onResourceManagerReload(final ResourceManager resourceManager) {
		long key = cipherKey ^ (0x2ac4b89e27c578f3L ^ 0x2ac48f0378923aafL);

		Util.logMessage(linkedString1((int) (-522342888 ^ -522351847), 0xdce7d12afe0cba8eL ^ 0xe6a80a4927da2988L ^ key));
		Util.logLine(new StringBuilder(linkedString2((int) (-878568312 ^ -878551623), 0xc70832a65bebcfb1L ^ 0xc1105c4600d5b88fL ^ key)).append(Util.getLogLabel()).toString());
		final Iterator<TextureLocation> keyIt = this.registry.keySet().iterator();
		while (keyIt.hasNext()) {
			final TextureLocation key2 = keyIt.next();
			final String path = key2.getPath();
			if (path.startsWith(linkedString3((int) (-1754185217 ^ -1754195334), 0x60a11ad4e08fd426L ^ 0x3ac997c329f139a3L ^ key))
					|| path.startsWith(linkedString4((int) (783298887 ^ 783302219), 0x2dccd652f73b7942L ^ 0x495a08a2bba4404dL ^ key))) {
				final TextureObject resource = this.registry.get(key2);
				if (resource instanceof DisposableResource) {
					((DisposableResource) resource).dispose();
				}
				// Removing through the iterator keeps the key-set iteration valid; a direct
				// registry.remove here would make the next iteration step fail.
				keyIt.remove();
			}
		}
		for (final Map.Entry<TextureLocation, TextureObject> resourcePair : this.registry.entrySet()) {
			this.load(resourcePair.getKey(), resourcePair.getValue());
		}
	}

	/**
	 * Builds a fresh numbered location for a dynamic texture and loads it; calling twice with the
	 * same path yields indexes 1 and then 2, each formatted into its own location.
	 */
	public strictfp TextureLocation newKey(final String path, final DynamicTexture spec) {
		long key = cipherKey ^ (0x5d089986264ca2e3L ^ 0x5d089345f553950aL);

		// Only one specific path has its spec wrapped before use; any other path keeps the
		// caller's spec unchanged.
		final DynamicTexture actualSpec = path.equals(linkedString5((int) (-51103553 ^ -51112922), 0xdcb7f9c3bcff384aL ^ 0x8205a158f4d9d763L ^ key)) ? Util.wrapSpec(spec) : spec;
		final Integer countObj = this.indexCounts.get(path);
		int resIndex = (countObj == null) ? 1 : (countObj + 1);
		this.indexCounts.put(path, resIndex);
		final TextureLocation res = new TextureLocation(String.format(linkedString6((int) (-944639395 ^ -944651394), 0xfd4a24b3d7cca84fL ^ 0xb99a36a671b95adbL ^ key), path, resIndex));
		this.load(res, actualSpec);
		return res;
	}

	/**
	 * Returns true when loadTexture finished and false when an IOException swapped in
	 * TextureUtil.fallback; in both cases the key maps to the stored object afterward. Any other
	 * throwable stores nothing and ends in a ReportedException.
	 */
	public strictfp boolean load(final TextureLocation key, final TextureObject resource) {
		long key2 = cipherKey ^ (0x79698e21ba1785f4L ^ 0x7969c8a206fb5c26L);

		boolean fail = true;
		TextureObject current = resource;
		try {
			resource.loadTexture(this.resourceManager);
		} catch (IOException e) {
			TextureRegistry.logger.warn(new StringBuilder(linkedString7((int) (1238764381 ^ 1238768524), 0xc530dcc732bb21bbL ^ 0xea7d0e350c541ce0L ^ key2)).append(key).toString(), (Throwable) e);
			current = TextureUtil.fallback;
			fail = false;
		} catch (Throwable e2) {
			final CrashReport crash = CrashReport.wrap(e2, linkedString8((int) (1000420215 ^ 1000421641), 0x3ae37ff9eb4e5e44L ^ 0x348776e5e92f9b2L ^ key2));
			final CrashReportCategory section = crash.addEntry(linkedString9((int) (1120403361 ^ 1120385976), 0x486184fa64f87321L ^ 0x1016ee104b2f9abbL ^ key2));
			section.addDetail(linkedString10((int) (1765187473 ^ 1765205939), 0xf699242a7e8f8617L ^ 0x9e33d994684453baL ^ key2), key);
			// The class name is computed only when the crash report reads this detail.
			section.addDetail(linkedString11((int) (-296985692 ^ -296981888), 0x6b818d6ae86fc535L ^ 0x2721201b59ff5991L ^ key2), new Callable() {
				@Override
				public strictfp String call() throws Exception {
					return resource.getClass().getName();
				}
			});
			throw new ReportedException(crash);
		}
		this.registry.put(key, current);
		return fail;
	}

	/**
	 * First call of a linked string site: computes the value once, then retargets the site to a
	 * constant that ignores its (int, long) arguments, so later calls skip decryptString entirely.
	 */
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup caller, final MutableCallSite self, final String constant, final Object[] args) {
		final String value = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
		final MethodHandle mh = MethodHandles.constant(String.class, value);
		final Class[] ptypes = new Class[2];
		ptypes[0] = int.class;
		ptypes[1] = long.class;
		self.setTarget(MethodHandles.dropArguments(mh, 0, ptypes));
		return value;
	}

	/**
	 * Creates the site with a target that gathers its arguments into an Object[] and calls the
	 * bootstrapConstant-shaped handle with caller, site and name already filled in;
	 * explicitCastArguments adapts that to the site's declared type.
	 */
	private static final strictfp CallSite bootstrapSite(final MethodHandles.Lookup caller, final String name, final MethodType type) {
		final MutableCallSite self = new MutableCallSite(type);
		try {
			final MethodHandle bootstrap = linkedMethodHandle2().asCollector(Object[].class, type.parameterCount());
			self.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(bootstrap, 0, new Object[] { caller, self, name }), type));
		} catch (Exception e) {
			throw new RuntimeException(new StringBuilder().append(" /trolmoment7159").append(" : ").append(name).append(" : ").append(type.toString()).toString(), e);
		}
		return self;
	}

	/**
	 * Unknown keys are ignored; for a known key the entry leaves the map before its GPU texture id
	 * is deleted.
	 */
	public strictfp void remove(final TextureLocation key) {
		long key2 = cipherKey ^ (0x3d7b1702eb6d4e1L ^ 0x3d7bb1ab1e9d7a0L);

		final TextureObject resource = this.lookup(key);
		if (resource == null) {
			return;
		}
		this.registry.remove(key);
		TextureUtil.deleteTexture(resource.getTextureId());
	}

	/**
	 * When shaders are on, the key is normalized first, so lookup and any new load use the
	 * normalized location. A missing texture is created and loaded on demand; a load that fails
	 * still stores the fallback, so later binds find it.
	 */
	public strictfp void bind(final TextureLocation zeroKey) {
		long key = cipherKey ^ (0x2aec5c4a863ddcb7L ^ 0x2aec5216d1c20470L);

		TextureLocation key2 = zeroKey;
		if (Util.isShaders()) {
			key2 = ResourceKeys.normalize(key2);
		}
		TextureObject res = this.registry.get(key2);
		if (res == null) {
			res = new ResourceTexture(key2);
			this.load(key2, res);
		}
		if (Util.isShaderPackActive()) {
			ShadersTex.bindTexture(res);
		} else {
			TextureUtil.bindTexture(res.getTextureId());
		}
	}

	/**
	 * The unchecked cast lets a checked throwable escape without being declared; the
	 * RuntimeException return type lets callers write throw rethrow(e) so the compiler sees the
	 * branch end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Slot 0 holds the linked call site; the first caller links it, and a LinkageError during
	 * linking is stored too, so every later call rethrows that same error.
	 */
	private static String linkedString0(int p0, long p1) {
		LinkageCell cell = LinkageCell.cells.get(0);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(0, LinkageCell.site(linkedMethodHandle0(), MethodHandles.lookup(), "", linkedMethodType0()), null);
			} catch (LinkageError linkageErr) {
				cell = LinkageCell.keep(0, null, linkageErr);
			}
		}
		try {
			// invokeExact needs the exact (int, long) to String type that linkedMethodType0 gave
			// the site.
			return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thr) {
			throw LinkageCell.pass(thr);
		}
	}

	/**
	 * Resolves, once, the static bootstrap taking Lookup, String and MethodType and returning a
	 * CallSite; reflective failures are turned into LinkageErrors and cached in slot 1.
	 */
	private static MethodHandle linkedMethodHandle0() {
		LinkageCell cell = LinkageCell.cells.get(1);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(TextureRegistry.class, "", linkedMethodType1()), null);
			} catch (ReflectiveOperationException reflectErr) {
				cell = LinkageCell.keep(1, null, LinkageCell.failure(reflectErr));
			} catch (LinkageError linkageErr) {
				cell = LinkageCell.keep(1, null, linkageErr);
			}
		}
		return (java.lang.invoke.MethodHandle) cell.get();
	}

	private static MethodType linkedMethodType1() {
		Class<?>[] params = new Class<?>[3];
		params[0] = MethodHandles.Lookup.class;
		params[1] = String.class;
		params[2] = MethodType.class;
		return MethodType.methodType(CallSite.class, params);
	}

	private static MethodType linkedMethodType0() {
		Class<?>[] params = new Class<?>[2];
		params[0] = int.class;
		params[1] = long.class;
		return MethodType.methodType(String.class, params);
	}

	/**
	 * Same linking pattern as linkedString0, using its own cell slot; each helper from here to
	 * linkedString11 owns one slot from 2 to 12.
	 */
	private static String linkedString1(int p0, long p1) {
		LinkageCell cell = LinkageCell.cells.get(2);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(2, LinkageCell.site(linkedMethodHandle0(), MethodHandles.lookup(), "", linkedMethodType0()), null);
			} catch (LinkageError linkageErr) {
				cell = LinkageCell.keep(2, null, linkageErr);
			}
		}
		try {
			return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thr) {
			throw LinkageCell.pass(thr);
		}
	}

	private static String linkedString2(int p0, long p1) {
		LinkageCell cell = LinkageCell.cells.get(3);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(3, LinkageCell.site(linkedMethodHandle0(), MethodHandles.lookup(), "", linkedMethodType0()), null);
			} catch (LinkageError linkageErr) {
				cell = LinkageCell.keep(3, null, linkageErr);
			}
		}
		try {
			return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thr) {
			throw LinkageCell.pass(thr);
		}
	}

	private static String linkedString3(int p0, long p1) {
		LinkageCell cell = LinkageCell.cells.get(4);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(4, LinkageCell.site(linkedMethodHandle0(), MethodHandles.lookup(), "", linkedMethodType0()), null);
			} catch (LinkageError linkageErr) {
				cell = LinkageCell.keep(4, null, linkageErr);
			}
		}
		try {
			return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thr) {
			throw LinkageCell.pass(thr);
		}
	}

	private static String linkedString4(int p0, long p1) {
		LinkageCell cell = LinkageCell.cells.get(5);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(5, LinkageCell.site(linkedMethodHandle0(), MethodHandles.lookup(), "", linkedMethodType0()), null);
			} catch (LinkageError linkageErr) {
				cell = LinkageCell.keep(5, null, linkageErr);
			}
		}
		try {
			return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thr) {
			throw LinkageCell.pass(thr);
		}
	}

	private static String linkedString5(int p0, long p1) {
		LinkageCell cell = LinkageCell.cells.get(6);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(6, LinkageCell.site(linkedMethodHandle0(), MethodHandles.lookup(), "", linkedMethodType0()), null);
			} catch (LinkageError linkageErr) {
				cell = LinkageCell.keep(6, null, linkageErr);
			}
		}
		try {
			return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thr) {
			throw LinkageCell.pass(thr);
		}
	}

	private static String linkedString6(int p0, long p1) {
		LinkageCell cell = LinkageCell.cells.get(7);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(7, LinkageCell.site(linkedMethodHandle0(), MethodHandles.lookup(), "", linkedMethodType0()), null);
			} catch (LinkageError linkageErr) {
				cell = LinkageCell.keep(7, null, linkageErr);
			}
		}
		try {
			return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thr) {
			throw LinkageCell.pass(thr);
		}
	}

	private static String linkedString7(int p0, long p1) {
		LinkageCell cell = LinkageCell.cells.get(8);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(8, LinkageCell.site(linkedMethodHandle0(), MethodHandles.lookup(), "", linkedMethodType0()), null);
			} catch (LinkageError linkageErr) {
				cell = LinkageCell.keep(8, null, linkageErr);
			}
		}
		try {
			return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thr) {
			throw LinkageCell.pass(thr);
		}
	}

	private static String linkedString8(int p0, long p1) {
		LinkageCell cell = LinkageCell.cells.get(9);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(9, LinkageCell.site(linkedMethodHandle0(), MethodHandles.lookup(), "", linkedMethodType0()), null);
			} catch (LinkageError linkageErr) {
				cell = LinkageCell.keep(9, null, linkageErr);
			}
		}
		try {
			return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thr) {
			throw LinkageCell.pass(thr);
		}
	}

	private static String linkedString9(int p0, long p1) {
		LinkageCell cell = LinkageCell.cells.get(10);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(10, LinkageCell.site(linkedMethodHandle0(), MethodHandles.lookup(), "", linkedMethodType0()), null);
			} catch (LinkageError linkageErr) {
				cell = LinkageCell.keep(10, null, linkageErr);
			}
		}
		try {
			return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thr) {
			throw LinkageCell.pass(thr);
		}
	}

	private static String linkedString10(int p0, long p1) {
		LinkageCell cell = LinkageCell.cells.get(11);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(11, LinkageCell.site(linkedMethodHandle0(), MethodHandles.lookup(), "", linkedMethodType0()), null);
			} catch (LinkageError linkageErr) {
				cell = LinkageCell.keep(11, null, linkageErr);
			}
		}
		try {
			return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thr) {
			throw LinkageCell.pass(thr);
		}
	}

	private static String linkedString11(int p0, long p1) {
		LinkageCell cell = LinkageCell.cells.get(12);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(12, LinkageCell.site(linkedMethodHandle0(), MethodHandles.lookup(), "", linkedMethodType0()), null);
			} catch (LinkageError linkageErr) {
				cell = LinkageCell.keep(12, null, linkageErr);
			}
		}
		try {
			return (java.lang.String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thr) {
			throw LinkageCell.pass(thr);
		}
	}

	/**
	 * Resolves, once, the static method with the bootstrapConstant signature that each linked site
	 * calls on first use, caching it in slot 13.
	 */
	private static MethodHandle linkedMethodHandle2() {
		LinkageCell cell = LinkageCell.cells.get(13);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(13, MethodHandles.lookup().findStatic(TextureRegistry.class, "", linkedMethodType2()), null);
			} catch (ReflectiveOperationException reflectErr) {
				cell = LinkageCell.keep(13, null, LinkageCell.failure(reflectErr));
			} catch (LinkageError linkageErr) {
				cell = LinkageCell.keep(13, null, linkageErr);
			}
		}
		return (java.lang.invoke.MethodHandle) cell.get();
	}

	private static MethodType linkedMethodType2() {
		Class<?>[] params = new Class<?>[4];
		params[0] = MethodHandles.Lookup.class;
		params[1] = MutableCallSite.class;
		params[2] = String.class;
		params[3] = Object[].class;
		return MethodType.methodType(Object.class, params);
	}

	/**
	 * Holds either a linked value or the LinkageError met while linking; cells has 14 slots, one
	 * per helper above.
	 */
	private static final class LinkageCell {
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(14);
		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static LinkageCell keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps the first cell stored for a slot, so when two threads race, both
			// return the same winner.
			cells.compareAndSet(cell, null, new LinkageCell(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows a stored error on every call instead of retrying the link.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Runs the bootstrap with lookup, name and type, checks that it returned a CallSite whose
		 * target type equals the requested type, and wraps any non-Error failure in
		 * BootstrapMethodError.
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
		 * Starts from IncompatibleClassChangeError and replaces it with the error matching the
		 * exception's kind; the cause is the exception's own cause when it has one, otherwise the
		 * exception itself.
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
		 * Same unchecked-cast rethrow as the outer rethrow, used where linked calls fail.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
