/*
 * An item that casts and reels in a fishing hook on right click and plays a sound named by a
 * string decrypted when the class loads. The static initializer turns the derived key into an
 * eight-byte DES key and decrypts a byte array. decodeChars turns the decrypted bytes into
 * soundName, which onItemRightClick passes to playSoundAtEntity.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Item;
import game.ItemStack;
import game.World;
import game.Player;
import game.FishingHook;
import game.CreativeTab;
import game.StatList;

public final class SoundEvent extends Item {
    private static transient String soundName;
    private static transient long key = Bootstrap2.combine(0x7f21f0e2e0ef7f69L ^ 0x5d6d4c9bbf4f55bL,
            0x1df29b984f014da8L ^ 0xaa67aa63d4437d51L, MethodHandles.lookup().lookupClass())
            .update(0x82ac77dc4a38c828L ^ 0x82ac5c7652bb841aL);
    public static transient boolean guardFlag;

    // Decrypts the sound name with a DES key taken from the bytes of the derived key value.
    static {
        try {
            long l = key ^ (0xcd9eddbb5b5c8a44L ^ 0xcd9ec8b38b95433eL);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // The key bytes follow big-endian order. Byte 0 is the top eight bits of l; for i = 1,
            // shifting left by 8 drops that byte so >>> 56 yields the next one, and so on down to
            // the lowest byte at i = 7.
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
                if (guardFlag) {
                    throw null;
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            if (guardFlag) {
                throw null;
            }
            String name = decodeChars(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (guardFlag) {
                throw null;
            }
            soundName = name;
            if (guardFlag) {
                throw null;
            }
        } catch (Throwable thrown) {
            // rethrow$ throws the original Throwable itself. Because it leaves a static
            // initializer, the JVM reports anything that is not an Error as
            // ExceptionInInitializerError.
            throw rethrow$(thrown);
        }
    }

    // Decodes bytes packed as one, two or three byte characters.
    private static final strictfp String decodeChars(byte[] bb) {
        int n = 0;
        int len;
        // Each char uses one to three bytes, so len chars always suffice and n counts the chars
        // actually written.
        char[] chars = new char[len = bb.length];

        for (int i = 0; i < len; ++i) {
            int b;
            // Values below 192, including 128 to 191, are copied as single chars.
            if ((b = bb[i] & 255) < 192) {
                chars[n++] = (char) b;
                if (guardFlag) {
                    throw null;
                }
            } else if (b < 224) {
                // Two-byte form: for example, 0xC3 0xA9 gives 3 << 6 | 41 = 233.
                char a = (char) ((char) (b & 31) << 6);
                chars[n++] = (char) (a | (char) (bb[++i] & 63));
                if (guardFlag) {
                    throw null;
                }
            } else if (i < len - 2) {
                // Three-byte form, used only when two more bytes remain, otherwise the lead byte
                // is dropped: 0xE2 0x82 0xAC gives 2 << 12 | 2 << 6 | 44 = 8364.
                char a = (char) ((char) (b & 15) << 12);
                char ab = (char) (a | (char) (bb[++i] & 63) << 6);
                char abc = (char) (ab | (char) (bb[++i] & 63));
                chars[n++] = abc;
            }
            if (guardFlag) {
                throw null;
            }
        }

        return new String(chars, 0, n);
    }

    private static final strictfp FlowException passThrough(FlowException e) {
        return e;
    }

    @Override
    public strictfp boolean isFull3D() {
        return true;
    }

    @Override
    public strictfp int getItemEnchantability() {
        return 1;
    }

    @Override
    public strictfp boolean shouldRotateAroundWhenRendering() {
        return true;
    }

    public SoundEvent() {
        this.setMaxDamage(64);
        this.setMaxStackSize(1);
        this.setCreativeTab(CreativeTab.TOOLS);
    }

    @Override
    public strictfp ItemStack onItemRightClick(ItemStack output, World source, Player target) {
        long l = key ^ (0xbd1e452d29b4a524L ^ 0xbd1e77e57dde7422L);
        String[] names = FlowState.current();
        // With no flow state the cast-or-reel logic runs; otherwise only the use statistic below
        // is recorded.
        if (names == null) {
            try {
                // A hook already out means this click reels it in. The retraction result becomes
                // the damage applied, and the early return skips the sound, the new hook and the
                // statistic.
                if (target.fishHook != null) {
                    if (guardFlag) {
                        throw null;
                    }
                    int id = ((FishingHook) target.fishHook).handleHookRetraction();
                    output.damageItem(id, target);
                    target.swingArm();
                    return output;
                }

                // Volume 0.5. The pitch divides 0.4 by a value in [0.8, 1.2), so it falls in
                // (0.333, 0.5]; nextFloat 0.5 gives 0.4 / 1.0 = 0.4.
                source.playSoundAtEntity(target, soundName, 0.5F, 0.4F / (random.nextFloat() * 0.4F + 0.8F));
            } catch (FlowException var6) {
                throw passThrough(var6);
            }
            if (guardFlag) {
                throw null;
            }

            try {
                if (!source.isRemote) {
                    if (guardFlag) {
                        throw null;
                    }
                    source.spawnEntityInWorld(new FishingHook(source, target));
                    if (guardFlag) {
                        throw null;
                    }
                }
            } catch (FlowException var7) {
                throw passThrough(var7);
            }

            target.swingArm();
        }

        // This is counted for casts and for calls with a flow state, but not for reels.
        target.triggerAchievement(StatList.objectUseStats[Item.getIdFromItem(this)]);
        return output;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
