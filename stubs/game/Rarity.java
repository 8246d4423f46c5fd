// Stand-in for the host's item rarity: how rare an item counts (client/ClusterSpawner gives its two
// kinds RARE and EPIC). Plain: the constants the project names, and COMMON, what an item is unless it
// says otherwise.
package game;

public enum Rarity {
    COMMON,
    RARE,
    EPIC,
    /** mod/StringBlock's (the record item's) rarity. */
    SPECIAL
}
