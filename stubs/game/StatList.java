// Stand-in for the host's statistics registry: every statistic made (worldgen.Statistic registers
// itself here), statistics by id, and the per-item / per-block statistic tables (empty slots null).
// Other names pointed here: KeyRegistry (__/CountMap), Stats (where it means this registry), Sounds
// (worldgen/WireBlock), StatRegistry (game/EntryListView).
package game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import worldgen.Statistic;

public final class StatList {
    public static final List allStats = new ArrayList();
    public static final Map statsById = new HashMap();
    /** The general (not per-item, not per-block) statistics, in the order they were made (game/EntryListView lists them). */
    public static final List generalStats = new ArrayList();
    public static final Statistic[] itemUsed = new Statistic[32000];
    public static final Statistic[] objectUseStats = itemUsed;
    public static final Statistic[] mineBlockStats = new Statistic[4096];
    public static final Statistic[] MINE_BLOCK_STATS = mineBlockStats;
    public static final Statistic[] MINE_BLOCK = mineBlockStats;
    // The block interaction statistics (null until a statistic is registered under them).
    public static Statistic NOTEBLOCK_TUNED;
    /** The cake slices eaten (__/PlantBlock counts one per slice). */
    public static Statistic CAKE_SLICES_EATEN;
    /** A record put into a record player (mod/StringBlock). */
    public static Statistic ITEM_USED;
    public static Statistic NOTEBLOCK_PLAYED;
    public static Statistic FURNACE_INTERACTION;
    public static Statistic flowerPotted;
    /** A hopper was opened (__/ConnectorBlock); held, not registered here. */
    public static Statistic hopperInspected;
    // Opening a dropper / a dispenser, under worldgen/WireBlock's names.
    public static Statistic CLICK_OFF;
    public static Statistic CLICK_ON;
    /** A beacon was opened (game/FuseBlock). */
    public static Statistic BEACON_INTERACTION;

    /** A trade made with a villager (__/Junction); held, not registered here. */
    public static Statistic timesTradedWithVillager;

    private StatList() {
    }

    /** Registers the host's statistics; the stand-in's tables are filled by whoever registers. */
    public static void init() {
    }

    /** get under command/StringDecryptor's name. */
    public static Statistic getStat(final String id) {
        return get(id);
    }

    /** The statistic registered under id, or null. */
    public static Statistic get(final String id) {
        return (Statistic) statsById.get(id);
    }

    // The per-item tables and the item statistics client/StringTable lists in its three columns (the
    // third column is the listed statistic itself). PLACEHOLDER: which of the host's tables they are the
    // tree does not tell; they stay empty until filled by whoever registers.
    public static final Statistic[] firstColumnStats = new Statistic[32000];
    public static final Statistic[] secondColumnStats = new Statistic[32000];
    public static final Statistic[] thirdColumnStats = new Statistic[32000];
    public static final List thirdColumnStatList = new ArrayList();
}
