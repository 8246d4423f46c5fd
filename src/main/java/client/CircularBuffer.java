/*
 * A fixed-capacity ring that keeps the most recent elements of one element type. add stores at
 * head under the write lock, moves head on modulo capacity and raises size until it reaches
 * capacity; after that each add replaces the oldest element. toArray takes the read lock and
 * copies from the oldest slot to the newest. The backing array, head and size are shared by both
 * paths and guarded by one ReentrantReadWriteLock.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Array;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class CircularBuffer {
   /**
    * Created through Array.newInstance with elementType, so storing an element of another runtime
    * type throws ArrayStoreException.
    */
   private transient Object[] buffer;
   private transient Class elementType;
   private static transient long seed = Bootstrap2.combine(
         0x8B3190529FB325C7L ^ 0xC25AC7A752C65174L,
         0x4F5A6DBCDB09A940L ^ 0xAC5FAFB5586339CDL,
         MethodHandles.lookup().lookupClass())
         .update(0xFC1E0C338583E52BL ^ 0xFC1E4E564DC68FAAL);
   /**
    * Count of filled slots, never above capacity; head is the slot the next add writes.
    */
   private transient int size;
   private transient ReadWriteLock lock = new ReentrantReadWriteLock();
   private transient int head;
   public static transient boolean failFast;

   /**
    * Returns its argument unchanged, so each catch rethrows the same exception.
    */
   private static final strictfp FlowException unwrap(final FlowException e) {
      return e;
   }

   // Overwrites the oldest element once the buffer is full.
   public strictfp Object add(final Object o) {
      long key = seed ^ (0x153A5B82CEBA6E5DL ^ 0x153A29E6F0F2F804L);
      CircularBuffer self = this;

      try {
         self.lock.writeLock().lock();
         self.buffer[self.head] = o;
         // The modulo keeps head inside 0..capacity-1, so writing wraps to the start of the array.
         self.head = (self.head + (int)(-1794830249L ^ -1794830250L)) % self.capacity();
         if (self.size < self.capacity()) {
            self.size += (int)(-1067151727L ^ -1067151728L);
            if (failFast) {
               throw null;
            }
         }

         self.lock.writeLock().unlock();
         return o;
      } catch (FlowException e) {
         throw unwrap(e);
      }
   }

   // Copies the elements from oldest to newest.
   public strictfp Object[] toArray() {
      long key = seed ^ (0x69610AF927EFA16CL ^ 0x696112397FCAE591L);
      String[] strings = FlowState.current();
      this.lock.readLock().lock();
      // The result's length is size rather than capacity, so slots that were never written are not
      // copied.
      Object[] result = (Object[])Array.newInstance(this.elementType, this.size);
      int index = (int)(-772394774L ^ -772394774L);
      boolean checkBound;

      try {
         // The copy and the return happen only when FlowState.current() gave null; checkBound
         // alternates between the bound test and one copy step.
         checkBound = strings == null;
      } catch (FlowException e) {
         throw unwrap(e);
      }

      while(true) {
         if (checkBound) {
            if (index < this.size) {
               checkBound = false;
               continue;
            }

            if (strings == null) {
               this.lock.readLock().unlock();
               return result;
            }
         } else if (failFast) {
            throw null;
         }

         // With capacity 4, head 1 and size 4, index 0 gives (1-4+0)%4 = -3, which becomes 1
         // below: the oldest element, the one the next add overwrites.
         int slot = (this.head - this.size + index) % this.capacity();
         if (strings == null) {
            // Java's % keeps the sign of the dividend, so a negative slot is shifted up by one
            // capacity.
            if (slot < 0) {
               slot += this.capacity();
            }

            result[index] = this.buffer[slot];
         }

         ++index;
         checkBound = true;
      }
   }

   /**
    * A capacity of zero makes the first add throw ArrayIndexOutOfBoundsException, because no slot
    * exists.
    */
   public CircularBuffer(Class type, int capacity) {
      this.elementType = type;
      this.buffer = (Object[])Array.newInstance(this.elementType, capacity);
   }

   /**
    * add calls this while holding the write lock; ReentrantReadWriteLock lets the writing thread
    * also take the read lock.
    */
   public strictfp int capacity() {
      this.lock.readLock().lock();
      int length = this.buffer.length;
      this.lock.readLock().unlock();
      return length;
   }
}
