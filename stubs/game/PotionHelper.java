// Stand-in for the host's potion helper: what a potion damage value stands for (its effects, its name
// prefix and its liquid colour). Plain: it holds what is entered for a damage value and returns it; it
// reckons no brewing bits.
// Also pointed here: EffectUtil (game/AbstractMover).
package game;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PotionHelper {
    private static final Map<Integer, List> effects = new HashMap<Integer, List>();
    private static final Map<Integer, String> prefixes = new HashMap<Integer, String>();

    private PotionHelper() {
    }

    /** Enters the effects and the name prefix of a potion damage value. */
    public static void register(int damage, List potionEffects, String prefix) {
        effects.put(damage, potionEffects);
        prefixes.put(damage, prefix);
    }

    /** The effects of the damage value (null when none are entered). */
    public static List getPotionEffects(int damage, boolean onlyDisplay) {
        return effects.get(damage);
    }

    /** The translation key of the name prefix of the damage value ("" when none is entered). */
    public static String getPotionPrefix(int damage) {
        String prefix = prefixes.get(damage);
        return prefix == null ? "" : prefix;
    }

    /** The colour of the liquid: the colours of the damage value's effects mixed (0 when it has none). */
    public static int calcPotionLiquidColor(int damage, boolean onlyDisplay) {
        return summarize(getPotionEffects(damage, onlyDisplay));
    }

    /** The colours of the effects mixed (0 when there are none); game/AbstractMover's name for the
     *  host's colour of a collection of effects. */
    public static int summarize(java.util.Collection list) {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        int red = 0, green = 0, blue = 0;
        for (Object o : list) {
            Potion potion = Potion.byId(((PotionEffect) o).getPotionID());
            int color = potion == null ? 0 : potion.getLiquidColor();
            red += color >> 16 & 255;
            green += color >> 8 & 255;
            blue += color & 255;
        }
        int n = list.size();
        return (red / n) << 16 | (green / n) << 8 | blue / n;
    }

    /** Whether every effect is ambient (game/AbstractMover's name for the host's "are ambient"). */
    public static boolean allPassive(java.util.Collection list) {
        for (Object o : list) {
            if (!((PotionEffect) o).isAmbient()) {
                return false;
            }
        }
        return true;
    }
}
