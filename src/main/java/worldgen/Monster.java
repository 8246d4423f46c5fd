package worldgen;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Sets;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.ParticleType;
import game.World;
import game.Blocks;
import tag.CompoundTag;
import __.Entity;
import game.Player;
import game.ItemStack;
import game.Block;
import game.BlockState;
import game.DamageSource;
import game.EntityDamageSource;
import game.EntityDamageSourceIndirect;
import game.HurtByTargetGoal;
import game.Items;
import game.ServerPlayer;
import game.SwimGoal;
import game.Villager;
import game.WatchClosestGoal;
import game.Goal;
import game.Attributes;
import world.BlockPos;
import __.Vec3;
import geometry.BoundingBox;
import game.AttributeModifier;
import __.RandomPositions;
import game.TargetSearch;

public final class Monster extends Creature {
   private static transient AttributeModifier movementModifier;
   private static transient UUID modifierId;
   private static transient Set ignoredBlocks;
   private static transient Map threadCiphers;
   private transient boolean aggressive;
   private static transient String[] strings, decodedStrings;
   private static transient long seed = Bootstrap2.combine(0x5dc51e38df5eaf89L ^ 0x519e9700c54c7e67L, 0xb4fb227c9334ceaaL ^ 0xcf57bb749289f5c1L, MethodHandles.lookup().lookupClass()).update(0x3994befe883ce8beL ^ 0x3994006f898d767dL);
   public static transient boolean disabled;

   public Monster(final World level) {
      super(level);
      setSize(0.6F, 2.9F);
      stepHeight = 1.0F;
      goalSelector.addGoal(0, new SwimGoal(this));
      goalSelector.addGoal(2, new RandomStrollGoal(this, 1.0, false));
      goalSelector.addGoal(7, new LookRandomlyGoal(this, 1.0));
      goalSelector.addGoal(8, new WatchClosestGoal(this, Player.class, 8.0F));
      goalSelector.addGoal(8, new MeleeAttackGoal(this));
      goalSelector.addGoal(10, new Monster.AttackGoal(this));
      goalSelector.addGoal(11, new Monster.ApproachGoal(this));
      targetSelector.addGoal(1, new HurtByTargetGoal(this, false, new Class[0]));
      targetSelector.addGoal(2, new Monster.TargetGoal(this));
      targetSelector.addGoal(3, new TargetSearch(this, Villager.class, 10, true, false, entity -> ((Villager) entity).isAlive()));
   }

   @Override
   public float getStandingEyeHeight() {
      return 2.55F;
   }

   @Override
   protected String getLivingSound() {
      return stringSite2(-1913894717 ^ -1913911436, 0x63ead3029da789c8L ^ 0x6b6478abd460c257L ^ (seed ^ (0xc708a1629ecb503aL ^ 0xc708d415b4ab21d6L)));
   }

   @Override
   protected String getHurtSound() {
      return stringSite12(-60742118 ^ -60731954, 0xbca0e60b3aade0bcL ^ 0xb17c1b9e045d8ff8L ^ (seed ^ (0x68f9b79de737a5d4L ^ 0x68f9ce4b48a2548fL)));
   }

   @Override
   protected String getDeathSound() {
      long key = seed ^ (0xf852177854b40eacL ^ 0xf8522fd8b0228a23L);
      return isFlagged() ? stringSite5(-342907551 ^ -342904446, 0xfe5954e4d54cb7a9L ^ 0xb9f20bf8aaa15202L ^ key) : stringSite6(429737308 ^ 429723491, 0x51b6029388a41413L ^ 0x4055a9990c322f62L ^ key);
   }

   @Override
   public void addAdditionalSaveData(final CompoundTag tag) {
      long key = seed ^ (0xc9835512a0dd13f6L ^ 0xc98336392a16d2cdL);
      super.addAdditionalSaveData(tag);
      BlockState heldItem = getHeldBlockState();
      tag.putShort(stringSite3(176985557 ^ 177011689, 0xf0b5dff0b0ce4a1cL ^ 0xbc5ad147a2b310d2L ^ key), (short)Block.getIdFromBlock(heldItem.getBlock()));
      tag.putShort(stringSite4(770581392 ^ 770600517, 0xf2aff8d01e66b644L ^ 0xc9240f1a57f8cf6cL ^ key), (short)heldItem.getBlock().getMetaFromState(heldItem));
   }

   @Override
   public boolean attackEntityFrom(final DamageSource target, final float damage) {
      if (isInvulnerableTo(target)) {
         return false;
      }

      if (target.getEntity() == null || !(target.getEntity() instanceof Villager)) {
         if (!level.isClientSide) {
            setFlag(true);
         }

         if (target instanceof EntityDamageSource && target.getEntity() instanceof Player) {
            if (target.getEntity() instanceof ServerPlayer && ((ServerPlayer) target.getEntity()).gameModeManager.isCreative()) {
               setFlag(false);
            } else {
               aggressive = true;
            }
         }

         if (target instanceof EntityDamageSourceIndirect) {
            aggressive = false;

            for (int i = 0; i < 64; i++) {
               if (findStrollPosition()) {
                  return true;
               }
            }

            return false;
         }
      }

      boolean flag = super.attackEntityFrom(target, damage);
      if (target.isUnblockable() && random.nextInt(10) != 0) {
         findStrollPosition();
      }

      return flag;
   }

   @Override
   public void tickMovement() {
      if (level.isClientSide) {
         for (int i = 0; i < 2; i++) {
            level.addParticle(ParticleType.PORTAL, posX + (random.nextDouble() - 0.5) * width, posY + random.nextDouble() * height - 0.25, posZ + (random.nextDouble() - 0.5) * width, (random.nextDouble() - 0.5) * 2.0, -random.nextDouble(), (random.nextDouble() - 0.5) * 2.0, new int[0]);
         }
      }

      jumping = false;
      super.tickMovement();
   }

   @Override
   protected void updateAITasks() {
      if (isWet()) {
         attackEntityFrom(DamageSource.DROWN, 1.0F);
      }

      if (isFlagged() && !aggressive && random.nextInt(100) == 0) {
         setFlag(false);
      }

      if (level.isDaytime()) {
         float bright = getBrightness(1.0F);
         if (bright > 0.5F && level.canSeeSky(new BlockPos(this)) && random.nextFloat() * 30.0F < (bright - 0.4F) * 2.0F) {
            setTarget(null);
            setFlag(false);
            aggressive = false;
            findStrollPosition();
         }
      }

      super.updateAITasks();
   }

   @Override
   protected game.Item getDropItem() {
      return Items.MONSTER_DROP;
   }

   @Override
   protected void dropLoot(final boolean killedByPlayer, final int lootingLevel) {
      game.Item table = getDropItem();
      if (table != null) {
         int j = random.nextInt(2 + lootingLevel);

         for (int i = 0; i < j; i++) {
            dropItem(table, 1);
         }
      }
   }

   @Override
   protected void entityInit() {
      super.entityInit();
      entityData.define(16, (short)0);
      entityData.define(17, (byte)0);
      entityData.define(18, (byte)0);
   }

   @Override
   public void readAdditionalSaveData(final CompoundTag tag) {
      long key = seed ^ (0x456a6803a42ba5caL ^ 0x456a754a8464cad6L);
      super.readAdditionalSaveData(tag);
      BlockState materialRaw;
      if (tag.contains(stringSite7(1396473215 ^ 1396469111, 0x395b7c33315aa550L ^ 0x68b117108b4baf8eL ^ key), 8)) {
         materialRaw = Objects.requireNonNull(Block.getBlockFromName(tag.getString(stringSite9(-1681663908 ^ -1681672608, 0x811e4c892fe13728L ^ 0xcdf13c5c9718c3c1L ^ key))))
               .getStateFromMeta(tag.getInt(stringSite8(-971772184 ^ -971769369, 0x881f21d381d919aaL ^ 0xa15abcdd32a29479L ^ key)) & 65535);
      } else {
         materialRaw = Block.getBlockById(tag.getInt(stringSite11(-465112732 ^ -465133736, 0xec06038df939c76aL ^ 0xa0e9735841c03383L ^ key)))
               .getStateFromMeta(tag.getInt(stringSite10(1015032428 ^ 1015048121, 0x3246ea22fd6ff557L ^ 0x9cd638a1e752258L ^ key)) & 65535);
      }

      setHeldBlockState(materialRaw);
   }

   @Override
   protected void registerAttributes() {
      super.registerAttributes();
      getAttribute(Attributes.MAX_HEALTH).setBaseValue(40.0);
      getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.30000001192092896);
      getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(7.0);
      getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(64.0);
   }

   protected boolean findStrollPosition() {
      double targetX = posX + (random.nextDouble() - 0.5) * 64.0;
      double targetY = posY + (random.nextInt(64) - 32);
      double targetZ = posZ + (random.nextDouble() - 0.5) * 64.0;
      return tryMoveTo(targetX, targetY, targetZ);
   }

   protected boolean tryMoveTo(final double targetX, final double targetY, final double targetZ) {
      long key = seed ^ (0x71017b423446b044L ^ 0x710163128bb74138L);
      String[] strings = FlowState.current();
      double prevX = posX;
      double prevY = posY;
      double prevZ = posZ;
      posX = targetX;
      posY = targetY;
      posZ = targetZ;
      boolean flag = false;
      BlockPos blockpos = new BlockPos(posX, posY, posZ);
      boolean free = level.isBlockLoaded(blockpos);
      int bits;
      if (strings != null) {
         bits = free ? 1 : 0;
      } else {
         if (free) {
            boolean flag1 = false;

            // sink until standing on a block whose material stops the descent
            while (!flag1 && blockpos.getY() > 0) {
               BlockPos blockpos1 = blockpos.below();
               Block block = level.getBlockState(blockpos1).getBlock();
               if (block.getMaterial().isLiquid()) {
                  flag1 = true;
               } else {
                  posY--;
                  blockpos = blockpos1;
               }
            }

            if (flag1) {
               super.setPosition(posX, posY, posZ);
               if (level.getCollidingBoundingBoxes(this, getBoundingBox()).isEmpty() && level.containsAnyLiquid(getBoundingBox())) {
                  flag = true;
               }
            }
         }

         if (!flag) {
            setPosition(prevX, prevY, prevZ);
            return false;
         }

         bits = 128;
      }

      // the trail is spawned along the path; the loop only returns when strings is null
      int j = 0;
      boolean checkEnd = strings == null;

      while (true) {
         int step;
         if (checkEnd) {
            if (j < bits) {
               checkEnd = false;
               continue;
            }

            level.playSoundAt(prevX, prevY, prevZ, stringSite13(-998039839 ^ -998026989, 0x7448de340be5d093L ^ 0x60cf7a20f3761bdfL ^ key), 1.0F, 1.0F);
            playSound(stringSite14(796686727 ^ 796666821, 0x4fda6892b6afb9aeL ^ 0x67ce966d7ddd6f58L ^ key), 1.0F, 1.0F);
            step = 1;
            if (strings == null) {
               return true;
            }
         } else {
            step = j;
         }

         double d1 = step / (bits - 1.0);
         float axis = (random.nextFloat() - 0.5F) * 0.2F;
         float y = (random.nextFloat() - 0.5F) * 0.2F;
         float z = (random.nextFloat() - 0.5F) * 0.2F;
         double sine = prevX + (posX - prevX) * d1 + (random.nextDouble() - 0.5) * width * 2.0;
         double cosine = prevY + (posY - prevY) * d1 + random.nextDouble() * height;
         double dumb = prevZ + (posZ - prevZ) * d1 + (random.nextDouble() - 0.5) * width * 2.0;
         level.addParticle(ParticleType.PORTAL, sine, cosine, dumb, axis, y, z, new int[0]);
         j++;
         checkEnd = true;
      }
   }

   protected boolean hasClearPathTo(final Entity entity) {
      Vec3 d0 = new Vec3(posX - entity.posX, getBoundingBox().minY + height / 2.0F - entity.posY + entity.getStandingEyeHeight(), posZ - entity.posZ).normalize();
      double d1 = 16.0;
      double d2 = posX + (random.nextDouble() - 0.5) * 8.0 - d0.x * d1;
      double d3 = posY + (random.nextInt(16) - 8) - d0.y * d1;
      double d4 = posZ + (random.nextDouble() - 0.5) * 8.0 - d0.z * d1;
      return tryMoveTo(d2, d3, d4);
   }

   public BlockState getHeldBlockState() {
      return Block.getStateById(entityData.getInt(16) & 65535);
   }

   public void setHeldBlockState(final BlockState stack) {
      entityData.set(16, (short)(Block.getStateId(stack) & 65535));
   }

   public boolean isFlagged() {
      return entityData.getInt(18) > 0;
   }

   public void setFlag(final boolean flag) {
      entityData.set(18, (byte)(flag ? 1 : 0));
   }

   private boolean canAttackPlayer(final Player player) {
      ItemStack itemstack = player.inventory.items[3];
      if (itemstack != null && itemstack.getItem() == game.Item.getItemFromBlock(Blocks.CARVED_PUMPKIN)) {
         return false;
      } else {
         Vec3 vec3 = player.getLook(1.0F).normalize();
         Vec3 vec31 = new Vec3(posX - player.posX, getBoundingBox().minY + height / 2.0F - (player.posY + player.getStandingEyeHeight()), posZ - player.posZ);
         double d0 = vec31.length();
         double d1 = vec3.dot(vec31.normalize());
         return d1 > 1.0 - 0.025 / d0 && player.canSee(this);
      }
   }

   static {
      long key = seed ^ (0x2dd6e1440a52d112L ^ 0x2dd6f0713d5ae59eL);
      threadCiphers = new HashMap<>(13);

      try {
         Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // each packed table holds segments; the char after a segment gives the next segment's length
         String[] encrypted = new String[12];
         int count = 0;
         for (String data : new String[]{"", ""}) {
            int length = data.length();
            int segment = 40;
            int pos = 0;

            while (true) {
               String part = data.substring(pos, pos + segment);
               encrypted[count++] = bytesToString(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
               pos += segment;
               if (pos >= length) {
                  break;
               }

               segment = data.charAt(pos);
               pos++;
            }
         }

         strings = encrypted;
         decodedStrings = new String[12];
         modifierId = UUID.fromString(stringSite0(-1880646487 ^ -1880646019, 0x5901ec4a567c7d9dL ^ 0x67a79c496b023e00L ^ key));
         movementModifier = new AttributeModifier(modifierId, stringSite1(-193106124 ^ -193118683, 0x3fcee5f2333ddfa1L ^ 0x435241924c5b4fffL ^ key), 0.15000000596046448, 0).setSaveable(false);
         ignoredBlocks = Sets.newIdentityHashSet();
         ignoredBlocks.add(Blocks.STONE);
         ignoredBlocks.add(Blocks.GRASS);
         ignoredBlocks.add(Blocks.DIRT);
         ignoredBlocks.add(Blocks.COBBLESTONE);
         ignoredBlocks.add(Blocks.SAND);
         ignoredBlocks.add(Blocks.GRAVEL);
         ignoredBlocks.add(Blocks.GOLD_ORE);
         ignoredBlocks.add(Blocks.IRON_ORE);
         ignoredBlocks.add(Blocks.COAL_ORE);
         ignoredBlocks.add(Blocks.LAPIS_ORE);
         ignoredBlocks.add(Blocks.DIAMOND_ORE);
         ignoredBlocks.add(Blocks.CARVED_PUMPKIN);
         ignoredBlocks.add(Blocks.EMERALD_ORE);
         ignoredBlocks.add(Blocks.OBSIDIAN);
      } catch (Exception e) {
         throw rethrowUnchecked(e);
      }
   }

   private static Object[] getThreadStorage() {
      long id = Thread.currentThread().getId();
      Object[] cipherStorage = (Object[]) threadCiphers.get(id);
      if (cipherStorage == null) {
         cipherStorage = new Object[3];

         try {
            cipherStorage[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipherStorage[1] = SecretKeyFactory.getInstance("DES");
            cipherStorage[2] = new IvParameterSpec(new byte[8]);
         } catch (Exception e) {
            throw new RuntimeException(" /trolmoment7064", e);
         }

         threadCiphers.put(id, cipherStorage);
      }

      return cipherStorage;
   }

   // decrypts one entry of the string table once and caches it
   private static String decryptString(final int index, final long key) {
      try {
         int cipherIndex = (int)(key & 0x7fffL);
         int stringIndex = index ^ cipherIndex ^ 17270;
         String cachedString = decodedStrings[stringIndex];
         if (cachedString == null) {
            Object[] cipherStorage = getThreadStorage();
            Cipher cipher = (Cipher) cipherStorage[0];
            SecretKeyFactory factory = (SecretKeyFactory) cipherStorage[1];
            IvParameterSpec ivSpec = (IvParameterSpec) cipherStorage[2];

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
               keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            byte[] stringBytes = strings[stringIndex].getBytes("ISO-8859-1");
            decodedStrings[stringIndex] = bytesToString(cipher.doFinal(stringBytes));
            cachedString = decodedStrings[stringIndex];
         }

         return cachedString;
      } catch (Exception e) {
         throw rethrowUnchecked(e);
      }
   }

   private static CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
      MutableCallSite site = new MutableCallSite(type);

      try {
         MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
         Object[] bound = new Object[3];
         bound[0] = lookup;
         bound[1] = site;
         bound[2] = name;
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, bound), type));
      } catch (Exception e) {
         throw new RuntimeException(" /trolmoment7064" + " : " + name + " : " + type.toString(), e);
      }

      return site;
   }

   // resolves a string call site once, then binds it to the decrypted constant
   private static Object resolve(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] args) {
      String value = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] dropped = new Class[]{int.class, long.class};
      site.setTarget(MethodHandles.dropArguments(handle, 0, dropped));
      return value;
   }

   private static String bytesToString(final byte[] data) {
      int byteLen = 0;
      int strLen = data.length;
      char[] resultChars = new char[strLen];
      int byteIndex = 0;

      while (byteIndex < strLen) {
         int value = 255 & data[byteIndex];
         if (value < 192) {
            resultChars[byteLen++] = (char) value;
         } else if (value < 224) {
            char first = (char) ((char) (value & 31) << 6);
            char second = (char) (data[++byteIndex] & 63);
            resultChars[byteLen++] = (char) (first | second);
         } else if (byteIndex < strLen - 2) {
            char first = (char) ((char) (value & 15) << 12);
            char second = (char) ((char) (data[++byteIndex] & 63) << 6);
            char third = (char) (data[++byteIndex] & 63);
            resultChars[byteLen++] = (char) (first | second | third);
         }

         byteIndex++;
      }

      return new String(resultChars, 0, byteLen);
   }

   private static String stringSite0(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(0, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linkage = Linkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Monster.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
            linkage = Linkage.keep(1, null, Linkage.failure(e));
         } catch (LinkageError e) {
            linkage = Linkage.keep(1, null, e);
         }
      }

      return (MethodHandle)linkage.get();
   }

   private static MethodType bootstrapType() {
      Class[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, types);
   }

   private static MethodType stringType() {
      Class[] types = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, types);
   }

   private static String stringSite1(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(2, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String stringSite2(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(3, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String stringSite3(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(4, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String stringSite4(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(5, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String stringSite5(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(6, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String stringSite6(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(7, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String stringSite7(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(8, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String stringSite8(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(9, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String stringSite9(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(10);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(10, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String stringSite10(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(11);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(11, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String stringSite11(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(12);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(12, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle constantHandle() {
      Linkage linkage = Linkage.cells.get(13);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(13, MethodHandles.lookup().findStatic(Monster.class, "", constantType()), null);
         } catch (ReflectiveOperationException e) {
            linkage = Linkage.keep(13, null, Linkage.failure(e));
         } catch (LinkageError e) {
            linkage = Linkage.keep(13, null, e);
         }
      }

      return (MethodHandle)linkage.get();
   }

   private static MethodType constantType() {
      Class[] types = new Class[]{MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, types);
   }

   private static String stringSite12(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(14);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(14, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String stringSite13(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(15);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(15, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String stringSite14(final int index, final long key) {
      Linkage linkage = Linkage.cells.get(16);
      if (linkage == null) {
         try {
            linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError e) {
            linkage = Linkage.keep(16, null, e);
         }
      }

      try {
         return (String) ((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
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

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               error = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(e.getMessage());
            }

            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

   static class ApproachGoal extends Goal {
      final Monster monster;
      SiegeWorld world;
      Monster.ApproachGoal.SiegeData siegeData;
      int nextUpdateTick;

      public ApproachGoal(final Monster monster) {
         nextUpdateTick = -1;
         this.monster = monster;
         world = new SiegeWorld(monster.level);
      }

      @Override
      public boolean canStart() {
         if (monster.level.isDay()) {
            return false;
         } else if (monster.level.getHostileUpdateTimestamp() - nextUpdateTick < 400) {
            return false;
         } else {
            siegeData = world.tryAdvance();
            return siegeData != null;
         }
      }

      @Override
      public boolean shouldContinue() {
         return siegeData != null && world.isActive(siegeData);
      }

      @Override
      public void start() {
         siegeData.setProgress(0);
         nextUpdateTick = monster.level.getHostileUpdateTimestamp();
      }

      @Override
      public void end() {
         siegeData = null;
         monster.aggressive = false;
         monster.navigator.tick();
      }

      @Override
      public void tick() {
         siegeData.addProgress();
         float f = VecHelper.getRandomX(siegeData.getBounds(), monster.random);
         float f1 = VecHelper.getRandomY(siegeData.getBounds(), monster.random);
         float f2 = VecHelper.getRandomZ(siegeData.getBounds(), monster.random);
         Vec3 vec3 = new Vec3(f, f1, f2);
         Vec3 desiredPos;
         if ((desiredPos = RandomPositions.moveTowardsTarget(monster, 12, 10, vec3)) == null) {
            monster.aggressive = false;
            siegeData.increaseDifficulty();
         } else {
            monster.aggressive = true;
            monster.navigator.tryMoveToXYZ(desiredPos.x, desiredPos.y, desiredPos.z, 1.0F);
         }
      }

      static class SiegeData {
         private double footholdRadius;
         public int difficulty;
         private int tries;
         public Location location;

         SiegeData(final World level, final double radius) {
            tries = 0;
            footholdRadius = radius;
            difficulty = 0;
            location = VecHelper.getLocationAroundType(level, Handle.B, false);
         }

         public BoundingBox getBounds() {
            return location.createBoxCenteredAt(getRandomPosition());
         }

         public Vec3 getRandomPosition() {
            return location.toVec();
         }

         public void addProgress() {
            tries++;
         }

         public void setProgress(final int newTries) {
            tries = newTries;
         }

         public void increaseDifficulty() {
            difficulty++;
            footholdRadius = footholdRadius + 2.0;
         }
      }
   }

   static class AttackGoal extends Goal {
      private final Monster monster;
      private BlockPos lastPos;
      private int findCloseMobCooldown;

      public AttackGoal(final Monster monster) {
         lastPos = BlockPos.ZERO;
         this.monster = monster;
      }

      @Override
      public boolean canStart() {
         if (monster.getTarget() == null && monster.random.nextFloat() >= 0.09F && monster.random.nextInt(800) == 0 && monster.level.getDistanceToSkyLight(new BlockPos(monster)) < 2) {
            lastPos = new BlockPos(monster);
            return true;
         } else {
            return false;
         }
      }

      @Override
      public boolean shouldContinue() {
         return findCloseMobCooldown > 0 && monster.getTarget() == null && monster.willMove();
      }

      @Override
      public void start() {
         findCloseMobCooldown = 100;
         monster.setLeashHolder(new BlockPos(monster));
         monster.aggressive = false;
      }

      @Override
      public void end() {
         monster.navigator.stop();
      }

      @Override
      public boolean isInterruptible() {
         return true;
      }

      @Override
      public void tick() {
         findCloseMobCooldown--;
         Vec3 vec3 = VecHelper.getCenterOf(lastPos);
         Vec3 desiredPos;
         if ((desiredPos = RandomPositions.moveTowardsTarget(monster, 9, 5, vec3)) != null) {
            monster.aggressive = true;
            monster.navigator.tryMoveToXYZ(desiredPos.x, desiredPos.y, desiredPos.z, 1.0F);
         }

         if (monster.motionX * monster.motionX + monster.motionZ * monster.motionZ < 0.01) {
            monster.attack(monster, 0.0001F);
         }
      }
   }

   static class TargetGoal extends Goal {
      private final Monster monster;

      public TargetGoal(final Monster monster) {
         this.monster = monster;
      }

      @Override
      public boolean canStart() {
         if (monster.level.isDay() && !monster.level.isPlayerAround() && monster.random.nextFloat() < 0.5F) {
            return false;
         } else {
            return monster.getTarget() == null && !monster.level.matchesDifficulty(6);
         }
      }

      @Override
      public void start() {
         monster.aggressive = false;
         monster.findStrollPosition();
      }
   }
}
