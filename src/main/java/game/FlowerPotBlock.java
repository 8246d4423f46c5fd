/*
 * Implements a decorative container block that holds at most one plant item in a FlowerPotEntity
 * and exposes it to rendering as a Contents value on the block state. Placement needs a solid top
 * face below, and neighborChanged removes the pot once that support is gone. onUse moves one item
 * from the player's selected stack into an empty pot. onBroken, onHarvested, getPickItem and
 * getDamageValue all reach the entity through findEntry, and getActualState turns its item and
 * data into a Contents value using lazily built ordinal tables. Property and display names come
 * from string call sites that a bootstrap links once per Linkage cell; each string is decrypted on
 * first use, after which its site returns it as a constant.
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
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import property.EnumProperty;
import property.IntegerProperty;
import client.Translator;
import world.BlockPos;
import game.FlowerBlock.FlowerType;
import game.FlowerBlock.Color;
import game.PlanksBlock.WoodType;
import game.TallGrassBlock.GrassType;

public final class FlowerPotBlock extends ContainerBlock {
   /**
    * Class-wide key value. The static initializer and getDisplayName derive from it the key
    * arguments they pass, through the string sites, to decodeString.
    */
   private static transient long cipherKey = Bootstrap2.combine(0xcb9ad22190619871L ^ 0xc822debb8322807L,
         0xdf4e42410fbff46dL ^ 0x7ec103a79a9abe1aL, MethodHandles.lookup().lookupClass())
         .update(0xf996e23e233ebdecL ^ 0xf9969233fb782632L);
   /**
    * Per-slot cipher text, filled by the static initializer and read by decodeString as ISO-8859-1
    * bytes.
    */
   private static transient String[] encodedStrings;
   /**
    * Cache of plain text parallel to encodedStrings by slot; a null entry means that slot has not
    * yet been decrypted.
    */
   private static transient String[] stringTable;
   /**
    * Maps a thread id to that thread's Cipher, SecretKeyFactory and IvParameterSpec, so a thread
    * reuses its own Cipher across calls instead of sharing one stateful instance.
    */
   private static transient Map threadCipherCache;
   /**
    * Tested at many points below; when true, each test runs throw null, which raises a
    * NullPointerException.
    */
   public static transient boolean debugFlag;
   /**
    * Enum property carrying the Contents value, which the constructor sets to EMPTY and
    * getActualState fills in from the pot entity.
    */
   public static transient EnumProperty classProperty;
   /**
    * Integer property whose value getMetaFromState returns; the static initializer creates it with
    * bounds 0 and 15.
    */
   public static transient IntegerProperty intProperty;
   /**
    * Ordinal table for the WoodType switch in getActualState; null until woodTypeSwitchMap first
    * builds it.
    */
   private static transient int[] woodTypeOrdinals;
   /**
    * Ordinal table for the FlowerType switch in getActualState; null until flowerTypeSwitchMap
    * first builds it.
    */
   private static transient int[] flowerTypeOrdinals;

   // Decrypts the string at the given slot once and caches it.
   private static final strictfp String decodeString(final int index, final long key) {
      try {
         // The slot mixes the index with the low bits of the key and a fixed value, so the same
         // index under a different key selects a different slot.
         int slot = index ^ (int) (key & (0x21e9c5808c6ad8bdL ^ 0x21e9c5808c6aa742L)) ^ (int) ((long) 223202974 ^ 223189094);
         // Only the first request for a slot decrypts; every later call skips to the cached return
         // below.
         if (stringTable[slot] == null) {
            Object[] ciphers;
            cached: {
               try {
                  // Ciphers are kept per thread id, so two threads decoding at once do not run
                  // init and doFinal on the same Cipher.
                  Long threadId = Thread.currentThread().getId();
                  ciphers = (Object[]) threadCipherCache.get(threadId);
                  if (ciphers != null) {
                     break cached;
                  }
                  // The array holds three objects, and the lines below read them back by the same
                  // indices: the cipher, the key factory and the IV.
                  ciphers = new Object[(int) ((long) -922329934 ^ -922329935)];
                  ciphers[(int) ((long) -642666690 ^ -642666690)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  ciphers[(int) ((long) 145712456 ^ 145712457)] = SecretKeyFactory.getInstance("DES");
                  ciphers[(int) ((long) 1682767556 ^ 1682767558)] = new IvParameterSpec(new byte[(int) ((long) -2123172570
                        ^ -2123172562)]);
                  threadCipherCache.put(threadId, ciphers);
               } catch (Exception e) {
                  // Any failure to create the cipher objects is wrapped in a RuntimeException that
                  // keeps the original as its cause.
                  throw new RuntimeException(" /trolmoment6539", e);
               }
               if (debugFlag) {
                  throw null;
               }
            }

            // Builds the DES key bytes from the long key. The first byte comes from an unsigned
            // right shift, and each later byte comes from shifting the key left by its position
            // times a step and then right, which takes out one byte at a time.
            byte[] keyBytes = new byte[(int) ((long) -1648559479 ^ -1648559487)];
            keyBytes[(int) ((long) -903973712 ^ -903973712)] = (byte) (int) (key >>> (int) ((long) 1011167100 ^ 1011167044));
            int position = (int) ((long) -1602935322 ^ -1602935321);

            while (position < (int) ((long) -402925054 ^ -402925046)) {
               keyBytes[position] = (byte) (int) (key << position * (int) ((long) -1095851798 ^ -1095851806)
                     >>> (int) ((long) 1133921332 ^ 1133921292));
               position++;
               if (debugFlag) {
                  throw null;
               }
            }

            // DESKeySpec takes its key from the first bytes of the array built above.
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory) ciphers[(int) ((long) 1026388414 ^ 1026388415)]).generateSecret(spec);
            ((Cipher) ciphers[(int) ((long) -1861403018 ^ -1861403018)])
               .init((int) ((long) 1052297459 ^ 1052297457), secretKey,
                  (IvParameterSpec) ciphers[(int) ((long) -1635719603 ^ -1635719601)]);
            // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the stored string
            // turns back into the original cipher bytes.
            byte[] bytes = encodedStrings[slot].getBytes("ISO-8859-1");
            // The decrypted bytes are turned into text by decodeBytes and cached, so later calls
            // for this slot return at the check above.
            stringTable[slot] = decodeBytes(((Cipher) ciphers[(int) ((long) 229103553 ^ 229103553)]).doFinal(bytes));
         }

         return stringTable[slot];
      } catch (Throwable thrown) {
         // rethrow passes any Throwable on unchanged, checked exceptions included, without
         // wrapping it.
         throw rethrow(thrown);
      }
   }

   private static final strictfp String decodeBytes(final byte[] bytes) {
      // Decodes a byte array into chars, one char per sequence of one, two or three bytes, and
      // counts how many chars it wrote.
      int count = (int) ((long) -1027622615 ^ -1027622615);
      int length;
      // Each char uses at least one byte, so an array as long as the input can never overflow;
      // count marks how much of it is used.
      char[] chars = new char[length = bytes.length];
      int position = (int) ((long) -471013702 ^ -471013702);

      while (position < length) {
         int value;
         // The masked byte value chooses the sequence length: below the first bound it is a single
         // char, below the second it starts a two-byte char, otherwise a three-byte char.
         if ((value = (int) ((long) 1078515173 ^ 1078514970) & bytes[position]) < (int) ((long) -754837276 ^ -754837468)) {
            chars[count++] = (char) value;
            if (debugFlag) {
               throw null;
            }
         } else if (value < (int) ((long) -778298156 ^ -778298316)) {
            // For two bytes, the low bits of the lead byte are shifted left and ORed with the low
            // bits of the next byte.
            char high = (char) ((char) (value & (int) ((long) 1355496109 ^ 1355496114))
                  << (int) ((long) -929918541 ^ -929918539));
            position++;
            char combined = (char) (high | (char) (bytes[position] & (int) ((long) -926181487 ^ -926181458)));
            chars[count++] = combined;
            if (debugFlag) {
               throw null;
            }
         } else if (position < length - (int) ((long) 39337419 ^ 39337417)) {
            char high = (char) ((char) (value & (int) ((long) -396058059 ^ -396058054))
                  << (int) ((long) -471373907 ^ -471373919));
            position++;
            // For three bytes, the lead bits are shifted into the top, the middle byte's bits
            // below them, and the last byte's bits at the bottom.
            char middle = (char) (high | (char) (bytes[position] & (int) ((long) -2028571508 ^ -2028571469))
                  << (int) ((long) -860666039 ^ -860666033));
            position++;
            char combined = (char) (middle | (char) (bytes[position] & (int) ((long) -1244354643 ^ -1244354670)));
            chars[count++] = combined;
         }

         position++;
         if (debugFlag) {
            throw null;
         }
      }

      // Only the first count chars are used, since multi-byte sequences leave the tail of the
      // array unwritten.
      return new String(chars, (int) ((long) -381958022 ^ -381958022), count);
   }

   /**
    * Returns a fixed render type for the pot, independent of its contents.
    */
   @Override
   public strictfp int getRenderType() {
      return (int) ((long) -1657623244 ^ -1657623241);
   }

   @Override
   protected strictfp StateContainer createStateContainer() {
      // Registers both properties in this order. The static initializer has set them before any
      // instance is built, and the constructor reads them when it sets the default state.
      Property[] properties = new Property[(int) ((long) -1771709245 ^ -1771709247)];
      properties[(int) ((long) 2088713465 ^ 2088713465)] = classProperty;
      properties[(int) ((long) -324677123 ^ -324677124)] = intProperty;
      return new StateContainer(this, properties);
   }

   /**
    * Uses the potted block's own tint when the pot holds a BlockItem; otherwise, including when
    * there is no pot entity, it returns one fixed colour.
    */
   @Override
   public strictfp int getTintColor(final BlockAccess view, final BlockPos pos, final int pass) {
      try {
         long key = cipherKey ^ (0x9dfd16701a8292c9L ^ 0x9dfd02d055d61a05L);
         TileEntity entity = view.getBlockEntity(pos);
         // instanceof is false for null, so a missing block entity falls through to the default
         // colour.
         if (entity instanceof FlowerPotEntity) {
            Item item = ((FlowerPotEntity) entity).getItem();
            if (item instanceof BlockItem) {
               return Block.fromItem(item).getTintColor(view, pos, pass);
            }
         }

         return (int) ((long) 1212466466 ^ 1220229853);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Drops the potted item, if any, as a stack of one item carrying the pot's data, and only then
    * hands over to super.onBroken.
    */
   @Override
   public strictfp void onBroken(final World world, final BlockPos pos, final BlockState state) {
      try {
         long key = cipherKey ^ (0x120354c4179c124aL ^ 0x1203716262f976edL);
         FlowerPotEntity pot = this.findEntry(world, pos);
         if (pot != null && pot.getItem() != null) {
            if (debugFlag) {
               throw null;
            }

            this.dropStack(
               world,
               pos,
               new ItemStack(pot.getItem(), (int) ((long) -2128027030 ^ -2128027029), pot.getData())
            );
            if (debugFlag) {
               throw null;
            }
         }

         super.onBroken(world, pos, state);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Always returns the empty flower pot item whatever the state, random or fortune; the contents
    * are dropped separately in onBroken.
    */
   @Override
   public strictfp Item getDroppedItem(final BlockState state, final Random random, final int fortune) {
      return Items.flowerPot;
   }

   /**
    * The pot is drawn in the cutout layer.
    */
   @Override
   public strictfp RenderLayer getRenderLayer() {
      return RenderLayer.CUTOUT;
   }

   /**
    * Decides which block may go into a pot. The flowers, cactus, both mushrooms, sapling and dead
    * bush are accepted with any data; tall grass is accepted only when the data equals the fern
    * metadata; every other block is rejected.
    */
   private strictfp boolean matches(final Block block, final int data) {
      try {
         long key = cipherKey ^ (0xddbcc84f12bbaf3L ^ 0xddbaffeea096243L);
         if (block == Blocks.yellowFlower) {
            return (int) ((long) -1654272210 ^ -1654272209) != 0;
         }
         if (block == Blocks.redFlower) {
            return (int) ((long) -1654272210 ^ -1654272209) != 0;
         }
         if (debugFlag) {
            throw null;
         }
         if (block == Blocks.cactus) {
            return (int) ((long) -1654272210 ^ -1654272209) != 0;
         }
         if (debugFlag) {
            throw null;
         }
         if (block == Blocks.brownMushroom) {
            return (int) ((long) -1654272210 ^ -1654272209) != 0;
         }
         if (debugFlag) {
            throw null;
         }
         if (block == Blocks.redMushroom) {
            return (int) ((long) -1654272210 ^ -1654272209) != 0;
         }
         if (debugFlag) {
            throw null;
         }
         if (block == Blocks.sapling) {
            return (int) ((long) -1654272210 ^ -1654272209) != 0;
         }
         if (debugFlag) {
            throw null;
         }
         if (block == Blocks.deadBush) {
            return (int) ((long) -1654272210 ^ -1654272209) != 0;
         }
         if (debugFlag) {
            throw null;
         }
         // Tall grass with data other than the fern metadata does not return here and falls
         // through to the false result at the end.
         if (block == Blocks.tallGrass) {
            if (debugFlag) {
               throw null;
            }
            if (data == GrassType.FERN.getMetadata()) {
               return (int) ((long) -1654272210 ^ -1654272209) != 0;
            }
            if (debugFlag) {
               throw null;
            }
         }

         // Reached for every block that was not accepted above, including null.
         return (int) ((long) 1909573988 ^ 1909573988) != 0;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Placement needs both the inherited check and a solid top face on the block below; the same
    * rule is checked again in neighborChanged.
    */
   @Override
   public strictfp boolean canPlaceAt(final World world, final BlockPos pos) {
      try {
         long key = cipherKey ^ (0x64303193334c0725L ^ 0x64303b500f58bc18L);
         // Both failures return false (the same value XORed with itself); the final return is
         // true.
         if (!super.canPlaceAt(world, pos)) {
            return (int) ((long) -1595098967 ^ -1595098967) != 0;
         }
         if (!World.hasSolidTop(world, pos.below())) {
            return (int) ((long) -1595098967 ^ -1595098967) != 0;
         }
         if (debugFlag) {
            throw null;
         }

         return (int) ((long) 336591526 ^ 336591527) != 0;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Puts one item from the selected stack into the pot. It returns false when the hand holds no
    * BlockItem, there is no pot entity, the pot is already filled or matches rejects the block,
    * and true once the item is stored.
    */
   @Override
   public strictfp boolean onUse(final World world, final BlockPos pos, final BlockState state,
         final Player player, final Direction side, final float hitX, final float hitY, final float hitZ) {
      try {
         long key = cipherKey ^ (0xcfd4f6ada500a5c8L ^ 0xcfd4964bc54e027cL);
         ItemStack stack = player.inventory.getSelectedStack();
         if (stack == null || !(stack.getItem() instanceof BlockItem)) {
            return (int) ((long) -1274902135 ^ -1274902135) != 0;
         }
         if (debugFlag) {
            throw null;
         }

         FlowerPotEntity pot = this.findEntry(world, pos);
         if (pot == null) {
            return (int) ((long) -1206159084 ^ -1206159084) != 0;
         }
         // A filled pot refuses a second item; it is emptied only by breaking or by a creative
         // harvest.
         if (pot.getItem() != null) {
            return (int) ((long) -683748720 ^ -683748720) != 0;
         }

         Block block = Block.fromItem(stack.getItem());
         // The stack's metadata is passed along, so tall grass is accepted only as a fern.
         if (!this.matches(block, stack.getMetadata())) {
            return (int) ((long) 1517475231 ^ 1517475231) != 0;
         }

         // The item and metadata are stored first, so the entity is already updated when it is
         // marked changed and the position flagged for update.
         pot.setItem(stack.getItem(), stack.getMetadata());
         pot.markChanged();
         world.markForUpdate(pos);
         player.incrementStat(StatList.flowerPotted);
         // In creative mode the stack is left untouched.
         if (player.abilities.creativeMode) {
            return (int) ((long) 2121407740 ^ 2121407741) != 0;
         }
         // The compound assignment takes one item off the stack and tests what is left; for
         // example a stack of 3 drops to 2 and returns here, while a stack of 1 drops to 0 and
         // goes on.
         if ((stack.count -= (int) ((long) -418782850 ^ -418782849)) > 0) {
            return (int) ((long) 2121407740 ^ 2121407741) != 0;
         }
         if (debugFlag) {
            throw null;
         }

         // A stack emptied to zero is removed from the selected slot instead of being left there
         // with a count of zero.
         player.inventory.setStack(player.inventory.selectedSlot, null);
         if (debugFlag) {
            throw null;
         }

         return (int) ((long) 2121407740 ^ 2121407741) != 0;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Returns the block entity at pos cast to FlowerPotEntity, or null when there is none or it is
    * of another type; every caller checks for null.
    */
   private strictfp FlowerPotEntity findEntry(final World world, final BlockPos pos) {
      try {
         long key = cipherKey ^ (0x51bf552e6264596cL ^ 0x51bf445b4c9c8e0bL);
         TileEntity entity = world.getBlockEntity(pos);
         if (entity instanceof FlowerPotEntity) {
            FlowerPotEntity pot = (FlowerPotEntity) entity;
            if (debugFlag) {
               throw null;
            }

            return pot;
         }

         return null;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Builds the pot entity from legacy metadata. Each value from 1 to 13 picks a block and, for
    * the red flower, saplings and fern, its data; other cases keep data 0. For example, meta 4
    * gives a sapling with the spruce metadata. Any other meta, including 0, leaves block null and
    * data 0.
    */
   @Override
   public strictfp TileEntity createBlockEntity(final World world, final int meta) {
      long key = cipherKey ^ (0xc6a9f0c567d7d361L ^ 0xc6a9c8e24d7829b5L);
      Block block = null;
      int data = (int) ((long) -980772342 ^ -980772342);
      switch (meta) {
         case 1:
            block = Blocks.redFlower;
            data = FlowerType.POPPY.getMetadata();
            if (debugFlag) {
               throw null;
            }
            break;
         case 2:
            block = Blocks.yellowFlower;
            if (debugFlag) {
               throw null;
            }
            break;
         case 3:
            block = Blocks.sapling;
            data = WoodType.OAK.getMetadata();
            if (debugFlag) {
               throw null;
            }
            break;
         case 4:
            block = Blocks.sapling;
            data = WoodType.SPRUCE.getMetadata();
            if (debugFlag) {
               throw null;
            }
            break;
         case 5:
            block = Blocks.sapling;
            data = WoodType.BIRCH.getMetadata();
            if (debugFlag) {
               throw null;
            }
            break;
         case 6:
            block = Blocks.sapling;
            data = WoodType.JUNGLE.getMetadata();
            if (debugFlag) {
               throw null;
            }
            break;
         case 7:
            block = Blocks.redMushroom;
            if (debugFlag) {
               throw null;
            }
            break;
         case 8:
            block = Blocks.brownMushroom;
            if (debugFlag) {
               throw null;
            }
            break;
         case 9:
            block = Blocks.cactus;
            if (debugFlag) {
               throw null;
            }
            break;
         case 10:
            block = Blocks.deadBush;
            if (debugFlag) {
               throw null;
            }
            break;
         case 11:
            block = Blocks.tallGrass;
            data = GrassType.FERN.getMetadata();
            if (debugFlag) {
               throw null;
            }
            break;
         case 12:
            block = Blocks.sapling;
            data = WoodType.ACACIA.getMetadata();
            if (debugFlag) {
               throw null;
            }
            break;
         case 13:
            block = Blocks.sapling;
            data = WoodType.DARK_OAK.getMetadata();
            break;
         default:
            break;
      }

      return new FlowerPotEntity(Item.fromBlock(block), data);
   }

   /**
    * When the block below no longer has a solid top, the pot drops itself as an item with fortune
    * 0 and its position is set to air.
    */
   @Override
   public strictfp void neighborChanged(final World world, final BlockPos pos, final BlockState state,
         final Block neighbor) {
      try {
         long key = cipherKey ^ (0xb1e94ffdcdb6f7a6L ^ 0xb1e95330f33b4f05L);
         if (World.hasSolidTop(world, pos.below())) {
            return;
         }

         this.dropAsItem(world, pos, state, (int) ((long) 382962732 ^ 382962732));
         world.setToAir(pos);
         if (debugFlag) {
            throw null;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Starts from the base state with EMPTY contents and an integer value of 0, then sets the
    * smaller bounding box through resetBounds.
    */
   public FlowerPotBlock() {
      super(Material.decoration);
      this.setDefaultState(
         this.stateContainer.getBaseState()
            .withProperty(classProperty, FlowerPotBlock$Contents.EMPTY)
            .withProperty(intProperty, Integer.valueOf((int) ((long) 965715686 ^ 965715686)))
      );
      this.resetBounds();
   }

   // Maps the potted item onto the contents value of the state.
   @Override
   public strictfp BlockState getActualState(final BlockState state, final BlockAccess view, final BlockPos pos) {
      try {
         long key = cipherKey ^ (0xc5d83257af199d9L ^ 0xc5df8a64ecf7bccL);
         // When FlowState.current() returns null, the mapping below runs in full: no pot entity or
         // a non-BlockItem item leaves EMPTY, and otherwise the pot's data and block choose the
         // contents.
         String[] worldFlags = FlowState.current();
         FlowerPotBlock$Contents contents = FlowerPotBlock$Contents.EMPTY;
         String[] flags = worldFlags;
         TileEntity entity = view.getBlockEntity(pos);
         found: {
            if (flags == null) {
               if (!(entity instanceof FlowerPotEntity)) {
                  break found;
               }
               if (debugFlag) {
                  throw null;
               }
               if (debugFlag) {
                  throw null;
               }
            }

            FlowerPotEntity pot = (FlowerPotEntity) entity;
            Item item = pot.getItem();
            // Here data is only a 1 or 0 flag for whether the item is a BlockItem; on the
            // null-flags path it is replaced by the pot's real data just below.
            int data = item instanceof BlockItem ? 1 : 0;
            if (flags == null) {
               if (data == 0) {
                  break found;
               }
               if (debugFlag) {
                  throw null;
               }
               data = pot.getData();
               if (debugFlag) {
                  throw null;
               }
            }

            Block block = Block.fromItem(item);
            if (flags == null) {
               if (block == Blocks.sapling) {
                  if (debugFlag) {
                     throw null;
                  }
                  // WoodType.byMetadata turns the data into an enum, and its ordinal indexes the
                  // lazily built table. Each listed wood type has a table value matching one
                  // sapling case, and any type without an entry reads 0, which falls to EMPTY.
                  switch (woodTypeSwitchMap()[WoodType.byMetadata(data).ordinal()]) {
                     case 1:
                        contents = FlowerPotBlock$Contents.OAK_SAPLING;
                        break;
                     case 2:
                        contents = FlowerPotBlock$Contents.SPRUCE_SAPLING;
                        break;
                     case 3:
                        contents = FlowerPotBlock$Contents.BIRCH_SAPLING;
                        break;
                     case 4:
                        contents = FlowerPotBlock$Contents.JUNGLE_SAPLING;
                        break;
                     case 5:
                        contents = FlowerPotBlock$Contents.ACACIA_SAPLING;
                        break;
                     case 6:
                        contents = FlowerPotBlock$Contents.DARK_OAK_SAPLING;
                        break;
                     default:
                        contents = FlowerPotBlock$Contents.EMPTY;
                        break;
                  }
                  break found;
               }
               if (debugFlag) {
                  throw null;
               }

               if (block == Blocks.tallGrass) {
                  if (debugFlag) {
                     throw null;
                  }
                  // Tall grass data 0 maps to DEAD_BUSH and data 2 to FERN; any other data gives
                  // EMPTY.
                  switch (data) {
                     case 0:
                        contents = FlowerPotBlock$Contents.DEAD_BUSH;
                        break;
                     case 2:
                        contents = FlowerPotBlock$Contents.FERN;
                        break;
                     default:
                        contents = FlowerPotBlock$Contents.EMPTY;
                        break;
                  }
                  break found;
               }
               if (debugFlag) {
                  throw null;
               }

               if (block == Blocks.yellowFlower) {
                  if (debugFlag) {
                     throw null;
                  }
                  contents = FlowerPotBlock$Contents.DANDELION;
                  break found;
               }
               if (debugFlag) {
                  throw null;
               }

               if (block == Blocks.redFlower) {
                  if (debugFlag) {
                     throw null;
                  }
                  // The red flower's data is resolved together with Color.RED. The table value for
                  // DANDELION matches none of the cases from 2 to 10, so that type, like any type
                  // without an entry, gives EMPTY.
                  switch (flowerTypeSwitchMap()[FlowerType.byColorAndMetadata(Color.RED, data).ordinal()]) {
                     case 2:
                        contents = FlowerPotBlock$Contents.POPPY;
                        break;
                     case 3:
                        contents = FlowerPotBlock$Contents.BLUE_ORCHID;
                        break;
                     case 4:
                        contents = FlowerPotBlock$Contents.ALLIUM;
                        break;
                     case 5:
                        contents = FlowerPotBlock$Contents.HOUSTONIA;
                        break;
                     case 6:
                        contents = FlowerPotBlock$Contents.RED_TULIP;
                        break;
                     case 7:
                        contents = FlowerPotBlock$Contents.ORANGE_TULIP;
                        break;
                     case 8:
                        contents = FlowerPotBlock$Contents.WHITE_TULIP;
                        break;
                     case 9:
                        contents = FlowerPotBlock$Contents.PINK_TULIP;
                        break;
                     case 10:
                        contents = FlowerPotBlock$Contents.OXEYE_DAISY;
                        break;
                     default:
                        contents = FlowerPotBlock$Contents.EMPTY;
                        break;
                  }
                  break found;
               }
               if (debugFlag) {
                  throw null;
               }

               if (block == Blocks.redMushroom) {
                  if (debugFlag) {
                     throw null;
                  }
                  contents = FlowerPotBlock$Contents.MUSHROOM_RED;
                  break found;
               }
               if (debugFlag) {
                  throw null;
               }
               if (debugFlag) {
                  throw null;
               }

               if (block == Blocks.brownMushroom) {
                  contents = FlowerPotBlock$Contents.MUSHROOM_BROWN;
                  break found;
               }
               if (debugFlag) {
                  throw null;
               }

               if (block == Blocks.deadBush) {
                  if (debugFlag) {
                     throw null;
                  }
                  contents = FlowerPotBlock$Contents.DEAD_BUSH;
                  break found;
               }
               if (debugFlag) {
                  throw null;
               }
            } else {
               if (block == Blocks.yellowFlower) {
                  contents = FlowerPotBlock$Contents.MUSHROOM_BROWN;
               }
               if (debugFlag) {
                  throw null;
               }
            }

            // Reached by a cactus, or by a block that matched none of the checks above and so
            // stays EMPTY.
            if (block == Blocks.cactus) {
               contents = FlowerPotBlock$Contents.CACTUS;
            }
         }

         // Only classProperty is changed; intProperty keeps the value it has in the stored state.
         return state.withProperty(classProperty, contents);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Reports false, in line with the pot's bounds covering less than a full block.
    */
   @Override
   public strictfp boolean isOpaque() {
      return (int) ((long) 791507123 ^ 791507123) != 0;
   }

   /**
    * Reports true.
    */
   @Override
   public strictfp boolean isPot() {
      return (int) ((long) -1896808039 ^ -1896808040) != 0;
   }

   /**
    * Reports false, like isOpaque, since resetBounds gives a box smaller than a full cube.
    */
   @Override
   public strictfp boolean isFullShape() {
      return (int) ((long) -1921081502 ^ -1921081502) != 0;
   }

   /**
    * The translation key comes from stringSite2. The first call decrypts it; after that the linked
    * call site returns it as a constant.
    */
   @Override
   public strictfp String getDisplayName() {
      return Translator.translate(stringSite2((int) ((long) -1481305661 ^ -1481299897),
            0x47085859647f62dL ^ 0x534221826cae25a6L ^ (cipherKey ^ (0x29e681ed0c3863beL ^ 0x29e6d929da6f2e3dL))));
   }

   /**
    * Centres a square box on the block. For example, height 0.375 gives a half width of 0.1875, so
    * x and z run from 0.3125 to 0.6875 and y from 0 to 0.375.
    */
   @Override
   public strictfp void resetBounds() {
      float height = 0.375F;
      float halfWidth = height / 2.0F;
      this.setBounds(0.5F - halfWidth, 0.0F, 0.5F - halfWidth, 0.5F + halfWidth, height, 0.5F + halfWidth);
   }

   /**
    * Returns the pot's stored data, or 0 when there is no pot entity or the pot is empty.
    */
   @Override
   public strictfp int getDamageValue(final World world, final BlockPos pos) {
      try {
         long key = cipherKey ^ (0xa42b29fa30cc31c2L ^ 0xa42b4f79469f59abL);
         FlowerPotEntity pot = this.findEntry(world, pos);
         int value;
         if (pot == null || pot.getItem() == null) {
            value = (int) ((long) -1529941529 ^ -1529941529);
            return value;
         }
         if (debugFlag) {
            throw null;
         }

         value = pot.getData();
         if (debugFlag) {
            throw null;
         }

         return value;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Picking a filled pot yields the potted item; an empty or missing entity yields the flower pot
    * item.
    */
   @Override
   public strictfp Item getPickItem(final World world, final BlockPos pos) {
      try {
         long key = cipherKey ^ (0xd87b73267fb8a3d9L ^ 0xd87b6205f751cfeaL);
         FlowerPotEntity pot = this.findEntry(world, pos);
         Item item;
         if (pot != null && pot.getItem() != null) {
            if (debugFlag) {
               throw null;
            }

            item = pot.getItem();
            if (debugFlag) {
               throw null;
            }

            return item;
         }

         item = Items.flowerPot;
         return item;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * The metadata is the intProperty value, unboxed from its Integer.
    */
   @Override
   public strictfp int getMetaFromState(final BlockState state) {
      return (Integer) state.getValue(intProperty);
   }

   /**
    * In creative mode the pot's item is cleared after the inherited harvest; if onBroken runs
    * afterwards, it finds no item and drops nothing.
    */
   @Override
   public strictfp void onHarvested(final World world, final BlockPos pos, final BlockState state,
         final Player player) {
      try {
         long key = cipherKey ^ (0x7f8ccc88027bd557L ^ 0x7f8cceeb280637c5L);
         super.onHarvested(world, pos, state, player);
         if (player.abilities.creativeMode) {
            FlowerPotEntity pot = this.findEntry(world, pos);
            if (pot == null) {
               return;
            }

            pot.setItem(null, (int) ((long) 2118810410 ^ 2118810410));
            if (debugFlag) {
               throw null;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Lazily built ordinal table for the wood type switch.
   static final strictfp int[] woodTypeSwitchMap() {
      // Returns the cached table when it exists. Otherwise it builds one entry per WoodType
      // constant, each with a value that matches a case in getActualState.
      try {
         long key = cipherKey ^ (0xc0e9ad2b6173cd6eL ^ 0xc0e9f26bc71c50e3L);
         try {
            int[] cached = FlowerPotBlock.woodTypeOrdinals;
            if (cached != null) {
               return cached;
            }
         } catch (NoSuchFieldError e) {
            // unwrap returns its argument unchanged, so this NoSuchFieldError goes on as it was
            // thrown.
            throw unwrap(e);
         }

         // Sized by the number of WoodType constants at runtime, so every ordinal has a slot, and
         // any slot left unset stays 0.
         int[] ordinals = new int[WoodType.values().length];
         try {
            // Each entry sits in its own try block, so a constant missing at runtime skips only
            // that entry and leaves it 0, which the switch sends to its default case.
            ordinals[WoodType.ACACIA.ordinal()] = (int) ((long) -1090243255 ^ -1090243252);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }
         try {
            ordinals[WoodType.BIRCH.ordinal()] = (int) ((long) 508309550 ^ 508309549);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }
         try {
            ordinals[WoodType.DARK_OAK.ordinal()] = (int) ((long) 1500424292 ^ 1500424290);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }
         try {
            ordinals[WoodType.JUNGLE.ordinal()] = (int) ((long) -1379965375 ^ -1379965371);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }
         try {
            ordinals[WoodType.OAK.ordinal()] = (int) ((long) -1906934638 ^ -1906934637);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }
         try {
            ordinals[WoodType.SPRUCE.ordinal()] = (int) ((long) 450137692 ^ 450137694);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }

         // The table is stored only after every entry is set, and the next call returns it from
         // the cache check above.
         FlowerPotBlock.woodTypeOrdinals = ordinals;
         return ordinals;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Lazily built ordinal table for the flower type switch.
   static final strictfp int[] flowerTypeSwitchMap() {
      // Works like woodTypeSwitchMap, but for FlowerType, filling flowerTypeOrdinals with the
      // values that the red flower switch in getActualState matches.
      try {
         long key = cipherKey ^ (0x3c50340708d6bd55L ^ 0x3c504513ad7a1555L);
         try {
            int[] cached = FlowerPotBlock.flowerTypeOrdinals;
            if (cached != null) {
               return cached;
            }
         } catch (NoSuchFieldError e) {
            throw unwrap(e);
         }

         // Sized by the number of FlowerType constants, so every ordinal has a slot; any slot left
         // unset stays 0 and reaches the default case.
         int[] ordinals = new int[FlowerType.values().length];
         try {
            ordinals[FlowerType.ALLIUM.ordinal()] = (int) ((long) -2002816228 ^ -2002816232);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }
         try {
            ordinals[FlowerType.BLUE_ORCHID.ordinal()] = (int) ((long) -1523420405 ^ -1523420408);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }
         try {
            ordinals[FlowerType.DANDELION.ordinal()] = (int) ((long) -1170480420 ^ -1170480419);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }
         try {
            ordinals[FlowerType.HOUSTONIA.ordinal()] = (int) ((long) -1866049472 ^ -1866049467);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }
         try {
            ordinals[FlowerType.ORANGE_TULIP.ordinal()] = (int) ((long) 1801605521 ^ 1801605526);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }
         try {
            ordinals[FlowerType.OXEYE_DAISY.ordinal()] = (int) ((long) 1346703856 ^ 1346703866);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }
         try {
            ordinals[FlowerType.PINK_TULIP.ordinal()] = (int) ((long) 2062828937 ^ 2062828928);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }
         try {
            ordinals[FlowerType.POPPY.ordinal()] = (int) ((long) 911122188 ^ 911122190);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }
         try {
            ordinals[FlowerType.RED_TULIP.ordinal()] = (int) ((long) 1788031074 ^ 1788031076);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }
         try {
            ordinals[FlowerType.WHITE_TULIP.ordinal()] = (int) ((long) -1177957928 ^ -1177957936);
            if (debugFlag) {
               throw null;
            }
         } catch (NoSuchFieldError e) {
            // constant absent at runtime
         }

         // Stored only once fully built; later calls return it from the cache check at the top.
         FlowerPotBlock.flowerTypeOrdinals = ordinals;
         return ordinals;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   static {
      // Sets up the per-thread cipher cache, fills encodedStrings and an empty stringTable, and
      // only then creates the two properties. Their names resolve through decodeString, which
      // reads those arrays, so this order must stay.
      try {
         long key = cipherKey ^ (0x55dc0b3119315013L ^ 0x55dc56de7d2e0d97L);
         FlowerPotBlock.threadCipherCache = new HashMap<>((int) ((long) -1555614219 ^ -1555614216));
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int) ((long) 432348461 ^ 432348463);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // The key bytes come from the derived key in the same way as in decodeString.
         byte[] keyBytes = new byte[(int) ((long) -1112618074 ^ -1112618066)];
         keyBytes[(int) ((long) -799750556 ^ -799750556)] = (byte) (int) (key >>> (int) ((long) 548705377 ^ 548705369));
         int position = (int) ((long) -293097746 ^ -293097745);

         while (position < (int) ((long) 904971700 ^ 904971708)) {
            keyBytes[position] = (byte) (int) (key << position * (int) ((long) 1909712340 ^ 1909712348)
                  >>> (int) ((long) -971761289 ^ -971761329));
            position++;
            if (debugFlag) {
               throw null;
            }
         }

         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[(int) ((long) 264168455 ^ 264168463)]));

         String[] decoded = new String[(int) ((long) 1606357525 ^ 1606357526)];
         int count = (int) ((long) -666736106 ^ -666736106);
         String packed = "";
         int length = "".length();
         int chunkLength = (int) ((long) 1246356535 ^ 1246356503);
         int offset = (int) ((long) 647369091 ^ -647369092);

         // The packed text holds a chunk, then a char giving the next chunk's length, then that
         // chunk, and so on. offset++ at the top of each pass steps over the length char, and the
         // loop stops once offset reaches the end.
         while (true) {
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int marker = (int) ((long) 1703728427 ^ -1703728428);
            if (debugFlag) {
               throw null;
            }

            // Each chunk is decrypted, decoded by decodeBytes and interned before it is stored in
            // the next slot.
            String value = decodeBytes(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
            if (debugFlag) {
               throw null;
            }

            decoded[count++] = value;
            if ((offset += chunkLength) >= length) {
               break;
            }

            chunkLength = packed.charAt(offset);
            if (debugFlag) {
               throw null;
            }
         }

         // The strings decoded here become the per-slot cipher text that decodeString decrypts a
         // second time, on demand.
         encodedStrings = decoded;
         // A new table with every slot null, so each slot is decrypted the first time it is asked
         // for.
         stringTable = new String[(int) ((long) -873668803 ^ -873668802)];
         if (debugFlag) {
            throw null;
         }

         // The integer property takes its name from stringSite0 and allows values from 0 to 15.
         intProperty = IntegerProperty.create(
            stringSite0((int) ((long) -146044947 ^ -146031252), 0x1a9ba7d700f3802fL ^ 0x62f49905af4440a5L ^ key),
            (int) ((long) -1787877265 ^ -1787877265),
            (int) ((long) 706740484 ^ 706740491)
         );
         // The enum property takes its name from stringSite1 and its values from the Contents
         // enum.
         classProperty = EnumProperty.create(
            stringSite1((int) ((long) 2047387901 ^ 2047404684), 0xb986b6e28699ff6dL ^ 0xd4adf3026b774715L ^ key),
            FlowerPotBlock$Contents.class
         );
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Returns the throwable unchanged.
    */
   private static final strictfp Throwable unwrap(final Throwable thrown) {
      return thrown;
   }

   /**
    * The cast to T is erased at runtime, so the throwable is thrown as is, even if it is a checked
    * exception. The declared return type lets callers write throw rethrow(x), so the compiler
    * treats the branch as ending.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 keeps the call site, or the linkage error, from the first call. Every later call
    * reuses it, so a failure is thrown again each time instead of linking again.
    */
   private static String stringSite0(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // The site is linked by calling bootstrap through siteBootstrap with this class's
            // lookup, a name and the (int, long) String type.
            linked = Linkage.keep(0, Linkage.site(siteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact type (int, long) String, which the String cast and the int
         // and long arguments give here.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 keeps a handle to the static bootstrap method of this class, found with the type from
    * siteBootstrapType. A reflective failure is turned into a LinkageError by failure, and that
    * error is cached.
    */
   private static MethodHandle siteBootstrap() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               1,
               MethodHandles.lookup().findStatic(FlowerPotBlock.class, "", siteBootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * Builds the (Lookup, String, MethodType) CallSite type, which matches the parameters of
    * bootstrap.
    */
   private static MethodType siteBootstrapType() {
      Class<?>[] parameters = new Class<?>[-1129225021 ^ -1129225024];
      parameters[(int) (2002394931 ^ 2002394931)] = MethodHandles.Lookup.class;
      parameters[(int) (-733974354 ^ -733974355)] = String.class;
      parameters[(int) (1772452927 ^ 1772452925)] = MethodType.class;
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * The (int, long) String type that each stringSite method invokes and that Linkage.site checks
    * against the linked target.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking as stringSite0, but cached in cell 2.
    */
   private static String stringSite1(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(siteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 3 keeps a handle to resolveConstant, found with the type from constantBootstrapType, or
    * the linkage error from looking it up.
    */
   private static MethodHandle constantBootstrap() {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(
               3,
               MethodHandles.lookup().findStatic(FlowerPotBlock.class, "", constantBootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(3, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   /**
    * Builds the (Lookup, MutableCallSite, String, Object[]) Object type, which matches
    * resolveConstant.
    */
   private static MethodType constantBootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   // Resolves a string constant and rebinds the call site to return it directly.
   private static final strictfp Object resolveConstant(final MethodHandles.Lookup lookup, final MutableCallSite site,
         final String name, final Object[] arguments) {
      // arguments holds the call's own values boxed by the collector in bootstrap: the Integer
      // index first and the Long key second.
      String value = decodeString(((Integer) arguments[(int) ((long) 39187788 ^ 39187788)]).intValue(),
            ((Long) arguments[(int) ((long) -1593523515 ^ -1593523516)]).longValue());
      // After this, the site returns the decrypted string directly and drops its int and long
      // arguments, so decodeString runs only once per site; this first call returns the value
      // itself.
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[(int) ((long) 1677030285 ^ 1677030287)];
      dropped[(int) ((long) -1929265684 ^ -1929265684)] = int.class;
      dropped[(int) ((long) -22291313 ^ -22291314)] = long.class;
      site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -977938768 ^ -977938768), dropped));
      return value;
   }

   /**
    * Creates a MutableCallSite whose first target is resolveConstant, with lookup, site and name
    * bound in front and the call's own arguments collected into an Object[]. For the (int, long)
    * String type, parameterCount is 2, so the index and key go into a two-element array.
    */
   private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name,
         final MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = constantBootstrap().asCollector(Object[].class, type.parameterCount());
         Object[] prefix = new Object[(int) ((long) -1069595367 ^ -1069595366)];
         prefix[(int) ((long) -1530828263 ^ -1530828263)] = lookup;
         prefix[(int) ((long) -1264819582 ^ -1264819581)] = site;
         prefix[(int) ((long) -1464224787 ^ -1464224785)] = name;
         // explicitCastArguments fits the bound handle back to the requested type, boxing the int
         // and long going in and casting the Object result to String.
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
               (int) ((long) -956385689 ^ -956385689), prefix), type));
      } catch (Exception e) {
         // A setup failure is wrapped with the site's name and type in the message, with the cause
         // kept.
         throw new RuntimeException(
            new StringBuilder()
               .append(" /trolmoment6539")
               .append(" : ")
               .append(name)
               .append(" : ")
               .append(type.toString())
               .toString(),
            e
         );
      }

      if (debugFlag) {
         throw null;
      }

      return site;
   }

   /**
    * Same linking as stringSite0, but cached in cell 4; getDisplayName uses it.
    */
   private static String stringSite2(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(siteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Holds, for one cell, either the linked value or the LinkageError that linking raised. cells
    * has five slots, used as cells 0 to 4 by the methods above.
    */
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first stored result when two threads link at once; returning
         // cells.get hands every caller that same result.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the stored error, so every later use fails the same way; otherwise it returns the
       * value.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs the bootstrap and checks that it returns a CallSite whose target type equals
       * arguments[2], the requested MethodType. Errors pass through unchanged, and other
       * throwables are wrapped in a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Returns the cause directly when it is already a LinkageError. Otherwise it maps
       * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their matching
       * errors, and anything else to IncompatibleClassChangeError, with the cause set to the
       * original's cause or, failing that, the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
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
      }

      /**
       * Like rethrow, throws the throwable unchanged through an erased cast.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
