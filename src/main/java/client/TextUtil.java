package client;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.StringUtils;
import __.LoadException;

public final class TextUtil
{	
	private static transient String[] strings;

	// When set, the guarded checks throw a NullPointerException.
	public static transient boolean trap;

	private static transient Map<Long, Object[]> threadCache;

	private static transient String[] cache;

	private static transient Pattern pattern;

	private static transient long KEY = Bootstrap2.combine(0x48c0deaf1e476bL ^ 0x93d67d5f52b32c9L, 0xcffe29646952e012L ^ 0x4b9223a8c4bc86L, MethodHandles.lookup().lookupClass()).update(0xdec3b8311858d2cfL ^ 0xdec3d0b0631b6e7cL);

	static {
		try {
			long key = KEY ^ (0x8b0155ff50f9d10fL ^ 0x8b01276940657b5aL);
			threadCache = new HashMap<>((int) ((long) -708239707 ^ -708239704));
			final Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final int opmode = (int) ((long) 1762134800 ^ 1762134802);
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[(int) ((long) 1962940895 ^ 1962940887)];
			final int end = (int) ((long) 1120109441 ^ 1120109441);
			keyBytes[end] = (byte) (key >>> (int) ((long) 1726131085 ^ 1726131125));
			int end2 = (int) ((long) -1697513840 ^ -1697513839);
			while (end2 < (int) ((long) -1125755827 ^ -1125755835)) {
				keyBytes[end2] = (byte) (key << end2 * (int) ((long) -747893645 ^ -747893637) >>> (int) ((long) -1001257793 ^ -1001257849));
				++end2;
				if (trap) {
					throw null;
				}
			}
			final DESKeySpec keySpec = new DESKeySpec(keyBytes);
			final SecretKey key2 = keyFactory.generateSecret(keySpec);
			final IvParameterSpec params = new IvParameterSpec(new byte[(int) ((long) 299969402 ^ 299969394)]);
			c.init(opmode, key2, params);
			final String dataStart = "";
			final String[] strings = new String[(int) ((long) -846068994 ^ -846068996)];
			int index = (int) ((long) -1732072841 ^ -1732072841);
			int fileSize = dataStart.length();
			int dataSize = (int) ((long) -690330262 ^ -690330302);
			int size = (int) ((long) 643522050 ^ -643522051);
			// Each chunk after the first is prefixed by a char holding its length.
			while (true) {
				++size;
				final String chunk = dataStart.substring(size, size + dataSize);
				if (trap) {
					throw null;
				}
				final String s2 = decodeUtf8(c.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if (trap) {
					throw null;
				}
				strings[index++] = s2;
				if ((size += dataSize) >= fileSize) {
					break;
				}
				dataSize = dataStart.charAt(size);
				if (trap) {
					throw null;
				}
			}
			TextUtil.strings = strings;
			TextUtil.cache = new String[(int) ((long) -1882663475 ^ -1882663473)];
			if (trap) {
				throw null;
			}
			TextUtil.pattern = Pattern.compile(invokeDecrypt((int) ((long) -1428709456 ^ -1428702814), 0xb2aac67aeecb8f4L ^ 0x4d6e2f966c016f75L ^ key));
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	private static final strictfp LoadException passThrough(final LoadException ex) {
		return ex;
	}

	// Formats the value, divided by 20, as minutes and seconds.
	public static final strictfp String describe(final int n) {
		final long key = KEY ^ (0x938d9ba7a9a51ab2L ^ 0x938df7d5fb2f8e57L);
		final int integer = n / (int) ((long) -71065743 ^ -71065755);
		final int n2 = integer / (int) ((long) -1398931876 ^ -1398931872);
		final int modulus = integer % (int) ((long) -1222937713 ^ -1222937677);
		try {
			if (modulus < (int) ((long) -482845472 ^ -482845462)) {
				final String s = new StringBuilder(String.valueOf(n2)).append(invokeDecryptAlt((int) ((long) -301075854 ^ -301080861), 0xe347c9a6eb58b7cL ^ 0x53dde80e2c2268cfL ^ key)).append(modulus).toString();
				if (trap) {
					throw null;
				}
				return s;
			}
		}
		catch (LoadException ex) {
			throw passThrough(ex);
		}
		final String s2 = new StringBuilder(String.valueOf(n2)).append(":").append(modulus).toString();
		return s2;
	}
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] array) {
		final String decryptEntry = decryptEntry(((Integer) array[(int) ((long) -428279915 ^ -428279915)]), ((Long) array[(int) ((long) 1427151561 ^ 1427151560)]));
		final MethodHandle constant = MethodHandles.constant(String.class, decryptEntry);
		final MethodHandle dropArguments = MethodHandles.dropArguments(constant, (int) ((long) 1031390632 ^ 1031390632), new Class[] { Integer.TYPE, Long.TYPE });
		mutableCallSite.setTarget(dropArguments);
		return decryptEntry;
	}
	public static final strictfp boolean isEmpty(final String str) {
		return StringUtils.isEmpty(str);
	}

	public static final strictfp boolean isNullOrEmpty(final String str) {
		return isEmpty(str);
	}
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
		final MutableCallSite mutableCallSite = new MutableCallSite(methodType);
		try {
			final MethodHandle asCollector = constantHandle().asCollector(Object[].class, methodType.parameterCount());
			final MethodHandle filterReturnValue = MethodHandles.insertArguments(asCollector, (int) ((long) -2058272307 ^ -2058272307), (Object[])new Object[] { lookup, mutableCallSite, name });
			final MethodHandle explicitCastArguments = MethodHandles.explicitCastArguments(filterReturnValue, methodType);
			mutableCallSite.setTarget(explicitCastArguments);
		}
		catch (Exception ex) {
			throw new RuntimeException(new StringBuilder(" /trolmoment6938").append(" : ").append(name).append(" : ").append(methodType.toString()).toString(), ex);
		}
		if (trap) {
			throw null;
		}
		return mutableCallSite;
	}
	private static final strictfp String decodeUtf8(final byte[] b) {
		int n = (int) ((long) 335870551 ^ 335870551);
		final int length = b.length;
		final char[] chars = new char[length];
		int i = (int) ((long) -406031949 ^ -406031949);
		while (i < length) {
			final int n2 = (int) ((long) 1904180652 ^ 1904180563) & b[i];
			if (n2 < (int) ((long) 213669367 ^ 213669175)) {
				chars[n++] = (char) n2;
				if (trap) {
					throw null;
				}
			}
			else if (n2 < (int) ((long) -319850471 ^ -319850247)) {
				final char high = (char) ((char) (n2 & (int) ((long) 596279967 ^ 596279936)) << (int) ((long) -1875557152 ^ -1875557146));
				++i;
				chars[n++] = (char) (high | (char) (b[i] & (int) ((long) -2070262221 ^ -2070262260)));
				if (trap) {
					throw null;
				}
			}
			else if (i < length - (int) ((long) 430987752 ^ 430987754)) {
				final char high = (char) ((char) (n2 & (int) ((long) -1642021198 ^ -1642021187)) << (int) ((long) 1241950867 ^ 1241950879));
				++i;
				final char middle = (char) (high | (char) (b[i] & (int) ((long) 380678386 ^ 380678349)) << (int) ((long) -460242816 ^ -460242810));
				++i;
				chars[n++] = (char) (middle | (char) (b[i] & (int) ((long) -1550117773 ^ -1550117812)));
			}
			++i;
			if (trap) {
				throw null;
			}
		}
		return new String(chars, (int) ((long) -1865481308 ^ -1865481308), n);
	}
	// Decrypts the table entry selected by n and n2 once, then serves it from the cache.
	private static final strictfp String decryptEntry(final int n, final long n2) {
		try {
			final int index = n ^ (int) (n2 & (0x9f56c090130fa448L ^ 0x9f56c090130fdbb7L)) ^ (int) ((long) 220527415 ^ 220502809);
			if (TextUtil.cache[index] == null) {
				Object[] array;
				cached: {
					try {
						final Long id = Thread.currentThread().getId();
						array = TextUtil.threadCache.get(id);
						if (array != null) {
							break cached;
						}
						array = new Object[(int) ((long) 1376756747 ^ 1376756744)];
						array[(int) ((long) -596090487 ^ -596090487)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						array[(int) ((long) 461317216 ^ 461317217)] = SecretKeyFactory.getInstance("DES");
						array[(int) ((long) 1434248324 ^ 1434248326)] = new IvParameterSpec(new byte[(int) ((long) 1764477207 ^ 1764477215)]);
						TextUtil.threadCache.put(id, array);
					}
					catch (Exception ex) {
						throw new RuntimeException(" /trolmoment6938", ex);
					}
					if (trap) {
						throw null;
					}
				}
				final byte[] keyBytes = new byte[(int) ((long) -584110843 ^ -584110835)];
				final int n3 = (int) ((long) -318941413 ^ -318941413);
				keyBytes[n3] = (byte) (n2 >>> (int) ((long) -810482621 ^ -810482565));
				int end = (int) ((long) 1128563037 ^ 1128563036);
				while (end < (int) ((long) 1548992650 ^ 1548992642)) {
					keyBytes[end] = (byte) (n2 << end * (int) ((long) 1230226871 ^ 1230226879) >>> (int) ((long) 1834290757 ^ 1834290813));
					++end;
					if (trap) {
						throw null;
					}
				}
				final DESKeySpec keySpec = new DESKeySpec(keyBytes);
				final SecretKey key = ((SecretKeyFactory)array[(int) ((long) 1225475044 ^ 1225475045)]).generateSecret(keySpec);
				((Cipher)array[(int) ((long) -742256663 ^ -742256663)]).init((int) ((long) 1146002312 ^ 1146002314), key, (IvParameterSpec)array[(int) ((long) 103234752 ^ 103234754)]);
				final byte[] bytes = TextUtil.strings[index].getBytes("ISO-8859-1");
				TextUtil.cache[index] = decodeUtf8(((Cipher)array[(int) ((long) -465715917 ^ -465715917)]).doFinal(bytes));
			}
			return TextUtil.cache[index];
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	public static final strictfp String stripMatches(final String s) {
		final Matcher matcher = TextUtil.pattern.matcher(s);
		return matcher.replaceAll("");
	}
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	private static String invokeDecrypt(int id, long key) {
		Linkage linked = (Linkage) Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}

		try {
			return (String)((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	private static MethodHandle bootstrapHandle() {
		Linkage linked = (Linkage)Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TextUtil.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}

		return (MethodHandle)linked.get();
	}
	private static MethodType bootstrapType() {
		Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}
	private static MethodType decryptType() {
		Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
		return MethodType.methodType(String.class, parameters);
	}
	private static String invokeDecryptAlt(int id, long key) {
		Linkage linked = (Linkage)Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}

		try {
			return (String)((CallSite) linked.get()).getTarget().invokeExact(id, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	private static MethodHandle constantHandle() { Linkage linked = (Linkage)Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, MethodHandles.lookup().findStatic(TextUtil.class, "", constantType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(3, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}

		return (MethodHandle)linked.get();
	}
	private static MethodType constantType() {
		Class[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}
   private static final class Linkage {
      static final AtomicReferenceArray cells = new AtomicReferenceArray(4);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return (Linkage)cells.get(cell);
      }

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
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
