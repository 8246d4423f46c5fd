/*
 * Shows the survival inventory screen: it draws the container background, a small model of the
 * player that turns toward the mouse, and a text label, and two buttons open the achievements or
 * statistics screen. render stores the mouse position in offsetX and offsetY after the superclass
 * call, and drawBackground turns those into look offsets for renderModel. init and tick both
 * switch to ItemTabScreen whenever the controller reports creative mode. The label text is built
 * once by the second static block, which needs cipherKey from the first one and runs after it
 * because static blocks run in order.
 */
package client;

import common.Bootstrap2;

import java.io.IOException;
import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import worldgen.Button;
import game.LivingEntity;
import game.Player;
import render.ItemLighting;
import render.GlHelper;
import __.EntityRenderDispatcher;

@SuppressWarnings("unused")
public final class InventoryScreen extends ContainerScreen {

    /**
     * Mouse position from the latest render call. drawBackground subtracts it from the model's
     * anchor point.
     */
    private transient float offsetX;
    private transient float offsetY;
    public static transient boolean abortFlag;
    private static transient long cipherKey;

    static {
        cipherKey = Bootstrap2.combine(0x6dabab57fb90f477L ^ 0x4e3d62e947ba1852L, 0x63ecf5077dff1629L ^ 0xffe95d7237995f41L, MethodHandles.lookup().lookupClass()).update(0xa97aa3831fbb73f7L ^ 0xa97ae6aa6d414512L);
    }
    /**
     * Assigned once by the second static block. drawForeground passes it to Translator.format with
     * an empty argument array.
     */
    private static transient String decodedLabel;

    public InventoryScreen(Player gui) {
        super(gui.inventoryContainer);
        allowUserInput = true;
    }

    @Override
    public void render(int x, int y, float width) {

        super.render(x, y, width);

        offsetX = x;
        offsetY = y;
    }

    @Override
    protected void buttonClicked(Button type) throws IOException {
        // Only ids 0 and 1 do anything, and both screens get this screen and the player's stat
        // writer.
        if (type.id == 0) {
            client.displayScreen(new AchievementsScreen(this, this.client.player.getStatWriter()));
        } else if (type.id == 1) {
            client.displayScreen(new StatisticsScreen(this, this.client.player.getStatWriter()));
        }
    }

    @Override
    protected void drawForeground(int x, int y) {
        Fonts.main.drawString(Translator.format(decodedLabel, new Object[0]), 86.0, 16.0F, 4210752);
    }

    @Override
    protected void drawBackground(float scale, int x, int y) {


        GlState.color(1.0F, 1.0F, 1.0F, 1.0F);
        client.getTextureManager().bindTexture(backgroundTexture);

        drawTexturedRect(guiLeft, guiTop, 0, 0, guiWidth, guiHeight);
        // The look offsets are anchor minus mouse, with the Y anchor 50 pixels higher. For
        // example, a mouse at (guiLeft+51, guiTop+25) gives lookX 0 and lookY 0, so the model
        // faces straight ahead.
        this.renderModel(guiLeft + 51, guiTop + 75, 30, guiLeft + 51 - offsetX, guiTop + 75 - 50 - offsetY, client.player);

    }

    // Draws the entity at the given position, turned toward the look offsets.
    public static void renderModel(int x, int y, int size, float lookX, float lookY, LivingEntity player) {
        {
            GlState.enableColorMaterial();
            GlState.pushMatrix();
            GlState.translate((float) x, (float) y, 50.0F);
            // The transforms reach each vertex in reverse order: the 180-degree Z turn negates X
            // and Y, then the negative X scale restores X. The net effect flips Y to match screen
            // coordinates, where Y grows downward.
            GlState.scale((float) (-size), (float) size, (float) size);
            GlState.rotate(180.0F, 0.0F, 0.0F, 1.0F);
            // Rotating before enableStandardLighting and undoing it afterward sets the light
            // direction in the turned frame, while the model itself ends unturned.
            GlState.rotate(135.0F, 0.0F, 1.0F, 0.0F);
            ItemLighting.enableStandardLighting();
            GlState.rotate(-135.0F, 0.0F, 1.0F, 0.0F);
            // atan keeps the tilt within about ±31 degrees (±π/2 × 20). For example, lookY 40
            // gives atan(1) × 20 ≈ 15.7 degrees.
            GlState.rotate(-((float) Math.atan((double) (lookY / 40.0F))) * 20.0F, 1.0F, 0.0F, 0.0F);
            // The renderer reads these entity fields, so they are saved here and restored after
            // drawing, which leaves the live player's angles unchanged.
            float savedBodyYaw = player.bodyYaw;
            float savedYaw = player.yaw;
            float savedPitch = player.pitch;
            float savedPrevHeadYaw = player.prevHeadYaw;
            float savedHeadYaw = player.headYaw;
            // The body turns half as far as the head: lookX 40 gives body ≈ 15.7 degrees and yaw ≈
            // 31.4 degrees.
            player.bodyYaw = ((float) Math.atan((double) (lookX / 40.0F))) * 20.0F;
            player.yaw = ((float) Math.atan((double) (lookX / 40.0F))) * 40.0F;
            player.pitch = -((float) Math.atan((double) (lookY / 40.0F))) * 20.0F;
            player.headYaw = player.yaw;
            player.prevHeadYaw = player.yaw;
            GlState.translate(0.0F, 0.0F, 0.0F);
            EntityRenderDispatcher playerRenderer = GameClient.getInstance().getRenderManager();
            playerRenderer.setViewYaw(180.0F);
            // The shadow is turned off only for this draw and is switched back on straight after.
            playerRenderer.setRenderShadow(false);
            playerRenderer.renderEntity(player, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F);
            playerRenderer.setRenderShadow(true);
            player.bodyYaw = savedBodyYaw;
            player.yaw = savedYaw;
            player.pitch = savedPitch;
            player.prevHeadYaw = savedPrevHeadYaw;
            player.headYaw = savedHeadYaw;
            GlState.popMatrix();
            ItemLighting.disableStandardLighting();
            GlState.disableRescaleNormal();
            // Texturing is disabled on the lightmap unit, then the default unit is made active
            // again for later drawing.
            GlState.setActiveTexture(GlHelper.lightmapTexUnit);
            GlState.disableTexture2D();
            GlState.setActiveTexture(GlHelper.defaultTexUnit);
        }
    }

    @Override
    public void init() {
        // Buttons are cleared even when the screen switches away and returns before super.init.
        buttons.clear();
        if (this.client.controller.isCreative()) {
            client.displayScreen(new ItemTabScreen(client.player));
            return;
        }
        super.init();

    }

    @Override
    public void tick() {
        // This check runs every tick, and updateEffects still runs on the tick that switches
        // screens.
        if (this.client.controller.isCreative()) {
            client.displayScreen(new ItemTabScreen(client.player));
        }
        this.updateEffects();

    }

    // Decrypts the label with a DES key derived from the class key.
    static {
        try {
            // Derives the 64-bit DES key material from the class key and a fixed mask.
            long key = cipherKey ^ (0xa6caa9d5555921dL ^ 0xa6c82478298bee0L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                // Shifting left by i×8 and then right by 56 takes byte i in big-endian order. For
                // example, i = 1 yields bits 55 to 48.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is 8 bytes that are all zero.
            cipher.init(2, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            byte[] encrypted = cipher.doFinal("".getBytes("ISO-8859-1"));
            String output = decodeBytes(encrypted);
            decodedLabel = output.intern();
        } catch (Exception e) {
            // Any failure makes class initialization fail, so the class cannot be used.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Decodes UTF-8-style bytes. Values below 192 become one char, lead bytes 192 to 223 take one
     * following byte, and higher lead bytes take two only when at least two bytes remain. For
     * example, 0xC3 0xA9 gives (3<<6)|41 = 233.
     */
    private static String decodeBytes(byte[] data)
    {
        int j = 0;
        char[] chars = new char[data.length];
        int index;
        for (index = 0; index < data.length; index++)
        {
            int k = data[index] & 0xff;

            if (k < 192)
            {
                chars[j++] = (char) k;
            }
            else if (k < 224)
            {
                char c0 = (char) ((k & 31) << 6);
                index++;
                c0 = (char) (c0 | data[index] & 63);
                chars[j++] = c0;
            }
            else if (index < data.length - 2)
            {
                char c0 = (char) ((k & 15) << 12);
                index++;
                c0 = (char) (c0 | (data[index] & 63) << 6);
                index++;
                c0 = (char) (c0 | data[index] & 63);
                chars[j++] = c0;
            }
        }
        // j can be smaller than the input length because each multi-byte sequence yields a single
        // char.
        return new String(chars, 0, j);
    }
}
