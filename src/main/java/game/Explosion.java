/*
 * Models one explosion at a point in a world: it works out which block positions it reaches,
 * damages and pushes nearby entities, then plays effects and removes, drops or ignites those
 * blocks. The intended order is doExplosionA first, then doExplosion. doExplosionA fills
 * affectedBlocks and playerKnockback, and doExplosion reads affectedBlocks to destroy blocks and
 * place fire. A static initializer derives a class-wide key and builds the sound name once. Every
 * abortFlag check throws NullPointerException through `throw null` when the flag is set.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.Vec3;
import __.MathUtil;
import world.BlockPos;
import __.Tnt;
import __.Entity;
import geometry.BoundingBox;

public final class Explosion {
	public static transient boolean abortFlag;
	/**
	 * Set once in the static initializer; methods XOR it with constants into local keyBits values.
	 */
	private static transient long key;
	/**
	 * Built once by the static initializer and passed to world.playSound by doExplosion.
	 */
	private static transient String soundName;

	static {
		// The key comes from Bootstrap2.combine on this class's lookup class, followed by update,
		// so it is fixed before any instance exists.
		Explosion.key = Bootstrap2.combine(0x8d0385760823e4aaL ^ 0xd757f08919b3763fL, 0x4ec9acc9a82ea684L ^ 0xf5364b3f1a5e41aL, MethodHandles.lookup().lookupClass()).update(0x700516711185f889L ^ 0x7005bffcc92f2227L);
		try {
			final long keyBits = Explosion.key ^ (0x3f778df0a757f14aL ^ 0x3f77deeaeb783e4bL);
			final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final int mode = (int)((long)-90360014 ^ (long)-90360016);
			final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			final byte[] bytes = new byte[(int)((long)-1211132559 ^ (long)-1211132551)];
			bytes[(int)((long)660837291 ^ (long)660837291)] = (byte)(keyBits >>> (int)((long)254024733 ^ (long)254024741));
			for (int i = (int)((long)-1110653446 ^ (long)-1110653445); i < (int)((long)586674483 ^ (long)586674491); ++i) {
				// Each pass shifts keyBits left by an amount that grows with i and then shifts it
				// unsigned right, so one byte-wide slice of the long lands in the low bits. This
				// packs the long into the DES key array one byte at a time.
				bytes[i] = (byte)(keyBits << i * (int)((long)639066428 ^ (long)639066420) >>> (int)((long)-1773588216 ^ (long)-1773588176));
				if (Explosion.abortFlag) {
					throw null;
				}
			}
			// The IV is a freshly allocated array, so Java zero-fills it.
			instance.init(mode, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[(int)((long)566835018 ^ (long)566835010)]));
			final int n = (int)((long)-1477486277 ^ 1477486276);
			if (Explosion.abortFlag) {
				throw null;
			}
			// The cipher output is turned into chars by decodeString and interned, so soundName
			// shares the pooled String instance.
			final String decoded = decodeString(instance.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (Explosion.abortFlag) {
				throw null;
			}
			Explosion.soundName = decoded;
			if (Explosion.abortFlag) {
				throw null;
			}
		}
		catch (final Throwable t) {
			// sneakyThrow rethrows checked exceptions unwrapped, so any cipher or decoding failure
			// aborts class initialization.
			throw sneakyThrow(t);
		}
	}

	private transient World world;
	private transient double posX;
	private transient double posY;
	private transient double posZ;
	private transient Entity exploder;
	private transient float size;
	/**
	 * Positions gathered by doExplosionA or given to a list constructor. The type is List, so the
	 * same position can appear more than once if both sources supply it.
	 */
	private transient List affectedBlocks;
	/**
	 * Maps each non-creative player to a push vector scaled by density, filled in doExplosionA.
	 */
	private transient Map playerKnockback;
	/**
	 * Used only to choose fire positions; ray strength, sound pitch and smoke use world.random
	 * instead.
	 */
	private transient Random random;
	private transient boolean flaming;
	private transient boolean destroyBlocks;

	public Explosion(final World world, final Entity entity, final double posX, final double posY, final double posZ, final float size, final boolean flaming, final boolean destroyBlocks) {
		this.random = new Random();
		this.affectedBlocks = Lists.newArrayList();
		this.playerKnockback = Maps.newHashMap();
		this.world = world;
		this.exploder = entity;
		this.size = size;
		this.posX = posX;
		this.posY = posY;
		this.posZ = posZ;
		this.flaming = flaming;
		this.destroyBlocks = destroyBlocks;
	}

	public Explosion(final World world, final Entity entity, final double n, final double n2, final double n3, final float n4, final List list) {
		// Both flags come from constant expressions, and the list is then appended after the base
		// fields are set.
		this(world, entity, n, n2, n3, n4, (int)((long)1535433723 ^ (long)1535433723) != 0, (int)((long)-2093104088 ^ (long)-2093104087) != 0, list);
	}

	public Explosion(final World world, final Entity entity, final double n, final double n2, final double n3, final float n4, final boolean b, final boolean b2, final List list) {
		this(world, entity, n, n2, n3, n4, b, b2);
		// Seeds affectedBlocks before any ray casting; doExplosionA adds to this list rather than
		// replacing it.
		this.affectedBlocks.addAll(list);
	}

	public strictfp void doExplosionA() {
		final long keyBits = Explosion.key ^ (0x654857b8efaab7c6L ^ 0x654863fe7bd21e0aL);
		final String[] flowKeys = FlowState.current();
		// Gathers positions across all rays so each BlockPos value is handed to affectedBlocks
		// once per call.
		final Set set = Sets.newHashSet();
		final int n = (int)((long)1148470083 ^ (long)1148470099);
		// cast rays from every point on the surface of a 16x16x16 grid
		for (int i = (int)((long)83426893 ^ (long)83426893); i < (int)((long)404566416 ^ (long)404566400); ++i) {
			if (Explosion.abortFlag) {
				throw null;
			}
			for (int j = (int)((long)535602050 ^ (long)535602050); j < (int)((long)642451366 ^ (long)642451382); ++j) {
				for (int k = (int)((long)437783184 ^ (long)437783184); k < (int)((long)675779915 ^ (long)675779931); ++k) {
					// Only points on the cube's outer shell, where some coordinate is at either
					// end of its range, emit a ray. Interior points would only repeat directions.
					if (i == 0 || i == (int)((long)2056542651 ^ (long)2056542644) || j == 0 || j == (int)((long)1790523347 ^ (long)1790523356) || k == 0 || k == (int)((long)-1466603768 ^ (long)-1466603769)) {
						// Maps a grid index onto -1..1: i=0 gives -1, i=15 gives 1 and i=7 gives
						// about -0.067. The vector is then normalized to unit length.
						final double dirX = i / 15.0f * 2.0f - 1.0f;
						final double dirY = j / 15.0f * 2.0f - 1.0f;
						final double dirZ = k / 15.0f * 2.0f - 1.0f;
						final double length = Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
						final double stepX = dirX / length;
						final double stepY = dirY / length;
						final double stepZ = dirZ / length;
						// Starting strength is size times a random factor in 0.7..1.3. For
						// example, size 4 gives 2.8 to 5.2.
						float strength = this.size * (0.7f + this.world.random.nextFloat() * 0.6f);
						double x = this.posX;
						double y = this.posY;
						double z = this.posZ;
						final float n3 = 0.3f;
						while (strength > 0.0f) {
							final BlockPos position = new BlockPos(x, y, z);
							final BlockState blockInfo = this.world.getBlockInfo(position);
							if (blockInfo.getBlock().getMaterial() != Material.AIR) {
								final float resistance;
								if (this.exploder != null) {
									if (Explosion.abortFlag) {
										throw null;
									}
									resistance = this.exploder.getExplosionResistance(this, this.world, position, blockInfo);
									if (Explosion.abortFlag) {
										throw null;
									}
								}
								else {
									resistance = blockInfo.getBlock().getExplosionResistance((Entity)null);
								}
								// Non-air blocks weaken the ray by (resistance+0.3)*0.3 on top of
								// the fixed per-step loss.
								strength -= (resistance + 0.3f) * 0.3f;
							}
							if (strength > 0.0f) {
								if (Explosion.abortFlag) {
									throw null;
								}
								if (this.exploder == null || this.exploder.verifyExplosion(this, this.world, position, blockInfo, strength)) {
									// Air positions are recorded too, whenever strength is still
									// positive. doExplosion skips them when destroying blocks but
									// can use them for fire.
									set.add(position);
									if (Explosion.abortFlag) {
										throw null;
									}
								}
							}
							x += stepX * 0.30000001192092896;
							y += stepY * 0.30000001192092896;
							z += stepZ * 0.30000001192092896;
							// In air alone a ray with strength 4 loses 0.225 per 0.3-long step. It
							// survives 17 steps with 0.175 left and ends on the 18th, so it covers
							// about 5.4 units.
							strength -= 0.22500001f;
						}
					}
				}
			}
		}
		this.affectedBlocks.addAll(set);
		// n2 is the damage radius. The entity search box extends one unit beyond it on every axis.
		final float n2 = this.size * 2.0f;
		final int floor = MathUtil.floor(this.posX - n2 - 1.0);
		final int floor2 = MathUtil.floor(this.posX + n2 + 1.0);
		final int floor3 = MathUtil.floor(this.posY - n2 - 1.0);
		final int floor4 = MathUtil.floor(this.posY + n2 + 1.0);
		final int floor5 = MathUtil.floor(this.posZ - n2 - 1.0);
		final int floor6 = MathUtil.floor(this.posZ + n2 + 1.0);
		final List entitiesWithin = this.world.getEntitiesWithin(this.exploder, new BoundingBox(floor, floor3, floor5, floor2, floor4, floor6));
		final Vec3 vec3 = new Vec3(this.posX, this.posY, this.posZ);
		final Iterator iterator = entitiesWithin.iterator();
		while (iterator.hasNext()) {
			final Entity entity = (Entity)iterator.next();
			if (entity.isImmuneToExplosions()) {
				continue;
			}
			// Distance is scaled by the radius, so 0 is the centre and anything above 1 is
			// skipped.
			final double distance = entity.getDistance(this.posX, this.posY, this.posZ) / n2;
			if (!(distance <= 1.0)) {
				continue;
			}
			if (Explosion.abortFlag) {
				throw null;
			}
			final double dx = entity.posX - this.posX;
			// Measured to eye height, so the push direction tilts upward for entities standing
			// level with the centre.
			final double dy = entity.posY + entity.getEyeHeight() - this.posY;
			final double dz = entity.posZ - this.posZ;
			final double dist = MathUtil.sqrt(dx * dx + dy * dy + dz * dz);
			// Skips an entity exactly at the centre to avoid dividing by zero.
			if (dist == 0.0) {
				continue;
			}
			if (Explosion.abortFlag) {
				throw null;
			}
			final double nx = dx / dist;
			final double ny = dy / dist;
			final double nz = dz / dist;
			final double density = (1.0 - distance) * this.world.getBlockDensity(vec3, entity.getPositionVector());
			// Damage is (d²+d)/2*8*n2+1, truncated. With size 4 (n2=8), d=1 gives 65 and d=0.5
			// gives 0.375*64+1 = 25.
			entity.attackEntityFrom(DamageSource.explosion(this), (int)((density * density + density) / 2.0 * 8.0 * n2 + 1.0));
			final double knockback = EnchantmentHelper.getKnockback(entity, density);
			entity.motionX += nx * knockback;
			entity.motionY += ny * knockback;
			entity.motionZ += nz * knockback;
			// Non-players have already been pushed; only players also get a map entry.
			if (!(entity instanceof Player)) {
				continue;
			}
			if (Explosion.abortFlag) {
				throw null;
			}
			if (((Player)entity).abilities.isCreativeMode) {
				continue;
			}
			if (Explosion.abortFlag) {
				throw null;
			}
			// The stored vector scales by density, not by the EnchantmentHelper knockback applied
			// to motion above.
			this.playerKnockback.put((Player)entity, new Vec3(nx * density, ny * density, nz * density));
			if (Explosion.abortFlag) {
				throw null;
			}
		}
	}

	public strictfp void doExplosion(final boolean b) {
		final long keyBits = Explosion.key ^ (0x2725b834da059c47L ^ 0x2725e4b0e6546d46L);
		// The sound plays at volume 4. Pitch is (1+(r1-r2)*0.2)*0.7, which lies between 0.56 and
		// 0.84.
		this.world.playSound(this.posX, this.posY, this.posZ, Explosion.soundName, 4.0f, (1.0f + (this.world.random.nextFloat() - this.world.random.nextFloat()) * 0.2f) * 0.7f);
		// The huge particle requires both size at least 2 and destroyBlocks; otherwise one large
		// particle is spawned.
		if (!(this.size >= 2.0f) || !this.destroyBlocks) {
			this.world.spawnParticle(ParticleType.EXPLOSION_LARGE, this.posX, this.posY, this.posZ, 1.0, 0.0, 0.0, new int[(int)((long)1781441171 ^ (long)1781441171)]);
		}
		else {
			if (Explosion.abortFlag) {
				throw null;
			}
			this.world.spawnParticle(ParticleType.EXPLOSION_HUGE, this.posX, this.posY, this.posZ, 1.0, 0.0, 0.0, new int[(int)((long)972348202 ^ (long)972348202)]);
			if (Explosion.abortFlag) {
				throw null;
			}
		}
		// Clearing affectedBlocks beforehand leaves this loop and the fire loop with nothing to
		// do.
		if (this.destroyBlocks) {
			final Iterator<BlockPos> iterator = this.affectedBlocks.iterator();
			if (Explosion.abortFlag) {
				throw null;
			}
			while (iterator.hasNext()) {
				final BlockPos position = iterator.next();
				// The block is read before it is replaced, so explode later runs on the original
				// block, not on air.
				final Block block = this.world.getBlockInfo(position).getBlock();
				// The argument only controls per-block smoke; block removal happens either way.
				if (b) {
					final double x = position.getX() + this.world.random.nextFloat();
					final double y = position.getY() + this.world.random.nextFloat();
					final double z = position.getZ() + this.world.random.nextFloat();
					final double n = x - this.posX;
					final double n2 = y - this.posY;
					final double n3 = z - this.posZ;
					final double a = MathUtil.sqrt(n * n + n2 * n2 + n3 * n3);
					final double n4 = n / a;
					final double n5 = n2 / a;
					final double n6 = n3 / a;
					// Smoke speed falls with distance: a point at distance equal to size gets
					// 0.5/1.1, about 0.45, times a random factor in 0.3..1.3.
					final double n7 = 0.5 / (a / this.size + 0.1) * (this.world.random.nextFloat() * this.world.random.nextFloat() + 0.3f);
					final double n8 = n4 * n7;
					final double n9 = n5 * n7;
					final double n10 = n6 * n7;
					// Large smoke spawns halfway between the sampled point and the centre; normal
					// smoke spawns at the point itself.
					this.world.spawnParticle(ParticleType.SMOKE_LARGE, (x + this.posX * 1.0) / 2.0, (y + this.posY * 1.0) / 2.0, (z + this.posZ * 1.0) / 2.0, n8, n9, n10, new int[(int)((long)-2049049993 ^ (long)-2049049993)]);
					this.world.spawnParticle(ParticleType.SMOKE_NORMAL, x, y, z, n8, n9, n10, new int[(int)((long)-1733911024 ^ (long)-1733911024)]);
				}
				if (block.getMaterial() != Material.AIR) {
					if (block.canExplode(this)) {
						if (Explosion.abortFlag) {
							throw null;
						}
						// The fourth argument is 1/size, so bigger blasts pass smaller values;
						// size 4 passes 0.25.
						block.dropBlock(this.world, position, this.world.getBlockInfo(position), 1.0f / this.size, (int)((long)-1132026803 ^ (long)-1132026803));
						if (Explosion.abortFlag) {
							throw null;
						}
					}
					// Blocks are set to air whether or not canExplode allowed a drop.
					this.world.setBlock(position, Blocks.AIR.getDefaultState(), (int)((long)1546422089 ^ (long)1546422090));
					block.explode(this.world, position, this);
				}
			}
		}
		// Runs after destruction, so destroyed blocks now count as air and can receive fire.
		if (this.flaming) {
			if (Explosion.abortFlag) {
				throw null;
			}
			final Iterator<BlockPos> iterator2 = this.affectedBlocks.iterator();
			if (Explosion.abortFlag) {
				throw null;
			}
			while (iterator2.hasNext()) {
				final BlockPos position2 = iterator2.next();
				if (this.world.getBlockInfo(position2).getBlock().getMaterial() != Material.AIR) {
					continue;
				}
				// Fire needs a full block directly beneath the air position.
				if (!this.world.getBlockInfo(position2.down()).getBlock().isFullBlock()) {
					continue;
				}
				if (Explosion.abortFlag) {
					throw null;
				}
				// Only one outcome of the random draw places fire, so roughly one qualifying
				// position in that many ignites.
				if (this.random.nextInt((int)((long)-1998210007 ^ (long)-1998210006)) != 0) {
					continue;
				}
				if (Explosion.abortFlag) {
					throw null;
				}
				this.world.setBlock(position2, Blocks.FIRE.getDefaultState());
				if (Explosion.abortFlag) {
					throw null;
				}
			}
		}
	}

	public strictfp Map getPlayerKnockback() {
		// Returns the field itself, so later writes by doExplosionA show through to callers.
		return this.playerKnockback;
	}

	public strictfp LivingEntity getExplosivePlacedBy() {
		final long keyBits = Explosion.key ^ (0x7ef49d657f45a566L ^ 0x7ef4fc19f45f3e91L);
		// Returns null with no exploder or with an exploder that is neither Tnt nor LivingEntity.
		// For Tnt it returns whatever getOrigin gives.
		if (this.exploder == null) {
			if (Explosion.abortFlag) {
				throw null;
			}
			return null;
		}
		if (this.exploder instanceof Tnt) {
			final LivingEntity placedBy = ((Tnt)this.exploder).getOrigin();
			if (Explosion.abortFlag) {
				throw null;
			}
			return placedBy;
		}
		if (this.exploder instanceof LivingEntity) {
			final LivingEntity living = (LivingEntity)this.exploder;
			if (Explosion.abortFlag) {
				throw null;
			}
			return living;
		}
		return null;
	}

	public strictfp void clearAffectedBlocks() {
		// Calling this before doExplosion stops both block destruction and fire placement.
		this.affectedBlocks.clear();
	}

	public strictfp List getAffectedBlocks() {
		// Returns the live list, so callers can add or remove positions before doExplosion runs.
		return this.affectedBlocks;
	}

	// Decodes UTF-8 style encoded bytes into a string.
	private static final strictfp String decodeString(final byte[] array) {
		// Counts chars written; it ends up smaller than the byte length whenever multi-byte
		// sequences occur.
		int count = (int)((long)-1879980479 ^ (long)-1879980479);
		final int length;
		// Sized to the byte count, which bounds the output because every char consumes at least
		// one byte.
		final char[] chars = new char[length = array.length];
		int index = (int)((long)-328861611 ^ (long)-328861611);
		while (index < length) {
			final int value;
			// Masks the byte to its unsigned value, then branches to consume one, two or three
			// bytes depending on the lead byte's range.
			if ((value = (int)((long)-645520188 ^ (long)-645520325) & array[index]) < (int)((long)-1843747729 ^ (long)-1843747665)) {
				chars[count++] = (char)value;
				if (Explosion.abortFlag) {
					throw null;
				}
			}
			else if (value < (int)((long)-1433465076 ^ (long)-1433464852)) {
				final char high = (char)((char)(value & (int)((long)1992036911 ^ (long)1992036912)) << (int)((long)-357555642 ^ (long)-357555648));
				++index;
				chars[count++] = (char)(high | (char)(array[index] & (int)((long)1056214890 ^ (long)1056214869)));
				if (Explosion.abortFlag) {
					throw null;
				}
			}
			else if (index < length - (int)((long)-410953651 ^ (long)-410953649)) {
				final char high = (char)((char)(value & (int)((long)-632204844 ^ (long)-632204837)) << (int)((long)1971629596 ^ (long)1971629584));
				++index;
				final char middle = (char)(high | (char)(array[index] & (int)((long)-755698027 ^ (long)-755698006)) << (int)((long)-1014554430 ^ (long)-1014554428));
				++index;
				chars[count++] = (char)(middle | (char)(array[index] & (int)((long)1345680503 ^ (long)1345680456)));
			}
			++index;
			if (Explosion.abortFlag) {
				throw null;
			}
		}
		// Only the first count chars are used; the rest of the array stays unused.
		return new String(chars, (int)((long)-1014556399 ^ (long)-1014556399), count);
	}

	/**
	 * The unchecked cast to T lets a checked Throwable escape without a throws clause. It never
	 * returns, and the RuntimeException return type lets callers write `throw sneakyThrow(t)`.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
		throw (T)t;
	}
}
