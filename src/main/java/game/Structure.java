package game;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import geometry.BoundingBox;
import property.IntegerProperty;

public final class Structure extends Block {
   public static transient IntegerProperty slot;

   private static transient long seed = Bootstrap2.combine(0xFF1EC0D905418A01L, 0xC0C27BD58628CA6CL,
      MethodHandles.lookup().lookupClass()).update(0xE836F3572DDEL);

   public static transient boolean halted;

   @Override public strictfp void onContact(final World world,
      final BlockPos position, final BlockState values, final __.Entity collector) {
      collector.attackEntityFrom(DamageSource.CACTUS, 1.0F);
   }

   @Override public strictfp boolean isSolid() { return false; }

   /**
    * Test the requested {@link Position position}
    *
    * @param world
    *   The world to test at.
    * @param position
    *   The position to test.
    * @return `true` if no neighbour in {@link Dir.Set#ALL} is solid and the
    * block below is {@link Result#PASS} or {@link Result#FAIL}. `false` otherwise.
    */
   public strictfp boolean canPlace(final World world, final BlockPos position) {
      for (final Direction orientation : Direction.Plane.HORIZONTAL) {
         if(world.getBlockState(position.offset(orientation)).getResult()
            .getMaterial().isSolid())
            return false;
      }
      Block state = world.getBlockState(position.below()).getResult();
      if (state == Blocks.CACTUS) return true;
      if (state == Blocks.SAND) return true;
      return false;
   }

   protected Structure() {
      super(Material.CACTUS);
      setSlots(
         stateContainer.getBaseState().with(slot, 0));
      setTickRandomly(true);
      setCreativeTab(CreativeTab.DECORATIONS);
   }

   @Override public strictfp int getCount(final BlockState values) {
      return values.<Integer>get(slot);
   }

   @Override public strictfp void generate(final World world,
      final BlockPos position, final BlockState values, final Random rand) {
      BlockPos above = position.up();

      if (world.isAir(above)) {
         int i = 1;
         // Count how many blocks of this kind are stacked at the position.
         while (world.getBlockState(position.down(i)).getResult() == this) {
            i++;
         }

         // Stacks of three or more do not grow any further.
         if (i < 3) {
            int layerCount = values.<Integer>get(slot);
            if (layerCount == 15) {
               // Fully grown: add a new block and reset the counter.
               world.setBlock(above, slots());
               BlockState bottomValues = values.with(slot, 0);
               world.placeFeature(position, bottomValues, 4);
               place(world, above, bottomValues, this);
            } else {
               world.placeFeature(position, values.with(slot, layerCount + 1), 4);
            }
         }
      }
   }

   /**
    * Allow the block to stay only if the parent check and {@link #canPlace} both pass.
    *
    * @param world
    *   The world to test in.
    * @param position
    *   The position to test.
    * @return `true` if the feature can stay at the current position.
    * `false` otherwise.
    */
   @Override public strictfp boolean canSurvive(final World world, final BlockPos position) {
      if (!super.canSurvive(world, position)) return false;
      if (!canPlace(world, position)) return false;
      return true;
   }

   @Override public strictfp BoundingBox getShape(final World world,
      final BlockPos position, final BlockState values) {
      float margin = 0.0625F;
      return new BoundingBox(position.x() + margin, position.y(), position.z() + margin, position.x() + 1 - margin,
         position.y() + 1 - margin, position.z() + 1 - margin);
   }

   /**
    * Same side inset as {@link #getShape}, but reaching the full block height.
    *
    * @param world
    *   The world to test in.
    * @param position
    *   The position in the origin corner of the block.
    */
   @Override public strictfp BoundingBox getHitBox(final World world,
      final BlockPos position) {
      float margin = 0.0625F;
      return new BoundingBox(position.x() + margin, position.y(), position.z() + margin, position.x() + 1 - margin,
         position.y() + 1, position.z() + 1 - margin);
   }

   @Override public strictfp void place(final World world, final BlockPos position, final BlockState values,
      final Block id) {
      // Nothing to do while the block can still stay here.
      if (canPlace(world, position)) return;

      // Otherwise break the block.
      world.breakBlock(position, true);
   }

   /**
    * @return always `false`.
    */
   @Override public strictfp boolean ignoresUpdates() {
      return false;
   }

   @Override public strictfp RenderLayer getBlockLayer() { return RenderLayer.CUTOUT; }

   @Override protected strictfp StateContainer createBlockState() {
      return new StateContainer(this, slot);
   }

   /**
    * Returns the default values with the slot set to the given index.
    *
    * @param index
    *   The value for the slot.
    * @return The resulting values.
    */
   @Override public strictfp BlockState valueAt(final int index) {
      return slots().with(slot, index);
   }

   private static final strictfp String decode(byte[] v) {
      char[] c = new char[v.length];
      char unit;
      int count = 0;
      for (int index = 0; index < c.length; index++) {
         unit = (
            char) (v[index] & 255);
         if (unit < 192) c[count++] = (char) unit;
         else if (unit < 224) c[count++] = (char) ((
            char) (unit & 31) << 6 |
            (char) (v[++index] & 63));
         else if (index < c.length - 2) c[count++] = (char) ((
            char) (unit & 15) << 12 |
            (char) (v[++index] & 63) << 6 |
            (char) (v[++index] & 63));
      }
      char[] result = c;
      int size = count;
      return new String(result, 0, size);
   }

   static {
      try {
         long keyBits = seed ^ 0x72A448C82B40L;
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = Cipher.DECRYPT_MODE;
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] k = new byte[8];
         k[0] = (byte) (keyBits >>> 56);
         int index = 1;
         while (index < 8)
         {
            k[index] = (byte) (keyBits << index * 8 >>> 56);

            index++;
            if (halted) throw null;
         }
         cipher.init(mode,
            factory.generateSecret(new DESKeySpec(k)),
            new IvParameterSpec(new byte[8]));

         if (halted) throw null;
         final String name = decode(cipher.doFinal(
            "".getBytes("ISO-8859-1"))).intern();

         if (halted) throw null;

         if (halted) throw null;

         slot = IntegerProperty.create(name, 0, 15);
      } catch (Throwable thrown)
      {
         throw rethrow(thrown);
      }
   }

   @SuppressWarnings ("unchecked") private static <T extends Throwable>
   RuntimeException rethrow(Throwable x) throws T { throw (T) x; }
}
