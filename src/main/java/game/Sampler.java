/*
 * A world generator that scatters dead bushes around a position. It first walks down from the
 * given position through air and leaves until it meets another material or reaches height 0. It
 * then makes four random placement attempts around the final position, placing a dead bush
 * wherever the target is air and the bush can stay. When FlowState.current() returns non-null, the
 * walk stops at the first position and nothing is placed, and the method returns true in every
 * case.
 */
package game;

import common.FlowState;

import java.util.Random;
import world.BlockPos;

public final class Sampler extends WorldGenerator {

    public static transient boolean trapEnabled;

    @Override
    public strictfp boolean generate(final World world, 
                  final Random rand, final BlockPos pos) {
        BlockPos position = pos;
        final String[] tokens = FlowState.current();
        if (trapEnabled) {
            throw null;
        }
        int count;
        // Move down through air and leaves.
        while (true) {
            final Block block = world.getBlockState(position).getBlock();
            if (block.getMaterial() != Material.AIR) {
                if (block.getMaterial() != Material.LEAVES) {
                    // count doubles as the attempt counter for the second loop, so on this path
                    // the four attempts start from zero.
                    count = 0;
                    break;
                }
                if (trapEnabled) {
                    throw null;
                }
            }
            count = position.getY();
            if (tokens != null) {
                break;
            }
            if (trapEnabled) {
                throw null;
            }
            // At height 0 or below the walk stops, so a column of air reaching the bottom cannot
            // loop forever.
            if (count <= 0) {
                if (trapEnabled) {
                    throw null;
                }
                count = 0;
                break;
            }
            position = position.down();
        }
        // With FlowState active, count may hold the height instead of zero. skipCheck forces at
        // least one pass of the loop even then, though nothing is placed.
        boolean skipCheck = tokens != null;
        while (skipCheck || count < 4) {
            skipCheck = false;
            final BlockPos target = position.add(
                    rand.nextInt(8) - rand.nextInt(8), 
                    rand.nextInt(4) - rand.nextInt(4), 
                    rand.nextInt(8) - rand.nextInt(8));
            boolean canPlace = world.isAirBlock(target);
            if (tokens == null && canPlace) {
                canPlace = Blocks.DEAD_BUSH.canBlockStay(world, target, Blocks.DEAD_BUSH.getDefaultState());
                if (trapEnabled) {
                    throw null;
                }
                if (canPlace) {
                    if (trapEnabled) {
                        throw null;
                    }
                    world.setBlockState(target, Blocks.DEAD_BUSH.getDefaultState(), 2);
                    if (trapEnabled) {
                        throw null;
                    }
                }
            }
            // Failed attempts are counted too, so at most four bushes are placed per call.
            count++;
        }
        return true;
    }

}
