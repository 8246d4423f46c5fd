/*
 * Averages a per-biome colour over the 3×3 horizontal square of blocks around a position, giving
 * smoothed grass, water or base biome colours. Each public entry point passes one of three static
 * samplers to the shared blend loop. That loop reads the biome at every neighbour from the given
 * BlockAccess and sums the red, green and blue channels separately before dividing.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import game.BlockAccess;
import game.Biome;
import world.BlockPos;
import world.MutableBlockPos;

public final class ColorBlender {
    /**
     * The static block binds the grass and water samplers to the Biome methods and the default
     * sampler to colorOf, so all three are set before any static method here can run.
     */
    private static transient ColorBlender$Sampler grassSampler;
    private static transient ColorBlender$Sampler waterSampler;
    private static transient ColorBlender$Sampler defaultSampler;
    private static transient long seedKey;
    public static transient boolean traceFlag;
    
    /**
     * Default sampler: ignores the position and returns the biome's colour field.
     */
    private static final strictfp int colorOf(final Biome palette, final BlockPos neighborhood) {
        return palette.color;
    }
    
    public static final strictfp int blendDefault(final BlockAccess surface, final BlockPos neighborhood) {
        return blend(surface, neighborhood, ColorBlender.defaultSampler);
    }
    
    static {
        ColorBlender.waterSampler = Biome::waterColorAt;
        ColorBlender.grassSampler = Biome::grassColorAt;
        ColorBlender.defaultSampler = ColorBlender::colorOf;
        ColorBlender.seedKey = Bootstrap2.combine(0x6CD824ABBC77B7DL ^ 0xCAE6FDF864F27A85L, 0x68A2A790FE554BBL ^ 0x409FB67A0B15892EL, MethodHandles.lookup().lookupClass()).update(0x99E3C658B2736118L ^ 0x99E3D2175FAD9D06L);
    }
    
    public static final strictfp int blendGrass(final BlockAccess surface, final BlockPos neighborhood) {
        return blend(surface, neighborhood, ColorBlender.grassSampler);
    }
    
    private static final strictfp int blend(final BlockAccess surface, final BlockPos neighborhood, final ColorBlender$Sampler sampler) {
        final long key = ColorBlender.seedKey ^ 0x838F9B1C960B12ACL ^ 0x838FD0FA66877402L;
        int red = 0;
        final String[] table = FlowState.current();
        int green = 0;
        int blue = 0;
        // The box from (-1,0,-1) to (1,0,1) covers nine blocks on one level, which is why the
        // final divide is by nine.
        final Iterator iterator = BlockPos.getAllInBoxMutable(neighborhood.add(-1, 0, -1), neighborhood.add(1, 0, 1)).iterator();
        // with a non-null table the first offset is taken without checking hasNext
        boolean checkNext = table == null;
        while (!checkNext || iterator.hasNext()) {
            final MutableBlockPos offset = (MutableBlockPos)iterator.next();
            final int colorAtPos = sampler.getColorAtPos(surface.getBiome(offset), offset);
            // Each channel is masked out and summed on its own, for example nine samples of
            // 0x102030 sum to red 144, green 288 and blue 432, and the integer divide by nine
            // brings these back to 16, 32 and 48; nine values of at most 255 never come near int
            // overflow.
            red += (colorAtPos & 0xFF0000) >> 16;
            green += (colorAtPos & 0xFF00) >> 8;
            blue += colorAtPos & 0xFF;
            checkNext = true;
        }
        // average of the nine samples, packed back into RGB
        return (red / 9 & 0xFF) << 16 | (green / 9 & 0xFF) << 8 | blue / 9 & 0xFF;
    }
    
    public static final strictfp int blendWater(final BlockAccess surface, final BlockPos neighborhood) {
        return blend(surface, neighborhood, ColorBlender.waterSampler);
    }
}
