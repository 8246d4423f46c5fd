/*
 * Draws a custom tag above each other visible player during the world render pass: the name, the
 * health as a number, a bar in a health colour and equipment icons. It also cancels the label
 * render event. onEvent does all the per-player GL work, scaling each tag by its distance from the
 * camera and choosing text and colour by health thresholds, and drawIcon renders each equipment
 * stack. Every string the module uses comes from a stringSite method; each links a call site once
 * per CallSiteLinker cell, and that site's target decrypts an entry of a DES-encrypted table built
 * in the static initializer. keySeed must hold its value before that initializer runs, and its
 * textual position ahead of the static block guarantees this.
 */
package worldgen;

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
import client.GameClient;
import mod.core.Module;
import mod.core.Module.Category;
import mod.core.Setting;
import mod.core.NumberSetting;
import mod.core.ModeSetting;
import client.BooleanSetting;
import mod.core.Event;
import mod.core.Render3DEvent;
import mod.core.LabelRenderEvent;
import client.TextRenderer;
import game.ItemStack;
import client.Fonts;
import game.Player;
import __.Entity;
import mod.core.RenderUtil;
import render.ItemLighting;

/**
 * Extends Module, so settings registration, the mc handle and event delivery come from the base
 * class; the constructor files it under Category.RENDER.
 */
public final class NametagRenderer extends Module {
    /**
     * Decrypted strings, one slot per encryptedTable entry; a null slot means that entry has not
     * been decrypted yet. The static initializer sets it to a new 13-slot array.
     */
    private static transient String[] decryptedCache;
    /**
     * The 13 encrypted entries, held as ISO-8859-1 strings so every char stands for exactly one
     * byte; decryptString68 turns an entry back into bytes before decrypting it.
     */
    private static transient String[] encryptedTable;
    /**
     * Maps a thread id to that thread's Object[3] of Cipher, SecretKeyFactory and IV, so each
     * thread initialises and reuses its own Cipher rather than sharing one instance's state.
     */
    private static transient Map cipherPerThread;
    /**
     * Despite its name, this turns the health bar drawn in the health colour on or off.
     */
    transient BooleanSetting titleFont;
    /**
     * Turns the row of equipment icons on or off.
     */
    transient BooleanSetting smallFont;
    /**
     * Turns the dark backdrop rectangle behind the tag text on or off.
     */
    transient BooleanSetting nameFont;
    /**
     * Its value times 0.01 is the upper limit of the tag scale computed in onEvent.
     */
    transient NumberSetting indicator;
    /**
     * When true, every guarded check in this class throws a NullPointerException through throw
     * null; while it is false those checks have no effect.
     */
    public static transient boolean stopFlag;
    /**
     * Mode setting built with a name, a default and two option strings, all taken from string
     * sites.
     */
    transient ModeSetting labelFormat;
    
    /**
     * Base for every string key in the class. Because this initializer comes before the static
     * block in textual order, it runs first, and the static block can XOR against it to form the
     * table key.
     */
    private static transient long keySeed = Bootstrap2.combine(0x6034ab3fa35f48d3L ^ 0x3f405c4ce8d107bdL,
            0xb3629bac30bf7f1fL ^ 0x9ecbf13b2c8a3199L, MethodHandles.lookup().lookupClass())
            .update(0x4fb34bf016cc07fdL ^ 0x4fb3c229bab046c9L);
    
    /**
     * Runs the first time a string site is invoked. array holds that site's int id and long key;
     * the string is decrypted once, and then the site's target is swapped for a constant handle
     * that drops the (int, long) arguments. Every later call through the same site therefore
     * returns the cached string without decrypting again, while the returned value answers the
     * first call.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String s, final Object[] array) {
        final String value = decryptString68(((Integer) array[0]).intValue(), ((Long) array[1]).longValue());
        final MethodHandle dropArguments = MethodHandles.dropArguments(MethodHandles.constant(String.class, value), 0, new Class[] { int.class, long.class });
        mutableCallSite.setTarget(dropArguments);
        return value;
    }
    
    /**
     * Cancels label render events and, on the world render pass, draws a tag for each player in
     * the world list. It skips invisible players and the local player, and it keeps each player's
     * GL transforms inside its own matrix push and pop.
     */
    @Override
    public strictfp void onEvent(final Event event) {
        // Key base for this call; each string site below XORs two constants with it to form the
        // long key handed to decryptString68.
        final long seed = keySeed ^ (0x2cfed03dc18e5c6bL ^ 0x2cfe8c53b8b5d9caL);
        // With a null result the normal drawing path runs; most branches below are only taken when
        // flags is null.
        final String[] flags = FlowState.current();
        boolean matches = event instanceof LabelRenderEvent;
        if (flags == null) {
            // the built-in label is suppressed, tags are drawn on the world render pass instead
            if (matches) {
                if (stopFlag) {
                    throw null;
                }
                event.setCancelled(true);
                if (stopFlag) {
                    throw null;
                }
            }
            // From here only a Render3DEvent goes on to drawing; any other event type returns at
            // the next check.
            matches = event instanceof Render3DEvent;
        }
        if (!matches) {
            return;
        }
        final TextRenderer font = Fonts.regular;
        final Iterator iterator = this.mc.world.players.iterator();
        // The loop alternates two states: with checkNext true it asks hasNext and ends when the
        // list is exhausted; with checkNext false it takes the next player and handles it, then
        // sets checkNext again.
        boolean checkNext = flags == null;
        while (true) {
            boolean hasNext;
            if (checkNext) {
                hasNext = iterator.hasNext();
            } else {
                final Player player = (Player) iterator.next();
                // hasNext is reused here to hold the invisibility flag, so an invisible player is
                // skipped without drawing.
                hasNext = player.isInvisible();
                if (flags == null) {
                    if (hasNext) {
                        checkNext = true;
                        continue;
                    }
                    if (stopFlag) {
                        throw null;
                    }
                    // The local player gets no tag.
                    if (player == this.mc.player) {
                        if (stopFlag) {
                            throw null;
                        }
                        checkNext = true;
                        continue;
                    }
                    // The push is matched by the pop at the end of this branch, so the translate,
                    // rotate and scale for one player never carry over to the next player or to
                    // later renderers.
                    GL11.glPushMatrix();
                    if (stopFlag) {
                        throw null;
                    }
                    // interpolated position relative to the camera
                    final double renderX = player.lastX + (player.x - player.lastX) * this.mc.timer.partialTicks - this.mc.getRenderManager().renderPosX;
                    final double renderY = player.lastY + (player.y - player.lastY) * this.mc.timer.partialTicks - this.mc.getRenderManager().renderPosY;
                    final double renderZ = player.lastZ + (player.z - player.lastZ) * this.mc.timer.partialTicks - this.mc.getRenderManager().renderPosZ;
                    // Lifts the tag height + 1.3 above the player's feet. Example: lastX 10, x 11
                    // and partialTicks 0.25 give 10.25 before the camera position is subtracted,
                    // so the tag moves smoothly between ticks.
                    GL11.glTranslated(renderX, renderY + player.height + 1.3, renderZ);
                    GL11.glNormal3f(0.0F, 1.0F, 0.0F);
                    // When the thirdPersonView setting equals 2, the render manager's yaw and
                    // yawOffset orient the tag; otherwise the local player's yaw and pitch are
                    // used, so the flat tag turns to face the viewer.
                    if (this.mc.settings.thirdPersonView == 2) {
                        if (stopFlag) {
                            throw null;
                        }
                        GlState.rotate(-this.mc.getRenderManager().yaw, 0.0F, 1.0F, 0.0F);
                        GlState.rotate(-this.mc.getRenderManager().yawOffset, 1.0F, 0.0F, 0.0F);
                    } else {
                        GlState.rotate(-this.mc.player.yaw, 0.0F, 1.0F, 0.0F);
                        if (stopFlag) {
                            throw null;
                        }
                        GlState.rotate(this.mc.player.pitch, 1.0F, 0.0F, 0.0F);
                    }
                    final float distance = this.mc.player.distanceTo((Entity) player);
                    final float baseScale = 0.02672F;
                    final float step = 0.1F;
                    final double nearLimit = 7.0;
                    double factor;
                    // Within 7 blocks the factor is held at 7 × 0.1 = 0.7, which keeps near tags
                    // from shrinking further; beyond that it grows linearly with distance.
                    if (distance <= nearLimit) {
                        if (stopFlag) {
                            throw null;
                        }
                        factor = nearLimit * step;
                        if (stopFlag) {
                            throw null;
                        }
                    } else {
                        final float scaledDistance = distance * step;
                        factor = scaledDistance;
                    }
                    // Example: at distance 20 the factor is 2.0, giving 0.02672 × 2 = 0.05344;
                    // with an indicator value of 29 the cap is 0.29, so 0.05344 is used. At
                    // distance 5 the scale is 0.02672 × 0.7 ≈ 0.0187.
                    final float scale = Math.min((float) (this.indicator.getValue() * 0.01), baseScale * (float) factor);
                    // Negative X and Y flip the axes so that font coordinates, which grow
                    // downward, draw upright and readable; the small Z factor flattens depth.
                    GL11.glScalef(-scale, -scale, 0.2F);
                    // Depth writes and the disabled GL capability are switched back on right after
                    // the text is drawn, before the icons, which need depth.
                    GlState.disableLighting();
                    GlState.depthMask(false);
                    GL11.glDisable(2929);
                    String prefix;
                    // Thresholds are strict: exactly 15 health takes the second branch and exactly
                    // 7 takes the last. The same bands pick the colour below, so prefix and colour
                    // always correspond.
                    if (player.getHealth() > 15.0F) {
                        if (stopFlag) {
                            throw null;
                        }
                        prefix = stringSite9(5095, 0x23dcfda39dd0e81fL ^ 0x1bfe7ae55da5887bL ^ seed);
                        if (stopFlag) {
                            throw null;
                        }
                    } else if (player.getHealth() > 10.0F) {
                        if (stopFlag) {
                            throw null;
                        }
                        prefix = stringSite10(29142, 0x39e115a5dfef122aL ^ 0x6a339d51ba139073L ^ seed);
                        if (stopFlag) {
                            throw null;
                        }
                    } else if (player.getHealth() > 7.0F) {
                        prefix = stringSite11(27213, 0xc3ae91dbb0adcb35L ^ 0xbf314094b5eed2faL ^ seed);
                        if (stopFlag) {
                            throw null;
                        }
                    } else {
                        prefix = stringSite12(2094, 0x1c51e09a6e1dc02cL ^ 0x363ab90e7063bb8cL ^ seed);
                    }
                    // health bar colour: green, yellow, orange, red
                    final int color;
                    // Green above 15, yellow above 10, orange above 7, otherwise red; for example
                    // 12 health gives the yellow value.
                    if (player.getHealth() > 15.0F) {
                        if (stopFlag) {
                            throw null;
                        }
                        color = 0xFF4DF75B;
                        if (stopFlag) {
                            throw null;
                        }
                    } else if (player.getHealth() > 10.0F) {
                        if (stopFlag) {
                            throw null;
                        }
                        color = 0xFFF1F74D;
                        if (stopFlag) {
                            throw null;
                        }
                    } else if (player.getHealth() > 7.0F) {
                        if (stopFlag) {
                            throw null;
                        }
                        color = 0xFFF7854D;
                        if (stopFlag) {
                            throw null;
                        }
                    } else {
                        color = 0xFFF7524D;
                    }
                    // Measures the full label text so that the backdrop and the bar can be centred
                    // on x = 0.
                    final float width = (float) font.getStringWidth(player.getName() + " " + prefix + (int) player.getHealth());
                    // Thin strip between y 40 and 42, extending 2 units past the text on each
                    // side.
                    RenderUtil.drawRect(-width / 2.0F - 2.0F, 42.0, width / 2.0F + 2.0F, 40.0, 0x90080808);
                    if (this.titleFont.isEnabled()) {
                        if (stopFlag) {
                            throw null;
                        }
                        // The right edge shrinks by the missing health fraction. Example: width 60
                        // and 10 of 20 health give a right edge of 30 + 15 − 0.5 × 64 = 13 against
                        // a left edge of −45; at full health the right edge is 45.
                        RenderUtil.drawRect(-width / 2.0F - 15.0F, 42.0,
                                width / 2.0F + 15.0F - (1.0F - player.getHealth() / player.getMaxHealth()) * (width + 4.0F), 40.0, color);
                        if (stopFlag) {
                            throw null;
                        }
                    }
                    if (this.nameFont.isEnabled()) {
                        if (stopFlag) {
                            throw null;
                        }
                        // Backdrop spanning y 20 to 40, extending 15 units past the text width on
                        // each side.
                        RenderUtil.drawRect(-width / 2.0F - 15.0F, 20.0, width / 2.0F + 15.0F, 40.0, 0x90202020);
                        if (stopFlag) {
                            throw null;
                        }
                    }
                    // The name starts at a fixed x of −20 and the health text starts at width/2,
                    // so the two sit side by side at y 23 in white (−1).
                    font.drawString(player.getName(), -20.0F, 23.0F, -1);
                    font.drawString(prefix + (int) player.getHealth(), width / 2.0F, 23.0F, -1);
                    GlState.enableTexture();
                    GlState.depthMask(true);
                    GL11.glEnable(2929);
                    // The checks run in sequence and each overrides the one before: any width of
                    // 100 or less ends at 1.1, and only wider labels keep 1.2.
                    double iconScale = 1.2;
                    if (width <= 65.0F) {
                        if (stopFlag) {
                            throw null;
                        }
                        iconScale = 2.0;
                    }
                    if (width <= 85.0F) {
                        if (stopFlag) {
                            throw null;
                        }
                        iconScale = 1.2;
                    }
                    if (width <= 100.0F) {
                        if (stopFlag) {
                            throw null;
                        }
                        iconScale = 1.1;
                    }
                    if (this.smallFont.isEnabled()) {
                        if (stopFlag) {
                            throw null;
                        }
                        // one icon per equipment slot, empty slots are skipped
                        for (int slot = 0; slot < 5; slot++) {
                            ItemStack stack = player.getEquipment(slot);
                            if (stopFlag) {
                                throw null;
                            }
                            if (stack == null) {
                                continue;
                            }
                            stack = player.getEquipment(slot);
                            if (stopFlag) {
                                throw null;
                            }
                            // Icons are spaced 19 units divided by iconScale, starting 30 units
                            // left of centre. Example: slot 2 with iconScale 1.1 gives (int)(38 /
                            // 1.1) − 30 = 34 − 30 = 4.
                            drawIcon(stack, (int) (slot * 19 / iconScale) - 30, -10);
                        }
                    }
                    // Closes the push made for this player; it must be reached on every drawing
                    // path or the matrix stack grows each frame.
                    GL11.glPopMatrix();
                    checkNext = true;
                    continue;
                }
            }
            // Only reached in the checking state; an exhausted iterator ends the method.
            if (!hasNext) {
                return;
            }
            // There is another player, so the next pass takes it with next().
            checkNext = false;
        }
    }
    
    /**
     * Draws one item stack at (x, y + 8) inside its own matrix push, so its GL scale calls do not
     * outlast the call. The item renderer's zLevel is set to −100 only for this draw and put back
     * to 0 afterwards, so other GUI item rendering keeps its usual depth.
     */
    public static final strictfp void drawIcon(final ItemStack stack, final int x, final int y) {
        GL11.glPushMatrix();
        GL11.glDepthMask(true);
        GlState.clear(256);
        ItemLighting.enable();
        GameClient.getInstance().getItemRenderer().zLevel = -100.0f;
        // Squeezes Z to 0.01 so the 3D item model stays almost flat inside the tag's plane; the
        // following scale(1,1,1) multiplies by one and leaves the matrix unchanged.
        GlState.scale(1.0f, 1.0f, 0.01f);
        GlState.enableDepth();
        GameClient.getInstance().getItemRenderer().renderItemIntoGui(stack, x, y + 8);
        GameClient.getInstance().getItemRenderer().zLevel = 0.0f;
        GlState.scale(1.0f, 1.0f, 1.0f);
        ItemLighting.disable();
        GlState.enableAlpha();
        GlState.disableBlend();
        GlState.enableTexture();
        GlState.disableLighting();
        GlState.scaled(0.5, 0.5, 0.5);
        GlState.disableDepth();
        GlState.enableDepth();
        GlState.scale(2.0f, 2.0f, 2.0f);
        // The pop discards every scale applied above, including the 0.5 and 2.0 pair.
        GL11.glPopMatrix();
    }
    
    /**
     * Returns the exception unchanged, so a caller can write throw passThrough(e).
     */
    private static final strictfp FlowException passThrough(final FlowException exception) {
        return exception;
    }
    
    // Decrypts one entry of the string table with a DES key derived from the given key
    private static final strictfp String decryptString68(final int id, final long key) {
        try {
            // Decodes the table slot from both arguments. Example: id 5011 with a key whose low 15
            // bits are zero gives index 5011 ^ 0 ^ 5011 = 0. The result must fall in 0..12, or the
            // array access throws.
            final int index = id ^ (int) (key & 0x7FFFL) ^ 5011;
            // Decryption happens at most once per slot; after that the cached string is returned.
            // Two threads can both miss and decrypt the same slot, and both write the same value.
            if (NametagRenderer.decryptedCache[index] == null) {
                Object[] array;
                lookup: {
                    try {
                        // The boxed thread id is the map key, so each thread builds its cipher
                        // objects once and finds them on later calls.
                        final Long threadId = Thread.currentThread().getId();
                        array = (Object[]) cipherPerThread.get(threadId);
                        if (array != null) {
                            break lookup;
                        }
                        array = new Object[3];
                        // Any failure to obtain DES support is wrapped in a RuntimeException, and
                        // then sneakyThrow in the outer catch rethrows it unchanged.
                        array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        array[1] = SecretKeyFactory.getInstance("DES");
                        array[2] = new IvParameterSpec(new byte[8]);
                        cipherPerThread.put(threadId, array);
                    }
                    catch (Exception ex) {
                        throw new RuntimeException(" /trolmoment8935", ex);
                    }
                    if (stopFlag) {
                        throw null;
                    }
                }
                // Spreads the long into 8 bytes, most significant first. Example:
                // 0x0102030405060708L becomes 01 02 03 04 05 06 07 08, because (key << 8) >>> 56
                // picks the second byte, and so on.
                final byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);
                int i = 1;
                while (i < 8) {
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                    i++;
                    if (stopFlag) {
                        throw null;
                    }
                }
                // DES keys are 8 bytes, so the whole long forms the key; the cipher is then put
                // into decrypt mode with the thread's fixed IV.
                final DESKeySpec spec = new DESKeySpec(keyBytes);
                final SecretKey secretKey = ((SecretKeyFactory) array[1]).generateSecret(spec);
                ((Cipher) array[0]).init(2, secretKey, (IvParameterSpec) array[2]);
                // ISO-8859-1 maps each char 0–255 to one byte, recovering the exact ciphertext
                // bytes.
                final byte[] bytes = NametagRenderer.encryptedTable[index].getBytes("ISO-8859-1");
                // Padding is removed by doFinal, and the plaintext is decoded as UTF-8-style bytes
                // before being cached.
                NametagRenderer.decryptedCache[index] = decodeBytes39(((Cipher) array[0]).doFinal(bytes));
            }
            return NametagRenderer.decryptedCache[index];
        }
        catch (Throwable t) {
            // Rethrows any failure, checked or not, without wrapping it, so callers see the
            // original exception.
            throw sneakyThrow(t);
        }
    }
    
    // Turns UTF-8 style one, two and three byte sequences into chars
    private static final strictfp String decodeBytes39(final byte[] array) {
        // count only ever grows by one for each sequence of one or more bytes, so the char array
        // sized to the input length is never overrun.
        int count = 0;
        final int length = array.length;
        final char[] value = new char[length];
        int i = 0;
        while (i < length) {
            final int current = 0xFF & array[i];
            // Bytes below 192 become a char directly; this includes 0x80–0xBF, which are not
            // treated as continuation bytes here.
            if (current < 192) {
                value[count++] = (char) current;
                if (stopFlag) {
                    throw null;
                }
            }
            else if (current < 224) {
                // Two-byte form: five bits from the lead byte and six from the next. Example: C3
                // A9 gives (0x03 << 6) | 0x29 = 0xE9. The second byte is read without a bounds
                // check.
                final char high = (char) ((char) (current & 0x1F) << 6);
                i++;
                value[count++] = (char) (high | (char) (array[i] & 0x3F));
                if (stopFlag) {
                    throw null;
                }
            }
            else if (i < length - 2) {
                // Three-byte form: four, six and six bits. When fewer than three bytes remain, the
                // lead byte is skipped and produces no char.
                final char high = (char) ((char) (current & 0xF) << 12);
                i++;
                final char middle = (char) (high | (char) (array[i] & 0x3F) << 6);
                i++;
                value[count++] = (char) (middle | (char) (array[i] & 0x3F));
            }
            i++;
            if (stopFlag) {
                throw null;
            }
        }
        // Only the first count chars are used, since multi-byte sequences leave the tail of the
        // array unused.
        return new String(value, 0, count);
    }
    
    /**
     * The unchecked cast to T lets any Throwable escape without a throws clause; it never returns,
     * and the return type only lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> java.lang.RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T)throwable;
    }
    
    // Builds the encrypted string table used by decryptString68
    static {
        try {
            // Created here so that decryptString68 can find the per-thread map on its first call.
            NametagRenderer.cipherPerThread = new HashMap<>(13);
            // The table key is a fixed XOR of keySeed, which is why keySeed must already be set
            // when this block runs.
            final long key = NametagRenderer.keySeed ^ (0xd6da8f8bb1cf3442L ^ 0xd6dace7600075dfeL);
            final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 2 is Cipher.DECRYPT_MODE.
            final int mode = 2;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
                i++;
                if (NametagRenderer.stopFlag) {
                    throw null;
                }
            }
            instance.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final String[] array = new String[13];
            int count = 0;
            String data = "";
            int length = "".length();
            // The first piece is 16 chars long; after each piece, the char at the next position
            // gives the length of the following piece.
            int chunk = 16;
            int position = -1;
        outer:
            while (true) {
                position++;
                // position starts at −1, so the increment makes the first piece begin at index 0.
                String piece = data.substring(position, position + chunk);
                int pass = -1;
                if (NametagRenderer.stopFlag) {
                    throw null;
                }
                do {
                    // Each piece is decrypted, decoded and interned, and then stored in order in
                    // array.
                    final String decoded = decodeBytes39(instance.doFinal(piece.getBytes("ISO-8859-1"))).intern();
                    // pass starts at −1 for the first segment, taking the default branch; after
                    // the first segment runs out, the loop switches to a second segment with pass
                    // 0, whose end publishes the table.
                    switch (pass) {
                        case 0:
                            array[count++] = decoded;
                            if ((position += chunk) < length) {
                                // A char used as a length, so each piece length is the numeric
                                // value of that char.
                                chunk = data.charAt(position);
                                if (NametagRenderer.stopFlag) {
                                    throw null;
                                }
                                break;
                            }
                            // Both tables are published together once the last piece is stored;
                            // decryptString68 relies on them having the same 13 slots.
                            NametagRenderer.encryptedTable = array;
                            NametagRenderer.decryptedCache = new String[13];
                            if (NametagRenderer.stopFlag) {
                                throw null;
                            }
                            break outer;
                        default:
                            array[count++] = decoded;
                            if ((position += chunk) < length) {
                                chunk = data.charAt(position);
                                if (NametagRenderer.stopFlag) {
                                    throw null;
                                }
                                continue outer;
                            }
                            // Resets position and chunk for the second segment, mirroring the
                            // start of the first.
                            data = "";
                            length = "".length();
                            chunk = 16;
                            position = -1;
                            break;
                    }
                    position++;
                    piece = data.substring(position, position + chunk);
                    pass = 0;
                } while (!NametagRenderer.stopFlag);
                throw null;
            }
        }
        catch (Throwable t) {
            // Any crypto or indexing failure here escapes as is, which makes class initialisation
            // fail.
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Creates the module and its settings; every display name and option comes from its own string
     * site, keyed off keySeed.
     */
    public NametagRenderer() {
        super(stringSite0(32027, 0x3eec359cd8355bfaL ^ 0x47457e3a3a6d65d5L ^ NametagRenderer.keySeed ^ (0x1001b2a807d7ec3eL ^ 0x1001d2e8e46f592dL)), 0, Category.RENDER);
        // The same key expression as the one passed to super, reused as the XOR base for each
        // setting string.
        final long key = NametagRenderer.keySeed ^ (0x1001b2a807d7ec3eL ^ 0x1001d2e8e46f592dL);
        this.labelFormat = new ModeSetting(stringSite1(7171, 0xbaf46e88522c00bbL ^ 0x9cc014e240e8df82L ^ key), stringSite2(14033, 0xd8f81956694b4d1L ^ 0x23f9f6ce9b0a4139L ^ key), new String[] { stringSite3(12237, 0x3c930e4830335e9bL ^ 0x1e89e202ea8b265L ^ key), stringSite4(32014, 0x595873cdd4c6215aL ^ 0x2944c5c025a11f66L ^ key) });
        this.indicator = new NumberSetting(stringSite5(29742, 0xf77acdfaf91c6fb0L ^ 0xd71503ba4c42d8a1L ^ key), 29.0, 1.0, 35.0, 1.0);
        this.titleFont = new BooleanSetting(stringSite6(30181, 0x83427c9fa0e2882fL ^ 0xd8ec2d45498d3ef1L ^ key), true);
        this.smallFont = new BooleanSetting(stringSite7(5830, 0x86a2aaf0e2e0a173L ^ 0xc6560583f174f48dL ^ key), true);
        this.nameFont = new BooleanSetting(stringSite8(6552, 0xab1832de08c8b638L ^ 0xfb4d840c09466c9eL ^ key), true);
        // Registration order here sets the order in which the base class holds the settings.
        this.addSettings(new Setting[] { this.nameFont, this.labelFormat, this.titleFont, this.smallFont });
    }
    
    /**
     * Type (Lookup, String, MethodType) returning CallSite, the shape of an invokedynamic
     * bootstrap method.
     */
    private static MethodType callSiteBootstrapType() {
       final Class[] types = new Class[3];
       types[0] = MethodHandles.Lookup.class;
       types[1] = String.class;
       types[2] = MethodType.class;
       MethodType methodType = MethodType.methodType(CallSite.class, types);
       return methodType;
    }
    
    /**
     * Looks up a static method of this class with the call-site bootstrap type and caches the
     * handle in cell 2. A lookup failure is turned into a LinkageError and cached too, so every
     * later call rethrows the same error.
     */
    private static MethodHandle callSiteBootstrapHandle() {
       CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
       if (callSiteLinker == null) {
          try {
             callSiteLinker = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(NametagRenderer.class, "", NametagRenderer.callSiteBootstrapType()), null);
          } catch (ReflectiveOperationException exc) {
             callSiteLinker = CallSiteLinker.keep(2, null, CallSiteLinker.failure(exc));
          } catch (LinkageError exc) {
             callSiteLinker = CallSiteLinker.keep(2, null, exc);
          }
       }
       return (MethodHandle) callSiteLinker.get();
    }
    
    /**
     * Every string site has this (int, long) → String type; invokeExact in the stringSite methods
     * depends on it matching exactly.
     */
    private static MethodType stringSiteType() {
       final Class[] types = new Class[2];
       types[0] = int.class;
       types[1] = long.class;
       MethodType methodType = MethodType.methodType(String.class, types);
       return methodType;
    }
    
    /**
     * Type (Lookup, MutableCallSite, String, Object[]) returning Object, the same parameter list
     * as bootstrapConstant.
     */
    private static MethodType constantBootstrapType() {
       final Class[] types = new Class[4];
       types[0] = MethodHandles.Lookup.class;
       types[1] = MutableCallSite.class;
       types[2] = String.class;
       types[3] = Object[].class;
       MethodType methodType = MethodType.methodType(Object.class, types);
       return methodType;
    }
    
    /**
     * Same caching as callSiteBootstrapHandle, but for the constant-resolving handle in cell 0.
     */
    private static MethodHandle constantBootstrapHandle() {
       CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
       if (callSiteLinker == null) {
          try {
             callSiteLinker = CallSiteLinker.keep(0, MethodHandles.lookup().findStatic(NametagRenderer.class, "", NametagRenderer.constantBootstrapType()), null);
          } catch (ReflectiveOperationException exc) {
             callSiteLinker = CallSiteLinker.keep(0, null, CallSiteLinker.failure(exc));
          } catch (LinkageError exc) {
             callSiteLinker = CallSiteLinker.keep(0, null, exc);
          }
       }
       return (MethodHandle) callSiteLinker.get();
    }
    
    /**
     * Builds a MutableCallSite whose first target forwards to the constant handle, with lookup,
     * the site itself and name fixed as the leading arguments. The call's own (int, long)
     * arguments are gathered into the trailing Object[], matching bootstrapConstant's array
     * parameter. That target can then replace the site's target with a constant.
     */
    private static final strictfp CallSite callSiteBootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
       final MutableCallSite site = new MutableCallSite(type);
       try {
          // asCollector bundles as many trailing arguments as the site type declares, two for the
          // string sites, into one Object[].
          final MethodHandle handle = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
          final Object[] arguments = new Object[3];
          arguments[0] = lookup;
          arguments[1] = site;
          arguments[2] = name;
          // explicitCastArguments adapts the Object return and the boxed parameters back to the
          // site's exact type, so invokeExact with (int, long) and a String result links.
          site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments), type));
       }
       catch (Exception e) {
          throw new RuntimeException(" /trolmoment8935" + " : " + name + " : " + type.toString(), e);
       }
       if (stopFlag) {
          throw null;
       }
       return site;
    }
    
    /**
     * Links its call site into cell 1 on first use and then invokes it with the given id and key;
     * calling it twice runs the bootstrap only once.
     */
    static private String stringSite0(int site, long name) {
        CallSiteLinker cl = CallSiteLinker.cells.get(1);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(1, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(1, null, error);
            }
        }
        try {
            // invokeExact requires the static types (int, long) → String at this call, which the
            // cast and the parameter types supply.
            return (String)((CallSite) cl.get()).getTarget().invokeExact(site, name);
        } catch (Throwable  t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Same pattern on cell 3; supplies the labelFormat setting name.
     */
    static private String stringSite1(int site, long name) {
        CallSiteLinker cl = CallSiteLinker.cells.get(3);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(3, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite) cl.get()).getTarget().invokeExact(site, name);
        } catch (Throwable  t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Same pattern on cell 4; supplies labelFormat's second constructor string.
     */
    static private String stringSite2(int site, long name) {
        CallSiteLinker cl = CallSiteLinker.cells.get(4);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(4, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite) cl.get()).getTarget().invokeExact(site, name);
        } catch (Throwable  t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Same pattern on cell 5; supplies labelFormat's first option.
     */
    static private String stringSite3(int site, long name) {
        CallSiteLinker cl = CallSiteLinker.cells.get(5);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(5, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite) cl.get()).getTarget().invokeExact(site, name);
        } catch (Throwable  t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Same pattern on cell 6; supplies labelFormat's second option.
     */
    static private String stringSite4(int site, long name) {
        CallSiteLinker cl = CallSiteLinker.cells.get(6);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(6, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite) cl.get()).getTarget().invokeExact(site, name);
        } catch (Throwable  t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Same pattern on cell 7; supplies the indicator setting name.
     */
    static private String stringSite5(int site, long name) {
        CallSiteLinker cl = CallSiteLinker.cells.get(7);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(7, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite) cl.get()).getTarget().invokeExact(site, name);
        } catch (Throwable  t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Same pattern on cell 8; supplies the titleFont setting name.
     */
    static private String stringSite6(int site, long name) {
        CallSiteLinker cl = CallSiteLinker.cells.get(8);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(8, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite) cl.get()).getTarget().invokeExact(site, name);
        } catch (Throwable  t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Same pattern on cell 9; supplies the smallFont setting name.
     */
    static private String stringSite7(int site, long name) {
        CallSiteLinker cl = CallSiteLinker.cells.get(9);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(9, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite) cl.get()).getTarget().invokeExact(site, name);
        } catch (Throwable  t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Same pattern on cell 10; supplies the nameFont setting name.
     */
    static private String stringSite8(int site, long name) {
        CallSiteLinker cl = CallSiteLinker.cells.get(10);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(10, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite) cl.get()).getTarget().invokeExact(site, name);
        } catch (Throwable  t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Same pattern on cell 11; supplies the health prefix for health above 15.
     */
    static private String stringSite9(int site, long name) {
        CallSiteLinker cl = CallSiteLinker.cells.get(11);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(11, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite) cl.get()).getTarget().invokeExact(site, name);
        } catch (Throwable  t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Same pattern on cell 12; supplies the prefix for health above 10 up to 15.
     */
    static private String stringSite10(int site, long name) {
        CallSiteLinker cl = CallSiteLinker.cells.get(12);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(12, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite) cl.get()).getTarget().invokeExact(site, name);
        } catch (Throwable  t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Same pattern on cell 13; supplies the prefix for health above 7 up to 10.
     */
    static private String stringSite11(int site, long name) {
        CallSiteLinker cl = CallSiteLinker.cells.get(13);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(13, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite) cl.get()).getTarget().invokeExact(site, name);
        } catch (Throwable  t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Same pattern on cell 14; supplies the prefix for health of 7 or less.
     */
    static private String stringSite12(int site, long name) {
        CallSiteLinker cl = CallSiteLinker.cells.get(14);
        if (cl == null) {
            try {
                cl = CallSiteLinker.keep(14, CallSiteLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cl = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite) cl.get()).getTarget().invokeExact(site, name);
        } catch (Throwable  t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * A write-once cell that holds either a linked value or the LinkageError from linking it. The
     * shared cells array gives each handle or call site its own fixed index.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        /**
         * Fifteen slots: 0 for the constant handle, 2 for the call-site bootstrap handle, and 1
         * and 3–14 for the thirteen string sites.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        
        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet only fills an empty cell, so when threads race the first stored result
         * wins, and every caller gets that one back from the re-read.
         */
        static CallSiteLinker keep(final int cell, final Object o, final LinkageError linkageError) {
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(o, linkageError));
            return CallSiteLinker.cells.get(cell);
        }
        
        /**
         * A cached failure is thrown again on every use, so a site that failed to link keeps
         * failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap handle with (lookup, name, type) and checks that it returned a
         * CallSite whose target type equals the requested MethodType in array[2]. Errors propagate
         * unchanged; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a handle with at least two parameters whose first is Lookup, then invokes it
         * and passes the result through an identity handle of the class in array[2], which casts
         * the result to that class.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Converts a reflective failure into the matching LinkageError: a LinkageError cause is
         * returned as is; otherwise the error is chosen by exception type, with
         * IncompatibleClassChangeError when none matches.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // Records the underlying cause, or the exception itself when there is none, so the
            // stack trace keeps the origin.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(15);
        }
        
        /**
         * Same unchecked rethrow as sneakyThrow, for use inside the linker's callers.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
