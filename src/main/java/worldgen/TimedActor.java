/*
 * A minecart carrying TNT that lights a fuse and then blows up. The timer field holds the fuse: -1
 * means unlit, respawn sets it to 80, and tick counts it down with smoke and calls nudge at zero.
 * An activator-rail pass, status byte 10, a fall, a horizontal collision, a burning arrow or the
 * cart's destruction can light it or blow it up. The fuse is saved to and read from the entity tag
 * under a key name that decrypt returns from strings the static initializer decrypts with keys
 * derived from seed.
 */
package worldgen;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import tag.CompoundTag;
import game.Minecart;
import __.AbstractConnectingBlock;
import __.Entity;
import game.ArrowEntity;
import game.BlockState;
import game.Blocks;
import game.DamageSource;
import game.Explosion;
import game.ItemStack;
import game.ParticleType;
import world.BlockPos;

public final class TimedActor extends Minecart
{
  /**
   * Fuse ticks left; -1 means unlit, and 0 makes the next tick explode.
   */
  private transient int timer;

  public TimedActor(final World world, final double x, final double y, final double z)
  {
    super(world, x, y, z);
    timer = -1;
  }

  public TimedActor(final World world)
  {
    super(world);
    timer = -1;
  }

  @Override
  protected void applyState(final CompoundTag data)
  {
    // Each decrypt call gets its key from seed, so the tag name is only known at run time.
    final long key = seed ^ (0x6083c30f0cf1324L ^ 0x60872a4cd547d81L);

    try {
      super.applyState(data);

      // If the tag has no fuse entry, timer keeps the -1 set by the constructor and the cart loads
      // unlit.
      if (!data.hasTag(decrypt(1961389637 ^ 1961387693, 0x5a403c8e32b6b80cL ^ 0x1e452bbb0c3dd09eL ^ key), 99)) {
        return;
      }

      timer = data.getInt(decrypt(1909484488 ^ 1909462791, 0x15bf15eeec891e73L ^ 0x1dc570060d5c82c4L ^ key));
    }
    catch (FlowException e) {
      throw track(e);
    }
  }

  @Override
  public float getExplosionResistance(final Explosion source, final World world, final BlockPos ctx, final BlockState region)
  {
    try {
      if (isExpired()) {
        return super.getExplosionResistance(source, world, ctx, region);
      }

      try {
        // While lit, a block that canConnectTo accepts, or a connectable block directly above the
        // position, gets zero resistance.
        if (AbstractConnectingBlock.canConnectTo(region)) {
          return 0;
      }
    
      if (AbstractConnectingBlock.isConnectable(world, ctx.up())) {
        return 0;
      }
      }
      catch (FlowException e) {
        throw track(e);
      }

      return super.getExplosionResistance(source, world, ctx, region);
    }
    catch (FlowException e) {
      throw track(e);
    }
  }

  @Override
  protected void writeEntityData(final CompoundTag data)
  {
    final long key = seed ^ (0xc8f0b3b7b28932b2L ^ 0xc8f083412596f230L);

    super.writeEntityData(data);

    data.putInt(decrypt(2126371023 ^ 2126357504, 0xc92d6473fba4336fL ^ 0xc1577ff9b0f501ffL ^ key), timer);
  }

  @Override
  public boolean verifyExplosion(final Explosion source, final World world, final BlockPos ctx, final BlockState region, final float amount)
  {
    try {
      // An unlit cart defers fully to the minecart rules; only a lit one can veto block damage
      // through the two checks below.
      if (isExpired()) {
        if (!super.verifyExplosion(source, world, ctx, region, amount)) {
          return false;
      }
    
      return true;
      }

      try {
        if (AbstractConnectingBlock.canConnectTo(region)) {
          return false;
      }
    
      if (AbstractConnectingBlock.isConnectable(world, ctx.up())) {
        return false;
      }
      }
      catch (FlowException e) {
        throw track(e);
      }

      if (!super.verifyExplosion(source, world, ctx, region, amount)) {
        return false;
      }

      return true;
    }
    catch (FlowException e) {
      throw track(e);
    }
  }

  @Override
  public void handleStatusUpdate(final byte id)
  {
    try {
      // Status 10 is what respawn sends from the server, so the client runs respawn too and sets
      // its own 80-tick fuse for the smoke.
      if (id == 10) {
        respawn();
        return;
      }

      super.handleStatusUpdate(id);
    }
    catch (FlowException e) {
      throw track(e);
    }
  }

  @Override
  public void onActivatorRailPass(final int x, final int y, final int z, final boolean powered)
  {
    try {
      // Only a powered rail lights the cart, and only while the fuse is unlit, so passing again
      // never restarts a running fuse.
      if (!powered || timer >= 0) {
        return;
      }

      respawn();
    }
    catch (FlowException e) {
      throw track(e);
    }
  }

  @Override
  public boolean attackEntityFrom(final DamageSource creature, final float dist)
  {
    final Entity item = creature.getSourceOfDamage();

    if (item instanceof ArrowEntity) {
      final ArrowEntity mover = (ArrowEntity) item;

      try {
        if (mover.isBurning()) {
          // The strength is the arrow's squared speed; nudge takes the square root, so an arrow
          // moving at 3 per tick gives 9 and a speed of 3.
          nudge(mover.motionX * mover.motionX + mover.motionY * mover.motionY + mover.motionZ * mover.motionZ);
        }
      }
      catch (FlowException e) {
        throw track(e);
      }
    }

    return super.attackEntityFrom(creature, dist);
  }

  /**
   * Explodes on the server only, then removes the cart. The square root of strength is capped at
   * 5, so the power ranges from 4 up to just under 11.5.
   */
  protected void nudge(final double strength)
  {
    if (!world.isRemote) {
      double vel = Math.sqrt(strength);

      if (vel > 5) {
        vel = 5;
      }

      // With vel 2 the power is 4 plus a random value below 3, giving 4 to 7.
      world.createExplosion(this, posX, posY, posZ, (float) (4 + random.nextDouble() * 1.5 * vel), true);
      setDead();
    }
  }

  public int getTimer()
  {
    return timer;
  }

  public void respawn()
  {
    final long key = seed ^ (0x9f25155f88cc43d7L ^ 0x9f2533470f5b877cL);

    try {
      // The fuse is set on both sides, but only the server broadcasts the status and plays the
      // sound.
      timer = 80;

      if (world.isRemote) {
        return;
      }

      world.setEntityState(this, (byte) 10);

      if (isSilent()) {
        return;
      }

      world.playSoundAtEntity(this, decrypt(-1730997401 ^ -1730982383, 0x32b7a2b97fddce28L ^ 0x40c17063493a5929L ^ key), 1.0f, 1.0f);
    }
    catch (FlowException e) {
      throw track(e);
    }
  }

  /**
   * True for any timer at or below -1, which means the cart is unlit.
   */
  public boolean isExpired()
  {
    try {
      return timer <= -1;
    }
    catch (FlowException e) {
      throw track(e);
    }
  }

  @Override
  public void fall(final float dist, final float impact)
  {
    // Falls under 3 blocks do nothing extra; a 20-block fall gives vel 2, strength 4, and a sqrt
    // of 2 in nudge.
    if (dist >= 3.0f) {
      final float vel = dist / 10f;
      nudge(vel * vel);
    }

    super.fall(dist, impact);
  }

  @Override
  public void tick()
  {
    super.tick();

    // A lit fuse counts down once per tick; at 0 the cart explodes with power scaled by its
    // horizontal speed.
    if (timer > 0) {
      timer--;
      world.spawnParticle(ParticleType.SMOKE, posX, posY + 0.5, posZ, 0, 0, 0, new int[0]);
    } else if (timer == 0) {
      nudge(motionX * motionX + motionZ * motionZ);
    }

    // A squared horizontal speed of at least 0.01, a speed of 0.1, makes a wall hit explode the
    // cart whether lit or not.
    if (collidedHorizontally) {
      final double motion = motionX * motionX + motionZ * motionZ;

      if (motion >= 0.01f) {
        nudge(motion);
      }
    }
  }

  @Override
  public void killMinecart(final DamageSource other)
  {
    final long key = seed ^ (0x4c86cba1d5f2fbe6L ^ 0x4c86d192ca71a49fL);

    super.killMinecart(other);

    final double motion = motionX * motionX + motionZ * motionZ;

    try {
      // The TNT block drops only when the cart was not destroyed by an explosion and the game rule
      // read here is on.
      if (!other.isExplosion() && world.getGameRules().getBoolean(decrypt(-2146883932 ^ -2146873709, 0x1e1cec8cb1c6a2fdL ^ 0x2a63d23dc7561b6dL ^ key))) {
        dropItem(new ItemStack(Blocks.TNT, 1), 0.0f);
      }
    }
    catch (FlowException e) {
      throw track(e);
    }

    // Fire, explosion damage or a speed of at least 0.1 make the destroyed cart explode as well.
    if (other.isFireDamage() || other.isExplosion() || motion >= 0.01f) {
      nudge(motion);
    }
  }

  @Override
  public Kind getKind()
  {
    return Kind.PASSIVE;
  }

  @Override
  public BlockState getDisplayState()
  {
    return Blocks.TNT.getDefaultState();
  }

  /**
   * Returns the same exception unchanged, so each catch rethrows exactly what it caught.
   */
  private static FlowException track(final FlowException e)
  {
    return e;
  }

  private static transient String[] decrypted;
  private static transient Map threadCache;
  private static transient String[] encrypted;
  /**
   * Assigned before the static block runs, because field initializers and static blocks run in the
   * order they appear.
   */
  private transient static long seed = Bootstrap2.combine(0xb245cc6d3a68db1L ^ 0x28404a68be285f38L,
      0x80a2f305a8db622dL ^ 0xf10e3cd4204c6884L, MethodHandles.lookup().lookupClass())
      .update(0x4396a31c180b2a11L ^ 0x4396aa656368610cL);

  static {
    try {
      threadCache = new HashMap(13);

      // The eight key bytes are taken big-endian from mixed: raw[0] is its top byte, and raw[1],
      // from mixed << 8 >>> 56, is the next byte down.
      final long mixed = seed ^ (0x2b6644cba633d9aaL ^ 0x2b660b01a0a78f42L);
      final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
      final byte[] raw = new byte[0x8];

      // Expand the mixed seed into the eight DES key bytes.
      raw[0x0] = (byte) (mixed >>> 0x38);

      for (int i = 0x1; i < 0x8; i++) {
        raw[i] = (byte) (mixed << i * 0x8 >>> 0x38);
      }

      final SecretKey key = skf.generateSecret(new DESKeySpec(raw));

      // A zero IV is used, both here and in decrypt, so only the key varies between strings.
      cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[0x8]));

      // Split the packed blobs into chunks; the first chunk is 24 chars long,
      // every later one is preceded by a char holding its length.
      final String[] strings = new String[4];
      int idx = 0;

      for (final String s : new String[] { "", "" }) {
        final int stop = s.length();
        int off = 0x18;
        int start = 0;

        // Each step decrypts one chunk, then reads the next chunk's length from the char at the
        // new start and skips that char.
        for (;;) {
          String enc = s.substring(start, start + off);
          String dec = decodeBytes(cipher.doFinal(enc.getBytes("ISO-8859-1"))).intern();

          strings[idx++] = dec;

          if ((start += off) >= stop) {
            break;
          }
          off = s.charAt(start);
          start++;
        }
      }

      // encrypted keeps the decrypted chunks by index, and decrypted starts empty as a cache that
      // decrypt fills on first use.
      encrypted = strings;
      decrypted = new String[4];
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Decrypts the string at the index derived from i and l, caching the result.
  private static final String decrypt(final int i, final long l) {
    try {
      // The index comes from mixing i with the low 15 bits of l and a constant; the rest of l
      // becomes the DES key.
      int n = i ^ (int) (l & 0x7FFFL) ^ 0x39D2;
      if (decrypted[n] == null) {
        Object[] objs;
        try {
          // Each thread keeps its own Cipher, factory and IV, because a Cipher holds state between
          // init and doFinal.
          Long id = Thread.currentThread().getId();
          if ((objs = (Object[]) threadCache.get(id)) == null) {
            objs = new Object[3];
            objs[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            objs[1] = javax.crypto.SecretKeyFactory.getInstance("DES");
            objs[2] = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            threadCache.put(id, objs);
          }
        } catch (Exception e) {
          throw new RuntimeException(" /trolmoment8178", e);
        }

        final byte[] raw = new byte[8];
        raw[0] = (byte) (l >>> 0x38);

        for (int o = 1; o < 8; o++) {
          raw[o] = (byte) (l << o * 0x8 >>> 0x38);
        }
        final javax.crypto.spec.DESKeySpec desKS = new javax.crypto.spec.DESKeySpec(raw);
        final javax.crypto.SecretKey key = ((javax.crypto.SecretKeyFactory) objs[1]).generateSecret(desKS);
        final Cipher cipher = ((Cipher) objs[0]);
        cipher.init(Cipher.DECRYPT_MODE, key, ((javax.crypto.spec.IvParameterSpec) objs[2]));
        // The cached entry is reused on later calls, so each index is decrypted once unless two
        // threads race to fill it.
        decrypted[n] = decodeBytes(cipher.doFinal(encrypted[n].getBytes("ISO-8859-1")));
      }
      return decrypted[n];
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Turns bytes into chars using one-, two- and three-byte UTF-8 style sequences.
   */
  private static String decodeBytes(final byte[] b)
  {
    final int off = 0x0;
    final int len = b.length;

    final int stop = off + len;

    char[] out = new char[len];
    int idx = 0;

    for (int i = off; i < stop;) {
      final int unit = 0xFF & b[i];

      // Bytes below 0xC0 become one char each, including stray continuation bytes.
      if (unit < 0xC0) {
        out[idx++] = (char) unit;
      } else if (unit < 0xE0) {
        // For example, C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
        final char ch = (char) ((unit & 0x1F) << 0x6);
        i++;
        out[idx++] = (char) (ch | b[i] & 0x3F);
      } else if (i < stop - 0x2) {
        final char ch = (char) ((unit & 0xF) << 0xC);
        i++;
        char out2 = (char) (ch | (b[i] & 0x3F) << 0x6);
        i++;
        out2 |= b[i] & 0x3F;
        out[idx++] = out2;
      }

      i++;
    }

    return new String(out, off, idx);
  }

  /**
   * The unchecked cast to T lets any Throwable, checked ones included, escape without being
   * declared; the RuntimeException return type only lets callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
