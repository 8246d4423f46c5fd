/*
 * A nine-slot item store attached to a block position, implementing Inventory so callers can
 * place, split, take and clear stacks, and saving slots plus an optional text value to and from a
 * CompoundTag. Fixed text such as tag keys and the default name comes from the linkedString
 * helpers: each one builds a MutableCallSite on first use, whose first call runs resolveString to
 * DES-decrypt one entry of encryptedStrings, caches it in decryptedStrings and retargets the site
 * to return that constant. The static arrays, random and cipherCache are set in the static
 * initializer and must exist before any lookup. Linkage cells hold each built site or the error
 * from building it.
 */
package mod;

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
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import game.Player;
import game.ItemStack;
import game.Inventory;
import game.PlayerInventory;
import game.TileEntity;
import game.Container;
import game.StorageSession;
import tag.TagList;

public class StorageBlockEntity
		extends TileEntity
		implements Inventory {

	/**
	 * Ciphertext per string index, one char per byte so ISO-8859-1 recovers the bytes; assigned
	 * only at the end of the static initializer and read by decryptString.
	 */
	private static transient String[] encryptedStrings;

	/**
	 * Maps a thread id to an Object[3] of {Cipher, SecretKeyFactory, IvParameterSpec}, filled
	 * lazily by decryptString.
	 */
	private static transient Map cipherCache;

	/**
	 * Every check site does throw null, which raises a NullPointerException whenever this is true;
	 * no code in this class assigns it.
	 */
	public static transient boolean tamperFlag;

	/**
	 * Computed once by Bootstrap2 with this class as input. Its initializer comes before the
	 * static block in the source, so it is set before that block XORs it. Methods XOR it with a
	 * constant to form the seed passed to string lookups.
	 */
	private static transient long seedKey = Bootstrap2.combine(0x9f0b43abac4cdfb6L ^ 0xc6fae51ca406c851L, 0x8f391e854da14defL ^ 0x563c8fd4d61c9aa0L, MethodHandles.lookup().lookupClass()).update(0x4a4ee7a2e4a495bdL ^ 0x4a4e9c8ad7edfb1eL);

	/**
	 * Used only by findFreeSlot; created as the static initializer's last step.
	 */
	private static transient Random random;

	/**
	 * Lazily filled plain-text cache, parallel to encryptedStrings and indexed the same way.
	 */
	private static transient String[] decryptedStrings;

	/**
	 * Null means empty. Valid indexes are 0 to 8; other indexes throw
	 * ArrayIndexOutOfBoundsException in the accessors.
	 */
	private transient ItemStack[] slots = new ItemStack[9];

	/**
	 * Null means no custom text: getValue falls back to a fixed string, and writeData skips the
	 * key.
	 */
	protected transient String value;

	public strictfp
	void setValue(final String value) {
		this.value = value;
	}

	/**
	 * Decodes one-, two- and three-byte sequences into chars. The output buffer is sized to the
	 * byte count, which is always enough because a sequence never yields more than one char.
	 */
	private static final strictfp String decodeModifiedUtf8(final byte[] bs) {
		int count = 0, length;
		char[] chars = new char[length = bs.length];
		for(int index = 0; index < length; ++index) {
			final int b1;
			// Lead bytes below 192, including stray continuation bytes 128 to 191, are copied
			// unchanged as one char.
			if((b1 = 0xFF & bs[index]) < 192) {
				chars[count++] = (char) b1;
				if(tamperFlag) throw null;
			} else {
				// Two-byte form, for example 0xC3 0xA9: (0x03 << 6) | 0x29 = 233.
				if(b1 < 224) {
					char c = (char) ((char) (b1 & 0x1F) << 6);
					c |= (char) (bs[++index] & 0x3F);
					final char c1 = c;
					chars[count++] = c1;
					if(tamperFlag) throw null;
				} else if(index < length - 2) {
					char c = (char) ((char) (b1 & 0x0F) << 12);
					c |= (char) ((char) (bs[++index] & 0x3F) << 6);
					c |= (char) (bs[++index] & 0x3F);
					final char c2 = c;
					chars[count++] = c2;
				}
			}
			if(tamperFlag) throw null;
		}
		// Only the first count chars are used, since multi-byte sequences shrink the output.
		return new String(chars, 0, count);
	}

	@Override
	public strictfp
	int getMaxStack() {
		// setSlot clamps any stored stack's count to this.
		return 64;
	}

	@Override
	public strictfp
	boolean canPlace(final int index, final ItemStack stack) {
		return true;
	}

	@Override
	public strictfp
	String getValue() {
		long key = seedKey ^ (0x8f9354e8047650f2L ^ 0x8f932dc8a41f3227L);
		if(this.hasValue()) {
			if(tamperFlag) throw null;
			return this.value;
		}
		// No custom value is set, so the fixed string from cell 0's call site is returned.
		return linkedString0(1350603816 ^ 1350617499, 0x8719a680d5d36390L ^ 0xfdc222a42de04289L ^ key);
	}

	@Override
	public strictfp
	Container createSession(final PlayerInventory playerInventory, final Player player) {
		return new StorageSession(playerInventory, this);
	}

	public strictfp
	int findFreeSlot() {
		// Returns the index of a uniformly random occupied slot, or -1 when all nine are null.
		int result = -1;
		int bound = 1;
		if(tamperFlag) throw null;
		for(int index = 0; index < this.slots.length; ++index) {
			// Reservoir choice: the k-th occupied slot replaces result with chance 1/k. For
			// example, with slots 2 and 5 filled, slot 2 is taken surely (nextInt(1)), then slot 5
			// replaces it half the time (nextInt(2)).
			if(this.slots[index] != null && random.nextInt(bound++) == 0) {
				if(tamperFlag) throw null;
				result = index;
			}
		}
		return result;
	}

	@Override
	public strictfp
	void clearSlots() {
		if(tamperFlag) throw null;
		// Nulls every slot in place; the array length stays the same.
		for(int i = 0; i < this.slots.length; ++i)
			this.slots[i] = null;
	}

	// Bootstrap target: swaps the call site for the decrypted constant.
	private static final strictfp Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite site,
			final String name, final Object[] args) {
		// The call site's int and long arguments arrive boxed in args, collected there by
		// bootstrap's asCollector.
		String resolved = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
		MethodHandle handle = MethodHandles.constant(String.class, resolved);
		Class[] dropped = new Class[2];
		dropped[0] = int.class;
		dropped[1] = long.class;
		// The constant handle takes no arguments, so the (int, long) parameters are dropped to
		// match the site's (int,long)String type. Later calls return the string without decrypting
		// again.
		site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
		// This first invocation still needs its result, so the string is returned directly as
		// well.
		return resolved;
	}

	@Override
	public strictfp
	int getSlotCount() {
		return 9;
	}

	@Override
	public strictfp String getName() {
		// Always a fixed string from cell 2's call site; value is not consulted.
		return linkedString1(2134694610 ^ 2134672258, 0xdedaae63b17616e7L ^ 0xe16f878555eb7b35L ^ (seedKey ^ (0xc4c8cc32a9ad6846L ^ 0xc4c8ced05ccf42b9L)));
	}

	@Override
	public strictfp void setSize(final int index, final int size) {
	}

	@Override
	public strictfp int getLimit() {
		// Accepts and ignores sizes; getSize and getLimit report 0 for everything.
		return 0;
	}

	@Override
	public strictfp void onUpdate(final Player player) {
	}

	@Override
	public strictfp int getSize(final int index) {
		return 0;
	}

	@Override
	public strictfp ItemStack removeSlot(final int index) {
		long key = seedKey ^ (0x7787923264e6fad2L ^ 0x7787c80ee078da68L);
		// Returns the stack and empties the slot, or null if it was already empty. markDirty is
		// not called here.
		if(this.slots[index] != null) {
			ItemStack slot = this.slots[index];
			this.slots[index] = null;
			return slot;
		}
		return null;
	}

	@Override
	public strictfp void setSlot(final int index, final ItemStack stack) {
		long key = seedKey ^ (0x22de9877fd481d94L ^ 0x22de9cb4ae541130L);
		// The reference is stored first, then its count is clamped in place: a stack of 70 becomes
		// 64. A null stack just empties the slot.
		this.slots[index] = stack;
		if(stack != null && stack.count > this.getMaxStack()) {
			if(tamperFlag) throw null;
			stack.count = this.getMaxStack();
			if(tamperFlag) throw null;
		}
		// Runs for every store, including a null stack.
		this.markDirty();
	}

	@Override
	public strictfp void onDetach(final Player player) {
	}

	@Override
	public strictfp boolean canInteract(final Player player) {
		long key = seedKey ^ (0x119c9ddba56bd68bL ^ 0x119cdbc519ec9035L);
		// Refuses the player if this object is no longer the block entity at its position in the
		// world.
		if(this.world.getBlockEntity(this.pos) != this)
			return false;
		// Squared distance to the block centre must be at most 64, meaning 8 units. A player 8
		// units away gives 64 and passes; one at 8.1 gives 65.61 and fails. The negated form also
		// rejects NaN.
		if(!(player.distanceSq(this.pos.getX() + 0.5, this.pos.getY() + 0.5, this.pos.getZ() + 0.5) <= 64.0))
			return false;
		if(tamperFlag) throw null;
		return true;
	}

	@Override
	public strictfp boolean hasValue() {
		long key = seedKey ^ (0x84e61a885692a58bL ^ 0x84e62e8dfac60e98L);
		// Only null counts as no value; an empty string still counts as present.
		return this.value != null;
	}

	private static final strictfp String decryptString(final int id, final long seed) {
		try {
			// Folds id with the low 15 bits of seed and a fixed mask into an index into both
			// string arrays.
			int index = id ^ (int) (seed & 0x7FFF) ^ 0x45A7;
			if(decryptedStrings[index] == null) {
				// One cipher set per thread.
				Long threadId = Thread.currentThread().getId();
				// Fetched or created per calling thread, so a thread's cipher is reinitialised by
				// that thread alone.
				Object[] parts = (Object[]) cipherCache.get(threadId);
				if(parts == null) {
					try {
						parts = new Object[3];
						parts[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						parts[1] = SecretKeyFactory.getInstance("DES");
						parts[2] = new IvParameterSpec(new byte[8]);
						cipherCache.put(threadId, parts);
					} catch(Exception e) {
						throw new RuntimeException(" /trolmoment9981", e);
					}
					if(tamperFlag) throw null;
				}
				byte[] buf = new byte[8];
				// Splits seed into 8 big-endian bytes. For seed 0x0102030405060708, buf becomes 01
				// 02 03 04 05 06 07 08.
				buf[0] = (byte) (seed >>> 56);
				for(int position = 1; position < 8; ++position) {
					buf[position] = (byte) (seed << position * 8 >>> 56);
					if(tamperFlag) throw null;
				}
				DESKeySpec spec = new DESKeySpec(buf);
				SecretKey secretKey = ((SecretKeyFactory) parts[1]).generateSecret(spec);
				((Cipher) parts[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) parts[2]);
				// ISO-8859-1 maps each char 0 to 255 back to one byte, rebuilding the ciphertext.
				byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
				// Stored so each index is decrypted at most once per cache.
				decryptedStrings[index] = decodeModifiedUtf8(((Cipher) parts[0]).doFinal(bytes));
			}
			return decryptedStrings[index];
		} catch(Throwable thrown) {
			// Rethrows checked cipher or encoding exceptions unchanged, without declaring them.
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public strictfp
	ItemStack getSlot(final int index) {
		// May return null for an empty slot; the stack itself is returned, not a copy.
		return this.slots[index];
	}

	@Override
	public strictfp void readData(final CompoundTag tag) {
		long key = seedKey ^ (0x20e674529f240323L ^ 0x20e62557102716a9L);
		// The superclass reads its own data first, as writeData writes it.
		super.readData(tag);
		TagList list = tag.getList(linkedString2(1686056451 ^ 1686066491, 0xf78872a915afdb81L ^ 0xbc91b5b0ce2aab48L ^ key), 10);
		// A fresh array is used, so slots with no entry in the tag end up null.
		this.slots = new ItemStack[this.getSlotCount()];
		String[] flags = FlowState.current();
		int i = 0;
		// When FlowState.current() is null, atBoundary starts true. The loop then alternates
		// between a boundary check and reading list entry i, until i reaches the list size.
		boolean atBoundary = flags == null;
		// Reads every slot entry, then the stored value.
		while(true) {
			CompoundTag entry;
			if(atBoundary) {
				if(i < list.size()) {
					atBoundary = false;
					continue;
				}
				entry = tag;
				if(flags == null) {
					// The value key is optional; without a string entry, value keeps whatever it
					// held before.
					if(!tag.hasKey(linkedString3(1055084509 ^ 1055090292, 0x29e6976369dcd535L ^ 0x5d29d2ffa13f76cL ^ key), 8))
						return;
					this.value = tag.getString(linkedString4(227664284 ^ 227665605, 0xc92daad894d6c87dL ^ 0xf492cbb373b844d6L ^ key));
					if(tamperFlag) throw null;
					return;
				}
			} else {
				entry = list.getCompoundTagAt(i);
				if(tamperFlag) throw null;
			}
			// The slot byte is read unsigned: a stored -1 becomes 255. Any index of 9 or more is
			// skipped, so bad entries are dropped rather than failing.
			final int slot = entry.getByte(linkedString5(705039236 ^ 705048048, 0x8f50ee18db227ddL ^ 0x78c9bc3dae400a5dL ^ key)) & 0xFF;
			if(slot < this.slots.length)
				this.slots[slot] = ItemStack.readFrom(entry);
			i++;
			atBoundary = true;
		}
	}

	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		// One site per linked helper. Its target starts as resolveString, with lookup, site and
		// name bound in front and the call arguments gathered into Object[].
		MutableCallSite site = new MutableCallSite(type);
		try {
			MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
			Object[] bound = new Object[3];
			bound[0] = lookup;
			bound[1] = site;
			bound[2] = name;
			// explicitCastArguments adapts resolveString's Object result to the String return of
			// the site's type.
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, bound), type));
		} catch(Exception e) {
			throw new RuntimeException(new StringBuilder().append(" /trolmoment9981").append(" : ").append(name)
					.append(" : ").append(type.toString()).toString(), e);
		}
		if(tamperFlag) throw null;
		return site;
	}

	/**
	 * Fills the first slot that is null or holds a stack whose getItem() is null, using setSlot so
	 * clamping and markDirty apply. Returns that index, or -1 when every slot holds an item.
	 */
	public strictfp
	int addSlot(final ItemStack stack) {
		if(tamperFlag) throw null;
		for(int i = 0; i < this.slots.length; ++i) {
			if(this.slots[i] != null) {
				if(this.slots[i].getItem() != null)
					continue;
				if(tamperFlag) throw null;
			}
			this.setSlot(i, stack);
			return i;
		}
		return -1;
	}

	@Override
	public strictfp
	ItemStack takeSlot(final int index, final int amount) {
		long key = seedKey ^ (0xb7de15df85009d21L ^ 0xb7de60b2dbe798ceL);
		// Taking from an empty slot returns null and leaves the dirty flag alone.
		if(this.slots[index] == null) return null;
		final ItemStack slot;
		// Asking for at least the whole count moves the entire stack out; asking for 5 of 3
		// returns all 3.
		if(this.slots[index].count <= amount) {
			if(tamperFlag) throw null;
			slot = this.slots[index];
			this.slots[index] = null;
			this.markDirty();
			return slot;
		}
		// The split itself is done by ItemStack; a remainder of 0 is cleared so no empty stack
		// stays behind.
		slot = this.slots[index].split(amount);
		if(this.slots[index].count == 0) {
			this.slots[index] = null;
			if(tamperFlag) throw null;
		}
		this.markDirty();
		return slot;
	}

	@Override
	public strictfp void writeData(final CompoundTag tag) {
		long key = seedKey ^ (0xa10f95dee6d7c19cL ^ 0xa10fce07861d5eb3L);
		// Superclass data is written before the slot list.
		super.writeData(tag);
		String[] flags = FlowState.current();
		final TagList list = new TagList();
		int i = 0;
		boolean atBoundary = flags == null;
		while(true) {
			if(atBoundary) {
				// Once all nine slots are visited, the list is stored. With FlowState.current()
				// null, value is then added only if hasValue().
				if(i >= this.slots.length) {
					String listKey = linkedString6(1477345644 ^ 1477362670, 0x893971696878c3c9L ^ 0xd9d43d1914a2001dL ^ key);
					if(flags != null) {
						tag.setString(listKey, this.value);
						return;
					}
					tag.setList(listKey, list);
					if(tamperFlag) throw null;
					if(!this.hasValue())
						return;
					String valueKey = linkedString7(995868213 ^ 995866988, 0xbc1ef97da64cf1dcL ^ 0x81a192caaeebf7d2L ^ key);
					if(tamperFlag) throw null;
					tag.setString(valueKey, this.value);
					return;
				}
				atBoundary = false;
				continue;
			}
			if(tamperFlag) throw null;
			// Only occupied slots are written, each tagged with its index as a byte, which
			// readData reads back unsigned.
			if(this.slots[i] != null) {
				CompoundTag entry;
				(entry = new CompoundTag()).setByte(linkedString8(-510506559 ^ -510507508, 0x8a9950feffe1728cL ^ 0x95a7a715358dfc12L ^ key), (byte) i);
				this.slots[i].writeTo(entry);
				list.add(entry);
			}
			i++;
			atBoundary = true;
		}
	}

	static {
		try {
			// Created first, because decryptString reads it on every cache miss.
			cipherCache = new HashMap<>(13);
			long key = seedKey ^ (0xb2d7c401a587407aL ^ 0xb2d7841bebf5d136L);
			Cipher decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = Cipher.DECRYPT_MODE;
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
			// Same big-endian key layout as decryptString, here taken from the key derived from
			// seedKey.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for(int index = 1; index < 8; index++) {
				keyBytes[index] = (byte) (key << index * 8 >>> 56);
				if(tamperFlag) throw null;
			}
			decipher.init(mode, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// Holds eight strings, matching the sizes of decryptedStrings and the index range
			// decryptString can use.
			String[] strings = new String[8];
			int pos = 0;
			String packed = "";
			int length = "".length();
			int chunkLen = 16;
			int chunkIndex = -1;
			// Packed blobs hold length-prefixed encrypted chunks; the second blob follows the first.
			outer:
			while(true) {
				// chunkIndex steps past a one-char length prefix. The chunk is then that many
				// chars, and the next prefix is read at its end.
				chunkIndex++;
				String chunk = packed.substring(chunkIndex, chunkIndex + chunkLen);
				int state = -1;
				if(tamperFlag) throw null;
				do {
					// Each chunk is a separate DES ciphertext, decrypted and interned as it is
					// read.
					String intern = decodeModifiedUtf8(decipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
					switch(state) {
						// State 0 means the second blob is being read; when it runs out, the
						// arrays and random are published and the loop exits.
						case 0:
							strings[pos++] = intern;
							if((chunkIndex += chunkLen) < length) {
								chunkLen = packed.charAt(chunkIndex);
								if(tamperFlag) throw null;
								break;
							}
							encryptedStrings = strings;
							decryptedStrings = new String[8];
							if(tamperFlag) throw null;
							random = new Random();
							break outer;
						default:
							// Default state covers the first blob; when it ends, reading moves to
							// the second blob with a first chunk length of 40.
							strings[pos++] = intern;
							if((chunkIndex += chunkLen) < length) {
								chunkLen = packed.charAt(chunkIndex);
								if(tamperFlag) throw null;
								continue outer;
							}
							packed = "";
							length = "".length();
							chunkLen = 40;
							chunkIndex = -1;
							break;
					}
					chunkIndex++;
					chunk = packed.substring(chunkIndex, chunkIndex + chunkLen);
					state = 0;
				} while(!tamperFlag);
				// Reached only when tamperFlag is set inside the inner loop.
				throw null;
			}
		} catch(Throwable thrown) {
			// Any failure here surfaces from class initialization unchanged.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * The unchecked cast to T lets a checked throwable escape undeclared. The RuntimeException
	 * return type lets callers write throw at the call.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String linkedString0(int id, long seed) {
		// Cell 0 holds this helper's call site or the LinkageError from building it, so a failed
		// build fails the same way on every later call.
		Linkage linked = Linkage.cells.get(0);
		if(linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch(LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs an exact (int,long)String target; Linkage.site has already checked
			// this type.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Cell 1 caches the handle used as bootstrap by every linked helper. A lookup failure is
		// turned into a LinkageError and rethrown on each get.
		Linkage linked = Linkage.cells.get(1);
		if(linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StorageBlockEntity.class, "", bootstrapType()), null);
			} catch(ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch(LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		// Signature (Lookup, String, MethodType)CallSite, matching bootstrap.
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringSiteType() {
		// Signature (int, long)String, shared by every linked string site.
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String linkedString1(int id, long seed) {
		// Same pattern as linkedString0, using cell 2.
		Linkage linked = Linkage.cells.get(2);
		if(linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch(LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString2(int id, long seed) {
		// Same pattern, using cell 3; readData and writeData reach their keys through these
		// helpers.
		Linkage linked = Linkage.cells.get(3);
		if(linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch(LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString3(int id, long seed) {
		Linkage linked = Linkage.cells.get(4);
		if(linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch(LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString4(int id, long seed) {
		Linkage linked = Linkage.cells.get(5);
		if(linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch(LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString5(int id, long seed) {
		Linkage linked = Linkage.cells.get(6);
		if(linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch(LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle resolverHandle() {
		// Cell 7 caches the handle to resolveString, which bootstrap wraps for each new site.
		Linkage linked = Linkage.cells.get(7);
		if(linked == null) {
			try {
				linked = Linkage.keep(7, MethodHandles.lookup().findStatic(StorageBlockEntity.class, "", resolverType()), null);
			} catch(ReflectiveOperationException error) {
				linked = Linkage.keep(7, null, Linkage.failure(error));
			} catch(LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType resolverType() {
		// Signature (Lookup, MutableCallSite, String, Object[])Object, matching resolveString.
		Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static String linkedString6(int id, long seed) {
		Linkage linked = Linkage.cells.get(8);
		if(linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch(LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString7(int id, long seed) {
		Linkage linked = Linkage.cells.get(9);
		if(linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch(LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String linkedString8(int id, long seed) {
		Linkage linked = Linkage.cells.get(10);
		if(linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch(LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// Lazily linked call sites and method handles, one cell each.
	private static final class Linkage {
		/**
		 * Eleven cells: 1 is the bootstrap handle, 7 is the resolver handle, and the other nine
		 * each hold one linked string site.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
		final Object value;
		final LinkageError error;

		/**
		 * Exactly one of value and error is meaningful; get prefers error.
		 */
		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet lets the first writer win when threads race. Rereading the cell
			// returns that winner, so all threads share one instance.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if(error != null) {
				// Rethrows the stored error itself, so repeated calls raise the same LinkageError
				// instance.
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				// arguments are lookup, name and type, in that order.
				Object made = bootstrap.invokeWithArguments(arguments);
				if(!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the requested MethodType; a site whose target type differs is
				// rejected.
				if(!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch(Error error) {
				throw error;
			} catch(Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Rejects bootstraps that don't take a Lookup as their first of at least two
				// parameters.
				if(bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				// identity of the class in arguments[2] casts the bootstrap's result to that type.
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch(Error error) {
				throw error;
			} catch(Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// An existing LinkageError cause is reused. Otherwise the exception type picks the
			// error: access becomes IllegalAccessError, a missing method NoSuchMethodError, a
			// missing field NoSuchFieldError, and anything else IncompatibleClassChangeError.
			if(thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if(thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if(thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if(thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			// The cause is the original cause when present, else the reflective exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Same undeclared rethrow as sneakyThrow, used by the linked helpers.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
