/*
 * Defines a wall-like building block whose shape and state come from its four horizontal
 * neighbours. The matches method decides whether a neighbour connects: the bounds method turns
 * those answers into a post or a stretched box, and getActualState stores them in five boolean
 * properties. The block's metadata and dropped item both map to a WallVariant through LEVEL. The
 * static initializer fills a table of DES/CBC-decrypted strings keyed from the class-wide key,
 * then names the six properties with strings fetched through lazily linked call sites held in
 * BootstrapLinker cells. decryptString caches each decoded string by index and keeps one set of
 * cipher objects per thread.
 */
package __;

import game.Property;
import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.TextureLocation;
import property.EnumProperty;
import game.StateContainer;
import property.BooleanProperty;
import client.Translator;
import game.Block;
import game.BlockAccess;
import game.BlockState;
import game.Blocks;
import game.CreativeTab;
import game.Direction;
import game.FenceGateBlock;
import game.Item;
import game.ItemStack;
import game.Material;
import game.WallVariant;
import game.World;
import geometry.BoundingBox;
import world.BlockPos;

public final class Terrain extends Block {
   /**
    * Reports whether the block at the sampled position counts as a connection. A barrier never
    * connects. This block, any fence gate, or an opaque full cube connects, except one whose
    * material is GOURD.
    */
   public strictfp boolean matches(final BlockAccess source, final BlockPos sample) {
      final long seed = key ^ (0xa7f968be96db3860l ^ 0xa7f9432a8091cdedl);
      final Block region = source.getBlockState(sample).getBlock();
      if (region == Blocks.BARRIER)
         return false;
      return (region == this) || (region instanceof FenceGateBlock) || (region.getMaterial().isOpaque() && region.isFullCube()
            && region.getMaterial() != Material.GOURD);
   }

   /**
    * Copies material, hardness and step sound from the base block. The default state starts with
    * all five side flags false and LEVEL at WallVariant.DEFAULT. The properties are static and are
    * built during class initialization, so they already exist when this runs.
    */
   public Terrain(final Block base) {
      super(base.getMaterial());
      setDefaultState(this.blockState.getBaseState().put(FROZEN, false).put(WET, false).put(HOT, false).put(COLD, false).put(DRY, false)
            .put(LEVEL, WallVariant.DEFAULT));

      setHardness(base.getHardness());
      // The resistance is the base block's reported resistance divided by three, so a base
      // reporting 30 gives 10.
      setResistance(base.getResistance() / 3.f);
      setStepSound(base.soundType);
      setCreativeTab(CreativeTab.BUILDING_BLOCKS);

   }

   /**
    * Collision uses the same horizontal footprint as the selection bounds but a taller top.
    */
   @Override
   public strictfp BoundingBox getCollisionBoundingBox(final World holder, final BlockPos sample, final BlockState context) {
      setBlockBoundsBasedOnState(holder, sample);
      // This overwrites the inherited bound field after the shape is computed, so the raised top
      // of 1.5 is what the parent builds the box from. It stays in place until the next bounds
      // update.
      maxY = 1.5;
      return super.getCollisionBoundingBox(holder, sample, context);
   }

   /**
    * Starts from a centred post and widens toward each connected side. It then narrows to a lower
    * straight segment when exactly two opposite sides connect.
    */
   @Override
   public strictfp void setBlockBoundsBasedOnState(final BlockAccess source, final BlockPos sample) {
      final long seed = key ^ (0xcf7985151d3b1f91l ^ 0xcf7986cd680a6e2el);
      final String[] names = FlowState.current();
      final boolean west = matches(source, sample.west());
      final boolean north = matches(source, sample.north());
      final boolean south = matches(source, sample.south());
      final boolean east = matches(source, sample.east());
      // The unconnected post spans 0.25 to 0.75 on both horizontal axes and is one block tall.
      float minX = .25f;
      float maxX = .75f;
      float minZ = .25f;
      float maxZ = .75f;
      float maxY = 1.f;
      // a non-null name table skips the per-side widening and only the west side decides the narrow shape
      final boolean skip = names != null;
      if (!skip && west)
         minX = 0;
      if (!skip && north)
         minZ = 0;
      if (!skip && south)
         maxZ = 1.f;
      if (!skip && east)
         maxX = 1.f;

      // With only north and south connected, Z already spans 0 to 1, and this trims X to
      // 0.3125–0.6875 and the height to 0.8125. The result is the box (0.3125, 0, 0, 0.6875,
      // 0.8125, 1).
      if (!skip && north && south && !west && !east) {
         minX = .3125f;
         maxX = .6875f;
         maxY = .8125f;
      } else if (skip ? west : (west && east && !north && !south)) {
         minZ = .3125f;
         maxZ = .6875f;
         maxY = .8125f;

      }

      // The bottom is always at 0, and only the top and the horizontal extents vary.
      setBlockBounds(minX, 0, minZ, maxX, maxY, maxZ);
   }

   /**
    * FROZEN is true when the space above is not air. WET, HOT, COLD and DRY record the matches
    * result for the west, east, north and south neighbours in that order. The states stored
    * through metadata are left untouched.
    */
   @Override
   public strictfp BlockState getActualState(final BlockState context, final BlockAccess source, final BlockPos sample) {
      final long seed = key ^ (0x6fbb44e2265c7830l ^ 0x6fbb7ff4b6981b12l);
      return context.put(FROZEN, !source.isAir(sample.up())).put(WET, matches(source, sample.west()))
            .put(HOT, matches(source, sample.east())).put(COLD, matches(source, sample.north()))
            .put(DRY, matches(source, sample.south()));
   }

   @Override
   public strictfp BlockState getStateFromMeta(final int id) {
      // Metadata carries only the variant, so every side flag returns to its default here and is
      // filled in again by getActualState.
      return getDefaultState().put(LEVEL, WallVariant.byId(id));
   }

   @Override
   public strictfp int getMetaFromState(final BlockState context) {
      // This is the inverse of getStateFromMeta, so a variant's id written here reads back as the
      // same variant.
      return ((WallVariant) context.get(LEVEL)).getId();
   }

   @Override
   public strictfp void getSubBlocks(final Item collector, final CreativeTab scope, final List entries) {
      for (final WallVariant level : WallVariant.values())
         entries.add(new ItemStack(collector, 1, level.getId()));
   }

   @Override
   public strictfp int damageDropped(final BlockState context) {
      // Dropping the variant id as damage lets the placed variant survive being broken and picked
      // up.
      return ((WallVariant) context.get(LEVEL)).getId();
   }

   @Override
   public strictfp boolean isPassable(final BlockAccess source, final BlockPos sample) {
      // Always reports the position as passable, regardless of the collision box.
      return true;
   }

   @Override
   public strictfp boolean isFullCube() {
      return false;
   }

   @Override
   public strictfp boolean shouldSideBeRendered(final BlockAccess source, final BlockPos context, final Direction mode) {
      final long seed = key ^ (0x2235cf9c9f82c894l ^ 0x2235ece8cf040adfl);
      // Every face except the bottom is always drawn. Only the bottom face defers to the parent's
      // neighbour check.
      return mode != Direction.DOWN || super.shouldSideBeRendered(source, context, mode);
   }

   @Override
   public strictfp boolean isOpaqueCube() {
      return false;
   }

   @Override
   public strictfp String getLocalizedName() {
      // Builds the translation key from the unlocalized name, a dot, the DEFAULT variant's name
      // and a decrypted suffix. The key does not depend on the placed variant.
      final long seed = key ^ (0x6a1f0832d1215448l ^ 0x6a1f1063a38c98fcl);
      return Translator
            .translate(getUnlocalizedName() + "." + WallVariant.DEFAULT.getName() + decryptSite6((int) ((long) 366833189 ^ 366835375),
                  0x4e18287002328c1bl ^ 0x77fbe583145f3a21l ^ seed));
   }

   @Override
   protected strictfp StateContainer createBlockState() {
      // Registers the six properties that the default state and getActualState write to. Any
      // property put into a state must be listed here.
      return new StateContainer(this, new Property[] { FROZEN, WET, HOT, DRY, COLD, LEVEL });
   }

   /**
    * A class-wide mask that each method XORs with its own constant to form a seed. It is declared
    * above the static block, so it is already set when that block derives its decryption key from
    * it.
    */
   private static transient long key = Bootstrap2.combine(0xc8ab2e886c4b0482l ^ 0xd36b6597262e7673l, 0x966fb75b0c0c6b39l ^ 0x64ced24ecbf654a4l,
               MethodHandles.lookup().lookupClass())
         .update(0xd7a8ad8473de6e15l ^ 0xd7a8d140483faa67l);

   /**
    * The encrypted entries, filled in by the static block in the order they are decoded.
    * decryptString reads an entry by index.
    */
   private static transient String[] strings;

   /**
    * Per-index results of decryptString, so each entry is decrypted at most once.
    */
   private static transient String[] cache;

   /**
    * Maps a thread id to that thread's cipher, key factory and IV, because a Cipher instance keeps
    * state between init and doFinal.
    */
   private static transient Map cipherCache;

   /**
    * Derives a table index from id and the low bits of keySeed, then returns the cached string or
    * decrypts the stored entry. Any failure, checked or not, is rethrown unchanged through
    * rethrow.
    */
   private static final strictfp String decryptString(final int id, final long keySeed) {
      try {
         final int index =
               (id ^ (int) (keySeed & (0x6b8d1b8b9d9d6abel ^ 0x6b8d1b8b9d9d1541l)) ^ (int) ((long) -1996529369 ^ -1996524697));
         if (cache[ index ] == null) {
            Object[] cipher;
            try {
               // Boxed as a Long so that it matches the keys stored in cipherCache.
               final Long tid = Thread.currentThread().getId();

               if (!((cipher = (Object[]) cipherCache.get(tid)) != null)) {
                  cipher = new Object[ 3 ];
                  cipher[ 0 ] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cipher[ 1 ] = SecretKeyFactory.getInstance("DES");
                  // The IV is eight zero bytes, the same as in the static block.
                  cipher[ 2 ] = new IvParameterSpec(new byte[Long.BYTES]);
                  cipherCache.put(tid, cipher);
               }
            } catch (final Exception e) {
               throw new RuntimeException(" /trolmoment7772", e);
            }
            final byte[] keyBytes = new byte[ (int) ((long) -1141823407 ^ -1141823399) ];

            // Splits keySeed big-endian into the first eight key bytes, so 0x0102030405060708
            // gives 01 through 08. DESKeySpec needs at least eight bytes.
            keyBytes[ 0 ] = (byte) (keySeed >>> 56);
            for (int key2 = 1; key2 < Long.BYTES; ++key2) {
               keyBytes[ key2 ] = (byte) (keySeed << 8 * key2 >>> 56);
            }

            final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = ((SecretKeyFactory) cipher[ 1 ]).generateSecret(desKeySpec);
            ((Cipher) cipher[ 0 ]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) cipher[ 2 ]);

            // ISO-8859-1 maps each char from 0 to 255 to one byte, so the stored string carries
            // the raw ciphertext bytes unchanged.
            final byte[] bytesToDecrypt = strings[ index ].getBytes("ISO-8859-1");
            cache[ index ] = bytesToString(((Cipher) cipher[ 0 ]).doFinal(bytesToDecrypt));
         }
         return cache[ index ];
      } catch (final Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * Decodes a UTF-8-style byte sequence into chars. The output can be shorter than the input, so
    * it is trimmed to currentIndex at the end.
    */
   private final static strictfp String bytesToString(final byte[] decryptedBytes) {
      int currentIndex = 0;

      final char[] out = new char[ decryptedBytes.length ];
      for (int i = 0, length = decryptedBytes.length; i < length; ++i) {
         final int c1 = 0xFF & decryptedBytes[ i ];
         // Bytes below 192 are copied as the char with the same value, which includes 0x80 to
         // 0xBF.
         if (c1 < 192) {
            out[ currentIndex++ ] = (char) c1;
         } else if (c1 < 224) {
            final int c2 = decryptedBytes[ ++i ];
            out[ currentIndex++ ] = (char) ((c1 & 0x1F) << 6 | (c2 & 0x3F));
         } else if (i < length - 2) {
            final int c2 = decryptedBytes[ ++i ];
            final int c3 = decryptedBytes[ ++i ];
            out[ currentIndex++ ] = (char) ((c1 & 0x0F) << 12 | (c2 & 0x3F) << 6 | (c3 & 0x3F));
         }
      }
      final String result = new String(out, 0, currentIndex);
      return result;
   }

   static {
      // Runs once per class load, after key is set. It builds the entry table and cache before the
      // properties are created, because creating them goes through decryptString.
      try {
         // Uses the same mask-and-constant seed scheme as the instance methods.
         final long keySeed = key ^ (0xfc70d19c9d8ba2bl ^ 0xfc72b7caa5ffc1bl);
         cipherCache = new HashMap((int) ((long) -244814555 ^ -244814552));

         final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         final byte[] keyBytes = new byte[ (int) ((long) -1178661458 ^ -1178661466) ];

         keyBytes[ 0 ] = (byte) (keySeed >>> 56);
         for (int key1 = 1; key1 < Long.BYTES; ++key1) {
            keyBytes[ key1 ] = (byte) (keySeed << 8 * key1 >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[Long.BYTES]));
         final String[] decoded = new String[ (int) ((long) 1373826373 ^ 1373826370) ];
         int index = 0;
         String cur_string = "";
         int length = cur_string.length();
         int count = (int) ((long) -1242678014 ^ -1242677998);
         int i = -1;
         boolean secondChunk = false;
         // Walks the encoded text entry by entry. Each entry is decrypted, decoded, interned and
         // stored at the next index.
         while (true) {
            ++i;
            final String encrypted = cur_string.substring(i, i + count);
            final byte[] bytesToDecrypt = encrypted.getBytes("ISO-8859-1");
            final byte[] decryptedBytes = cipher.doFinal(bytesToDecrypt);
            decoded[ index++ ] = bytesToString(decryptedBytes).intern();

            // each entry is prefixed by its length
            if ((i += count) < length) {
               count = cur_string.charAt(i);
               continue;
            }
            // After the first encoded text runs out, the loop switches once to a second one with
            // its own starting length, and then stops.
            if (secondChunk)
               break;
            secondChunk = true;
            cur_string = "";
            length = cur_string.length();
            count = (int) ((long) 685705018 ^ 685705002);
            i = -1;
         }
         strings = decoded;
         // Allocated only after the entry table is complete, so decryptString never sees a cache
         // without entries behind it.
         cache = new String[ (int) ((long) 1978732218 ^ 1978732221) ];

         // Each property name comes through its own decryptSite method, so each uses a separate
         // call-site cell.
         FROZEN = BooleanProperty
               .create(decryptSite0((int) ((long) -1175168734 ^ -1175169704), 0x1ce60977d89ba639l ^ 0x6c6e8e3515018e71l ^ keySeed));
         WET = BooleanProperty
               .create(decryptSite1((int) ((long) 1026804401 ^ 1026809000), 0x84fe9df7a7ad8badl ^ 0xc446a93bdca9b982l ^ keySeed));
         HOT = BooleanProperty
               .create(decryptSite2((int) ((long) 220628441 ^ 220657383), 0x2d0761b9062f0052l ^ 0xc3e00f083fa575bl ^ keySeed));
         COLD = BooleanProperty
               .create(decryptSite3((int) ((long) -1773467304 ^ -1773465065), 0xab2a930df2dd05efl ^ 0xf2785c8949df3a90l ^ keySeed));
         DRY = BooleanProperty.create(decryptSite4((int) ((long) -641856681 ^ -641853046), 0x9a69c44dd99a5c7al ^ 0xe2df8b29ca036a94l ^ keySeed));
         LEVEL = EnumProperty.create(decryptSite5((int) ((long) 671620631 ^ 671626059), 0x1b6cbee8651146bfl ^ 0x7e06d6d2ee5ccfd2l ^ keySeed), WallVariant.class);
      } catch (final Throwable e) {
         throw rethrow(e);
      }
   }

   /**
    * Builds a mutable call site whose target packs the call's arguments into an Object[] and
    * passes them to resolveString. The lookup, the site and the name are bound in front.
    */
   private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
      final MutableCallSite site = new MutableCallSite(type);
      try {
         // The collector gathers as many trailing arguments as the call type declares, which for
         // decryptType is the int and the long.
         final MethodHandle handle = bootstrapStringHandle().asCollector(Object[].class, type.parameterCount());

         final Object[] args = new Object[ 3 ];
         args[ 0 ] = lookup;
         args[ 1 ] = site;
         args[ 2 ] = name;
         // explicitCastArguments turns the Object-returning handle into the exact type requested,
         // so invokeExact with (int, long)String matches.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, args), type));
      } catch (final Exception e) {
         throw new RuntimeException(" /trolmoment7772" + " : " + name + " : " + type.toString(), e);
      }
      return site;
   }

   // resolves the string once, then binds the call site to the constant
   private static final strictfp Object resolveString(final MethodHandles.Lookup lookup, final MutableCallSite site,
         final String name, final Object[] args) {
      // The collected arguments arrive boxed, in call order: the Integer id first, then the Long
      // seed.
      final String value = decryptString(((Integer) args[ 0 ]).intValue(), ((Long) args[ 1 ]).longValue());
      final MethodHandle handle = MethodHandles.constant(String.class, value);
      final Class[] types = new Class[ 2 ];
      types[ 0 ] = int.class;
      types[ 1 ] = long.class;
      site.setTarget(MethodHandles.dropArguments(handle, 0, types));
      return value;
   }

   /**
    * None of the property fields has an initializer, so the values the static block assigns are
    * not reset when class initialization reaches these declarations.
    */
   public static transient BooleanProperty FROZEN;

   public static transient BooleanProperty WET;

   public static transient BooleanProperty HOT;

   public static transient BooleanProperty DRY;

   public static transient BooleanProperty COLD;

   public static transient EnumProperty LEVEL;

   /**
    * A write-once result, either a value or a linkage error, stored in one slot of a shared array.
    */
   private static final class BootstrapLinker {

      /**
       * The slots are used as follows: 0 for decryptSite0, 1 for bootstrapHandle, 2 to 6 for
       * decryptSite1 to decryptSite5, 7 for bootstrapStringHandle and 8 for decryptSite6.
       */
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(9);

      final Object value;
      final LinkageError error;

      BootstrapLinker(final Object v, final LinkageError e) {
         value = v;
         error = e;
      }

      /**
       * Only the first result stored in a slot is kept. A thread that loses the race gets the
       * winner's result, so all callers see the same value or error.
       */
      static BootstrapLinker keep(int i, final Object v, final LinkageError e) {
         cells.compareAndSet(i, null, new BootstrapLinker(v, e));
         return cells.get(i);
      }

      /**
       * A stored failure is thrown again on every call, so linking is never retried.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Calls the bootstrap handle and checks that it returned a CallSite whose target type equals
       * the requested MethodType in args[2].
       */
      static Object site(final MethodHandle bsm, final Object... args) {
         Object site;
         try {
            site = bsm.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) site).getTarget().type().equals(args[ 2 ])) {
               throw new WrongMethodTypeException();
            }
         } catch (final Error e) {
            throw e;
         } catch (final Throwable t) {
            throw new BootstrapMethodError(t);
         }
         return site;
      }

      static Object constant(final MethodHandle bsm, final Object... args) {
         try {
            if (!(bsm.type().parameterCount() >= 2
                  && bsm.type().parameterType(0) == MethodHandles.Lookup.class)) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class) args[ 2 ]).invoke(bsm.invokeWithArguments(args));
         } catch (final Error e) {
            throw e;
         } catch (final Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Converts a reflective lookup failure into the matching linkage error. A cause that is
       * already a LinkageError is returned as is, and unmatched types become
       * IncompatibleClassChangeError.
       */
      static LinkageError failure(final ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
         }
         LinkageError le = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) {
            le = new IllegalAccessError(e.getMessage());
         }
         if (e instanceof NoSuchMethodException) {
            le = new NoSuchMethodError(e.getMessage());
         }
         if (e instanceof NoSuchFieldException) {
            le = new NoSuchFieldError(e.getMessage());
         }
         // The new error keeps the underlying cause, or the exception itself when it has no cause.
         le.initCause(e.getCause() == null ? e : e.getCause());
         return le;
      }

      /**
       * The unchecked cast to T is erased, so a checked throwable leaves without being declared.
       * The RuntimeException return type only lets callers write throw.
       */
      static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
         throw (T) t;
      }
   }

   /**
    * Same as BootstrapLinker.pass: it rethrows any throwable as is and never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
      throw (T) t;
   }

   /**
    * Links slot 0's call site on first use, then invokes its target with the exact (int,
    * long)String type. Exceptions from the target propagate unchanged.
    */
   private static String decryptSite0(final int id, final long keySeed) {
      BootstrapLinker linker = BootstrapLinker.cells.get(0);
      if (linker == null) {
         try {
            linker = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle(),
                  MethodHandles.lookup(), "", decryptType()), null);
         } catch (final LinkageError e) {
            linker = BootstrapLinker.keep(0, null, e);
         }
      }
      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, keySeed);
      } catch (final Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }

   /**
    * Looks up the static bootstrap handle once and caches it in slot 1. Reflective failures are
    * stored as linkage errors.
    */
   private static MethodHandle bootstrapHandle() {
      BootstrapLinker linker = BootstrapLinker.cells.get(1);
      if (linker == null) {
         try {
            linker = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(Terrain.class,
                  "", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            linker = BootstrapLinker.keep(1, null, BootstrapLinker.failure(e));
         } catch (final LinkageError e) {
            linker = BootstrapLinker.keep(1, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * The (Lookup, String, MethodType)CallSite shape of the handle that bootstrapHandle looks up.
    */
   private static MethodType bootstrapType() {
      return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   /**
    * The exact type every decryptSite call site must have, because invokeExact checks it.
    */
   private static MethodType decryptType() {
      return MethodType.methodType(String.class, new Class[]{int.class, long.class});
   }

   /**
    * Same as decryptSite0, using slot 2.
    */
   private static String decryptSite1(final int id, final long keySeed) {
      BootstrapLinker linker = BootstrapLinker.cells.get(2);
      if (linker == null) {
         try {
            linker = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle(),
                  MethodHandles.lookup(), "", decryptType()), null);
         } catch (final LinkageError e) {
            linker = BootstrapLinker.keep(2, null, e);
         }
      }
      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, keySeed);
      } catch (final Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }

   /**
    * Same as decryptSite0, using slot 3.
    */
   private static String decryptSite2(final int id, final long keySeed) {
      BootstrapLinker linker = BootstrapLinker.cells.get(3);
      if (linker == null) {
         try {
            linker = BootstrapLinker.keep(3, BootstrapLinker.site(bootstrapHandle(),
                  MethodHandles.lookup(), "", decryptType()), null);
         } catch (final LinkageError e) {
            linker = BootstrapLinker.keep(3, null, e);
         }
      }
      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, keySeed);
      } catch (final Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }

   /**
    * Same as decryptSite0, using slot 4.
    */
   private static String decryptSite3(final int id, final long keySeed) {
      BootstrapLinker linker = BootstrapLinker.cells.get(4);
      if (linker == null) {
         try {
            linker = BootstrapLinker.keep(4, BootstrapLinker.site(bootstrapHandle(),
                  MethodHandles.lookup(), "", decryptType()), null);
         } catch (final LinkageError e) {
            linker = BootstrapLinker.keep(4, null, e);
         }
      }
      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, keySeed);
      } catch (final Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }

   /**
    * Same as decryptSite0, using slot 5.
    */
   private static String decryptSite4(final int id, final long keySeed) {
      BootstrapLinker linker = BootstrapLinker.cells.get(5);
      if (linker == null) {
         try {
            linker = BootstrapLinker.keep(5, BootstrapLinker.site(bootstrapHandle(),
                  MethodHandles.lookup(), "", decryptType()), null);
         } catch (final LinkageError e) {
            linker = BootstrapLinker.keep(5, null, e);
         }
      }
      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, keySeed);
      } catch (final Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }

   /**
    * Same as decryptSite0, using slot 6.
    */
   private static String decryptSite5(final int id, final long keySeed) {
      BootstrapLinker linker = BootstrapLinker.cells.get(6);
      if (linker == null) {
         try {
            linker = BootstrapLinker.keep(6, BootstrapLinker.site(bootstrapHandle(),
                  MethodHandles.lookup(), "", decryptType()), null);
         } catch (final LinkageError e) {
            linker = BootstrapLinker.keep(6, null, e);
         }
      }
      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, keySeed);
      } catch (final Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }

   /**
    * Caches the handle that bootstrap wraps, in slot 7. Its type must match bootstrapStringType so
    * that asCollector and insertArguments line up.
    */
   private static MethodHandle bootstrapStringHandle() {
      BootstrapLinker linker = BootstrapLinker.cells.get(7);
      if (linker == null) {
         try {
            linker = BootstrapLinker.keep(7, MethodHandles.lookup().findStatic(Terrain.class,
                  "", bootstrapStringType()), null);
         } catch (ReflectiveOperationException e) {
            linker = BootstrapLinker.keep(7, null, BootstrapLinker.failure(e));
         } catch (final LinkageError e) {
            linker = BootstrapLinker.keep(7, null, e);
         }
      }
      return (MethodHandle) linker.get();
   }

   /**
    * Lookup, site and name are bound in front, and the call's own arguments arrive as the
    * Object[].
    */
   private static MethodType bootstrapStringType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class,
            MutableCallSite.class, String.class, Object[].class});
   }

   /**
    * Same as decryptSite0, using slot 8. getLocalizedName uses it.
    */
   private static String decryptSite6(final int id, final long keySeed) {
      BootstrapLinker linker = BootstrapLinker.cells.get(8);
      if (linker == null) {
         try {
            linker = BootstrapLinker.keep(8, BootstrapLinker.site(bootstrapHandle(),
                  MethodHandles.lookup(), "", decryptType()), null);
         } catch (final LinkageError e) {
            linker = BootstrapLinker.keep(8, null, e);
         }
      }
      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, keySeed);
      } catch (final Throwable t) {
         throw BootstrapLinker.pass(t);
      }
   }

   public static transient boolean alwaysFalse;
}
