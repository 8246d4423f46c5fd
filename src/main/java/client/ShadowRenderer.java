/*
 * Renders the parts an entity draws besides its model: a ground shadow made of one textured quad
 * per solid block under the entity, a stack of shrinking sprite layers over it, and a name label
 * facing the camera. render() is the entry point. It sets a brightness-based opacity for
 * renderShadowOnGround, which calls renderShadowTile for each block in range, and then calls
 * renderShadowDecal. All drawing goes through the shared Tessellator buffer and the renderContext
 * dispatcher. Text the class needs is held as DES-encrypted strings that the static initializer
 * loads into encodedStrings. decryptString decrypts one slot on demand and caches it in
 * decodedStrings. The decrypt helpers link their call sites once through CallSiteCache and reuse
 * them afterwards.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.opengl.GL11;
import render.GlState;
import render.Tessellator;
import render.BufferBuilder;
import render.Sprite;
import __.EntityRenderDispatcher;
import game.World;
import __.Entity;
import game.LivingEntity;
import game.Player;
import __.MathUtil;
import geometry.BoundingBox;
import world.BlockPos;
import game.Block;
import render.VertexFormat;
import __.Util;

/**
 * Subclasses supply getEntityTexture and normally set shadowSize. Every instance method reads
 * state through renderContext, so that dispatcher must be set before anything is drawn.
 */
public abstract class ShadowRenderer {
    /**
     * Base value from which each method derives its own seed by XOR. The seed handed to a decrypt
     * helper only selects the right slot and key when it was derived from this value.
     */
    private static transient long key = Bootstrap2.combine(0x962d2b305f8a64d1L ^ 0x3065e3781a22100bL,
            0xc611e6e8df31abaeL ^ 0x898251c2d21ebe2aL, MethodHandles.lookup().lookupClass())
            .update(0xb47a652670bff277L ^ 0xb47a9f5a1a877d7bL);

    /**
     * Maps a thread id to an Object[] holding a Cipher, a SecretKeyFactory and an IvParameterSpec.
     * decryptString fills it lazily, so each thread builds its own cipher objects once and then
     * reuses them.
     */
    private static transient Map threadCiphers;

    /**
     * Cache of plaintext strings, indexed by slot. A null entry means that slot has not been
     * decrypted yet.
     */
    private static transient String[] decodedStrings;

    /**
     * Ciphertexts loaded by the static initializer. decryptString reads one of these per slot, as
     * ISO-8859-1 bytes.
     */
    private static transient String[] encodedStrings;

    private static transient String texturePath;

    /**
     * Texture bound before the ground shadow quads are drawn. It is set at the end of static
     * initialization.
     */
    private static transient TextureLocation shadowTexture;

    /**
     * Source of the world, texture manager, font renderer, view entity, camera yaw and pitch, and
     * shadow settings.
     */
    protected transient EntityRenderDispatcher renderContext;

    /**
     * Ground shadow radius in blocks, before any living-entity scaling. At zero or below, render
     * skips the ground shadow entirely.
     */
    protected transient float shadowSize;

    /**
     * Multiplier applied to the brightness-based opacity computed in render.
     */
    protected transient float shadowOpacity = 1.0F;

    static {
        // Any failure here, including checked crypto exceptions, is rethrown unchecked, so class
        // initialization fails with the original exception.
        try {
            long seed = key ^ (0x429ae970f0803b9dL ^ 0x429abcff82968f8fL);
            threadCiphers = new HashMap<>((int) ((long) 1815003097 ^ 1815003092));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = (int) ((long) 1165804372 ^ 1165804374);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // The DES key is built from byte-sized slices of seed. The first byte takes the top
            // bits, and the loop fills each later index from seed shifted left by a multiple of
            // the index, then shifted right.
            byte[] keyBytes = new byte[(int) ((long) -502318741 ^ -502318749)];
            keyBytes[(int) ((long) -31361971 ^ -31361971)] = (byte) (int) (seed >>> (int) ((long) -272538926 ^ -272538902));
            int keyIndex = (int) ((long) 122401761 ^ 122401760);
            while (keyIndex < (int) ((long) 1234037993 ^ 1234037985)) {
                keyBytes[keyIndex] = (byte) (int) (seed << keyIndex * (int) ((long) 1058856903 ^ 1058856911)
                        >>> (int) ((long) -1651306358 ^ -1651306318));
                keyIndex++;
            }
            // The cipher is initialized once and then reused for every chunk in both blocks below.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[(int) ((long) -1733228751 ^ -1733228743)]));
            String[] strings = new String[(int) ((long) 2133470687 ^ 2133470682)];
            int count = (int) ((long) 1505082937 ^ 1505082937);
            String data = "";
            int length = "".length();
            int chunkLength = (int) ((long) -1458236490 ^ -1458236538);
            // offset starts one before the first chunk, because each step pre-increments it past
            // the length character that precedes a chunk.
            int offset = (int) ((long) 1046395734 ^ -1046395735);
            // Decrypts the length-prefixed chunks of the packed data into the encoded string table
            chunks: while (true) {
                offset++;
                String chunk = data.substring(offset, offset + chunkLength);
                int pass = (int) ((long) -1921911681 ^ 1921911680);
                while (true) {
                    // Each chunk is decrypted, decoded by bytesToString and interned before it is
                    // stored in the next free entry of strings.
                    String decoded = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    // pass tells the two data blocks apart. The default branch reads the first
                    // block and then loads the second. Case 0 reads the second block and then
                    // publishes the tables.
                    switch (pass) {
                        case 0:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < length) {
                                // The character right after a chunk gives the next chunk's length,
                                // so the data is a chain of length-prefixed pieces.
                                chunkLength = data.charAt(offset);
                                break;
                            }
                            // decodedStrings starts as all nulls, so decryptString decrypts each
                            // slot only on first use.
                            encodedStrings = strings;
                            decodedStrings = new String[(int) ((long) 1715033853 ^ 1715033848)];
                            // These lookups come only after both tables are assigned, so any slot
                            // lookup they set off finds the tables in place.
                            texturePath = decryptPath((int) ((long) -2107576130 ^ -2107581624),
                                    0x352afa9dda0d3739L ^ 0x7f7342f896267dccL ^ seed);
                            shadowTexture = new TextureLocation(decryptTextureName((int) ((long) -1256062756 ^ -1256040197),
                                    0xb96a100c76858811L ^ 0xccd66916d766b130L ^ seed));
                            break chunks;
                        default:
                            strings[count++] = decoded;
                            if ((offset += chunkLength) < length) {
                                chunkLength = data.charAt(offset);
                                continue chunks;
                            }
                            // After the first block runs out, data, length, chunkLength and offset
                            // are reset to read the second block, using the same conventions.
                            data = "";
                            length = "".length();
                            chunkLength = (int) ((long) -483350915 ^ -483350971);
                            offset = (int) ((long) 714984291 ^ -714984292);
                            break;
                    }
                    offset++;
                    chunk = data.substring(offset, offset + chunkLength);
                    // Switching pass to 0 makes the next block end the loop in case 0 instead of
                    // looping again.
                    pass = (int) ((long) 1216030680 ^ 1216030680);
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Draws all six faces of box as untextured white quads with outward normals, four vertices per
     * face, offset by (x, y, z) through the buffer translation.
     */
    public static void drawBoundingBox(BoundingBox box, double x, double y, double z) {
        // Texturing is off while the faces draw, so they take the flat vertex color. It is turned
        // back on at the end.
        GlState.disableTexture2D();
        Tessellator tessellator = Tessellator.getInstance();
        BufferBuilder buffer = tessellator.getBuffer();
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        buffer.translate(x, y, z);
        buffer.begin((int) ((long) 1391932494 ^ 1391932489), VertexFormat.POSITION_NORMAL);
        // Each group of four vertices shares one normal. The groups run -Z, +Z, -Y, +Y, -X, +X,
        // and each face's winding follows its normal.
        buffer.vertex(box.minX, box.maxY, box.minZ).normal(0.0F, 0.0F, -1.0F).endVertex();
        buffer.vertex(box.maxX, box.maxY, box.minZ).normal(0.0F, 0.0F, -1.0F).endVertex();
        buffer.vertex(box.maxX, box.minY, box.minZ).normal(0.0F, 0.0F, -1.0F).endVertex();
        buffer.vertex(box.minX, box.minY, box.minZ).normal(0.0F, 0.0F, -1.0F).endVertex();
        buffer.vertex(box.minX, box.minY, box.maxZ).normal(0.0F, 0.0F, 1.0F).endVertex();
        buffer.vertex(box.maxX, box.minY, box.maxZ).normal(0.0F, 0.0F, 1.0F).endVertex();
        buffer.vertex(box.maxX, box.maxY, box.maxZ).normal(0.0F, 0.0F, 1.0F).endVertex();
        buffer.vertex(box.minX, box.maxY, box.maxZ).normal(0.0F, 0.0F, 1.0F).endVertex();
        buffer.vertex(box.minX, box.minY, box.minZ).normal(0.0F, -1.0F, 0.0F).endVertex();
        buffer.vertex(box.maxX, box.minY, box.minZ).normal(0.0F, -1.0F, 0.0F).endVertex();
        buffer.vertex(box.maxX, box.minY, box.maxZ).normal(0.0F, -1.0F, 0.0F).endVertex();
        buffer.vertex(box.minX, box.minY, box.maxZ).normal(0.0F, -1.0F, 0.0F).endVertex();
        buffer.vertex(box.minX, box.maxY, box.maxZ).normal(0.0F, 1.0F, 0.0F).endVertex();
        buffer.vertex(box.maxX, box.maxY, box.maxZ).normal(0.0F, 1.0F, 0.0F).endVertex();
        buffer.vertex(box.maxX, box.maxY, box.minZ).normal(0.0F, 1.0F, 0.0F).endVertex();
        buffer.vertex(box.minX, box.maxY, box.minZ).normal(0.0F, 1.0F, 0.0F).endVertex();
        buffer.vertex(box.minX, box.minY, box.maxZ).normal(-1.0F, 0.0F, 0.0F).endVertex();
        buffer.vertex(box.minX, box.maxY, box.maxZ).normal(-1.0F, 0.0F, 0.0F).endVertex();
        buffer.vertex(box.minX, box.maxY, box.minZ).normal(-1.0F, 0.0F, 0.0F).endVertex();
        buffer.vertex(box.minX, box.minY, box.minZ).normal(-1.0F, 0.0F, 0.0F).endVertex();
        buffer.vertex(box.maxX, box.minY, box.minZ).normal(1.0F, 0.0F, 0.0F).endVertex();
        buffer.vertex(box.maxX, box.maxY, box.minZ).normal(1.0F, 0.0F, 0.0F).endVertex();
        buffer.vertex(box.maxX, box.maxY, box.maxZ).normal(1.0F, 0.0F, 0.0F).endVertex();
        buffer.vertex(box.maxX, box.minY, box.maxZ).normal(1.0F, 0.0F, 0.0F).endVertex();
        tessellator.draw();
        // The translation is reset so later users of the shared buffer do not inherit this offset.
        buffer.translate(0.0, 0.0, 0.0);
        GlState.enableTexture2D();
    }

    public EntityRenderDispatcher getRenderContext() {
        return this.renderContext;
    }

    /**
     * Visibility test: the entity must pass its own range check against (x, y, z). Hidden entities
     * then count as visible, and all others must have their box inside the frustum.
     */
    public boolean isVisibleIn(Entity entity, Frustum frustum, double x, double y, double z) {
        BoundingBox box = entity.getBoundingBox();
        // A NaN or zero-size box is replaced by a 4-block cube around the entity. For example,
        // position (10, 64, 10) gives the box (8, 62, 8) to (12, 66, 12).
        if (box.hasNaN() || box.getSize() == 0.0) {
            box = new BoundingBox(entity.posX - 2.0, entity.posY - 2.0, entity.posZ - 2.0,
                    entity.posX + 2.0, entity.posY + 2.0, entity.posZ + 2.0);
        }

        if (!entity.isWithin(x, y, z)) {
            return false;
        }
        // Hidden entities return true before the frustum test, so the fallback box is never
        // checked for them.
        if (entity.hidden) {
            return true;
        }
        if (!frustum.isBoxInFrustum(box)) {
            return false;
        }
        return true;
    }

    protected ShadowRenderer(EntityRenderDispatcher renderContext) {
        super();
        this.renderContext = renderContext;
    }

    public void render(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        // Without shadow settings, neither the ground shadow nor the decal is drawn.
        if (this.renderContext.shadowSettings == null) {
            return;
        }
        if (this.renderContext.shadowSettings.visible && this.shadowSize > 0.0F && !entity.isRiding()
                && this.renderContext.isRenderingShadows()) {
            // Opacity falls as brightness rises. With brightness 64 and shadowOpacity 1 it is (1 -
            // 64/256) * 1 = 0.75. Brightness 256 or more gives zero or less, so the shadow is
            // skipped.
            float opacity = (float) ((1.0 - this.renderContext.getBrightness(entity.posX, entity.posY, entity.posZ) / 256.0)
                    * this.shadowOpacity);
            if (opacity > 0.0F) {
                this.renderShadowOnGround(entity, x, y, z, opacity, partialTicks);
            }
        }

        // The decal is decided on its own, whether or not a ground shadow was drawn.
        if (!entity.isDecalVisible()) {
            return;
        }
        if (entity instanceof Player && ((Player) entity).isSpectator()) {
            return;
        }
        this.renderShadowDecal(entity, x, y, z, partialTicks);
    }

    private void renderShadowOnGround(Entity entity, double x, double y, double z, float opacity, float partialTicks) {
        // Returns early, leaving GL state untouched, when Util.isShaders() and the flag it is
        // paired with are both set.
        if (Util.isShaders() && wellevia.client.trolmoment6947.trolmoment9168_2) {
            return;
        }

        // Blending stays on and depth writes stay off while the shadow is drawn, so overlapping
        // tiles blend instead of hiding each other. Both settings are restored after the draw.
        GlState.enableBlend();
        GlState.blendMode((int) ((long) 1250624301 ^ 1250623535), (int) ((long) 1411343352 ^ 1411342587));
        this.renderContext.textureManager.bindTexture(ShadowRenderer.shadowTexture);
        World world = this.getWorld();
        GlState.setDepthMask(false);
        // Living entities scale the radius by getScale, and children halve it. For example,
        // shadowSize 0.5 at scale 1 for a child gives 0.25.
        float size = this.shadowSize;
        if (entity instanceof LivingEntity) {
            LivingEntity living = (LivingEntity) entity;
            size *= living.getScale();
            if (living.isChild()) {
                size *= 0.5F;
            }
        }

        // The position is interpolated between ticks. With prevPosX 10, posX 11 and partialTicks
        // 0.25, interpX is 10.25.
        double interpX = entity.prevPosX + (entity.posX - entity.prevPosX) * partialTicks;
        double interpY = entity.prevPosY + (entity.posY - entity.prevPosY) * partialTicks;
        double interpZ = entity.prevPosZ + (entity.posZ - entity.prevPosZ) * partialTicks;
        // X and Z span the radius on both sides. Y runs from size below the entity up to the block
        // at its feet, so no block above the feet is covered.
        int minX = MathUtil.floor(interpX - size);
        int maxX = MathUtil.floor(interpX + size);
        int minY = MathUtil.floor(interpY - size);
        int maxY = MathUtil.floor(interpY);
        int minZ = MathUtil.floor(interpZ - size);
        int maxZ = MathUtil.floor(interpZ + size);
        // Difference between render-space and world-space position. Adding it to block coordinates
        // turns them into render coordinates.
        double offsetX = x - interpX;
        double offsetY = y - interpY;
        double offsetZ = z - interpZ;
        Tessellator tessellator = Tessellator.getInstance();
        tessellator.getBuffer().begin((int) ((long) -1246650292 ^ -1246650293), VertexFormat.POSITION_TEX_COLOR);
        // Visits every block position in the inclusive box, and all tiles go into one quad batch.
        Iterator iterator = BlockPos.getAllInBox(new BlockPos(minX, minY, minZ), new BlockPos(maxX, maxY, maxZ)).iterator();
        while (iterator.hasNext()) {
            BlockPos point = (BlockPos) iterator.next();
            // The shadow lies on the block below each visited position.
            Block tile = world.getBlockState(point.down()).getBlock();
            // Skips blocks with the excluded render type, and positions whose light level is at or
            // below the threshold.
            if (tile.getRenderType() == (int) ((long) -365203657 ^ 365203656)
                    || world.getLightLevel(point) <= (int) ((long) -172634372 ^ -172634369)) {
                continue;
            }
            this.renderShadowTile(tile, x, y, z, point, opacity, size, offsetX, offsetY, offsetZ);
        }

        // A single draw call sends every tile quad collected above.
        tessellator.draw();
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        GlState.disableBlend();
        GlState.setDepthMask(true);
    }

    /**
     * Adds one flat quad over a solid tile. Alpha fades with height above the tile and scales with
     * the world brightness there. Texture coordinates place the entity's position at the texture
     * centre.
     */
    private void renderShadowTile(Block tile, double x, double y, double z, BlockPos point, float opacity,
            float size, double offsetX, double offsetY, double offsetZ) {
        if (tile.isSolid()) {
            BufferBuilder buffer = Tessellator.getInstance().getBuffer();
            // Alpha is opacity minus half the height gap, then halved and scaled by brightness.
            // For example, opacity 0.8, a gap of 0.5 and brightness 1 give (0.8 - 0.25) * 0.5 =
            // 0.275.
            double alpha = (opacity - (y - (point.getY() + offsetY)) / 2.0) * 0.5 * this.getWorld().getBrightness(point);
            // Written as !(alpha >= 0) so that a NaN alpha also returns with no quad.
            if (!(alpha >= 0.0)) {
                return;
            }
            // Alpha is capped at 1.0 because the vertex color channel is used as a 0 to 1 alpha.
            if (alpha > 1.0) {
                alpha = 1.0;
            }

            double minX = point.getX() + tile.getMinX() + offsetX;
            double maxX = point.getX() + tile.getMaxX() + offsetX;
            // The quad is lifted 1/64 of a block so it does not z-fight with the block surface it
            // covers.
            double minY = point.getY() + tile.getMinY() + offsetY + 0.015625;
            double minZ = point.getZ() + tile.getMinZ() + offsetZ;
            double maxZ = point.getZ() + tile.getMaxZ() + offsetZ;
            // UVs map the offset from the entity to the tile edge across a texture that spans
            // twice the radius. With size 0.5 and x - minX = 0.5, minU = 0.5 / 2 / 0.5 + 0.5 =
            // 1.0.
            float minU = (float) ((x - minX) / 2.0 / size + 0.5);
            float maxU = (float) ((x - maxX) / 2.0 / size + 0.5);
            float minV = (float) ((z - minZ) / 2.0 / size + 0.5);
            float maxV = (float) ((z - maxZ) / 2.0 / size + 0.5);
            buffer.vertex(minX, minY, minZ).texCoord(minU, minV).color(1.0F, 1.0F, 1.0F, (float) alpha).endVertex();
            buffer.vertex(minX, minY, maxZ).texCoord(minU, maxV).color(1.0F, 1.0F, 1.0F, (float) alpha).endVertex();
            buffer.vertex(maxX, minY, maxZ).texCoord(maxU, maxV).color(1.0F, 1.0F, 1.0F, (float) alpha).endVertex();
            buffer.vertex(maxX, minY, minZ).texCoord(maxU, minV).color(1.0F, 1.0F, 1.0F, (float) alpha).endVertex();
        }
    }

    /**
     * Draws only the entity's name label, through renderEntityName.
     */
    public void renderShadow(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        this.renderEntityName(entity, x, y, z);
    }

    public void renderEntityName(Entity entity, double x, double y, double z) {
        // The label is drawn only for entities that are alive and can be rendered, within the
        // fixed distance passed to renderLabel.
        if (this.isRenderable(entity)) {
            this.renderLabel(entity, entity.getName(), x, y, z, (int) ((long) 1036647773 ^ 1036647709));
        }
    }

    protected boolean isRenderable(Entity entity) {
        return entity.isAlive() && entity.canBeRendered();
    }

    /**
     * Draws camera-facing quads stacked upward over the entity, alternating between two
     * block-atlas sprites. Each layer is narrower and further back than the one before.
     */
    private void renderShadowDecal(Entity entity, double x, double y, double z, float partialTicks) {
        long seed = key ^ (0xcd43c1624ff074ceL ^ 0xcd43e583fb07d4e6L);
        GlState.disableLighting();
        TextureMap textureMap = GameClient.getInstance().getTextureMapBlocks();
        Sprite firstSprite = textureMap.getSprite(ShadowRenderer.decryptSpritePath((int) ((long) -1016523350 ^ -1016524794),
                0xe18267dab80ac3ddL ^ 0xa64800905f1eb34cL ^ seed));
        Sprite secondSprite = textureMap.getSprite(ShadowRenderer.decryptSpriteName((int) ((long) -349086300 ^ -349078303),
                0xf46a10d111eec4c0L ^ 0xf2f0efcd959e10bbL ^ seed));
        GlState.pushMatrix();
        GlState.translate((float) x, (float) y, (float) z);
        // Quad units are scaled by 1.4 times the entity width, so height is also converted into
        // those units.
        float scale = entity.width * 1.4F;
        GlState.scale(scale, scale, scale);
        // FlowState.current() decides the path. Quads are added and heights reduced only when it
        // returns null.
        String[] names = FlowState.current();
        Tessellator tessellator = Tessellator.getInstance();
        BufferBuilder buffer = tessellator.getBuffer();
        float halfWidth = 0.5F;
        float offsetX = 0.0F;
        float height = entity.height / scale;
        float bottom = (float) (entity.posY - entity.getBoundingBox().minY);
        GlState.rotate(-this.renderContext.yaw, 0.0F, 1.0F, 0.0F);
        // Shifts the stack along Z by -0.3 plus 0.02 per whole unit of height. A scaled height of
        // 2.14 gives -0.26.
        GlState.translate(0.0F, 0.0F, -0.3F + (int) height * 0.02F);
        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        float depth = 0.0F;
        int layer = (int) ((long) 1307081938 ^ 1307081938);
        buffer.begin((int) ((long) 1370505947 ^ 1370505948), VertexFormat.POSITION_TEX);
        // While names is null, the loop ends at the first height check that finds height at or
        // below zero. That check draws the batch, pops the matrix and restores lighting before
        // returning.
        boolean checkHeight = names == null;
        // Stacks layers upward, alternating sprites, until the entity height is covered
        while (true) {
            Sprite sprite;
            // Layers whose index passes the modulus test use firstSprite, and the others use
            // secondSprite.
            if (!checkHeight && layer % (int) ((long) 946274492 ^ 946274494) == 0) {
                sprite = firstSprite;
            } else {
                if (checkHeight) {
                    if (height > 0.0F) {
                        checkHeight = false;
                        continue;
                    }
                    tessellator.draw();
                    GlState.popMatrix();
                    GlState.enableLighting();
                    if (names == null) {
                        return;
                    }
                }
                sprite = secondSprite;
            }

            // The block atlas is bound on each pass because both sprites come from it.
            this.bindTexture(TextureMap.ATLAS_TEXTURE);
            float minU = sprite.getMinU();
            float minV = sprite.getMinV();
            float maxU = sprite.getMaxU();
            float maxV = sprite.getMaxV();
            if (names == null) {
                // For some layers, chosen by integer division of layer followed by a modulus, the
                // U coordinates are swapped, which mirrors the sprite horizontally.
                if (layer / (int) ((long) -98006705 ^ -98006707) % (int) ((long) -261196105 ^ -261196107) == 0) {
                    float swap = maxU;
                    maxU = minU;
                    minU = swap;
                }

                buffer.vertex((double) (halfWidth - offsetX), (double) (0.0F - bottom), (double) depth).texCoord(maxU, maxV).endVertex();
                buffer.vertex((double) (-halfWidth - offsetX), (double) (0.0F - bottom), (double) depth).texCoord(minU, maxV).endVertex();
                buffer.vertex((double) (-halfWidth - offsetX), (double) (1.4F - bottom), (double) depth).texCoord(minU, minV).endVertex();
                buffer.vertex((double) (halfWidth - offsetX), (double) (1.4F - bottom), (double) depth).texCoord(maxU, minV).endVertex();
                // Each layer moves 0.45 units up and is 0.9 times as wide and 0.03 deeper. With
                // width 0.6 and height 1.8, the scale is 0.84 and the height about 2.14, so five
                // layers are drawn before height drops below zero.
                height -= 0.45F;
                bottom -= 0.45F;
                halfWidth *= 0.9F;
                depth += 0.03F;
            }

            layer++;
            checkHeight = true;
        }
    }

    protected void renderNameTag(Entity entity, double x, double y, double z, String text, float size, double distance) {
        // size and distance are not read. The label is drawn with renderLabel's own distance
        // limit.
        this.renderLabel(entity, text, x, y, z, (int) ((long) 214617337 ^ 214617273));
    }

    /**
     * Draws text centred above the entity on a translucent dark background, facing the camera.
     * This happens only when the entity is within maxDistance of the view entity.
     */
    protected void renderLabel(Entity entity, String text, double x, double y, double z, int maxDistance) {
        long seed = key ^ (0xaf5d936af8f4eb11L ^ 0xaf5dd6b2403a7682L);
        // Squared distance is compared with maxDistance squared, so no square root is needed.
        if (entity.getDistanceSq(this.renderContext.viewEntity) <= maxDistance * maxDistance) {
            FontRenderer fontRenderer = this.getFontRenderer();
            // Text scale is 1/60 times 1.6, about 0.0267 world units per font pixel.
            float scale = 0.016666668F * 1.6F;
            GlState.pushMatrix();
            GlState.translate((float) x + 0.0F, (float) y + entity.height + 0.5F, (float) z);
            GL11.glNormal3f(0.0F, 1.0F, 0.0F);
            GlState.rotate(-this.renderContext.yaw, 0.0F, 1.0F, 0.0F);
            GlState.rotate(this.renderContext.pitch, 1.0F, 0.0F, 0.0F);
            // The negative X and Y scale flips text space so it reads left to right with Y
            // pointing down, as the font renderer expects.
            GlState.scale(-scale, -scale, scale);
            GlState.disableLighting();
            // With depth writes and depth testing off, the background and first text pass stay
            // visible through blocks.
            GlState.setDepthMask(false);
            GlState.disableDepth();
            GlState.enableBlend();
            GlState.tryBlendFuncSeparate((int) ((long) 4585696 ^ 4586466), (int) ((long) 119499301 ^ 119499046),
                    (int) ((long) -859793854 ^ -859793853), (int) ((long) 632959993 ^ 632959993));
            Tessellator tessellator = Tessellator.getInstance();
            BufferBuilder buffer = tessellator.getBuffer();
            int offsetY = (int) ((long) -215077102 ^ -215077102);
            // One specific name, resolved through decryptSpecialName, moves the label to a
            // different vertical offset.
            if (text.equals(ShadowRenderer.decryptSpecialName((int) ((long) 890468844 ^ 890461498),
                    0xb94b7717a9054736L ^ 0x861d5e81223dab64L ^ seed))) {
                offsetY = (int) ((long) -1919798891 ^ 1919798883);
            }

            // Half the text width centres the background quad, which reaches one unit further on
            // each side.
            int halfWidth = fontRenderer.getStringWidth(text) / (int) ((long) -506116639 ^ -506116637);
            GlState.disableTexture2D();
            buffer.begin((int) ((long) 262682795 ^ 262682796), VertexFormat.POSITION_COLOR);
            buffer.vertex(-halfWidth - (int) ((long) 242089140 ^ 242089141),
                    (int) ((long) 1237066348 ^ -1237066349) + offsetY, 0.0).color(0.0F, 0.0F, 0.0F, 0.25F).endVertex();
            buffer.vertex(-halfWidth - (int) ((long) -650016196 ^ -650016195),
                    (int) ((long) -612424533 ^ -612424541) + offsetY, 0.0).color(0.0F, 0.0F, 0.0F, 0.25F).endVertex();
            buffer.vertex(halfWidth + (int) ((long) 113798066 ^ 113798067),
                    (int) ((long) -1258797581 ^ -1258797573) + offsetY, 0.0).color(0.0F, 0.0F, 0.0F, 0.25F).endVertex();
            buffer.vertex(halfWidth + (int) ((long) 997699104 ^ 997699105),
                    (int) ((long) -758584446 ^ 758584445) + offsetY, 0.0).color(0.0F, 0.0F, 0.0F, 0.25F).endVertex();
            tessellator.draw();
            GlState.enableTexture2D();
            // The first text pass runs with depth off, so it shows through geometry. The second
            // pass, with depth restored, draws over it where the label is not hidden.
            fontRenderer.drawString(text, -fontRenderer.getStringWidth(text) / (int) ((long) -809319887 ^ -809319885), offsetY,
                    (int) ((long) 1601166191 ^ 2140152976));
            GlState.enableDepth();
            GlState.setDepthMask(true);
            fontRenderer.drawString(text, -fontRenderer.getStringWidth(text) / (int) ((long) -1056853083 ^ -1056853081), offsetY,
                    (int) ((long) 618570843 ^ -618570844));
            GlState.enableLighting();
            GlState.disableBlend();
            GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
            GlState.popMatrix();
        }
    }

    private World getWorld() {
        return this.renderContext.world;
    }

    public FontRenderer getFontRenderer() {
        return this.renderContext.getFontRenderer();
    }

    public void bindTexture(TextureLocation texture) {
        this.renderContext.textureManager.bindTexture(texture);
    }

    protected abstract TextureLocation getEntityTexture(Entity entity);

    /**
     * Binds the subclass's texture for the entity. It returns false, without binding anything,
     * when the subclass gives null.
     */
    protected boolean shouldRenderShadow(Entity entity) {
        TextureLocation texture = this.getEntityTexture(entity);
        if (texture == null) {
            return false;
        }

        this.bindTexture(texture);
        return true;
    }

    /** shouldRenderShadow under the name client/FuseEntityRenderer and client/DragonRenderer call. */
    public boolean bindEntityTexture(Entity entity) {
        return this.shouldRenderShadow(entity);
    }

    /**
     * Builds a mutable call site. Its target gathers the call's arguments into an Object[],
     * prepends lookup, site and name, and is then cast to the requested type.
     */
    private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        MutableCallSite site = new MutableCallSite(type);
        try {
            MethodHandle handle = ShadowRenderer.stringBootstrapHandle().asCollector(Object[].class, type.parameterCount());
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
                    (int) ((long) -1763218930 ^ -1763218930), new Object[]{lookup, site, name}), type));
        }
        catch (Exception e) {
            // The failure message carries the site name and type, so a link error can be traced to
            // its call site.
            throw new RuntimeException(" /trolmoment7869" + " : " + name + " : " + type.toString(), e);
        }

        return site;
    }

    /**
     * On the first call, decrypts using the int and long arguments. It then retargets the site to
     * a constant that drops those two arguments, so later calls return the cached string without
     * decrypting again.
     */
    private static Object linkString(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] arguments) {
        String value = decryptString(((Integer) arguments[(int) ((long) -1124011969 ^ -1124011969)]).intValue(),
                ((Long) arguments[(int) ((long) -1990933465 ^ -1990933466)]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, value);
        Class[] types = new Class[(int) ((long) 297418099 ^ 297418097)];
        types[(int) ((long) -1832729805 ^ -1832729805)] = int.class;
        types[(int) ((long) 771951907 ^ 771951906)] = long.class;
        site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) 1829855654 ^ 1829855654), types));
        return value;
    }

    /**
     * The unchecked cast to T lets any Throwable, including checked ones, leave without a throws
     * clause. Callers write throw rethrowUnchecked(...) so the compiler treats the call as a
     * throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the exception unchanged, so the caller decides whether to throw it.
     */
    private static FlowException rethrow(FlowException exception) {
        return exception;
    }

    // Decrypts the encoded string at the given slot once and caches it
    private static String decryptString(int index, long seed) {
        try {
            // The slot comes from index XOR the low bits of seed XOR a constant. Callers must pass
            // an index and seed derived together, or the slot will not match.
            int slot = index ^ (int) (seed & (0x6f1a756398bd20b6L ^ 0x6f1a756398bd5f49L))
                    ^ (int) ((long) -522965097 ^ -522952473);
            if (ShadowRenderer.decodedStrings[slot] == null) {
                Object[] cipherState;
                try {
                    // Cipher objects are stateful, so each thread keeps its own set under its
                    // thread id.
                    Long threadId = Thread.currentThread().getId();
                    cipherState = (Object[]) ShadowRenderer.threadCiphers.get(threadId);
                    if (cipherState == null) {
                        cipherState = new Object[(int) ((long) -246870328 ^ -246870325)];
                        cipherState[(int) ((long) 981817022 ^ 981817022)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherState[(int) ((long) 786228279 ^ 786228278)] = SecretKeyFactory.getInstance("DES");
                        cipherState[(int) ((long) 1692723790 ^ 1692723788)] = new IvParameterSpec(
                                new byte[(int) ((long) 416438322 ^ 416438330)]);
                        ShadowRenderer.threadCiphers.put(threadId, cipherState);
                    }
                }
                catch (Exception e) {
                    throw new RuntimeException(" /trolmoment7869", e);
                }

                // The key is derived from seed in the same way as in the static initializer, and
                // the cipher is initialized again for each decryption because the key changes with
                // the seed.
                byte[] keyBytes = new byte[(int) ((long) 783147594 ^ 783147586)];
                keyBytes[(int) ((long) 101049654 ^ 101049654)] = (byte) (int) (seed >>> (int) ((long) -1823881424 ^ -1823881464));
                int keyIndex = (int) ((long) -1297757297 ^ -1297757298);
                while (keyIndex < (int) ((long) 1633167658 ^ 1633167650)) {
                    keyBytes[keyIndex] = (byte) (int) (seed << keyIndex * (int) ((long) 1515484942 ^ 1515484934)
                            >>> (int) ((long) -43509535 ^ -43509543));
                    keyIndex++;
                }

                DESKeySpec spec = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory) cipherState[(int) ((long) -478941145 ^ -478941146)]).generateSecret(spec);
                ((Cipher) cipherState[(int) ((long) -2145152334 ^ -2145152334)])
                        .init((int) ((long) 1059090232 ^ 1059090234), secretKey,
                        (IvParameterSpec) cipherState[(int) ((long) -1822147325 ^ -1822147327)]);
                // ISO-8859-1 maps each char to exactly one byte, so the stored ciphertext converts
                // back to its original bytes.
                byte[] bytes = ShadowRenderer.encodedStrings[slot].getBytes("ISO-8859-1");
                ShadowRenderer.decodedStrings[slot] = bytesToString(
                        ((Cipher) cipherState[(int) ((long) 442654411 ^ 442654411)]).doFinal(bytes));
            }

            return ShadowRenderer.decodedStrings[slot];
        }
        catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Resolves and caches the handle in cell 1. A failed lookup is cached as a LinkageError, and
     * get() rethrows it on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ShadowRenderer.class, "",
                        ShadowRenderer.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Links call site cell 0 once, then calls its target. invokeExact needs the exact (int, long)
     * to String type that decryptType describes.
     */
    private static String decryptPath(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(ShadowRenderer.bootstrapHandle(), MethodHandles.lookup(), "",
                        ShadowRenderer.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            // Any throwable from the target, checked or not, is rethrown as is.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like decryptPath, but caches its call site in cell 2.
     */
    private static String decryptTextureName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(ShadowRenderer.bootstrapHandle(), MethodHandles.lookup(), "",
                        ShadowRenderer.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like bootstrapHandle for cell 3, using the four-parameter type that linkString has.
     */
    private static MethodHandle stringBootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, MethodHandles.lookup().findStatic(ShadowRenderer.class, "",
                        ShadowRenderer.stringBootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(3, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Standard bootstrap shape: a Lookup, a name and a MethodType, returning a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Type every decrypt call site must have: an int index and a long seed, returning a String.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Matches linkString: a Lookup, the call site, a name and the collected arguments, returning
     * Object.
     */
    private static MethodType stringBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Works like decryptPath, but caches its call site in cell 4.
     */
    private static String decryptSpecialName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(ShadowRenderer.bootstrapHandle(), MethodHandles.lookup(), "",
                        ShadowRenderer.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like decryptPath, but caches its call site in cell 5.
     */
    private static String decryptSpritePath(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(ShadowRenderer.bootstrapHandle(), MethodHandles.lookup(), "",
                        ShadowRenderer.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like decryptPath, but caches its call site in cell 6.
     */
    private static String decryptSpriteName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(ShadowRenderer.bootstrapHandle(), MethodHandles.lookup(), "",
                        ShadowRenderer.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Decodes modified UTF-8 style byte sequences into a string
    private static String bytesToString(byte[] bytes) {
        int count = (int) ((long) 2133126256 ^ 2133126256);
        int length;
        // The byte count is an upper bound on the char count, since each char uses at least one
        // byte.
        char[] chars = new char[length = bytes.length];
        int index = (int) ((long) -643116196 ^ -643116196);
        while (index < length) {
            int value;
            // There are three forms. A single byte becomes one char. A two-byte form combines the
            // lead byte's low bits with the next byte. A three-byte form, taken only when enough
            // bytes remain, combines three. A byte that fits none of these is skipped.
            if ((value = (int) ((long) -1642024590 ^ -1642024563) & bytes[index]) < (int) ((long) -1787435539 ^ -1787435731)) {
                chars[count++] = (char) value;
            } else if (value < (int) ((long) 2079859980 ^ 2079860204)) {
                char high = (char) ((char) (value & (int) ((long) 1549384923 ^ 1549384900))
                        << (int) ((long) 733915758 ^ 733915752));
                index++;
                char combined = (char) (high | (char) (bytes[index] & (int) ((long) -1423731067 ^ -1423731014)));
                chars[count++] = combined;
            } else if (index < length - (int) ((long) -555871620 ^ -555871618)) {
                char high = (char) ((char) (value & (int) ((long) -620315182 ^ -620315171))
                        << (int) ((long) -728967338 ^ -728967334));
                index++;
                char middle = (char) (high | (char) (bytes[index] & (int) ((long) -2030475644 ^ -2030475589))
                        << (int) ((long) -683967904 ^ -683967898));
                index++;
                char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -1773496071 ^ -1773496122)));
                chars[count++] = combined;
            }

            index++;
        }

        // Only the filled part of chars is used, since multi-byte forms leave unused space at the
        // end.
        return new String(chars, (int) ((long) -1414799317 ^ -1414799317), count);
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it, in one slot of
     * cells.
     */
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        /**
         * There are seven slots, indexed 0 to 6, one for each helper that links a handle or call
         * site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;

        /**
         * Calls the bootstrap and checks that it returned a CallSite whose target type equals
         * arguments[2]. Errors pass through, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * A stored error is thrown on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        CallSiteCache(Object value, LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first entry stored in a slot. Threads racing to link
         * therefore all get the same entry back.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }

        /**
         * Converts a reflective exception into the matching LinkageError subtype, with the later
         * instanceof checks taking priority. The cause is the exception's own cause, or the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. The result is
         * passed through an identity handle for the class in arguments[2], which casts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static {
            // The size matches the highest slot index in use, 6, plus one.
            cells = new AtomicReferenceArray<>(7);
        }
    }
}
