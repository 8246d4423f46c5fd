/*
 * Defines a hopping mob whose size, kept in entity data slot 16, sets its bounding box, health,
 * speed, sound volume, loot, contact attack and how it splits into smaller copies when it dies.
 * Each tick it detects landing and take-off against the grounded flag, sprays particles, and sets
 * a wobble value that later ticks decay and smooth. Sound names and saved-tag keys are not
 * literals: each comes from a static helper that lazily links a MutableCallSite through bootstrap
 * and resolve, and resolve decrypts one entry of the DES-encrypted table built in the static
 * initializer. After its first call a site's target becomes a constant, so each site decrypts only
 * once, and decodedCache also caches results by index.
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.ParticleType;
import game.World;
import tag.CompoundTag;
import game.LivingEntity;
import game.Player;
import game.DamageSource;
import game.Attributes;
import game.Tickable;
import world.BlockPos;
import game.WorldType;
import game.TargetSearch;
import entity.Element;
import game.Chunk;
import game.Difficulty;
import game.Item;
import game.Items;
import game.LocalDifficulty;
import game.SpawnData;
import unresolved.wisp.SpawnCheck;
import unresolved.wisp.SpawnCheck.HitKind;

/**
 * Every size-dependent behaviour below reads getSize, so setSize is the single place that keeps
 * the data slot, hitbox, attributes and health in step.
 */
public class Wisp extends Mob implements Tickable {

   /**
    * Plaintext cache with the same indices as encodedStrings; decryptString fills a slot on first
    * use and returns the cached value afterwards.
    */
   private static transient String[] decodedCache;
   /**
    * Squash target: tick sets it to -0.5 on landing and 1.0 on take-off, and decayWobble
    * multiplies it by 0.6 every tick.
    */
   public transient float wobble;
   /**
    * Whether the wisp stood on the ground last tick; tick compares it with onGround to detect
    * landing and take-off, and it is saved and loaded with the entity's tag.
    */
   private transient boolean grounded;
   /**
    * Maps a thread id to that thread's cipher, key factory and IV, created the first time that
    * thread calls decryptString.
    */
   private static transient Map cipherCache11;
   /**
    * When set, each "if (tamperFlag) throw null" check raises a NullPointerException.
    */
   public static transient boolean tamperFlag;
   /**
    * Moves halfway toward wobble each tick; for example, one tick after a landing wobble has
    * decayed to -0.3, so a value of 0 becomes 0 + (-0.3 - 0) * 0.5 = -0.15.
    */
   public transient float smoothWobble;
   /**
    * Holds the table after the static initializer's first decryption; decryptString decrypts each
    * entry a second time with a per-string key.
    */
   private static transient String[] encodedStrings;
   /**
    * Base key material from Bootstrap2 combined with this class; the static initializer and every
    * string lookup XOR constants into it, so their keys all depend on this value.
    */
   private static transient long keySeed = Bootstrap2.combine(0xdabb116fc10f0abfL ^ 0x330d346d16845da1L,
         0x3a92a8e76517237dL ^ 0x9c4ac33c26bcfd72L, MethodHandles.lookup().lookupClass())
         .update(0x4a88b2e90f3a724eL ^ 0x4a886cd8994b27fcL);
   /**
    * Snapshot of smoothWobble taken each tick before super.tick() runs.
    */
   public transient float renderWobble;

   // Decrypts the class's string table with a DES key derived from keySeed.
   static {
      // Any failure, including a checked cipher exception, leaves through rethrow unchanged, so
      // class initialization fails with the original throwable.
      try {
         cipherCache11 = new HashMap<>(13);
         // Key for the table as a whole; each string gets its own key later in decryptString.
         long key = keySeed ^ (0x32abb594a7021e9cL ^ 0x32abe5f3c1496f41L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // 2 is Cipher.DECRYPT_MODE.
         int mode = 2;
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // Splits the 64-bit key big-endian into 8 bytes: byte i is taken by shifting left i bytes
         // and keeping the top 8 bits. DES ignores the low parity bit of each byte.
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
            if (tamperFlag) throw null;
         }
         // CBC mode with an 8-byte IV of zeros; doFinal resets the cipher, so this one init serves
         // every chunk.
         cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // Receives each chunk after decryption and decoding; it becomes encodedStrings, which
         // holds 11 entries.
         String[] strings = new String[11];
         int count = 0;
         String data = "";
         int length = ""
               .length();
         // Length of the first chunk; each later chunk's length is read from the character stored
         // just after the previous chunk.
         int chunkLength = 16;
         int position = -1;
         segments:
         while (true) {
            position++;
            // position was pre-incremented, so the chunk starts just past its length character.
            String chunk = data.substring(position, position + chunkLength);
            int segment = -1;
            if (tamperFlag) throw null;
            do {
               // ISO-8859-1 maps each char to exactly one byte, so the string carries raw
               // ciphertext bytes; the decoded result is interned.
               String decoded = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               // segment is -1 while reading the first data block and 0 while reading the second.
               switch (segment) {
                  case 0:
                     strings[count++] = decoded;
                     // Advances past the chunk; if data remains, the character there gives the
                     // next chunk's length.
                     if ((position += chunkLength) < length) {
                        chunkLength = data.charAt(position);
                        if (tamperFlag) throw null;
                        break;
                     }
                     // End of the second block: publish the table and allocate a plaintext cache
                     // of the same size.
                     encodedStrings = strings;
                     decodedCache = new String[11];
                     if (tamperFlag) throw null;
                     break segments;
                  default:
                     // First block: continue segments restarts the outer loop, which resets
                     // segment to -1 for the next chunk.
                     strings[count++] = decoded;
                     if ((position += chunkLength) < length) {
                        chunkLength = data.charAt(position);
                        if (tamperFlag) throw null;
                        continue segments;
                     }
                     // second segment of the table
                     data = "";
                     length = ""
                           .length();
                     chunkLength = 24;
                     position = -1;
                     break;
               }
               position++;
               chunk = data.substring(position, position + chunkLength);
               segment = 0;
            } while (!tamperFlag);
            // Reached only when the do loop ends, which needs tamperFlag to be set.
            throw null;
         }
      } catch (Throwable thrown) {
         // rethrow's unchecked cast lets the original throwable escape without being wrapped.
         throw rethrow(thrown);
      }
   }

   public Wisp(final World level) {
      super(level);
      // Movement is handled by Wisp$Brain instead of the inherited move control.
      this.moveControl = new Wisp$Brain(this);
      // Registers four behaviour goals at priorities 1, 2, 3 and 5, then two target goals:
      // NearestPlayerGoal at 1 and a Player search at 3.
      this.goals.add(1, new Wisp$SwimGoal(this));
      this.goals.add(2, new Wisp$AttackGoal(this));
      this.goals.add(3, new Wisp$WanderGoal(this));
      this.goals.add(5, new Wisp$HopGoal(this));
      this.targets.add(1, new NearestPlayerGoal(this));
      this.targets.add(3, new NearestEntityGoal(this, Player.class));
   }

   /**
    * True for sizes above 1; collideWithEntity and onCollideWithPlayer attack only when it holds,
    * so size-1 wisps never deal contact damage.
    */
   protected strictfp boolean hasNearbyPlayers() {
      return this.getSize() > 1;
   }

   @Override
   public strictfp void tick() {
      // A non-null result from FlowState.current() takes the short path below and skips movement,
      // particles and sounds.
      String[] arguments = FlowState.current();
      // With arguments present only the ground flag and the wobble decay are updated.
      if (arguments != null) {
         if (this.level.isRemote) {
            this.grounded = this.onGround;
         }
         this.decayWobble();
         return;
      }

      // Server side only: in peaceful difficulty a wisp of any positive size is marked dead.
      if (!this.level.isRemote) {
         if (tamperFlag) throw null;
         if (this.level.getDifficulty() == Difficulty.PEACEFUL && this.getSize() > 0) {
            this.dead = true;
         }
      }

      // Smoothing runs before super.tick(), so it uses the wobble left over from the previous
      // tick.
      this.smoothWobble += (this.wobble - this.smoothWobble) * 0.5F;
      this.renderWobble = this.smoothWobble;
      // super.tick() moves the entity and updates onGround, which the landing check below reads.
      super.tick();

      if (tamperFlag) throw null;
      // Landing is on ground now but not last tick. It sprays size * 8 particles, for example 32
      // for size 4, on a ring of radius size * 0.5 * spread with spread in [0.5, 1), which is 1 to
      // 2 blocks for size 4.
      if (this.onGround && !this.grounded) {
         int size = this.getSize();
         for (int i = 0; i < size * 8; i++) {
            // 3.1415927F * 2 is a full turn in radians, so angles cover the whole circle.
            float angle = this.random.nextFloat() * 3.1415927F * 2.0F;
            float spread = this.random.nextFloat() * 0.5F + 0.5F;
            float dx = MathUtil.cos(angle) * size * 0.5F * spread;
            float dz = MathUtil.sin(angle) * size * 0.5F * spread;
            World level = this.level;
            ParticleType particle = this.getFlyingPhase();
            double px = this.x + dx;
            double pz = this.z + dz;
            // Particles start at the entity's block Y with zero velocity and no extra parameters.
            level.addParticle(particle, px, this.getPosition().getY(), pz, 0.0, 0.0, 0.0, new int[0]);
         }

         // Only sizes above 2 play the landing sound. The pitch is ((a - b) * 0.2 + 1) / 0.8 with
         // a - b in (-1, 1), which gives a value between 1.0 and 1.5.
         if (this.hasNearbyPlayers2()) {
            this.playSound(this.getJumpSound(), this.getSoundVolume(),
                  ((this.random.nextFloat() - this.random.nextFloat()) * 0.2F + 1.0F) / 0.8F);
         }

         // Set after smoothing, so it first affects smoothWobble on the next tick.
         this.wobble = -0.5F;
      } else if (!this.onGround && this.grounded) {
         // Leaving the ground sets a positive wobble, the opposite sign from landing.
         this.wobble = 1.0F;
      }

      // Must run after both checks so the next tick compares against this tick's contact state.
      this.grounded = this.onGround;
      this.decayWobble();
   }

   /**
    * Only size 1 drops Items.SLIME_BALL; larger wisps drop nothing and split instead in remove.
    */
   @Override
   protected strictfp Item getDropItem() {
      if (this.getSize() == 1) {
         if (tamperFlag) throw null;
         return Items.SLIME_BALL;
      }
      return null;
   }

   @Override
   public strictfp void onDataWatcherUpdate(final int id) {
      // Slot 16 holds the size. On a client update the box is resized to 0.51000005 per size unit
      // (size 4 gives 2.04) and body and yaw snap to the head yaw. In water there is a 1-in-20
      // chance of updateHeight.
      if (id == 16) {
         int size = this.getSize();
         this.setSize(0.51000005F * size, 0.51000005F * size);
         this.yaw = this.headYaw;
         this.bodyYaw = this.headYaw;
         if (this.isInWater() && this.random.nextInt(20) == 0) {
            if (tamperFlag) throw null;
            this.updateHeight();
         }
      }
      // Runs for every id, including 16, so the superclass still sees each update.
      super.onDataWatcherUpdate(id);
   }

   // Decodes the modified UTF-8 form used by the string table.
   private static final strictfp String decodeBytes(final byte[] bytes) {
      int count = 0;
      int length;
      // Each input byte yields at most one char, so an array of the input length is always large
      // enough.
      char[] chars = new char[length = bytes.length];
      int index = 0;
      while (index < length) {
         int value = 255 & bytes[index];
         // Lead values below 192 map straight to one char, which includes stray continuation bytes
         // 128 to 191.
         if (value < 192) {
            chars[count++] = (char) value;
         } else if (value < 224) {
            char high = (char) ((char) (value & 31) << 6);
            index++;
            chars[count++] = (char) (high | (char) (bytes[index] & 63));
         } else if (index < length - 2) {
            char high = (char) ((char) (value & 15) << 12);
            index++;
            char middle = (char) (high | (char) (bytes[index] & 63) << 6);
            index++;
            chars[count++] = (char) (middle | (char) (bytes[index] & 63));
         }
         index++;
         if (tamperFlag) throw null;
      }
      // Only the first count chars are used, because multi-byte forms leave the array partly
      // unfilled.
      return new String(chars, 0, count);
   }

   @Override
   protected strictfp String getDeathSound() {
      long key = keySeed ^ (0xcfaaae5935f9c051L ^ 0xcfaa8ae56ec48a3bL);
      StringBuilder builder = new StringBuilder(ambientPrefix(1709472044 ^ 1709470180,
            0x11a3f22c5c5a1c82L ^ 0x11bcbdda361f8430L ^ key));
      String suffix;
      if (this.getSize() > 1) {
         suffix = ambientLargeSuffix(-1144817409 ^ -1144844341, 0xeae142c5f4b592e1L ^ 0xdd0bb53afb5975a9L ^ key);
         if (tamperFlag) throw null;
      } else {
         suffix = ambientSmallSuffix(770276636 ^ 770264992, 0xbf7fb15010743fb0L ^ 0x8b6f4982734b9d77L ^ key);
      }
      return builder.append(suffix).toString();
   }

   @Override
   public strictfp int getExperienceValue() {
      // No experience for any size.
      return 0;
   }

   public strictfp int getSize() {
      // setSize stores the size as a byte, so only 1 to 127 reads back unchanged.
      return this.entityData.get(16);
   }

   @Override
   protected strictfp String getHurtSound() {
      long key = keySeed ^ (0xf73260f06ccc5cdfL ^ 0xf73248edb2049602L);
      StringBuilder builder = new StringBuilder(hurtPrefix(-124008845 ^ -124009427,
            0x67977e65c6e99387L ^ 0x358e87f9c850811fL ^ key));
      String suffix;
      if (this.getSize() > 1) {
         suffix = hurtLargeSuffix(1299261724 ^ 1299278446, 0xb62f5ced81d992bL ^ 0x2c68928c06cc4a93L ^ key);
         if (tamperFlag) throw null;
      } else {
         suffix = hurtSmallSuffix(-1468763353 ^ -1468760144, 0x61e68e0556f20b7cL ^ 0x218e321ecf29972fL ^ key);
      }
      return builder.append(suffix).toString();
   }

   protected strictfp void decayWobble() {
      // Geometric decay: -0.5 becomes -0.3, then -0.18, then about -0.108.
      this.wobble *= 0.6F;
   }

   // Bootstrap for the string call sites: links each site to resolve().
   private static final strictfp CallSite bootstrap(final MethodHandles.Lookup caller, final String name,
         final MethodType methodType) {
      // A mutable site is needed so resolve can later swap its target for a constant.
      MutableCallSite site = new MutableCallSite(methodType);
      try {
         // The site's own parameters (int id, long seed: two of them) are collected into the
         // trailing Object[] of the four-parameter resolverHandle.
         MethodHandle handle = resolverHandle().asCollector(Object[].class, methodType.parameterCount());
         Object[] arguments = new Object[3];
         arguments[0] = caller;
         arguments[1] = site;
         arguments[2] = name;
         // Binding lookup, site and name leaves only the array; explicitCastArguments boxes the
         // int and long and casts Object to String to match the (int,long)String site type that
         // Linkage.site checks.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments),
               methodType));
      } catch (Exception e) {
         // Wraps any linking failure with the site's name and type.
         throw new RuntimeException(" /trolmoment5908" + " : " + name + " : " + methodType.toString(), e);
      }
      if (tamperFlag) throw null;
      return site;
   }

   protected strictfp boolean makesSoundOnJump() {
      // True for any positive size.
      return this.getSize() > 0;
   }

   @Override
   protected strictfp float getSoundVolume() {
      // Scales linearly: size 1 gives 0.4, size 4 gives 1.6.
      return 0.4F * this.getSize();
   }

   @Override
   public strictfp SpawnData onInitialSpawn(final LocalDifficulty target, final SpawnData path) {
      // power starts uniform in 0 to 2. Below 2, it has a 0.5 * clamped-difficulty chance to rise
      // by one. With a clamped value of 1.0 the sizes 1, 2 and 4 come out with odds 1/6, 1/3 and
      // 1/2.
      int power = this.random.nextInt(3);
      if (power < 2 && this.random.nextFloat() < 0.5F * target.getClampedValue()) {
         if (tamperFlag) throw null;
         power++;
      }
      // 1 << power gives sizes 1, 2 or 4; setSize also sets health and speed.
      this.setSize(1 << power);
      return super.onInitialSpawn(target, path);
   }

   @Override
   protected strictfp void registerData() {
      super.registerData();
      // Defined after super.registerData(); the default byte 1 makes getSize return 1 until
      // setSize runs.
      this.entityData.define(16, Byte.valueOf((byte) 1));
   }

   protected strictfp ParticleType getFlyingPhase() {
      // Particle type used for the landing ring in tick.
      return ParticleType.WISP;
   }

   @Override
   public strictfp void collideWithEntity(final Element target) {
      // Sizes 1 and below never attack on contact.
      if (!this.hasNearbyPlayers()) {
         return;
      }
      this.flock((LivingEntity) target);
      if (tamperFlag) throw null;
   }

   @Override
   public strictfp float getEyeHeight() {
      // Scales with the box height; size 2 has height 1.02, so eye height is 0.6375.
      return 0.625F * this.height;
   }

   protected strictfp int getSwarmCount() {
      // Used as the damage amount in flock, so the hit equals the size.
      return this.getSize();
   }

   protected strictfp boolean hasNearbyPlayers2() {
      // True only for sizes above 2; tick uses it to gate the landing sound.
      return this.getSize() > 2;
   }

   // Replaces the call site's target with the decrypted constant.
   private static final strictfp Object resolve(final MethodHandles.Lookup caller, final MutableCallSite site,
         final String name, final Object[] arguments) {
      // arguments holds the boxed int id and long seed that asCollector packed in bootstrap.
      String value = decryptString(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[2];
      types[0] = int.class;
      types[1] = long.class;
      // dropArguments makes the constant accept and ignore (int, long), so later calls skip
      // decryption; this first call returns the value itself.
      site.setTarget(MethodHandles.dropArguments(handle, 0, types));
      return value;
   }

   protected strictfp void flock(final LivingEntity target) {
      // Key for the attack-sound lookup below.
      long key = keySeed ^ (0x8ec0cca67ebdc102L ^ 0x8ec0d9f7ec384fb9L);
      int size = this.getSize();
      // Needs line of sight to the target.
      if (!this.canSee(target)) {
         return;
      }
      // Reach grows with size: squared distance must stay below (0.6 * size)^2, which for size 2
      // is 1.44, a distance under 1.2.
      if (!(this.distanceSquared(target) < 0.6 * size * 0.6 * size)) {
         return;
      }
      if (tamperFlag) throw null;
      // The sound and enchantment effects follow only if canAttack accepts a mob-attack source and
      // an amount equal to getSwarmCount.
      if (!target.canAttack(DamageSource.mobAttack(this), this.getSwarmCount())) {
         return;
      }
      this.playSound(attackSound(1698336887 ^ 1698345829, 0x4ec0ed374c498316L ^ 0x4bfb237bece8f4aaL ^ key), 1.0F,
            (this.random.nextFloat() - this.random.nextFloat()) * 0.2F + 1.0F);
      this.applyEnchantments(this, target);
   }

   @Override
   public strictfp void readAdditionalData(final CompoundTag tag) {
      long key = keySeed ^ (0xee5babcb028f056dL ^ 0xee5bebe8d668d140L);
      super.readAdditionalData(tag);
      // The tag stores size - 1, as written by writeAdditionalData, so a stored 3 becomes size 4;
      // negative values clamp to 0 and give size 1.
      int size = tag.getInt(sizeReadKey(2053851804 ^ 2053863933, 0x36e58af8fed47045L ^ 0x4855403c5909cd1aL ^ key));
      if (size < 0) {
         size = 0;
      }
      this.setSize(size + 1);
      // Restoring grounded keeps the first tick after loading from seeing a false landing or
      // take-off.
      this.grounded = tag.getBoolean(groundedReadKey(-2038886309 ^ -2038887279,
            0xb4466cefb015d810L ^ 0xee289bb86b34cae5L ^ key));
   }

   @Override
   public strictfp void onCollideWithPlayer(final Player target) {
      // super runs first for every player; the attack follows only for sizes above 1.
      super.onCollideWithPlayer(target);
      if (!(target instanceof Player)) {
         return;
      }
      if (!this.hasNearbyPlayers()) {
         return;
      }
      if (tamperFlag) throw null;
      this.flock((LivingEntity) target);
   }

   @Override
   protected strictfp void jump() {
      // Fixed upward speed for every size.
      this.motionY = 0.41999998688697815;
      this.isAirBorne = true;
   }

   @Override
   public strictfp void remove() {
      int size = this.getSize();
      // A large wisp that dies splits into smaller ones.
      if (!this.level.isRemote && size > 1) {
         if (tamperFlag) throw null;
         // Only a wisp whose health is at or below zero splits, so removal at positive health
         // leaves no children.
         if (this.getHealth() <= 0.0F) {
            // Spawns 2 to 4 children.
            int count = 2 + this.random.nextInt(3);
            for (int i = 0; i < count; i++) {
               // i % 2 and i / 2 place the children on a 2-by-2 grid, with offsets of ±0.5 * size
               // / 4; for size 4 that is ±0.5 blocks.
               float dx = (i % 2 - 0.5F) * size / 4.0F;
               float dz = (i / 2 - 0.5F) * size / 4.0F;
               // createChild is overridable, so subclasses can split into their own type.
               Wisp child = this.createChild();
               if (this.isLeashed()) {
                  child.setLeashHolder(this.getLeashHolder());
               }
               if (this.isChild()) {
                  child.ageUp();
               }
               // Integer halving: 4 gives 2, 2 gives 1, and 3 gives 1.
               child.setSize(size / 2);
               child.moveTo(this.x + dx, this.y + 0.5, this.z + dz, this.random.nextFloat() * 360.0F, 0.0F);
               this.level.addEntity(child);
            }
         }
      }
      // Called in every case, whether or not the wisp split.
      super.remove();
   }

   protected strictfp int nextTickDelay() {
      // Between 10 and 29 inclusive.
      return this.random.nextInt(20) + 10;
   }

   // Decrypts one entry of the string table, caching the result.
   private static final strictfp String decryptString(final int id, final long seed) {
      try {
         // The index is id XOR the low 15 bits of seed XOR a constant; it must land in 0 to 10 or
         // the table access throws.
         int index = id ^ (int) (seed & 0x7FFFL) ^ (-436106375 ^ -436085524);
         if (decodedCache[index] == null) {
            Object[] cipherState;
            try {
               // A cipher holds state between init and doFinal, so each thread keeps its own set,
               // found by thread id.
               Long threadId = Thread.currentThread().getId();
               cipherState = (Object[]) cipherCache11.get(threadId);
               if (cipherState == null) {
                  cipherState = new Object[3];
                  cipherState[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cipherState[1] = SecretKeyFactory.getInstance("DES");
                  cipherState[2] = new IvParameterSpec(new byte[8]);
                  cipherCache11.put(threadId, cipherState);
               }
            } catch (Exception e) {
               // Wraps a failure to obtain DES or CBC support.
               throw new RuntimeException(" /trolmoment5908", e);
            }
            if (tamperFlag) throw null;
            byte[] keyBytes = new byte[8];
            // Same big-endian split as the static initializer, but the key is the full per-string
            // seed.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
               keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) cipherState[1]).generateSecret(spec);
            ((Cipher) cipherState[0]).init(2, secretKey, (IvParameterSpec) cipherState[2]);
            // ISO-8859-1 turns the stored chars back into the exact ciphertext bytes.
            byte[] bytes = encodedStrings[index].getBytes("ISO-8859-1");
            decodedCache[index] = decodeBytes(((Cipher) cipherState[0]).doFinal(bytes));
         }
         return decodedCache[index];
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   protected strictfp String getJumpSound() {
      // Same pattern as getDeathSound; tick plays this on landing for sizes above 2.
      long key = keySeed ^ (0xb53e83f897a2382cL ^ 0xb53eb8c695cf9cd2L);
      StringBuilder builder = new StringBuilder(jumpPrefix(-1559788105 ^ -1559787543,
            0x5f7214d31e638b1bL ^ 0xd6bfe6ccc7ff7a0L ^ key));
      String suffix;
      if (this.getSize() > 1) {
         suffix = jumpLargeSuffix(-793396837 ^ -793380119, 0x85f584ae856ad775L ^ 0xa2fff0cf871e6aeeL ^ key);
         if (tamperFlag) throw null;
      } else {
         suffix = jumpSmallSuffix(-1353564274 ^ -1353567463, 0x750ea54abcac8caL ^ 0x4738456ceeb43abaL ^ key);
      }
      return builder.append(suffix).toString();
   }

   protected strictfp Wisp createChild() {
      // Used by remove for each child; the child starts at the default size until setSize.
      return new Wisp(this.level);
   }

   protected strictfp void setSize(final int size) {
      // Stored as a byte, so sizes above 127 wrap.
      this.entityData.set(16, Byte.valueOf((byte) size));
      // Box edge is 0.51000005 per size unit: 0.51 for size 1 and 2.04 for size 4.
      this.setSize(0.51000005F * size, 0.51000005F * size);
      // Re-applies the current position after the dimensions change.
      this.setPosition(this.x, this.y, this.z);
      // Max health is the size squared: 1, 4 or 16 for sizes 1, 2 or 4.
      this.getAttribute(Attributes.MAX_HEALTH).setBaseValue((double) (size * size));
      // Speed is 0.2 + 0.1 * size, so size 4 gives 0.6.
      this.getAttribute(Attributes.MOVE_SPEED).setBaseValue(0.2F + 0.1F * size);
      // Must follow the max-health change, so the wisp starts at full health for its new size.
      this.setHealth(this.getMaxHealth());
      // Mirrors the size into the inherited size field.
      this.size = size;
   }

   @Override
   public strictfp void writeAdditionalData(final CompoundTag tag) {
      long key = keySeed ^ (0x39a9009bb00f307dL ^ 0x39a93edace6c4a77L);
      super.writeAdditionalData(tag);
      // Writes size - 1, which readAdditionalData adds back.
      tag.putInt(sizeWriteKey(1423057661 ^ 1423053253, 0x149cce4f1303cdb6L ^ 0x7fd2110a4d225e90L ^ key),
            this.getSize() - 1);
      tag.putBoolean(groundedWriteKey(959990785 ^ 959983759, 0xf1cff4ccfa8e879L ^ 0xcac4519d72d34e7L ^ key),
            this.grounded);
   }

   @Override
   public strictfp boolean shouldDespawn() {
      // Column position at y 0, used for the chunk lookup and the SpawnCheck test.
      BlockPos pos = new BlockPos(MathUtil.floor(this.x), 0, MathUtil.floor(this.z));
      Chunk result = this.level.getChunkFromBlockCoords(pos);
      // On flat worlds, 3 rolls in 4 return false at once.
      if (this.level.getLevelData().getWorldType() == WorldType.FLAT && this.random.nextInt(4) != 1) {
         if (tamperFlag) throw null;
         return false;
      }

      // In peaceful difficulty the result is always false.
      if (this.level.getDifficulty() != Difficulty.PEACEFUL) {
         HitKind kind = SpawnCheck.hitTest(this.level, pos);
         // Solid hit above y 50: below y 70 it needs a 50% roll, a roll under
         // SpawnCheck.getLightLevel, and brightness at the wisp no higher than a random 0 to 7.
         if (kind == HitKind.SOLID && this.y > 50.0) {
            if (tamperFlag) throw null;
            if (this.y < 70.0 && this.random.nextFloat() < 0.5F
                  && this.random.nextFloat() < SpawnCheck.getLightLevel(this.level)
                  && this.level.getBrightness(new BlockPos(this)) <= this.random.nextInt(8)) {
               return super.shouldDespawn();
            }
         }

         // Otherwise it needs a 1-in-10 own roll and a 1-in-10 roll from the chunk's generator
         // seeded with 987234911, and then a height below 40.
         if (this.random.nextInt(10) == 0 && result.getRandomWithSeed(987234911L).nextInt(10) == 0) {
            if (tamperFlag) throw null;
            if (this.y < 40.0) {
               return super.shouldDespawn();
            }
         }
      }
      return false;
   }

   /**
    * Erasure makes the cast unchecked, so any throwable leaves without a throws clause; callers
    * write throw rethrow(...) so the compiler sees a throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 caches the linked site. On first use it builds the site through bootstrapHandle with
    * type (int,long)String and stores any LinkageError so later calls rethrow it. invokeExact
    * needs the exact (int,long)String shape, which the cast supplies.
    */
   private static String ambientPrefix(int id, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches a handle to the static bootstrap method; reflective failures are turned into
    * matching LinkageErrors by Linkage.failure.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Wisp.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the bootstrap method's (Lookup, String, MethodType) to CallSite signature.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType siteType() {
      // Every string site has type (int, long) to String; Linkage.site rejects a site whose target
      // type differs.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking scheme on cell 2; getDeathSound uses it for sizes above 1.
    */
   private static String ambientLargeSuffix(int id, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 3; getDeathSound's suffix for size 1 or less.
    */
   private static String ambientSmallSuffix(int id, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 4; prefix for getHurtSound.
    */
   private static String hurtPrefix(int id, long seed) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 5; getHurtSound's suffix for sizes above 1.
    */
   private static String hurtLargeSuffix(int id, long seed) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 6; getHurtSound's suffix for size 1 or less.
    */
   private static String hurtSmallSuffix(int id, long seed) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 7 caches the handle to resolve, which bootstrap binds into each site.
    */
   private static MethodHandle resolverHandle() {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, MethodHandles.lookup().findStatic(Wisp.class, "", resolverType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(7, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType resolverType() {
      // Matches resolve's parameters: lookup, site, name and the collected argument array.
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Cell 8; sound name played by flock.
    */
   private static String attackSound(int id, long seed) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 9; key under which readAdditionalData reads size - 1.
    */
   private static String sizeReadKey(int id, long seed) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 10; key under which readAdditionalData reads the grounded flag.
    */
   private static String groundedReadKey(int id, long seed) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 11; prefix for getJumpSound.
    */
   private static String jumpPrefix(int id, long seed) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 12; getJumpSound's suffix for sizes above 1.
    */
   private static String jumpLargeSuffix(int id, long seed) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 13; getJumpSound's suffix for size 1 or less.
    */
   private static String jumpSmallSuffix(int id, long seed) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 14; key under which writeAdditionalData writes size - 1.
    */
   private static String sizeWriteKey(int id, long seed) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 15; key under which writeAdditionalData writes the grounded flag.
    */
   private static String groundedWriteKey(int id, long seed) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Holds each lazily linked call site or the error from linking it.
   private static final class Linkage {
      /**
       * Sixteen cells, one fixed index per helper above (0 to 15).
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // Only the first entry is kept: threads that race get the winner's entry back, and a
         // loser's new site is discarded.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A failed link rethrows the same stored error on every call.
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Calls the bootstrap with lookup, name and type, then requires a CallSite whose target type
       * equals the requested type in arguments[2]. Errors pass through unchanged; anything else is
       * wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
         // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         // NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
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
         // The cause is the exception's own cause, or the exception itself when it has none.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked-cast throw as rethrow, so a throwable from invokeExact leaves the helpers
       * unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
