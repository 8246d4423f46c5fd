/*
 * A thrown projectile that, on impact, moves its owner to the impact point. A server player owner
 * also takes 5 fall damage and is dismounted first, and with a 5% chance, when the world rule
 * named by lookupName is enabled, a SpawnedEntity appears where that player stood. The static
 * initializer builds a DES key from decodeKey, decrypts a byte string and turns it into lookupName
 * with decodeString. onUpdate removes the projectile once a Player owner has died.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import game.ParticleType;
import game.World;
import game.LivingEntity;
import game.Player;
import game.ServerPlayer;
import game.DamageSource;
import game.SpawnedEntity;
import game.ThrowableEntity;

public final class CipheredEntity extends ThrowableEntity {
	// Key for decoding the ciphered strings
	private static transient long decodeKey = Bootstrap2.combine(0xc626377241921d5bL ^ 0x83453117a0df6d1fL,
		0xfe23e3ecccd8d629L ^ 0x49a5a955117a3992L, MethodHandles.lookup().lookupClass())
		.update(0xae8889f3583ca6dcL ^ 0xae8806e46aced1c9L);
	public static transient boolean integrityFailed;
	static {
		try {
			// The eight key bytes are taken from this long most significant byte first, so
			// 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
			final long _key = decodeKey ^ (0xa2d5c2088e1dfaeaL ^ 0xa2d5b4ba7ff25f6dL);
			javax.crypto.Cipher localCipher = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
			final int _mode = javax.crypto.Cipher.DECRYPT_MODE;
			javax.crypto.SecretKeyFactory localSecretKeyFactory = javax.crypto.SecretKeyFactory.getInstance("DES");
			byte[] DESKey = new byte[8];
			DESKey[0] = (byte)(_key >>> 56);
			for (int i = 1; i < 8; ++i) {
				DESKey[i] = (byte)(_key << i * 8 >>> 56);
			}
			javax.crypto.spec.DESKeySpec DESKeySpec = new javax.crypto.spec.DESKeySpec(DESKey);
			java.security.Key secretKey = localSecretKeyFactory.generateSecret(DESKeySpec);
			// The IV is all zeros.
			javax.crypto.spec.IvParameterSpec IVKeySpec = new javax.crypto.spec.IvParameterSpec(new byte[8]);
			localCipher.init(_mode, secretKey, IVKeySpec);
			final byte[] _b = localCipher.doFinal("".getBytes("ISO-8859-1"));
			lookupName = decodeString(_b).intern();
		} catch (final Throwable _throwable) {
			// Checked exceptions pass through unwrapped, so any failure here makes class
			// initialization fail.
			throw sneakyThrow(_throwable);
		}
	}
	private transient LivingEntity target;
	// Ciphered string variables
	private static transient String lookupName;

	public CipheredEntity(final World world, final double x, final double y, final double z) {
		super(world, x, y, z);
	}

	public CipheredEntity(final World world) {
		super(world);
	}

	public CipheredEntity(final World world, final LivingEntity thrower) {
		super(world, thrower);
		// Only this constructor sets target, so for the other two a hit on an entity never takes
		// the early return.
		target = thrower;
	}

	@Override
	protected void onHit(final HitResult result) {
		final LivingEntity entity = findOwner();
		if (integrityFailed) {
			// Throwing null raises a NullPointerException.
			throw null;
		}
		if (result.hitEntity != null) {
			// Hitting the thrower returns before particles, teleport and removal, so the
			// projectile survives.
			if (result.hitEntity == target)
				return;
			// Zero damage still registers a thrown-projectile hit credited to the owner.
			result.hitEntity.attack(DamageSource.thrown(this, entity), 0.0F);
		}
		for (int i = 0; i < 32; ++i) {
			world.spawnParticle(ParticleType.IMPACT, posX, posY + random.nextDouble() * 2.0D,
				posZ, random.nextGaussian(), 0.0D, random.nextGaussian(), new int[0]);
		}
		// Teleporting and removal happen only on the server; clients just show particles.
		if (!world.isRemote) {
			if (entity instanceof ServerPlayer) {
				final ServerPlayer entityplayermp = (ServerPlayer)entity;
				if (entityplayermp.connection != null && entityplayermp.world == world && !entityplayermp.isSleeping()) {
					if (random.nextFloat() < 0.05F && world.getRules().isEnabled(lookupName)) {
						final SpawnedEntity s = new SpawnedEntity(world);
						s.setEnabled(true);
						// The position is read before teleportTo, so the spawn lands at the
						// owner's old spot.
						s.setLocationAndAngles(entity.posX, entity.posY, entity.posZ, entity.yaw,
							entity.pitch);
						world.spawnEntity(s);
					}
					if (entity.isMounted()) {
						entity.mount(null);
					}
					entity.teleportTo(posX, posY, posZ);
					entity.fallDistance = 0.0F;
					entity.attack(DamageSource.FALL, 5.0F);
				}
			} else if (entity != null) {
				entity.teleportTo(posX, posY, posZ);
				entity.fallDistance = 0.0F;
			}
			remove();
		}
	}

	@Override
	public void onUpdate() {
		final LivingEntity entity = findOwner();
		if (integrityFailed && entity instanceof Player) {
			throw null;
		}
		if (entity != null && entity instanceof Player && !entity.isAlive())
			remove();
		else
			super.onUpdate();
	}

	/**
	 * Decode obfuscated string.
	 */
	private static String decodeString(final byte[] bytes) {
		int length;
		char[] chars = new char[length = bytes.length];
		int count = 0;
		// Bytes below 192 become one char; 192 to 223 start a two-byte char, so 0xC3 0xA9 gives
		// (3<<6)|41 = 0xE9; higher bytes start a three-byte char only when two bytes remain.
		for (int index = 0; index < length; ++index) {
			int value;
			if ((value = bytes[index] & 0xFF) < 192) {
				chars[count++] = (char)value;
			} else if (value < 224) {
				chars[count++] = (char)((value & 0x1F) << 6 | bytes[++index] & 63);
			} else if (index < length - 2) {
				chars[count++] = (char)((value & 0xF) << 12 | (bytes[++index] & 63) << 6 | bytes[++index] & 63);
			}
		}
		// count can be below length because multi-byte sequences yield one char.
		return new String(chars, 0, count);
	}

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast is erased, so a checked throwable leaves unchanged; the return type lets
		// callers write throw.
		throw (T) thrown;
	}
}
