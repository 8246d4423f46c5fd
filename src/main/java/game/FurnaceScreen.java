/*
 * A container screen for a furnace inventory that draws both inventories' names, a background
 * texture and two gauges sized from the inventory's numbered fields. The texture location is built
 * once in the static initializer from text produced by DES decryption and utf8FromBytes, and every
 * instance shares it. drawBackground binds that texture and draws the panel. It then uses ratio
 * and measure to scale field values to pixel lengths, while drawForeground draws the text.
 */
package game;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import client.TextureLocation;
import client.ContainerScreen;
import client.Fonts;

public final class FurnaceScreen extends ContainerScreen {

    /**
     * Set only by the static block, so a failure there leaves the class unusable rather than
     * drawing with a null texture.
     */
    private static TextureLocation sharedValue;

    public static boolean haltFlag;

    /**
     * The player's inventory, whose name is drawn near the bottom of the panel.
     */
    private PlayerInventory first;
    private static long key = Bootstrap2.combine(0x5de0f1b84b6530fcL ^ 0x77ac51d710107168L, 0x3bb815c3423eb9beL ^ 0x8485ac4981559e7eL, MethodHandles.lookup().lookupClass()).update(0xeafe2cf2c5e9af87L ^ 0xeafe36c84eccabd5L);
    /**
     * The furnace inventory: its name, burning state and getField values drive every gauge.
     */
    private Inventory second;

    static {
        try {
            // The DES key bytes are sliced from this derived long. The first byte comes from one
            // right shift, and the loop's bytes come from shifting left by i steps and then right.
            long l16 = key ^ (0x825d20f29c0be533L ^ 0x825d4c0e44cca746L);
            Cipher ciph = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int op = (int)((long)-260000031 ^ -260000029);
            final SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");
            final byte[] kb = new byte[(int)((long)-66158403 ^ -66158411)];
            kb[(int)((long)1112467464 ^ 1112467464)] = (byte)(l16 >>> (int)((long)422561409 ^ 422561465));
            for (int i = (int)((long)-1446834018 ^ -1446834017); i < (int)((long)-576614173 ^ -576614165); ++i) {
                kb[i] = (byte)(l16 << i * (int)((long)-61369698 ^ -61369706) >>> (int)((long)-804752118 ^ -804752078));
                if (haltFlag) {
                    throw null;
                }
            }
            ciph.init(op, kf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[(int)((long)328371422 ^ 328371414)]));
            final byte[] b = ciph.doFinal("".getBytes("ISO-8859-1"));
            if (haltFlag) {
                throw null;
            }
            // The decoded text is interned and becomes the texture path.
            final String s = utf8FromBytes(b).intern();
            if (haltFlag) {
                throw null;
            }
            final String texturePath = s;
            if (haltFlag) {
                throw null;
            }
            FurnaceScreen.sharedValue = new TextureLocation(texturePath);
        }
        catch (Throwable thrown) {
            // Any Throwable, checked or not, escapes through rethrow, so class initialization
            // fails instead of going on without sharedValue.
            throw rethrow(thrown);
        }
    }

    public FurnaceScreen(final PlayerInventory first, final Inventory second) {
        // Both inventories back the container through a Section and are also kept here for
        // drawing.
        super(new Section(first, second));
        this.first = first;
        this.second = second;
    }

    @Override
    protected void drawForeground(final int n, final int n2) {
        final String title = this.second.getDisplayName().getText();
        Fonts.regular.drawString(title, (double)(this.xSize / (int)((long)-1134174436 ^ -1134174434) - (int)Fonts.regular.getStringWidth(title) / (int)((long)525457178 ^ 525457176)), 6.0f, (int)((long)-886754050 ^ -882543426));
        // The player inventory's name sits at x 8 and a fixed offset up from the panel height
        // ySize.
        Fonts.regular.drawString(this.first.getDisplayName().getText(), 8.0, this.ySize - (int)((long)99061728 ^ 99061632) + (int)((long)-1624515784 ^ -1624515782), (int)((long)1618453577 ^ 1614275593));
    }

    /**
     * Scales progress against endPos to a length out of n, and returns 0 when either field is 0,
     * which also avoids dividing by zero. For example, current 100, endPos 200 and n 24 give
     * 100*24/200 = 12. The int product current*n can overflow for large fields.
     */
    private int measure(final int n) {
        final long key = FurnaceScreen.key ^ (0xb6abcf47b4386241L ^ 0xb6abebbbcf14b72fL);
        final int current;
        final int progress = current = this.second.getField((int)((long)1371547348 ^ 1371547350));
        final int endPos = this.second.getField((int)((long)2059659250 ^ 2059659249));
        if (progress == 0 || endPos == 0) {
            return (int)((long)1256149714 ^ 1256149714);
        }
        return current * n / endPos;
    }

    @Override
    protected void drawBackground(final float n, final int n2, final int n3) {
        final long key = FurnaceScreen.key ^ (0x5bb034d4c3f115fL ^ 0x5bb577ecf285461L);
        GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
        this.client.getTextureManager().bindTexture(FurnaceScreen.sharedValue);
        // The panel origin is offset by a share of the space left around xSize and ySize.
        int n4 = (this.width - this.xSize) / (int)((long)-1979920069 ^ -1979920071);
        int n5 = (this.height - this.ySize) / (int)((long)-1078950114 ^ -1078950116);
        // Draws the whole panel from the texture's top-left corner.
        this.drawTexturedRect(n4, n5, (int)((long)-367920810 ^ -367920810), (int)((long)1658299667 ^ 1658299667), this.xSize, this.ySize);
        // The flame gauge is drawn only while burning. It is anchored at its bottom: both y and
        // the source v drop by ratio, so a smaller ratio draws a shorter strip lower down.
        if (Furnace.isBurning(this.second)) {
            final int ratio = this.ratio((int)((long)1909338924 ^ 1909338913));
            this.drawTexturedRect(n4 + (int)((long)-1359785069 ^ -1359785045), n5 + (int)((long)-1946831557 ^ -1946831585) + (int)((long)939495277 ^ 939495265) - ratio, (int)((long)-245908027 ^ -245908107), (int)((long)1770919689 ^ 1770919685) - ratio, (int)((long)-2027694341 ^ -2027694347), ratio + (int)((long)-658383520 ^ -658383519));
        }
        final int measure = this.measure((int)((long)-513090280 ^ -513090304));
        // The progress bar grows rightward: its width is measure plus a constant, and its source
        // region is fixed.
        this.drawTexturedRect(n4 + (int)((long)-1856273581 ^ -1856273636), n5 + (int)((long)1910468292 ^ 1910468326), (int)((long)770029699 ^ 770029619), (int)((long)-956267840 ^ -956267826), measure + (int)((long)1846720889 ^ 1846720888), (int)((long)429357580 ^ 429357596));
    }

    /**
     * If the total field reads 0, it falls back to a nonzero default so the division is always
     * safe from zero. The result is field value times n over total, using integer division. For
     * example, 50*13/200 = 3.
     */
    private int ratio(final int n) {
        final long key = FurnaceScreen.key ^ (0xb6700ce8930d6cdeL ^ 0xb6703feac217f92eL);
        int total = this.second.getField((int)((long)1053955401 ^ 1053955400));
        if (total == 0) {
            total = (int)((long)1451402009 ^ 1451402193);
        }
        return this.second.getField((int)((long)-2035058770 ^ -2035058770)) * n / total;
    }

    /**
     * The generic T lets any Throwable be thrown without declaring it. The RuntimeException return
     * type lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    private static FlowException asThrowable(final FlowException exception) {
        return exception;
    }
    
    // Decodes one-, two- and three-byte sequences into characters.
    private static String utf8FromBytes(final byte[] array) {
        int n = 0;
        final char[] array2 = new char[array.length];
        for (int i = 0; i < array.length; ++i) {
            final int n2 = array[i] & 0xFF;
            // Bytes below 0xC0 become one char each, including stray continuation bytes.
            if (n2 < 0xC0) {
                array2[n++] = (char)n2;
            }
            else if (n2 < 0xE0) {
                final char high = (char)((char)(n2 & 0x1F) << 6);
                array2[n++] = (char)(high | (char)(array[++i] & 0x3F));
            }
            else if (i < array.length - 2) {
                final char high = (char)((char)(n2 & 0x0F) << 12);
                final char middle = (char)(high | (char)(array[++i] & 0x3F) << 6);
                array2[n++] = (char)(middle | (char)(array[++i] & 0x3F));
            }
            if (haltFlag) {
                throw null;
            }
        }
        // Each char uses at least one byte, so n never exceeds the input length.
        return new String(array2, 0, n);
    }

}
