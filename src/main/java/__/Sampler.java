/*
 * Tracks one light-emitting entity and, on each update, flags for rebuild the render chunks around
 * it that have compiled content, plus the chunks it flagged last time but no longer covers. update
 * derives a sample point from the entity position and a vertical offset, returns early when the
 * point and light level barely changed, records whether that point holds water, then collects up
 * to eight neighbouring chunks into a new pending set. updateAll re-flags what is left of the old
 * set, and then that set is replaced. The static members build a DES-decrypted string table and
 * lazily linked call sites that toString uses for its text.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.LevelRenderer;
import client.RenderChunk;
import game.World;
import game.Block;
import game.Blocks;
import game.Direction;
import game.ChannelListener;
import world.BlockPos;
import world.MutableBlockPos;

/**
 * Tracks a {@link Volume} and marks the {@link Cell}s around its position dirty when it moves.
 */
public final class Sampler {
	/**
	 * The tracked entity, set once by the constructor; update reads its coordinates and light
	 * level.
	 */
	private transient Entity volume = null;
	/**
	 * Added to the sampled y; the constructor takes it from the entity's eye height.
	 */
	private transient double offset = 0.0d;

	/**
	 * Starting from -2147483648 makes the first step on each axis huge, so the first regular
	 * update always samples.
	 */
	private transient double lastX = -2147483648;
	private transient double lastY = -2147483648;
	private transient double lastZ = -2147483648;
	/**
	 * Light level recorded at the last sample; a change alone is enough to force a new sample.
	 */
	private transient int level = 0;
	/**
	 * True when the block at the last sampled position is water; update resets it to false before
	 * testing again.
	 */
	private transient boolean dirty = false;
	/**
	 * Time in milliseconds of the last update that passed the throttle; it is only written in fast
	 * mode.
	 */
	private transient long lastTime = 0L;
	/**
	 * Positions of the chunks collected on the previous update; collect removes each one that is
	 * sampled again, so the leftovers are chunks no longer in range.
	 */
	private transient Set pending = new HashSet();
	
	/**
	 * Reused for the water lookup so no position is allocated per update; it keeps the floored
	 * sample point between calls.
	 */
	private transient MutableBlockPos positionCache = new MutableBlockPos();
	
	/**
	 * Samples the {@link Cell}s around the volume's current position.
	 * 
	 * If the position and level are unchanged from the last update, nothing is re-sampled.
	 * 
	 * If {@link Config#isEnabled()} is true, the update is skipped when less than 500 ms have passed
	 * since the last one.
	 * 
	 * @param context the context to sample. Cells in use are flagged through {@link Cell#setDirty(boolean)};
	 * cells that were pending before and are no longer sampled are flagged as well.
	 */
	public strictfp void update(LevelRenderer context) {
		// When this returns a non-null value, the movement test, position refresh and chunk
		// collection are skipped, and pending ends up as an empty set.
		String[] strings = FlowState.current();


		// In fast mode at most one update runs per 500 ms: with lastTime 1000, a call at 1400
		// returns and a call at 1500 proceeds and stores 1500.
		if (Util.isDynamicLightsFast()) {
			long now = System.currentTimeMillis();
			if (now < lastTime + 500L) {
				return;
			}
			
			this.lastTime = now;
		}

		// The sample point is the entity position shifted by half a block, with y raised by
		// offset; for example, x 10.7 becomes 10.2 and floors to block 10.
		double x = this.volume.x - 0.5d;
		double y = this.volume.y - 0.5d + this.offset;
		double z = this.volume.z - 0.5d;
		
		int newLevel = DynamicLights.getLightLevel(this.volume);
		
		double stepX = x - this.lastX;
		double stepY = y - this.lastY;
		double stepZ = z - this.lastZ;
		// If x moved by more than 0.1, y, z and level are not checked; otherwise a y step of 0, a
		// z step of 0.08 and an unchanged level return early.
		double epsilon = 0.1;
		
		if (strings == null) {
			if (!(Math.abs(stepX) > epsilon)) {
				if (poison) {
					throw null;
				}
				// nothing moved and the level is the same
				if (!(Math.abs(stepY) > epsilon || Math.abs(stepZ) > epsilon || newLevel != this.level)) {
					return;
				}
			}
			
			// The new point and level become the baseline for the next movement test.
			this.lastX = x;
			this.lastY = y;
			this.lastZ = z;
			this.level = newLevel;
			if (poison) {
				throw null;
			}
			this.dirty = false;
		}
		
		World chunk = context.getWorld();
		if (strings != null || chunk != null) {
			if (strings == null) {
				if (poison) {
					throw null;
				}
				this.positionCache.set(MathUtil.floor(x), MathUtil.floor(y), MathUtil.floor(z));
				if (poison) {
					throw null;
				}
			}
			
			// Reads the block at the floored sample point held in positionCache.
			Block state = chunk.getBlockState(this.positionCache).getBlock();
			if (state == Blocks.WATER && poison) {
				throw null;
			}
			this.dirty = (state == Blocks.WATER);
		}
		
		Set<BlockPos> newPending = new HashSet<BlockPos>();
		
		if (strings == null) {
			// At level 0 nothing is collected, so every old pending chunk is flagged once by
			// updateAll and then dropped.
			if (newLevel > 0) {
				if (poison) {
					throw null;
				}
				// Each axis picks the neighbour on the nearer side of the 16-block chunk: floor(x)
				// 37 gives 37 & 15 = 5, below 8, so WEST; floor(x) -3 gives 13, so EAST.
				Direction xCorner = ((MathUtil.floor(x) & 0xF) < 8)
						? Direction.WEST
						: Direction.EAST;
				Direction yCorner = ((MathUtil.floor(y) & 0xF) < 8)
						? Direction.DOWN
						: Direction.UP;
				Direction zCorner = ((MathUtil.floor(z) & 0xF) < 8)
						? Direction.NORTH
						: Direction.SOUTH;

				// The eight chunks form a 2x2x2 block: the centre, its x, z and xz neighbours, and
				// the same four shifted toward yCorner; collect ignores any that come back null.
				RenderChunk center = context.getRenderChunk(new BlockPos(x, y, z));
				RenderChunk xTemp = context.getRenderChunk(center, xCorner);
				RenderChunk z0pTemp = context.getRenderChunk(center, zCorner);
				RenderChunk xZtemp = context.getRenderChunk(xTemp, zCorner);
				RenderChunk yCorner0 = context.getRenderChunk(center, yCorner);
				RenderChunk y0temp = context.getRenderChunk(yCorner0, xCorner);
				RenderChunk y0zTemp = context.getRenderChunk(yCorner0, zCorner);
				RenderChunk y0HiTemp = context.getRenderChunk(y0temp, zCorner);

				collect(center, pending, newPending);
				collect(xTemp, pending, newPending);
				collect(z0pTemp, pending, newPending);
				collect(xZtemp, pending, newPending);
				
				collect(yCorner0, pending, newPending);
				collect(y0temp, pending, newPending);
				collect(y0zTemp, pending, newPending);
				collect(y0HiTemp, pending, newPending);
			}

			// Runs after collection, so pending now holds only chunks that were not sampled again.
			updateAll(context);
		}
		
		// Swapped in last, so the next update compares against this sample.
		this.pending = newPending;
	}

	public strictfp boolean isDirty() {
		return this.dirty;
	}
	
	public strictfp Entity getVolume() {
		return this.volume;
	}
	
	public strictfp double lastY() {
		return this.lastY;
	}
	
	@Override
	public strictfp String toString() {
		// The text is built from two strings fetched through linkedDecryptA and linkedDecryptB,
		// each with a key derived from seed, placed around the entity and the offset.
		long key = seed ^ (0x9faff6f8ab984b14L ^ 0x9faff080d3e8720fL);
		return new StringBuilder(linkedDecryptA(13744, 0x19f16a24417e281eL ^ 0x5fd7899e4854e7a5L ^ key))
				.append(this.volume)
				.append(linkedDecryptB(1923, 0x2683c5d4d0d0fb7dL ^ 0x42cceabddeef06f4L ^ key))
				.append(this.offset).toString();
	}
	
	public strictfp double lastZ() {
		return this.lastZ;
	}
	
	public strictfp double lastX() {
		return this.lastX;
	}

	public strictfp double offset() {
		return this.offset;
	}
	
	/**
	 * Marks every pending {@link Cell} dirty.
	 *
	 * @param context The context used to fetch the cells to update.
	 */
	public strictfp void updateAll(LevelRenderer context) {
		// Each remaining position is looked up again, and collect is called with null sets so it
		// only flags; this must run before pending is replaced.
		Iterator iterator = pending.iterator();
		if (poison) {
			throw null;
		}
		while (iterator.hasNext()) {
			BlockPos position = (BlockPos) iterator.next();
			RenderChunk cell = context.getRenderChunk(position);
			collect(cell, (Set) null, (Set) null);
		}
	}
	
	/**
	 * Creates a sampler for the given volume.
	 *
	 * @param volume the volume to track
	 */
	public Sampler(Entity volume) {
		this.volume = volume;
		this.offset = volume.getEyeHeight();
	}
	
	/**
	 * A chunk is flagged only when its compiled data exists and is not empty, but its position
	 * still moves from remove to add either way; a null chunk changes nothing.
	 */
	private strictfp void collect(RenderChunk cell, Set remove, Set add) {
		if (cell != null) {
			ChannelListener cellData = cell.getCompiledChunk();
			if (cellData != null && !cellData.isEmpty()) {
				if (poison) {
					throw null;
				}
				cell.setDirty(true);
				if (poison) {
					throw null;
				}
			}
			
			BlockPos key = cell.getPosition();
			if (remove != null) {
				remove.remove(key);
				if (poison) {
					throw null;
				}
			}
			
			if (add != null) {
				add.add(key);
				if (poison) {
					throw null;
				}
			}
		}
	}

	/**
	 * Gets the sample level of the last update.
	 * 
	 * @return The current sample level.
	 */
	public strictfp int getLevel() {
		return this.level;
	}
	 
	public static transient boolean poison;
	/**
	 * Base value that every key derivation in the class XORs with a constant pair; it comes from
	 * Bootstrap2.combine bound to this class.
	 */
	private static transient long seed = Bootstrap2.combine(0xfeaf0557d2663252L ^ 0x4e8bd4c194468e31L,
			0x5ff25eecdc778eccL ^ 0x139a29b955682171L, MethodHandles.lookup().lookupClass())
			.update(0xf5e19d47c91423a0L ^ 0xf5e1caa2433cdf35L);
	/**
	 * Ciphertext entries indexed by decryptString; they are filled from the first decryption pass
	 * in the static initializer.
	 */
	private static transient String[] encodedStrings;
	/**
	 * Lazily filled plaintext cache, so each index is decrypted at most once.
	 */
	private static transient String[] decodedStrings;
	/**
	 * Per-thread cipher, key factory and IV bundles, keyed by thread id and created on a thread's
	 * first miss.
	 */
	private static transient Map cipherCache = new HashMap<>(13);
	 
	private static final strictfp FlowException passThrough(final FlowException up) {
		return up;
	}
	
	private static final strictfp String decryptString(int positionGargle, long timeGargle) {
		try {
			// The index is positionGargle XOR the low 15 bits of timeGargle XOR 2159.
			int index = positionGargle ^ (int) (timeGargle & 0x7FFFL) ^ 2159;

			if (decodedStrings[index] == null) {
				Long threadId = Thread.currentThread().getId();
				Object[] cipherBundle = (Object[]) cipherCache.get(threadId);
				if (cipherBundle == null) {
					try {
						cipherBundle = new Object[3];
						cipherBundle[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						cipherBundle[1] = SecretKeyFactory.getInstance("DES");
						cipherBundle[2] = new IvParameterSpec(new byte[8]);
						cipherCache.put(threadId, cipherBundle);
					} catch (Exception ex) {
						throw new RuntimeException(" /trolmoment2672", ex);
					}
					if (poison) {
						throw null;
					}
				}
				
				byte[] bytes = new byte[8];
				// The key bytes are timeGargle in big-endian order: 0x0102030405060708 gives bytes
				// 01 through 08, since (v << 8i) >>> 56 isolates byte i.
				bytes[0] = (byte) (timeGargle >>> 56);
				for (int i = 1; i < 8; i++) {
					bytes[i] = (byte) (timeGargle << (i * 8) >>> 56);
					if (poison) {
						throw null;
					}
				}
				DESKeySpec keySpec = new DESKeySpec(bytes);
				SecretKey key = ((SecretKeyFactory) cipherBundle[1]).generateSecret(keySpec);
				((Cipher) cipherBundle[0]).init(Cipher.DECRYPT_MODE, key, ((IvParameterSpec) cipherBundle[2]));
				// ISO-8859-1 maps each char back to exactly one byte, which keeps the ciphertext
				// intact.
				byte[] strByte = encodedStrings[index].getBytes("ISO-8859-1");
				decodedStrings[index] = bytesToString(((Cipher) cipherBundle[0]).doFinal(strByte));
			}
			return decodedStrings[index];
		} catch (Throwable failure) {
			// The failure is rethrown unchanged, without wrapping, even when it is a checked
			// exception.
			throw rethrow(failure);
		}
	} 
	
	private static final strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite callSite, String name,
			Object[] gargle) {
		// Decrypts with gargle[0] as the position value and gargle[1] as the key value, then
		// replaces the call-site target with a constant that ignores its int and long arguments,
		// so later calls skip decryption.
		String s = decryptString(((Integer) gargle[0]).intValue(), 
				((Long) gargle[1]).longValue());
		
		MethodHandle mh = MethodHandles.constant(String.class, s);
		mh = MethodHandles.dropArguments(mh, 0, new Class[] { int.class, long.class });
		
		callSite.setTarget(mh);
		return s;
	}
	
	private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name,
			MethodType methodType) {

		// The initial target has the lookup, this site and the name bound in front, gathers the
		// call's arguments into an Object[], and is cast to the requested type.
		MutableCallSite ret = new MutableCallSite(methodType);
		try {
			MethodHandle targetHandle = constantHandle();
			targetHandle = targetHandle.asCollector(Object[].class, methodType.parameterCount());
			Object[] gargle = new Object[3];
			gargle[0] = lookup;
			gargle[1] = ret;
			gargle[2] = name;
			targetHandle = MethodHandles.insertArguments(targetHandle, 0, gargle);

			targetHandle = MethodHandles.explicitCastArguments(targetHandle, methodType);

			ret.setTarget(targetHandle);
		} catch (Exception ex) {
			throw new RuntimeException(" /trolmoment2672" + " : " + name + " : " + methodType.toString(),
					ex);
		}
		if (poison) {
			throw null;
		}
		return ret;
	}
	
	private static final strictfp String bytesToString(byte[] bytes)  {

		// Decodes a UTF-8-like encoding: bytes below 0xC0 map directly, C3 A9 decodes to (3 << 6)
		// | 0x29 = 0xE9, and E2 82 AC decodes to 0x20AC.
		char[] ret = new char[bytes.length];
		int length = 0;

		for (int i = 0, loops = bytes.length; i < loops; i++) {
			int cv;
			
			if ((cv = (bytes[i] & 0xFF)) < 0xC0) {
				ret[length++] = (char) cv;
				if (poison) {
					throw null;
				}
			} else if (cv < 0xE0) {
				char channel = (char) ((char) (cv & 0x1F) << 6);
				channel |= (char) (bytes[++i] & 0x3F);
				ret[length++] = channel;
				if (poison) {
					throw null;
				}
			} else if (i < loops - 2) {
				char channel = (char) ((char) (cv & 0xF) << 12);
				channel |= (char) (bytes[++i] & 0x3F) << 6;
				channel |= (char) (bytes[++i] & 0x3F);
				ret[length++] = channel;
			}
			if (poison) {
				throw null;
			}
		}

		// Only the filled part of the buffer is used, since multi-byte sequences yield fewer chars
		// than bytes.
		return new String(ret, 0, length);
	} 
	
	private static String linkedDecryptB(int positionGargle,  long timeGargle) {
        // Slot 0 caches this site, or the LinkageError from creating it, so a failed link keeps
        // throwing the same error.
        LinkageCell linkageCell = LinkageCell.cells.get(0); 
        if (linkageCell == null) { 
            try {
                linkageCell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkageCell = LinkageCell.keep(0, null, failure);
            } 
        } 
        try { 
            // invokeExact requires the target type to be exactly (int, long)String, the type that
            // decryptType gives and that site checks.
            String info = (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(positionGargle, timeGargle);
            return info;
        } catch (Throwable thrown) { 
            throw LinkageCell.pass(thrown);
		}
	}
	
	private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle; a reflective failure is stored as the matching
        // LinkageError.
        LinkageCell cell = LinkageCell.cells.get(1); 
        if (cell == null) {
            try { 
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(Sampler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(1, null, failure);
            } 
		}
		return (MethodHandle) cell.get(); 
	}
	
	private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class }; 
        return MethodType.methodType(CallSite.class, params);
	}
	
	private static MethodType decryptType() {
        Class<?>[] params = new Class<?>[] { int.class, long.class }; 
        return MethodType.methodType(String.class, params);
	}

	private static String linkedDecryptA(int positionGargle, long timeGargle) {
        // Same scheme as linkedDecryptB, but using slot 2.
        LinkageCell linkageCell = LinkageCell.cells.get(2); 
        if (linkageCell == null) { 
            try {
                linkageCell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linkageCell = LinkageCell.keep(2, null, failure);
			}
		}
        try { 
            String info = (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(positionGargle, timeGargle);
            return info;
        } catch (Throwable thrown) { 
            throw LinkageCell.pass(thrown);
		}
	}
	
	private static MethodHandle constantHandle() {
        // Slot 3 caches the handle that bootstrap installs as each site's initial target.
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try { 
                cell = LinkageCell.keep(3, MethodHandles.lookup().findStatic(Sampler.class, "", constantType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(3, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(3, null, failure);
            } 
		}
		return (MethodHandle) cell.get(); 
	}
	
	private static MethodType constantType() {
        Class<?>[] params = new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class }; 
        return MethodType.methodType(Object.class, params);
	}
	
	private static final class LinkageCell {
		/**
		 * Four slots shared by the lazy linkers: 0 and 2 hold call sites, 1 and 3 hold method
		 * handles.
		 */
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(4); 
		final Object value;
		final LinkageError error;
		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static LinkageCell keep(int index, Object value, LinkageError error) {
			LinkageCell cell = new LinkageCell(value, error);
			// compareAndSet keeps the first cell stored, so racing threads all end up using one
			// result.
			cells.compareAndSet(index, null, cell);
			return cells.get(index);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		static Object site(MethodHandle handle, Object... args) {
			try {
				Object out = handle.invokeWithArguments(args);
				// Rejects a result that is not a CallSite, or whose target type differs from the
				// requested type in args[2]; non-Error throwables become BootstrapMethodError.
				if (!(out instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) out).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return out;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle handle, Object... args) {
			try {
				if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class) args[2]).invoke(handle.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException cause) {
			if (cause.getCause() instanceof LinkageError) {
				return (LinkageError) cause.getCause();
			}
			// Later checks override earlier ones, so the most specific error type wins, and its
			// cause is the original cause when there is one.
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
			error.initCause(cause.getCause() == null ? cause : cause.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
			// The unchecked cast lets any throwable, checked or not, escape without being
			// declared.
			throw (T) cause;
		}
	}
	
	static {
		// decrypts the string table
		try {
			// Derives the table key the same way as decryptString derives its key, here from seed
			// and a constant pair.
			final long key = seed ^ (0x53b54977cef5d63aL ^ 0x53b5249fa492d89dL);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] bs = new byte[8];
			bs[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				bs[i] = (byte) (key << (i * 8) >>> 56);
				if (poison) {
					throw null;
				}
			}
			cipher.init(Cipher.DECRYPT_MODE,
					keyFactory.generateSecret(new DESKeySpec(bs)),
					new IvParameterSpec(new byte[8])
			);

			String[] strings = new String[2];
			int count = 0;
			String data = "";
			int length = data.length();
			int chunkLength = 32;
			int offset = -1;

			// The table starts with a 32-char chunk; each later chunk is preceded by one char
			// giving its length, which the offset++ at the top of the loop skips over.
			for (;;) {
				offset++;
				String part = data.substring(offset, offset + chunkLength);
				if (poison) {
					throw null;
				}
				String decoded = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
				if (poison) {
					throw null;
				}
				strings[count++] = decoded;

				if ((offset += chunkLength) >= length) { 
					break;
				}

				chunkLength = data.charAt(offset);
				if (poison) {
					throw null;
				}
			}

			// The decrypted chunks from this first pass are stored as the entries that
			// decryptString decrypts again.
			encodedStrings = strings;
			decodedStrings = new String[2];
			if (poison) {
				throw null;
			}
		} catch (Throwable failure2) {
			throw rethrow(failure2);
		}
	}
	
	private static <T extends Throwable> RuntimeException rethrow( Throwable shadow) throws T {
		throw (T) shadow;
	}

}
