package __;

public final class Counter extends Block {

    public Counter(Material material, MapColor color) {
        super(material, color);
    }

    @Override
    public strictfp int getWeakPower(BlockAccess world, BlockPos pos, BlockState state, Facing side) {
        return 15;
    }
    
    @Override public strictfp boolean canProvidePower() {return true;}
}
