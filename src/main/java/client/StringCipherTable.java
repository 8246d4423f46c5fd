package client;

import game.RenderLayer;

public final class StringCipherTable {
    public static transient boolean debugEnabled;
    private transient RenderBuffer[] tables = new RenderBuffer[RenderLayer.values().length];

    public strictfp RenderBuffer get(final RenderLayer type) {
        return this.tables[type.ordinal()];
    }

    // One preallocated buffer per render layer.
    public StringCipherTable() {
        tables[RenderLayer.SOLID.ordinal()] = new RenderBuffer(2097152);
        tables[RenderLayer.CUTOUT.ordinal()] = new RenderBuffer(131072);
        tables[RenderLayer.CUTOUT_MIPPED.ordinal()] = new RenderBuffer(131072);
        tables[RenderLayer.TRANSLUCENT.ordinal()] = new RenderBuffer(262144);
    }

    public strictfp RenderBuffer get(final int index) {
        return this.tables[index];
    }
}
