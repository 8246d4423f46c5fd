// Stand-in for the host's stone slab variant enum (the kinds of stone slab, by metadata). Only the
// variants the project names are listed. Other names pointed here: StoneSlabType.
package game;

public enum StoneSlab$Variant {
    STONE,
    SAND,
    ROOT;

    public int getMetadata() {
        return this.ordinal();
    }

    public int meta() {
        return this.getMetadata();
    }
}
