package render;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.GLU;

/**
 * Static helpers that create and free OpenGL display lists and allocate native-order direct NIO
 * buffers, plus machinery that decrypts strings on demand from a DES-encrypted table and caches
 * them behind lazily linked method-handle call sites.
 */
public final class GlAllocator {

	/**
	 * Key material for this class: the static block and generateDisplayLists each XOR this value
	 * with a constant before use. It is initialised before the static block because static
	 * initializers run in textual order.
	 */
	private static transient long key = Bootstrap2.combine(0xc06d24fd4283bcb4L ^ 0x2d08aa304edda1a6L, 0xab5f0e86dc5e6686L ^ 0x7ca240ba400d32cdL, MethodHandles.lookup().lookupClass()).update(0x79ab110d2c949b2aL ^ 0x79ab25fad1d0a027L);

	// Decrypts the encrypted string table into strings and prepares the cache.
	static {
		// Any failure while building the cipher or reading the table is rethrown unchecked through
		// rethrow, so class initialisation fails rather than leaving strings unset.
		try {
			Cipher init_cipher;
			// var_0 becomes the DES key source for the table cipher: a constant XORed with key.
			long var_0 = 0xe33ee9b1f9560dabL ^ 0xe33ea73395513e0dL;
			var_0 = key ^ var_0;
			init_cipher = (Cipher.getInstance("DES/CBC/PKCS5Padding"));
			final int mode = (207478142 ^ 207478140);
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[(1735239166 ^ 1735239158)];
			// The first key byte comes from an unsigned right shift of var_0. Each later byte is
			// cut out by shifting left by a multiple of its index and then back right, so
			// successive bytes take successive slices of the long.
			keyBytes[(1983762716 ^ 1983762716)] = (byte) (var_0 >>> (-765097258 ^ -765097234));
			int byteIndex = (-974847411 ^ -974847412);
			while (byteIndex < (-1343018997 ^ -1343019005)) {
				keyBytes[byteIndex] = (byte) (var_0 << byteIndex * (-1624102510 ^ -1624102502) >>> (1761744674 ^ 1761744666));
				byteIndex++;
				// Every aborted check works the same way: once aborted is true, throw null raises
				// a NullPointerException and stops the work in progress.
				if (GlAllocator.aborted) {
					throw null;
				}
			}
			// The cipher is initialised once here and reused for every chunk of the table. doFinal
			// resets it after each chunk, so the loop needs no re-init.
			init_cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(128119140 ^ 128119148)]));

			final int N = (118266470 ^ 118266466);
			// strings receives one decrypted entry per chunk, in table order. index is the next
			// free slot.
			String[] strings = new String[N];
			int index = (980306857 ^ 980306857);
			// The table is read as length-prefixed chunks. Each chunk is opt.substring(end, end +
			// start). After a chunk is consumed, end advances by start, and the char found there
			// becomes the length of the next chunk.
			String opt = "";
			int len = opt.length();
			int start = (1486846089 ^ 1486846169);
			int end = (-167600189 ^ 167600188);
			outer: for (;;) {
				end++;
				String chunk = opt.substring(end, end + start);
				// action chooses the switch branch for the current chunk. The default branch reads
				// the first table and continues the outer loop per chunk. Case 0 handles chunks
				// after the switch to the second table.
				int action = (1900179897 ^ -1900179898);
				if (GlAllocator.aborted) {
					throw null;
				}
				do {
					// Each chunk's ISO-8859-1 bytes map one char to one byte. The ciphertext is
					// decrypted, turned into text by decodeChars and interned.
					String key = decodeChars((init_cipher.doFinal(chunk.getBytes("ISO-8859-1")))).intern();
					switch (action) {
						case 0:
							strings[index++] = key;
							if ((end += start) < len) {
								start = (opt.charAt(end));
								if (GlAllocator.aborted) {
									throw null;
								}
								break;
							}
							// The table is published only after its last entry is stored. cache is
							// sized separately, and decryptString indexes cache and strings with
							// the same index.
							GlAllocator.strings = strings;
							cache = new String[(-871549806 ^ -871549802)];
							if (GlAllocator.aborted) {
								throw null;
							}
							break outer;
						default:
							strings[index++] = key;
							if ((end += start) < len) {
								start = (opt.charAt(end));
								if (GlAllocator.aborted) {
									throw null;
								}
								continue outer;
							}
							// Once the first table runs out, the loop switches opt to the second
							// table and resets len, start and end for its first chunk.
							opt = "";
							len = opt.length();
							start = (28368779 ^ 28368803);
							end = (1257754732 ^ -1257754733);
							break;
					}
					end++;
					chunk = opt.substring(end, end + start);
					// From here on, decoded chunks take the case 0 branch, which ends the loop
					// after the final chunk.
					action = (1901777761 ^ 1901777761);
				} while (!GlAllocator.aborted);
				// The do-while exits only when aborted became true mid-table, so reaching this
				// line means initialisation was aborted.
				throw null;
			}
		} catch (Throwable ex) {
			// rethrow lets checked exceptions from Cipher and SecretKeyFactory leave the static
			// block without being wrapped.
			throw rethrow(ex);
		}

	}

	/**
	 * Frees range consecutive display lists starting at list. It shares the class lock with the
	 * other GL helpers, so calls do not interleave.
	 */
	public static final synchronized strictfp void deleteDisplayLists(final int list, final int range) {
		org.lwjgl.opengl.GL11.glDeleteLists(list, range);

	}

	/**
	 * Reserves range contiguous display-list names with glGenLists and returns the first. The
	 * result is returned when it is nonzero or when FlowState.current() is non-null. Otherwise the
	 * method reads the GL error and throws an IllegalStateException describing it. Example: if
	 * glGenLists returns 0 and glGetError reports a nonzero code, the message contains range, that
	 * raw code and GLU's text for it.
	 */
	public static final synchronized strictfp int generateDisplayLists(final int range) {
		// var_1 is XORed into every decrypt id below, so the ids resolve correctly only with this
		// class's key.
		final long var_1 = key ^ (0xc8eb15704450b479L ^ 0xc8eb523a3f8c6632L);
		// A non-null flags makes the method return the glGenLists result as-is, even zero.
		final String[] flags = FlowState.current();
		final int list = GL11.glGenLists(range);
		try {
			int result = list;
			if (flags != null) {
				return result;
			}
			if (result != 0) {
				result = list;
				return result;
			}
		} catch (IllegalStateException ex) {
			throw passThrough(ex);
		}
		if (aborted) {
			throw null;
		}
		// glGetError both returns and clears the pending error, so it is read once and the same
		// value is used for the lookup and the message.
		final int error = GL11.glGetError();
		// The default description remains when the error code is zero. Only a nonzero code is
		// replaced by GLU's text.
		String description = decryptSite0((212377202 ^ 212371690), 0x552ba17e2c70b93fL ^ 0xbb51d5b8a4197ddL ^ var_1);
		described: {
			int code;
			lookup: {
				try {
					code = error;
					if (flags != null) {
						break lookup;
					}
					if (code == 0) {
						break described;
					}
				} catch (IllegalStateException ex) {
					throw passThrough(ex);
				}
				if (aborted) {
					throw null;
				}
				code = error;
			}
			// gluErrorString turns the GL error code into readable text for the exception message.
			description = GLU.gluErrorString(code);
		}
		// The message is assembled from four decrypted fragments around range, the numeric error
		// and the description. Each fragment comes from its own cached call site.
		throw new IllegalStateException(new StringBuilder(decryptSite3((912816180 ^ 912808945), 0x1fe5cf93cea361bL ^ 0x14b6025a4ded2da6L ^ var_1)).append(range)
				.append(decryptSite2((-237063079 ^ -237044557), 0x63b2d5649c3891f4L ^ 0x5ddf802f1b93e165L ^ var_1))
				.append(error)
				.append(decryptSite1((166177507 ^ 166171138), 0x74cda9f5168c6dabL ^ 0x52d55be78aa0ed33L ^ var_1))
				.append(description).toString());
	}

	/**
	 * Despite its name, range here is the list name to free. The count passed to glDeleteLists is
	 * fixed.
	 */
	public static final synchronized strictfp void deleteDisplayList(final int range) {
		org.lwjgl.opengl.GL11.glDeleteLists((range), (322649796 ^ 322649797));

	}

	/**
	 * Returns its argument unchanged, so catch blocks rethrow the same IllegalStateException.
	 */
	private static final strictfp IllegalStateException passThrough(final IllegalStateException loc) {
		return loc;
	}

	// Decodes modified UTF-8 style bytes into a string.
	private static final strictfp String decodeChars(final byte[] chars) {
		int rel = (1396237404 ^ 1396237404);
		final int data;
		final char[] text = new char[data = chars.length];
		int i = (-1622566157 ^ -1622566157);
		while (i < data) {
			final int key;
			// The lead byte is masked to an unsigned value. Values under the first threshold are
			// one-byte characters copied straight through.
			if ((key = (-819141775 ^ -819141746) & chars[i]) < (-1872861661 ^ -1872861469)) {
				text[rel++] = (char) key;
				if (aborted) {
					throw null;
				}
			} else if (key < (33943499 ^ 33943339)) {
				final char high = (char) ((char) (key & (419321872 ^ 419321871)) << (-1613253767 ^ -1613253761));
				i++;
				text[rel++] = (char) (high | (char) (chars[i] & (1441515597 ^ 1441515634)));
				if (aborted) {
					throw null;
				}
			} else if (i < data - (373448800 ^ 373448802)) {
				final char high = (char) ((char) (key & (317347198 ^ 317347185)) << (798928411 ^ 798928407));
				i++;
				final char middle = (char) (high | (char) (chars[i] & (-549525594 ^ -549525607)) << (-2126870997 ^ -2126870995));
				i++;
				text[rel++] = (char) (middle | (char) (chars[i] & (-1051618107 ^ -1051618054)));
			}
			i++;
			if (aborted) {
				throw null;
			}
		}
		// rel counts the characters produced and never exceeds the byte count, so a text array
		// sized to the input is always large enough.
		return new String(text, -812027153 ^ -812027153, rel);
	}

	/**
	 * The element count is converted to bytes by a left shift. A count large enough to overflow
	 * gives a wrong size, and allocateDirect rejects negative sizes with IllegalArgumentException.
	 */
	public static final strictfp FloatBuffer createFloatBuffer(final int i0) {
		final ByteBuffer loc = createDirectByteBuffer(i0 << (1233438409 ^ 1233438411));
		return loc.asFloatBuffer();
	}

	/**
	 * Same allocation as createFloatBuffer, viewed as ints. The returned view keeps the backing
	 * buffer's native byte order.
	 */
	public static final strictfp IntBuffer createIntBuffer(final int i0) {
		final ByteBuffer loc = createDirectByteBuffer(i0 << (-1117231767 ^ -1117231765));
		return loc.asIntBuffer();
	}

	/**
	 * Signature matches bootstrapType. It builds a MutableCallSite whose target is the
	 * constantType-shaped handle, with lookup, call site and name bound in front and the call's
	 * own arguments collected into an Object[]. A target with that shape can replace itself on the
	 * site after its first call.
	 */
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String string, final MethodType methodType) {
		final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
		try {
			MethodHandle methodHandle = constantHandle();
			// asCollector packs all of methodType's parameters into the trailing Object[] the
			// handle expects.
			methodHandle = methodHandle.asCollector(Object[].class, methodType.parameterCount());
			final Object[] array = new Object[(-1850364078 ^ -1850364079)];
			array[(-1259500256 ^ -1259500256)] = lookup;
			array[(1848251311 ^ 1848251310)] = mutableCallSite;
			array[(1502702287 ^ 1502702285)] = string;
			methodHandle = MethodHandles.insertArguments(methodHandle, (1633749951 ^ 1633749951), array);
			// explicitCastArguments adapts the Object-returning handle to the exact site type, so
			// invokeExact with (int, long) returning String matches.
			methodHandle = MethodHandles.explicitCastArguments(methodHandle, methodType);
			mutableCallSite.setTarget(methodHandle);
		} catch (Exception ex) {
			// Linking failures are wrapped with the site name and type to identify which site
			// failed.
			throw new RuntimeException(new StringBuilder().append(" /trolmoment7698").append(" : ").append(string).append(" : ").append(methodType.toString()).toString(), ex);
		}
		if (aborted) {
			throw null;
		}
		return mutableCallSite;
	}

	/**
	 * Signature matches constantType. array holds the call's int and long arguments. The string is
	 * decrypted once, and the site is rebound to a constant handle that ignores both arguments, so
	 * later calls through this site return s3 without decrypting.
	 */
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
		final String s3 = (decryptString(((Integer) array[(-1141195004 ^ -1141195004)]).intValue(), ((Long) array[(1800195700 ^ 1800195701)]).longValue()));
		MethodHandle mh1 = MethodHandles.constant(String.class, s3);
		final Class<?>[] klasses = new Class[(1135955045 ^ 1135955047)];
		klasses[(-852483009 ^ -852483009)] = Integer.TYPE;
		klasses[(-919886384 ^ -919886383)] = Long.TYPE;
		// dropArguments gives the constant handle the (int, long) parameters so it fits the site's
		// type for setTarget.
		mh1 = MethodHandles.dropArguments(mh1, (-576753653 ^ -576753653), klasses);
		mutableCallSite.setTarget(mh1);
		final Object result = (Object) s3;
		return result;
	}

	public static final synchronized strictfp ByteBuffer createDirectByteBuffer(final int i0) {
		// Direct, native-order buffers are the layout native GL calls read. Each helper here
		// builds on this one.
		return ByteBuffer.allocateDirect(i0).order(ByteOrder.nativeOrder());
	}

	/**
	 * cache and strings have no initializer, so the values the static block stores are not
	 * overwritten when these declarations run.
	 */
	private static transient String[] cache;
	/**
	 * Public and mutable. Setting it makes every guarded loop and helper throw
	 * NullPointerException.
	 */
	public static transient boolean aborted;
	private static transient String[] strings;
	/**
	 * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV. Cipher objects hold state
	 * between init and doFinal, so each thread gets its own.
	 */
	private static transient Map threadCiphers = new HashMap((int) 981214796 ^ 981214785);

	// Decrypts the string at the given index with a per-thread DES cipher and caches the result.
	private static final strictfp String decryptString(final int no, final long id) {
		try {
			// The cache slot comes from no XORed with the low bits of id and a constant. An
			// out-of-range result throws ArrayIndexOutOfBoundsException, which is rethrown.
			final int ixCache = no ^ (int) (id & (0xdbc4bece7d161013L ^ 0xdbc4bece7d166fecL)) ^ (964176900 ^ 964191454);
			// Decryption happens only on the first request for a slot. Later calls return the
			// cached string.
			if (cache[ixCache] == null) {
				Object[] ciphers;
				found: {
					try {
						final Long threadId = Thread.currentThread().getId();
						ciphers = (Object[]) threadCiphers.get(threadId);
						if (ciphers != null) {
							break found;
						}
						ciphers = new Object[(-2066389307 ^ -2066389306)];
						ciphers[(333734045 ^ 333734045)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						ciphers[(-943846902 ^ -943846901)] = SecretKeyFactory.getInstance("DES");
						ciphers[(-170251685 ^ -170251687)] = new IvParameterSpec(new byte[(1937919789 ^ 1937919781)]);
						threadCiphers.put(threadId, ciphers);
					} catch (Exception t) {
						throw new RuntimeException(" /trolmoment7698", t);
					}
					if (aborted) {
						throw null;
					}
				}

				// The per-string DES key is packed from id with the same shift pattern the static
				// block applies to var_0.
				final byte[] loc2 = new byte[(929146406 ^ 929146414)];
				loc2[(1270071193 ^ 1270071193)] = (byte) (id >>> (-424304851 ^ -424304875));
				int loc3 = (-1491349289 ^ -1491349290);
				while (loc3 < (142322610 ^ 142322618)) {
					loc2[loc3] = (byte) (id << (loc3 * (1705594706 ^ 1705594714)) >>> (-1288244744 ^ -1288244800));
					++loc3;
					if (aborted) {
						throw null;
					}
				}
				final DESKeySpec loc4 = new DESKeySpec(loc2);
				final SecretKey loc5 = ((SecretKeyFactory) ciphers[(-767174340 ^ -767174339)]).generateSecret(loc4);
				((Cipher) ciphers[(325549431 ^ 325549431)]).init((517398165 ^ 517398167), loc5, (IvParameterSpec) ciphers[(-932344222 ^ -932344224)]);

				// Table entries round-trip through ISO-8859-1, which maps each char back to the
				// single byte that was decrypted.
				final byte[] loc9 = strings[ixCache].getBytes("ISO-8859-1");

				cache[ixCache] = decodeChars(((Cipher) ciphers[(1881329856 ^ 1881329856)]).doFinal(loc9));
			}
			return cache[ixCache];
		} catch (Throwable loc2) {
			throw rethrow(loc2);
		}
	}

	/**
	 * The unchecked cast lets checked throwables escape without a throws clause. The declared
	 * return type lets callers write throw rethrow(ex).
	 */
	private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(final java.lang.Throwable t) throws T {
		throw (T) t;
	}

    /**
     * Resolves a static method of this class with constantType's signature once and stores it in
     * slot 0. A lookup failure is cached as a LinkageError and rethrown on every later call.
     */
    private static MethodHandle constantHandle() {
		CallSiteCache loc1_cache = CallSiteCache.cells.get(0);
    	if (loc1_cache == null) {
            try {
                loc1_cache = CallSiteCache.store(0, MethodHandles.lookup().findStatic(GlAllocator.class, "", constantType()), null);
            } catch (ReflectiveOperationException error) {
            	loc1_cache = CallSiteCache.store(0, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
            	loc1_cache = CallSiteCache.store(0, null, error);
            }
        }
        return (MethodHandle) loc1_cache.get();
    }
 
    private static MethodType constantType() {
        return MethodType.methodType(Object.class, new Class[]{ MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }
 
    /**
     * Links its call site once through bootstrapHandle and caches it in slot 1. Each call then
     * invokes the site's current target with (no, id), so only the first call for this site goes
     * through the bootstrap-installed handle.
     */
    private static String decryptSite0(final int no, final long id) {
        CallSiteCache loc1_cache = CallSiteCache.cells.get(1);
        if (loc1_cache == null) {
            try {
                loc1_cache = CallSiteCache.store(1, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
            	loc1_cache = CallSiteCache.store(1, null, error);
            }
        }
        try {
        	final CallSite loc2 = (CallSite) loc1_cache.get();
            return (String) loc2.getTarget().invokeExact(no, id);
        } catch (Throwable loc3) {
            // Throwables from the target, including cached LinkageErrors, are rethrown unchanged
            // through propagate.
            throw CallSiteCache.propagate(loc3);
        }
    }
 
    /**
     * Resolves the bootstrapType-shaped static method once into slot 2. Every decryptSite method
     * links through this one shared handle.
     */
    private static MethodHandle bootstrapHandle() {
    	CallSiteCache loc1_cache = CallSiteCache.cells.get(2);
        if (loc1_cache == null) {
            try {
                loc1_cache = CallSiteCache.store(2, MethodHandles.lookup().findStatic(GlAllocator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
            	loc1_cache = CallSiteCache.store(2, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
            	loc1_cache = CallSiteCache.store(2, null, error);
            }
        }
        return (MethodHandle) loc1_cache.get();
    }
 
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[]{ MethodHandles.Lookup.class, String.class, MethodType.class });
    }
 
    private static MethodType stringType() {
    	return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }
 
    /**
     * Same scheme as decryptSite0, with its own call site in slot 3, so its first decrypted string
     * is pinned independently.
     */
    private static String decryptSite1(final int no, final long id) {
    	CallSiteCache loc1_cache = CallSiteCache.cells.get(3);
        if (loc1_cache == null) {
            try {
            	loc1_cache = CallSiteCache.store(3, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
            	loc1_cache = CallSiteCache.store(3, null, error);
            }
        }
        try {
        	final CallSite loc2 = (CallSite) loc1_cache.get();
            return (String) loc2.getTarget().invokeExact(no, id);
        } catch (Throwable loc3) {
            throw CallSiteCache.propagate(loc3);
        }
    }
 
    /**
     * Same scheme, using slot 4.
     */
    private static String decryptSite2(final int no, final long id) {
    	CallSiteCache loc1_cache = CallSiteCache.cells.get(4);
        if (loc1_cache == null) {
            try {
            	loc1_cache = CallSiteCache.store(4, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
            	loc1_cache = CallSiteCache.store(4, null, error);
            }
        }
        try {
        	final CallSite loc2 = (CallSite) loc1_cache.get();
            return (String) loc2.getTarget().invokeExact(no, id);
        } catch (Throwable loc3) {
            throw CallSiteCache.propagate(loc3);
        }
    }
 
    /**
     * Same scheme, using slot 5.
     */
    private static String decryptSite3(final int no, final long id) {
    	CallSiteCache loc1_cache = CallSiteCache.cells.get(5);
        if (loc1_cache == null) {
            try {
            	loc1_cache = CallSiteCache.store(5, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
            	loc1_cache = CallSiteCache.store(5, null, error);
            }
        }
        try {
        	final CallSite loc2 = (CallSite) loc1_cache.get();
            return (String) loc2.getTarget().invokeExact(no, id);
        } catch (Throwable loc3) {
            throw CallSiteCache.propagate(loc3);
        }
    }
 
    /**
     * Six write-once slots, each holding either a value or the LinkageError from producing it.
     */
    private static final class CallSiteCache {
        final static AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(6);
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache store(final int no, final Object value, LinkageError error) {
        	// compareAndSet lets only the first writer fill a slot. Racing callers read back that
        	// winner, so all threads share one handle or one error.
        	cells.compareAndSet(no, null, new CallSiteCache(value, error));
        	return cells.get(no);
        }
        
        /**
         * A cached failure is thrown on every access, not just the first.
         */
        Object get() {
        	if (this.error != null) {
        		throw this.error;
        	}
        	return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals the requested type. Errors pass through as-is, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object linkSite(final MethodHandle mh0, final Object... args0) {
            try {
                final Object callSite = mh0.invokeWithArguments(args0);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                
                if (!((CallSite) callSite).getTarget().type().equals(args0[2])) {
                    throw new WrongMethodTypeException();
                }
                
                return callSite;
                
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        
        /**
         * Requires a handle with at least two parameters and Lookup first. Its result passes
         * through identity for the class in args0[2], which checks it against that type.
         */
        static Object linkConstant(final MethodHandle mh0, final Object... args0) {
            try {
                if (mh0.type().parameterCount() < 2 || mh0.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                
                return MethodHandles.identity((Class<?>) args0[2]).invoke(mh0.invokeWithArguments(args0));
                
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        
        /**
         * A LinkageError found as the cause is returned directly. Otherwise the reflective
         * exception is mapped to its matching error, for example NoSuchMethodException to
         * NoSuchMethodError with the same message. The mapped error's cause is the original's
         * cause or the original itself.
         */
        static LinkageError toLinkageError(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause((Throwable)((cause.getCause() == null) ? cause : cause.getCause()));
            return error;
        }

		/**
		 * Same unchecked rethrow as GlAllocator.rethrow, for use inside this nested class.
		 */
		static <T extends java.lang.Throwable> java.lang.RuntimeException propagate(java.lang.Throwable t) throws T {
			throw (T) t;
		}
    }
}
