/*
 * Subscribes players to the square of chunk columns around them and relays block changes in those
 * columns. Cells are created on demand in getCell and stored both in a long-keyed map and a list.
 * watch records the player's position and subscribes them; walkerMoved later shifts the square
 * using that recorded position, and forget unsubscribes from it, so watch must come first.
 * setBlock marks cells dirty and tick flushes them, updating every cell and its ticket age once
 * more than 8000 time units have passed. refresh reorders each player's trackedCells outward from
 * their own column.
 */
package tracking;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import game.World;
import world.BlockPos;
import __.MathUtil;
import game.ChunkPos;
import util.LongHashMap;
import game.ServerPlayer;
import game.SchedulerQueue;

public final class Tracker {
	
	/**
	 * Cells keyed by packed column coordinates, the same cells as in the cells list.
	 */
	private LongHashMap cellMap;
	/**
	 * Unit steps +x, +z, -x, -z, used in that order by refresh to walk a square spiral.
	 */
	private int[][] offsets;
	private List walkers;
	private World level;
	/**
	 * Cells with pending changes; tick clears it after each pass.
	 */
	private List dirtyCells;
	private List cells;
	private int radius;
	/**
	 * World time of the last full pass over every cell in tick.
	 */
	private long lastTick;
	private static Logger logger = LogManager.getLogger();
	
	static final LongHashMap getCellMap(final Tracker tracker) {
		return tracker.cellMap;
	}
	
	// true when the first cell lies outside the square of the given radius around the second
	private boolean withinRange(final int i, final int i1, final int i2, final int i3, final int i4) {
	      // For example, cell (5, 0) against centre (0, 0) with radius 4 gives dx = 5 > 4, so it
	      // counts as outside.
	      int dx;
	      int dz;
	      dx = i - i2;
	      dz = i1 - i3;
	      return dx < -i4 || dx > i4 || dz < -i4 || dz > i4;
	   }
	
	public void forget(final ServerPlayer walker) {
	      int x;
	      int z;
	      // Uses the position recorded at the last subscription, since that is where the player's
	      // square of cells was built.
	      x = (int)walker.lastX >> 4;
	      z = (int)walker.lastZ >> 4;
	      for(int i2 = x - radius; i2 <= x + radius; ++i2) {
	         for(int i3 = z - radius; i3 <= z + radius; ++i3) {
	            TrackedCell cell = this.getCell(i2, i3, false);
	            if(cell != null) {
	               cell.removeWalker(walker);
	            }
	         }
	      }

	      this.walkers.remove(walker);
	   }

	   public void refresh(final ServerPlayer walker) {
	      List list;
	      // Snapshot of the old set; only positions already in it are added back, so the set keeps
	      // its members but gains spiral order from the player's column outward.
	      list = Lists.newArrayList(walker.trackedCells);
	      int i4 = 0;
	      int radius = this.radius;
	      int i2 = (int)walker.x >> 4;
	      int i3 = (int)walker.z >> 4;
	      int dx = 0;
	      int dz = 0;
	      ChunkPos pos = TrackedCell.getPos(this.getCell(i2, i3, true));
	      walker.trackedCells.clear();
	      if(list.contains(pos)) {
	         walker.trackedCells.add(pos);
	      }

	      // walk outwards in a square spiral, keeping only the cells that were pending before
	      for(int i5 = 1; i5 <= radius * 2; ++i5) {
	         for(int i6 = 0; i6 < 2; ++i6) {
	            // Legs grow 1, 1, 2, 2, up to 2r, 2r, turning through the four directions; getCell
	            // with true creates any cell not yet present.
	            int[] i7 = this.offsets[i4++ % 4];

	            for(int i8 = 0; i8 < i5; ++i8) {
	               dx += i7[0];
	               dz += i7[1];
	               pos = TrackedCell.getPos(this.getCell(i2 + dx, i3 + dz, true));
	               if(list.contains(pos)) {
	                  walker.trackedCells.add(pos);
	               }
	            }
	         }
	      }

	      // After 4r legs the counter is a multiple of 4, so the closing leg runs along +x.
	      i4 %= 4;

	      // The final leg of 2r closes the square. For radius 1: (1,0), (1,1), (0,1), (-1,1),
	      // (-1,0), (-1,-1), then (0,-1), (1,-1), covering all 8 neighbours of (0,0).
	      for(int i7 = 0; i7 < radius * 2; ++i7) {
	         dx += this.offsets[i4][0];
	         dz += this.offsets[i4][1];
	         pos = TrackedCell.getPos(this.getCell(i2 + dx, i3 + dz, true));
	         if(list.contains(pos)) {
	            walker.trackedCells.add(pos);
	         }
	      }
	   }

	   static final Logger getLogger() {
	      return logger;
	   }

	   public void watch(final ServerPlayer walker) {
	      int x;
	      int z;
	      x = (int)walker.x >> 4;
	      z = (int)walker.z >> 4;
	      walker.lastX = walker.x;
	      walker.lastZ = walker.z;
	      for(int i2 = x - radius; i2 <= x + radius; ++i2) {
	         for(int i3 = z - radius; i3 <= z + radius; ++i3) {
	            // Adds the player to every column of the (2r+1) by (2r+1) square, creating cells
	            // as needed; addWalker also lists each position in trackedCells.
	            this.getCell(i2, i3, true).addWalker(walker);
	         }
	      }

	      this.walkers.add(walker);
	      this.refresh(walker);
	   }

	   static final List getDirtyCells(final Tracker tracker) {
	      return tracker.dirtyCells;
	   }

	   private TrackedCell getCell(final int i, final int i1, final boolean flag) {
	      long pos;
	      TrackedCell cell;
	      // Each coordinate is shifted by 2147483647 so it is non-negative; z is shifted into the
	      // high 32 bits, since << binds before |.
	      pos = i + 2147483647L | i1 + 2147483647L << 32;
	      cell = (TrackedCell)this.cellMap.get(pos);
	      if(cell == null && flag) {
	         cell = new TrackedCell(this, i, i1);
	         this.cellMap.put(pos, cell);
	         this.cells.add(cell);
	      }

	      return cell;
	   }

	   static final List getCells(final Tracker tracker) {
	      return tracker.cells;
	   }

	   public void setBlock(final BlockPos pos) {
	      // Only existing cells record changes; x and z are split into column (>> 4) and offset
	      // within it (& 15).
	      TrackedCell cell = this.getCell(pos.getX() >> 4, pos.getZ() >> 4, false);
	      if(cell != null) {
	         cell.markDirty(pos.getX() & 15, pos.getY(), pos.getZ() & 15);
	      }

	   }

	   static final World levelOf(final Tracker tracker) {
	      return tracker.level;
	   }

	   public Tracker(final World level) {
	      this.cellMap = new LongHashMap();
	      this.dirtyCells = Lists.newArrayList();
	      this.cells = Lists.newArrayList();
	      this.walkers = Lists.newArrayList();
	      this.offsets = new int[][]{{1, 0}, {0, 1}, {-1, 0}, {0, -1}};
	      this.level = level;
	      this.setRadius(level.getSettings().getViewSettings().getDistance());
	   }

	   public boolean isTracked(final ServerPlayer walker, final int i, final int i1) {
	      TrackedCell cell = this.getCell(i, i1, false);
	      // True only when the cell exists, the player is subscribed, and the position is no
	      // longer listed in the player's trackedCells.
	      return cell != null && TrackedCell.getWalkers(cell).contains(walker) && !walker.trackedCells.contains(TrackedCell.getPos(cell));
	   }

	   public boolean hasCell(final int i, final int i1) {
	      return this.cellMap.get(i + 2147483647L | i1 + 2147483647L << 32) != null;
	   }

	   public static final int scale(final int i) {
	      // For example, 10 gives 144.
	      return i * 16 - 16;
	   }

	   public void setRadius(final int i) {
	      int newRadius;
	      // The initial radius is 0, so the constructor's call always takes this path with no
	      // players and just stores the value.
	      newRadius = MathUtil.clamp(i, 3, 32);
	      if(newRadius == radius) {
	         return;
	      }
	      int i1 = newRadius - radius;
	      // Iterates a copy of the walkers list.
	      Iterator iterator = Lists.newArrayList(walkers).iterator();

	      while(iterator.hasNext()) {
	         ServerPlayer walker = (ServerPlayer)iterator.next();
	         int i2 = (int)walker.x >> 4;
	         int i3 = (int)walker.z >> 4;
	         int i5;
	         // On growth every column in the new square is visited; ones already watched are
	         // skipped so addWalker does not log them.
	         if(i1 > 0) {
	            for(int i4 = i2 - newRadius; i4 <= i2 + newRadius; ++i4) {
	               for(i5 = i3 - newRadius; i5 <= i3 + newRadius; ++i5) {
	                  TrackedCell cell = this.getCell(i4, i5, true);
	                  if(!TrackedCell.getWalkers(cell).contains(walker)) {
	                     cell.addWalker(walker);
	                  }
	               }
	            }
	         } else {
	            for(int i4 = i2 - radius; i4 <= i2 + radius; ++i4) {
	               for(i5 = i3 - radius; i5 <= i3 + radius; ++i5) {
	                  // On shrink, only columns of the old square that fall outside the new one
	                  // are dropped.
	                  if(this.withinRange(i4, i5, i2, i3, newRadius)) {
	                     this.getCell(i4, i5, true).removeWalker(walker);
	                  }
	               }
	            }
	         }
	      }

	      this.radius = newRadius;
	   }

	   public void tick() {
	      long time = this.level.getTime();
	      // Every more than 8000 time units all cells are updated and their ticket ages refreshed;
	      // otherwise only dirty ones.
	      if(time - this.lastTick > 8000L) {
	         this.lastTick = time;
	         Iterator iterator = this.cells.iterator();

	         while(iterator.hasNext()) {
	            TrackedCell cell = (TrackedCell)iterator.next();
	            cell.update();
	            cell.refreshTicket();
	         }
	      } else {
	         Iterator iterator = this.dirtyCells.iterator();

	         while(iterator.hasNext()) {
	            TrackedCell cell = (TrackedCell)iterator.next();
	            cell.update();
	         }
	      }

	      // Safe to clear because update has reset each cell's size, so its next change re-adds
	      // it.
	      this.dirtyCells.clear();

	      // With no players tracked and work queued in the scheduler, the level's tickets are
	      // unloaded.
	      if(this.walkers.isEmpty()) {
	         SchedulerQueue queue = this.level.scheduler;
	         if(!queue.isIdle()) {
	            this.level.tickets.unload();
	         }
	      }

	   }

	   public World getLevel() {
	      return this.level;
	   }

	   public void walkerMoved(final ServerPlayer walker) {
	      int x;
	      int z;
	      boolean bShouldRefresh;
	      x = (int)walker.x >> 4;
	      z = (int)walker.z >> 4;
	      double dMovedX = walker.lastX - walker.x;
	      double dMovedZ = walker.lastZ - walker.z;
	      // only re-evaluate once the walker has moved a distance of at least 8
	      bShouldRefresh = dMovedX * dMovedX + dMovedZ * dMovedZ >= 64.0D;
	      if(!bShouldRefresh) {
	         return;
	      }

	      // Old column from the position recorded at the last shift; lastX and lastZ only advance
	      // when the column changes.
	      int x1 = (int)walker.lastX >> 4;
	      int z1 = (int)walker.lastZ >> 4;
	      int viewDistance = this.radius;
	      int dx = x - x1;
	      int dz = z - z1;
	      if(dx != 0 || dz != 0) {
	         for(int i10 = x - viewDistance; i10 <= x + viewDistance; ++i10) {
	            for(int i11 = z - viewDistance; i11 <= z + viewDistance; ++i11) {
	               // Columns of the new square outside the old square gain the player.
	               if(this.withinRange(i10, i11, x1, z1, viewDistance)) {
	                  this.getCell(i10, i11, true).addWalker(walker);
	               }

	               // The mirrored column (i10 - dx, i11 - dz) scans the old square; ones outside
	               // the new square lose the player. Moving from (0,0) to (1,0) with radius 3 adds
	               // column x = 4 and drops x = -3.
	               if(this.withinRange(i10 - dx, i11 - dz, x, z, viewDistance)) {
	                  TrackedCell cell = this.getCell(i10 - dx, i11 - dz, false);
	                  if(cell != null) {
	                     cell.removeWalker(walker);
	                  }
	               }
	            }
	         }

	         // Reorders trackedCells around the new column before recording the new position.
	         this.refresh(walker);
	         walker.lastX = walker.x;
	         walker.lastZ = walker.z;
	      }

	   }

	}
