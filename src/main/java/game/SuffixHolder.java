/*
 * A biome variant whose decoration, tree choice and surface blocks differ from its base biome.
 * Class initialization decrypts a name suffix with DES, and copyFrom appends it to a source
 * biome's name when createCopy builds a copy. decorate adds emerald ore in stone and then
 * infested-stone veins, and pick mostly returns a pine tree generator. generate chooses grass,
 * gravel or stone surfaces from the noise value and the mode field, which only the constructor and
 * copyFrom set. When abortFlag is set, the steps it guards throw.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;

public final class SuffixHolder extends Biome {
   /**
    * When true, each step guarded by it runs throw null and so throws a NullPointerException,
    * aborting the surrounding initializer or method.
    */
   public static transient boolean abortFlag;
   /**
    * This is the generator pick returns for most trees. It is built with a false flag, since the
    * XOR of two equal values is zero.
    */
   private transient PineTreeGenerator fallback = new PineTreeGenerator((int) ((long) -744452999 ^ -744452999) != 0);
   /**
    * Places veins of the stone variant of infested blocks. decorate calls it in its second stage,
    * after the emerald ore pass.
    */
   private transient WorldGenerator sampler = new MinableGenerator(Blocks.MONSTER_EGG.getDefaultState()
      .withProperty(InfestedBlock.VARIANT, InfestedBlock.Variant.STONE),
      (int) ((long) -854743733 ^ -854743742));
   /**
    * Picks the surface rules in generate. When equal to modeA, gravel is allowed at extreme noise;
    * when equal to tierMarker, stone surfaces are turned off.
    */
   private transient int mode;
   /**
    * The mode a new instance starts in when the constructor's variant flag is false.
    */
   private transient int modeB;
   /**
    * The mode copyFrom gives to copies made by createCopy.
    */
   private transient int modeA;
   /**
    * The mode the constructor switches to when its variant flag is true.
    */
   private transient int tierMarker;
   private static transient String suffix;
   /**
    * Built through Bootstrap2 from two constants and this class, then updated. The static block
    * XORs it with its own constant, so changing any of these values changes the DES key and
    * therefore the suffix.
    */
   private static transient long seedKey = Bootstrap2.combine(
         0x6e8b1ea09e56f3c0L ^ 0x49020da906d57a84L,
         0xfce77acb7bce41d4L ^ 0xde89459c3ac5db08L,
         MethodHandles.lookup().lookupClass()
      )
      .update(0x97d2b737a84227bdL ^ 0x97d2d2d83694c594L);

   // Decrypts the name suffix with a DES key derived from seedKey
   static {
      // Any failure here, including the NullPointerException caused by abortFlag, goes to rethrow
      // unchanged. Class initialization then fails and suffix stays unset.
      try {
         long keySeed = seedKey ^ (0x60a587473794b229L ^ 0x60a5bdcf00b763c0L);
         Cipher decryptor;
         Cipher cipher = decryptor = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int cipherMode = (int) ((long) -836962902 ^ -836962904);
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[(int) ((long) -1249840252 ^ -1249840244)];
         // Key bytes are sliced out of keySeed. The first uses one unsigned right shift. The loop
         // takes each later byte by a left shift scaled by its index, then a fixed right shift
         // that keeps one byte.
         keyBytes[(int) ((long) 1514195546 ^ 1514195546)] = (byte) (int) (keySeed >>> (int) ((long) -336905156 ^ -336905212));
         int index = (int) ((long) 187914638 ^ 187914639);
         while (index < (int) ((long) 1453181666 ^ 1453181674)) {
            keyBytes[index] = (byte) (int) (keySeed << index * (int) ((long) 530594892 ^ 530594884)
                  >>> (int) ((long) -825112706 ^ -825112762));
            index++;
            if (abortFlag) {
               throw null;
            }
         }
         cipher.init(cipherMode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[(int) ((long) -251401781 ^ -251401789)]));
         int marker = (int) ((long) 2052740090 ^ -2052740091);
         if (abortFlag) {
            throw null;
         }
         // The ciphertext is read as ISO-8859-1, one byte per char. The result is decoded by
         // toChars and interned before being stored in suffix.
         String decoded = toChars(decryptor.doFinal("".getBytes("ISO-8859-1"))).intern();
         if (abortFlag) {
            throw null;
         }
         suffix = decoded;
         if (abortFlag) {
            throw null;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static final strictfp FlowException unwrap(final FlowException error) {
      return error;
   }

   // Decodes modified UTF-8 bytes into a string
   private static final strictfp String toChars(final byte[] bytes) {
      // Walks the bytes once. A lead byte below the first limit becomes one char. One below the
      // second limit combines with the next byte. Otherwise three bytes are combined. chars is
      // sized to the byte count because each char uses at least one byte.
      int count = (int) ((long) -1477329783 ^ -1477329783);
      int length;
      char[] chars = new char[length = bytes.length];
      int index = (int) ((long) 710431847 ^ 710431847);
      while (index < length) {
         int current;
         if ((current = (int) ((long) -620890328 ^ -620890153) & bytes[index]) < (int) ((long) -669885944 ^ -669885752)) {
            chars[count++] = (char) current;
            if (abortFlag) {
               throw null;
            }
         } else if (current < (int) ((long) -283864305 ^ -283864081)) {
            char high = (char) ((char) (current & (int) ((long) -2033503315 ^ -2033503310))
                  << (int) ((long) 1977106249 ^ 1977106255));
            index++;
            char combined = (char) (high | (char) (bytes[index] & (int) ((long) -1016549261 ^ -1016549300)));
            chars[count++] = combined;
            if (abortFlag) {
               throw null;
            }
         } else if (index < length - (int) ((long) 1046909043 ^ 1046909041)) {
            char high = (char) ((char) (current & (int) ((long) 803857408 ^ 803857423))
                  << (int) ((long) -420676952 ^ -420676956));
            index++;
            char middle = (char) (high
                  | (char) (bytes[index] & (int) ((long) 971743335 ^ 971743320)) << (int) ((long) 247413793 ^ 247413799));
            index++;
            char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -693928121 ^ -693928072)));
            chars[count++] = combined;
         }
         index++;
         if (abortFlag) {
            throw null;
         }
      }
      // Only the first count chars are used, so the unfilled tail of the array is dropped.
      return new String(chars, (int) ((long) -1687655592 ^ -1687655592), count);
   }

   @Override
   public strictfp void decorate(final World context, final Random random, final BlockPos origin) {
      long flowKey = seedKey ^ (0x108a748005740b98L ^ 0x108a0aef603e83baL);
      // The base decoration runs first, so the ore and veins added here come on top of it.
      super.decorate(context, random, origin);
      String[] flags = FlowState.current();
      // veinCount is a fixed base plus a random amount, and it bounds the emerald ore attempts.
      // The stages traced below assume FlowState.current() returned null.
      int veinCount = (int) ((long) -678400426 ^ -678400427) + random.nextInt((int) ((long) 1502129834 ^ 1502129836));
      int step = (int) ((long) 1637777728 ^ 1637777728);
      String[] flagsCopy = flags;
      FlowException failure;
      int pending;
      try {
         if (flagsCopy == null) {
            pending = 1;
         } else {
            pending = 0;
         }
      } catch (FlowException e) {
         failure = e;
         throw unwrap(failure);
      }
      // With pending set, the loop compares step against veinCount. While step is lower, it clears
      // pending, so the next pass picks a random x offset and makes one ore attempt, then
      // increments step and sets pending again. Once step reaches veinCount, the vein stage runs.
      while (true) {
         int offsetX;
         if (pending != 0) {
            if (step < veinCount) {
               pending = 0;
               continue;
            }
            offsetX = (int) ((long) 629111268 ^ 629111268);
            if (flagsCopy == null) {
               int extraAttempt = offsetX;
               int extraPending;
               if (flagsCopy != null) {
                  extraPending = 0;
               } else {
                  extraPending = 1;
               }
               // In the vein stage, extraAttempt counts from zero up to a fixed limit. Each pass
               // reuses step as a random x offset, draws random y and z offsets, and runs sampler
               // at that position relative to origin. The method returns when the limit is
               // reached.
               while (true) {
                  if (extraPending != 0) {
                     if (extraAttempt < (int) ((long) -2137941917 ^ -2137941916)) {
                        extraPending = 0;
                        continue;
                     }
                     if (flagsCopy == null) {
                        return;
                     }
                  } else {
                     step = random.nextInt((int) ((long) 1668074600 ^ 1668074616));
                  }
                  int offsetY = random.nextInt((int) ((long) 328285869 ^ 328285933));
                  int offsetZ = random.nextInt((int) ((long) 962450497 ^ 962450513));
                  sampler.generate(context, random,
                        origin.offset(step, offsetY, offsetZ));
                  extraAttempt++;
                  extraPending = 1;
               }
            }
         } else {
            try {
               offsetX = random.nextInt((int) ((long) 7061382 ^ 7061398));
            } catch (FlowException e) {
               failure = e;
               // A FlowException from nextInt leaves the loop and is rethrown after it. Otherwise
               // the loop ends only through the return in the vein stage.
               break;
            }
            if (abortFlag) {
               throw null;
            }
         }
         int x = offsetX;
         // The y offset is a random value shifted by a constant, so ore is only tried within a
         // band measured from origin.
         BlockPos target = origin.offset(x,
               random.nextInt((int) ((long) -1313796642 ^ -1313796670)) + (int) ((long) -228848046 ^ -228848042),
               random.nextInt((int) ((long) -242312801 ^ -242312817)));
         World world = context;
         BlockPos at = target;
         placement: {
            if (flagsCopy == null) {
               try {
                  // Ore replaces only stone. Any other block skips the placement, but step still
                  // advances, so the attempt still counts toward veinCount.
                  if (world.getBlockState(at).getBlock() != Blocks.STONE) {
                     break placement;
                  }
               } catch (FlowException e) {
                  throw unwrap(e);
               }
               world = context;
               at = target;
               if (abortFlag) {
                  throw null;
               }
            }
            world.setState(at, Blocks.EMERALD_ORE.getDefaultState(),
                  (int) ((long) 1228905147 ^ 1228905145));
         }
         step++;
         pending = 1;
      }
      throw unwrap(failure);
   }

   @Override
   public strictfp AbstractTreeGenerator pick(final Random random) {
      long flowKey = seedKey ^ (0x5477a2a634ff0302L ^ 0x5477f21fd1ceb88eL);
      AbstractTreeGenerator result;
      try {
         // Returns the pine generator unless nextInt returns 0. In that case the base biome
         // chooses the tree.
         if (random.nextInt((int) ((long) 484585426 ^ 484585425)) > 0) {
            result = SuffixHolder.this.fallback;
            if (abortFlag) {
               throw null;
            }

            return result;
         }
      } catch (FlowException e) {
         throw unwrap(e);
      }

      result = super.pick(random);
      return result;
   }

   @Override
   public strictfp void generate(final World context, final Random random, final ChunkData data, final int x, final int z,
         final double noise) {
      long flowKey = seedKey ^ (0x1125499934b13e61L ^ 0x112560482fab7c5dL);
      finish: {
         secondCheck: {
            FlowException failure;
            FlowException rethrown;
            failed: {
               steep: {
                  try {
                     // Grass over dirt is the default. If noise is below -1.0 or above 2.0 and
                     // mode equals modeA, both layers become gravel. Otherwise, if noise is above
                     // 1.0 and mode differs from tierMarker, both become stone. For example, a
                     // copy at noise -1.5 gets gravel, but a non-copy at -1.5 keeps grass, because
                     // the stone check needs noise above 1.0.
                     topBlock = Blocks.GRASS.getDefaultState();
                     fillerBlock = Blocks.DIRT.getDefaultState();
                     // Noise below -1.0 jumps straight to the modeA test. Noise from -1.0 to 2.0
                     // inclusive skips to the stone check.
                     if (noise < -1.0) {
                        break steep;
                     }
                     if (!(noise > 2.0)) {
                        break secondCheck;
                     }
                  } catch (FlowException e) {
                     try {
                        throw unwrap(e);
                     } catch (FlowException e2) {
                        failure = e2;
                        break failed;
                     }
                  }
                  try {
                     if (abortFlag) {
                        throw null;
                     }
                  } catch (FlowException e) {
                     failure = e;
                     break failed;
                  }
               }
               try {
                  try {
                     if (mode != modeA) {
                        break secondCheck;
                     }
                  } catch (FlowException e) {
                     failure = e;
                     break failed;
                  }
                  if (abortFlag) {
                     throw null;
                  }
                  topBlock = Blocks.GRAVEL.getDefaultState();
                  fillerBlock = Blocks.GRAVEL.getDefaultState();
                  if (abortFlag) {
                     throw null;
                  }
                  break finish;
               } catch (FlowException e) {
                  rethrown = e;
                  throw unwrap(rethrown);
               }
            }
            try {
               throw unwrap(failure);
            } catch (FlowException e) {
               rethrown = e;
            }
            throw unwrap(rethrown);
         }
         try {
            try {
               // NaN noise fails every comparison here and above, so it keeps grass and dirt.
               if (!(noise > 1.0) || mode == tierMarker) {
                  break finish;
               }
            } catch (FlowException e) {
               throw unwrap(e);
            }
            if (abortFlag) {
               throw null;
            }
            topBlock = Blocks.STONE.getDefaultState();
            fillerBlock = Blocks.STONE.getDefaultState();
         } catch (FlowException e) {
            throw unwrap(e);
         }
         if (abortFlag) {
            throw null;
         }
      }
      // fillTerrain runs after the choice above, so it uses the topBlock and fillerBlock fields
      // just set.
      fillTerrain(context, random, data, x, z, noise);
   }

   /**
    * mode starts as modeB. The variant flag sets trees per chunk and switches mode to tierMarker,
    * which stops generate from choosing stone surfaces.
    */
   protected SuffixHolder(final int size, final boolean variant) {
      super(size);
      long flowKey = seedKey ^ (0x975331a640482cd2L ^ 0x9753519c55c0dec7L);
      SuffixHolder.this.modeB = (int) ((long) 1215561107 ^ 1215561107);
      SuffixHolder.this.tierMarker = (int) ((long) -129484135 ^ -129484136);
      SuffixHolder.this.modeA = (int) ((long) -1081461544 ^ -1081461542);
      SuffixHolder.this.mode = SuffixHolder.this.modeB;
      if (variant) {
         SuffixHolder.this.decorator.treesPerChunk = (int) ((long) -2138509091 ^ -2138509090);
         SuffixHolder.this.mode = SuffixHolder.this.tierMarker;
      }
   }

   @Override
   protected strictfp Biome createCopy(final int size) {
      // The copy is built with the variant flag off. copyFrom then overwrites its mode with modeA
      // and copies data from this biome.
      return new SuffixHolder(size, (int) ((long) 1798645748 ^ 1798645748) != 0).copyFrom(this);
   }

   /**
    * Takes color, height and climate from other and names the biome as other's name plus suffix.
    * Called from createCopy, other is the original biome. Returns this so the call can be chained.
    */
   private strictfp SuffixHolder copyFrom(final Biome other) {
      long flowKey = seedKey ^ (0x1c6240a5936d0b99L ^ 0x1c621a45b65e4591L);
      SuffixHolder.this.mode = SuffixHolder.this.modeA;
      SuffixHolder.this.setColor(other.color, (int) ((long) 1240075140 ^ 1240075141) != 0);
      SuffixHolder.this.setName(other.biomeName + suffix);
      SuffixHolder.this.setHeight(new Biome.Height(other.baseHeight, other.heightVariation));
      SuffixHolder.this.setClimate(other.temperature, other.rainfall);
      return SuffixHolder.this;
   }

   /**
    * Casting through the type variable lets a checked Throwable escape without a throws clause.
    * The method never returns; its return type only allows throw rethrow(t).
    */
   private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
      throw (T) thrown;
   }
}
