/*
 * Builds and generates one straight corridor segment of an underground structure as a
 * StructurePiece. findPlacement chooses a box of up to four five-block sections that overlaps no
 * existing piece. The constructor stores that box and rolls the feature flags, and addChildren
 * attaches further pieces at the far end and along the sides. generate carves the tunnel and
 * places supports, cobwebs, torches, possible loot carts, a floor, rails and at most one spawner
 * per piece. writeData and readData persist the flags and section count under tag keys taken from
 * a DES-decoded string table, which the static initializer loads and decryptString decodes on
 * first use.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.BlockState;
import game.Blocks;
import game.Material;
import tag.CompoundTag;
import game.StructurePiece;
import game.StructurePieces;
import game.Items;
import game.TileEntity;
import game.Direction;
import world.BlockPos;
import client.WeightedChestContent;
import game.SpawnerTileEntity;
import core.LinkedStrings;

public final class Piece extends StructurePiece {
	/**
	 * Filled by the static initializer with table entries already decrypted once under the class
	 * key; decryptString decrypts an entry a second time with the caller's key.
	 */
	private static transient String[] encryptedStrings;
	/**
	 * Computed once at class load from Bootstrap2 with this class as an argument; every per-method
	 * key is this value XORed with a constant, so all string lookups depend on it.
	 */
	private static transient long classKey = Bootstrap2.combine(0x4624fdc55e331925L ^ 0xf5e9ef3034c6052eL,
			0xaa66b1bec532798fL ^ 0x1e1b40b646c086aaL, MethodHandles.lookup().lookupClass())
			.update(0x1c7a999914cbde0L ^ 0x1c7740d93dd485aL);
	/**
	 * Maps a thread id to that thread's own Cipher, SecretKeyFactory and IV, because a Cipher
	 * holds state between init and doFinal.
	 */
	private static transient Map threadCiphers = new HashMap<>(13);
	/**
	 * Cache with the same indexes as encryptedStrings; a null slot means that entry has not been
	 * decoded yet.
	 */
	private static transient String[] decryptedStrings;
	/**
	 * Set once generate places a spawner, after which no further spawner is attempted for this
	 * piece; it is saved and loaded with the other flags.
	 */
	private transient boolean northOpen;
	/**
	 * Enables the extra cobweb fill and the spawner attempt in generate.
	 */
	private transient boolean westOpen;
	/**
	 * Enables rail placement along the centre line in generate.
	 */
	private transient boolean eastOpen;
	/**
	 * Number of five-block sections along the corridor; generate uses it for the length and the
	 * support count.
	 */
	private transient int depth;

	// Unpacks the encrypted string table; each block is a run of length-prefixed DES chunks,
	// the first chunk of a block being 16 chars long.
	static {
		try {
			// The 64-bit key is split into the eight DES key bytes, most significant first.
			long key = classKey ^ (0x359c23b227f0747fL ^ 0x359c61126542b98eL);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				// Shifting left by i*8 and then right by 56 isolates byte i counted from the top,
				// so i = 1 gives bits 48 to 55.
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8]));
			String[] strings = new String[9];
			int count = 0;
			for (String block : new String[] {"", ""}) {
				int length = block.length();
				// Only the first chunk has a fixed length of 16; the length of each later chunk is
				// read from the char that follows the previous chunk.
				int chunkLength = 16;
				int pos = -1;
				while (true) {
					// The increment skips the length char. For a 25-char block holding 16 chars, a
					// char of value 8 and 8 more chars, the first chunk is 0..16, the length 8 is
					// read at index 16, and the second chunk is 17..25, where pos reaches 25 and
					// the loop ends.
					pos++;
					String chunk = block.substring(pos, pos + chunkLength);
					// count keeps running across blocks, so indexes continue from one block into
					// the next. Each result is interned.
					strings[count++] = decodeUtf(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
					if ((pos += chunkLength) >= length) {
						break;
					}
					chunkLength = block.charAt(pos);
				}
			}
			encryptedStrings = strings;
			decryptedStrings = new String[9];
		} catch (Throwable thrown) {
			// Failures are rethrown unchanged; a failure that is not an Error reaches the first
			// user of the class wrapped in ExceptionInInitializerError.
			throw sneakyThrow(thrown);
		}
	}

	public Piece(final int pieceDepth, final Random random, final BoundingBox boundingBox,
			final Direction orientation) {
		super(pieceDepth);
		this.facing = orientation;
		this.boundingBox = boundingBox;
		// eastOpen has a 1 in 3 chance. westOpen is rolled only when eastOpen is false, so its
		// overall chance is 2/3 × 1/23 = 2/69, and the two flags are never both true here.
		eastOpen = random.nextInt(3) == 0;
		westOpen = !eastOpen && random.nextInt(23) == 0;
		// The section count comes from the box size along the facing axis: Z for north and south,
		// X otherwise. A size of 15 gives 3 sections.
		if (this.facing != Direction.NORTH && this.facing != Direction.SOUTH) {
			depth = boundingBox.getXSize() / 5;
		} else {
			depth = boundingBox.getZSize() / 5;
		}
	}

	/**
	 * Leaves the flags false and depth zero until readData sets them from saved data.
	 */
	public Piece() {
	}

	@Override
	protected strictfp void readData(final CompoundTag compound) {
		// Each key name decrypted here must equal the name writeData uses for the same field, or a
		// loaded piece reads its values into the wrong fields or gets defaults.
		long key = classKey ^ (0x76b2dbdbbaedd362L ^ 0x76b299563a7e99aeL);
		eastOpen = compound.getBoolean(decryptString(1088610967 ^ 1088607289,
				0x6b38b223756fcfe3L ^ 0x1e7fc4f78b78fb96L ^ key));
		westOpen = compound.getBoolean(decryptString(-883081689 ^ -883082385,
				0x794fa9934aeeaa36L ^ 0x2ac8006940e72da0L ^ key));
		northOpen = compound.getBoolean(decryptString(-1762216842 ^ -1762214256,
				0x7699a1f3948cb13dL ^ 0x7b87efb4a43c3908L ^ key));
		this.depth = compound.getInt(decryptString(1791213695 ^ 1791228638,
				0xdfc8e8133d1591a0L ^ 0x83ee017ae4e2a9dbL ^ key));
	}

	@Override
	public strictfp void addChildren(final StructurePiece structurePieces, final List list,
			final Random random) {
		int pieceDepth = getPieceDepth();
		// Values 0 and 1, half the time, continue straight past the end. Value 2 turns west, or
		// north for east and west facings, and value 3 turns east, or south. The new piece's y is
		// shifted by a random -1, 0 or +1.
		int choice = random.nextInt(4);
		// A null facing adds no end piece. The side-branch loop below still runs along X, because
		// null passes the not-north-and-not-south test.
		if (this.facing != null) {
			switch (this.facing) {
			case NORTH:
				if (choice <= 1) {
					StructurePieces.addPiece(structurePieces, list, random, this.boundingBox.minX,
							this.boundingBox.minY - 1 + random.nextInt(3), this.boundingBox.minZ - 1,
							this.facing, pieceDepth);
				} else if (choice == 2) {
					StructurePieces.addPiece(structurePieces, list, random, this.boundingBox.minX - 1,
							this.boundingBox.minY - 1 + random.nextInt(3), this.boundingBox.minZ,
							Direction.WEST, pieceDepth);
				} else {
					StructurePieces.addPiece(structurePieces, list, random, this.boundingBox.maxX + 1,
							this.boundingBox.minY - 1 + random.nextInt(3), this.boundingBox.minZ,
							Direction.EAST, pieceDepth);
				}
				break;
			case SOUTH:
				if (choice <= 1) {
					StructurePieces.addPiece(structurePieces, list, random, this.boundingBox.minX,
							this.boundingBox.minY - 1 + random.nextInt(3), this.boundingBox.maxZ + 1,
							this.facing, pieceDepth);
				} else if (choice == 2) {
					// Side exits sit at the far end of the corridor: minZ when heading north and
					// maxZ - 3 when heading south, with minX and maxX - 3 for the east and west
					// facings.
					StructurePieces.addPiece(structurePieces, list, random, this.boundingBox.minX - 1,
							this.boundingBox.minY - 1 + random.nextInt(3), this.boundingBox.maxZ - 3,
							Direction.WEST, pieceDepth);
				} else {
					StructurePieces.addPiece(structurePieces, list, random, this.boundingBox.maxX + 1,
							this.boundingBox.minY - 1 + random.nextInt(3), this.boundingBox.maxZ - 3,
							Direction.EAST, pieceDepth);
				}
				break;
			case WEST:
				if (choice <= 1) {
					StructurePieces.addPiece(structurePieces, list, random, this.boundingBox.minX - 1,
							this.boundingBox.minY - 1 + random.nextInt(3), this.boundingBox.minZ,
							this.facing, pieceDepth);
				} else if (choice == 2) {
					StructurePieces.addPiece(structurePieces, list, random, this.boundingBox.minX,
							this.boundingBox.minY - 1 + random.nextInt(3), this.boundingBox.minZ - 1,
							Direction.NORTH, pieceDepth);
				} else {
					StructurePieces.addPiece(structurePieces, list, random, this.boundingBox.minX,
							this.boundingBox.minY - 1 + random.nextInt(3), this.boundingBox.maxZ + 1,
							Direction.SOUTH, pieceDepth);
				}
				break;
			case EAST:
				if (choice <= 1) {
					StructurePieces.addPiece(structurePieces, list, random, this.boundingBox.maxX + 1,
							this.boundingBox.minY - 1 + random.nextInt(3), this.boundingBox.minZ,
							this.facing, pieceDepth);
				} else if (choice == 2) {
					StructurePieces.addPiece(structurePieces, list, random, this.boundingBox.maxX - 3,
							this.boundingBox.minY - 1 + random.nextInt(3), this.boundingBox.minZ - 1,
							Direction.NORTH, pieceDepth);
				} else {
					StructurePieces.addPiece(structurePieces, list, random, this.boundingBox.maxX - 3,
							this.boundingBox.minY - 1 + random.nextInt(3), this.boundingBox.maxZ + 1,
							Direction.SOUTH, pieceDepth);
				}
				break;
			default:
				break;
			}
		}

		// Continuations keep the same pieceDepth, but side branches add one, so side branching
		// stops once the chain reaches depth 8.
		if (pieceDepth >= 8) {
			return;
		}

		if (this.facing != Direction.NORTH && this.facing != Direction.SOUTH) {
			// Candidate branch points start 3 blocks in and are 5 apart. With minX 0 and maxX 14
			// they are x = 3 and 8, since 13 + 3 exceeds 14. Each rolls nextInt(5): 0 branches
			// north, 1 south and anything else adds nothing.
			for (int xPosition = this.boundingBox.minX + 3; xPosition + 3 <= this.boundingBox.maxX;
					xPosition += 5) {
				int side = random.nextInt(5);
				if (side == 0) {
					StructurePieces.addPiece(structurePieces, list, random, xPosition, this.boundingBox.minY,
							this.boundingBox.minZ - 1, Direction.NORTH, pieceDepth + 1);
				} else if (side == 1) {
					StructurePieces.addPiece(structurePieces, list, random, xPosition, this.boundingBox.minY,
							this.boundingBox.maxZ + 1, Direction.SOUTH, pieceDepth + 1);
				}
			}
		} else {
			for (int zPosition = this.boundingBox.minZ + 3; zPosition + 3 <= this.boundingBox.maxZ;
					zPosition += 5) {
				int side = random.nextInt(5);
				if (side == 0) {
					StructurePieces.addPiece(structurePieces, list, random, this.boundingBox.minX - 1,
							this.boundingBox.minY, zPosition, Direction.WEST, pieceDepth + 1);
				} else if (side == 1) {
					StructurePieces.addPiece(structurePieces, list, random, this.boundingBox.maxX + 1,
							this.boundingBox.minY, zPosition, Direction.EAST, pieceDepth + 1);
				}
			}
		}
	}

	/**
	 * Returns a box 3 wide and 3 tall. It tries a random length of 2 to 4 sections first, then
	 * shorter ones down to 1, and returns the first box that intersects no piece in list, or null.
	 */
	public static final strictfp BoundingBox findPlacement(final List list,
														final Random random, final int xMin, final int yMin,
														final int zMin, final Direction orientation) {
		BoundingBox box = new BoundingBox(xMin, yMin, zMin, xMin, yMin + 2,
				zMin);
		int length = random.nextInt(3) + 2;
		while (length > 0) {
			// Sections are 5 blocks long. Going south from z = 10 with length 3 gives maxZ = 10 +
			// 14 = 24, which is 15 blocks.
			int zDiff = length * 5;
			switch (orientation) {
				case NORTH:
					// The box is changed in place, so coordinates set by an earlier, longer try
					// are overwritten by the next try along the same axis. An unlisted orientation
					// tests the unchanged 1×3×1 box.
					box.maxX = xMin + 2;
					box.minZ = zMin - (zDiff - 1);
					break;
				case SOUTH:
					box.maxX = xMin + 2;
					box.maxZ = zMin + (zDiff - 1);
					break;
				case WEST:
					box.minX = xMin - (zDiff - 1);
					box.maxZ = zMin + 2;
					break;
				case EAST:
					box.maxX = xMin + (zDiff - 1);
					box.maxZ = zMin + 2;
					break;
				default:
					break;
			}

			if (StructurePiece.findIntersecting(list, box) == null) {
				break;
			}
			--length;
		}

		// length reaches 0 only when every length from the starting one down to 1 collided.
		return length > 0 ? box : null;
	}

	@Override
	protected strictfp void writeData(final CompoundTag compound) {
		// Writes the same four fields that readData restores; the key names must match readData's.
		long key = classKey ^ (0x53b2d966480e9890L ^ 0x53b2c13eebbea863L);
		compound.setBoolean(decryptString(-838250409 ^ -838270101,
				0x58c98d86a0844715L ^ 0x3016c950e786ecc9L ^ key), this.eastOpen);
		compound.setBoolean(decryptString(1679540290 ^ 1679527750,
				0x575113290df0708cL ^ 0x73d97e62bcb7476fL ^ key), this.westOpen);
		compound.setBoolean(decryptString(519562276 ^ 519562484,
				0x17e54618467f5acL ^ 0x7350e6b3e13a0d9fL ^ key), this.northOpen);
		compound.setInt(decryptString(351246680 ^ 351259896,
				0xee7f9176b2d10e0fL ^ 0xe3428919af72234dL ^ key), this.depth);
	}

	@Override
	public strictfp boolean generate(final World world,
									   final Random rand, final BoundingBox bb) {
		long key = classKey ^ (0xe8e4188edd29d3e2L ^ 0xe8e42b906a98fae5L);

		// When isLiquidInBox reports liquid, the method returns false before placing anything.
		if (isLiquidInBox(world, bb)) {
			return false;
		}

		// Last local z index of the tunnel: depth 3 gives 14, so z runs from 0 to 14.
		int halfLength2 = depth * 5 - 1;

		fillBlocks(world, bb, 0, 0, 0, 2, 1, halfLength2, Blocks.AIR
				.getDefaultState(), Blocks.AIR
				.getDefaultState(), false);

		// The top layer, y 2, is also filled with air, but through randomlyFillBlocks with a
		// chance of 0.8.
		randomlyFillBlocks(world, bb, rand, 0.8F, 0, 2, 0, 2, 2, halfLength2,
				Blocks.AIR.getDefaultState(),
				Blocks.AIR.getDefaultState(),
				false);

		if (westOpen) {
			randomlyFillBlocks(world, bb, rand, 0.6F, 0, 0, 0, 2, 1, halfLength2,
					Blocks.WEB.getDefaultState(),
					Blocks.AIR.getDefaultState(),
					false);
		}

		for (int i = 0; i < depth; ++i) {
			// Support frames sit 2 blocks into each section, at local z 2, 7 and 12 when depth is
			// 3.
			int align = 2 + i * 5;
			fillBlocks(world, bb, 0, 0, align, 0, 1, align,
					Blocks.FENCE.getDefaultState(),
					Blocks.AIR.getDefaultState(),
					false);
			fillBlocks(world, bb, 2, 0, align, 2, 1, align,
					Blocks.FENCE.getDefaultState(),
					Blocks.AIR.getDefaultState(),
					false);

			// In 1 of 4 frames planks sit only on the two posts; otherwise a full beam spans x 0
			// to 2.
			if (rand.nextInt(4) == 0) {
				fillBlocks(world, bb, 0, 2, align, 0, 2, align,
						Blocks.PLANKS.getDefaultState(),
						Blocks.AIR.getDefaultState(),
						false);
				fillBlocks(world, bb, 2, 2, align, 2, 2, align,
						Blocks.PLANKS.getDefaultState(),
						Blocks.AIR.getDefaultState(),
						false);
			} else {
				fillBlocks(world, bb, 0, 2, align, 2, 2, align,
						Blocks.PLANKS.getDefaultState(),
						Blocks.AIR.getDefaultState(),
						false);
			}

			// Cobwebs have a chance of 0.1 one block before and after the frame and 0.05 two
			// blocks away. Torches have a chance of 0.05 in the middle column, with their state
			// built from the index of Direction.UP.
			randomlyPlaceBlock(world, bb, rand, 0.1F, 0, 2, align - 1,
					Blocks.WEB.getDefaultState());
			randomlyPlaceBlock(world, bb, rand, 0.1F, 2, 2, align - 1,
					Blocks.WEB.getDefaultState());
			randomlyPlaceBlock(world, bb, rand, 0.1F, 0, 2, align + 1,
					Blocks.WEB.getDefaultState());
			randomlyPlaceBlock(world, bb, rand, 0.1F, 2, 2, align + 1,
					Blocks.WEB.getDefaultState());
			randomlyPlaceBlock(world, bb, rand, 0.05F, 0, 2, align - 2,
					Blocks.WEB.getDefaultState());
			randomlyPlaceBlock(world, bb, rand, 0.05F, 2, 2, align - 2,
					Blocks.WEB.getDefaultState());
			randomlyPlaceBlock(world, bb, rand, 0.05F, 0, 2, align + 2,
					Blocks.WEB.getDefaultState());
			randomlyPlaceBlock(world, bb, rand, 0.05F, 2, 2, align + 2,
					Blocks.WEB.getDefaultState());
			randomlyPlaceBlock(world, bb, rand, 0.05F, 1, 2, align - 1,
					Blocks.TORCH.getStateFromMeta(
							Direction.UP.getIndex()));
			randomlyPlaceBlock(world, bb, rand, 0.05F, 1, 2, align + 1,
					Blocks.TORCH.getStateFromMeta(
							Direction.UP.getIndex()));

			// Each frame makes two separate 1-in-100 rolls, one for each side. The loot list is
			// the structure's chest loot merged with one enchanted-book entry, and 3 to 6 items
			// are drawn.
			if (rand.nextInt(100) == 0) {
				List traps = StructurePieces.getChestLoot();
				WeightedChestContent[] trapkeys = {Items.ENCHANTED_BOOK.getRandomLoot(rand)};
				placeChest(world, bb, rand, 2, 0, align - 1,
						WeightedChestContent.merge(traps, trapkeys), 3 + rand.nextInt(4));
			}

			if (rand.nextInt(100) == 0) {
				List traps = StructurePieces.getChestLoot();
				WeightedChestContent[] trapkeys = {Items.ENCHANTED_BOOK.getRandomLoot(rand)};
				placeChest(world, bb, rand, 0, 0, align + 1,
						WeightedChestContent.merge(traps, trapkeys), 3 + rand.nextInt(4));
			}

			// Tries a spawner at local x 1, y 0 and a z within one block of the frame. northOpen
			// is set before placement, so later frames and later calls skip this step; a position
			// outside bb leaves the flag unset for a retry.
			if (westOpen && !northOpen) {
				int wy = getYWithOffset(0);
				int localZ = align - 1 + rand.nextInt(3);
				int wx = getXWithOffset(1, localZ);
				int wz = getZWithOffset(1, localZ);
				BlockPos cobweb = new BlockPos(wx, wy, wz);

				if (bb.contains(cobweb)) {
					northOpen = true;
					world.setBlockState(cobweb, Blocks.SPAWNER
							.getDefaultState(), 2);
					TileEntity tileentity = world.getTileEntity(cobweb);

					if (tileentity instanceof SpawnerTileEntity) {
						((SpawnerTileEntity) tileentity).getSpawnerLogic()
								.setName(decryptString(-1870709808 ^ -1870721024,
										0x26232c20346bb125L ^ 0x4158c94bd0227be7L ^ key));
					}
				}
			}
		}

		// Every air block under the 3-wide floor at y -1 becomes planks.
		for (int xm = 0; xm <= 2; ++xm) {
			for (int zm = 0; zm <= halfLength2; ++zm) {
				if (getBlockStateAt(world, xm, -1, zm, bb)
						.getBlock().getMaterial() == Material.AIR) {
					setBlockStateAt(world,
							Blocks.PLANKS.getDefaultState(),
							xm, -1, zm, bb);
				}
			}
		}

		// A rail is placed with a chance of 0.7 over each non-air, full block under the centre
		// line. Its orientation comes from getMetaWithOffset, so it follows the piece's facing.
		if (eastOpen) {
			for (int z = 0; z <= halfLength2; ++z) {
				BlockState entry = getBlockStateAt(world, 1, -1, z, bb);

				if (entry.getBlock().getMaterial() != Material.AIR) {
					if (entry.getBlock().isFullBlock()) {
						randomlyPlaceBlock(world, bb, rand, 0.7F, 1, 0, z,
								Blocks.RAIL.getStateFromMeta(
										getMetaWithOffset(
												Blocks.RAIL, 0)));
					}
				}
			}
		}

		return true;
	}

	@Override
	protected strictfp boolean placeChest(final World world, final BoundingBox box, final Random random,
			final int x, final int y, final int z, final List list, final int count) {
		BlockPos pos = new BlockPos(getXWithOffset(x, z), getYWithOffset(y), getZWithOffset(x, z));
		if (!box.contains(pos)) {
			return false;
		}
		if (world.getBlockState(pos).getBlock().getMaterial() != Material.AIR) {
			return false;
		}
		// Picks rail shape 0 or 1 at random before getMetaWithOffset turns it to the piece's
		// facing.
		int shape = random.nextBoolean() ? 1 : 0;
		world.setBlockState(pos, Blocks.RAIL.getStateFromMeta(getMetaWithOffset(Blocks.RAIL, shape)), 2);
		LinkedStrings cart = new LinkedStrings(world, pos.getX() + 0.5F, pos.getY() + 0.5F,
				pos.getZ() + 0.5F);
		WeightedChestContent.fillInventory(random, list, cart, count);
		world.spawnEntity(cart);
		return true;
	}

	// Decrypts one entry of the string table on first use and caches it.
	private static final strictfp String decryptString(final int id, final long key) {
		try {
			// The slot index is mixed from id, the low 15 bits of key and a constant; each call
			// site passes a fixed pair, so it always reads the same slot.
			int index = id ^ (int) (key & 0x7FFFL) ^ (-2097112779 ^ -2097117848);
			if (decryptedStrings[index] == null) {
				Object[] ciphers;
				try {
					// The cipher objects are reused per thread, but they are re-initialized with
					// the caller's key on every miss.
					Long threadId = Thread.currentThread().getId();
					ciphers = (Object[]) threadCiphers.get(threadId);
					if (ciphers == null) {
						ciphers = new Object[3];
						ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						ciphers[1] = SecretKeyFactory.getInstance("DES");
						ciphers[2] = new IvParameterSpec(new byte[8]);
						threadCiphers.put(threadId, ciphers);
					}
				} catch (Exception e) {
					throw new RuntimeException(" /trolmoment5537$trolmoment972", e);
				}
				byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (key >>> 56);
				for (int i = 1; i < 8; i++) {
					keyBytes[i] = (byte) (key << i * 8 >>> 56);
				}
				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey secret = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
				((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, secret, (IvParameterSpec) ciphers[2]);
				// ISO-8859-1 maps each char 0 to 255 to one byte, turning the stored text back
				// into cipher bytes.
				byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
				decryptedStrings[index] = decodeUtf(((Cipher) ciphers[0]).doFinal(bytes));
			}
			return decryptedStrings[index];
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Decodes one-, two- and three-byte UTF-8 style sequences into chars.
	private static final strictfp String decodeUtf(final byte[] bytes) {
		int count = 0;
		int length = bytes.length;
		// Every char consumes at least one byte, so an array of bytes.length chars is always large
		// enough, and only count of them are used.
		char[] chars = new char[length];
		int i = 0;
		while (i < length) {
			int value = 0xFF & bytes[i];
			// Bytes below 192, including stray continuation bytes 128 to 191, are copied as single
			// chars.
			if (value < 192) {
				chars[count++] = (char) value;
			} else if (value < 224) {
				// Two-byte form: 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
				char high = (char) ((char) (value & 0x1F) << 6);
				i++;
				chars[count++] = (char) (high | (char) (bytes[i] & 0x3F));
			} else if (i < length - 2) {
				char high = (char) ((char) (value & 0x0F) << 12);
				i++;
				char middle = (char) (high | (char) (bytes[i] & 0x3F) << 6);
				i++;
				chars[count++] = (char) (middle | (char) (bytes[i] & 0x3F));
			}
			i++;
		}
		return new String(chars, 0, count);
	}

	/**
	 * T is inferred as an unchecked type at each call, so checked exceptions escape undeclared.
	 * The return type lets callers write throw sneakyThrow(...) so that the branch ends.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
