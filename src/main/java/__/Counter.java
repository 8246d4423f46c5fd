/*
 * A block that always reports itself as a power source and gives weak power 15, the full strength,
 * toward every side, whatever its state or position.
 */
package __;

import game.Direction;
import world.BlockPos;
import game.Block;
import game.Material;
import game.MapColor;
import game.BlockAccess;
import game.BlockState;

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
