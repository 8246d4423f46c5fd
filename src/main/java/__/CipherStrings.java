/*
 * Builds a room-shaped structure piece with a randomly sized box. When children are added, it
 * places connecting pieces through all four walls and records a thin opening box for each one.
 * When generated, it lays a floor, clears the room and carves each opening. The openings are moved
 * with the piece and saved to and loaded from a tag list. The list's key string comes from a
 * lazily linked mutable call site: it decrypts an entry of a two-pass DES string table once, then
 * rebinds itself to a constant. Static tables, per-thread cipher contexts and the four
 * CallSiteLinkage cells are shared across all instances and threads.
 */
package __;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Direction;
import game.StructurePiece;
import tag.CompoundTag;
import tag.TagList;
import game.StructurePieces;
import game.World;
import game.Blocks;

public final class CipherStrings extends StructurePiece {
	/**
	 * One BoundingBox per opening, appended by addChildren or readData. The list is translated by
	 * moveBy, saved by writeData and carved by generate.
	 */
	private transient List children = Lists.newLinkedList();
	// the piece box under this piece's own name: the same object as boundingBox
	private transient BoundingBox bounds;
	// Cipher, key factory and IV per thread id
	private static transient Map cipherContexts;
	/**
	 * Table that decrypt reads by index. It holds the result of the static initializer's first
	 * decryption pass, which is still ciphertext for the second pass.
	 */
	private static transient String[] encryptedStrings;
	/**
	 * Per-index cache of second-pass results, with the same length as the table. An entry stays
	 * null until decrypt first resolves that index.
	 */
	private static transient String[] decryptedStrings;
	/**
	 * Computed once at class initialization from Bootstrap2 and this class. The static initializer
	 * and each tag-key call mix it with constants to form their long key argument.
	 */
	private static transient long keySeed = Bootstrap2.combine(0xa2c9ee2e20abe40cL ^ 0x9d894318e53b3e9eL,
			0x9797bf3114f48374L ^ 0x540032de084a430bL, MethodHandles.lookup().lookupClass())
			.update(0x604de186911a3dfeL ^ 0x604d35551287af7dL);

	@Override
	public strictfp void moveBy(int dx, int dy, int dz) {
		// Moving the children too keeps every opening aligned with the walls after the piece box
		// moves.
		super.moveBy(dx, dy, dz);

		for(Object o : this.children) {
			BoundingBox box = (BoundingBox)o;
			box.translate(dx, dy, dz);
		}
	}

	@Override
	protected strictfp void writeData(CompoundTag v) {
		// Children are written in list order. readData rebuilds each entry with getIntArray, so
		// toTag must produce an int array.
		TagList bounds = new TagList();
		for(Object child: this.children) {
			bounds.add(((BoundingBox)child).toTag());
		}

		// The key written here must resolve to the same string that readData's key resolves to, or
		// saved openings would not be found on load.
		v.setTag(decryptString((int) ((long) 1053116977 ^ 1053123052),
				0xdb9e73296b72826eL ^ 0x802e4457da539950L ^ (keySeed ^ (0xbe5612148e13ff50L ^ 0xbe562fa76a11d3d3L))), bounds);
	}

	@Override
	protected strictfp void readData(CompoundTag v) {
		String s = decryptAlt((int) ((long) -1683307355 ^ -1683298576),
				0x3b702b149af9f18dL ^ 0x19b5452c55e01905L ^ (keySeed ^ (0xf1758fddee559bb4L ^ 0xf175e8bb2974cd08L)));
		// Each list entry is read back as an int array and turned into a BoundingBox in saved
		// order.
		TagList childrenResult = v.getList(s, 11);
		for(int i = 0; i < childrenResult.size(); i++) {
			this.children.add(new BoundingBox(childrenResult.getIntArray(i)));
		}
		// The no-argument constructor leaves bounds null, and addChildren and generate dereference
		// it, so it is re-aliased to the loaded box here.
		this.bounds = this.boundingBox;
	}

	@Override
	public strictfp void addChildren(StructurePiece parent, List result, Random random) {
		// The same depth is passed to every addPiece call below.
		int addedDoors = getPieceDepth();

		// This gives the number of possible door heights. It is clamped to at least 1 because
		// nextInt needs a positive bound; for example, sizeY 9 gives 5, so a door bottom sits
		// between minY+1 and minY+5.
		int maxDoorRow = this.bounds.sizeY() - 3 - 1;
		if (maxDoorRow <= 0) {
			maxDoorRow = 1;
		}

		// North wall: each pass skips a random 0..sizeX-1 before placing a 3-wide opening, then
		// adds 4. With sizeX 10 and a draw of 6, column 6 is placed (9 ≤ 10), then column becomes
		// 10 and the loop ends.
		for(int column = 0; column < this.bounds.sizeX(); column += 4) {
			column += random.nextInt(this.bounds.sizeX());
			if (column + 3 > this.bounds.sizeX()) {
				break;
			}

			// The piece is requested one block outside the wall, facing away. addPiece may return
			// null, and then no opening is recorded.
			StructurePiece r = StructurePieces.addPiece(parent, result, random, this.bounds.minX + column, this.bounds.minY + random.nextInt(maxDoorRow) + 1, this.bounds.minZ - 1, Direction.NORTH, addedDoors);
			if (r != null) {
				BoundingBox rBounds = r.getBounds();
				// The opening takes the child's X and Y span but only the wall's Z layers, minZ to
				// minZ+1.
				this.children.add(new BoundingBox(rBounds.minX, rBounds.minY, this.bounds.minZ, rBounds.maxX, rBounds.maxY, this.bounds.minZ + 1));
			}
		}

		// South wall: same scheme as the north wall, placed at maxZ+1 with the opening on Z layers
		// maxZ-1 to maxZ.
		for(int column = 0; column < this.bounds.sizeX(); column += 4) {
			column += random.nextInt(this.bounds.sizeX());
			if (column + 3 > this.bounds.sizeX()) {
				break;
			}

			StructurePiece r = StructurePieces.addPiece(parent, result, random, this.bounds.minX + column, this.bounds.minY + random.nextInt(maxDoorRow) + 1, this.bounds.maxZ + 1, Direction.SOUTH, addedDoors);
			if (r != null) {
				BoundingBox rBounds = r.getBounds();
				this.children.add(new BoundingBox(rBounds.minX, rBounds.minY, this.bounds.maxZ - 1, rBounds.maxX, rBounds.maxY, this.bounds.maxZ));
			}
		}

		// West wall: walks along Z instead and places pieces at minX-1.
		for(int column = 0; column < this.bounds.sizeZ(); column += 4) {
			column += random.nextInt(this.bounds.sizeZ());
			if (column + 3 > this.bounds.sizeZ()) {
				break;
			}

			StructurePiece r = StructurePieces.addPiece(parent, result, random, this.bounds.minX - 1, this.bounds.minY + random.nextInt(maxDoorRow) + 1, this.bounds.minZ + column, Direction.WEST, addedDoors);
			if (r != null) {
				BoundingBox rBounds = r.getBounds();
				this.children.add(new BoundingBox(this.bounds.minX, rBounds.minY, rBounds.minZ, this.bounds.minX + 1, rBounds.maxY, rBounds.maxZ));
			}
		}

		// East wall: places pieces at maxX+1 with the opening on X layers maxX-1 to maxX.
		for(int column = 0; column < this.bounds.sizeZ(); column += 4) {
			column += random.nextInt(this.bounds.sizeZ());
			if (column + 3 > this.bounds.sizeZ()) {
				break;
			}

			StructurePiece r = StructurePieces.addPiece(parent, result, random, this.bounds.maxX + 1, this.bounds.minY + random.nextInt(maxDoorRow) + 1, this.bounds.minZ + column, Direction.EAST, addedDoors);
			if (r != null) {
				BoundingBox rBounds = r.getBounds();
				this.children.add(new BoundingBox(this.bounds.maxX - 1, rBounds.minY, rBounds.minZ, this.bounds.maxX, rBounds.maxY, rBounds.maxZ));
			}
		}
	}

	@Override
	public strictfp boolean generate(World w, Random r, BoundingBox chunkBounds) {
		// If hasLiquid is true, nothing is placed and false is returned.
		if (this.hasLiquid(w, chunkBounds)) {
			return false;
		} else {
			// The bottom layer at minY gets the solid block state.
			this.fill(w, chunkBounds, this.bounds.minX, this.bounds.minY, this.bounds.minZ, this.bounds.maxX, this.bounds.minY, this.bounds.maxZ, Blocks.solid.getDefaultState(), Blocks.air.getDefaultState(), true);
			// Up to three rows above the floor are cleared to air. The top row is capped at maxY,
			// so a short box is not overrun.
			this.fill(w, chunkBounds, this.bounds.minX, this.bounds.minY + 1, this.bounds.minZ, this.bounds.maxX, Math.min(this.bounds.minY + 3, this.bounds.maxY), this.bounds.maxZ, Blocks.air.getDefaultState(), Blocks.air.getDefaultState(), false);
			for(Object childObj : this.children) {
				BoundingBox childBounds = (BoundingBox)childObj;
				// Each opening's top three rows, maxY-2 to maxY, are cleared so the doorway joins
				// the room.
				this.fill(w, chunkBounds, childBounds.minX, childBounds.maxY - 2, childBounds.minZ, childBounds.maxX, childBounds.maxY, childBounds.maxZ, Blocks.air.getDefaultState(), Blocks.air.getDefaultState(), false);
			}
			// Everything from minY+4 up to maxY is set to air with fillWith.
			this.fillWith(w, chunkBounds, this.bounds.minX, this.bounds.minY + 4, this.bounds.minZ, this.bounds.maxX, this.bounds.maxY, this.bounds.maxZ, Blocks.air.getDefaultState(), false);
			return true;
		}
	}

	/**
	 * Used when loading. bounds and the children are only set by readData.
	 */
	public CipherStrings() {}

	public CipherStrings(int hash, Random r, int x, int z) {
		super(hash);
		// Base Y is 50 and top Y is 54 to 59. maxX-x and maxZ-z are each 7 to 12, and both fields
		// share this one box.
		this.boundingBox = this.bounds = new BoundingBox(x, 50, z, x + 7 + r.nextInt(6), 54 + r.nextInt(6), z + 7 + r.nextInt(6));
	}

	// Decrypts the string at the index derived from i and l, caching the result
	private static final strictfp String decrypt(int i, long l) {
		try {
			// Table index from i, the masked low bits of l and a constant. Only results within the
			// table's two entries are valid.
			int hash = i ^ (int)(l & (0x3b1c07e198941dd8L ^ 0x3b1c07e198946227L)) ^ (int) ((long) -2119444798 ^ -2119466344);

			if (CipherStrings.decryptedStrings[hash] == null) {
				Object context[];
				try {
					// Cipher objects hold state between init and doFinal, so each thread gets its
					// own context, keyed by thread id.
					Long threadId = Thread.currentThread().getId();
					context = (Object[]) cipherContexts.get(threadId);
					if (context == null) {
						context = new Object[3];
						context[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						context[1] = SecretKeyFactory.getInstance("DES");
						context[2] = new IvParameterSpec(new byte[8]);
						cipherContexts.put(threadId, context);
					}
				} catch (Exception e){
					throw new RuntimeException(" /trolmoment5537$trolmoment8664", e);
				}
				// The key bytes are the big-endian bytes of l. For example, 0x0102030405060708
				// gives bytes 01 through 08.
				byte[] rawKey = new byte[8];
				rawKey[0] = (byte)(l >>> 56);
				for (int n = 1; n < 8; n++) {
					rawKey[n] = (byte)(l << n * 8 >>> 56);
				}

				DESKeySpec keyspec = new DESKeySpec(rawKey);
				SecretKey s = ((SecretKeyFactory)context[1]).generateSecret(keyspec);

				((Cipher)context[0]).init(Cipher.DECRYPT_MODE, s, (IvParameterSpec)context[2]);
				// Ciphertext is stored one byte per char, so ISO-8859-1 restores the exact bytes.
				byte[] b = encryptedStrings[hash].getBytes("ISO-8859-1");
				CipherStrings.decryptedStrings[hash] = decodeUtf8(((Cipher)context[0]).doFinal(b));
			}
			return CipherStrings.decryptedStrings[hash];
		} catch (Throwable undeclared) {
			// rethrow lets checked exceptions escape unwrapped from this undeclared method.
			throw rethrow(undeclared);
		}
	}

	static {
		try {	
			cipherContexts = new HashMap<>(13);
			// The first-pass key comes from keySeed and is laid out big-endian, just as in
			// decrypt.
			long seed = keySeed ^ (0xb6c58bee5beecb9fL ^ 0xb6c5df45437da468L);

			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = Cipher.DECRYPT_MODE;
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			
			byte[] rawKey = new byte[8];
			rawKey[0] = (byte)(seed >>> 56);
			for (int n = 1; n < 8; n++) {
				rawKey[n] = (byte)(seed << n * 8 >>> 56);
			}
			
			DESKeySpec keyspec = new DESKeySpec(rawKey);
			SecretKey key = factory.generateSecret(keyspec);
			
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
	
			cipher.init(mode, key, iv);
			
			String[] strings = new String[2];
			int count = 0;
			String stringsRaw = "";
			int length = stringsRaw.length();
			int keyLen = 32;
			// Starting at -1 makes the first increment land on 0, so the first chunk is chars 0 to
			// 31. Index then becomes 32, its char gives the next length, and the next increment
			// skips that length char to start the next chunk at 33.
			int index = -1;
			
			// Each chunk is prefixed by its length, except the first one
			while (true) {
				index++;
				String encryptedStringRaw = stringsRaw.substring(index, index + keyLen);
				
				// Interning makes repeated first-pass results share one String instance.
				String decrypted = decodeUtf8(cipher.doFinal(encryptedStringRaw.getBytes("ISO-8859-1"))).intern();
				strings[count++] = decrypted;
				
				if ((index += keyLen) >= length) {
					break;
				}
				keyLen = stringsRaw.charAt(index);
			}
			
			// These first-pass plaintexts become the ciphertext that decrypt processes a second
			// time, using a key taken from each call.
			encryptedStrings = strings;
			decryptedStrings = new String[2];
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	/**
	 * Decodes one-, two- and three-byte sequences by hand into UTF-16 chars. j counts the chars
	 * produced, so the result may be shorter than the input.
	 */
	private static final strictfp String decodeUtf8(final byte[] sa) {
		int j = 0;
		int len = sa.length;
		char[] chars = new char[len];
		int i = 0;
		while (i < len) {
			int s1 = 255 & sa[i];
			// Bytes below 192 are copied as single chars, including bytes 128 to 191.
			if (s1 < 192) {
				chars[j++] = (char) s1;
			} else if (s1 < 224) {
				char c = (char) ((char) (s1 & 31) << 6);
				i++;
				char c1 = (char) (c | (char) (sa[i] & 63));
				chars[j++] = c1;
			} else if (i < len - 2) {
				char c = (char) ((char) (s1 & 15) << 12);
				i++;
				char c1 = (char) (c | (char) (sa[i] & 63) << 6);
				i++;
				char c2 = (char) (c1 | (char) (sa[i] & 63));
				chars[j++] = c2;
			}
			i++;
		}
		return new String(chars, 0, j);
	}

	// Resolves the string once and rebinds the call site to a constant
	private static final strictfp Object $$$bootstrapConstant$$$_strings(
	final MethodHandles.Lookup lookup,
	final MutableCallSite site,
	final String name,
	final Object[] extras) {
	    // extras holds the call's own int and long arguments, which are collected by bootstrap's
	    // target.
	    final String string = decrypt((int)extras[0], (long)extras[1]);
	 	final MethodHandle handle = MethodHandles.constant(String.class, string);
	 	final Class<?>[] deltas = new Class<?>[2];
	 	deltas[0]=int.class;
	 	deltas[1]=long.class;
	 	
	    // Dropping two leading parameters keeps the site's (int,long)String type, so later calls
	    // return the constant without decrypting.
	    site.setTarget(MethodHandles.dropArguments(handle, 0, deltas));
	    return string;
	}

	/**
	 * The site's first target collects the call arguments into an Object[] and prepends lookup,
	 * site and name. explicitCastArguments then adapts it to the site's type, so the first call
	 * runs the constant bootstrap.
	 */
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		MutableCallSite site = new MutableCallSite(type);
		try {
			MethodHandle handle = bootstrapConstantHandle().asCollector(Object[].class, type.parameterCount());
			Object[] leading = new Object[3];
			leading[0] = lookup;
			leading[1] = site;
			leading[2] = name;
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
		} catch (Exception e) {
			throw new RuntimeException(new StringBuilder().append(" /trolmoment5537$trolmoment8664").append(" : ")
					.append(name).append(" : ").append(type.toString()).toString(), e);
		}
		return site;
	}
	
	/**
	 * The unchecked cast to T lets any throwable leave without a throws clause. The return type
	 * lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

	/**
	 * Cell 0 holds this method's call site, built once. A LinkageError from linking is stored
	 * there and rethrown by get on every later call.
	 */
	private static String decryptString(int index, long seed) {
	    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
	    if (linkage == null) {
	        try {
	            linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
	        } catch (LinkageError jna) {
	            linkage = CallSiteLinkage.keep(0, null, jna);
	        }
	    }
	    try {
	        // invokeExact needs exactly (int,long)String, which the String cast and these
	        // parameter types supply.
	        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
	    } catch (Throwable th) {
	        throw CallSiteLinkage.pass(th);
	    }
	}

	/**
	 * Same as decryptString but with cell 3, so it gets its own call site and its own cached
	 * constant.
	 */
	private static String decryptAlt(int index, long seed) {
	    CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
	    if (linkage == null) {
	        try {
	            linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
	        } catch (LinkageError jna) {
	            linkage = CallSiteLinkage.keep(3, null, jna);
	        }
	    }
	    try {
	        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
	    } catch (Throwable th) {
	        throw CallSiteLinkage.pass(th);
	    }
	}

	/**
	 * Cell 1 holds the handle for the three-argument bootstrap signature. Reflective failures are
	 * converted into LinkageErrors before they are stored.
	 */
	private static MethodHandle bootstrapHandle() {
	    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
	    if (linkage == null) {
	        try {
	            linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CipherStrings.class, "", bootstrapType()), null);
	        } catch (ReflectiveOperationException nsm) {
	            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(nsm));
	        } catch (LinkageError jna) {
	        	linkage = CallSiteLinkage.keep(1, null, jna);
	        }
	    }
	    return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
	    return MethodType.methodType(CallSite.class, new java.lang.Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
	}

	private static MethodType decryptType() {
	    return MethodType.methodType(String.class, new java.lang.Class<?>[]{int.class, long.class});
	}

	/**
	 * Cell 2 holds the handle that bootstrap wraps as each site's first target.
	 */
	private static MethodHandle bootstrapConstantHandle() {
	    CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
	    if (linkage == null) {
	        try {
	            linkage = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(CipherStrings.class, "", bootstrapConstantType()), null);
	        } catch (ReflectiveOperationException nsm) {
	            linkage = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(nsm));
	        } catch (LinkageError jna) {
	        	linkage = CallSiteLinkage.keep(2, null, jna);
	        }
	    }
	    return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapConstantType() {
	    return MethodType.methodType(Object.class, new java.lang.Class<?>[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
	}

	/**
	 * A lock-free cache of one value or one LinkageError per index, for indices 0 to 3.
	 */
	private static final class CallSiteLinkage {
	    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
	    final Object value; final LinkageError failure;
	    CallSiteLinkage(Object value, LinkageError failure) { this.value = value; this.failure = failure; }
	    /**
	     * compareAndSet lets the first stored result win, and racing callers all receive the
	     * stored cell.
	     */
	    static CallSiteLinkage keep(int id, Object value, LinkageError err) { cells.compareAndSet(id, null, new CallSiteLinkage(value, err)); return cells.get(id); }
	    Object get() { if (failure != null) throw failure; return value; }
	    /**
	     * The result is rejected unless it is a CallSite whose target type equals args[2]. Other
	     * non-Error throwables become a BootstrapMethodError.
	     */
	    static Object site(MethodHandle boot, Object... args) { try { Object r = boot.invokeWithArguments(args); if (!(r instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) r).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return r; } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
	    /**
	     * Requires a bootstrap whose first of at least two parameters is Lookup. It then passes
	     * the result through the identity for the class in args[2].
	     */
	    static Object constant(MethodHandle boot, Object... args) { 	 try { 	 	 if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); 	 	 Object t = boot.invokeWithArguments(args);  	 	 return MethodHandles.identity((Class) args[2]).invoke(t); 	 } catch (Error e) {  	 	 throw e; 	 } catch (Throwable t) {  	 	 throw new BootstrapMethodError(t); 	 } }
	    /**
	     * Uses the cause when it is already a LinkageError. Otherwise it maps the exception kind
	     * to the matching LinkageError subtype, carrying the message and cause.
	     */
	    static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause(); LinkageError r = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) r = new IllegalAccessError(e.getMessage()); if (e instanceof NoSuchMethodException) r = new NoSuchMethodError(e.getMessage()); if (e instanceof NoSuchFieldException) r = new NoSuchFieldError(e.getMessage()); r.initCause(e.getCause() == null ? e : e.getCause()); return r; }
	    static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
	};

}
