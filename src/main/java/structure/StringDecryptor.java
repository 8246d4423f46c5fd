/*
 * Lays out a walled, rectangular crop plot as a structure piece and saves its crop choices with
 * the piece. The constructor or create picks four crop blocks from the random source, and
 * readFromTag and writeToTag keep them in a tag. generate finds the ground level once, lays soil,
 * border and channel blocks, plants two columns of each crop with random growth stages, then
 * clears the space above the footprint and fills foundation below it. The tag keys come from
 * invokedynamic-style call sites: each site's first call decodes one string from a static table
 * with a DES/CBC cipher, then returns it from a cache.
 */
package structure;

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
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import game.StructurePiece;
import game.Direction;
import __.MathUtil;
import __.BoundingBox;
import game.Block;
import game.Blocks;
import game.World;
import world.StructurePieces$StartPiece;
import game.VillagePieces$VillagePiece;

public final class StringDecryptor extends VillagePieces$VillagePiece {
	/**
	 * Table of coded string entries, filled once by the static initializer; decryptString36
	 * decodes one entry on demand.
	 */
	private static transient String[] strings;

	/**
	 * Crop block for the first pair of planted columns; set by the constructor or readFromTag and
	 * written by writeToTag.
	 */
	private transient Block firstTable;

	private transient Block secondTable;

	private transient Block thirdTable;

	private transient Block fourthTable;

	/**
	 * Decoded strings, indexed like strings; a null slot means that entry has not been decoded
	 * yet.
	 */
	private static transient String[] stringCache4;

	/**
	 * Class-wide value that each method XORs with its own constant to get its local addr, which in
	 * turn feeds key bytes and string indexes.
	 */
	private static transient long seed = Bootstrap2.combine(0xec58e5ead921dfd9L
			^ 0xf3a97d1df1e4c010L, 0xbdd5a3ddd8144618L ^ 0xf103834c1bef0b1fL,
			MethodHandles.lookup().lookupClass()).update(
					0xe7505191013937aaL ^ 0xe750d1210f5b91b6L);

	/**
	 * When set, the many checks on this flag throw a NullPointerException (from throw null) and
	 * stop the current step.
	 */
	public static transient boolean abortFlag;

	/**
	 * Cipher objects per thread, keyed by thread id, so each thread reuses its own Cipher, key
	 * factory and IV instead of sharing one.
	 */
	private static transient Map threadCiphers = new HashMap<>(
			(int) ((long) -1939595943 ^ -1939595948));

	static {
		// Builds one DES/CBC cipher from addr, then walks the coded source as length-prefixed
		// chunks, decodes each chunk and stores the results in order.
		try {
			// The key for the initializer is derived from seed; changing seed or this constant
			// changes every key byte.
			long addr = seed ^ (0xfed66916ff9d6fa1L ^ 0xfed6459b738cfe42L);
			Cipher stringCipher;
			Cipher cipher = stringCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) ((long) 596806227 ^ 596806225);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// The first key byte is addr shifted right; each later one is a byte-wide slice of
			// addr taken by shifting left by a multiple of keyIndex and then right.
			byte[] keyBytes = new byte[(int) ((long) -1524482922 ^ -1524482914)];
			keyBytes[(int) ((long) -142247163 ^ -142247163)] = (byte) (int) (addr
					>>> (int) ((long) -795249065 ^ -795249041));
			int keyIndex = (int) ((long) 1055274954 ^ 1055274955);
			while (keyIndex < (int) ((long) 384726472 ^ 384726464)) {
				keyBytes[keyIndex] = (byte) (int) (addr << keyIndex
						* (int) ((long) -1884704904 ^ -1884704912)
						>>> (int) ((long) 1823589393 ^ 1823589417));
				keyIndex++;
				if (abortFlag) {
					throw null;
				}
			}
			// Initializes the cipher with the derived DES key and an IV built from a fresh byte
			// array.
			cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[(int) ((long) -852725613
							^ -852725605)]));
			String[] strings = new String[(int) ((long) 576320512
					^ 576320520)];
			int count = (int) ((long) -1693901049 ^ -1693901049);
			String encoded = "";
			int limit = ("").length();
			// The character at each chunk boundary gives the length of the next chunk, so size and
			// pos must advance together.
			int size = (int) ((long) -1187818281 ^ -1187818297);
			int pos = (int) ((long) 1521900277 ^ -1521900278);
			chunks: while (true) {
				pos++;
				// Chunks are cut as ISO-8859-1 characters, so each char maps back to exactly one
				// byte before decryption.
				String chunk = encoded.substring(pos, pos + size);
				int phase = (int) ((long) -1716790389 ^ 1716790388);
				if (abortFlag) {
					throw null;
				}
				do {
					// Each plain string is interned, so equal decoded entries share one instance.
					String decoded = decrypt(stringCipher.doFinal(chunk.getBytes(
							"ISO-8859-1"))).intern();
					// phase decides what happens when the current source runs out: the default
					// branch switches to another source, case 0 publishes the finished table.
					switch (phase) {
					case 0:
						strings[count++] = decoded;
						if ((pos += size) < limit) {
							size = encoded.charAt(pos);
							if (abortFlag) {
								throw null;
							}
							break;
						}
						// The table is published to the static field only after the last chunk, so
						// no caller sees a half-filled array.
						StringDecryptor.strings = strings;

						// initialize string cache
						StringDecryptor.stringCache4 = new String[(int) ((long) -444672431
								^ -444672423)];
						if (abortFlag) {
							throw null;
						}
						break chunks;
					default:
						strings[count++] = decoded;
						if ((pos += size) < limit) {
							size = encoded.charAt(pos);
							if (abortFlag) {
								throw null;
							}
							continue chunks;
						}
						// Resets source, limit, size and position so the next outer pass reads the
						// next source from its start.
						encoded = "";
						limit = ("").length();
						size = (int) ((long) -965780796 ^ -965780780);
						pos = (int) ((long) 2006484800 ^ -2006484801);
						break;
					}
					pos++;
					chunk = encoded.substring(pos, pos + size);
					phase = (int) ((long) -1770764559 ^ -1770764559);
				} while (!abortFlag);
				throw null;
			}
		} catch (Throwable undeclared) {
			// Passes any failure up unchanged, checked exceptions included, through the generic
			// rethrow helper.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Turns bytes into chars with a variable-length scheme: a lead byte's range decides whether it
	 * stands alone or joins with one or two following bytes into one char.
	 */
	private static final strictfp String decrypt(final byte[] bytes) {
		int count = (int) ((long) 1847850673 ^ 1847850673);
		int length;
		char[] chars = new char[length = bytes.length];
		for (int pos = (int) ((long) 1148497059 ^ 1148497059); pos < length; ++pos) {
			int value;
			// The lead byte is masked first, so its sign bit from the signed byte type does not
			// leak into the comparison.
			if ((value = (int) ((long) -1890974476 ^ -1890974709)
					& bytes[pos]) < (int) ((long) -1761367547 ^ -1761367355)) {
				chars[count++] = (char) value;
				if (abortFlag) {
					throw null;
				}
			} else if (value < (int) ((long) -2042172 ^ -2042332)) {
				// Two-byte form: low bits of the lead byte are shifted up and combined with the
				// low bits of the next byte, and pos skips that byte.
				chars[count++] = (char) ((char) ((char) (value
						& (int) ((long) -680158411 ^ -680158422)) << (int) ((long) 169509891
								^ 169509893))
						| (char) (bytes[++pos] & (int) ((long) -2133098647
								^ -2133098666)));
				if (abortFlag) {
					throw null;
				}
			} else if (pos < length - (int) ((long) -937106711
					^ -937106709)) {
				chars[count++] = (char) ((char) ((char) (value
						& (int) ((long) 1823383769 ^ 1823383766))
						<< (int) ((long) -1653533659 ^ -1653533655))
						| (char) ((char) (bytes[++pos]
								& (int) ((long) -283352227 ^ -283352222))
								<< (int) ((long) -2071506744 ^ -2071506738))
						| (char) (bytes[++pos] & (int) ((long) -176104836
								^ -176104893)));
			}
			if (abortFlag) {
				throw null;
			}
		}
		// Only the first count chars are used; count never exceeds the input length because each
		// char consumes at least one byte.
		return new String(chars, (int) ((long) -2062382743
				^ -2062382743), count);
	}

	/**
	 * Draws one value from random: two of the results give an alternative crop and every other
	 * result gives the default crop.
	 */
	private strictfp Block chooseTable(final Random random) {
		long addr = seed ^ (0xa95a6b3dce7b3381L ^ 0xa95a09a97b1d43deL);
		try {
			switch (random.nextInt((int) ((long) -1170867658 ^ -1170867661))) {
			case 0:
				return Blocks.firstAltCrop;
			case 1:
				return Blocks.secondAltCrop;
			default:
				break;
			}
			return Blocks.defaultCrop;
		} catch (FlowException flowException) {
			throw passThrough(flowException);
		}
	}

	/**
	 * Creates a mutable call site whose first target runs the handle from bootstrapHandle, with
	 * lookup, the site itself and name bound in front of the call's own arguments.
	 */
	private static final strictfp CallSite bootstrap45(final MethodHandles.Lookup lookup,
			final String name, final MethodType type) {
		MutableCallSite cs = new MutableCallSite(type);
		try {
			// asCollector packs the call's arguments into one Object[], matching the last
			// parameter of bootstrapType.
			MethodHandle target = bootstrapHandle().asCollector(Object[].class,
					type.parameterCount());
			// explicitCastArguments reshapes the generic handle to the exact type the call site
			// was created with.
			target = MethodHandles.explicitCastArguments(
					MethodHandles.insertArguments(target,
							(int) ((long) 767630932 ^ 767630932), new Object[] {
									lookup, cs, name }),
					type);
			// The target may later be swapped; a method of the bootstrapType shape, such as
			// bootstrapConstant, receives cs so it can do so.
			cs.setTarget(target);
		} catch (Exception e) {
			// Any linking failure becomes a RuntimeException whose message carries the site's name
			// and type.
			throw new RuntimeException(" /trolmoment5626$trolmoment7476" + " : "
					+ name + " : " + type.toString(), e);
		}
		if (abortFlag) {
			throw null;
		}
		return cs;
	}

	/**
	 * Restores the four crop blocks from their stored ids after the base class has read its own
	 * data.
	 */
	@Override
	protected strictfp void readFromTag(final CompoundTag cv) {
		long addr = seed ^ (0xdc91797d1428f9fcL ^ 0xdc9176d21fa48e8eL);
		// Must run first so the inherited piece state is loaded before this class reads its extra
		// keys.
		super.readFromTag(cv);
		// The key comes from a link site; reading back works only while these keys equal the ones
		// writeToTag writes.
		firstTable = Block.getBlockById(cv.getInteger(
						linkSite0((int) ((long) -617985850 ^ -618000361),
								0xed44b77bc3df859L ^ 0x2308f7d627eab8f7L
										^ addr)));
		secondTable = Block.getBlockById(cv.getInteger(
						linkSite1((int) ((long) 900663245 ^ 900668244),
								0xa2904d6576cd0479L ^ 0xf28429d6fab7009dL
										^ addr)));
		thirdTable = Block.getBlockById(cv.getInteger(
						linkSite2((int) ((long) -1800669304 ^ -1800680565),
								0x99b6e10a3b3e55a0L ^ 0xdb3afce4440b71dbL
										^ addr)));
		fourthTable = Block.getBlockById(cv.getInteger(
						linkSite3((int) ((long) 808720660 ^ 808734384),
								0x21614d69cc828132L ^ 0x7d2f43e4c6314eeaL
										^ addr)));
	}

	/**
	 * Returns its argument unchanged so callers can write throw passThrough(e).
	 */
	private static final strictfp FlowException passThrough(
	final FlowException flowException) {
		return flowException;
	}

	/**
	 * Builds a piece at the given box and facing, then consumes rand four times to pick crops; the
	 * order of the four calls fixes which crop each column pair gets.
	 */
	public StringDecryptor(final StructurePieces$StartPiece dec,
			final int xor, final Random rand, final BoundingBox info,
			Direction cfg) {
		super(dec, xor);
		this.facing = cfg;
		this.boundingBox = info;
		firstTable = chooseTable(rand);
		secondTable = chooseTable(rand);
		thirdTable = chooseTable(rand);
		fourthTable = chooseTable(rand);
	}

	/**
	 * Factory for a new piece: returns null when the box fails canGoDeeper or overlaps any piece
	 * already in clds, and otherwise a new piece.
	 */
	public static final strictfp StringDecryptor create(
			final StructurePieces$StartPiece dec, final List clds,
			final Random rand, final int methodAccess, final int methodName,
			final int methodDesc, final Direction cfg, final int xor) {
		long addr = seed ^ (0xc79ee633d05ad20aL ^ 0xc79e8c7bd2f4c68bL);
		// The box starts at the three position arguments, is sized by fixed offsets and
		// dimensions, and is rotated by cfg.
		final BoundingBox info = BoundingBox.oriented(methodAccess,
				methodName, methodDesc,
				(int) ((long) 1779446010 ^ 1779446010),
				(int) ((long) -292462945 ^ -292462945),
				(int) ((long) -1183087984 ^ -1183087984),
				(int) ((long) 173065870 ^ 173065859),
				(int) ((long) -804061930 ^ -804061934),
				(int) ((long) 207787553 ^ 207787560), cfg);
		try {
			// Checked before the overlap test so a box already rejected by canGoDeeper is not
			// compared against the list.
			if (!canGoDeeper(info))
				return null;
			if (StructurePiece.findIntersecting(clds, info) != null)
				return null;
		} catch (FlowException flowException) {
			throw passThrough(flowException);
		}
		try {
			if (abortFlag)
				throw null;
			StringDecryptor piece = new StringDecryptor(dec, xor, rand, info, cfg);
			if (abortFlag)
				throw null;
			return piece;
		} catch (FlowException flowException) {
			throw passThrough(flowException);
		}
	}

	/**
	 * Returns the decoded string for num, decoding and caching it on first use with a DES key
	 * derived from addr.
	 */
	private static final strictfp String decryptString36(final int num,
			final long addr) {
		try {
			// The index mixes num with the low bits of addr and a constant, so callers must pass
			// the same num and addr pair every time for the same string.
			int index = num
					^ (int) (addr & (0x807117c165084953L ^ 0x807117c1650836acL))
					^ (int) ((long) 1342435170 ^ 1342433690);
			// Decoding happens at most once per index; later calls return the cached string.
			if (stringCache4[index] == null) {
				Object[] cipherState;
				cached: {
					try {
						// Boxing the id to Long lets it serve as the map key for this thread's
						// cipher objects.
						Long threadId = Thread.currentThread().getId();
						cipherState = (Object[]) threadCiphers.get(threadId);
						if (cipherState != null) {
							break cached;
						}
						// create and cache the cipher objects for this thread
						cipherState = new Object[(int) ((long) 1014513647 ^ 1014513644)];
						cipherState[(int) ((long) -705131344 ^ -705131344)] = Cipher
								.getInstance("DES/CBC/PKCS5Padding");
						cipherState[(int) ((long) 895472585 ^ 895472584)] = SecretKeyFactory
								.getInstance("DES");
						cipherState[(int) ((long) -1593228378 ^ -1593228380)] = new IvParameterSpec(
								new byte[(int) ((long) -1937211582 ^ -1937211574)]);
						// Stores the new cipher objects so this thread's next decode skips
						// creating them.
						threadCiphers.put(threadId, cipherState);
					} catch (Exception localException) {
						throw new RuntimeException(
								" /trolmoment5626$trolmoment7476", localException);
					}
					if (abortFlag) {
						throw null;
					}
				}

				// decrypt the string
				byte[] keyBytes = new byte[(int) ((long) 1674376465 ^ 1674376473)];
				// Key bytes are derived from addr the same way as in the static initializer.
				keyBytes[(int) ((long) 1945826747 ^ 1945826747)] = (byte) (int) (addr
						>>> (int) ((long) 1877555711 ^ 1877555655));
				int keyIndex = (int) ((long) -1759631372 ^ -1759631371);
				while (keyIndex < (int) ((long) 506111570 ^ 506111578)) {
					keyBytes[keyIndex] = (byte) (int) (addr << keyIndex
							* (int) ((long) 1573873531 ^ 1573873523)
							>>> (int) ((long) 1561433736 ^ 1561433776));
					keyIndex++;
					if (abortFlag) {
						throw null;
					}
				}
				// The key is rebuilt on each decode because it depends on addr, while the cipher
				// objects themselves are reused.
				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey key = ((SecretKeyFactory) cipherState[(int) ((long) 1374299863
						^ 1374299862)]).generateSecret(spec);
				((Cipher) cipherState[(int) ((long) 1053891072 ^ 1053891072)])
						.init((int) ((long) 1560570553 ^ 1560570555), key,
								(IvParameterSpec) cipherState[(int) ((long) 524839786
										^ 524839784)]);
				// The stored entry is turned back into bytes one char per byte before the cipher
				// reads it.
				byte[] encryptedBytes = strings[index].getBytes("ISO-8859-1");
				// The decrypted bytes pass through decrypt to become chars before being cached.
				stringCache4[index] = decrypt(((Cipher) cipherState[(int) ((long) 408819725
						^ 408819725)]).doFinal(encryptedBytes));
			}
			return stringCache4[index];
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Builds the plot inside info; the ground search and fills run only when flags is null.
	 */
	@Override
	public strictfp boolean generate(final World mv,
			final Random rand, final BoundingBox info) {
		long addr = seed ^ (0xb13f0bd37104cd4fL ^ 0xb13f75ef4daad9f6L);
		// control-flow flags; null on the regular path
		String[] flags = FlowState.current();
		int level;
		levelReady: {
			levelKnown: {
				try {
					// A negative groundLevel means the ground has not been found yet; a
					// non-negative one skips the search and the vertical offset.
					level = groundLevel;
					if (flags != null) {
						break levelReady;
					}
					if (level >= 0) {
						break levelKnown;
					}
					if (abortFlag) {
						throw null;
					}
					// The result is stored in the field, so later calls on this piece reuse it.
					groundLevel = findGroundLevel(mv, info);
					if (flags == null) {
						if (abortFlag) {
							throw null;
						}
						// When no ground is found the method returns at once and places nothing.
						if (groundLevel < 0) {
							if (abortFlag) {
								throw null;
							}
							return (int) ((long) -278448191 ^ -278448192) != 0;
						}
					}
				} catch (FlowException flowException) {
					throw passThrough(flowException);
				}
				// Shifts the box only vertically, so minY lines up with the found ground level
				// plus a fixed adjustment.
				this.boundingBox.offset((int) ((long) 1525545828 ^ 1525545828),
						groundLevel - this.boundingBox.minY
								+ (int) ((long) 346148410 ^ 346148414)
								- (int) ((long) -1703686629 ^ -1703686630),
						(int) ((long) -1240276799 ^ -1240276799));
			}
			// The first fill clears the working volume with emptyBlock before soil, border and
			// channel blocks are laid.
			fill(mv, info, (int) ((long) -120683852 ^ -120683852),
					(int) ((long) 1976312989 ^ 1976312988), (int) ((long) -1143582109 ^ -1143582109),
					(int) ((long) -1252635037 ^ -1252635025), (int) ((long) 461065762 ^ 461065766),
					(int) ((long) -1929961536 ^ -1929961528), Blocks.emptyBlock.defaultState(),
					Blocks.emptyBlock.defaultState(), (int) ((long) 615848353 ^ 615848353) != 0);
			// These fills lay soil strips in the planting columns.
			fill(mv, info, (int) ((long) 107428564 ^ 107428565),
					(int) ((long) 1675050015 ^ 1675050015), (int) ((long) -724250679 ^ -724250680),
					(int) ((long) -390052792 ^ -390052790), (int) ((long) 1162735665 ^ 1162735665),
					(int) ((long) 1276103872 ^ 1276103879), Blocks.soilBlock.defaultState(),
					Blocks.soilBlock.defaultState(), (int) ((long) 673399771 ^ 673399771) != 0);
			fill(mv, info, (int) ((long) 1359833264 ^ 1359833268),
					(int) ((long) 2094192511 ^ 2094192511), (int) ((long) 2003496573 ^ 2003496572),
					(int) ((long) 417033627 ^ 417033630), (int) ((long) 3413130 ^ 3413130),
					(int) ((long) 2014989054 ^ 2014989049), Blocks.soilBlock.defaultState(),
					Blocks.soilBlock.defaultState(), (int) ((long) -240420940 ^ -240420940) != 0);
			fill(mv, info, (int) ((long) -1862819726 ^ -1862819723),
					(int) ((long) -1684363398 ^ -1684363398), (int) ((long) 1404186665 ^ 1404186664),
					(int) ((long) -148083758 ^ -148083750), (int) ((long) 1693313693 ^ 1693313693),
					(int) ((long) 806204350 ^ 806204345), Blocks.soilBlock.defaultState(),
					Blocks.soilBlock.defaultState(), (int) ((long) -2143969 ^ -2143969) != 0);
			fill(mv, info, (int) ((long) 1917474484 ^ 1917474494),
					(int) ((long) 9608779 ^ 9608779), (int) ((long) 712317533 ^ 712317532),
					(int) ((long) -61014685 ^ -61014680), (int) ((long) 1394699246 ^ 1394699246),
					(int) ((long) 430344143 ^ 430344136), Blocks.soilBlock.defaultState(),
					Blocks.soilBlock.defaultState(), (int) ((long) -710227425 ^ -710227425) != 0);
			// These fills build the border frame around the plot.
			fill(mv, info, (int) ((long) 1323989884 ^ 1323989884),
					(int) ((long) -1074027870 ^ -1074027870), (int) ((long) 279237305 ^ 279237305),
					(int) ((long) -715289247 ^ -715289247), (int) ((long) 1225540050 ^ 1225540050),
					(int) ((long) 165827180 ^ 165827172), Blocks.borderBlock.defaultState(),
					Blocks.borderBlock.defaultState(), (int) ((long) 14680232 ^ 14680232) != 0);
			fill(mv, info, (int) ((long) 2082005437 ^ 2082005435),
					(int) ((long) -1879621127 ^ -1879621127), (int) ((long) -1310463708 ^ -1310463708),
					(int) ((long) -1503810012 ^ -1503810014), (int) ((long) 1830898043 ^ 1830898043),
					(int) ((long) -416821043 ^ -416821051), Blocks.borderBlock.defaultState(),
					Blocks.borderBlock.defaultState(), (int) ((long) -264518804 ^ -264518804) != 0);
			fill(mv, info, (int) ((long) 966030904 ^ 966030900),
					(int) ((long) 608948252 ^ 608948252), (int) ((long) -1469668043 ^ -1469668043),
					(int) ((long) -1100691036 ^ -1100691032), (int) ((long) -1361706347 ^ -1361706347),
					(int) ((long) 2757346 ^ 2757354), Blocks.borderBlock.defaultState(),
					Blocks.borderBlock.defaultState(), (int) ((long) -1531410905 ^ -1531410905) != 0);
			fill(mv, info, (int) ((long) 1140833645 ^ 1140833644),
					(int) ((long) 849591928 ^ 849591928), (int) ((long) 1731019813 ^ 1731019813),
					(int) ((long) -464017620 ^ -464017625), (int) ((long) 2039138264 ^ 2039138264),
					(int) ((long) -1791719422 ^ -1791719422), Blocks.borderBlock.defaultState(),
					Blocks.borderBlock.defaultState(), (int) ((long) -423860034 ^ -423860034) != 0);
			fill(mv, info, (int) ((long) 1916772862 ^ 1916772863),
					(int) ((long) 1692495888 ^ 1692495888), (int) ((long) 2107652321 ^ 2107652329),
					(int) ((long) -2113627790 ^ -2113627783), (int) ((long) 1191760975 ^ 1191760975),
					(int) ((long) -168984388 ^ -168984396), Blocks.borderBlock.defaultState(),
					Blocks.borderBlock.defaultState(), (int) ((long) -673401946 ^ -673401946) != 0);
			// These fills lay the two channel strips between the soil columns.
			fill(mv, info, (int) ((long) 1138574126 ^ 1138574125),
					(int) ((long) 251363926 ^ 251363926), (int) ((long) -931315288 ^ -931315287),
					(int) ((long) -209956940 ^ -209956937), (int) ((long) -933473485 ^ -933473485),
					(int) ((long) 763665626 ^ 763665629), Blocks.channelBlock.defaultState(),
					Blocks.channelBlock.defaultState(), (int) ((long) -1457149591 ^ -1457149591) != 0);
			fill(mv, info, (int) ((long) 1248698066 ^ 1248698075),
					(int) ((long) 1592944672 ^ 1592944672), (int) ((long) 854624642 ^ 854624643),
					(int) ((long) -1958118978 ^ -1958118985), (int) ((long) -34283991 ^ -34283991),
					(int) ((long) -51387722 ^ -51387727), Blocks.channelBlock.defaultState(),
					Blocks.channelBlock.defaultState(), (int) ((long) 1135516903 ^ 1135516903) != 0);
			// On the regular path the crop loop starts from this fixed row; when flags is
			// non-null, level keeps the stored groundLevel.
			level = (int) ((long) -1227063810 ^ -1227063809);
		}
		// row walks along the plot's depth; each pass places one crop in every planted column at
		// that row.
		int row = level;
		FlowException failure;
		int checkRow = flags == null ? 1 : 0;
		while (true) {
			if (checkRow != 0) {
				// While row is within the bound, control goes to the placing branch; past it, row
				// is reset for the clearing pass.
				if (row <= (int) ((long) 84644938 ^ 84644941)) {
					checkRow = 0;
					continue;
				}
				row = (int) ((long) -20678272 ^ -20678272);
				if (flags == null) {
					int checkLine = flags == null ? 1 : 0;
					while (true) {
						int start;
						if (checkLine != 0) {
							if (row < (int) ((long) 1231788380 ^ 1231788373)) {
								checkLine = 0;
								continue;
							}
							// Once every row of the clearing pass is done, the method returns this
							// value as its result.
							start = (int) ((long) 1081661654 ^ 1081661655);
							if (flags == null) {
								return start != 0;
							}
						} else {
							start = (int) ((long) -974883936 ^ -974883936);
							if (abortFlag) {
								throw null;
							}
						}
						int column = start;
						int checkColumn = flags != null ? 0 : 1;
						while (true) {
							if (checkColumn != 0) {
								// For each row, columns run from start up to the bound; at the
								// bound the next row begins.
								if (column < (int) ((long) 895519154 ^ 895519167)) {
									checkColumn = 0;
									continue;
								}
								if (flags == null) {
									row++;
									checkLine = 1;
									break;
								}
							} else {
								// Clears the space above each footprint cell and fills foundation
								// blocks below it.
								clearAbove(mv, column, (int) ((long) 1393120118 ^ 1393120114), row, info);
								fillBelow(mv, Blocks.foundationBlock.defaultState(), column,
										(int) ((long) 155321435 ^ -155321436), row, info);
							}
							column++;
							checkColumn = 1;
						}
					}
				}
			} else {
				try {
					// Each table supplies two neighbouring columns, and each placed crop gets its
					// own random growth stage from randomBetween.
					place(mv,
							firstTable.getStateFromMeta(MathUtil.randomBetween(rand,
									(int) ((long) -1032686395 ^ -1032686393), (int) ((long) 1553690885 ^ 1553690882))),
							(int) ((long) 1539694314 ^ 1539694315), (int) ((long) -1365530548 ^ -1365530547), row,
							info);
					place(mv,
							firstTable.getStateFromMeta(MathUtil.randomBetween(rand,
									(int) ((long) -1936476567 ^ -1936476565), (int) ((long) 769031721 ^ 769031726))),
							(int) ((long) 1119872821 ^ 1119872823), (int) ((long) 1060881582 ^ 1060881583), row,
							info);
					place(mv,
							secondTable.getStateFromMeta(MathUtil.randomBetween(rand,
									(int) ((long) 2145978859 ^ 2145978857), (int) ((long) -1538038466 ^ -1538038471))),
							(int) ((long) -1738316897 ^ -1738316901), (int) ((long) 1489249772 ^ 1489249773), row,
							info);
					place(mv,
							secondTable.getStateFromMeta(MathUtil.randomBetween(rand,
									(int) ((long) 1890188779 ^ 1890188777), (int) ((long) -178998566 ^ -178998563))),
							(int) ((long) -66397747 ^ -66397752), (int) ((long) -1581885220 ^ -1581885219), row,
							info);
					place(mv,
							thirdTable.getStateFromMeta(MathUtil.randomBetween(rand,
									(int) ((long) -809993281 ^ -809993283), (int) ((long) -1257652266 ^ -1257652271))),
							(int) ((long) 1519947699 ^ 1519947700), (int) ((long) -519977703 ^ -519977704), row,
							info);
					place(mv,
							thirdTable.getStateFromMeta(MathUtil.randomBetween(rand,
									(int) ((long) -600869637 ^ -600869639), (int) ((long) -1656468259 ^ -1656468262))),
							(int) ((long) 562191965 ^ 562191957), (int) ((long) -1700095953 ^ -1700095954), row,
							info);
					place(mv,
							fourthTable.getStateFromMeta(MathUtil.randomBetween(rand,
									(int) ((long) 1113119025 ^ 1113119027), (int) ((long) -1590443601 ^ -1590443608))),
							(int) ((long) 356187917 ^ 356187911), (int) ((long) 1791227760 ^ 1791227761), row,
							info);
					place(mv,
							fourthTable.getStateFromMeta(MathUtil.randomBetween(rand,
									(int) ((long) -1320015106 ^ -1320015108), (int) ((long) -739439 ^ -739434))),
							(int) ((long) -1303932224 ^ -1303932213), (int) ((long) 1157855883 ^ 1157855882), row,
							info);
				} catch (FlowException flowException) {
					// A FlowException from placing ends the loop and is rethrown after it.
					failure = flowException;
					break;
				}
				if (abortFlag) {
					throw null;
				}
			}
			row++;
			checkRow = 1;
		}
		throw passThrough(failure);
	}

	/**
	 * Decodes the string named by the call's int and long arguments, then rebinds cs so later
	 * calls return that string without decoding.
	 */
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup l,
			final MutableCallSite cs, final String name, final Object[] args) {
		final String result = decryptString36(
				((Integer) args[(int) ((long) 915420858 ^ 915420858)])
						.intValue(),
				((Long) args[(int) ((long) -1546121269 ^ -1546121270)])
						.longValue());
		// A constant handle always returns the same String instance.
		MethodHandle mh = MethodHandles.constant(String.class, result);
		// The dropped int and long parameters restore the site's own type, so the new target fits
		// cs.
		mh = MethodHandles.dropArguments(mh,
				(int) ((long) 727829277 ^ 727829277),
				new Class[] { int.class, long.class });
		// After this, the call site skips this method and decryptString36 entirely.
		cs.setTarget(mh);
		return result;
	}

	/**
	 * No-argument form, leaving all fields at their defaults.
	 */
	public StringDecryptor() {
	}

	/**
	 * Writes the four crop block ids after the base class data; readFromTag expects each under the
	 * same key.
	 */
	@Override
	protected strictfp void writeToTag(final CompoundTag cv) {
		long addr = seed ^ (0xc83ec671603c7321L ^ 0xc83e930b48937e6cL);
		super.writeToTag(cv);
		cv.setInteger(linkSite4((int) ((long) 85830586 ^ 85837308),
				0x1b764e2a39eaf0d7L ^ 0x46dc945b707fcd7L ^ addr),
				Block.getIdFromBlock(firstTable));
		cv.setInteger(linkSite5((int) ((long) -1348327750 ^ -1348313404),
				0x115bf5ac84ad4f80L ^ 0x569a4b50a25f55bbL ^ addr),
				Block.getIdFromBlock(secondTable));
		cv.setInteger(linkSite6((int) ((long) -1992951530 ^ -1992953176),
				0x9c9c43f30c90b5e2L ^ 0xe446a7bfda9fdc1dL ^ addr),
				Block.getIdFromBlock(thirdTable));
		cv.setInteger(linkSite7((int) ((long) -871551751 ^ -871553984),
				0x41298d80e5b6676aL ^ 0x3662a4611a6b8d97L ^ addr),
				Block.getIdFromBlock(fourthTable));
	}

	/**
	 * The unchecked cast to T lets a checked throwable leave without a throws clause; the method
	 * never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable pAblaze) throws T {
		throw (T) pAblaze;
	}

	/**
	 * Looks up, once, a static method of this class with the bootstrapType signature and keeps the
	 * handle, or the error, in slot 0.
	 */
	private static MethodHandle bootstrapHandle() {
		LinkageCell cell = LinkageCell.cells.get(0);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(0,
						MethodHandles.lookup()
								.findStatic(StringDecryptor.class, "",
										bootstrapType()),
						null);
			} catch (ReflectiveOperationException next) {
				// A reflective failure becomes the matching LinkageError, so later calls rethrow
				// the same error.
				cell = LinkageCell.keep(0, null, LinkageCell.failure(next));
			} catch (LinkageError next) {
				cell = LinkageCell.keep(0, null, next);
			}
		}
		return (MethodHandle) cell.get();
	}

	/**
	 * Signature of a method that receives the lookup, the call site, the site name and the packed
	 * arguments.
	 */
	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class<?>[] {
				MethodHandles.Lookup.class, MutableCallSite.class,
				String.class, Object[].class });
	}

	/**
	 * Links its own call site in slot 1 on first use, then invokes that site's current target with
	 * both arguments to get a tag key.
	 */
	private static String linkSite0(int xor, long xor2) {
		LinkageCell cell = LinkageCell.cells.get(1);
		if (cell == null) {
			try {
				// The linked site must have linkSiteType, or site rejects it.
				cell = LinkageCell.keep(1,
						LinkageCell.site(linkHandle(), MethodHandles.lookup(),
								"", linkSiteType()),
						null);
			} catch (LinkageError next) {
				cell = LinkageCell.keep(1, null, next);
			}
		}
		try {
			// invokeExact needs the exact (int, long) String shape; a different argument or return
			// type makes the call fail.
			return (String) ((CallSite) cell.get()).getTarget()
					.invokeExact(xor, xor2);
		} catch (Throwable next) {
			throw LinkageCell.pass(next);
		}
	}

	/**
	 * Looks up, once, a static method of this class with the linkBootstrapType signature and keeps
	 * it in slot 2.
	 */
	private static MethodHandle linkHandle() {
		LinkageCell cell = LinkageCell.cells.get(2);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(2,
						MethodHandles.lookup()
								.findStatic(StringDecryptor.class, "",
										linkBootstrapType()),
						null);
			} catch (ReflectiveOperationException next) {
				cell = LinkageCell.keep(2, null, LinkageCell.failure(next));
			} catch (LinkageError next) {
				cell = LinkageCell.keep(2, null, next);
			}
		}
		return (MethodHandle) cell.get();
	}

	/**
	 * Standard bootstrap shape: lookup, name and method type in, call site out.
	 */
	private static MethodType linkBootstrapType() {
		return MethodType.methodType(CallSite.class, new Class<?>[] {
				MethodHandles.Lookup.class, String.class, MethodType.class });
	}

	/**
	 * Every link site returns a String from an int and a long.
	 */
	private static MethodType linkSiteType() {
		return MethodType.methodType(String.class, new Class<?>[] { int.class,
				long.class });
	}

	/**
	 * Same as linkSite0, using slot 3.
	 */
	private static String linkSite1(int xor, long xor2) {
		LinkageCell cell = LinkageCell.cells.get(3);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(3,
						LinkageCell.site(linkHandle(), MethodHandles.lookup(),
								"", linkSiteType()),
						null);
			} catch (LinkageError next) {
				cell = LinkageCell.keep(3, null, next);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget()
					.invokeExact(xor, xor2);
		} catch (Throwable next) {
			throw LinkageCell.pass(next);
		}
	}

	private static String linkSite2(int xor, long xor2) {
		LinkageCell cell = LinkageCell.cells.get(4);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(4,
						LinkageCell.site(linkHandle(), MethodHandles.lookup(),
								"", linkSiteType()),
						null);
			} catch (LinkageError next) {
				cell = LinkageCell.keep(4, null, next);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget()
					.invokeExact(xor, xor2);
		} catch (Throwable next) {
			throw LinkageCell.pass(next);
		}
	}

	private static String linkSite3(int xor, long xor2) {
		LinkageCell cell = LinkageCell.cells.get(5);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(5,
						LinkageCell.site(linkHandle(), MethodHandles.lookup(),
								"", linkSiteType()),
						null);
			} catch (LinkageError next) {
				cell = LinkageCell.keep(5, null, next);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget()
					.invokeExact(xor, xor2);
		} catch (Throwable next) {
			throw LinkageCell.pass(next);
		}
	}

	/**
	 * One linking result, either a value or the error that linking raised; each slot of cells
	 * holds at most one.
	 */
	private static final class LinkageCell {
		/**
		 * Slots run from 0 to 9: the two bootstrap handles and eight call sites.
		 */
		static final AtomicReferenceArray<LinkageCell> cells =
				new AtomicReferenceArray<LinkageCell>(10);

		/**
		 * Linked handle or call site; null when linking failed.
		 */
		final Object value;

		/**
		 * Error raised by linking, rethrown on every later get.
		 */
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Only the first cell stored in a slot wins; a thread that loses the race gets the
		 * winner's cell, so all callers share one result.
		 */
		static LinkageCell keep(int slot, Object value, LinkageError error) {
			cells.compareAndSet(slot, null, new LinkageCell(value, error));
			return cells.get(slot);
		}

		/**
		 * Throws the stored error when linking failed, so a slot that failed once always fails the
		 * same way.
		 */
		Object get() {
			if (error != null)
				throw error;
			return value;
		}

		/**
		 * Runs a bootstrap handle and accepts its result only if it is a CallSite whose target
		 * type equals the requested type in args[2].
		 */
		static Object site(MethodHandle handle, Object... args) {
			try {
				final Object result = handle.invokeWithArguments(args);
				if (!(result instanceof CallSite))
					throw new ClassCastException();
				if (!((CallSite) result).getTarget().type().equals(args[2]))
					throw new WrongMethodTypeException();
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		static Object constant(MethodHandle handle, Object... args) {
			try {
				if (handle.type().parameterCount() < 2
						|| handle.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				final Object result = handle.invokeWithArguments(args);
				return MethodHandles.identity((Class<?>) args[2]).invoke(
						result);
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Maps a reflective exception to the LinkageError subtype that fits it, reusing a
		 * LinkageError cause when one exists.
		 */
		static LinkageError failure(ReflectiveOperationException next) {
			if (next.getCause() instanceof LinkageError)
				return (LinkageError) next.getCause();
			LinkageError e = new IncompatibleClassChangeError(
					next.getMessage());
			if (next instanceof IllegalAccessException)
				e = new IllegalAccessError(next.getMessage());
			if (next instanceof NoSuchMethodException)
				e = new NoSuchMethodError(next.getMessage());
			if (next instanceof NoSuchFieldException)
				e = new NoSuchFieldError(next.getMessage());
			// The new error keeps the original cause, or the exception itself when there is none.
			e.initCause(next.getCause() == null ? next : next.getCause());
			return e;
		}

		/**
		 * Same unchecked-rethrow pattern as rethrow, used when invoking a call site target.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable throwable)
				throws T {
			throw (T) throwable;
		}
	}

	/**
	 * Same as linkSite0, using slot 6.
	 */
	private static String linkSite4(int xor, long xor2) {
		LinkageCell cell = LinkageCell.cells.get(6);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(6,
						LinkageCell.site(linkHandle(), MethodHandles.lookup(),
								"", linkSiteType()),
						null);
			} catch (LinkageError next) {
				cell = LinkageCell.keep(6, null, next);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget()
					.invokeExact(xor, xor2);
		} catch (Throwable next) {
			throw LinkageCell.pass(next);
		}
	}

	/**
	 * Same as linkSite0, using slot 7.
	 */
	private static String linkSite5(int xor, long xor2) {
		LinkageCell cell = LinkageCell.cells.get(7);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(7,
						LinkageCell.site(linkHandle(), MethodHandles.lookup(),
								"", linkSiteType()),
						null);
			} catch (LinkageError next) {
				cell = LinkageCell.keep(7, null, next);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget()
					.invokeExact(xor, xor2);
		} catch (Throwable next) {
			throw LinkageCell.pass(next);
		}
	}

	/**
	 * Same as linkSite0, using slot 8.
	 */
	private static String linkSite6(int xor, long xor2) {
		LinkageCell cell = LinkageCell.cells.get(8);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(8,
						LinkageCell.site(linkHandle(), MethodHandles.lookup(),
								"", linkSiteType()),
						null);
			} catch (LinkageError next) {
				cell = LinkageCell.keep(8, null, next);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget()
					.invokeExact(xor, xor2);
		} catch (Throwable next) {
			throw LinkageCell.pass(next);
		}
	}

	/**
	 * Same as linkSite0, using slot 9.
	 */
	private static String linkSite7(int xor, long xor2) {
		LinkageCell cell = LinkageCell.cells.get(9);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(9,
						LinkageCell.site(linkHandle(), MethodHandles.lookup(),
								"", linkSiteType()),
						null);
			} catch (LinkageError next) {
				cell = LinkageCell.keep(9, null, next);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget()
					.invokeExact(xor, xor2);
		} catch (Throwable next) {
			throw LinkageCell.pass(next);
		}
	}
}
