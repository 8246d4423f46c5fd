/*
 * A biome with three variants, chosen by the int passed to the constructor, that sets spawns,
 * decoration counts, surface blocks and tree and grass choices, with variants 1 and 2 getting the
 * denser grass, podzol-style surfaces and large trees. The static initializer must run first: it
 * decrypts the name text that createMutation passes to setName, and it builds the shared tree and
 * boulder features that getTreeFeature and decorate return or use.
 */
package game;

import __.ToggleProperty$Mode;
import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import __.MegaTreeFeature;
import __.FeaturePlacer;
import game.Biome.SpawnEntry;
import game.TallGrassBlock.GrassType;
import game.DoublePlantBlock.PlantType;

public final class CipherText extends Biome {
   // Guard flag: while set, every guarded path fails with a NullPointerException.
   public static transient boolean poisoned;
   /**
    * Key material shared by every method; each one XORs it with its own constant into a local.
    */
   private static transient long cipherKey = Bootstrap2.combine(0xf64fa48be433924eL ^ 0x6e8e1129755674acL,
         0x350be4c9f2f2f27cL ^ 0x7c92fe57795c88b8L, MethodHandles.lookup().lookupClass())
         .update(0xef9374db528f931fL ^ 0xef935857b4565ba3L);
   private static transient MegaTreeFeature megaTree;
   private static transient FeaturePlacer boulderFeature;
   private static transient SpruceTreeFeature spruceTree;
   private static transient MegaTreeFeature megaTreeVariant;
   private transient int variant;
   private static transient PineTreeGenerator pineTree;
   private static transient String text;

   @Override
   protected strictfp Biome createMutation(int id) {
      long key = cipherKey ^ (0x521e56517e41cbddL ^ 0x521e592f13f39ca9L);
      Biome mutation;
      if(this.biomeId == ((Biome)Biome.megaTaiga).biomeId) {
         mutation = new CipherText(id, 2).setColor(5858897, true).setName(text).setFillerColor(5159473).setClimate(0.25F, 0.8F).setHeight(new Biome.Height(baseHeight, heightVariation));
         if(poisoned) {
            throw null;
         }

         return mutation;
      }

      mutation = super.createMutation(id);
      return mutation;
   }

   static {
      try {
         long key = cipherKey ^ (0x79b7a970445d7fb1L ^ 0x79b7acdcc58b1e76L);
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // Mode 2 is Cipher.DECRYPT_MODE.
         int mode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         // Splits the long key into eight bytes, most significant first, so keyBytes[i] holds bits
         // 63-8i down to 56-8i.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         int index = 1;

         while(index < 8) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
            ++index;
            if(poisoned) {
               throw null;
            }
         }

         // DES in CBC mode with an all-zero IV, so the first block decrypts with no extra input.
         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int sentinel = -1;
         if(poisoned) {
            throw null;
         }

         // the biome name is stored encrypted and decoded once here
         String decoded = decodeString(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
         if(poisoned) {
            throw null;
         }

         text = decoded;
         if(poisoned) {
            throw null;
         }

         spruceTree = new SpruceTreeFeature();
         pineTree = new PineTreeGenerator(false);
         megaTree = new MegaTreeFeature(false, false);
         megaTreeVariant = new MegaTreeFeature(false, true);
         boulderFeature = new FeaturePlacer(Blocks.mossyCobblestone, 0);
      } catch (Throwable thrown) {
         // sneakyThrow lets a checked exception from the cipher setup leave the initializer
         // without being wrapped.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Variants 1 and 2 get 7 grass, 1 dead bush and 3 mushrooms per chunk; any other variant gets 1
    * grass and 1 mushroom. Every variant gets wolf spawns and 10 trees per chunk.
    */
   public CipherText(int id, int variant) {
      super(id);
      long key = cipherKey ^ (0xb020b4dc00a5ea18L ^ 0xb0209f7f7d42c9b0L);
      this.variant = variant;
      creatureSpawns.add(new SpawnEntry(Wolf.class, 8, 4, 4));
      decorator.treesPerChunk = 10;
      if(variant != 1 && variant != 2) {
         decorator.grassPerChunk = 1;
         decorator.mushroomsPerChunk = 1;
         if(poisoned) {
            throw null;
         }

         return;
      }

      decorator.grassPerChunk = 7;
      decorator.deadBushPerChunk = 1;
      decorator.mushroomsPerChunk = 3;
   }

   @Override
   public strictfp void decorate(World world, Random random, BlockPos pos) {
      long key = cipherKey ^ (0x573e3f551a9529e0L ^ 0x573e22b110c88666L);
      // a non-null array makes each loop run its body once before the first bound check
      String[] flags = FlowState.current();
      int planted;
      ferns: {
         boulders: {
            int boulderCount;
            countChosen: {
               rollCount: {
                  boulderCount = this.variant;
                  if(flags != null) {
                     break countChosen;
                  }

                  if(boulderCount == 1) {
                     break rollCount;
                  }

                  if(poisoned) {
                     throw null;
                  }

                  planted = this.variant;
                  if(flags != null) {
                     break ferns;
                  }

                  if(poisoned) {
                     throw null;
                  }

                  if(planted != 2) {
                     break boulders;
                  }

                  if(poisoned) {
                     throw null;
                  }
               }

               // random.nextInt(3) yields 0, 1 or 2 mossy boulders for variants 1 and 2.
               boulderCount = random.nextInt(3);
               if(poisoned) {
                  throw null;
               }
            }

            int placed = 0;
            boolean checkBound = flags == null;

            while(true) {
               if(checkBound) {
                  if(placed >= boulderCount) {
                     break;
                  }

                  checkBound = false;
               } else {
                  // Offsets of 8 to 23 on x and z centre placement within the neighbouring chunk
                  // area; getHeight moves the point to the surface.
                  BlockPos surface = world.getHeight(pos.add(random.nextInt(16) + 8, 0, random.nextInt(16) + 8));
                  boulderFeature.generate(world, random, surface);
                  ++placed;
                  checkBound = true;
               }
            }
         }

         // After the boulders, every variant switches the double-plant generator to ferns and
         // tries seven placements before the parent decoration runs.
         doublePlantGenerator.setPlantType(PlantType.FERN);
         planted = 0;
      }

      boolean checkLimit = flags == null;

      while(true) {
         if(checkLimit) {
            if(planted >= 7) {
               super.decorate(world, random, pos);
               return;
            }

            checkLimit = false;
            continue;
         }

         int offsetX = random.nextInt(16) + 8;
         int offsetZ = random.nextInt(16) + 8;
         // y is drawn from 0 up to surface height plus 31, so with a surface at y 64 it falls in
         // 0–95 and many tries land underground or in air.
         int offsetY = random.nextInt(world.getHeight(pos.add(offsetX, 0, offsetZ)).getY() + 32);
         doublePlantGenerator.generate(world, random, pos.add(offsetX, offsetY, offsetZ));
         ++planted;
         checkLimit = true;
      }
   }

   /**
    * Decodes modified-UTF-8-style bytes: values below 192 become one char, 192–223 start a
    * two-byte char, and 224 and up start a three-byte char. For 0xC3 0xA9 it computes (3 << 6) |
    * 41 = 233.
    */
   private static final strictfp String decodeString(byte[] bytes) {
      int count = 0;
      int length;
      char[] chars = new char[length = bytes.length];
      int index = 0;

      while(index < length) {
         int value;
         if((value = 255 & bytes[index]) < 192) {
            chars[count++] = (char)value;
            if(poisoned) {
               throw null;
            }
         } else if(value < 224) {
            char high = (char)((char)(value & 31) << 6);
            ++index;
            char combined = (char)(high | (char)(bytes[index] & 63));
            chars[count++] = combined;
            if(poisoned) {
               throw null;
            }
         } else if(index < length - 2) {
            char high = (char)((char)(value & 15) << 12);
            ++index;
            char middle = (char)(high | (char)(bytes[index] & 63) << 6);
            ++index;
            char combined = (char)(middle | (char)(bytes[index] & 63));
            chars[count++] = combined;
         }

         ++index;
         if(poisoned) {
            throw null;
         }
      }

      // Only the first count chars are used, since multi-byte sequences fill fewer chars than
      // there are bytes.
      return new String(chars, 0, count);
   }

   @Override
   public strictfp void buildSurface(World world, Random random, ChunkData primer, int x, int z, double noise) {
      long key = cipherKey ^ (0xf04baab2d34c50ccL ^ 0xf04be0e8a7413554L);
      surface: {
         // Variants other than 1 and 2 keep whatever top and filler blocks they already have.
         if(this.variant != 1) {
            if(this.variant != 2) {
               break surface;
            }

            if(poisoned) {
               throw null;
            }
         }

         this.topBlock = Blocks.grass.getDefaultState();
         this.fillerBlock = Blocks.dirt.getDefaultState();
         // With noise above 1.75 the top becomes the SECONDARY dirt variant, above -0.95 the UNSET
         // variant, and at -0.95 or below it stays grass; e.g. noise 0.0 gives UNSET dirt.
         if(noise > 1.75D) {
            if(poisoned) {
               throw null;
            }

            this.topBlock = Blocks.dirt.getDefaultState().withProperty(DirtBlock.VARIANT, ToggleProperty$Mode.SECONDARY);
            if(poisoned) {
               throw null;
            }
         } else if(noise > -0.95D) {
            this.topBlock = Blocks.dirt.getDefaultState().withProperty(DirtBlock.VARIANT, ToggleProperty$Mode.UNSET);
            if(poisoned) {
               throw null;
            }
         }
      }

      generateTerrain(world, random, primer, x, z, noise);
   }

   @Override
   public strictfp WorldGenerator getGrassFeature(Random random) {
      long key = cipherKey ^ (0xf81297769f040a8cL ^ 0xf812ea3e7cb97446L);
      TallGrassGenerator feature;
      // nextInt(5) > 0 holds for 4 of the 5 outcomes, so ferns are chosen 80% of the time.
      if(random.nextInt(5) > 0) {
         feature = new TallGrassGenerator(GrassType.FERN);
         if(poisoned) {
            throw null;
         }

         return feature;
      }

      feature = new TallGrassGenerator(GrassType.GRASS);
      return feature;
   }

   @Override
   public strictfp AbstractTreeGenerator getTreeFeature(Random random) {
      long key = cipherKey ^ (0x28c67ca3657fc2b7L ^ 0x28c64f91ef595e9fL);
      AbstractTreeGenerator feature;
      large: {
         if(this.variant != 1) {
            if(this.variant != 2) {
               break large;
            }

            if(poisoned) {
               throw null;
            }
         }

         if(random.nextInt(3) != 0) {
            break large;
         }

         if(poisoned) {
            throw null;
         }

         // Variant 1 returns megaTree for 12 of 13 draws and megaTreeVariant for the rest; variant
         // 2 always returns megaTreeVariant.
         if(this.variant != 2) {
            if(poisoned) {
               throw null;
            }

            if(random.nextInt(13) != 0) {
               if(poisoned) {
                  throw null;
               }

               feature = megaTree;
               if(poisoned) {
                  throw null;
               }

               return feature;
            }
         }

         feature = megaTreeVariant;
         if(poisoned) {
            throw null;
         }

         return feature;
      }

      if(random.nextInt(3) == 0) {
         feature = spruceTree;
         if(poisoned) {
            throw null;
         }

         return feature;
      }

      return pineTree;
   }

   /**
    * The unchecked cast to T is erased, so a checked Throwable is thrown without a throws clause;
    * the RuntimeException return type lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
