/*
 * Pairs a Payload with an int index behind the Copyable interface. copy returns a new Payload
 * built from the stored one, not a copy of this wrapper, and getIndex reports the stored index.
 */
package __;

public final class IndexedValue implements Copyable
{
    private transient int     index;
    private transient Payload payload;
    public static transient boolean   skipFlag;

    public strictfp Payload copyPayload() {
        return new Payload( this.payload );
    }

    IndexedValue( final Payload payload, final int index ) {
        this.payload = payload;
        this.index = index;
    }

    @Override
    public strictfp Object copy() {
        return this.copyPayload();
    }

    @Override
    public strictfp int getIndex() {
        return this.index;
    }
}
