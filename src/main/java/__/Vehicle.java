/*
 * An entity that launches upward, speeds up horizontally each tick, and turns to face its
 * direction of travel. On the server it is removed after a randomized lifetime, and clients then
 * spawn item particles through status 17. Its tick counter, lifetime and carried item (held in
 * data-watcher slot 8) are saved to and restored from NBT. Every NBT key and the sound name come
 * from helpers that link a call site once, per cell in Linkage. On first use that call site
 * decrypts a DES-encrypted table entry, then caches it as a constant. The static block must build
 * that table before any helper runs.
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
import game.ItemStack;

public final class Vehicle
  extends Entity
{
  /**
   * Tick limit for the flight: set in the constructor, restored by readFromNbt, saved by
   * writeEntityToNbt, and compared against flightTicks at the end of onUpdate on the server.
   */
  private transient int lifetime;
  /**
   * Plaintext cache indexed by slot, filled lazily by decryptString; an entry stays null until
   * that slot is first requested.
   */
  private static transient String[] decodedStrings;
  /**
   * Ciphertext table built by the static block; decryptString reads it by slot, so class
   * initialization must finish before any string is resolved.
   */
  private static transient String[] encryptedStrings;
  /**
   * Computed once at class initialization; each method needing a string XORs it with its own
   * constant to form the key it passes on. This initializer sits above the static block, which
   * reads it, so their textual order matters.
   */
  private static transient long stringKey = Bootstrap2.combine(0xe77f68d500a6161L ^ 0x5a4460eddf83bafaL,
      0xaf9347cc60c104e4L ^ 0x8914e98d7bcab52cL, MethodHandles.lookup().lookupClass())
      .update(0xced50eb90994c5c1L ^ 0xced5f118f7989382L);
  /**
   * Counts onUpdate calls; zero marks the first tick, the only one where the launch sound can
   * play.
   */
  private transient int flightTicks;
  public static transient boolean flowGuard;
  /**
   * Maps a thread id to that thread's Cipher, key factory and IV, so decryptString builds those
   * objects once per thread instead of once per string.
   */
  private static transient Map cipherCache = new HashMap<>(13);
  
  // Decrypts the packed string table once; each entry is decrypted again on first use
  static
  {
    try
    {
      // The long key is split into 8 bytes, most significant first, to form the DES key spec.
      long key = stringKey ^ (0x4531afc1a4d44d5dL ^ 0x45318c2846ed80fbL);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      int mode = 2;
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++)
      {
        // Shifting left by i*8 and then right by 56 isolates byte i; for example, key
        // 0x0102030405060708 yields bytes 01, 02, … 08.
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
        if (flowGuard) {
          throw null;
        }
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      String[] table = new String[10];
      int count = 0;
      String data = "";
      int length = data.length();
      int chunkLength = 32;
      int pos = -1;
      // Each pass decrypts one chunk and stores it, then reads the next chunk's length from the
      // character just after that chunk.
      chunks: while (true)
      {
        pos++;
        String chunk = data.substring(pos, pos + chunkLength);
        int stage = -1;
        if (flowGuard) {
          throw null;
        }
        do
        {
          // ISO-8859-1 maps each char to one byte, so the string's chars are the raw ciphertext
          // bytes.
          String decoded = modifiedUtf8ToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
          // Stage -1 handles the first packed segment; when it runs out, the state is reset for a
          // second segment, and stage 0 means that running out again finishes the table.
          switch (stage)
          {
          case 0:
            table[count++] = decoded;
            if ((pos += chunkLength) < length)
            {
              chunkLength = data.charAt(pos);
              if (flowGuard) {
                throw null;
              }
              break;
            }
            // Only here are both tables published; decodedStrings gets the same ten slots, all
            // null.
            encryptedStrings = table;
            decodedStrings = new String[10];
            if (flowGuard) {
              throw null;
            }
            break chunks;
          default:
            table[count++] = decoded;
            if ((pos += chunkLength) < length)
            {
              chunkLength = data.charAt(pos);
              if (flowGuard) {
                throw null;
              }
              continue chunks;
            }
            data = "";
            length = data.length();
            chunkLength = 32;
            pos = -1;
            break;
          }
          // pos was reset to -1, so this increment starts the second segment at its first
          // character.
          pos++;
          chunk = data.substring(pos, pos + chunkLength);
          stage = 0;
        } while (!flowGuard);
        throw null;
      }
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  public strictfp boolean isWithinRange(final double range)
  {
    // True for any value below 4096.0; for example, 4095.9 gives true and 4096.0 gives false.
    return range < 4096.0;
  }
  
  @Override
  public strictfp void readFromNbt(final CompoundTag nbt)
  {
    long key = stringKey ^ (0x8781b125fe1dcccaL ^ 0x878195dca029c06cL);
    // Each key helper takes an index and a derived key; its call site decrypts once and afterwards
    // returns the cached string.
    this.flightTicks = nbt.getInt(flightTicksReadKey(-748993764 ^ -748990901,
        0xc6f2ac6b4bae5fbcL ^ 0xd362512e2ac7ea5eL ^ key));
    this.lifetime = nbt.getInt(lifetimeReadKey(2012088644 ^ 2012112627,
        0x4f5e2a9816362828L ^ 0x5705f0969ecbff24L ^ key));
    CompoundTag itemNbt = nbt.getCompound(itemReadKey(1746187440 ^ 1746177691,
        0x4e1eebc210d73b55L ^ 0x4478ed5065339cfL ^ key));
    // The item is restored only when a compound is found and ItemStack can load it; otherwise slot
    // 8 keeps its current contents.
    if (itemNbt != null)
    {
      ItemStack stack = ItemStack.loadFromNbt(itemNbt);
      if (stack == null) {
        return;
      }
      // Slot 8 is the slot the constructor fills and that handleStatus and writeEntityToNbt read
      // back.
      this.dataWatcher.setInventorySlotContents(8, stack);
      if (flowGuard) {
        throw null;
      }
    }
  }
  
  @Override
  public strictfp void handleStatus(final byte status)
  {
    long key = stringKey ^ (0x6b964a71b605fdc7L ^ 0x6b966222653593b6L);
    // Status 17 is the value onUpdate sends through setEntityState just before setDead; only the
    // remote world reacts to it here.
    if ((status == 17) && (this.world.isRemote))
    {
      if (flowGuard) {
        throw null;
      }
      ItemStack stack = this.dataWatcher.getStackInSlot(8);
      CompoundTag newNbt = null;
      // newNbt stays null when there is no usable stack, so particles spawn without item data.
      if ((stack != null) && (stack.isUsable()))
      {
        if (flowGuard) {
          throw null;
        }
        newNbt = stack.getTagCompound().getCompound(statusEffectKey(1783001261 ^ 1782985063,
            0xcf8ca46e853d1353L ^ 0xbeb688a9d09708fdL ^ key));
      }
      this.world.spawnItemParticles(this.posX, this.posY, this.posZ, this.motionX, this.motionY, this.motionZ, newNbt);
    }
    // The parent handler runs for every status, including 17.
    super.handleStatus(status);
  }
  
  @Override
  public strictfp void setMotion(final double motionX, final double motionY, final double motionZ)
  {
    this.motionX = motionX;
    this.motionY = motionY;
    this.motionZ = motionZ;
    // Angles are derived from motion only while both previous angles are zero; once either is
    // nonzero, the call just stores the motion.
    if ((this.prevPitch != 0.0F) || (this.prevYaw != 0.0F)) {
      return;
    }
    if (flowGuard) {
      throw null;
    }
    float f = MathUtil.sqrt(motionX * motionX + motionZ * motionZ);
    // Multiplying radians by 180/π gives degrees; for example, π/2 becomes 90.
    this.prevYaw = (this.yaw = (float) (MathUtil.atan2(motionX, motionZ) * 180.0 / 3.141592653589793));
    this.prevPitch = (this.pitch = (float) (MathUtil.atan2(motionY, f) * 180.0 / 3.141592653589793));
  }
  
  /**
   * Decodes the modified UTF-8 bytes produced by decryption into a String by writing chars into
   * arr at index h, which trails i whenever multi-byte sequences collapse.
   */
  private static final strictfp String modifiedUtf8ToString(final byte[] data)
  {
    int h = 0;
    int length = data.length;
    char[] arr = new char[length];
    int i = 0;
    while (i < length)
    {
      int value;
      // Bytes below 0xC0, including 0x80–0xBF, each become one char.
      if ((value = 0xFF & data[i]) < 0xC0)
      {
        arr[h++] = (char) value;
        if (flowGuard) {
          throw null;
        }
      }
      else if (value < 0xE0)
      {
        // Two-byte form: for example, C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
        char high = (char) ((char) (value & 0x1F) << 6);
        i++;
        arr[h++] = (char) (high | (char) (data[i] & 0x3F));
        if (flowGuard) {
          throw null;
        }
      }
      else if (i < length - 2)
      {
        // Three-byte form, for example E2 82 AC → 0x2000 | 0x80 | 0x2C = 0x20AC; a lead byte with
        // fewer than two bytes after it is skipped.
        char high = (char) ((char) (value & 0x0F) << 12);
        i++;
        char middle = (char) (high | (char) (data[i] & 0x3F) << 6);
        i++;
        arr[h++] = (char) (middle | (char) (data[i] & 0x3F));
      }
      i++;
      if (flowGuard) {
        throw null;
      }
    }
    // Only the h chars written are used, since multi-byte sequences produce fewer chars than
    // bytes.
    return new String(arr, 0, h);
  }
  
  public Vehicle(final World worldIn)
  {
    super(worldIn);
    setSize(0.25F, 0.25F);
  }
  
  @Override
  protected strictfp void entityInit()
  {
    // Registers slot 8 before the constructor, readFromNbt or handleStatus use it.
    this.dataWatcher.setProperty(8, 5);
  }
  
  /**
   * Called on a call site's first invocation: it decrypts the string for the given index and key,
   * then retargets the site so later calls skip decryption.
   */
  private static final strictfp Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite site,
      final String name, final Object[] args)
  {
    String value = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
    MethodHandle handle = MethodHandles.constant(String.class, value);
    Class[] dropped = new Class[2];
    dropped[0] = int.class;
    dropped[1] = long.class;
    // Dropping the int and long parameters keeps the site's (int, long) → String type, so callers'
    // invokeExact still matches while the constant is returned.
    site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
    return value;
  }
  
  @Override
  public strictfp boolean canBePushed()
  {
    return false;
  }
  
  @Override
  public strictfp void writeEntityToNbt(final CompoundTag compound)
  {
    long key = stringKey ^ (0x706ce5d56d720c0aL ^ 0x706cbf4e99c2ae8bL);
    compound.setInt(flightTicksWriteKey(1768666752 ^ 1768659434,
        0xbbc8463401b4e0d8L ^ 0xca9cfd52b108d927L ^ key), this.flightTicks);
    compound.setInt(lifetimeWriteKey(169803673 ^ 169775633,
        0xf0de625eaae3088cL ^ 0x890e85b8aa3d7393L ^ key), this.lifetime);
    // The item compound is written only when slot 8 holds a stack, which is why readFromNbt guards
    // the compound against null.
    ItemStack stack = this.dataWatcher.getStackInSlot(8);
    if (stack != null)
    {
      CompoundTag newCompound = new CompoundTag();
      stack.writeToNbt(newCompound);
      compound.setCompound(itemWriteKey(-1543360571 ^ -1543369177,
          0x903f4b50477a2633L ^ 0xf3c9f28c79019142L ^ key), newCompound);
    }
  }
  
  /**
   * Returns the plaintext for a slot, decrypting and caching it on first request, using the
   * calling thread's cipher objects from cipherCache.
   */
  private static final strictfp String decryptString(final int index, final long key)
  {
    try
    {
      // The slot combines the index with the key's low 15 bits and a fixed mask, so one index
      // gives different slots under different keys.
      int slot = index ^ (int) (key & 0x7FFFL) ^ 0x6118;
      if (decodedStrings[slot] == null)
      {
        Object[] array;
        lookup:
        {
          try
          {
            // Per-thread entries keep one Cipher from being reinitialized by two threads at once.
            Long id = Thread.currentThread().getId();
            array = (Object[]) cipherCache.get(id);
            if (array != null) {
              break lookup;
            }
            array = new Object[3];
            array[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            array[1] = SecretKeyFactory.getInstance("DES");
            array[2] = new IvParameterSpec(new byte[8]);
            cipherCache.put(id, array);
          }
          catch (Exception e)
          {
            throw new RuntimeException(" /trolmoment8415", e);
          }
          if (flowGuard) {
            throw null;
          }
        }
        // Same byte split as the static block: the most significant byte of the key comes first.
        byte[] bytes = new byte[8];
        bytes[0] = (byte) (int) (key >>> 56);
        for (int i = 1; i < 8; i++)
        {
          bytes[i] = (byte) (int) (key << i * 8 >>> 56);
          if (flowGuard) {
            throw null;
          }
        }
        DESKeySpec keySpec = new DESKeySpec(bytes);
        SecretKey secretKey = ((SecretKeyFactory) array[1]).generateSecret(keySpec);
        ((Cipher) array[0]).init(2, secretKey, (IvParameterSpec) array[2]);
        // ISO-8859-1 turns each stored char back into exactly one ciphertext byte.
        byte[] encrypted = encryptedStrings[slot].getBytes("ISO-8859-1");
        decodedStrings[slot] = modifiedUtf8ToString(((Cipher) array[0]).doFinal(encrypted));
      }
      return decodedStrings[slot];
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }
  
  public Vehicle(final World worldIn, final double x, final double y, final double z, final ItemStack item)
  {
    super(worldIn);
    long key = stringKey ^ (0xd3b43b4346eb2161L ^ 0xd3b457e6e06a924bL);
    this.flightTicks = 0;
    setSize(0.25F, 0.25F);
    setPosition(x, y, z);
    // The base size is 1; a level read from the item's tag raises it.
    int size = 1;
    if ((item != null) && (item.isUsable()))
    {
      if (flowGuard) {
        throw null;
      }
      this.dataWatcher.setInventorySlotContents(8, item);
      CompoundTag nbt = item.getTagCompound().getCompound(itemTagKey(-1878202766 ^ -1878222399,
          0x166f4462ce7c49d7L ^ 0x4e69f2e92c76b152L ^ key));
      if (nbt != null) {
        // Each added level adds 10 ticks to lifetime below.
        size += nbt.getLevel(flightBoostKey(-526664567 ^ -526674761,
            0xeadac2a6ed824932L ^ 0xb22c2e962414e636L ^ key));
      }
    }
    // Tiny random sideways drift; the upward speed starts at a fixed 0.05 and grows in onUpdate.
    this.motionX = (this.rand.nextGaussian() * 0.001);
    this.motionZ = (this.rand.nextGaussian() * 0.001);
    this.motionY = 0.05;
    // nextInt(6) + nextInt(7) adds 0 to 11 ticks; for example, level 2 gives size 3 and a lifetime
    // of 30 to 41.
    this.lifetime = (10 * size + this.rand.nextInt(6) + this.rand.nextInt(7));
  }
  
  /**
   * Creates a mutable call site whose first target is resolveString with the lookup, site and name
   * already bound, so the first call decrypts and rebinds.
   */
  private static final strictfp CallSite bootstrapString(final MethodHandles.Lookup lookupIn, final String name,
      final MethodType methodType)
  {
    MutableCallSite site = new MutableCallSite(methodType);
    try
    {
      // asCollector gathers the site's own parameters (the int index and long key) into the
      // Object[] that resolveString expects.
      MethodHandle handle = resolverHandle().asCollector(Object[].class, methodType.parameterCount());
      Object[] args = new Object[3];
      args[0] = lookupIn;
      args[1] = site;
      args[2] = name;
      // explicitCastArguments adapts resolveString's Object return to the String the site type
      // declares.
      site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, args), methodType));
    }
    catch (Exception e)
    {
      throw new RuntimeException(" /trolmoment8415" + " : " + name + " : " + methodType.toString(), e);
    }
    if (flowGuard) {
      throw null;
    }
    return site;
  }
  
  @Override
  public strictfp void onUpdate()
  {
    long key = stringKey ^ (0x7cb41ee2abd2e2b1L ^ 0x7cb416a8f636f8eaL);
    this.prevPosX = this.posX;
    this.prevPosY = this.posY;
    this.prevPosZ = this.posZ;
    super.onUpdate();
    String[] flags = FlowState.current();
    // Horizontal speed grows 15% each tick and vertical speed gains 0.04, so the flight keeps
    // speeding up.
    this.motionX *= 1.15;
    this.motionZ *= 1.15;
    this.motionY += 0.04;
    moveWithMotion(this.motionX, this.motionY, this.motionZ);
    // Horizontal speed; it is the adjacent side for the pitch angle.
    float f = MathUtil.sqrt(this.motionX * this.motionX + this.motionZ * this.motionZ);
    this.yaw = ((float) (MathUtil.atan2(this.motionX, this.motionZ) * 180.0 / 3.141592653589793));
    this.pitch = ((float) (MathUtil.atan2(this.motionY, f) * 180.0 / 3.141592653589793));
    // A non-null flag table shifts each previous angle once more before the usual wrapping
    if (flags != null)
    {
      this.prevPitch -= 360.0F;
      if (flowGuard) {
        throw null;
      }
    }
    // The wrapping keeps each previous angle within 180° of the current one; for example, prevYaw
    // 170 and yaw -170 differ by -340, so prevYaw becomes -190.
    while (this.pitch - this.prevPitch < -180.0F)
    {
      this.prevPitch -= 360.0F;
      if (flowGuard) {
        throw null;
      }
    }
    if (flags != null)
    {
      this.prevPitch += 360.0F;
      if (flowGuard) {
        throw null;
      }
    }
    while (this.pitch - this.prevPitch >= 180.0F)
    {
      this.prevPitch += 360.0F;
      if (flowGuard) {
        throw null;
      }
    }
    if (flags != null)
    {
      this.prevYaw -= 360.0F;
      if (flowGuard) {
        throw null;
      }
    }
    while (this.yaw - this.prevYaw < -180.0F)
    {
      this.prevYaw -= 360.0F;
      if (flowGuard) {
        throw null;
      }
    }
    if (flags != null)
    {
      if (flowGuard) {
        throw null;
      }
      this.prevYaw += 360.0F;
    }
    // With a flag table present this loop never ends
    while (true)
    {
      while (this.yaw - this.prevYaw >= 180.0F)
      {
        if (flowGuard) {
          throw null;
        }
        this.prevYaw += 360.0F;
      }
      // Each angle moves 20% of the way from its previous value; continuing the example, yaw
      // becomes -190 + 20 × 0.2 = -186.
      this.pitch = (this.prevPitch + (this.pitch - this.prevPitch) * 0.2F);
      this.yaw = (this.prevYaw + (this.yaw - this.prevYaw) * 0.2F);
      if (flags == null) {
        break;
      }
      this.prevYaw += 360.0F;
    }
    // The sound plays only on the first tick, and only while the entity is off the ground.
    if (this.flightTicks == 0)
    {
      if (flowGuard) {
        throw null;
      }
      boolean onGround = isOnGround();
      if (flowGuard) {
        throw null;
      }
      if (!onGround)
      {
        this.world.playSoundAtEntity(this, launchSoundName(743043806 ^ 743036568,
            0x4bf832dd494889afL ^ 0x6345e21e299603a3L ^ key), 3.0F, 1.0F);
        if (flowGuard) {
          throw null;
        }
      }
    }
    // The increment comes before the lifetime check, so with lifetime 30 the entity is removed on
    // the tick this reaches 31.
    this.flightTicks += 1;
    // Clients draw one trail particle per tick below the entity, pushed opposite to its vertical
    // motion.
    if (this.world.isRemote)
    {
      if (flowGuard) {
        throw null;
      }
      this.world.spawnParticle(ParticleType.TRAIL, this.posX, this.posY - 0.3, this.posZ,
          this.rand.nextGaussian() * 0.05, -this.motionY * 0.5, this.rand.nextGaussian() * 0.05, new int[0]);
      if (flowGuard) {
        throw null;
      }
    }
    // Removal is decided only on the server; clients learn of it through status 17 in
    // handleStatus.
    if (this.world.isRemote) {
      return;
    }
    if (flowGuard) {
      throw null;
    }
    if (this.flightTicks <= this.lifetime) {
      return;
    }
    this.world.setEntityState(this, (byte) 17);
    if (flowGuard) {
      throw null;
    }
    setDead();
  }
  
  /**
   * The unchecked cast lets checked throwables escape without a throws clause; returning
   * RuntimeException lets callers write "throw sneakyThrow(...)" so the compiler sees the branch
   * end.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
  
  /**
   * Links the call site for cell 0 on first call, then invokes it with the index and key; cells
   * 2–9 and 11 repeat this pattern for the other strings.
   */
  private static String flightTicksReadKey(int index, long key)
  {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null)
    {
      try
      {
        // Linkage.keep lets the first writer win, so racing threads all use the same call site.
        linked = Linkage.keep(0, Linkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error)
      {
        // A linkage failure is cached too, so every later call rethrows that same error instead of
        // retrying.
        linked = Linkage.keep(0, null, error);
      }
    }
    try
    {
      // invokeExact needs the exact (int, long) → String shape; the String cast and the primitive
      // arguments supply it.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Finds the call-site bootstrap method once and caches it in cell 1.
   */
  private static MethodHandle stringBootstrapHandle()
  {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Vehicle.class, "", stringBootstrapType()), null);
      }
      catch (ReflectiveOperationException error)
      {
        // Reflective lookup failures are turned into the matching LinkageError before caching.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }
  
  /**
   * Matches the parameters of bootstrapString.
   */
  private static MethodType stringBootstrapType()
  {
    Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(CallSite.class, parameters);
  }
  
  /**
   * The type each string call site must have; Linkage.site compares the created target against it.
   */
  private static MethodType stringSiteType()
  {
    Class<?>[] parameters = { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }
  
  /**
   * Same pattern as flightTicksReadKey, on cell 2.
   */
  private static String lifetimeReadKey(int index, long key)
  {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(2, Linkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(2, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Same pattern, on cell 3.
   */
  private static String itemReadKey(int index, long key)
  {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(3, Linkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(3, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Same pattern, on cell 4; handleStatus uses it to read the item tag.
   */
  private static String statusEffectKey(int index, long key)
  {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(4, Linkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(4, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Same pattern, on cell 5, used when saving.
   */
  private static String flightTicksWriteKey(int index, long key)
  {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(5, Linkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(5, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Same pattern, on cell 6.
   */
  private static String lifetimeWriteKey(int index, long key)
  {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(6, Linkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(6, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Same pattern, on cell 7.
   */
  private static String itemWriteKey(int index, long key)
  {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(7, Linkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(7, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Same pattern, on cell 8; the constructor uses it.
   */
  private static String itemTagKey(int index, long key)
  {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(8, Linkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(8, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Same pattern, on cell 9.
   */
  private static String flightBoostKey(int index, long key)
  {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(9, Linkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(9, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Finds resolveString's handle once and caches it in cell 10 for bootstrapString.
   */
  private static MethodHandle resolverHandle()
  {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(10, MethodHandles.lookup().findStatic(Vehicle.class, "", resolverType()), null);
      }
      catch (ReflectiveOperationException error)
      {
        linked = Linkage.keep(10, null, Linkage.failure(error));
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(10, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }
  
  private static MethodType resolverType()
  {
    // Matches resolveString's parameters: lookup, site, name and the collected argument array.
    Class<?>[] parameters = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
    return MethodType.methodType(Object.class, parameters);
  }
  
  /**
   * Same pattern, on cell 11, giving the name of the launch sound.
   */
  private static String launchSoundName(int index, long key)
  {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null)
    {
      try
      {
        linked = Linkage.keep(11, Linkage.site(stringBootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error)
      {
        linked = Linkage.keep(11, null, error);
      }
    }
    try
    {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown)
    {
      throw Linkage.pass(thrown);
    }
  }
  
  /**
   * Holds either a linked value or the LinkageError raised while linking it, so one outcome is
   * shared by all later callers.
   */
  private static final class Linkage
  {
    /**
     * Twelve cells: cells 0, 2–9 and 11 hold string call sites; cells 1 and 10 hold method
     * handles.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
    final Object value;
    final LinkageError error;
    
    Linkage(Object value, LinkageError error)
    {
      this.value = value;
      this.error = error;
    }
    
    static Linkage keep(int cell, Object value, LinkageError error)
    {
      // compareAndSet keeps the first stored result, and the return value reads back whatever won.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    
    Object get()
    {
      // A stored error is rethrown on every access.
      if (error != null) {
        throw error;
      }
      return value;
    }
    
    /**
     * Calls a bootstrap with (lookup, name, type) and checks that the result is a CallSite whose
     * target type equals that type.
     */
    static Object site(MethodHandle bootstrap, Object... arguments)
    {
      try
      {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // arguments[2] is the MethodType the helper asked for.
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      }
      catch (Error error)
      {
        // Errors pass through unchanged; any other throwable is wrapped in BootstrapMethodError.
        throw error;
      }
      catch (Throwable thrown)
      {
        throw new BootstrapMethodError(thrown);
      }
    }
    
    /**
     * Requires the bootstrap to take at least two parameters with a Lookup first, then passes its
     * result through an identity handle for the class in arguments[2].
     */
    static Object constant(MethodHandle bootstrap, Object... arguments)
    {
      try
      {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      }
      catch (Error error)
      {
        throw error;
      }
      catch (Throwable thrown)
      {
        throw new BootstrapMethodError(thrown);
      }
    }
    
    /**
     * Turns reflective exceptions into the matching linkage error: an existing LinkageError cause
     * is returned as is, the three listed types map to their error forms, and anything else
     * becomes IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException thrown)
    {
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
      // The cause is the original cause when there is one, otherwise the exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }
    
    /**
     * The same unchecked rethrow as sneakyThrow, so throwables from invokeExact reach the helper's
     * caller unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T
    {
      throw (T) thrown;
    }
  }
}
