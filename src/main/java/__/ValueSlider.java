package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import render.GlState;
import worldgen.Button;
import client.Translator;
import client.GameClient;
import worldgen.SentinelSink;

public final class ValueSlider extends Button {
    
    /// the slider's current position within the range, in 0 to 1
    private transient float fraction = 1.0f;
    
    /// hook for calling back to report changes to the slider's position
    private transient SentinelSink listener;
    
    /// the message key for the text label which precedes the current value of the slider
    private transient String key;
    
    /// internal flag which records whether a slider drag operation is in progress
    public transient boolean changed;
    
    /// the maximum value of the range of values supported by the slider
    private transient float max;
    
    /// the minimum value of the range of values supported by the slider
    private transient float min;
    
    /// the object used to format textual messages concerning value changes.
    ///    A null value means the default label format is used.
    private transient SliderFormatter formatter;
    
    public static transient boolean flagged;
    // The separator placed between the label and the slider's value, decrypted when the class loads.
    private static transient String cachedValue;
    private static transient long identity = Bootstrap2.combine(0xd3cdd252819f14c5L ^ 0x81a72895638a6ea0L,
            0x601070fd3f5cbd5dL ^ 0x3d753928289b0993L, MethodHandles.lookup().lookupClass())
            .update(0x334353a599ab3d21L ^ 0x3343130e78344d34L);
    static {
        try {
            final long salt = ValueSlider.identity ^ 0x8599900fc20b5448L ^ 0x8599f89ccfe8b40dL;
            final Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // the DES key is the eight bytes of the salt, most significant first
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (salt >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (salt << i * 8 >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            ValueSlider.cachedValue = decodeBytes(desCipher.doFinal("".getBytes("ISO-8859-1"))).intern();
        }
        catch (Throwable a0) {
            throw sneakyThrow(a0);
        }
    }
    
    /// |-------------------------------STRUCTORS--------------------------------|
    
    public ValueSlider(final SentinelSink listener, final int x, final int y, final int width, final String key,
            final float min, final float max, final float fraction, final SliderFormatter formatter) {
        super(x, y, width, 150, 20, "");
        this.key = key;
        this.min = min;
        this.max = max;
        this.fraction = (fraction - min) / (max - min);
        this.formatter = formatter;
        this.listener = listener;
        this.text = this.buildText();
    }
    
    /// |--------------------------------METHODS---------------------------------|
    
    // Update the position while dragging and draw the knob.
    @Override
    protected strictfp void drawExtra(final GameClient painter, final int mouseX, final int mouseY) {
        if (!this.visible) {
            return;
        }
        if (this.changed) {
            this.fraction = (mouseX - (this.x + 4))
                    / (float) (this.width - 8);
            if (this.fraction < 0.0f) {
                this.fraction = 0.0f;
            }
            if (this.fraction > 1.0f) {
                this.fraction = 1.0f;
            }
            this.text = this.buildText();
            this.listener.setFloat(this.id, this.getCurrentValue());
        }
        // draw the knob in two 4-pixel halves
        GlState.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        drawTexturedRect(this.x + (int) (this.fraction * (this.width - 8)), this.y,
                0, 66, 4, 20);
        drawTexturedRect(this.x + (int) (this.fraction * (this.width - 8)) + 4, this.y,
                196, 66, 4, 20);
    }
    
    /// To build the text of the slider based on its current position and the title of the slider.
    /// @return the text to display alongside the slider
    private strictfp String buildText() {
        String text;
        if (this.formatter == null) {
            text = String.valueOf(Translator.lookup(this.key, new Object[0]))
                    + cachedValue + this.getCurrentValue();
        }
        else {
            text = this.formatter.format(this.id,
                    Translator.lookup(this.key, new Object[0]), this.getCurrentValue());
        }
        return text;
    }
    
    @Override
    public strictfp void move(final int mouseX, final int mouseY) {
        this.changed = false;
    }
    
    @Override
    public strictfp boolean contains(final GameClient painter, final int mouseX, final int mouseY) {
        if (!super.contains(painter, mouseX, mouseY)) {
            return false;
        }
        this.fraction = (mouseX - (this.x + 4)) / (float) (this.width - 8);
        if (this.fraction < 0.0f) {
            this.fraction = 0.0f;
        }
        if (this.fraction > 1.0f) {
            this.fraction = 1.0f;
        }
        this.text = this.buildText();
        this.listener.setFloat(this.id, this.getCurrentValue());
        this.changed = true;
        return true;
    }
    
    // Compute the value of this slider from its position.
    /// @return the value between min and max at the current position
    public strictfp float getCurrentValue() {
        return this.min + (this.max - this.min) * this.fraction;
    }
    
    // This widget always reports 0.
    @Override
    protected strictfp int computeState(final boolean shiftDown) {
        return 0;
    }
    
    /// |------------------------------STATIC METHODS------------------------------|
    
    private static strictfp String decodeBytes(final byte[] values) {
        int index = 0;
        final char[] data = new char[values.length];
        for (int i = 0; i < values.length; ++i) {
            int part;
            if ((part = 0xFF & values[i]) < 0xC0) {
                data[index++] = (char) part;
            }
            else if (part < 0xE0) {
                final char result = (char) ((char) (part & 0x1F) << 6);
                data[index++] = (char) (result | (char) (values[++i] & 0x3F));
            }
            else if (i < values.length - 2) {
                final char result = (char) ((char) (part & 0x0F) << 12);
                final char result2 = (char) (result | (char) (values[++i] & 0x3F)
                        << 6);
                data[index++] = (char) (result2 | (char) (values[++i] & 0x3F));
            }
        }
        return new String(data, 0, index);
    }
    
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }
    
    /// |-------------------------------BEAN GETTERS-------------------------------|
    
    public strictfp float getFraction() {
        return this.fraction;
    }
    
    /// |-------------------------------BEAN SETTERS-------------------------------|
    
    public strictfp void setFraction(final float fraction, final boolean notify) {
        this.fraction = (fraction - this.min) / (this.max - this.min);
        this.text = this.buildText();
        if (notify) {
            this.listener.setFloat(this.id, this.getCurrentValue());
        }
    }
    
    public strictfp void setFraction(final float fraction) {
        this.fraction = fraction;
        this.text = this.buildText();
        this.listener.setFloat(this.id, this.getCurrentValue());
    }
}
