/*
 * Path node processor that opens a node only where the whole box of sizeX, sizeY and sizeZ blocks
 * is water, so every step of a path stays underwater. getStartNode and getTargetNode turn the
 * entity's position and the goal into node coordinates, and findPathOptions offers the neighbor
 * one step along each Direction when it passes the water check, is unvisited and lies within
 * maxDistance of the target.
 */
package client;

import game.Material;
import __.Entity;
import __.PathNode;
import game.Direction;
import world.BlockPos;
import world.MutableBlockPos;
import __.MathUtil;
import __.NodeProcessor;

public final strictfp class StructurePlacer extends NodeProcessor {
   public StructurePlacer() {
   }

   @Override
   public strictfp PathNode getStartNode(Entity entity) {
      // Adding 0.5 before flooring puts a box bottom of 63.9 or 64.0 in block 64.
      return this.openNode(MathUtil.floor(entity.getBoundingBox().minX), MathUtil.floor(entity.getBoundingBox().minY + 0.5D), MathUtil.floor(entity.getBoundingBox().minZ));
   }

   private strictfp PathNode tryPlaceAt(Entity entity, int x, int y, int z) {
      return this.checkArea(entity, x, y, z) == -1 ? this.openNode(x, y, z) : null;
   }

   // -1 when every block in the box of the processor's size at (x, y, z) is water, 0 otherwise
   private strictfp int checkArea(Entity entity, int x, int y, int z) {
      MutableBlockPos pos = new MutableBlockPos();

      for(int blockX = x; blockX < x + this.sizeX; ++blockX) {
         for(int blockY = y; blockY < y + this.sizeY; ++blockY) {
            for(int blockZ = z; blockZ < z + this.sizeZ; ++blockZ) {
               if (this.blockAccess.getBlockState(pos.set(blockX, blockY, blockZ)).getBlock().getMaterial() != Material.water) {
                  return 0;
               }
            }
         }
      }

      return -1;
   }

   @Override
   public strictfp int findPathOptions(PathNode[] options, Entity entity, PathNode current, PathNode target, float maxDistance) {
      int count = 0;
      Direction[] directions;
      int length = (directions = Direction.values()).length;

      for(int index = 0; index < length; ++index) {
         Direction direction = directions[index];
         // options needs room for one node per Direction value; count is how many slots were
         // filled.
         PathNode node = this.tryPlaceAt(entity, current.x + direction.getOffsetX(), current.y + direction.getOffsetY(), current.z + direction.getOffsetZ());
         if (node != null && !node.visited && node.distanceTo(target) < maxDistance) {
            options[count++] = node;
         }
      }

      return count;
   }

   @Override
   public strictfp PathNode getTargetNode(Entity entity, double x, double y, double z) {
      // Subtracting half the width turns a centre position into the box's low corner; with width
      // 0.6, x 10.0 gives floor(9.7) = 9 and y 64.2 gives floor(64.7) = 64.
      return this.openNode(MathUtil.floor(x - (double)(entity.width / 2.0F)), MathUtil.floor(y + 0.5D), MathUtil.floor(z - (double)(entity.width / 2.0F)));
   }
}
