package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.Blocks;
import game.Direction;
import game.World;
import world.BlockPos;
import client.OldLeavesBlock;
import game.Block;
import game.BlockState;
import game.Material;
import game.MegaTreeGenerator;
import game.OldLogBlock;
import game.PlanksBlock;
import game.DirtBlock;

public final class MegaTreeFeature extends MegaTreeGenerator {
   public static boolean disabled;
   private static long classKey = Bootstrap2.combine(
      0xf42da7183e9c36f4L ^ 0xf4226e1fb2777dbfL, 0xef9b491f42a8fffdL ^ 0xe51ba9029b5fdcb7L, MethodHandles.lookup().lookupClass()
   ).update(0x4a5cf481e5ddb3acL ^ 0x4a5c3e67bccb7f84L);
   private static BlockState logState = Blocks.LOG.getDefaultState().withProperty(
      OldLogBlock.VARIANT, PlanksBlock.WoodType.SPRUCE
   );
   private static BlockState leavesState;
   private static BlockState podzolState;
   private transient boolean sparse;

   public MegaTreeFeature(boolean notify, boolean sparse) {
      super(
         notify,
         (int)(-1549197405L ^ -1549197394L),
         (int)(-536100597L ^ -536100604L),
         logState,
         leavesState
      );
      this.sparse = sparse;
   }

   private final strictfp void carve(World level, int x, int z, int top, int baseLayer, Random random) {
      long key = classKey ^ (0x4d844cdee1c3e932L ^ 0x4d844672234c6041L);
      // A sparse carver adds the feature depth to the random span, so its carve reaches further
      // down than the fixed extra of the other mode.
      int span = random.nextInt((int)(752293529L ^ 752293532L));
      if (this.sparse) {
         span += this.depth;
         if (disabled) {
            throw null;
         }
      } else {
         span += (int)(1708488066L ^ 1708488065L);
      }

      int previousLayer = (int)(1618175185L ^ 1618175185L);
      int y = top - span;
      if (disabled) {
         throw null;
      }

      while (y <= top) {
         int height = top - y;
         // Height is measured down from top, so layers grow going down while y climbs. The float
         // division avoids integer truncation: with span 4, height 4 gives floor(3.5) = 3 and
         // height 2 gives floor(1.75) = 1.
         int layer = baseLayer + MathUtil.floor((float)height / span * 3.5F);
         BlockPos pos = new BlockPos(x, y, z);
         int extra;
         // a layer that repeats the previous one is raised by one on even y
         if (height > 0
            && layer == previousLayer
            && (y & (int)(-1309186394L ^ -1309186393L)) == 0) {
            extra = (int)(1507093719L ^ 1507093718L);
         } else {
            extra = (int)(-291325954L ^ -291325954L);
         }

         this.placeLayer(level, pos, layer + extra);
         previousLayer = layer;
         y++;
      }
   }

   @Override
   public strictfp void generateSoil(World level, Random random, BlockPos origin) {
      // The four fixed faces are filled before the random border fills, so the random ones land on
      // ground the faces may already have changed.
      this.fillFace(level, origin.west().north());
      this.fillFace(level, origin.east((int)(1999598385L ^ 1999598387L)).north());
      this.fillFace(level, origin.west().south((int)(1292916875L ^ 1292916873L)));
      this.fillFace(level, origin.east((int)(344338624L ^ 344338626L)).south((int)(-1413718187L ^ -1413718185L)));
      int attempt = (int)(-622064492L ^ -622064492L);
      if (disabled) {
         throw null;
      }

      while (attempt < (int)(-2133673692L ^ -2133673695L)) {
         // One roll yields both the column, from the remainder, and the row, from the quotient.
         int roll = random.nextInt((int)(-234487581L ^ -234487645L));
         int column = roll % (int)(637159137L ^ 637159145L);
         int row = roll / (int)(-1448975898L ^ -1448975890L);
         // only rolls that land on the border of the grid are filled
         boolean onBorder = column == 0 || column == (int)(-1272013586L ^ -1272013591L);
         if (!onBorder) {
            if (disabled) {
               throw null;
            }

            onBorder = row == 0 || row == (int)(897775440L ^ 897775447L);
         }

         if (onBorder) {
            this.fillFace(
               level,
               origin.add(
                  (int)(1700230001L ^ -1700230004L) + column,
                  (int)(-1890188361L ^ -1890188361L),
                  (int)(-201020521L ^ 201020522L) + row
               )
            );
            if (disabled) {
               throw null;
            }
         }

         attempt++;
      }
   }

   @Override
   public strictfp boolean generate(World level, Random random, BlockPos origin) {
      long key = classKey ^ (0xdc75c652add9912eL ^ 0xdc75d693cfa5698dL);
      String[] markers = FlowState.current();
      int height = this.roll(random);
      boolean doesNotFit = this.tryPlace(level, random, origin, height);
      // tryPlace is true when the trunk does not fit; the scan then starts one cell higher.
      // Without markers, a trunk that does not fit returns early and one that fits carves, then
      // rescans from zero.
      int y = doesNotFit ? 1 : 0;
      if (markers == null) {
         if (doesNotFit) {
            if (disabled) {
               throw null;
            }

            return (int)(756213735L ^ 756213735L) != 0;
         }

         this.carve(level, origin.getX(), origin.getZ(), origin.getY() + height, (int)(1916575458L ^ 1916575458L), random);
         y = (int)(-536134102L ^ -536134102L);
      }

      // With markers present the first pass skips the height check, so the cell at y is always
      // handled at least once, even when height is zero or below.
      boolean checkBound = markers == null;
      while (true) {
         if (checkBound && y >= height) {
            return (int)(772486600L ^ 772486601L) != 0;
         }

         // water counts as fillable too unless markers are present
         Block block = level.stateAt(origin.up(y)).block();
         Material kind = block.kind();
         Material wanted = Material.AIR;
         if (markers == null && kind != wanted) {
            kind = block.kind();
            wanted = Material.WATER;
            if (disabled) {
               throw null;
            }
         }

         if (kind == wanted) {
            this.setBlock(level, origin.up(y), this.fill);
            if (disabled) {
               throw null;
            }
         }

         // Neighbours are only filled below the top cell of the column. The last filled cell gets
         // no side fill.
         if (y < height - (int)(1484404816L ^ 1484404817L)) {
            Block neighbour = level.stateAt(
                  origin.add((int)(1425236038L ^ 1425236039L), y, (int)(1379699791L ^ 1379699791L))
               )
               .block();
            kind = neighbour.kind();
            wanted = Material.AIR;
            if (markers == null) {
               if (kind != wanted) {
                  if (disabled) {
                     throw null;
                  }

                  kind = neighbour.kind();
                  wanted = Material.WATER;
               }

               if (kind == wanted) {
                  this.setBlock(level, origin.add((int)(1027963085L ^ 1027963084L), y, (int)(-732698686L ^ -732698686L)), this.fill);
                  if (disabled) {
                     throw null;
                  }
               }

               neighbour = level.stateAt(
                     origin.add((int)(-904666807L ^ -904666808L), y, (int)(-2054902976L ^ -2054902975L))
                  )
                  .block();
               kind = neighbour.kind();
               wanted = Material.AIR;
               if (kind != wanted) {
                  if (disabled) {
                     throw null;
                  }

                  kind = neighbour.kind();
                  wanted = Material.WATER;
               }

               if (kind == wanted) {
                  this.setBlock(level, origin.add((int)(-2006356313L ^ -2006356314L), y, (int)(2083386168L ^ 2083386169L)), this.fill);
                  if (disabled) {
                     throw null;
                  }
               }

               neighbour = level.stateAt(origin.add((int)(425214090L ^ 425214090L), y, (int)(745482073L ^ 745482072L))).block();
               kind = neighbour.kind();
               wanted = Material.AIR;
               if (kind != wanted) {
                  if (disabled) {
                     throw null;
                  }

                  kind = neighbour.kind();
                  wanted = Material.WATER;
               }
            }

            if (kind == wanted) {
               this.setBlock(level, origin.add((int)(332698372L ^ 332698372L), y, (int)(-211179159L ^ -211179160L)), this.fill);
               if (disabled) {
                  throw null;
               }
            }
         }

         y++;
         checkBound = true;
      }
   }

   /**
    * Fills a square around center, one downward column scan per cell.
    */
   private final strictfp void fillFace(World level, BlockPos center) {
      int dx = (int)(614831156L ^ -614831158L);
      if (disabled) {
         throw null;
      }

      while (dx <= (int)(122335680L ^ 122335682L)) {
         int dz = (int)(1139053857L ^ -1139053857L);
         if (disabled) {
            throw null;
         }

         while (dz <= (int)(2068622763L ^ 2068622761L)) {
            // the corners of the square are left out
            if (Math.abs(dx) != (int)(544587270L ^ 544587268L) || Math.abs(dz) != (int)(2017798771L ^ 2017798769L)) {
               this.fillColumn(level, center.add(dx, (int)(-1290947214L ^ -1290947214L), dz));
               if (disabled) {
                  throw null;
               }
            }

            dz++;
         }

         dx++;
         if (disabled) {
            throw null;
         }
      }
   }

   /**
    * Scans downward over a fixed range. The first grass or dirt cell gets podzolState and ends the
    * scan. Other non-air cells at or above the origin are passed over. Below the origin, any
    * non-air cell ends the scan. If the range runs out, nothing is placed.
    */
   private final strictfp void fillColumn(World level, BlockPos top) {
      int dy = (int)(696423220L ^ 696423222L);
      if (disabled) {
         throw null;
      }

      while (dy >= (int)(187599056L ^ -187599059L)) {
         BlockPos pos = top.up(dy);
         Block cell = level.stateAt(pos).block();
         if (cell == Blocks.GRASS || cell == Blocks.DIRT) {
            this.setBlock(level, pos, podzolState);
            if (disabled) {
               throw null;
            }

            return;
         }

         // stop at the first solid block below the origin
         if (cell.kind() != Material.AIR && dy < 0) {
            if (disabled) {
               throw null;
            }

            return;
         }

         dy--;
      }
   }

   private static final strictfp FlowException passThrough(FlowException failure) {
      return failure;
   }

   static {
      leavesState = Blocks.LEAVES.getDefaultState().withProperty(OldLeavesBlock.VARIANT, PlanksBlock.WoodType.SPRUCE).withProperty(OldLeavesBlock.CHECK_DECAY, false);
      podzolState = Blocks.DIRT.getDefaultState().withProperty(DirtBlock.VARIANT, ToggleProperty$Mode.UNSET);
   }
}
