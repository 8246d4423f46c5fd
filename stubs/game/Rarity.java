// Stand-in for the host's item rarity: how rare an item counts (client/ClusterSpawner gives its two
// kinds RARE and EPIC). Plain: the constants the project names, and COMMON, what an item is unless it
// says otherwise.
package game;

public enum Rarity {
    COMMON,
    RARE,
    EPIC,
    /** mod/StringBlock's (the record item's) rarity. */
    SPECIAL;

    /** The format the item's name is written in (client/ItemTabScreen's tooltips); the stand-in's formats
     *  write as empty text, so every rarity holds the default one. */
    public final TextFormat color = TextFormat.DEFAULT;
}
