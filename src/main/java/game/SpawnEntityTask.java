/*
 * Decorates a biome by running the base features first. One roll in five places an obsidian spike
 * at a random column in the chunk. A dragon is spawned above the world origin when the chunk
 * origin is at x 0 and z 0.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import __.DragonEntity;

public final class SpawnEntityTask extends BiomeDecorator {
    public static transient boolean disabled17;

    protected transient WorldGenerator delegate = new SpikeFeature(Blocks.OBSIDIAN);
    private static transient long flowSeed = Bootstrap2.combine(0x95b4aac7dd5993feL ^ 0x7af6955b05c5f7c3L,
            0xc1c0b4a89663b4d4L ^ 0xcaceafeb9f08cb77L, MethodHandles.lookup().lookupClass())
            .update(0x627c48c6f310f907L ^ 0x627c40fff6f5130bL);

    @Override
    protected strictfp void decorate(final Biome serverLevel) {
        long key = flowSeed ^ (0x1425f02cf49137faL ^ 0x1425efa5d5223089L);
        String[] controlKeys = FlowState.current();
        generateBaseFeatures();
        // The roll is 0 to 4, so the spike appears with a chance of one in five.
        int value = random.nextInt(5);
        // with control keys present, the feature and chunk-origin checks are skipped
        if (controlKeys == null) {
            if (value == 0) {
                if (disabled17) {
                    throw null;
                }
                // nextInt(16) gives 0 to 15, so the offset from the chunk origin is 8 to 23.
                final int n = random.nextInt(16) + 8;
                final int n2 = random.nextInt(16) + 8;

                delegate.generate(world, random, world.getTopSolidBlock(chunkPos.add(n, 0, n2)));
            }
            // From here value holds the chunk X and then the chunk Z. Only chunk origin (0, 0)
            // reaches the spawn.
            value = chunkPos.getX();
            if (value != 0) {
                return;
            }
            if (disabled17) {
                throw null;
            }
            value = chunkPos.getZ();
            if (disabled17) {
                throw null;
            }
        }
        // With control keys present, value still holds the earlier roll, so the spawn needs that
        // roll to be 0.
        if (value == 0) {
            final DragonEntity spawned = new DragonEntity(world);
            // The dragon is placed at height 128 above the origin, with a random yaw of 0 to 360
            // degrees and zero pitch.
            spawned.setLocationAndAngles(0.0, 128.0, 0.0, random.nextFloat() * 360.0f, 0.0f);
            world.spawnEntity(spawned);
        }
    }
}
