package app;

public final class ShapeVariant extends ShapeEffect {
    
    protected ShapeVariant(Shape shape, double height,
            double width, double length, double clrL, double clrA, double clrB, Tone tone) {
        super(shape, height, width, length, clrL, clrA, clrB, tone);
        this.clrL = clrL;
        this.clrA = clrA;
        this.clrB = clrB;
    }
    
}
