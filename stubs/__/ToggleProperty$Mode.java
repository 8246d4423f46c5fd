// Stand-in for the host's dirt variant enum (plain dirt, coarse dirt, podzol; the value of the dirt block's
// variant property), under the names __/ToggleProperty (the dirt block) gives it: NORMAL, SECONDARY, UNSET.
// Each has its metadata (getId: the order __/ToggleProperty lists their item stacks in). PLACEHOLDERS: the
// property names (the constants' names in lower case) and the map colours (null) only outside knowledge could give.
// Other names pointed here: DirtBlock$Variant (the value of game.DirtBlock.VARIANT; __/RenameKeyRule, __/MapItem,
// __/GeneratorLayer, __/MegaTreeFeature, __/BandedLayer, game/Mob, game/FarmlandBlock, game/DecoratedBlock,
// game/CipherText, game/FlammablePlant): PODZOL = UNSET (only it reads the snow above: __/ToggleProperty
// getActualState, and __/RenameKeyRule keeps snowy only for it), DIRT = NORMAL (the default state, the one
// UNSET drops as; filler blocks are the default, tops set the other two), COARSE = SECONDARY.
package __;

import game.MapColor;
import property.NamedEnum;

public enum ToggleProperty$Mode implements NamedEnum {
    NORMAL(0, null),
    SECONDARY(1, null),
    UNSET(2, null);

    private static final ToggleProperty$Mode[] BY_ID = new ToggleProperty$Mode[values().length];

    static {
        for (ToggleProperty$Mode mode : values()) {
            BY_ID[mode.id] = mode;
        }
    }

    private final int id;
    private final MapColor color;

    ToggleProperty$Mode(int id, MapColor color) {
        this.id = id;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    /** The map colour of the variant. */
    public MapColor getInstance() {
        return color;
    }

    @Override
    public String getKey() {
        return name().toLowerCase();
    }

    /** The variant of the metadata (the first for one out of range). */
    public static ToggleProperty$Mode fromIndex(int id) {
        return id < 0 || id >= BY_ID.length ? BY_ID[0] : BY_ID[id];
    }
}
