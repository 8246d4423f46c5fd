/*
 * Structure piece for a stepped passage that slopes down along its facing. createBox sizes the box
 * from a start point and returns null if it overlaps a piece already in the list; generate fills
 * the stepped shape inside that box, and addChildren then attaches the next piece one block past
 * the far end, level with the box's bottom. No extra state is saved, so writeData and readData are
 * empty.
 */
package game;

import java.util.List;
import java.util.Random;
import __.BoundingBox;
import tag.CompoundTag;

public final class PlacerDown extends StructurePiece {

   public PlacerDown() {
   }

   public PlacerDown(int level, Random random, BoundingBox box, Direction direction) {
      super(level);
      this.facing = direction;
      this.boundingBox = box;
   }

   @Override
   protected void writeData(CompoundTag visitor) {
   }

   @Override
   protected void readData(CompoundTag visitor) {
   }

   @Override
   public boolean generate(World strings, Random random, BoundingBox box1) {
      // Returns false without placing anything when a liquid lies in this box.
      if(this.isLiquidInBox(strings, box1)) {
         return false;
      } else {
         this.fillWithBlocks(strings, box1, 0, 5, 0, 2, 7, 1, Blocks.settings.getDefaultState(), Blocks.settings.getDefaultState(), false);
         this.fillWithBlocks(strings, box1, 0, 0, 7, 2, 2, 8, Blocks.settings.getDefaultState(), Blocks.settings.getDefaultState(), false);

         // Fills one 3-wide slice per z from 2 to 6, each spanning y from j up to 7 - i: i=0 gives
         // z=2, y 4..7, and i=4 gives z=6, y 1..3, so the slices step down between the top fill at
         // z 0..1 and the bottom fill at z 7..8.
         for(int i = 0; i < 5; ++i) {
            int j = 5 - i - (i < 4?1:0);
            this.fillWithBlocks(strings, box1, 0, j, 2 + i, 2, 7 - i, 2 + i, Blocks.settings.getDefaultState(), Blocks.settings.getDefaultState(), false);
         }

         return true;
      }
   }

   @Override
   public void addChildren(StructurePiece feature, List list, Random random) {
      // The neighbour, whichever side it is on, gets this piece's depth.
      int seedValue = getPieceDepth();
      // A null facing adds no child, and so do UP and DOWN, which map to cases 1 and 2 that the
      // switch does not handle.
      if(this.facing != null) {
         switch(directionIndex()[this.facing.ordinal()]) {
         case 3:
            StructurePieces.addPiece(feature, list, random, this.boundingBox.minX, this.boundingBox.minY, this.boundingBox.minZ - 1, Direction.NORTH, seedValue);
            break;
         case 4:
            StructurePieces.addPiece(feature, list, random, this.boundingBox.minX, this.boundingBox.minY, this.boundingBox.maxZ + 1, Direction.SOUTH, seedValue);
            break;
         case 5:
            StructurePieces.addPiece(feature, list, random, this.boundingBox.minX - 1, this.boundingBox.minY, this.boundingBox.minZ, Direction.WEST, seedValue);
            break;
         case 6:
            StructurePieces.addPiece(feature, list, random, this.boundingBox.maxX + 1, this.boundingBox.minY, this.boundingBox.minZ, Direction.EAST, seedValue);
         }
      }

   }

   public static BoundingBox createBox(List list, Random random, int x, int minY, int y, Direction facing) {
      // Starts as a one-column box from 5 below minY to 2 above it, with the y parameter used as
      // z; the switch widens it to 3 blocks and extends it 8 along the facing, e.g. x=10, minY=64,
      // y=20 facing NORTH gives x 10..12, y 59..66, z 12..20.
      BoundingBox boundingBox = new BoundingBox(x, minY - 5, y, x, minY + 3 - 1, y);
      switch(directionIndex()[facing.ordinal()]) {
      case 3:
         boundingBox.maxX = x + 3 - 1;
         boundingBox.minZ = y - 8;
         break;
      case 4:
         boundingBox.maxX = x + 3 - 1;
         boundingBox.maxZ = y + 8;
         break;
      case 5:
         boundingBox.minX = x - 8;
         boundingBox.maxZ = y + 3 - 1;
         break;
      case 6:
         boundingBox.maxX = x + 8;
         boundingBox.maxZ = y + 3 - 1;
      }

      return StructurePiece.find(list, boundingBox) != null?null:boundingBox;
   }

   // Lazily built lookup from a direction's ordinal to its switch case index.
   static int[] directionIndex() {
      int[] ais = directionOrdinals;
      if(ais != null) {
         return ais;
      } else {
         int[] ais1 = new int[Direction.values().length];

         ais1[Direction.DOWN.ordinal()] = 1;

         ais1[Direction.EAST.ordinal()] = 6;

         ais1[Direction.NORTH.ordinal()] = 3;

         ais1[Direction.SOUTH.ordinal()] = 4;

         ais1[Direction.UP.ordinal()] = 2;

         ais1[Direction.WEST.ordinal()] = 5;

         directionOrdinals = ais1;
         return ais1;
      }
   }

   private static int[] directionOrdinals;
}
