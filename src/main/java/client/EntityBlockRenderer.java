/*
 * Draws a tiled artwork entity as a thin box of 16-unit panels, each lit from the world block it
 * covers. render pushes GL state, translates, rotates by 180 - a about the vertical axis, binds
 * the texture and scales to 1/16. It then calls renderBox, which for each panel calls renderCorner
 * to set the lightmap before it emits six textured quads. The texture location is set once in the
 * static initializer, which derives a DES key from keySeed, decrypts a constant and decodes the
 * result with decode. getEntityTexture returns that location through renderTexture.
 */
package client;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.function.Supplier;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlHelper;
import render.Tessellator;
import render.BufferBuilder;
import game.TileEntity;
import __.ArtworkEntity;
import __.ArtworkEntity$Variant;
import __.Entity;
import __.EntityRenderDispatcher;
import __.MathUtil;
import render.GlState;
import render.VertexFormat;
import game.Direction;
import world.BlockPos;

@SuppressWarnings("unchecked")
public final class EntityBlockRenderer extends ShadowRenderer {

    /**
     * Seed produced by Bootstrap2 for this class; the static initializer XORs it with a constant
     * to get the 64-bit DES key.
     */
    private static transient long keySeed = Bootstrap2.combine(0x38409f0f2e74d02fL ^ 0xfabde2ff0d9cc665L,
            0x15673f7b4e73f134L ^ 0x823221060cac4eb1L, MethodHandles.lookup().lookupClass())
            .update(0x657c62561861fb27L ^ 0x657c3a97bd231918L);

    /**
     * Assigned once in the static initializer and returned for every entity.
     */
    private static TextureLocation texture;

    static {

        try {
            final long key = keySeed ^ (0x280a77240848e08bL ^ 0x280a63c053ec1c6cL);
            // CBC with an all-zero IV and PKCS5 padding; the plaintext bytes go through decode and
            // are interned as the texture path.
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The DES key is built from the bytes of the derived key, highest byte first
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(((Supplier<byte[]>) () -> {
                final byte[] b = new byte[8];
                b[0] = (byte) (key >>> 56);
                for (int i = 1; i < 8; ++i) {
                    // Shifting left by i*8 and then unsigned right by 56 isolates byte i, so key
                    // 0x0102030405060708 gives b = {1, 2, ..., 8}.
                    b[i] = (byte) (key << i * 8 >>> 56);
                }
                return b;
            }).get())), new IvParameterSpec(new byte[8]));
            texture = new TextureLocation(decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern());
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged, so class initialization fails
            // with it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Depth and tileSize receive the variant's offsetX and offsetY as the texture origin on a
     * 256-pixel sheet; only whole 16-unit panels are drawn, because width / 16 truncates.
     */
    private void renderBox(ArtworkEntity cursor, int width, int height, int depth, int tileSize) {
        // Negative half sizes centre the panels: width 32 gives originX -16, so the panels span
        // -16..0 and 0..16.
        final float originX = width / -2f;
        final float originY = height / -2f;

        // Half the thickness of the box
        float a0 = 0.5f;

        // Texture coordinates of the back, edge and side faces
        float backU1 = 0.75f, backU2 = 0.8125f, backV1 = 0.0f, backV2 = 0.0625f;
        float edgeU1 = 0.75f, edgeU2 = 0.8125f, edgeV1 = 0.001953125f, edgeV2 = 0.001953125f;
        float sideU1 = 0.7519531f, sideU2 = 0.7519531f, sideV1 = 0.0f, sideV2 = 0.0625f;

        for (int u = 0; u < width / 16; ++u) {
            for (int v = 0; v < height / 16; ++v) {
                final float posX1 = originX + u * 16, posX2 = originX + (u + 1) * 16;
                final float posY1 = originY + v * 16, posY2 = originY + (v + 1) * 16;

                // Light is sampled at the panel centre and set before this panel's vertices are
                // emitted.
                renderCorner(cursor, (posX1 + posX2) / 2f, (posY1 + posY2) / 2f);

                // Front UVs count down from the texture origin: depth 0, width 32 and u 0 give u1
                // = 32/256 = 0.125 and u2 = 16/256 = 0.0625.
                final float u1 = (depth + width - u * 16) / 256f, u2 = (depth + width - (u + 1) * 16) / 256f;
                final float v1 = (tileSize + height - v * 16) / 256f, v2 = (tileSize + height - (v + 1) * 16) / 256f;

                final Tessellator t = Tessellator.getInstance();
                final BufferBuilder buf = t.getBuilder();
                buf.begin(7, VertexFormat.POSITION_TEX_NORMAL);

                // Front
                buf.vertex(posX2, posY1, -a0).uv(u2, v1).normal(0, 0, -1).endVertex();
                buf.vertex(posX1, posY1, -a0).uv(u1, v1).normal(0, 0, -1).endVertex();
                buf.vertex(posX1, posY2, -a0).uv(u1, v2).normal(0, 0, -1).endVertex();
                buf.vertex(posX2, posY2, -a0).uv(u2, v2).normal(0, 0, -1).endVertex();

                // Back
                buf.vertex(posX2, posY2, a0).uv(backU1, backV1).normal(0, 0, 1).endVertex();
                buf.vertex(posX1, posY2, a0).uv(backU2, backV1).normal(0, 0, 1).endVertex();
                buf.vertex(posX1, posY1, a0).uv(backU2, backV2).normal(0, 0, 1).endVertex();
                buf.vertex(posX2, posY1, a0).uv(backU1, backV2).normal(0, 0, 1).endVertex();

                // Top & Bottom
                buf.vertex(posX2, posY2, -a0).uv(edgeU1, edgeV1).normal(0, 1, 0).endVertex();
                buf.vertex(posX1, posY2, -a0).uv(edgeU2, edgeV1).normal(0, 1, 0).endVertex();
                buf.vertex(posX1, posY2, a0).uv(edgeU2, edgeV2).normal(0, 1, 0).endVertex();
                buf.vertex(posX2, posY2, a0).uv(edgeU1, edgeV2).normal(0, 1, 0).endVertex();

                buf.vertex(posX2, posY1, a0).uv(edgeU1, edgeV1).normal(0, -1, 0).endVertex();
                buf.vertex(posX1, posY1, a0).uv(edgeU2, edgeV1).normal(0, -1, 0).endVertex();
                buf.vertex(posX1, posY1, -a0).uv(edgeU2, edgeV2).normal(0, -1, 0).endVertex();
                buf.vertex(posX2, posY1, -a0).uv(edgeU1, edgeV2).normal(0, -1, 0).endVertex();

                // Sides
                buf.vertex(posX2, posY2, a0).uv(sideU2, sideV1).normal(-1, 0, 0).endVertex();
                buf.vertex(posX2, posY1, a0).uv(sideU2, sideV2).normal(-1, 0, 0).endVertex();
                buf.vertex(posX2, posY1, -a0).uv(sideU1, sideV2).normal(-1, 0, 0).endVertex();
                buf.vertex(posX2, posY2, -a0).uv(sideU1, sideV1).normal(-1, 0, 0).endVertex();

                buf.vertex(posX1, posY2, -a0).uv(sideU2, sideV1).normal(1, 0, 0).endVertex();
                buf.vertex(posX1, posY1, -a0).uv(sideU2, sideV2).normal(1, 0, 0).endVertex();
                buf.vertex(posX1, posY1, a0).uv(sideU1, sideV2).normal(1, 0, 0).endVertex();
                buf.vertex(posX1, posY2, a0).uv(sideU1, sideV1).normal(1, 0, 0).endVertex();

                // Each panel's buffer is ended before the next panel's lighting is set.
                t.end();
            }
        }
    }

    @Override
    protected TextureLocation getEntityTexture(final Entity entity) {
        return renderTexture((ArtworkEntity) entity);
    }

    /**
     * Maps a panel-centre offset in 1/16-block units to a world block. y always shifts posY, and x
     * shifts X or Z with a sign chosen by facingDirection; for any other facing both stay at the
     * floored position. For SOUTH and x = 24, worldX = floor(posX - 1.5).
     */
    private void renderCorner(final ArtworkEntity cursor, final float x, final float y) {

        int worldX = MathUtil.floor(cursor.posX);
        int worldY = MathUtil.floor(cursor.posY + y / 16f);
        int worldZ = MathUtil.floor(cursor.posZ);

        if (cursor.facingDirection == Direction.NORTH) {
            worldX = MathUtil.floor(cursor.posX + x / 16f);
        }

        if (cursor.facingDirection == Direction.SOUTH) {
            worldX = MathUtil.floor(cursor.posX - x / 16f);
        }

        if (cursor.facingDirection == Direction.WEST) {
            worldZ = MathUtil.floor(cursor.posZ - x / 16f);
        }

        if (cursor.facingDirection == Direction.EAST) {
            worldZ = MathUtil.floor(cursor.posZ + x / 16f);
        }

        final int pos = renderContext.world.getCombinedLight(new BlockPos(worldX, worldY, worldZ), 0);

        // The combined light is split into a low part (mod 65536) and a high part (div 65536):
        // 0x00F000A0 gives 160 and 240 as the lightmap coordinates.
        final int ligthX = (pos % 65536);
        final int lightY = (pos / 65536);

        GlHelper.setLightmapTextureCoords(GlHelper.lightmapTexUnit, ligthX, lightY);

        // The colour is reset to white so the texture is not tinted.
        GlState.color(1f, 1f, 1f);
    }

    protected TextureLocation renderTexture(final ArtworkEntity cursor) {
        return texture;
    }

    @Override
    public void render(final Entity entity, final double x, final double y, final double z, final float a, final float b) {
        render((ArtworkEntity) entity, x, y, z, a, b);
    }

    /**
     * Push and pop keep the translate, rotate and scale local, and super.render runs after the pop
     * with the same arguments.
     */
    public void render(final ArtworkEntity cursor, final double x, final double y, final double z, final float a, final float b) {
        GlState.push();
        GlState.translate(x, y, z);
        GlState.rotate(180 - a, 0, 1, 0);
        GlState.enableRescaleNormal();

        bindEntityTexture(cursor);

        final ArtworkEntity$Variant data = cursor.variant;

        final float scale = 0.0625f;
        // Scale 1/16 makes each 16-unit panel one block wide.
        GlState.scale(scale, scale, scale);
        renderBox(cursor, data.width, data.height, data.offsetX, data.offsetY);

        GlState.disableRescaleNormal();
        GlState.pop();

        super.render(cursor, x, y, z, a, b);
    }

    public EntityBlockRenderer(final EntityRenderDispatcher context) {
        super(context);
    }

    // Decodes UTF-8 bytes with up to three bytes per character
    private static final strictfp String decode(final byte[] ba) {
        final int len = ba.length;
        int dp = 0;
        char[] ca = new char[len];
        int i = 0;
        while (i < len) {
            final int b = 0xff & ba[i];
            if (b < 0x80) {
                ca[dp++] = (char) b;
            } else {
                if (b < 0xe0) {
                    final char c = (char) ((0x1f & b) << 6);
                    ca[dp++] = (char) (c | (0x3f & ba[++i]));
                } else {
                    // A three-byte lead with fewer than two bytes after it is skipped and produces
                    // no character.
                    if (i < len - 2) {
                        final char c = (char) ((0xf & b) << 12);
                        ca[dp++] = (char) (c | (0x3f & ba[++i]) << 6 | (0x3f & ba[++i]));
                    }
                }
            }
            ++i;
        }
        return new String(ca, 0, dp);
    }

    /**
     * The cast to T is erased, so any Throwable escapes unwrapped and undeclared; the return type
     * lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
