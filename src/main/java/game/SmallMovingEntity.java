/*
 * Defines a small fireball-style projectile with a 0.3125 by 0.3125 hitbox that cannot be collided
 * with and rejects every tryMove call. On the server, an impact either hurts the entity that was
 * hit or may set fire next to the block that was hit, and then the projectile is removed. Whether
 * a Mob-owned projectile may place fire depends on a game rule. The rule's name is held in marker,
 * which the static block fills once at class load by DES-decrypting bytes under a key derived from
 * seed.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.Entity;
import __.FireballEntity;
import __.HitResult;
import __.Mob;
import world.BlockPos;

final public class SmallMovingEntity extends FireballEntity {

    /**
     * Assigned only in the static block and read as the game-rule name in onImpact.
     */
    private static transient String marker;
    public static transient boolean unusedFlag = false;
    /**
     * Static initializers run in source order, so this must stay above the static block, which
     * reads seed to build the key.
     */
    private static transient long seed = Bootstrap2.combine(0x66cbf6785e7abc3aL ^ 0x2d6bf3f9cb02e253L, 0x9e9ed4cdcc0545bcL ^ 0x917598f00c99d5b1L, MethodHandles.lookup().lookupClass()).update(0x7508525bca9275b5L ^ 0x7508cc9ffb5bd3c0L);

    public SmallMovingEntity(final World world, final LivingEntity waypoint, final double speedModifier, final double playerX, final double playerY) {
        super(world, waypoint, speedModifier, playerX, playerY);
        // Each constructor sets the same hitbox after the superclass constructor has run.
        this.setSize(0.3125F, 0.3125F);
    }

    public SmallMovingEntity(final World world) {
        super(world);
        this.setSize(0.3125F, 0.3125F);
    }

    public SmallMovingEntity(final World world, final double startX, final double startY, final double startZ, final double endX, final double endY, final double endZ) {
        super(world, startX, startY, startZ, endX, endY, endZ);
        this.setSize(0.3125F, 0.3125F);
    }

    @Override
    public strictfp boolean canBeCollidedWith() {
        // Always false, whatever the state of the entity.
        return false;
    }

    @Override
    public strictfp boolean tryMove(final DamageSource coordinate, final float range) {
        return false;
    }

    // Decodes the modified UTF-8 bytes produced by the string decryption below.
    private static final strictfp String decodeUtf8(final byte[] bytes) {
        final int length = bytes.length;
        char[] characters = new char[length];
        int index = 0;
        int outputIndex = 0;
        // A lead byte below 0xC0 becomes one char. A byte from 0xC0 to 0xDF takes one continuation
        // byte, so bytes 0xC3 0xA9 give ((3 << 6) | 0x29) = 0xE9. Higher lead bytes take two
        // continuation bytes, and only when at least two bytes remain. Output never exceeds input
        // length, so the array is sized to the input and trimmed by outputIndex.
        while (index < length) {
            final int firstByte = bytes[index] & 0xFF;
            if (firstByte < 0xC0) {
                characters[outputIndex++] = (char) firstByte;
            } else if (firstByte < 0xE0) {
                final int nextByte = bytes[++index];
                characters[outputIndex++] = (char) (((firstByte & 0x1F) << 6) | (nextByte & 0x3F));
            } else if (index < length - 2) {
                final int secondByte = bytes[++index];
                final int thirdByte = bytes[++index];
                characters[outputIndex++] = (char) (((firstByte & 0x0F) << 12) | ((secondByte & 0x3F) << 6) | (thirdByte & 0x3F));
            }
            index++;
            if (unusedFlag) {
                throw null;
            }
        }
        return new String(characters, 0, outputIndex);
    }

    @Override
    protected strictfp void onImpact(final HitResult entry) {
        // On the client the method returns before setDead, so only the server changes the world or
        // removes the projectile.
        if (this.world.isRemote) {
            return;
        }
        final Entity entityHandler = entry.entityHit;
        if (entityHandler != null) {
            final boolean isTargetInRange = entry.entityHit.attackEntityFrom(DamageSource.causeFireballDamage(this, this.owner), 5.0F);
            // Enchantment effects and burning apply only when attackEntityFrom reports that the
            // 5.0 damage was accepted.
            if (isTargetInRange) {
                this.applyEnchantments(this.owner, entry.entityHit);
                if (!entry.entityHit.isImmuneToFire()) {
                    entry.entityHit.setFire(5);
                }
            }
        } else {
            // Targeting is allowed unless the destination is tracked and the filter rejects the marker.
            boolean targetAllowed = true;
            // Non-Mob owners, including a null owner, skip the rule check and may always place
            // fire.
            if (this.owner instanceof Mob) {
                targetAllowed = world.getGameRules().getBoolean(marker);
            }
            if (targetAllowed) {
                // Fire goes in the neighbouring block on the struck face, not in the struck block,
                // and only if that block is air.
                final BlockPos targetEntity = entry.getBlockPos().offset(entry.sideHit);
                if (this.world.isAirBlock(targetEntity)) {
                    world.setBlockState(targetEntity, Blocks.FIRE.getDefaultState());
                }
            }
        }
        // Reached after every server-side impact, whether it hit an entity or a block.
        this.setDead();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast is unchecked, so any Throwable, checked or not, leaves as itself without
        // wrapping.
        throw (T) thrown;
    }

    // Decrypts the marker string with a DES key derived from the seed.
    static {
        try {
            final long decryptionKeyBase = seed ^ (0x29416f30027b3bd5L ^ 0x294168fd646a4d4cL);
            final Cipher decryptionCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int decryptionMode = Cipher.DECRYPT_MODE;
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] decryptionKeyBytes = new byte[8];
            // Bytes are taken most significant first: byte k is (base << 8k) >>> 56, the k-th byte
            // counting from the top.
            decryptionKeyBytes[0] = (byte) (decryptionKeyBase >>> 56);
            int keyIndex = 1;
            while (keyIndex < 8) {
                decryptionKeyBytes[keyIndex] = (byte) (decryptionKeyBase << keyIndex * 8 >>> 56);
                keyIndex++;
                if (unusedFlag) {
                    throw null;
                }
            }
            final DESKeySpec decryptionKeySpec = new DESKeySpec(decryptionKeyBytes);
            final SecretKey decryptionKey = secretKeyFactory.generateSecret(decryptionKeySpec);
            final byte[] decryptionIv = new byte[8];
            final IvParameterSpec decryptionIvSpec = new IvParameterSpec(decryptionIv);
            decryptionCipher.init(decryptionMode, decryptionKey, decryptionIvSpec);
            final byte[] encryptedData = "".getBytes("ISO-8859-1");
            final byte[] decryptedData = decryptionCipher.doFinal(encryptedData);
            // The interned result becomes marker, the name passed to getBoolean.
            final String resultString = decodeUtf8(decryptedData).intern();
            if (unusedFlag) {
                throw null;
            }
            marker = resultString;
        } catch (final Throwable t) {
            // sneakyThrow never returns; the throw is there only for the compiler, and the
            // original exception escapes class initialization unwrapped.
            throw sneakyThrow(t);
        }
    }
}
