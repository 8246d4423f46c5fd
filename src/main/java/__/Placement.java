/*
 * Builds one room piece of a structure: create sizes a box at a position and facing, and rejects
 * it if the box is invalid or collides with a piece already in the list. addChildren then asks the
 * parent class to extend the layout forward and to both sides. generate writes the room into the
 * world region, laying overlapping fills first and a floor grid last. The static bypassed flag is
 * shared by create and generate.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;
import game.StructurePiece;
import game.World;
import game.Direction;
import game.Blocks;
import pieces.Pieces$RootPiece;
import pieces.Pieces$Piece;

public final
class Placement
   extends Pieces$Piece
{
   /**
    * Each cast throws ClassCastException unless the template is a Pieces$RootPiece; the three
    * calls share one rng and run in this order.
    */
   @Override
   public strictfp
   void
   addChildren
   (
      StructurePiece template, List blueprints, Random rng
   )
   {
      addNextPiece((Pieces$RootPiece) template, blueprints, rng, 2, 0, false);
      addNextPieceX((Pieces$RootPiece) template, blueprints, rng, 0, 2, false);
      addNextPieceZ((Pieces$RootPiece) template, blueprints, rng, 0, 2, false);
   }

   /**
    * Returns true once every floor cell has been placed; the fills run first so the later,
    * narrower ranges overwrite the broad secondary volume.
    */
   @Override
   public strictfp
   boolean
   generate
   (
      World source,
      Random rng, BoundingBox region
   )
   {
      long key = Placement.salt ^ (0x9590b227250c53bfL ^ 0x9590e179c9e466bdL);
      // Each fill takes two corners relative to the region, e.g. 0,0,0 to 6,1,6 spans 7 by 2 by 7
      // cells. Several later ranges overlap earlier ones, so their order can affect the outcome.
      fillWithBlocks
      (
         source, region,
         0, 0, 0, 6, 1, 6,
         Blocks.primary.getList(), Blocks.primary.getList(), false
      );
      fillWithBlocks
      (
         source, region,
         0, 2, 0, 6, 7, 6,
         Blocks.secondary.getList(), Blocks.secondary.getList(), false
      );
      // These eight fills form an L-shaped primary pillar at each of the four corners, from y 2 to
      // 6, cutting into the secondary volume filled just before.
      fillWithBlocks
      (
         source, region,
         0, 2, 0, 1, 6, 0,
         Blocks.primary.getList(), Blocks.primary.getList(), false
      );
      fillWithBlocks
      (
         source, region,
         0, 2, 6, 1, 6, 6,
         Blocks.primary.getList(), Blocks.primary.getList(), false
      );
      fillWithBlocks
      (
         source, region,
         5, 2, 0, 6, 6, 0,
         Blocks.primary.getList(), Blocks.primary.getList(), false
      );
      fillWithBlocks
      (
         source, region,
         5, 2, 6, 6, 6, 6,
         Blocks.primary.getList(), Blocks.primary.getList(), false
      );
      fillWithBlocks
      (
         source, region,
         0, 2, 0, 0, 6, 1,
         Blocks.primary.getList(), Blocks.primary.getList(), false
      );
      fillWithBlocks
      (
         source, region,
         0, 2, 5, 0, 6, 6,
         Blocks.primary.getList(), Blocks.primary.getList(), false
      );
      fillWithBlocks
      (
         source, region,
         6, 2, 0, 6, 6, 1,
         Blocks.primary.getList(), Blocks.primary.getList(), false
      );
      fillWithBlocks
      (
         source, region,
         6, 2, 5, 6, 6, 6,
         Blocks.primary.getList(), Blocks.primary.getList(), false
      );
      // On the z 0 and z 6 walls, x 2 to 4 get a primary band at y 6 over a tertiary band at y 5.
      fillWithBlocks
      (
         source, region,
         2, 6, 0, 4, 6, 0,
         Blocks.primary.getList(), Blocks.primary.getList(), false
      );
      fillWithBlocks
      (
         source, region,
         2, 5, 0, 4, 5, 0,
         Blocks.tertiary.getList(), Blocks.tertiary.getList(), false
      );
      fillWithBlocks
      (
         source, region,
         2, 6, 6, 4, 6, 6,
         Blocks.primary.getList(), Blocks.primary.getList(), false
      );
      fillWithBlocks
      (
         source, region,
         2, 5, 6, 4, 5, 6,
         Blocks.tertiary.getList(), Blocks.tertiary.getList(), false
      );
      // A null result selects the path on which the loops below cover the grid and return.
      String[] names = FlowState.current();
      fillWithBlocks
      (
         source, region,
         0, 6, 2, 0, 6, 4,
         Blocks.primary.getList(), Blocks.primary.getList(), false
      );
      fillWithBlocks
      (
         source, region,
         0, 5, 2, 0, 5, 4,
         Blocks.tertiary.getList(), Blocks.tertiary.getList(), false
      );
      // The same primary-over-tertiary bands repeat on the x 0 and x 6 walls, over z 2 to 4.
      fillWithBlocks
      (
         source, region,
         6, 6, 2, 6, 6, 4,
         Blocks.primary.getList(), Blocks.primary.getList(), false
      );
      fillWithBlocks
      (
         source, region,
         6, 5, 2, 6, 5, 4,
         Blocks.tertiary.getList(), Blocks.tertiary.getList(), false
      );
      // One placeBlock call per floor cell, x and z from 0 to 6, at y -1.
      int x = 0;
      // With names null, nextRow starts true, so the first pass only checks x 0 against 6 before
      // entering a row.
      boolean nextRow;
      if (names == null)
      nextRow = true;
      else
      nextRow = false;
      while (true)
      {
         int start;
         if (nextRow)
         {
            if (x <= 6)
            {
               nextRow = false;
               continue;
            }
            // When x reaches 7 and names is null, generate returns true, because start was just
            // set to 1.
            start = 1;
            if (names == null)
            return start != 0;
         }
         else
         {
            start = 0;
            // A set bypassed flag makes throw null raise a NullPointerException before any floor
            // block is placed.
            if (bypassed)
            throw null;
         }
         int z = start;
         boolean nextColumn;
         if (names != null)
         nextColumn = false;
         else
         nextColumn = true;
         while (true)
         {
            if (nextColumn)
            {
               if (z <= 6)
               {
                  nextColumn = false;
                  continue;
               }
               if (names == null)
               {
                  // After z passes 6, x advances and control returns to the outer loop for its
                  // bound check, so x 0 to 6 each get a full column run.
                  x++;
                  nextRow = true;
                  break;
               }
            }
            else
            {
               placeBlock
               (
                  source, Blocks.primary.getList(), x, -1, z,
                  region
               );
            }
            z++;
            nextColumn = true;
         }
      }
   }

   /**
    * Returns null instead of a piece when the box fails isValid or intersects a piece in
    * blueprints; only a free box reaches the constructor.
    */
   public static final strictfp
   Placement
   create
   (
      List blueprints,
      Random rng, int x, int y, int z, Direction settings, int depth
   )
   {
      long key = Placement.salt ^ (0x2e7a2f3252282a0eL ^ 0x2e7a568e94cf3386L);
      BoundingBox box =
      BoundingBox.create
      (
         x, y, z, -2, 0,
         0, 7, 9, 7, settings
      );
      // The box comes from the position, the offsets -2, 0, 0, the extents 7, 9, 7 and the facing.
      if (!isValid(box))
      return null;
            StructurePiece intersected =
            StructurePiece.find(blueprints, box);
      if (intersected != null)
      return null;
      if (bypassed)
      throw null;
      Placement instance =
      new Placement(depth, rng, box, settings);
      if (bypassed)
      throw null;
      return instance;
   }

   public
   Placement()
   {
      super();
   }

   /**
    * rng is accepted but unused; depth goes to the parent, and facing and boundingBox come
    * straight from the arguments.
    */
   public
   Placement
   (
      int depth, Random rng, BoundingBox region, Direction settings
   )
   {
      super(depth);
      this.facing = settings;
      this.boundingBox = region;
   }

   /**
    * Public and mutable: setting it true makes both create and generate throw
    * NullPointerException.
    */
   public static transient boolean bypassed = false;

   /**
    * Computed once at class load from Bootstrap2 and this class's own lookup class; create and
    * generate each derive a local value from it.
    */
   private static transient long salt =
      Bootstrap2.combine(
         0x865563d68904c7baL ^ 0x46ae590422a025aeL,
         0x254b4c2886966322L ^ 0xb79e8683d6d466cfL,
         MethodHandles.lookup().lookupClass()
      )
      .update(0xeee5c236baca299cL ^ 0xeee5908cf19d24f2L);
}
