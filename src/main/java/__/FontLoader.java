/*
 * Loads a set of fonts on background threads and wraps each one in a TextRenderer that other code
 * reads from the public faceHolder fields. loadFonts starts three threads. populateFonts fills the
 * private fontFace fields through loadFont, and every thread adds to the volatile loadCount under
 * the FontLoader.class lock. loadFonts polls isReady until the count reaches its threshold, then
 * builds the renderers. String literals come from a table decrypted in the static initializer and
 * decrypted again per entry by decryptString; each decryptSite method reaches decryptString
 * through a lazily linked MutableCallSite that is relinked to a constant after its first call.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.awt.Font;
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
import client.TextureLocation;
import client.TextRenderer;
import client.GameClient;

public final class FontLoader {

	/**
	 * Public renderers written by loadFonts once isReady reports true; they stay null until then.
	 */
	public static transient TextRenderer faceHolder10;
	public static transient TextRenderer faceHolder2;
	/**
	 * Per-class key material computed while the class initialises; every method XORs it with its
	 * own constant to get a local key. It is declared before the static block, so it is already
	 * set when that block reads it.
	 */
	private static transient long seed = Bootstrap2.combine(0xc9f2f1eb0a6e894fL ^ 0x66152312cf34b460L, 0xd63b2439cff8f991L ^ 0xb4158fad1a4b1319L,
					MethodHandles.lookup().lookupClass())
			.update(0x7dc006c003d6c763L ^ 0x7dc0e48dfb78f7beL);
	/**
	 * Base-font slots written only by the populateFonts thread. They become visible to loadFonts
	 * because the writes come before populateFonts' volatile loadCount update, which isReady
	 * reads.
	 */
	private static transient Font fontFace1;
	private static transient Font fontFace9;
	private static transient Font fontFace7;
	private static transient Font fontFace10;
	public static transient TextRenderer faceHolder7;
	public static transient TextRenderer faceHolder6;
	public static transient TextRenderer faceHolder4;
	/**
	 * First-stage table filled by the static initializer; each entry still holds ciphertext that
	 * decryptString decrypts with a per-entry key.
	 */
	private static transient String[] decodedStrings;
	private static transient Font fontFace3;
	public static transient TextRenderer faceHolder12;
	private static transient Font fontFace11;
	public static transient TextRenderer faceHolder11;
	public static transient TextRenderer faceHolder5;
	private static transient Font fontFace2;
	private static transient Font fontFace4;
	public static transient TextRenderer faceHolder3;
	private static transient Font fontFace5;
	public static transient TextRenderer faceHolder8;
	/**
	 * Plaintext cache indexed by the same slot as decodedStrings; a null slot means that entry has
	 * not been decrypted yet.
	 */
	private static transient String[] decodedCache;
	/**
	 * Public switch checked throughout; once it is set, the next check throws a
	 * NullPointerException through throw null.
	 */
	public static transient boolean abortFlag;
	private static transient Font fontFace8;
	public static transient TextRenderer faceHolder13;
	/**
	 * Completion counter for the loader threads. It is volatile so isReady sees updates without
	 * locking, but += is not atomic, so each writer holds the FontLoader.class lock.
	 */
	public static transient volatile int loadCount;
	private static transient Font fontFace13;
	public static transient TextRenderer faceHolder1;
	public static transient TextRenderer faceHolder9;
	/**
	 * Maps a thread id to that thread's Cipher, SecretKeyFactory and IvParameterSpec. It is
	 * created by its field initializer before the static block runs.
	 */
	private static transient Map threadKeys = new HashMap<>((int) ((long) -1623129152 ^ -1623129139));
	private static transient Font fontFace12;
	private static transient Font fontFace6;

	// Decrypts the packed string table into decodedStrings.
	static {
		// Any failure here, checked exceptions included, is rethrown unchanged through
		// rethrowUnchecked, and that aborts class initialisation.
		try {
			// The table key is the seed mixed with a fixed constant. decryptString instead derives
			// a different key for each entry.
			long key = seed ^ (0x67d113ec9344dc1aL ^ 0x67d111aaaa3d0000L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) ((long) 1945874233 ^ 1945874235);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// The DES key bytes are sliced out of the 64-bit key: the first by an unsigned right
			// shift, and the rest by shifting left by a multiple of the index and then right
			// again, so each takes a different byte of the long.
			byte[] keyBytes = new byte[(int) ((long) 2103546268 ^ 2103546260)];
			keyBytes[(int) ((long) 1833633702 ^ 1833633702)] = (byte) (int) (key
					>>> (int) ((long) -1788218197 ^ -1788218221));
			int keyIndex = (int) ((long) -2092690291 ^ -2092690292);
			while (keyIndex < (int) ((long) 1924148755 ^ 1924148763)) {
				keyBytes[keyIndex] = (byte) (int) (key << keyIndex
						* (int) ((long) 1626945197 ^ 1626945189) >>> (int) ((long) -1383190542 ^ -1383190582));
				++keyIndex;
				if (abortFlag) {
					throw null;
				}
			}
			// One cipher instance is initialised once here and reused for every chunk, since
			// doFinal leaves it ready for the next call.
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[(int) ((long) -1150709957 ^ -1150709965)]));
			String[] decoded = new String[(int) ((long) 1328475458 ^ 1328475467)];
			int count = (int) ((long) 466867571 ^ 466867571);
			String data = "";
			int length = "".length();
			int chunkLength = (int) ((long) 819496335 ^ 819496367);
			int offset = (int) ((long) 893243211 ^ -893243212);
			// The packed data is read as length-prefixed chunks. The char just before each chunk
			// holds its length, so after each chunk the offset is advanced past it and the next
			// char is read as the following length.
			outer: while (true) {
				++offset;
				// Each char of the chunk is one ciphertext byte; ISO-8859-1 maps chars 0 to 255
				// one-to-one onto bytes.
				String chunk = data.substring(offset, offset + chunkLength);
				int stage = (int) ((long) -1071621096 ^ 1071621095);
				if (abortFlag) {
					throw null;
				}
				do {
					// Interning makes identical decrypted strings share one instance.
					String value = bytesToText(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
					switch (stage) {
						case 0:
							decoded[count++] = value;
							if ((offset += chunkLength) < length) {
								chunkLength = data.charAt(offset);
								if (abortFlag) {
									throw null;
								}
								break;
							}
							// Publishing the table and allocating the cache only after every chunk
							// is decoded means decryptString never sees a partly filled table.
							decodedStrings = decoded;
							decodedCache = new String[(int) ((long) 2019238744 ^ 2019238737)];
							if (abortFlag) {
								throw null;
							}
							break outer;
						default:
							decoded[count++] = value;
							if ((offset += chunkLength) < length) {
								chunkLength = data.charAt(offset);
								if (abortFlag) {
									throw null;
								}
								continue outer;
							}
							// When the first segment runs out, its data, length, chunk length and
							// offset are swapped for the next segment's. Stage then becomes zero,
							// so the case 0 branch publishes the table once that segment is
							// consumed.
							data = "";
							length = "".length();
							chunkLength = (int) ((long) 539052996 ^ 539053044);
							offset = (int) ((long) -1763027299 ^ 1763027298);
							break;
					}
					++offset;
					chunk = data.substring(offset, offset + chunkLength);
					stage = (int) ((long) -869267579 ^ -869267579);
				} while (!abortFlag);
				throw null;
			}
		} catch (Throwable wrapped) {
			// The static initializer cannot throw checked exceptions directly; rethrowUnchecked
			// rethrows them without wrapping.
			throw rethrowUnchecked(wrapped);
		}
	}

	// Starts the loader threads, then builds the renderers once all of them have finished.
	public static final strictfp void loadFonts() {
		long key = seed ^ (0x93284a8b52731e74L ^ 0x93281219b17c7f93L);
		// A null result from FlowState.current() selects the path where loadFonts returns once the
		// renderers are built.
		String[] names = FlowState.current();
		// The three threads run in any order. populateFonts does the actual font loading; each
		// thread adds to loadCount when it finishes.
		new Thread(FontLoader::populateFonts).start();
		String[] namesCopy = names;
		new Thread(FontLoader::runLoaderB).start();
		new Thread(FontLoader::runLoaderC).start();
		int state;
		if (namesCopy != null) {
			state = 0;
		} else {
			state = 1;
		}
		// The state variable drives a poll loop: a nonzero state checks readiness, and a zero
		// state sleeps briefly before checking again.
		while (true) {
			if (state != 0) {
				// Renderers must not be built before isReady is true, because the fontFace fields
				// may still be null or unpublished.
				if (!isReady()) {
					state = 0;
					continue;
				}
				// Each renderer wraps the matching base font with two fixed boolean options.
				// faceHolder3 is built after faceHolder5, but all of them are assigned before the
				// method returns.
				faceHolder1 = new TextRenderer(fontFace1, (int) ((long) -1966666030 ^ -1966666029) != 0,
						(int) ((long) -1844824588 ^ -1844824587) != 0);
				faceHolder2 = new TextRenderer(fontFace2, (int) ((long) -1807515623 ^ -1807515624) != 0,
						(int) ((long) 175703209 ^ 175703208) != 0);
				faceHolder4 = new TextRenderer(fontFace4, (int) ((long) 51116445 ^ 51116444) != 0,
						(int) ((long) 1706617412 ^ 1706617413) != 0);
				faceHolder5 = new TextRenderer(fontFace5, (int) ((long) -1669734832 ^ -1669734831) != 0,
						(int) ((long) -950125412 ^ -950125411) != 0);
				faceHolder3 = new TextRenderer(fontFace3, (int) ((long) -2123481121 ^ -2123481122) != 0,
						(int) ((long) 2118661413 ^ 2118661412) != 0);
				faceHolder6 = new TextRenderer(fontFace6, (int) ((long) -1396385924 ^ -1396385923) != 0,
						(int) ((long) -932337405 ^ -932337406) != 0);
				faceHolder7 = new TextRenderer(fontFace7, (int) ((long) -818114585 ^ -818114586) != 0,
						(int) ((long) 1315690993 ^ 1315690992) != 0);
				faceHolder8 = new TextRenderer(fontFace8, (int) ((long) -1066139044 ^ -1066139043) != 0,
						(int) ((long) 1313584868 ^ 1313584869) != 0);
				faceHolder9 = new TextRenderer(fontFace9, (int) ((long) 1043679432 ^ 1043679433) != 0,
						(int) ((long) 202828653 ^ 202828652) != 0);
				faceHolder10 = new TextRenderer(fontFace10, (int) ((long) -1091906216 ^ -1091906215) != 0,
						(int) ((long) 2047280947 ^ 2047280946) != 0);
				faceHolder11 = new TextRenderer(fontFace11, (int) ((long) -734284968 ^ -734284967) != 0,
						(int) ((long) 2102027714 ^ 2102027715) != 0);
				faceHolder12 = new TextRenderer(fontFace12, (int) ((long) -234615715 ^ -234615716) != 0,
						(int) ((long) -605783357 ^ -605783358) != 0);
				faceHolder13 = new TextRenderer(fontFace13, (int) ((long) -1203257617 ^ -1203257618) != 0,
						(int) ((long) -241269956 ^ -241269955) != 0);
				if (namesCopy == null) {
					return;
				}
			} else {
				try {
					// Sleeping between checks keeps the waiting thread from spinning.
					Thread.sleep(0xc93465964ee84506L ^ 0xc93465964ee84503L);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// On interrupt, the loop goes straight back to the readiness check instead of
					// sleeping again.
					state = 1;
					continue;
				}
			}
			if (abortFlag) {
				throw null;
			}
			state = 1;
		}
	}

	/**
	 * Runs on the first call through a decrypt call site. os[0] is the int entry and os[1] the
	 * long key that the caller passed.
	 */
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup,
			final MutableCallSite site, final String s, final Object[] os) {
		String value = decryptString(((Integer) os[(int) ((long) 838043432 ^ 838043432)]).intValue(),
				((Long) os[(int) ((long) 1792274879 ^ 1792274878)]).longValue());
		// The decrypted string becomes a constant handle.
		MethodHandle constantHandle = MethodHandles.constant(String.class, value);
		Class[] paramTypes = new Class[(int) ((long) 1621081682 ^ 1621081680)];
		paramTypes[(int) ((long) 730584582 ^ 730584582)] = int.class;
		paramTypes[(int) ((long) 1689280514 ^ 1689280515)] = long.class;
		// The dropped int and long parameters make the constant handle match the site's (int,
		// long) to String type, so later calls return the cached string without decrypting again.
		site.setTarget(
				MethodHandles.dropArguments(constantHandle, (int) ((long) -1393968737 ^ -1393968737), paramTypes));
		// This first call still has to return the string itself, because relinking affects only
		// later invocations.
		return value;
	}

	/**
	 * Adds to loadCount under the same lock as the other loaders, so isReady's threshold counts
	 * this thread too.
	 */
	private static final strictfp void runLoaderC() {
		new HashMap();
		synchronized (FontLoader.class) {
			loadCount += (int) ((long) -582607426 ^ -582607425);
		}
	}

	/**
	 * Returns the named font at the given size. The base Font is parsed once per name into
	 * fontCache, and every caller gets a derived copy, so the cached base is never resized.
	 */
	private static final strictfp Font loadFont(final Map fontCache, final String name, final int size) {
		long key = seed ^ (0x10f97121039493d3L ^ 0x10f903ffc73cc892L);
		String[] names = FlowState.current();
		Object placeholder = null;
		String[] namesCopy = names;
		Font font;
		done: {
			try {
				Map fontMap;
				String fontName;
				hit: {
					miss: {
						found: {
							Exception error;
							try {
								fontMap = fontCache;
								fontName = name;
								// When FlowState.current() is non-null, the containsKey check is
								// skipped and the cached entry is read directly.
								if (namesCopy != null) {
									break hit;
								}
								try {
									// On a hit, control jumps to the derive step that follows the
									// hit label; on a miss, it jumps to the load step that follows
									// the miss label.
									if (fontMap.containsKey(fontName)) {
										if (abortFlag) {
											throw null;
										}
										break found;
									}
									break miss;
								} catch (Exception e1) {
									error = e1;
								}
							} catch (Exception e1) {
								try {
									throw wrapException(e1);
								} catch (Exception e2) {
									error = e2;
								}
							}
							throw wrapException(error);
						}
						fontMap = fontCache;
						fontName = name;
						if (abortFlag) {
							throw null;
						}
						break hit;
					}
					// The font stream comes from the client's resource manager, at a path made of
					// a decrypted prefix followed by the font name.
					Font loaded = Font.createFont((int) ((long) 450273255 ^ 450273255),
							GameClient.getInstance().getResourceManager()
									.getResource(
											new TextureLocation(
													new StringBuilder(decryptSite0((int) ((long) -1887821520 ^ -1887819478), 0x331cf70c9dae8934L ^ 0x1b9ce016613ab668L ^ key)).append(name).toString()))
									.getInputStream());
					// The cache stores the underived base font, so a later request for the same
					// name at another size reuses it.
					fontCache.put(name, loaded);
					// deriveFont(int, float) takes the int size after widening; the style argument
					// is fixed.
					font = loaded.deriveFont((int) ((long) 1585610880 ^ 1585610880), size);
					break done;
				}
				// Any Exception on this path, including a missing map entry, falls through to the
				// fallback below.
				font = ((Font) fontMap.get(fontName)).deriveFont((int) ((long) -1212349514 ^ -1212349514), size);
				if (abortFlag) {
					throw null;
				}
				return font;
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(decryptSite1((int) ((long) -673623110 ^ -673636141), 0xe8ac74a410a60d83L ^ 0xe65f31779eb549a9L ^ key));
				// On any failure, a stack trace and a decrypted message are printed, and a Font
				// built from a decrypted family name with fixed style and size is returned, so
				// callers never get null.
				return new Font(decryptSite2((int) ((long) -846446273 ^ -846462136), 0xe6b2dbf6ed1ccf13L ^ 0xaf5595a140bcba23L ^ key), (int) ((long) -841738372 ^ -841738372),
						(int) ((long) 2118179458 ^ 2118179464));
			}
		}
		if (abortFlag) {
			throw null;
		}
		return font;
	}

	/**
	 * loadFonts uses this as its signal that the loader threads have finished.
	 */
	public static final strictfp boolean isReady() {
		try {
			long key = seed ^ (0xe2d27dd84f683fd2L ^ 0xe2d2516e695bd7d1L);
			try {
				// loadCount is read once per call. Because it is volatile, a true result also
				// makes visible the fontFace writes that populateFonts made before its increment.
				if (loadCount >= (int) ((long) 1066912519 ^ 1066912516)) {
					return (int) ((long) -691986187 ^ -691986188) != 0;
				}
			} catch (FlowException failure) {
				// wrapException returns its argument, so the same FlowException is rethrown.
				throw wrapException(failure);
			}
			return (int) ((long) -1896491200 ^ -1896491200) != 0;
		} catch (Throwable wrapped) {
			throw rethrowUnchecked(wrapped);
		}
	}

	/**
	 * Same completion step as runLoaderC; both must run for the count to reach the threshold.
	 */
	private static final strictfp void runLoaderB() {
		new HashMap();
		synchronized (FontLoader.class) {
			loadCount += (int) ((long) -1014417197 ^ -1014417198);
		}
	}

	// Decodes the modified UTF-8 bytes produced by the cipher.
	private static final strictfp String bytesToText(final byte[] bytes) {
		int index = (int) ((long) -1469102711 ^ -1469102711);
		int length;
		// Every decoded char uses at least one byte, so a char array of the byte count is always
		// large enough.
		char[] chars = new char[length = bytes.length];
		int pos = (int) ((long) 62592409 ^ 62592409);
		while (pos < length) {
			int unit;
			// Masking turns the signed byte into an unsigned value, and the value is compared
			// against two bounds to choose a one, two or three byte sequence.
			if ((unit = (int) ((long) 126850849 ^ 126851038)
					& bytes[pos]) < (int) ((long) 785328903 ^ 785329095)) {
				chars[index++] = (char) unit;
				if (abortFlag) {
					throw null;
				}
			} else if (unit < (int) ((long) 1769325630 ^ 1769325790)) {
				char high = (char) ((char) (unit & (int) ((long) -2062397890 ^ -2062397919))
						<< (int) ((long) 1344971055 ^ 1344971049));
				++pos;
				char joined = (char) (high | (char) (bytes[pos] & (int) ((long) 1088802660 ^ 1088802651)));
				chars[index++] = joined;
				if (abortFlag) {
					throw null;
				}
			} else if (pos < length - (int) ((long) -560621379 ^ -560621377)) {
				char high = (char) ((char) (unit & (int) ((long) 476181918 ^ 476181905))
						<< (int) ((long) -1433876961 ^ -1433876973));
				++pos;
				char middle = (char) (high | (char) (bytes[pos] & (int) ((long) -1486865298 ^ -1486865327))
						<< (int) ((long) 133079209 ^ 133079215));
				++pos;
				char joined = (char) (middle | (char) (bytes[pos] & (int) ((long) 1886496143 ^ 1886496176)));
				chars[index++] = joined;
			}
			++pos;
			if (abortFlag) {
				throw null;
			}
		}
		// Only the first index chars are used, because multi-byte sequences produce fewer chars
		// than bytes.
		return new String(chars, (int) ((long) 477013138 ^ 477013138), index);
	}

	// Decrypts one entry of the string table and caches it; each thread keeps its own cipher objects.
	private static final strictfp String decryptString(final int entry, final long keyValue) {
		try {
			// The table slot is derived from both arguments, so each call site's entry and key
			// pair must match for the right slot to be found.
			int slot = entry ^ (int) (keyValue
					& (0xbdadb24692133198L ^ 0xbdadb24692134e67L))
					^ (int) ((long) -1069606753 ^ -1069612660);
			// Decryption happens once per slot; later calls return the cached string.
			if (decodedCache[slot] == null) {
				Object[] ciphers;
				cached: {
					try {
						// Cipher objects are kept per thread because a Cipher holds state between
						// init and doFinal.
						Long threadId = Thread.currentThread().getId();
						ciphers = (Object[]) threadKeys.get(threadId);
						if (ciphers != null) {
							break cached;
						}
						ciphers = new Object[(int) ((long) -1618862686 ^ -1618862687)];
						ciphers[(int) ((long) -1254363211 ^ -1254363211)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						ciphers[(int) ((long) 1125119687 ^ 1125119686)] = SecretKeyFactory.getInstance("DES");
						ciphers[(int) ((long) -1855564984 ^ -1855564982)] = new IvParameterSpec(
								new byte[(int) ((long) -185453895 ^ -185453903)]);
						// Objects created here are reused by every later decryption on the same
						// thread.
						threadKeys.put(threadId, ciphers);
					} catch (Exception e) {
						throw new RuntimeException(" /trolmoment1717", e);
					}
					if (abortFlag) {
						throw null;
					}
				}
				// The key bytes are sliced from keyValue the same way the static initializer
				// slices the table key, so each entry gets its own key.
				byte[] keyBytes = new byte[(int) ((long) -46036248 ^ -46036256)];
				keyBytes[(int) ((long) -175821666 ^ -175821666)] = (byte) (int) (keyValue
						>>> (int) ((long) -1396887588 ^ -1396887580));
				int keyIndex = (int) ((long) -1146133176 ^ -1146133175);
				while (keyIndex < (int) ((long) -1535101301 ^ -1535101309)) {
					keyBytes[keyIndex] = (byte) (int) (keyValue << keyIndex
							* (int) ((long) -797917086 ^ -797917078) >>> (int) ((long) 505443311 ^ 505443287));
					++keyIndex;
					if (abortFlag) {
						throw null;
					}
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory) ciphers[(int) ((long) -860797457 ^ -860797458)])
						.generateSecret(spec);
				((Cipher) ciphers[(int) ((long) -379976178 ^ -379976178)])
						.init((int) ((long) 187425399 ^ 187425397), secretKey,
								(IvParameterSpec) ciphers[(int) ((long) 928315999 ^ 928315997)]);
				// The first-stage entry stores one ciphertext byte per char, and ISO-8859-1 turns
				// it back into those bytes.
				byte[] encoded = decodedStrings[slot].getBytes("ISO-8859-1");
				decodedCache[slot] = bytesToText(((Cipher) ciphers[(int) ((long) -572838817 ^ -572838817)])
						.doFinal(encoded));
			}
			return decodedCache[slot];
		} catch (Throwable wrapped) {
			throw rethrowUnchecked(wrapped);
		}
	}

	/**
	 * Fills all thirteen fontFace fields one after another on a single thread, then reports
	 * completion.
	 */
	private static final strictfp void populateFonts() {
		long key = seed ^ (0xae31631ec12df2d7L ^ 0xae311552d3e6377dL);
		// One cache is shared by every loadFont call below, so repeated font names are parsed only
		// once. It is used only on this thread.
		HashMap cache = new HashMap();
		// Each font name is decrypted through its own decryptSite method, each with a separate
		// call-site cell.
		fontFace1 = loadFont(cache,
				decryptSite3((int) ((long) -1068996453 ^ -1069014035), 0x11e56a3b54b952bdL ^ 0x5708303250e6b06cL ^ key),
				(int) ((long) -1561076808 ^ -1561076828));
		fontFace2 = loadFont(cache,
				decryptSite4((int) ((long) 782621300 ^ 782629402), 0x45c807e54db1136eL ^ 0x97926de2b7d9aabL ^ key),
				(int) ((long) 643802467 ^ 643802491));
		fontFace3 = loadFont(cache,
				decryptSite5((int) ((long) -703561828 ^ -703577862), 0xb1974c1f1ff9b993L ^ 0x97842575117baf5fL ^ key),
				(int) ((long) 39557440 ^ 39557464));
		fontFace4 = loadFont(cache,
				decryptSite6((int) ((long) -1456958933 ^ -1456961824), 0xa5065969f5885442L ^ 0x96f9e6026f7b6920L ^ key),
				(int) ((long) -1931805086 ^ -1931805059));
		fontFace5 = loadFont(cache,
				decryptSite7((int) ((long) -700865079 ^ -700862206), 0x7ade597db002017eL ^ 0x4921e6162af13c1cL ^ key),
				(int) ((long) 75440937 ^ 75440957));
		fontFace6 = loadFont(cache,
				decryptSite8((int) ((long) -815444643 ^ -815441514), 0x23d7a836a62a742fL ^ 0x1028175d3cd9494dL ^ key),
				(int) ((long) -372934147 ^ -372934164));
		fontFace7 = loadFont(cache,
				decryptSite9((int) ((long) -12754653 ^ -12762803), 0x8f8e8dd9ee19930dL ^ 0xc33face288d51ac8L ^ key),
				(int) ((long) 1811264363 ^ 1811264383));
		fontFace8 = loadFont(cache,
				decryptSite10((int) ((long) 720229414 ^ 720224493), 0x37f87f108688788aL ^ 0x407c07b1c7b45e8L ^ key),
				(int) ((long) 1049563557 ^ 1049563575));
		fontFace9 = loadFont(cache,
				decryptSite11((int) ((long) 753308838 ^ 753317064), 0x57afa9a446343e5L ^ 0x49cbdba122afca20L ^ key),
				(int) ((long) -1578660178 ^ -1578660164));
		fontFace10 = loadFont(cache,
				decryptSite12((int) ((long) 2128312319 ^ 2128304017), 0x78f9430beb2c7da5L ^ 0x344862308de0f460L ^ key),
				(int) ((long) -242025838 ^ -242025854));
		fontFace11 = loadFont(cache,
				decryptSite13((int) ((long) 1536256042 ^ 1536256465), 0xac085c4982f48e81L ^ 0xe2795d43372ca6d4L ^ key),
				(int) ((long) 651550491 ^ 651550466));
		fontFace12 = loadFont(cache,
				decryptSite14((int) ((long) -695019413 ^ -695011323), 0x1f0434d7b98dbee8L ^ 0x53b515ecdf41372dL ^ key),
				(int) ((long) 1423729211 ^ 1423729179));
		fontFace13 = loadFont(cache,
				decryptSite15((int) ((long) -1160986211 ^ -1160985805), 0x2efa854e19567f5L ^ 0x3b3c2679f2d2ccf4L ^ key),
				(int) ((long) -134073211 ^ -134073178));
		// This increment must stay after every fontFace assignment; isReady relies on that order
		// for both completeness and visibility.
		synchronized (FontLoader.class) {
			loadCount += (int) ((long) -1602363895 ^ -1602363896);
		}
	}

	/**
	 * Builds a MutableCallSite of the requested type whose first target collects the call's
	 * arguments into bootstrapConstant, which then relinks the site to a constant.
	 */
	private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String s,
			final MethodType type) {
		MutableCallSite site = new MutableCallSite(type);
		try {
			// asCollector packs the site's trailing arguments, the int entry and the long key,
			// into the Object[] parameter.
			MethodHandle handle = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
			Object[] args = new Object[(int) ((long) -203966660 ^ -203966657)];
			args[(int) ((long) 915541429 ^ 915541429)] = lookup;
			args[(int) ((long) -686959183 ^ -686959184)] = site;
			args[(int) ((long) -19857039 ^ -19857037)] = s;
			// The lookup, the site and the name are bound as leading arguments.
			// explicitCastArguments boxes the int and long and casts the Object result to String
			// to match the site type.
			site.setTarget(MethodHandles.explicitCastArguments(
					MethodHandles.insertArguments(handle, (int) ((long) -1144423353 ^ -1144423353), args), type));
		} catch (Exception e) {
			// Any linkage failure is reported with the name and type it was building.
			throw new RuntimeException(" /trolmoment1717" + " : " + s + " : " + type.toString(), e);
		}
		if (abortFlag) {
			throw null;
		}
		return site;
	}

	/**
	 * Returns its argument unchanged, so callers rethrow the original exception.
	 */
	private static final strictfp Exception wrapException(final Exception e) {
		return e;
	}

	/**
	 * Because T is erased, a checked Throwable passes through unwrapped. The RuntimeException
	 * return type lets callers write throw rethrowUnchecked(x) so the compiler treats it as a
	 * throw.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Uses cell 0. The decryptSite methods use cells 0 and 2 to 16, callSiteBootstrapHandle uses
	 * cell 1 and constantBootstrapHandle uses cell 17, which together fill the 18 cells.
	 */
	private static String decryptSite0(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				// The site is created on first use only. keep lets whichever thread stores first
				// win, and every caller uses that stored result.
				linked = CallSiteLinkage.keep(0, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				// A LinkageError is stored in the cell, so every later call rethrows the same
				// error instead of retrying.
				linked = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs an exact (int, long) to String match, which the parameter types
			// and the String cast give.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Resolves, once, a static method of FontLoader with the call-site bootstrap signature.
	 * Reflective failures are stored as the matching LinkageError.
	 */
	private static MethodHandle callSiteBootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FontLoader.class, "", callSiteBootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Signature (Lookup, String, MethodType) returning CallSite, the shape of bootstrapCallSite.
	 */
	private static MethodType callSiteBootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * Type of every decrypt call site: int entry and long key in, String out.
	 */
	private static MethodType decryptType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Same linking pattern as decryptSite0, using cell 2.
	 */
	private static String decryptSite1(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(2, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite2(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(3, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite3(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(4, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite4(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(5, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite5(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(6, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite6(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(7, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite7(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(8, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite8(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(9, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite9(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(10, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite10(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(11, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite11(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(12, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite12(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(13, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite13(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(14, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite14(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(15, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String decryptSite15(int p0, long p1) {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(16, CallSiteLinkage.createSite(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(16, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Resolves, once, the static method with constantBootstrapType's signature, the shape of
	 * bootstrapConstant, for bootstrapCallSite to bind.
	 */
	private static MethodHandle constantBootstrapHandle() {
		CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(17, MethodHandles.lookup().findStatic(FontLoader.class, "", constantBootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinkage.keep(17, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(17, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Signature (Lookup, MutableCallSite, String, Object[]) returning Object, which matches
	 * bootstrapConstant.
	 */
	private static MethodType constantBootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	// Lazily linked call sites and method handles, one cell per site.
	private static final class CallSiteLinkage {
		/**
		 * Fixed size 18 covers every cell index used in this class, 0 to 17. A null cell means it
		 * is not linked yet.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);

		/**
		 * Exactly one of value and error is meaningful. get throws error when it is present.
		 */
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet means only the first result stored in a cell is kept; the method returns
		 * the stored cell, which may come from another thread.
		 */
		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A stored linkage failure is thrown again on every access.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * arguments holds the lookup, the name and the MethodType, in that order. The result must
		 * be a CallSite whose target type equals that MethodType.
		 */
		static Object createSite(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the requested MethodType, so a site built with any other type is
				// rejected.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				// Errors pass through as they are; any other Throwable from the bootstrap is
				// wrapped as a BootstrapMethodError.
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object createConstant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Converts a reflective lookup failure into a LinkageError. A LinkageError cause is
		 * returned as it is.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			// IncompatibleClassChangeError is the default; the checks below replace it for access,
			// method and field failures.
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			// The cause is set to the exception's own cause when there is one, otherwise to the
			// exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Rethrows any Throwable unchecked, in the same way as rethrowUnchecked.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
