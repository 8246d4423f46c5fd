/*
 * Defines a plant block whose every state carries one enum property, VARIANT, mapped to and from
 * meta numbers through the Type enum's getMeta and byMeta. The property's name is decrypted with
 * DES in the static initializer, and the block is unusable if that fails. Holding shears drops the
 * plant itself; otherwise drops follow the superclass, with a one-in-eight chance of wheat seeds.
 * The growth action replaces the plant with a double-height grass or fern when that block can be
 * placed.
 */
package client;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.BlockAccess;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.Material;
import game.StateContainer;
import game.Property;
import property.EnumProperty;
import game.Player;
import game.ItemStack;
import game.Item;
import game.Items;
import game.TileEntity;
import game.CreativeTab;
import world.BlockPos;
import game.BushBlock;
import game.Growable;
import game.DoublePlantBlock.PlantType;
import game.StatList;
import game.GrassColors;
import game.Block.OffsetType;

public final class GrassPlantBlock
extends BushBlock
implements Growable {
   /**
    * Assigned once in the static initializer; the constructor and every method reading states
    * depend on it being set.
    */
   public static EnumProperty VARIANT;

   /**
    * Computed at class load by Bootstrap2 from constants and this class; the static block derives
    * the DES key from it.
    */
   private static long keyBase = Bootstrap2.combine(0xf829a12cbd1cab5fL ^ 0xe2aed83b9de8f19dL,
         0xaccbb71890bf41eeL ^ 0xeceb38f90a456fffL, MethodHandles.lookup().lookupClass())
         .update(0x22fa9996eae8d229L ^ 0x22fa2f1a93e0e648L);

   // The property name is stored encrypted and decrypted when the class is loaded.
   static {
      try {
         long key = keyBase ^ (0xc648237bfd91a579L ^ 0xc6487b3f22caaed4L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // Key bytes are big-endian: byte i is the i-th most significant byte of key, so
         // 0x0102030405060708 gives bytes 01 through 08.
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[8]));
         // The interned name is the canonical String instance for the property.
         String name = decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         VARIANT = EnumProperty.create(name, GrassPlantBlock$Type.class);
      } catch (Throwable thrown) {
         // Any failure leaves the static initializer, so the class fails to load.
         throw rethrow(thrown);
      }
   }

   public GrassPlantBlock() {
      super(Material.PLANT);
      this.setDefaultState(this.stateContainer.getBaseState().withProperty(VARIANT, GrassPlantBlock$Type.DEAD_BUSH));
      float halfWidth = 0.4F;
      // With halfWidth 0.4 the box spans 0.1 to 0.9 in X and Z and 0 to 0.8 in height.
      this.setBlockBounds(0.5F - halfWidth, 0.0F, 0.5F - halfWidth, 0.5F + halfWidth, 0.8F, 0.5F + halfWidth);
   }

   @Override
   public strictfp boolean canSpawnAt(World iWorldReader, BlockPos pos, BlockState state) {
      // Spawning is allowed only if the block directly below passes canPlaceOn.
      return this.canPlaceOn(iWorldReader.getBlockState(pos.down()).getBlock());
   }

   @Override
   public strictfp boolean shouldSkip(World iWorldReader, Random random, BlockPos pos, BlockState state) {
      return true;
   }

   @Override
   public strictfp void collectChildren(Item item, CreativeTab tab, List list) {
      // Lists stacks for metas 1 and 2 only; meta 0 gets no entry.
      for (int meta = 1; meta < 3; meta++) {
         list.add(new ItemStack(item, 1, meta));
      }
   }

   @Override
   protected strictfp StateContainer buildGenerator() {
      Property[] properties = new Property[1];
      properties[0] = VARIANT;
      return new StateContainer(this, properties);
   }

   @Override
   public strictfp int getDepth(World iWorldReader, BlockPos pos) {
      BlockState state = iWorldReader.getBlockState(pos);
      // Reads the variant id of whatever block is at pos, not necessarily this one.
      return state.getBlock().getVariantId(state);
   }

   @Override
   public strictfp int getSize(BlockAccess access, BlockPos pos, int pass) {
      // Colour comes from the biome at the position.
      return access.getBiome(pos).getGrassColor(pos);
   }

   @Override
   public strictfp BlockState getVariant(int meta) {
      return this.getDefaultState().withProperty(VARIANT, GrassPlantBlock$Type.byMeta(meta));
   }

   @Override
   public strictfp int getVariantId(BlockState state) {
      return ((GrassPlantBlock$Type) state.getValue(VARIANT)).getMeta();
   }

   @Override
   public strictfp int randomSize(int fortune, Random random) {
      // Returns 1 to 2*fortune+1: fortune 0 always gives 1, fortune 2 gives 1 to 5; a fortune
      // below 0 makes the bound non-positive and nextInt throws.
      return 1 + random.nextInt(fortune * 2 + 1);
   }

   @Override
   public strictfp boolean hasDecoration(World iWorldReader, BlockPos pos) {
      return true;
   }

   @Override
   public strictfp void applyDecoration(World iWorldReader, Random random, BlockPos pos, BlockState state) {
      // Only FERN switches to a fern; every other variant, dead bush included, grows into grass.
      PlantType plantType = PlantType.GRASS;
      if (state.getValue(VARIANT) == GrassPlantBlock$Type.FERN) {
         plantType = PlantType.FERN;
      }

      if (Blocks.DOUBLE_PLANT.canPlaceBlockAt(iWorldReader, pos)) {
         Blocks.DOUBLE_PLANT.placeAt(iWorldReader, pos, plantType, 2);
      }
   }

   @Override
   public strictfp int getPriority(BlockState state) {
      // States of another block defer to the superclass before VARIANT is read.
      if (state.getBlock() != this) {
         return super.getPriority(state);
      }
      GrassPlantBlock$Type type = (GrassPlantBlock$Type) state.getValue(VARIANT);
      if (type == GrassPlantBlock$Type.DEAD_BUSH) {
         // 16777215 is 0xFFFFFF.
         return 16777215;
      }
      return GrassColors.get(0.5, 1.0);
   }

   @Override
   public strictfp boolean matchesVariant(World iWorldReader, BlockPos pos, BlockState state, boolean client) {
      // False only for DEAD_BUSH.
      return state.getValue(VARIANT) != GrassPlantBlock$Type.DEAD_BUSH;
   }

   @Override
   public strictfp int getWeight() {
      return GrassColors.get(0.5, 1.0);
   }

   @Override
   public strictfp void populate(World iWorldReader, Player player, BlockPos pos, BlockState state, TileEntity blockEntity) {
      // Only off the client and only with shears held; the null check keeps a bare hand from
      // throwing.
      if (!iWorldReader.isRemote && player.getHeldItem() != null && player.getHeldItem().getItem() == Items.SHEARS) {
         player.addStat(StatList.MINE_BLOCK[Block.getId(this)]);
         // The drop is one TALL_GRASS stack whose meta matches this state's variant.
         this.spawnAsEntity(iWorldReader, pos, new ItemStack(Blocks.TALL_GRASS, 1, ((GrassPlantBlock$Type) state.getValue(VARIANT)).getMeta()));
      } else {
         super.populate(iWorldReader, player, pos, state, blockEntity);
      }
   }

   @Override
   public strictfp Item pickTarget(BlockState state, Random random, int fortune) {
      // nextInt(8) is 0 one time in eight; otherwise nothing drops.
      return random.nextInt(8) == 0 ? Items.WHEAT_SEEDS : null;
   }

   @Override
   public strictfp OffsetType getCategory() {
      return OffsetType.XYZ;
   }

   // Turns the decrypted bytes back into characters, one to three bytes per character.
   private static strictfp String decode(final byte[] bytes) {
      int count = 0;
      int length;
      char[] chars = new char[length = bytes.length];
      int index = 0;
      while (index < length) {
         int value;
         // Any byte below 0xC0, including 0x80 to 0xBF, becomes one character as is.
         if ((value = 0xFF & bytes[index]) < 0xC0) {
            chars[count++] = (char) value;
         } else if (value < 0xE0) {
            char high = (char) ((char) (value & 0x1F) << 6);
            index++;
            char combined = (char) (high | (char) (bytes[index] & 0x3F));
            chars[count++] = combined;
         } else if (index < length - 2) {
            char high = (char) ((char) (value & 0x0F) << 12);
            index++;
            char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
            index++;
            char combined = (char) (middle | (char) (bytes[index] & 0x3F));
            chars[count++] = combined;
         }
         index++;
      }
      // count never exceeds bytes.length, so the array sized to the input is always large enough.
      return new String(chars, 0, count);
   }

   /**
    * T is inferred as an unchecked type at the call site, so any Throwable, checked or not, is
    * thrown unchanged without being declared; the RuntimeException return type lets callers write
    * throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
