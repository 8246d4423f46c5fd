// Stand-in for the host's dye colour enum: sixteen colours, numbered by block metadata (WHITE 0 ...
// BLACK 15) and by the dye item's damage. PLACEHOLDER: how the host numbers the dyes against the blocks
// only outside knowledge could give: the same numbers.
package game;

import property.NamedEnum;

public enum DyeColor implements NamedEnum {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN,
    RED, BLACK;

    /** The first colour (metadata 0), the callers' default. */
    public static final DyeColor DEFAULT = WHITE;

    /**
     * Placeholder, unresolved: the colour __/DyeItem names FULL (the dye that places Blocks.FEATURE beside a
     * block). Which of the sixteen it is the code does not say; unset (null), so that branch never runs.
     */
    public static DyeColor FULL;

    public int getMetadata() {
        return this.ordinal();
    }

    /** getMetadata under mod/ModRecipes' name (the metadata of the coloured block). */
    public int getBlockMetadata() {
        return this.getMetadata();
    }

    public int getDyeDamage() {
        return this.ordinal();
    }

    public static DyeColor byMetadata(final int meta) {
        return values()[meta & 15];
    }

    public static DyeColor byDyeDamage(final int damage) {
        return values()[damage & 15];
    }

    /** getMetadata, getDyeDamage, byDyeDamage and byMetadata under mod/Creature's names (getId, getCode, fromId, fromIndex). */
    public int getId() {
        return getMetadata();
    }

    public int getCode() {
        return getDyeDamage();
    }

    public static DyeColor fromId(final int damage) {
        return byDyeDamage(damage);
    }

    public static DyeColor fromIndex(final int meta) {
        return byMetadata(meta);
    }

    /** byDyeDamage under core/DesStringDecoder's name. */
    public static DyeColor byIndex(final int damage) {
        return byDyeDamage(damage);
    }

    /** The map colour of a block dyed this colour: one palette entry of its own per dye colour. */
    private final MapColor mapColor = new MapColor(this.ordinal());

    public MapColor getMapColor() {
        return this.mapColor;
    }

    /** The colour's red, green and blue as 0..1 (client/TintedLayer, there ColorUtil.toComponents): from its map colour's value. */
    public static float[] toComponents(DyeColor color) {
        int rgb = color.getMapColor().colorValue;
        return new float[] { (rgb >> 16 & 255) / 255.0F, (rgb >> 8 & 255) / 255.0F, (rgb & 255) / 255.0F };
    }

    /** getKey under game/DyedBlockItem's name. */
    public String getName() {
        return this.getKey();
    }

    @Override
    public String getKey() {
        return this.name().toLowerCase();
    }
}
