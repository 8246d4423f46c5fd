// Stand-in for the type enum of the tall grass block (client/GrassPlantBlock, which names it
// GrassPlantBlock$Type): a dead bush, grass or a fern, each kept as its metadata. Plain: the kinds the
// block names, in metadata order, each keyed by its lower-case name.
package client;

import property.NamedEnum;

public enum GrassPlantBlock$Type implements NamedEnum {
    DEAD_BUSH,
    GRASS,
    FERN;

    public int getMeta() {
        return ordinal();
    }

    public static GrassPlantBlock$Type byMeta(int meta) {
        GrassPlantBlock$Type[] types = values();
        return meta < 0 || meta >= types.length ? DEAD_BUSH : types[meta];
    }

    @Override
    public String getKey() {
        return name().toLowerCase();
    }
}
