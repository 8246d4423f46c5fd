/*
 * Keeps up to 32 indexed values, each tagged with one of eight type codes, in a hash map guarded
 * by a read/write lock. Changes go through set, updateAll or resetEntry. These mark per-entry
 * dirty flags and a map-level changed flag, so takeDirty can hand back only the modified entries.
 * The static read and write methods encode each entry as a header byte followed by a type-specific
 * payload, and the list ends with the byte 127. Text for error messages comes from lazily linked
 * call sites. On first use each one decrypts a stored string, caches it, and rebinds to a
 * constant.
 */
package common;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.lang3.ObjectUtils;
import __.PacketBuffer;
import __.Vec3i;
import entity.Element;
import game.ItemStack;
import client.Rotation;
import core.CrashReport;
import core.ReportedException;

/**
 * Typed values stored by index, with change tracking and stream serialization.
 */
public final class MetadataMap {

	/**
	 * A type code fills the top three bits of a header byte, so codes can only range from 0 to 7.
	 */
	private static final byte TYPE_UBYTE = 0;
	private static final byte TYPE_USHORT = 1;
	private static final byte TYPE_INT = 2;
	private static final byte TYPE_FLOAT = 3;
	private static final byte TYPE_STRING = 4;
	private static final byte TYPE_REF = 5;
	private static final byte TYPE_VECTOR = 6;
	private static final byte TYPE_VECTOR4 = 7;

	/**
	 * Maps value classes to their type codes.
	 */
	private static Map typeCodes;

	/**
	 * Base value that is XORed with per-method constants to form the seeds for the string lookups
	 * and the static initializer's DES key.
	 */
	private static long key = Bootstrap2.combine(0x628df5cb0ad7f760L ^ 0xac91082e809c6ba3L,
			0xcd7d18e4632bd77cL ^ 0x6e8f1a7ac1a33abL, MethodHandles.lookup().lookupClass())
			.update(0x7bbc1024ef2ac366L ^ 0x7bbceb0810c2519eL);
	/**
	 * Ciphertexts filled by the static initializer and indexed by slot. decryptCache holds the
	 * matching plaintext, filled lazily by decryptString.
	 */
	private static String[] strings;
	private static String[] decryptCache;
	/**
	 * Per-thread cipher objects, keyed by thread id, so decryptString can reuse them.
	 */
	private static Map threadCaches = new HashMap(13);

	/**
	 * Set by set, updateAll and resetEntry, and cleared by takeDirty and resetChanged. takeDirty
	 * checks it before scanning any entries.
	 */
	private boolean changed;

	private ReadWriteLock lock;
	private Map entries;
	/**
	 * Told about each changed index through markChanged, before that entry's dirty flag is set.
	 */
	private Element store;
	// true until the first entry is registered
	private boolean dirty = true;

	/**
	 * Reads entries until the header byte 127. Returns null if 127 is the first byte read.
	 */
	public static final List read(final PacketBuffer in) throws IOException {
		List list = null;
		byte tc = in.readByte();
		while (tc != 127) {
			if (list == null)
				list = Lists.newArrayList();

			// For example, a header of 69 gives type (69 & 224) >> 5 = 2, an int, and index 69 &
			// 31 = 5.
			int type = (tc & 224) >> 5;
			int index = tc & 31;
			MetadataMap$Entry data = null;
			switch (type) {
			case TYPE_UBYTE:
				data = new MetadataMap$Entry(type, index, in.readByte());
				break;
			case TYPE_USHORT:
				data = new MetadataMap$Entry(type, index, in.readShort());
				break;
			case TYPE_INT:
				data = new MetadataMap$Entry(type, index, in.readInt());
				break;
			case TYPE_FLOAT:
				data = new MetadataMap$Entry(type, index, in.readFloat());
				break;
			case TYPE_STRING:
				// Strings are read with a cap of 32767.
				data = new MetadataMap$Entry(type, index, in.readString(32767));
				break;
			case TYPE_REF:
				data = new MetadataMap$Entry(type, index, in.readRef());
				break;
			case TYPE_VECTOR:
				int x = in.readInt();
				int y = in.readInt();
				int z = in.readInt();
				data = new MetadataMap$Entry(type, index, new Vec3i(x, y, z));
				break;
			case TYPE_VECTOR4:
				float fx = in.readFloat();
				float fy = in.readFloat();
				float fz = in.readFloat();
				data = new MetadataMap$Entry(type, index, new Rotation(fx, fy, fz));
				break;
			}
			// After masking and shifting, type is always between 0 and 7, so one of the cases has
			// always set data.
			list.add(data);

			tc = in.readByte();
		}
		return list;
	}

	/**
	 * A null list writes only the terminator byte.
	 */
	public static final void write(final List list, final PacketBuffer out) throws IOException {
		if (list != null)
			for (Iterator iterator = list.iterator(); iterator.hasNext();)
				writeEntry(out, (MetadataMap$Entry) iterator.next());

		out.writeByte(127);
	}

	private static final void writeEntry(PacketBuffer out, final MetadataMap$Entry entry) throws IOException {
		// For example, type 4 with index 3 gives 128 | 3 = 131. An index above 31 loses its high
		// bits, which is why add rejects such indexes.
		out.writeByte((entry.getType() << 5 | entry.getIndex() & 31) & 255);
		// The value must be of the class that typeCodes maps to this code. Otherwise the cast
		// throws ClassCastException.
		switch (entry.getType()) {
		case 0:
			out.writeByte(((Byte) entry.getValue()).byteValue());
			break;

		case 1:
			out.writeShort(((Short) entry.getValue()).shortValue());
			break;

		case 2:
			out.writeInt(((Integer) entry.getValue()).intValue());
			break;

		case 3:
			out.writeFloat(((Float) entry.getValue()).floatValue());
			break;

		case 4:
			out.writeString((String) entry.getValue());
			break;

		case 5:
			out.writeRef((ItemStack) entry.getValue());
			break;

		case 6:
			Vec3i ref = (Vec3i) entry.getValue();
			out.writeInt(ref.getX());
			out.writeInt(ref.getY());
			out.writeInt(ref.getZ());
			break;

		case 7:
			Rotation v = (Rotation) entry.getValue();
			out.writeFloat(v.getX());
			out.writeFloat(v.getY());
			out.writeFloat(v.getZ());
			break;
		}
	}

	public MetadataMap(final Element store) {
		lock = new ReentrantReadWriteLock();
		entries = Maps.newHashMap();
		this.store = store;
	}

	/**
	 * Writes every registered entry, dirty or not, in hash map order. The terminator is written
	 * after the read lock is released.
	 */
	public void write(final PacketBuffer out) throws IOException {
		lock.readLock().lock();
		for (Iterator iterator = entries.values().iterator(); iterator.hasNext();)
			writeEntry(out, (MetadataMap$Entry) iterator.next());

		lock.readLock().unlock();

		out.writeByte(127);
	}

	/**
	 * entry returns null for an index that was never registered, so these getters throw
	 * NullPointerException in that case. A value of another class throws ClassCastException.
	 */
	public byte getByte(int index) {
		return ((Byte) entry(index).getValue()).byteValue();
	}

	public short getShort(int index) {
		return ((Short) entry(index).getValue()).shortValue();
	}

	public int getInt(int index) {
		return ((Integer) entry(index).getValue()).intValue();
	}

	public float getFloat(int index) {
		return ((Float) entry(index).getValue()).floatValue();
	}

	public String getString(int index) {
		return (String) entry(index).getValue();
	}

	public ItemStack getRef(int index) {
		return (ItemStack) entry(index).getValue();
	}

	/**
	 * Casts to Rotation, so it only works for type-7 entries.
	 */
	public Rotation getVector(int index) {
		return (Rotation) entry(index).getValue();
	}

	/**
	 * Returns null when the map is empty. Otherwise it returns a new list holding the live entry
	 * objects, so later changes to them show through.
	 */
	public List getAll() {
		List list = null;
		lock.readLock().lock();
		for (Iterator iterator = entries.values().iterator(); iterator.hasNext();) {
			MetadataMap$Entry data = (MetadataMap$Entry) iterator.next();
			if (list == null)
				list = Lists.newArrayList();

			list.add(data);
		}

		lock.readLock().unlock();
		return list;
	}

	/**
	 * Registers a new entry. The value's class must have a type code and the
	 * index must not be above 31 or already in use.
	 */
	public void add(int index, Object data) {
		// Checks run in order: type, upper index bound, then duplicate index. The exception
		// messages are pieced together from looked-up strings.
		long seed = key ^ (0xbaa4635a492d3d5fL ^ 0xbaa440a62891c028L);
		Integer dataType = (Integer) typeCodes.get(data.getClass());
		if (dataType == null)
			throw new IllegalArgumentException(siteString3((int) ((long) 2126127774 ^ 2126130225),
					0x24d551f24537baf5L ^ 0x31d7112eed40583L ^ seed) + data.getClass());

		if (index > 31)
			throw new IllegalArgumentException(siteString5((int) ((long) 1837800690 ^ 1837801563),
					0xeb6befd8a37fe3e7L ^ 0xfd2d4c2b6470ee93L ^ seed) + index
					+ siteString4((int) ((long) 1983133601 ^ 1983142865),
							0x3dda78fca0df546L ^ 0x482cbcb63369a8eeL ^ seed)
					+ 31 + ")");

		if (entries.containsKey(index))
			throw new IllegalArgumentException(siteString6((int) ((long) -1472764721 ^ -1472781494),
					0xb891b5139dd474bL ^ 0x526459d469b63112L ^ seed) + index + "!");

		// The new entry starts dirty, but changed is not set, so takeDirty skips it until
		// something else sets changed.
		MetadataMap$Entry message = new MetadataMap$Entry(dataType.intValue(), index, data);
		lock.writeLock().lock();
		entries.put(index, message);
		lock.writeLock().unlock();
		dirty = false;
	}

	/**
	 * ObjectUtils.notEqual treats two nulls as equal and otherwise uses equals. So setting Integer
	 * 5 over an existing Integer 5 returns with no flags touched. No type check is made against
	 * the entry's code.
	 */
	public void set(int index, Object value) {
		MetadataMap$Entry entry = entry(index);
		if (!ObjectUtils.notEqual(value, entry.getValue()))
			return;

		entry.setValue(value);
		store.markChanged(index);
		entry.setDirty(true);
		changed = true;
	}

	/**
	 * Registers an entry of the given type that has no value yet.
	 */
	public void updateEntry(int index, int type) {
		// Uses put, so it replaces any entry already at that index. It checks neither the range
		// nor the type. The value stays null until set or updateAll supplies one.
		MetadataMap$Entry entry = new MetadataMap$Entry(type, index, null);
		lock.writeLock().lock();
		entries.put(index, entry);
		lock.writeLock().unlock();
		dirty = false;
	}

	/**
	 * Copies the values of the given entries into the entries with the same index.
	 */
	public void updateAll(List list) {
		lock.writeLock().lock();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			MetadataMap$Entry entry = (MetadataMap$Entry) iterator.next();
			MetadataMap$Entry myEntry = (MetadataMap$Entry) entries.get(entry.getIndex());
			if (myEntry == null)
				continue;

			myEntry.setValue(entry.getValue());
			store.markChanged(entry.getIndex());
		}

		lock.writeLock().unlock();
		changed = true;
	}

	public boolean isChanged() {
		return changed;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void resetChanged() {
		changed = false;
	}

	/**
	 * Marks the entry at the given index as changed.
	 */
	public void resetEntry(int index) {
		// Leaves the value alone, so the entry is reported again by the next takeDirty.
		entry(index).setDirty(true);
		changed = true;
	}

	/**
	 * Returns the entries marked dirty and clears their flags, or null if there are none.
	 */
	public List takeDirty() {
		// When changed is false it returns null without looking at any entry flags.
		if (!changed) {
			changed = false;
			return null;
		}
		List list = null;
		lock.readLock().lock();
		for (Iterator iterator = entries.values().iterator(); iterator.hasNext();) {
			MetadataMap$Entry entry = (MetadataMap$Entry) iterator.next();
			if (!entry.isDirty())
				continue;

			// Clearing the flag here means each change is reported once.
			entry.setDirty(false);
			if (list == null)
				list = Lists.newArrayList();

			list.add(entry);
		}

		changed = false;
		lock.readLock().unlock();
		return list;
	}

	/**
	 * Returns null for an unregistered index. If the map lookup throws, the error is wrapped in a
	 * crash report that carries the index as a detail, then rethrown.
	 */
	private MetadataMap$Entry entry(int index) {
		long seed = key ^ (0x7666f0f23fa3b641L ^ 0x7666d2078f87dc13L);
		lock.readLock().lock();
		MetadataMap$Entry entry;
		try {
			entry = (MetadataMap$Entry) entries.get(index);
		} catch (Throwable ex) {
			CrashReport report = CrashReport.wrap(ex,
					siteString0((int) ((long) 261224295 ^ 261224288), 0x7e2f07f8d02fd530L ^ 0x514e24b3af6773c9L ^ seed));
			report.addEntry(siteString2((int) ((long) -530102093 ^ -530092887),
					0x27b3f953d6c6334dL ^ 0x706dd801accab1acL ^ seed))
					.addDetail(siteString1((int) ((long) -673772496 ^ -673761291),
							0x27233dcff4399a28L ^ 0x8101471044b0717L ^ seed), Integer.valueOf(index));
			throw new ReportedException(report);
		}
		lock.readLock().unlock();
		return entry;
	}

    static {
        try {
            long seed = key ^ (0x70c9de98d821a341L ^ 0x70c99c84ef56371eL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // Byte i is (seed << 8i) >>> 56, giving the seed's big-endian bytes. For example,
            // 0x0102030405060708 gives bytes 1 to 8.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is all zeros.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] decrypted = new String[7];
            int count = 0;
            // Two packed blobs: a fixed-size first chunk, then chunks whose length is the preceding character
            String blob = "";
            int blobLength = "".length();
            int chunkLength = 48;
            // Starting at -1 makes the first increment land on 0. Later increments skip the length
            // character that was just read.
            int offset = -1;
            boolean lastBlob = false;
            while (true) {
                offset++;
                String chunk = blob.substring(offset, offset + chunkLength);
                decrypted[count++] = decodeModifiedUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if ((offset += chunkLength) < blobLength) {
                    chunkLength = blob.charAt(offset);
                    continue;
                }
                // Runs twice: the second pass sets a new blob and chunk length, and lastBlob stops
                // the loop after that pass.
                if (lastBlob) {
                    break;
                }
                blob = "";
                blobLength = "".length();
                chunkLength = 24;
                offset = -1;
                lastBlob = true;
            }

            strings = decrypted;
            decryptCache = new String[7];
            // Codes match the cases in read and writeEntry. Lookups use getClass, so a subclass of
            // a listed class has no code.
            typeCodes = Maps.newHashMap();
            typeCodes.put(Byte.class, 0);
            typeCodes.put(Short.class, 1);
            typeCodes.put(Integer.class, 2);
            typeCodes.put(Float.class, 3);
            typeCodes.put(String.class, 4);
            typeCodes.put(ItemStack.class, 5);
            typeCodes.put(Vec3i.class, 6);
            typeCodes.put(Rotation.class, 7);
        }
        catch(Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping.
            throw MetadataMap.rethrow(thrown);
        }
    }

    private static final String decryptString(int index, long seed) {
        try {
            // Both the index and the seed feed the slot, so one slot is picked only by the
            // matching pair passed from a call site.
            int slot = index ^ (int) (seed & 0x7FFF) ^ 6107;
            // Each slot is decrypted once, and later calls return the cached plaintext.
            if (decryptCache[slot] == null) {
                Object[] state;
                try {
                    Long threadId = Thread.currentThread().getId();
                    state = (Object[]) threadCaches.get(threadId);
                    if (state == null) {
                        state = new Object[3];
                        state[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        state[1] = SecretKeyFactory.getInstance("DES");
                        state[2] = new IvParameterSpec(new byte[8]);
                        threadCaches.put(threadId, state);
                    }
                }
                catch(Exception e) {
                    throw new RuntimeException(" /trolmoment6248", e);
                }

                // Builds the key the same way as the static initializer.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (seed >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (seed << i * 8 >>> 56);
                }
                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) state[1]).generateSecret(spec);
                ((Cipher) state[0]).init(2, secretKey, ((IvParameterSpec) state[2]));
                byte[] bytes = strings[slot].getBytes("ISO-8859-1");
                decryptCache[slot] = decodeModifiedUtf8(((Cipher) state[0]).doFinal(bytes));
            }
            return decryptCache[slot];
        }
        catch(Throwable thrown) {
            throw MetadataMap.rethrow(thrown);
        }
    }

    /**
     * Decrypts once, then points the call site at a constant handle that drops the (int, long)
     * arguments, so later calls skip decryption.
     */
    private static final Object bootstrapConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
        String value = MetadataMap.decryptString(((int) args[0]), ((long) args[1]));
        site.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, value), 0, new Class<?>[]{int.class, long.class}));
        return value;
    }

    private static final Exception unwrap(Exception exception) {
        return exception;
    }

    /**
     * Decodes one-, two- and three-byte forms. For example, bytes 195, 169 give ((195 & 31) << 6)
     * | (169 & 63) = 192 | 41 = 233. Bytes below 192, including 128 to 191, map directly to a
     * char. The char array is sized to the byte count, which is an upper bound.
     */
    private static final strictfp String decodeModifiedUtf8(byte[] bytes) {
        int count = 0;
        int length = bytes.length;
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            int value = 255 & bytes[i];
            if (value < 192) {
                chars[count++] = (char) value;
            }
            else if (value < 224) {
                char high = (char) ((char) (value & 31) << 6);
                i++;
                chars[count++] = (char) (high | (char) (bytes[i] & 63));
            }
            else if (i < length - 2) {
                char high = (char) ((char) (value & 15) << 12);
                i++;
                char middle = (char) (high | (char) (bytes[i] & 63) << 6);
                i++;
                chars[count++] = (char) (middle | (char) (bytes[i] & 63));
            }
            i++;
        }
        return new String(chars, 0, count);
    }

    /**
     * Finds a static method of this class with the constantType signature and caches its handle in
     * cell 4. A lookup failure is cached as a LinkageError and rethrown by each get.
     */
    private static final MethodHandle constantHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(4, MethodHandles.lookup().findStatic(MetadataMap.class, "", constantType()), null);
            }
            catch(ReflectiveOperationException error) {
                linked = CallSiteCache.keep(4, null, CallSiteCache.failure(error));
            }
            catch(LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * The target collects the call's arguments into an Object array and prepends lookup, site and
     * name. explicitCastArguments then adapts the handle to the call site's (int, long) String
     * type.
     */
    private static final CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = MetadataMap.constantHandle();
            handle = handle.asCollector(Object[].class, type.parameterCount());
            handle = MethodHandles.insertArguments(handle, 0, new Object[]{lookup, site, name});
            site.setTarget(MethodHandles.explicitCastArguments(handle, type));
        }
        catch(Exception e) {
            throw new RuntimeException(" /trolmoment6248 : " + name + " : " + type.toString(), e);
        }

        return site;
    }

    /**
     * The unchecked cast lets a checked throwable escape without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Matches the parameter and return types of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Matches the parameter and return types of bootstrapConstant.
     */
    private static MethodType constantType() {
        Class[] parameters = new Class[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = MutableCallSite.class;
        parameters[2] = String.class;
        parameters[3] = Object[].class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Links its call site once through bootstrapHandle and cell 0, then calls the current target.
     * The first call decrypts, and later calls return the cached constant.
     */
    private static String siteString0(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(MetadataMap.bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch(LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) String type that siteType supplies.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Caches a handle to a static method with the bootstrapType signature in cell 1, or the
     * linkage error from looking it up.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if(linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(MetadataMap.class, "", bootstrapType());
                linked = CallSiteCache.keep(1, handle, null);
            }
            catch(ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch(LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * This signature is shared by all the siteString call sites.
     */
    private static MethodType siteType() {
        Class[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses the same linking pattern as siteString0, with cell 2.
     */
    private static String siteString1(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(MetadataMap.bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch(LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses the same pattern, with cell 3.
     */
    private static String siteString2(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(MetadataMap.bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch(LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses the same pattern, with cell 5. add uses it for the unknown-type message.
     */
    private static String siteString3(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(MetadataMap.bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch(LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses the same pattern, with cell 6.
     */
    private static String siteString4(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(MetadataMap.bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch(LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses the same pattern, with cell 7.
     */
    private static String siteString5(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(MetadataMap.bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch(LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses the same pattern, with cell 8. add uses it for the duplicate-index message.
     */
    private static String siteString6(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(MetadataMap.bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch(LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch(Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds one linked value or linkage error per cell. The nine cells cover siteString0 to
     * siteString6 (cells 0, 2, 3, 5, 6, 7, 8), bootstrapHandle (cell 1) and constantHandle (cell
     * 4).
     */
    private static final class CallSiteCache {

        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);

        /**
         * compareAndSet keeps whichever value was stored first. Returning the cell's current
         * content means racing callers all use the same result.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }

        CallSiteCache(Object value, LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        /**
         * A cached error is thrown on every call, so a failed link is never retried.
         */
        Object get() {
            if(this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        /**
         * arguments[0] is the lookup, [1] the name and [2] the expected MethodType. The result
         * must be a CallSite whose target has exactly that type. Any non-Error throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if(!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if(!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return made;
            }
            catch(Error error) {
                throw error;
            }
            catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. The result
         * passes through an identity handle of the class in arguments[2], which casts it to that
         * class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if((bootstrap.type().parameterCount() < 2 ? 1 : 0) == 0 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity(((Class) arguments[2])).invoke(bootstrap.invokeWithArguments(arguments));
                }

                throw new BootstrapMethodError();
            }
            catch(Error error) {
                throw error;
            }
            catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the later checks override earlier
         * ones, defaulting to IncompatibleClassChangeError, and the cause is kept when present.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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

            error.initCause(thrown.getCause() == null ? ((Throwable) thrown) : thrown.getCause());
            return error;
        }

        /**
         * Rethrows the throwable unchanged, as rethrow does.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
