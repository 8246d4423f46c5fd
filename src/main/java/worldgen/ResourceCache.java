/*
 * Keeps a directory of resource packs plus a separate download cache, and tracks which packs were
 * found and which are selected. The constructor creates the directory, calls refresh to build
 * CacheEntry objects, then matches the configured names against them to pick the selected entries.
 * fetch picks a file name inside the cache directory and reuses a cached file whose SHA-1 matches;
 * otherwise it prunes old cache files and starts an asynchronous download whose outcome goes to
 * FileCallback. A ReentrantLock guards the pending download and the current source, and log texts
 * and name checks come from an encrypted string table decrypted on first use.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import client.GameClient;
import client.ProgressScreen;
import options.Settings;
import client.ZipResourcePack;
import core.FileCallback;
import util.HttpUtil;
import __.ResourceSource;

public final class ResourceCache {

	
	public transient ResourcePack configSource;
	public transient ResourceSource source;
	
	private transient File directory;
	private transient File cacheDir;
	/**
	 * Set by load to a zip pack over the chosen file and cleared by cancelPending; both then ask
	 * GameClient to start loading again.
	 */
	private transient ResourcePack currentSource;
	
	private static final String DECRYPT_ALGORITHM = "DES/CBC/PKCS5Padding";

	/**
	 * Each method XORs this with its own constant to form the long it passes to decryptString; the
	 * static block derives the table key from it the same way.
	 */
	private static transient long seed = Bootstrap2.combine(0x134340aeb26931d3L ^ 0x4183ae9e25dde47L,
			0x9081073119cc7d97L ^ 0xe5572e1ad0089f50L, MethodHandles.lookup().lookupClass())
			.update(0x7159a3860433e21eL ^ 0x7159517a8acb7309L);
	/**
	 * Reentrant because fetch holds it while calling cancelPending, which locks it again on the
	 * same thread.
	 */
	private transient ReentrantLock lock;
	
	static {
		try {
		long key = seed ^ (0xeb71cb000e5ab51fL ^ 0xeb71d81ab244a5bbL);
		final Cipher cipher = Cipher.getInstance(DECRYPT_ALGORITHM);
		final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		final byte[] keyBytes = new byte[8];
		// The long is split into eight key bytes, most significant first: shifting left by i*8 and
		// then unsigned right by 56 leaves byte i, so for 0x0102030405060708 and i = 1 the result
		// is 0x02.
		keyBytes[0] = (byte) (key >>> 56);

		for (int i = 1; i < 8; i++) {
		    keyBytes[i] = (byte) (key << i * 8 >>> 56);
		}

		final IvParameterSpec decryptSpec = new IvParameterSpec(new byte[8]);
		cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), decryptSpec);
		final String[] encoded = new String[14];
		int index = 0;
		
		// The table comes in two parts; every entry after the first of a part is prefixed by its length.
		final String[] parts = { "", "" };
		final int[] firstLengths = { 16, 24 };
		for (int part = 0; part < parts.length; part++) {
		    final String str = parts[part];
		    final int len = str.length();
		    int i = firstLengths[part];
		    int j = -1;
		    // j starts at -1 and is incremented first, so the first entry begins at 0; after each
		    // entry j points at the next length char, which the following j++ steps over.
		    do {
		        j++;
		        final String aID = str.substring(j, j + i);
		        // ISO-8859-1 maps each char to exactly one byte, so the string carries the raw
		        // cipher bytes unchanged.
		        encoded[index++] = bytesToString(cipher.doFinal(aID.getBytes("ISO-8859-1"))).intern();
		        j += i;
		        if (j < len) {
		            i = str.charAt(j);
		        }
		    } while (j < len);
		}

		
		encryptedStrings = encoded;
		// Same size as the encrypted table; slots stay null until decryptString fills them.
		decryptedStrings = new String[14];
		
		 logger = LogManager.getLogger();
		 
		 fileFilter = ResourceCache::isCacheFile;
	
		} catch(Throwable t)
		{
			// rethrow raises the original Throwable without wrapping, though the JVM still reports
			// a non-Error failure from a static initializer as ExceptionInInitializerError.
			throw rethrow(t);
		}

	}

	public ResourceCache(final File dir, final File cacheDir, final ResourcePack source, final ResourceSource downloader,
			final Settings configs) {
		long key = seed ^ (0x446a2ee9c75c5e92L ^ 0x446a36a73c0a5ae8L);
		// Both lists must exist before refresh runs, since refresh reads loaded.
		this.lock = new ReentrantLock();
		this.loaded = Lists.newArrayList();
		this.entries = Lists.newArrayList();
		this.directory = dir;
		this.cacheDir = cacheDir;
		this.configSource = source;
		this.source = downloader;

		// Runs first so refresh lists an existing directory; if creation fails, refresh just finds
		// no files.
		ensureDirectory();
		refresh();

		Iterator<String> it = configs.names.iterator();
		
		// The label lets a match in the inner loop move straight on to the next configured name.
		next:
		while (it.hasNext()) {
			String config = it.next();
			Iterator<CacheEntry> loadedIt = this.loaded.iterator();

			while (loadedIt.hasNext()) {
				CacheEntry entry = loadedIt.next();

				if (entry.getName().equals(config)) {
					// Entries in state 1 are selected whether or not their name is enabled.
					if (entry.getState() == 1) {
						this.entries.add(entry);
						continue next;
					}
					if (!configs.enabledNames.contains(entry.getName())) {
						// Removing through the iterator edits configs.names in place without a
						// ConcurrentModificationException.
						it.remove();
						logger.warn(decryptString(-1294089018 ^ -1294080677, 0x5e8c1b98602e3953L ^ 0x694d772a98c140dbL ^ key), 
								new Object[] { entry.getName()});
						// This continues the inner loop, so the remaining loaded entries are still
						// compared with the same name.
						continue;
					}
					this.entries.add(entry);
					continue next;
				}
			}
		}
	}
	
	
	/**
	 * fetch returns this future when a cached file passes its hash check.
	 */
	public ListenableFuture load(final File file)
	{
		currentSource = new ZipResourcePack(file);
		return GameClient.getInstance().startLoading();
	}

	/**
	 * Rebuilds loaded from the directory listing: an entry equal to one already loaded reuses the
	 * loaded object so it is not loaded again, and a new entry whose load throws is skipped.
	 */
	public void refresh() {
		
		List<CacheEntry> list = Lists.newArrayList();
		List<File> files = listCacheFiles();
		
		Iterator<File> it = files.iterator();	

		while (it.hasNext()) {
			File file = (File) it.next();
			CacheEntry entry = new CacheEntry(this, file);
			if (!this.loaded.contains(entry)) {
				try {
					entry.load();
					list.add(entry);
				} catch (final Exception e) {
					list.remove(entry);
					continue;
				}
			} else {
				int index = this.loaded.indexOf(entry);
				if ((index > -1) && (index < this.loaded.size())) {
					list.add(this.loaded.get(index));
				}
			}
		}

		// Removing the kept entries leaves only those whose files are no longer listed or failed
		// to load, and only those are unloaded.
		this.loaded.removeAll(list);

		Iterator it2 = this.loaded.iterator();

		while (it2.hasNext()) {
			final CacheEntry entry2 = (CacheEntry) it2.next();

			entry2.unload();
		}

		this.loaded = list;
	}
	
	
	/**
	 * Accepts a regular file whose name ends with a suffix from the string table, or a directory
	 * that holds a file with a name from the table.
	 */
	private static boolean isCacheFile(final File file) {
		long key = seed ^ (0xfb13a3eb3793a514L ^ 0xfb13838fc103a287L);
		final boolean matchesFile = (file.isFile()) && (file.getName().endsWith(decryptString(-600560868 ^ -600542551, 0x2e37898ae3802637L ^ 0x1aed2b41b718a474L ^ key)));
		final boolean matchesDirectory = (file.isDirectory()) && (new File(file, decryptString(951189931 ^ 951217043, 0x19a56c868d771580L ^ 0x3b9a093d3e50a44cL ^ key)).isFile());
		return (matchesFile) || (matchesDirectory);
	}
	
	/**
	 * Cancels the pending download with interruption; if a source was active it is dropped and
	 * loading restarts without it.
	 */
	public void cancelPending() {
		lock.lock();
		try
		{
			if(pending != null)
				pending.cancel(true);
			pending = null;
			if(currentSource != null)
			{
				currentSource = null;
				GameClient.getInstance().startLoading();
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	/**
	 * Delete older files on the cache, keeping the ten most recently modified.
	 */
	private void pruneOldFiles() {
		// A null directory filter makes FileUtils list only the top level of cacheDir, without
		// recursing.
		long key = seed ^ (0xd382ca5477a87065L ^ 0xd382ea8d54bc7f89L);
		List<File> files = Lists.newArrayList(FileUtils.listFiles(cacheDir, TrueFileFilter.TRUE, null));
		files.sort(LastModifiedFileComparator.LASTMODIFIED_REVERSE);

		int fileCount = 0;

		for (File file : files) {
			// The list is sorted newest first, and fileCount++ < 10 skips counts 0 to 9; with 12
			// files the two oldest are deleted.
			if (fileCount++ < 10) {
				continue;
			}

			logger.info(decryptString(-1018005232 ^ -1018027127, 0x1bd12f430c57e140L ^ 0x47dfe2a1865b685bL ^ key) + file.getName());
			FileUtils.deleteQuietly(file);
		}
	}

	public File getDirectory() {
		return directory;
	}
	
	/**
	 * Returns a list of files that are inside the directory and pass the file filter.
	 *
	 * @return a list of files.
	 */
	private List<File> listCacheFiles() {
		// Arrays.asList gives a fixed-size list backed by the array, which refresh only iterates.
		List<File> files = directory.isDirectory() ? Arrays.asList(directory.listFiles(fileFilter)) : Collections.emptyList();

		return files;

	}
	
	// Decodes bytes written in a UTF-8 like format into a string.
	private static String bytesToString(byte[] buf) {
	    // The char array is sized to the byte count, since no char uses fewer than one byte, and
	    // pos trims the unused tail.
	    int count = 0, max = buf.length;
	    int pos = 0;
	    char[] result = new char[max];
	    while (count < max) {
	      int b = (buf[count++] & 0xFF);
	      // Bytes below 0xC0, including 0x80 to 0xBF, become chars as they are; for a two-byte
	      // pair such as 0xC3 0xA9, (0x03 << 6) | 0x29 gives 0xE9.
	      if (b < 0xC0) {
	        result[pos++] = (char) b;
	      } else if (b < 0xE0) {
	        result[pos++] = (char) (((b & 0x1F) << 6) | (buf[count++]&0x3F));
	      } else if (count < max - 1) {
	        result[pos++] = (char) (((b & 0x0F) << 12) | ((buf[count++] & 0x3F) << 6) | 
	        		(buf[count++] & 0x3F));
	      }
	    }

	    return new String(result, 0, pos);
	  }

	public List<CacheEntry> getEntries() {
		// The immutable copy keeps callers from changing the selection; setEntries replaces its
		// contents.
		return ImmutableList.copyOf(this.entries);
	}

	// Decrypts an entry of the string table on first use and caches the result.
	private static String decryptString(int id, long caller) {
	    // The id is recovered by XOR with the low 15 bits of caller and a constant, so each call
	    // site's pair of values lands on one table index.
	    id = id ^ (int) (caller & 0x7FFF) ^ (-65530930 ^ -65534577);

	    if (decryptedStrings[id] == null) {
	        Object[] items;
	        try {
	
	            // Each thread gets its own Cipher, because a Cipher keeps state between init and
	            // doFinal.
	            final Long threadID = Thread.currentThread().getId();
	            items = threadCiphers.get(threadID);
	            
	            if (items == null) {
	                final Cipher cipher = Cipher.getInstance(DECRYPT_ALGORITHM);
	                final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
	                final IvParameterSpec decryptSpec = new IvParameterSpec(new byte[8]);
	                items = new Object[]{cipher, keyFactory, decryptSpec};
	                threadCiphers.put(threadID, items);
	            }
	            
	        } catch (Exception e) {
	            throw new RuntimeException(" /trolmoment3335", e);
	        }
	        final byte[] keyBytes = new byte[8];
	        // The caller value supplies the DES key bytes, highest byte first, as in the static
	        // block.
	        keyBytes[0] = (byte) (caller >>> 56);

	        for (int i = 1; i < 8; i++) {
	            keyBytes[i] = (byte) (caller << i * 8 >>> 56);
	        }

	        final DESKeySpec keySpec;
			try {
				keySpec = new DESKeySpec(keyBytes);
				final SecretKey key = ((SecretKeyFactory) items[1]).generateSecret(keySpec);
		        ((Cipher) items[0]).init(2, key, (IvParameterSpec) items[2]);
		        final byte[] data = encryptedStrings[id].getBytes("ISO-8859-1");
		        decryptedStrings[id] = bytesToString(((Cipher) items[0]).doFinal(data));
			} catch (Exception e) {
				throw rethrow(e);
			}
	    }
	    return decryptedStrings[id];
	}

	public ResourcePack getCurrentSource() {
		return currentSource;
	}
	
	private static void register(final GameClient manager, final ProgressScreen listener) {
		manager.register(listener);
	}

	
	/**
	 * An existing directory is kept, and a non-directory at that path is deleted and replaced by
	 * one. Failures are only logged, so construction goes on.
	 */
	private void ensureDirectory() {
		long key = seed ^ (0x8fada641ecf3a085L ^ 0x8fadfb56bdee5c95L);
		if (this.directory.exists()) {
			if (this.directory.isDirectory()) {
				return;
			}
			if (this.directory.delete()) {
				if (this.directory.mkdirs()) {
					return;
				}
				logger.warn(decryptString(504726410 ^ 504733084, 0xbf01bfb5f6eba9feL ^ 0x8796585cc0ce179eL ^ key) + this.directory);
				return;
			}
			logger.warn(decryptString(504726410 ^ 504733084, 0xbf01bfb5f6eba9feL ^ 0x8796585cc0ce179eL ^ key) + this.directory);
			return;
		}

		if (this.directory.mkdirs()) {
			return;
		}
		logger.warn(decryptString(-986934187 ^ -986927624, 0xb18b6d8133a7e59L ^ 0x6b7aa528a339e78cL ^ key) + this.directory);
	}
	
	public void setEntries(final List<CacheEntry> entries) {
		this.entries.clear();
		this.entries.addAll(entries);
	}

	public List<CacheEntry> getSnapshot() {
		return ImmutableList.copyOf(this.loaded);
	}
	
	/**
	 * Obtains a resource from the cache, downloading it when needed.
	 * @param location where the resource is downloaded from
	 * @param hash expected SHA-1 hash of the resource
	 * @return a listenable Future that represents the download task, or the loading task of a valid cached file.
	 */
	public ListenableFuture fetch(final String location, final String hash) {
		long key = seed ^ (0xd1def67760d04728L ^ 0xd1dea067e3016a6eL);
		// With a non-null array, the hash is used as a file name only if it resolves strictly
		// inside cacheDir; with null, only if it matches a pattern from the table. Otherwise a
		// fixed name from the table is used.
		final String[] array = FlowState.current();
        
		final String filename;
		if (array == null) {
			if (hash.matches(decryptString(-1255136105 ^ -1255143674, 0x9f2bf47c5b9ab749L ^ 0xfa3e9f23030f65faL ^ key))) {
				filename = hash;
			} else {
				filename = decryptString(505527296 ^ 505518505, 0x9963f4ff42d51c2aL ^ 0x9827420f6c63c8a9L ^ key);
			}
		} else if (isInsideDirectory(this.cacheDir, hash)) {
			filename = hash;
		} else {
			filename = decryptString(505527296 ^ 505518505, 0x9963f4ff42d51c2aL ^ 0x9827420f6c63c8a9L ^ key);
		}

		// Try to obtain the file from the cache.
		final File file = new File(this.cacheDir, filename);

		this.lock.lock();

		try {
			
	        // Cancel pending downloads
			cancelPending();

			// Hash checking, reuse and pruning happen only when no array is set; otherwise any
			// existing file is downloaded again.
			if(array == null) {
				// Check if this is an existing file
				if (file.exists()) {

					// If the hash is a SHA-1 hash, validate the file.
					if (hash.length() == 40) {
						try {
							final String fileSha1 = Hashing.sha1().hashBytes(Files.toByteArray(file)).toString();
							if (!fileSha1.equals(hash)) {
								logger.warn(decryptString(1493880589 ^ 1493877782, 0x2bb3bb5b028ba2f9L ^ 0x701e74349b42d8c7L ^ key) + file + decryptString(-479072237 ^ -479090774, 0x36966d571c52e830L ^ 0x9dd0c15fd2a4eafL ^ key) + hash + decryptString(-1761223644 ^ -1761231151, 0x6cee442755abc222L ^ 0x1f9661719f4851fcL ^ key) + fileSha1 + decryptString(-1342212355 ^ -1342238898, 0xf6c57069884b720bL ^ 0x9ceae42113887a97L ^ key));
								// A mismatching file is deleted, and execution falls through to
								// the download.
								FileUtils.deleteQuietly(file);
							} else {
								// Returning here still runs the finally block, so the lock is
								// released.
								return this.load(file);
							}
						} catch (final IOException e) {
							logger.warn(decryptString(-345176252 ^ -345145659, 0xf1c90a81f259ae47L ^ 0xce17e103bace26e1L ^ key) + file + decryptString(-811832779 ^ -811858566, 0xc8cd60e2d20d50bL ^ 0x6dcbb1eb81aacb60L ^ key), e);
							FileUtils.deleteQuietly(file);
						}
					}
				}
				// Prune old files
				this.pruneOldFiles();
			}

			final ProgressScreen listener = new ProgressScreen();
			final Map configs = GameClient.getConfigs();
			final GameClient manager = GameClient.getInstance();

			// Wait till we registered the listener.
			Futures.getUnchecked(manager.schedule(() -> register(manager, listener)));
			
			// result is handed to FileCallback, while the caller receives pending itself.
			final SettableFuture result = SettableFuture.create();
			
			// Download the file.
			pending = HttpUtil.downloadAsync(file, location, configs, 52428800, listener, manager.getDownloadSettings());
			
			Futures.addCallback(pending, new FileCallback(this, file, result));
			return pending;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Normalizing collapses "..": with base /c, the name "../x" gives /x and is rejected, and ""
	 * or "." equals the base and is rejected too.
	 */
	private static boolean isInsideDirectory(final File base, final String name) {
		if (name == null) {
			return false;
		}
		try {
			final Path basePath = base.toPath().toAbsolutePath().normalize();
			final Path target = basePath.resolve(name).normalize();
			return !target.equals(basePath) && target.startsWith(basePath);
		} catch (final InvalidPathException e) {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static transient Logger logger;
	
	private transient ListenableFuture pending;

	/**
	 * The entries found by the most recent refresh, replaced as a whole each time.
	 */
	private transient List<CacheEntry> loaded;

	/**
	 * The selected subset, filled by the constructor and replaced through setEntries.
	 */
	private transient List<CacheEntry> entries;

	private transient static FileFilter fileFilter;

	private transient static String[] encryptedStrings;

	private transient static String[] decryptedStrings;

	/**
	 * Maps a thread id to its cipher, key factory and IV spec, created on that thread's first
	 * decryption.
	 */
	private transient static final Map<Long, Object[]> threadCiphers = new HashMap<>(13);

}
