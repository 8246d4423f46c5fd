/*
 * Draws extra ear geometry on a player whose name matches a string set up once when the class
 * loads. The static initializer derives a seed through Bootstrap2, turns it into a DES key, and
 * decrypts and decodes the bytes into that name. The render(LivingEntity, ...) method casts and
 * delegates to the player overload. That overload checks the name, data readiness and visibility,
 * binds the skin, then runs a counted loop. Each pass of the loop places and draws the ears from
 * the interpolated head pose. The array returned by FlowState.current() picks between two control
 * paths through the checks and the loop.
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
import render.GlState;
import game.LivingEntity;
import client.EntityLayer;
import client.AbstractPlayer;
import client.HumanoidRenderer;

/**
 * A layer that holds one renderer and reads the rest of its state from the player it is handed on
 * each call.
 */
public final class Animator implements EntityLayer
{
    /**
     * Set only in the static initializer and interned. Each render call compares the player's name
     * against it.
     */
    private static transient String typeId;

    /**
     * Public and writable from anywhere. While it is true, each guarded point does `throw null`,
     * which raises a NullPointerException.
     */
    public static transient boolean forceNullFlag;

    /**
     * Supplies both the texture binding and the model whose ear part is drawn. It is set once by
     * the constructor.
     */
    private transient HumanoidRenderer canvas;

    /**
     * Shared by the static initializer, which builds the key material from it.
     */
    private static transient long seed;

    static {
        // Mixes fixed constants with this class, found through
        // MethodHandles.lookup().lookupClass(), and then advances the result once with update.
        seed = Bootstrap2.combine(0x47b55f979c3f5b25L ^ 0xe3fb9c61c5ef56dbL,
                                 0x1834a62db3aec2a5L ^ 0x6c9bc2d0784de558L,
                                 MethodHandles.lookup().lookupClass())
                         .update(0x4717c8f761a347d5L ^ 0x471779b5843706d7L);
        // Any failure in cipher setup, key building or decryption leaves through rethrow, so class
        // initialization fails instead of leaving typeId unset.
        try {
            // The key material is the seed with a fixed mask applied. Every key byte below is cut
            // from this one long.
            long k = seed ^ (0xfd9dadf17943e8ecL ^ 0xfd9da908ca63b661L);
            final Cipher instance;
            final Cipher tdesCipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int cipherMode = (int) ((long) 704277974 ^ 704277972);
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
            // The key bytes are derived from the seed.
            final byte[] key = new byte[(int) ((long) -821173089 ^ -821173097)];
            // The first key byte comes from an unsigned right shift of k alone.
            key[(int) ((long) 622218220 ^ 622218220)] = (byte) (k >>> (int) ((long) 1989538023 ^ 1989538015));
            int n = (int) ((long) 2084565435 ^ 2084565434);
            // Fills the remaining key bytes in index order.
            while (n < (int) ((long) -860004708 ^ -860004716)) {
                // The left shift grows with n, and the fixed unsigned right shift then keeps a
                // byte-sized slice. Each index therefore takes a different stretch of k's bits.
                key[n] = (byte) (k << n * (int) ((long) 1522791527 ^ 1522791535) >>> (int) ((long) 1399219625 ^ 1399219601));
                ++n;
                if (forceNullFlag) {
                    throw null;
                }
            }
            // The cipher must be initialized with mode, key and IV before doFinal below can run.
            tdesCipher.init(cipherMode,
                            instance2.generateSecret(new DESKeySpec(key)),
                            new IvParameterSpec(new byte[(int) ((long) -1992827634 ^ -1992827642)]));
            n = (int) ((long) -1009846289 ^ 1009846288);
            if (forceNullFlag) {
                throw null;
            }
            // ISO-8859-1 maps each char to exactly one byte. The decrypted bytes then pass through
            // decodeString, and intern makes the result share one pooled instance.
            typeId = decodeString(instance.doFinal(
                    ""
                    .getBytes("ISO-8859-1"))).intern();
            if (forceNullFlag) {
                throw null;
            }
        }
        catch (Throwable t) {
            // Passes the original throwable on unchanged. The static initializer then fails with
            // it.
            throw rethrow(t);
        }
    }

    // Decodes one-, two- and three-byte UTF-8 style sequences into chars.
    private static final strictfp String decodeString(final byte[] bytes) {
        // Write index into value. It advances once per decoded char, not once per byte.
        int i = (int) ((long) 763867125 ^ 763867125);
        int n;
        // Each char consumes at least one byte, so a buffer sized to the byte count can never
        // overflow. Only the first i slots are used later.
        final char[] value = new char[n = bytes.length];
        for (int j = (int) ((long) 736795436 ^ 736795436); j < n; ++j) {
            // Masking widens the signed byte into a non-negative int, so the range tests that
            // follow compare unsigned values.
            final int n2 = (int) ((long) 1923688471 ^ 1923688680) & bytes[j];
            if (n2 < (int) ((long) 1975430697 ^ 1975430889)) {
                value[i++] = (char)n2;
                if (forceNullFlag) {
                    throw null;
                }
            } else if (n2 < (int) ((long) -1892585503 ^ -1892585727)) {
                // Two-byte form. The lead byte's payload bits are shifted up and joined with the
                // low bits of the next byte, which ++j consumes.
                value[i++] = (char)(((char)(n2 & (int) ((long) -32946525 ^ -32946500))
                        << (int)((long) -1310421768 ^ -1310421762)) |
                    (char)(bytes[++j] & (int) ((long) -1623070117 ^ -1623070108)));
                if (forceNullFlag) {
                    throw null;
                }
            } else if (j < n - (int) ((long) 736357601 ^ 736357603)) {
                // Three-byte form, taken only when the guard finds enough bytes left. When the
                // guard fails, the lead byte is skipped and no char is written for it.
                value[i++] = (char)(((char)(n2 & (int) ((long) -872823655 ^ -872823658))
                        << (int) ((long) -547941022 ^ -547941010)) |
                    ((char)(bytes[++j] & (int) ((long) -1185135460 ^ -1185135453))
                        << (int)((long) 649340671 ^ 649340665)) |
                    (char)(bytes[++j] & (int) ((long) 308293835 ^ 308293876)));
            }
            if (forceNullFlag) {
                throw null;
            }
        }
        // Trims the result to the chars actually decoded, so multi-byte input yields a shorter
        // string than the byte count.
        return new String(value, (int) ((long) -1814424240 ^ -1814424240), i);
    }

    @Override
    public strictfp boolean isReady() {
        // Returns a fixed constant expression that never depends on the layer's state.
        return (int) ((long) 2146691906 ^ 2146691907) != 0;
    }
    
    @Override
    public strictfp void render(final LivingEntity target,
            float startAngle, float startX, float partialTicks, 
            float endAngle, float endX, float endZ, float rotation) {
        // The cast throws ClassCastException for any LivingEntity that is not an AbstractPlayer.
        this.render((AbstractPlayer)target, 
                startAngle,
                startX, 
                partialTicks, 
                endAngle,
                endX, 
                endZ, 
                rotation);
    }
    
    public strictfp void render(
            final AbstractPlayer model,
            float startAngle,
            float startX,
            float partialTicks, 
            float endAngle, 
            float endX, 
            float endZ, 
            float rotation) {
        long k = seed ^ (0x9c848839262b39d0L ^ 0x9c84f25bde41b293L);
        // A null array selects the checked path with early returns. A non-null array skips the
        // readiness checks and the texture bind.
        String[] table = FlowState.current();
        int n;
        l1: {
            FlowException ex;
            try {
                // Only an exact, case-sensitive name match lets the checked path continue.
                n = model.getName().equals(typeId) ? 1 : 0;
                // With a non-null array, this jump skips both the early return and the isDataReady
                // call.
                if (table != null) {
                    break l1;
                }
                if (n == 0) {
                    return;
                }
            } catch (FlowException e) {
                try {
                    throw asThrowable(e);
                } catch (FlowException x) {
                    ex = x;
                    throw asThrowable(ex);
                }
            }
            try {
                if (forceNullFlag) {
                    throw null;
                }
                // The player's data must report ready before visibility is even queried.
                n = model.isDataReady() ? 1 : 0;
            } catch (FlowException e2) {
                ex = e2;
                throw asThrowable(ex);
            }
            if (forceNullFlag) {
                throw null;
            }
        }
        l2: {
            FlowException ex;
            try {
                if (table != null) {
                    break l2;
                }
                if (n == 0) {
                    return;
                }
            } catch (FlowException e) {
                try {
                    throw asThrowable(e);
                } catch (FlowException x) {
                    ex = x;
                    throw asThrowable(ex);
                }
            }
            try {
                if (forceNullFlag) {
                    throw null;
                }
                // An invisible player returns before any texture binding or drawing.
                n = model.isVisible() ? 1 : 0;
            } catch (FlowException e2) {
                ex = e2;
                throw asThrowable(ex);
            }
            if (forceNullFlag) {
                throw null;
            }
        }
        l3: {
            FlowException ex;
            try {
                if (table != null) {
                    break l3;
                }
                if (n == 0) {
                    return;
                }
            } catch (FlowException e) {
                try {
                    throw asThrowable(e);
                } catch (FlowException x) {
                    ex = x;
                    throw asThrowable(ex);
                }
            }
            try {
                if (forceNullFlag) {
                    throw null;
                }
                // The ears are drawn with the player's own skin bound. The counter n is then reset
                // to the loop's starting value.
                this.canvas.bindTexture(model.getSkinLocation());
                n = (int) ((long) 1045922595 ^ 1045922595);
            } catch (FlowException e2) {
                ex = e2;
                throw asThrowable(ex);
            }
            if (forceNullFlag) {
                throw null;
            }
        }
        int n2 = n;
        int n3;
        // n3 means "test the bound next". On the null path the bound is tested before every pass.
        // On the non-null path the first pass draws before any test.
        if (table != null) {
            n3 = 0;
        } else {
            n3 = 1;
        }
        while (true) {
            if (n3 != 0) {
                if (n2 >= (int) ((long) 1773999536 ^ 1773999538)) {
                    break;
                }
                n3 = 0;
            } else {
                // Interpolates pitch between ticks. For example, prevPitch 10, pitch 30 and
                // partialTicks 0.25 give 10 + 20 × 0.25 = 15.
                float currentAngle = model.prevPitch + (model.pitch - model.prevPitch) * partialTicks;
                // Head yaw relative to body yaw. For example, an interpolated head yaw of 40 and
                // body yaw of 30 give 10.
                float currentX = model.prevHeadYaw + (model.headYaw - model.prevHeadYaw) * partialTicks
                        - (model.prevBodyYaw + (model.bodyYaw - model.prevBodyYaw) * partialTicks);
                // The push here and the pop after drawing keep every transform of this pass from
                // leaking into later drawing.
                GlState.push();
                // The yaw rotation comes first and pitch second, so the translations below move in
                // the head's frame.
                GlState.rotate(currentX, 0.0f, 1.0f, 0.0f);
                GlState.rotate(currentAngle, 1.0f, 0.0f, 0.0f);
                // The sideways offset is 0.375 times a linear function of the counter, so each
                // pass places the ear at a different x.
                GlState.translate(
                    (float)(0.375f * (n2 * (int) ((long) -2036971368 ^ -2036971366) - (int) ((long) 1775597642 ^ 1775597643))), 0.0f, 0.0f);
                GlState.translate(0.0f, -0.375f, 0.0f);
                // Undoes the two rotations in reverse order. The drawing frame regains its earlier
                // orientation but keeps the head-relative offset.
                GlState.rotate(-currentAngle, 1.0f, 0.0f, 0.0f);
                GlState.rotate(-currentX, 0.0f, 1.0f, 0.0f);
                final float n7;
                // A uniform scale of about 4/3, applied after positioning so it does not change
                // the offsets.
                GlState.scale(n7 = 1.3333334f, n7, n7);
                // The model receives 0.0625, that is 1/16, as its scale argument.
                this.canvas.getModel().renderEars(0.0625f);
                GlState.pop();
                ++n2;
                n3 = 1;
            }
        }
    }
    
    /**
     * The renderer is stored as given.
     */
    public Animator(final HumanoidRenderer canvas) {
        this.canvas = canvas;
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, escape without a throws
     * clause. It never returns normally, and its return type lets callers write `throw
     * rethrow(t)`.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Returns its argument unchanged, so each catch that uses it rethrows the same exception
     * object.
     */
    private static final strictfp FlowException asThrowable(final FlowException guardException) {
        return guardException;
    }
}
