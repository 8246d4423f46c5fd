package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.BlockState;
import game.Material;
import game.World;
import game.Block;
import game.Blocks;
import game.DoorBlock;
import game.FenceBlock;
import game.FenceGateBlock;
import game.LadderBlock;
import world.BlockPos;
import world.MutableBlockPos;

/**
 * Keeps jumpable and its saved copy in step, so getStart can clear jumpable for one search and
 * reset can restore it.
 */
public final class NodeOptions extends NodeProcessor {
   private transient boolean climbable;
   private transient boolean jumpable;
   private transient boolean dropAllowed;
   private transient boolean savedJumpable;
   private transient boolean avoidWater;

   private static transient long cipherKey = Bootstrap2.combine(0xf6ed05e74c56b853L ^ 0x814eb1b581921110L, 0x12633aa905a3a2a0L ^ 0x502dc48e509ad6d2L, MethodHandles.lookup().lookupClass()).update(0x244f1de46dbdfcceL ^ 0x244f7458adcea7caL);
   public static transient boolean guardFlag7;

   private static final strictfp FlowException passThrough(FlowException fault) {
      return fault;
   }

   public strictfp void setDropAllowed(boolean dropAllowed) {
      this.dropAllowed = dropAllowed;
   }

   public strictfp boolean getAvoidWater() {
      return this.avoidWater;
   }

   public strictfp boolean isClimbable() {
      return this.climbable;
   }

   public strictfp boolean isJumpable() {
      return this.jumpable;
   }

   public strictfp void setJumpable(boolean jumpable) {
      this.jumpable = jumpable;
   }

   public strictfp void setAvoidWater(boolean avoidWater) {
      this.avoidWater = avoidWater;
   }

   public strictfp void setClimbable(boolean climbable) {
      this.climbable = climbable;
   }

   /**
    * Records jumpable as it stands at init. A setJumpable call made after init is undone by the
    * next reset.
    */
   @Override
   public strictfp void prepare(World world, Entity entity) {
      super.prepare(world, entity);
      this.savedJumpable = this.jumpable;
   }

   /**
    * While climbable and swimming, the start rises above any openMat or fenceMat column at the
    * entity's position, and jumpable is cleared until reset.
    */
   @Override
   public strictfp PathNode getStartNode(Entity entity) {
      long key = cipherKey ^ (0xd1fa9f1d5e02483L ^ 0xd1fb48c3c7bc7dbL);
      int y;
      if(this.climbable && entity.isSwimming()) {
         if(guardFlag7) {
            throw null;
         }

         y = (int)entity.getPos().y;
         MutableBlockPos cursor = new MutableBlockPos(MathUtil.floor(entity.x), y, MathUtil.floor(entity.z));
         Block block = this.world.getState(cursor).getBlock();
         if(guardFlag7) {
            throw null;
         }

         // move up while the entity is standing in either of these blocks
         while(block == Blocks.FLOWING_WATER || block == Blocks.WATER) {
            ++y;
            cursor.set(MathUtil.floor(entity.x), y, MathUtil.floor(entity.z));
            block = this.world.getState(cursor).getBlock();
         }

         if(guardFlag7) {
            throw null;
         }

         // Cleared so findNode does not reject drops onto cells that scan -1, which it does only
         // while jumpable holds.
         this.jumpable = false;
         if(guardFlag7) {
            throw null;
         }

         return this.getNode(MathUtil.floor(entity.getPos().x), y, MathUtil.floor(entity.getPos().z));
      } else {
         // Rounds to the nearest block level. For example, y = 64.6 gives floor(65.1) = 65, and y
         // = 64.4 gives 64.
         y = MathUtil.floor(entity.getPos().y + 0.5D);
         return this.getNode(MathUtil.floor(entity.getPos().x), y, MathUtil.floor(entity.getPos().z));
      }
   }

   /**
    * Shifts x and z back by half the entity's width. For example, width 0.6 at x = 10.0 gives
    * floor(9.7) = 9.
    */
   @Override
   public strictfp PathNode getTargetNode(Entity entity, double x, double y, double z) {
      return this.getNode(MathUtil.floor(x - (double)(entity.width / 2.0F)), MathUtil.floor(y), MathUtil.floor(z - (double)(entity.width / 2.0F)));
   }

   /**
    * Restores the jumpable value captured at init, which getStart may have cleared.
    */
   @Override
   public strictfp void finish() {
      super.finish();
      this.jumpable = this.savedJumpable;
   }

   private strictfp int scan(Entity entity, int x, int y, int z) {
      // Uses the navigator's sizeX, sizeY and sizeZ, so the whole box the entity occupies is
      // tested, not one block.
      return scanArea(this.world, entity, x, y, z, this.sizeX, this.sizeY, this.sizeZ, this.jumpable, this.dropAllowed, this.avoidWater);
   }

   // Classifies the box of blocks starting at (x, y, z) with the given size for the entity.
   public static final strictfp int scanArea(World world, Entity entity, int x, int y, int z, int sizeX, int sizeY, int sizeZ, boolean jumpable, boolean dropAllowed, boolean avoidWater) {
      long key = cipherKey ^ (0xe0f8b4649529f211L ^ 0xe0f8d7b693b59e69L);
      String[] table = FlowState.current();
      // Result becomes 1 once any open, fence, water or lava cell is seen. A finished scan then
      // returns 2 instead of 1.
      int result = 0;
      BlockPos origin = new BlockPos(entity);
      MutableBlockPos cursor = new MutableBlockPos();
      String[] flow = table;
      int bx = x;
      boolean checkX = flow == null;

      // Visits x from x to x + sizeX - 1, then y, then z. Any blocking cell returns at once, so
      // later cells are not examined.
      while(true) {
         int startY;
         if(checkX) {
            if(bx < x + sizeX) {
               checkX = false;
               continue;
            }

            // Reached after every cell passed: 1 means a plain clear box, 2 means it held open,
            // fence, water or lava.
            startY = result;
            if(flow == null) {
               if(startY == 0) {
                  return 1;
               }

               if(guardFlag7) {
                  throw null;
               }

               return 2;
            }
         } else {
            startY = y;
            if(guardFlag7) {
               throw null;
            }
         }

         int by = startY;
         boolean checkY = flow == null;

         while(true) {
            if(checkY) {
               if(by >= y + sizeY) {
                  ++bx;
                  checkX = true;
                  break;
               }

               checkY = false;
               continue;
            }

            int bz = z;
            boolean checkZ = flow == null;

            while(true) {
               if(checkZ) {
                  if(bz < z + sizeZ) {
                     checkZ = false;
                     continue;
                  }

                  if(flow == null) {
                     ++by;
                     checkY = true;
                     break;
                  }
               } else {
                  cursor.set(bx, by, bz);
               }

               Block block = world.getState(cursor).getBlock();
               cell: {
                  if(flow == null) {
                     // Walkable cells never affect the result.
                     if(block.getMaterial() == Material.AIR) {
                        break cell;
                     }

                     if(guardFlag7) {
                        throw null;
                     }
                  }

                  int check;
                  doorCheck: {
                     passableCheck: {
                        marked: {
                           // Water and lava set result to 1, then still face the door and
                           // passability tests below.
                           if(block == Blocks.FLOWING_LAVA) {
                              break marked;
                           }

                           if(flow == null) {
                              if(guardFlag7) {
                                 throw null;
                              }

                              if(block == Blocks.LAVA) {
                                 break marked;
                              }
                           }

                           water: {
                              if(flow == null) {
                                 if(block == Blocks.FLOWING_WATER) {
                                    break water;
                                 }

                                 if(guardFlag7) {
                                    throw null;
                                 }
                              }

                              // With avoidWater off, a Fence whose path type is DANGER makes the
                              // whole box 0.
                              if(block == Blocks.WATER) {
                                 break water;
                              }

                              check = avoidWater ? 1 : 0;
                              if(flow != null) {
                                 break doorCheck;
                              }

                              if(guardFlag7) {
                                 throw null;
                              }

                              if(check != 0) {
                                 break passableCheck;
                              }

                              if(guardFlag7) {
                                 throw null;
                              }

                              if(!(block instanceof FenceBlock)) {
                                 break passableCheck;
                              }

                              if(guardFlag7) {
                                 throw null;
                              }

                              if(block.getMaterial() != Material.WOOD) {
                                 break passableCheck;
                              }

                              if(guardFlag7) {
                                 throw null;
                              }

                              return 0;
                           }

                           int waterResult;
                           waterDone: {
                              // A jumpable entity treats an open or fence cell as -1. Otherwise
                              // the cell only marks the result.
                              waterResult = jumpable ? 1 : 0;
                              if(flow != null) {
                                 break waterDone;
                              }

                              if(waterResult != 0) {
                                 if(guardFlag7) {
                                    throw null;
                                 }

                                 return -1;
                              }

                              waterResult = 1;
                           }

                           result = waterResult;
                           if(flow == null) {
                              break passableCheck;
                           }
                        }

                        result = 1;
                     }

                     // Reads the cell through entity.world, not the world parameter.
                     check = entity.world.getState(cursor).getBlock() instanceof DoorBlock ? 1 : 0;
                  }

                  passDone: {
                     notDoor: {
                        if(flow != null) {
                           break passDone;
                        }

                        if(check == 0) {
                           break notDoor;
                        }

                        if(guardFlag7) {
                           throw null;
                        }

                        // A door cell is allowed only when the entity's own block, at its region
                        // or that region's position, is also a door. Otherwise the box is -3.
                        if(entity.world.getState(origin).getBlock() instanceof DoorBlock) {
                           break cell;
                        }

                        if(guardFlag7) {
                           throw null;
                        }

                        boolean doorBelow = entity.world.getState(origin.down()).getBlock() instanceof DoorBlock;
                        if(guardFlag7) {
                           throw null;
                        }

                        if(doorBelow) {
                           break cell;
                        }

                        if(guardFlag7) {
                           throw null;
                        }

                        return -3;
                     }

                     check = block.isPassable(world, cursor) ? 1 : 0;
                  }

                  dropDone: {
                     if(flow != null) {
                        break dropDone;
                     }

                     // Cells that canPass rejects are skipped here, and only passable cells go on
                     // to the tests below.
                     if(check == 0) {
                        break cell;
                     }

                     if(guardFlag7) {
                        throw null;
                     }

                     // With dropAllowed, a DANGER Fence cell is skipped instead of being tested
                     // further.
                     check = dropAllowed ? 1 : 0;
                  }

                  gateDone: {
                     fenceDone: {
                        if(flow != null) {
                           break gateDone;
                        }

                        if(check == 0) {
                           break fenceDone;
                        }

                        if(guardFlag7) {
                           throw null;
                        }

                        if(!(block instanceof FenceBlock)) {
                           break fenceDone;
                        }

                        if(guardFlag7) {
                           throw null;
                        }

                        if(block.getMaterial() == Material.WOOD) {
                           break cell;
                        }

                        if(guardFlag7) {
                           throw null;
                        }
                     }

                     if(guardFlag7) {
                        throw null;
                     }

                     check = block instanceof FenceGateBlock ? 1 : 0;
                  }

                  blocked: {
                     if(flow != null) {
                        return check;
                     }

                     if(check != 0) {
                        break blocked;
                     }

                     if(guardFlag7) {
                        throw null;
                     }

                     // Gate, Ladder and Trapdoor cells all give -3.
                     if(block instanceof LadderBlock) {
                        break blocked;
                     }

                     if(guardFlag7) {
                        throw null;
                     }

                     if(block instanceof Trapdoor) {
                        if(guardFlag7) {
                           throw null;
                        }

                        break blocked;
                     }

                     // Water or lava that reaches this point gives -4, which findNode never tries
                     // to step over.
                     if(block == Blocks.FLOWING_LAVA) {
                        return -4;
                     }

                     if(guardFlag7) {
                        throw null;
                     }

                     if(block == Blocks.LAVA) {
                        return -4;
                     }

                     // Any remaining type other than HAZARD blocks with 0. HAZARD is skipped for
                     // entities that can open doors and gives -2 for the rest.
                     if(block.getMaterial() != Material.LAVA) {
                        return 0;
                     }

                     if(entity.isInLava()) {
                        break cell;
                     }

                     if(guardFlag7) {
                        throw null;
                     }

                     return -2;
                  }

                  if(guardFlag7) {
                     throw null;
                  }

                  return -3;
               }

               ++bz;
               checkZ = true;
            }
         }
      }
   }

   /**
    * Returns the node an entity would stand on after moving to (x, z). It may step up by step and
    * then drop, or give null.
    */
   private strictfp PathNode findNode(Entity entity, int x, int y, int z, int step) {
      int nodeY = y;
      long key = cipherKey ^ (0xbb30257090cebb51L ^ 0xbb30708cbdd23859L);
      PathNode point = null;
      int type = this.scan(entity, x, nodeY, z);
      // A 2 result is used as is, with no step-up and no drop.
      if(type == 2) {
         return this.getNode(x, nodeY, z);
      } else {
         if(type == 1) {
            point = this.getNode(x, nodeY, z);
         }

         // Steps up only from a blocked cell, and never over -3 or -4.
         if(point == null && step > 0 && type != -3 && type != -4) {
            if(guardFlag7) {
               throw null;
            }

            if(this.scan(entity, x, nodeY + step, z) == 1) {
               if(guardFlag7) {
                  throw null;
               }

               point = this.getNode(x, nodeY + step, z);
               nodeY += step;
            }
         }

         if(point != null) {
            int steps = 0;
            int below = 0;
            if(guardFlag7) {
               throw null;
            }

            // drop down while the block below is open
            while(nodeY > 0) {
               below = this.scan(entity, x, nodeY - 1, z);
               // With jumpable set, landing above a -1 cell rejects the move.
               if(this.jumpable && below == -1) {
                  if(guardFlag7) {
                     throw null;
                  }

                  return null;
               }

               if(below != 1) {
                  if(guardFlag7) {
                     throw null;
                  }

                  break;
               }

               // The check runs before each drop. With getMaxSteps() = 3, three drops succeed and
               // a fourth returns null.
               if(steps++ >= entity.getMaxFallHeight()) {
                  return null;
               }

               --nodeY;
               // Level 0 and below are never returned.
               if(nodeY <= 0) {
                  return null;
               }

               point = this.getNode(x, nodeY, z);
            }

            // Stopping above a -2 cell rejects the node.
            if(below != -2) {
               return point;
            }

            if(guardFlag7) {
               throw null;
            }

            return null;
         }

         return point;
      }
   }

   /**
    * The step-up height is 1 only if the block above current scans as a plain clear box. The
    * points array needs room for four entries, and the count it returns ranges from 0 to 4.
    */
   @Override
   public strictfp int findPathOptions(PathNode[] points, Entity entity, PathNode current, PathNode target, float maxDistance) {
      long key = cipherKey ^ (0x265b73dcb7cd95e3L ^ 0x265b6aa2a19757c2L);
      int count = 0;
      int step = 0;
      if(this.scan(entity, current.x, current.y + 1, current.z) == 1) {
         step = 1;
      }

      PathNode south = this.findNode(entity, current.x, current.y, current.z + 1, step);
      PathNode west = this.findNode(entity, current.x - 1, current.y, current.z, step);
      PathNode east = this.findNode(entity, current.x + 1, current.y, current.z, step);
      PathNode north = this.findNode(entity, current.x, current.y, current.z - 1, step);
      // Neighbours are added in the order south, west, east, north. Closed nodes, and those at
      // maxDistance or farther from the target, are left out.
      if(south != null && !south.visited) {
         if(guardFlag7) {
            throw null;
         }

         if(south.distanceTo(target) < maxDistance) {
            if(guardFlag7) {
               throw null;
            }

            points[count++] = south;
            if(guardFlag7) {
               throw null;
            }
         }
      }

      if(west != null && !west.visited) {
         if(guardFlag7) {
            throw null;
         }

         if(west.distanceTo(target) < maxDistance) {
            if(guardFlag7) {
               throw null;
            }

            points[count++] = west;
            if(guardFlag7) {
               throw null;
            }
         }
      }

      if(east != null && !east.visited) {
         if(guardFlag7) {
            throw null;
         }

         if(east.distanceTo(target) < maxDistance) {
            if(guardFlag7) {
               throw null;
            }

            points[count++] = east;
            if(guardFlag7) {
               throw null;
            }
         }
      }

      if(north != null && !north.visited) {
         if(guardFlag7) {
            throw null;
         }

         if(north.distanceTo(target) < maxDistance) {
            if(guardFlag7) {
               throw null;
            }

            points[count++] = north;
            if(guardFlag7) {
               throw null;
            }
         }
      }

      return count;
   }
}
