// Stand-in for the graphics add-on's player items: extra models (hats, ears and the like) that a
// player's configuration adds, drawn over the player model by the items layer __/Renderer. Plain:
// no player has such a configuration here, so it draws nothing. Other names pointed here:
// DecodedStrings (__/Renderer).
package __;

import client.AbstractPlayer;

public final class PlayerItems {
    private PlayerItems() {
    }

    /** Draws the items configured for the player over the given player model. */
    public static void drawModel(ModelBase model, AbstractPlayer player, float partialTicks, float scale) {
    }
}
