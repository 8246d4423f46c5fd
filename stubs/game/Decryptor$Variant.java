// Stand-in for the host's variant enum of the block a small mob hides in (game/Decryptor): the kinds
// of stone it looks like, the ones the project names, each with its metadata (its place in this list).
package game;

import property.NamedEnum;

public enum Decryptor$Variant implements NamedEnum {
    STONE,
    COBBLESTONE,
    STONEBRICK,
    MOSSY_STONEBRICK,
    CRACKED_STONEBRICK,
    CHISELED_STONEBRICK;

    public int getMetadata() {
        return this.ordinal();
    }

    public static Decryptor$Variant byMetadata(int meta) {
        return meta >= 0 && meta < values().length ? values()[meta] : STONE;
    }

    @Override
    public String getKey() {
        return this.name().toLowerCase();
    }
}
