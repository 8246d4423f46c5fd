package client;

import property.NamedEnum;

/**
 * The four variants of client/StoneBrickBlock, each with its metadata value (0 to 3) and the key its
 * block state property uses. MOSSY, CRACKED and CHISELED are the names other callers use for the second,
 * third and fourth.
 */
public enum StoneBrickBlock$Variant implements NamedEnum {
    PRIMARY(0),
    SECONDARY(1),
    TERTIARY(2),
    QUATERNARY(3);

    public static final StoneBrickBlock$Variant MOSSY = SECONDARY;
    public static final StoneBrickBlock$Variant CRACKED = TERTIARY;
    public static final StoneBrickBlock$Variant CHISELED = QUATERNARY;

    private final int metadata;

    StoneBrickBlock$Variant(int metadata) {
        this.metadata = metadata;
    }

    public int getMetadata() {
        return metadata;
    }

    public static StoneBrickBlock$Variant byMetadata(int metadata) {
        StoneBrickBlock$Variant[] values = values();
        return values[metadata < 0 || metadata >= values.length ? 0 : metadata];
    }

    @Override
    public String getKey() {
        return name().toLowerCase();
    }

    @Override
    public String toString() {
        return getKey();
    }
}
