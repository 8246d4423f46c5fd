package mod.core;

import java.awt.Color;

/**
 * Colours that change with the clock, for the colour modes of the modules. A cycle takes
 * {@code speed * 30} milliseconds; {@code offset} shifts the colour by that many degrees of the cycle.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /** The fraction (0..1) of the cycle reached now. */
    private static float phase(int speed, int offset) {
        long period = Math.max(1, speed) * 30L;
        return (System.currentTimeMillis() % period) / (float) period + offset / 360.0F;
    }

    /** A colour going round the hue circle, with the given saturation, brightness and alpha (0..1). */
    public static Color rainbow(int speed, int offset, float saturation, float brightness, float alpha) {
        Color color = Color.getHSBColor(phase(speed, offset), saturation, brightness);
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(alpha * 255.0F));
    }

    public static Color fromHsb(int speed, int offset, float saturation, float brightness, float alpha) {
        return rainbow(speed, offset, saturation, brightness, alpha);
    }

    /** A grey that brightens to white and dims to half brightness once a cycle. */
    public static Color fade(int speed, int offset) {
        float brightness = 0.75F + 0.25F * (float) Math.cos(phase(speed, offset) * 2.0 * Math.PI);
        return Color.getHSBColor(0.0F, 0.0F, brightness);
    }

    public static Color blend(int speed, int offset) {
        return fade(speed, offset);
    }

    public static Color cycle(int speed, int offset) {
        return fade(speed, offset);
    }

    /** The hue-cycle colour at full saturation and brightness (worldgen/Button's frame). */
    public static Color getColor(int speed, double offset) {
        return rainbow(speed, (int) offset, 1.0F, 1.0F, 1.0F);
    }
}
