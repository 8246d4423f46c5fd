/*
 * Keeps one chunk column's set of watching players and its pending block changes, and sends those
 * changes to them. Tracker calls markDirty for each changed block, which packs the position into
 * data and puts the cell on the tracker's dirty list the first time. update later sends a
 * single-block packet, a palette of up to 63 positions, or whole 16-high sections when the list is
 * full, then resets. addWalker and removeWalker keep walkers and each player's trackedCells in
 * step. Removing the last walker drops the cell from the tracker's map and lists and releases the
 * ticket the constructor took.
 */
package tracking;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.Packet;
import world.BlockPos;
import game.ChunkPos;
import game.ServerPlayer;
import __.BlockEntry;
import __.Palette;
import game.Chunk;
import game.TileEntity;

final class TrackedCell {
   /**
    * Packed block positions (x << 12 | z << 8 | y) awaiting update; the array is fixed at 64 and
    * only the first size entries are live.
    */
   private short[] data;
   private List walkers;
   Tracker tracker;
   /**
    * One bit per 16-high vertical section that has a pending change, set by markDirty and cleared
    * by update.
    */
   private int mask;
   /**
    * World time at which the ticket age was last brought up to date; accumulate adds the time
    * elapsed since then.
    */
   private long lastTick;
   /**
    * Number of live entries in data; once it reaches 64, markDirty stops recording positions and
    * update resends whole sections instead.
    */
   private int size;
   private ChunkPos pos;
   private static String debugFormat;
   /**
    * Key material, fixed at class load and read only by the static initializer below.
    */
   private static long seed = Bootstrap2.combine(0xca19e96cd5f72c19L ^ 0xa7a5d942d9fbf257L,
         0xfc0ff1a43e357ba4L ^ 0xb0139d0a2c7e9ce8L, MethodHandles.lookup().lookupClass())
         .update(0x1831a1519dc4a33fL ^ 0x18311708db53542cL);

   static {
	     String s;
	     try {
	         long key = seed ^ (0x5d3565e172857410L ^ 0x5d351d0f06784417L);
	         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
	         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
	         // The long key is split into 8 bytes, most significant first; the loop shifts each
	         // later byte to the top and takes the top 8 bits.
	         byte[] keyBytes = new byte[8];
	         keyBytes[0] = (byte)((int)(key >>> 56));
	         for(int i = 1; i < 8; ++i) {
	            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
	         }
	         // Mode 2 is Cipher.DECRYPT_MODE.
	         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
	         s = decodeBytes(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
	     } catch (Throwable t) {
	    	 // rethrow lets a checked exception leave the initializer without being declared or
	    	 // wrapped.
	    	 throw rethrow(t);
	     }
	     TrackedCell.debugFormat = s;
	   }

	   private void accumulate(final Chunk ticket) {
		  // Adds the world time elapsed since lastTick to the ticket's age, then restarts the
		  // interval so the same span is never counted twice.
		  ticket.setAge(ticket.getAge() + Tracker.levelOf(this.tracker).getTime() - this.lastTick);
		  this.lastTick = Tracker.levelOf(this.tracker).getTime();
	   }

	   public void broadcast(final Packet packet) {
		  Iterator iterator = this.walkers.iterator();

	      while(iterator.hasNext()) {
	         ServerPlayer walker = (ServerPlayer)iterator.next();
	         // Players that still hold this cell's position in trackedCells are skipped, so only
	         // those for whom the cell is no longer listed receive the packet.
	         if(!walker.trackedCells.contains(this.pos)) {
	            walker.connection.send(packet);
	         }
	      }
	   }

	   static final ChunkPos getPos(final TrackedCell cell) {
	      return cell.pos;
	   }

	   private void sendUpdate(final TileEntity entry) {
	      if(entry != null) {
	         Packet packet = entry.getPacket();
	         if(packet == null) {
	            return;
	         }

	         this.broadcast(packet);
	      }

	   }

	   public void update() {
		  if(size == 0) {
			 return;
		  }
		  // data entries pack x << 12 | z << 8 | y within the cell
		  if(size == 1) {
			 // Unpacks x from bits 12–15, y from the low 8 bits and z from bits 8–11, then offsets
			 // x and z by the cell origin.
			 int i2 = (data[0] >> 12 & 15) + pos.x * 16;
			 int i3 = data[0] & 255;
			 int i4 = (data[0] >> 8 & 15) + pos.z * 16;
			 BlockPos blockPos = new BlockPos(i2, i3, i4);
			 broadcast(new BlockEntry(Tracker.levelOf(tracker), blockPos));
			 if(Tracker.levelOf(tracker).getBlockState(blockPos).getStatus().isFull()) {
				sendUpdate(Tracker.levelOf(tracker).getChunkTicket(blockPos));
			 }
		  } else if(size == 64) {
			 int posX = pos.x * 16;
			 int posZ = pos.z * 16;
			 broadcast(new TicketPacket(Tracker.levelOf(tracker).ticketAt(pos.x, pos.z), false, mask));
			 for(int i = 0; i < 16; ++i) {
				// Section i covers y from i*16 to i*16+15; for example, mask bit 4 selects y 64 to
				// 79.
				if((mask & 1 << i) != 0) {
				   int posY = i << 4;
				   List entries = Tracker.levelOf(tracker).getEntries(posX, posY, posZ, posX + 16, posY + 16, posZ + 16);
				   Iterator iterator = entries.iterator();

				   while(iterator.hasNext()) {
					  sendUpdate((TileEntity)iterator.next());
				   }
				}
			 }
		  } else {
			 broadcast(new Palette(size, data, Tracker.levelOf(tracker).ticketAt(pos.x, pos.z)));
			 for(int i = 0; i < size; ++i) {
				int i2 = (data[i] >> 12 & 15) + pos.x * 16;
				int i3 = data[i] & 255;
				int i4 = (data[i] >> 8 & 15) + pos.z * 16;
				BlockPos blockPos = new BlockPos(i2, i3, i4);
				if(Tracker.levelOf(tracker).getBlockState(blockPos).getStatus().isFull()) {
				   sendUpdate(Tracker.levelOf(tracker).getChunkTicket(blockPos));
				}
			 }
		  }

		  // Resetting size lets the next markDirty put the cell back on the tracker's dirty list.
		  size = 0;
		  mask = 0;
	   }

	   static final List getWalkers(final TrackedCell cell) {
	      return cell.walkers;
	   }

	   public void addWalker(final ServerPlayer walker) {
	      // A player already present is only logged, so repeated calls never duplicate a walker.
	      if(this.walkers.contains(walker)) {
	         Tracker.getLogger().debug(TrackedCell.debugFormat, new Object[]{walker, this.pos.x, this.pos.z});
	      } else {
	         // The first walker starts the age interval so time spent with no watchers is not
	         // counted.
	         if(this.walkers.isEmpty()) {
	            this.lastTick = Tracker.levelOf(this.tracker).getTime();
	         }

	         this.walkers.add(walker);
	         walker.trackedCells.add(this.pos);
	      }
	   }

	   public void refreshTicket() {
	      this.accumulate(Tracker.levelOf(this.tracker).ticketAt(this.pos.x, this.pos.z));
	   }

	   public void removeWalker(final ServerPlayer walker) {
	      if(this.walkers.contains(walker)) {
	         Chunk ticket = Tracker.levelOf(this.tracker).ticketAt(this.pos.x, this.pos.z);
	         if(ticket.isActive()) {
	            walker.connection.send(new TicketPacket(ticket, true, 0));
	         }

	         this.walkers.remove(walker);
	         walker.trackedCells.remove(this.pos);
	         if(this.walkers.isEmpty()) {
	            // Same key layout as Tracker.getCell: x + 2147483647 in the low half, z +
	            // 2147483647 in the high half.
	            long pos = this.pos.x + 2147483647L | this.pos.z + 2147483647L << 32;
	            this.accumulate(ticket);
	            Tracker.getCellMap(this.tracker).remove(pos);
	            Tracker.getCells(this.tracker).remove(this);
	            // The cell is on the dirty list only while size > 0, because markDirty adds it
	            // when size leaves zero.
	            if(this.size > 0) {
	               Tracker.getDirtyCells(this.tracker).remove(this);
	            }

	            this.tracker.getLevel().tickets.removeTicket(this.pos.x, this.pos.z);
	         }
	      }

	   }

	   public void markDirty(final int i, final int i1, final int i2) {
	      int i4;
	      short s;
	      if(this.size == 0) {
	         Tracker.getDirtyCells(this.tracker).add(this);
	      }

	      // For example, y = 70 gives 70 >> 4 = 4, so bit 4 is set; this runs even for duplicates
	      // and after the list is full.
	      this.mask |= 1 << (i1 >> 4);
	      if(this.size < 64) {
	         // For example, x = 3, y = 70, z = 5 packs to 12288 + 1280 + 70 = 13638.
	         s = (short)(i << 12 | i2 << 8 | i1);
	         for(i4 = 0; i4 < this.size; ++i4) {
	            // An identical position already listed is ignored.
	            if(this.data[i4] == s) {
	               return;
	            }
	         }

	         short[] data = this.data;
	         i4 = this.size;
	         this.size = i4 + 1;
	         data[i4] = s;
	      }

	   }

	   public TrackedCell(final Tracker tracker, final int i, final int i1) {
	      this.tracker = tracker;
	      this.walkers = Lists.newArrayList();
	      this.data = new short[64];
	      this.pos = new ChunkPos(i, i1);
	      // Each cell takes a ticket for its column on creation; removeWalker releases it when the
	      // last walker leaves.
	      tracker.getLevel().tickets.addTicket(i, i1);
	   }

	   /**
	    * Decodes 1-, 2- and 3-byte sequences in the style of UTF-8; a lead byte of 224 or more
	    * within the last two bytes is skipped without output.
	    */
	   private static final String decodeBytes(final byte[] bs) {
	      int n = 0;
	      int count = bs.length;
	      char[] cs = new char[count];
	      int r = 0;
	      while ( r < count ) {
	          int cv1;
	          if (( cv1 = bs[r] & 0xff ) < 192) {
	        	  cs[n++] = (char) cv1;
	          }
	          else if (cv1 < 224) {
	        	  cs[n++] = (char) ((cv1 & 0x1f) << 6 | (bs[++r] & 0x3f));
	          }
	          else if (r < count - 2) {
	        	  cs[n++] = (char) ((cv1 & 0x0f) << 12 | (bs[++r] & 0x3f) << 6 | (bs[++r] & 0x3f));
	          }
	          r++;
	      }
	      return new String(cs, 0, n);
	   }

	   /**
	    * The unchecked cast makes the compiler treat any Throwable as T, and the RuntimeException
	    * return type lets callers write throw rethrow(t).
	    */
	   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	      throw (T) thrown;
	   }
	}
