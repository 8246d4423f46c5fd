package __;

import game.Direction;
import world.BlockPos;

public final class Counter extends Block {

    public Counter(Material material, MapColor color) {
        super(material, color);
    }

    @Override
    public strictfp int getWeakPower(BlockAccess world, BlockPos pos, BlockState state, Direction side) {
        return 15;
    }
    
    @Override public strictfp boolean canProvidePower() {return true;}
}
