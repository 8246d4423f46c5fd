/*
 * Maps an ItemStack to a ModelLocation whose two strings come from an encrypted string table.
 * Class initialization DES-decrypts the table into decodedTable with a key derived from seed. Each
 * later lookup goes through a lazily built MutableCallSite. On its first invocation the site
 * decrypts an entry a second time in decrypt, then rebinds itself to return that string as a
 * constant. LinkCell slots cache the call sites and bootstrap handles, and the halted flag is
 * checked inside every loop, throwing NullPointerException when set.
 */
package __;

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
import game.ItemStack;
import client.ItemRenderer;

final class ItemModelLink implements ItemModelDefinition {
/**
 * When set, each loop and several steps below throw NullPointerException instead of continuing.
 */
public static transient boolean halted;


/**
 * Per-thread cipher sets for decrypt, keyed by the current thread id; each value is an Object[3]
 * of Cipher, SecretKeyFactory and IvParameterSpec.
 */
private static transient Map threadCiphers;
/**
 * First-stage plaintexts, each still ciphertext for decrypt, held as ISO-8859-1 strings so every
 * byte round-trips as exactly one char.
 */
private static transient String[] decodedTable;
/**
 * Second-stage results, one slot per decodedTable entry, filled on first use and reused
 * afterwards.
 */
private static transient String[] decodedCache;
private static transient String label;
/**
 * Key material for the static initializer and link; each XORs it with a fixed constant to get its
 * DES key or lookup long.
 */
private static transient long seed = Bootstrap2.combine(0xcf4a951221ab67e7L ^ 0x9b1898fe8b9bc305L,
		0x1cbc1cb086cb6668L ^ 0x9435d91995984a27L, MethodHandles.lookup().lookupClass())
		.update(0x5410cf0419fc17e9L ^ 0x54108c41d0660133L);
transient ItemRenderer owner;
// decrypts the packed string table with a DES key derived from the class seed
static {
try {
   threadCiphers=new HashMap((int)((long)1448686575^1448686562));
   long k=seed^(0x37bb5ee29c7dc52dL^0x37bb0e64ac40bd39L);
   Cipher c=Cipher.getInstance("DES/CBC/PKCS5Padding");
   // Value 2 is Cipher.DECRYPT_MODE.
   int mode=(int)((long)1770929352^1770929354);
   SecretKeyFactory factory=SecretKeyFactory.getInstance("DES");
   // The 8-byte key is the 64-bit k split big-endian: byte 0 is k>>>56 and byte j is k<<8j>>>56,
   // so for k = 0x0102030405060708 byte 1 is 0x02.
   byte[] keyBytes=new byte[(int)((long)1401781619^1401781627)];
   keyBytes[(int)((long)-186109645^-186109645)]=(byte)(k>>>(int)((long)1709312327^1709312383));
   for(int j=(int)((long)363652986^363652987);j<(int)((long)-1788094311^-1788094319);j++){
    keyBytes[j]=(byte)(k<<j*(int)((long)-369812166^-369812174)>>>(int)((long)-631791730^-631791690));
    if(halted) throw new NullPointerException();
   }
   c.init(mode,factory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[(int)((long)2076343303^2076343311)]));
   String[] s1=new String[(int)((long)672389783^672389780)];
   int i=(int)((long)-96770724^-96770724);
   String s2="";
   int len=""
      .length();
   int n=(int)((long)1549606263^1549606255);
   // p starts at -1 so ++p reads from index 0; the first chunk is 24 chars, and after each chunk
   // the char at p gives the next chunk's length, which the next ++p skips.
   for(int p=(int)((long)693512118^-693512119);;){
    String s=s2.substring(++p,p+n);
    if(halted) throw new NullPointerException();
    // Each chunk is decrypted, decoded from modified UTF-8 and interned into the next table slot.
    s1[i++]=decodeBytes(c.doFinal(s.getBytes("ISO-8859-1"))).intern();
    if(halted) throw new NullPointerException();
    if((p+=n)>=len) break;
    n=s2.charAt(p);
    if(halted) throw new NullPointerException();
   }
   decodedTable=s1;
   // Same length as decodedTable, so any index valid there is valid here.
   decodedCache=new String[(int)((long)1912642343^1912642340)];
   // Resolving label here builds the slot-0 call site and runs one second-stage decryption before
   // any link call.
   label=linkLabel((int)((long)143702744^143717958),(0x322a34d0cc50cb51L^0x1d2130c12185749L^k));
   if(halted) throw new NullPointerException();
   }catch(Throwable exception){
   // rethrow passes the original throwable out unchanged; since this is a static initializer, the
   // JVM wraps any non-Error in ExceptionInInitializerError.
   throw rethrow(exception);
   }
   }

ItemModelLink(final ItemRenderer owner){
	this.owner = owner;
}


	// decodes modified UTF-8 bytes (one, two and three byte forms)
	private static final strictfp String decodeBytes(final byte[] str){
		int count = (-496504961) ^ (-496504961);
		int len;
		char[] tgt = new char[len = str.length];
		
		for(int i = (222165130) ^ (222165130); i < len; i++){
			int c;
			// Masking with 255 makes the byte unsigned; values 0..191 become one char directly, so
			// ASCII passes through.
			if((c = str[i] & (-844397159 ^ -844397210)) < (-1801211436 ^ -1801211628)){
				tgt[count++] = (char)c;
				if(halted) throw new NullPointerException();
				continue;
			}
			// Lead bytes 192..223 start a two-byte form: low 5 bits shifted left by 6, joined with
			// the next byte's low 6 bits; 0xC3 0xA9 gives (3<<6)|41 = 233, which is U+00E9.
			if(c < (1721099730 ^ 1721099570)){
				char c1 = (char)(c & (1369100823 ^ 1369100808));
				c1 = (char)(c1 << (-1480611828 ^ -1480611830));
				i++;
				c1 |= (char)(str[i] & (541716010 ^ 541715989));
				tgt[count++] = c1;
				if(halted) throw new NullPointerException();
				continue;
			}
			// Lead bytes 224 and up take three bytes (4 bits shifted by 12, then 6 bits shifted by
			// 6, then 6 bits); if fewer than two bytes follow, the lead byte is dropped and no
			// char is written.
			if(i < len - (-902328966 ^ -902328968)){
				char c1 = (char)(c & (-1457448927 ^ -1457448914));
				c1 = (char)(c1 << (1890488687 ^ 1890488675));
				i++;
				c1 |= (char)(str[i] & (21573578 ^ 21573621)) << (-50657771 ^ -50657773);
				i++;
				c1 |= (char)(str[i] & (1269909787 ^ 1269909796));
				tgt[count++] = c1;
			}
			if(halted) throw new NullPointerException();
		}
		// count can be below the input length, since each multi-byte form yields one char.
		return new String(tgt, (1317979363) ^ (1317979363), count);
	}
	// replaces the call site target with the decrypted string as a constant
	private static final strictfp Object bindConstant(final MethodHandles.Lookup CALLER, final MutableCallSite cs, final String name,
			final Object[] args){
		// args holds the call's own int and long, boxed by the explicitCastArguments step in
		// bootstrap.
		final String param3 = decrypt(((Integer)args[(1583803905) ^ (1583803905)]).intValue(),
				((Long)args[(603389078) ^ (603389079)]).longValue());
		MethodHandle target = MethodHandles.constant(String.class, param3);
		// Dropping int and long at position 0 gives the constant the site's (int,long)String type,
		// so later calls skip decrypt entirely.
		target = MethodHandles.dropArguments(target, (-1137130084) ^ (-1137130084), new Class[] { int.class, long.class });
		cs.setTarget(target);
		// Returned so the first invocation also yields the string.
		return param3;
	}
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup CALLER, final String name,
			final MethodType type){
		final MutableCallSite cs = new MutableCallSite(type);

		try {
			// constantHandle's type matches bindConstant's parameter list; asCollector gathers the
			// call's arguments into its trailing Object[].
			MethodHandle initialTarget = constantHandle().asCollector(Object[].class, type.parameterCount());
			Object[] args = new Object[(-1830457728) ^ (-1830457725)];
			args[(1096961314) ^ (1096961314)] = CALLER;
			args[(-1396550375) ^ (-1396550376)] = cs;
			args[(31766295) ^ (31766293)] = name;
			// Pre-binds caller, site and name, leaving only the call's own arguments open.
			initialTarget = MethodHandles.insertArguments(initialTarget, (2024001648) ^ (2024001648), args);
			// Boxes int and long and casts the Object result to String so the handle has exactly
			// the site's type, which setTarget requires.
			initialTarget = MethodHandles.explicitCastArguments(initialTarget, type);
			cs.setTarget(initialTarget);
		} catch (Exception e) {
			throw new RuntimeException("" + " : " + name + " : " + type.toString(), e);
		}
		if(halted) throw new NullPointerException();
		return cs;
	}
	// second-stage DES decryption of a table entry, with one cipher set per thread
	private static final strictfp String decrypt(final int lotsOfCiphers, final long upWord){
		try {
			// The table index is the int argument XORed with the low 15 bits of upWord and a fixed
			// constant; an index outside 0..2 throws ArrayIndexOutOfBoundsException, which rethrow
			// passes on.
			int i = lotsOfCiphers ^ (int)(upWord & (0x5ED64B33ECED7E5AL ^ 0x5ED64B33ECED01A5L)) ^ (220118047 ^ 220114837);

			// Only the first lookup of an index decrypts; later ones return the cached string.
			if (decodedCache[i] == null) {
				Object[] cipherSet;
				
				cached:{
						try {
							// Each thread gets its own Cipher, since a Cipher keeps state between
							// init and doFinal.
							Long tid = Thread.currentThread().getId();
							cipherSet = (Object[]) threadCiphers.get(tid);

							if (cipherSet != null) {
								break cached;
							}
							cipherSet = new Object[(-773281962) ^ (-773281963)];
							cipherSet[(112405861) ^ (112405861)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
							cipherSet[(1549299394) ^ (1549299395)] = SecretKeyFactory.getInstance("DES");
							cipherSet[(-2026897756) ^ (-2026897754)] = new IvParameterSpec(new byte[(106539001) ^ (106538993)]);
							threadCiphers.put(tid, cipherSet);
						} catch (Exception e) {
							throw new RuntimeException("", e);
						}
						if(halted) throw new NullPointerException();
				}
				// Key bytes are upWord split big-endian, as in the static initializer.
				byte[] key = new byte[(1619807014) ^ (1619807022)];
				key[(1810904470) ^ (1810904470)] = (byte) (upWord >>> (-276603399 ^ -276603455));

				for (int k = (1501119023) ^ (1501119022); k < (-1886347145 ^ -1886347137); k++) {
					key[k] = (byte) (upWord << k * (2037343222 ^ 2037343230) >>> (-483322881 ^ -483322937));
					if(halted) throw new NullPointerException();
				}

				DESKeySpec keySpec = new DESKeySpec(key);
				SecretKey shk = ((SecretKeyFactory) cipherSet[(-725841180) ^ (-725841179)]).generateSecret(keySpec);
				((Cipher) cipherSet[(187355030) ^ (187355030)]).init((1910898775) ^ (1910898773), shk, (IvParameterSpec) cipherSet[(1848520327) ^ (1848520325)]);
				
				// Turns the entry back into raw bytes with ISO-8859-1, the charset that produced
				// it.
				byte[] bytes = decodedTable[i].getBytes("ISO-8859-1");
				decodedCache[i] = decodeBytes(((Cipher) cipherSet[(-784678399) ^ (-784678399)]).doFinal(bytes));
			}

			return decodedCache[i];
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}
	@Override
	public strictfp ModelLocation link(final ItemStack context){
		// Both lookups derive their long from seed; the two strings fill the ModelLocation in
		// order.
		final long upWord = seed ^ (0xfd33a50584bb1688L ^ 0xfd339e2873a7cea4L);
		return new ModelLocation(linkFirst((-1178299216) ^ (-1178273571), 0x5aadc8f2b8d490eaL ^ 0x7fd232cec0848c38L ^ upWord),linkSecond((561960965) ^ (561951866),0x35f876704f32c581L ^ 0x76eb90df62185943L ^ upWord));
	}
	/**
	 * T is inferred as RuntimeException at call sites, so checked throwables escape undeclared and
	 * unwrapped; the return type only lets callers write throw rethrow(x).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T { throw (T) x; }
	/**
	 * Lazily builds and caches the call site in LinkCell slot 0, then invokes its current target,
	 * which is the bootstrap's initial target on the first call and the bound constant after that.
	 */
	private static String linkLabel(final int lotsOfCiphers,final long upWord){
		LinkCell<CallSite> cell = (LinkCell<CallSite>) LinkCell.cells.get(0);
		if (cell == null) {
			try {
				MethodHandles.Lookup caller = MethodHandles.lookup();
				cell = LinkCell.keep(0, (CallSite) LinkCell.site(bootstrapHandle(),caller, "",decryptType()), null);
			} catch (LinkageError error) {
				// A LinkageError is cached too, so every later call rethrows it from get instead
				// of retrying.
				cell = LinkCell.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the static types (int,long)String to match the target exactly,
			// hence the String cast.
			final String result = (String) cell.get().getTarget().invokeExact(lotsOfCiphers,upWord);
			return result;
		} catch (Throwable thrown) {
			throw LinkCell.<RuntimeException> pass(thrown);
		}
	}

	/**
	 * Slot 1 caches the bootstrap handle shared by slots 0, 3 and 4; failure converts reflective
	 * exceptions to LinkageError so they can be cached like other errors.
	 */
	private static MethodHandle bootstrapHandle() {
		LinkCell<MethodHandle> cell = (LinkCell<MethodHandle>) LinkCell.cells.get(1);
		if (cell == null) {
			try {
				MethodHandles.Lookup caller = MethodHandles.lookup();
				MethodHandle uncached = caller.<MethodHandle> findStatic(ItemModelLink.class,"", bootstrapType());
				cell = LinkCell.keep(1, uncached, null);
			} catch (ReflectiveOperationException thrown) {
				cell = LinkCell.keep(1, null, LinkCell.failure(thrown));
			} catch (LinkageError error) {
				cell = LinkCell.keep(1, null, error);
			}
		}
		return cell.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class,MethodType.class });
	}

	private static MethodType decryptType() {
		return MethodType.methodType(String.class, new Class[] { int.class, long.class });
	}

	/**
	 * Slot 2 caches the handle that bootstrap uses as each site's initial target.
	 */
	private static MethodHandle constantHandle() {
		LinkCell<MethodHandle> cell = (LinkCell<MethodHandle>) LinkCell.cells.get(2);
		if (cell == null) {
			try {
				MethodHandles.Lookup caller = MethodHandles.lookup();
				MethodHandle uncached = caller.<MethodHandle> findStatic(ItemModelLink.class,"", constantType());
				cell = LinkCell.keep(2, uncached, null);
			} catch (ReflectiveOperationException thrown) {
				cell = LinkCell.keep(2, null, LinkCell.failure(thrown));
			} catch (LinkageError error) {
				cell = LinkCell.keep(2, null, error);
			}
		}
		return cell.get();
	}

	private static MethodType constantType() {
		return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
	}
	/**
	 * Same steps as linkLabel, using slot 3.
	 */
	private static String linkFirst(final int lotsOfCiphers,final long upWord){
		LinkCell<CallSite> cell = (LinkCell<CallSite>) LinkCell.cells.get(3);
		if (cell == null) {
			try {
				MethodHandles.Lookup caller = MethodHandles.lookup();
				cell = LinkCell.keep(3, (CallSite) LinkCell.site(bootstrapHandle(),caller, "",decryptType()), null);
			} catch (LinkageError error) {
				cell = LinkCell.keep(3, null, error);
			}
		}
		try {
			final String result = (String) cell.get().getTarget().invokeExact(lotsOfCiphers,upWord);
			return result;
		} catch (Throwable thrown) {
			throw LinkCell.<RuntimeException> pass(thrown);
		}
	}

	/**
	 * Same steps as linkLabel, using slot 4.
	 */
	private static String linkSecond(final int lotsOfCiphers,final long upWord){
		LinkCell<CallSite> cell = (LinkCell<CallSite>) LinkCell.cells.get(4);
		if (cell == null) {
			try {
				MethodHandles.Lookup caller = MethodHandles.lookup();
				cell = LinkCell.keep(4, (CallSite) LinkCell.site(bootstrapHandle(),caller, "",decryptType()), null);
			} catch (LinkageError error) {
				cell = LinkCell.keep(4, null, error);
			}
		}
		try {
			final String result = (String) cell.get().getTarget().invokeExact(lotsOfCiphers,upWord);
			return result;
		} catch (Throwable thrown) {
			throw LinkCell.<RuntimeException> pass(thrown);
		}
	}
	/**
	 * Holds either a resolved value or the LinkageError from resolving it, one cell per slot of
	 * cells.
	 */
	private static final class LinkCell<E> {
		/**
		 * Five slots: 0, 3 and 4 for call sites, 1 for the bootstrap handle, 2 for the constant
		 * handle.
		 */
		static final AtomicReferenceArray cells = new AtomicReferenceArray(5);
		final E value;
		final LinkageError error;


		LinkCell(E value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty slot, so when threads race the first cell wins
		 * and every caller gets that same cell back.
		 */
		static <E> LinkCell<E> keep(int constant, E value, LinkageError error) {
			cells.compareAndSet(constant, null, new LinkCell(value, error));
			return (LinkCell) cells.get(constant);
		}

		E get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * arguments are caller, name and type, so index 2 is the MethodType the new site's target
		 * must equal; Errors pass through and anything else becomes BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				final Object result = bootstrap.invokeWithArguments(arguments);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Requires at least two parameters with a Lookup first, then runs bootstrap and passes its
		 * result through an identity handle for the class in arguments[2], which casts it to that
		 * class.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Returns the cause if it is already a LinkageError; otherwise maps
		 * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their Error
		 * types, defaulting to IncompatibleClassChangeError, with the cause set to the underlying
		 * cause or the exception itself.
		 */
		static LinkageError failure(ReflectiveOperationException c) {
			if (c.getCause() instanceof LinkageError) {
				return (LinkageError) c.getCause();
			} else {
				LinkageError error = new IncompatibleClassChangeError(c.getMessage());
				if (c instanceof IllegalAccessException) {
					error = new IllegalAccessError(c.getMessage());
				}

				if (c instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(c.getMessage());
				}

				if (c instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(c.getMessage());
				}

				((LinkageError) error).initCause(c.getCause() == null ? c : c.getCause());
				return (LinkageError) error;
			}
		}

		/**
		 * Same unchecked rethrow as rethrow, used by the call-site methods.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
			throw (T) x;
		}
	}

}
