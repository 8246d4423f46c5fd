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

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import mod.core.Module;
import mod.core.UpdateEvent;
import mod.core.Setting;
import mod.core.NumberSetting;

public final class TimerModule extends Module {
	
	@Override 
	public strictfp void update(final UpdateEvent event) {
		mc.timer.speed = (float) gauge.getValue();
	}

	public transient NumberSetting gauge;
	public static transient boolean aborted;
	private static transient long seed;
	private static transient String[] encodedStrings;
	private static transient Map threadStates;
	private static transient String[] decodedCache;
	
	static {
		seed = Bootstrap2.combine(0xa69eb4d25744190eL ^ 0xeabdf517021196d4L, 0x8cfebcc380f8505dL ^ 0xd4c1f0de8f68b136L, MethodHandles.lookup().lookupClass()).update(0x1fa304e9726cef99L ^ 0x1fa37bac390e26a0L);
      
		threadStates = new HashMap<>((2052796611 ^ 2052796622));
		
		try {
			long key = seed ^ (0x1d14e70fc7370817L ^ 0x1d14abdea60d29a7L);
			
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode_byte_index = (-707527712 ^ -707527710);
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
			// DES key bytes are taken from the seed, most significant byte first
			byte[] secret = new byte[(-1252207400 ^ -1252207408)];
			secret[(-308763673 ^ -308763673)] = (byte) (int) (key >>> (-1238948293 ^ -1238948349));
			
			for (int i = (-2001362940 ^ -2001362939); i < (203266210 ^ 203266218); i++) {
				secret[i] = (byte) (int) (key << i * (-348199977 ^ -348199969) >>> (-309421019 ^ -309421027));
				if (aborted) {
					throw null;
				}
			}
			
			SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(secret));
			IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[(1713189257 ^ 1713189249)]);
			cipher.init(mode_byte_index, secretKey, ivParameterSpec);
			
			String[] array = new String[(964526109 ^ 964526111)];
			int index = (-82018477 ^ -82018477);
			
			String data = "";
			int bytesFinished = (706509718 ^ 706509710);
			
			int bytesRemaining = "".length(); 
			int blockNumber = (606032073 ^ -606032074);
			// each chunk is followed by the length of the next one
			while (true) {
				blockNumber++;
				String chunk = data.substring(blockNumber, blockNumber + bytesFinished);
				int bytesRead = (324651741 ^ -324651742);
				if (aborted) {
					throw null;
				}
				String decoded = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if (aborted) {
					throw null;
				}
				array[index++] = decoded;
				
				if ((blockNumber += bytesFinished) >= bytesRemaining) {
					break;
				}
				bytesFinished = data.charAt(blockNumber);
				if (aborted) {
					throw null;
				}
			}
			TimerModule.encodedStrings = array;
			TimerModule.decodedCache = new String[(749142770 ^ 749142768)];
			if (aborted) {
				throw null;
			}
		} catch (Throwable exception) {
			throw TimerModule.rethrow(exception);
		}
	}

	private static final strictfp String decodeString(final int index, final long key) {
		try {
			int cacheIndex = index ^ (int) (key & (0x9440296e81d1a45dL ^ 0x9440296e81d1dba2L)) ^ (-1573259432 ^ -1573287654);
			if (TimerModule.decodedCache[cacheIndex] == null) {
				Object[] threadState;
				// cipher objects are kept per thread
				cached: {
					try {
						Long threadId = Thread.currentThread().getId();
						threadState = (Object[]) threadStates.get(threadId);
						if (threadState != null) {
							break cached;
						}
						threadState = new Object[(891565547 ^ 891565544)];
						threadState[(-1813431040 ^ -1813431040)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						threadState[(853655128 ^ 853655129)] = SecretKeyFactory.getInstance("DES");
						threadState[(1133627844 ^ 1133627846)] = new IvParameterSpec(new byte[(-776397952 ^ -776397944)]);
						threadStates.put(threadId, threadState);
					} catch (Exception e) {
						throw new RuntimeException(" /trolmoment7296", e);
					}
					if (aborted) {
						throw null;
					}
				}

				byte[] secret = new byte[(-340495043 ^ -340495051)]; 
				secret[(463935876 ^ 463935876)] = (byte) (int) (key >>> (1837215049 ^ 1837215089));
				
				for (int i = (157326704 ^ 157326705); i < (-1312849752 ^ -1312849760); i++) {
					secret[i] = (byte) (int) (key << i * (-1224149533 ^ -1224149525) >>> (405070276 ^ 405070332));
					if (aborted) {
						throw null;
					}
				}
				
				DESKeySpec keySpec = new DESKeySpec(secret);
				SecretKey secretKey = ((SecretKeyFactory) threadState[(-476609093 ^ -476609094)]).generateSecret(keySpec);
				
				((Cipher) threadState[(1533340445 ^ 1533340445)]).init((-1956720462 ^ -1956720464), secretKey, (IvParameterSpec) threadState[(750285382 ^ 750285380)]);
				
				byte[] encrypted = encodedStrings[cacheIndex].getBytes("ISO-8859-1");
				byte[] decrypted = ((Cipher) threadState[(456504955 ^ 456504955)]).doFinal(encrypted);
				TimerModule.decodedCache[cacheIndex] = bytesToString(decrypted);
			}
			return TimerModule.decodedCache[cacheIndex];
		} catch (Throwable exception) {
			throw TimerModule.rethrow(exception);
		}
	}

	private static final strictfp String bytesToString(final byte[] array) {
		int writeIndex = (-2043256041 ^ -2043256041);
		int length;
		char[] chars = new char[length = array.length];
	
		for (int i = (-1477029717 ^ -1477029717); i < length; i++) {
			int c_int;
			if ((c_int = (833530869 ^ 833530634) & array[i]) < (-69981271 ^ -69981335)) {
				chars[writeIndex++] = (char) c_int;
				if (aborted) {
					throw null;
				}
			} else if (c_int < (473402129 ^ 473402353)) {
				char high = (char) ((char) (c_int & (444495076 ^ 444495099)) << (-1890316125 ^ -1890316123));
				char combined = (char) (high | (char) (array[++i] & (449223724 ^ 449223699)));
				chars[writeIndex++] = combined;
				if (aborted) {
					throw null;
				}
			} else if (i < length - (-801193479 ^ -801193477)) {
				char high = (char) ((char) (c_int & (47515745 ^ 47515758)) << (-1792819613 ^ -1792819601));
				char middle = (char) (high | (char) (array[++i] & (-520674071 ^ -520674090)) << (933064205 ^ 933064203));
				char combined = (char) (middle | (char) (array[++i] & (-1043250047 ^ -1043249986)));
				chars[writeIndex++] = combined;
			}
			if (aborted) {
				throw null;
			}
		}
	
		return new String(chars, (-1651959629 ^ -1651959629), writeIndex);
	}

	@Override 
	public strictfp void reset() { 
		mc.timer.speed = 1.0F;
		super.reset();
	}
	
	public TimerModule() {
		super(decodeLinked((-1269311740 ^ -1269325888), seed ^ (0x72a20a77e2b6a7c4L ^ 0x72a2341a81184674L) ^ 0xd52d06619788306bL ^ 0xafc1ed1f35105ac6L), (-452514259 ^ -452514251), Module.Category.MOVEMENT);
		gauge = new NumberSetting(decodeLinkedTwo((-1686668519 ^ -1686699998), seed ^ (0x72a20a77e2b6a7c4L ^ 0x72a2341a81184674L) ^ 0x91b6bee08b446254L ^ 0xc0d090461a7d3b07L), 10.0, 1.0, 10.0, 1.0);
		addSettings(new Setting[] { gauge });
	}

	private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType callSiteType) {
		final MutableCallSite callSite = new MutableCallSite(callSiteType);
		try {
			MethodHandle handle = constantHandle().asCollector(Object[].class, callSiteType.parameterCount());
			handle = MethodHandles.insertArguments(handle, (-1691611994 ^ -1691611994), lookup, callSite, name);
			handle = MethodHandles.explicitCastArguments(handle, callSiteType);
			callSite.setTarget(handle);
		}
		catch (Exception e) { throw new RuntimeException(" /trolmoment7296" + " : " + name + " : " + callSiteType.toString(), e); }
		if (aborted) {
			throw null;
		}
		return callSite;
	}

	// decodes on first call, then binds the call site to the decoded constant
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite callSite, final String name, final Object[] args) {
		String result = decodeString(((Integer) args[(682447554 ^ 682447554)]).intValue(), ((Long) args[(1902764564 ^ 1902764565)]).longValue());
		MethodHandle callSiteTarget = MethodHandles.constant(String.class, result);
		callSiteTarget = MethodHandles.dropArguments(callSiteTarget, (8317421 ^ 8317421), int.class, long.class);
		callSite.setTarget(callSiteTarget);
		return result;
	}

	private static MethodType constantType() {
		return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
	}

	private static MethodHandle constantHandle() {
		BootstrapLinker l = BootstrapLinker.cells.get(3);
		if (l == null) {
			try { l = BootstrapLinker.keep(3, MethodHandles.lookup().findStatic(TimerModule.class, "", constantType()), null); }
			catch (ReflectiveOperationException e) { l = BootstrapLinker.keep(3, null, BootstrapLinker.failure(e)); }
			catch (LinkageError e) { l = BootstrapLinker.keep(3, null, e); }
		}
		return (MethodHandle) l.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}

	private static String decodeLinkedTwo(int index, long key) {
		BootstrapLinker l = BootstrapLinker.cells.get(2);
		if (l == null) {
			try { l = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); }
			catch (LinkageError e) { l = BootstrapLinker.keep(2, null, e); }
		}
		try { return (String) ((CallSite) l.get()).getTarget().invokeExact(index, key); }
		catch (Throwable t) { throw BootstrapLinker.pass(t); }
	}

	private static MethodType decodeType() {
		return MethodType.methodType(String.class, new Class[] { int.class, long.class });
	}

   private static MethodHandle bootstrapHandle() {
      BootstrapLinker l = BootstrapLinker.cells.get(1);
      if (l == null) {
         try { l = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(TimerModule.class, "", bootstrapType()), null); }
         catch (ReflectiveOperationException e) { l = BootstrapLinker.keep(1, null, BootstrapLinker.failure(e)); }
         catch (LinkageError e) { l = BootstrapLinker.keep(1, null, e); }
      }
      return (MethodHandle) l.get();
   }

   private static String decodeLinked(int index, long key) {
		BootstrapLinker l = BootstrapLinker.cells.get(0);
		if (l == null) {
			try { l = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null); }
			catch (LinkageError e) { l = BootstrapLinker.keep(0, null, e); }
		}
		try { return (String) ((CallSite) l.get()).getTarget().invokeExact(index, key); }
		catch (Throwable t) { throw BootstrapLinker.pass(t); }
	}
  

   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

   /**
    * Caches the outcome of linking each call site and method handle.
    */
   private static final class BootstrapLinker {
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;
      BootstrapLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }
      static BootstrapLinker keep(int slot, Object linked, LinkageError linkError) {
         cells.compareAndSet(slot, null, new BootstrapLinker(linked, linkError));
         return cells.get(slot);
      }
      Object get() {
         if (error != null) throw error;
         return value;
      }
      static Object site(MethodHandle bootstrap, Object... params) {
         try {
            Object objectOut = bootstrap.invokeWithArguments(params);
            if (!(objectOut instanceof CallSite)) throw new ClassCastException();
            if (!((CallSite) objectOut).getTarget().type().equals(params[2]))
               throw new WrongMethodTypeException();
            return objectOut;
         }
         catch(Error error) { throw error; }
         catch(Throwable errorUnknown) { throw new BootstrapMethodError(errorUnknown); }
      }
      
      static Object constant(MethodHandle bootstrap, Object... params) {
         try {
            if (bootstrap.type().parameterCount() < 2 ||
                  bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            Object constant = bootstrap.invokeWithArguments(params);
            return MethodHandles.identity((Class<?>)params[2])
                     .invoke(constant);
         }
         catch(Error error) { throw error; }
         catch(Throwable errorUnknown) { throw new BootstrapMethodError(errorUnknown); }
      }
      static LinkageError failure(ReflectiveOperationException reflectionFailure) {
         if (reflectionFailure.getCause() instanceof LinkageError) {
            return (LinkageError) reflectionFailure.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(reflectionFailure.getMessage());
         if (reflectionFailure instanceof IllegalAccessException)
            error = new IllegalAccessError(reflectionFailure.getMessage());
         if (reflectionFailure instanceof NoSuchMethodException)
            error = new NoSuchMethodError(reflectionFailure.getMessage());
         if (reflectionFailure instanceof NoSuchFieldException)
            error = new NoSuchFieldError(reflectionFailure.getMessage());
         error.initCause(reflectionFailure.getCause() == null
                 ? reflectionFailure : reflectionFailure.getCause());
         return error;
      }
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
   }
}
