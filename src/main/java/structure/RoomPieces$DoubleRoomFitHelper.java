/*
 * Decides whether a room definition can host a two-by-two room made of itself, its east neighbour,
 * the room above it and the room above that east neighbour, and builds that room when asked. fits
 * is the check and create is the matching commit. create does no checking of its own, so its
 * claims rest on an earlier true result from fits for the same definition.
 */
package structure;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.Direction;
import worldgen.Structure;

 final class RoomPieces$DoubleRoomFitHelper implements RoomPieces$RoomFitter {
   private static transient long key = Bootstrap2.combine(0x492e513261e0d92fL ^ 0xf539f05b39f62b5fL,
           0x40cf8a612c37f5acL ^ 0xeabd6fee35e938a1L, MethodHandles.lookup().lookupClass())
           .update(0xfa117b2a703c8680L ^ 0xfa1158d27de5501bL);
   /**
    * When set, each guarded step in fits throws a NullPointerException instead of going on.
    */
   public static transient boolean flowGuard;

   /**
    * Returns the caught exception unchanged, so each catch block rethrows the same FlowException.
    */
   private static final strictfp FlowException unwrap(final FlowException exception) {
      return exception;
   }

   /**
    * Claims the target, its east neighbour, its upper neighbour and the east neighbour's upper
    * neighbour, which are the four cells fits inspects, then builds the core room from the given
    * direction, definition and random source.
    */
   @Override
   public strictfp Structure create(final Direction notSoSecureWorld, final RoomPieces$RoomDefinition borderState, final Random presentWorld) {
      borderState.claimed = true;
      borderState.connections[Direction.EAST.getIndex()].claimed = true;
      borderState.connections[Direction.UP.getIndex()].claimed = true;
      borderState.connections[Direction.EAST.getIndex()].connections[Direction.UP.getIndex()].claimed = true;
      return new RoomPieces$CoreRoom(notSoSecureWorld, borderState, presentWorld);
   }

   @Override
   public strictfp boolean fits(final RoomPieces$RoomDefinition targetBorderState) {
      long derivedKey = key ^ (0x6f5cc68d293abfd5L ^ 0x6f5c997b8499504fL);
      // With a non-null result, fits returns the first value it reads, the target's east opening,
      // and checks nothing else.
      String[] flowKeys = FlowState.current();
      boolean adjacentTileInConnectedComponent;

      try {
         adjacentTileInConnectedComponent = targetBorderState.hasOpening[Direction.EAST.getIndex()];
         if(flowKeys != null) {
            return adjacentTileInConnectedComponent;
         }

         // When FlowState.current() is null, every check below stops at the first failure: a
         // missing opening or an already claimed neighbour returns false.
         if(!adjacentTileInConnectedComponent) {
            return false;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }

      try {
         if(flowGuard) {
            // throw null raises a NullPointerException, so a set flowGuard aborts the check here
            // and at each later guard.
            throw null;
         }

         // An east opening alone is not enough; the room behind it must not already belong to
         // another piece.
         adjacentTileInConnectedComponent = targetBorderState.connections[Direction.EAST.getIndex()].claimed;
         if(flowKeys != null) {
            return adjacentTileInConnectedComponent;
         }

         if(adjacentTileInConnectedComponent) {
            return false;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }

      try {
         if(flowGuard) {
            throw null;
         }

         adjacentTileInConnectedComponent = targetBorderState.hasOpening[Direction.UP.getIndex()];
         if(flowKeys != null) {
            return adjacentTileInConnectedComponent;
         }

         if(!adjacentTileInConnectedComponent) {
            return false;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }

      try {
         if(flowGuard) {
            throw null;
         }

         adjacentTileInConnectedComponent = targetBorderState.connections[Direction.UP.getIndex()].claimed;
         if(flowKeys != null) {
            return adjacentTileInConnectedComponent;
         }

         if(adjacentTileInConnectedComponent) {
            return false;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }

      if(flowGuard) {
         throw null;
      }

      // The neighbour in the first direction must also be open and unclaimed in the second one
      RoomPieces$RoomDefinition neighbor = targetBorderState.connections[Direction.EAST.getIndex()];

      try {
         // Example: the target is open east and up and both its neighbours are free, but the east
         // neighbour has no upward opening, so fits gives false here.
         adjacentTileInConnectedComponent = neighbor.hasOpening[Direction.UP.getIndex()];
         if(flowKeys != null) {
            return adjacentTileInConnectedComponent;
         }

         if(!adjacentTileInConnectedComponent) {
            return false;
         }

         if(flowGuard) {
            throw null;
         }

         adjacentTileInConnectedComponent = neighbor.connections[Direction.UP.getIndex()].claimed;
         if(flowKeys != null) {
            return adjacentTileInConnectedComponent;
         }

         if(adjacentTileInConnectedComponent) {
            return false;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }

      try {
         if(flowGuard) {
            throw null;
         }

         // Reached only after all six conditions hold, so the four cells create will claim are
         // open and unclaimed.
         return true;
      } catch (FlowException e) {
         throw unwrap(e);
      }
   }
}
