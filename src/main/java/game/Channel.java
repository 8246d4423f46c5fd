/*
 * Holds one connection's channel state and a list of deferred actions, all guarded by one
 * reentrant lock. Actions passed to addPending are stored until flush marks the channel started
 * and READY, and run at once if it already is. For NOTIFY_OWNER channels not yet READY, flush also
 * sets the owner ready before running the stored actions in order. The lock is exposed so callers
 * can hold it across several calls.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import client.RenderChunk;

public final class Channel {
   // Looked up when the class loads.
   private static transient long keySeed = Bootstrap2.combine(0xdf9e03a01d37e008L ^ 0x66484b2b4e9929beL,
         0xad26b8ddeb506762L ^ 0x48cd9329a4d10a5dL, MethodHandles.lookup().lookupClass())
         .update(0xdef7d304326dd373L ^ 0xdef7a681b634b041L);
   private transient ChannelState state;
   private transient RenderChunk owner;
   private transient ChannelKind kind;
   /**
    * Shared by setState, flush and addPending; because it is reentrant, an action run inside flush
    * or addPending can call back into these methods on the same thread without blocking.
    */
   private transient ReentrantLock lock = new ReentrantLock();
   private transient ChannelContext context;
   private transient boolean started;
   /**
    * Raw list of Runnable actions; nothing here removes entries, so every flush that reaches the
    * loop runs all stored actions again.
    */
   private transient List pending;
   public static transient boolean halted;
   private transient ChannelListener listener;

   public Channel(RenderChunk conn, ChannelKind type) {
      this.state = ChannelState.IDLE;
      this.pending = Lists.newArrayList();
      this.owner = conn;
      this.kind = type;
   }

   // True while the channel has not been flushed.
   public boolean isStarted() {
      if(this.started) {
         if(halted) {
            throw null;
         }

         return false;
      }

      return true;
   }

   public void setListener(ChannelListener listener) {
      this.listener = listener;
   }

   public ChannelListener listener() {
      return this.listener;
   }

   public ChannelState state() {
      return this.state;
   }

   public void setState(ChannelState state) {
      this.lock.lock();

      try {
         this.state = state;
         if(halted) {
            throw null;
         }
      } finally {
         this.lock.unlock();
      }

   }

   public ChannelContext context() {
      return this.context;
   }

   public void setContext(ChannelContext context) {
      this.context = context;
   }

   public ChannelKind kind() {
      return this.kind;
   }

   public RenderChunk owner() {
      return this.owner;
   }

   public void flush() {
      String[] tokens = FlowState.current();
      this.lock.lock();

      try {
         if(tokens == null) {
            // Only NOTIFY_OWNER channels touch the owner, and only when moving into READY, so a
            // repeated flush does not call setReady again.
            if(this.kind == ChannelKind.NOTIFY_OWNER) {
               if(halted) {
                  throw null;
               }

               if(this.state != ChannelState.READY) {
                  if(halted) {
                     throw null;
                  }

                  this.owner.setReady(true);
                  if(halted) {
                     throw null;
                  }
               }
            }

            // Set before the loop below, so addPending calls made from now on run their action
            // straight away as well as storing it.
            this.started = true;
            this.state = ChannelState.READY;
         }

         Iterator iterator = this.pending.iterator();
         // The loop alternates: a pass with checkNext true tests hasNext and returns at the end,
         // and the next pass runs one action; e.g. two stored actions take five passes.
         boolean checkNext = tokens == null;

         while(true) {
            if(checkNext) {
               if(!iterator.hasNext()) {
                  if(halted) {
                     throw null;
                  }

                  return;
               }

               checkNext = false;
            } else {
               ((Runnable)iterator.next()).run();
               checkNext = true;
            }
         }
      } finally {
         this.lock.unlock();
      }

   }

   public void addPending(Runnable action) {
      this.lock.lock();

      try {
         this.pending.add(action);
         // Once flush has run, a new action runs immediately under the lock.
         if(this.started) {
            action.run();
            if(halted) {
               throw null;
            }
         }
      } finally {
         this.lock.unlock();
      }

   }

   public ReentrantLock lock() {
      return this.lock;
   }
}
