/*
 * Defines a golem that throws snowballs at targets, takes damage in water and in biomes warmer
 * than 1.0, and lays snow layers on air blocks below 0.8 under its feet. A static initializer
 * derives a key from Bootstrap2, decrypts the sound name with DES and decodeString2, and stores it
 * for rangedAttack to play. The constructor registers movement and targeting goals, while
 * tickMovement applies the environment rules on the server. Each labelled branch in tickMovement
 * takes its normal path only when FlowState.current() returns null.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Blocks;
import game.LivingEntity;
import game.Player;
import game.Attributes;
import world.BlockPos;
import game.TargetSearch;
import game.GolemEntity;
import game.RangedAttacker;
import game.RangedAttackTask;
import game.RandomTicker;
import game.ChaseGoal;
import game.LookAroundGoal;
import game.SnowballEntity;
import game.Item;
import game.Items;
import game.DamageSource;
import game.Material;
import game.Monster;

public final class Creature extends GolemEntity implements RangedAttacker
{
	/**
	 * Sound name played on every ranged attack; set once by the static initializer and shared by
	 * all instances.
	 */
	private static transient String sound;
	
	public transient static boolean tamperFlag;
	
	/**
	 * Per-class value from Bootstrap2 that seeds the DES key below; fixed after class
	 * initialization.
	 */
	private static transient long key9; 
	static
	{
		key9 = Bootstrap2.combine(0xFDD2FA8ECB09FFB7L ^ 0x289B0532775857B3L, 0x6CBB413E5A24602L ^ 0x9851443D7809C9E5L, MethodHandles.lookup().lookupClass())
			.update(0x939D399C1546595L ^ 0x939343F2771D3FCL);
		try
		{
			// the DES key bytes are taken from the bootstrap value, most significant byte first
			long seed = key9 ^ (0x57D8AC2C0B12199EL ^ 0x57D8C58C1A247030L);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final int mode = Cipher.DECRYPT_MODE;
			final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			final byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (seed >>> 56);
			for (int index = 1; index < 8; ++index) {
				// Shifting left by index*8 and then unsigned right by 56 isolates byte number
				// index; for index 1 and seed 0x0123456789ABCDEF this yields 0x23.
				keyBytes[index] = (byte) (seed << index * 8 >>> 56);
				if (tamperFlag) throw null;
			}
			cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			final int marker = -1;
			if (tamperFlag) throw null;
			// The decoded name is interned, so the stored reference is the canonical instance for
			// that string.
			final String intern = Creature.decodeString2(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (tamperFlag) throw null;
			Creature.sound = intern;
			if (tamperFlag) throw null;
		}
		catch (Throwable thrown)
		{
			// Rethrows the original throwable without wrapping, so class initialization fails
			// rather than continuing with sound unset.
			throw sneakyThrow(thrown);
		}
	}
	
	public Creature(final World world)
	{
		super(world);
		this.setSize(0.7f, 1.9f);
		((Navigation)this.getNavigator()).setAvoidsWater(true);
		// Goals are registered at priorities 1 to 4, and the attack task receives this entity as
		// its RangedAttacker.
		this.goalSelector.addGoal(1, new RangedAttackTask(this, 1.25, 20, 10.0f));
		this.goalSelector.addGoal(2, new RandomTicker(this, 1.0));
		this.goalSelector.addGoal(3, new ChaseGoal(this, Player.class, 6.0f));
		this.goalSelector.addGoal(4, new LookAroundGoal(this));
		// Targets any LivingEntity accepted by Monster.selector.
		this.targetSelector.addGoal(1, new TargetSearch(this, LivingEntity.class, 10, true, false, Monster.selector));
	}

	@Override
	protected void registerAttributes()
	{
		super.registerAttributes();
		this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(4.0);
		// The speed is the float 0.2 widened to double.
		this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.20000000298023224);
	}

	@Override
	public void rangedAttack(final LivingEntity target, final float ratio)
	{
		long localKey = key9 ^ (0xB25E112902F7A440L ^ 0xB25E65A28D17E802L);
		final SnowballEntity projectile = new SnowballEntity(this.level, this);
		// Aims 1.1 below the target's eye level, measured from the projectile's own spawn height
		// rather than from this entity.
		final double aimY = target.posY + target.getEyeHeight() - 1.100000023841858;
		final double dx = target.posX - this.posX;
		final double dy = aimY - projectile.posY;
		final double dz = target.posZ - this.posZ;
		// Lifts the aim by a fifth of the horizontal distance to arc the throw: with dx 3 and dz 4
		// the distance is 5, so dy rises by 1.0.
		projectile.shoot(dx, dy + MathUtil.sqrt(dx * dx + dz * dz) * 0.2f, dz, 1.6f, 12.0f);
		// Pitch is 1 divided by a value in [0.8, 1.2), so it falls between about 0.83 and 1.25.
		this.playSound(Creature.sound, 1.0f, 1.0f / (this.getRandom().nextFloat() * 0.4f + 0.8f));
		this.level.addFreshEntity(projectile);
	}
	
	@Override
	public float getEyeHeight()
	{
		return 1.7f;
	}
	
	@Override
    protected Item getDropItem()
	{
		return Items.snowball;
	}
	
	@Override
	public void tickMovement()
	{
		long localKey = key9 ^ (0xD8D9097202DD53AL ^ 0xD8D892098D89107L);
		String[] guard = FlowState.current();
    	super.tickMovement();
    	int blockX;
    	side:
    	{
    		blockX = this.level.isClientSide ? 1 : 0;
    		if (guard != null) break side;
    		// On the client the method stops after the superclass tick, so damage and snow
    		// placement happen only server-side.
    		if (blockX != 0) return;
    		if (tamperFlag) throw null;
    		blockX = MathUtil.floor(this.posX);
    		if (tamperFlag) throw null;
    	}
    	final int blockY = MathUtil.floor(this.posY);
    	final int blockZ = MathUtil.floor(this.posZ);
    	int state;
    	heat:
    	{
    		water:
    		{
    			state = this.isInWater() ? 1 : 0;
    			if (guard != null) break heat;
    			if (state == 0) break water;
    			if (tamperFlag) throw null;
    			// Standing in water costs 1 point of DROWN damage per tick.
    			this.attackEntityFrom(DamageSource.DROWN, 1.0f);
    			if (tamperFlag) throw null;
    		}
    		// The biome looked up at height 0 reports the temperature for the entity's own block.
    		final float light = this.level.getBiome(new BlockPos(blockX, 0, blockZ)).getFloatTemperature(new BlockPos(blockX, blockY, blockZ));
    		// Maps temperature to 1 above 1.0, 0 at exactly 1.0 and -1 below; only 1 triggers the
    		// fire damage that follows.
    		state = light > 1.0f ? 1 : light == 1.0f ? 0 : -1;
    	}
    	start:
    	{
    		standing:
    		{
    			if (guard != null) break start;
    			if (state <= 0) break standing;
    			if (tamperFlag) throw null;
    			this.attackEntityFrom(DamageSource.ON_FIRE, 1.0f);
    			if (tamperFlag) throw null;
    		}
    		// Reset to 0 so the snow loop below starts at offset index 0.
    		state = 0;
    	}
    	// visits the four quarter-block offsets around the feet
    	int index = state;
    	boolean checkFirst = guard == null;
    	// With a null guard, checkFirst starts true and the test reduces to index < 4.
    	while (!checkFirst || index < 4)
    	{
    		checkFirst = true;
    		// index%2 picks an x offset of -0.25 or +0.25 and index/2 picks the z offset, so
    		// indices 0 to 3 give (-,-), (+,-), (-,+), (+,+).
    		final int x = MathUtil.floor(this.posX + (index % 2 * 2 - 1) * 0.25f);
    		final int y = MathUtil.floor(this.posY);
    		final int z = MathUtil.floor(this.posZ + (index / 2 % 2 * 2 - 1) * 0.25f);
    		final BlockPos pos = new BlockPos(x, y, z);
    		World world = this.level;
    		BlockPos lightPos = pos;
    		place:
    		{
    			if (guard == null)
    			{
    				// Only air blocks are candidates for snow.
    				if (world.getBlockState(lightPos).getMaterial() != Material.AIR) break place;
    				world = this.level;
    				lightPos = new BlockPos(x, 0, z);
    				if (tamperFlag) throw null;
    			}
    			int allowed;
    			survive:
    			{
    				final float light = world.getBiome(lightPos).getFloatTemperature(pos);
    				// Snow is considered only when the temperature is below 0.8; exactly 0.8 or
    				// warmer skips the spot.
    				allowed = light < 0.8f ? -1 : light == 0.8f ? 0 : 1;
    				if (guard != null) break survive;
    				if (allowed >= 0) break place;
    				if (tamperFlag) throw null;
    				// Even in the cold, the snow layer's own placement rule must accept the
    				// position.
    				allowed = Blocks.SNOW_LAYER.canPlaceBlockAt(this.level, pos) ? 1 : 0;
    				if (tamperFlag) throw null;
    			}
    			if (guard != null || allowed == 0) break place;
    			if (tamperFlag) throw null;
    			this.level.setBlockState(pos, Blocks.SNOW_LAYER.getDefaultState());
    			if (tamperFlag) throw null;
    		}
    		index++;
    	}
	}
	
	@Override
    protected void dropLoot(final boolean playerKill, final int looting)
	{
		// Drops 0 to 15 single snowballs, regardless of playerKill and looting.
		final int count = this.random.nextInt(16);
		if (tamperFlag) throw null;
		for (int dropped = 0; dropped < count; ++dropped)
		{
			this.dropItem(Items.snowball, 1);
		}
	}
	
	// decodes the UTF-8 style byte sequence produced for the encrypted strings
	private static String decodeString2(final byte[] key) {
		// len counts the characters written and never exceeds the input length, since each
		// character consumes at least one byte.
		int len = 0;
		final int len2 = key.length;
		final char[] cs = new char[len2];
		int i = 0;
		while (i < len2) {
			final int lead = 0xFF & key[i];
            // Bytes below 0xC0, including stray 0x80 to 0xBF continuation bytes, pass through as
            // single characters.
            if (lead < 192) {
                cs[len++] = (char) lead;
                if (tamperFlag) throw null;
            }
            else if (lead < 224) {
                final char high = (char) ((char) (lead & 0x1F) << 6);
                i++;
                // Two-byte form: C3 A9 gives (0x03<<6)|0x29 = 0xE9; a lead byte in the last
                // position reads past the array and throws ArrayIndexOutOfBoundsException.
                cs[len++] = (char) (high | (char) (key[i] & 0x3F));
                if (tamperFlag) throw null;
            }
            else if (i < len2 - 2) {
                final char high = (char) ((char) (lead & 0x0F) << 12);
                i++;
                final char middle = (char) (high | (char) (key[i] & 0x3F) << 6);
                i++;
                cs[len++] = (char) (middle | (char) (key[i] & 0x3F));
            }
            i++;
            if (tamperFlag) throw null;
		}
		return new String(cs, 0, len);
    }

	/**
	 * Erasure makes the cast a no-op, so the original throwable propagates unchecked; the
	 * RuntimeException return type only lets callers write throw sneakyThrow(t).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
