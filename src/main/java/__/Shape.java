package __;

import game.StructurePiece;
import game.VillagePieces$VillagePiece;

public abstract class Shape extends VillagePieces$VillagePiece
{
    public static transient boolean disabled;
    
    /**
     * Passes the parent and number straight to the village piece base.
     */
    protected Shape(final StructurePiece parent, final int n) {
        super(parent, n);
    }
    
    public Shape() {
    }
}
