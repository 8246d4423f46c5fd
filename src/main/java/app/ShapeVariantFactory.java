package app;

public final class ShapeVariantFactory implements EffectFactory {
    
    @Override
    public strictfp Effect create(int index, Shape shape, double height,
            double width, double length, double clrL, double clrA, double clrB, int[] args) {
        Tone tone = Tones.fromId(args[0]);
        // no variant is made for render type -1
        return tone.getOwner().getRenderType() != -1 ? new ShapeVariant(
                shape, height, width, length, clrL, clrA, 
                clrB, tone).setup() : null;
    }
    
}
