package game;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MutableCallSite;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class LivingEntity
        extends Entity
{
    protected transient float landMovementFactor;
    public transient float limbSwingAmount;
    public transient float headYaw;
    protected transient Player attackingPlayer;
    private transient int jumpTicks;
    private static transient Map cipherCache;
    private static transient String[] decryptCache;
    private transient Map activeEffects;
    public transient int deathTime;
    private static transient String[] encryptedStrings;
    private transient float absorptionAmount;
    public transient float bodyYaw;
    protected transient double targetY;
    protected transient double targetZ;
    protected transient float moveStrafing;
    private transient boolean effectsChanged;
    protected transient int interpolationSteps;
    public static transient boolean disabled;
    public transient int maxHurtResistantTime;
    public transient int hurtTime;
    private static transient long lookupKey;
    protected transient float jumpMovementFactor;
    protected transient double targetX;
    public transient float attackedAtYaw;
    protected transient int recentlyHit;
    public transient int maxHurtTime;
    protected transient double targetPitch;
    protected transient double targetYaw;

    @Override
    public strictfp void kill() {
        // Float.MAX_VALUE as the damage amount exceeds any health value.
        this.attackEntityFrom(DamageSource.outOfWorld, Float.MAX_VALUE);
    }

    public strictfp boolean canSee(final Entity entity) {
        long key = lookupKey ^ (0x9d1988d1aa30e949L ^ 0x9d19f89138594b3dL);
        try {
            // Returns true only when the ray between the two eye positions hits nothing. Each end
            // is raised by its own entity's eye height.
            if (this.world.rayTrace(new Vector3(this.posX, this.posY + this.getEyeHeight(), this.posZ), new Vector3(entity.posX, entity.posY + entity.getEyeHeight(), entity.posZ)) == null) {
                return (int) ((long) -1681460445 ^ -1681460446) != 0;
            }
        }
        catch (FlowException exception) {
            throw wrapException(exception);
        }
        return (int) ((long) 1491322988 ^ 1491322988) != 0;
    }
    
    @Override
    public strictfp void setHeadYaw(final float headYaw) {
        this.headYaw = headYaw;
    }
    
    @Override
    public strictfp void setPositionAndRotationDirect(final double targetX, final double targetY, final double targetZ, final float yaw, final float pitch, final int interpolationSteps, final boolean force) {
        // Only the targets and step count are stored, and force is ignored. Interpolation toward
        // these values happens elsewhere.
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
        this.targetYaw = yaw;
        this.targetPitch = pitch;
        this.interpolationSteps = interpolationSteps;
    }
    
    public strictfp void addEffect(final EffectInstance effect) {
        long key = lookupKey ^ (0x5f9b232e663b1039L ^ 0x5f9b66c18549add9L);
        try {
            if (!this.isEffectApplicable(effect)) {
                return;
            }
            // An effect with the same id is merged into the stored instance through combine and is
            // not replaced.
            if (this.activeEffects.containsKey(effect.getEffectId())) {
                if (LivingEntity.disabled) {
                    throw null;
                }
                ((EffectInstance)this.activeEffects.get(effect.getEffectId())).combine(effect);
                // Passes reapply as true so that the merged effect's modifiers are refreshed.
                this.onEffectChanged((EffectInstance)this.activeEffects.get(effect.getEffectId()), (int) ((long) 1243151556 ^ 1243151557) != 0);
                if (LivingEntity.disabled) {
                    throw null;
                }
            }
            else {
                // The effect is stored before onNewEffect runs, so the map already holds it during
                // the callback.
                this.activeEffects.put(effect.getEffectId(), effect);
                this.onNewEffect(effect);
            }
        }
        catch (FlowException exception) {
            throw wrapException(exception);
        }
    }
    
    protected strictfp float getSoundVolume() {
        return 1.0f;
    }
    
    @Override
    public abstract void setEquipment(final int slot, final ItemStack stack);
    
    protected strictfp void onEffectChanged(final EffectInstance effect, final boolean reapply) {
        long key = lookupKey ^ (0xc035327ec28ed256L ^ 0xc035072d90263cb3L);
        try {
            // The dirty flag is set before the early returns, so even client-side or non-reapply
            // changes mark effects as changed.
            this.effectsChanged = (int) ((long) -504987318 ^ -504987317) != 0;
            if (!reapply) {
                return;
            }
            // Attribute modifiers are changed only on the server side.
            if (this.world.isRemote) {
                return;
            }
            if (LivingEntity.disabled) {
                throw null;
            }
            // The effect id must be a valid index into effectsById with a non-null entry.
            // Modifiers are removed before they are applied again for the current amplifier.
            Effect.effectsById[effect.getEffectId()].removeModifiers(this, this.getAttributeMap(), effect.getAmplifier());
            Effect.effectsById[effect.getEffectId()].applyModifiers(this, this.getAttributeMap(), effect.getAmplifier());
        }
        catch (FlowException exception) {
            throw wrapException(exception);
        }
        if (LivingEntity.disabled) {
            throw null;
        }
    }
    
    public abstract ItemStack getEquipment(final int slot);
    
    public final strictfp float getMaxHealth() {
        return (float)this.getAttribute(Attributes.maxHealth).getValue();
    }
    
    public strictfp float getAbsorptionAmount() {
        return this.absorptionAmount;
    }
    
    // Binds the call site to the decrypted string constant.
    private static strictfp Object bootstrap(final MethodHandles.Lookup lookup, final MutableCallSite callSite, final String name, final Object[] arguments) {
        final String value = decryptString(((Integer) arguments[(int) ((long) -740849980 ^ -740849980)]).intValue(), ((Long) arguments[(int) ((long) 1227036928 ^ 1227036929)]).longValue());
        // The call site is retargeted to a constant handle that drops the int and long arguments,
        // so later calls return the cached value without decrypting again.
        callSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, value), (int) ((long) -1774900687 ^ -1774900687), new Class[] { int.class, long.class }));
        return value;
    }
    
    protected strictfp void markEffectsChanged() {
        this.effectsChanged = (int) ((long) -911632637 ^ -911632638) != 0;
    }
    
    @Override
    public strictfp void handleStatusUpdate(final byte status) {
        long key = lookupKey ^ (0x45c033e6195d74c0L ^ 0x45c00badced8a017L);
        if (status == (int) ((long) -779143042 ^ -779143044)) {
            this.limbSwingAmount = 1.5f;
            this.hurtResistantTime = this.maxHurtResistantTime;
            this.hurtTime = (this.maxHurtTime = (int) ((long) -662664043 ^ -662664033));
            this.attackedAtYaw = 0.0f;
            if (this.getHurtSound() != null) {
                try {
                    // Both floats lie in [0, 1), so the pitch lies in (0.8, 1.2) and centres on
                    // 1.0.
                    this.playSound(this.getHurtSound(), this.getSoundVolume(), (this.rand.nextFloat() - this.rand.nextFloat()) * 0.2f + 1.0f);
                }
                catch (FlowException exception) {
                    throw wrapException(exception);
                }
                if (LivingEntity.disabled) {
                    throw null;
                }
            }
            this.attackEntityFrom(DamageSource.generic, 0.0f);
            if (LivingEntity.disabled) {
                throw null;
            }
        }
        else if (status == (int) ((long) 1709620692 ^ 1709620695)) {
            if (this.getDeathSound() != null) {
                try {
                    this.playSound(this.getDeathSound(), this.getSoundVolume(), (this.rand.nextFloat() - this.rand.nextFloat()) * 0.2f + 1.0f);
                }
                catch (FlowException exception) {
                    throw wrapException(exception);
                }
                if (LivingEntity.disabled) {
                    throw null;
                }
            }
            // Health is zeroed before onDeath, so onDeath sees an entity with no health left.
            this.setHealth(0.0f);
            this.onDeath(DamageSource.generic);
            if (LivingEntity.disabled) {
                throw null;
            }
        }
        else {
            // Any other status byte is handled by Entity.
            super.handleStatusUpdate(status);
        }
    }
    
    public strictfp boolean isOnSameTeam(final Team team) {
        long key = lookupKey ^ (0xa258731ff8c0e72aL ^ 0xa2581fd83a9b2be5L);
        try {
            // Returns false when this entity has no team. It returns true only if its team reports
            // the same team as the given one.
            if (this.getTeam() == null) {
                return (int) ((long) -50507222 ^ -50507222) != 0;
            }
            if (!this.getTeam().isSameTeam(team)) {
                return (int) ((long) -50507222 ^ -50507222) != 0;
            }
            if (LivingEntity.disabled) {
                throw null;
            }
        }
        catch (FlowException exception) {
            throw wrapException(exception);
        }
        return (int) ((long) 450916500 ^ 450916501) != 0;
    }
    
    public strictfp void onItemPickup(final Entity entity, final int count) {
        long key = lookupKey ^ (0xfd5272675a5c5d45L ^ 0xfd521b79dfb47907L);
        try {
            // Nothing is sent for a dead entity or on the client.
            if (entity.isDead || this.world.isRemote) {
                return;
            }
            if (LivingEntity.disabled) {
                throw null;
            }
            // The cast assumes that a world which is not remote is a ServerWorld; any other world
            // type would throw ClassCastException.
            final EntityTracker tracker = ((ServerWorld)this.world).getEntityTracker();
            // These are three separate checks, not else-if, so a type that matched more than one
            // would send one packet per match. Other entity types send nothing.
            if (entity instanceof ItemEntity) {
                tracker.sendToTracking(entity, new CollectItemPacket(entity.getEntityId(), this.getEntityId()));
                if (LivingEntity.disabled) {
                    throw null;
                }
            }
            if (entity instanceof ArrowEntity) {
                tracker.sendToTracking(entity, new CollectItemPacket(entity.getEntityId(), this.getEntityId()));
                if (LivingEntity.disabled) {
                    throw null;
                }
            }
            if (entity instanceof ExperienceOrb) {
                tracker.sendToTracking(entity, new CollectItemPacket(entity.getEntityId(), this.getEntityId()));
                if (LivingEntity.disabled) {
                    throw null;
                }
            }
        }
        catch (FlowException exception) {
            throw wrapException(exception);
        }
    }
    
    /**
     * Returns the same exception unchanged, and the caller throws it.
     */
    private static strictfp FlowException wrapException(final FlowException exception) {
        return exception;
    }
    
    protected strictfp void swimUpward() {
        // This is the float 0.04 widened to double, which is why it is not exactly 0.04.
        this.motionY += 0.03999999910593033;
    }
    
    // Decrypts the string constant at the given slot once and caches it.
    private static strictfp String decryptString(final int index, final long seed) {
        try {
            final int slot = index ^ (int) (seed & (0xa36749e512303ea2L ^ 0xa36749e51230415dL)) ^ (int) ((long) 740628002 ^ 740654042);
            if (LivingEntity.decryptCache[slot] == null) {
                Object[] ciphers;
                cached: {
                    try {
                        // Cipher objects are stateful between init and doFinal, so each thread
                        // gets its own set, keyed by thread id.
                        final Long threadId = Thread.currentThread().getId();
                        ciphers = (Object[]) LivingEntity.cipherCache.get(threadId);
                        if (ciphers != null) {
                            break cached;
                        }
                        ciphers = new Object[(int) ((long) 1769564653 ^ 1769564654)];
                        ciphers[(int) ((long) -544450700 ^ -544450700)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[(int) ((long) 1769162254 ^ 1769162255)] = SecretKeyFactory.getInstance("DES");
                        ciphers[(int) ((long) 635695362 ^ 635695360)] = new IvParameterSpec(new byte[(int) ((long) 963440543 ^ 963440535)]);
                        LivingEntity.cipherCache.put(threadId, ciphers);
                    }
                    catch (Exception e) {
                        throw new RuntimeException(" /trolmoment9147", e);
                    }
                    if (LivingEntity.disabled) {
                        throw null;
                    }
                }
                final byte[] keyBytes = new byte[(int) ((long) -61866648 ^ -61866656)];
                keyBytes[(int) ((long) -1708631015 ^ -1708631015)] = (byte) (int) (seed >>> (int) ((long) -922574146 ^ -922574202));
                for (int j = (int) ((long) -606708726 ^ -606708725); j < (int) ((long) 168773459 ^ 168773467); ++j) {
                    keyBytes[j] = (byte) (int) (seed << j * (int) ((long) 1280083709 ^ 1280083701) >>> (int) ((long) -644212837 ^ -644212829));
                    if (LivingEntity.disabled) {
                        throw null;
                    }
                }
                // The key and cipher are rebuilt on every cache miss because the key depends on
                // the seed passed for that slot.
                final SecretKey secretKey = ((SecretKeyFactory) ciphers[(int) ((long) 929507472 ^ 929507473)]).generateSecret(new DESKeySpec(keyBytes));
                ((Cipher) ciphers[(int) ((long) 1958690373 ^ 1958690373)]).init((int) ((long) 1567281075 ^ 1567281073), secretKey, (IvParameterSpec) ciphers[(int) ((long) 94092471 ^ 94092469)]);
                // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the stored text
                // turns back into the same bytes one for one.
                final byte[] bytes = LivingEntity.encryptedStrings[slot].getBytes("ISO-8859-1");
                // The result is cached per slot, so each slot is decrypted at most once per cache
                // fill.
                LivingEntity.decryptCache[slot] = decodeString(((Cipher) ciphers[(int) ((long) 252390957 ^ 252390957)]).doFinal(bytes));
            }
            return LivingEntity.decryptCache[slot];
        }
        catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchecked.
            throw sneakyThrow(t);
        }
    }
    
    public strictfp boolean isChild() {
        // Always false at this level.
        return (int) ((long) -2087066580 ^ -2087066580) != 0;
    }
    
    public strictfp boolean isSleeping() {
        // Always false at this level.
        return (int) ((long) 840720462 ^ 840720462) != 0;
    }
    
    public strictfp Random getRandom() {
        return this.rand;
    }
    
    @Override
    public strictfp boolean canBeHit() {
        long key = lookupKey ^ (0x9185a8377bfbf979L ^ 0x9185fe18720d734cL);
        int result;
        try {
            // A dead entity cannot be hit. Every other entity can.
            if (this.isDead) {
                result = (int) ((long) 2087349280 ^ 2087349280);
                if (LivingEntity.disabled) {
                    throw null;
                }
                return result != 0;
            }
        }
        catch (FlowException exception) {
            throw wrapException(exception);
        }
        result = (int) ((long) -1148012016 ^ -1148012015);
        return result != 0;
    }
    
    // After the death animation finishes, drop experience and remove the entity.
    protected strictfp void onDeathUpdate() {
        long key = lookupKey ^ (0x651bbfd812465201L ^ 0x651bba932d1eb209L);
        try {
            // deathTime grows by one per call, so the equality test passes on exactly one tick.
            this.deathTime += (int) ((long) -1447080933 ^ -1447080934);
            if (this.deathTime != (int) ((long) 833278051 ^ 833278071)) {
                return;
            }
            dropLoot: {
                if (this.world.isRemote) {
                    break dropLoot;
                }
                if (LivingEntity.disabled) {
                    throw null;
                }
                // Loot needs a recent hit unless this entity is a player, it must be able to drop
                // loot, and the game rule must allow it.
                if (this.recentlyHit <= 0) {
                    if (LivingEntity.disabled) {
                        throw null;
                    }
                    if (!this.isPlayer()) {
                        break dropLoot;
                    }
                    if (LivingEntity.disabled) {
                        throw null;
                    }
                }
                if (!this.canDropLoot()) {
                    break dropLoot;
                }
                if (LivingEntity.disabled) {
                    throw null;
                }
                if (!this.world.getGameRules().getBoolean(resolveString((int) ((long) -705019170 ^ -705022888), 0x72d05f4641fb63f4L ^ 0x33d75c85339e7709L ^ key))) {
                    break dropLoot;
                }
                if (LivingEntity.disabled) {
                    throw null;
                }
                int experience = this.getExperiencePoints(this.attackingPlayer);
                if (LivingEntity.disabled) {
                    throw null;
                }
                // getSplit must return a positive amount no larger than the remainder, or the loop
                // never ends. The orb values always add up to the full experience.
                while (experience > 0) {
                    final int split = ExperienceOrb.getSplit(experience);
                    experience -= split;
                    this.world.spawnEntity(new ExperienceOrb(this.world, this.posX, this.posY, this.posZ, split));
                }
            }
            // Removal happens whether or not loot was dropped, and on both client and server.
            this.setDead();
            int i = (int) ((long) -1802242959 ^ -1802242959);
            if (LivingEntity.disabled) {
                throw null;
            }
            while (i < (int) ((long) -694198924 ^ -694198944)) {
                final double dx = this.rand.nextGaussian() * 0.02;
                final double dy = this.rand.nextGaussian() * 0.02;
                final double dz = this.rand.nextGaussian() * 0.02;
                // Offsets put each particle in [posX - width, posX + width) across and [posY, posY
                // + height) upward.
                this.world.spawnParticle(ParticleType.explosion, this.posX + this.rand.nextFloat() * this.width * 2.0f - this.width, this.posY + this.rand.nextFloat() * this.height, this.posZ + this.rand.nextFloat() * this.width * 2.0f - this.width, dx, dy, dz, new int[(int) ((long) -1889747996 ^ -1889747996)]);
                ++i;
            }
        }
        catch (FlowException exception) {
            throw wrapException(exception);
        }
    }
    
    public strictfp void setHealth(final float health) {
        // Health is clamped into [0, max health]. With a max of 20, setHealth(25) stores 20 and
        // setHealth(-3) stores 0.
        this.dataWatcher.updateObject((int) ((long) -632600327 ^ -632600321), MathUtil.clamp(health, 0.0f, this.getMaxHealth()));
    }
    
    @Override
    public strictfp void setBodyYaw(final float bodyYaw) {
        this.bodyYaw = bodyYaw;
    }
    
    protected strictfp void entityInit() {
        this.dataWatcher.updateObject((int) ((long) -203605505 ^ -203605513), (byte) (int) ((long) -166673480 ^ -166673480));
        this.dataWatcher.updateObject((int) ((long) 1925043115 ^ 1925043116), (int) ((long) -558180397 ^ -558180397));
    }
    
    static {
        LivingEntity.lookupKey = Bootstrap2.combine(0x3f72619a4e272dfL ^ 0xae4c334f55628d9aL, 0x1bce47c91e4a5a81L ^ 0xfc172eb284a2c04eL, MethodHandles.lookup().lookupClass()).update(0x6cb0195ff0f369e7L ^ 0x6cb07ecad94daaa1L);
    }
}
