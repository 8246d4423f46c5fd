/*
 * Models a two-block-tall block. The lower half (connection CONNECTED) stores facing and upward,
 * and the upper half (connection NONE) stores side and powered, so each half must read the other
 * to know the full state. getConnectionBits packs one half into a small integer and stateForMask
 * unpacks it. getCombinedBits merges both halves into one bit set that drives the bounds,
 * connection and facing queries. Use, setConnected and neighbour updates all write upward on the
 * lower half, updateShape copies in the values a half does not store, and a half with a missing
 * partner or no support removes itself. Property names and description strings come from run-time
 * DES decryption behind lazily linked call sites, which the static initializer needs before any
 * property exists.
 */
package worldgen;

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
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.StateContainer;
import game.RenderShape;
import game.Property;
import property.EnumProperty;
import property.BooleanProperty;
import property.DirectionProperty;
import game.Player;
import game.Material;
import game.Item;
import game.Items;
import client.LanguageMap;
import game.Direction;
import world.BlockPos;
import __.Vec3;
import __.HitResult;
import geometry.BoundingBox;

/**
 * All five properties are static and shared by every instance, so class initialization must finish
 * before the constructor's registerDefaultState or createBlockStateDefinition can run; Java
 * guarantees that order.
 */
public final class ConnectingBlock extends Block {
   /**
    * Which half a state belongs to: CONNECTED marks the lower half and NONE the upper half, as
    * getConnectionBits, updateShape and neighborChanged read it.
    */
   public static transient EnumProperty connection;
   /**
    * Class-wide base value. Each method XORs it with its own constant to get a local seed, and the
    * seed passed to a string lookup selects both the slot index and the DES key in decode.
    */
   private static transient long key = Bootstrap2.combine(0x47c63ec6ee537637L ^ 0xb8012ceabf822a1eL,
         0x8c118f3fda30163L ^ 0x53d9d4932051ba09L, MethodHandles.lookup().lookupClass())
         .update(0xd96b5c94bfc637a9L ^ 0xd96b172327444c2cL);
   /**
    * Per-thread decryption objects for decode, keyed by thread id, each entry holding a cipher, a
    * key factory and an IV, so every thread reuses its own cipher instance.
    */
   private static transient Map cipherCache;
   /**
    * When set, the checks scattered through the methods abort by executing throw null, which
    * raises a NullPointerException.
    */
   public static transient boolean tamperFlag;
   /**
    * Strings produced by the static initializer's first decryption pass; decode decrypts each of
    * them again with a key taken from the caller's seed.
    */
   private static transient String[] encryptedStrings;
   /**
    * Stored on the upper half as bit 2 of its bits. updateShape mirrors it into the lower half's
    * view, and it becomes bit 32 in the combined value.
    */
   public static transient BooleanProperty powered;
   /**
    * Facing stored on the lower half; created with Direction.Plane.HORIZONTAL, so only the four
    * horizontal directions are valid values.
    */
   public static transient DirectionProperty facing;
   /**
    * Stored on the lower half as bit 4. onUse toggles it, setConnected and neighborChanged set it,
    * and isUpward tests it.
    */
   public static transient BooleanProperty upward;
   /**
    * Lazily filled plaintext cache parallel to encryptedStrings; a null slot means that index has
    * not been decrypted yet.
    */
   private static transient String[] decodedStrings;
   /**
    * WireSide stored on the upper half; UP sets bit 1 of its bits, which getCombinedBits turns
    * into bit 16.
    */
   public static transient EnumProperty side;

   static {
      try {
         // The initializer's own seed, whose eight bytes become the DES key below.
         long seed = key ^ (0x9d5dd917f806d5c5L ^ 0x9d5d8fc658081befL);
         cipherCache = new HashMap<>(13);
         // DES in CBC mode with PKCS5 padding; decode rebuilds the same setup per thread.
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // Mode 2 is Cipher.DECRYPT_MODE.
         int mode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // Key bytes are the seed in big-endian order: byte 0 is bits 63..56, and byte i is the
         // seed shifted left 8*i bits and then right 56, so for i = 1 it takes bits 55..48.
         keyBytes[0] = (byte) (int) (seed >>> 56);
         int keyIndex = 1;
         while (keyIndex < 8) {
            keyBytes[keyIndex] = (byte) (int) (seed << keyIndex * 8 >>> 56);
            keyIndex++;
            if (tamperFlag) {
               throw null;
            }
         }
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Room for the eight strings that decode later indexes.
         String[] strings = new String[8];
         int count = 0;
         String data = "";
         int length = "".length();
         // The first chunk is 16 characters long; the length of each later chunk is read from the
         // single character that follows the previous chunk.
         int chunk = 16;
         int offset = -1;
         outer: while (true) {
            offset++;
            // offset was pre-incremented, so the chunk starts just after the length character.
            String part = data.substring(offset, offset + chunk);
            int pass = -1;
            if (tamperFlag) {
               throw null;
            }
            do {
               // Each chunk is turned into bytes with ISO-8859-1, so every char maps to exactly
               // one byte, then decrypted, rebuilt by bytesToString and interned.
               String decoded = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
               // The data is walked in two passes. With pass -1 the default branch handles the
               // first block; when that block is exhausted, the data is replaced and pass 0
               // handles the second block, whose end leads to property creation.
               switch (pass) {
                  case 0:
                     strings[count++] = decoded;
                     if ((offset += chunk) < length) {
                        chunk = data.charAt(offset);
                        if (tamperFlag) {
                           throw null;
                        }
                        break;
                     }
                     // The strings are published only after both blocks are read. The property
                     // lookups below decode through these arrays, so this assignment must come
                     // before them.
                     encryptedStrings = strings;
                     decodedStrings = new String[8];
                     if (tamperFlag) {
                        throw null;
                     }
                     // Each property name comes from a call-site-backed lookup with an (id, seed)
                     // pair, which decode turns into a slot index and a DES key.
                     facing = DirectionProperty.create(facingPropertyName((int) ((long) -634491599 ^ -634502862),
                           0xa2eae4baac90a621L ^ 0x884e519880b36a91L ^ seed), Direction.Plane.HORIZONTAL);
                     upward = BooleanProperty.create(upwardPropertyName((int) ((long) -1613664335 ^ -1613682783),
                           0x6204cb4e6d2bc504L ^ 0x25a6e18b1a386da4L ^ seed));
                     side = EnumProperty.create(sidePropertyName((int) ((long) -765003729 ^ -765022331),
                           0x21200df46b7326ffL ^ 0x628d6f413b311e7L ^ seed), WireSide.class);
                     powered = BooleanProperty.create(poweredPropertyName((int) ((long) 440998552 ^ 440998259),
                           0xc3f05df7e6f75342L ^ 0xec02b8bca5e5b01fL ^ seed));
                     connection = EnumProperty.create(connectionPropertyName((int) ((long) -99684056 ^ -99697067),
                           0x684b323c9cc6e1b8L ^ 0x631d07045916ce70L ^ seed), ConnectionState.class);
                     // Leaves the decoding loop; this is the initializer's only normal exit.
                     break outer;
                  default:
                     strings[count++] = decoded;
                     if ((offset += chunk) < length) {
                        chunk = data.charAt(offset);
                        if (tamperFlag) {
                           throw null;
                        }
                        continue outer;
                     }
                     // First block exhausted: switch to the second block and restart the chunk
                     // walk at offset -1, exactly as on entry.
                     data = "";
                     length = "".length();
                     chunk = 16;
                     offset = -1;
                     break;
               }
               offset++;
               part = data.substring(offset, offset + chunk);
               pass = 0;
            } while (!tamperFlag);
            throw null;
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, is rethrown unchanged, so class initialization fails with
         // the original cause; a non-Error cause reaches callers wrapped in
         // ExceptionInInitializerError.
         throw sneakyThrow(thrown);
      }
   }

   // Turns the decrypted bytes back into characters (one to three bytes per character).
   private static final strictfp String bytesToString(final byte[] bytes) {
      int count = 0;
      int length;
      char[] chars = new char[length = bytes.length];
      int index = 0;
      while (index < length) {
         int value;
         // Values below 192 become single chars, so 0x41 becomes 'A'; bytes 128..191 also pass
         // through unchanged here.
         if ((value = 255 & bytes[index]) < 192) {
            chars[count++] = (char) value;
            if (tamperFlag) {
               throw null;
            }
         } else if (value < 224) {
            // Two-byte form: the low 5 bits of the lead byte are the high part and the low 6 bits
            // of the next byte the low part, so 0xC3 0xA9 gives (3 << 6) | 41 = 233.
            char high = (char) ((char) (value & 31) << 6);
            index++;
            char combined = (char) (high | (char) (bytes[index] & 63));
            chars[count++] = combined;
            if (tamperFlag) {
               throw null;
            }
         } else if (index < length - 2) {
            // Three-byte form, used only while two more bytes remain: 4 + 6 + 6 bits, so 0xE2 0x82
            // 0xAC gives 0x2000 | 0x80 | 0x2C = 0x20AC. If fewer bytes remain, the lead byte is
            // skipped and no char is written.
            char high = (char) ((char) (value & 15) << 12);
            index++;
            char middle = (char) (high | (char) (bytes[index] & 63) << 6);
            index++;
            char combined = (char) (middle | (char) (bytes[index] & 63));
            chars[count++] = combined;
         }
         // Moves past the last byte that the branch consumed.
         index++;
         if (tamperFlag) {
            throw null;
         }
      }
      // count can be smaller than the byte length, because each multi-byte sequence yields one
      // char.
      return new String(chars, 0, count);
   }

   /**
    * Merges both halves into one value. Bits 0..2 come from the lower half (direction and upward),
    * 8 is set when pos is the upper half, and 16 (side UP) and 32 (powered) come from the upper
    * half. With lower bits 6 (direction 2 plus upward) and upper bits 9 (side UP), it returns 22
    * at the lower position and 30 at the upper one.
    */
   public static final strictfp int getCombinedBits(final World world, final BlockPos pos) {
      long seed = key ^ (0xe689deba496fc829L ^ 0xe689a33710220d5aL);
      BlockState state = world.getBlockState(pos);
      int bits = state.getBlock().getConnectionBits(state);
      // Bit 8 of pos's own bits means pos is the upper half, so its partner is below; otherwise
      // the partner is above.
      boolean unconnected = isUnconnected(bits);
      // Read whichever half pos is; only used when pos is the upper half.
      BlockState belowState = world.getBlockState(pos.below());
      int belowBits = belowState.getBlock().getConnectionBits(belowState);
      int lowerBits;
      try {
         if (unconnected) {
            lowerBits = belowBits;
            if (tamperFlag) {
               throw null;
            }
         } else {
            lowerBits = bits;
         }
      } catch (FlowException e) {
         // FlowException leaves unchanged; the try blocks in this method alter no result.
         throw passThrough(e);
      }
      BlockState aboveState = world.getBlockState(pos.above());
      int aboveBits = aboveState.getBlock().getConnectionBits(aboveState);
      int upperBits;
      try {
         if (unconnected) {
            upperBits = bits;
            if (tamperFlag) {
               throw null;
            }
         } else {
            upperBits = aboveBits;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }
      int sideBit;
      try {
         if ((upperBits & 1) != 0) {
            sideBit = 1;
            if (tamperFlag) {
               throw null;
            }
         } else {
            sideBit = 0;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }
      int poweredBit;
      try {
         if ((upperBits & 2) != 0) {
            poweredBit = 1;
            if (tamperFlag) {
               throw null;
            }
         } else {
            poweredBit = 0;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }
      int masked;
      int unconnectedFlag;
      try {
         // Masking keeps only the lower half's direction and upward bits.
         masked = maskValue(lowerBits);
         if (unconnected) {
            unconnectedFlag = 8;
            if (tamperFlag) {
               throw null;
            }
         } else {
            unconnectedFlag = 0;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }
      int result;
      int sideFlag;
      try {
         result = masked | unconnectedFlag;
         if (sideBit != 0) {
            sideFlag = 16;
            if (tamperFlag) {
               throw null;
            }
         } else {
            sideFlag = 0;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }
      int poweredFlag;
      try {
         result = result | sideFlag;
         if (poweredBit != 0) {
            poweredFlag = 32;
            if (tamperFlag) {
               throw null;
            }
         } else {
            poweredFlag = 0;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }
      return result | poweredFlag;
   }

   /**
    * True only while bit 4 of the combined bits is clear, that is, while the lower half's upward
    * flag is false.
    */
   @Override
   public strictfp boolean canConnect(final World world, final BlockPos pos) {
      long seed = key ^ (0x872cc88dd5883bfcL ^ 0x872cae611d342e0bL);
      int result;
      try {
         if (isUpward(getCombinedBits(world, pos))) {
            result = 0;
            if (tamperFlag) {
               throw null;
            }
            return result != 0;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }
      result = 1;
      return result != 0;
   }

   @Override
   public strictfp int getRenderType() {
      // Constant render type for every state.
      return 1;
   }

   /**
    * Returns its argument, so callers can write throw passThrough(e); it adds no wrapping.
    */
   private static final strictfp FlowException passThrough(final FlowException exception) {
      return exception;
   }

   /**
    * The default state is a lower half facing WEST, with upward false, side SIDE and powered
    * false.
    */
   protected ConnectingBlock(final Material settings) {
      super(settings);
      this.registerDefaultState(stateDefinition.getBaseState()
            .setValue(facing, Direction.WEST)
            .setValue(upward, Boolean.FALSE)
            .setValue(side, WireSide.SIDE)
            .setValue(powered, Boolean.FALSE)
            .setValue(connection, ConnectionState.CONNECTED));
   }

   /**
    * Sets the bounds from the combined bits: first a full 1x2x1 box, then a slab 0.1875 (3/16)
    * thick along one side, chosen by direction, upward and side-up. If the direction is none of
    * the four horizontals, the 1x2x1 box stays.
    */
   private strictfp void updateShapeBits(final int bits) {
      long seed = key ^ (0x864fc644fe37c976L ^ 0x864fb93475d6219cL);
      float thickness = 0.1875F;
      this.setShape(0.0F, 0.0F, 0.0F, 1.0F, 2.0F, 1.0F);
      Direction direction = directionFromBits(bits);
      boolean open = isUpward(bits);
      boolean sideUp = isSideUp(bits);
      try {
         // When upward is set, side-up picks one edge and its absence the opposite edge; for
         // NORTH, side-up gives z from 0.8125 to 1 and otherwise z runs from 0 to 0.1875.
         if (open) {
            if (direction == Direction.NORTH) {
               if (tamperFlag) {
                  throw null;
               }
               if (sideUp) {
                  this.setShape(0.0F, 0.0F, 1.0F - thickness, 1.0F, 1.0F, 1.0F);
               } else {
                  if (tamperFlag) {
                     throw null;
                  }
                  this.setShape(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, thickness);
               }
               if (tamperFlag) {
                  throw null;
               }
               return;
            }
            if (direction == Direction.EAST) {
               if (sideUp) {
                  this.setShape(0.0F, 0.0F, 0.0F, thickness, 1.0F, 1.0F);
               } else {
                  if (tamperFlag) {
                     throw null;
                  }
                  this.setShape(1.0F - thickness, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
               }
               if (tamperFlag) {
                  throw null;
               }
               return;
            }
            if (direction == Direction.SOUTH) {
               if (sideUp) {
                  this.setShape(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, thickness);
               } else {
                  if (tamperFlag) {
                     throw null;
                  }
                  this.setShape(0.0F, 0.0F, 1.0F - thickness, 1.0F, 1.0F, 1.0F);
               }
               if (tamperFlag) {
                  throw null;
               }
               return;
            }
            if (direction != Direction.WEST) {
               return;
            }
            if (sideUp) {
               this.setShape(1.0F - thickness, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
            } else {
               if (tamperFlag) {
                  throw null;
               }
               this.setShape(0.0F, 0.0F, 0.0F, thickness, 1.0F, 1.0F);
            }
            if (tamperFlag) {
               throw null;
            }
            return;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      // Without upward, each direction has one fixed slab: NORTH gives x 0..0.1875, EAST z
      // 0..0.1875, SOUTH x 0.8125..1 and WEST z 0.8125..1.
      try {
         if (direction == Direction.NORTH) {
            this.setShape(0.0F, 0.0F, 0.0F, thickness, 1.0F, 1.0F);
            if (tamperFlag) {
               throw null;
            }
            return;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (direction == Direction.EAST) {
            this.setShape(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, thickness);
            if (tamperFlag) {
               throw null;
            }
            return;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (direction == Direction.SOUTH) {
            this.setShape(1.0F - thickness, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
            if (tamperFlag) {
               throw null;
            }
            return;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (direction != Direction.WEST) {
            return;
         }
         this.setShape(0.0F, 0.0F, 1.0F - thickness, 1.0F, 1.0F, 1.0F);
      } catch (FlowException e) {
         throw passThrough(e);
      }

      if (tamperFlag) {
         throw null;
      }
   }

   @Override
   public strictfp RenderShape getRenderShape() {
      return RenderShape.MODEL;
   }

   protected static final strictfp int maskValue(final int bits) {
      // Keeps the low three bits, so 14 becomes 6.
      return bits & 7;
   }

   /**
    * Fills in the values a half does not store. A lower half copies side and powered from an upper
    * half above it, and an upper half copies facing and upward from a lower half below it. If the
    * partner position holds another block, the state comes back unchanged.
    */
   @Override
   public strictfp BlockState updateShape(final BlockState state, final World world, final BlockPos pos) {
      BlockState result = state;
      long seed = key ^ (0x7c07769cf793ce43L ^ 0x7c075719fd7a941dL);
      if (result.getValue(connection) == ConnectionState.CONNECTED) {
         BlockState aboveState = world.getBlockState(pos.above());
         if (aboveState.getBlock() == this) {
            result = result.setValue(side, (WireSide) aboveState.getValue(side))
                  .setValue(powered, (Boolean) aboveState.getValue(powered));
            if (tamperFlag) {
               throw null;
            }
         }
      } else {
         BlockState belowState = world.getBlockState(pos.below());
         if (belowState.getBlock() == this) {
            result = result.setValue(facing, (Direction) belowState.getValue(facing))
                  .setValue(upward, (Boolean) belowState.getValue(upward));
         }
      }
      return result;
   }

   @Override
   public strictfp BoundingBox getCollisionBox(final World world, final BlockPos pos, final BlockState state) {
      // The bounds are recomputed for this position before the superclass is asked, so the result
      // follows the partner half as well.
      this.updateConnections(world, pos);
      return super.getCollisionBox(world, pos, state);
   }

   /**
    * Toggles upward on the lower half, whichever half was clicked, and returns true when the click
    * was handled. METAL material returns true without changing anything.
    */
   @Override
   public strictfp boolean onUse(
      final World world,
      final BlockPos pos,
      final BlockState state,
      final Player player,
      final Direction hitSide,
      final float hitX,
      final float hitY,
      final float hitZ
   ) {
      long seed = key ^ (0xc207067daad20f77L ^ 0xc2073c9df44b1088L);
      try {
         if (material == Material.METAL) {
            return true;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      BlockPos target;
      try {
         // upward lives on the lower half, so a click on an upper half acts on the block below.
         if (state.getValue(connection) == ConnectionState.CONNECTED) {
            target = pos;
            if (tamperFlag) {
               throw null;
            }
         } else {
            target = pos.below();
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      BlockState targetState;
      try {
         if (pos.equals(target)) {
            targetState = state;
            if (tamperFlag) {
               throw null;
            }
         } else {
            targetState = world.getBlockState(target);
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         // If the partner is missing or is a different block, nothing changes and false is
         // returned.
         if (targetState.getBlock() != this) {
            return false;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      BlockState cycled = targetState.cycle(upward);
      int event;
      try {
         // Writes with flag 2 and notifies the target's neighbours with pos as the source; the
         // event played is 1003 when upward is now set and 1006 when it is cleared, the same pair
         // that setConnected and neighborChanged use.
         world.setBlock(target, cycled, 2);
         world.updateNeighbours(target, pos);
         if ((Boolean) cycled.getValue(upward)) {
            event = 1003;
            if (tamperFlag) {
               throw null;
            }
         } else {
            event = 1006;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      world.playEvent(player, event, pos, 0);
      return true;
   }

   /**
    * Appends a decoded suffix to the unlocalized name, applies a decoded regex pattern and
    * replacement to the whole string, and translates the result through LanguageMap. Each of the
    * three strings has its own linked call site, so after the first call they are constants.
    */
   @Override
   public strictfp String getDescriptionId() {
      long seed = key ^ (0xfbd94a168290608fL ^ 0xfbd948d46a109547L);
      return LanguageMap.translate(new StringBuilder(String.valueOf(this.getUnlocalizedName()))
            .append(descriptionSuffix((int) ((long) -1847719924 ^ -1847705447),
                  0x876d9300cf291133L ^ 0xc41e730302b302f5L ^ seed))
            .toString()
            .replaceAll(descriptionPattern((int) ((long) -957568087 ^ -957578444),
                  0xf6617c87455df898L ^ 0xaac218816d740b53L ^ seed),
                  descriptionReplacement((int) ((long) -1109942504 ^ -1109940613),
                        0xd0c04d8b4920454cL ^ 0x80d6c9b18a09a77aL ^ seed)));
   }

   /**
    * Turns (id, seed) into a slot index by XOR with the seed's low bits and a fixed value, then
    * decrypts that slot on first use and caches the plaintext; later calls for the same index
    * return the cached string. The seed's eight bytes form the DES key exactly as in the static
    * initializer.
    */
   private static final strictfp String decode(final int id, final long seed) {
      try {
         int index = id ^ (int) (seed & (0xb23cdcf050ba8d83L ^ 0xb23cdcf050baf27cL))
               ^ (int) ((long) -1675541545 ^ -1675549579);
         if (decodedStrings[index] == null) {
            Object[] ciphers;
            try {
               // Each thread id gets its own cipher, key factory and IV on first use, and they are
               // reused afterwards.
               Long threadId = Thread.currentThread().getId();
               ciphers = (Object[]) cipherCache.get(threadId);
               if (ciphers == null) {
                  ciphers = new Object[3];
                  ciphers[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[1] = SecretKeyFactory.getInstance("DES");
                  ciphers[2] = new IvParameterSpec(new byte[8]);
                  cipherCache.put(threadId, ciphers);
                  if (tamperFlag) {
                     throw null;
                  }
               }
            } catch (Exception e) {
               throw new RuntimeException(" /trolmoment2913", e);
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            int keyIndex = 1;
            while (keyIndex < 8) {
               keyBytes[keyIndex] = (byte) (int) (seed << keyIndex * 8 >>> 56);
               keyIndex++;
               if (tamperFlag) {
                  throw null;
               }
            }

            // The cipher is initialized again on every decryption, because different seeds give
            // different keys.
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) ciphers[1]).generateSecret(spec);
            ((Cipher) ciphers[0]).init(2, secretKey, (IvParameterSpec) ciphers[2]);
            byte[] bytes = encryptedStrings[index].getBytes("ISO-8859-1");
            decodedStrings[index] = bytesToString(((Cipher) ciphers[0]).doFinal(bytes));
         }
         return decodedStrings[index];
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   protected strictfp StateContainer createBlockStateDefinition() {
      // Registers the five properties, which the static initializer has already created.
      return new StateContainer(this, new Property[]{connection, facing, upward, side, powered});
   }

   @Override
   public strictfp Item getItem(final World world, final BlockPos pos) {
      // Returns the same shape item that the lower half drops.
      return this.selectShape();
   }

   /**
    * Acts only for creative-mode players breaking an upper half: it removes the lower half below
    * when that is this block. Survival breaks and broken lower halves return at once.
    */
   @Override
   public strictfp void onBroken(final World world, final BlockPos pos, final BlockState state, final Player player) {
      long seed = key ^ (0x110b043e13e1ee8fL ^ 0x110b5c5b074bb456L);
      BlockPos below = pos.below();

      try {
         if (!player.abilities.creativeMode) {
            return;
         }
         if (state.getValue(ConnectingBlock.connection) != ConnectionState.NONE) {
            return;
         }
         if (tamperFlag) {
            throw null;
         }
         if (world.getBlockState(below).getBlock() != this) {
            return;
         }
         if (tamperFlag) {
            throw null;
         }
         world.removeBlock(below);
      } catch (FlowException e) {
         throw passThrough(e);
      }

      if (tamperFlag) {
         throw null;
      }
   }

   /**
    * Creates a mutable call site whose first target forwards lookup, the site, the name and the
    * collected call arguments to the constant bootstrap. That bootstrap then relinks the site to a
    * constant, so only the first invocation decodes.
    */
   private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         // asCollector packs the site's own parameters, the int id and the long seed, into the
         // trailing Object[] of the constant bootstrap.
         MethodHandle handle = constantBootstrap().asCollector(Object[].class, type.parameterCount());
         Object[] arguments = new Object[3];
         arguments[0] = lookup;
         arguments[1] = site;
         arguments[2] = name;
         // explicitCastArguments boxes the int and long to Object and casts the Object result to
         // the site's return type, so the target matches type exactly.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, arguments), type));
      } catch (Exception e) {
         throw new RuntimeException(
            new StringBuilder().append(" /trolmoment2913").append(" : ").append(name).append(" : ").append(type.toString()).toString(), e
         );
      }

      if (tamperFlag) {
         throw null;
      }
      return site;
   }

   /**
    * Uses the low two bits as a Direction index and returns the opposite direction; stateForMask
    * decodes facing the same way.
    */
   public static final strictfp Direction directionFromBits(final int bits) {
      return Direction.byIndex(bits & 3).getOpposite();
   }

   @Override
   public strictfp void updateConnections(final World world, final BlockPos pos) {
      // Recomputes the bounds for pos; collision, selection and ray tracing call this first.
      this.updateShapeBits(getCombinedBits(world, pos));
   }

   @Override
   public strictfp boolean isOpaque() {
      return false;
   }

   /**
    * Static form of canConnect: true when the combined bits at pos have bit 4 clear.
    */
   public static final strictfp boolean canConnectAt(final World world, final BlockPos pos) {
      long seed = key ^ (0x57c059f41bdf3e00L ^ 0x57c0107648a195faL);
      int result;
      try {
         if (isUpward(getCombinedBits(world, pos))) {
            result = 0;
            if (tamperFlag) {
               throw null;
            }
            return result != 0;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }
      result = 1;
      return result != 0;
   }

   /**
    * Returns the lower half's direction whichever half pos is, because getCombinedBits always puts
    * the lower half's bits in bits 0..2.
    */
   public static final strictfp Direction facingAt(final World world, final BlockPos pos) {
      return directionFromBits(getCombinedBits(world, pos));
   }

   /**
    * Placement needs room for two blocks: y below 255, a solid side below, and the superclass
    * check passing at both pos and pos.above(). y 254 passes the height test; y 255 fails it.
    */
   @Override
   public strictfp boolean canSurvive(final World world, final BlockPos pos) {
      long seed = key ^ (0xb3e05beaab13eacL ^ 0xb3e557ba8723ddaL);

      try {
         if (pos.getY() >= 255) {
            return false;
         }
         if (!World.isSolidSide(world, pos.below())) {
            return false;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (tamperFlag) {
            throw null;
         }
         if (!super.canSurvive(world, pos)) {
            return false;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (tamperFlag) {
            throw null;
         }
         if (!super.canSurvive(world, pos.above())) {
            return false;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (tamperFlag) {
            throw null;
         }
         return true;
      } catch (FlowException e) {
         throw passThrough(e);
      }
   }

   @Override
   public strictfp HitResult rayTrace(final World world, final BlockPos pos, final Vec3 start, final Vec3 end) {
      // Bounds are refreshed first so the trace uses this position's current shape.
      this.updateConnections(world, pos);
      return super.rayTrace(world, pos, start, end);
   }

   /**
    * An upper half gives 8, plus 1 for side UP and 2 for powered, so a powered upper half with
    * side UP gives 11. A lower half gives the 2D data value of facing turned clockwise in bits
    * 0..1, plus 4 for upward. stateForMask reverses this encoding.
    */
   @Override
   public strictfp int getConnectionBits(final BlockState state) {
      long seed = key ^ (0xa8f0f2231672979aL ^ 0xa8f08391d4bb0e29L);
      int bits = 0;
      int result;
      if (state.getValue(connection) == ConnectionState.NONE) {
         result = bits | 8;
         if (state.getValue(side) == WireSide.UP) {
            result |= 1;
         }

         if ((Boolean) state.getValue(powered)) {
            result |= 2;
            if (tamperFlag) {
               throw null;
            }
         }
      } else {
         result = bits | ((Direction) state.getValue(facing)).getClockWise().get2DDataValue();
         if ((Boolean) state.getValue(upward)) {
            result |= 4;
         }
      }

      return result;
   }

   /**
    * An upper half removes itself when the block below is not this block; otherwise it forwards
    * the update to the lower half. A lower half removes itself when its upper half is missing or
    * nothing solid is below, dropping items on the server. Otherwise it mirrors power at either
    * position into powered and upward.
    */
   @Override
   public strictfp void neighborChanged(final World world, final BlockPos pos, final BlockState state, final Block neighborBlock) {
      long seed = key ^ (0x7f3ccc43c3f69aa7L ^ 0x7f3c8a88c3ac9a4fL);
      // A non-null value from FlowState.current() turns off the removal and drop steps; the
      // solid-below test is then used as the power value, and the event code played equals that
      // value.
      String[] checks = FlowState.current();
      if (state.getValue(ConnectingBlock.connection) == ConnectionState.NONE) {
         BlockPos below = pos.below();
         BlockState belowState = world.getBlockState(below);
         Block belowBlock;

         try {
            belowBlock = belowState.getBlock();
            if (checks == null) {
               // The upper half has no lower half to attach to, so it is removed.
               if (belowBlock != this) {
                  if (tamperFlag) {
                     throw null;
                  }
                  world.removeBlock(pos);
                  return;
               }

               // From here belowBlock holds the neighbour that changed, so an update that came
               // from this block stops at the next check.
               belowBlock = neighborBlock;
               if (tamperFlag) {
                  throw null;
               }
            }
         } catch (FlowException e) {
            throw passThrough(e);
         }

         try {
            if (belowBlock == this) {
               return;
            }
            // The lower half owns the logic, so the update is rerun at the position below with the
            // lower half's state.
            this.neighborChanged(world, below, belowState, neighborBlock);
            if (checks == null) {
               return;
            }
         } catch (FlowException e) {
            throw passThrough(e);
         }

         if (tamperFlag) {
            throw null;
         }
      }

      int removed = 0;
      BlockPos above = pos.above();
      BlockState aboveState = world.getBlockState(above);

      try {
         if (checks != null) {
            removed = 1;
         } else if (aboveState.getBlock() != this) {
            if (tamperFlag) {
               throw null;
            }
            world.removeBlock(pos);
            if (tamperFlag) {
               throw null;
            }
            removed = 1;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      int flag;
      try {
         // Without solid support, the lower half is removed, and the upper half too when present.
         flag = World.isSolidSide(world, pos.below()) ? 1 : 0;
         if (checks == null) {
            if (flag == 0) {
               if (tamperFlag) {
                  throw null;
               }
               world.removeBlock(pos);
               flag = 1;
               if (tamperFlag) {
                  throw null;
               }
               removed = flag;
               if (aboveState.getBlock() == this) {
                  world.removeBlock(above);
                  if (tamperFlag) {
                     throw null;
                  }
               }
            }
            flag = removed;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (checks == null) {
            if (flag != 0) {
               if (tamperFlag) {
                  throw null;
               }
               // Items are dropped only on the server, once, at the lower half's position with the
               // lower half's state.
               if (world.isClientSide) {
                  return;
               }
               if (tamperFlag) {
                  throw null;
               }
               this.dropAsItem(world, pos, state, 0);
               return;
            }

            // The block counts as powered if either half's position receives power; above is
            // checked only when pos is unpowered.
            flag = world.isPowered(pos) ? 1 : 0;
            if (tamperFlag) {
               throw null;
            }

            if (flag == 0) {
               if (tamperFlag) {
                  throw null;
               }
               flag = world.isPowered(above) ? 1 : 0;
               if (tamperFlag) {
                  throw null;
               }
            }
         }

         if ((checks != null || flag == 0) && tamperFlag) {
            throw null;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      int poweredNow = flag;

      try {
         if (poweredNow == 0) {
            if (checks != null) {
               return;
            }
            if (tamperFlag) {
               throw null;
            }
            if (tamperFlag) {
               throw null;
            }
            // With no power present, the update continues only when the changed neighbour is a
            // signal source; other unpowered updates change nothing.
            boolean source = neighborBlock.isSignalSource();
            if (tamperFlag) {
               throw null;
            }
            if (!source) {
               return;
            }
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      Block changedBlock = neighborBlock;

      try {
         if (changedBlock == this) {
            return;
         }

         // powered on the upper half records the last power level; if it already matches, nothing
         // changes and upward stays as it is.
         int current = ((Boolean) aboveState.getValue(powered)).booleanValue() ? 1 : 0;
         if (checks == null) {
            if (tamperFlag) {
               throw null;
            }
            if (poweredNow == current) {
               return;
            }
            if (tamperFlag) {
               throw null;
            }
            // The new power level is written to the upper half first; the lower half's upward is
            // then changed only if it differs.
            world.setBlock(above, aboveState.setValue(powered, Boolean.valueOf(poweredNow != 0)), 2);
            if (tamperFlag) {
               throw null;
            }
            current = ((Boolean) state.getValue(upward)).booleanValue() ? 1 : 0;
            if (tamperFlag) {
               throw null;
            }
         }

         if (poweredNow == current) {
            return;
         }
         world.setBlock(pos, state.setValue(upward, Boolean.valueOf(poweredNow != 0)), 2);
      } catch (FlowException e) {
         throw passThrough(e);
      }

      if (tamperFlag) {
         throw null;
      }

      int event;
      try {
         // Notifies the neighbours of pos, then plays 1003 when power turned on and 1006 when it
         // turned off.
         world.updateNeighbours(pos, pos);
         event = poweredNow;
         if (checks == null) {
            if (event == 0) {
               event = 1006;
            } else {
               if (tamperFlag) {
                  throw null;
               }
               event = 1003;
               if (tamperFlag) {
                  throw null;
               }
            }
         } else if (tamperFlag) {
            throw null;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      world.playEvent(null, event, pos, 0);
   }

   /**
    * Reverses getConnectionBits. Mask bit 8 builds an upper half with side UP from bit 1 and
    * powered from bit 2; otherwise it builds a lower half with facing from bits 0..1 through
    * byIndex(...).getOpposite() and upward from bit 4. Mask 11 gives a powered upper half with
    * side UP; mask 6 gives a lower half with upward set.
    */
   @Override
   public strictfp BlockState stateForMask(final int mask) {
      long seed = key ^ (0xae8091f0b3a63c6L ^ 0xae8270afdd2b148L);

      if ((mask & 8) > 0) {
         BlockState state;
         WireSide sideValue;
         try {
            state = this.defaultState().setValue(connection, ConnectionState.NONE);
            if ((mask & 1) > 0) {
               if (tamperFlag) {
                  throw null;
               }
               sideValue = WireSide.UP;
               if (tamperFlag) {
                  throw null;
               }
            } else {
               sideValue = WireSide.SIDE;
            }
         } catch (FlowException e) {
            throw passThrough(e);
         }

         BlockState withSide;
         int poweredBit;
         try {
            withSide = state.setValue(side, sideValue);
            if ((mask & 2) > 0) {
               poweredBit = 1;
               if (tamperFlag) {
                  throw null;
               }
            } else {
               poweredBit = 0;
            }
         } catch (FlowException e) {
            throw passThrough(e);
         }

         BlockState result = withSide.setValue(powered, Boolean.valueOf(poweredBit != 0));
         if (tamperFlag) {
            throw null;
         }
         return result;
      }

      BlockState state;
      int upwardBit;
      try {
         state = this.defaultState()
               .setValue(connection, ConnectionState.CONNECTED)
               .setValue(facing, Direction.byIndex(mask & 3).getOpposite());
         if ((mask & 4) > 0) {
            upwardBit = 1;
            if (tamperFlag) {
               throw null;
            }
         } else {
            upwardBit = 0;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      return state.setValue(upward, Boolean.valueOf(upwardBit != 0));
   }

   /**
    * Tests bit 16 of the combined value, which getCombinedBits sets from the upper half's side UP
    * bit.
    */
   protected static final strictfp boolean isSideUp(final int bits) {
      long seed = key ^ (0xf45e6fe9eeff7325L ^ 0xf45e446a223b5d1eL);
      try {
         if ((bits & 16) != 0) {
            return true;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }
      return false;
   }

   /**
    * Tests bit 4, the lower half's upward flag, as kept in both raw and combined bits.
    */
   protected static final strictfp boolean isUpward(final int bits) {
      long seed = key ^ (0x80dc8aec94f68b51L ^ 0x80dcf897238a6de8L);
      try {
         if ((bits & 4) != 0) {
            return true;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }
      return false;
   }

   /**
    * Maps this instance to its item by identity against the Blocks constants, in a fixed order;
    * any other instance gets SHAPE_NONE.
    */
   private strictfp Item selectShape() {
      long seed = key ^ (0xc66d2750c5b074f0L ^ 0xc66d129c884017dbL);
      Item shape;

      try {
         if (this == Blocks.STRAIGHT) {
            shape = Items.SHAPE_STRAIGHT;
            if (tamperFlag) {
               throw null;
            }
            return shape;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (this == Blocks.CORNER) {
            shape = Items.SHAPE_CORNER;
            if (tamperFlag) {
               throw null;
            }
            return shape;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (this == Blocks.T) {
            shape = Items.SHAPE_T;
            if (tamperFlag) {
               throw null;
            }
            return shape;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (this == Blocks.CROSS) {
            shape = Items.SHAPE_CROSS;
            if (tamperFlag) {
               throw null;
            }
            return shape;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (this == Blocks.DOT) {
            shape = Items.SHAPE_DOT;
            if (tamperFlag) {
               throw null;
            }
            return shape;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      try {
         if (this == Blocks.LINE) {
            shape = Items.SHAPE_LINE;
            if (tamperFlag) {
               throw null;
            }
            return shape;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      shape = Items.SHAPE_NONE;
      return shape;
   }

   // Resolves a string once, then binds the call site to the constant result.
   private static final strictfp Object bootstrapConstant(
      final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] arguments
   ) {
      // arguments holds the boxed int id and long seed that the call site collected.
      String value = decode(((Integer) arguments[0]).intValue(), ((Long) arguments[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[2];
      dropped[0] = int.class;
      dropped[1] = long.class;
      // Relinks the site so later calls ignore the (int, long) arguments and return the decoded
      // string without decoding again; this first call returns the value directly.
      site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
      return value;
   }

   /**
    * An upper half drops nothing (null) and the lower half drops the shape item, so a complete
    * two-block structure yields one item.
    */
   @Override
   public strictfp Item getItemDropped(final BlockState state, final Random random, final int fortune) {
      long seed = key ^ (0x17454e6ea99c259aL ^ 0x17455e730ad39fafL);
      Item shape;
      try {
         if (state.getValue(connection) == ConnectionState.NONE) {
            shape = null;
            if (tamperFlag) {
               throw null;
            }
            return shape;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }
      shape = this.selectShape();
      return shape;
   }

   @Override
   public strictfp BoundingBox getSelectionBox(final World world, final BlockPos pos) {
      // Bounds are refreshed first so the selection box follows the partner half.
      this.updateConnections(world, pos);
      return super.getSelectionBox(world, pos);
   }

   @Override
   public strictfp boolean hasAnalogOutputSignal() {
      return false;
   }

   /**
    * Tests bit 8, which getConnectionBits sets for an upper half and getCombinedBits keeps.
    */
   protected static final strictfp boolean isUnconnected(final int bits) {
      long seed = key ^ (0xa129182130e04132L ^ 0xa12900370b5e3977L);
      try {
         if ((bits & 8) != 0) {
            return true;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }
      return false;
   }

   /**
    * Sets the lower half's upward to the given value from either half's position. It does nothing
    * if pos is not this block, the lower half is missing, or the value already matches, so
    * repeated calls play no extra events.
    */
   public strictfp void setConnected(final World world, final BlockPos pos, final boolean connected) {
      long seed = key ^ (0x4d219a218d57fe0L ^ 0x4d2365aaa62579eL);
      BlockState state = world.getBlockState(pos);

      BlockPos target;
      try {
         if (state.getBlock() != this) {
            return;
         }
         if (state.getValue(connection) == ConnectionState.CONNECTED) {
            if (tamperFlag) {
               throw null;
            }
            target = pos;
            if (tamperFlag) {
               throw null;
            }
         } else {
            target = pos.below();
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      BlockState targetState;
      try {
         // Reference comparison: true when pos itself became the target, so the state already read
         // is reused; otherwise the target's state is read.
         if (pos == target) {
            targetState = state;
            if (tamperFlag) {
               throw null;
            }
         } else {
            targetState = world.getBlockState(target);
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      int event;
      try {
         if (targetState.getBlock() != this) {
            return;
         }
         if (((Boolean) targetState.getValue(upward)).booleanValue() == connected) {
            return;
         }
         if (tamperFlag) {
            throw null;
         }
         world.setBlock(target, targetState.setValue(upward, Boolean.valueOf(connected)), 2);
         world.updateNeighbours(target, pos);
         if (connected) {
            if (tamperFlag) {
               throw null;
            }
            event = 1003;
            if (tamperFlag) {
               throw null;
            }
         } else {
            event = 1006;
         }
      } catch (FlowException e) {
         throw passThrough(e);
      }

      world.playEvent(null, event, pos, 0);
   }

   /**
    * Rethrows any Throwable, checked ones included, without declaring it; the cast to T is
    * unchecked, so the original exception escapes and no value is ever returned.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links call-site cell 0 on first use through stringBootstrap, keeping either the site or the
    * linkage error, then invokes it with (id, seed). Later calls reuse the kept site, whose target
    * by then returns the constant string.
    */
   private static String facingPropertyName(int id, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Finds the static method of this class with bootstrapType() once and caches it in cell 1; a
    * reflective failure is kept as the matching LinkageError and rethrown by every later get.
    */
   private static MethodHandle stringBootstrap() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ConnectingBlock.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // (Lookup, String, MethodType) returning CallSite, the shape of bootstrap.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType stringSiteType() {
      // (int, long) returning String; Linkage.site rejects any site whose target has another type.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as facingPropertyName, using cell 2.
    */
   private static String upwardPropertyName(int id, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern as facingPropertyName, using cell 3.
    */
   private static String sidePropertyName(int id, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern as facingPropertyName, using cell 4.
    */
   private static String poweredPropertyName(int id, long seed) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern as facingPropertyName, using cell 5.
    */
   private static String connectionPropertyName(int id, long seed) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern as facingPropertyName, using cell 6.
    */
   private static String descriptionPattern(int id, long seed) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern as facingPropertyName, using cell 7.
    */
   private static String descriptionReplacement(int id, long seed) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same pattern as facingPropertyName, using cell 8.
    */
   private static String descriptionSuffix(int id, long seed) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(stringBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same caching as stringBootstrap, in cell 9, for the four-argument constant bootstrap type.
    */
   private static MethodHandle constantBootstrap() {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, MethodHandles.lookup().findStatic(ConnectingBlock.class, "", constantBootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(9, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType constantBootstrapType() {
      // (Lookup, MutableCallSite, String, Object[]) returning Object, matching bootstrapConstant.
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   // Caches each linked call site or handle, or the error raised while linking it.
   private static final class Linkage {
      /**
       * Ten slots: 0 and 2..8 hold call sites, while 1 and 9 hold bootstrap handles.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * Only the first keep for a cell is stored; a thread that loses the race gets the winner's
       * entry back, so all callers share one site or one error.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the stored error on every call, so a failed link keeps failing instead of being
       * retried.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Invokes the bootstrap with (lookup, name, type) and checks that the result is a CallSite
       * whose target type equals arguments[2]. Errors pass through unchanged; any other throwable
       * becomes a BootstrapMethodError.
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
       * Requires a bootstrap with at least two parameters, the first of them Lookup, invokes it,
       * and converts the result through an identity handle for the class in arguments[2].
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
       * Maps a reflective exception to its LinkageError counterpart. An existing LinkageError
       * cause is returned as is; otherwise the exception type selects IllegalAccessError,
       * NoSuchMethodError or NoSuchFieldError, and IncompatibleClassChangeError is the default.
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
       * The same unchecked rethrow as sneakyThrow, so whatever invokeExact throws leaves the
       * property-name methods unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
