/*
 * Models a lightning bolt entity. On creation it may set fire at and around its position. Each
 * update counts its ticks down, plays two sounds on the first update, may strike again with new
 * fire a random number of times, and passes nearby entities to onStruckByLightning. The game rule
 * keys and sound names it uses are DES-decrypted on first use. Each accessor builds a mutable call
 * site through LinkageCache, and that site's bootstrap decodes the string with decodeString and
 * then rebinds itself to a constant handle. Class-wide state is the key seed, the encrypted and
 * decoded string tables, the per-thread cipher map and six LinkageCache cells.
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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import world.BlockPos;
import geometry.BoundingBox;
import __.Entity;

public final strictfp class LightningBolt extends WeatherEffect {
   /**
    * Base of every per-use key: the static initializer, the constructor and onUpdate each XOR it
    * with their own constant to get a local key, and that key is XORed again before it reaches a
    * string accessor.
    */
   private static transient long keySeed = Bootstrap2.combine(0x571bfc5c52dbfdfdL, 0x46abf55ecf2dec5cL, MethodHandles.lookup().lookupClass()).update(0xce6f72a559a4L);
   /**
    * Update countdown. It starts at 2 so the first onUpdate plays the sounds, is decremented once
    * per update and is reset to 1 on each restrike.
    */
   private transient int ticks;
   /**
    * Restrikes left, set to 1 to 3 by rand.nextInt(3) + 1. When it reaches 0 and ticks has gone
    * negative, the bolt is removed.
    */
   private transient int cooldown;
   /**
    * Random long drawn at construction and redrawn on each restrike.
    */
   public transient long seedValue;
   /**
    * Decoded strings by slot, filled lazily by decodeString. It is created empty, with four
    * entries, when the static initializer publishes the table.
    */
   private static transient String[] decodedCache;
   /**
    * Per-thread decryption tools, keyed by thread id: an Object[3] holding a DES/CBC cipher, a DES
    * key factory and an all-zero IV.
    */
   private static transient Map cipherCache = new HashMap(13);
   // When set, every guarded step throws a NullPointerException.
   public static transient boolean abortFlag;
   /**
    * Encrypted strings by slot, as ISO-8859-1 text, read by decodeString.
    */
   private static transient String[] encryptedStrings;

   // Decrypts the packed string table with the class key.
   static {
      try {
         // Each of the eight key bytes is taken from the top of the long downwards: byte 0 is bits
         // 63..56 and byte 1 is bits 55..48.
         long key = keySeed ^ 0x25e3ac6ea5e2L;
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         // 2 is Cipher.DECRYPT_MODE.
         int mode = 2;
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
            if (abortFlag) {
               throw null;
            }
         }

         cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] decoded = new String[4];
         int count = 0;
         String data = "";
         int dataLength = "".length();
         // The first chunk length is given here. After each chunk, the char that follows it gives
         // the length of the next chunk, and the pre-increment of offset at the loop head skips
         // that length char.
         int chunkLength = 40;
         int offset = -1;

         outer:
         while(true) {
            ++offset;
            String chunk = data.substring(offset, offset + chunkLength);
            // A stage of -1 marks the first packed source (default branch). Once that source is
            // used up, the second source is loaded with a first chunk of 32 and stage 0 handles it
            // until the table is published.
            int stage = -1;
            if (abortFlag) {
               throw null;
            }

            do {
               String value = bytesToString(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
               switch (stage) {
                  case 0:
                     decoded[count++] = value;
                     if ((offset += chunkLength) < dataLength) {
                        chunkLength = data.charAt(offset);
                        if (abortFlag) {
                           throw null;
                        }
                        break;
                     }

                     // The decrypted table is published only after both sources are read, together
                     // with an empty decode cache of the same size.
                     encryptedStrings = decoded;
                     decodedCache = new String[4];
                     if (abortFlag) {
                        throw null;
                     }
                     break outer;
                  default:
                     decoded[count++] = value;
                     if ((offset += chunkLength) < dataLength) {
                        chunkLength = data.charAt(offset);
                        if (abortFlag) {
                           throw null;
                        }
                        continue outer;
                     }

                     data = "";
                     dataLength = "".length();
                     chunkLength = 32;
                     offset = -1;
                     break;
               }

               ++offset;
               chunk = data.substring(offset, offset + chunkLength);
               stage = 0;
            } while(!abortFlag);

            throw null;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public LightningBolt(World world, double x, double y, double z) {
      super(world);
      long key = keySeed ^ 0x4defb398b1cbL;
      this.setLocationAndAngles(x, y, z, 0.0F, 0.0F);
      // The value 2 is the trigger that onUpdate tests to play the sounds on its first call.
      this.ticks = 2;
      this.seedValue = rand.nextLong();
      this.cooldown = rand.nextInt(3) + 1;
      BlockPos pos = new BlockPos(this);
      // Fire is placed only on the server side and only when the decoded game rule is true.
      if (!world.isRemote && world.getGameRules().getBoolean(initialRuleKey(14851, 0x6f2ef34e063ea491L ^ key))) {
         if (abortFlag) {
            throw null;
         }

         // The difficulty must be NORMAL or HARD, and the area within 10 blocks of pos must be
         // loaded.
         if ((world.getDifficulty() == Difficulty.NORMAL || world.getDifficulty() == Difficulty.HARD) && world.isAreaLoaded(pos, 10)) {
            if (abortFlag) {
               throw null;
            }

            // Fire goes only into an air block where Blocks.FIRE.canPlaceBlockAt allows it.
            if (world.getBlockState(pos).getBlock().getMaterial() == Material.AIR && Blocks.FIRE.canPlaceBlockAt(world, pos)) {
               if (abortFlag) {
                  throw null;
               }
               world.setBlockState(pos, Blocks.FIRE.getDefaultState());
               if (abortFlag) {
                  throw null;
               }
            }

            if (abortFlag) {
               throw null;
            }

            // Four tries at a random neighbour. Each axis offset is nextInt(3) - 1, so it is -1, 0
            // or 1. A try whose block is not air, or rejects fire, is skipped.
            for(int attempt = 0; attempt < 4; ++attempt) {
               BlockPos nearby = pos.add(rand.nextInt(3) - 1, rand.nextInt(3) - 1, rand.nextInt(3) - 1);
               if (world.getBlockState(nearby).getBlock().getMaterial() == Material.AIR && Blocks.FIRE.canPlaceBlockAt(world, nearby)) {
                  if (abortFlag) {
                     throw null;
                  }
                  world.setBlockState(nearby, Blocks.FIRE.getDefaultState());
                  if (abortFlag) {
                     throw null;
                  }
               }
            }
         }
      }
   }

   /**
    * All three hooks are empty. ticks, cooldown and seedValue are not written to or read from the
    * tag.
    */
   @Override
   protected void entityInit() {
   }

   @Override
   protected void readEntityData(CompoundTag tag) {
   }

   @Override
   protected void writeEntityData(CompoundTag tag) {
   }

   @Override
   public void onUpdate() {
      long key = keySeed ^ 0x55cc4cb45294L;
      // FlowState.current() decides the path. When it is null, the usual countdown runs. When it
      // is non-null, the countdown is skipped and the flash and entity-strike logic below changes.
      String[] flags = FlowState.current();
      super.onUpdate();
      if (flags == null) {
         // The ticks value is 2 only before the first decrement, so the two sounds play once per
         // bolt, at volumes 10000 and 2.
         if (this.ticks == 2) {
            if (abortFlag) {
               throw null;
            }
            this.world.playSound(this.posX, this.posY, this.posZ, loudSoundName(32253, 0x7ad0c97288b78033L ^ key), 10000.0F, 0.8F + rand.nextFloat() * 0.2F);
            this.world.playSound(this.posX, this.posY, this.posZ, softSoundName(23829, 0x2c47205a97ed20daL ^ key), 2.0F, 0.5F + rand.nextFloat() * 0.2F);
            if (abortFlag) {
               throw null;
            }
         }

         --this.ticks;
         if (this.ticks < 0) {
            if (abortFlag) {
               throw null;
            }

            // Once ticks is negative, a cooldown of 0 removes the bolt. Otherwise it restrikes
            // when ticks < -rand.nextInt(10). Example: ticks is -1 and the draw is 0, so -1 < 0
            // and it restrikes. If the draw is 3, -1 < -3 fails and it waits for a later update.
            if (this.cooldown == 0) {
               this.setDead();
            } else if (this.ticks < -rand.nextInt(10)) {
               if (abortFlag) {
                  throw null;
               }
               --this.cooldown;
               // Setting ticks to 1 lets the bolt flash and strike entities again on the following
               // update.
               this.ticks = 1;
               this.seedValue = rand.nextLong();
               BlockPos pos = new BlockPos(this);
               if (!this.world.isRemote) {
                  if (abortFlag) {
                     throw null;
                  }
                  // A restrike places fire only at the bolt's own block. The checks are server
                  // side, the decoded rule is true, the area within 10 blocks is loaded, and the
                  // block is air that accepts fire.
                  if (this.world.getGameRules().getBoolean(restrikeRuleKey(29221, 0x672cdf4f5390fe9L ^ key)) && this.world.isAreaLoaded(pos, 10) && this.world.getBlockState(pos).getBlock().getMaterial() == Material.AIR && Blocks.FIRE.canPlaceBlockAt(this.world, pos)) {
                     if (abortFlag) {
                        throw null;
                     }
                     this.world.setBlockState(pos, Blocks.FIRE.getDefaultState());
                     if (abortFlag) {
                        throw null;
                     }
                  }
               }
            }
         }
      }

      boolean flash;
      if (flags == null) {
         // On the normal path a negative ticks ends the update. On the client it then sets the sky
         // flash and returns, so only the server reaches the entity strike. On the other path,
         // flash depends on ticks != 0 and the strike is not skipped.
         if (this.ticks < 0) {
            return;
         }
         if (abortFlag) {
            throw null;
         }
         flash = this.world.isRemote;
         if (abortFlag) {
            throw null;
         }
      } else {
         flash = this.ticks != 0;
      }

      if (flash) {
         if (abortFlag) {
            throw null;
         }
         this.world.setLightningFlash(2);
         if (flags == null) {
            return;
         }
      }

      double range = 3.0D;
      // The box reaches range (3) blocks on each side and 6 + range above. Example: posY 64 gives
      // y from 61 to 73. The bolt itself is excluded.
      Iterator iterator = this.world.getEntitiesExcluding(this, new BoundingBox(this.posX - range, this.posY - range, this.posZ - range, this.posX + range, this.posY + 6.0D + range, this.posZ + range)).iterator();
      if (flags != null) {
         ((Entity)iterator.next()).onStruckByLightning(this);
      }

      while(iterator.hasNext()) {
         Entity entity = (Entity)iterator.next();
         entity.onStruckByLightning(this);
      }

   }

   /**
    * Bootstrap for a (int, long) -> String call site. It binds lookup, the site and name in front
    * of bootstrapHandle, collects the rest into an Object[] and casts the result to the site's
    * type. A failure is rethrown with name and type in the message.
    */
   private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = bootstrapHandle().asCollector(Object[].class, type.parameterCount());
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, new Object[]{lookup, site, name}), type));
      } catch (Exception ex) {
         throw new RuntimeException(new StringBuilder().append(" /trolmoment1770").append(" : ").append(name).append(" : ").append(type.toString()).toString(), ex);
      }

      if (abortFlag) {
         throw null;
      }
      return site;
   }

   // Decrypts one string with a per-call DES key, caching the cipher per thread and the result per slot.
   private static final strictfp String decodeString(final int index, final long key) {
      try {
         // The slot must fall within the four-entry tables, and the same index and key pair gives
         // the same slot. After the first decode a slot is served from decodedCache with no
         // decryption.
         int slot = index ^ (int)(key & 0x7fffL) ^ 12952;
         if (decodedCache[slot] == null) {
            Object[] cached;
            lookup: {
               try {
                  // Tools are looked up per thread because a Cipher holds state between init and
                  // doFinal.
                  Long threadId = Thread.currentThread().getId();
                  cached = (Object[])cipherCache.get(threadId);
                  if (cached != null) {
                     break lookup;
                  }
                  cached = new Object[3];
                  cached[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  cached[1] = SecretKeyFactory.getInstance("DES");
                  cached[2] = new IvParameterSpec(new byte[8]);
                  cipherCache.put(threadId, cached);
               } catch (Exception ex) {
                  throw new RuntimeException(" /trolmoment1770", ex);
               }
               if (abortFlag) {
                  throw null;
               }
            }

            // The key bytes follow the same most-significant-first layout as the static
            // initializer.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int position = 1; position < 8; ++position) {
               keyBytes[position] = (byte)((int)(key << 8 * position >>> 56));
               if (abortFlag) {
                  throw null;
               }
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)cached[1]).generateSecret(spec);
            ((Cipher)cached[0]).init(2, secretKey, (IvParameterSpec)cached[2]);
            // ISO-8859-1 turns each char back into one byte, which reverses how the encrypted
            // table was stored.
            byte[] encrypted = encryptedStrings[slot].getBytes("ISO-8859-1");
            decodedCache[slot] = bytesToString(((Cipher)cached[0]).doFinal(encrypted));
         }

         return decodedCache[slot];
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Runs on the first call through a site. It decodes the string, then retargets the site to a
    * constant handle that ignores the int and long arguments, so later calls return the value
    * without decrypting. The value is also returned for this first call.
    */
   private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] arguments) {
      String value = decodeString((Integer)arguments[0], (Long)arguments[1]);
      MethodHandle handle = MethodHandles.constant(String.class, value);
      site.setTarget(MethodHandles.dropArguments(handle, 0, new Class[]{Integer.TYPE, Long.TYPE}));
      return value;
   }

   /**
    * Resolves and memoizes the handle in cell 0. A reflective failure is turned into a
    * LinkageError and stored, so every later call rethrows that same error.
    */
   private static MethodHandle bootstrapHandle() {
      LinkageCache linked = LinkageCache.cells.get(0);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(0, MethodHandles.lookup().findStatic(LightningBolt.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCache.keep(0, null, LinkageCache.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCache.keep(0, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   /**
    * Matches bootstrapConstant's signature: (Lookup, MutableCallSite, String, Object[]) -> Object.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Builds its own call site once in cell 1 through bootstrapHandle1. Each call then invokes the
    * site's current target with (index, key). The first call decodes and rebinds, and later calls
    * return the constant.
    */
   private static String initialRuleKey(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(1, LinkageCache.site(bootstrapHandle1(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(1, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Same memoizing as bootstrapHandle, in cell 2, for a handle typed by siteType.
    */
   private static MethodHandle bootstrapHandle1() {
      LinkageCache linked = LinkageCache.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(2, MethodHandles.lookup().findStatic(LightningBolt.class, "", siteType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCache.keep(2, null, LinkageCache.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCache.keep(2, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   /**
    * Matches bootstrapCallSite's signature: (Lookup, String, MethodType) -> CallSite.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   /**
    * Type of every string accessor's site. LinkageCache.site checks the site's target against it.
    */
   private static MethodType decodeType() {
      Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern as initialRuleKey, in cell 3, so this string has its own site and constant.
    */
   private static String loudSoundName(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle1(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Same pattern as initialRuleKey, in cell 4.
    */
   private static String softSoundName(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle1(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Same pattern as initialRuleKey, in cell 5.
    */
   private static String restrikeRuleKey(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(5);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle1(), new Object[]{MethodHandles.lookup(), "", decodeType()}), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   private static final strictfp FlowException identity(FlowException exception) {
      return exception;
   }

   // Decodes UTF-8 style byte sequences of up to three bytes into characters.
   private static final strictfp String bytesToString(final byte[] bytes) {
      int count = 0;
      char[] chars = new char[bytes.length];

      for(int index = 0; index < chars.length; ++index) {
         int value;
         // Values below 192 become one char as is.
         if ((value = 255 & bytes[index]) < 192) {
            chars[count++] = (char)value;
         } else if (value < 224) {
            chars[count++] = (char)((char)(value & 31) << 6 | (char)(bytes[++index] & 63));
         } else if (index < chars.length - 2) {
            chars[count++] = (char)((char)(value & 15) << 12 | (char)(bytes[++index] & 63) << 6 | (char)(bytes[++index] & 63));
         }

         if (abortFlag) {
            throw null;
         }
      }

      // Only the filled part of chars is used, since count can be smaller than bytes.length.
      return new String(chars, 0, count);
   }

   /**
    * Throws any Throwable without a throws clause, through an unchecked generic cast. The return
    * type lets callers write throw sneakyThrow(...).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * A write-once cell that holds either a resolved value or the LinkageError from resolving it.
    */
   private static final class LinkageCache {

      LinkageCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet from null means the first writer wins. A thread that loses a race gets
         // the stored entry back rather than its own.
         cells.compareAndSet(cell, (LinkageCache)null, new LinkageCache(value, error));
         return (LinkageCache)cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap and requires a CallSite whose target type equals arguments[2]. Errors
       * pass through, and any other Throwable is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

      /**
       * Needs a bootstrap taking at least two parameters with Lookup first. Its result is cast to
       * the class in arguments[2].
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2) {
               if (bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                  return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
               } else {
                  throw new BootstrapMethodError();
               }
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
       * Returns a LinkageError cause as it is. Otherwise it maps the exception to the matching
       * error type, with IncompatibleClassChangeError as the default, and keeps the cause.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }

      /**
       * Six cells: 0 and 2 hold bootstrap handles, and 1, 3, 4 and 5 hold the call sites of the
       * four string accessors.
       */
      static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray(6);
      final Object value;
      final LinkageError error;
   }
}
