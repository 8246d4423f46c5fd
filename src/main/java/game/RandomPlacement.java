/*
 * Replaces soil around a water position with another block. generate acts only when the block at
 * position has WATER material. It picks a random radius, walks every column within that radius on
 * the X and Z axes, and for each column scans a five-block vertical band. Any DIRT or GRASS found
 * there is set to the default state of the stored generator block. Without a flow table the call
 * returns true once the X range is exhausted.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import world.BlockPos;

public final class RandomPlacement extends WorldGenerator
{
   public static transient boolean abortFlag;

   /**
    * This is the upper bound for picking the radius; random.nextInt(range - 2) needs range to be
    * at least 3.
    */
   private transient int range;
   /**
    * DIRT and GRASS blocks are replaced with this block's default state.
    */
   private transient Block generator;

   public RandomPlacement(final Block generator, final int range)
   {
      this.generator = generator;
      this.range = range;
   }

   @Override
   public strictfp boolean generate(final World tilemap, final Random random, final BlockPos position)
   {
      final long k = key ^ (0x560ea0fca5e82327L ^ 0x560eab271486fe90L);
      final String[] table = FlowState.current();
      try
      {
         // Only positions whose block material is WATER start a placement; any other position
         // changes nothing and returns false.
         if (tilemap.getState(position).getBlock().getMaterial() != Material.WATER)
            return false;
      }
      catch (FlowException ioe)
      {
         throw wrapException(ioe);
      }

      // rad lies in 2..range-1. For example, range 5 gives nextInt(3) of 0..2, so rad is 2..4, and
      // rad 3 gives range2 of 9.
      final int rad = random.nextInt(range - 2) + 2, range2 = rad * rad;
      FlowException ioe;
      // with a table present each loop runs its first pass without the bound check
      boolean checkX = table == null;
      // xx walks the X axis from getX()-rad to getX()+rad inclusive.
      for (int xx = position.getX() - rad, maxX = position.getX() + rad;; xx++, checkX = true)
      {
         int firstY;
         if (checkX && xx > maxX)
         {
            // Without a table, leaving the X range ends the run with true.
            if (table == null) return true;
            firstY = 1;
         }
         else
         {
            firstY = position.getZ() - rad;
            if (abortFlag) throw null;
         }
         boolean checkY = table == null;
         // yy walks the Z coordinate of position, not its Y, across the same ±rad span.
         for (int yy = firstY, maxY = position.getZ() + rad; !checkY || yy <= maxY; yy++, checkY = true)
         {
            // This is the squared horizontal distance from the centre. With rad 3, offset (2, 2)
            // gives 8 and is kept, while (3, 1) gives 10 and is not.
            final int distance = (xx - position.getX()) * (xx - position.getX()) + (yy - position.getZ())
                  * (yy - position.getZ());
            int firstZ;
            if (table == null)
            {
               try
               {
                  if (distance > range2)
                  {
                     // Skips columns outside the disk of radius rad, so the covered area is round
                     // rather than square.
                     continue;
                  }
                  // zz covers a five-block vertical band from getY()-2 to getY()+2.
                  firstZ = position.getY() - 2;
               }
               catch (FlowException e)
               {
                  ioe = e;
                  throw wrapException(ioe);
               }
               if (abortFlag) throw null;
            }
            else
            {
               firstZ = distance - range2;
            }

            boolean checkZ = table == null;
            for (int zz = firstZ, maxZ = position.getY() + 2; !checkZ || zz <= maxZ; zz++, checkZ = true)
            {
               // The arguments are ordered (xx, zz, yy), so zz supplies the vertical coordinate.
               final BlockPos target = new BlockPos(xx, zz, yy);
               final Block surface = tilemap.getState(target).getBlock();
               try
               {
                  if (table == null && surface != Blocks.DIRT && abortFlag) throw null;
                  // && binds tighter than ||, so the test reads (table == null && surface is DIRT)
                  // || surface is GRASS. Without a table, both DIRT and GRASS are replaced.
                  if (table == null && surface == Blocks.DIRT || surface == Blocks.GRASS)
                  {
                     tilemap.setState(target, generator.getDefaultState(),
                           1106481881 ^ 1106481883);
                     if (abortFlag) throw null;
                  }
               }
               catch (FlowException e)
               {
                  throw wrapException(e);
               }
            }
         }
      }
   }

   /**
    * Returns its argument unchanged, so throw wrapException(e) rethrows the same FlowException.
    */
   private static final strictfp FlowException wrapException(final FlowException ioe)
   {
      return ioe;
   }

   private static transient long key = Bootstrap2.combine(0xffcf17b892c6ab58L ^ 0xdfb37349949407f3L, 0xe9c719f36d447195L ^ 0x28712979bc3b197bL, MethodHandles.lookup().lookupClass()).update(0x6942e0035d12c55eL ^ 0x69427df2e62b2c45L);
}
