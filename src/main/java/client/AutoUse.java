/*
 * A player-category module that, on the pre phase of an update event while the use key is held,
 * zeroes the client's use cooldown and calls useItem, gated by the stopwatch's 100 ms hasElapsed
 * check. Its display name is made once in the static initializer, which DES-decrypts a constant
 * and runs the bytes through decodeString. The constructor reads that name, so static setup must
 * finish before any instance exists. When FlowState.current() returns a non-null array, only the
 * UpdateEvent test decides whether the use is triggered.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import mod.core.Module;
import mod.core.Event;
import mod.core.UpdateEvent;
import __.Stopwatch;

public final class AutoUse extends Module {

    /**
     * Written once by the static initializer and passed to the Module constructor.
     */
    private static transient String displayName;

    /**
     * Computed from Bootstrap2.combine over two constants and this class, then update; every key
     * seed in the class is this value XOR a constant.
     */
    private static transient long decryptKey = Bootstrap2.combine(0xe8fb16e10efbf1d3L, 0x322af56cc7dbdd32L, MethodHandles.lookup().lookupClass()).update(0xf5cfff51aa13L);

    /**
     * Public and static: whenever it is true, each guarded step throws a NullPointerException
     * through throw null instead of going on.
     */
    public static transient boolean tamperFlag;

    static 
    {
        try {
            long seed = decryptKey ^ 0x194b92915778L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DES key bytes are the seed in big-endian order
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));
            // Each pass shifts the wanted byte to the top and keeps it: for seed
            // 0x0102030405060708 and index 3, the left shift by 24 gives 0x0405060708000000, and
            // >>> 56 leaves 0x04.
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte)((int)(seed << index * 8 >>> 56));
                if (tamperFlag) {
                    throw null;
                }
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            if (tamperFlag) {
                throw null;
            }
            String decoded = decodeString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            if (tamperFlag) {
                throw null;
            }
            displayName = decoded;
            if (tamperFlag) {
                throw null;
            }
        } catch (Throwable throwable) {
            // Any failure leaves the initializer, so the JVM raises ExceptionInInitializerError
            // (or the Error itself), and the class cannot be used afterwards.
            throw rethrow(throwable);
        }
    }

    /**
     * One stopwatch per instance, so separate AutoUse objects throttle on their own.
     */
    public transient Stopwatch timer = new Stopwatch();

    public AutoUse() {
        super(displayName, 0, Module.Category.PLAYER);
        long key = decryptKey ^ (0x3cea0326f6f6304bL ^ 0x3cea3820b8ce6c32L);
    }

    @Override
    public void onEvent(Event event) {
        long key = decryptKey ^ (0x488867d62d253137L ^ 0x4888558d2194e281L);
        // with flags present only the event type is checked
        String[] flags = FlowState.current();
        boolean proceed = event instanceof UpdateEvent;
        if (flags == null) {
            if (!proceed) {
                return;
            }
            if (tamperFlag) {
                throw null;
            }
            proceed = event.isPre();
            if (tamperFlag) {
                throw null;
            }
            if (!proceed) {
                return;
            }
            if (tamperFlag) {
                throw null;
            }
            proceed = this.mc.settings.useKey.isDown();
            if (tamperFlag) {
                throw null;
            }
            if (!proceed) {
                return;
            }
            if (tamperFlag) {
                throw null;
            }
            // The second argument is passed as true; the result is the last gate before the use.
            proceed = this.timer.hasElapsed(100L, true);
            if (tamperFlag) {
                throw null;
            }
        }

        if (!proceed) {
            return;
        }
        // The cooldown is zeroed before useItem runs, so useItem sees a zero cooldown.
        this.mc.useCooldown = 0;
        if (tamperFlag) {
            throw null;
        }
        this.mc.useItem();
    }

    /**
     * Turns bytes into chars, one, two or three bytes per char by lead byte. For 0xC3 0xA9 the
     * two-byte branch gives (3 << 6) | 0x29 = 233.
     */
    private static final strictfp String decodeString(byte[] bytes) {
        int count = 0;
        int length = bytes.length;
        char[] chars = new char[length];
        int index = 0;

        while (index < length) {
            int value = 255 & bytes[index];
            // Values 128 to 191 are also kept as single chars.
            if (value < 192) {
                chars[count++] = (char)value;
                if (tamperFlag) {
                    throw null;
                }
            } else if (value < 224) {
                char high = (char)((char)(value & 31) << 6);
                ++index;
                char combined = (char)(high | (char)(bytes[index] & 63));
                chars[count++] = combined;
                if (tamperFlag) {
                    throw null;
                }
            } else if (index < length - 2) {
                char high = (char)((char)(value & 15) << 12);
                ++index;
                char middle = (char)(high | (char)(bytes[index] & 63) << 6);
                ++index;
                char combined = (char)(middle | (char)(bytes[index] & 63));
                chars[count++] = combined;
            }

            ++index;
            if (tamperFlag) {
                throw null;
            }
        }

        // count never passes the byte count, so the array sized to the input fits, and the string
        // is cut to count.
        return new String(chars, 0, count);
    }

    /**
     * The unchecked cast to T lets any throwable, checked or not, escape unchanged without a
     * throws clause at the caller.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Returns its argument unchanged.
     */
    private static final strictfp FlowException unwrapThrowable(final FlowException wrapper) {
        return wrapper;
    }

}
