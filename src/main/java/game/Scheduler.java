/*
 * Runs a set of prioritized goals: register adds an entry, refresh decides which entries run and
 * calls updateTask on them, and release drops a goal. Every third refresh checks all entries
 * against priority and conflict-mask rules, while the other refreshes only stop running goals that
 * no longer want to continue. The two profiler section names come from lazily linked call sites.
 * On first use, each site decrypts one DES-encrypted string-table slot, then keeps returning that
 * cached text.
 */
package game;

import common.Bootstrap2;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import client.Profiler;

public final class Scheduler {
   /**
    * Encrypted string table filled by the static block; decodeString reads it by index.
    */
   private static transient String[] DO_NOT_USE;
   /**
    * Number of refresh calls per full re-evaluation; with 3, the calls where count is 0, 3, 6 and
    * so on do the full pass.
    */
   private transient int period;
   private static transient Logger myLogMaybe;
   private transient Profiler owner;
   /**
    * Decrypted strings at the same indexes as DO_NOT_USE; a slot stays null until its first
    * decode.
    */
   private static transient String[] BANANA_AND_BAKU;
   /**
    * Per-thread cipher, key factory and zero IV, keyed by thread id, so each thread reuses its own
    * Cipher object.
    */
   private static transient Map cipherStateByThread;
   /**
    * Base value that each key computation in this class XORs with a constant before use.
    */
   private static transient long stringKey = Bootstrap2.combine(0x503fd937e692c4b7L ^ 0x3ea9b237ac9cd780L,
         0x8bd83e660bd916f6L ^ 0x27ec5c3f8ea776e1L, MethodHandles.lookup().lookupClass())
         .update(0xeb260509dad79c6aL ^ 0xeb26d07608216acaL);
   /**
    * Every registered entry in registration order; refresh and blocked both walk this list.
    */
   private transient List entries = Lists.newArrayList();
   /**
    * Counts refresh calls; because the increment is post-increment, the first call sees 0 and does
    * a full pass.
    */
   private transient int count;
   /**
    * Subset of entries currently running; an entry joins after startExecuting and leaves after
    * resetTask.
    */
   private transient List active = Lists.newArrayList();

   // Decrypts the packed string table with DES/CBC and a key derived from stringKey.
   static {
      try {
         cipherStateByThread = new HashMap<>(13);
         long key = stringKey ^ (0xa078b7f76c513072L ^ 0xa078d752886a9296L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            // Shifting left by i*8 and then right by 56 isolates byte i, so the key bytes come out
            // big-endian: 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the same as decodeString
         // uses.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] decoded = new String[2];
         int index = 0;
         String packed = "";
         int length = packed.length();
         int chunk = 32;
         // Starting at -1 makes the first increment land on 0. Later increments step over the
         // length character that precedes each following chunk.
         int pos = -1;

         // Each chunk's length is stored in the character that follows the previous chunk.
         while (true) {
            pos++;
            String part = packed.substring(pos, pos + chunk);
            // ISO-8859-1 maps each char to one byte, so the ciphertext bytes survive the trip
            // through a String.
            decoded[index++] = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
            if ((pos += chunk) >= length) {
               break;
            }

            chunk = packed.charAt(pos);
         }

         DO_NOT_USE = decoded;
         // Same size as the encrypted table; slots fill lazily in decodeString.
         BANANA_AND_BAKU = new String[2];
         myLogMaybe = LogManager.getLogger();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public Scheduler(Profiler owner) {
      super();
      this.period = 3;
      this.owner = owner;
   }

   /**
    * Matches goals by reference and removes every entry for the goal. resetTask is called only for
    * entries that were running, so an idle goal is not reset.
    */
   public void release(Goal task) {
      Iterator iterator = this.entries.iterator();

      while(true) {
         if (!iterator.hasNext()) {
            return;
         }

         Scheduler.Entry entry = (Scheduler.Entry)iterator.next();
         if (entry.target == task) {
            if (this.active.contains(entry)) {
               entry.target.resetTask();
               this.active.remove(entry);
            }

            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // entries.
            iterator.remove();
         }
      }
   }

   /**
    * There is no duplicate check: registering the same goal twice gives two entries, each with its
    * own active state.
    */
   public void register(int priority, Goal task) {
      this.entries.add(new Scheduler.Entry(priority, task));
   }

   public void refresh() {
      long key = stringKey ^ (0x4acdb75b07069695L ^ 0x4acde04bfcb22e43L);
      // The int and long XOR pairs select the table slot and the decryption key for the first
      // section's name.
      this.owner.startSection(setupSectionName(761650024 ^ 761651811,
            0xb83a9dbd90fd81e1L ^ 0xc34efe41d969fcecL ^ key));
      // With count starting at 0 and period 3, calls 0, 3, 6 take the full pass and calls 1, 2, 4,
      // 5 take the quicker stop-only pass.
      if (this.count++ % this.period == 0) {
         Iterator iterator = this.entries.iterator();

         while(iterator.hasNext()) {
            Scheduler.Entry entry = (Scheduler.Entry)iterator.next();
            if (this.active.contains(entry)) {
               // A running entry keeps running only if blocked still returns true for it and its
               // goal wants to continue; otherwise it is reset and removed below.
               if (this.blocked(entry) && !this.canRun(entry)) {
                  continue;
               }

               entry.target.resetTask();
               this.active.remove(entry);
            }

            // This check also covers an entry stopped just above, so it can restart in the same
            // pass if it is permitted and shouldExecute agrees.
            if (this.blocked(entry) && entry.target.shouldExecute()) {
               entry.target.startExecuting();
               this.active.add(entry);
            }
         }
      } else {
         // No goal starts here; running goals are only stopped, once they report they should not
         // continue.
         Iterator iterator = this.active.iterator();

         while(iterator.hasNext()) {
            Scheduler.Entry entry = (Scheduler.Entry)iterator.next();
            if (this.canRun(entry)) {
               entry.target.resetTask();
               iterator.remove();
            }
         }
      }

      this.owner.endSection();
      this.owner.startSection(tickSectionName(-3781177 ^ -3796027,
            0x9c06733c0ca9ba68L ^ 0xb2b265fbab7e206dL ^ key));
      // Every active entry is updated on every call, including entries started moments ago in this
      // same call.
      Iterator activeIterator = this.active.iterator();

      while(activeIterator.hasNext()) {
         ((Scheduler.Entry)activeIterator.next()).target.updateTask();
      }

      this.owner.endSection();
   }

   // True when the entry's task no longer wants to keep running.
   private boolean canRun(Scheduler.Entry entry) {
      return !entry.target.continueExecuting();
   }

   // True when the two entries share no conflict bits.
   private boolean overlaps(Scheduler.Entry first, Scheduler.Entry second) {
      return (first.target.getConflictMask() & second.target.getConflictMask()) == 0;
   }

   // True when no other active entry keeps this one from running.
   private boolean blocked(Scheduler.Entry entry) {
      Iterator iterator = this.entries.iterator();

      while(iterator.hasNext()) {
         Scheduler.Entry other = (Scheduler.Entry)iterator.next();
         if (other == entry) {
            continue;
         }

         // Example: entry priority 2 against active other priority 1, masks 3 and 1, gives 3 & 1 =
         // 1, so overlaps is false and blocked returns false. If the other entry has a larger
         // priority value, it only counts when it is active and not interruptible.
         if (entry.priority >= other.priority) {
            if (!this.overlaps(entry, other) && this.active.contains(other)) {
               return false;
            }
         } else if (!other.target.isInterruptible() && this.active.contains(other)) {
            return false;
         }
      }

      return true;
   }

   private static String decodeString(int id, long key) {
      try {
         int index = id ^ (int)(key & 0x7FFFL) ^ 0x2C5D;
         // Once a slot is filled, later calls return the cached string without touching the
         // cipher.
         if (BANANA_AND_BAKU[index] == null) {
            Object[] state;
            try {
               // Boxed so the id can key the HashMap.
               Long threadId = Thread.currentThread().getId();
               state = (Object[])cipherStateByThread.get(threadId);
               if (state == null) {
                  state = new Object[3];
                  state[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  state[1] = SecretKeyFactory.getInstance("DES");
                  state[2] = new IvParameterSpec(new byte[8]);
                  cipherStateByThread.put(threadId, state);
               }
            } catch (Exception e) {
               throw new RuntimeException(" /trolmoment654", e);
            }

            byte[] keyBytes = new byte[8];
            // Same big-endian key layout as the static block, built from the key passed in.
            keyBytes[0] = (byte)(key >>> 56);
            for(int i = 1; i < 8; i++) {
               keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)state[1]).generateSecret(spec);
            ((Cipher)state[0]).init(2, secretKey, (IvParameterSpec)state[2]);
            // The ciphertext for this slot is read from DO_NOT_USE at the same index.
            byte[] bytes = DO_NOT_USE[index].getBytes("ISO-8859-1");
            BANANA_AND_BAKU[index] = bytesToString(((Cipher)state[0]).doFinal(bytes));
         }

         return BANANA_AND_BAKU[index];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Decodes modified UTF-8 style byte sequences into a string.
   private static String bytesToString(byte[] bytes) {
      int written = 0;
      int length = bytes.length;
      // The output never has more chars than the input has bytes, so the input length is a safe
      // size.
      char[] chars = new char[length];
      int pos = 0;

      while(pos < length) {
         int first = 255 & bytes[pos];
         // Values below 192 are copied as single chars.
         if (first < 192) {
            chars[written++] = (char)first;
         } else if (first < 224) {
            char high = (char)((char)(first & 31) << 6);
            pos++;
            chars[written++] = (char)(high | (char)(bytes[pos] & 63));
         } else if (pos < length - 2) {
            char high = (char)((char)(first & 15) << 12);
            pos++;
            char middle = (char)(high | (char)(bytes[pos] & 63) << 6);
            pos++;
            chars[written++] = (char)(middle | (char)(bytes[pos] & 63));
         }

         pos++;
      }

      return new String(chars, 0, written);
   }

   // Resolves the string on first use and relinks the call site to a constant.
   private static Object resolve(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
      // args holds the int id and long key that bootstrap's collector packed from the call.
      String value = decodeString(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[2];
      dropped[0] = int.class;
      dropped[1] = long.class;
      // After relinking, the site returns value directly and ignores id and key, so each call site
      // decodes only once.
      site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
      return value;
   }

   /**
    * Builds a site whose first target routes every call into resolve, with the lookup, the site
    * itself and the name bound ahead of the call's own arguments.
    */
   private static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);
      try {
         MethodHandle handle = resolverHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[3];
         leading[0] = lookup;
         leading[1] = site;
         leading[2] = name;
         // explicitCastArguments fits the bound handle to the site type, turning the Object result
         // into a String.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
      } catch (Exception e) {
         throw new RuntimeException(new StringBuilder().append(" /trolmoment654").append(" : ").append(name)
               .append(" : ").append(type.toString()).toString(), e);
      }

      return site;
   }

   /**
    * The unchecked cast to T lets any throwable, checked or not, leave without a throws clause.
    * Callers write throw rethrow(...) so the compiler sees that branch end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 holds this call site. It is linked on the first call, and a LinkageError is cached so
    * every later call rethrows the same error.
    */
   private static String setupSectionName(int id, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly the (int, long) String type, which the parameter types and
         // the cast supply.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle; a ReflectiveOperationException is turned into a
    * LinkageError by failure before it is cached.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Scheduler.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * The (Lookup, String, MethodType) to CallSite shape of bootstrap.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * The (int, long) to String type shared by both string call sites.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same scheme as setupSectionName, but it uses cell 2 and serves the second profiler section.
    */
   private static String tickSectionName(int id, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 3 caches the handle to resolve, with the same error handling as bootstrapHandle.
    */
   private static MethodHandle resolverHandle() {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, MethodHandles.lookup().findStatic(Scheduler.class, "", resolverType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(3, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches the parameters of resolve, with the call's own arguments collected into the Object
    * array.
    */
   private static MethodType resolverType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Entry does not override equals, so active.contains and active.remove match entries by
    * identity.
    */
   static final class Entry {
      public transient int priority;
      public transient Goal target;

      public Entry(int priority, Goal target) {
         super();
         this.priority = priority;
         this.target = target;
      }
   }

   private static final class Linkage {
      /**
       * Cells 0 to 3 hold the setup site, the bootstrap handle, the tick site and the resolver
       * handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first stored result; a thread that loses the race gets the
         // winner's result back.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is thrown on every call, so a failed link fails each use in the same
         // way.
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * arguments is lookup, name, type; arguments[2] is the type the site's target must match.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // Passing the result through identity of the class in arguments[2] casts it to that
            // class.
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A cause that is already a LinkageError is returned as is. For example, a
         // NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         // exception.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if (thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked-throw technique as rethrow, used here for throwables from invokeExact.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
