/*
 * Defines a small projectile that never reports burning, refuses every attack and cannot be
 * collided with. On impact it damages or afflicts the entity it hits, explodes and removes itself.
 * A byte flag in data-watcher slot 10 is registered in entityInit and read or written through
 * isInvulnerable and setInvulnerable. While it is set, the flag replaces drag with a fixed value
 * and caps the resistance of blocks that WitherBoss.canDestroyBlock accepts. At class load a
 * string is decrypted with DES from a key built on seedKey, and onImpact uses it as a game-rule
 * name.
 */
package game;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import __.HitResult;
import __.FireballEntity;
import __.Entity;

public final class DecodedEntity extends FireballEntity {

	public static transient boolean guard;
	/**
	 * Derived once at class load from Bootstrap2 and this class's own lookup class; the static
	 * block mixes it with a further constant to get the DES key seed.
	 */
	private static transient long seedKey = Bootstrap2.combine(0x3184b1739488d5a2L ^ 0x519fd41e7975d410L, 
			0x328bec73aa849d98L ^ 0x50099d3db3ec42e4L, MethodHandles.lookup().lookupClass()).update(0xed8ea6166f2c7f7cL ^ 0xed8e895cb7726287L);
    private static transient String sharedKey;
    
    static {
    	try {
			long joinPoint = seedKey ^ (0xcad08b1f20a70a91L ^ 0xcad0a73bcd3377cbL); 
		    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		    // The cipher must be initialised for decryption here, before doFinal can run.
		    key_init(cipher, Cipher.DECRYPT_MODE, joinPoint);
		    String decryptedValue = decodeString(
		       cipher.doFinal("".getBytes("ISO-8859-1"))
		    );
		    
		    // The interned result is kept for onImpact, which looks it up as a game-rule name.
		    sharedKey = decryptedValue.intern();
		} catch (Throwable e) {
	    	// rethrow lets any failure, checked or not, leave the initialiser unwrapped.
	    	throw rethrow(e); 
	    }
    }
    
    /**
     * Splits the seed big-endian into the eight DES key bytes, so 0x0102030405060708 gives bytes
     * 01 through 08, and initialises the cipher in CBC mode with a fresh eight-byte IV.
     */
    private static void key_init(Cipher cipher, int mode, long contextSeed) {
	     try {
	        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
	        byte[] key = new byte[8];
	        key[0] = (byte) (contextSeed >>> 0x38);
	        for (int i = 1; i < 8; i++) {
	            // The left shift drops the higher bytes, so the unsigned shift by 56 leaves byte i
	            // counted from the top.
	            key[i] = (byte) (contextSeed << ((i) * 8) >>> 0x38);
			}
	        DESKeySpec keySpec = new DESKeySpec(key);
	        SecretKey ks = skf.generateSecret(keySpec);
	        byte[] iv = new byte[8];
	        IvParameterSpec ivps = new IvParameterSpec(iv);
	        cipher.init(mode, ks, ivps);
	     } catch (Exception e) {
          throw rethrow(e);
        }
	}

	public DecodedEntity(World world, double f, double f2, double f3, double f4, double f5, double f6) {
		super(world, f, f2, f3, f4, f5, f6);
		 setSize(0.3125F, 0.3125F);
	}

	public DecodedEntity(World world, LivingEntity shooter, double f, double f2, double f3) {
		super(world, shooter, f, f2, f3);
		 setSize(0.3125F, 0.3125F);
	}

	public DecodedEntity(World world) {
		super(world);
		 setSize(0.3125F, 0.3125F);
	}

	@Override
	public strictfp boolean isBurning() {
		return false;
	}

	@Override
	public strictfp boolean attack(DamageSource trolmoment, float f) {
		return false;
	}
	
	/**
	 * Returns the same exception, so callers rethrow the original.
	 */
	private static final FlowException wrapException(FlowException e) {
		return e;
	}

	// slot 10 of the data watcher holds the invulnerable flag
    public strictfp boolean isInvulnerable() {
		try { 
			return dataWatcher.getByte(10) == 1;
		} catch (FlowException e) {
			throw wrapException(e);
		} 
	}

    @Override
    protected strictfp void entityInit() {
    	 // Slot 10 must be registered with 0 here before isInvulnerable or setInvulnerable touch
    	 // it.
    	 dataWatcher.addObject(10, (byte) 0);
	}

	@Override
	protected strictfp float getDrag() {
		if (isInvulnerable()) {
			// Replaces the superclass drag only while the flag byte is 1.
			return 0.73F;
		}
		return super.getDrag();
	}

	@Override
	public strictfp boolean canBeCollidedWith() {
		return false;
	}

	@Override
	public strictfp float getExplosionResistance(Explosion explosion, World world, BlockPos f, BlockState f2) {
		float f3 = super.getExplosionResistance(explosion, world, f, f2);
		Block p = f2.getBlock();
		// Caps resistance at 0.80, so a superclass value of 6.0 becomes 0.80 while 0.5 stays 0.5.
		if (isInvulnerable() && WitherBoss.canDestroyBlock(p)) {
			f3 = Math.min(0.80F, f3);
		}
		return f3;
	}
	
	@Override
	protected strictfp void onImpact(HitResult p) {
		// Only the server side applies damage, the explosion and removal.
		if (world.isRemote) return;
		
		Entity par_7 = p.entityHit;

		if (par_7 != null) {
			if (owner != null) {
				// Healing or applyEnchantments runs only when the 8-point hit is accepted; a kill
				// heals the owner by 5.
				if (par_7.attack(DamageSource.causeMobDamage(owner), 8.0F)) {
					if (!par_7.isAlive()) {
						owner.heal(5.0F);
					} else {
						applyEnchantments(owner, p.entityHit);
					}
				}
			} else {
				// Without an owner the hit is 5 magic damage and its outcome is ignored.
				par_7.attack(DamageSource.MAGIC, 5.0F);
			}

			if (par_7 instanceof LivingEntity) {
				int delta = 0;

				// Duration is 20 times delta ticks at amplifier 1: NORMAL gives 200, HARD 800, any
				// other difficulty none.
				if (world.getDifficulty() == Difficulty.NORMAL) {
					delta = 10;
				} else if (world.getDifficulty() == Difficulty.HARD) {
					delta = 40;
				}

				if (delta > 0) {
					((LivingEntity) par_7).addPotionEffect(new PotionEffect(Potion.WITHER.id, 20 * delta, 1));
				}
			}
		}
		
		// Runs on every impact, including misses: strength 1.0, no fire, last flag read from the
		// game rule named by sharedKey.
		world.newExplosion(this, posX, posY, posZ, 1.0F, false, world.getGameRules().getBoolean(sharedKey));
		
		setDead();
	}
	
	public strictfp void setInvulnerable(boolean open) {
		try {
			dataWatcher.updateObject(10, Byte.valueOf((byte) (open ? 1 : 0)));
		} catch (FlowException e) {
			throw wrapException(e);
		} 
	}
	
	/**
	 * Decodes bytes in a UTF-8 style: below 192 one char, 192 to 223 joined with the next byte,
	 * from 224 joined with the next two if two remain, else dropped. For example C3 A9 gives (0x03
	 * << 6) | 0x29 = 0xE9. j counts chars written and can end below the input length.
	 */
	private static final String decodeString(final byte ekey[]) {
	        int j=0;
	        char key[] = new char[ekey.length];
	        for (int i=0; i<key.length;i++) {
	            char keyChar = (char) (ekey[i] & 255); // <- no sign extension please
	            
	            if (keyChar < 192) // single-byte character
	                key[j++]=keyChar;
	            else if (keyChar < 224) {
	                keyChar &= 0x1F; // remove leading 110
	                keyChar <<= 6;
	                key[j++] = (char) ( keyChar | ((ekey[++i] & 255) & 0x003F) );
	            } else if (i < key.length - 2){
	                keyChar &= 0x0F; // remove leading 1110
	                keyChar <<= 12;
	                keyChar |= ((ekey[++i] & 255) & 0x003F) << 6;
	                key[j++] = (char) ( keyChar | ((ekey[++i] & 255) & 0x003F) );
	            }
	        }
	        return new String(key,0,j);
	    }

	/**
	 * Throws the argument itself and never returns; the unchecked cast lets checked exceptions
	 * leave without a throws clause.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
