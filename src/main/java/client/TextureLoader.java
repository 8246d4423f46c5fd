/*
 * Resolves player skin and cape textures to location handles and starts their downloads into a
 * cache folder keyed by texture hash. loadTextures queues fetchTextures on a shared pool; it reads
 * textures from the session service and, for the current session's own profile, falls back to the
 * session's properties. applyTextures then runs on the main thread and hands each SKIN or CAPE
 * entry to resolveTexture. resolveTexture reuses an entry the TextureManager already holds, or
 * registers an ImageLoader whose SkinCallback notifies the listener. Two fixed strings come from
 * an encrypted table through lazily bound call sites and are cached after first use.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Maps;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.InsecureTextureException;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.ImageLoader;

public final class TextureLoader {
	/**
	 * Root folder; each texture file sits in a subfolder named from the start of its hash.
	 */
	private transient File cacheDir;
	private transient TextureManager store;
	/**
	 * Entries expire 15 seconds after their last access and are filled by TextureCacheLoader.
	 */
	private transient LoadingCache textureCache;
	private transient MinecraftSessionService sessionService;
	/**
	 * Shared by every instance; created in the static initializer with an unbounded queue, and
	 * idle threads end after one minute.
	 */
	private static transient ExecutorService executor;

	public TextureLoader(final TextureManager teststore, final File dir, final MinecraftSessionService sess) {
		super();
		store = teststore;
		cacheDir = dir;
		sessionService = sess;
		textureCache = CacheBuilder.newBuilder().expireAfterAccess(15L, TimeUnit.SECONDS)
				.build(new TextureCacheLoader(this));
	}

	/**
	 * Returns at once; the lookup runs on the pool and the listener is called later from the main
	 * thread.
	 */
	public void loadTextures(final GameProfile profile, final SkinAvailableListener listener, final boolean requireSecure) {
		executor.submit(() -> {
			this.fetchTextures(listener, profile, requireSecure);
		});
	}

	private void fetchTextures(final SkinAvailableListener listener, final GameProfile profile,
			final boolean requireSecure) {
		// When this is non-null, the profile-id check and the property swap are skipped and the
		// second lookup always runs.
		String[] strings = FlowState.current();
		Map oldTextures = Maps.newHashMap();

		// An InsecureTextureException leaves the map empty, which lets the fallback below fill it.
		try {
			oldTextures.putAll(this.sessionService.getTextures(profile, requireSecure));
			if (tamperFlag) {
				throw null;
			}
		} catch (InsecureTextureException e) {
			// insecure textures are left out
		}

		// matches starts true only when nothing was found, and then stays true only if the profile
		// id equals the current session's profile id; for example, another player with no textures
		// gets an empty map and no callbacks.
		boolean matches = oldTextures.isEmpty();
		if (strings == null && matches) {
			if (tamperFlag) {
				throw null;
			}
			matches = profile.getId().equals(GameClient.getInstance().getSession().getProfile().getId());
			if (tamperFlag) {
				throw null;
			}
		}
		if (strings != null || matches) {
			if (strings == null) {
				if (tamperFlag) {
					throw null;
				}
				// The profile's properties are replaced by the session's, so the second lookup
				// reads the current session's textures.
				profile.getProperties().clear();
				profile.getProperties().putAll(GameClient.getInstance().getSessionProperties());
				if (tamperFlag) {
					throw null;
				}
			}
			// This lookup passes false, so insecure textures are accepted here.
			oldTextures.putAll(this.sessionService.getTextures(profile, false));
		}

		// The map is filled entirely on this thread before being handed to the main thread, which
		// only reads it.
		GameClient.getInstance().runOnMainThread(() -> {
			this.applyTextures(oldTextures, listener);
		});
	}

	/**
	 * A miss loads through TextureCacheLoader; getUnchecked wraps a checked exception from the
	 * loader in an unchecked one.
	 */
	public Map getCachedTextures(final GameProfile profile) {
		return (Map) this.textureCache.getUnchecked(profile);
	}

	/**
	 * Only SKIN and CAPE are resolved, skin first; other texture types in the map are ignored.
	 */
	private void applyTextures(final Map textures, final SkinAvailableListener listener) {
		if (textures.containsKey(MinecraftProfileTexture.Type.SKIN)) {
			this.resolveTexture((MinecraftProfileTexture) textures.get(MinecraftProfileTexture.Type.SKIN),
					MinecraftProfileTexture.Type.SKIN, listener);
			if (tamperFlag) {
				throw null;
			}
		}

		if (textures.containsKey(MinecraftProfileTexture.Type.CAPE)) {
			this.resolveTexture((MinecraftProfileTexture) textures.get(MinecraftProfileTexture.Type.CAPE),
					MinecraftProfileTexture.Type.CAPE, listener);
			if (tamperFlag) {
				throw null;
			}
		}

	}

	/**
	 * Resolves without a listener, so nobody is told when the download finishes.
	 */
	public TextureLocation resolveTexture(final MinecraftProfileTexture texture, final MinecraftProfileTexture.Type type) {
		return this.resolveTexture(texture, type, (SkinAvailableListener) null);
	}

	/**
	 * The handle name is a fixed decrypted prefix followed by the texture hash, so the same hash
	 * always yields the same name.
	 */
	public TextureLocation resolveTexture(final MinecraftProfileTexture texture, final MinecraftProfileTexture.Type type,
			final SkinAvailableListener listener) {
		long key = seed ^ (0x20cc841f9a0fbaf8L ^ 0x20ccd575fd6b45f1L);
		String[] strings = FlowState.current();
		TextureLocation handle = new TextureLocation(new StringBuilder(decryptSiteOne(1505285613 ^ 1505277980,
				0x723c25d17602b200L ^ 0x47ea9bf86b80d3feL ^ key)).append(texture.getHash()).toString());
		// An existing entry means the texture is already known: the listener is told at once and
		// no new download is made.
		TextureObject entry = this.store.lookup(handle);
		if (entry != null) {
			if (strings == null) {
				if (tamperFlag) {
					throw null;
				}
				if (listener == null) {
					return handle;
				}
				if (tamperFlag) {
					throw null;
				}
			}
			listener.skinAvailable(type, handle, texture);
			// When FlowState.current() is non-null, execution falls through and registers a new
			// download even though an entry exists.
			if (strings == null) {
				return handle;
			}
		}

		String folderName;
		// Hashes longer than two characters use their first two as the folder, e.g. "ab12cd" gives
		// folder "ab"; shorter hashes use a fixed decrypted folder name.
		if (texture.getHash().length() > 2) {
			if (tamperFlag) {
				throw null;
			}
			folderName = texture.getHash().substring(0, 2);
			if (tamperFlag) {
				throw null;
			}
		} else {
			folderName = decryptSiteTwo(-768367629 ^ -768365217, 0x409a1a6005180691L ^ 0x4f462608f0fb8433L ^ key);
		}
		File folder = new File(cacheDir, folderName);
		File file = new File(folder, texture.getHash());
		SkinTransformer transformer = null;
		// Only skins get a SkinTransformer; capes have no delegate, so SkinCallback passes their
		// image through unchanged.
		if (type == MinecraftProfileTexture.Type.SKIN) {
			transformer = new SkinTransformer();
			if (tamperFlag) {
				throw null;
			}
		}

		// The loader receives the cache file, the remote URL, a proxy and the callback, and is
		// stored under the handle so later lookups find it.
		ImageLoader download = new ImageLoader(file, texture.getUrl(), DefaultSkins.proxy(),
				new SkinCallback(this, transformer, listener, type, handle, texture));
		this.store.store(handle, download);
		return handle;
	}

	/**
	 * Maps a thread id to an array of cipher, key factory and zero IV, so each thread reuses its
	 * own stateful Cipher.
	 */
	private static transient Map cipherByThread;

	// decodes the UTF-8 style bytes produced by the string decryption
	private static final strictfp String bytesToString(byte[] data) {
		int len = 0;
		int length = data.length;
		char[] chars = new char[length];
		int i = 0;
		while (i < length) {
			int v;
			// Bytes below 192 map straight to a char; 192 to 223 start a two-byte sequence, e.g.
			// 0xC3 0xA9 gives (3 << 6) | 41 = 233, which is 'é'.
			if ((v = 255 & data[i]) < 192) {
				chars[len++] = (char) v;
				if (tamperFlag) {
					throw null;
				}
			} else if (v < 224) {
				char high = (char) ((char) (v & 31) << 6);
				i++;
				chars[len++] = (char) (high | (char) (data[i] & 63));
				if (tamperFlag) {
					throw null;
				}
			} else if (i < length - 2) {
				char high = (char) ((char) (v & 15) << 12);
				i++;
				char middle = (char) (high | (char) (data[i] & 63) << 6);
				i++;
				chars[len++] = (char) (middle | (char) (data[i] & 63));
			}
			i++;
			if (tamperFlag) {
				throw null;
			}
		}
		// len can be less than the byte count, since a multi-byte sequence produces one char.
		return new String(chars, 0, len);
	}

	/**
	 * Derived once at class load from Bootstrap2 and mixed with constants to form the decryption
	 * keys.
	 */
	private static transient long seed = Bootstrap2.combine(0xbabb0a2aab4d6d80L ^ 0x352b4f17b6af80c3L, 0x85f7853aba0a1d23L ^ 0x15617ebc2743416eL,
					MethodHandles.lookup().lookupClass())
			.update(0xaf489ed3990ab386L ^ 0xaf486a728782ac53L);

	// decrypts one entry of the string table once and caches the result
	private static final strictfp String decryptString(int index, long key) {
		try {
			// The slot is the index XOR the low 15 bits of the key XOR a constant; each slot is
			// decrypted at most once and then served from decryptedStrings.
			int slot = index ^ (int) (key & 0x7fffL) ^ (1571966613 ^ 1571974220);
			if (decryptedStrings[slot] == null) {
				Long threadId = Thread.currentThread().getId();
				Object[] array = (Object[]) cipherByThread.get(threadId);
				if (array == null) {
					try {
						array = new Object[3];
						array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						array[1] = SecretKeyFactory.getInstance("DES");
						array[2] = new IvParameterSpec(new byte[8]);
						cipherByThread.put(threadId, array);
					} catch (Exception e) {
						throw new RuntimeException(" /trolmoment9496", e);
					}
					if (tamperFlag) {
						throw null;
					}
				}
				// The key's eight bytes are taken big-endian, e.g. 0x0102030405060708 gives bytes
				// 01 through 08.
				byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (key >>> 56);
				for (int i = 1; i < 8; ++i) {
					keyBytes[i] = (byte) (key << i * 8 >>> 56);
					if (tamperFlag) {
						throw null;
					}
				}
				DESKeySpec dESKeySpec = new DESKeySpec(keyBytes);
				SecretKey key2 = ((SecretKeyFactory) array[1]).generateSecret(dESKeySpec);
				((Cipher) array[0]).init(Cipher.DECRYPT_MODE, key2, (IvParameterSpec) array[2]);
				// ISO-8859-1 maps each char from 0 to 255 to exactly one byte, recovering the raw
				// ciphertext.
				byte[] encryptedBytes = lookupStrings[slot].getBytes("ISO-8859-1");
				decryptedStrings[slot] = bytesToString(((Cipher) array[0]).doFinal(encryptedBytes));
			}
			return decryptedStrings[slot];
		} catch (Throwable t) {
			// Any throwable is rethrown as is, without wrapping, through sneakyThrow.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Ciphertext table filled by the static initializer; decryptedStrings is its same-sized cache
	 * of plain text.
	 */
	private static transient String[] lookupStrings;

	private static transient String[] decryptedStrings;

	// decrypts the packed string table and creates the loader pool
	static {
		try {
			cipherByThread = new HashMap(13);
			// The table key is derived from seed and turned into DES key bytes in the same
			// big-endian way as in decryptString.
			long tempSeed = seed ^ (0xf185f9493ff0a8e6L ^ 0xf185cbc0f4b9dbc3L);
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			byte[] bytes = new byte[8];
			bytes[0] = (byte) (tempSeed >>> 56);
			for (int i = 1; i < 8; ++i) {
				bytes[i] = (byte) (tempSeed << i * 8 >>> 56);
				if (TextureLoader.tamperFlag) {
					throw null;
				}
			}
			c.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)),
					new IvParameterSpec(new byte[8]));
			String[] strings = new String[2];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			// The packed layout is a 16-char chunk, then one char holding the next chunk's length,
			// then that chunk, and so on; e.g. after the first chunk offset is 16, charAt(16) is
			// read and the next chunk starts at 17.
			int chunkLength = 16;
			int offset = -1;
			while (true) {
				String chunk = packed.substring(++offset, offset + chunkLength);
				if (TextureLoader.tamperFlag) {
					throw null;
				}
				String decoded = bytesToString(c.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if (TextureLoader.tamperFlag) {
					throw null;
				}
				strings[count++] = decoded;
				if ((offset += chunkLength) >= packedLength) {
					break;
				}
				chunkLength = packed.charAt(offset);
				if (TextureLoader.tamperFlag) {
					throw null;
				}
			}
			lookupStrings = strings;
			decryptedStrings = new String[2];
			if (TextureLoader.tamperFlag) {
				throw null;
			}
			// The pool is created only after the string table is ready.
			executor = new ThreadPoolExecutor(0, 2, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue());
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * When true, the methods of this class throw a NullPointerException at each flag check.
	 */
	public static transient boolean tamperFlag;

	/**
	 * The call site's first target is bootstrapSite with lookup, site and name already inserted
	 * and the call's own arguments collected into an Object array, so the first call decrypts and
	 * relinks the site.
	 */
	private static final strictfp CallSite bootstrapCallSite(MethodHandles.Lookup caller, String invokedName,
			MethodType invokedType) {
		MutableCallSite callSite = new MutableCallSite(invokedType);
		try {
			MethodHandle bootstrapSiteHandle = bootstrapSiteHandle();
			MethodHandle collectedBootstrapSiteHandle = bootstrapSiteHandle
					.asCollector(Object[].class, invokedType.parameterCount());
			Object[] bootstrapArgs = new Object[] { caller, callSite, invokedName };
			MethodHandle finalBootstrapSiteHandle = MethodHandles.insertArguments(collectedBootstrapSiteHandle, 0,
					bootstrapArgs);
			callSite.setTarget(MethodHandles.explicitCastArguments(finalBootstrapSiteHandle, invokedType));
		} catch (Exception e) {
			throw new RuntimeException(" /trolmoment9496" + " : " + invokedName + " : " + invokedType.toString(), e);
		}
		if (TextureLoader.tamperFlag)
			throw null;
		return callSite;
	}

	private static strictfp MethodType bootstrapCallSiteType() {
		Class<?>[] parameters = new Class[3];
		parameters[0] = MethodHandles.Lookup.class;
		parameters[1] = String.class;
		parameters[2] = MethodType.class;
		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * The handle is kept in cell 1; a lookup failure is stored as a LinkageError and rethrown by
	 * every later get.
	 */
	private static strictfp MethodHandle bootstrapCallSiteHandle() {
		BootstrapLinker linked = BootstrapLinker.cells.get(1);
		if (linked == null) {
			try {
				linked = BootstrapLinker.keep(1,
						MethodHandles.lookup().findStatic(TextureLoader.class, "", bootstrapCallSiteType()), null);
			} catch (ReflectiveOperationException error) {
				linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
			} catch (LinkageError error) {
				linked = BootstrapLinker.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static strictfp MethodType bootstrapSiteType() {
		Class<?>[] parameters = new Class[4];
		parameters[0] = MethodHandles.Lookup.class;
		parameters[1] = MutableCallSite.class;
		parameters[2] = String.class;
		parameters[3] = Object[].class;
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Same caching as bootstrapCallSiteHandle, but for bootstrapSite in cell 3.
	 */
	private static strictfp MethodHandle bootstrapSiteHandle() {
		BootstrapLinker linked = BootstrapLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = BootstrapLinker.keep(3,
						MethodHandles.lookup().findStatic(TextureLoader.class, "", bootstrapSiteType()), null);
			} catch (ReflectiveOperationException error) {
				linked = BootstrapLinker.keep(3, null, BootstrapLinker.failure(error));
			} catch (LinkageError error) {
				linked = BootstrapLinker.keep(3, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	// decrypts the string on first use and binds the call site to the result
	private static final strictfp Object bootstrapSite(MethodHandles.Lookup caller, MutableCallSite callSite,
			String methodName, Object[] args) {
		String result = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
		MethodHandle constant = MethodHandles.constant(String.class, result);
		// The constant ignores the int and long arguments, so the new target keeps the site's
		// (int, long) to String type and later calls skip decryption.
		MethodHandle target = MethodHandles.dropArguments(constant, 0, new Class[] { int.class, long.class });
		callSite.setTarget(target);
		return result;
	}

	private static MethodType decryptStringType() {
		Class<?>[] parameters = new Class[2];
		parameters[0] = int.class;
		parameters[1] = long.class;
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Cell 0 holds this call site, so it is linked once and shared by all callers.
	 */
	private static String decryptSiteOne(int index, long key) {
		BootstrapLinker cs = BootstrapLinker.cells.get(0);
		if (cs == null) {
			try {
				cs = BootstrapLinker.keep(0,
						BootstrapLinker.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "",
								decryptStringType()),
						null);
			} catch (LinkageError e) {
				cs = BootstrapLinker.keep(0, null, e);
			}
		}
		try {
			// invokeExact requires exactly an (int, long) to String call, matching
			// decryptStringType.
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
		} catch (Throwable e) {
			throw BootstrapLinker.pass(e);
		}
	}

	/**
	 * Same as decryptSiteOne but with its own call site in cell 2.
	 */
	private static String decryptSiteTwo(int index, long key) {
		BootstrapLinker cs = BootstrapLinker.cells.get(2);
		if (cs == null) {
			try {
				cs = BootstrapLinker.keep(2,
						BootstrapLinker.site(bootstrapCallSiteHandle(), MethodHandles.lookup(), "",
								decryptStringType()),
						null);
			} catch (LinkageError e) {
				cs = BootstrapLinker.keep(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
		} catch (Throwable e) {
			throw BootstrapLinker.pass(e);
		}
	}

	/**
	 * T is inferred as an unchecked type, letting a checked exception escape without a throws
	 * clause.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static strictfp InsecureTextureException unwrapException(final InsecureTextureException x) {
		return x;
	}

	/**
	 * Holds four write-once cells: 0 and 2 keep call sites, 1 and 3 keep method handles, each as a
	 * value or a LinkageError.
	 */
	private static final class BootstrapLinker {
		static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<BootstrapLinker>(4);
		final Object value;
		final LinkageError error;

		BootstrapLinker(Object object, LinkageError linkageError) {
			this.value = object;
			this.error = linkageError;
		}

		static BootstrapLinker keep(int index, Object value, LinkageError error) {
			BootstrapLinker linker = new BootstrapLinker(value, error);
			// compareAndSet keeps the first stored linker, so threads that race here all get the
			// same result.
			cells.compareAndSet(index, null, linker);
			return cells.get(index);
		}

		Object get() {
			if (this.error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Maps a reflective exception to the matching LinkageError subtype; a cause that is
		 * already a LinkageError is returned as is.
		 */
		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}
			LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				linkageError = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				linkageError = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				linkageError = new NoSuchFieldError(exception.getMessage());
			}
			linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
			return linkageError;
		}

		/**
		 * Runs the bootstrap handle with lookup, name and type, and rejects a result that is not a
		 * CallSite or whose target type differs from value[2].
		 */
		static Object site(MethodHandle method, Object... value) {
			try {
				Object result = method.invokeWithArguments(value);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(value[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}

		/**
		 * Requires at least two parameters with a Lookup first, then casts the bootstrap result to
		 * the class in value[2] through an identity handle.
		 */
		static Object constant(MethodHandle method, Object... value) {
			try {
				if (method.type().parameterCount() < 2
						|| method.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) value[2]).invoke(method.invokeWithArguments(value));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}
	}
}
