/*
 * Keeps named StoredData objects in memory and persists them as tagged compound files obtained
 * from a SaveHandler, along with a per-name short counter table kept in a separate file. load
 * answers from the cache when it can; otherwise it builds the object through its String
 * constructor and fills it from the file's inner compound. put replaces a cache entry, and
 * saveDirty writes back each loaded object flagged dirty. Some file names and compound keys come
 * from a static string table, which the static initializer must fill before any decrypt site runs.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import tag.TagIO;
import tag.Tag;
import game.SaveHandler;
import client.ShortTag;

public class DataStorage
{
	/**
	 * Supplies the File for each name; when it is null, load finds nothing on disk and idOf only
	 * counts in memory.
	 */
	private transient SaveHandler source;
	/**
	 * Maps each name to its Short counter; filled from disk by loadIds and rewritten to disk by
	 * idOf.
	 */
	private transient Map ids;

	/**
	 * Maps each name to its single live instance, so repeated load calls for a name return the
	 * same object.
	 */
	protected transient Map cache;
	/**
	 * Every object added by load or put, in insertion order; this is the list saveDirty walks.
	 */
	private transient List loaded;

	/**
	 * While true, the many checks of the form "if (halted) throw null" raise a
	 * NullPointerException and stop the method in progress.
	 */
	public static transient boolean halted;
	/**
	 * Class-wide base value: each method XORs it with its own constants to form the long it passes
	 * to a decrypt site, and the static initializer derives its DES key from it.
	 */
	private static transient long seed = Bootstrap2.combine(0x8ca48641480f3aa2L ^ 0x974d29a6c5ff3d8bL,
		0x8afc986b85873d00L ^ 0x400f7d36d5131172L, MethodHandles.lookup().lookupClass())
		.update(0xc0fa77fc095a4a3aL ^ 0xc0faa8298d413b35L);
	/**
	 * Thread id to {Cipher, SecretKeyFactory, zero IV}, so each thread reuses its own cipher
	 * objects in decrypt.
	 */
	private static transient Map threadCiphers;
	private static transient String[] strings;
	/**
	 * Decrypted strings, indexed like strings and filled lazily by decrypt.
	 */
	private static transient String[] decodedCache;

	static
	{
		try
		{
			threadCiphers = new HashMap<Long, Object[]>(13);

			// The eight bytes of tmp, taken most significant first, become the DES key; for
			// example, 0x0102030405060708 gives key bytes 01 through 08.
			final long tmp = seed ^ (0x4aa249cabe4008ccL ^ 0x4aa20d0d5dff5e5cL);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(tmp >>> 56);
			for (int k = 1; k < 8; k++)
			{
				// Shifting left by k*8 and then unsigned right by 56 isolates byte k counted from
				// the top.
				keyBytes[k] = (byte)(tmp << k * 8 >>> 56);
				if (halted) throw null;
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(new byte[8]));

			// Decrypts the packed string table; each chunk length is stored in front of the chunk.
			final String[] decoded = new String[5];
			int count = 0;
			String packed = "";
			int length = packed.length();
			// The first chunk has a fixed length of 16; each chunk after it is preceded by one
			// char that gives its length.
			int chunk = 16;
			int pos = -1;
			label1: while (true)
			{
				pos++;
				String encrypted = packed.substring(pos, pos + chunk);
				int pass = -1;
				if (halted) throw null;
				do
				{
					final String plain = bytesToString(cipher.doFinal(encrypted.getBytes("ISO-8859-1"))).intern();
					decoded[count++] = plain;
					pos += chunk;
					// pass is -1 while the first packed segment is read and 0 for the second;
					// exhausting the second segment publishes the table and leaves the loop.
					if (pass == 0)
					{
						if (pos < length)
						{
							chunk = packed.charAt(pos);
							if (halted) throw null;
						}
						else
						{
							strings = decoded;
							decodedCache = new String[5];
							if (halted) throw null;
							break label1;
						}
					}
					else
					{
						if (pos < length)
						{
							chunk = packed.charAt(pos);
							if (halted) throw null;
							continue label1;
						}
						// The first segment is exhausted, so reading restarts on the second
						// segment from its beginning.
						packed = "";
						length = packed.length();
						chunk = 16;
						pos = -1;
					}
					pos++;
					encrypted = packed.substring(pos, pos + chunk);
					pass = 0;
				}
				while (!halted);
				// Reached only when halted turns true while the chunks are being decoded.
				throw null;
			}
		}
		catch (Throwable t) { throw rethrow(t); }
	}

	/**
	 * Decodes bytes in a UTF-8 style: a byte below 0xC0 becomes one char, a byte from 0xC0 to 0xDF
	 * combines with the next byte, and a higher byte combines with the next two only when two
	 * bytes remain; e.g. 0xC3 0xA9 gives (0x03<<6)|0x29 = 0xE9.
	 */
	private static final String bytesToString(final byte[] byteArr)
	{
		int p = 0;
		final char[] charArr = new char[byteArr.length];
		for (int i = 0; i < byteArr.length; i++)
		{
			final int c = byteArr[i] & 0xFF;
			if (c < 0xC0)
				charArr[p++] = (char)c;
			else if (c < 0xE0)
				charArr[p++] = (char)(
					((char)(c & 0x1F) << 6) |
					(char)(byteArr[++i] & 0x3F));
			else if (i < byteArr.length - 2)
				charArr[p++] = (char)(
					((char)(c & 0x0F) << 12) |
					(char)((byteArr[++i] & 0x3F) << 6) |
					(char)(byteArr[++i] & 0x3F));
			if (halted) throw null;
		}
		// p counts the chars actually produced, which is fewer than the byte count whenever
		// multi-byte sequences occur.
		return new String(charArr, 0, p);
	}

	/**
	 * Links a call site whose first call collects its arguments into an Object[] and passes them,
	 * after caller, site and name, to resolveString, which then rebinds the site.
	 */
	private static final CallSite bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type)
	{
		final MutableCallSite mutableCallSite = new MutableCallSite(type);
		try
		{
			final MethodHandle handle = bootstrapStringHandle().asCollector(Object[].class, type.parameterCount());
			// explicitCastArguments adapts the collector's Object-typed signature back to the
			// exact type the site was requested with.
			mutableCallSite.setTarget(MethodHandles.explicitCastArguments(
				MethodHandles.insertArguments(handle, 0, new Object[] {caller, mutableCallSite, name}),
				type));
		}
		catch (Exception exc)
		{
			throw new RuntimeException(" /trolmoment7725" + " : " + name + " : " + type.toString(), exc);
		}
		if (halted) throw null;
		return mutableCallSite;
	}

	/**
	 * Each dirty object is written through save and then marked clean; clean objects are skipped.
	 */
	public strictfp void saveDirty()
	{
		try
		{
			final Iterator i = loaded.iterator(); 
			if (halted) throw null;
			while (i.hasNext())
			{
				final StoredData asset = (StoredData)i.next();
				if (asset.isDirty())
				{
					save(asset);
					asset.setDirty(false);
					if (halted) throw null;
				}
			}
		}
		catch (Throwable t) { throw rethrow(t); }
	}

	/**
	 * The collections must exist before loadIds runs, because it clears ids and fills it.
	 */
	public DataStorage(final SaveHandler source)
	{
		cache = Maps.newHashMap();
		loaded = Lists.newArrayList();
		ids = Maps.newHashMap();
		this.source = source;
		loadIds();
	}

	/**
	 * Rebuilds ids from the id file; only ShortTag entries are kept, and any other tag type under
	 * a name is ignored.
	 */
	private strictfp void loadIds()
	{
		long tmp_seed = (seed ^ (0xcd6e43a981555e9eL ^ 0xcd6e455506b52e0fL));
		try
		{
			ids.clear();

			// With no source, or no file yet, ids stays empty and every first idOf call yields 0.
			if (source == null)
				return;

			final File file = source.getFile(decryptSite0(-878070117 ^ -878051979,
				0xf802b6a49fb81503L ^ 0xe66657e8c3a3b775L ^ tmp_seed));
			if (file == null || !file.exists())
				return;
			
			if (halted) throw null;
			
			final DataInputStream dis = new DataInputStream(new FileInputStream(file));
			final CompoundTag knownIds = TagIO.read(dis);
			dis.close();

			final Iterator i = knownIds.getKeys().iterator();
			if (halted) throw null;
			while (i.hasNext())
			{
				final String name = (String)i.next();
				final Tag id_ = knownIds.getTag(name);
				if (id_ instanceof ShortTag)
				{
					final short id = ((ShortTag)id_).getShort();
					ids.put(name, Short.valueOf(id));
				}
			}
		}
		catch (Exception exc)
		{
			// Read errors are printed rather than thrown, so construction continues with whatever
			// ids were read before the failure.
			exc.printStackTrace();
			return;
		}
		if (halted) throw null;
	}

	/**
	 * Wraps the compound that the object writes under one key in a new root compound and writes it
	 * to the object's own file; nothing is written when source or the file is null.
	 */
	private strictfp void save(final StoredData asset)
	{
		long tmp_seed = (seed ^ (0x87d48aa4eea28528L ^ 0x87d488302f1af2f2L));
		if (source != null)
		{
			try
			{
				final File file = source.getFile(asset.name);
				if (file == null)
					return;
				final CompoundTag tag = new CompoundTag();
				asset.writeTo(tag);
				final CompoundTag root = new CompoundTag();
				root.setTag(decryptSite1(-1639992678 ^ -1640000396,
					0x629a59c8a836b126L ^ 0x7724efe66691f91aL ^ tmp_seed), tag);
				final FileOutputStream fos = new FileOutputStream(file);
				TagIO.writeStream(root, fos);
				fos.close();
			}
			catch (Exception exc)
			{
				exc.printStackTrace();
				return;
			}
			if (halted) throw null;
		}
	}

	/**
	 * Returns the cached instance when there is one; otherwise it reads the object's file if it
	 * exists, and returns null when there is no source, no file or a failure.
	 */
	public strictfp StoredData load(final Class type, final String asset)
	{
		try
		{
			long tmp_seed = (seed ^ (0x6f70db48b3ece961L ^ 0x6f70867a8d91c4cfL));
			StoredData r = (StoredData)cache.get(asset);
			if (r != null)
				return r;
	
			reading:
			if (source != null)
			{
				if (halted) throw null;

				try
				{
					final File file = source.getFile(asset);
					if (file == null || !file.exists())
						break reading;
					if (halted) throw null;
			
					try
					{
						// The type needs a public constructor that takes the name as its only
						// argument.
						final Constructor constructor = type.getConstructor(String.class);
						r = (StoredData)constructor.newInstance(asset);
					}
					catch (Exception exc)
					{
						// This RuntimeException is itself an Exception, so the handler below
						// prints it and load returns null.
						throw new RuntimeException(decryptSite2(-946086172 ^ -946086464,
							0x326e316c9a68f7a6L ^ 0x3a4ffb4cf78c4020L ^ tmp_seed) + type.toString(), exc);
					}
					if (halted) throw null;
					
					final FileInputStream fis = new FileInputStream(file);
					final CompoundTag root = TagIO.readStream(fis);
					fis.close();
					r.readFrom(root.getCompound(decryptSite3(1735082021 ^ 1735097515,
						0x9b5bf02fa7409bc4L ^ 0x9de88d89719713efL ^ tmp_seed)));
				}
				catch (Exception exc)
				{
					exc.printStackTrace();
					break reading;
				}
				if (halted) throw null;
			}
	
			// Only found objects are cached, so a miss is retried against the file on the next
			// call.
			if (r != null)
			{
				cache.put(asset, r);
				loaded.add(r);
				if (halted) throw null;
			}
	
			return r;
		}
		catch (Throwable t) { throw rethrow(t); }
	}

	/**
	 * Returns a per-name counter and persists the whole table: without flags, a new name starts at
	 * 0 and each later call adds 1, so the calls give 0, 1, 2 and so on, with the short wrapping
	 * from 32767 to -32768.
	 */
	public strictfp int idOf(final String name)
	{
		try
		{
			long tmp_seed = (seed ^ (0x4296513a2fa91230L ^ 0x429639c5114fc6c1L));
			final String[] flags = FlowState.current();
			Short id = (Short)ids.get(name);
			// with flags set, the stored id is kept unchanged
			if (flags == null)
			{
				if (id == null)
				{
					if (halted) throw null;
					id = Short.valueOf((short)0);
				}
				else
				{
					id = Short.valueOf((short)(id.shortValue() + 1));
					if (halted) throw null;
				}
			}
			
			ids.put(name, id);
	
			// Without a source the updated counter lives only in memory.
			if (flags == null && source == null)
				return id.shortValue();

			saving:
			{
				if (flags == null && halted) throw null;
				try
				{
					final File file = source.getFile(decryptSite4(-1724245729 ^ -1724242908,
						0x6d65898220060dcfL ^ 0x39b3181fe7ea7d0fL ^ tmp_seed));
					// A null file skips the write, but the updated id is still returned and kept
					// in ids.
					if (file == null)
						break saving;

					final CompoundTag t = new CompoundTag();
					final Iterator i = ids.keySet().iterator();
					// without flags every key is checked before it is read
					boolean checkNext = flags == null;
					// With checkNext true, one pass asks hasNext and the next reads a key and
					// copies its short into t; when the keys run out, t is written and the stream
					// closed.
					while (true)
					{
						final Object entry;
						if (checkNext)
						{
							if (i.hasNext())
							{
								checkNext = false;
								continue;
							}
							final DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
							TagIO.write(t, dos);
							entry = dos;
							if (flags == null)
							{
								dos.close();
								break;
							}
						}
						else
						{
							entry = i.next();
							if (halted) throw null;
						}
						final String key = (String)entry;
						t.setShort(key, ((Short)ids.get(key)).shortValue());
						checkNext = true;
					}
				}
				catch (Exception exc)
				{
					// Write errors are printed and swallowed; the in-memory counter keeps its new
					// value.
					exc.printStackTrace();
					break saving;
				}
				if (halted) throw null;
			}
	
			return id.shortValue();
		}
		catch (Throwable t) { throw rethrow(t); }
	}

	/**
	 * Replacing a name also drops the old instance from loaded, so saveDirty no longer writes it;
	 * the new object is appended.
	 */
	public strictfp void put(final String name, final StoredData asset)
	{
		try
		{
			long tmp_seed = (seed ^ (0x3839e722cc965056L ^ 0x3839c982363f45c7L));
			if (cache.containsKey(name))
			{
				loaded.remove(cache.remove(name));
				if (halted) throw null;
			}
			cache.put(name, asset);
			loaded.add(asset);
		}
		catch (Throwable t) { throw rethrow(t); }
	}

	/**
	 * Runs on a site's first call: it decrypts the string and rebinds the site to a constant that
	 * ignores its int and long arguments, so later calls skip decryption.
	 */
	private static final Object resolveString(final MethodHandles.Lookup caller, final MutableCallSite site, final String name, final Object[] args)
	{
		final int intArg = ((Integer)args[0]).intValue();
		final long longArg = ((Long)args[1]).longValue();
		final String strReturn = decrypt(intArg, longArg);
		final MethodHandle handle = MethodHandles.constant(String.class, strReturn);
		site.setTarget(MethodHandles.dropArguments(
			handle,
			0,
			new Class[] {int.class, long.class}));
		return strReturn;
	}

	// Decrypts one entry of the string table and caches it.
	private static final String decrypt(final int i, final long seed)
	{
		try
		{
			// The table index mixes i with the low 15 bits of seed and 0xEE7; e.g. i = 0xEE5 with
			// those bits zero gives index 2.
			final int index = i ^
				(int)(seed & 0x7FFFL) ^
				0xEE7;
			if (decodedCache[index] == null)
			{
				Object[] cipherInfo = null;
				try
				{
					final Long threadId = Thread.currentThread().getId();
					cipherInfo = (Object[])threadCiphers.get(threadId);
					// The cipher objects are created once per thread, but the key is rebuilt on
					// every miss, because it depends on the seed argument.
					if (cipherInfo == null)
					{
						cipherInfo = new Object[3];
						cipherInfo[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						cipherInfo[1] = SecretKeyFactory.getInstance("DES");
						cipherInfo[2] = new IvParameterSpec(new byte[8]);
						threadCiphers.put(threadId, cipherInfo);
					}
				}
				catch (Exception exc)
				{
					throw new RuntimeException(" /trolmoment7725", exc);
				}
				
				if (halted) throw null;
				
				final byte[] keyBytes = new byte[8];
				// Same most-significant-first key layout as in the static initializer.
				keyBytes[0] = (byte)(seed >>> 56);
				for (int k = 1; k < 8; k++)
				{
					keyBytes[k] = (byte)(seed << k * 8 >>> 56);
					if (halted) throw null;
				}
				final SecretKey key = ((SecretKeyFactory)cipherInfo[1]).generateSecret(new DESKeySpec(keyBytes));
				((Cipher)cipherInfo[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec)cipherInfo[2]);
				final byte[] data = strings[index].getBytes("ISO-8859-1");
				decodedCache[index] = bytesToString(((Cipher)cipherInfo[0]).doFinal(data));
			}
			return decodedCache[index];
		}
		catch (Throwable t) { throw rethrow(t); }
	}

	/**
	 * The unchecked cast lets a checked Throwable escape without being declared; the
	 * RuntimeException return type lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		throw (T)t;
	}

	/**
	 * Resolves once and stores in cell 0 the handle for the string bootstrap; a lookup failure is
	 * stored as a LinkageError and thrown again on every later call.
	 */
	private static MethodHandle bootstrapStringHandle() {
		CallSiteLink link = CallSiteLink.cells.get(0);
		if (link == null) {
			try {
				link = CallSiteLink.keep(0, MethodHandles.lookup().findStatic(DataStorage.class, "",
					bootstrapStringType()), null);
			} catch (final ReflectiveOperationException e) {
				link = CallSiteLink.keep(0, null, CallSiteLink.failure(e));
			} catch (final LinkageError e) {
				link = CallSiteLink.keep(0, null, e);
			}
		}
		return (MethodHandle)link.get();
	}

	/**
	 * The type of resolveString: lookup, site, name and collected arguments, returning Object.
	 */
	private static MethodType bootstrapStringType() {
		return MethodType.methodType(Object.class, (Class<?>[])
			new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
	}

	/**
	 * Cell 1 holds this site's CallSite; every call invokes its current target with exactly (int,
	 * long) returning String, so the first call decrypts and later calls return the cached
	 * constant.
	 */
	private static String decryptSite0(final int id, final long key) {
		CallSiteLink link = CallSiteLink.cells.get(1);
		if (link == null) {
			try {
				link = CallSiteLink.keep(1, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "",
					decryptType()), null);
			} catch (final LinkageError e) {
				link = CallSiteLink.keep(1, null, e);
			}
		}
		try {
			return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
		} catch (final Throwable t) {
			throw CallSiteLink.pass(t);
		}
	}

	/**
	 * Same lazy caching as bootstrapStringHandle, but in cell 2, for a handle with the bootstrap
	 * signature.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLink link = CallSiteLink.cells.get(2);
		if (link == null) {
			try {
				link = CallSiteLink.keep(2, MethodHandles.lookup().findStatic(DataStorage.class, "",
					bootstrapType()), null);
			} catch (final ReflectiveOperationException e) {
				link = CallSiteLink.keep(2, null, CallSiteLink.failure(e));
			} catch (final LinkageError e) {
				link = CallSiteLink.keep(2, null, e);
			}
		}
		return (MethodHandle)link.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, (Class<?>[])
			new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}

	private static MethodType decryptType() {
		return MethodType.methodType(String.class, (Class<?>[]) new Class[] { int.class, long.class });
	}

	/**
	 * Identical to decryptSite0 but with its own cell 3, so this site caches its own string.
	 */
	private static String decryptSite1(final int id, final long key) {
		CallSiteLink link = CallSiteLink.cells.get(3);
		if (link == null) {
			try {
				link = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "",
					decryptType()), null);
			} catch (final LinkageError e) {
				link = CallSiteLink.keep(3, null, e);
			}
		}
		try {
			return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
		} catch (final Throwable t) {
			throw CallSiteLink.pass(t);
		}
	}

	/**
	 * Own site in cell 4.
	 */
	private static String decryptSite2(final int id, final long key) {
		CallSiteLink link = CallSiteLink.cells.get(4);
		if (link == null) {
			try {
				link = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "",
					decryptType()), null);
			} catch (final LinkageError e) {
				link = CallSiteLink.keep(4, null, e);
			}
		}
		try {
			return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
		} catch (final Throwable t) {
			throw CallSiteLink.pass(t);
		}
	}

	/**
	 * Own site in cell 5.
	 */
	private static String decryptSite3(final int id, final long key) {
		CallSiteLink link = CallSiteLink.cells.get(5);
		if (link == null) {
			try {
				link = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "",
					decryptType()), null);
			} catch (final LinkageError e) {
				link = CallSiteLink.keep(5, null, e);
			}
		}
		try {
			return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
		} catch (final Throwable t) {
			throw CallSiteLink.pass(t);
		}
	}

	/**
	 * Own site in cell 6.
	 */
	private static String decryptSite4(final int id, final long key) {
		CallSiteLink link = CallSiteLink.cells.get(6);
		if (link == null) {
			try {
				link = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "",
					decryptType()), null);
			} catch (final LinkageError e) {
				link = CallSiteLink.keep(6, null, e);
			}
		}
		try {
			return (String)((CallSite)link.get()).getTarget().invokeExact(id, key);
		} catch (final Throwable t) {
			throw CallSiteLink.pass(t);
		}
	}

/**
 * Holds the result of one link attempt: either a value or the LinkageError to throw in its place.
 */
private static final class CallSiteLink {
		/**
		 * Seven slots: 0 and 2 hold bootstrap handles, and 1 and 3 to 6 hold the five decrypt call
		 * sites.
		 */
		static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<CallSiteLink>(7);

		final Object value;
		final LinkageError error;

		CallSiteLink(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLink keep(final int cell, final Object value, final LinkageError error) {
			// compareAndSet lets the first of several racing threads win; all of them then read
			// back and share the same stored link.
			cells.compareAndSet(cell, null, new CallSiteLink(value, error));
			return cells.get(cell);
		}

		Object get() {
			// A stored failure is thrown again on each access instead of retrying the link.
			if (error != null) throw error;
			return value;
		}

		/**
		 * Calls the bootstrap with (lookup, name, type) and checks that it returns a CallSite
		 * whose target type equals the requested type; throwables other than Errors are wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(final MethodHandle bootstrap, final Object... args) {
			try {
				final Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite)result).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return result;
			} catch (final Error e) {
				throw e;
			} catch (final Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(final MethodHandle bootstrap, final Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				// Passing the result through identity for the class in args[2] forces it to that
				// type.
				return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (final Error e) {
				throw e;
			} catch (final Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Maps a reflective exception to the matching LinkageError subtype, returns a LinkageError
		 * cause directly, and otherwise attaches the cause, or the exception itself when there is
		 * no cause.
		 */
		static LinkageError failure(final ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError)
				return (LinkageError)e.getCause();
			LinkageError out = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException)
				out = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException)
				out = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException)
				out = new NoSuchFieldError(e.getMessage());
			out.initCause(e.getCause() == null ? e : e.getCause());
			return out;
		}

		/**
		 * Same unchecked rethrow as rethrow, used by the site methods to pass errors through
		 * invokeExact unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
			throw (T)t;
		}
	}
}
