/*
 * Desert biome. The constructor clears creature spawns, uses Blocks.GROUND for both top and filler
 * blocks, and sets the decorator's per-chunk counts. decorate runs the base decoration first and
 * may then place a WellFeature. The flags returned by FlowState.current decide the path. When they
 * are null, a well is placed only when nextInt(1000) is 0, about once per thousand calls, at x and
 * z offsets of 8 to 23 from the given position. When they are non-null, the chance check is
 * skipped.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.World;
import game.Blocks;
import game.Biome;
import world.BlockPos;
import game.WellFeature;

public final class DesertBiome extends Biome {
    public static transient boolean guardFlag132;
    private static transient long key = Bootstrap2.combine(0xD95EBDC36B2901CBL ^ 0x3D84E7DEB6DE5F1AL,
            0x7283DE32B0B88F3BL ^ 0x79CCF9966C62A407L, MethodHandles.lookup().lookupClass())
            .update(0x5A9A62021B53FC9EL ^ 0x5A9A2A872E93527DL);
    
   public DesertBiome(int textureWidthIn) {
      super(textureWidthIn);
      this.creatureSpawns.clear();
      this.topBlock = Blocks.GROUND.getDefaultState();
      this.fillerBlock = Blocks.GROUND.getDefaultState();
      this.decorator.treesPerChunk = -999;
      this.decorator.deadBushPerChunk = 2;
      this.decorator.reedsPerChunk = 50;
      this.decorator.cactiPerChunk = 10;
   }

   @Override
   public strictfp void decorate(final World entityIn, final Random random, final BlockPos time) {
      long keyValue = key ^ (0x84369C2C1CA8AEB8L ^ 0x8436B5A7285B822FL);
      // Read before super.decorate so the flags reflect the state at entry.
      String[] astring = FlowState.current();
      super.decorate(entityIn, random, time);
      String[] flags = astring;
      int nextInt;
      label23: {
         FlowException caught;
         try {
            // The order of draws matters: nextInt(1000), then x, then z. Changing it changes which
            // chunks get wells for a given world seed.
            nextInt = random.nextInt(1000);
            if (flags != null) {
               break label23;
            }
            if (nextInt != 0) {
               return;
            }
         } catch (FlowException flowError) {
            try {
               throw unwrap(flowError);
            } catch (FlowException rethrown) {
               caught = rethrown;
               throw unwrap(caught);
            }
         }
         try {
            if (guardFlag132) {
               throw null;
            }
            nextInt = random.nextInt(16) + 8;
         } catch (FlowException error) {
            caught = error;
            throw unwrap(caught);
         }
         if (guardFlag132) {
            throw null;
         }
      }
      final int i = nextInt;
      // For z, random.nextInt(16) + 8 spans 8 to 23. The well is placed one block above the
      // position getHeight returns for that column.
      final BlockPos wellPos = entityIn.getHeight(time.offset(i, 0, random.nextInt(16) + 8)).up();
      new WellFeature().generate(entityIn, random, wellPos);
    }

    /**
     * Returns its argument unchanged, so each catch rethrows the same FlowException it caught.
     */
    private static final strictfp FlowException unwrap(final FlowException exception) {
        return exception;
    }
}
