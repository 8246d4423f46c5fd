/*
 * Simulates a small thrown projectile in a block world and saves and restores its state. The
 * constructors place it either at a point or at a shooter's eye, moving along the shooter's
 * facing. Each tick, onUpdate counts down the fuse, handles the resting case, ray-traces blocks
 * and (on the server only) nearby entities, and passes the nearest hit to the subclass's onHit. It
 * then moves, re-aims, and applies drag and gravity. writeNbt and readNbt store the rest
 * coordinates, block, fuse, ground flag and owner UUID under tag keys taken from an encrypted
 * string table. That table is decrypted at class load and decoded lazily through call sites cached
 * in CallSiteCache.
 */
package game;

import common.Bootstrap2;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import tag.CompoundTag;
import world.BlockPos;
import __.Vec3;
import __.HitResult;
import __.MathUtil;
import __.Entity;

public abstract class ThrowableEntity extends Entity implements Projectile {
  /**
   * Base key for every string lookup; each user XORs it with its own constant. Static initializers
   * run in textual order, so this is set before the static block that decrypts the table reads it.
   */
  private static transient long decryptionKey = Bootstrap2.combine(0x2BD63A9C4433610L ^ 0x40DC5C65873A6553L,
                                                           0xD64DCD6E08C4DFACL ^ 0x7458B2788AA63598L,
                                                           MethodHandles.lookup().lookupClass())
                                                  .update(0xCDB9B882D181BF2EL ^ 0xCDB9D29CA1589EACL);
  /**
   * Third coordinate of the BlockPos checked while onGround. All three coordinates start at -1 in
   * every constructor and are persisted as shorts.
   */
  private transient int valueC;
  private transient int valueB;
  private transient String ownerUuid;
  /**
   * Counts down by one per tick and stops at 0. It is saved as a single byte, so readNbt always
   * yields a value from 0 to 255.
   */
  public transient int fuse;
  private static transient String[] encodedStrings;
  private static transient String[] decodedCache;
  /**
   * Ticks spent resting on the matching block; onUpdate kills the entity when this reaches 1200.
   * Reset by emit and when the projectile leaves the ground.
   */
  private transient int idleTicks;
  private transient int valueA;
  /**
   * Maps a thread id to that thread's cipher, key factory and IV triple, so decryptString reuses
   * these objects instead of creating them per string.
   */
  private static transient Map threadCipherCache = new HashMap<>(13);
  /**
   * Ticks in flight since the projectile last left the ground. The owner cannot be hit until this
   * reaches 5.
   */
  private transient int hitTimer;
  /**
   * Owner reference. It may be null after loading and is rebuilt from ownerUuid by findOwner.
   */
  private transient LivingEntity owner;
  public static transient boolean debugMode;
  /**
   * While true, onUpdate only checks the block at valueA/valueB/valueC and does not move the
   * projectile.
   */
  protected transient boolean onGround;
  /**
   * Block expected at the rest position. If the block there changes, the projectile resumes
   * flight.
   */
  private transient Block itemType;

  /**
   * Places the projectile at a fixed point with no owner, a 0.25 by 0.25 box and idleTicks
   * cleared.
   */
  public ThrowableEntity(final World world, final double x, final double y, final double z) {
    super(world);
    this.valueA = -1;
    this.valueB = -1;
    this.valueC = -1;
    this.idleTicks = 0;
    this.setSize(0.25F, 0.25F);
    this.setPosition(x, y, z);
  }

  /**
   * Launches from the owner's eye. The start point is shifted 0.16 sideways and about 0.1 down,
   * and the velocity is then passed through emit with speed getMountHeight and spread 1.
   */
  public ThrowableEntity(final World world, final LivingEntity owner) {
    super(world);
    this.valueA = -1;
    this.valueB = -1;
    this.valueC = -1;
    this.owner = owner;
    this.setSize(0.25F, 0.25F);
    this.setLocationAndAngles(owner.posX,
                              owner.posY + owner.getEyeHeight(),
                              owner.posZ,
                              owner.yaw,
                              owner.pitch);
    // Sideways offset driven by yaw. With yaw 0, cos is 1 and sin is 0, so posX drops by 0.16 and
    // posZ is unchanged.
    this.posX -= MathUtil.cos(this.yaw / 180.0F * 3.1415927F) * 0.16F;
    this.posY -= 0.10000000149011612;
    this.posZ -= MathUtil.sin(this.yaw / 180.0F * 3.1415927F) * 0.16F;
    this.setPosition(this.posX, this.posY, this.posZ);
    final float f = 0.4F;
    // Builds a facing vector scaled by 0.4. Only its direction matters, because emit normalises it
    // and rescales it. For yaw 0 and pitch 0 it is (0, 0, 0.4), which becomes about (0, 0, 1.5)
    // after emit.
    this.motionX = -MathUtil.sin(this.yaw / 180.0F * 3.1415927F) *
                   MathUtil.cos(this.pitch / 180.0F * 3.1415927F) * f;
    this.motionZ = MathUtil.cos(this.yaw / 180.0F * 3.1415927F) *
                   MathUtil.cos(this.pitch / 180.0F * 3.1415927F) * f;
    // getPitchOffset tilts only the vertical part. A negative offset raises motionY above what the
    // pitch alone gives.
    this.motionY = -MathUtil.sin((this.pitch + this.getPitchOffset()) / 180.0F * 3.1415927F) * f;
    this.emit(this.motionX,
              this.motionY,
              this.motionZ,
              this.getMountHeight(),
              1.0F);
  }

  /**
   * Bare constructor that leaves position, owner and the remaining state to later calls such as
   * readNbt.
   */
  public ThrowableEntity(final World world) {
    super(world);
    this.valueA = -1;
    this.valueB = -1;
    this.valueC = -1;
    this.setSize(0.25F, 0.25F);
  }

  /**
   * Speed multiplier that the owner constructor passes to emit as its fourth argument. Subclasses
   * override it to change launch speed.
   */
  protected strictfp float getMountHeight() {
    return 1.5F;
  }

  /**
   * Subtracted from motionY once per tick, after drag is applied.
   */
  protected strictfp float getGravity() {
    return 0.03F;
  }

  @Override
  public strictfp void onUpdate() {
    // The start-of-tick position is saved before super.onUpdate and before any movement, so the
    // previous fields describe where this tick began.
    this.prevPosX = this.posX;
    this.prevPosY = this.posY;
    this.prevPosZ = this.posZ;
    super.onUpdate();
    // The fuse stops at 0 and never goes negative.
    if (this.fuse > 0) {
      this.fuse--;
    }
    if (this.onGround) {
      // While the rest block still matches itemType, the projectile only counts idle ticks and
      // returns early. Because the test is equality, kill fires exactly once, on tick 1200.
      if (this.world.getBlockState(new BlockPos(this.valueA, this.valueB, this.valueC)).getBlock() == this.itemType) {
        this.idleTicks++;
        if (this.idleTicks == 1200) {
          this.kill();
        }
        return;
      }
      // The rest block has changed, so flight resumes. Each velocity component is scaled by a
      // random factor in [0, 0.2); for example, nextFloat 0.5 keeps 10% of the old speed.
      this.onGround = false;
      this.motionX *= this.random.nextFloat() * 0.2F;
      this.motionY *= this.random.nextFloat() * 0.2F;
      this.motionZ *= this.random.nextFloat() * 0.2F;
      this.idleTicks = 0;
      this.hitTimer = 0;
    }
    else {
      this.hitTimer++;
    }
    // Segment from the current position to the next position, used for the block ray trace.
    final Vec3 start = new Vec3(this.posX,
                                this.posY,
                                this.posZ);
    final Vec3 end = new Vec3(this.posX + this.motionX,
                              this.posY + this.motionY,
                              this.posZ + this.motionZ);
    HitResult hitResult = this.world.rayTrace(start,
                                              end);
    // Separate segment for the entity tests. Its end is pulled back to the block hit point, so
    // entities behind that block are not considered.
    final Vec3 rayStart = new Vec3(this.posX,
                                   this.posY,
                                   this.posZ);
    Vec3 rayEnd = new Vec3(this.posX + this.motionX,
                           this.posY + this.motionY,
                           this.posZ + this.motionZ);
    if (hitResult != null) {
      rayEnd = new Vec3(hitResult.hitVec.x,
                        hitResult.hitVec.y,
                        hitResult.hitVec.z);
    }
    // Entity collision is worked out only on the server side. Clients rely on the block trace
    // alone.
    if (!this.world.isClient) {
      Entity hitEntity = null;
      // The box is stretched along this tick's motion and grown by 1 on each side, so it holds
      // every entity the swept path could touch.
      final List list = this.world.getEntitiesInBox(this,
                                                    this.getBoundingBox()
                                                      .stretch(this.motionX,
                                                               this.motionY,
                                                               this.motionZ)
                                                      .expand(1.0, 1.0, 1.0));
      // Nearest squared hit distance found so far. A value of 0 means no candidate has been taken
      // yet.
      double n = 0.0;
      final LivingEntity findOwner = this.findOwner();
      final Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
        final Entity candidate = (Entity) iterator.next();
        // The owner is ignored for the first 5 ticks of flight, so a freshly thrown projectile
        // does not strike its thrower.
        if (candidate.canBeCollidedWith() &&
            (candidate != findOwner || this.hitTimer >= 5)) {
          // Each candidate's box is grown by 0.3 per side, so near misses still count as hits.
          final float n2 = 0.3F;
          final HitResult intercept = candidate.getBoundingBox()
                                        .expand(n2, n2, n2)
                                        .calculateIntercept(rayStart,
                                                            rayEnd);
          if (intercept != null) {
            final double distanceSq = rayStart.distanceSq(intercept.hitVec);
            // Keeps the closest intercept whatever order the list is in. For candidates at squared
            // distances 0.8 and then 0.3, the second replaces the first.
            if (distanceSq < n || n == 0.0) {
              hitEntity = candidate;
              n = distanceSq;
            }
          }
        }
      }
      // An entity hit replaces the block hit, because the entity lies nearer along the trimmed
      // segment.
      if (hitEntity != null) {
        hitResult = new HitResult(hitEntity);
      }
    }
    if (hitResult != null) {
      // A block hit on Blocks.MISS goes to setInPortal instead of the subclass. Every other hit is
      // handed to onHit.
      if (hitResult.hitType == HitResult.Type.BLOCK &&
          this.world.getBlockState(hitResult.getBlockPos()).getBlock() == Blocks.MISS) {
        this.setInPortal();
      }
      else {
        this.onHit(hitResult);
      }
    }
    // The full motion is applied after the hit is handled, so any velocity change made in onHit
    // takes effect this tick.
    this.posX += this.motionX;
    this.posY += this.motionY;
    this.posZ += this.motionZ;
    final float n3 = MathUtil.sqrt(this.motionX * this.motionX + this.motionZ *
                                                                 this.motionZ);
    // Heading in degrees from the velocity. atan2(x, z) gives yaw 0 for motion along +z, and the
    // pitch uses the horizontal speed n3.
    this.yaw = (float) (MathUtil.atan2(this.motionX, this.motionZ) * 180.0 / 3.141592653589793);
    this.pitch = (float) (MathUtil.atan2(this.motionY, n3) * 180.0 / 3.141592653589793);
    // Moves the previous angles by whole turns until they are within 180 degrees of the new ones.
    // Example: prevPitch 170 and pitch -170 differ by -340, so prevPitch becomes -190 and the gap
    // becomes 20.
    while (this.pitch - this.prevPitch < -180.0F) {
      this.prevPitch -= 360.0F;
    }
    while (this.pitch - this.prevPitch >= 180.0F) {
      this.prevPitch += 360.0F;
    }
    while (this.yaw - this.prevYaw < -180.0F) {
      this.prevYaw -= 360.0F;
    }
    while (this.yaw - this.prevYaw >= 180.0F) {
      this.prevYaw += 360.0F;
    }
    // Each tick, rotation moves only 20% of the way toward the new heading, which smooths sudden
    // turns.
    this.pitch = this.prevPitch + (this.pitch - this.prevPitch) * 0.2F;
    this.yaw = this.prevYaw + (this.yaw - this.prevYaw) * 0.2F;
    // Drag factor: 0.99 per tick in air, 0.8 in water.
    float n4 = 0.99F;
    final float gravity = this.getGravity();
    if (this.isInWater()) {
      // Four bubble particles a quarter step behind the projectile, each given the current
      // velocity.
      for (int i = 0 ; i < 4 ; ++i) {
        final float n5 = 0.25F;
        this.world.spawnParticle(ParticleType.WATER_BUBBLE,
                                 this.posX - this.motionX * n5,
                                 this.posY - this.motionY * n5,
                                 this.posZ - this.motionZ * n5,
                                 this.motionX,
                                 this.motionY,
                                 this.motionZ,
                                 new int[0]);
      }
      n4 = 0.8F;
    }
    this.motionX *= n4;
    this.motionY *= n4;
    this.motionZ *= n4;
    // Gravity is subtracted after drag. With the default 0.03, motionY goes from 0 to -0.03 on the
    // first tick.
    this.motionY -= gravity;
    this.setPosition(this.posX, this.posY, this.posZ);
  }

  /**
   * Returns the cached owner when present. Otherwise it looks the owner up by the stored UUID
   * string, then, on a ServerWorld, by parsed UUID, and accepts only a LivingEntity. While the
   * result stays null, every call retries the lookup.
   */
  public strictfp LivingEntity findOwner() {
    if (this.owner == null && this.ownerUuid != null &&
        this.ownerUuid.length() > 0) {
      this.owner = this.world.findEntity(this.ownerUuid);
      if (this.owner == null && this.world instanceof ServerWorld) {
        // UUID.fromString throws on malformed text. The catch leaves owner null, so a bad stored
        // value simply yields no owner.
        try {
          final entity.Element entityByUuid = ((ServerWorld) this.world)
                                        .getEntityByUuid(UUID.fromString(this.ownerUuid));
          if (entityByUuid instanceof LivingEntity) {
            this.owner = (LivingEntity) entityByUuid;
          }
        }
        catch (Throwable t) {
          this.owner = null;
        }
      }
    }
    return this.owner;
  }

  /**
   * Subclass reaction to a block or entity hit. onUpdate calls it at most once per tick.
   */
  protected abstract void onHit(final HitResult p0);

  /**
   * Extra pitch in degrees, added only to the vertical launch component in the owner constructor.
   */
  protected strictfp float getPitchOffset() {
    return 0.0F;
  }

  @Override
  protected strictfp void resetState() {
  }

  @Override
  public strictfp void setVelocity(final double x, final double y, final double z) {
    this.motionX = x;
    this.motionY = y;
    this.motionZ = z;
    if (this.prevPitch == 0.0F && this.prevYaw == 0.0F) {
      final float n = MathUtil.sqrt(x * x + z * z);
      this.yaw = (float) (MathUtil.atan2(x, z) * 180.0 / 3.141592653589793);
      this.pitch = (float) (MathUtil.atan2(y, n) * 180.0 / 3.141592653589793);
      this.prevYaw = this.yaw;
      this.prevPitch = this.pitch;
    }
  }

  @Override
  public strictfp void emit(final double n, final double n2, final double n3, final float n4, final float n5) {
    final float n6 = MathUtil.sqrt(n * n + n2 * n2 + n3 * n3);
    double x = n / n6;
    double y = n2 / n6;
    double z = n3 / n6;
    // Gaussian noise with standard deviation 0.0075 times the spread is added to the unit
    // direction before scaling. With spread 1 and speed 1.5, each axis deviates by about 0.011 per
    // standard deviation.
    x += this.random.nextGaussian() * 0.007499999832361937 * n5;
    y += this.random.nextGaussian() * 0.007499999832361937 * n5;
    z += this.random.nextGaussian() * 0.007499999832361937 * n5;
    x *= n4;
    y *= n4;
    z *= n4;
    this.motionX = x;
    this.motionY = y;
    this.motionZ = z;
    final float n7 = MathUtil.sqrt(x * x + z * z);
    this.yaw = (float) (MathUtil.atan2(x, z) * 180.0 / 3.141592653589793);
    this.pitch = (float) (MathUtil.atan2(y, n7) * 180.0 / 3.141592653589793);
    // The previous angles are made equal to the new ones, so the launch heading is not blended on
    // the next tick.
    this.prevYaw = this.yaw;
    this.prevPitch = this.pitch;
    this.idleTicks = 0;
  }

  @Override
  public strictfp void writeNbt(final CompoundTag tag) {
    // Per-method key derived from decryptionKey. Every key lookup below gets an int and a long,
    // and the long folds in this key.
    final long key = decryptionKey ^ (0x3C3B1BF3D542D86L ^ 0x3C3D6E5A1E3705EL);
    // Coordinates are written as shorts, so values outside -32768 to 32767 wrap. readNbt reads
    // them back with getInt.
    tag.setShort(lookupString9(1632898083 ^ 1632918346,
                               0xB028BC8FC2BE301FL ^ 0xFBE9089EB024F52CL ^ key),
                 (short) this.valueA);
    tag.setShort(lookupString10(407752425 ^ 407753280,
                                0xD9A852DDB00325AAL ^ 0xE9C609D1BAD9AB5FL ^ key),
                 (short) this.valueB);
    tag.setShort(lookupString11(847313476 ^ 847282589,
                                0x3B0DCC0CF7BE7A41L ^ 0x38A44BC487DF93CBL ^ key),
                 (short) this.valueC);
    // The block is saved by its registry name. An unregistered or null block is written as an
    // empty string.
    final TextureLocation id = (TextureLocation) Block.REGISTRY.getKey(this.itemType);
    tag.setString(lookupString12(-1534052186 ^ -1534052067,
                                 0x68D7CC3D635814E9L ^ 0x4C77ACAE1E000704L ^ key),
                  (id == null) ? "" : id.toString());
    // The fuse is written as one byte. readNbt masks it with 0xFF, so 200 round-trips to 200,
    // while 300 comes back as 44.
    tag.setByte(lookupString13(443894570 ^ 443891106,
                               0xD8D0346C57500303L ^ 0xDE4E454B5F35E7D2L ^ key),
                (byte) this.fuse);
    tag.setByte(lookupString14(-216678184 ^ -216691616,
                               0x8B6DCE463539AF5AL ^ 0xFF1CB141848EF1B2L ^ key),
                (byte) (this.onGround ? 1 : 0));
    // A UUID is captured only when none is stored yet and the owner is a Player. Other owners are
    // saved only if ownerUuid was already set.
    if ((this.ownerUuid == null || this.ownerUuid.length() == 0) &&
        this.owner instanceof Player) {
      this.ownerUuid = this.owner.getUuidString();
    }
    // A null UUID is written as an empty string, and readNbt turns an empty string back into null.
    tag.setString(lookupString15(1832192555 ^ 1832213146,
                                 0x8211A0E3BDB22693L ^ 0x9DCA7678A0CE6470L ^ key),
                  (this.ownerUuid == null) ? "" : this.ownerUuid);
  }

  @Override
  public strictfp void readNbt(final CompoundTag tag) {
    // Per-method key for the nine lookups below, derived from decryptionKey with this method's own
    // constant.
    final long key = decryptionKey ^ (0xE17A0D153E728334L ^ 0xE17A142D084170CBL);
    this.valueA = tag.getInt(lookupString0(1117740173 ^ 1117727377,
                                           0xFF6A3CCC7057668L ^ 0x75F036DA6592BC04L ^ key));
    this.valueB = tag.getInt(lookupString1(-922778766 ^ -922776012,
                                           0x9A12661A598DB795L ^ 0xF328A723DE8286ACL ^ key));
    this.valueC = tag.getInt(lookupString2(-1983102103 ^ -1983091507,
                                           0x9CACE43D1F538BAEL ^ 0x97E68F2CC2411872L ^ key));
    // When the tag holds an entry of type 8 under the name key, the block is found by name.
    // Otherwise the code falls back to a numeric id byte.
    if (tag.hasKey(lookupString3(1851721040 ^ 1851734944,
                                 0xBF3A864A8FEA0F32L ^ 0xDC1EC18FB92C8DBBL ^ key),
                   8)) {
      this.itemType = Block.lookup(tag.getString(lookupString4(-764240764 ^ -764240577,
                                                               0x7DE4090D3C23703DL ^ 0x594417FCEBFFCDF7L ^ key)));
    }
    else {
      // The id byte is masked with 0xFF, so ids run from 0 to 255 rather than going negative.
      this.itemType = Block.lookupById(tag.getByte(lookupString5(-400180782 ^ -400181143,
                                                                 0xE62E0CC9D817A0EL ^ 0x2AC2FE3D4A5DC7C4L ^ key)) &
                                       0xFF);
    }
    this.fuse = (tag.getByte(lookupString6(-530317122 ^ -530314529,
                                           0x45877AEB653C58C9L ^ 0xB2C9477FEEA6EDEL ^ key)) &
                 0xFF);
    // Any byte value other than exactly 1 reads as not on the ground.
    this.onGround = (tag.getByte(lookupString7(-439668390 ^ -439654202,
                                               0x655BE51C61A06EF8L ^ 0x47E13E2FC6F38B18L ^ key)) == 1);
    // The old reference is cleared first, so findOwner resolves from the freshly read UUID and not
    // from a stale owner.
    this.owner = null;
    this.ownerUuid = tag.getString(lookupString8(-2112214682 ^ -2112196871,
                                                 0xCB9501B6263054A8L ^ 0xFD2D6193CADD2F4DL ^ key));
    if (this.ownerUuid != null && this.ownerUuid.length() == 0) {
      this.ownerUuid = null;
    }
    // This may still be null if the owner is not loaded yet. Later findOwner calls retry.
    this.owner = this.findOwner();
  }

  @Override
  public strictfp boolean shouldRenderAt(final double n) {
    double averageEdgeLength = this.getBoundingBox().getAverageEdgeLength() * 4.0;
    if (Double.isNaN(averageEdgeLength)) {
      averageEdgeLength = 4.0;
    }
    final double n2 = averageEdgeLength * 64.0;
    return n < n2 * n2;
  }

  // Decrypts the packed string table once, with a DES key taken from decryptionKey.
  static {
    try {
      // Derives the DES key that decrypts the whole table from decryptionKey.
      final long n = decryptionKey ^ (0xCB78CCF6469E3E30L ^ 0xCB78BC4E03FDD080L);
      final Cipher instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
      final byte[] keyBytes = new byte[8];
      // Splits the long into 8 key bytes, high byte first. Byte i holds bits 63−8i down to 56−8i.
      keyBytes[0] = (byte) (n >>> 56);
      for (int i = 1 ; i < 8 ; i++) {
        keyBytes[i] = (byte) (n << i * 8 >>> 56);
      }
      instance.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
      // 14 slots, the same size as decodedCache. Indexes produced by decryptString must fall in 0
      // to 13.
      final String[] strings = new String[14];
      int n2 = 0;
      String data = "";
      int n3 = "".length();
      int length = 24;
      int n4 = -1;
      // Walks the packed text chunk by chunk. Each chunk's length is read from the character just
      // before it, except the first, whose length is fixed. When one segment runs out, the walk
      // moves to the next segment with its own fixed first length.
      outer:
      while (true) {
        ++n4;
        String substring = data.substring(n4, n4 + length);
        int n5 = -1;
        while (true) {
          // Each chunk is turned into bytes through ISO-8859-1, one byte per character, then
          // decrypted, decoded and interned before being stored in the next slot.
          final String intern = bytesToChars(instance.doFinal(substring.getBytes("ISO-8859-1"))).intern();
          switch (n5) {
            default: {
              strings[n2++] = intern;
              if ((n4 += length) < n3) {
                length = data.charAt(n4);
                continue outer;
              }
              data = "";
              n3 = "".length();
              length = 16;
              n4 = -1;
              break;
            }
            case 0: {
              strings[n2++] = intern;
              if ((n4 += length) < n3) {
                length = data.charAt(n4);
                break;
              }
              // The arrays are published only after every chunk has been decoded, so decryptString
              // never sees a partly filled table.
              encodedStrings = strings;
              decodedCache = new String[14];
              break outer;
            }
          }
          ++n4;
          substring = data.substring(n4, n4 + length);
          n5 = 0;
        }
      }
    }
    catch (Throwable t) {
      // Any failure is rethrown unchanged without declaring it, so class initialization fails.
      throw rethrowUnchecked(t);
    }
  }

  // Decodes modified UTF-8 bytes into a string.
  private static strictfp String bytesToChars(final byte[] bytes) {
    int count = 0;
    final int length = bytes.length;
    final char[] chars = new char[length];
    for (int i = 0 ; i < length ; i++) {
      final int value = 0xFF & bytes[i];
      // Bytes below 0xC0, including stray continuation bytes, become one character each,
      // unchanged.
      if (value < 0xC0) {
        chars[count++] = (char) value;
      }
      else if (value < 0xE0) {
        final char high = (char) ((char) (value & 0x1F) << 6);
        i++;
        chars[count++] = (char) (high | (char) (bytes[i] & 0x3F));
      }
      else if (i < length - 2) {
        final char high = (char) ((char) (value & 0x0F) << 12);
        i++;
        final char middle = (char) (high | (char) (bytes[i] & 0x3F) << 6);
        i++;
        chars[count++] = (char) (middle | (char) (bytes[i] & 0x3F));
      }
    }
    // The count can be smaller than the byte length, so only the filled prefix is returned.
    return new String(chars, 0, count);
  }

  /**
   * First-call linker. It decrypts the string from the two call arguments, then points the site at
   * a constant that ignores (int, long). Every later call through the site returns the cached
   * value without decrypting again.
   */
  private static strictfp Object linkString(final MethodHandles.Lookup lookup, final MutableCallSite site, final String s,
                                            final Object[] arguments) {
    final String value = decryptString(((Integer) arguments[0]).intValue(),
                                       ((Long) arguments[1]).longValue());
    final MethodHandle handle = MethodHandles.constant(String.class, value);
    final Class[] parameters = new Class[2];
    parameters[0] = int.class;
    parameters[1] = long.class;
    site.setTarget(MethodHandles.dropArguments(handle, 0, parameters));
    return value;
  }

  // Decrypts one entry of the string table, caching the cipher objects per thread.
  private static strictfp String decryptString(final int n, final long n2) {
    try {
      // Slot index: n XOR the low 15 bits of the long XOR a fixed constant. The result must land
      // in 0 to 13.
      final int index = n ^ (int) (n2 & 0x7FFF) ^ (567889714 ^ 567880421);
      // Each index is decrypted once. Later calls return the cached string.
      if (decodedCache[index] == null) {
        Object[] cipherParts;
        try {
          // Cipher objects are stateful, so each thread gets its own set from threadCipherCache.
          // They are re-initialised with this call's key before every decode.
          final Long threadId = Thread.currentThread().getId();
          cipherParts = (Object[]) threadCipherCache.get(threadId);
          if (cipherParts == null) {
            cipherParts = new Object[3];
            cipherParts[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipherParts[1] = SecretKeyFactory.getInstance("DES");
            cipherParts[2] = new IvParameterSpec(new byte[8]);
            threadCipherCache.put(threadId, cipherParts);
          }
        }
        catch (Exception e) {
          throw new RuntimeException(" /trolmoment767", e);
        }
        final byte[] keyBytes = new byte[8];
        // Takes the key bytes from the long high byte first, in the same layout as the static
        // initializer uses.
        keyBytes[0] = (byte) (n2 >>> 56);
        for (int i = 1 ; i < 8 ; i++) {
          keyBytes[i] = (byte) (n2 << i * 8 >>> 56);
        }
        final DESKeySpec spec = new DESKeySpec(keyBytes);
        final SecretKey key = ((SecretKeyFactory) cipherParts[1]).generateSecret(spec);
        ((Cipher) cipherParts[0]).init(Cipher.DECRYPT_MODE, key, (IvParameterSpec) cipherParts[2]);
        final byte[] bytes = encodedStrings[index].getBytes("ISO-8859-1");
        decodedCache[index] = bytesToChars(((Cipher) cipherParts[0]).doFinal(bytes));
      }
      return decodedCache[index];
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Creates a mutable site of the requested type. Its first target is bootstrapHandle0 with
   * lookup, site and name bound and the call's own arguments collected into an Object[].
   * explicitCastArguments adapts the Object result to the site's return type.
   */
  private static strictfp CallSite bootstrapString(final MethodHandles.Lookup lookup, final String s, final MethodType type) {
    final MutableCallSite site = new MutableCallSite(type);
    try {
      final MethodHandle handle = bootstrapHandle0().asCollector(Object[].class, type.parameterCount());
      final Object[] arguments = new Object[3];
      arguments[0] = lookup;
      arguments[1] = site;
      arguments[2] = s;
      site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments), type));
    }
    catch (Exception e) {
      throw new RuntimeException(new StringBuilder().append(" /trolmoment767").append(" : ").append(s)
                                   .append(" : ").append(type.toString()).toString(), e);
    }
    return site;
  }

  private static String lookupString15(final int n, final long n2) {
    // Lazily links the owner-UUID key used by writeNbt, in slot 17. A LinkageError from linking is
    // cached in that slot and rethrown on every later call.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (17,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(17, null, linkageError);
      }
    }
    try {
      // invokeExact needs the exact (int, long)String shape. This holds because site() rejects any
      // CallSite whose target type differs from bootstrapType2.
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static MethodHandle bootstrapHandle0() {
    // Slot 0 holds a handle to a static method of this class with the shape of bootstrapType0, the
    // same shape as linkString.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache
             .keep
                  (0,
             MethodHandles.lookup()
               .findStatic(ThrowableEntity.class,
                                    "",
                                    bootstrapType0()),
             null);
      }
      catch (ReflectiveOperationException ex) {
        // A reflective failure is turned into a LinkageError by failure and cached, so later calls
        // rethrow it without looking the handle up again.
        callSiteCache = CallSiteCache
             .keep
                  (0,
             null,
             CallSiteCache.failure(ex));
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(0, null, linkageError);
      }
    }
    return (MethodHandle) callSiteCache.get();
  }

  private static String lookupString14(final int n, final long n2) {
    // Slot 16: links the on-ground key for writeNbt, the same way as lookupString15.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (16,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(16, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  /**
   * Type (int, long)String shared by every lookup call site, and checked against each linked
   * target in site().
   */
  private static MethodType bootstrapType2() {
    final Class<?>[] array = new Class[2];
    array[0] = Integer.TYPE;
    array[1] = Long.TYPE;
    return MethodType.methodType(String.class, array);
  }

  private static String lookupString13(final int n, final long n2) {
    // Slot 15: links the fuse key for writeNbt.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (15,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(15, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static String lookupString12(final int n, final long n2) {
    // Slot 14: links the block-name key for writeNbt.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (14,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(14, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static String lookupString11(final int n, final long n2) {
    // Slot 13: links the key for the third coordinate in writeNbt.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (13,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(13, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static String lookupString10(final int n, final long n2) {
    // Slot 12: links the key for the second coordinate in writeNbt.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (12,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(12, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static String lookupString9(final int n, final long n2) {
    // Slot 11: links the key for the first coordinate in writeNbt.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (11,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(11, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  /**
   * Bootstrap shape (Lookup, String, MethodType)CallSite, the same shape as bootstrapString.
   */
  private static MethodType bootstrapType1() {
    final Class<?>[] array = new Class[3];
    array[0] = MethodHandles.Lookup.class;
    array[1] = String.class;
    array[2] = MethodType.class;
    return MethodType.methodType(CallSite.class, array);
  }

  private static MethodHandle bootstrapHandle1() {
    // Slot 2 holds the bootstrap handle that every lookupString method passes to
    // CallSiteCache.site. It is resolved once and shared by all of them.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache
             .keep
                  (2,
             MethodHandles.lookup()
               .findStatic(ThrowableEntity.class,
                                    "",
                                    bootstrapType1()),
             null);
      }
      catch (ReflectiveOperationException ex) {
        callSiteCache = CallSiteCache
             .keep
                  (2,
             null,
             CallSiteCache.failure(ex));
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(2, null, linkageError);
      }
    }
    return (MethodHandle) callSiteCache.get();
  }

  private static String lookupString8(final int n, final long n2) {
    // Slot 10: links the owner-UUID key for readNbt.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (10,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(10, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static String lookupString7(final int n, final long n2) {
    // Slot 9: links the on-ground key for readNbt.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (9,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(9, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static String lookupString6(final int n, final long n2) {
    // Slot 8: links the fuse key for readNbt.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (8,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(8, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static String lookupString5(final int n, final long n2) {
    // Slot 7: links the key of the numeric block-id byte that readNbt falls back to.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (7,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(7, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static String lookupString4(final int n, final long n2) {
    // Slot 6: links the key readNbt uses to read the block name.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (6,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(6, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static String lookupString3(final int n, final long n2) {
    // Slot 5: links the key whose presence readNbt tests before reading the block name.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (5,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(5, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static String lookupString2(final int n, final long n2) {
    // Slot 4: links the key for the third coordinate in readNbt.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (4,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(4, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static String lookupString1(final int n, final long n2) {
    // Slot 3: links the key for the second coordinate in readNbt.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (3,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(3, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  private static String lookupString0(final int n, final long n2) {
    // Slot 1: links the key for the first coordinate in readNbt.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep
             (1,
             CallSiteCache.site(bootstrapHandle1(),
                                    MethodHandles.lookup(),
                                    "",
                                    bootstrapType2()),
             null);
      }
      catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(1, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
    }
    catch (Throwable t) {
      throw CallSiteCache.<RuntimeException>pass(t);
    }
  }

  /**
   * Linker shape (Lookup, MutableCallSite, String, Object[])Object. bootstrapString binds the
   * first three parameters, and the call arguments fill the array.
   */
  private static MethodType bootstrapType0() {
    final Class<?>[] array = new Class[4];
    array[0] = MethodHandles.Lookup.class;
    array[1] = MutableCallSite.class;
    array[2] = String.class;
    array[3] = Object[].class;
    return MethodType.methodType(Object.class, array);
  }

  /**
   * The cast to T is erased, so any Throwable, checked or not, escapes without being declared. The
   * RuntimeException return type lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
    throw (T) t;
  }

  // Holds a lazily linked call site or method handle, or the error that linking raised.
  private static final class CallSiteCache {
    final Object value;
    final LinkageError error;
    /**
     * One slot for each cached handle or site: slots 0 and 2 hold handles, and slots 1 and 3 to 17
     * hold the lookup sites, which is 18 in all.
     */
    static final AtomicReferenceArray<CallSiteCache> cells;

    static {
      cells = new AtomicReferenceArray<>(18);
    }

    CallSiteCache(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(final int n, final Object o, final LinkageError o2) {
      // compareAndSet keeps the first stored entry when threads race. Every caller then returns
      // whatever the slot actually holds, so all threads share one linked site or one error.
      cells.compareAndSet(n, null, new CallSiteCache(o, o2));
      return cells.get(n);
    }

    Object get() {
      if (this.error != null) {
        // A cached linking error is rethrown on every access instead of retrying the link.
        throw this.error;
      }
      return this.value;
    }

    /**
     * Runs a bootstrap handle. The result must be a CallSite whose target type equals the
     * MethodType in a[2]. Errors pass through unchanged, and anything else is wrapped in
     * BootstrapMethodError.
     */
    static Object site(final MethodHandle methodHandle, final Object... a) {
      try {
        final Object invokeWithArguments = methodHandle.invokeWithArguments(a);
        if (!(invokeWithArguments instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) invokeWithArguments).getTarget().type().equals(a[2])) {
          throw new WrongMethodTypeException();
        }
        return invokeWithArguments;
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Runs a handle whose first parameter is a Lookup and that takes at least two parameters. It
     * casts the result to the class in array[2] through an identity handle and wraps failures
     * other than Errors in BootstrapMethodError.
     */
    static Object constant(final MethodHandle methodHandle, final Object... array) {
      try {
        if (methodHandle.type().parameterCount() < 2 ||
            methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(final ReflectiveOperationException ex) {
      // A LinkageError cause is reused as is. Otherwise the reflective exception is mapped to the
      // matching error; for example, NoSuchMethodException becomes NoSuchMethodError, and anything
      // unmatched becomes IncompatibleClassChangeError.
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError) ex.getCause();
      }
      LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(ex.getMessage());
      }
      // The original exception, or its cause when it has one, is kept as the cause of the new
      // error.
      linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
      return linkageError;
    }

    /**
     * Same erased-cast rethrow as rethrowUnchecked, used by the lookup methods to pass errors from
     * invokeExact through unchanged.
     */
    static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
      throw (T) t;
    }
  }
}
