// Stand-in for the host's tri-state choice of a server list entry (model/Entry): not yet chosen, enabled,
// disabled. Named as model/Entry writes it.
package model;

public enum Entry$Kind {
    UNSET,
    ENABLED,
    DISABLED;

    /** The choice's name as chat text. */
    public game.TextComponent getDisplayName() {
        return new game.PlainTextComponent(name().toLowerCase(java.util.Locale.ROOT));
    }
}
