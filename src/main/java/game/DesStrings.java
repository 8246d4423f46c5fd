/*
 * Defines a mountable toggle block whose state holds an orientation and a powered flag, packed
 * into four metadata bits. Placement picks a supported side, a neighbor change drops the block
 * once its side no longer holds, and activation flips the flag, plays a sound and notifies both
 * the block and the block beside it on its attached side. Two property names and the sound name
 * are DES-decrypted on first use through hand-built call sites held in the nested cell class, then
 * cached per slot. The static initializer must finish first, because it fills the ciphertext table
 * and creates the two properties that every other method reads.
 */
package game;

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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import property.BooleanProperty;
import property.EnumProperty;
import geometry.BoundingBox;

public final class DesStrings extends Block {
  /**
   * Root key for every decryption in the class; each caller XORs it with its own constant to get
   * the key it hands on.
   */
  private static transient long cipherKey = Bootstrap2.combine(0xc0ca4cfac4320349L ^ 0xd4b00af6ffdcea03L,
      0xc1478c130298a960L ^ 0x74086689c1288758L, MethodHandles.lookup().lookupClass())
      .update(0xf2fd2f54a6b43473L ^ 0xf2fda18137cabdc7L);
  /**
   * Checked between many steps; whenever it is true, `throw null` raises a NullPointerException at
   * that point.
   */
  public static transient boolean trapped;
  public static transient EnumProperty typeKey;
  /**
   * Ciphertexts indexed by slot, in the same order and with the same length as the plaintext cache
   * below.
   */
  private static transient String[] encodedStrings;
  /**
   * Maps a thread id to that thread's cipher, key factory and IV, so that no two threads
   * initialize the same Cipher object.
   */
  private static transient Map cipherCache;
  /**
   * Decrypted strings by slot; a null entry means the slot has not been decrypted yet.
   */
  private static transient String[] cachedValue;
  public static transient BooleanProperty flagKey;

  static {
    try {
      long key = cipherKey ^ (0xaa1fc60401a1799aL ^ 0xaa1f8c97ff2ef9fdL);
      cipherCache = new HashMap<>(13);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      // The value 2 is Cipher.DECRYPT_MODE.
      int mode = 2;
      SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[8];
      // The key bytes are big-endian: for i = 1, shifting left by 8 and then right by 56 picks out
      // the second-highest byte of the long.
      keyBytes[0] = (byte) (key >>> 56);
      int i = 1;
      while (i < 8) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
        i++;
        if (trapped) {
          throw null;
        }
      }
      // The IV is all zeros, the same as the one the per-thread cache in decryptString uses.
      cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      String[] strings = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // The first chunk is 16 chars long; after each chunk, the char at the new offset gives the
      // length of the next chunk and is then skipped by offset++.
      int chunk = 16;
      int offset = -1;
      while (true) {
        offset++;
        String part = packed.substring(offset, offset + chunk);
        if (trapped) {
          throw null;
        }
        // ISO-8859-1 maps each char to exactly one byte, so the ciphertext bytes come back
        // unchanged.
        String decoded = decodeBytes(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
        if (trapped) {
          throw null;
        }
        strings[count++] = decoded;
        if ((offset += chunk) >= packedLength) {
          break;
        }
        chunk = packed.charAt(offset);
        if (trapped) {
          throw null;
        }
      }
      encodedStrings = strings;
      // Starts with every slot null, so each string is decrypted lazily on its first lookup.
      cachedValue = new String[3];
      if (trapped) {
        throw null;
      }
      // Both properties are created only after the tables exist, because resolving their names
      // goes through decryptString.
      typeKey = EnumProperty.create(linkString0(9129, 0x79067f953835e25bL ^ 0x650926b80fb6cd79L ^ key), LeverOrientation.class);
      flagKey = BooleanProperty.create(linkString1(5755, 0xc645473e8ba37380L ^ 0xa8615c3b4e37e972L ^ key));
    } catch (Throwable thrown) {
      // Passes any failure, checked or not, straight out of class initialization.
      throw rethrow$(thrown);
    }
  }

  /**
   * Tries the clicked side first, then every other direction in Direction.entries order, then the
   * floor if the block below has a solid top. The first supported side is paired with the placer's
   * horizontal facing; if none is supported, the unpowered default state (NORTH) is returned.
   */
  @Override
  public strictfp BlockState create(final World world, final BlockPos pos, final Direction side, final float hitX,
      final float hitY, final float hitZ, final int meta, final LivingEntity placer) {
    BlockState state = defaultState().with(flagKey, Boolean.FALSE);
    if (matches(world, pos, side.sortKey())) {
      return state.with(typeKey, LeverOrientation.create(side, placer.getHorizontalFacing()));
    }
    Iterator iterator = Direction.entries.iterator();
    if (trapped) {
      throw null;
    }
    while (iterator.hasNext()) {
      Object candidate = iterator.next();
      // The clicked side was already tested above, so it is skipped here.
      if (candidate == side || !matches(world, pos, ((Direction) candidate).sortKey())) {
        continue;
      }
      if (trapped) {
        throw null;
      }
      return state.with(typeKey, LeverOrientation.create((Direction) candidate, placer.getHorizontalFacing()));
    }
    if (World.hasSolidTop(world, pos.below())) {
      return state.with(typeKey, LeverOrientation.create(Direction.UP, placer.getHorizontalFacing()));
    }
    return state;
  }

  /**
   * The low three bits pick the orientation and bit 8 the powered flag; for example, flags 13
   * (binary 1101) give orientation bits 5 and powered true.
   */
  @Override
  public strictfp BlockState fromFlags(final int flags) {
    BlockState state = defaultState().with(typeKey, LeverOrientation.byBits(flags & 7));
    boolean powered;
    if ((flags & 8) > 0) {
      powered = true;
      if (trapped) {
        throw null;
      }
    } else {
      powered = false;
    }
    return state.with(flagKey, Boolean.valueOf(powered));
  }

  @Override
  public strictfp void neighborChanged(final World world, final BlockPos pos, final BlockState state,
      final Block neighbor) {
    // isPowered has already dropped the block and updated neighbors when no side supports it, so
    // this method only returns in that case.
    if (!isPowered(world, pos, state)) {
      return;
    }
    // If the side it is attached to still supports it, nothing changes; otherwise it drops even
    // though some other side could hold it.
    if (matches(world, pos, ((LeverOrientation) state.get(typeKey)).kind().sortKey())) {
      return;
    }
    if (trapped) {
      throw null;
    }
    dropItems(world, pos, state, 0);
    world.updateNeighbors(pos);
    if (trapped) {
      throw null;
    }
  }

  /**
   * True as soon as any direction in Direction.values() passes matches.
   */
  @Override
  public strictfp boolean canConnect(final World world, final BlockPos pos) {
    Direction[] kinds = Direction.values();
    int length = kinds.length;
    int i = 0;
    if (trapped) {
      throw null;
    }
    while (i < length) {
      if (matches(world, pos, kinds[i])) {
        return true;
      }
      i++;
    }
    return false;
  }

  @Override
  public strictfp void build(final BlockAccess access, final BlockPos pos) {
    String[] markers = FlowState.current();
    // With f = 0.1875, a wall box spans 0.3125 to 0.6875 across and 0.375 deep, from height 0.2 to
    // 0.8.
    float f = 0.1875F;
    if (markers == null) {
      // The DOWN cases break out of the switch to the final 0.4 to 1.0 box below; every other case
      // returns before reaching it.
      switch ((LeverOrientation) access.stateAt(pos).get(typeKey)) {
        case DOWN_X:
        case DOWN_Z:
          break;
        case EAST:
          addBox(0.0F, 0.2F, 0.5F - f, f * 2.0F, 0.8F, 0.5F + f);
          if (trapped) {
            throw null;
          }
          return;
        case WEST:
          addBox(1.0F - f * 2.0F, 0.2F, 0.5F - f, 1.0F, 0.8F, 0.5F + f);
          return;
        case SOUTH:
          addBox(0.5F - f, 0.2F, 0.0F, 0.5F + f, 0.8F, f * 2.0F);
          return;
        case NORTH:
          addBox(0.5F - f, 0.2F, 1.0F - f * 2.0F, 0.5F + f, 0.8F, 1.0F);
          return;
        case UP_Z:
        case UP_X: {
          // The floor box spans 0.25 to 0.75 on both horizontal axes and rises from 0 to 0.6.
          float half = 0.25F;
          addBox(0.5F - half, 0.0F, 0.5F - half, 0.5F + half, 0.6F, 0.5F + half);
          return;
        }
        default:
          return;
      }
    } else {
      // Without markers every box is set in turn and the ceiling box is left in place.
      addBox(1.0F - f * 2.0F, 0.2F, 0.5F - f, 1.0F, 0.8F, 0.5F + f);
      if (trapped) {
        throw null;
      }
      addBox(0.5F - f, 0.2F, 0.0F, 0.5F + f, 0.8F, f * 2.0F);
      if (trapped) {
        throw null;
      }
      addBox(0.5F - f, 0.2F, 1.0F - f * 2.0F, 0.5F + f, 0.8F, 1.0F);
      if (trapped) {
        throw null;
      }
      float half = 0.25F;
      addBox(0.5F - half, 0.0F, 0.5F - half, 0.5F + half, 0.6F, 0.5F + half);
    }
    float half = 0.25F;
    addBox(0.5F - half, 0.4F, 0.5F - half, 0.5F + half, 1.0F, 0.5F + half);
  }

  // Decrypts and caches one of the encoded strings, keeping one cipher set per thread.
  private static final strictfp String decryptString(final int index, final long key) {
    try {
      // The XOR must land in 0..2, the length of both tables; any other result throws
      // ArrayIndexOutOfBoundsException, which is rethrown.
      int slot = index ^ (int) (key & 0x7FFF) ^ 20011;
      if (cachedValue[slot] == null) {
        Object[] parts;
        lookup: {
          try {
            Long threadId = Thread.currentThread().getId();
            parts = (Object[]) cipherCache.get(threadId);
            if (parts != null) {
              break lookup;
            }
            parts = new Object[3];
            parts[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            parts[1] = SecretKeyFactory.getInstance("DES");
            parts[2] = new IvParameterSpec(new byte[8]);
            cipherCache.put(threadId, parts);
          } catch (Exception e) {
            throw new RuntimeException(" /trolmoment8458", e);
          }
          if (trapped) {
            throw null;
          }
        }
        // The key is split into bytes in the same big-endian way as in the static initializer.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (key >>> 56);
        int i = 1;
        while (i < 8) {
          keyBytes[i] = (byte) (key << i * 8 >>> 56);
          i++;
          if (trapped) {
            throw null;
          }
        }
        DESKeySpec spec = new DESKeySpec(keyBytes);
        SecretKey secretKey = ((SecretKeyFactory) parts[1]).generateSecret(spec);
        ((Cipher) parts[0]).init(2, secretKey, (IvParameterSpec) parts[2]);
        byte[] bytes = encodedStrings[slot].getBytes("ISO-8859-1");
        // Once stored, later calls for this slot skip all cipher work.
        cachedValue[slot] = decodeBytes(((Cipher) parts[0]).doFinal(bytes));
      }
      return cachedValue[slot];
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Despite its name, this reports whether any side supports the block; when none does, it drops
   * the block's items and updates neighbors as a side effect before returning false.
   */
  private strictfp boolean isPowered(final World world, final BlockPos pos, final BlockState state) {
    if (canConnect(world, pos)) {
      return true;
    }
    dropItems(world, pos, state, 0);
    world.updateNeighbors(pos);
    return false;
  }

  /**
   * Delegates the support test for one side to ButtonBlock.matches.
   */
  protected static final strictfp boolean matches(final World world, final BlockPos pos, final Direction side) {
    return ButtonBlock.matches(world, pos, side);
  }

  /**
   * The static initializer has already created typeKey and flagKey, so both can be set on the
   * default state here.
   */
  protected DesStrings() {
    super(Material.CIRCUITS);
    setDefaultState(stateContainer.baseState()
        .with(typeKey, LeverOrientation.NORTH)
        .with(flagKey, Boolean.FALSE));
    setGroup(CreativeTab.REDSTONE);
  }

  @Override
  public strictfp boolean canProvidePower() {
    return true;
  }

  /**
   * Only the server side changes state; there it cycles the flag, places the new state with flag 3
   * and plays the sound at the block's center. Pitch is 0.6 when switched on and 0.5 when switched
   * off, at volume 0.3. Returns true on both client and server.
   */
  @Override
  public strictfp boolean apply(final World world, final BlockPos pos, final BlockState state,
      final Player player, final Direction side, final float hitX, final float hitY, final float hitZ) {
    long key = cipherKey ^ (0x800b017bf9a05ca6L ^ 0x800b673c9feb48a0L);
    if (!world.isClient) {
      BlockState toggled = state.cycle(flagKey);
      world.place(pos, toggled, 3);
      double x = pos.getX() + 0.5;
      double y = pos.getY() + 0.5;
      double z = pos.getZ() + 0.5;
      String sound = linkString2(26604, 0x7c762ffc9092cd07L ^ 0x33a207ed356e3200L ^ key);
      float pitch;
      if ((Boolean) toggled.get(flagKey)) {
        pitch = 0.6F;
        if (trapped) {
          throw null;
        }
      } else {
        pitch = 0.5F;
      }
      world.label(x, y, z, sound, 0.3F, pitch);
      world.notify(pos, this);
      // The block on the attached side is also notified, since that is the side connect powers.
      world.notify(pos.offset(((LeverOrientation) toggled.get(typeKey)).kind().sortKey()), this);
    }
    return true;
  }

  /**
   * Gives 15 only while powered and only toward the side equal to the orientation's kind; every
   * other case gives 0.
   */
  @Override
  public strictfp int connect(final BlockAccess access, final BlockPos pos, final BlockState state, final Direction side) {
    if (!(Boolean) state.get(flagKey)) {
      if (trapped) {
        throw null;
      }
      return 0;
    }
    if (((LeverOrientation) state.get(typeKey)).kind() == side) {
      if (trapped) {
        throw null;
      }
      return 15;
    }
    return 0;
  }

  /**
   * The inverse of fromFlags; for example, orientation bits 3 with power on give 3 | 8 = 11.
   */
  @Override
  public strictfp int flags(final BlockState state) {
    int bits = 0 | ((LeverOrientation) state.get(typeKey)).bits();
    if ((Boolean) state.get(flagKey)) {
      bits |= 8;
    }
    return bits;
  }

  /**
   * When powered, notifies its own position and the attached neighbor before the superclass
   * handling runs.
   */
  @Override
  public strictfp void notifyNeighbors(final World world, final BlockPos pos, final BlockState state) {
    if ((Boolean) state.get(flagKey)) {
      world.notify(pos, this);
      world.notify(pos.offset(((LeverOrientation) state.get(typeKey)).kind().sortKey()), this);
    }
    super.notifyNeighbors(world, pos, state);
  }

  /**
   * Unlike connect, gives 15 toward every side whenever the block is powered.
   */
  @Override
  public strictfp int weight(final BlockAccess access, final BlockPos pos, final BlockState state, final Direction side) {
    if ((Boolean) state.get(flagKey)) {
      if (trapped) {
        throw null;
      }
      return 15;
    }
    return 0;
  }

  @Override
  public strictfp BoundingBox shape(final World world, final BlockPos pos, final BlockState state) {
    // Returns no bounding box.
    return null;
  }

  /**
   * Decodes one-, two- and three-byte UTF-8-style sequences into chars; the char array is sized to
   * the byte count, since count can never exceed it.
   */
  private static final strictfp String decodeBytes(final byte[] bytes) {
    int count = 0;
    int length;
    char[] chars = new char[length = bytes.length];
    int i = 0;
    while (i < length) {
      int lead;
      // Any lead byte below 192, including 128..191, becomes a single char with the same value.
      if ((lead = 255 & bytes[i]) < 192) {
        chars[count++] = (char) lead;
        if (trapped) {
          throw null;
        }
      } else if (lead < 224) {
        // Two-byte form: C3 A9 gives ((195 & 31) << 6) | (169 & 63) = 192 | 41 = 233.
        char high = (char) ((char) (lead & 31) << 6);
        i++;
        char decoded = (char) (high | (char) (bytes[i] & 63));
        chars[count++] = decoded;
        if (trapped) {
          throw null;
        }
      } else if (i < length - 2) {
        char high = (char) ((char) (lead & 15) << 12);
        i++;
        char middle = (char) (high | (char) (bytes[i] & 63) << 6);
        i++;
        char decoded = (char) (middle | (char) (bytes[i] & 63));
        chars[count++] = decoded;
      }
      i++;
      if (trapped) {
        throw null;
      }
    }
    return new String(chars, 0, count);
  }

  @Override
  protected strictfp StateContainer createBundle() {
    // Property order here sets the order in the state container.
    Property[] properties = new Property[2];
    properties[0] = typeKey;
    properties[1] = flagKey;
    return new StateContainer(this, properties);
  }

  @Override
  public strictfp boolean hasComparator() {
    return false;
  }

  @Override
  public strictfp boolean canPlace(final World world, final BlockPos pos, final Direction side) {
    return matches(world, pos, side.sortKey());
  }

  /**
   * Returns a MutableCallSite whose first target gathers the call's arguments into an Object[] and
   * hands them to the handle from linkHandle1, with lookup, site and name inserted in front.
   * explicitCastArguments adapts that handle to the site's own type.
   */
  private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
      final MethodType type) {
    MutableCallSite site = new MutableCallSite(type);
    try {
      MethodHandle handle = linkHandle1().asCollector(Object[].class, type.parameterCount());
      Object[] bound = new Object[3];
      bound[0] = lookup;
      bound[1] = site;
      bound[2] = name;
      site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, bound), type));
    } catch (Exception e) {
      throw new RuntimeException(new StringBuilder().append(" /trolmoment8458").append(" : ").append(name)
          .append(" : ").append(type.toString()).toString(), e);
    }
    if (trapped) {
      throw null;
    }
    return site;
  }

  @Override
  public strictfp boolean isSolid() {
    return false;
  }

  /**
   * args[0] is the int index and args[1] the long key. After the first call, the site is
   * retargeted to a constant that ignores both arguments, so later calls through the same site
   * return the string without any decryption.
   */
  private static final strictfp Object resolve(final MethodHandles.Lookup lookup, final MutableCallSite site,
      final String name, final Object[] args) {
    String value = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
    MethodHandle handle = MethodHandles.constant(String.class, value);
    Class[] dropped = new Class[2];
    dropped[0] = int.class;
    dropped[1] = long.class;
    site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
    return value;
  }

  /**
   * Maps DOWN, EAST, WEST, SOUTH, NORTH and UP to 0, 1, 2, 3, 4 and 5; UP leaves the switch and
   * returns 5, and any other value returns -1.
   */
  public static final strictfp int kindBits(final Direction side) {
    switch (side) {
      case DOWN:
        return 0;
      case UP:
        break;
      case NORTH:
        return 4;
      case SOUTH:
        return 3;
      case WEST:
        return 2;
      case EAST:
        return 1;
      default:
        return -1;
    }
    return 5;
  }

  /**
   * The unchecked generic cast lets a checked throwable leave without a throws clause; the return
   * type lets callers write `throw rethrow$(...)`.
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Cell 0 holds this caller's call site, built on first use through the linkHandle0 bootstrap. A
   * LinkageError is stored too, so every later call rethrows the same error instead of retrying.
   * invokeExact needs the exact (int, long)String type, which site() has already checked.
   */
  private static String linkString0(int index, long key) {
    LinkageCells linked = LinkageCells.cells.get(0);
    if (linked == null) {
      try {
        linked = LinkageCells.keep(0, LinkageCells.site(linkHandle0(), MethodHandles.lookup(), "", intLongString()),
            null);
      } catch (LinkageError error) {
        linked = LinkageCells.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCells.pass(thrown);
    }
  }

  /**
   * Cell 1 caches the static bootstrap handle of type lookupType; a reflective failure is stored
   * as the matching LinkageError.
   */
  private static MethodHandle linkHandle0() {
    LinkageCells linked = LinkageCells.cells.get(1);
    if (linked == null) {
      try {
        linked = LinkageCells.keep(1, MethodHandles.lookup().findStatic(DesStrings.class, "", lookupType()), null);
      } catch (ReflectiveOperationException error) {
        linked = LinkageCells.keep(1, null, LinkageCells.failure(error));
      } catch (LinkageError error) {
        linked = LinkageCells.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType lookupType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(CallSite.class, parameters);
  }

  private static MethodType intLongString() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same pattern as linkString0 with cell 2, so this caller keeps its own site and its own cached
   * constant.
   */
  private static String linkString1(int index, long key) {
    LinkageCells linked = LinkageCells.cells.get(2);
    if (linked == null) {
      try {
        linked = LinkageCells.keep(2, LinkageCells.site(linkHandle0(), MethodHandles.lookup(), "", intLongString()),
            null);
      } catch (LinkageError error) {
        linked = LinkageCells.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCells.pass(thrown);
    }
  }

  /**
   * Same pattern with cell 3.
   */
  private static String linkString2(int index, long key) {
    LinkageCells linked = LinkageCells.cells.get(3);
    if (linked == null) {
      try {
        linked = LinkageCells.keep(3, LinkageCells.site(linkHandle0(), MethodHandles.lookup(), "", intLongString()),
            null);
      } catch (LinkageError error) {
        linked = LinkageCells.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCells.pass(thrown);
    }
  }

  /**
   * Cell 4 caches the handle of callSiteType shape that bootstrap places behind each site's first
   * target.
   */
  private static MethodHandle linkHandle1() {
    LinkageCells linked = LinkageCells.cells.get(4);
    if (linked == null) {
      try {
        linked = LinkageCells.keep(4, MethodHandles.lookup().findStatic(DesStrings.class, "", callSiteType()), null);
      } catch (ReflectiveOperationException error) {
        linked = LinkageCells.keep(4, null, LinkageCells.failure(error));
      } catch (LinkageError error) {
        linked = LinkageCells.keep(4, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType callSiteType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Five lazily filled cells: 0, 2 and 3 hold call sites and 1 and 4 hold method handles. Each
   * cell keeps either a value or the LinkageError raised while making it.
   */
  private static final class LinkageCells {
    static final AtomicReferenceArray<LinkageCells> cells = new AtomicReferenceArray<>(5);
    final Object value;
    final LinkageError error;

    LinkageCells(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static LinkageCells keep(int cell, Object value, LinkageError error) {
      // compareAndSet lets only the first writer win, and returning the stored cell means a thread
      // that loses a race uses the winner's result.
      cells.compareAndSet(cell, null, new LinkageCells(value, error));
      return cells.get(cell);
    }

    /**
     * A stored error is thrown again on every access.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Accepts only a CallSite whose target type equals the requested type in arguments[2]. Errors
     * pass through unchanged, and any other throwable is wrapped in a BootstrapMethodError.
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

    /**
     * Requires a bootstrap taking a Lookup first and at least two parameters. Its result goes
     * through identity of the class in arguments[2], so a value of the wrong class fails with
     * ClassCastException, which is then wrapped.
     */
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

    /**
     * A cause that is already a LinkageError is returned as is. Otherwise IllegalAccessException,
     * NoSuchMethodException and NoSuchFieldException map to their matching errors, anything else
     * becomes IncompatibleClassChangeError, and the cause is set to the inner cause or, failing
     * that, the exception itself.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as rethrow$, used by the link methods.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
