package game;

import common.Bootstrap2;

import com.google.common.collect.Maps;
import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.Map;

public abstract class LivingEntity extends Entity {
   public transient float phase;
   public transient float size;
   protected transient boolean hasMoved;
   private transient int age;
   public transient float velocity;
   public transient float endAngle;
   private transient Map instances;
   private transient float speedMultiplier;
   public transient float yaw;
   public transient float startAngle;
   protected transient int targetId;
   protected transient double burstDelay;
   protected transient boolean visible;
   private transient boolean dirty;
   public transient float gravity;
   public static transient boolean tampered;
   protected transient float rotationX;
   public transient int lifetime;
   private static transient long stringKey = Bootstrap2.combine(0x3f72619a4e272dfL ^ 0xae4c334f55628d9aL,
         0x1bce47c91e4a5a81L ^ 0xfc172eb284a2c04eL, MethodHandles.lookup().lookupClass())
         .update(0x6cb0195ff0f369e7L ^ 0x6cb07ecad94daaa1L);
   protected transient float opacity;
   private transient int entityId;
   private transient ItemStack[] actions;
   protected transient int burstCount;
   protected transient float fadeColor;
   public transient float jitter;

   public strictfp boolean sameAs(LivingEntity other) {
      return this.isOnTeam(other.getTeam());
   }

   public LivingEntity(World world) {
      super(world);
      this.instances = Maps.newHashMap();
      this.actions = new ItemStack[5];
      this.lifetime = 20;
      this.gravity = 0.02F;
      this.dirty = true;
      // Attributes are registered first because getMaxHealth is read on the next line.
      this.registerAttributes();
      this.setHealth(this.getMaxHealth());
      this.blocksSpawning = true;
      // The size falls in the range 0.01 to 0.02.
      this.size = (float)((Math.random() + 1.0) * 0.009999999776482582);
      this.setPosition(this.posX, this.posY, this.posZ);
      this.phase = (float)Math.random() * 12398.0F;
      // The starting yaw is a random angle from 0 to 2π radians, and the head yaw is copied from
      // it.
      this.rotationYaw = (float)(Math.random() * 3.141592653589793 * 2.0);
      this.yaw = this.rotationYaw;
      this.stepHeight = 0.6F;
   }

   protected strictfp float randomSpeed() {
      // Children's pitch centres on 1.5 and adults' on 1.0, each varying by up to ±0.2.
      return this.isChild() ? 1.5F + (this.rand.nextFloat() - this.rand.nextFloat()) * 0.2F : 1.0F + (this.rand.nextFloat() - this.rand.nextFloat()) * 0.2F;
   }

   protected strictfp int classify(Player player) {
      return 0;
   }

   public strictfp void handleEvent(DamageSource source) {
      long key = stringKey ^ (0x2b80a979137969abL ^ 0x2b80bd26c3b60ac6L);
      Entity attacker = source.getAttacker();
      LivingEntity killer = this.getKiller();
      // A negative targetId awards no score, even when there is a killer.
      if (this.targetId >= 0 && killer != null) {
         killer.addScore(this, this.targetId);
      }

      if (attacker != null) {
         attacker.onKill(this);
      }

      this.hasMoved = true;
      this.getDamageTracker().reset();
      if (!this.world.isRemote) {
         int looting = 0;
         if (attacker instanceof Player) {
            looting = EnchantmentHelper.getLootingModifier((LivingEntity)attacker);
         }

         if (this.canDropLoot() && this.world.getGameRules().getBoolean(decryptKeyString((int) ((long) -47813982 ^ -47837152),
               0x3ecc8378190ff3c6L ^ 0x68fd7a45f54a6862L ^ key))) {
            this.dropLoot(this.burstCount > 0, looting);
            this.dropEquipment(this.burstCount > 0, looting);
            // The rare drop chance is 2.5% plus 1% per looting level, so looting 3 gives 5.5%.
            if (this.burstCount > 0 && this.rand.nextFloat() < 0.025F + looting * 0.01F) {
               this.dropRareItem();
            }
         }
      }

      // Status 3 is sent on both sides, after any drops.
      this.world.sendEntityStatus(this, (byte)3);
   }

   public strictfp void setSpeedMultiplier(float speedMultiplier) {
      this.speedMultiplier = speedMultiplier;
   }

   protected strictfp void onSpeedChanged(float value) {
   }

   @Override
   protected strictfp void applyDefaults() {
      this.damage(DamageSource.OUT_OF_WORLD, 4.0F);
   }

   protected strictfp float getDrag() {
      return 0.42F;
   }

   @Override
   protected strictfp void registerDefaults() {
      this.dataWatcher.register(7, Integer.valueOf(0));
      this.dataWatcher.register(8, Byte.valueOf((byte)0));
      this.dataWatcher.register(9, Byte.valueOf((byte)0));
      this.dataWatcher.register(6, Float.valueOf(1.0F));
   }

   protected strictfp void updateInstances() {
      Iterator iterator = this.instances.keySet().iterator();

      while(iterator.hasNext()) {
         Integer id = (Integer)iterator.next();
         StatusEffect effect = (StatusEffect)this.instances.get(id);
         // When an effect's update returns false it is dropped only on the server, through the
         // iterator so the map can shrink mid-loop. On the client it stays until the server says
         // otherwise.
         if (!effect.update(this)) {
            if (!this.world.isRemote) {
               iterator.remove();
               this.render(effect);
            }
         } else if (effect.getDuration() % 600 == 0) {
            this.onEffectChanged(effect, false);
         }
      }

      // The flag is cleared on both sides, but only the server rebuilds the effect state.
      if (this.dirty) {
         if (!this.world.isRemote) {
            this.refreshEffects();
         }

         this.dirty = false;
      }

      int color = this.dataWatcher.getInt(7);
      boolean ambient = false;
      if (this.dataWatcher.getByte(8) > 0) {
         ambient = true;
      }

      // A colour of zero means no active effect colour, so no particles are spawned.
      if (color > 0) {
         boolean show;
         if (!this.isInvisible()) {
            show = this.rand.nextBoolean();
         } else {
            // Invisible entities show particles on roughly one tick in fifteen instead of one in
            // two.
            show = this.rand.nextInt(15) == 0;
         }

         // the extra roll always happens for ambient effects, even when show is already false
         if (ambient) {
            show = show & this.rand.nextInt(5) == 0;
         }

         if (show) {
            // split the packed RGB colour into 0..1 components
            double red = (double)(color >> 16 & 255) / 255.0;
            double green = (double)(color >> 8 & 255) / 255.0;
            double blue = (double)(color & 255) / 255.0;
            ParticleType particle;
            if (ambient) {
               particle = ParticleType.AMBIENT_EFFECT;
            } else {
               particle = ParticleType.EFFECT;
            }

            // Particles land within the entity's width centred on its position, and anywhere from
            // its feet up to its full height.
            this.world.spawnParticle(particle, this.posX + (this.rand.nextDouble() - 0.5) * (double)this.width, this.posY + this.rand.nextDouble() * (double)this.height, this.posZ + (this.rand.nextDouble() - 0.5) * (double)this.width, red, green, blue, new int[0]);
         }
      }

   }

   protected strictfp void render(StatusEffect effect) {
      this.dirty = true;
      if (!this.world.isRemote) {
         Effect.EFFECTS[effect.getEffectId()].removeModifiers(this, this.getAttributeMap(), effect.getAmplifier());
      }
   }

   public strictfp void removeDead() {
      Iterator iterator = this.instances.keySet().iterator();

      while(iterator.hasNext()) {
         Integer id = (Integer)iterator.next();
         StatusEffect effect = (StatusEffect)this.instances.get(id);
         // On the client nothing is removed.
         if (!this.world.isRemote) {
            iterator.remove();
            this.render(effect);
         }
      }
   }

   public final strictfp int getTicks() {
      return this.dataWatcher.getByte(9);
   }

   public strictfp boolean hasInstance(int id) {
      return this.instances.containsKey(id);
   }

   public strictfp void emit(ItemStack stack) {
      this.playSound(decryptString((int) ((long) -1139639484 ^ -1139655294),
            0xf767c262a7c56901L ^ 0x8c867c9aa5ded524L ^ (stringKey ^ (0x53e7c36cb26bd447L ^ 0x53e79ee0bc8f2ce8L))), 0.8F,
            0.8F + this.world.rand.nextFloat() * 0.4F);

      for(int i = 0; i < 5; ++i) {
         // Angles are converted from degrees to radians. Pitch is applied before yaw so the motion
         // follows the facing direction.
         Vec3 motion = (new Vec3((this.rand.nextFloat() - 0.5) * 0.1, Math.random() * 0.1 + 0.1, 0.0)).rotatePitch(-this.rotationPitch * 3.1415927F / 180.0F).rotateYaw(-this.rotationYaw * 3.1415927F / 180.0F);
         double offsetY = -this.rand.nextFloat() * 0.6 - 0.3;
         // Particles start 0.3 to 0.9 below eye height and 0.6 ahead of it.
         Vec3 position = (new Vec3((this.rand.nextFloat() - 0.5) * 0.3, offsetY, 0.6)).rotatePitch(-this.rotationPitch * 3.1415927F / 180.0F).rotateYaw(-this.rotationYaw * 3.1415927F / 180.0F).add(this.posX, this.posY + (double)this.getEyeHeight(), this.posZ);
         this.world.spawnParticle(ParticleType.ITEM_CRACK, position.x, position.y, position.z, motion.x, motion.y + 0.05, motion.z, new int[]{Item.getId(stack.getItem())});
      }

   }

   public strictfp boolean isDead() {
      return !this.world.isRemote;
   }

   public strictfp float interpolateAngle(float partialTicks) {
      float delta = this.endAngle - this.startAngle;
      // A negative delta is wrapped by one whole unit, so a start of 0.9 and an end of 0.1 give a
      // delta of 0.2.
      if (delta < 0.0F) {
         ++delta;
      }

      return this.startAngle + delta * partialTicks;
   }

   public strictfp void setVisible(boolean visible) {
      this.visible = visible;
   }

   @Override
   public strictfp float getHeadYaw() {
      return this.yaw;
   }
}
