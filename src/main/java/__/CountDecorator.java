/*
 * Defines a stone block that ticks randomly. On a tick where the block light at its position is
 * above a constant threshold, it calls noise with the current state and then removes itself. It
 * reports Items.AIR as its drop, with a constant drop count.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.World;
import game.Block;
import game.BlockState;
import game.Material;
import game.LightType;
import game.Item;
import game.Items;
import world.BlockPos;
import game.SoundType;

public final class CountDecorator extends Block {
    
    /**
     * Computed once at class initialization from Bootstrap2.combine, seeded with this class's
     * lookup class.
     */
    private static transient long key =
            Bootstrap2.combine(0xfa57fcc0d50c18e1L ^ 0x5dd11039501e7f5bL, 0xe60ff04b984134a1L ^ 0xf7612a53821bca1eL, MethodHandles.lookup().lookupClass()).update(0x445d44a9c2a5a82bL ^ 0x445d64a5f2267c96L);
    
    /**
     * When set, any check below throws NullPointerException through throw null.
     */
    public static transient boolean haltFlag;

    @Override
    public strictfp void randomTick(World world, BlockPos pos, BlockState state, Random random)
    {
        long l = key ^ (0xb53cc05fc2cca1b3L ^ 0xb53cb00b45dde7e3L);
        String[] strs = FlowState.current();
        int light = world.getLightLevel(LightType.BLOCK, pos);
        
        // Removal happens only while FlowState.current() returns null. Any other result makes the
        // tick do nothing.
        if(strs == null)
        {
            if(light > (int) (0x76302b91 ^ 0x76302b9a))
            {
                if(haltFlag) throw null;
    
                // The state is read from the world again rather than taken from the state
                // argument, so noise sees what is stored at pos right now.
                BlockState blockState = world.getBlockState(pos);
    
                noise(world,
                        pos,
                        blockState,
                        (int) (0xea933859 ^ 0xea933859));
                world.removeBlock(pos);
                
                if(haltFlag) throw null;
            }
        }
    }

    @Override
    public strictfp int getQuantityDropped(Random random)
    {
        return (int) (0xea399d33 ^ 0xea399d37);
    }

    @Override
    public strictfp Item getItemDropped(BlockState state, Random random, int fortune)
    {
        return Items.AIR;
    }

    protected CountDecorator()
    {
        super(Material.STONE);
        
        // Enables random ticks, which are what drive randomTick.
        setTickRandomly((int) (0x502c5baf ^ 0x502c5bae) != 0);
        setSoundType(SoundType.STONE);
    }

}
