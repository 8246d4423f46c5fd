/*
 * Draws a guardian entity and, when it has a target, a textured beam running from its eye height
 * to the target's mid-height. When the class loads, the static block builds three texture
 * locations from strings that decrypt() unpacks with DES-CBC and that extractString decodes from
 * bytes. The overrides that take Entity or LivingEntity cast to Guardian and forward to the typed
 * overloads, which do the work. render first swaps in a fresh Wings when its count no longer
 * matches builderVersion, lets the superclass draw the body, and then draws the beam quads and
 * their end cap.
 */
package render;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.opengl.GL11;
import client.TextureLocation;
import __.EntityRenderDispatcher;
import client.Frustum;
import __.Entity;
import __.Vec3;
import geometry.BoundingBox;
import __.ShapeRenderer;
import client.Wings;
import game.Guardian;
import game.LivingEntity;

public final class BeamRenderer extends ShapeRenderer {
    private static transient TextureLocation glowTexture;
    private static transient TextureLocation endTexture;
    private static transient TextureLocation beamTexture;
    /**
     * Seed for the decryption key, built by Bootstrap2 from two constants and this class
     * (lookupClass yields BeamRenderer). Static initializers run in textual order, so it is set
     * before the static block below calls decrypt().
     */
    private static transient long keySeed = Bootstrap2.combine(0xfeb17d69dae636b2L ^ 0x9e1e0d02c652e8c8L,
            0xb170a40f2cd80f99L ^ 0xa5a82298bdeb96fdL, MethodHandles.lookup().lookupClass())
            .update(0x99fbf7f856275cb3L ^ 0x99fbce7892721584L);
    /**
     * Wings count captured when the instance is created; render compares it against the current
     * count to decide whether to replace renderState.
     */
    transient int builderVersion = ((Wings) renderState).getCount();
    public static transient boolean halted;

    static {
        try {
            // The decrypted array is positional: index 0 is the elder texture, index 1 the beam
            // texture, and index 2 the texture for non-elders.
            final String[] decrypt = decrypt();
            endTexture = new TextureLocation(decrypt[2]);
            glowTexture = new TextureLocation(decrypt[0]);
            beamTexture = new TextureLocation(decrypt[1]);
        } catch (Throwable thrown) {
            // rethrow lets the checked exceptions from decrypt leave the initializer, so a failed
            // decryption makes class initialization fail instead of leaving the textures null.
            throw rethrow(thrown);
        }
    }

    public BeamRenderer(final EntityRenderDispatcher beamRenderer) {
        super(beamRenderer, new Wings(), 0.5f);
    }

    /**
     * Elders get glowTexture and every other guardian gets endTexture.
     */
    protected TextureLocation getEntityTexture(final Guardian entity) {
        if (entity.isElder()) {
            if (halted) {
                throw null;
            }
            return BeamRenderer.glowTexture;
        }
        return BeamRenderer.endTexture;
    }

    protected void preRenderCallback(final Guardian entity, final float n) {
        if (!entity.isElder()) {
            return;
        }
        // Only elders are enlarged, uniformly by 2.35 on each axis, before the body is drawn.
        GlState.scale(2.35f, 2.35f, 2.35f);
        if (halted) {
            throw null;
        }
    }

    /**
     * If FlowState.current() is non-null, the result is the plain frustum test. Otherwise an
     * entity outside the frustum can still be drawn, but only when it is visible and the box
     * spanning its eye and its target's centre meets the frustum.
     */
    public boolean shouldRender(final Guardian entity, final Frustum frustum, final double n, final double n2, final double n3) {
        final String[] initialize = FlowState.current();
        final boolean inFrustum = super.shouldRender(entity, frustum, n, n2, n3);
        if (initialize != null) {
            return inFrustum;
        }
        if (inFrustum) {
            if (halted) {
                throw null;
            }
            return true;
        }
        if (!entity.isVisible()) {
            return false;
        }
        if (halted) {
            throw null;
        }
        // Also render when the beam between the entity and its target crosses the frustum.
        final LivingEntity state = entity.getTargetedEntity();
        if (state != null) {
            // A partial tick of 1.0 gives the current position, because prev + (x - prev) * 1
            // equals x.
            final Vec3 target = interpolate(state, state.height * 0.5, 1.0f);
            final Vec3 origin = interpolate((LivingEntity) entity, (double) entity.getEyeHeight(), 1.0f);
            return frustum.isBoxInFrustum(BoundingBox.of(origin.x, origin.y, origin.z, target.x, target.y, target.z));
        }
        return false;
    }

    /**
     * Interpolates linearly between the previous and current position by n2 and adds n to y; for
     * example, prevX 10, x 12 and n2 0.25 give 10.5.
     */
    private Vec3 interpolate(final LivingEntity entityState, final double n, final float n2) {
        return new Vec3(entityState.prevX + (entityState.x - entityState.prevX) * n2, n + entityState.prevPosY + (entityState.posY - entityState.prevPosY) * n2, entityState.prevZ + (entityState.z - entityState.prevZ) * n2);
    }

    @Override
    protected TextureLocation getEntityTexture(final Entity entityHolder) {
        return this.getEntityTexture((Guardian)entityHolder);
    }

    @Override
    public boolean shouldRender(final Entity projectile, final Frustum frustum, final double n, final double n2, final double n3) {
        return this.shouldRender((Guardian)projectile, frustum, n, n2, n3);
    }

    @Override
    public void render(final Entity projectile, final double n, final double n2, final double n3, final float n4, final float n5) {
        this.render((Guardian)projectile, n, n2, n3, n4, n5);
    }

    @Override
    protected void preRenderCallback(final LivingEntity entityState, final float n) {
        this.preRenderCallback((Guardian)entityState, n);
    }

    public void render(final Guardian entity, final double n, final double n2, final double n3, final float n4, final float n5) {
        final String[] initialize = FlowState.current();
        // Rebuild the vertex builder when its version has changed.
        if (initialize == null && this.builderVersion != ((Wings) this.renderState).getCount()) {
            if (halted) {
                throw null;
            }
            this.renderState = new Wings();
            this.builderVersion = ((Wings) this.renderState).getCount();
            if (halted) {
                throw null;
            }
        }
        super.render(entity, n, n2, n3, n4, n5);
        final LivingEntity state = entity.getTargetedEntity();
        if (state != null) {
            // Beam progress for this partial tick; its square below drives the beam colour.
            final float progress = entity.sampleRatio(n5);
            final Tessellator instance = Tessellator.getInstance();
            final BufferBuilder buffer = instance.getBuffer();
            this.bindTexture(BeamRenderer.beamTexture);
            final int n7 = 10497;
            final int n8 = 3553;
            // 3553, 10242, 10243 and 10497 are OpenGL's GL_TEXTURE_2D, GL_TEXTURE_WRAP_S,
            // GL_TEXTURE_WRAP_T and GL_REPEAT, so texture coordinates outside 0..1 tile along the
            // beam.
            GL11.glTexParameterf(n8, 10242, (float) n7);
            GL11.glTexParameterf(n8, 10243, (float) 10497);
            GlState.beginState();
            GlState.disableCull();
            GlState.enableBlend();
            GlState.depthMask(true);
            final float n10 = 240.0f;
            // Lightmap coordinates of 240 on both axes keep the beam at full brightness whatever
            // the surrounding light.
            GlHelper.setLightmapCoords(GlHelper.lightmapUnit, n10, n10);
            GlState.colorInt(770, 1, 1, 0);
            final float n11 = n5;
            // Total world time plus the partial tick. n13 keeps the fractional part of half of it;
            // for example, time 101 and partial 0.4 give 101.4, then 50.7, then 0.7, which scrolls
            // the texture.
            final float n12 = entity.world.getTotalTime() + n11;
            final float n13 = n12 * 0.5f % 1.0f;
            final float yOffset = entity.getEyeHeight();
            GlState.pushMatrix();
            final float n14 = (float) n;
            final float n15 = (float) n2 + yOffset;
            final float n16 = (float) n3;
            final int n17 = 1;
            GlState.translate(n14, n15, n16);
            // Vector from the guardian's eye to the target's mid-height, both at the same partial
            // tick; n18 is its length plus one, the beam's length along local y.
            final Vec3 beam = this.interpolate(state, state.height * 0.5, n11).subtract(this.interpolate((LivingEntity) entity, (double) yOffset, n11));
            final double n18 = beam.getLength() + 1.0;
            final Vec3 normalize = beam.normalize();
            final float n19 = (float) Math.acos(normalize.y);
            // The yaw from atan2 plus pi/2, followed by a pitch of acos(y), turns local +y onto
            // the beam direction; 57.295776 converts radians to degrees.
            GlState.rotate((1.5707964f + -(float) Math.atan2(normalize.z, normalize.x)) * 57.295776f, 0.0f, 1.0f, 0.0f);
            GlState.rotate(n19 * 57.295776f, 1.0f, 0.0f, 0.0f);
            // n17 is 1, so the factor is 1 - 2.5 = -1.5 and the spin angle is n12 * -0.075; at n12
            // = 100 that is -7.5 radians.
            final double n20 = n12 * 0.05 * (1.0 - (n17 & 0x1) * 2.5);
            buffer.begin(7, VertexFormat.POSITION_TEX_COLOR);
            // Colour components grow with progress squared; at progress 0.5 the square is 0.25,
            // giving RGB 124, 80, 112.
            final float n21 = progress * progress;
            final int n22 = 64 + (int)(n21 * 240.0f);
            final int n23 = 32 + (int)(n21 * 192.0f);
            final int n24 = 128 - (int)(n21 * 64.0f);
            // Inner radius 0.2 for the beam planes; the cap corners use 1.41 times that, about
            // 0.282, which places them at the corners of a square.
            final double n25 = n17 * 0.2;
            final double n26 = n25 * 1.41;
            // Cap corners sit at 3pi/4, pi/4, 5pi/4 and 7pi/4. The beam-plane points further down
            // sit at pi, 0, pi/2 and 3pi/2, all turned by the spin angle n20.
            final double n27 = 0.0 + Math.cos(n20 + 2.356194490192345) * n26;
            final double n28 = 0.0 + Math.sin(n20 + 2.356194490192345) * n26;
            final double n29 = 0.0 + Math.cos(n20 + 0.7853981633974483) * n26;
            final double n30 = 0.0 + Math.sin(n20 + 0.7853981633974483) * n26;
            final double n31 = 0.0 + Math.cos(n20 + 3.9269908169872414) * n26;
            final double n32 = 0.0 + Math.sin(n20 + 3.9269908169872414) * n26;
            final double n33 = 0.0 + Math.cos(n20 + 5.497787143782138) * n26;
            final double n34 = 0.0 + Math.sin(n20 + 5.497787143782138) * n26;
            final double n35 = 0.0 + Math.cos(n20 + 3.141592653589793) * n25;
            final double n36 = 0.0 + Math.sin(n20 + 3.141592653589793) * n25;
            final double n37 = 0.0 + Math.cos(n20 + 0.0) * n25;
            final double n38 = 0.0 + Math.sin(n20 + 0.0) * n25;
            final double n39 = 0.0 + Math.cos(n20 + 1.5707963267948966) * n25;
            final double n40 = 0.0 + Math.sin(n20 + 1.5707963267948966) * n25;
            final double n41 = 0.0 + Math.cos(n20 + 4.71238898038469) * n25;
            final double n42 = 0.0 + Math.sin(n20 + 4.71238898038469) * n25;
            final double u = 0.0;
            // The v span is n18 * 2.5, so the texture repeats every 0.4 units of beam, starting at
            // n13 - 1 so that it scrolls with time.
            final double n43 = n18 * (0.5 / n25);
            final double n44 = 0.4999;
            final double v = -1.0f + n13;
            final double n45 = n43 + v;
            // Mode 7 is GL_QUADS. Two crossed quads, one through pi and 0 and one through pi/2 and
            // 3pi/2, cover the beam using the left half of the texture, u 0 to 0.4999.
            buffer.vertex(n35, n18, n36).texCoord(n44, n45).color(n22, n23, n24, 255).endVertex();
            buffer.vertex(n35, 0.0, n36).texCoord(n44, v).color(n22, n23, n24, 255).endVertex();
            buffer.vertex(n37, 0.0, n38).texCoord(u, v).color(n22, n23, n24, 255).endVertex();
            buffer.vertex(n37, n18, n38).texCoord(u, n45).color(n22, n23, n24, 255).endVertex();
            buffer.vertex(n39, n18, n40).texCoord(n44, n45).color(n22, n23, n24, 255).endVertex();
            buffer.vertex(n39, 0.0, n40).texCoord(n44, v).color(n22, n23, n24, 255).endVertex();
            buffer.vertex(n41, 0.0, n42).texCoord(u, v).color(n22, n23, n24, 255).endVertex();
            buffer.vertex(n41, n18, n42).texCoord(u, n45).color(n22, n23, n24, 255).endVertex();
            if (initialize == null) {
                // The end cap switches between the two halves of the texture on alternate ticks.
                double n46 = 0.0;
                // Even tickCount values pick the v range 0.5 to 1, and odd values pick 0 to 0.5.
                if (entity.tickCount % 2 == 0) {
                    if (halted) {
                        throw null;
                    }
                    n46 = 0.5;
                }
                // The cap is a quad at the far end (y = n18) drawn with the right half of the
                // texture, u 0.5 to 1.
                buffer.vertex(n27, n18, n28).texCoord(0.5, n46 + 0.5).color(n22, n23, n24, 255).endVertex();
                buffer.vertex(n29, n18, n30).texCoord(1.0, n46 + 0.5).color(n22, n23, n24, 255).endVertex();
                buffer.vertex(n33, n18, n34).texCoord(1.0, n46).color(n22, n23, n24, 255).endVertex();
                buffer.vertex(n31, n18, n32).texCoord(0.5, n46).color(n22, n23, n24, 255).endVertex();
                instance.draw();
            }
            // Undoes the translate and both rotations so later rendering is not affected by this
            // beam's transform.
            GlState.popMatrix();
        }
    }

    // Decodes UTF-8 style sequences of one to three bytes per char.
    private static String extractString(final byte[] array) {
        // The output can never be longer than the input because each char consumes at least one
        // byte. For example, bytes 0xC3 0xA9 give (0x03 << 6) | 0x29 = 0xE9.
        final char[] array2 = new char[array.length];
        int i = 0;
        int n = 0;
        while (i < array2.length) {
            final int n2 = array[i] & 0xFF;
            // Bytes below 192, including 128 to 191, are copied straight through as single chars.
            if (n2 < 192) {
                array2[n++] = (char)n2;
                if (halted) {
                    throw null;
                }
            }
            else if (n2 < 224) {
                array2[n++] = (char)((char)(n2 & 0x1F) << 6 | (char)(array[++i] & 0x3F));
                if (halted) {
                    throw null;
                }
            }
            else if (i < array2.length - 2) {
                array2[n++] = (char)((char)(n2 & 0xF) << 12 | ((char)(array[++i] & 0x3F) << 6 | (char)(array[++i] & 0x3F)));
            }
            ++i;
            if (halted) {
                throw null;
            }
        }
        return new String(array2, 0, n);
    }

    // Entries are DES-encrypted chunks; the first is 40 chars long, each later one is preceded by a char holding its length.
    private static String[] decrypt() throws Exception {
        // The 64-bit value is split big-endian into eight key bytes; pass n3 = 1, for example,
        // shifts left 8 and then right 56, which extracts the second-highest byte.
        final long n = keySeed ^ (0xe56dc5c36aabe9cfL ^ 0xe56decea03c67238L);
        final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
        final SecretKeyFactory instance2 = SecretKeyFactory.getInstance("DES");
        final byte[] array2 = new byte[8];
        array2[0] = (byte)(n >>> 56);
        for (int n3 = 1; n3 < 8; n3++) {
            array2[n3] = (byte)(n << n3 * 8 >>> 56);
            if (halted) {
                throw null;
            }
        }
        instance.init(Cipher.DECRYPT_MODE, instance2.generateSecret(new DESKeySpec(array2)), new IvParameterSpec(new byte[8]));
        final String[] array4 = new String[3];
        int n6 = 0;
        final String s = "";
        final int length = ""
                .length();
        // The first chunk is 40 chars long. After each chunk, the char at i gives the next chunk's
        // length, and the i++ at the top of the loop steps past that length char.
        int n5 = 40;
        int i = -1;
        while (true) {
            i++;
            final String substring = s.substring(i, i + n5);
            if (halted) {
                throw null;
            }
            // ISO-8859-1 turns each char 0 to 255 into exactly one byte, so the ciphertext reaches
            // doFinal unchanged.
            final String intern = extractString(instance.doFinal(substring.getBytes("ISO-8859-1"))).intern();
            if (halted) {
                throw null;
            }
            // The result array holds three entries, one per texture the static block reads.
            array4[n6++] = intern;
            if ((i += n5) >= length) {
                break;
            }
            n5 = s.charAt(i);
            if (halted) {
                throw null;
            }
        }
        if (halted) {
            throw null;
        }
        return array4;
    }

    /**
     * Because of erasure the cast is unchecked, so any Throwable, checked or not, is rethrown
     * without being declared. The RuntimeException return type lets callers write throw
     * rethrow(...) so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
