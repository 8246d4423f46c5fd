/*
 * Shows one text label centered on a screen that does not pause the game, and while the screen is
 * open, tick sends a ValueMessage through the handler. The label is built once, when the class
 * loads. The static seed is set first. The static block then turns it into a DES key, decrypts a
 * byte string and passes the result through decodeString. render only reads decodedLabel, so it
 * relies on that static block having finished.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.ClientPlayHandler;

public final class DecodedLabelPanel extends Screen {

    /**
     * Counts calls to tick and sets the 20-tick send interval used when FlowState.current()
     * returns null.
     */
    private transient int tickCount;
    private transient ClientPlayHandler handler;
    private static transient String decodedLabel;
    /**
     * Declared before the static block, so it is already set when the block derives the DES key
     * from it.
     */
    private static transient long seed = Bootstrap2.combine(0x4607e849aaa53b61L ^ 0xe6c89bbb541bf94dL,
                    0x94153dcf4b510abeL ^ 0x1297b5968d0f3902L,
                    MethodHandles.lookup()
                            .lookupClass()).update(0xe9ebbaf2dc5af24cL
                    ^ 0xe9eb2d97c86d40f8L);
    public static transient boolean tamperFlag;

    /**
     * Crea un nuevo pannel de etiqueta decodificada.
     * @param handler Manejador de eventos.
     */
    public DecodedLabelPanel(final ClientPlayHandler handler) {
        this.handler = handler;
    }

    @Override
    public strictfp void render(final int x, final int y,
            final float partialTicks) {
        drawBackground();
        // Drawn in white, centered across the screen and 50 pixels above its vertical middle, with
        // no format arguments.
        drawCenteredString(Translator.format(DecodedLabelPanel.decodedLabel, new Object[0]),
                this.width / 2, this.height / 2 - 50,
                0xFFFFFF);
        super.render(x, y, partialTicks);
    }

    /**
     * Ignores every key and does not call the parent, so no key press reaches Screen's default
     * handling.
     */
    @Override
    protected strictfp void keyTyped(final char c,
            final int i) throws IOException { }

    @Override
    public strictfp boolean isPauseScreen() {
        return false;
    }

    @Override
    public strictfp void tick() {
        String[] names = FlowState.current();
        this.tickCount += 1;
        // When current() returns null, a packet goes out only when tickCount is a multiple of 20
        // (20, 40, 60...); otherwise one goes out on every tick.
        if (null == names) {
            if (this.tickCount % 20 != 0)
                return;
            if (tamperFlag)
                throw null;
        }
        this.handler.sendPacket(new ValueMessage());
    }

    @Override
    public strictfp void init() {
        // Empties entries each time init runs.
        this.entries.clear();
    }

    // Descifra la etiqueta con una clave DES derivada de la semilla.
    static {
        try {
            long key = seed ^ 0x1A0F110F6B4DL;
            Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory skf   = SecretKeyFactory.getInstance("DES");
            // The key bytes are big-endian: bytes[0] is the top byte, and the loop shifts byte i
            // to the top before taking it, so bytes[1] holds bits 48 to 55.
            byte[]           bytes = new byte[8];
            bytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8)
            {
                bytes[i] = (byte)(key << i * 8 >>> 56);
                i++;
                if (tamperFlag)
                    throw null;
            }
            // Uses CBC with an all-zero 8-byte IV and PKCS5 padding; a decryption or padding
            // failure goes to the catch below.
            desCipher.init(
                    mode,
                    skf.generateSecret(
                            new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            if (tamperFlag)
                throw null;
            String label = DecodedLabelPanel.decodeString(desCipher
                    .doFinal("".getBytes("ISO-8859-1")))
                    .intern();
            if (tamperFlag)
                throw null;
            decodedLabel = label;
            if (tamperFlag)
                throw null;
        }
        catch (Throwable fail) {
            // Rethrows the exact failure, so class initialization fails with it.
            throw unwrap(fail);
        }
    }

    // Decodifica bytes con el formato UTF-8 modificado.
    private static final strictfp String decodeString(final byte[] bytes) {
        // Each input byte yields at most one char, so a buffer the length of the input is always
        // large enough.
        int count = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int i = 0;
        while (i < length) {
            int value;
            // Bytes below 0xC0 become one char of the same value, including 0x80 to 0xBF.
            if ((value = 0xFF & bytes[i]) < 0xC0) {
                chars[count++] = (char) value;
                if (tamperFlag)
                    throw null;
            } else if (value < 0xE0) {
                // Two-byte form: for example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                char c = (char) ((char) (value & 0x1F) << 6);
                i++;
                char c1 = (char) (c | (char) (bytes[i] & 0x3F));
                chars[count++] = c1;
                if (tamperFlag)
                    throw null;
            } else if (i < length - 2) {
                // For example, 0xE2 0x82 0xAC gives 0x2000 | 0x80 | 0x2C = 0x20AC.
                char c = (char) ((char) (value & 0x0F) << 12);
                i++;
                char c1 = (char) (c | (char) (bytes[i] & 0x3F) << 6);
                i++;
                char c2 = (char) (c1 | (char) (bytes[i] & 0x3F));
                chars[count++] = c2;
            }
            i++;
            if (tamperFlag)
                throw null;
        }
        return new String(chars, 0, count);
    }

    // Relanza cualquier excepción sin declararla.
    private static <T extends Throwable> RuntimeException unwrap(Throwable thrown) throws T {
        // T is inferred as RuntimeException where unwrap is called, so checked exceptions pass
        // without being declared; the RuntimeException return type only lets callers write throw
        // unwrap(...).
        throw (T) thrown;
    }

}
