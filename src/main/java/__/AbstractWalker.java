/*
 * Steers a mob along a route, one tick at a time. Callers get a Path from locate, which hands an
 * entity or a block position to the Pathfinder built by createResolver, and install it with
 * setCurrent or test. Each tick then moves the path index forward and sends the next point, raised
 * by the heights of colliding boxes, to the body's move control. Subclasses supply the movement
 * rules through canStep, canMove, computeVelocity and createResolver. The fields limit, position
 * and velocity hold the tick count and the last checkpoint that applyVelocity uses to drop a
 * stalled route. A static DES-encrypted string table, decoded lazily and linked through
 * method-handle call sites, supplies the profiler section names.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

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
import world.BlockPos;
import game.Attribute;
import game.Attributes;
import game.Path;
import game.World;
import geometry.BoundingBox;
import pathfinding.Pathfinder;

public abstract class AbstractWalker {
   
   /**
    * Mob being moved: its width and height size the reach checks, and its move control receives
    * each target.
    */
   protected transient Mob body;

   protected transient World context;

   /**
    * Route being followed; null counts as done in isDone, and setCurrent(null) or applyVelocity
    * set it back to null.
    */
   protected transient Path current;

   /**
    * Passed unchanged as the last argument of setTarget; set by setHeading or setCurrent.
    */
   protected transient double heading;

   private transient Pathfinder resolver;

   /**
    * Vector from computeVelocity recorded at the last stall check; applyVelocity measures progress
    * against it.
    */
   private transient Vec3 velocity = new Vec3(0.0, 0.0, 0.0);

   /**
    * Multiplies the squared body width in advance, so the default 1 means a node counts as reached
    * within one body width.
    */
   private transient float scale = 1.0F;

   /**
    * FOLLOW_RANGE attribute looked up once; computeRadius reads its current value on every call,
    * so later changes to the attribute take effect.
    */
   private transient Attribute profile;

   /**
    * Tick counter, incremented once at the start of every tick call, including calls that return
    * early.
    */
   private transient int limit;

   /**
    * Value of limit at the last stall check or setCurrent; limit minus position is the number of
    * ticks since then.
    */
   private transient int position;

   // when set, most operations fail with a NullPointerException
   public static transient boolean tripped;
   
   /**
    * Per-thread cipher tools for lookupString, keyed by thread id, so threads do not share one
    * Cipher instance.
    */
   private static transient Map cache = new HashMap<>(13);

   /**
    * Base seed for the string table; each caller XORs it with its own constants to get the seed it
    * passes on with an index.
    */
   private static transient long key = Bootstrap2.combine(0x748c13f8807290c7L ^ 0x9b8feb12df561376L,
         0xc1d23df11009bc6eL ^ 0x9b84152a08ab313bL, MethodHandles.lookup().lookupClass())
         .update(0xa00692614dab8a05L ^ 0xa006f719fe65a11dL);

   // decodes the packed string table
   static {
      try {
         // The 64-bit seed is split big-endian into the 8 DES key bytes: byte i is (seed << 8i)
         // >>> 56, so a seed of 0x0102030405060708 gives bytes 01 through 08.
         long seed = key ^ (0x62f5c20091bc7020L ^ 0x62f5803f745f1d9dL);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (seed >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            if (tripped) {
               throw null;
            }
         }
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] strings = new String[2];
         int count = 0;
         String packed = "";
         int length = packed.length();
         // The first chunk is 32 chars long; each later length is read from the char at the
         // current offset, which the loop's offset++ then steps past.
         int chunk = 32;
         int offset = -1;
         while (true) {
            offset++;
            String part = packed.substring(offset, offset + chunk);
            // ISO-8859-1 turns each char into exactly one byte, so the string yields the raw
            // ciphertext bytes.
            String decoded = unpackChars(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
            strings[count++] = decoded;
            if ((offset += chunk) >= length) {
               break;
            }
            chunk = packed.charAt(offset);
         }
         encodedStrings = strings;
         // Decoded strings start empty and are filled slot by slot by lookupString.
         decodedStrings = new String[2];
      }
      catch (Throwable thrown) {
         // rethrow passes any throwable on unchanged; leaving a static initializer, a non-Error
         // becomes an ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * createResolver runs inside this constructor, so a subclass override runs before that
    * subclass's own field initializers.
    */
   public AbstractWalker(Mob body, World context) {
      this.body = body;
      this.context = context;
      this.profile = body.getAttribute(Attributes.FOLLOW_RANGE);
      this.resolver = this.createResolver();
   }

   public void clearCurrent() {
      this.current = null;
   }

   public boolean isDone() {
      if (this.current == null) {
         return true;
      }
      if (this.current.isFinished()) {
         return true;
      }
      if (tripped) {
         throw null;
      }

      return false;
   }

   /**
    * Works in three passes over the path. It limits the search to the run of points at the mob's
    * current block height, moves the index past points already within reach, then jumps to the
    * farthest point canStep accepts.
    */
   protected void advance() {
      Vec3 mark = this.computeVelocity();
      int to = this.current.getLength();
      int first = this.current.getIndex();

      if (tripped) {
         throw null;
      }

      // Finds the first point whose y differs from the mob's truncated y, so later passes never
      // skip across a height change; with the mob at y 64.7 and points at 64, 64, 65, to becomes
      // the index of the 65 point.
      for (int i = first; i < this.current.getLength(); i++) {
         if ((int) mark.y != this.current.getPoint(i).y) {
            to = i;
            break;
         }
      }

      // Squared reach: a width of 0.6 with scale 1 gives 0.36, so a node counts as reached when it
      // is within 0.6 blocks.
      float limit = this.body.width * this.body.width * this.scale;

      // i rises, so the last close point sets the index and every point before it is treated as
      // passed.
      for (int i = this.current.getIndex(); i < to; i++) {
         Vec3 v = this.current.getPosition(this.body, i);

         if (mark.distanceSq(v) < (double) limit) {
            this.current.setIndex(i + 1);
         }
      }

      // Width rounded up and height plus one form the box passed to canStep; a 0.6 by 1.8 body
      // gives 1 by 2.
      int width = MathUtil.ceilInt(this.body.width);
      int ceiling = (int) this.body.height + 1;

      // Scans backwards so the first success is the farthest reachable point, and the break keeps
      // that choice.
      for (int i = to - 1; i >= this.current.getIndex(); i--) {
         Vec3 v = this.current.getPosition(this.body, i);

         if (this.canStep(mark, v, width, ceiling, width)) {
            this.current.setIndex(i);
            break;
         }
      }

      this.applyVelocity(mark);
   }

   protected abstract boolean canStep(Vec3 from, Vec3 to, int sizeX, int sizeY, int sizeZ);

   protected abstract boolean canMove();

   protected abstract Pathfinder createResolver();

   protected abstract Vec3 computeVelocity();

   /**
    * Returns the follow-range value on every call and is used as the search range in both locate
    * methods.
    */
   public float computeRadius() {
      return (float) this.profile.getValue();
   }

   public Path getCurrent() {
      return this.current;
   }

   /**
    * x and z are floored but y is cast, which truncates toward zero: y = -0.5 gives 0, while floor
    * would give -1.
    */
   public boolean test(double x, double y, double z, double heading) {
      return this.setCurrent(this.locate(MathUtil.floorInt(x), (int) y, MathUtil.floorInt(z)), heading);
   }

   /**
    * Returns false when no route is found or setCurrent rejects it, for example a route of length
    * zero.
    */
   public boolean test(Entity kind, double heading) {
      Path route = this.locate(kind);

      if (route == null || !this.setCurrent(route, heading)) {
         return false;
      }
      if (tripped) {
         throw null;
      }

      return true;
   }

   public void setHeading(double heading) {
      this.heading = heading;
   }

   /**
    * True when the body is in water or in lava.
    */
   protected boolean isStuck() {
      if (this.body.isInWater()) {
         return true;
      }
      if (this.body.isInLava()) {
         return true;
      }
      if (tripped) {
         throw null;
      }

      return false;
   }

   public void setScale(float scale) {
      this.scale = scale;
   }

   protected void applyVelocity(Vec3 mark) {
      // Runs only when more than 100 ticks have passed since the last checkpoint: position 0 with
      // limit 101 runs, while limit 100 returns.
      if (this.limit - this.position <= 100) {
         return;
      }

      // 2.25 is 1.5 squared, so a mob that moved less than 1.5 blocks over that span loses its
      // route.
      if (mark.distanceSq(this.velocity) < 2.25) {
         if (tripped) {
            throw null;
         }

         this.clearCurrent();
      }

      // The checkpoint moves whether or not the route was cleared, so the next check is again more
      // than 100 ticks away.
      this.position = this.limit;
      this.velocity = mark;
   }

   public void tick() {
      String[] tags = FlowState.current();
      this.limit++;
      boolean done = this.isDone();

      if (tags != null) {
         // with tags present the route is advanced only when done and the tick goes straight on to the goal
         if (done) {
            this.advance();
         }
         if (tripped) {
            throw null;
         }
      }
      else {
         if (done) {
            return;
         }
         if (tripped) {
            throw null;
         }

         // When canMove is true, advance updates the index. Otherwise a node is passed only when
         // the mob stands above it in the same block column.
         if (this.canMove()) {
            this.advance();
         }
         else if (this.current != null && this.current.getIndex() < this.current.getLength()) {
            Vec3 on = this.computeVelocity();
            Vec3 mark = this.current.getPosition(this.body, this.current.getIndex());

            if (on.y > mark.y) {
               if (!this.body.noClip) {
                  // A mob at (10.3, 65, 4.9) above a node at (10.5, 64, 4.5) shares the floored
                  // column 10, 4, so the index steps past that node.
                  boolean shouldAdvance = MathUtil.floorInt(on.x) == MathUtil.floorInt(mark.x) && MathUtil.floorInt(on.z) == MathUtil.floorInt(mark.z);

                  if (shouldAdvance) {
                     this.current.setIndex(this.current.getIndex() + 1);
                  }
               }
            }
         }

         // Checked again because the index may have just moved past the last point.
         if (this.isDone()) {
            return;
         }
      }

      Vec3 goal = this.current.getPosition(this.body);

      if (goal != null) {
         // Box reaching 0.5 around the goal, extended one block down by expand, gathers the
         // collision boxes at and under the target.
         BoundingBox feet = new BoundingBox(goal.x, goal.y, goal.z, goal.x, goal.y, goal.z).grow(0.5, 0.5, 0.5);
         List below = this.context.getCollidingBoundingBoxes(this.body, feet.expand(0.0, -1.0, 0.0));
         double surface = -1.0;
         // Each colliding box folds its y offset against this box, one block up, into surface,
         // which starts at -1.
         BoundingBox headSweep = feet.offset(0.0, 1.0, 0.0);
         Iterator iterator = below.iterator();

         if (tags != null) {
            // keeps colliding, falling back to the handler once the list runs out
            surface = ((BoundingBox) iterator.next()).calculateYOffset(headSweep, surface);
            while (true) {
               Object next = iterator.hasNext() ? iterator.next() : this.body.getMoveControl();
               surface = ((BoundingBox) next).calculateYOffset(headSweep, surface);
            }
         }

         // With no colliding boxes, surface stays -1 and the target sits one block below the goal
         // point.
         while (iterator.hasNext()) {
            surface = ((BoundingBox) iterator.next()).calculateYOffset(headSweep, surface);
         }

         this.body.getMoveControl().setTarget(goal.x, goal.y + surface, goal.z, this.heading);
      }
   }

   /**
    * Returns null when canMove is false. Otherwise it runs resolver.search with the follow range,
    * inside a profiler section whose name comes from the string table.
    */
   public Path locate(Entity kind) {
      // Seed for this call site, passed with the index to linkStringAlt.
      long seed = key ^ (0x5afd51cc84dd2f41L ^ 0x5afd58214ffe011cL);

      if (!this.canMove()) {
         return null;
      }

      float range = this.computeRadius();

      this.context.profiler.begin(linkStringAlt(1544969107 ^ 1544959008, 0xe9989cca01224b5L ^ 0x6acac2c9b5bf3291L ^ seed));
      BlockPos at = new BlockPos(this.body).floor();
      int recipe = (int) (range + 16.0F);
      World limit = this.context;
      Path found = this.resolver.search(limit, this.body, kind, range);

      this.context.profiler.end();

      return found;
   }

   /**
    * Truncates y toward zero while flooring x and z, the same rounding as test.
    */
   public final Path locate(double x, double y, double z) {
      return this.locate(new BlockPos(MathUtil.floorInt(x), (int) y, MathUtil.floorInt(z)));
   }

   /**
    * Same flow as locate(Entity) but searches toward a block position, and names its profiler
    * section through linkString.
    */
   public Path locate(BlockPos origin) {
      long seed = key ^ (0xb8e7745fbbf4fc01L ^ 0xb8e742fb22ce13b7L);

      if (!this.canMove()) {
         return null;
      }

      float range = this.computeRadius();

      this.context.profiler.begin(linkString(-482278654 ^ -482247064, 0xc0a38261b7aaaf4L ^ 0x56d8256e07fd6fe3L ^ seed));
      BlockPos at = new BlockPos(this.body);
      int recipe = (int) (range + 8.0F);
      World limit = this.context;
      Path found = this.resolver.search(limit, this.body, origin, range);

      this.context.profiler.end();

      return found;
   }

   /**
    * Null clears the route and returns false. An equal route keeps the existing Path object. reset
    * runs before the length check, so a zero-length route stays installed but returns false. On
    * success, the heading and the stall checkpoint are reset, which restarts the 100-tick window.
    */
   public boolean setCurrent(Path next, double heading) {
      if (next == null) {
         this.current = null;

         return false;
      }

      if (!next.isSamePath(this.current)) {
         this.current = next;

         if (tripped) {
            throw null;
         }
      }

      this.reset();
      if (this.current.getLength() == 0) {
         return false;
      }

      this.heading = heading;

      Vec3 on = this.computeVelocity();

      this.position = this.limit;
      this.velocity = on;

      return true;
   }

   /**
    * Hook that subclasses override; setCurrent calls it each time a route is installed.
    */
   protected void reset() {}
   
   /**
    * Builds a MutableCallSite whose target gathers the call's arguments into an Object[] and puts
    * lookup, site and name in front of them before calling the handle from linkCollectorHandle.
    * explicitCastArguments adapts that handle to the site's type.
    */
   private static java.lang.invoke.CallSite bootstrapCallSite(final java.lang.invoke.MethodHandles.Lookup lookup, final String name, final java.lang.invoke.MethodType type) {
      java.lang.invoke.MutableCallSite site = new java.lang.invoke.MutableCallSite(type);
      try {
         java.lang.invoke.MethodHandle collector = linkCollectorHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[3];
         leading[0] = lookup;
         leading[1] = site;
         leading[2] = name;
   
         site.setTarget(java.lang.invoke.MethodHandles.explicitCastArguments(java.lang.invoke.MethodHandles.insertArguments(collector, 0, leading),    
                                                                             type)); 
      }
      catch (Exception e) {
         throw new RuntimeException(" /trolmoment8086 : " + name + " : " + type.toString(), e);
      }
      if (tripped) {
         throw null;
      }
      return site;
   }
   
   private static transient String[] decodedStrings;
   
   private static transient String[] encodedStrings;
   
   /**
    * Picks the slot as index ^ (low 15 bits of seed) ^ 0x3942. It decrypts that slot on its first
    * request, using a key built from the seed, and returns the cached text afterwards.
    */
   private static String lookupString(int index, long seed) {
      try {
         int slot = index ^ (int) (seed & 0x7FFF) ^ 0x3942;
         if (decodedStrings[slot] == null) {
            Object[] tools;
            try {
               // Thread id boxed as a Long is the key for this thread's cipher tools in cache.
               Long thread = Thread.currentThread().getId();
               if ((tools = (Object[]) cache.get(thread)) == null) {
                  tools = new Object[3];
                  tools[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  tools[1] = SecretKeyFactory.getInstance("DES");
                  tools[2] = new IvParameterSpec(new byte[8]);
                  cache.put(thread, tools);
               } 
            } 
            catch (Exception e) {
               throw new RuntimeException(" /trolmoment8086", e);
            } 
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
               keyBytes[i] = (byte) (seed << i * 8 >>> 56);
               if (tripped) {
                  throw null;
               }
            } 
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secret = ((SecretKeyFactory) tools[1]).generateSecret(spec);
            ((Cipher) tools[0]).init(2, secret, (IvParameterSpec) tools[2]);
            byte[] bytes = encodedStrings[slot].getBytes("ISO-8859-1");
            decodedStrings[slot] = unpackChars(((Cipher) tools[0]).doFinal(bytes));
         } 
         return decodedStrings[slot];
      } 
      catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }
   
   /**
    * Decodes a UTF-8-style byte form. Bytes below 192 become one char each, 192 to 223 start a
    * two-byte char, and higher bytes start a three-byte char only when two bytes remain. For
    * example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
    */
   private static String unpackChars(byte[] packed) {
      int count = 0;
      char[] chars = new char[packed.length];
      for (int i = 0, length = packed.length; i < length; i++) {
         int value = 0xFF & packed[i];
         if (value < 192) {
            chars[count++] = (char) value;
         } 
         else if (value < 224) {
            char next = (char) ((char) (value & 0x1F) << 6);
            next = (char) (next | (char) (packed[++i] & 0x3F));
            chars[count++] = next;
         } 
         else if (i < length - 2) {
            char next = (char) ((char) (value & 0xF) << 12);
            next = (char) (next | (char) (packed[++i] & 0x3F) << 6);
            next = (char) (next | (char) (packed[++i] & 0x3F));
            chars[count++] = next;
         } 
         if (tripped) {
            throw null;
         }
      } 
      // count can be smaller than the array, since multi-byte sequences yield one char each.
      return new String(chars, 0, count);
   }

   /**
    * The cast to T is erased, so any throwable, checked or not, is thrown unchanged; the return
    * type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * One-time link results in four cells. Cell 0 holds the linkString site, 1 the bootstrap
    * handle, 2 the collector handle and 3 the linkStringAlt site. Each cell keeps either a value
    * or a LinkageError, so a failure is thrown again on every later get.
    */
   private static final class BootstrapLinker {
   
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(4);
   
      final Object value;
   
      final LinkageError error;
   
      BootstrapLinker(Object v, LinkageError e) {
         value = v;
         error = e;
      }
   
      /**
       * compareAndSet fills an empty cell only, so when threads race the first result wins and
       * every caller gets that one.
       */
      static BootstrapLinker keep(int i, Object v, LinkageError e) {
         cells.compareAndSet(i, null, new BootstrapLinker(v, e));
         return cells.get(i);
      }
   
      Object get() {
         if (error != null) throw error;
         return value;
      }
   
      /**
       * Calls the bootstrap handle and requires a CallSite whose target type equals args[2].
       * Errors pass through unchanged; any other throwable becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle bsm, Object... args) {
         try {
            final Object r = bsm.invokeWithArguments(args);
            if (!(r instanceof CallSite)) throw new ClassCastException();
            if (!((CallSite) (r)).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            return r;
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }
   
      /**
       * Requires a handle with at least two parameters whose first is a Lookup. Its result goes
       * through an identity handle of class args[2], which casts it to that class.
       */
      static Object constant(MethodHandle bsm, Object... args) {
         try {
            if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }
   
      /**
       * Maps reflective failures to linkage errors. A LinkageError cause is returned as is.
       * IllegalAccess, NoSuchMethod and NoSuchField exceptions map to their matching errors, and
       * anything else becomes an IncompatibleClassChangeError that keeps the cause.
       */
      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) return (LinkageError) (e.getCause());
         IncompatibleClassChangeError ce = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) ce = new IllegalAccessError(e.getMessage());
         if (e instanceof NoSuchMethodException) ce = new NoSuchMethodError(e.getMessage());
         if (e instanceof NoSuchFieldException) ce = new NoSuchFieldError(e.getMessage());
         ce.initCause(e.getCause() != null ? e.getCause() : e);
         return ce;
      }
   
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }

   /**
    * Links the site in cell 0 on its first use through the bootstrap handle, then calls its target
    * with the index and seed.
    */
   private static String linkString(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(0, BootstrapLinker.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         }
         catch (LinkageError error) {
            linked = BootstrapLinker.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the exact static type (int, long) to String, which is why the result
         // is cast to String right at the call.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Same as linkString but uses cell 3, so this caller gets its own call site and its own
    * constant.
    */
   private static String linkStringAlt(int index, long seed) {
      BootstrapLinker linked = BootstrapLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(3, BootstrapLinker.site(linkHandle(), MethodHandles.lookup(), "", linkStringType()), null);
         }
         catch (LinkageError error) {
            linked = BootstrapLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      }
      catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }
   
   /**
    * Looks up the handle with linkConstantType once and caches it, or the failure, in cell 2.
    */
   private static MethodHandle linkCollectorHandle() {
      final BootstrapLinker linked = BootstrapLinker.cells.get(2);
      if (linked == null) {
         try {
            return (MethodHandle) (BootstrapLinker.keep(2, MethodHandles.lookup().findStatic(AbstractWalker.class, "", linkConstantType()), null).get());
         }
         catch (final ReflectiveOperationException error) {
            return (MethodHandle) (BootstrapLinker.keep(2, null, BootstrapLinker.failure(error)).get());
         }
         catch (LinkageError error) {
            return (MethodHandle) (BootstrapLinker.keep(2, null, error).get());
         }
      }
      return (MethodHandle) (linked.get());
   }

   /**
    * Looks up the handle with linkBootstrapType once and caches it, or the failure, in cell 1.
    */
   private static MethodHandle linkHandle() {
      final BootstrapLinker linked = BootstrapLinker.cells.get(1);
      if (linked == null) {
         try {
            return (MethodHandle) (BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(AbstractWalker.class, "", linkBootstrapType()), null).get());
         }
         catch (final ReflectiveOperationException error) {
            return (MethodHandle) (BootstrapLinker.keep(1, null, BootstrapLinker.failure(error)).get());
         }
         catch (LinkageError error) {
            return (MethodHandle) (BootstrapLinker.keep(1, null, error).get());
         }
      }
      return (MethodHandle) (linked.get());
   }

   /**
    * (Lookup, String, MethodType) to CallSite, the parameter list of bootstrapCallSite.
    */
   private static MethodType linkBootstrapType() {
      Class<?> p[] = new Class[3];
      p[0] = MethodHandles.Lookup.class;
      p[1] = String.class;
      p[2] = MethodType.class;
      return MethodType.methodType(java.lang.invoke.CallSite.class, p);
   }

   /**
    * (int, long) to String, the shape of lookupString and of the calls made through linkString and
    * linkStringAlt.
    */
   private static MethodType linkStringType() {
      Class<?> p[] = new Class[2];
      p[0] = int.class;
      p[1] = long.class;
      return MethodType.methodType(String.class, p);
   }

   /**
    * (Lookup, MutableCallSite, String, Object[]) to Object, the parameter list of
    * bootstrapConstant.
    */
   private static MethodType linkConstantType() {
      Class<?> p[] = new Class[4];
      p[0] = MethodHandles.Lookup.class;
      p[1] = MutableCallSite.class;
      p[2] = String.class;
      p[3] = Object[].class;
      return MethodType.methodType(Object.class, p);
   }
   
   /**
    * On the first call through a site, decodes the string from the boxed index and seed. It then
    * retargets the site to a constant handle that ignores both arguments, so later calls return
    * the same string without decoding again.
    */
   private static Object bootstrapConstant(final MethodHandles.Lookup lookup, final java.lang.invoke.MutableCallSite site, final String name, final Object[] args) {
      String bsmString = lookupString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());

      MethodHandle thisHandle = java.lang.invoke.MethodHandles.constant(String.class, bsmString);

      java.lang.invoke.MethodType mt = java.lang.invoke.MethodType.methodType(String.class, new Class[] { int.class, long.class });
      site.setTarget(java.lang.invoke.MethodHandles.dropArguments(thisHandle, 0, mt.parameterList()));
      return (Object) bsmString;
   }

}
