/*
 * Keeps one BufferBuilder per RenderLayer, looked up by ordinal. The constructor fills SOLID,
 * CUTOUT, CUTOUT_MIPPED and TRANSLUCENT, and any other layer's slot stays null.
 */
package client;

import game.RenderLayer;
import render.BufferBuilder;

public final class StringCipherTable extends game.ChannelContext {
    public static transient boolean debugEnabled;
    private transient BufferBuilder[] tables = new BufferBuilder[RenderLayer.values().length];

    public strictfp BufferBuilder get(final RenderLayer type) {
        return this.tables[type.ordinal()];
    }

    // One preallocated buffer per render layer.
    public StringCipherTable() {
        // SOLID gets the largest capacity, 2097152, which is sixteen times each cutout buffer.
        tables[RenderLayer.SOLID.ordinal()] = new BufferBuilder(2097152);
        tables[RenderLayer.CUTOUT.ordinal()] = new BufferBuilder(131072);
        tables[RenderLayer.CUTOUT_MIPPED.ordinal()] = new BufferBuilder(131072);
        tables[RenderLayer.TRANSLUCENT.ordinal()] = new BufferBuilder(262144);
    }

    /**
     * An index outside 0 to the layer count minus one throws ArrayIndexOutOfBoundsException.
     */
    public strictfp BufferBuilder get(final int index) {
        return this.tables[index];
    }
}
