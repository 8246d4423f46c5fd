/*
 * Draws item frame entities: the frame's block model, the item it holds and, when the item is
 * named, a name label. render moves to the centre of the hanging block, picks a model (a filled
 * map gets the second model) and draws it, then calls renderDisplayedItem and finally renderName.
 * The model locations and a map background texture come from a string table that is DES-decrypted
 * on demand. Each string is linked once through a per-slot call site and cached for later calls.
 * The per-use keys are all XORed from the static classKey, so the static initializer must finish
 * before any instance is built.
 */
package client;

import __.Reflector;
import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.lwjgl.opengl.GL11;
import render.GlState;
import render.BufferBuilder;
import __.ModelLocation;
import __.EntityRenderDispatcher;
import __.Entity;
import world.BlockPos;
import __.MathUtil;
import __.BakedModel;
import __.MapData;
import __.MapItem;
import __.ReloadingHolder;
import game.Item;
import game.ItemEntity;
import game.ItemFrameEntity;
import game.ItemStack;
import game.Items;
import render.ItemLighting;
import render.Sprite;
import render.Tessellator;
import render.VertexFormat;

public final class ItemFrameRenderer extends ShadowRenderer
{
    /**
     * Base key, computed once at class load from the class identity; every per-use string key is
     * this value XORed with a constant, so it must be set before the static block and the
     * constructor run.
     */
    private static transient long classKey = Bootstrap2.combine(0x7e14db7a94c782d1L ^ 0x24ac5f602af6239aL,
            0xbee13a6311f5efb6L ^ 0x279df15c570f7735L, MethodHandles.lookup().lookupClass())
            .update(0x5e2e6f3b7eb4a7aeL ^ 0x5e2e74111e966706L);
    /**
     * Shared client instance, read in the constructor; gives the block renderer, texture map and
     * texture manager used while drawing.
     */
    private transient GameClient renderer;
    /**
     * Item renderer passed to the constructor; used both to ask whether a stack draws in 3D and to
     * draw the held stack.
     */
    private transient ItemRenderer context;
    /**
     * Texture bound before a map's contents are drawn; created once in the static block from a
     * decrypted table entry.
     */
    private static transient TextureLocation cachedSign;
    /**
     * Model location used for every frame except one holding a filled map; built from two
     * decrypted strings in the constructor.
     */
    private transient ModelLocation primaryStrings;
    /**
     * Model location used only when the frame holds a filled map.
     */
    private transient ModelLocation secondaryStrings;
    /**
     * Encrypted entries in table order, published by the static block once all chunks are read;
     * decrypt indexes it by slot.
     */
    private static transient String[] encryptedStrings;
    public static transient boolean flowFlag;
    /**
     * Maps a thread id to that thread's cipher, key factory and zero IV, so decrypt reuses them
     * instead of building new ones on each call.
     */
    private static transient Map<Long, Object[]> cipherCache;
    /**
     * String resolved once during class init from its own table slot.
     */
    private static transient String extraText;
    /**
     * Decrypted strings, filled lazily per slot; a null slot means that entry has not been
     * decrypted yet.
     */
    private static transient String[] decryptedStrings;
    
    @Override
    public strictfp void renderEntityName(final Entity entity, final double x, final double y, final double z) {
        this.renderName((ItemFrameEntity)entity, x, y, z);
    }
    
    @Override
    public strictfp void render(final Entity entity, final double x, final double y, final double z, final float yaw, final float partialTicks) {
        this.render((ItemFrameEntity)entity, x, y, z, yaw, partialTicks);
    }
    
    @Override
    protected strictfp TextureLocation getEntityTexture(final Entity entity) {
        return this.getFrameTexture((ItemFrameEntity)entity);
    }
    
    public ItemFrameRenderer(final EntityRenderDispatcher dispatcher, final ItemRenderer context) {
        // Resolves four strings through separate call sites and pairs them into the two model
        // locations; each pair's key is classKey XORed with the constructor's own constant and
        // then with a per-string constant.
        super(dispatcher);
        this.renderer = GameClient.getInstance();
        final long key = classKey ^ (0x6e5ca71e8c760a31L ^ 0x6e5cf54f84c4c9e5L);
        this.primaryStrings = new ModelLocation(primaryPathSite(567836993 ^ 567867106, 0x89e9fd3451e730b4L ^ 0x9ec4768298621ebcL ^ key), primaryVariantSite(597064360 ^ 597060716, 0x88f5431607d8724cL ^ 0xb108ae96a2cf3d24L ^ key));
        this.secondaryStrings = new ModelLocation(secondaryPathSite(1052081194 ^ 1052070049, 0xf49cb419be182d2aL ^ 0xa0f06cd56649d80fL ^ key), secondaryVariantSite(1269278879 ^ 1269293314, 0x8078c44d08ac379dL ^ 0xcbe86e52de43a7afL ^ key));
        this.context = context;
    }
    
    /**
     * Draws the held item's display name, but only with the GUI enabled, a held item that has a
     * custom name, and this frame being the pointed-at entity.
     */
    protected strictfp void renderName(final ItemFrameEntity frame, final double x, final double y, final double z) {
        if (GameClient.isGuiEnabled() && frame.getDisplayedItem() != null) {
            if (flowFlag) {
                throw null;
            }
            if (frame.getDisplayedItem().hasDisplayName() && this.renderContext.pointedEntity == frame) {
                // About 0.0267 world units per font pixel.
                final float scale = 0.016666668f * 1.6f;
                final double distanceSq = frame.distanceSqTo(this.renderContext.viewer);
                float range;
                // Sneaking halves the visible range: 32 gives a cutoff of 1024 squared distance,
                // 64 gives 4096, since the check compares squared distances.
                if (frame.isSneaking()) {
                    range = 32.0f;
                }
                else {
                    range = 64.0f;
                }
                if (distanceSq < range * range) {
                    final String displayName = frame.getDisplayedItem().getDisplayName();
                    // A sneaking frame gets the label drawn inline here; otherwise the shared
                    // renderLabel is used with a 64-block limit.
                    if (frame.isSneaking()) {
                        final FontRenderer font = this.getFontRenderer();
                        GlState.pushMatrix();
                        // Places the label half a block above the frame's height, then turns it to
                        // face the viewer by undoing the view yaw and pitch.
                        GlState.translate((float)x + 0.0f, (float)y + frame.height + 0.5f, (float)z);
                        GL11.glNormal3f(0.0f, 1.0f, 0.0f);
                        GlState.rotate(-this.renderContext.viewYaw, 0.0f, 1.0f, 0.0f);
                        GlState.rotate(this.renderContext.viewPitch, 1.0f, 0.0f, 0.0f);
                        // The negative X and Y scale flips the text upright and unmirrored in
                        // screen orientation.
                        GlState.scale(-scale, -scale, scale);
                        GlState.disableLighting();
                        // The offset is divided by scale so it stays a quarter block in world
                        // units after scaling.
                        GlState.translate(0.0f, 0.25f / scale, 0.0f);
                        // With depth writes off, the translucent background does not hide what
                        // lies behind it.
                        GlState.depthMask(false);
                        GlState.enableBlend();
                        // Standard alpha blending (source alpha, one minus source alpha).
                        GlState.blendFunc(770, 771);
                        final Tessellator drawer = Tessellator.getInstance();
                        final BufferBuilder buffer = drawer.getBuffer();
                        final int halfWidth = font.getStringWidth(displayName) / 2;
                        // Texturing is off while the untextured background quad is drawn, then
                        // turned back on for the glyphs.
                        GlState.disableTexture2D();
                        // Mode 7 is quads; the quad spans one pixel beyond the text on each side
                        // and from -1 to 8 vertically, filled black at 25% alpha. For a
                        // 40-pixel-wide name, halfWidth is 20 and the quad runs from -21 to 21.
                        buffer.begin(7, VertexFormat.POSITION_COLOR);
                        buffer.pos(-halfWidth - 1, -1.0, 0.0).color(0.0f, 0.0f, 0.0f, 0.25f).endVertex();
                        buffer.pos(-halfWidth - 1, 8.0, 0.0).color(0.0f, 0.0f, 0.0f, 0.25f).endVertex();
                        buffer.pos(halfWidth + 1, 8.0, 0.0).color(0.0f, 0.0f, 0.0f, 0.25f).endVertex();
                        buffer.pos(halfWidth + 1, -1.0, 0.0).color(0.0f, 0.0f, 0.0f, 0.25f).endVertex();
                        drawer.draw();
                        GlState.enableTexture2D();
                        // Depth writes come back on before the text so the glyphs themselves write
                        // depth.
                        GlState.depthMask(true);
                        font.drawString(displayName, -font.getStringWidth(displayName) / 2, 0, 553648127);
                        // Restores lighting, blending and colour so later entities start from the
                        // usual state, then pops the label matrix.
                        GlState.enableLighting();
                        GlState.disableBlend();
                        GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
                        GlState.popMatrix();
                    }
                    else {
                        this.renderLabel(frame, displayName, x, y, z, 64);
                    }
                }
            }
        }
    }
    
    /**
     * Saves the matrix for the whole frame; the inner push is for the model only, and the name is
     * drawn after the outer pop.
     */
    public strictfp void render(final ItemFrameEntity frame, final double x, final double y, final double z, final float yaw, final float partialTicks) {
        GlState.pushMatrix();
        final BlockPos hangingPos = frame.getHangingPosition();
        // Centres on the hanging block relative to the camera. For example, block X 10, posX 10.5
        // and camera-relative x 2 give 10 - 10.5 + 2 + 0.5 = 2.0.
        GlState.translate(hangingPos.getX() - frame.posX + x + 0.5, hangingPos.getY() - frame.posY + y + 0.5, hangingPos.getZ() - frame.posZ + z + 0.5);
        // Turns the model so it faces away from the wall according to the frame's yaw.
        GlState.rotate(180.0f - frame.yaw, 0.0f, 1.0f, 0.0f);
        this.renderContext.textureManager.bindTexture(TextureMap.LOCATION_BLOCKS_TEXTURE);
        final BlockRendererDispatcher blockRenderer = this.renderer.getBlockRenderer();
        final ReloadingHolder modelStore = blockRenderer.getModels().getModelManager();
        final BakedModel model;
        // A filled map swaps in the second model; an empty frame or any other item uses the first.
        if (frame.getDisplayedItem() != null && frame.getDisplayedItem().getItem() == Items.filledMap) {
            if (flowFlag) {
                throw null;
            }
            model = modelStore.load(this.secondaryStrings);
        }
        else {
            model = modelStore.load(this.primaryStrings);
        }
        GlState.pushMatrix();
        // The model is laid out over a unit cube, so shifting by -0.5 on each axis centres it on
        // the point set above.
        GlState.translate(-0.5f, -0.5f, -0.5f);
        blockRenderer.getModelRenderer().renderModel(model, 1.0f, 1.0f, 1.0f, 1.0f);
        GlState.popMatrix();
        // Moves 0.4375 block (7/16) along Z from the block centre before the held item is drawn.
        GlState.translate(0.0f, 0.0f, 0.4375f);
        this.renderDisplayedItem(frame);
        GlState.popMatrix();
        // The name is drawn after the matrix pop, at world offsets: 0.3 block along the facing
        // direction and a quarter block down.
        this.renderName(frame, x + frame.facingDirection.getOffsetX() * 0.3F, y - 0.25, z + frame.facingDirection.getOffsetZ() * 0.3F);
    }
    
    /**
     * Returns no texture for a frame; the caller in render binds the block atlas instead.
     */
    protected strictfp TextureLocation getFrameTexture(final ItemFrameEntity frame) {
        return null;
    }
    
    private strictfp void renderDisplayedItem(final ItemFrameEntity frame) {
        // When flags is null, the rotation and the external hook run and the map and compass paths
        // are taken; a non-null value skips those steps and ends early.
        final String[] flags = FlowState.current();
        final ItemStack displayed = frame.getDisplayedItem();
        if (displayed != null) {
            // Wraps the held stack in a dropped-item entity at the origin so the item renderer can
            // draw it. The count is set to 1 and the hover phase to 0, so the stack always draws
            // as a single still item.
            final ItemEntity dropped = new ItemEntity(frame.world, 0.0, 0.0, 0.0, displayed);
            final Item itemType = dropped.getStack().getItem();
            dropped.getStack().count = 1;
            dropped.hoverStart = 0.0f;
            GlState.pushMatrix();
            GlState.disableLighting();
            int rotation = frame.getRotation();
            // Starts as the map check; without flags the hook result takes its place
            boolean skipped = itemType instanceof MapItem;
            if (flags == null) {
                if (skipped) {
                    if (flowFlag) {
                        throw null;
                    }
                    // Maps use only four turns: a rotation of 5 gives 5 % 4 = 1, then 2, so 2 * 45
                    // = 90 degrees. Other items use all eight 45-degree steps, so a rotation of 3
                    // gives 135 degrees.
                    rotation = rotation % 4 * 2;
                }
                GlState.rotate(rotation * 360.0f / 8.0f, 0.0f, 0.0f, 1.0f);
                // A true result from the dispatched hook means the item was already drawn, so the
                // built-in drawing below is skipped.
                skipped = Reflector.dispatch(Reflector.frameItemRender, new Object[] { frame, this });
                if (flowFlag) {
                    throw null;
                }
            }
            // Breaking out of lighting still re-enables lighting before the pop; breaking out of
            // matrix goes straight to the pop and leaves lighting off.
            matrix: {
                lighting: {
                    if (skipped) {
                        break lighting;
                    }
                    if (itemType instanceof MapItem) {
                        // Map path: binds the map background texture and flips the map upright. It
                        // then scales by 1/128 and shifts by -64, so the 128-unit map spans one
                        // block centred on the frame.
                        this.renderContext.textureManager.bindTexture(cachedSign);
                        GlState.rotate(180.0f, 0.0f, 0.0f, 1.0f);
                        final float mapScale = 0.0078125f;
                        GlState.scale(mapScale, mapScale, mapScale);
                        GlState.translate(-64.0f, -64.0f, 0.0f);
                        final MapData mapContents = ((MapItem) itemType).resolveNode(dropped.getStack(), frame.world);
                        // Moves the map one scaled unit toward the viewer before drawing its
                        // contents.
                        GlState.translate(0.0f, 0.0f, -1.0f);
                        if (flags != null) {
                            break matrix;
                        }
                        // Without contents only lighting is restored; with contents the map
                        // renderer draws them and the code again falls through to lighting.
                        if (mapContents == null) {
                            break lighting;
                        }
                        GameClient.renderer.getMapRenderer().renderMap(mapContents, true);
                        if (flags == null) {
                            break lighting;
                        }
                    }
                    Sprite sprite = null;
                    // Compass path: the frame's compass is drawn from the shared atlas sprite, so
                    // the block texture must be bound first.
                    if (itemType == Items.compass) {
                        sprite = this.renderer.getTextureMapBlocks().getSprite(CompassSprite.location);
                        // With shaders on, the binding goes through a separate helper rather than
                        // the texture manager.
                        if (flags == null && __.Util.isShaders()) {
                            wellevia.client.trolmoment8748.trolmoment972(this.renderer.getTextureManager(), TextureMap.LOCATION_BLOCKS_TEXTURE);
                        }
                        else {
                            this.renderer.getTextureManager().bindTexture(TextureMap.LOCATION_BLOCKS_TEXTURE);
                            if (flowFlag) {
                                throw null;
                            }
                        }
                        if (flags != null || sprite instanceof CompassSprite) {
                            // Saves the sprite's angle and angle delta, zeroes them and updates
                            // the compass for this frame, then restores them. This way the shared
                            // sprite's own animation carries on unchanged. The heading passed is
                            // 180 + horizontal index * 90 before wrapping, so index 2 gives 360.
                            final CompassSprite compass = (CompassSprite)sprite;
                            final double angle = compass.angle;
                            final double angleDelta = compass.angleDelta;
                            compass.angle = 0.0;
                            compass.angleDelta = 0.0;
                            compass.updateCompass(frame.world, frame.posX, frame.posZ, MathUtil.wrapDegrees(180 + frame.facingDirection.getHorizontalIndex() * 90), false, true);
                            compass.angle = angle;
                            compass.angleDelta = angleDelta;
                            if (flags != null) {
                                sprite = null;
                            }
                        }
                        else {
                            // A compass sprite of another type is not updated and gets no
                            // animation step afterwards.
                            sprite = null;
                        }
                    }
                    if (flags != null) {
                        GlState.rotate(0.5f, 0.5f, 0.5f, 0.0f);
                    }
                    else {
                        // Halves the item size. Items that do not draw in 3D, and RotatedItemType
                        // items, are turned 180 degrees about Y.
                        GlState.scale(0.5f, 0.5f, 0.5f);
                        if (!this.context.rendersIn3D(dropped.getStack()) || (itemType instanceof RotatedItemType)) {
                            GlState.rotate(180.0f, 0.0f, 1.0f, 0.0f);
                        }
                    }
                    // Pushes GL attributes around the item draw so the item lighting it enables is
                    // undone by the matching pop.
                    GlState.pushAttrib();
                    ItemLighting.enable();
                    this.context.renderItem(dropped.getStack(), ItemTransforms$Type.FIXED);
                    ItemLighting.disable();
                    GlState.popAttrib();
                    if (flags != null) {
                        break matrix;
                    }
                    // After a compass is drawn in the frame, its sprite is advanced one animation
                    // step, if it has frames.
                    if (sprite != null && sprite.getFrameCount() > 0) {
                        sprite.updateAnimation();
                    }
                }
                GlState.enableLighting();
            }
            GlState.popMatrix();
        }
    }
    
    // Decodes the bytes of a decrypted string entry into characters
    private static final strictfp String decode(final byte[] bytes) {
        // Reads a byte sequence in a UTF-8-like form. Bytes below 192 become one char each. A lead
        // byte from 192 to 223 combines with one more byte: 0xC3 0xA9 gives (0x03 << 6) | 0x29 =
        // 0xE9.
        int count = 0;
        final int length = bytes.length;
        final char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            final int lead;
            if ((lead = 0xFF & bytes[i]) < 192) {
                chars[count++] = (char)lead;
                if (flowFlag) {
                    throw null;
                }
            }
            else if (lead < 224) {
                final char high = (char)((char)(lead & 0x1F) << 6);
                i++;
                chars[count++] = (char)(high | (char)(bytes[i] & 0x3F));
                if (flowFlag) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                final char high = (char)((char)(lead & 0x0F) << 12);
                i++;
                final char middle = (char)(high | (char)(bytes[i] & 0x3F) << 6);
                i++;
                chars[count++] = (char)(middle | (char)(bytes[i] & 0x3F));
            }
            i++;
            if (flowFlag) {
                throw null;
            }
        }
        // Only the first count chars are used, since multi-byte sequences yield fewer chars than
        // bytes.
        return new String(chars, 0, count);
    }
    
    /**
     * First call through a call site: decrypts the string from the index and key arguments. It
     * then replaces the site's target with a constant handle that ignores its (int, long)
     * arguments, so later calls return the same string without decrypting again.
     */
    private static final strictfp Object resolve(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] arguments) {
        final String value = decrypt(((Integer)arguments[0]).intValue(), ((Long)arguments[1]).longValue());
        final MethodHandle handle = MethodHandles.constant(String.class, value);
        final Class<?>[] dropped = new Class<?>[] { int.class, long.class };
        site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
        return value;
    }
    
    /**
     * Builds a mutable call site whose first target is resolve, with lookup, site and name bound
     * in front and the call's own arguments gathered into an Object array.
     */
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
            final Object[] bound = new Object[] { lookup, site, name };
            // explicitCastArguments adapts the resolver's Object return and boxed arguments to the
            // site's (int, long) to String type.
            site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, bound), type));
        }
        catch (Exception e) {
            // Any failure while building the handle is wrapped with the site name and type in the
            // message.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment8921").append(" : ").append(name)
                    .append(" : ").append(type.toString()).toString(), e);
        }
        if (flowFlag) {
            throw null;
        }
        return site;
    }
    
    // Decrypts one entry of the string table, caching a cipher per thread
    private static final strictfp String decrypt(final int index, final long key) {
        try {
            // The table slot comes from the index XOR the low 15 bits of the key XOR a constant,
            // so the index and key must be passed in matched pairs.
            final int slot = index ^ (int)(key & 0x7FFFL) ^ (-1368563541 ^ -1368566752);
            if (decryptedStrings[slot] == null) {
                Object[] cipherSet;
                cached: {
                    try {
                        // Looks up this thread's cipher set by thread id; only the first call on a
                        // thread creates and stores one.
                        final Long threadId = Thread.currentThread().getId();
                        cipherSet = cipherCache.get(threadId);
                        if (cipherSet != null) {
                            break cached;
                        }
                        cipherSet = new Object[3];
                        cipherSet[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherSet[1] = SecretKeyFactory.getInstance("DES");
                        // The IV is eight zero bytes, the same for every entry and every thread.
                        cipherSet[2] = new IvParameterSpec(new byte[8]);
                        cipherCache.put(threadId, cipherSet);
                    }
                    catch (Exception e) {
                        throw new RuntimeException(" /trolmoment8921", e);
                    }
                    if (flowFlag) {
                        throw null;
                    }
                }
                // Spreads the 64-bit key into 8 bytes, most significant first. Shifting left by
                // i*8 and then right by 56 keeps byte i counted from the top.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte)(key >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte)(key << i * 8 >>> 56);
                    if (flowFlag) {
                        throw null;
                    }
                }
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory)cipherSet[1]).generateSecret(spec);
                ((Cipher)cipherSet[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)cipherSet[2]);
                final byte[] encrypted = encryptedStrings[slot].getBytes("ISO-8859-1");
                // The encrypted entry is turned back into bytes with ISO-8859-1, which maps each
                // char to one byte. It is then decrypted and decoded, and the result is cached in
                // the slot.
                decryptedStrings[slot] = decode(((Cipher)cipherSet[0]).doFinal(encrypted));
            }
            return decryptedStrings[slot];
        }
        catch (Throwable thrown) {
            // Any failure, checked ones included, leaves unchanged through rethrow instead of
            // being wrapped.
            throw rethrow(thrown);
        }
    }
    
    /**
     * The cast to T is erased at runtime, so the original Throwable is thrown as is. The
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
    
    /**
     * Resolves the string for the extraText field. The call site is linked once into cell 0, and a
     * link failure is kept and rethrown on every later call.
     */
    private static String extraTextSite(final int index, final long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which matches the type the
            // site was checked against when linked.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cached handle to the bootstrap method, held in cell 1; a reflective lookup failure is turned
     * into the matching LinkageError and kept.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ItemFrameRenderer.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    /**
     * Bootstrap signature: lookup, name and type in, CallSite out.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, parameters);
    }
    
    /**
     * Shape shared by every string call site: (int index, long key) to String.
     */
    private static MethodType stringSiteType() {
        final Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Same linking as extraTextSite, using cell 2, for the map background texture.
     */
    private static String cachedSignSite(final int index, final long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cached handle to the resolver in cell 3, looked up and kept the same way as bootstrapHandle.
     */
    private static MethodHandle resolverHandle() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, MethodHandles.lookup().findStatic(ItemFrameRenderer.class, "", resolverType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(3, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    /**
     * Resolver signature: the lookup, the site being resolved, its name and the collected call
     * arguments, returning the resolved value.
     */
    private static MethodType resolverType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    /**
     * Cell 4: first string of the first model location.
     */
    private static String primaryPathSite(final int index, final long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 5: second string of the first model location.
     */
    private static String primaryVariantSite(final int index, final long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 6: first string of the second model location.
     */
    private static String secondaryPathSite(final int index, final long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Cell 7: second string of the second model location.
     */
    private static String secondaryVariantSite(final int index, final long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * One slot per link-once value: it holds either the linked object or the LinkageError raised
     * while linking it.
     */
    private static final class Linkage {
        /**
         * Eight cells, indexed 0 to 7 by the methods above; a null cell has not been linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet lets only the first store for a cell win. A thread that loses the race
         * returns the winner's entry, so every caller sees the same site or error.
         */
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
        
        /**
         * Rethrows a stored link failure on each access, so a failed link never yields a null
         * handle.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        
        /**
         * Runs the bootstrap with (lookup, name, type). It insists on a CallSite whose target type
         * equals that type, with arguments[2] being the type. Errors pass through and other
         * throwables become BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        /**
         * Turns a reflective failure into a LinkageError. A LinkageError cause is returned as is;
         * otherwise the exception type picks the error, and the cause is attached.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
        
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
    
    // Decrypts the packed string table and sets up the static strings
    static {
        // The table key is classKey XORed with this block's own constant; the cipher uses DES in
        // CBC mode with PKCS5 padding and a zero IV, the same as decrypt.
        try {
            final long key = classKey ^ (0x5138d01b92fd45d0L ^ 0x5138896df7993a6cL);
            cipherCache = new HashMap<>(13);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                if (flowFlag) {
                    throw null;
                }
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] strings = new String[6];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            // The first chunk read is 32 chars long. After each chunk, the char right after it
            // gives the next chunk's length.
            int chunkLength = 32;
            int offset = -1;
            outer:
            while (true) {
                offset++;
                String chunk = packed.substring(offset, offset + chunkLength);
                int stage = -1;
                if (flowFlag) {
                    throw null;
                }
                do {
                    // Each chunk is decrypted with the table key, decoded and interned, then
                    // stored in the next of the six table positions.
                    final String value = decode(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        case 0:
                            strings[count++] = value;
                            // When the end of a run is reached in stage 0, the table is published
                            // and an empty decryptedStrings array is created. Then the two static
                            // strings are resolved through their call sites, which is why this
                            // happens only after both arrays are set.
                            if ((offset += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(offset);
                                if (flowFlag) {
                                    throw null;
                                }
                                break;
                            }
                            encryptedStrings = strings;
                            decryptedStrings = new String[6];
                            extraText = extraTextSite(-1754311396 ^ -1754331594, 0x7da9fe88b205dc5L ^ 0x47891f1ed111eb2aL ^ key);
                            if (flowFlag) {
                                throw null;
                            }
                            cachedSign = new TextureLocation(cachedSignSite(-1576607519 ^ -1576618162, 0xda1c2799ec160050L ^ 0x91e0ccc5aa89323dL ^ key));
                            break outer;
                        default:
                            strings[count++] = value;
                            if ((offset += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(offset);
                                if (flowFlag) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // When the default stage runs out of text, reading switches to the
                            // second packed run. That run starts with a 48-char chunk, and stage 0
                            // takes over.
                            packed = "";
                            packedLength = "".length();
                            chunkLength = 48;
                            offset = -1;
                            break;
                    }
                    offset++;
                    chunk = packed.substring(offset, offset + chunkLength);
                    stage = 0;
                } while (!flowFlag);
                throw null;
            }
        }
        catch (Throwable thrown) {
            // Any decryption or linking failure aborts class init with the original Throwable.
            throw rethrow(thrown);
        }
    }
}
