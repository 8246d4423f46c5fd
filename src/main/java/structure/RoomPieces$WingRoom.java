/*
 * Builds one 14-by-14 room piece of a monument-style structure in a single generate call, writing
 * through the inherited fillBox, placeBlock, fillArea and placeMarker into the given world. It
 * lays a floor one level below the origin and a low outer wall, places blocks along three edges,
 * then adds interior platforms and two rows of three-high columns, and finally touches a floor
 * patch and places a marker before returning. The loops are driven by boolean flags that either
 * test and advance a counter or run a body. The coordinates in the comments below trace the path
 * taken when FlowState.current() returns null.
 */
package structure;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.Direction;
import game.World;
import game.BlockState;
import __.BoundingBox;
import worldgen.Structure;

public final class RoomPieces$WingRoom extends Structure {
   private static transient long key = Bootstrap2.combine(0x987d00f3e53c329cL ^ 0x21a87baebfdea64L,
           0xbc7d96759818112fL ^ 0x882482481d21c68bL, MethodHandles.lookup().lookupClass())
           .update(0x130961cb0f801b26L ^ 0x1309b0e17e965e06L);
   /**
    * When set, the guarded points in generate throw a NullPointerException.
    */
   public static transient boolean flowGuard;
   // The monument blocks under the names this piece uses (which block each name means the code does not say;
   // taken after the tree's other rooms: structure/RoomPieces$CoreRoom, game/RoomPieces$DoubleYZRoom).
   private static final transient BlockState baseBlock = primary, trimBlock = secondary, pillarBlock = tertiary, accentBlock = tertiary;

   /**
    * Returns the caught exception unchanged for rethrowing.
    */
   private static final strictfp FlowException unwrap(final FlowException exception) {
      return exception;
   }

   /**
    * Hands the facing direction and the piece's bounding box to the Structure base.
    */
   public RoomPieces$WingRoom(final Direction notSoSecureWorld, final BoundingBox presentWorldView) {
      super(notSoSecureWorld, presentWorldView);
   }

   public RoomPieces$WingRoom() {}

   @Override
   public strictfp boolean generate(final World destinationCoord, final Random futureWorld, final BoundingBox aheadFuture) {
      long derivedKey = key ^ (0x4be80cfa52b526ddL ^ 0x4be86b7020eb60ceL);
      String[] flowKeys = FlowState.current();
      // Floor at y = -1: the inner square x and z 2..11 in the base block, then four trim strips
      // filling the rest of the 0..13 square.
      this.fillBox(destinationCoord, aheadFuture, 2, -1, 2, 11, -1, 11, baseBlock, baseBlock, false);
      this.fillBox(destinationCoord, aheadFuture, 0, -1, 0, 1, -1, 11, trimBlock, trimBlock, false);
      this.fillBox(destinationCoord, aheadFuture, 12, -1, 0, 13, -1, 11, trimBlock, trimBlock, false);
      this.fillBox(destinationCoord, aheadFuture, 2, -1, 0, 11, -1, 1, trimBlock, trimBlock, false);
      this.fillBox(destinationCoord, aheadFuture, 2, -1, 12, 11, -1, 13, trimBlock, trimBlock, false);
      // Outer ring at y = 0 around the full 0..13 square, one block high.
      this.fillBox(destinationCoord, aheadFuture, 0, 0, 0, 0, 0, 13, baseBlock, baseBlock, false);
      this.fillBox(destinationCoord, aheadFuture, 13, 0, 0, 13, 0, 13, baseBlock, baseBlock, false);
      this.fillBox(destinationCoord, aheadFuture, 1, 0, 0, 12, 0, 0, baseBlock, baseBlock, false);
      this.fillBox(destinationCoord, aheadFuture, 1, 0, 13, 12, 0, 13, baseBlock, baseBlock, false);
      // i drives the edge blocks: 2, 5, 8 and 11, and the edge phase ends once it reaches 14.
      int i = 2;

      boolean pending;
      try {
         // With null flow keys the loop starts in test mode: i = 2 passes i <= 11, switches to the
         // else branch, places blocks, then adds 3 and tests again.
         pending = flowKeys == null;
      } catch (FlowException e) {
         throw unwrap(e);
      }

      while(true) {
         if(pending) {
            if(i <= 11) {
               pending = false;
               continue;
            }

            // Runs once i has passed 11: interior platforms and single blocks, then three accent
            // strips.
            this.fillBox(destinationCoord, aheadFuture, 2, 0, 3, 4, 0, 9, baseBlock, baseBlock, false);
            this.fillBox(destinationCoord, aheadFuture, 9, 0, 3, 11, 0, 9, baseBlock, baseBlock, false);
            this.fillBox(destinationCoord, aheadFuture, 4, 0, 9, 9, 0, 11, baseBlock, baseBlock, false);
            this.placeBlock(destinationCoord, baseBlock, 5, 0, 8, aheadFuture);
            this.placeBlock(destinationCoord, baseBlock, 8, 0, 8, aheadFuture);
            this.placeBlock(destinationCoord, baseBlock, 10, 0, 10, aheadFuture);
            this.placeBlock(destinationCoord, baseBlock, 3, 0, 10, aheadFuture);
            this.fillBox(destinationCoord, aheadFuture, 3, 0, 3, 3, 0, 7, accentBlock, accentBlock, false);
            this.fillBox(destinationCoord, aheadFuture, 10, 0, 3, 10, 0, 7, accentBlock, accentBlock, false);
            this.fillBox(destinationCoord, aheadFuture, 6, 0, 10, 7, 0, 10, accentBlock, accentBlock, false);
            // From here i names the column row: 3 for the first pass, 10 for the second.
            i = 3;
            int pass = 0;
            if(flowKeys == null) {
               boolean passPending;
               try {
                  passPending = flowKeys == null;
               } catch (FlowException e) {
                  throw unwrap(e);
               }

               while(true) {
                  int z;
                  if(passPending) {
                     // Two passes, pass 0 at x = 3 and pass 1 at x = 10; when pass reaches 2 the
                     // final details are drawn and generate returns.
                     if(pass < 2) {
                        passPending = false;
                        continue;
                     }

                     this.fillBox(destinationCoord, aheadFuture, 5, 0, 10, 5, 2, 10, baseBlock, baseBlock, false);
                     this.fillBox(destinationCoord, aheadFuture, 8, 0, 10, 8, 2, 10, baseBlock, baseBlock, false);
                     this.fillBox(destinationCoord, aheadFuture, 6, -1, 7, 7, -1, 8, accentBlock, accentBlock, false);
                     // Applies fillArea to a 2-by-2 patch of the floor layer at x 6..7, z 3..4,
                     // inside the area the base floor covered earlier.
                     this.fillArea(destinationCoord, aheadFuture, 6, -1, 3, 7, -1, 4, false);
                     this.placeMarker(destinationCoord, aheadFuture, 6, 1, 6);
                     // z = 1 makes the result true, so a finished build returns true.
                     z = 1;
                     if(flowKeys == null) {
                        return z != 0;
                     }
                  } else {
                     // Each pass starts its columns at z = 2.
                     z = 2;
                     if(flowGuard) {
                        throw null;
                     }
                  }

                  // Columns at x = 3 and then x = 10, every third z from 2 to 8
                  boolean rowPending = flowKeys == null;
                  while(true) {
                     if(rowPending) {
                        // z runs 2, 5, 8; at 11 the row ends, i is set to 10 for the next pass and
                        // pass is advanced.
                        if(z <= 8) {
                           rowPending = false;
                           continue;
                        }

                        i = 10;
                        if(flowKeys == null) {
                           pass++;
                           passPending = true;
                           break;
                        }
                     } else {
                        // Column at x = i, z = z, from y = 0 to 2. Example: pass 0 gives columns
                        // at (3, 2), (3, 5) and (3, 8).
                        this.fillBox(destinationCoord, aheadFuture, i, 0, z, i, 2, z, baseBlock, baseBlock, false);
                     }

                     z += 3;
                     rowPending = true;
                  }
               }
            }
         } else {
            // Blocks along three outer edges, every third step
            try {
               // One i serves three edges: the x = 0 and x = 13 sides along z, and the z = 0 side
               // along x; i = 2 gives (0, 0, 2), (13, 0, 2) and (2, 0, 0).
               this.placeBlock(destinationCoord, pillarBlock, 0, 0, i, aheadFuture);
               this.placeBlock(destinationCoord, pillarBlock, 13, 0, i, aheadFuture);
               this.placeBlock(destinationCoord, pillarBlock, i, 0, 0, aheadFuture);
            } catch (FlowException e) {
               throw unwrap(e);
            }

            if(flowGuard) {
               throw null;
            }
         }

         // Step of 3 shared by both phases of this loop; after i = 11 the next value, 14, fails
         // the test and the interior is drawn.
         i += 3;
         pending = true;
      }
   }
}
