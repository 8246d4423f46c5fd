/*
 * Provides a fixed world type: one sky biome, dimension id 1, no sky, clouds at 8, a constant
 * celestial angle, dim fog everywhere, no respawn and a terrain generator seeded from the world.
 * Its display name and suffix come from a DES-encrypted string table that is decrypted at class
 * load and again on first lookup. Each lookup links a MutableCallSite through bootstrap. The
 * site's first target calls resolveString, which decrypts the string and then swaps in a constant
 * handle, so later calls skip the cipher. CallSiteCache holds the lazily built handles and sites
 * in four slots, each set at most once.
 */
package game;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import __.Vec3;
import __.MathUtil;

public final class SingleBiomeWorldProvider extends WorldProvider
{
   @Override
   public boolean isSkyTinted()
  {
    return false;
  }
  
  @Override
  public float getCloudLevel()
  {
    return 8.0F;
  }
  
  @Override
  public void initBiomeSource()
  {
    this.biomeSource = new FixedBiomeSource(Biome.SKY, 0.0F);
    this.dimensionId = 1;
    this.hasNoSky = true;
  }
  
  @Override
  public int getGroundLevel()
  {
    return 50;
  }
  
    @Override
    public boolean isSolidAt(int x, int z)
  {
    // Only the block at height 0 of the column is tested, so a column counts as solid when its
    // bottom block is solid.
    return world.getBlockState(new BlockPos(x, 0, z)).getBlock().isSolid();
  }
  
   @Override
   public BlockPos getSpawnPoint()
  {
    return new BlockPos(100, 50, 0);
  }
  
   @Override
   public Vec3 computeFogColor(float angle, float partialTicks)
  {
    // 10518688 is 0xA080A0, giving red 160, green 128 and blue 160.
    int color = 10518688;
    // brightness = clamp(cos(2π·angle) * 2 + 0.5, 0, 1); at angle 0 this is clamp(2.5) = 1.
    float brightness = MathUtil.clamp(MathUtil.cos(angle * 3.14159274F * 2.0F) * 2.0F + 0.5F, 0.0F, 1.0F);
    
    // brightness is multiplied by 0, so each channel is scaled by 0.15 at every angle: red 160/255
    // * 0.15 ≈ 0.094, green 128/255 * 0.15 ≈ 0.075.
    float red = ((color >> 16 & 0xFF) / 255.0F * (brightness * 0.0F + 0.15F));
    float green = ((color >> 8 & 0xFF) / 255.0F * (brightness * 0.0F + 0.15F));
    float blue = ((color & 0xFF) / 255.0F * (brightness * 0.0F + 0.15F));
    return new Vec3(red, green, blue);
  }
  
   @Override
   public ChunkSource createChunkGenerator()
  {
    // Each call builds a new generator from the world and its seed.
    return new TerrainGenerator(world, world.getSeed());
  }
  
  @Override
  public float[] getHorizonColors(float angle, float partialTicks)
  {
    return null;
  }
  
  @Override
  public boolean isSurfaceLevel()
  {
    return false;
  }
  
  @Override
  public boolean hasFogAt(int x, int z)
  {
    return true;
  }
  
  @Override
  public float computeCelestialAngle(long time, float partialTicks)
  {
    return 0.0F;
  }
  
  @Override
  public String getDisplayName()
  {
    // Both arguments are XOR-mixed with the class key; decryptString recovers the slot index from
    // them, and the mixed long itself becomes the second-stage DES key.
    return lookupString(5163,
        0x1bbb059ef816f743L ^ 0x24895087b234fc2dL ^ (key ^ (0xf797c1e33ec181b6L ^ 0xf797ec4672a0f76aL)));
  }
  
  @Override
  public String getNameSuffix()
  {
    // Same path as getDisplayName but through call-site slot 3, so the suffix gets its own site
    // and its own constant after the first call.
    return lookupStringAlt(7787,
        0xf0bbfc4d3aae69d2L ^ 0xba14ab0991194befL ^ (key ^ (0x6894dd83d23f428aL ^ 0x689496abf88f9744L)));
  }
  
  @Override
  public boolean allowsRespawn()
  {
    return false;
  }
  
	public static transient boolean guard;
	/**
	 * encodedStrings holds the first-stage plaintext for each slot, filled by the static block;
	 * decodedStrings caches the final string at the same index.
	 */
	private static transient String encodedStrings[];
	private static transient String decodedStrings[];
	/**
	 * Class key built at load time from Bootstrap2.combine(...).update(...) over this class; the
	 * static block and both name getters mix it into their keys.
	 */
	private static transient long key = Bootstrap2.combine(0x73d2fad354fcf069L ^ 0xbefbd93738a7d009L, 0xecd371f551e1f169L ^ 0x12c6992a4fbcc11fL, java.lang.invoke.MethodHandles.lookup().lookupClass()).update(0xf8984a3229cae796L ^ 0xf8983b5d1997b5f0L);
	// per-thread DES cipher, key factory and IV, keyed by thread id
	private static transient Map threadCiphers = new HashMap<>(13);
	static {
		// Derives an 8-byte DES key from key, then decrypts the packed table into encodedStrings.
		// Any failure is rethrown unchecked and aborts class initialization.
		try {
			final javax.crypto.Cipher des = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			{
				long k = key ^ (0x623ebb5d62a66cf3L ^ 0x623ecacc0ffa50b0L);
				// Big-endian split of the long: byte i holds bits (63-8i)..(56-8i), so
				// 0x0102030405060708 becomes 01 02 03 04 05 06 07 08.
				keyBytes[0] = (byte) (k >>> 56);
				for (int i = 1; i < 8; i++) {
				  keyBytes[i] = (byte) (k << (i * 8) >>> 56);
				  if (guard) throw null;
				}
			}
			des.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			final String[] strings = new String[2];
			int p = 0;
			int q = -1;
			// The first chunk is 16 chars; each later size is read from the char stored right
			// after the previous chunk.
			int size = 16;
			{
				String s = "";
				int length = s.length();
				// each chunk is followed by the length of the next one
				while (true) {
					++q;
					final String chunk = s.substring(q, q + size);
					if (guard) throw null;
					// ISO-8859-1 maps each char 0..255 to exactly one byte, so the string carries
					// raw ciphertext bytes.
					strings[p++] = decodeModifiedUtf8(des.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
					// q now points just past the chunk. When the table continues, the size char is
					// read here and the ++q at the top of the loop steps over it.
					if ((q += size) >= length) break;
					size = s.charAt(q);
					if (guard) throw null;
				}
			}
			encodedStrings = strings;
			// Starts empty and is filled slot by slot in decryptString, one entry per table
			// string.
			decodedStrings = new String[2];
			if (guard) throw null;
		} catch (final java.lang.Throwable t) {
			throw rethrow(t);
		}
	}
	
	/**
	 * The slot index is encodedIndex ^ (low 15 bits of extra) ^ 0x7A59. extra is split into the
	 * DES key for a second decryption of that slot.
	 */
	private static final String decryptString(final int encodedIndex, final long extra) {
			try {
				final int index = encodedIndex ^ (int) (extra & 0x7FFFL) ^ 0x7A59;
				// Only a null slot triggers decryption; after that the cached string is returned.
				if (decodedStrings[index] == null) {
					Object[] ciphers = null;
					try {
						{
							// Cipher objects carry state between calls, so each thread gets its
							// own cipher, factory and IV, created on first use and reused.
							final Long id = Thread.currentThread().getId();
							ciphers = (Object[]) threadCiphers.get(id);
							if (ciphers == null) {
								ciphers = new Object[3];
								ciphers[0] = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
								ciphers[1] = javax.crypto.SecretKeyFactory.getInstance("DES");
								ciphers[2] = new javax.crypto.spec.IvParameterSpec(new byte[8]);
								threadCiphers.put(id, ciphers);
							}
						}
					} catch (final Exception e) {
						throw new RuntimeException(" /trolmoment3198", e);
					}
					final byte[] keyBytes = new byte[8];
					{
						long k = extra;
						keyBytes[0] = (byte) (k >>> 56);
						for (int i = 1; i < 8; i++) {
						  keyBytes[i] = (byte) (k << (i * 8) >>> 56);
						  if (guard) throw null;
						}
					}
					final javax.crypto.spec.DESKeySpec desSpec = new javax.crypto.spec.DESKeySpec(keyBytes);
					// The cipher is re-initialised with the caller's key each time, so one
					// per-thread cipher can serve slots with different keys.
					final javax.crypto.SecretKey desKey = ((javax.crypto.SecretKeyFactory) ciphers[1]).generateSecret(desSpec);
					((javax.crypto.Cipher) ciphers[0]).init(javax.crypto.Cipher.DECRYPT_MODE, desKey, (javax.crypto.spec.IvParameterSpec) ciphers[2]);
					// The stored first-stage text is turned back into its bytes for the second
					// decryption.
					final byte[] source = encodedStrings[index].getBytes("ISO-8859-1");
					decodedStrings[index] = decodeModifiedUtf8(((javax.crypto.Cipher) ciphers[0]).doFinal(source));
				}
				return decodedStrings[index];
			} catch (final java.lang.Throwable t) {
				throw rethrow(t);
			}
	}

	/**
	 * Decodes one-, two- and three-byte UTF-8-style sequences. A lead byte below 0xC0 is copied as
	 * is, 0xC0..0xDF takes one continuation byte, and higher leads take two; for example, C3 A9
	 * gives (0x03 << 6) | 0x29 = 0xE9. The char array can be sized to the byte count because every
	 * char uses at least one byte.
	 */
	private static final String decodeModifiedUtf8(final byte[] source) {
		char c;
		int index = 0, char_index = 0;
		char[] chars = new char[source.length];
		
		while (index < source.length) {
			c = (char) (source[index++] & 0xFF);
			
			if (c < 0xC0) {
				chars[char_index++] = c;
			} else if (c < 0xE0) {
				chars[char_index++] = (char) ((c & 0x1F) << 6 | (source[index++] & 0x3F));
			} else if (index < source.length - 1) {
				chars[char_index++] = (char) ((c & 0x0F) << 12 | (source[index++] & 0x3F) << 6 | (source[index++] & 0x3F));
			}
			if (guard) throw null;
		}
		
		return new String(chars, 0, char_index);
	}

	/**
	 * The generic cast lets a checked Throwable escape without a throws clause; the return type
	 * only allows the form "throw rethrow(t)" at call sites.
	 */
	private static <T extends Throwable> RuntimeException rethrow(java.lang.Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * Slot 1 caches the linked call site, built on the first call through the site bootstrap. A
	 * LinkageError is cached too, so every later call throws it again. invokeExact needs the exact
	 * (int, long)String type from stringSiteType.
	 */
	private static String lookupString(final int encodedIndex, final long extra) {
		CallSiteCache cell = CallSiteCache.cells.get(1);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(1, CallSiteCache.site(siteBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (final LinkageError e) {
				cell = CallSiteCache.keep(1, null, e);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(encodedIndex, extra);
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}
	
	/**
	 * Identical to lookupString but cached in slot 3, so the two name lookups link separate call
	 * sites.
	 */
	private static String lookupStringAlt(final int encodedIndex, final long extra) {
		CallSiteCache cell = CallSiteCache.cells.get(3);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(3, CallSiteCache.site(siteBootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (final LinkageError e) {
				cell = CallSiteCache.keep(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(encodedIndex, extra);
		} catch (final Throwable t) {
			throw CallSiteCache.pass(t);
		}
	}
	
	/**
	 * The site's first target is the resolver handle with lookup, site and name bound in front and
	 * the call's own arguments gathered into an Object[]. explicitCastArguments adapts the boxed
	 * arguments and the Object return to invokedType.
	 */
	private static final java.lang.invoke.CallSite bootstrap(final MethodHandles.Lookup lookup, final String methodName, final java.lang.invoke.MethodType invokedType) {
		final java.lang.invoke.MutableCallSite callSite = new java.lang.invoke.MutableCallSite(invokedType);
		try {
			final MethodHandle handle = bootstrapHandle()
				.asCollector(java.lang.Object[].class, invokedType.parameterCount());
			final Object[] leading = new Object[] {
				lookup, callSite, methodName
			};
			callSite.setTarget(java.lang.invoke.MethodHandles.explicitCastArguments(java.lang.invoke.MethodHandles.insertArguments(handle, 0, leading), invokedType));
		} catch (final Exception e) {
			throw new RuntimeException(" /trolmoment3198" + java.lang.String.valueOf(" : ") + methodName + java.lang.String.valueOf(" : ") + invokedType.toString(), e);
		}
		if (guard) throw null;
		return callSite; 
	}
	
	// resolves the string once, then pins the call site to a constant
	private static final Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite callSite, final String methodName, final Object[] args) {
		// args[0] and args[1] arrive boxed, gathered by the collector set up in bootstrap.
		final String result = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
		final MethodHandle handle = java.lang.invoke.MethodHandles.constant(String.class, result);
		Class<?> extraParamTypes[] = new Class<?>[] {
			Integer.TYPE,
			Long.TYPE
		};
		// dropArguments makes the constant accept and ignore (int, long), matching the site type,
		// so the next call returns result without decrypting.
		callSite.setTarget(java.lang.invoke.MethodHandles.dropArguments(handle, 0, extraParamTypes));
		return result;
	}
	
	/**
	 * Slot 0 caches the resolver handle, looked up once. A lookup failure is mapped to a
	 * LinkageError and cached, so get() rethrows it on each later call.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCache cell = CallSiteCache.cells.get(0);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(0, java.lang.invoke.MethodHandles.lookup().findStatic(SingleBiomeWorldProvider.class, "", bootstrapType()), null);
			} catch (final ReflectiveOperationException e) {
				cell = CallSiteCache.keep(0, null, CallSiteCache.failure(e));
			} catch (final LinkageError e) {
				cell = CallSiteCache.keep(0, null, e);
			}
		}
		return (MethodHandle) cell.get();
	}
	/**
	 * Must match resolveString's parameters (lookup, call site, name, collected arguments) and its
	 * Object return.
	 */
	private static MethodType bootstrapType() {
		Class<?> paramTypes[] = new Class<?>[] {
			java.lang.invoke.MethodHandles.Lookup.class,
			java.lang.invoke.MutableCallSite.class,
			java.lang.String.class,
			java.lang.Object[].class
		};
		return java.lang.invoke.MethodType.methodType(java.lang.Object.class, paramTypes);
	}
	/**
	 * Slot 2 caches the call-site bootstrap handle, whose type (Lookup, String,
	 * MethodType)CallSite comes from siteBootstrapType.
	 */
	private static MethodHandle siteBootstrapHandle() {
		CallSiteCache cell = CallSiteCache.cells.get(2);
		if (cell == null) {
			try {
				cell = CallSiteCache.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(SingleBiomeWorldProvider.class, "", siteBootstrapType()), null);
			} catch (final ReflectiveOperationException e) {
				cell = CallSiteCache.keep(2, null, CallSiteCache.failure(e));
			} catch (final LinkageError e) {
				cell = CallSiteCache.keep(2, null, e);
			}
		}
		return (MethodHandle) cell.get();
	}
	private static MethodType siteBootstrapType() {
		Class<?> paramTypes[] = new Class<?>[] {
			MethodHandles.Lookup.class,
			String.class,
			MethodType.class
		};
		return MethodType.methodType(java.lang.invoke.CallSite.class, paramTypes);
	}
	private static MethodType stringSiteType() {
		Class<?> paramTypes[] = new Class<?>[] {
			int.class,
			long.class
		};
		return MethodType.methodType(String.class, paramTypes);
	}
	
	/**
	 * Each cell holds either a value or the LinkageError met while building it. Slot 0 is the
	 * resolver handle, 1 and 3 are the two call sites, and 2 is the site bootstrap handle.
	 */
	private static final class CallSiteCache {
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
		final Object value;
		final java.lang.LinkageError error;
		
		CallSiteCache(final java.lang.Object value, final java.lang.LinkageError error) {
			this.value = value;
			this.error = error;
		}
		
		static CallSiteCache keep(final int index, final java.lang.Object value, final java.lang.LinkageError error) {
			// compareAndSet keeps whichever cell was stored first when threads race, and that
			// stored cell is returned, so all callers share one value.
			cells.compareAndSet(index, null, new CallSiteCache(value, error));
			return cells.get(index);
		}
		Object get() {
			if (error != null) throw error;
			return value;
		}
		/**
		 * Invokes a bootstrap with (lookup, name, type), then checks that the result is a CallSite
		 * whose target type equals the requested type args[2]. Errors pass through; any other
		 * Throwable becomes a BootstrapMethodError.
		 */
		static Object site(final java.lang.invoke.MethodHandle bootstrap, final java.lang.Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) throw new ClassCastException();
				if (!(((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2]))) throw new WrongMethodTypeException();
				return result;
			} catch (final java.lang.Error e) {
				throw e;
			} catch (final java.lang.Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		/**
		 * Requires at least two parameters with a Lookup first, then casts the bootstrap's result
		 * through an identity handle of type args[2].
		 */
		static Object constant(final java.lang.invoke.MethodHandle bootstrap, final java.lang.Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2
					|| bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (final java.lang.Error e) {
				throw e;
			} catch (final java.lang.Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}
		/**
		 * A LinkageError cause is returned as is. Otherwise access failures map to
		 * IllegalAccessError, a missing method or field to NoSuchMethodError or NoSuchFieldError,
		 * and anything else to IncompatibleClassChangeError.
		 */
		static LinkageError failure(final java.lang.ReflectiveOperationException e) {
			if (e.getCause() instanceof java.lang.LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) linkageError = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(e.getMessage());
			linkageError.initCause(e.getCause() == null ? e : e.getCause());
			return linkageError;
		}
		/**
		 * Same unchecked rethrow as rethrow, so errors from an invoked target reach callers
		 * unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(final java.lang.Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
