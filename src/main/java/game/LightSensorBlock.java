/*
 * Defines a light-sensing redstone block that stores a power value from 0 to 15, recomputes it
 * from sky light and sun angle, and emits it as weak power. One class serves both a normal and an
 * inverted variant, chosen by the constructor flag. When a player who can edit activates the
 * block, it is swapped for the other variant's default state carrying the same value, and that
 * variant then recomputes. Class initialization decrypts a small DES string table and creates the
 * power property. Text for names is later fetched through lazily linked MutableCallSites, which
 * replace themselves with constant handles after the first decryption.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.IntegerProperty;
import world.BlockPos;
import __.MathUtil;

public final class LightSensorBlock extends ContainerBlock {
   /**
    * Holds the table records after the first DES pass in the static block; decryptString applies a
    * second pass on demand.
    */
   private static transient String[] encodedStrings;
   private static transient String[] decodedStrings;
   private static transient Map decodeCache;
   /**
    * Computed from fixed constants and this class through Bootstrap2. Static initializers run in
    * textual order, so this value is ready before the static block below and before any
    * constructor reads it.
    */
   private static transient long cipherKey = Bootstrap2.combine(0xb8a588e70cae884aL ^ 0xce1562591795cd3fL,
         0x2a3b1070e2421436L ^ 0x89e59b0d7a2784a7L, MethodHandles.lookup().lookupClass())
         .update(0xc22f7c2489fdcdfaL ^ 0xc22f8c9747aee996L);
   /**
    * Power property with range 0 to 15, created in the static block. State conversion, the default
    * state and the emitted power all read it, so it must exist before the first instance is built.
    */
   public static transient IntegerProperty stateHolder;
   public static transient boolean disabled20;
   /**
    * Set only by the constructor. When true, the block is the inverted variant: updatePower stores
    * 15 minus the computed level, activation switches back to Blocks.LIGHT_SENSOR, and
    * getSubBlocks adds nothing.
    */
   private transient boolean skipUpdate;

   @Override
   public strictfp void getSubBlocks(Item item, CreativeTab tab, List list) {
      try {
         // Only the normal variant delegates to the superclass here, so the inverted variant
         // contributes no entries.
         if (this.skipUpdate) {
            return;
         }

         super.getSubBlocks(item, tab, list);
      } catch (FlowException e) {
         throw passThrough(e);
      }

      if (disabled20) {
         throw null;
      }
   }

   @Override
   public strictfp boolean canProvidePower() {
      return true;
   }

   @Override
   public strictfp int getRenderType() {
      return 3;
   }

   @Override
   public strictfp boolean isOpaque() {
      return false;
   }

   @Override
   public strictfp int getMetaFromState(BlockState state) {
      // Metadata is the power value itself, from 0 to 15, mirroring getStateFromMeta.
      return (Integer) state.get(stateHolder);
   }

   @Override
   public strictfp TileEntity createBlockEntity(World world, int meta) {
      return new SensorTileEntity();
   }

   public strictfp void updatePower(World world, BlockPos pos) {
      // A non-null flag array skips the no-sky check and always returns at the comparison below,
      // so on that path nothing is written to the world.
      String[] flags = FlowState.current();
      if (flags == null) {
         // In a dimension without sky, the stored value is left as it is.
         if (world.dimension.hasNoSky()) {
            return;
         }

         if (disabled20) {
            throw null;
         }
      }

      BlockState state = world.getBlockState(pos);
      int light = world.getLightFor(LightType.SKY, pos) - world.getSkyDarkening();
      float angle = world.getSunAngle(1.0F);
      float target;
      // Below pi the angle is pulled toward 0, otherwise toward 2 pi. With non-null flags the
      // target is the angle itself, so it is not shifted.
      if (flags != null) {
         target = angle;
         if (disabled20) {
            throw null;
         }
      } else if (angle < 3.1415927F) {
         if (disabled20) {
            throw null;
         }

         target = 0.0F;
      } else {
         target = 6.2831855F;
      }

      // The angle moves a fifth of the way to its target: 0.5 becomes 0.4, and 4.0 becomes about
      // 4.457. MathUtil.cos of that angle scales the light, and the rounded product is clamped to
      // 0..15.
      int power = MathUtil.clamp(Math.round(light * MathUtil.cos(angle + (target - angle) * 0.2F)), 0, 15);
      int current;
      if (flags != null) {
         current = this.skipUpdate ? 1 : 0;
      } else {
         if (this.skipUpdate) {
            if (disabled20) {
               throw null;
            }

            // Inverted output: a level of 14 becomes 1, and 0 becomes 15.
            power = 15 - power;
         }

         current = (Integer) state.get(stateHolder);
      }

      // Skips setBlockState when the stored value already equals the new level.
      if (flags != null || current == power) {
         return;
      }

      if (disabled20) {
         throw null;
      }

      // getWeakPower reads the same property, so the emitted power follows this write.
      world.setBlockState(pos, state.with(stateHolder, power), 3);
      if (disabled20) {
         throw null;
      }
   }

   @Override
   public strictfp boolean isFullCube() {
      return false;
   }

   @Override
   public strictfp boolean onActivated(World world, BlockPos pos, BlockState state, Player player, Direction side, float hitX, float hitY, float hitZ) {
      try {
         // Only players passing canEdit toggle the variant; everyone else falls through to the
         // superclass handling.
         if (player.canEdit()) {
            // On the client the click is reported as handled without touching state; the server
            // performs the swap.
            if (world.isClient) {
               return true;
            }

            if (disabled20) {
               throw null;
            }

            if (this.skipUpdate) {
               // Swaps to the normal variant and copies the current value so the output does not
               // jump. That variant then recomputes from the present light.
               world.setBlockState(pos, Blocks.LIGHT_SENSOR.getDefaultState().with(stateHolder, (Integer) state.get(stateHolder)), 4);
               Blocks.LIGHT_SENSOR.updatePower(world, pos);
               if (disabled20) {
                  throw null;
               }

               return true;
            }

            world.setBlockState(pos, Blocks.INVERTED_LIGHT_SENSOR.getDefaultState().with(stateHolder, (Integer) state.get(stateHolder)), 4);
            Blocks.INVERTED_LIGHT_SENSOR.updatePower(world, pos);
            return true;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      return super.onActivated(world, pos, state, player, side, hitX, hitY, hitZ);
   }

   @Override
   protected strictfp StateContainer createStateContainer() {
      // The container holds the single power property.
      return new StateContainer(this, new Property[]{stateHolder});
   }

   @Override
   public strictfp BlockState getStateFromMeta(int meta) {
      return this.getDefaultState().with(stateHolder, meta);
   }

   public LightSensorBlock(boolean skipUpdate) {
      super(Material.WOOD);
      this.skipUpdate = skipUpdate;
      // The default state starts at power 0, which needs stateHolder already created by the static
      // block.
      this.setDefaultState(this.stateContainer.getBaseState().with(stateHolder, 0));
      // The box covers the full footprint and 0.375 of the height; updateBounds resets the same
      // box.
      this.setBounds(0.0F, 0.0F, 0.0F, 1.0F, 0.375F, 1.0F);
      this.setCreativeTab(CreativeTab.REDSTONE);
      this.setHardness(0.2F);
      this.setSound(WOOD_SOUND);
      // The name text comes from the string table through callSite1. Its key argument mixes in
      // cipherKey, so it resolves only after class initialization.
      this.setName(callSite1(7290, 0x36d997bfe3dbcdbeL ^ 0x366b4c3fbb63056L ^ cipherKey ^ (0xe2bc86147b890dc7L ^ 0xe2bcdbf285402c0aL)));
   }

   @Override
   public strictfp int getWeakPower(BlockAccess access, BlockPos pos, BlockState state, Direction side) {
      return (Integer) state.get(stateHolder);
   }

   @Override
   public strictfp Item getPickItem(World world, BlockPos pos) {
      // Both variants yield the normal sensor's item, both for picking and for drops.
      return Item.fromBlock(Blocks.LIGHT_SENSOR);
   }

   @Override
   public strictfp Item getItemDropped(BlockState state, Random random, int bonus) {
      return Item.fromBlock(Blocks.LIGHT_SENSOR);
   }

   @Override
   public strictfp void updateBounds(BlockAccess access, BlockPos pos) {
      this.setBounds(0.0F, 0.0F, 0.0F, 1.0F, 0.375F, 1.0F);
   }

   // Decrypts the packed string table with a DES key derived from cipherKey.
   static {
      try {
         // The table key is cipherKey XOR a fixed mask.
         long key = cipherKey ^ (0x7b0455366846efadL ^ 0x7b0423bf77ed954bL);
         decodeCache = new HashMap<>(13);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // Key bytes are taken most significant first: a key of 0x0102030405060708 yields the
         // bytes 01 through 08.
         keyBytes[0] = (byte) ((int) (key >>> 56));
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            if (disabled20) {
               throw null;
            }
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, the same one decryptString
         // uses.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] strings = new String[2];
         int count = 0;
         String data = "";
         int length = "".length();
         // The first record is 40 characters long, and each later record is preceded by one
         // character holding its length, read at the loop's end. Starting offset at -1 makes the
         // first increment land on 0, while later increments step past the length character.
         // ISO-8859-1 maps characters to bytes one to one.
         int chunkLength = 40;
         int offset = -1;

         while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            if (disabled20) {
               throw null;
            }

            String value = decodeUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if (disabled20) {
               throw null;
            }

            strings[count++] = value;
            if ((offset += chunkLength) >= length) {
               break;
            }

            chunkLength = data.charAt(offset);
            if (disabled20) {
               throw null;
            }
         }

         // decodedStrings starts empty and is filled slot by slot in decryptString.
         encodedStrings = strings;
         decodedStrings = new String[2];
         if (disabled20) {
            throw null;
         }

         // This comes last because its name is read through callSite0, which needs encodedStrings
         // and decodedStrings in place.
         stateHolder = IntegerProperty.create(callSite0(2851, 0x765b5aa8ef7b3a08L ^ 0x2cfba9bef08f0b93L ^ key), 0, 15);
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves class initialization through rethrowUnchecked.
         throw rethrowUnchecked(thrown);
      }
   }

   // Decodes modified UTF-8 style bytes into a string.
   private static final strictfp String decodeUtf8(byte[] bytes) {
      // The output never has more chars than there are input bytes, so chars is sized to
      // bytes.length and trimmed to count.
      int count = 0;
      char[] chars = new char[bytes.length];

      for (int index = 0; index < bytes.length; index++) {
         int value = bytes[index] & 255;
         // Each byte below 0xC0 becomes one char, including the range 0x80..0xBF.
         if (value < 192) {
            chars[count++] = (char) value;
            if (disabled20) {
               throw null;
            }
         } else if (value < 224) {
            // Two-byte form: C3 A9 gives (3 << 6) | 0x29 = 0xE9.
            index++;
            char single = (char) ((value & 31) << 6);
            single = (char) (single | (char) (bytes[index] & 63));
            chars[count++] = single;
            if (disabled20) {
               throw null;
            }
         } else if (index < bytes.length - 2) {
            index++;
            char triple = (char) ((value & 15) << 12);
            triple = (char) (triple | (char) (bytes[index] & 63) << 6);
            index++;
            triple = (char) (triple | (char) (bytes[index] & 63));
            chars[count++] = triple;
         }

         if (disabled20) {
            throw null;
         }
      }

      return new String(chars, 0, count);
   }

   /**
    * Returns its argument unchanged, so catch blocks can write throw passThrough(e) and rethrow
    * the same FlowException.
    */
   private static final strictfp FlowException passThrough(FlowException e) {
      return e;
   }

   // Resolves a string constant and rebinds the call site to return it directly.
   private static final strictfp Object resolveConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
      // Decrypts on the first call through the site, then sets the target to a constant handle
      // that ignores the int and long arguments. Later calls therefore return the same string
      // without decrypting.
      String value = decryptString((Integer) args[0], (Long) args[1]);
      Class[] types = new Class[]{Integer.TYPE, Long.TYPE};
      MethodHandle handle = MethodHandles.constant(String.class, value);
      site.setTarget(MethodHandles.dropArguments(handle, 0, types));
      return value;
   }

   private static final strictfp CallSite bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The first target is the handle from bootstrapHandle1 with lookup, site and name bound and
      // the remaining arguments collected into an Object[]. explicitCastArguments fits its Object
      // result to the requested type, such as (int,long)String.
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = bootstrapHandle1().asCollector(Object[].class, type.parameterCount());
         Object[] args = new Object[]{lookup, site, name};
         site.setTarget(
            MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, args), type)
         );
      } catch (Exception e) {
         // Lookup or adaptation failures are wrapped with the site name and type.
         throw new RuntimeException(" /trolmoment5358" + " : " + name + " : " + type.toString(), e);
      }

      if (disabled20) {
         throw null;
      }

      return site;
   }

   // Decrypts one entry of the string table, caching the cipher objects per thread.
   private static final strictfp String decryptString(int index, long key) {
      try {
         // The slot is index XOR the key's low 15 bits XOR a fixed constant, and it must fall
         // inside the two-entry tables. An out-of-range slot throws, and the exception is rethrown
         // unchecked.
         int slot = index ^ (int) (key & 0x7FFFL) ^ 1609;
         // Once a slot is filled, later calls return it from decodedStrings without decrypting.
         if (decodedStrings[slot] == null) {
            Object[] cached;
            cache: {
               try {
                  // Cipher objects keep state between init and doFinal, so each thread id gets its
                  // own cipher, key factory and zero IV in decodeCache.
                  Long threadId = Thread.currentThread().getId();
                  cached = (Object[]) decodeCache.get(threadId);
                  if (cached != null) {
                     break cache;
                  }

                  cached = new Object[3];
                  cached[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cached[1] = SecretKeyFactory.getInstance("DES");
                  cached[2] = new IvParameterSpec(new byte[8]);
                  decodeCache.put(threadId, cached);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment5358", e);
               }

               if (disabled20) {
                  throw null;
               }
            }

            byte[] keyBytes = new byte[8];
            // Key bytes are unpacked most significant first, as in the static block.
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int position = 1; position < 8; position++) {
               keyBytes[position] = (byte) ((int) (key << position * 8 >>> 56));
               if (disabled20) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) cached[1]).generateSecret(spec);
            ((Cipher) cached[0]).init(2, secretKey, (IvParameterSpec) cached[2]);
            byte[] encrypted = encodedStrings[slot].getBytes("ISO-8859-1");
            decodedStrings[slot] = decodeUtf8(((Cipher) cached[0]).doFinal(encrypted));
         }

         return decodedStrings[slot];
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   /**
    * T is inferred as an unchecked type at each call, so checked exceptions escape without a
    * throws clause. The RuntimeException return type only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links its call site once into cell 0 and reuses it. A LinkageError from linking is stored and
    * rethrown on every later call. invokeExact needs the exact (int,long)String shape that
    * stringSiteType gives.
    */
   private static String callSite0(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(0, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle that both call sites share; failure turns reflective
    * errors into the matching LinkageError.
    */
   private static MethodHandle bootstrapHandle0() {
      BootstrapLinker linked = BootstrapLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(1, MethodHandles.lookup().findStatic(LightSensorBlock.class, "", bootstrapType0()), null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.keep(1, null, BootstrapLinker.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType0() {
      return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType stringSiteType() {
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   /**
    * Works like callSite0 but uses its own cell 2, so the two call points keep separate sites and
    * separate cached constants.
    */
   private static String callSite1(int index, long key) {
      BootstrapLinker linked = BootstrapLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(2, BootstrapLinker.site(bootstrapHandle0(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw BootstrapLinker.pass(thrown);
      }
   }

   /**
    * Cell 3 caches the handle that bootstrapSite installs as the first target.
    */
   private static MethodHandle bootstrapHandle1() {
      BootstrapLinker linked = BootstrapLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = BootstrapLinker.keep(3, MethodHandles.lookup().findStatic(LightSensorBlock.class, "", bootstrapConstantType()), null);
         } catch (ReflectiveOperationException error) {
            linked = BootstrapLinker.keep(3, null, BootstrapLinker.failure(error));
         } catch (LinkageError error) {
            linked = BootstrapLinker.keep(3, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapConstantType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class});
   }

   // Lazily links and remembers call sites and handles, including linkage failures.
   private static final class BootstrapLinker {
      /**
       * Cells 0 and 2 hold call sites; cells 1 and 3 hold method handles.
       */
      static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      BootstrapLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static BootstrapLinker keep(int cell, Object value, LinkageError error) {
         // Only the first stored result wins. A losing thread gets the winner's entry back, so
         // racing threads share one site or one error.
         cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
         return cells.get(cell);
      }

      /**
       * A stored failure is rethrown on every access instead of being retried.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // arguments holds lookup, name and type, so index 2 is the requested MethodType, which
            // the target must match exactly.
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            // Errors pass through unchanged; any other throwable is wrapped in a
            // BootstrapMethodError.
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap with at least two parameters and a Lookup first. Its result
            // then goes through identity for the class in arguments[2], which fails if the value
            // is not of that type.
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
         // A LinkageError cause is returned as it is. Otherwise the exception type selects
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         // IncompatibleClassChangeError as the default, and the cause is attached.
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
