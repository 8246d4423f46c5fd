/*
 * Maps an int index and a long key to a string by DES/CBC decryption of a string table, caching
 * each result. Two static blocks run in order: the first derives cacheKey through Bootstrap2 and
 * creates the per-thread cipher map, and the second decrypts packed data into encryptedStrings and
 * then sizes decryptedCache before anything reads it. decryptString turns an index/key pair into a
 * table slot and decrypts that slot once. The linkedDecrypt methods reach it through lazily built
 * call sites: createCallSite binds its arguments to the handle from constantHandle, whose type
 * matches bootstrapConstant, and bootstrapConstant decrypts once and then rebinds the site to a
 * constant. call() chooses among these by index and by whether FlowState.current() returned null.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class DecryptingCallable implements Callable {
	/**
	 * Public static flag tested throughout; whenever it is set, the next check does throw null,
	 * which raises NullPointerException.
	 */
	public static transient boolean poisoned;

	transient Object owner;

	/**
	 * Filled lazily, one slot per table entry; a null slot means that entry is not decrypted yet.
	 */
	private static transient String[] decryptedCache;

	/**
	 * Derived once in the first static block; each use XORs it with a constant to get the long key
	 * for one decryption.
	 */
	private static transient long cacheKey;

	/**
	 * Encrypted entries as strings whose chars each hold one byte, so ISO-8859-1 turns them back
	 * into the exact cipher bytes.
	 */
	private static transient String[] encryptedStrings;

	private static transient String bootstrapName;

	/**
	 * Fixed at construction; call() compares it against constants to pick which string to return.
	 */
	private transient int index;

	/**
	 * Keyed by thread id and holding one Object[] per thread with a Cipher, a SecretKeyFactory and
	 * an IvParameterSpec, so a thread reuses its own Cipher instance.
	 */
	private static transient Map cipherByThread;

	static {
		// Must run before the second static block, which reads cacheKey to build its DES key.
		cacheKey = (Bootstrap2.combine(0x1869729512d3dccbL ^ 0xf490fd6dfad8d5e3L,
				0x869585f1bb984444L ^ 0x4c0413b13332e1aaL, MethodHandles.lookup().lookupClass()))
						.update(0x3e8994a713b6dbb1L ^ 0x3e896000ada649e7L);

		cipherByThread = new HashMap<>((int) ((long) 1351706076 ^ 1351706065));
	}

	// Decrypts the string table with DES and keeps it for decryptString
	static {
		try {
			// Fixes the long from which the DES key bytes below are cut.
			long key = cacheKey ^ (0x6cca2de077491e51L ^ 0x6cca2fdd5207209bL);

			Cipher cipher;
			Cipher cipher2 = cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int opmode = (int) ((long) -809594590 ^ -809594592);
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
			byte[] bytes = new byte[(int) ((long) -1387172929 ^ -1387172937)];
			// The first key byte comes from an unsigned right shift of the long; the loop fills
			// the remaining bytes from successive slices of the long, shifting left by a multiple
			// of i and then right. DESKeySpec reads the first eight bytes and throws
			// InvalidKeyException if there are fewer.
			bytes[(int) ((long) 473267572 ^ 473267572)] = (byte) (int) (key >>> (int) ((long) -1526345893 ^ -1526345885));
			int i = (int) ((long) -565042532 ^ -565042531);
			while (i < (int) ((long) 669908711 ^ 669908719)) {
				bytes[i] = (byte) (int) (key << i * (int) ((long) -86004983 ^ -86004991)
						>>> (int) ((long) 961481170 ^ 961481194));
				++i;
				if (poisoned)
					throw null;
			}
			DESKeySpec dESKeySpec = new DESKeySpec(bytes);
			SecretKey secretKey = secretKeyFactory.generateSecret(dESKeySpec);
			byte[] iv = new byte[(int) ((long) 1189508491 ^ 1189508483)];
			IvParameterSpec parameterSpec = new IvParameterSpec(iv);
			cipher2.init(opmode, secretKey, parameterSpec);

			int tableSize = (int) ((long) -446411014 ^ -446411009);
			String[] decoded = new String[tableSize];
			int index = (int) ((long) 900814527 ^ 900814527);
			String epString = "";
			int length = "".length();
			// The packed data is a run of length-prefixed parts: partLength gives the size of the
			// current part, and each later length is read from the char that follows the previous
			// part.
			int partLength = (int) ((long) 1342318847 ^ 1342318823);
			int offset = (int) ((long) -1039586428 ^ 1039586427);
			block0: while (true) {
				++offset;
				String part = epString.substring(offset, offset + partLength);
				int state = (int) ((long) -2105032512 ^ 2105032511);
				if (poisoned)
					throw null;
				do {
					// ISO-8859-1 maps each char to exactly one byte, so the cipher gets back the
					// bytes the string carries.
					byte[] encryptedPart = part.getBytes("ISO-8859-1");
					byte[] decrypted = cipher.doFinal(encryptedPart);
					// Interning makes equal decoded entries share one String instance.
					String result = DecryptingCallable.bytesToString(decrypted).intern();
					// The state value separates the two packed segments: the default branch
					// handles the first and switches to the second when it runs out, and case 0
					// handles the last and publishes the table.
					switch (state) {
					case 0: {
						decoded[index++] = result;
						if ((offset += partLength) < length) {
							partLength = epString.charAt(offset);
							if (poisoned)
								throw null;
							break;
						}
						// encryptedStrings and decryptedCache must be set before linkedDecrypt0
						// runs, because that call reaches decryptString, which reads both.
						encryptedStrings = decoded;
						decryptedCache = new String[(int) ((long) -1330151259 ^ -1330151264)];
						bootstrapName = linkedDecrypt0((int) ((long) -490633593 ^ -490625089),
								0xa259f7a5320843d0L ^ 0x91066c95524c71fcL ^ key);
						if (poisoned)
							throw null;
						break block0;
					}
					default: {
						decoded[index++] = result;
						if ((offset += partLength) < length) {
							partLength = epString.charAt(offset);
							if (poisoned)
								throw null;
							continue block0;
						}
						// The first segment is used up, so the loop resets its string, length and
						// offset to start the next segment.
						epString = "";
						length = "".length();
						partLength = (int) ((long) 774541338 ^ 774541370);
						offset = (int) ((long) 169262382 ^ -169262383);
						break;
					}
					}
					++offset;
					part = epString.substring(offset, offset + partLength);
					state = (int) ((long) 322267945 ^ 322267945);
				} while (!poisoned);
				throw null;
			}
		} catch (Throwable t) {
			// rethrow passes the original Throwable out unchanged, checked exceptions included,
			// and the JVM reports it as a failure of class initialization.
			throw DecryptingCallable.rethrow(t);
		}
	}

	private static final strictfp String decryptString(final int index, final long key) {
		try {
			// The slot number is the index XORed with the low bits of the key and a constant, so
			// the same index with a different key points to a different slot.
			int myIndex = index ^ (int) (key & (0x1a7564eb4b07f343L ^ 0x1a7564eb4b078cbcL))
					^ (int) ((long) 1973751511 ^ 1973760965);

			// Only a cache miss decrypts; later calls with the same slot return the stored string.
			if (decryptedCache[myIndex] == null) {
				Object[] ciphers;
				try {
					Long threadId = Thread.currentThread().getId();
					ciphers = (Object[]) cipherByThread.get(threadId);
					if (ciphers == null) {
						// Each thread builds its cipher tuple once and stores it under its own id,
						// so repeated misses on one thread reuse it.
						ciphers = new Object[(int) ((long) 578901080 ^ 578901083)];
						ciphers[(int) ((long) -350308760 ^ -350308760)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						ciphers[(int) ((long) -1321171740 ^ -1321171739)] = SecretKeyFactory.getInstance("DES");
						ciphers[(int) ((long) -1124907545 ^ -1124907547)] = new IvParameterSpec(
								new byte[(int) ((long) -1028146315 ^ -1028146307)]);
						cipherByThread.put(threadId, ciphers);
						if (poisoned)
							throw null;
					}
				} catch (Exception e) {
					// Failures while creating the cipher or key factory are wrapped in an
					// unchecked RuntimeException with an empty message.
					throw new RuntimeException("", e);
				}
				// The key bytes are cut from the long exactly as in the static block, so the same
				// long always gives the same DES key.
				byte[] bytes = new byte[(int) ((long) 1420642759 ^ 1420642767)];
				bytes[(int) ((long) -707148949 ^ -707148949)] = (byte) (int) (key >>> (int) ((long) 541139673 ^ 541139681));
				int i = (int) ((long) 1013003163 ^ 1013003162);
				while (i < (int) ((long) -1192262173 ^ -1192262165)) {
					bytes[i] = (byte) (int) (key << i * (int) ((long) -1979675994 ^ -1979675986)
							>>> (int) ((long) 1354724783 ^ 1354724759));
					++i;
					if (poisoned)
						throw null;
				}
				DESKeySpec keySpec = new DESKeySpec(bytes);
				javax.crypto.SecretKey secretKey = ((javax.crypto.SecretKeyFactory) ciphers[(int) ((long) 1782057614
						^ 1782057615)]).generateSecret(keySpec);
				((javax.crypto.Cipher) ciphers[(int) ((long) -1460327198 ^ -1460327198)]).init(
						(int) ((long) 1385047991 ^ 1385047989), secretKey,
						(javax.crypto.spec.IvParameterSpec) ciphers[(int) ((long) -780675715 ^ -780675713)]);
				bytes = encryptedStrings[myIndex].getBytes("ISO-8859-1");
				decryptedCache[myIndex] = bytesToString(
						((javax.crypto.Cipher) ciphers[(int) ((long) -207816409 ^ -207816409)]).doFinal(bytes));
			}
			return decryptedCache[myIndex];
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static final strictfp CallSite createCallSite(final java.lang.invoke.MethodHandles.Lookup lookup,
			final String s, final java.lang.invoke.MethodType mt) {
		// The site starts with type mt and is given a temporary target here; bootstrapConstant
		// replaces that target on the first call.
		java.lang.invoke.MutableCallSite callSite = new java.lang.invoke.MutableCallSite(mt);
		try {
			// asCollector gathers the caller's mt.parameterCount() trailing arguments into the
			// Object[] that bootstrapConstant receives as args.
			java.lang.invoke.MethodHandle callSiteMethodHandle = constantHandle().asCollector(Object[].class,
					mt.parameterCount());
			Object[] args = new Object[(int) ((long) -1385248499 ^ -1385248498)];
			args[(int) ((long) -1481621733 ^ -1481621733)] = lookup;
			args[(int) ((long) 1775239825 ^ 1775239824)] = callSite;
			args[(int) ((long) 1109958509 ^ 1109958511)] = s;
			// Binding lookup, callSite and s up front leaves only the caller's own arguments open.
			callSiteMethodHandle = java.lang.invoke.MethodHandles.insertArguments(callSiteMethodHandle,
					(int) ((long) -938106308 ^ -938106308), args);
			// Casts the Object result and the argument types so the handle matches mt exactly, as
			// setTarget requires.
			callSiteMethodHandle = java.lang.invoke.MethodHandles.explicitCastArguments(callSiteMethodHandle, mt);
			callSite.setTarget(callSiteMethodHandle);
		} catch (Exception e) {
			// The message joins the name and the type so a failed link can be traced to its site.
			throw new RuntimeException("" + "" + s + "" + mt.toString(), e);
		}

		if (poisoned)
			throw null;
		return callSite;
	}

	private static final strictfp Object bootstrapConstant(final java.lang.invoke.MethodHandles.Lookup lookup,
			final MutableCallSite callSite, final String s, final Object[] args) {
		Object constant;
		// args holds the boxed int index and long key that the caller passed through the
		// collector.
		constant = decryptString(((Integer) args[(int) ((long) -534579137 ^ -534579137)]).intValue(),
				((Long) args[(int) ((long) 383377314 ^ 383377315)]).longValue());
		MethodHandle constantValue = MethodHandles.constant(String.class, (String) constant);
		Class[] dropArgs = new Class[(int) ((long) 434713636 ^ 434713638)];
		dropArgs[(int) ((long) -2125662608 ^ -2125662608)] = int.class;
		dropArgs[(int) ((long) -1148851565 ^ -1148851566)] = long.class;
		// Dropping the int and long parameters keeps the site's type unchanged, so later calls
		// ignore their arguments and get the cached string without decrypting.
		constantValue = MethodHandles.dropArguments(constantValue, (int) ((long) 576662799 ^ 576662799), dropArgs);
		callSite.setTarget(constantValue);
		// This first call returns the value directly; only later calls go through the new constant
		// target.
		return constant;
	}

	// Decodes modified UTF-8 bytes into a string
	private static final strictfp String bytesToString(final byte[] bytes) {
		// j counts chars written, and it can end below n because a multi-byte sequence yields a
		// single char.
		int j = (int) ((long) 191332129 ^ 191332129);
		int n = bytes.length;
		char[] s = new char[n];
		int i = (int) ((long) 1938603390 ^ 1938603390);
		while (i < n) {
			int c;
			// The lead byte is masked to an unsigned value, and its range decides whether it
			// stands alone or begins a two- or three-byte sequence.
			if ((c = (int) ((long) -522543346 ^ -522543119) & bytes[i]) < (int) ((long) -1511987643 ^ -1511987579)) {
				s[j++] = (char) c;
				if (poisoned)
					throw null;
			} else {

				if (c < (int) ((long) 637597513 ^ 637597609)) {
					char char2 = (char) (bytes[++i] & (int) ((long) 54757697 ^ 54757758));
					s[j++] = (char) ((char) (c & (int) ((long) -955612311 ^ -955612298))
							<< (int) ((long) 8857849 ^ 8857855) | char2);
					if (poisoned)
						throw null;
				} else if (i < n - (int) ((long) 245634922 ^ 245634920)) {
					char char2 = (char) (bytes[++i] & (int) ((long) 607582108 ^ 607582115));
					char char3 = (char) (bytes[++i] & (int) ((long) -1677533424 ^ -1677533393));
					s[j++] = (char) (((char) (c & (int) ((long) 1428277435 ^ 1428277428))
							<< (int) ((long) 1664273608 ^ 1664273604)
							| char2 << (int) ((long) 458416348 ^ 458416346)) | char3);

				}
			}
			++i;
			if (poisoned)
				throw null;
		}
		// Only the first j chars are used, so the unused tail of the array is left out of the
		// string.
		return new String(s, (int) ((long) -470377553 ^ -470377553), j);
	}

	@Override
	public strictfp String call() throws Exception {
		long localCacheKey = cacheKey ^ (0x595e55673acfb683L ^ 0x595e24eddc09fa53L);
		// A null result here sends call() into the branches that compare index against 0 and a
		// second constant.
		String[] strings = FlowState.current();
		String result;

		int n3;
		int expected;
		try {
			n3 = index;
			if (strings == null && n3 == 0) {
				if (poisoned)
					throw null;
				result = linkedDecrypt1((int) ((long) -357748897 ^ -357757560),
						0x34bbd73f3afba7b9L ^ 0x5d5b2ac10796e461L ^ localCacheKey);
				if (poisoned)
					throw null;
				return result;
			}
			n3 = index;
			expected = (int) ((long) 1793621989 ^ 1793621988);
			if (strings == null) {
				if (n3 == expected) {
					if (poisoned)
						throw null;
					result = linkedDecrypt2((int) ((long) 780403813 ^ 780430879),
							0x9d176c36a849ad94L ^ 0xe7126a49eb9126e5L ^ localCacheKey);
					if (poisoned)
						throw null;
					return result;
				}
				n3 = index;
				expected = (int) ((long) 1330348835 ^ 1330348832);
			}
			if (n3 == expected) {
				result = linkedDecrypt3((int) ((long) -2078329115 ^ -2078341990),
						0xc94b6f5069d11843L ^ 0xbb6f4a00f812cb31L ^ localCacheKey);
				if (poisoned)
					throw null;
				return result;
			}
		} catch (Exception e) {
			throw unwrap(e);
		}
		// The fallback for any other index appends the index to a decrypted prefix, so each index
		// gives a distinct result.
		result = new StringBuilder(
				linkedDecrypt4((int) ((long) -1946049855 ^ -1946040669),
						0x50ac99175f62cdf0L ^ 0x3f3e29d6d16f489eL ^ localCacheKey))
								.append(index).toString();
		return result;
	}

	private static final strictfp Exception unwrap(final Exception e) {
		// Returns the exception unchanged, so the catch in call() rethrows exactly what was
		// caught.
		return e;
	}

	DecryptingCallable(final Object owner, final int index) {
		this.owner = owner;
		this.index = index;
	}

	/**
	 * The cast to the unchecked type parameter lets a checked Throwable escape without a throws
	 * clause; the method never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	private static String linkedDecrypt0(int i, long n) {
		// Cell 0 holds this method's call site; the other linkedDecrypt methods use cells 3 to 6,
		// and cells 1 and 2 cache the two method handles.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError cause) {
				// A failed link is stored too, so every later call throws the same LinkageError
				// instead of trying to link again.
				linkage = CallSiteLinkage.keep(0, null, cause);
			}
		}
		try {
			// invokeExact needs the target to be exactly (int, long) to String, and site() checks
			// this when it links.
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, n);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(1,
						MethodHandles.lookup().findStatic(DecryptingCallable.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException cause) {
				// A reflective failure is turned into the matching LinkageError so it can be
				// stored and rethrown like a linkage failure.
				linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
			} catch (LinkageError cause) {
				linkage = CallSiteLinkage.keep(1, null, cause);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] ptypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(CallSite.class, ptypes);
	}

	private static MethodType decryptType() {
		Class<?>[] ptypes = { int.class, long.class };
		return MethodType.methodType(String.class, ptypes);
	}

	private static MethodHandle constantHandle() {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(2,
						MethodHandles.lookup().findStatic(DecryptingCallable.class, "", constantType()), null);
			} catch (ReflectiveOperationException cause) {
				linkage = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(cause));
			} catch (LinkageError cause) {
				linkage = CallSiteLinkage.keep(2, null, cause);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType constantType() {
		Class<?>[] ptypes = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
		return MethodType.methodType(Object.class, ptypes);
	}

	private static String linkedDecrypt1(int i, long n) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError cause) {
				linkage = CallSiteLinkage.keep(3, null, cause);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, n);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String linkedDecrypt2(int i, long n) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError cause) {
				linkage = CallSiteLinkage.keep(4, null, cause);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, n);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String linkedDecrypt3(int i, long n) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError cause) {
				linkage = CallSiteLinkage.keep(5, null, cause);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, n);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String linkedDecrypt4(int i, long n) {
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
						decryptType()), null);
			} catch (LinkageError cause) {
				linkage = CallSiteLinkage.keep(6, null, cause);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, n);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static final class CallSiteLinkage {
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int i, Object value, LinkageError error) {
			// compareAndSet stores only the first linkage for a cell; a thread that loses the race
			// returns the winner's entry, so all threads share one result.
			cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
			return cells.get(i);
		}

		Object get() {
			// A stored error is rethrown on every access; otherwise the linked value is returned.
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				// args is the lookup, the name and the MethodType, the same arguments an
				// invokedynamic bootstrap receives.
				Object value = bootstrap.invokeWithArguments(args);
				if (!(value instanceof CallSite)) {
					throw new ClassCastException();
				}

				// The target's type must equal the requested MethodType in args[2], which is what
				// invokeExact in the callers relies on.
				if (!((CallSite) value).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return value;
			} catch (Error error) {
				throw error;
			} catch (Throwable cause) {
				throw new BootstrapMethodError(cause);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				// A bootstrap handle qualifies only if it takes at least two parameters and the
				// first is MethodHandles.Lookup.
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}

				// Passing the bootstrap result through identity on the class in args[2] casts it
				// to the requested type, and a mismatch fails there.
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable cause) {
				throw new BootstrapMethodError(cause);
			}
		}

		static LinkageError failure(ReflectiveOperationException cause) {
			// A LinkageError that is already the cause is returned as it is.
			if (cause.getCause() instanceof LinkageError) {
				return (LinkageError) cause.getCause();
			}
			LinkageError linkageError = new IncompatibleClassChangeError(cause.getMessage());
			// The checks run in order and a later match replaces an earlier one, so the default
			// IncompatibleClassChangeError stays only for other exception types.
			if (cause instanceof IllegalAccessException)
				linkageError = new IllegalAccessError(cause.getMessage());
			if (cause instanceof NoSuchMethodException)
				linkageError = new NoSuchMethodError(cause.getMessage());
			if (cause instanceof NoSuchFieldException)
				linkageError = new NoSuchFieldError(cause.getMessage());
			// The cause is the inner exception when there is one, otherwise the reflective
			// exception itself.
			linkageError.initCause(cause.getCause() == null ? cause : cause.getCause());
			return linkageError;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// Uses the same unchecked cast as rethrow, so the callers' throw statements never
			// complete and the original Throwable reaches the caller.
			throw (T) thrown;
		}
	}

}
