/*
 * Places a disc-shaped column of pillar blocks on ground made of the configured block, then puts a
 * cap on top and spawns a crystal entity there. generate checks the start position and the ground
 * under the whole disc before it writes anything. Any failed check returns false, so a rejected
 * spot is never half-built.
 */
package game;

import common.FlowState;

import java.util.Random;
import world.BlockPos;
import world.MutableBlockPos;
import __.Entity;

public final class OreFeature extends WorldGenerator {
    private transient Block targetState;

    public OreFeature(Block targetBlockState) {
        this.targetState = targetBlockState;
    }

    @Override
    public boolean generate(World worldIn, Random rand, BlockPos position) {
        String[] flags = FlowState.current();
        boolean empty = worldIn.isAirBlock(position);
        // While FlowState reports flags, only the air test is reported and nothing is built.
        if (flags != null) {
            return empty;
        } else if (!empty) {
            return false;
        } else if (worldIn.getBlockState(position.down()).getBlock() != this.targetState)
        {
            return false;
        } else {
            // Height i falls in 6..37 and radius j in 1..4.
            int i = rand.nextInt(32) + 6;
            int j = rand.nextInt(4) + 1;
            MutableBlockPos blockpos$mutable = new MutableBlockPos();

            // The ground under the whole disc has to be the target block.
            for (int k = position.getX() - j; k <= position.getX() + j; ++k) {
                for (int l = position.getZ() - j; l <= position.getZ() + j; ++l) {
                    int i1 = k - position.getX();
                    int j1 = l - position.getZ();
                    // The bound j*j+1 fills the whole 3x3 square when j is 1 (corner 1+1=2). When
                    // j is 2 the bound is 5, which keeps (2,1) but drops (2,2).
                    if (i1 * i1 + j1 * j1 <= j * j + 1) {
                        // The mutable position is reused for every ground probe, so this check
                        // loop creates no new positions.
                        if (worldIn.getBlockState(blockpos$mutable.set(k, position.getY() - 1, l)).getBlock() != this.targetState) {
                            return false;
                        }
                    }
                }
            }

            // Builds the column disc by disc, never above the top of the world.
            for (int k1 = position.getY(); k1 < position.getY() + i && k1 < 256; ++k1) {
                for (int k2 = position.getX() - j; k2 <= position.getX() + j; ++k2) {
                    for (int k3 = position.getZ() - j; k3 <= position.getZ() + j; ++k3) {
                        int l3 = k2 - position.getX();
                        int j4 = k3 - position.getZ();
                        if (l3 * l3 + j4 * j4 <= j * j + 1) {
                            worldIn.setBlockState(new BlockPos(k2, k1, k3), Blocks.PILLAR.getDefaultState(), 2);
                        }
                    }
                }
            }

            Entity vec3d = new Crystal(worldIn);
            // The crystal is centred on the column, with 0.5 added to X and Z, at height Y+i, the
            // same level as the cap, and gets a random yaw in 0..360.
            vec3d.setLocationAndAngles(position.getX() + 0.5F, position.getY() + i, position.getZ() + 0.5F, rand.nextFloat() * 360.0F, 0.0F);
            worldIn.spawnEntity(vec3d);
            worldIn.setBlockState(position.up(i), Blocks.PILLAR_CAP.getDefaultState(), 2);
            return true;
        }
    }
}
