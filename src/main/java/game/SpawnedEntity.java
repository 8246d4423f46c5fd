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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import world.BlockPos;
import tag.CompoundTag;

public final class SpawnedEntity extends HostileMob {
   private transient int counter = 0;
   private static transient String[] decryptedCache;
   private transient boolean enabled = false;
   public static transient boolean unreachableGuard;
   private static transient long seed = Bootstrap2.combine(
         0x97be2b094ad553f6L, 0x34d2ab1e9443b862L, MethodHandles.lookup().lookupClass()
      )
      .update(0x00003310fbb1e21cL);
   private static transient Map threadCipherCache = new HashMap<>(13);
   private static transient String[] encryptedStrings22;

   @Override
   protected strictfp Item getDropItem() {
      return null;
   }

   @Override
   public strictfp float getSoundVolume() {
      return 0.1F;
   }

   @Override
   public strictfp void onUpdate() {
      this.bodyYaw = this.yaw;
      super.onUpdate();
   }

   @Override
   public strictfp void writeToTag(CompoundTag tag) {
      long key = seed ^ 0x00002bf778e5fa6aL;
      super.writeToTag(tag);
      tag.putInt(decryptString0(31765, 0x602d3fc01e845182L ^ key), this.counter);
      tag.putBoolean(decryptString1(1582, 0x42808d6a0767abbbL ^ key), this.enabled);
   }

   @Override
   protected strictfp String getAmbientSound() {
      return decryptString2(16286, 0x03a3c9b139e057bcL ^ (seed ^ 0x0000707c16b8bfdeL));
   }

   @Override
   protected strictfp void initAttributes() {
      super.initAttributes();
      this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(8.0);
      this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.25);
      this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(2.0);
   }

   @Override
   protected strictfp boolean canDespawn() {
      return false;
   }

   @Override
   public strictfp void tickMovement() {
      long key = seed ^ 0x00007a63f8a129b9L;
      String[] markers = FlowState.current();
      super.tickMovement();
      if (markers == null) {
         if (this.world.isRemote) {
            for (int i = 0; i < 2; i++) {
               this.world
                  .spawnParticle(
                     ParticleType.PORTAL,
                     this.posX + (this.random.nextDouble() - 0.5) * this.width,
                     this.posY + this.random.nextDouble() * this.height,
                     this.posZ + (this.random.nextDouble() - 0.5) * this.width,
                     (this.random.nextDouble() - 0.5) * 2.0,
                     -this.random.nextDouble(),
                     (this.random.nextDouble() - 0.5) * 2.0,
                     new int[0]
                  );
            }
            return;
         }

         if (!this.isPersistenceRequired()) {
            this.counter++;
         }

         if (this.counter >= 2400) {
            this.setDead();
         }
      }
   }

   private static final strictfp String decrypt5(int index, long key) {
      try {
         int slot = index ^ (int)(key & 0x7FFFL) ^ 23067;
         if (decryptedCache[slot] == null) {
            Object[] tools;
            try {
               Long threadId = Thread.currentThread().getId();
               tools = (Object[])threadCipherCache.get(threadId);
               if (tools == null) {
                  tools = new Object[]{
                     Cipher.getInstance("DES/CBC/PKCS5Padding"),
                     SecretKeyFactory.getInstance("DES"),
                     new IvParameterSpec(new byte[8])
                  };
                  threadCipherCache.put(threadId, tools);
               }
            } catch (Exception e) {
               throw new RuntimeException(" /trolmoment7877", e);
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);

            for (int i = 1; i < 8; i++) {
               keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }

            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = ((SecretKeyFactory)tools[1]).generateSecret(spec);
            ((Cipher)tools[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec)tools[2]);
            byte[] bytes = encryptedStrings22[slot].getBytes("ISO-8859-1");
            decryptedCache[slot] = decodeBytes(((Cipher)tools[0]).doFinal(bytes));
         }

         return decryptedCache[slot];
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   private static final strictfp String decodeBytes(byte[] bytes) {
      int count = 0;
      char[] chars = new char[bytes.length];
      int i = 0;
      int length = bytes.length;

      while (i < length) {
         int value;
         if ((value = 0xFF & bytes[i]) < 192) {
            chars[count++] = (char)value;
         } else if (value < 224) {
            char c = (char)((char)(value & 0x1F) << 6);
            c = (char)(c | (char)(bytes[++i] & 0x3F));
            chars[count++] = c;
         } else if (i < length - 2) {
            char high = (char)((char)(value & 0x0F) << 12);
            char middle = (char)(high | (char)(bytes[++i] & 0x3F) << 6);
            char full = (char)(middle | (char)(bytes[++i] & 0x3F));
            chars[count++] = full;
         }
         i++;
      }

      return new String(chars, 0, count);
   }

   public strictfp boolean isEnabled() {
      return this.enabled;
   }

   private static final strictfp Object bootstrapString(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args) {
      String value = decrypt5(((Integer)args[0]).intValue(), ((Long)args[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[2];
      dropped[0] = int.class;
      dropped[1] = long.class;
      site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
      return value;
   }

   public strictfp void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public strictfp void readFromTag(CompoundTag tag) {
      long key = seed ^ 0x00005595d261544dL;
      super.readFromTag(tag);
      this.counter = tag.getInt(decryptString3(18936, 0x6241d75c61d1ca4bL ^ key));
      this.enabled = tag.getBoolean(decryptString4(22343, 0x1fba49a411a854f2L ^ key));
   }

   @Override
   protected strictfp void playStepSound(BlockPos pos, Block block) {
      this.playSound(
         decryptString5(9480, 0x64fb9945bcfc579eL ^ (seed ^ 0x00000e562239a56fL)), 0.15F, 1.0F
      );
   }

   public SpawnedEntity(World world) {
      super(world);
      this.experienceValue = 3;
      this.setSize(0.4F, 0.3F);
      this.goalSelector.addGoal(1, new SwimGoal(this));
      this.goalSelector
         .addGoal(2, new AttackGoal(this, Player.class, 1.0, false));
      this.goalSelector.addGoal(3, new RandomTicker(this, 1.0));
      this.goalSelector
         .addGoal(7, new ChaseGoal(this, Player.class, 8.0F));
      this.goalSelector.addGoal(8, new LookAroundGoal(this));
      this.targetSelector
         .addGoal(
            1,
            new HurtByTargetGoal(this, true, new Class[0])
         );
      this.targetSelector
         .addGoal(2, new TargetSearch(this, Player.class, true));
   }

   @Override
   protected strictfp boolean isAIEnabled() {
      return true;
   }

   @Override
   protected strictfp String getHurtSound() {
      return decryptString6(14339, 0x7c6da1697568a5f2L ^ (seed ^ 0x0000310a5dbbca0aL));
   }

   private static final strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      MutableCallSite site = new MutableCallSite(type);
      try {
         MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
         Object[] leading = new Object[3];
         leading[0] = lookup;
         leading[1] = site;
         leading[2] = name;
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, leading), type));
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment7877" + " : " + name + " : " + type.toString(), e);
      }
      return site;
   }

   @Override
   public strictfp boolean canSpawnHere() {
      long key = seed ^ 0x000014de9d95ad6eL;
      return super.canSpawnHere()
         ? this.world.getClosestPlayer(this, 5.0) == null
         : false;
   }

   @Override
   public strictfp CreatureAttribute getCreatureAttribute() {
      return CreatureAttribute.ARTHROPOD;
   }

   @Override
   protected strictfp String getDeathSound() {
      return decryptString7(23770, 0x69ab3ea8f76a419dL ^ (seed ^ 0x00003dabd84e4abdL));
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   static {
      try {
         long key = seed ^ 0x0000287566d24c87L;
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = Cipher.DECRYPT_MODE;
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         String[] strings = new String[8];
         int count = 0;
         String packed = "";
         int length = ""
            .length();
         int chunk = 24;
         int offset = -1;

         // after each chunk, the next char holds the length of the following chunk
         outer:
         while (true) {
            String part = packed.substring(++offset, offset + chunk);
            int state = -1;

            do {
               String decoded = decodeBytes(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
               switch (state) {
                  case 0:
                     strings[count++] = decoded;
                     if ((offset += chunk) >= length) {
                        encryptedStrings22 = strings;
                        decryptedCache = new String[8];
                        break outer;
                     }

                     chunk = packed.charAt(offset);
                     break;
                  default:
                     strings[count++] = decoded;
                     if ((offset += chunk) < length) {
                        chunk = packed.charAt(offset);
                        continue outer;
                     }

                     packed = "";
                     length = ""
                        .length();
                     chunk = 40;
                     offset = -1;
               }

               offset++;
               part = packed.substring(offset, offset + chunk);
               state = 0;
            } while (!unreachableGuard);

            throw null;
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   private static String decryptString0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               0,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               1,
               MethodHandles.lookup().findStatic(SpawnedEntity.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptString1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               2,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               3,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               4,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               5,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               6,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               7,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle constantHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               8,
               MethodHandles.lookup().findStatic(SpawnedEntity.class, "", constantType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(8, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType constantType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static String decryptString7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               9,
               CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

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
   }
}
