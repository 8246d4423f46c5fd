// Stand-in for the host's cobblestone wall variant enum (plain and mossy cobblestone; the value of the wall
// block's variant property): metadata (getId), name, lookup by metadata. PLACEHOLDER: the names (the
// constants' names in lower case) only outside knowledge could give. Other names pointed here: Level
// (__/Terrain, the wall block; DEFAULT = NORMAL under its name).
package game;

import property.NamedEnum;

public enum WallVariant implements NamedEnum {
    NORMAL(0),
    MOSSY(1);

    /** NORMAL under __/Terrain's name. */
    public static final WallVariant DEFAULT = NORMAL;

    private final int id;
    WallVariant(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name().toLowerCase();
    }

    @Override
    public String getKey() {
        return getName();
    }

    /** The variant of the metadata (the first for one out of range). */
    public static WallVariant byId(int id) {
        WallVariant[] values = values();
        return id < 0 || id >= values.length ? values[0] : values[id];
    }
}
