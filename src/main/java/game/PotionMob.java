/*
 * A hostile mob that drinks potions on itself and throws potions at its attack target. The static
 * initializer decrypts a small string table with DES. From it come the UUID and name of a
 * movement-speed modifier, and it also builds the loot table. On the server, tickMovement uses
 * entity-data slot 21 as a drinking flag. When the flag is 0, it may pick a potion, equip it,
 * start drinkTimer, set the flag and apply the slowdown. While the flag is 1, it counts drinkTimer
 * down, then applies the held potion's effects, clears the hand, clears the flag and removes the
 * slowdown. rangedAttack does nothing while the flag is set.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import __.MathUtil;
import entity.Element.DataWatcher;

public final class PotionMob extends HostileMob implements RangedAttacker {

    /**
     * Comes from Bootstrap2 with two constant pairs and the owning class, then updated. The static
     * initializer and several methods XOR it with constants to form a local key.
     */
    private static transient long k = Bootstrap2.combine(0x579a5fc0770d5ccL ^ 0x296d1849ce92510eL,
            0xd853c56e8c637f3L ^ 0xdd51704976c794c5L, MethodHandles.lookup().lookupClass())
            .update(0xd26418038d9285b4L ^ 0xd264f9b44c0d01b3L);
    /**
     * dropLoot picks from this by uniform index, so the stick, listed twice, comes up with
     * probability 2 in 8.
     */
    private static transient Item[] chests;
    private static transient UUID slowdownId;
    /**
     * Built once in the static initializer with amount -0.25 and operation 0, marked not saved. It
     * is attached while drinking and removed when drinking ends.
     */
    private static transient AttributeModifier slowdownModifier;
    /**
     * Set to the held potion's maximum use duration when drinking starts, and counted down each
     * server tick while slot 21 holds 1.
     */
    private transient int drinkTimer;
    /**
     * When true, the checks that test it execute `throw null`, which raises a
     * NullPointerException.
     */
    public static transient boolean bypassFlag;

    static {
        try {
            // decrypts the string constants of this class
            long keyBits = k ^ (0xf072a611a128df49L ^ 0xf072ca89a25c0868L);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            int mode = Cipher.DECRYPT_MODE;
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // Splits keyBits big-endian: shifting left by i*8 and then unsigned right by 56 keeps
            // byte i, so i = 1 yields bits 55..48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
                if (bypassFlag)
                    throw null;
            }
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            String[] strings = new String[2];
            int index = 0;
            String data = "";
            int length = data.length();
            // The first encrypted chunk is 40 characters long. After each chunk, the next
            // character gives the length of the following chunk, and the offset++ at the loop top
            // skips that length character.
            int chunk = 40;
            int offset = -1;
            while (true) {
                offset++;
                String part = data.substring(offset, offset + chunk);
                if (bypassFlag)
                    throw null;
                // Each chunk is decrypted from ISO-8859-1 bytes, decoded by decodeString6 and
                // interned, then stored in order.
                String decoded = decodeString6(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
                if (bypassFlag)
                    throw null;
                strings[index++] = decoded;
                if ((offset += chunk) >= length)
                    break;
                chunk = data.charAt(offset);
                if (bypassFlag)
                    throw null;
            }
            String[] decodedStrings = strings;
            if (bypassFlag)
                throw null;
            // Entry 0 becomes the modifier's UUID and entry 1 its name.
            slowdownId = UUID.fromString(decodedStrings[0]);
            slowdownModifier = new AttributeModifier(slowdownId, decodedStrings[1],
                    -0.25, 0).setSaved(false);
            chests = new Item[] {
                    Items.glowstoneDust, Items.sugar, Items.redstone,
                    Items.spiderEye, Items.glassBottle, Items.gunpowder,
                    Items.stick, Items.stick };
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates unchecked and fails class initialization.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected strictfp String getAmbientSound() {
        return null;
    }

    /**
     * Sets a 0.6 by 1.95 hitbox, then registers movement goals at priorities 1 to 3 and two
     * targeting goals.
     */
    public PotionMob(final World world) {
        super(world);
        setSize(0.6f, 1.95f);
        tasks.addTask(1, new SwimGoal(this));
        tasks.addTask(2, new RangedAttackTask(this, 1.0, 60, 10.0f));
        tasks.addTask(2, new RandomTicker(this, 1.0));
        tasks.addTask(3, new ChaseGoal(this, Player.class, 8.0f));
        tasks.addTask(3, new LookAroundGoal(this));
        targetTasks.addTask(1, new HurtByTargetGoal(this, false, new Class[0]));
        targetTasks.addTask(2, new TargetSearch(this, Player.class, true));
    }

    /**
     * Decodes a UTF-8-style byte sequence. Bytes below 192 map directly to one char. A lead byte
     * from 192 to 223 combines its low 5 bits with the next byte's low 6 bits, so 0xC3 0xA9 gives
     * (3 << 6) | 41 = 233. Lead bytes of 224 and above take two continuation bytes, but only if
     * two bytes remain; otherwise the lead byte is dropped. count can therefore end below
     * bytes.length.
     */
    private static final strictfp String decodeString6(final byte[] bytes) {
        int count = 0;
        char[] chars = new char[bytes.length];
        for (int i = 0, length = bytes.length; i < length; i++) {
            int value;
            if ((value = 0xFF & bytes[i]) < 192)
                chars[count++] = (char) value;
            else if (value < 224) {
                char high = (char) ((char) (value & 31) << 6);
                char combined = (char) (high | (char) (bytes[++i] & 63));
                chars[count++] = combined;
            } else if (i < length - 2) {
                char high = (char) ((char) (value & 15) << 12);
                char middle = (char) (high | (char) (bytes[++i] & 63) << 6);
                char combined = (char) (middle | (char) (bytes[++i] & 63));
                chars[count++] = combined;
            }
            if (bypassFlag)
                throw null;
        }
        return new String(chars, 0, count);
    }

    @Override
    protected strictfp void initEntityData() {
        super.initEntityData();
        // Slot 21 must be registered here before setAggressive or shouldSkip touch it. It starts
        // at 0, meaning not drinking.
        getEntityData().register(21, Byte.valueOf((byte) 0));
    }

    @Override
    protected strictfp String getHurtSound() {
        return null;
    }

    @Override
    protected strictfp String getDeathSound() {
        return null;
    }

    @Override
    public strictfp float getEyeHeight() {
        return 1.62f;
    }

    @Override
    protected strictfp void initAttributes() {
        super.initAttributes();
        // Base health is 26 and base speed is 0.25; the slowdown modifier of -0.25 is layered on
        // top of this speed while drinking.
        getAttribute(Attributes.maxHealth).setBaseValue(26.0);
        getAttribute(Attributes.movementSpeed).setBaseValue(0.25);
    }

    public strictfp void setAggressive(final boolean aggressive) {
        long key = k ^ (0xabdc010032e1e43aL ^ 0xabdc417133c96c14L);
        final DataWatcher data = getEntityData();
        if (aggressive && bypassFlag)
            throw null;
        // Writes 1 when drinking starts and 0 when it ends; shouldSkip reads this byte back.
        data.set(21, Byte.valueOf((byte) (aggressive ? 1 : 0)));
    }

    @Override
    public strictfp void tickMovement() {
        long key = k ^ (0xb359b419c4c11cf8L ^ 0xb359989deadb0199L);
        String[] tokens = FlowState.current();
        // The drinking logic runs only when FlowState.current() returns null and the world is not
        // remote. In every case super.tickMovement still runs afterwards.
        if (tokens == null && !world.isRemote) {
            if (bypassFlag)
                throw null;
            if (shouldSkip()) {
                // Because of the post-decrement, the check sees the old value: a timer of 32 ends
                // drinking on the 33rd tick, when it reads 0.
                if (drinkTimer-- <= 0) {
                    setAggressive(false);
                    final ItemStack heldItem = getHeldItem();
                    // The hand is emptied first, and copies of the potion's effects are then added
                    // only if the removed stack was a potion.
                    setEquipment(0, null);
                    if (heldItem != null && heldItem.getItem() == Items.potion) {
                        final List<PotionEffect> effects = Items.potion.getEffects(heldItem);
                        if (effects != null) {
                            for (final PotionEffect effect : effects) {
                                addPotionEffect(new PotionEffect(effect));
                            }
                        }
                    }
                    getAttribute(Attributes.movementSpeed).removeModifier(slowdownModifier);
                }
            } else {
                // Each condition draws its own random float, so a later chance applies only after
                // every earlier branch has failed. The first match wins, and -1 means nothing is
                // drunk this tick. The value 121.0 is a squared distance, so the target must be
                // more than 11 blocks away.
                int potionId = -1;
                if (rand.nextFloat() < 0.15f && isInsideOfMaterial(Material.water)
                        && !isPotionActive(Potion.waterBreathing)) {
                    potionId = 8237;
                } else if (rand.nextFloat() < 0.15f && isBurning()
                        && !isPotionActive(Potion.fireResistance)) {
                    potionId = 16307;
                } else if (rand.nextFloat() < 0.05f && getHealth() < getMaxHealth()) {
                    potionId = 16341;
                } else if (rand.nextFloat() < 0.25f && getAttackTarget() != null
                        && !isPotionActive(Potion.moveSpeed)
                        && getAttackTarget().getDistanceSq(this) > 121.0) {
                    potionId = 16274;
                } else if (rand.nextFloat() < 0.25f && getAttackTarget() != null
                        && !isPotionActive(Potion.moveSpeed)
                        && getAttackTarget().getDistanceSq(this) > 121.0) {
                    potionId = 16274;
                }
                if (potionId > -1) {
                    setEquipment(0, new ItemStack(Items.potion, 1, potionId));
                    // The held stack's use duration, read after equipping, sets how many ticks the
                    // drink lasts.
                    drinkTimer = getHeldItem().getMaxUseDuration();
                    setAggressive(true);
                    final Attribute speed = getAttribute(Attributes.movementSpeed);
                    speed.removeModifier(slowdownModifier);
                    speed.applyModifier(slowdownModifier);
                }
            }
            // Each server tick carries a 0.075% chance to broadcast status 15, which handleStatus
            // turns into particles on clients.
            if (rand.nextFloat() < 0.00075f) {
                world.setEntityState(this, (byte) 15);
            }
        }
        super.tickMovement();
    }

    @Override
    public strictfp void handleStatus(final byte status) {
        long key = k ^ (0xda6a601505768949L ^ 0xda6a6fcd8ca88b0bL);
        if (status == 15) {
            if (bypassFlag)
                throw null;
            // the particle count is re-rolled on every iteration
            for (int i = 0; i < rand.nextInt(35) + 10; i++) {
                // Particles appear around the mob's x and z, 0.5 above its bounding box top, with
                // a Gaussian spread of about 0.13 on each axis.
                world.spawnParticle(ParticleType.witchMagic,
                        posX + rand.nextGaussian() * 0.12999999523162842,
                        getBoundingBox().maxY + 0.5 + rand.nextGaussian() * 0.12999999523162842,
                        posZ + rand.nextGaussian() * 0.12999999523162842, 0.0, 0.0, 0.0,
                        new int[0]);
            }
            return;
        }
        super.handleStatus(status);
    }

    @Override
    protected strictfp void dropLoot(final boolean recentlyHit, final int lootingLevel) {
        // Makes 1 to 3 rolls. Each roll drops 0 to 2 single items of one chosen kind, plus 0 to
        // lootingLevel more. With looting 2, a base of 1 and an extra roll of 2, one roll drops 3
        // of the same item.
        final int rolls = rand.nextInt(3) + 1;
        if (bypassFlag)
            throw null;
        for (int roll = 0; roll < rolls; ++roll) {
            final int baseAmount = rand.nextInt(3);
            final Item item = chests[rand.nextInt(chests.length)];
            int amount = baseAmount;
            if (lootingLevel > 0) {
                amount += rand.nextInt(lootingLevel + 1);
            }
            for (int i = 0; i < amount; ++i) {
                dropItem(item, 1);
            }
        }
    }

    @Override
    protected strictfp float modifyDamage(final DamageSource source, final float amount) {
        final long key = PotionMob.k ^ (0xf5b76924f515ecf3L ^ 0xf5b70467e55b0aecL);
        // Damage the mob causes itself is zeroed. Magic damage is then cut to 15%, so 10 magic
        // damage becomes 1.5.
        float damage = super.modifyDamage(source, amount);
        if (source.getEntity() == this)
            damage = 0.0f; // immune
        if (source.isMagicDamage()) {
            damage *= 0.15;
        }
        return damage;
    }

    public strictfp boolean shouldSkip() {
        long key = k ^ (0xbc5bcafa5478778cL ^ 0xbc5bd4df562b2af7L);
        // True while slot 21 holds 1, that is, while a drink is in progress.
        return getEntityData().getByte(21) == 1;
    }

    @Override
    public strictfp void rangedAttack(final LivingEntity target, final float distanceFactor) {
        long key = k ^ (0xa8d7310dfa64ff82L ^ 0xa8d770b5e36bea9cL);
        if (!shouldSkip()) {
            // 32732 is the damage value thrown when none of the branches below replaces it.
            final PotionEntity potion = new PotionEntity(world, this, 32732);
            // Aims 1.1 below the target's eye height.
            final double targetY = target.posY + target.getEyeHeight() - 1.100000023841858;
            // Subtracting -20 adds 20 to the pitch.
            potion.rotationPitch -= -20.0f;
            // Leads the target by adding one tick of its x and z motion.
            final double dx = target.posX + target.motionX - posX;
            final double dy = targetY - posY;
            final double dz = target.posZ + target.motionZ - posZ;
            final float distance = MathUtil.sqrt(dx * dx + dz * dz);
            // Tests are ordered: a far target (8 or more horizontally) not yet slowed, then a
            // target with at least 8 health not poisoned, then a close target (3 or less) not
            // weakened. The last case switches value only 25% of the time.
            if (distance >= 8.0f && !target.isPotionActive(Potion.moveSlowdown)) {
                if (bypassFlag)
                    throw null;
                potion.setPotionDamage(32698);
            } else if (target.getHealth() >= 8.0f && !target.isPotionActive(Potion.poison)) {
                if (bypassFlag)
                    throw null;
                potion.setPotionDamage(32660);
            } else if (distance <= 3.0f && !target.isPotionActive(Potion.weakness)) {
                if (bypassFlag)
                    throw null;
                if (rand.nextFloat() < 0.25f) {
                    potion.setPotionDamage(32696);
                }
            }
            // The vertical aim rises by 0.2 per block of horizontal distance, so a target 10
            // blocks away gets 2.0 added to dy.
            potion.setHeading(dx, dy + distance * 0.2f, dz, 0.75f, 8.0f);
            world.spawnEntity(potion);
        }
    }

    /**
     * The unchecked cast lets a checked Throwable escape without a throws clause. The
     * RuntimeException return type lets callers write `throw sneakyThrow(...)`, but the method
     * itself never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
