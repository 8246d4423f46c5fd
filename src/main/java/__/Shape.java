package __;

public abstract class Shape extends Piece
{
    public static transient boolean disabled;
    
    /**
     * Passes the parent and number straight to Piece.
     */
    protected Shape(final Parent parent, final int n) {
        super(parent, n);
    }
    
    public Shape() {
    }
}
