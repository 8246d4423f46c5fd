/*
 * Draws a chest block entity. It chooses between a single and a double chest model from the
 * neighbouring chest references, binds a texture for that model, and positions and rotates the
 * model from the block metadata. It then sets the lid rotation from the interpolated lid angle and
 * renders the model. The constructor sets the enabled flag, which picks one of the texture
 * variants. The static initializer fills the six texture locations once, before any instance
 * exists. When FlowState.current() returns a non-null array, render takes a separate path that
 * skips the neighbour search and the metadata-based rotation.
 */
package client;

import common.FlowException;
import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import game.Block;
import game.TileEntity;
import game.ChestTileEntity;
import __.BlockEntityRenderer;
import game.ChestBlock;

public final class ChestRenderer extends BlockEntityRenderer
{
    /**
     * Set only by the constructor, and only when the current date falls inside its window; when
     * true, render binds texture4 for single chests or texture1 for double chests, instead of
     * texture5 or texture0.
     */
    private transient boolean enabled;
    /**
     * Model used for a chest with no XPos or ZPos neighbour; its lid rotation is rewritten on
     * every render call before it is drawn.
     */
    private transient ChestModel modelMain;
    /**
     * Model used when a neighbour on the positive X or Z side joins this chest, and on every
     * non-null flags path.
     */
    private transient ChestModel modelAlt;
    /**
     * The six texture fields are written only in the static initializer, each from one slot of the
     * decrypted strings array, and are read by render when it binds a texture.
     */
    private static transient TextureLocation texture0;
    private static transient TextureLocation texture1;
    private static transient TextureLocation texture2;
    private static transient TextureLocation texture3;
    private static transient TextureLocation texture4;
    private static transient TextureLocation texture5;
    public static transient boolean unlocked;
    private static transient long key = Bootstrap2.combine(0x9d82165704ec411cL ^ 0xff9e25d6eeb3f424L,
            0xdb9e8459f172c073L ^ 0xd6dc40193ff3bf11L, MethodHandles.lookup().lookupClass())
            .update(0x85490c555505fafL ^ 0x85492a42d11e124L);
    
    /**
     * The chest drawn at a zero neighbour offset owns the whole double chest. A tile whose ZNeg or
     * XNeg neighbour is set returns early, so the joined pair is drawn once, by its other half.
     */
    public strictfp void render(final ChestTileEntity tile, final double x, final double y, final double z, final float partialTicks, final int destroyStage) {
        // A non-null value switches most of the later branches to their alternate form, so it is
        // read once and reused throughout the call.
        final String[] flags = FlowState.current();
        GlState.enableDepth();
        GlState.depthFunc(515);
        try {
            GlState.depthMask(true);
            int metadata;
            // A tile with no world, such as one drawn outside the world, gets metadata 0 and skips
            // the neighbour refresh, which needs a world to query.
            if (flags == null && !tile.hasWorld()) {
                if (ChestRenderer.unlocked) {
                    throw null;
                }
                metadata = 0;
            }
            else {
                final Block block = tile.getBlockType();
                metadata = tile.getBlockMetadata();
                if (flags != null) {
                    metadata = block instanceof ChestBlock ? 1 : 0;
                }
                else if (block instanceof ChestBlock && metadata == 0) {
                    if (ChestRenderer.unlocked) {
                        throw null;
                    }
                    ((ChestBlock)block).checkForSurroundingChests(tile.getWorld(), tile.getPos(), tile.getWorld().getBlockState(tile.getPos()));
                    metadata = tile.getBlockMetadata();
                    if (ChestRenderer.unlocked) {
                        throw null;
                    }
                }
                // Refreshes the four adjacentChest references that the neighbour checks below rely
                // on.
                tile.checkForAdjacentChests();
            }
            ChestTileEntity neighbor = tile.adjacentChestZNeg;
            // The neighbours are checked in the order ZNeg, XNeg, XPos, ZPos. Only XPos or ZPos
            // can still be non-null after the first two early returns, and XPos wins if both are
            // set.
            if (flags == null) {
                if (neighbor != null) {
                    return;
                }
                if (ChestRenderer.unlocked) {
                    throw null;
                }
                neighbor = tile.adjacentChestXNeg;
                if (neighbor != null) {
                    return;
                }
                if (ChestRenderer.unlocked) {
                    throw null;
                }
                neighbor = tile.adjacentChestXPos;
                if (neighbor == null) {
                    if (ChestRenderer.unlocked) {
                        throw null;
                    }
                    neighbor = tile.adjacentChestZPos;
                }
            }
            ChestModel model = this.modelMain;
            // This branch is for a single chest. A non-negative destroyStage binds the crack
            // overlay instead of the chest texture, so the tile's chest type is read only when
            // destroyStage is negative.
            if (neighbor == null) {
                int chestType = destroyStage;
                if (flags == null) {
                    if (destroyStage >= 0) {
                        if (ChestRenderer.unlocked) {
                            throw null;
                        }
                        this.bindTexture(ChestRenderer.DESTROY_STAGES[destroyStage]);
                        GlState.matrixMode(5890);
                        GlState.pushMatrix();
                        // The 4 by 4 scale is applied under matrix mode 5890 and fits the overlay
                        // to the single model; the double chest branch below uses 8 by 4 for its
                        // doubled width.
                        GlState.scale(4.0f, 4.0f, 1.0f);
                        GlState.translate(0.0625f, 0.0625f, 0.0625f);
                        GlState.matrixMode(5888);
                    }
                    else {
                        chestType = tile.getChestType();
                        if (ChestRenderer.unlocked) {
                            throw null;
                        }
                        // Chest type 1 always takes texture3, whatever the enabled flag says; the
                        // other types choose between texture4 and texture5 by that flag.
                        if (chestType == 1) {
                            if (ChestRenderer.unlocked) {
                                throw null;
                            }
                            this.bindTexture(ChestRenderer.texture3);
                        }
                        else if (this.enabled) {
                            this.bindTexture(ChestRenderer.texture4);
                        }
                        else {
                            if (ChestRenderer.unlocked) {
                                throw null;
                            }
                            this.bindTexture(ChestRenderer.texture5);
                        }
                    }
                }
                else {
                    if (chestType != 0) {
                        this.bindTexture(ChestRenderer.texture4);
                        if (ChestRenderer.unlocked) {
                            throw null;
                        }
                    }
                    if (ChestRenderer.unlocked) {
                        throw null;
                    }
                    this.bindTexture(ChestRenderer.texture5);
                }
            }
            // This branch is for a double chest. It replaces modelMain with modelAlt and picks
            // textures 2, 1 or 0 in the same way the single branch picks 3, 4 or 5.
            if (neighbor != null || flags != null) {
                model = this.modelAlt;
                int chestType = destroyStage;
                if (flags == null) {
                    if (destroyStage >= 0) {
                        if (ChestRenderer.unlocked) {
                            throw null;
                        }
                        this.bindTexture(ChestRenderer.DESTROY_STAGES[destroyStage]);
                        GlState.matrixMode(5890);
                        GlState.pushMatrix();
                        GlState.scale(8.0f, 4.0f, 1.0f);
                        GlState.translate(0.0625f, 0.0625f, 0.0625f);
                        GlState.matrixMode(5888);
                    }
                    else {
                        chestType = tile.getChestType();
                        if (ChestRenderer.unlocked) {
                            throw null;
                        }
                        if (chestType == 1) {
                            if (ChestRenderer.unlocked) {
                                throw null;
                            }
                            this.bindTexture(ChestRenderer.texture2);
                        }
                        else if (this.enabled) {
                            this.bindTexture(ChestRenderer.texture1);
                        }
                        else {
                            if (ChestRenderer.unlocked) {
                                throw null;
                            }
                            this.bindTexture(ChestRenderer.texture0);
                        }
                    }
                }
                else {
                    if (chestType != 0) {
                        this.bindTexture(ChestRenderer.texture1);
                        if (ChestRenderer.unlocked) {
                            throw null;
                        }
                    }
                    if (ChestRenderer.unlocked) {
                        throw null;
                    }
                    this.bindTexture(ChestRenderer.texture0);
                }
            }
            // Pushes a matrix here; the popMatrix after renderAll undoes it, so the transforms
            // below stay confined to this chest.
            GlState.pushMatrix();
            GlState.enableRescaleNormal();
            int angle = destroyStage;
            if (flags == null) {
                if (destroyStage < 0) {
                    if (ChestRenderer.unlocked) {
                        throw null;
                    }
                    GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
                    if (ChestRenderer.unlocked) {
                        throw null;
                    }
                }
                // Moves the origin to the block corner at y+1 and z+1, flips Y and Z, and then
                // centres on the block, so the rotation below turns about the block's middle.
                GlState.translate((float)x, (float)y + 1.0f, (float)z + 1.0f);
                GlState.scale(1.0f, -1.0f, -1.0f);
                GlState.translate(0.5f, 0.5f, 0.5f);
                // facing angle taken from the metadata
                angle = 0;
                // Metadata 2 to 5 map to 180, 0, 90 and -90 degrees about Y; any other value keeps
                // 0.
                if (metadata == 2) {
                    if (ChestRenderer.unlocked) {
                        throw null;
                    }
                    angle = 180;
                }
                if (metadata == 3) {
                    if (ChestRenderer.unlocked) {
                        throw null;
                    }
                    angle = 0;
                }
                if (metadata == 4) {
                    if (ChestRenderer.unlocked) {
                        throw null;
                    }
                    angle = 90;
                }
                if (metadata == 5) {
                    if (ChestRenderer.unlocked) {
                        throw null;
                    }
                    angle = -90;
                }
            }
            ChestTileEntity lidChest;
            if (flags != null && metadata == 2) {
                lidChest = tile.adjacentChestZPos;
            }
            else {
                if (flags == null) {
                    // The model of a double chest extends along one side only, so for facings 2
                    // and 5 the origin is shifted one block to keep the drawn model over both
                    // joined blocks.
                    if (metadata == 2 && tile.adjacentChestXPos != null) {
                        if (ChestRenderer.unlocked) {
                            throw null;
                        }
                        GlState.translate(1.0f, 0.0f, 0.0f);
                    }
                    if (metadata == 5 && tile.adjacentChestZPos != null) {
                        if (ChestRenderer.unlocked) {
                            throw null;
                        }
                        GlState.translate(0.0f, 0.0f, -1.0f);
                    }
                }
                GlState.rotate(angle, 0.0f, 1.0f, 0.0f);
                GlState.translate(-0.5f, -0.5f, -0.5f);
                lidChest = tile;
            }
            // Interpolates between the previous and current lid angle by partialTicks. For
            // example, a prev of 0.5, a current of 0.7 and a partialTicks of 0.5 give 0.6.
            float lidAngle = lidChest.prevLidAngle + (tile.lidAngle - tile.prevLidAngle) * partialTicks;
            // For a double chest the wider lid of the two halves is used, so both halves open
            // together; each neighbour's angle is interpolated the same way and replaces lidAngle
            // only when larger.
            ChestTileEntity other = tile.adjacentChestZNeg;
            if (flags == null) {
                if (other != null) {
                    if (ChestRenderer.unlocked) {
                        throw null;
                    }
                    final float otherAngle = other.prevLidAngle + (tile.adjacentChestZNeg.lidAngle - tile.adjacentChestZNeg.prevLidAngle) * partialTicks;
                    if (otherAngle > lidAngle) {
                        lidAngle = otherAngle;
                    }
                }
                other = tile.adjacentChestXNeg;
            }
            int mode;
            if (flags != null) {
                final float otherAngle = other.prevLidAngle + (tile.adjacentChestXNeg.lidAngle - tile.adjacentChestXNeg.prevLidAngle) * partialTicks;
                mode = otherAngle > lidAngle ? 1 : otherAngle == lidAngle ? 0 : -1;
            }
            else {
                if (other != null) {
                    if (ChestRenderer.unlocked) {
                        throw null;
                    }
                    final float otherAngle = other.prevLidAngle + (tile.adjacentChestXNeg.lidAngle - tile.adjacentChestXNeg.prevLidAngle) * partialTicks;
                    if (otherAngle > lidAngle) {
                        if (ChestRenderer.unlocked) {
                            throw null;
                        }
                        lidAngle = otherAngle;
                    }
                }
                // Applies a cubic ease-out to the lid angle. For a lidAngle of 0.6, remaining is
                // 0.4, so 1 - 0.064 = 0.936, times pi/2 gives about 1.470 radians, which is then
                // negated to tilt the lid open.
                final float remaining = 1.0f - lidAngle;
                model.lid.rotationX = -((1.0f - remaining * remaining * remaining) * 3.1415927f / 2.0f);
                model.renderAll();
                GlState.disableRescaleNormal();
                GlState.popMatrix();
                GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
                // Without a destroy overlay no extra matrix was pushed, so the call can end here.
                // Otherwise the matrix pushed under mode 5890 is popped, and mode 5888 is restored
                // after the catch block's try body.
                if (destroyStage < 0) {
                    return;
                }
                if (ChestRenderer.unlocked) {
                    throw null;
                }
                GlState.matrixMode(5890);
                GlState.popMatrix();
                mode = 5888;
                if (ChestRenderer.unlocked) {
                    throw null;
                }
            }
            GlState.matrixMode(mode);
        }
        catch (FlowException exception) {
            throw passThrough(exception);
        }
    }
    
    /**
     * Casts the tile entity to ChestTileEntity, so any other tile type fails with a
     * ClassCastException before anything is drawn.
     */
    @Override
    public strictfp void render(final TileEntity tileEntity, final double x, final double y, final double z, final float partialTicks, final int destroyStage) {
        this.render((ChestTileEntity)tileEntity, x, y, z, partialTicks, destroyStage);
    }
    
    /**
     * Returns its argument unchanged, so each throw passThrough(e) rethrows the caught
     * FlowException as it is.
     */
    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }
    
    /**
     * Both models are built once per renderer and reused on every frame.
     */
    public ChestRenderer() {
        this.modelMain = new ChestModel();
        this.modelAlt = new WideLidBoxModel();
        // Calendar field 2 is the zero-based month, so +1 gives 1 to 12; field 5 is the day of the
        // month. Any early return leaves enabled false.
        final Calendar instance = Calendar.getInstance();
        try {
            // December 24 to 26
            if (instance.get(2) + 1 != 12) {
                return;
            }
            if (instance.get(5) < 24) {
                return;
            }
            if (ChestRenderer.unlocked) {
                throw null;
            }
            if (instance.get(5) > 26) {
                return;
            }
            if (ChestRenderer.unlocked) {
                throw null;
            }
            this.enabled = true;
        }
        catch (FlowException exception) {
            throw passThrough(exception);
        }
        if (ChestRenderer.unlocked) {
            throw null;
        }
    }
    
    /**
     * Turns bytes into chars using one, two or three byte sequences. A lead byte below 192 is
     * copied as it is, 192 to 223 starts two bytes, and 224 or more starts three. For example,
     * 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
     */
    private static final strictfp String bytesToString(final byte[] array) {
        int n = 0;
        final int length = array.length;
        final char[] array2 = new char[length];
        for (int i = 0; i < length; ++i) {
            final int n2;
            if ((n2 = 255 & array[i]) < 192) {
                array2[n++] = (char)n2;
                if (ChestRenderer.unlocked) {
                    throw null;
                }
            }
            else if (n2 < 224) {
                // Reads the next byte without checking its bound, so a two-byte lead at the end of
                // the array throws ArrayIndexOutOfBoundsException.
                array2[n++] = (char)((char)((char)(n2 & 31) << 6) | (char)(array[++i] & 63));
                if (ChestRenderer.unlocked) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                // A three-byte lead with fewer than two bytes left after it adds no char and is
                // skipped.
                array2[n++] = (char)((char)((char)(n2 & 15) << 12) | (char)(array[++i] & 63) << 6 | (char)(array[++i] & 63));
            }
            if (ChestRenderer.unlocked) {
                throw null;
            }
        }
        // n counts the chars produced, which can be fewer than the number of bytes, so only that
        // prefix of the buffer becomes the string.
        return new String(array2, 0, n);
    }
    
    static {
        try {
            // The 64-bit seed comes from the static key, so key must already be set when this
            // block runs. The field initializer above appears earlier in the source, so it runs
            // first.
            final long seed = ChestRenderer.key ^ (0x2402427d36963999L ^ 0x2402039e85aefd21L);
            final Cipher cipher = Cipher.getInstance("");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Fills keyBytes in big-endian order: byte i is bits 63-8i down to 56-8i of seed.
                // For example, 0x0102030405060708 gives the bytes 01 to 08.
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
                if (ChestRenderer.unlocked) {
                    throw null;
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] strings = new String[6];
            int count = 0;
            // the encrypted texture paths come in two parts of length-prefixed chunks
            String data = "";
            int dataLength = "".length();
            int chunkLength = 40;
            int offset = -1;
            boolean secondPart = false;
            while (true) {
                // Each chunk starts one character after the prefix character read last, and after
                // the first chunk its length is that prefix's char value.
                final String chunk = data.substring(++offset, offset + chunkLength);
                if (ChestRenderer.unlocked) {
                    throw null;
                }
                // Each decrypted chunk becomes one entry of strings, in order; count is never
                // checked against the array's length of 6.
                strings[count++] = bytesToString(cipher.doFinal(chunk.getBytes(""))).intern();
                if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    if (ChestRenderer.unlocked) {
                        throw null;
                    }
                    continue;
                }
                if (secondPart) {
                    break;
                }
                data = "";
                dataLength = "".length();
                chunkLength = 40;
                offset = -1;
                secondPart = true;
            }
            if (ChestRenderer.unlocked) {
                throw null;
            }
            // The six texture locations are built from the decrypted strings in a fixed slot
            // mapping; no texture field is read before this block has finished.
            ChestRenderer.texture2 = new TextureLocation(strings[5]);
            ChestRenderer.texture1 = new TextureLocation(strings[2]);
            ChestRenderer.texture0 = new TextureLocation(strings[3]);
            ChestRenderer.texture3 = new TextureLocation(strings[1]);
            ChestRenderer.texture4 = new TextureLocation(strings[4]);
            ChestRenderer.texture5 = new TextureLocation(strings[0]);
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * T is inferred at the call site, so the unchecked cast lets any Throwable, checked ones
     * included, leave the static initializer without being wrapped or declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
}
