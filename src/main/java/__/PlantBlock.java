/*
 * Defines a block on Material.CAKE with one integer state property, AGE, which starts at 0. Each
 * activation or click by a player who can eat raises AGE by one until a limit is reached; that use
 * removes the block instead. AGE also sets the block's geometry and light: the collision,
 * selection and state-based bounds shift their minimum X edge with it. Placement and survival both
 * need a solid block beneath. The static initializer creates AGE under a decrypted name, and it
 * must finish before any instance is built.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.BlockState;
import game.StateContainer;
import game.PushReaction;
import game.Property;
import property.IntegerProperty;
import game.Direction;
import world.BlockPos;
import geometry.BoundingBox;
import game.Items;
import game.Material;
import game.StatList;
import game.Item;
import game.Player;
import game.BlockAccess;

public final class PlantBlock extends Block {
   private static transient long key;
   /**
    * Created in the static initializer with a lower bound of 0. The constructor,
    * createStateDefinition and every age read depend on it being set first.
    */
   public static transient IntegerProperty AGE;
   public static transient boolean guard;

   @Override
   public strictfp void computeShape() {
      // An inset of 0.0625 is 1/16 of a block on each X and Z side, and the shape is half a block
      // tall.
      float inset = 0.0625F;
      this.setShape(inset, 0.0F, inset, 1.0F - inset, 0.5F, 1.0F - inset);
   }

   @Override
   public strictfp int randomTicks(final Random random) {
      // A value XORed with itself is zero, so this always returns 0.
      return -2113595480 ^ -2113595480;
   }

   private strictfp boolean isMature(final World level, final BlockPos pos) {
      // True only when the material of the block directly below reports itself solid; placement
      // and survival both rest on this.
      return level.getBlockState(pos.below()).getBlock().getMaterial().isSolid();
   }

   @Override
   public strictfp boolean isReplaceable() {
      // A value XORed with itself is zero, so this is always false.
      return (461217940 ^ 461217940) != 0;
   }

   @Override
   public strictfp boolean canSurvive(final World level, final BlockPos pos) {
      long l = key ^ (0x11325515b323f866L ^ 0x113208ff5f09ed7cL);
      try {
         // Each failing check returns false. The method reaches the true result below only when
         // both checks pass.
         if(!super.canSurvive(level, pos)) {
            return (-1357505171 ^ -1357505171) != 0;
         }
         if(!this.isMature(level, pos)) {
            return (-1357505171 ^ -1357505171) != 0;
         }
      } catch (FlowException failure) {
         throw wrap(failure);
      }

      if(guard) {
         throw null;
      }

      return (-99358948 ^ -99358947) != 0;
   }

   @Override
   public strictfp int getAge(final BlockState state) {
      return ((Integer)state.get(AGE)).intValue();
   }

   // Decodes a modified UTF-8 byte sequence.
   private static final strictfp String unpackString(final byte[] bytes) {
      int count = -9437061 ^ -9437061;
      int length;
      // The char buffer has one slot per input byte. That is enough because every decoded char
      // uses up at least one byte, and count tracks how many slots are filled.
      char[] chars = new char[length = bytes.length];
      int index = 372496830 ^ 372496830;

      while(index < length) {
         int value;
         if((value = (-1677070507 ^ -1677070422) & bytes[index]) < (489566950 ^ 489566758)) {
            chars[count++] = (char)value;
            if(guard) {
               throw null;
            }
         } else if(value < (1725167671 ^ 1725167831)) {
            // This branch uses the lead byte plus one following byte to build a single char.
            char high = (char)((char)(value & (-903456067 ^ -903456094)) << (-1263575858 ^ -1263575864));
            index++;
            char combined = (char)(high | (char)(bytes[index] & (67988772 ^ 67988763)));
            chars[count++] = combined;
            if(guard) {
               throw null;
            }
         } else if(index < length - (1684561597 ^ 1684561599)) {
            char high = (char)((char)(value & (-1721879487 ^ -1721879474)) << (484833713 ^ 484833725));
            index++;
            char middle = (char)(high | (char)(bytes[index] & (1593182017 ^ 1593182078)) << (-1939284032 ^ -1939284026));
            index++;
            char combined = (char)(middle | (char)(bytes[index] & (1207727408 ^ 1207727375)));
            chars[count++] = combined;
         }

         index++;
         if(guard) {
            throw null;
         }
      }

      return new String(chars, 289647487 ^ 289647487, count);
   }

   private static final strictfp FlowException wrap(final FlowException failure) {
      return failure;
   }

   @Override
   public strictfp void onPlace(final World level, final BlockPos pos, final BlockState state, final Block neighbor) {
      long l = key ^ (0xd4c35fd153612327L ^ 0xd4c31435bdd235a3L);

      try {
         // The block stays if a solid block is below it; otherwise it is removed at once.
         if(this.isMature(level, pos)) {
            return;
         }
         level.removeBlock(pos);
      } catch (FlowException failure) {
         throw wrap(failure);
      }

      if(guard) {
         throw null;
      }
   }

   @Override
   public strictfp Item getItemDropped(final BlockState state, final Random random, final int fortune) {
      return null;
   }

   @Override
   public strictfp boolean onBlockActivated(final World level, final BlockPos pos, final BlockState state, final Player context, final Direction hit, final float hitX, final float hitY, final float hitZ) {
      // Activation always reports as handled, even when grow does nothing, because the two
      // operands differ and their XOR is nonzero.
      this.grow(level, pos, state, context);
      return (-245577457 ^ -245577458) != 0;
   }

   @Override
   public strictfp void setBlockBoundsBasedOnState(final BlockAccess access, final BlockPos pos) {
      float inset = 0.0625F;
      // Only min X depends on AGE, and it changes linearly with it. The Z sides stay inset by 1/16
      // and the height stays half a block.
      this.setShape(((1978585147 ^ 1978585146) + ((Integer)access.getState(pos).get(AGE)).intValue() * (-1924779134 ^ -1924779136)) / 16.0F, 0.0F, inset, 1.0F - inset, 0.5F, 1.0F - inset);
   }

   protected PlantBlock() {
      super(Material.CAKE);
      // Every new block starts at AGE 0. AGE is already set here because the static initializer
      // runs before the first constructor.
      this.setDefaultState(this.stateDefinition.getBaseState().with(AGE, Integer.valueOf(1690939674 ^ 1690939674)));
      this.setRandomTicks((-1014617028 ^ -1014617027) != 0);
   }

   @Override
   public strictfp BoundingBox getSelectedBoundingBox(final World level, final BlockPos pos) {
      // Selection reuses the collision box, so the outline follows AGE in the same way.
      return this.getCollisionBoundingBox(level, pos, level.getBlockState(pos));
   }

   @Override
   public strictfp Item getItem(final World level, final BlockPos pos) {
      return Items.CAKE;
   }

   @Override
   public strictfp PushReaction getPushReaction() {
      return PushReaction.NORMAL;
   }

   @Override
   public strictfp BlockState stateFromMeta(final int meta) {
      return this.defaultState().with(AGE, Integer.valueOf(meta));
   }

   /**
    * Shared by activation and clicking. It does nothing unless FlowState.current() is null and the
    * player can eat. Otherwise it records the slice stat and calls addStats with a fixed amount
    * and 0.1F. It then either stores AGE + 1 or, once AGE reaches the limit, removes the block.
    */
   private strictfp void grow(final World level, final BlockPos pos, final BlockState state, final Player context) {
      long l = key ^ (0xfcced27f746cd454L ^ 0xfcced0608077a23cL);
      String[] strings = FlowState.current();

      try {
         boolean allowed = context.canEat((-1739909067 ^ -1739909067) != 0);
         if(strings != null || !allowed) {
            return;
         }

         if(guard) {
            throw null;
         }

         context.triggerAchievement(StatList.CAKE_SLICES_EATEN);
         context.getFoodStats().addStats(672104544 ^ 672104546, 0.1F);
         int age = ((Integer)state.get(AGE)).intValue();
         if(guard) {
            throw null;
         }

         // Below the limit, the block stays with the next AGE. At the limit, this use was the last
         // one and the block is removed below.
         if(age < (-546607664 ^ -546607658)) {
            if(guard) {
               throw null;
            }

            level.setBlock(pos, state.with(AGE, Integer.valueOf(age + (247519914 ^ 247519915))), 2488826 ^ 2488825);
            return;
         }

         level.removeBlock(pos);
      } catch (FlowException failure) {
         throw wrap(failure);
      }

      if(guard) {
         throw null;
      }
   }

   @Override
   public strictfp BoundingBox getCollisionBoundingBox(final World level, final BlockPos pos, final BlockState state) {
      float inset = 0.0625F;
      float minX = ((1797561125 ^ 1797561124) + ((Integer)state.get(AGE)).intValue() * (80198610 ^ 80198608)) / 16.0F;
      // Coordinates are absolute: for a block at y 64, z 10, the box spans y 64 to 64.5 and starts
      // at z 10.0625.
      return new BoundingBox(pos.getX() + minX, pos.getY(), pos.getZ() + inset, pos.getX() + (-1233729990 ^ -1233729989) - inset, pos.getY() + 0.5F, pos.getZ() + (-1467397153 ^ -1467397154) - inset);
   }

   @Override
   public strictfp int getLightLevel(final World level, final BlockPos pos) {
      // Reads the current state from the world, not a passed state, and scales a constant minus
      // AGE.
      return ((90799021 ^ 90799018) - ((Integer)level.getBlockState(pos).get(AGE)).intValue()) * (1958338897 ^ 1958338899);
   }

   @Override
   public strictfp boolean hasDynamicShape() {
      return (1969251589 ^ 1969251589) != 0;
   }

   @Override
   protected strictfp StateContainer createStateDefinition() {
      Property[] properties = new Property[2025141497 ^ 2025141496];
      properties[-1740826482 ^ -1740826482] = AGE;
      return new StateContainer(this, properties);
   }

   @Override
   public strictfp boolean isRandomlyTicking() {
      return (245967896 ^ 245967897) != 0;
   }

   @Override
   public strictfp void onBlockClicked(final World level, final BlockPos pos, final Player context) {
      // Clicking fetches the current state from the world, then follows the same path as
      // activation.
      this.grow(level, pos, level.getBlockState(pos), context);
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
      throw (T)thrown;
   }

   static {
      key = Bootstrap2.combine(0x913fec5ca9c114fcL ^ 0xb4c02ed2ecbb3fa7L, 0x71af43a73b46b5e6L ^ 0x856595e431460f1dL, MethodHandles.lookup().lookupClass()).update(0x846c211d6af5c144L ^ 0x846cdd19752029a7L);

      // The property name is decrypted with a DES key derived from the class key.
      try {
         long l = key ^ (0xae32c6d794fbb78dL ^ 0xae32ef81f8c7c019L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = -1651873520 ^ -1651873518;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[150443629 ^ 150443621];
         // Every key byte is cut from a shifted copy of l, so the DES key follows from key and
         // changes with it.
         keyBytes[1754274388 ^ 1754274388] = (byte)((int)(l >>> (-565881933 ^ -565881973)));
         int index = -314012441 ^ -314012442;

         while(index < (605681875 ^ 605681883)) {
            keyBytes[index] = (byte)((int)(l << index * (1107062900 ^ 1107062908) >>> (-1037188391 ^ -1037188383)));
            ++index;
            if(guard) {
               throw null;
            }
         }

         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[17019861 ^ 17019869]));
         int spare = 776823158 ^ -776823159;
         if(guard) {
            throw null;
         }

         // The decrypted bytes are decoded by unpackString and interned to form the property name.
         String name = unpackString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if(guard) {
            throw null;
         }

         String propertyName = name;
         if(guard) {
            throw null;
         }

         // AGE takes the decrypted name with a lower bound of 0 and a fixed upper bound.
         AGE = IntegerProperty.create(propertyName, 1667754558 ^ 1667754558, -544756208 ^ -544756202);
      } catch (Throwable thrown) {
         // Any failure, such as a missing cipher provider or bad padding, is rethrown unchanged.
         // Class initialization then fails and AGE stays unset.
         throw rethrow(thrown);
      }
   }
}
