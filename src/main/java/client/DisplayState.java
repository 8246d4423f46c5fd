/*
 * Static display fields shared by every reader, which update overwrites from one living entity on
 * each call.
 */
package client;

import game.LivingEntity;

public final class DisplayState {
    public static transient String text;
    public static transient boolean dirty;
    public static transient float ratio;
    public static transient boolean flag;
    public static transient int count;

    public static final strictfp void update(final LivingEntity source, final boolean flag) {
        // Health over max health, for example 10 of 20 gives 0.5.
        DisplayState.ratio = source.getHealth() / source.getMaxHealth();
        DisplayState.count = 100;
        DisplayState.text = source.getDisplayName().getFormattedText();
        DisplayState.flag = flag;
    }
}
