/*
 * Draws a layered, animated one-block surface for a block entity, and at class load builds its two
 * texture locations from DES-decrypted text. The static initializer derives an 8-byte key from
 * keyValue, decrypts length-prefixed chunks, and turns the bytes into strings with decodeString.
 * render hands off to renderPortal, which runs sixteen passes sharing the static random. The
 * random is reseeded on each call, so the per-layer tints repeat from frame to frame. toBuffer
 * refills one shared float buffer with plane coefficients for texture-coordinate generation.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import render.BufferBuilder;
import client.TextureLocation;
import render.BufferAllocator;
import __.BlockEntityRenderer;
import client.Camera;
import render.Tessellator;
import render.VertexFormat;
import client.GameClient;

public final class PortalRenderer extends BlockEntityRenderer {

    /**
     * Scratch buffer reused by toBuffer; only its first four slots are written.
     */
    transient FloatBuffer buffer = BufferAllocator.createFloatBuffer(16);

    // when set, every guarded step fails with a NullPointerException
    public static transient boolean tripped;

    /**
     * Base value for the class-load key, which is derived from it by an XOR with constants.
     */
    private static final long keyValue = Bootstrap2.combine(
            0x3fcaef300d3f5d93L ^ 0xB103a7c883b7f4d9L,
            0x816e4784d616e06aL ^ 0xae8a6c97db907bbcL,
            MethodHandles.lookup().lookupClass()
    ).update(0xd0d452ddc647c708L ^ 0xd0d4c5bcb5b7ae76L);

    /**
     * Texture for layer 0; it is also rebound at the end of every pass.
     */
    private final static TextureLocation firstLabel;

    /**
     * Texture for layers 1 and up when the flags are null.
     */
    private final static TextureLocation secondLabel;

    static
    {
        try {
            final long key = keyValue ^ (0xb613b56a531e0f71L ^ 0xb61396c6dc4c060eL);
            final Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then right by 56 extracts byte i counting from the most
                // significant, so keyBytes holds the key in big-endian order; for i = 1 that is
                // bits 48 to 55.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                if (tripped) {
                    throw null;
                }
            }
            // A zero IV is used, so decryption only works on text encrypted with the same zero IV.
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] strings = new String[2];
            int count = 0;
            final String encrypted = "";
            final int length = encrypted.length();
            // each chunk is followed by a char holding the length of the next one
            int chunkLength = 40;
            // Starts at -1 so the increment at the top of the loop lands on 0 for the first chunk;
            // on later rounds it steps past the length char.
            int index = -1;
            while (true) {
                index++;
                final String chunk = encrypted.substring(index, index + chunkLength);
                // Each chunk's chars become bytes one-for-one under ISO-8859-1, are decrypted, and
                // are then decoded and interned; strings holds only two entries.
                strings[count++] = decodeString(desCipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                if (tripped) {
                    throw null;
                }
                if ((index += chunkLength) >= length) {
                    break;
                }
                chunkLength = encrypted.charAt(index);
            }
            firstLabel = new TextureLocation(strings[0]);
            secondLabel = new TextureLocation(strings[1]);

        } catch (final Throwable e) {
            // rethrow's RuntimeException return type lets this be a throw statement, which the
            // compiler needs before it accepts the final fields as assigned.
            throw rethrow(e);
        }
    }

    private final static Random random;

    static
    {
        random = new Random(31100L);
    }

    /**
     * Returns its argument unchanged.
     */
    private static final strictfp FlowException wrapException(final FlowException exception)
    {
        return exception;
    }

    /**
     * Decodes a UTF-8-style byte sequence into chars. position trails index whenever a multi-byte
     * sequence collapses to one char.
     */
    private static String decodeString( byte[] bytes )
    {
        final char[] chars = new char[bytes.length];

        int index = 0;

        int position = 0;

        while ( index < chars.length )
        {
            final int unsigned = bytes[index] & 0xff;

            // Bytes below 192, including 128 to 191, are copied straight through as a single char.
            if ( unsigned < 192 )
            {
                chars[position++] = ( char ) unsigned;
                index++;

            }
            else if ( unsigned < 224 )
            {
                // Two-byte form: the low 5 bits of the lead byte plus the low 6 bits of the next
                // byte; 0xC3 0xA9 gives (3 << 6) | 41 = 233.
                chars[position++] = ( char ) (
                        ( (char) ( unsigned & 31 ) << 6 )
                                | ( bytes[1 + index] & 63 )
                );

                index += 2;
            }
            else if ( index < chars.length - 2 )
            {
                chars[position++] =( char ) (
                        ( ( char ) ( unsigned & 15 ) << 12 )
                                | (char) ( bytes[ 1 + index ] & 63 ) << 6
                                | (char) ( bytes[ 2 + index ] & 63 )
                );
                index += 3;
            }
            else
            {
                // truncated sequence at the end: skip the byte
                index++;
            }
            if ( tripped )
            {
                throw null;
            }
        }
        return new String( chars, 0, position );
    }

    public strictfp void renderPortal(TileEntity model,double x ,double y ,double z ,float amount ,int fps )
    {
        final long key = keyValue ^ (0x4f62d337c8baaabL ^ 0x4f65ffb231cf734L);
        final float width = (float) dispatcher.posX;
        final float max = (float) dispatcher.posY;
        final String[] buffer = FlowState.current();
        float palin = (float) dispatcher.posZ;

        GlState.disableLighting();

        // Reseeding here makes every call draw the same sequence of layer tints and angles.
        random.setSeed(31100L);
        float surfaceOffset = 0.75F;

        int bump = 0;

        // with non-null flags the layers keep being processed after the last one
        while ( true )
        {
            if ( bump >= 16 )
            {
                GlState.disableBlend();
                GlState.disableTexGen(GlState.TexCoord.S);
                GlState.disableTexGen(GlState.TexCoord.T);
                GlState.disableTexGen(GlState.TexCoord.R);
                GlState.disableTexGen(GlState.TexCoord.Q);
                GlState.enableLighting();
                if ( buffer == null ) return;
            }
            else
            {
                try
                {
                    GlState.pushMatrix();
                }

                catch ( FlowException throwable )
                {
                    throw wrapException( throwable );

                }
                if ( tripped ) throw null;
            }

            // Later layers sit shallower and are brighter; bump 2 gives depth 14 and alpha 1/15,
            // about 0.067.
            float depth = 16 - bump;
            float textureScale = 0.0625F;
            float alpha = 1.0F / ( depth + 1.0F );
            int lax = bump;

            // With null flags, layer 0 is a dim base: alpha 0.1, depth 65, coarser texture scale
            // 0.125, and ordinary alpha blending.
            if ( buffer == null && lax == 0 ) { bindTexture(firstLabel); alpha = 0.1F; depth = 65.0F; textureScale = 0.125F; GlState.enableBlend(); GlState.blendFunc( 770, 771 ); }

            if ( buffer == null && lax >= 1 ) { if ( tripped ) throw null; bindTexture(secondLabel); if ( tripped ) throw null; }

            // Only layer 1 switches to additive blending; layers 2 to 15 keep that blend state.
            if ( buffer != null ) { GlState.blendFunc( lax, 1 ); textureScale = 0.5F; }
            else if ( lax == 1 ) { if ( tripped ) throw null; GlState.enableBlend(); GlState.blendFunc( 1, 1 ); textureScale = 0.5F; }

            float planeY = (float) -( y + (double) surfaceOffset );

            // Offsets the generation origin by a depth-dependent fraction; with y = 0 and camera y
            // = 0, planeY is -0.75, and at depth 14 this gives 0.75 - 0.75/13.25, about 0.693.
            GlState.translate( width, (float) ( y + surfaceOffset ) + ( planeY + (float) Camera.position().y ) / ( planeY + depth + (float) Camera.position().y ), palin );

            GlState.texGenMode(GlState.TexCoord.S, 9217);
            GlState.texGenMode(GlState.TexCoord.T, 9217);
            GlState.texGenMode(GlState.TexCoord.R, 9217);
            GlState.texGenMode(GlState.TexCoord.Q, 9216);

            // Each toBuffer result is passed straight into texGenPlane because the next call
            // overwrites the same buffer.
            GlState.texGenPlane(GlState.TexCoord.S, 9473, toBuffer(1.0F, 0.0F, 0.0F, 0.0F));
            GlState.texGenPlane(GlState.TexCoord.T, 9473, toBuffer(0.0F, 0.0F, 1.0F, 0.0F));
            GlState.texGenPlane(GlState.TexCoord.R, 9473, toBuffer(0.0F, 0.0F, 0.0F, 1.0F));
            GlState.texGenPlane(GlState.TexCoord.Q, 9474, toBuffer(0.0F, 1.0F, 0.0F, 0.0F));

            GlState.enableTexGen(GlState.TexCoord.S);
            GlState.enableTexGen(GlState.TexCoord.T);
            GlState.enableTexGen(GlState.TexCoord.R);
            GlState.enableTexGen(GlState.TexCoord.Q);

            GlState.popMatrix();

            GlState.matrixMode(5890);
            GlState.pushMatrix();
            GlState.loadIdentity();

            // A scroll offset in [0, 1) that wraps every 700000 units of system time.
            GlState.translate(0.0F, GameClient.getSystemTime() % 700000L / 700000.0F, 0.0F );

            GlState.scale( textureScale, textureScale, textureScale );
            GlState.translate( 0.5F, 0.5F, 0.0F );
            // Gives each layer its own fixed angle: bump 1 gives (4321 + 9) * 2 = 8660 degrees,
            // and bump 2 gives 34604.
            GlState.rotate( ( (float) ( bump * bump * 4321 + bump * 9 ) ) * 2.0F, 0.0F, 0.0F, 1.0F );

            GlState.translate( -0.5F, -0.5F, 0.0F );

            GlState.translate( -width, -palin, -max );

            float cameraDistance = planeY + (float) Camera.position().y;
            GlState.translate( (float) Camera.position().x * depth / cameraDistance, (float) Camera.position().z * depth / cameraDistance, -max );

            Tessellator tessellator = Tessellator.getInstance();

            BufferBuilder bufferBuilder = tessellator.getBuffer();
            bufferBuilder.begin( 7, VertexFormat.POSITION_COLOR );

            // Tints fall in [0.1, 0.6), [0.4, 0.9) and [0.5, 1.0) before scaling by alpha. All
            // three draws run on every pass, which keeps later layers on the same random sequence.
            float palina = ( random.nextFloat() * 0.5F + 0.1F ) * alpha;
            float pala = ( random.nextFloat() * 0.5F + 0.4F ) * alpha;
            float paline = ( random.nextFloat() * 0.5F + 0.5F ) * alpha;

            if ( buffer != null )
            {
                GlState.matrixMode( bump );
            }
            else
            {
                // Layer 0 drops the random tint for a grey at its alpha of 0.1.
                if ( bump == 0 ) { if ( tripped ) throw null; paline = pala = palina = alpha * 1.0F; }

                // One quad, flat at height y + 0.75 and spanning x to x + 1 and z to z + 1.
                bufferBuilder.pos( x, y + (double) surfaceOffset, z ).color( palina, pala, paline, 1.0F ).endVertex();
                bufferBuilder.pos( x, y + (double) surfaceOffset, z + 1.0D ).color( palina, pala, paline, 1.0F ).endVertex();
                bufferBuilder.pos( x + 1.0D, y + (double) surfaceOffset, z + 1.0D ).color( palina, pala, paline, 1.0F ).endVertex();
                bufferBuilder.pos( x + 1.0D, y + (double) surfaceOffset, z ).color( palina, pala, paline, 1.0F ).endVertex();

                tessellator.draw();

                // Pops the texture matrix pushed before loadIdentity, then restores the matrix
                // mode for the next pass.
                GlState.popMatrix();
                GlState.matrixMode( 5888 );
            }
            bindTexture(firstLabel);
            ++ bump;

        }
    }

    private strictfp FloatBuffer toBuffer(final float v0, final float v1, final float v2, final float v3)
    {
        // clear, four puts, then flip leave position 0 and limit 4.
        buffer.clear();
        buffer.put(v0).put(v1).put(v2).put(v3);
        buffer.flip();
        return buffer;
    }

    @Override
    public strictfp void render(TileEntity entity,double partialTicks, double x, double y, float z, int label )
    {
        // Arguments are passed in the same order, so each one lands in the renderPortal parameter
        // at the same position.
        renderPortal( (TileEntity) entity, partialTicks, x, y, z, label );
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, leave without a throws
     * clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
