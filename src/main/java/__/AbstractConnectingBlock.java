/*
 * Defines a thin, non-opaque stone base block that must rest on a solid block and carries a
 * connection shape stored in a property each subclass supplies. Its bounds switch between a low
 * slab and a taller box depending on whether that shape reports itself connected, and ray tracing
 * refreshes those bounds first. When the block is placed on the server, updateConnection has a
 * RailConnector rebuild the state, and blocks with a post then run the neighbour-change check.
 * That check drops the block as an item and clears it to air when its support is gone; otherwise
 * it passes to the onConnectionChanged hook.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.World;
import game.BlockAccess;
import game.Block;
import game.BlockState;
import game.PushReaction;
import game.Property;
import game.TileEntity;
import world.BlockPos;
import game.Blocks;
import game.Material;
import game.RailShape;
import game.RailConnector;

/**
 * Subclasses supply the connection property and may override onConnectionChanged; the hasPost flag
 * chosen at construction adds extra neighbour notifications and an immediate support check on
 * placement.
 */
public abstract class AbstractConnectingBlock extends Block {
   public static transient boolean guardFlag;
   /**
    * Set once by the constructor; when true, neighbour changes also notify around this position
    * and the one below, and onBlockAdded runs the support check straight away.
    */
   protected transient boolean hasPost;
   private static transient long decryptionKey = Bootstrap2.combine(
               0xfddd115aa8dcc286L ^ 0x6b3e98048e0d120eL, 0x7e468919054a0819L ^ 0xbcbf59eb49b38514L,
               MethodHandles.lookup().lookupClass())
         .update(0x9abe814d0a996a2L ^ 0x9ab6223f5020533L);

   /**
    * Reads the live state at pos rather than a default, so if a different block stands there, or
    * the shape is unconnected, the result is the low 0.125-high box; only a connected shape of
    * this block gives the 0.625-high box.
    */
   @Override
   public strictfp void getBlockBoundsFor(final BlockAccess world, final BlockPos pos) {
      long localKey = AbstractConnectingBlock.decryptionKey ^ (0xa02c2c24c22392d1L ^ 0xa02c064705a66519L);
      BlockState state = world.getBlockState(pos);
      RailShape connection;
      try {
         // The property is read only when the block at pos is this one; a null connection for any
         // other block sends the method to the low box.
         if (state.getBlock() == this) {
            connection = (RailShape) state.getValue(this.getConnectionProperty());
            if (AbstractConnectingBlock.guardFlag) {
               throw null;
            }
         } else {
            connection = null;
         }
      } catch (final FlowException e) {
         throw AbstractConnectingBlock.wrapException(e);
      }
      try {
         if (connection != null && connection.isConnected()) {
            if (AbstractConnectingBlock.guardFlag) {
               throw null;
            }
            // Full width and depth, 0.625 of a block tall, five times the 0.125 default height.
            this.setBlockBounds(0.0f, 0.0f, 0.0f, 1.0f, 0.625f, 1.0f);
            if (AbstractConnectingBlock.guardFlag) {
               throw null;
            }
         } else {
            this.setBlockBounds(0.0f, 0.0f, 0.0f, 1.0f, 0.125f, 1.0f);
         }
      } catch (final FlowException e) {
         throw AbstractConnectingBlock.wrapException(e);
      }
   }

   /**
    * On the client the given state comes back unchanged; on the server a RailConnector for this
    * block and position scans the world's state at pos with the callback flag, and the built state
    * is returned.
    */
   protected strictfp BlockState updateConnection(final World world, final BlockPos pos,
         final BlockState state, final boolean callback) {
      long localKey = AbstractConnectingBlock.decryptionKey ^ (0xe0091745cd8d8db6L ^ 0xe00915ab9963cd28L);
      try {
         if (world.isRemote) {
            if (AbstractConnectingBlock.guardFlag) {
               throw null;
            }
            return state;
         }
      } catch (final FlowException e) {
         throw AbstractConnectingBlock.wrapException(e);
      }
      return new RailConnector(this, world, pos, state).scan(world.getStateFor(pos), callback).build();
   }

   /**
    * Looks up the block currently at pos and applies canConnectTo to it.
    */
   public static strictfp boolean isConnectable(final World world, final BlockPos pos) {
      return AbstractConnectingBlock.canConnectTo(world.getBlockState(pos));
   }

   @Override
   public strictfp boolean isOpaqueCube() {
      return false;
   }

   /**
    * After the base handling, a connected shape notifies the neighbours of the position above, and
    * a post block also notifies around pos and below it.
    */
   @Override
   public strictfp void neighborChanged(final World world, final BlockPos pos,
         final BlockState state) {
      long localKey = AbstractConnectingBlock.decryptionKey ^ (0xbd65f49959c83e47L ^ 0xbd65b8113ae35da0L);
      try {
         super.neighborChanged(world, pos, state);
         if (((RailShape) state.getValue(this.getConnectionProperty())).isConnected()) {
            world.notifyNeighbors(pos.up(), this);
            if (AbstractConnectingBlock.guardFlag) {
               throw null;
            }
         }
         if (this.hasPost) {
            world.notifyNeighbors(pos, this);
            world.notifyNeighbors(pos.down(), this);
            if (AbstractConnectingBlock.guardFlag) {
               throw null;
            }
         }
      } catch (final FlowException e) {
         throw AbstractConnectingBlock.wrapException(e);
      }
   }

   public abstract Property getConnectionProperty();

   /**
    * Returns true only for air, water, lava and portal; every other block, solid ones included,
    * gives false.
    */
   public static strictfp boolean canConnectTo(final BlockState state) {
      long localKey = AbstractConnectingBlock.decryptionKey ^ (0x3799a7fbf0caf52eL ^ 0x3799863f08c051beL);
      Block block = state.getBlock();
      try {
         if (block == Blocks.AIR) {
            return true;
         }
         if (block == Blocks.WATER) {
            return true;
         }
         if (guardFlag) {
            throw null;
         }
         if (block == Blocks.LAVA) {
            return true;
         }
         if (guardFlag) {
            throw null;
         }
         if (block == Blocks.PORTAL) {
            return true;
         }
         if (guardFlag) {
            throw null;
         }
         return false;
      } catch (final FlowException e) {
         throw AbstractConnectingBlock.wrapException(e);
      }
   }

   /**
    * Starts with the same low 0.125-high bounds as the unconnected case and takes the container's
    * base state as the default.
    */
   protected AbstractConnectingBlock(final boolean hasPost) {
      super(Material.ROCK);
      this.hasPost = hasPost;
      this.setBlockBounds(0.0f, 0.0f, 0.0f, 1.0f, 0.125f, 1.0f);
      this.setDefaultState(this.stateContainer.getBaseState());
   }

   @Override
   public strictfp boolean isFullBlock() {
      return false;
   }

   @Override
   public strictfp int getRenderType() {
      return 0;
   }

   /**
    * Returns its argument unchanged, so each catch block rethrows the same FlowException it
    * caught.
    */
   private static strictfp FlowException wrapException(final FlowException e) {
      return e;
   }

   @Override
   public strictfp PushReaction getPushReaction() {
      return PushReaction.NORMAL;
   }

   /**
    * Bounds are set on the block instance, so they are recomputed for this position before the
    * base trace reads them; otherwise the box left by the last queried position would be traced.
    */
   @Override
   public strictfp HitResult collisionRayTrace(final World world, final BlockPos pos,
         final Vec3 placement, final Vec3 otherPlacement) {
      this.getBlockBoundsFor(world, pos);
      return super.collisionRayTrace(world, pos, placement, otherPlacement);
   }

   /**
    * Placement needs World.isSolidAt to hold for the position directly below.
    */
   @Override
   public strictfp boolean canPlaceBlockAt(final World world, final BlockPos pos) {
      return World.isSolidAt(world, pos.down());
   }

   /**
    * No tile entity is created for any state.
    */
   @Override
   public strictfp TileEntity getTileEntity(final World world,
         final BlockPos pos, final BlockState state) {
      return null;
   }

   /**
    * Only the server acts. When FlowState.current() is null, the block drops if the block below is
    * not solid, or if its shape ascends toward a side whose neighbour is not solid; for example,
    * ASCENDING_NORTH on solid ground with air to the north still drops. With a non-null array the
    * drop step is skipped and onConnectionChanged runs.
    */
   @Override
   public strictfp void onNeighborBlockChange(final World world, final BlockPos pos,
         final BlockState state, final Block block) {
      long localKey = AbstractConnectingBlock.decryptionKey ^ (0xe931f981ea6e129bL ^ 0xe9318c62c2adad78L);
      String[] names = FlowState.current();
      if (!world.isRemote) {
         final RailShape connectionstate = (RailShape) state
               .getValue(this.getConnectionProperty());
         int shouldDrop = 0;
         try {
            final int solidBelow = World.isSolidAt(world, pos.down()) ? 1 : 0;
            if (names != null) {
               shouldDrop = (connectionstate == RailShape.ASCENDING_EAST)
                     ? (World.isSolidAt(world, pos.south()) ? 1 : 0)
                     : solidBelow;
            } else {
               // Drop when the block below, or the side the state rises toward, is not solid
               if (solidBelow == 0) {
                  if (guardFlag) {
                     throw null;
                  }
                  shouldDrop = 1;
               }
               if (guardFlag) {
                  throw null;
               }
               // Each ascending shape also needs its neighbour on the side it rises toward to be
               // solid; flat shapes need only the block below.
               if (connectionstate == RailShape.ASCENDING_EAST) {
                  if (!World.isSolidAt(world, pos.east())) {
                     shouldDrop = 1;
                  }
               } else if (connectionstate == RailShape.ASCENDING_WEST) {
                  if (!World.isSolidAt(world, pos.west())) {
                     shouldDrop = 1;
                  }
               } else if (connectionstate == RailShape.ASCENDING_NORTH) {
                  if (!World.isSolidAt(world, pos.north())) {
                     shouldDrop = 1;
                  }
               } else if (connectionstate == RailShape.ASCENDING_SOUTH) {
                  if (!World.isSolidAt(world, pos.south())) {
                     shouldDrop = 1;
                  }
               }
            }
            // Dropping returns early, so onConnectionChanged is skipped for a removed block;
            // the block is removed after the drop.
            if (names == null && shouldDrop != 0) {
               if (guardFlag) {
                  throw null;
               }
               this.dropBlockAsItem(world, pos, state, 0);
               world.setBlockToAir(pos);
               if (guardFlag) {
                  throw null;
               }
               return;
            }
            this.onConnectionChanged(world, pos, state, block);
         } catch (final FlowException e) {
            throw AbstractConnectingBlock.wrapException(e);
         }
         if (guardFlag) {
            throw null;
         }
      }
   }

   /**
    * Empty hook reached after a neighbour change when the block stays; it receives the block
    * passed to onNeighborBlockChange, which is this block when the call comes from onBlockAdded.
    */
   protected strictfp void onConnectionChanged(final World world,
         final BlockPos pos, final BlockState state,
         final Block block) {
   }

   /**
    * On the server the connection is rebuilt first, and post blocks then run the support check
    * with that rebuilt state, so a post block placed without support can be dropped at once.
    */
   @Override
   public strictfp void onBlockAdded(final World world, final BlockPos pos,
         final BlockState state) {
      long localKey = AbstractConnectingBlock.decryptionKey ^ (0x97dc755db40977b1L ^ 0x97dc05e0f262acc1L);
      if (!world.isRemote) {
         final BlockState stateOld = this.updateConnection(world, pos, state, true);
         try {
            if (this.hasPost) {
               this.onNeighborBlockChange(world, pos, stateOld, this);
               if (AbstractConnectingBlock.guardFlag) {
                  throw null;
               }
            }
         } catch (final FlowException e) {
            throw AbstractConnectingBlock.wrapException(e);
         }
      }
   }
}
