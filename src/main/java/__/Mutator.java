/*
 * Carves a small walled room with up to two loot chests and a spawner into a world, after checking
 * that the spot has a solid floor and ceiling and a few wall openings. The text the class needs,
 * the spawner names and the parts of an error message, is kept encrypted and decrypted lazily with
 * DES keys derived from seed. Each stringSite method links one call site through bootstrap on
 * first use. The first call at that site decrypts through decryptString, and the site is then
 * rebound to return that string as a constant. The static initializer must run first: it builds
 * the cipher cache, the encrypted table, the logger, the name list and the shared loot rules that
 * generate reads.
 */
package __;

import common.Bootstrap2;
import common.FlowException;

import com.google.common.collect.Lists;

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
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import game.Blocks;
import game.WorldGenerator;
import game.Items;
import game.Inventory;
import game.Direction;
import world.BlockPos;
import game.World;
import game.TileEntity;
import game.SpawnerTileEntity;
import client.WeightedChestContent;

final public class Mutator extends WorldGenerator{
	public static transient boolean tampered = false;
	/**
	 * Base value from which generate and the static initializer derive DES keys, each by XOR with
	 * its own fixed constant.
	 */
	private static transient long seed = Bootstrap2.combine(0x91134b5b0156850fL ^ 0x8b561cf12dc5a6d3L,
			0x7ea3b94df2369933L ^ 0xa6e8f4052d1a7f88L, MethodHandles.lookup().lookupClass())
			.update(0xde047e34485404e6L ^ 0xde044f7e941ecdf7L);
	/**
	 * Per-thread cipher state keyed by thread id: each entry is an array of a DES/CBC Cipher, a
	 * DES key factory and the IV, made on a thread's first decryption and reused after that.
	 */
	private static transient Map cipherCache;
	/**
	 * Encrypted table read by decryptString; each char of an entry is one ciphertext byte.
	 */
	private static transient String[] strings;
	/**
	 * Plain strings cached slot for slot with strings; a null entry means that slot has not been
	 * decrypted yet.
	 */
	private static transient String[] decoded;
	/**
	 * Candidate spawner names; randomString picks one uniformly, and the static block supplies
	 * four.
	 */
	private static transient String[] names;
	private static transient Logger logger;
	/**
	 * Shared loot rules, set once by the static block; generate merges one extra rule into them
	 * for each chest.
	 */
	private static transient List rules = null;

	/**
	 * Decodes bytes at one to three bytes per char: a byte below 192 is taken as is, 192 to 223
	 * starts a two-byte char, and 224 or more starts a three-byte char. For example 0xC3 0xA9
	 * gives (3 << 6) | 41 = 233. A three-byte lead without two bytes after it emits nothing, and j
	 * counts only written chars, so the result can be shorter than the input.
	 */
	private static final strictfp String bytesToString(final byte[] bytes) {
		int j = 0x0;
		final char[] array = new char[bytes.length];
		for (int i = 0x0; i < array.length; ++i) {
			final int value;
			if ((value = 255 & bytes[i]) < 192) {
				array[j++] = (char)value;
			}
			else if (value < 224) {
				array[j++] = (char)(((char)(value & 31) << 6) | (char)(bytes[++i] & 63));
			}
			else if (i < bytes.length - 2) {
				array[j++] = (char)(((char)(value & 15) << 12) | ((char)(bytes[++i] & 63) << 6) | (char)(bytes[++i] & 63));
			}
		}
		return new String(array, 0x0, j);
	}

	/**
	 * Returns false only when the site check fails; once building starts it returns true, even
	 * when the spawner has no tile entity and only an error is logged. The inner half-widths rx
	 * and rz are each 2 or 3, so with rx = 2 the interior spans x = -2..2 and the walls sit at x =
	 * -3 and 3.
	 */
	@Override
	public strictfp boolean generate(final World grid, final Random random, final BlockPos position){
		// Key for the three error-message fragments below, derived from seed like constKey in the
		// static block but with its own constant.
		final long key = Mutator.seed ^ (0xa434c100c7df151dL ^ 0xa434f2003716ef40L);
		final int rx = random.nextInt(2) + 2;
		final int minX = -rx - 1;
		final int maxX = rx + 1;
		final int rz = random.nextInt(2) + 2;
		final int minZ = -rz - 1;
		final int maxZ = rz + 1;
		int openings = 0;
		// the floor and ceiling must be solid; count the air gaps at the bottom of the walls
		for (int x = minX; x <= maxX; ++x) {
			for (int y = -1; y <= 4; ++y) {
				for (int z = minZ; z <= maxZ; ++z) {
					final BlockPos pos = position.add(x, y, z);
					final boolean solid = grid.getState(pos).getType().getMaterial().isSolid();
					// A single non-solid block in the floor layer or the ceiling layer rejects the
					// site before anything is changed.
					if (y == -1 && !solid) {
						return false;
					}
					if (y == 4 && !solid) {
						return false;
					}
					// Only boundary columns at floor level count, and each needs two stacked empty
					// blocks, so a gap one block high is ignored.
					if ((x == minX || x == maxX || z == minZ || z == maxZ) && y == 0 && grid.isEmpty(pos) && grid.isEmpty(pos.up())) {
						++openings;
					}
				}
			}
		}
		// The site needs one to five openings inclusive; four gaps pass, six fail.
		if (openings < 1) {
			return false;
		}
		if (openings > 5) {
			return false;
		}
		// hollow out the room and build its walls and floor
		for (int x = minX; x <= maxX; ++x) {
			// Runs from y = 3 down to -1, so the ceiling at y = 4 is never touched, and each
			// cell's block below is checked before this pass reaches and changes it.
			for (int y = 3; y >= -1; --y) {
				for (int z = minZ; z <= maxZ; ++z) {
					final BlockPos pos = position.add(x, y, z);
					// Interior cells are emptied but an existing chest is kept; the y != 4 test is
					// always true in this loop.
					if (x != minX && y != -1 && z != minZ && x != maxX && y != 4 && z != maxZ) {
						if (grid.getState(pos).getType() != Blocks.CHEST) {
							grid.clear(pos);
						}
					}
					else if (pos.getY() >= 0 && !grid.getState(pos.down()).getType().getMaterial().isSolid()) {
						grid.clear(pos);
					}
					else if (grid.getState(pos).getType().getMaterial().isSolid() && grid.getState(pos).getType() != Blocks.CHEST) {
						if (y == -1 && random.nextInt(4) != 0) {
							grid.setState(pos, Blocks.FLOOR_VARIANT.getDefaultState(), 2);
						}
						else {
							grid.setState(pos, Blocks.WALL.getDefaultState(), 2);
						}
					}
				}
			}
		}
		// up to two chests, each placed next to exactly one solid side
		for (int chest = 0; chest < 2; ++chest) {
			for (int tries = 0; tries < 3; ++tries) {
				// nextInt(rx * 2 + 1) gives 0..2rx, so with rx = 3 the offset is -3..3 and the
				// spot always lies inside the interior.
				final int sx = position.getX() + random.nextInt(rx * 2 + 1) - rx;
				// Chests sit at position's own height, the first layer above the floor.
				final int y = position.getY();
				final int sz = position.getZ() + random.nextInt(rz * 2 + 1) - rz;
				final BlockPos move = new BlockPos(sx, y, sz);
				// An occupied spot, including a chest placed in the first round, uses up one of
				// the three tries.
				if (!grid.isEmpty(move)) {
					continue;
				}
				// Counts solid blocks among the four horizontal neighbours; exactly one is needed,
				// so corners and open floor are rejected.
				int solidSides = 0;
				final Iterator iterator = Direction.Plane.HORIZONTAL.iterator();
				while (iterator.hasNext()) {
					if (grid.getState(move.offset((Direction) iterator.next())).getType().getMaterial().isSolid()) {
						++solidSides;
					}
				}
				if (solidSides == 1) {
					grid.setState(move, Blocks.CHEST.adjustState(grid, move, Blocks.CHEST.getDefaultState()), 2);
					// The loot list is the shared rules merged with one rule from
					// Items.BONUS_ITEM.randomRule, drawn afresh for each chest.
					final List loot = WeightedChestContent.merge(Mutator.rules, new WeightedChestContent[] { Items.BONUS_ITEM.randomRule(random) });
					final TileEntity probe = grid.probe(move);
					// The chest is filled only when its tile entity is an Inventory.
					if (probe instanceof Inventory) {
						WeightedChestContent.fillInventory(random, loot, (Inventory) probe, 8);
					}
					// Leaves the tries loop once a chest is placed and moves on to the next chest.
					break;
				}
			}
		}
		// The spawner goes at position itself, the centre of the room, replacing whatever the
		// clearing left there.
		grid.setState(position, Blocks.SPAWNER.getDefaultState(), 2);
		final TileEntity probe = grid.probe(position);
		if (probe instanceof SpawnerTileEntity) {
			((SpawnerTileEntity) probe).getSpawnerLogic().setName(randomString(random));
			return true;
		}
		// Reached only when the spawner block has no SpawnerTileEntity; the message joins three
		// decrypted fragments with the coordinates.
		logger.error(new StringBuilder(stringSite6(486580189 ^ 486581750, 0x1cc4f2bc49e5a709L ^ 0x1f3cb95a01654c4dL ^ key))
				.append(position.getX())
				.append(stringSite5(156392460 ^ 156372432, 0xa55b92f22f7d42dbL ^ 0xb9d24c23a2534269L ^ key))
				.append(position.getY())
				.append(stringSite4(679628847 ^ 679618510, 0xfc0021d228fd1789L ^ 0xbeb11460ae283103L ^ key))
				.append(position.getZ()).append(")").toString());
		return true;
	}

	private static final strictfp FlowException passThrough(final FlowException failure) {
		return failure;
	}

	/**
	 * Makes a call site of the caller's type, (int, long) to String. Its first target is
	 * linkHandle1's handle with lookup, the site and name bound in front and the caller's
	 * arguments gathered into one Object[], so a call with (oc, ok) arrives as args = {oc, ok}.
	 * explicitCastArguments adapts the Object return to String. A failure while linking is wrapped
	 * in a RuntimeException carrying the name and type.
	 */
	private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		final MutableCallSite site = new MutableCallSite(type);
		try {
			final MethodHandle target = linkHandle1().asCollector(Object[].class, type.parameterCount());
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(target, 0x0, new Object[] { lookup, site, name }), type));
		}
		catch (Exception e) {
			throw new RuntimeException(" /trolmoment5717" + " : " + name + " : " + type.toString(), e);
		}
		return site;
	}

	private strictfp String randomString(final Random random) {
		return Mutator.names[random.nextInt(Mutator.names.length)];
	}

	/**
	 * Returns the plain text for one slot, decrypting it only on first use. The slot is index
	 * XORed with the low 15 bits of c and a fixed constant, and c's eight bytes form the DES key.
	 */
	private static final strictfp String decryptString(final int index, final long c) {
		try {
			int i = index ^ (int)(c & 0x7FFFL) ^ 30205;
			if (Mutator.decoded[i] == null) {
				Object[] transform;
				try {
					// A Cipher holds state between init and doFinal, so each thread id gets its
					// own triple rather than sharing one.
					final Long id = Thread.currentThread().getId();
					if ((transform = (Object[])Mutator.cipherCache.get(id)) == null) {
						transform = new Object[3];
						transform[0x0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						transform[0x1] = SecretKeyFactory.getInstance("DES");
						transform[0x2] = new IvParameterSpec(new byte[8]);
						Mutator.cipherCache.put(id, transform);
					}
				}
				catch (Exception data) {
					throw new RuntimeException(" /trolmoment5717", data);
				}
				// Byte n of the key is (c << 8n) >>> 56, taking c from the top down: c =
				// 0x0102030405060708 gives key bytes 01 02 03 04 05 06 07 08.
				final byte[] keyBytes = new byte[8];
				keyBytes[0x0] = (byte)(c >>> 56);
				for (int scan = 0x1; scan < 8; ++scan) {
					keyBytes[scan] = (byte)(c << scan * 8 >>> 56);
				}
				final DESKeySpec spec = new DESKeySpec(keyBytes);
				final SecretKey key = ((SecretKeyFactory)transform[0x1]).generateSecret(spec);
				((Cipher)transform[0x0]).init(2, key, (IvParameterSpec)transform[0x2]);
				// ISO-8859-1 maps each char back to exactly one byte, restoring the ciphertext.
				final byte[] data2 = Mutator.strings[i].getBytes("ISO-8859-1");
				Mutator.decoded[i] = bytesToString(((Cipher)transform[0x0]).doFinal(data2));
			}
			return Mutator.decoded[i];
		}
		catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Runs on a site's first call with args = {oc, ok}. It decrypts the string, then swaps the
	 * site's target for a constant handle that drops the int and long arguments, so later calls
	 * return the same string without reaching this method.
	 */
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args) {
		final String value = decryptString((int)args[0x0], (long)args[0x1]);
		final MethodHandle constant = MethodHandles.constant((Class)String.class, value);
		site.setTarget(MethodHandles.dropArguments(constant, 0x0, new Class[] { Integer.TYPE, Long.TYPE }));
		return value;
	}

	/**
	 * Throws its argument unchecked through an erased generic cast and never returns; the
	 * RuntimeException return type only lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		// cipherCache, strings and decoded must be set before the stringSite calls below, since
		// the first call at each site decrypts through decryptString.
		try {
			// Field initializers and static blocks run in textual order, so seed is already set
			// when constKey is derived from it.
			final long constKey = Mutator.seed ^ (0xcd583af43dac8c1bL ^ 0xcd580f514945437fL);
			Mutator.cipherCache = new HashMap(13);
			final Cipher decipher;
			Cipher cipher = decipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final int decryptMode = 2;
			final SecretKeyFactory factory2 = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			keyBytes[0x0] = (byte)(constKey >>> 56);
			for (int scan3 = 0x1; scan3 < 8; ++scan3) {
				keyBytes[scan3] = (byte)(constKey << scan3 * 8 >>> 56);
			}
			final DESKeySpec spec = new DESKeySpec(keyBytes);
			final SecretKey key = factory2.generateSecret(spec);
			final IvParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
			decipher.init(decryptMode, key, paramSpec);
			// Seven slots, filled in order by the two chunk loops; decoded gets the same size.
			final String[] strings = new String[7];
			int j = 0;

			// first block of length-prefixed chunks
			String encrypted = "";
			int length = encrypted.length();
			// Each chunk is decrypted on its own. The first is 32 chars long, and each later
			// length is the char just after the previous chunk: k starts at -1, so ++k gives 0;
			// after the first chunk k is 32, the char there gives the next length, and ++k steps
			// past it.
			int i = 32;
			int k = -1;
			while (true) {
				++k;
				final String representation = encrypted.substring(k, k + i);
				strings[j++] = bytesToString(cipher.doFinal(representation.getBytes("ISO-8859-1"))).intern();
				k += i;
				if (k >= length) {
					break;
				}
				i = encrypted.charAt(k);
			}

			// second block of length-prefixed chunks
			encrypted = "";
			length = encrypted.length();
			// Same chunk format as the first block, but the first chunk here is 16 chars; j
			// carries on from where the first block stopped.
			i = 16;
			k = -1;
			while (true) {
				++k;
				final String representation = encrypted.substring(k, k + i);
				strings[j++] = bytesToString(cipher.doFinal(representation.getBytes("ISO-8859-1"))).intern();
				k += i;
				if (k >= length) {
					break;
				}
				i = encrypted.charAt(k);
			}
			Mutator.strings = strings;
			Mutator.decoded = new String[7];
			Mutator.logger = (Logger)LogManager.getLogger();
			// Each name comes from its own stringSite call, with constKey folded into the long
			// argument.
			Mutator.names = new String[] {
					stringSite0(-531452080 ^ -531438144, 0x5a3adb578d134b7dL ^ 0x3de161c55417e5b9L ^ constKey),
					stringSite1(809259373 ^ 809262891, 0x2e0c17fb1f86530dL ^ 0x94eeae7810eb91eL ^ constKey),
					stringSite2(1969816572 ^ 1969830648, 0xc4e594e05d93cc3eL ^ 0xbd1748488090116bL ^ constKey),
					stringSite3(618616767 ^ 618610499, 0x6d8c41d626c1c7bL ^ 0x627683b6ad4310d7L ^ constKey) };
			// Fifteen rules shared by every chest.
			Mutator.rules = Lists.newArrayList(new WeightedChestContent[] {
					new WeightedChestContent(Items.FIRST_ITEM, 0, 1, 1, 10),
					new WeightedChestContent(Items.SECOND_ITEM, 0, 1, 4, 10),
					new WeightedChestContent(Items.THIRD_ITEM, 0, 1, 1, 10),
					new WeightedChestContent(Items.FOURTH_ITEM, 0, 1, 4, 10),
					new WeightedChestContent(Items.FIFTH_ITEM, 0, 1, 4, 10),
					new WeightedChestContent(Items.SIXTH_ITEM, 0, 1, 4, 10),
					new WeightedChestContent(Items.SEVENTH_ITEM, 0, 1, 1, 10),
					new WeightedChestContent(Items.EIGHTH_ITEM, 0, 1, 1, 1),
					new WeightedChestContent(Items.NINTH_ITEM, 0, 1, 4, 10),
					new WeightedChestContent(Items.TENTH_ITEM, 0, 1, 1, 4),
					new WeightedChestContent(Items.ELEVENTH_ITEM, 0, 1, 1, 4),
					new WeightedChestContent(Items.TWELFTH_ITEM, 0, 1, 1, 10),
					new WeightedChestContent(Items.THIRTEENTH_ITEM, 0, 1, 1, 2),
					new WeightedChestContent(Items.FOURTEENTH_ITEM, 0, 1, 1, 5),
					new WeightedChestContent(Items.FIFTEENTH_ITEM, 0, 1, 1, 1) });
		}
		catch (Throwable t2) {
			// Any failure propagates unchanged out of class initialization.
			throw rethrow(t2);
		}
	}

	/**
	 * Links its call site on first use, caches it in cell 0 and invokes it with (oc, ok). A
	 * LinkageError raised while linking is cached too, so each later call rethrows the same error
	 * instead of retrying.
	 */
	private static String stringSite0(int oc, long ok) {
		CallSiteLinker cell = CallSiteLinker.cells.get(0);
		if (cell == null) {
			try {
				// site checks that the result is a CallSite of type (int, long) to String before
				// it is stored.
				cell = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError deferred) {
				cell = CallSiteLinker.keep(0, null, deferred);
			}
		}
		try {
			// invokeExact needs the call's types to match the site's (int, long) to String type
			// exactly.
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(oc, ok);
		} catch (Throwable ex) {
			throw CallSiteLinker.pass(ex);
		}
	}

	/**
	 * Looks up once, and caches in cell 1, a static handle of type (Lookup, String, MethodType) to
	 * CallSite, the same shape as bootstrap; a lookup failure is stored as the matching
	 * LinkageError and rethrown on every call.
	 */
	private static MethodHandle linkHandle0() {
		CallSiteLinker cell = CallSiteLinker.cells.get(1);
		if (cell == null) {
			try {
				cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(Mutator.class, "", linkType0()), null);
			} catch (ReflectiveOperationException deferred) {
				cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(deferred));
			} catch (LinkageError deferred) {
				cell = CallSiteLinker.keep(1, null, deferred);
			}
		}
		return (MethodHandle) cell.get();
	}

	private static MethodType linkType0() {
		return MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
	}

	/**
	 * The type each stringSite call site must have, which CallSiteLinker.site checks.
	 */
	private static MethodType linkType1() {
		return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
	}

	/**
	 * Same as stringSite0, with cell 2.
	 */
	private static String stringSite1(int oc, long ok) {
		CallSiteLinker cell = CallSiteLinker.cells.get(2);
		if (cell == null) {
			try {
				cell = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError deferred) {
				cell = CallSiteLinker.keep(2, null, deferred);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(oc, ok);
		} catch (Throwable ex) {
			throw CallSiteLinker.pass(ex);
		}
	}

	/**
	 * Same as stringSite0, with cell 3.
	 */
	private static String stringSite2(int oc, long ok) {
		CallSiteLinker cell = CallSiteLinker.cells.get(3);
		if (cell == null) {
			try {
				cell = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError deferred) {
				cell = CallSiteLinker.keep(3, null, deferred);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(oc, ok);
		} catch (Throwable ex) {
			throw CallSiteLinker.pass(ex);
		}
	}

	/**
	 * Same as stringSite0, with cell 4.
	 */
	private static String stringSite3(int oc, long ok) {
		CallSiteLinker cell = CallSiteLinker.cells.get(4);
		if (cell == null) {
			try {
				cell = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError deferred) {
				cell = CallSiteLinker.keep(4, null, deferred);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(oc, ok);
		} catch (Throwable ex) {
			throw CallSiteLinker.pass(ex);
		}
	}

	/**
	 * Same as stringSite0, with cell 5.
	 */
	private static String stringSite4(int oc, long ok) {
		CallSiteLinker cell = CallSiteLinker.cells.get(5);
		if (cell == null) {
			try {
				cell = CallSiteLinker.keep(5, CallSiteLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError deferred) {
				cell = CallSiteLinker.keep(5, null, deferred);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(oc, ok);
		} catch (Throwable ex) {
			throw CallSiteLinker.pass(ex);
		}
	}

	/**
	 * Same as stringSite0, with cell 6.
	 */
	private static String stringSite5(int oc, long ok) {
		CallSiteLinker cell = CallSiteLinker.cells.get(6);
		if (cell == null) {
			try {
				cell = CallSiteLinker.keep(6, CallSiteLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError deferred) {
				cell = CallSiteLinker.keep(6, null, deferred);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(oc, ok);
		} catch (Throwable ex) {
			throw CallSiteLinker.pass(ex);
		}
	}

	/**
	 * Same as stringSite0, with cell 7.
	 */
	private static String stringSite6(int oc, long ok) {
		CallSiteLinker cell = CallSiteLinker.cells.get(7);
		if (cell == null) {
			try {
				cell = CallSiteLinker.keep(7, CallSiteLinker.site(linkHandle0(), MethodHandles.lookup(), "", linkType1()), null);
			} catch (LinkageError deferred) {
				cell = CallSiteLinker.keep(7, null, deferred);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(oc, ok);
		} catch (Throwable ex) {
			throw CallSiteLinker.pass(ex);
		}
	}

	/**
	 * Same as linkHandle0 but for the (Lookup, MutableCallSite, String, Object[]) to Object shape
	 * of bootstrapConstant, cached in cell 8; bootstrap calls it while building each site.
	 */
	private static MethodHandle linkHandle1() {
		CallSiteLinker cell = CallSiteLinker.cells.get(8);
		if (cell == null) {
			try {
				cell = CallSiteLinker.keep(8, MethodHandles.lookup().findStatic(Mutator.class, "", linkType2()), null);
			} catch (ReflectiveOperationException deferred) {
				cell = CallSiteLinker.keep(8, null, CallSiteLinker.failure(deferred));
			} catch (LinkageError deferred) {
				cell = CallSiteLinker.keep(8, null, deferred);
			}
		}
		return (MethodHandle) cell.get();
	}

	private static MethodType linkType2() {
		return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
	}

	/**
	 * Write-once holder for either a linked value or the LinkageError that linking raised. cells
	 * has nine slots: 0 and 2 to 7 serve the string sites, 1 and 8 the two handles.
	 */
	private static final class CallSiteLinker {
		static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(9);

		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Stores a new cell only if the slot is still empty and returns whatever the slot holds
		 * afterwards, so threads that link at the same time all use the first cell stored.
		 */
		static CallSiteLinker keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLinker(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null) throw error;
			return value;
		}

		/**
		 * Calls the bootstrap handle with (lookup, name, type) and rejects a result that is not a
		 * CallSite or whose target type differs from args[2]. Errors pass through unchanged; any
		 * other throwable is wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle boot, Object... args) {
			try {
				Object made = boot.invokeWithArguments(args);
				if (!(made instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite)made).getTarget().type().equals((MethodType)args[2])) throw new WrongMethodTypeException();
				return made;
			} catch (Error ex) {
				throw ex;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
		}

		static Object constant(MethodHandle boot, Object... args) {
			try {
				if (boot.type().parameterCount() < 2 || !(boot.type().parameterType(0) == MethodHandles.Lookup.class)) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>)args[2]).invoke(boot.invokeWithArguments(args));
			} catch (Error ex) {
				throw ex;
			} catch (Throwable ex) {
				throw new BootstrapMethodError(ex);
			}
		}

		/**
		 * Turns a failed reflective lookup into a LinkageError. A LinkageError cause is returned
		 * as is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
		 * map to their Error forms and anything else to IncompatibleClassChangeError, with the
		 * original cause attached.
		 */
		static LinkageError failure(ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError) return (LinkageError)ex.getCause();
			LinkageError deferred = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) deferred = new IllegalAccessError(ex.getMessage());
			if (ex instanceof NoSuchMethodException) deferred = new NoSuchMethodError(ex.getMessage());
			if (ex instanceof NoSuchFieldException) deferred = new NoSuchFieldError(ex.getMessage());
			deferred.initCause(ex.getCause() == null ? ex : ex.getCause());
			return deferred;
		}

		/**
		 * The same unchecked rethrow as Mutator.rethrow, used by the stringSite methods.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
			throw (T)ex;
		}
	}
}
