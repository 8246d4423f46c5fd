/*
 * Manages world saves kept as subdirectories of one root folder. It lists up to five numbered
 * saves, reads world data from compressed tag files with a fallback file, deletes a save with
 * retries, rewrites a stored name on rename and probes whether a folder name can be created. Every
 * file name, tag key and log text comes from a decodeSite method, which links a call site once
 * into a CallSiteLinks slot and then invokes it with an (int, long) pair. bootstrapConstant shows
 * how such a site turns the pair into a string through decodeString and then rebinds itself to
 * return that string directly. The static block must finish first, because it fills texts and
 * decoded and sets logger.
 */
package game;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import tag.CompoundTag;
import tag.TagIO;
import client.ProgressListener;
import __.FileBackedStore;

public class FolderSaveFormat implements SaveFormat {
@Override
public boolean isConvertible(String s) {return (-753195926 ^ -753195926) != 0;}
	@Override
	public String getName() {return decodeSite3(839608623 ^ 839612876, 0x74a40144525019f1L ^ 0x55c9fdf6ca361b20L ^ (key ^ (0xca84956be86e978cL ^ 0xca84f609235a9d55L)));}
	@Override
	public boolean canLoad(String s) {return new File(root,s).isDirectory();}
	@Override
	public boolean deleteSave(String s) {
		// Per-method key: the class key mixed with a constant of this method. Each decodeSite call
		// below XORs it into its long argument, so changing either constant changes the text that
		// comes back.
		long key = FolderSaveFormat.key ^ (0xb3f3e66c4e3e97f8L ^ 0xb3f3c5202448c54aL);
		File dir = new File(root,s);
		// A save that does not exist counts as already deleted.
		if(!dir.exists()) {
			return true;
		}
		// The decoded prefix is followed by the save name.
		logger.info(decodeSite5(1943099882 ^ 1943092689, 0x836e1c5fb1e91dc9L ^ 0xc58f55f67a85b3a8L ^ key)+s);
		// Makes up to five attempts to empty the folder. deleteRecursive stops at its first
		// failure, so each attempt starts again from a fresh listFiles listing.
		for(int i=1;i<=5;i++) {
			// The attempt number, 1 to 5, is placed between two decoded texts.
			logger.info(decodeSite7(-1124477576 ^ -1124487816, 0x752b087ca84e87d2L ^ 0x4b07811c1b03b585L ^ key)+i+decodeSite6(657887209 ^ 657895603, 0x6f72ee7f1b2f60a3L ^ 0x729fb841e0b815a4L ^ key));
			if(deleteRecursive(dir.listFiles())) {
				break;
			}
			logger.warn(decodeSite8(1317744156 ^ 1317752516, 0x2acd3d09f9969661L ^ 0x53e5af8075803ce1L ^ key));
			// After the fifth failure the loop ends without the last sleep.
			if(i>=5) {
				break;
			}
			try {
				// Waits 500 ms between attempts, so five failed attempts spend about two seconds
				// sleeping, in four pauses.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// retry without waiting
			}
		}
		// The folder itself is removed last. If any content is left, File.delete fails on the
		// non-empty directory and the method returns false.
		return dir.delete();
	}
	@Override
	public WorldInfo getWorldInfo(String s) {
		long key = FolderSaveFormat.key ^ (0x9849cc941abc863dL ^ 0x9849a47d02f3f1a2L);
		File dir = new File(root,s);
		// A missing save folder yields null, which getSaveList treats as no save.
		if(!dir.exists()) return null;
		// Primary data file inside the save folder; its name is a decoded string.
		File wd = new File(dir,decodeSite9(1952349329 ^ 1952319476, 0x153f978cfb73f129L ^ 0x3b18879d57c5e53eL ^ key));
		boolean b = wd.exists();
		if(b) {
			try {
				// The world data sits in a named child compound of the compressed root tag, and
				// WorldInfo is built from that child alone.
				CompoundTag tag = TagIO.readCompressed(new FileInputStream(wd)).getCompound(decodeSite10(1024556472 ^ 1024543260, 0x71075a1d2a6406ccL ^ 0x356c608ecaa8de17L ^ key));
				return new WorldInfo(tag);
			} catch (Exception e) {
				// A read or parse failure is logged with the file path. The code then falls
				// through to the fallback file instead of returning.
				logger.error(decodeSite11(-84947257 ^ -84952019, 0x759e831c50bb00d8L ^ 0x647ec94bd3ad9d4cL ^ key)+wd,e);
			}
		}
		// Fallback file, tried when the primary file is absent or failed to load.
		wd = new File(dir,decodeSite12(911703950 ^ 911681513, 0xab8a80e48d51a26eL ^ 0xd3eeae7451991572L ^ key));
		// The assignment reuses b; only the result of exists() decides the branch.
		if((b=wd.exists())) {
			try {
				CompoundTag tag = TagIO.readCompressed(new FileInputStream(wd)).getCompound(decodeSite13(245825433 ^ 245792841, 0xd79477dbc2688ac6L ^ 0x9848ee6a7c289a67L ^ key));
				return new WorldInfo(tag);
			} catch (Exception e) {
				logger.error(decodeSite14(-1464584215 ^ -1464574082, 0x887d4c16096e87ebL ^ 0x8fdc25f7dcc7001cL ^ key)+wd,e);
			}
		}
		// Neither file yielded data.
		return null;
	}
	@Override
	public List getSaveList() throws SaveFormatException {
		long key = FolderSaveFormat.key ^ (0x8a6c5d1066e0fc14L ^ 0x8a6c7f5398abca8aL);
		List result = Lists.newArrayList();
		// Probes exactly five names, a decoded prefix followed by 1 to 5. Folders under other
		// names never appear in this list.
		for(int i=0;i<5;i++) {
			String worldName = decodeSite4(-580261242 ^ -580278015, 0x9126a1ca8bf6fb29L ^ 0xb93dd69757f316d7L ^ key)+(i+1);
			WorldInfo info = getWorldInfo(worldName);
			// A slot whose folder or data is missing is skipped, so the list holds between zero
			// and five entries.
			if(info!=null) {
				// The second argument is an empty string and the sixth is false for every entry;
				// the remaining fields come from WorldInfo.
				result.add(new SortedEntry(worldName,"",info.getLastPlayed(),info.getSizeOnDisk(),info.getGameType(),false,info.isHardcore(),info.areCommandsAllowed()));
			}
		}
		return result;
	}
	/**
	 * Creates a new store object on each call; this class caches none.
	 */
	@Override
	public SaveHandler getSaveHandler(String s, boolean create) {
		return new FileBackedStore(root,s,create);
	}
	/**
	 * Class-wide seed, computed during class initialization through Bootstrap2. It is declared
	 * above the static block because static initializers run in textual order and that block reads
	 * it.
	 */
	private static transient long key = Bootstrap2.combine(0x767fc6997c39762fL ^ 0x6ec3fa0b2353832L, 0xd44976ea5429d925L ^ 0x603b8a2ec145c60cL, MethodHandles.lookup().lookupClass()).update(0x4c8a74292e3ba615L ^ 0x4c8ad12976bf6e16L);
	/**
	 * Assigned only at the end of the static block, so it is null until the string table has been
	 * built.
	 */
	private static transient Logger logger;
	/**
	 * Folder that holds every save; each save name is resolved as a child of it.
	 */
	protected transient File root;
	/**
	 * Encrypted entries filled by the static block; decodeString reads the entry at its computed
	 * index.
	 */
	private static transient String[] texts;
	/**
	 * Per-thread cache of Cipher, SecretKeyFactory and IV objects, keyed by thread id. It is
	 * created before the static block runs.
	 */
	private static transient Map ciphers = new HashMap(438611224 ^ 438611221);
	/**
	 * Decrypted strings, indexed like texts; a null slot means that entry has not been decoded
	 * yet.
	 */
	private static transient String[] decoded;
	public static boolean aborted;
	// Decrypts the table entry selected by the index and key, caching the result
	private static final strictfp String decodeString(int p0, long p1) {
	    try {
	        // The int argument is XORed with the masked low bits of the long and with two
	        // constants. Both arguments together therefore select the table entry.
	        int index = p0 ^ (int)(p1 & (0x229c28bd7bec1b8aL ^ 0x229c28bd7bec6475L)) ^ 1777218817 ^ 1777233087;
	        
	        // Decryption runs only while the slot is empty; later calls return the cached string.
	        if(decoded[index] == null) {
	            Cipher cipher;
	            SecretKeyFactory factory;
	            IvParameterSpec spec;
	            try {
	                // A Cipher keeps state between init and doFinal, so each thread gets its own
	                // set, found by its id.
	                Long tid = Thread.currentThread().getId();
	                Object[] cache = (Object[])ciphers.get(tid);
	                
	                if(cache == null) {
	                    cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	                    factory = SecretKeyFactory.getInstance("DES");
	                    spec = new IvParameterSpec(new byte[1764868786 ^ 1764868794]);
	                    ciphers.put(tid, new Object[] {cipher, factory, spec});
	                } else {
	                    cipher = (Cipher)cache[0];
	                    factory = (SecretKeyFactory)cache[1];
	                    spec = (IvParameterSpec)cache[2];
	                }
	            } catch (Exception e) {
	                throw new RuntimeException(" /trolmoment4285", e);
	            }
	        
	            // The DES key comes from the long argument. The first byte takes its top bits, and
	            // each later byte is cut out by shifting left by a growing amount and back down,
	            // which gives the bytes most significant first.
	            byte[] desKey = new byte[-1102910205 ^ -1102910197];
	            desKey[-581858564 ^ -581858564] = (byte)(p1 >>> (-110731143 ^ -110731199));
	            for(int i = 765626137 ^ 765626136; i < (-90171445 ^ -90171453); ++i) {
	                desKey[i] = (byte)(p1 << i * (-2042861826 ^ -2042861834) >>> (-1265751742 ^ -1265751686));
	            }
	            
	            // The same long always gives the same key, so a given (int, long) pair decodes to
	            // one fixed string.
	            SecretKey key = factory.generateSecret(new DESKeySpec(desKey));
	            cipher.init(532243823 ^ 532243821, key, spec);
		        
		        // ISO-8859-1 maps each char to one byte of the same value, which turns the stored
		        // text back into raw cipher bytes.
		        byte[] eString = texts[index].getBytes("ISO-8859-1");
	            decoded[index] = bytesToString(cipher.doFinal(eString));
	        }
	        
	        return decoded[index];
	    } catch (Throwable throwable) {
	        // Any failure, including checked cipher exceptions, is rethrown unchanged and not
	        // wrapped.
	        throw FolderSaveFormat.rethrow(throwable);
	    }
	}
	// Decodes modified UTF-8 style bytes into a string
	private static final strictfp String bytesToString(byte[] bytes) {
	    // i counts the characters written, which can be fewer than the bytes read.
	    int i = 994056269 ^ 994056269;
	    int len = bytes.length;
	    // Each character uses at least one byte, so the byte count bounds the output length.
	    char[] out = new char[len];
	    int c;
	    for (int ci = -1653232798 ^ -1653232798; ci < len; ++ci) {
	        // The mask turns the signed byte into an unsigned value before the range tests.
	        c = bytes[ci] & (-749472320 ^ -749472449);
	        if (c < (1581257745 ^ 1581257937)) {
	            // Single-byte form: the value is the character itself.
	            out[i++] = (char)c;
	        } else if (c < (1755504705 ^ 1755504801)) {
	            // Two-byte form: the low bits of the lead byte are shifted above the low bits of
	            // the following byte.
	            out[i++] = (char)((c & (73221604 ^ 73221627)) << (1257253903 ^ 1257253897) |
	                    (bytes[++ci] & (-694036698 ^ -694036711)));
	        } else if (ci < len - (1027109266 ^ 1027109264)) {
	            // Three-byte form, taken only when at least two more bytes follow. A lead byte too
	            // near the end adds no character.
	            out[i++] = (char)((c & (-927964222 ^ -927964211)) << (654713843 ^ 654713855) |
	                    (bytes[++ci] & (1284219400 ^ 1284219447)) << (1684209424 ^ 1684209430) |
	                    (bytes[++ci] & (620002141 ^ 620002146)));
	        }
	    }
	    // Only the filled prefix of out becomes the string.
	    return new String(out, 1086216127 ^ 1086216127, i);
	}
	protected static final strictfp boolean deleteRecursive(File[] files) {
		long key = FolderSaveFormat.key ^ (0xf483417cd4add72eL ^ 0xf4831bc360d8136aL);
		// Works depth first: a directory's contents are removed before the directory itself,
		// because File.delete fails on a non-empty directory.
		for(File f : files) {
			// Logs each entry at debug level before touching it.
			logger.debug(decodeSite0(2002091310 ^ 2002075516, 0x7389b657e96f3982L ^ 0x5b79777b6a362776L ^ key)+f);
			// A failure deep in the tree is logged at each level on the way up and returns false
			// at once, which leaves the remaining siblings in place.
			if(f.isDirectory()&&!deleteRecursive(f.listFiles())) {
				logger.warn(decodeSite1(1345866168 ^ 1345872519, 0x82afd442e54de439L ^ 0x9f7d65e01f3993a4L ^ key)+f);
				return (-1712884829 ^ -1712884829) != 0;
			}
			if(!f.delete()){
				logger.warn(decodeSite2(1467629304 ^ 1467637057, 0xdc984efa82350b81L ^ 0xcc677d0a987b3482L ^ key)+f);
				return (-827536500 ^ -827536500) != 0;
			}
		}
		// An empty array skips the loop and returns true.
		return (-527589347 ^ -527589348) != 0;
	}
/**
 * Nothing is cached by this class, so there is nothing to flush.
 */
@Override
public void flushCache() {}
	@Override
	public strictfp boolean needsConversion(String s) {
		// Returns false on every call, so no save is reported as needing conversion.
		return (505654315 ^ 505654315) != 0;
	}
	@Override
	public strictfp boolean convert(String s, ProgressListener p) {
		// Returns false without touching any file.
		return (663644863 ^ 663644863) != 0;
	}
	@Override
	public strictfp void renameSave(String s, String s2) {
		long  key = FolderSaveFormat.key ^ (0xfacbf66ee5d8734eL ^ 0xfacbd807a8f88230L);
		File dir = new File(root,s);
		if(dir.exists()) {
			// Only the primary data file is edited; the fallback file read by getWorldInfo is left
			// as it was.
			File datfile = new File(dir,decodeSite15(-1784981925 ^ -1784994300, 0x2315d7728081fbf3L ^ 0x14d3bbf6f2d0623bL ^ key));
			if(datfile.exists()) {
				try {
					// The whole root tag is loaded so that it can be written back complete after
					// one nested value changes.
					CompoundTag allData = TagIO.readCompressed(new FileInputStream(datfile));
					// Sets a string inside a child compound to the new name. The save folder keeps
					// its old name, so later lookups still go through s.
					allData.getCompound(FolderSaveFormat.decodeSite17(-504894483 ^ -504916931, 0x8300abfa754e45dL ^ 0x47ecd58e4c7b721dL ^ key)).setString(FolderSaveFormat.decodeSite16(1471849985 ^ 1471863807, 0xcd065c0ce1483562L ^ 0xed5d03eb51932101L ^ key), s2);
					// Opening a FileOutputStream truncates the file before the new tag data is
					// written.
					TagIO.writeCompressed(allData, new FileOutputStream(datfile));
				} catch (Exception e) {
					// Errors are printed and swallowed, so callers get no signal that a rename
					// failed.
					e.printStackTrace();
				}
			}
		}
	}
	
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		// Casting to a type variable lets a checked throwable leave a method that does not declare
		// it. The return type exists only so callers can write throw rethrow(t).
		throw (T) throwable;
	}
	private static final String decodeSite0(int n, long l) {
	    // Slot 1 of cells caches this site. Each decodeSite method owns one slot, 1 and then 3
	    // through 20, while slots 0 and 2 hold the two bootstrap handles.
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(1);
	    if (callSiteLinks == null) {
	        try {
	            // The first call links the site: the bootstrapHandle1 handle is invoked with a
	            // lookup, a name and the (int, long) to String type, and site checks what comes
	            // back.
	            callSiteLinks = CallSiteLinks.keep(1, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            // A linkage failure is stored in the slot, so every later call throws the same
	            // error instead of trying to link again.
	            callSiteLinks = CallSiteLinks.keep(1, null, error);
	        }
	    }
	    try {
	        // invokeExact needs exactly the static types int, long and String, which match
	        // stringSiteType.
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	/**
	 * Builds (Lookup, String, MethodType) returning CallSite, the same shape as bootstrap.
	 */
	private static MethodType siteType() {
	    Class[] arrclass = new Class[3];
	    arrclass[0] = MethodHandles.Lookup.class;
	    arrclass[1] = String.class;
	    arrclass[2] = MethodType.class;
	    return MethodType.methodType(CallSite.class, arrclass);
	}
	/**
	 * Builds (Lookup, MutableCallSite, String, Object[]) returning Object, the same shape as
	 * bootstrapConstant.
	 */
	private static MethodType bootstrapType0() {
	    Class[] arrclass = new Class[4];
	    arrclass[0] = MethodHandles.Lookup.class;
	    arrclass[1] = MutableCallSite.class;
	    arrclass[2] = String.class;
	    arrclass[3] = Object[].class;
	    return MethodType.methodType(Object.class, arrclass);
	}
	/**
	 * Type of every string site: an int and a long in, a String out.
	 */
	private static MethodType stringSiteType() {
	    Class[] arrclass = new Class[2];
	    arrclass[0] = Integer.TYPE;
	    arrclass[1] = Long.TYPE;
	    return MethodType.methodType(String.class, arrclass);
	}
	private static final CallSite bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
	    // The site starts with the requested type; its target is replaced again when
	    // bootstrapConstant runs.
	    MutableCallSite mutableCallSite = new MutableCallSite(methodType);
	    try {
	        // asCollector gathers all call arguments into one Object[], so for a string site the
	        // array holds a boxed Integer and a boxed Long.
	        MethodHandle methodHandle = FolderSaveFormat.bootstrapHandle0().asCollector(Object[].class, methodType.parameterCount());
	        Object[] arrobject = new Object[3];
	        arrobject[0] = lookup;
	        arrobject[1] = mutableCallSite;
	        arrobject[2] = string;
	        // insertArguments fixes lookup, site and name as the leading arguments.
	        // explicitCastArguments then adapts the Object result and the boxed parameters back to
	        // the site type.
	        mutableCallSite.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments((MethodHandle)methodHandle, (int)0, arrobject), (MethodType)methodType));
	    }
	    catch (Exception exception) {
	        // The exception is wrapped with the name and type to aid diagnosis.
	        throw new RuntimeException(" /trolmoment4285" + " : " + string + " : " + methodType.toString(), exception);
	    }
	    return mutableCallSite;
	}
	private static String decodeSite1(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(3);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(3, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(3, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static String decodeSite2(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(4);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(4, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(4, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static final Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite mutableCallSite, String string, Object[] arrobject) {
	    // Indices 0 and 1 hold the int and long collected by bootstrap; they are unboxed and
	    // handed to decodeString.
	    String string2 = FolderSaveFormat.decodeString((Integer)arrobject[-438391141 ^ -438391141], (Long)arrobject[-34733552 ^ -34733551]);
	    Class[] arrclass = new Class[2];
	    arrclass[0] = Integer.TYPE;
	    arrclass[1] = Long.TYPE;
	    // Rebinds the site to a constant that ignores its int and long arguments, so calls through
	    // the new target skip decryption.
	    mutableCallSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, string2), (int)0, (Class[])arrclass));
	    // The call that triggered the rebinding still returns the decoded string itself.
	    return string2;
	}
	private static String decodeSite3(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(5);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(5, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(5, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static String decodeSite4(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(6);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(6, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(6, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static MethodHandle bootstrapHandle1() {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(2);
	    // Returns the cached handle, or throws the stored error.
	    if (callSiteLinks != null) return (MethodHandle)callSiteLinks.get();
	    try {
	        // Looks up a static method of this class with the siteType signature.
	        callSiteLinks = CallSiteLinks.keep(2, MethodHandles.lookup().findStatic(FolderSaveFormat.class, "", FolderSaveFormat.siteType()), null);
	    }
	    catch (ReflectiveOperationException reflectiveOperationException) {
	        // A reflective failure is turned into a LinkageError and stored, so the lookup is
	        // never retried.
	        callSiteLinks = CallSiteLinks.keep(2, null, CallSiteLinks.failure(reflectiveOperationException));
	    }
	    catch (LinkageError linkageError) {
	        callSiteLinks = CallSiteLinks.keep(2, null, linkageError);
	    }
	    return (MethodHandle)callSiteLinks.get();
	}
	private static String decodeSite5(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(7);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(7, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(7, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static String decodeSite6(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(8);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(8, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(8, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static String decodeSite7(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(9);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(9, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(9, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static String decodeSite8(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(10);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(10, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(10, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static String decodeSite9(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(11);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(11, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(11, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static MethodHandle bootstrapHandle0() {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(0);
	    if (callSiteLinks != null) return (MethodHandle)callSiteLinks.get();
	    try {
	        // Looks up a static method of this class with the bootstrapType0 signature.
	        callSiteLinks = CallSiteLinks.keep(0, MethodHandles.lookup().findStatic(FolderSaveFormat.class, "", FolderSaveFormat.bootstrapType0()), null);
	    }
	    catch (ReflectiveOperationException reflectiveOperationException) {
	        callSiteLinks = CallSiteLinks.keep(0, null, CallSiteLinks.failure(reflectiveOperationException));
	    }
	    catch (LinkageError linkageError) {
	        callSiteLinks = CallSiteLinks.keep(0, null, linkageError);
	    }
	    return (MethodHandle)callSiteLinks.get();
	}
	private static String decodeSite10(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(12);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(12, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(12, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static String decodeSite11(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(13);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(13, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(13, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static String decodeSite12(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(14);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(14, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(14, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static String decodeSite13(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(15);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(15, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(15, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static String decodeSite14(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(16);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(16, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(16, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static String decodeSite15(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(17);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(17, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(17, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static String decodeSite16(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(18);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(18, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(18, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static String decodeSite17(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(19);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(19, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(19, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	private static String decodeSite18(int n, long l) {
	    CallSiteLinks callSiteLinks = CallSiteLinks.cells.get(20);
	    if (callSiteLinks == null) {
	        try {
	            callSiteLinks = CallSiteLinks.keep(20, CallSiteLinks.site(FolderSaveFormat.bootstrapHandle1(), MethodHandles.lookup(), "", FolderSaveFormat.stringSiteType()), null);
	        }
	        catch (LinkageError error) {
	            callSiteLinks = CallSiteLinks.keep(20, null, error);
	        }
	    }
	    try {
	        return (String)((CallSite)callSiteLinks.get()).getTarget().invokeExact(n, l);
	    }
	    catch (Throwable thrown) {
	        throw CallSiteLinks.pass(thrown);
	    }
	}
	
	public FolderSaveFormat(File worldsFolder) {
		long  key = FolderSaveFormat.key ^ (0x5c51c0bb3003bf2aL ^ 0x5c51c536d8cf71e9L);
		// Creates the root folder, including any parents, when it is missing.
		if(!worldsFolder.exists()) {
			worldsFolder.mkdirs();
		}
		this.root=worldsFolder;
	}
	@Override
	public boolean isNameAvailable(String s) {
		long  key = FolderSaveFormat.key ^ (0x62b747e5de9b427eL ^ 0x62b73372dba0d870L);
		File f = new File(root,s);
		// An existing file or folder with that name makes the name unavailable.
		if(f.exists()) {
			return (652115107 ^ 652115107) != 0;
		}
		try {
			// Creating a directory and removing it again tests whether the name is usable on this
			// file system.
			f.mkdir();
			f.delete();
		} catch (Throwable e) {
			// A throwable from the probe, such as a security error, is logged and makes the name
			// unavailable.
			logger.warn(FolderSaveFormat.decodeSite18(474333951 ^ 474316849, 0x36d4d8a6f310150eL ^ 0x7e91d290eee45522L ^ key),e);
			return (-444753636 ^ -444753636) != 0;
		}
		return (1745480286 ^ 1745480287) != 0;
	}
	
	// Decrypts the length-prefixed chunks of both table segments into the string table
	static {
	    try {
	        // Key for the table itself, derived from the class key with this block's own
	        // constants.
	        long  key = FolderSaveFormat.key ^ 0xc1b7119b98e66877L ^ 0xc1b75b16d0cf5439L;
	        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
	        byte[] desKey = new byte[-477329972 ^ -477329980];
	        // Splits the key into bytes most significant first, in the same way as decodeString.
	        desKey[657177004 ^ 657177004] = (byte)(key >>> (253838479 ^ 253838519));
	        for(int i = -938653496 ^ -938653495; i < (-1888334404 ^ -1888334412); ++i) {
	            desKey[i] = (byte)(key << i * (-1732127314 ^ -1732127322) >>> (-280524452 ^ -280524444));
	        }
	        // Unlike decodeString, one cipher set serves every chunk, because class initialization
	        // runs this block on a single thread.
	        cipher.init(-990728854 ^ -990728856, factory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[-1825881753 ^ -1825881745]));
	        // Filled in order, with n as the next free index.
	        String[] arrstring = new String[-271613444 ^ -271613458];
	        int n = -1612646242 ^ -1612646242;
	        String string = "";
	        int n2 = string.length();
	        // Length of the first chunk; each later length is read from the char just before its
	        // chunk.
	        int n3 = 1719001539 ^ 1719001555;
	        // The constant works out to -1, since -x XOR (x - 1) has every bit set, so the
	        // increment below starts the first chunk at position 0.
	        int n4 = -2065980855 ^ 2065980854;
	        block0 : while (true) {
	            ++n4;
	            // Takes the chunk of n3 chars that starts at n4.
	            String convertFrom = string.substring(n4, n4 + n3);
	            // A nonzero mode means the first segment is being read.
	            int mode = -1933988698 ^ 1933988697;
	            while (true) {
	                // Each chunk is decrypted, turned into characters and interned.
	                String ts = FolderSaveFormat.bytesToString(cipher.doFinal(convertFrom.getBytes("ISO-8859-1"))).intern();
	                switch (mode) {
	                    case 0: {
	                        arrstring[n++] = ts;
	                        if ((n4 += n3) < n2) {
	                            // After n4 += n3 the position is just past the chunk, and the char
	                            // there is the next length. For example, a 16-char chunk starting
	                            // at 4 ends before 20, so the char at 20 gives the next length and
	                            // that chunk starts at 21.
	                            n3 = string.charAt(n4);
	                            break;
	                        }
	                        // After the last chunk of the second segment, the tables and logger
	                        // are published.
	                        FolderSaveFormat.texts = arrstring;
	                        FolderSaveFormat.decoded = new String[-1299923431 ^ -1299923445];
	                        FolderSaveFormat.logger = LogManager.getLogger();
	                        break block0;
	                    }
	                    default: {
	                        // Handles the first segment; reaching its end switches the input to
	                        // the second segment instead of finishing.
	                        arrstring[n++] = ts;
	                        if ((n4 += n3) < n2) {
	                            n3 = string.charAt(n4);
	                            continue block0;
	                        }
	                        // Resets text, length, first chunk size and position for the second
	                        // segment, in the same layout as the first.
	                        string = "";
	                        n2 = string.length();
	                        n3 = -1194578526 ^ -1194578542;
	                        n4 = -1119846370 ^ 1119846369;
	                        break;
	                    }
	                }
	                ++n4;
	                convertFrom = string.substring(n4, n4 + n3);
	                // Mode 0 marks the second segment, whose end completes the initialization.
	                mode = 423193329 ^ 423193329;
	            }
	        }
	    }
	    catch (Throwable throwable) {
	        // Any failure propagates unchanged and aborts class initialization.
	        throw FolderSaveFormat.rethrow(throwable);
	    }
	}
	
	
	 private static final class CallSiteLinks
	    {
	        /**
	         * Holds one slot per linked handle or site; its length of 21 covers slots 0 to 20.
	         */
	        static final AtomicReferenceArray<CallSiteLinks> cells;
	        final Object value;
	        final LinkageError error;

	        static
	        {
	            cells = new AtomicReferenceArray(21);
	        }

	        CallSiteLinks(Object value, LinkageError error)
	        {
	            this.value = value;
	            this.error = error;
	        }

	        static CallSiteLinks keep(int n, Object object, LinkageError linkageError)
	        {
	            // compareAndSet keeps the first stored result when threads race. A losing thread's
	            // value is discarded, and every thread reads back the winner.
	            cells.compareAndSet(n, null, new CallSiteLinks(object, linkageError));
	            return cells.get(n);
	        }

	        Object get()
	        {
	            // A stored linkage error is thrown again on every access.
	            if (this.error != null)
	            {
	                throw this.error;
	            }
	            return this.value;
	        }

	        static Object constant(MethodHandle methodHandle, Object... arrobject)
	        {
	            Object object;
	            try
	            {
	                // Requires at least two parameters with Lookup first, the usual leading
	                // bootstrap parameter.
	                if ((methodHandle.type().parameterCount() < (2)) || (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class))
	                {
	                    throw new BootstrapMethodError();
	                }
	                object = methodHandle.invokeWithArguments(arrobject);
	                // Passing the result through identity for the class in arrobject[2] casts it
	                // to that class.
	                return MethodHandles.identity((Class)arrobject[2]).invoke(object);
	            }
	            catch (Error error)
	            {
	                // Errors pass through unwrapped; any other throwable becomes a
	                // BootstrapMethodError.
	                throw error;
	            }
	            catch (Throwable throwable)
	            {
	                throw new BootstrapMethodError(throwable);
	            }
	        }

	        static LinkageError failure(ReflectiveOperationException reflectiveOperationException)
	        {
	            // A LinkageError cause is returned as it is.
	            if (reflectiveOperationException.getCause() instanceof LinkageError)
	            {
	                return (LinkageError)reflectiveOperationException.getCause();
	            }
	            // Defaults to IncompatibleClassChangeError; the checks below swap in a more
	            // specific error for access, method or field failures.
	            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
	            if (reflectiveOperationException instanceof IllegalAccessException)
	            {
	                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
	            }
	            if (reflectiveOperationException instanceof NoSuchMethodException)
	            {
	                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
	            }
	            if (reflectiveOperationException instanceof NoSuchFieldException)
	            {
	                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
	            }
	            // The new error's cause is the original cause when one exists, and otherwise the
	            // reflective exception itself.
	            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
	            return linkageError;
	        }

	        static Object site(MethodHandle methodHandle, Object... arrobject)
	        {
	            Object object;
	            try
	            {
	                object = methodHandle.invokeWithArguments(arrobject);
	                // The bootstrap result must be a CallSite whose target type equals the
	                // requested type in arrobject[2]; otherwise linking fails.
	                if (!(object instanceof CallSite))
	                {
	                    throw new ClassCastException();
	                }
	                if (!((CallSite)object).getTarget().type().equals(arrobject[2]))
	                {
	                    throw new WrongMethodTypeException();
	                }
	                return object;
	            }
	            catch (Error error)
	            {
	                throw error;
	            }
	            catch (Throwable throwable)
	            {
	                throw new BootstrapMethodError(throwable);
	            }
	        }

	        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T
	        {
	            // Sneaky rethrow, as in rethrow: the throwable leaves unchanged, and the return
	            // type lets callers write throw pass(t).
	            throw (T) throwable;
	        }
	    }
}
