/*
 * Defines the head block of a piston: it stores its facing and its plain or sticky kind in block
 * metadata, keeps its base piston in step, and shapes its collision. The neighbour, break and
 * harvest handlers find the base by stepping one block opposite the facing, then check whether a
 * piston or sticky piston is there. Bounds are instance state set through setBlockBounds, so
 * applyHeadBounds and applyArmBounds overwrite each other, and a caller must use the bounds before
 * the next call. The three properties are built in the static initializer from names decrypted
 * there, and the constructor's default state relies on them.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.EnumProperty;
import property.NamedEnum;
import property.BooleanProperty;
import property.DirectionProperty;
import world.BlockPos;
import geometry.BoundingBox;
import __.Entity;

public final class PistonHeadBlock extends Block {
   /**
    * Facing of the head, stored in metadata bits 0 to 2; the default state uses NORTH.
    */
   public static transient DirectionProperty PART;
   /**
    * Plain or sticky kind over the Type enum, stored in metadata bit 3.
    */
   public static transient EnumProperty TYPE;
   /**
    * Boolean property that is not written to metadata, so a state read back from meta always has
    * the default false.
    */
   public static transient BooleanProperty FLAG;
   /**
    * Computed once at class load; methods XOR it with constants, and the static initializer
    * derives the decryption key from it.
    */
   private static transient long seed = Bootstrap2.combine(0x681adabb5e4ba476L ^ 0xd3e477e920579c53L, 0xea5191028503904cL ^ 0x4bf1345b8ff6c956L, MethodHandles.lookup().lookupClass())
      .update(0x6f270b3c56b14370L ^ 0x6f278fca9cc9da59L);
   /**
    * When set, each guarded `throw null` raises a NullPointerException instead of letting the
    * method go on.
    */
   public static transient boolean tamperFlag;
   // Lazily built map from a facing's ordinal to its switch index.
   private static transient int[] facingOrdinals;

   /**
    * Keeps the low three bits of meta as a facing index, so meta 13 (binary 1101) gives index 5;
    * indexes 6 and 7 have no facing and yield null.
    */
   public static final strictfp Direction getFacing(int meta) {
      long salt = seed ^ (0xd2ef7e37cf86ee90L ^ 0xd2ef011590e0dd2cL);
      int index = meta & 7;
      if (index > 5) {
         if (tamperFlag) {
            throw null;
         }
         return null;
      }
      return Direction.byIndex(index);
   }

   @Override
   public strictfp BlockState getStateFromMeta(int meta) {
      long salt = seed ^ (0xfdb3aeedb30f2809L ^ 0xfdb3e59ba547f8c8L);
      // The facing comes from bits 0 to 2 and the kind from bit 3; FLAG keeps its default, because
      // it is never encoded.
      BlockState state = this.getDefaultState().withProperty(PART, getFacing(meta));
      // Example: meta 10 gives 10 & 7 = 2 for the facing and 10 & 8 = 8, so the state is sticky.
      if ((meta & 8) > 0) {
         if (tamperFlag) {
            throw null;
         }
         return state.withProperty(TYPE, PistonHeadBlock.Type.STICKY);
      }
      return state.withProperty(TYPE, PistonHeadBlock.Type.DEFAULT);
   }

   @Override
   public strictfp void setBlockBoundsBasedOnState(BlockAccess access, BlockPos pos) {
      // Only the head plate is applied here, so selection uses the plate alone rather than the
      // plate and the arm together.
      this.applyHeadBounds(access.getBlockState(pos));
   }

   @Override
   public strictfp boolean canPlaceBlockAt(World world, BlockPos pos) {
      // Refuses placement at any position.
      return false;
   }

   @Override
   public strictfp void onBlockHarvested(World world, BlockPos pos, BlockState state, Player player) {
      long salt = seed ^ (0x7fa269a53fad5b0fL ^ 0x7fa254a3cba70399L);
      // In creative mode the base piston is removed before the normal harvest handling runs. A
      // null facing, which comes from meta indexes 6 or 7, skips this step.
      if (player.abilities.creativeMode) {
         Direction facing = (Direction)state.getValue(PART);
         if (facing != null) {
            // The base lies one block behind the head, opposite the way the head faces.
            BlockPos basePos = pos.offset(facing.getOpposite());
            Block baseBlock = world.getBlockState(basePos).getBlock();
            if (baseBlock == Blocks.PISTON || baseBlock == Blocks.STICKY_PISTON) {
               if (baseBlock != Blocks.PISTON && tamperFlag) {
                  throw null;
               }
               world.setBlockToAir(basePos);
               if (tamperFlag) {
                  throw null;
               }
            }
         }
      }

      super.onBlockHarvested(world, pos, state, player);
   }

   /**
    * Returns the same cached array on later calls. If two threads race, each builds an identical
    * array and the last one written is kept.
    */
   static final strictfp int[] getFacingOrdinals() {
      long salt = seed ^ (0x470a95ac3617bfbcL ^ 0x470ae4d53c287c05L);
      int[] cached = PistonHeadBlock.facingOrdinals;
      if (cached != null) {
         return cached;
      }
      // Sized by the number of Direction constants; any slot that is never assigned stays 0 and
      // falls to the default branch of the switches.
      int[] ordinals = new int[Direction.values().length];
      // Each assignment sits in its own try block, so a Direction constant missing at runtime
      // (NoSuchFieldError) leaves only that slot at 0. The cases map as DOWN 1, UP 2, NORTH 3,
      // SOUTH 4, WEST 5, EAST 6.
      try {
         ordinals[Direction.DOWN.ordinal()] = 1;
         if (tamperFlag) {
            throw null;
         }
      } catch (NoSuchFieldError e) {
      }
      try {
         ordinals[Direction.EAST.ordinal()] = 6;
         if (tamperFlag) {
            throw null;
         }
      } catch (NoSuchFieldError e) {
      }
      try {
         ordinals[Direction.NORTH.ordinal()] = 3;
         if (tamperFlag) {
            throw null;
         }
      } catch (NoSuchFieldError e) {
      }
      try {
         ordinals[Direction.SOUTH.ordinal()] = 4;
         if (tamperFlag) {
            throw null;
         }
      } catch (NoSuchFieldError e) {
      }
      try {
         ordinals[Direction.UP.ordinal()] = 2;
         if (tamperFlag) {
            throw null;
         }
      } catch (NoSuchFieldError e) {
      }
      try {
         ordinals[Direction.WEST.ordinal()] = 5;
         if (tamperFlag) {
            throw null;
         }
      } catch (NoSuchFieldError e) {
      }
      PistonHeadBlock.facingOrdinals = ordinals;
      return ordinals;
   }

   @Override
   public strictfp void addCollisionBoxesToList(World world, BlockPos pos, BlockState state, BoundingBox mask, List list, Entity entity) {
      // Adds the head plate box and then the arm box through the parent, which uses whatever
      // bounds are set at that moment; the order of each set and add pair matters.
      this.applyHeadBounds(state);
      super.addCollisionBoxesToList(world, pos, state, mask, list, entity);
      this.applyArmBounds(state);
      super.addCollisionBoxesToList(world, pos, state, mask, list, entity);
      // Resets the bounds to the full cube, so later readers of this block's bounds do not see the
      // last arm box.
      this.setBlockBounds(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
   }

   public PistonHeadBlock() {
      super(Material.PISTON);
      // The properties must already exist, which the static initializer guarantees before any
      // instance is made.
      this.setDefaultState(
         this.stateDefinition
            .getBaseState()
            .withProperty(PART, Direction.NORTH)
            .withProperty(TYPE, PistonHeadBlock.Type.DEFAULT)
            .withProperty(FLAG, Boolean.valueOf(false))
      );
      this.setSoundType(PISTON_SOUND);
      this.setHardness(0.5F);
   }

   /**
    * Decodes one-, two- and three-byte UTF-8 forms into chars; `count` tracks how many chars were
    * written, which can be fewer than the input bytes.
    */
   private static final strictfp String decodeUtf8(byte[] bytes) {
      int count = 0;
      char[] chars = new char[bytes.length];

      for(int i = 0; i < chars.length; i++) {
         int value;
         // Bytes below 192 are copied as they are, including stray continuation bytes from 128 to
         // 191.
         if ((value = bytes[i] & 255) < 192) {
            chars[count++] = (char)value;
            if (tamperFlag) {
               throw null;
            }
         } else if (value < 224) {
            // Two-byte form: the five low bits are followed by six bits. For example, 0xC3 0xA9
            // gives (3 << 6) | 41 = 233 (0xE9).
            char c = (char)(value & 31);
            c = (char)(c << 6 | bytes[++i] & 63);
            chars[count++] = c;
            if (tamperFlag) {
               throw null;
            }
         } else if (i < chars.length - 2) {
            char c = (char)(value & 15);
            c = (char)(c << 6 | bytes[++i] & 63);
            c = (char)(c << 6 | bytes[++i] & 63);
            chars[count++] = c;
         }
         if (tamperFlag) {
            throw null;
         }
      }

      return new String(chars, 0, count);
   }

   @Override
   public strictfp int quantityDropped(Random random) {
      // The head itself drops nothing; breakBlock drops the base piston when that piston is
      // extended.
      return 0;
   }

   @Override
   protected strictfp StateContainer createBlockState() {
      // Registers exactly these three properties, so every state of this block carries all three.
      return new StateContainer(this, new Property[]{PART, TYPE, FLAG});
   }

   @Override
   public strictfp boolean canPlaceBlockOnSide(World world, BlockPos pos, Direction side) {
      return false;
   }

   @Override
   public strictfp boolean isOpaqueCube() {
      return false;
   }

   @Override
   public strictfp void onNeighborBlockChange(World world, BlockPos pos, BlockState state, Block neighborBlock) {
      long salt = seed ^ (0x67a709adc24ee52aL ^ 0x67a72a0522b4e78dL);
      // If the base is no longer a piston, the head removes itself. Otherwise the change is passed
      // to the base piston at its own position.
      BlockPos basePos = pos.offset(((Direction)state.getValue(PART)).getOpposite());
      BlockState baseState = world.getBlockState(basePos);
      if (baseState.getBlock() != Blocks.PISTON && baseState.getBlock() != Blocks.STICKY_PISTON) {
         if (tamperFlag) {
            throw null;
         }
         world.setBlockToAir(pos);
         if (tamperFlag) {
            throw null;
         }
         return;
      }

      baseState.getBlock().onNeighborBlockChange(world, basePos, baseState, neighborBlock);
   }

   @Override
   public strictfp Item getItem(World world, BlockPos pos) {
      long salt = seed ^ (0xdafaceffb4ca76a0L ^ 0xdafae0b9e254a097L);
      // Picking the block returns the item that matches the head's kind.
      if (world.getBlockState(pos).getValue(TYPE) == PistonHeadBlock.Type.STICKY) {
         Item item = Item.getItemFromBlock(Blocks.STICKY_PISTON);
         if (tamperFlag) {
            throw null;
         }
         return item;
      }
      return Item.getItemFromBlock(Blocks.PISTON);
   }

   @Override
   public strictfp boolean shouldSideBeRendered(BlockAccess access, BlockPos pos, Direction side) {
      return true;
   }

   private strictfp void applyArmBounds(BlockState state) {
      // Sets the thin arm box behind the plate. For DOWN the plate fills y 0 to 0.25 and the arm
      // covers y 0.25 to 1 in the middle 0.375 to 0.625 of x and z.
      long salt = seed ^ (0x614ca6f7ebe15c90L ^ 0x614ce2347e0dacb9L);
      float edge = 0.25F;
      float armMin = 0.375F;
      String[] names = FlowState.current();
      float armMax = 0.625F;
      String[] marker = names;
      float edgeMin = 0.25F;
      float edgeMax = 0.75F;
      if (marker == null) {
         // The switch goes through the cached ordinal map, so a facing whose slot is 0 changes no
         // bounds.
         switch(getFacingOrdinals()[((Direction)state.getValue(PART)).ordinal()]) {
            case 1:
               this.setBlockBounds(0.375F, 0.25F, 0.375F, 0.625F, 1.0F, 0.625F);
               if (tamperFlag) {
                  throw null;
               }
               return;
            case 2:
               this.setBlockBounds(0.375F, 0.0F, 0.375F, 0.625F, 0.75F, 0.625F);
               return;
            case 3:
               this.setBlockBounds(0.25F, 0.375F, 0.25F, 0.75F, 0.625F, 1.0F);
               return;
            case 4:
               this.setBlockBounds(0.25F, 0.375F, 0.0F, 0.75F, 0.625F, 0.75F);
               return;
            case 5:
               this.setBlockBounds(0.375F, 0.25F, 0.25F, 0.625F, 0.75F, 1.0F);
               return;
            case 6:
               this.setBlockBounds(0.0F, 0.375F, 0.25F, 0.75F, 0.625F, 0.75F);
               if (tamperFlag) {
                  throw null;
               }
               return;
            default:
               return;
         }
      }

      this.setBlockBounds(0.375F, 0.0F, 0.375F, 0.625F, 0.75F, 0.625F);
      if (tamperFlag) {
         throw null;
      }
      this.setBlockBounds(0.25F, 0.375F, 0.25F, 0.75F, 0.625F, 1.0F);
      if (tamperFlag) {
         throw null;
      }
      this.setBlockBounds(0.25F, 0.375F, 0.0F, 0.75F, 0.625F, 0.75F);
      if (tamperFlag) {
         throw null;
      }
      this.setBlockBounds(0.375F, 0.25F, 0.25F, 0.625F, 0.75F, 1.0F);
      if (tamperFlag) {
         throw null;
      }
      this.setBlockBounds(0.0F, 0.375F, 0.25F, 0.75F, 0.625F, 0.75F);
      if (tamperFlag) {
         throw null;
      }
   }

   @Override
   public strictfp void breakBlock(World world, BlockPos pos, BlockState state) {
      long salt = seed ^ (0xbc8b3f72392f1091L ^ 0xbc8b25b1923dce32L);
      // The parent's handling runs first; the base piston is then examined at the block behind the
      // head.
      super.breakBlock(world, pos, state);
      BlockPos basePos = pos.offset(((Direction)state.getValue(PART)).getOpposite());
      BlockState baseState = world.getBlockState(basePos);
      // A base that is neither kind of piston ends the method; both piston kinds continue to the
      // EXTENDED check.
      if (baseState.getBlock() != Blocks.PISTON) {
         if (baseState.getBlock() != Blocks.STICKY_PISTON) {
            return;
         }
         if (tamperFlag) {
            throw null;
         }
      }

      // Only an extended base is dropped as an item and cleared, so breaking the head also takes
      // away the piston it belongs to.
      if ((Boolean)baseState.getValue(PistonBaseBlock.EXTENDED)) {
         if (tamperFlag) {
            throw null;
         }
         baseState.getBlock().dropBlockAsItem(world, basePos, baseState, 0);
         world.setBlockToAir(basePos);
         if (tamperFlag) {
            throw null;
         }
      }
   }

   @Override
   public strictfp boolean isFullCube() {
      return false;
   }

   @Override
   public strictfp int getMetaFromState(BlockState state) {
      long salt = seed ^ (0x68989ddc12775931L ^ 0x6898890d301ec2cdL);
      // Example: facing index 2 on a sticky head gives 2 | 8 = 10, which getStateFromMeta reads
      // back to the same facing and kind.
      int meta = 0 | ((Direction)state.getValue(PART)).getIndex();
      if (state.getValue(TYPE) == PistonHeadBlock.Type.STICKY) {
         meta |= 8;
      }

      return meta;
   }

   /**
    * Sets a plate a quarter block thick on the face the head points to; for EAST the box spans x
    * 0.75 to 1 across the whole block.
    */
   public strictfp void applyHeadBounds(BlockState state) {
      long salt = seed ^ (0xe7d21524ec65637cL ^ 0xe7d217fc4dec22efL);
      float thickness = 0.25F;
      Direction facing = (Direction)state.getValue(PART);
      // A null facing leaves the current bounds unchanged.
      if (facing == null) {
         return;
      }
      switch(getFacingOrdinals()[facing.ordinal()]) {
         case 1:
            this.setBlockBounds(0.0F, 0.0F, 0.0F, 1.0F, 0.25F, 1.0F);
            if (tamperFlag) {
               throw null;
            }
            return;
         case 2:
            this.setBlockBounds(0.0F, 0.75F, 0.0F, 1.0F, 1.0F, 1.0F);
            if (tamperFlag) {
               throw null;
            }
            return;
         case 3:
            this.setBlockBounds(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.25F);
            if (tamperFlag) {
               throw null;
            }
            return;
         case 4:
            this.setBlockBounds(0.0F, 0.0F, 0.75F, 1.0F, 1.0F, 1.0F);
            if (tamperFlag) {
               throw null;
            }
            return;
         case 5:
            this.setBlockBounds(0.0F, 0.0F, 0.0F, 0.25F, 1.0F, 1.0F);
            if (tamperFlag) {
               throw null;
            }
            return;
         case 6:
            this.setBlockBounds(0.75F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
            return;
         default:
            return;
      }
   }

   /**
    * The cast to an erased generic type lets a checked Throwable pass without being declared. The
    * return type lets callers write `throw sneakyThrow(...)`.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      try {
         // Derives a DES key from the seed and decrypts the packed property names.
         long key = seed ^ (0xde9cb2223c9c6d7fL ^ 0xde9cf6c2a19608f0L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // The 64-bit key is split into eight bytes, most significant first; `key << i*8 >>> 56`
         // isolates byte i.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            if (tamperFlag) {
               throw null;
            }
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] names = new String[3];
         int count = 0;
         String packed = "";
         int length = packed.length();
         int chunkLength = 8;
         int offset = -1;

         while (true) {
            offset++;
            // The first chunk is 8 chars long. Each later chunk is preceded by one char that holds
            // its length, and the `offset++` at the top of the loop skips that char.
            String chunk = packed.substring(offset, offset + chunkLength);
            if (tamperFlag) {
               throw null;
            }

            // ISO-8859-1 maps each char to one byte, so the chunk's bytes are handed to doFinal
            // unchanged, and the decoded name is interned.
            String decoded = decodeUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if (tamperFlag) {
               throw null;
            }

            names[count++] = decoded;
            if ((offset += chunkLength) >= length) {
               break;
            }

            chunkLength = packed.charAt(offset);
            if (tamperFlag) {
               throw null;
            }
         }

         if (tamperFlag) {
            throw null;
         }

         // The decrypted names are used in this order: index 1 names the facing, index 2 the kind
         // and index 0 the flag.
         PART = DirectionProperty.create(names[1]);
         TYPE = EnumProperty.create(names[2], PistonHeadBlock.Type.class);
         FLAG = BooleanProperty.create(names[0]);
      } catch (Throwable thrown) {
         // Any failure is rethrown as it is, so class initialization fails and the properties stay
         // unset.
         throw sneakyThrow(thrown);
      }
   }

   // The piston head variants: the head of a plain piston and of a sticky one.
   public enum Type implements NamedEnum {
      DEFAULT,
      STICKY;

      @Override
      public String getKey() {
         // Keys are the lowercase constant names, "default" and "sticky".
         return this.name().toLowerCase();
      }
   }
}
