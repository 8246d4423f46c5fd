/*
 * Shared behaviour of a liquid block whose only state is a level from 0 to 15: a flow vector built
 * from neighbour levels, light and render answers, ambient sounds and particles, and lava turning
 * into obsidian or cobblestone next to water. getFlow reads levels through getEffectiveLevel and
 * getLevel, and its result drives both modifyAcceleration and getFlowDirection. Text arguments
 * such as sound names come from the siteStringN helpers, which link a MutableCallSite through
 * bootstrap and bootstrapConstant; decryptString DES-decrypts one table entry and the call site is
 * then pinned to that constant. The static initializer must finish first, because it fills the
 * encrypted table and creates LEVEL, which the constructor and createStateContainer read.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.IntegerProperty;
import world.BlockPos;
import __.Vec3;
import __.MathUtil;
import geometry.BoundingBox;
import __.Entity;

public abstract class LiquidBlock extends Block {

	/**
	 * Every instance starts at level 0 with a full 1x1x1 box and random ticking on; LEVEL is
	 * already set by the time any constructor runs, because class initialization finishes first.
	 */
	protected LiquidBlock(
		final Material type) {

		super(
			type);

		this.setDefaultState(
			this.stateContainer.getBaseState().withValue(
				LEVEL,
				Integer.valueOf(0)));

		this.setBlockBounds(
			0.0F,
			0.0F,
			0.0F,
			1.0F,
			1.0F,
			1.0F);

		this.setTickRandomly(
			true);
	}

	/**
	 * Encrypted entries, one per slot, read back as ISO-8859-1 bytes by decryptString; slot i here
	 * pairs with slot i of decryptedStrings.
	 */
	private static transient String[] strings;
	/**
	 * Base value that most methods XOR with their own constant to form tmp, which is then mixed
	 * into the key argument each siteString call receives.
	 */
	private static transient long cipherKey = Bootstrap2.combine(
		0x17303fd83894f5a2L ^ 0xe35e4dd7fd86fe46L,
		0x96ccdcf163b13070L ^ 0xf74c1a0c735d37a4L,
		MethodHandles.lookup().lookupClass()).update(
			0x7d36cf2b96ea0194L ^ 0x7d36027f82cd919fL);
	/**
	 * Single state property; getEffectiveLevel folds values 8 to 15 down to 0, and getFlow adds
	 * its downward push only for values from 8 upward.
	 */
	public static transient IntegerProperty LEVEL;
	/**
	 * Maps a thread id to that thread's Cipher, SecretKeyFactory and IV, so decryptString builds
	 * these objects once per thread.
	 */
	private static transient Map cache;
	/**
	 * Starts false and is never set in this class; if set to true, every disabled check throws a
	 * NullPointerException through throw null.
	 */
	public static transient boolean disabled = false;
	/**
	 * Plaintext cache for strings; a null slot means that entry has not been decrypted yet.
	 */
	private static transient String[] decryptedStrings;

	// Decrypts the encoded string table and creates the level property.
	static {
		try {
			// Table key for this initializer, derived from cipherKey the same way the methods
			// derive tmp.
			final long tmp = LiquidBlock.cipherKey ^ (0xeb209867a8abfa83L ^ 0xeb20a4d5593cb481L);
			LiquidBlock.cache = new HashMap(13);
			final Cipher cipher = Cipher.getInstance(
				"DES/CBC/PKCS5Padding");
			// The value 2 is Cipher.DECRYPT_MODE.
			final int mode = 2;
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
				"DES");
			final byte[] keyBytes = new byte[8];
			// Splits the 64-bit value big-endian: byte 0 is the top 8 bits, and for byte i the
			// left shift by 8*i moves the wanted byte to the top so the unsigned shift by 56
			// isolates it.
			keyBytes[0] = (byte) (tmp >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (tmp << i * 8 >>> 56);
				if (disabled) {
					throw null;
				}
			}
			// CBC with an IV of eight zero bytes, the same IV decryptString builds, so both
			// decrypt with identical settings apart from the key.
			cipher.init(
				mode,
				keyFactory.generateSecret(
					new DESKeySpec(keyBytes)),
				new IvParameterSpec(
					new byte[8]));
			// Seven slots, matching decryptedStrings and the seven siteString helpers that read
			// from it.
			final String[] array = new String[7];
			int n = 0;
			String key = "";
			int n2 = key.length();
			// n3 is the length of the next chunk and n4 the offset just before it; the first chunk
			// of this part is 24 characters long.
			int n3 = 24;
			int n4 = -1;
			boolean lastPart = false;
			while (true) {
				// The pre-increment steps over the length character that precedes every chunk
				// after the first.
				n4 += 1;
				final String chunk = key.substring(
					n4,
					n4 + n3);
				if (disabled) {
					throw null;
				}
				// Each chunk is decrypted, turned into characters by decodeString and interned
				// before it is stored in the next free slot.
				array[n++] = decodeString(
					cipher.doFinal(
						chunk.getBytes(
							"ISO-8859-1"))).intern();
				// After a chunk, n4 points at the character that holds the next chunk's length;
				// once it runs past the end, this part is done.
				if ((n4 += n3) < n2) {
					n3 = key.charAt(
						n4);
					if (disabled) {
						throw null;
					}
					continue;
				}
				if (lastPart) {
					break;
				}
				// the table is stored in two parts
				lastPart = true;
				key = "";
				n2 = "".length();
				// The second part begins with a 40-character chunk and restarts the offset at -1,
				// like the first part.
				n3 = 40;
				n4 = -1;
			}
			LiquidBlock.strings = array;
			LiquidBlock.decryptedStrings = new String[7];
			if (disabled) {
				throw null;
			}
			// Creates the level property with a name from table entry 0 and the range 0 to 15,
			// which bounds every LEVEL value the other methods read.
			LiquidBlock.LEVEL = IntegerProperty.create(
				siteString0(
					218513295 ^ 218518521,
					0x2a34bc61ab6f5465L ^ 0x574519e89bf4fbdcL ^ tmp),
				0,
				15);
		} catch (Throwable t) {
			// rethrow lets any failure leave the initializer as the original Throwable, without a
			// checked wrapper.
			throw rethrow(t);
		}
	}

	/**
	 * Sums, over the four horizontal neighbours, the direction offset scaled by a level
	 * difference, then normalizes. Example: own level 2, east neighbour level 5 adds (1,0,0)*3. A
	 * non-solid, non-liquid neighbour with liquid of level 0 under it adds a weight of 0-(2-8)=6,
	 * so the vector leans hard toward drops.
	 */
	protected strictfp Vec3 getFlow(
		final BlockAccess view,
		final BlockPos pos)
	{
		Vec3 flow = new Vec3(
			0.0,
			0.0,
			0.0);

		final int level = this.getEffectiveLevel(
			view,
			pos);

		final Iterator iterator = Direction.Plane.HORIZONTAL.iterator();
		if (disabled) {
			throw null;
		}
		while (iterator.hasNext()) {
			final BlockPos neighbor = pos.offset(
				(Direction) iterator.next());

			int neighborLevel = this.getEffectiveLevel(
				view,
				neighbor);

			// getEffectiveLevel returns -1 for a different material, so a non-negative value means
			// the neighbour is this liquid.
			if (neighborLevel >= 0) {
				neighborLevel = neighborLevel - level;

				flow = flow.addVector(
					(neighbor.getX() - pos.getX()) * neighborLevel,
					(neighbor.getY() - pos.getY()) * neighborLevel,
					(neighbor.getZ() - pos.getZ()) * neighborLevel);
			} else {
				// A neighbour that blocks movement adds nothing. Otherwise the block under it is
				// checked, and the 8 offset makes a drop outweigh any same-level spread.
				if (view.getBlockState(
					neighbor).getBlock().getMaterial().blocksMovement()) {
					continue;
				}
				if (disabled) {
					throw null;
				}

				neighborLevel = this.getEffectiveLevel(
					view,
					neighbor.down());

				if (neighborLevel >= 0) {
					neighborLevel = neighborLevel - (level - 8);

					flow = flow.addVector(
						(neighbor.getX() - pos.getX()) * neighborLevel,
						(neighbor.getY() - pos.getY()) * neighborLevel,
						(neighbor.getZ() - pos.getZ()) * neighborLevel);
					if (disabled) {
						throw null;
					}
				}
			}
		}

		// For levels 8 and up, the first horizontal side whose neighbour, or the block above that
		// neighbour, has a solid face adds -6 on y to the already normalized vector; the break
		// stops after one such side.
		if (((Integer) view.getBlockState(
			pos).getValue(
				LEVEL)).intValue() >= 8) {
			if (disabled) {
				throw null;
			}
			final Iterator sides = Direction.Plane.HORIZONTAL.iterator();
			if (disabled) {
				throw null;
			}
			while (sides.hasNext()) {
				final Direction direction = (Direction) sides.next();

				final BlockPos neighbor = pos.offset(
					direction);
				if (!this.isSolidSide(
					view,
					neighbor,
					direction)) {
					if (!this.isSolidSide(
						view,
						neighbor.up(),
						direction)) {
						continue;
					}
					if (disabled) {
						throw null;
					}
				}
				flow = flow.normalize().addVector(
					0.0,
					-6.0,
					0.0);
				if (disabled) {
					throw null;
				}
				break;
			}
		}

		// getFlowDirection treats a result with x and z both zero as having no horizontal flow.
		return flow.normalize();
	}

	/**
	 * Packs the per-channel maximum of this position and the one above. Each value holds one 8-bit
	 * channel in the low byte and another at bit 16. Example: 0x000F0003 here and 0x00080007 above
	 * give 7 | (15 << 16) = 0x000F0007.
	 */
	@Override
	public strictfp int getPackedLight(
		final BlockAccess view,
		final BlockPos pos)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0x17ae3fd1a29dbedL ^ 0x17a9bbc8130d5e7L);
		int i = view.getCombinedLight(
			pos,
			0);
		int h = view.getCombinedLight(
			pos.up(),
			0);

		int iL = i & 255;
		int hL = h & 255;

		int iN = (i >> 16) & 255;
		int hN = (h >> 16) & 255;

		if (disabled && (iL > hL || iN > hN)) {
			throw null;
		}

		return Math.max(
			iL,
			hL) | (Math.max(
				iN,
				hN) << 16);
	}

	@Override
	public strictfp boolean isOpaqueCube()
	{
		return false;
	}

	/**
	 * Ambient effects, driven by FlowState.current(). With no tags: water at levels 1 to 7 plays a
	 * sound with a 1 in 64 chance, and other water levels spawn a suspended particle with a 1 in
	 * 10 chance. Lava under an air block that is not opaque may spawn a particle and play sounds.
	 * Then, 1 in 10 of the time and only over a solid top surface, a drip is tried. With tags
	 * present, lava tries the drip 9 in 10 times and water only under an opaque block.
	 */
	@Override
	public strictfp void randomDisplayTick(
		final World world,
		final BlockPos pos,
		final BlockState state,
		final Random random)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0xf65f529c4b8349d5L ^ 0xf65f216d7ba2a886L);
		final String[] tags = FlowState.current();
		final double n3 = pos.getX();
		final double n4 = pos.getY();
		final double n5 = pos.getZ();
		if (tags == null) {
			if (this.material == Material.WATER) {
				if (disabled) {
					throw null;
				}
				final int level = (Integer) state.getValue(
					LEVEL);
				if (level > 0 && level < 8) {
					if (disabled) {
						throw null;
					}
					// The volume falls in 0.75 to 1.0 and the pitch in 0.5 to 1.5; the sound plays
					// at the block centre.
					if (random.nextInt(64) == 0) {
						if (disabled) {
							throw null;
						}
						world.playSound(
							n3 + 0.5,
							n4 + 0.5,
							n5 + 0.5,
							siteString1(
								-873927273 ^ -873926071,
								0x121ace5908891b91L ^ 0x7719aff27f468d0L ^ tmp),
							random.nextFloat() * 0.25F + 0.75F,
							random.nextFloat() * 1.0F + 0.5F,
							false);
					}
				} else {
					final int roll = random.nextInt(10);
					if (disabled) {
						throw null;
					}
					if (roll == 0) {
						world.spawnParticle(
							ParticleType.SUSPENDED,
							n3 + random.nextFloat(),
							n4 + random.nextFloat(),
							n5 + random.nextFloat(),
							0.0,
							0.0,
							0.0,
							new int[0]);
						if (disabled) {
							throw null;
						}
					}
				}
			}
			if (this.material == Material.LAVA) {
				if (disabled) {
					throw null;
				}
				Block above = world.getBlockState(
					pos.up()).getBlock();
				if (disabled) {
					throw null;
				}
				if (above.getMaterial() == Material.AIR) {
					above = world.getBlockState(
						pos.up()).getBlock();
					if (disabled) {
						throw null;
					}
					if (!above.isOpaqueCube()) {
						if (disabled) {
							throw null;
						}
						if (random.nextInt(100) == 0) {
							if (disabled) {
								throw null;
							}
							final double x = n3 + random.nextFloat();
							// The particle and first sound sit on the liquid's top surface, at the
							// block's y plus maxY, at a random x and z inside the block.
							final double y = n4 + this.maxY;
							final double z = n5 + random.nextFloat();
							world.spawnParticle(
								ParticleType.LAVA,
								x,
								y,
								z,
								0.0,
								0.0,
								0.0,
								new int[0]);
							world.playSound(
								x,
								y,
								z,
								siteString2(
									-606335099 ^ -606320374,
									0x4055394db3293c25L ^ 0x2cce4f9b2e59633L ^ tmp),
								0.2F + random.nextFloat() * 0.2F,
								0.9F + random.nextFloat() * 0.15F,
								false);
						}
						// An independent 1 in 200 roll plays a second sound at the block's minimum
						// corner rather than at its centre.
						if (random.nextInt(200) == 0) {
							if (disabled) {
								throw null;
							}
							world.playSound(
								n3,
								n4,
								n5,
								siteString3(
									1139796752 ^ 1139782190,
									0xeab2c9aa4d34af3dL ^ 0xae810c51837d1a9fL ^ tmp),
								0.2F + random.nextFloat() * 0.2F,
								0.9F + random.nextFloat() * 0.15F,
								false);
							if (disabled) {
								throw null;
							}
						}
					}
				}
			}
			if (random.nextInt(10) != 0) {
				return;
			}
			if (disabled) {
				throw null;
			}
			final BlockPos below = pos.down();
			if (disabled) {
				throw null;
			}
			final boolean solidBelow = World.hasSolidTopSurface(
				world,
				below);
			if (disabled) {
				throw null;
			}
			if (!solidBelow) {
				return;
			}
		} else {
			// with tags present only the drip check runs
			final boolean proceed;
			if (this.material != Material.WATER) {
				proceed = random.nextInt(10) != 0;
			} else {
				final Block above = world.getBlockState(
					pos.up()).getBlock();
				if (disabled) {
					throw null;
				}
				proceed = above.isOpaqueCube();
			}
			if (!proceed) {
				return;
			}
		}
		// A drip needs two blocks down to be open; without tags it also must not be liquid. The
		// drip starts at y minus 1.05, just under the block below.
		final BlockPos twoBelow = pos.down(2);
		if (disabled) {
			throw null;
		}
		final Material materialBelow = world.getBlockState(
			twoBelow).getBlock().getMaterial();
		if (materialBelow.blocksMovement()) {
			return;
		}
		if (tags == null) {
			if (disabled) {
				throw null;
			}
			final boolean liquidBelow = materialBelow.isLiquid();
			if (disabled) {
				throw null;
			}
			if (liquidBelow) {
				return;
			}
		}
		final double dripX = n3 + random.nextFloat();
		final double dripY = n4 - 1.05;
		final double dripZ = n5 + random.nextFloat();
		// Only the tag-free water case makes a water drip; every other case that reaches here,
		// water with tags included, makes a lava drip.
		if (tags == null && this.material == Material.WATER) {
			if (disabled) {
				throw null;
			}
			world.spawnParticle(
				ParticleType.DRIP_WATER,
				dripX,
				dripY,
				dripZ,
				0.0,
				0.0,
				0.0,
				new int[0]);
			if (disabled) {
				throw null;
			}
			return;
		}
		world.spawnParticle(
			ParticleType.DRIP_LAVA,
			dripX,
			dripY,
			dripZ,
			0.0,
			0.0,
			0.0,
			new int[0]);
		if (disabled) {
			throw null;
		}
	}

	/**
	 * Only lava reacts. It looks at every direction except down for a water neighbour. Level 0
	 * becomes obsidian, levels 1 to 4 become cobblestone, and each of these plays playMixEffects
	 * and returns true. Levels 5 and up, or no water contact, leave the block alone and return
	 * false.
	 */
	public strictfp boolean checkForMixing(
		final World world,
		final BlockPos pos,
		final BlockState state)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0xb8e76319f98a8a81L ^ 0xb8e718bafbf2ceeaL);
		if (this.material == Material.LAVA) {
			boolean touchesWater = false;
			if (disabled) {
				throw null;
			}
			for (final Direction dir : Direction.values()) {
				if (dir == Direction.DOWN) {
					continue;
				}

				if (world.getBlockState(
					pos.offset(
						dir)).getBlock().getMaterial() == Material.WATER) {
					if (disabled) {
						throw null;
					}
					touchesWater = true;
					break;
				}
			}
			if (touchesWater) {
				if (disabled) {
					throw null;
				}
				final Integer charge = (Integer) state.getValue(
					LEVEL);
				if (charge.intValue() == 0) {
					world.setBlockState(
						pos,
						Blocks.OBSIDIAN.getDefaultState());
					this.playMixEffects(
						world,
						pos);
					return true;
				}
				if (charge.intValue() <= 4) {
					world.setBlockState(
						pos,
						Blocks.COBBLESTONE.getDefaultState());
					this.playMixEffects(
						world,
						pos);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The result of checkForMixing is ignored here and in onNeighborChange; both simply run the
	 * check.
	 */
	@Override
	public strictfp void onBlockAdded(
		final World world,
		final BlockPos pos,
		final BlockState state)
	{
		this.checkForMixing(
			world,
			pos,
			state);
	}

	@Override
	public strictfp void onNeighborChange(
		final World world,
		final BlockPos pos,
		final BlockState state,
		final Block neighborBlock)
	{
		this.checkForMixing(
			world,
			pos,
			state);
	}

	@Override
	public strictfp int getRenderType()
	{
		return (1032898764 ^ 1032898765);
	}

	@Override
	public strictfp boolean isFullCube()
	{
		return false;
	}

	/**
	 * Collidable only when the caller asks to hit liquids and the level is exactly 0.
	 */
	@Override
	public strictfp boolean canCollideCheck(
		final BlockState state,
		final boolean hitIfLiquid)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0x80878aa6a7e4ce7aL ^ 0x8087c7b618b5886bL);
		if (!hitIfLiquid || ((Integer) state.getValue(
			LEVEL)).intValue() != 0) {
			return false;
		}
		if (disabled) {
			throw null;
		}
		return true;
	}

	/**
	 * pos is the position being tested. A face toward the same material is hidden, an upward face
	 * otherwise always renders, and the rest goes to Block's rule.
	 */
	@Override
	public strictfp boolean shouldRenderSide(
		final BlockAccess view,
		final BlockPos pos,
		final Direction direction)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0x7aae9383477c18c5L ^ 0x7aaea42d33e465ecL);
		if (view.getBlockState(
			pos).getBlock().getMaterial() == this.material) {
			return false;
		}
		if (direction == Direction.UP) {
			return true;
		}
		if (disabled) {
			throw null;
		}
		if (!super.shouldRenderSide(
			view,
			pos,
			direction)) {
			return false;
		}
		if (disabled) {
			throw null;
		}
		return true;
	}

	/**
	 * Same order as shouldRenderSide, with ice never counted as solid except on the upward face.
	 * getFlow uses this to decide where the downward push applies.
	 */
	@Override
	public strictfp boolean isSolidSide(
		final BlockAccess view,
		final BlockPos pos,
		final Direction direction)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0xf45e4a8682cb8725L ^ 0xf45e2c7648bac43aL);
		final Material material1 = view.getBlockState(
			pos).getBlock().getMaterial();
		if (material1 == this.material) {
			return false;
		}
		if (direction == Direction.UP) {
			return true;
		}
		if (disabled) {
			throw null;
		}
		if (material1 == Material.ICE) {
			return false;
		}
		if (disabled) {
			throw null;
		}
		if (!super.isSolidSide(
			view,
			pos,
			direction)) {
			return false;
		}
		if (disabled) {
			throw null;
		}
		return true;
	}

	/**
	 * Converts the still block's flow into an angle, atan2(z, x) minus pi/2. Example: flow (1,0,0)
	 * gives 0 - pi/2, about -1.5708. The value -1000 marks no horizontal flow. Materials other
	 * than water and lava throw in getStillBlock.
	 */
	public static strictfp double getFlowDirection(
		final BlockAccess view,
		final BlockPos pos,
		final Material material)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0x35d153b81eec9762L ^ 0x35d13aaf7b86c5b9L);
		final Vec3 flow = ((LiquidBlock) getStillBlock(
			material)).getFlow(
				view,
				pos);
		if (flow.x == 0.0 && flow.z == 0.0) {
			if (disabled) {
				throw null;
			}
			final double none = -1000.0;
			if (disabled) {
				throw null;
			}
			return none;
		}
		return MathUtil.atan2(
			flow.z,
			flow.x) - 1.5707963267948966;
	}

	/**
	 * Maps water and lava to their flowing blocks; any other material throws an
	 * IllegalArgumentException whose message comes from table entry 5.
	 */
	public static strictfp Block getFlowingBlock(
		final Material material)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0xa28ce4b1bf73f3bbL ^ 0xa28cfca849dc7965L);
		if (material == Material.WATER) {
			return Blocks.FLOWING_WATER;
		} else {
			if (material == Material.LAVA) {
				return Blocks.FLOWING_LAVA;
			} else {
				throw new IllegalArgumentException(
					siteString5(
						1908430968 ^ 1908425828,
						0x8e569fe23db76e38L ^ 0xc18f63c0d58af533L ^ tmp));
			}
		}
	}

	/**
	 * Same mapping as getFlowingBlock but to the still blocks, with the message from entry 6.
	 */
	public static strictfp Block getStillBlock(
		final Material material)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0x873980f515da0eabL ^ 0x8739fd39f5672929L);
		if (material == Material.WATER) {
			return Blocks.WATER;
		} else {
			if (material == Material.LAVA) {
				return Blocks.LAVA;
			} else {
				throw new IllegalArgumentException(
					siteString6(
						-1747533682 ^ -1747517849,
						0xcb6fbf84ae83cc98L ^ 0xb7e9cdee5e19d83bL ^ tmp));
			}
		}
	}

	/**
	 * Adds this position's normalized flow to the entity's motion, so entities are pushed along
	 * the flow direction.
	 */
	@Override
	public strictfp Vec3 modifyAcceleration(
		final World world,
		final BlockPos pos,
		final Entity entity,
		final Vec3 motion)
	{
		return motion.add(
			this.getFlow(
				world,
				pos));
	}

	/**
	 * Water ticks every 5, lava every 10 in a hot dimension and 30 elsewhere; any other material
	 * gets 0.
	 */
	@Override
	public strictfp int tickRate(
		final World world)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0xe704dcde2fa44c85L ^ 0xe7048346204ff3ceL);
		if (this.material == Material.WATER) {
			if (disabled) {
				throw null;
			}
			return 5;
		}
		if (this.material != Material.LAVA) {
			return 0;
		}
		if (world.dimension.isHot()) {
			if (disabled) {
				throw null;
			}
			return 10;
		}
		if (disabled) {
			throw null;
		}
		return 30;
	}

	@Override
	public strictfp int quantityDropped(
		final Random random)
	{
		// Always returns 0, since a value XORed with itself is zero.
		return (227168540 ^ 227168540);
	}

	/**
	 * Only water reads a biome colour; every other material returns the same fixed constant.
	 */
	@Override
	public strictfp int getColorMultiplier(
		final BlockAccess view,
		final BlockPos pos,
		final int renderPass)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0x62c7a8107eddc035L ^ 0x62c7e8ffb16d76acL);
		if (this.material == Material.WATER) {
			final int color = BiomeColors.getWaterColor(
				view,
				pos);
			if (disabled) {
				throw null;
			}
			return color;
		}
		return -2013827574 ^ -2029481483;
	}

	@Override
	public strictfp Item getDroppedItem(
		final BlockState state,
		final Random random,
		final int fortune)
	{
		return null;
	}

	/**
	 * The metadata is exactly the level, the inverse of getStateFromMeta.
	 */
	@Override
	public strictfp int getMetaFromState(
		final BlockState state)
	{
		return (Integer) state.getValue(
			LiquidBlock.LEVEL);
	}

	@Override
	public strictfp boolean isBurning(
		final BlockAccess view,
		final BlockPos pos)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0xfdbcee44f9154dcbL ^ 0xfdbc86e18f9ade22L);
		return this.material == Material.LAVA;
	}

	/**
	 * LEVEL is the only property, so every state differs only by level; it has to be non-null
	 * here, which class initialization ensures.
	 */
	@Override
	protected strictfp StateContainer createStateContainer()
	{
		final Property[] properties = new Property[1];

		properties[0] = LEVEL;

		return new StateContainer(
			this,
			properties);
	}

	/**
	 * Plays a sound at the block centre with volume 0.5 and a pitch of 2.6 plus or minus up to
	 * 0.8, so between 1.8 and 3.4. It then spawns eight large smoke particles 1.2 above the base,
	 * at x and z taken from Math.random rather than world.rand.
	 */
	protected strictfp void playMixEffects(
		final World world,
		final BlockPos pos)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0x53a7db1ef580bdefL ^ 0x53a7fb08d35d160fL);
		final double tx = pos.getX();
		final double ty = pos.getY();
		final double tz = pos.getZ();
		world.playSoundEffect(
			tx + 0.5D,
			ty + 0.5D,
			tz + 0.5D,
			siteString4(
				-1857535950 ^ -1857544034,
				0xa5b0683b33a4f6eaL ^ 0xf8eaf2587cbdb068L ^ tmp),
			0.5F,
			2.6F + (world.rand.nextFloat() - world.rand.nextFloat()) * 0.8F);
		int i = 0;
		if (disabled) {
			throw null;
		}
		for (; i < 8; i++) {
			world.spawnParticle(
				ParticleType.SMOKE_LARGE,
				tx + Math.random(),
				ty + 1.2D,
				tz + Math.random(),
				0.0,
				0.0,
				0.0,
				new int[0]);
		}
	}

	/**
	 * Runs on the first call through a linked site: args carries the index and key, the string is
	 * decrypted once, and the site is retargeted to a constant handle that drops the int and long.
	 * Later calls return the same string without decrypting; this first call returns it directly.
	 */
	private static strictfp Object bootstrapConstant(
		final MethodHandles.Lookup lookup,
		final MutableCallSite m,
		final String name,
		final Object[] args)
	{
		final int index = ((Integer) args[0]).intValue();
		final long key = ((Long) args[1]).longValue();
		final String s = decryptString(
			index,
			key);

		final MethodHandle handle = MethodHandles.constant(
			String.class,
			s);
		final Class[] types = new Class[2];
		types[0] = int.class;
		types[1] = long.class;
		m.setTarget(
			MethodHandles.dropArguments(
				handle,
				0,
				types));

		return s;
	}

	/**
	 * Returns its argument unchanged, so getCollisionBox rethrows the same exception object.
	 */
	private static strictfp IllegalArgumentException wrapException(
		final IllegalArgumentException t)
	{
		return t;
	}

	/**
	 * Levels 8 to 15 count as 0 for flow arithmetic; -1 from getLevel, a different material,
	 * passes through unchanged.
	 */
	protected strictfp int getEffectiveLevel(
		final BlockAccess view,
		final BlockPos pos)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0x6af3e1d631d9fc97L ^ 0x6af3e1fd083d88c5L);
		final int level = this.getLevel(
			view,
			pos);
		if (level >= 8) {
			if (disabled) {
				throw null;
			}
			return 0;
		}
		return level;
	}

	/**
	 * Reads LEVEL only when the block at pos has this block's material; otherwise returns -1,
	 * which callers use as "not this liquid".
	 */
	protected strictfp int getLevel(
		final BlockAccess view,
		final BlockPos pos)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0x84b5133e1833521eL ^ 0x84b55a25660baf2fL);
		if (view.getBlockState(
			pos).getBlock().getMaterial() == this.material) {
			final int level = (Integer) view.getBlockState(
				pos).getValue(
					LEVEL);
			if (disabled) {
				throw null;
			}
			return level;
		}
		return -1;
	}

	/**
	 * Decodes 1-, 2- and 3-byte sequences in the UTF-8 bit layout into chars. Example: bytes 0xC3
	 * 0xA9 give ((0x03)<<6)|0x29 = 0xE9. A 3-byte lead byte with fewer than two bytes after it is
	 * skipped. chars is sized to the byte count, and n is the real length.
	 */
	private static strictfp String decodeString(
		final byte[] bytes)
	{
		int n = 0;
		final char[] chars = new char[bytes.length];
		for (int i = 0; i < chars.length; ) {
			int temp = bytes[i] & 255;
			if (temp < 128) {
				chars[n++] = (char) temp;
				if (disabled) {
					throw null;
				}
			} else if (temp < 224) {
				temp = (temp & 31) << 6;
				i++;
				temp |= bytes[i] & 63;
				chars[n++] = (char) temp;
				if (disabled) {
					throw null;
				}
			} else if (i < chars.length - 2) {
				temp = (temp & 15) << 12;
				i++;
				temp |= (bytes[i] & 63) << 6;
				i++;
				temp |= bytes[i] & 63;
				chars[n++] = (char) temp;
			}

			i++;
			if (disabled) {
				throw null;
			}
		}
		return new String(
			chars,
			0,
			n);
	}

	/**
	 * Scans the 3x3 horizontal square centred on pos, itself included, and returns true at the
	 * first block that is a different material and not a full block.
	 */
	public strictfp boolean shouldRenderSides(
		final BlockAccess view,
		final BlockPos pos)
	{
		int j = -1;
		if (disabled) {
			throw null;
		}
		while (j <= 1) {
			int k = -1;
			if (disabled) {
				throw null;
			}
			while (k <= 1) {
				final Block block = view.getBlockState(
					pos.add(
						j,
						0,
						k)).getBlock();
				final Material neighborMaterial = block.getMaterial();
				if (neighborMaterial != this.material && !block.isFullBlock()) {
					if (disabled) {
						throw null;
					}
					return true;
				}
				k++;
			}
			j++;
			if (disabled) {
				throw null;
			}
		}
		return false;
	}

	/**
	 * Water draws in the translucent layer, every other material in the solid layer.
	 */
	@Override
	public strictfp RenderLayer getRenderLayer()
	{
		final long tmp = LiquidBlock.cipherKey ^ (0xc760a656b887782dL ^ 0xc760b3aafe64522cL);
		if (this.material == Material.WATER) {
			if (disabled) {
				throw null;
			}
			return RenderLayer.TRANSLUCENT;
		}
		return RenderLayer.SOLID;
	}

	/**
	 * Builds a MutableCallSite of the requested type whose first target gathers the call's
	 * arguments into an Object[] and prepends lookup, the site and name before calling
	 * bootstrapHandle's method. explicitCastArguments adapts that to the site's type. That method
	 * can then replace the target, as bootstrapConstant does.
	 */
	private static strictfp CallSite bootstrap(
		final MethodHandles.Lookup lookup,
		final String name,
		final MethodType type)
	{
		final MutableCallSite m = new MutableCallSite(
			type);

		try {
			final MethodHandle f = bootstrapHandle().asCollector(
				Object[].class,
				type.parameterCount());
			final Object[] leading = new Object[3];
			leading[0] = lookup;
			leading[1] = m;
			leading[2] = name;
			m.setTarget(
				MethodHandles.explicitCastArguments(
					MethodHandles.insertArguments(
						f,
						0,
						leading),
					type));
		} catch (Exception e) {
			throw new RuntimeException(
				" /trolmoment3032" + " : " + name + " : " + type.toString(),
				e);
		}

		if (disabled) {
			throw null;
		}
		return m;
	}

	/**
	 * Posts a CollisionBoxQuery for this block and position. It returns null when the query
	 * reports itself cancelled afterwards, and otherwise whatever box the query holds.
	 */
	@Override
	public strictfp BoundingBox getCollisionBox(
		final World world,
		final BlockPos pos,
		final BlockState state)
	{
		final long tmp = LiquidBlock.cipherKey ^ (0x17ff8e70d332e26aL ^ 0x17ffe203067c961fL);
		final CollisionBoxQuery query = new CollisionBoxQuery(
			this,
			pos,
			null);

		try {
			mod.core.Client.post(
				query);
			return !query.isCancelled() ? query.getBoundingBox() : null;
		} catch (IllegalArgumentException e) {
			throw wrapException(e);
		}
	}

	@Override
	public strictfp BlockState getStateFromMeta(
		final int meta)
	{
		return this.getDefaultState().withValue(
			LiquidBlock.LEVEL,
			Integer.valueOf(meta));
	}

	/**
	 * Levels 8 and up count as 0, then (level+1)/9: level 0 gives 1/9 (about 0.111) and level 7
	 * gives 8/9 (about 0.889).
	 */
	public static strictfp float getLiquidHeightPercent(
		final int meta)
	{
		int level = meta;
		final long tmp = LiquidBlock.cipherKey ^ (0xb8d0e1079aba5244L ^ 0xb8d0fcde0ea8d117L);
		if (level >= 8) {
			level = 0;
		}
		return (level + 1) / 9.0F;
	}

	/**
	 * Links cell 0's call site on first use and caches it, or the LinkageError, in
	 * CallSiteLinkage. It then calls the target with the exact (int, long) to String signature.
	 * siteString1 to siteString6 repeat this with cells 2 to 7.
	 */
	private static String siteString0(int index, long key) {
		CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(LiquidBlock.siteHandle(), MethodHandles.lookup(), "", LiquidBlock.stringSiteType()), (LinkageError) null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(0, (Object) null, error);
			}
		}

		try {
			// invokeExact needs the static types int, long and String to match stringSiteType
			// exactly; a cached LinkageError is rethrown here by get.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Resolves the static bootstrap method with bootstrapType's signature and caches it in cell 1;
	 * a reflective failure is converted by failure and cached, so every later call rethrows the
	 * same error.
	 */
	private static MethodHandle siteHandle() {
		CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LiquidBlock.class, "", LiquidBlock.bootstrapType()), (LinkageError) null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinkage.keep(1, (Object) null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(1, (Object) null, error);
			}
		}

		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * Signature of every string site: (int index, long key) returning String, matching what
	 * siteString passes to invokeExact.
	 */
	private static MethodType stringSiteType() {
		Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
		return MethodType.methodType(String.class, parameters);
	}

	private static String siteString1(int index, long key) {
		CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(LiquidBlock.siteHandle(), MethodHandles.lookup(), "", LiquidBlock.stringSiteType()), (LinkageError) null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(2, (Object) null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String siteString2(int index, long key) {
		CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(LiquidBlock.siteHandle(), MethodHandles.lookup(), "", LiquidBlock.stringSiteType()), (LinkageError) null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(3, (Object) null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String siteString3(int index, long key) {
		CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(LiquidBlock.siteHandle(), MethodHandles.lookup(), "", LiquidBlock.stringSiteType()), (LinkageError) null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(4, (Object) null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String siteString4(int index, long key) {
		CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(LiquidBlock.siteHandle(), MethodHandles.lookup(), "", LiquidBlock.stringSiteType()), (LinkageError) null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(5, (Object) null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String siteString5(int index, long key) {
		CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(LiquidBlock.siteHandle(), MethodHandles.lookup(), "", LiquidBlock.stringSiteType()), (LinkageError) null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(6, (Object) null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String siteString6(int index, long key) {
		CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(LiquidBlock.siteHandle(), MethodHandles.lookup(), "", LiquidBlock.stringSiteType()), (LinkageError) null);
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(7, (Object) null, error);
			}
		}

		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	/**
	 * Same lazy pattern as siteHandle, for cell 8, resolving a method with constantSiteType's
	 * signature, the shape bootstrapConstant has.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinkage.keep(8, MethodHandles.lookup().findStatic(LiquidBlock.class, "", LiquidBlock.constantSiteType()), (LinkageError) null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinkage.keep(8, (Object) null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinkage.keep(8, (Object) null, error);
			}
		}

		return (MethodHandle) linked.get();
	}

	private static MethodType constantSiteType() {
		Class[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	/**
	 * Throws any Throwable unchecked: the cast to the erased type T is not checked at runtime, and
	 * the declared return type lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	private static final class CallSiteLinkage {
		/**
		 * Nine slots: 0 and 2 to 7 for siteString0 to siteString6, 1 for siteHandle and 8 for
		 * bootstrapHandle.
		 */
		static final AtomicReferenceArray cells = new AtomicReferenceArray(9);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps the first stored result if threads race, and the cell is read
			// back so every caller gets that same winner.
			cells.compareAndSet(cell, (Object) null, new CallSiteLinkage(value, error));
			return (CallSiteLinkage) cells.get(cell);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * arguments[2] is the requested MethodType, so the new site's target must have exactly
		 * that type. Errors pass through unchanged, and any other Throwable becomes a
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				} else {
					if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
						throw new WrongMethodTypeException();
					}

					return made;
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Accepts only a bootstrap whose first parameter is a Lookup and that takes at least two
		 * parameters; the result goes through identity on the class in arguments[2], which casts
		 * it to that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
					return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
				} else {
					throw new BootstrapMethodError();
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Keeps a LinkageError cause as is; otherwise it maps access, method and field lookup
		 * failures to the matching linkage error, with IncompatibleClassChangeError as the default
		 * and the cause attached.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			} else {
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

				error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
				return error;
			}
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	// Decrypts one entry of the string table on first use and caches the result.
	private static strictfp String decryptString(int index, long key) {
		try {
			// The slot comes from index and the low bits of key; the pair each siteString caller
			// passes must yield a slot from 0 to 6, or the array access throws.
			int slot = index ^ (int) (key & (0x8980d56cfe0a7417L ^ 0x8980d56cfe0a0be8L)) ^ (-1088916540 ^ -1088933592);
			if (decryptedStrings[slot] == null) {
				Object[] parts;
				try {
					// Cipher objects are kept per thread, so one thread's init and doFinal do not
					// share a Cipher with another thread's.
					Long threadId = Thread.currentThread().getId();
					parts = (Object[]) LiquidBlock.cache.get(threadId);
					if (parts == null) {
						parts = new Object[3];
						parts[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						parts[1] = SecretKeyFactory.getInstance("DES");
						parts[2] = new IvParameterSpec(new byte[8]);
						LiquidBlock.cache.put(threadId, parts);
						if (disabled) {
							throw null;
						}
					}
				} catch (Exception e) {
					throw new RuntimeException(" /trolmoment3032", e);
				}

				byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (key >>> 56);

				for (int i = 1; i < 8; ++i) {
					// Same big-endian split as the static initializer; each slot's key differs, so
					// the cipher is re-initialized on every decryption.
					keyBytes[i] = (byte) (key << i * 8 >>> 56);
					if (disabled) {
						throw null;
					}
				}

				DESKeySpec spec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory) parts[1]).generateSecret(spec);
				((Cipher) parts[0]).init(2, secretKey, (IvParameterSpec) parts[2]);
				byte[] encrypted = strings[slot].getBytes("ISO-8859-1");
				// Stored once per slot, so later calls return the cached plaintext without
				// touching the cipher.
				decryptedStrings[slot] = decodeString(((Cipher) parts[0]).doFinal(encrypted));
			}

			return decryptedStrings[slot];
		} catch (Throwable thrown) {
			// Any failure, including a bad slot or a crypto error, leaves unchanged through
			// rethrow.
			throw rethrow(thrown);
		}
	}
}
