/*
 * Draws a floating book model for a book block entity. The static block builds the texture
 * location once by decrypting a string constant with DES in CBC mode, using key bytes cut from the
 * class's derived seed key. Each frame, renderEntity positions the model over the block, bobs it
 * with a sine of the tick count, turns it by the interpolated heading and binds the texture. It
 * then passes page-flip and spread values to the book model and restores the matrix stack at the
 * end.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import __.MathUtil;
import game.TileEntity;
import __.BlockEntityRenderer;
import game.BookTileEntity;

public final class SpinningRenderer extends BlockEntityRenderer {
    public static transient boolean guard;
    /**
     * Texture bound on every render; set once during class initialization and shared by all
     * instances.
     */
    private static transient TextureLocation model;
    /**
     * One book model reused for every entity this renderer draws.
     */
    private transient BookModel buffer = new BookModel();
    private static transient long seedKey;
    
    static {
        SpinningRenderer.seedKey = Bootstrap2.combine(0x551147c9f1e518bfL ^ 0xfc987dc49b765c02L, 0xe7b192d2ac817f20L ^ 0x50e002abec63822aL, MethodHandles.lookup().lookupClass()).update(0x5ef1645a5ff781c7L ^ 0x5ef1eb1c3ab078c1L);
        try {
            final long key = SpinningRenderer.seedKey ^ (0x9e7af23154ce9b91L ^ 0x9e7a971ba3fb1255L);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int mode = (int)((long)911715715 ^ 911715713);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] array = new byte[(int)((long)-572927008 ^ -572927000)];
            // Each key byte is taken from a differently shifted slice of the derived key.
            array[(int)((long)-937281193 ^ -937281193)] = (byte)(key >>> (int)((long)-763803568 ^ -763803544));
            for (int i = (int)((long)1268613763 ^ 1268613762); i < (int)((long)-702964298 ^ -702964290); ++i) {
                array[i] = (byte)(key << i * (int)((long)-1090648657 ^ -1090648665) >>> (int)((long)1198801486 ^ 1198801526));
            }
            instance.init(mode, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[(int)((long)-1078373316 ^ -1078373324)]));
            SpinningRenderer.model = new TextureLocation(decodeUtf8(instance.doFinal("".getBytes("ISO-8859-1"))).intern());
        }
        catch (Throwable undeclared) {
            // Any failure, checked or not, escapes the static block, so class initialization fails
            // and the renderer cannot be used.
            throw rethrow(undeclared);
        }
    }
    
    public final strictfp void renderEntity(final BookTileEntity item, final double x, final double floatBuffer, final double z, final float partialTicks, final int stage) {
        final long key = SpinningRenderer.seedKey ^ (0x57b286d00ee87a97L ^ 0x57b2b4e60349591fL);
        GlState.pushMatrix();
        // Places the model half a block in on x and z and three quarters of a block up from the
        // given position.
        GlState.translate((float)x + 0.5f, (float)floatBuffer + 0.75f, (float)z + 0.5f);
        final String[] flags = FlowState.current();
        final float ticks = item.unusedTicks + partialTicks;
        // Bobs with amplitude 0.01 around an extra 0.1 of height; at ticks = 0 the sine is 0 and
        // the lift is exactly 0.1.
        GlState.translate(0.0f, 0.1f + MathUtil.sin(ticks * 0.1f) * 0.01f, 0.0f);
        float rotationDelta = item.heading - item.prevHeading;
        // with flags present the first wrap step is taken without a check
        if (flags != null) {
            rotationDelta -= 6.2831855f;
        }
        // Wraps the turn into [-π, π) so the book turns the short way: a delta of 4.0 becomes 4.0
        // - 6.2831855 = -2.28.
        while (rotationDelta >= 3.1415927f) {
            rotationDelta -= 6.2831855f;
        }
        if (flags != null) {
            if (SpinningRenderer.guard) {
                throw null;
            }
            rotationDelta += 6.2831855f;
        }
        while (true) {
            while (rotationDelta < -3.1415927f) {
                if (SpinningRenderer.guard) {
                    throw null;
                }
                rotationDelta += 6.2831855f;
            }
            // Interpolates from the previous heading by partialTicks and turns radians into
            // degrees, negated, for the rotation about the y axis.
            GlState.rotate(-(item.prevHeading + rotationDelta * partialTicks) * 180.0f / 3.1415927f, 0.0f, 1.0f, 0.0f);
            GlState.rotate(80.0f, 0.0f, 0.0f, 1.0f);
            this.bindTexture(SpinningRenderer.model);
            // Both pages share one interpolated offset shifted by a quarter and three quarters,
            // which keeps their flip phases half a cycle apart.
            final float frontPage = item.lastOffset + (item.swing - item.lastOffset) * partialTicks + 0.25f;
            final float backPage = item.lastOffset + (item.swing - item.lastOffset) * partialTicks + 0.75f;
            // The fractional part is stretched by 1.6 and lowered by 0.3, then clamped to [0, 1]
            // below: a fraction of 0.1 gives -0.14 and becomes 0, 0.5 stays 0.5, and 0.9 gives
            // 1.14 and becomes 1.
            float frontFlip = (frontPage - MathUtil.floor(frontPage)) * 1.6f - 0.3f;
            float backFlip = (backPage - MathUtil.floor(backPage)) * 1.6f - 0.3f;
            if (flags == null) {
                if (frontFlip < 0.0f) {
                    if (SpinningRenderer.guard) {
                        throw null;
                    }
                    frontFlip = 0.0f;
                }
                if (backFlip < 0.0f) {
                    if (SpinningRenderer.guard) {
                        throw null;
                    }
                    backFlip = 0.0f;
                }
                if (frontFlip > 1.0f) {
                    if (SpinningRenderer.guard) {
                        throw null;
                    }
                    frontFlip = 1.0f;
                }
                if (SpinningRenderer.guard) {
                    throw null;
                }
                if (backFlip > 1.0f) {
                    backFlip = 1.0f;
                }
                // Spread is interpolated between prevProgress and progress in the same way as the
                // heading and the page offset.
                final float spread = item.prevProgress + (item.progress - item.prevProgress) * partialTicks;
                GlState.enableCull();
                this.buffer.render(null, ticks, frontFlip, backFlip, spread, 0.0f, 0.0625f);
                // Balances the pushMatrix at the start so later renders start from the caller's
                // transform.
                GlState.popMatrix();
                return;
            }
            rotationDelta = frontFlip;
        }
    }
    
    @Override
    public strictfp void render(final TileEntity currentEntity, final double x, final double y, final double z, final float partialTicks, final int stage) {
        // Casts the entity, so one of any other type throws ClassCastException.
        this.renderEntity((BookTileEntity)currentEntity, x, y, z, partialTicks, stage);
    }
    
    // decodes the packed byte form into characters
    private static final strictfp String decodeUtf8(final byte[] array) {
        // count tracks the characters written, which falls behind i whenever a multi-byte sequence
        // is read, so the result is cut to count.
        int count = (int)((long)-1289819790 ^ -1289819790);
        final char[] chars = new char[array.length];
        for (int i = (int)((long)683482436 ^ 683482436); i < chars.length; ++i) {
            final int value;
            // Branches on the lead byte: a single-byte form is copied, a two-byte form joins its
            // low bits with the next byte, and a three-byte form joins three bytes, each
            // continuation consumed by advancing i.
            if ((value = ((int)((long)783578676 ^ 783578827) & array[i])) < (int)((long)366510288 ^ 366510096)) {
                chars[count++] = (char)value;
            }
            else if (value < (int)((long)-1014977280 ^ -1014977056)) {
                chars[count++] = (char)(((char)(value & (int)((long)32479818 ^ 32479829)) << (int)((long)1282173224 ^ 1282173230)) | (char)(array[++i] & (int)((long)412961670 ^ 412961721)));
            }
            else if (i < array.length - (int)((long)-1525544726 ^ -1525544728)) {
                chars[count++] = (char)(((char)(value & (int)((long)1686152163 ^ 1686152172)) << (int)((long)-819851653 ^ -819851657)) | (char)((char)(array[++i] & (int)((long)-884283421 ^ -884283428)) << (int)((long)-1245484099 ^ -1245484101)) | (char)(array[++i] & (int)((long)355837677 ^ 355837650)));
            }
        }
        return new String(chars, (int)((long)-1297942204 ^ -1297942204), count);
    }
    
    /**
     * Casting to the unchecked type parameter lets any Throwable, checked ones included, be thrown
     * without a throws clause; the RuntimeException return type lets callers write throw
     * rethrow(...) so that statement ends the branch.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
}
