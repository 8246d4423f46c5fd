/*
 * Implements a bucket that either scoops a water or lava source block into a filled bucket or
 * pours its own block beside the block the player targets. apply finds the targeted block and
 * checks protection and edit rights. It then either hands placement to check, or clears the source
 * block and gives out the filled item through apply2. In check, if the owner is Blocks.CLIMBING
 * and the dimension evaporates water, it plays the sound held in identity and spawns smoke instead
 * of placing anything. The static initializer sets identity once at class load, using decode to
 * turn the decrypted bytes into a string.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.ParticleType;
import game.World;
import game.Block;
import game.BlockState;
import game.Blocks;
import game.Material;
import game.Player;
import game.ItemStack;
import game.Item;
import game.Items;
import game.CreativeTab;
import world.BlockPos;
import game.StatList;
import game.LiquidBlock;

public final class BucketItem extends Item {
    /**
     * Blocks.NONE marks an empty bucket; any other block is what this bucket pours.
     */
    private transient Block owner;
    /**
     * Declared above the static block, so it is initialized first; the static initializer derives
     * the cipher key from it.
     */
    private static transient long overridable = Bootstrap2.combine(0x82e21d9c280731f1L ^ 0x763f9e29fb28dd09L,
            0x40969e77383e03e0L ^ 0x3ebf2a60e46fc496L, MethodHandles.lookup().lookupClass())
            .update(0x42c5802c2871993bL ^ 0x42c59f2d3e338b2bL);
    public static transient boolean flag;
    /**
     * Sound name passed to playSound in check; only the static initializer assigns it.
     */
    private static transient String identity;

   @Override
   public strictfp ItemStack apply(final ItemStack fallback, final World context, final Player visitor) {
      long secret = overridable ^ (0xf2e64bcf6080a51eL ^ 0xf2e602ea6fc00a0dL);
      // Every step guarded by pool == null below runs only when FlowState.current() returns null.
      String[] pool = FlowState.current();
      int empty;
      if (this.owner == Blocks.NONE) {
         empty = 1;
         if (flag) {
            throw null;
         }
      } else {
         empty = 0;
      }

      // find is told whether the bucket is empty; a null hit, or one whose type is not BLOCK,
      // returns the stack unchanged.
      HitResult collection = this.find(context, visitor, empty != 0);
      if (pool == null) {
         if (collection == null) {
            return fallback;
         }
         if (flag) {
            throw null;
         }
         if (collection.type != HitResult.Type.BLOCK) {
            return fallback;
         }
         if (flag) {
            throw null;
         }
      }

      BlockPos position = collection.getBlockPos();
      // result is reused: first as the protection flag, then as the empty flag, then as whether
      // the player may edit beside the hit face.
      int result = context.isProtected(visitor, position) ? 1 : 0;
      if (pool == null) {
         if (result != 0) {
            if (flag) {
               throw null;
            }
            return fallback;
         }

         result = empty;
         // Every branch of a filled bucket returns here, so only empty buckets reach the scooping
         // code.
         if (result == 0) {
            // Pours the contained liquid next to the block that was hit
            if (this.owner == Blocks.NONE) {
               return new ItemStack(Items.BUCKET);
            }

            // position2 is the block next to the hit face; edit rights there are checked before
            // check places anything.
            BlockPos position2 = position.offset(collection.side);
            if (!visitor.canEdit(position2, collection.side, fallback)) {
               if (flag) {
                  throw null;
               }
               return fallback;
            }

            if (!this.check(context, position2)) {
               return fallback;
            }
            if (flag) {
               throw null;
            }
            // Creative players keep the filled bucket; others get an empty bucket and the use is
            // counted.
            if (visitor.abilities.creativeMode) {
               return fallback;
            }

            visitor.addStat(StatList.itemUsed[Item.getId(this)]);
            return new ItemStack(Items.BUCKET);
         }

         if (flag) {
            throw null;
         }
         // An empty bucket needs edit rights on the neighbouring position, even though the block
         // it clears is the hit position itself.
         result = visitor.canEdit(position.offset(collection.side), collection.side, fallback) ? 1 : 0;
         if (flag) {
            throw null;
         }
      }

      if (result == 0) {
         return fallback;
      }

      BlockState blockState = context.getBlockState(position);
      Material material = blockState.getBlock().getMaterial();
      Material expected = Material.WATER;
      if (pool == null) {
         // Only a source block (LEVEL 0) is scooped; flowing water falls through to the lava test,
         // fails the material check and returns the stack.
         if (material == Material.WATER) {
            if (flag) {
               throw null;
            }
            int level = (Integer) blockState.getValue(LiquidBlock.LEVEL);
            if (flag) {
               throw null;
            }
            if (level == 0) {
               if (flag) {
                  throw null;
               }
               context.clearBlock(position);
               if (flag) {
                  throw null;
               }
               visitor.addStat(StatList.itemUsed[Item.getId(this)]);
               return this.apply2(fallback, visitor, Items.WATER_BUCKET);
            }
         }
         expected = Material.LAVA;
      }

      if (material != expected) {
         return fallback;
      }
      int level = (Integer) blockState.getValue(LiquidBlock.LEVEL);
      if (pool == null) {
         if (flag) {
            throw null;
         }
         if (level != 0) {
            return fallback;
         }
         if (flag) {
            throw null;
         }
         context.clearBlock(position);
         if (flag) {
            throw null;
         }
      }

      // Reached when the hit block is a lava source.
      visitor.addStat(StatList.itemUsed[Item.getId(this)]);
      return this.apply2(fallback, visitor, Items.LAVA_BUCKET);
   }

   // Takes one item from the stack and gives the player the given item instead
   private strictfp ItemStack apply2(final ItemStack fallback, final Player visitor, final Item action) {
      // Creative players keep the stack. Otherwise one is taken: a stack of 1 becomes 0 and is
      // replaced by the new item. A larger stack stays in hand, and the new item goes into the
      // inventory, or is dropped when add returns false.
      long secret = overridable ^ (0x58f498902c767639L ^ 0x58f4eb823841be1bL);
      if (visitor.abilities.creativeMode) {
         return fallback;
      } else if ((fallback.count -= 1) <= 0) {
         return new ItemStack(action);
      } else {
         if (visitor.inventory.add(new ItemStack(action))) {
            return fallback;
         }

         visitor.dropItem(new ItemStack(action, 1, 0), false);
         if (flag) {
            throw null;
         }
         return fallback;
      }
   }

   public BucketItem(final Block owner) {
      // A stack size of 1 means apply2 normally takes the replacement branch.
      this.maxStackSize = 1;
      this.owner = owner;
      this.setTab(CreativeTab.MISC);
   }

   /**
    * Returns true once the liquid is placed or evaporated, and false for an empty bucket or a
    * solid, non-empty target.
    */
   public strictfp boolean check(final World context, final BlockPos position) {
      long secret = overridable ^ (0xd79b268aa8e2bc1L ^ 0xd79ff7306386917L);
      if (this.owner == Blocks.NONE) {
         return false;
      } else {
         Material material = context.getBlockState(position).getBlock().getMaterial();
         boolean ladder = material.isSolid();
         if (ladder && flag) {
            throw null;
         }
         if (context.isEmpty(position) || !ladder) {
            if (context.dimension.evaporatesWater() && this.owner == Blocks.CLIMBING) {
               if (flag) {
                  throw null;
               }
               int posX = position.getX();
               int posY = position.getY();
               int posZ = position.getZ();
               // The pitch is 2.6 shifted by 0.8 times the difference of two random floats, giving
               // a range of about 1.8 to 3.4; for example, 0.9 and 0.3 give 2.6 + 0.48 = 3.08.
               context.playSound(posX + 0.5F, posY + 0.5F, posZ + 0.5F, identity, 0.5F, 2.6F + (context.random.nextFloat() - context.random.nextFloat()) * 0.8F);
               if (flag) {
                  throw null;
               }

               // Eight large smoke particles at random points inside the block's unit cube, with
               // zero velocity.
               for(int i = 0; i < 8; ++i) {
                  context.spawnParticle(ParticleType.LARGE_SMOKE, posX + Math.random(), posY + Math.random(), posZ + Math.random(), 0.0, 0.0, 0.0, new int[0]);
               }

               if (flag) {
                  throw null;
               }
            } else {
               // Only when isRemote is false is a non-solid, non-liquid block destroyed, with true
               // passed to destroyBlock; a liquid already there is simply overwritten.
               if (!context.isRemote && !ladder) {
                  if (flag) {
                     throw null;
                  }
                  if (!material.isLiquid()) {
                     if (flag) {
                        throw null;
                     }
                     context.destroyBlock(position, true);
                     if (flag) {
                        throw null;
                     }
                  }
               }

               context.setBlockState(position, this.owner.getDefaultState(), 3);
            }

            return true;
         } else {
            if (flag) {
               throw null;
            }
            return false;
         }
      }
   }

   // Decrypts the sound name used when liquid evaporates
   static {
      try {
         long key = overridable ^ 0x62fba4f25a00L;
         // DES in CBC mode with PKCS5 padding and a zero IV; mode 2 is Cipher.DECRYPT_MODE.
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         // The key is split big-endian: byte i is taken by shifting left i bytes and then right
         // 56, so 0x0102030405060708 gives bytes 01 through 08.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            if (flag) {
               throw null;
            }
         }

         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int marker = -1;
         if (flag) {
            throw null;
         }
         String decoded = decode(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (flag) {
            throw null;
         }

         identity = decoded;
         if (flag) {
            throw null;
         }
      } catch (Throwable thrown) {
         // Any failure while building the cipher or decrypting is rethrown unchecked, so class
         // initialization fails.
         throw sneakyThrow(thrown);
      }
   }

   // Decodes bytes of up to three per character into a string
   private static final strictfp String decode(final byte[] bytes) {
      // count only advances when a character is written, so it can end below bytes.length.
      int count = 0;
      char[] chars = new char[bytes.length];
      int index = 0;

      for(int length = bytes.length; index < length; ++index) {
         int value;
         // A byte below 0xC0 is one char. A lead below 0xE0 adds six bits from the next byte, so
         // 0xC3 0xA9 gives (3<<6)|0x29 = 0xE9. Any other lead takes four bits plus six from each
         // of the next two bytes, and is skipped when fewer than two follow.
         if ((value = bytes[index] & 255) < 192) {
            chars[count++] = (char)value;
            if (flag) {
               throw null;
            }
         } else if (value < 224) {
            chars[count++] = (char)((char)(value & 31) << 6 | (char)(bytes[++index] & 63));
            if (flag) {
               throw null;
            }
         } else if (index < length - 2) {
            chars[count++] = (char)((char)(value & 15) << 12 | (char)(bytes[++index] & 63) << 6 | (char)(bytes[++index] & 63));
         }

         if (flag) {
            throw null;
         }
      }

      // Only the filled prefix of chars becomes the string.
      return new String(chars, 0, count);
   }

   private static final strictfp FlowException unwrapException(final FlowException exception) {
      return exception;
   }

   /**
    * The cast to T is erased, so the original throwable propagates unwrapped and undeclared; the
    * return type lets callers write throw sneakyThrow(...).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
