/*
 * Shared base for living entities: health kept in a data-watcher slot and clamped to the
 * max-health attribute, absorption, status effects stored by id in the slots map, equipment
 * reached through abstract slot methods, and save and load through compound tags. addEffect merges
 * or stores an effect and applies its attribute modifiers on the server; updateInstances ticks and
 * expires effects each tick, and render strips their modifiers again. tickMovement interpolates
 * the network position, damps motion and handles jump requests, then passes input to
 * moveWithHeading for fluid, ladder and ground physics and the limb swing. String constants reach
 * their call sites through bootstrap, decryptString and decodeString, and are cached per slot.
 */
package game;

import __.Entity;
import common.Bootstrap2;
import com.google.common.collect.Maps;
import common.FlowException;
import common.FlowState;
import java.lang.invoke.MutableCallSite;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.lang.invoke.MethodHandles;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import tag.CompoundTag;
import tag.TagList;
import world.BlockPos;
import geometry.BoundingBox;
import __.Vec3;
import __.MathUtil;
import tag.Tag;
import core.FloatTag;
import client.ShortTag;
import __.EntityStatusPacket;
import __.CollectItemPacket;

public abstract class LivingEntity extends Entity {
    public transient float progress;
    private transient int stateIndex;
    /**
     * Works with phase to gate tick(). While this flag is set and phase lies in the first half of
     * phaseLength(), tick returns at once and changes nothing. tick sets the flag back to true
     * itself after it resets phase, so the flag alone never unblocks it.
     */
    public transient boolean dirty;
    /**
     * Start value of the yaw blend in interpolate. Yaw moves from this value toward headYaw over
     * the partial tick, in the same way pitch moves from prevPitch toward pitch.
     */
    public transient float originY;
    /**
     * tick sets this to -1. That fails the phase >= 0 half of the gate, so the next tick call is
     * not blocked until something moves phase back into the range 0 to phaseLength()/2.
     */
    public transient int phase;
    /**
     * Active status effects keyed by the boxed effect id, created in the constructor. addEffect,
     * findTracked, hasInstance, remove, updateInstances, removeDead, writeState and readState all
     * share this one map. It is a HashMap, so each id holds at most one effect and the iteration
     * order carries no meaning for callers.
     */
    private transient Map slots;
    /**
     * Saved with a cast to short and read back with getShort. Values outside the short range
     * therefore do not survive a save and load unchanged.
     */
    public transient int attackFrame;
    private transient float spacing;
    /**
     * Attribute tracker that writeState uses to take every equipped stack's modifiers off before
     * the attribute map is written, and to put them back right after.
     */
    private transient Attributes tracker;
    /**
     * Saved as an int tag in writeState, restored in readState and returned by getMode. No other
     * method in this class assigns it.
     */
    private transient int fallDepth;
    public static transient boolean showTrackers;
    /**
     * Narrowed to a short when saved and read back with getShort, so only its low 16 bits persist
     * across a save.
     */
    public transient int movingFlag;
    // Key for decoding this class's encoded strings
    private static transient long stringKey = Bootstrap2.combine(0x3f72619a4e272dfL ^ 0xae4c334f55628d9aL,
            0x1bce47c91e4a5a81L ^ 0xfc172eb284a2c04eL, MethodHandles.lookup().lookupClass())
            .update(0x6cb0195ff0f369e7L ^ 0x6cb07ecad94daaa1L);
    private transient int counter;
    // Head and body turn, limb and arm swing, movement input and use speed, under the names the
    // callers use (the other pieces of this class hold headYaw, bodyYaw, limbSwingAmount and
    // moveStrafing).
    public transient float rotationYawHead;
    public transient float prevRotationYawHead;
    public transient float prevHeadYaw;
    public transient float renderYawOffset;
    public transient float prevRenderYawOffset;
    public transient float prevBodyYaw;
    public transient float moveForward;
    /**
     * setMoveSpeed writes this field and speed together, while setSpeed changes only speed. After
     * a setSpeed call the two can differ. getMoveSpeed and the physics in moveWithHeading read
     * speed, not this field.
     */
    public transient float moveSpeed;
    public transient float limbSwing;
    public transient float prevLimbSwingAmount;
    /**
     * Arm swing for the current tick. getSwingProgress blends from prevSwingProgress toward it, so
     * prevSwingProgress is the start of that blend at every partial tick.
     */
    public transient float swingProgress;
    public transient float prevSwingProgress;

    /**
     * What counts as the held item is up to each subclass through createFrames; this wrapper adds
     * no checks or caching of its own.
     */
    public strictfp ItemStack getHeldItem() {
        return this.createFrames();
    }

    /**
     * Forwards to the abstract frameAt, so the slot numbering and what happens for an out-of-range
     * slot are whatever the subclass implements.
     */
    public strictfp ItemStack getItemInSlot(final int slot) {
        return this.frameAt(slot);
    }

    /**
     * Stores the forward input only. tickMovement scales it by 0.98 every tick before passing it
     * to moveWithHeading, and riding sets it to 0.
     */
    public strictfp void setMoveForward(final float forward) {
        this.moveForward = forward;
    }

    public strictfp void setMoveSpeed(final float speed) {
        // Unlike setSpeed, this applies no clamp, so a negative value reaches speed and the
        // movement physics as given. It also updates moveSpeed, which setSpeed leaves untouched.
        this.moveSpeed = this.speed = speed;
    }

    /**
     * Returns the same value as getAbsorptionAmount; writeState saves it through this getter as a
     * float tag.
     */
    public strictfp float getAbsorption() {
        return this.getAbsorptionAmount();
    }

    /**
     * Writes the field directly with no lower or upper bound. readState restores absorption
     * through this setter before anything else it loads.
     */
    public strictfp void setAbsorption(final float amount) {
        this.absorptionAmount = amount;
    }

    /**
     * Takes the same path as addEffect. An effect the entity does not accept is dropped, and an
     * effect whose id is already present is merged into the stored one instead of replacing it.
     */
    public strictfp void addPotionEffect(final PotionEffect effect) {
        this.addEffect(effect);
    }

    /**
     * Looks up by potion.id, while addEffect stores by effect.getEffectId(). The two id spaces
     * have to match for this check to see added effects.
     */
    public strictfp boolean isPotionActive(final Potion potion) {
        return this.hasInstance(potion.id);
    }

    /**
     * Returns null when no effect with that potion's id is stored. fall checks the result for
     * null, while applyResistance and jump call isPotionActive first and only then read it.
     */
    public strictfp PotionEffect getActivePotionEffect(final Potion potion) {
        return this.findTracked(potion);
    }

    /**
     * Returns speed, the field that setSpeed clamps and that moveWithHeading uses both for ground
     * acceleration and for the water speed blend.
     */
    public strictfp float getMoveSpeed() {
        return this.speed;
    }

    // Made without a world (the stand-in subclasses' no-argument constructors).
    protected LivingEntity() {
        // Goes through the world constructor with null, so attributes, full health, the random
        // size, phase offset and yaw are still set up on this path.
        this(null);
    }

    /**
     * Without a respiration enchantment the count always drops by one. With level L the drop
     * happens only when nextInt(L + 1) returns 0, a 1 in L + 1 chance. For level 3, n = 10 becomes
     * 9 a quarter of the time and stays 10 the other three quarters.
     */
    protected strictfp int reduceIfRandom(final int n) {
        int level = EnchantmentHelper.getRespiration(this);
        if (level <= 0 || this.random.nextInt(level + 1) <= 0) {
            return n - 1;
        }
        return n;
    }

    protected strictfp String label() {
        return site$2((int) ((long) -386783958 ^ -386777891),
                0x6fa3f9ab4e0ec380L ^ 0x5aabc58735ed70c6L ^ (stringKey ^ (0x557d2919b6a7d74bL ^ 0x557d75c6e6097fbbL)));
    }

    /**
     * Removing an id that is not stored does nothing. A stored effect goes through render, which
     * flags a refresh and, on the server, strips its attribute modifiers from the map.
     */
    public strictfp void remove(final int id) {
        final PotionEffect entry = (PotionEffect) this.slots.remove(Integer.valueOf(id));
        if (entry == null) {
            return;
        }
        this.render(entry);
    }

    /**
     * Gives the look direction at a render partial tick. currentVector calls it with 1 to get the
     * direction from the current pitch and headYaw alone.
     */
    @Override
    public strictfp Vec3 interpolate(final float partialTicks) {
        // At partialTicks = 1 the current angles are used as they are, with no interpolation.
        if (partialTicks == 1.0f) {
            return this.directionFrom(this.pitch, this.headYaw);
        }
        // Linear blend between previous and current values, e.g. prevPitch 10, pitch 20,
        // partialTicks 0.25 gives 12.5.
        return this.directionFrom(this.prevPitch + (this.pitch - this.prevPitch) * partialTicks, this.originY + (this.headYaw - this.originY) * partialTicks);
    }

    /**
     * Plain map lookup by potion.id. The result is the stored instance itself, so changes made to
     * it change the tracked effect.
     */
    public strictfp PotionEffect findTracked(final Potion potion) {
        return (PotionEffect) this.slots.get(potion.id);
    }

    /**
     * Supplies the held item for getHeldItem; each concrete entity decides what that is.
     */
    public abstract ItemStack createFrames();

    /**
     * Armor reduction. Unless the source bypasses armor, the amount becomes amount × (25 − armor)
     * / 25, so armor 10 turns 5 damage into 3 and armor 25 turns it into 0. The amount given to
     * damageArmor is the unreduced one.
     */
    protected strictfp float scaleFor(final DamageSource source, final float amount) {
        float result = amount;
        if (!source.bypassesArmor()) {
            // The reduced value is computed before damageArmor runs, so any change damageArmor
            // makes to the armor value only affects later hits, never this one.
            float scaled = result * (25 - this.getArmorValue());
            this.damageArmor(result);
            result = scaled / 25.0f;
        }
        return result;
    }

    /**
     * Returns the HashMap's live values view, not a copy. Later adds and removes show through it,
     * and removing through the view takes the effect out of the map without calling render.
     */
    public strictfp Collection trackedValues() {
        return this.slots.values();
    }

    /**
     * Empty hook that subclasses can override.
     */
    protected strictfp void onReset() {
    }

    /**
     * Returns fallDepth, the int that writeState saves and readState restores.
     */
    public strictfp int getMode() {
        return this.fallDepth;
    }

    // Moves next to this entity onto a free spot with ground (or fluid) below; falls back to the other entity's position
    public strictfp void spreadFrom(final Entity other) {
        // Fallback target: the other entity's x and z, at the bottom of its box raised by its
        // heightOffset. It is used when no neighbouring column passes the checks below.
        double destX = other.x;
        double destY = other.getBox().minY + other.heightOffset;
        double destZ = other.z;
        int radius = 1;
        // dx runs over -1, 0 and 1 while dz only takes -1 and 0 because of the strict < bound, so
        // five offsets are tried once the (0, 0) pair is skipped.
        for (int dx = -radius; dx <= radius; ++dx) {
            for (int dz = -radius; dz < radius; ++dz) {
                if (dx != 0 || dz != 0) {
                    final int blockX = (int)(this.x + dx);
                    final int blockZ = (int)(this.z + dz);
                    final BoundingBox box = this.getBox().offset(dx, 1.0, dz);
                    // A neighbour is skipped when this entity's own box, moved over by (dx, dz)
                    // and one block up, would collide with anything in the world.
                    if (!this.world.collisions(box).isEmpty()) {
                        continue;
                    }
                    // A solid top at this entity's own height means the spot one block up is
                    // standable. The entity moves there at once, and no later offset is tried.
                    if (World.hasSolidTop(this.world, new BlockPos(blockX, (int)this.y, blockZ))) {
                        this.placeAt(this.x + dx, this.y + 1.0, this.z + dz);
                        return;
                    }
                    // A solid top or fluid one block lower only records a candidate. Later offsets
                    // overwrite earlier ones, so the last qualifying neighbour wins if no offset
                    // triggers the immediate move above.
                    if (World.hasSolidTop(this.world, new BlockPos(blockX, (int)this.y - 1, blockZ)) || this.world.blockStateAt(new BlockPos(blockX, (int)this.y - 1, blockZ)).block().material() == Material.FLUID) {
                        destX = this.x + dx;
                        destY = this.y + 1.0;
                        destZ = this.z + dz;
                    }
                }
            }
        }
        // Reached only when no offset gave an immediate placement. Uses the last recorded
        // candidate, or the other entity's position from the start of the method if none was
        // recorded.
        this.placeAt(destX, destY, destZ);
    }

    /**
     * Attaches to the other entity and reports false no matter what attachTo did.
     */
    public strictfp boolean tryPlace(final Entity other) {
        this.attachTo(other);
        return false;
    }

    @Override
    public strictfp void writeState(final CompoundTag tag) {
        // Local key for the tag-name lookups below: stringKey mixed with this method's own
        // constants, with each lookup then mixing in its own pair.
        long key = stringKey ^ (0x831ac69e98b727b5L ^ 0x831a8c1d68b23f92L);
        // Health is written twice, as a float and rounded up to a short, so a health of 7.2 is
        // also stored as 8.
        tag.put(site$3((int) ((long) 680621410 ^ 680619597),
                0xc7ffce271a7e42adL ^ 0x81315d586511c3f6L ^ key), this.getHealth());
        tag.put(site$4((int) ((long) 1053748172 ^ 1053725259),
                0x19aaff85f6cdb6f8L ^ 0x422c72dee40c5511L ^ key), (short)Math.ceil(this.getHealth()));
        // movingFlag and attackFrame are narrowed to short here, while fallDepth below keeps its
        // full int range.
        tag.put(site$5((int) ((long) -1618717988 ^ -1618714119),
                0xcf92607cb3a8c514L ^ 0xe5ffca5fa1ba6c4bL ^ key), (short)this.movingFlag);
        tag.putInt(site$6((int) ((long) 1907749887 ^ 1907748584),
                0xeb692749175fd67fL ^ 0xd88510ffa00ad10cL ^ key), this.fallDepth);
        tag.put(site$7((int) ((long) 77030723 ^ 77030334),
                0x4ccc6be3bd796c9bL ^ 0xf5cded9ade0701dL ^ key), (short)this.attackFrame);
        // Absorption is saved through getAbsorption; readState later feeds this same value back to
        // setAbsorption.
        tag.put(site$8((int) ((long) 102793102 ^ 102781615),
                0x8f040c17e46278a5L ^ 0xcdee37ddce4a4ffdL ^ key), this.getAbsorption());
        // Equipment modifiers come off before the attribute map is written and go back on right
        // after, so the written attributes exclude the modifiers of every equipped stack. Empty
        // (null) slots are skipped in both loops.
        for (final ItemStack frame : this.allFrames()) {
            if (frame == null) {
                continue;
            }
            this.tracker.removeModifiers(frame.getModifiers());
        }
        // This write has to sit between the two loops. Moved after the second loop, it would save
        // equipment bonuses as if they were part of the entity itself.
        tag.put(site$9((int) ((long) 1515675938 ^ 1515683206),
                0x2efabe69af18e3f3L ^ 0xb47507bfe31e53eL ^ key), Attributes.writeAll(this.getAttributeMap()));
        for (final ItemStack frame : this.allFrames()) {
            if (frame == null) {
                continue;
            }
            // Puts the same stacks' modifiers back, so the live attribute state after saving
            // matches the state before it.
            this.tracker.applyModifiers(frame.getModifiers());
        }
        // An entity with no effects writes no effect list at all, and readState then skips that
        // key. Each effect is written as its own compound through writeTo.
        if (!this.slots.isEmpty()) {
            final TagList list = new TagList();
            final Iterator iterator = this.slots.values().iterator();
            while (iterator.hasNext()) {
                list.add(((PotionEffect) iterator.next()).writeTo(new CompoundTag()));
            }
            tag.put(site$10((int) ((long) 670977225 ^ 670978934),
                    0xf94880861e468313L ^ 0x9f75e6fa7e7586d9L ^ key), list);
        }
    }

    /**
     * Living entities always report false here.
     */
    @Override
    public strictfp boolean isAnchored() {
        return false;
    }

    /**
     * Partial tick 1 takes the early branch in interpolate, so this is the direction from the
     * current pitch and headYaw with no blending.
     */
    @Override
    public strictfp Vec3 currentVector() {
        return this.interpolate(1.0f);
    }

    public strictfp int getCounter() {
        return this.counter;
    }

    @Override
    public strictfp void readState(final CompoundTag tag) {
        // Same scheme as writeState: one per-method key, mixed into each tag-name lookup below.
        long key = stringKey ^ (0x5774edeab6ec13bbL ^ 0x5774d90bec6da5bbL);
        // Absorption is restored first, through setAbsorption, with no bounds applied.
        this.setAbsorption(tag.getFloat(site$11((int) ((long) -1121597602 ^ -1121586625),
                0xbb0d9b3e584a7307L ^ 0x854c50f2a363722eL ^ key)));
        // Attributes load only when that key holds a list and the world exists and is not remote.
        // Client-side or world-less loads keep the attributes registered at construction.
        if (tag.hasKeyOfType(site$12((int) ((long) 1799325600 ^ 1799334444),
                0x7046a9f03210e1a4L ^ 0x2273e911eccd7868L ^ key), 9) && this.world != null && !this.world.remote) {
            Attributes.readAll(this.getAttributeMap(), tag.getList(site$13((int) ((long) -627993396 ^ -627996568),
                    0xd53ca09245687407L ^ 0xf08130e2bec5dcedL ^ key), 10));
        }
        // Effects are parsed one compound at a time. A null from fromTag skips that entry, and a
        // later entry with the same id replaces an earlier one in the map.
        if (tag.hasKeyOfType(site$14((int) ((long) -2099682346 ^ -2099699818),
                0xb06de597b5d595fdL ^ 0xb7e6c0c3864bdde5L ^ key), 9)) {
            final TagList list = tag.getList(site$15((int) ((long) 1892109214 ^ 1892111393),
                    0x3d4bbfcb9fdea2adL ^ 0x5b76a7d555690940L ^ key), 10);
            for (int i = 0; i < list.size(); ++i) {
                final PotionEffect entry = PotionEffect.fromTag(list.getCompound(i));
                if (entry == null) {
                    continue;
                }
                // Entries go straight into slots without onNewEffect, so no attribute modifiers
                // are applied at this step. The key used here is getId().
                this.slots.put(entry.getId(), entry);
            }
        }
        // Health is read after the attributes, so that setHealth clamps against the restored max
        // health rather than the default one.
        if (tag.hasKeyOfType(site$16((int) ((long) 1784670244 ^ 1784665883),
                0xe01e4d74823c19a4L ^ 0xb7388d0dcf0812cdL ^ key), 99)) {
            this.setHealth(tag.getFloat(site$17((int) ((long) -153746222 ^ -153739267),
                    0x8e84559e87d33254L ^ 0xc84ab88352381d28L ^ key)));
        }
        else {
            // Fallback when the primary health key is absent. A missing tag means full health, a
            // float tag (type 5) or a short tag (type 2) sets health from its value, and any other
            // type leaves health as it was.
            final Tag healthTag = tag.getTag(site$18((int) ((long) 1121182296 ^ 1121184978),
                    0x3be76cffb6816585L ^ 0x616d8abba862df58L ^ key));
            if (healthTag == null) {
                this.setHealth(this.getMaxHealth());
            }
            else if (healthTag.typeId() == 5) {
                this.setHealth(((FloatTag)healthTag).floatValue());
            }
            else if (healthTag.typeId() == 2) {
                this.setHealth(((ShortTag)healthTag).shortValue());
            }
        }
        // These three are read last with getShort and getInt, matching the short and int writes in
        // writeState; nothing above depends on them.
        this.movingFlag = tag.getShort(site$19((int) ((long) -687937071 ^ -687938909),
                0x7ac0ccbaa462d749L ^ 0x69951f09b0d06874L ^ key));
        this.attackFrame = tag.getShort(site$20((int) ((long) -1907543893 ^ -1907530697),
                0xce7fe878ea96909eL ^ 0xad0799ed9761f05bL ^ key));
        this.fallDepth = tag.getInt(site$21((int) ((long) 402809222 ^ 402805815),
                0x1bfca37e22de58aeL ^ 0x6ed811201440d94aL ^ key));
    }

    /**
     * While dirty is set and phase lies in [0, phaseLength()/2), the call does nothing; with
     * integer division a phaseLength of 7 blocks phases 0 to 2. Otherwise it resets phase to -1,
     * sets dirty, and on a server world sends a status packet with value 0 to everyone tracking
     * the entity.
     */
    public strictfp void tick() {
        if (this.dirty && this.phase < this.phaseLength() / 2 && this.phase >= 0) {
            return;
        }
        this.phase = -1;
        this.dirty = true;
        // Client worlds stop after updating the fields; only a ServerWorld offers the tracker used
        // to broadcast.
        if (!(this.world instanceof ServerWorld)) {
            return;
        }
        ((ServerWorld)this.world).getEntityTracker().sendToTracking(this, new EntityStatusPacket(this, 0));
    }

    @Override
    protected strictfp void rollKnockable() {
        // knockable is true with probability 1 − resistance for values in [0, 1], since nextDouble
        // lies in [0, 1). Resistance 0.25 gives 75 percent, 0 gives always true, and 1 or more
        // gives never.
        this.knockable = this.random.nextDouble() >= this.getAttribute(Attributes.RESISTANCE).getValue();
    }

    /**
     * Backs getItemInSlot; subclasses define the slot numbering.
     */
    public abstract ItemStack frameAt(final int slot);


    /**
     * Target position written by setPositionAndRotationDirect and approached step by step in
     * tickMovement.
     */
    protected transient double targetX;
    protected transient double targetY;
    protected transient double targetZ;
    /**
     * Target yaw in degrees. tickMovement wraps the difference to the nearest direction before
     * stepping toward it.
     */
    protected transient double targetYawRaw;
    protected transient double targetPitch;
    /**
     * Ticks left to reach the targets. tickMovement divides the remaining gap by it and counts it
     * down; 0 or less switches tickMovement to motion damping instead.
     */
    protected transient int interpSteps;

    /**
     * Jump or swim request read by tickMovement. Riding overwrites it every tick.
     */
    protected transient boolean moving;
    private transient int hurtTimer;
    /**
     * Jump cooldown. tickMovement counts it down while positive, jumps only when it is 0, sets it
     * again after each jump, and resets it when no jump is requested.
     */
    private transient int attackTimer;
    /**
     * Movement speed returned by getMoveSpeed. setSpeed keeps it at 0 or above, while setMoveSpeed
     * writes it unclamped.
     */
    private transient float speed;
    /**
     * Damped to 90 percent each tickMovement call and set to 0 while riding.
     */
    protected transient float randomYawVelocity;
    protected transient float jumpHeight;
    protected transient float ascentSpeed;

    // When set, the guarded code paths throw
    public static transient boolean disabled;

    /**
     * Built by the same Bootstrap2 call expression as stringKey and lookupKey. Methods below mix
     * it with their own constants into a local key.
     */
    private static transient long cipherCache = Bootstrap2.combine(0x3f72619a4e272dfL ^ 0xae4c334f55628d9aL, 0x1bce47c91e4a5a81L ^ 0xfc172eb284a2c04eL, MethodHandles.lookup().lookupClass()).update(0x6cb0195ff0f369e7L ^ 0x6cb07ecad94daaa1L);

    /**
     * Three outcomes, each a fixed constant: the block at the feet is neither air nor water, the
     * entity is a spectator player, or anything else (air, water, or a player who is not a
     * spectator).
     */
    public strictfp boolean isOnLadder() {
        long l = cipherCache ^ (0x442a077d463bbdeeL ^ 0x442a3976a3cfd864L);
        int x = MathUtil.floor(this.posX);
        int y = MathUtil.floor(this.getBoundingBox().minY);
        int z = MathUtil.floor(this.posZ);
        // The sampled block is the one holding the bottom of the bounding box, floored on each
        // axis.
        Material material = this.world.getBlockState(new BlockPos(x, y, z)).getMaterial();
        if (material != Material.AIR) {
            if (material != Material.WATER) {
                return ((int) ((long) (0x31673339) ^ 0x31673339)) != 0;
            }
            if (disabled) {
                throw null;
            }
        }
        if (this instanceof Player) {
            if (disabled) {
                throw null;
            }
            if (((Player) this).isSpectator()) {
                return ((int) ((long) (0x31673339) ^ 0x31673339)) != 0;
            }
            if (disabled) {
                throw null;
            }
        }

        return ((int) ((long) (0xe6bfd43d) ^ 0xaa9ac173)) != 0;
    }

    /**
     * Runs from the LivingEntity constructor, so an override executes before the subclass's own
     * field initializers. It runs before setHealth(getMaxHealth()) there, so what is registered
     * here is in place when max health is first read.
     */
    protected strictfp void registerAttributes() {
        this.getAttributeMap().registerAttribute(Attributes.MAX_HEALTH);
        this.getAttributeMap().registerAttribute(Attributes.KNOCKBACK_RESISTANCE);
        this.getAttributeMap().registerAttribute(Attributes.MOVEMENT_SPEED);
    }

    /**
     * Flags a refresh on both sides; only the server applies the effect's attribute modifiers at
     * its amplifier.
     */
    protected strictfp void onNewEffect(PotionEffect effect) {
        long l = cipherCache ^ (0xe4d1f0fcf3b5b42aL ^ 0xe4d1d9600ac5a7e5L);
        this.effectsChanged = ((int) ((long) (0x8ee9b243) ^ 0x8ee9b242)) != 0;
        // Client worlds return after the flag, so client attribute maps get no modifiers from this
        // method.
        if (this.world.isClientSide) {
            return;
        }
        // The handler table is indexed by the effect id, so the id must lie within potionTypes.
        Potion.potionTypes[effect.getEffectId()].applyModifiers(this, this.getAttributeMap(), effect.getAmplifier());
        if (disabled) {
            throw null;
        }
    }

    @Override
    public strictfp void fall(float distance, float damageMultiplier) {
        long l = cipherCache ^ (0x1f7dd977b9d760afL ^ 0x1f7d84bb1cfd5e1fL);
        // super.fall runs first; the damage below is then worked out from the same distance.
        super.fall(distance, damageMultiplier);
        // A jump effect raises the safe fall height by its amplifier plus a fixed offset; without
        // one the bonus is 0.
        PotionEffect jumpEffect = this.findTracked(Potion.jump);
        float jumpBonus;
        if (jumpEffect != null) {
            jumpBonus = jumpEffect.getAmplifier() + ((int) ((long) (0x98411e9b) ^ 0x98411e9a));
            if (disabled) {
                throw null;
            }
        } else jumpBonus = 0.0f;
        // The fall is reduced by 3 and by the jump effect bonus before scaling. For example,
        // distance 5 with no jump effect and damageMultiplier 1 gives damage 2, and anything at or
        // below the threshold does nothing.
        int damage = MathUtil.ceil((distance - 3.0f - jumpBonus) * damageMultiplier);
        // Zero or negative damage skips the fall sound, the damage and the landing-block sound.
        if (damage > 0) {
            this.playSound(this.getSoundName(damage), 1.0f, 1.0f);
            // The sound chosen by getSoundName for this damage plays first, then the damage is
            // dealt with the MAGIC source.
            this.attackEntityFrom(DamageSource.MAGIC, damage);
            int x = MathUtil.floor(this.posX);
            // 0.2 below posY finds the block landed on, since posY rests on that block's top face.
            int y = MathUtil.floor(this.posY - 0.20000000298023224D);
            int z = MathUtil.floor(this.posZ);
            Block block = this.world.getBlockState(new BlockPos(x, y, z)).getBlock();
            if (block.getMaterial() != Material.AIR) {
                SoundType sound = block.getSoundType();
                // The block's own step sound plays at half its volume and three quarters of its
                // pitch.
                this.playSound(sound.getSound(), sound.getVolume() * 0.5F, sound.getPitch() * 0.75F);
            }
        }
    }

    /**
     * Reduction after armor. Void damage comes back untouched; otherwise the resistance effect and
     * then protection enchantments each scale the amount by a factor over 25.
     */
    protected strictfp float applyResistance(DamageSource cause, float amount) {
        float result = amount;
        long l = cipherCache ^ (0xc08b74dadc886400L ^ 0xc08b2e0a929d548aL);
        // Void sources skip both the resistance effect and the enchantment protection.
        if (cause.isVoid()) {
            return result;
        }
        // isPotionActive is checked first, so findTracked below has an effect to return.
        // Out-of-world damage is not reduced by resistance but still reaches the protection step.
        if (this.isPotionActive(Potion.resistance) && cause != DamageSource.OUT_OF_WORLD) {

            result = result * ((int) ((long) (-1210646616) ^ -1210646607) - (this.findTracked(Potion.resistance).getAmplifier() + ((int) ((long) (0xf5ad84b9) ^ 0xf5ad84b8))) * ((int) ((long) (0x44a4d659) ^ 0x44a4d65c))) / 25.0f;
            if (disabled) {
                throw null;
            }
        }
        // The resistance reduction can reach zero or below. That result becomes 0, and protection
        // is not applied to it.
        if (result <= 0.0f) {
            return 0.0f;
        }
        // Protection level from the equipment for this cause, capped to a fixed maximum before
        // use.
        int level = EnchantmentHelper.getEnchantmentModifierDamage(this.getEquipment(), cause);
        if (level > ((int) ((long) (1728023690) ^ 1728023710))) {
            level = ((int) ((long) (-1057598573) ^ -1057598585));
        }
        // A level of 0 or below leaves the amount alone; otherwise it is scaled by (fixed constant
        // − level) / 25.
        if (level > 0) {
            result = result * ((int) ((long) (203465721) ^ 203465696) - level) / 25.0f;
        }
        return result;
    }

    /**
     * Adds landing dust on hard server-side falls, then hands the fall to the superclass.
     */
    @Override
    protected strictfp void updateFallState(double y, boolean grounded, Block block, BlockPos pos) {
        long l = cipherCache ^ (0xee4c3011d12314ccL ^ 0xee4c35ea97f4c1ccL);
        if (!this.isInWater()) {
            this.updateWater();
            if (disabled) {
                throw null;
            }
        }
        // Particles need a fall over 3 blocks, a server world and a grounded entity. fallDistance
        // is read here before super.updateFallState runs, so its value on entry is what counts.
        if (!this.world.isClientSide && this.fallDistance > 3.0F) {
            if (disabled) {
                throw null;
            }
            if (grounded) {
                if (disabled) {
                    throw null;
                }
                BlockState state = this.world.getBlockState(pos);
                Material mat = state.getMaterial();
                // Particle count from the excess fall. fallDistance 10 gives f = 7, scale 0.2 +
                // 7/15 ≈ 0.667 and 100 particles. The 2.5 cap is reached from f = 35, giving at
                // most 375.
                float f = MathUtil.ceil(this.fallDistance - 3.0F);
                // An air block at pos spawns nothing.
                if (mat != Material.AIR) {
                    double d1 = Math.min(0.2F + f / 15.0F, 10.0F);
                    if (d1 > 2.5D) d1 = 2.5D;
                    int particleCount = (int) (150.0D * d1);
                    ((ServerWorld)this.world).spawnParticles(ParticleType.BLOCK_DUST, this.posX, this.posY, this.posZ, particleCount, 0.0D, 0.0D, 0.0D, 0.15000000596046448D, Block.getStateId(state));
                }
            }
        }
        super.updateFallState(y, grounded, block, pos);
    }

    // Decodes a UTF-8 style byte sequence into a string
    private static strictfp String decodeString(byte[] bs) {
        // i counts characters written and n walks the input. The char array is sized to the byte
        // count because every character takes at least one byte.
        int i = ((int) ((long) (0xa4116ca0) ^ 0xa4116ca0));
        char[] cs = new char[bs.length];
        int n = ((int) ((long) (0xf9daae20) ^ 0xf9daae20));
        while (n < cs.length) {
            int n2;
            // The lead byte decides the width: single-byte characters copy straight across, and
            // the two branches below combine two or three bytes.
            if ((n2 = ((int) ((long) (-361926638) ^ -361926419)) & bs[n]) < ((int) ((long) (170418712) ^ 170418904))) {
                cs[i++] = (char) n2;
                if (disabled) {
                    throw null;
                }
            } else if (n2 < ((int) ((long) (455100383) ^ 455100223))) {
                // Two-byte form: the lead byte's low bits are shifted up and the continuation
                // byte's low bits are or'ed in.
                char cArr = (char) (((char) (n2 & ((int) ((long) (474063346) ^ 474063341)))) << ((int) ((long) (0x1bba308b) ^ 0x1bba308d)));
                n++;
                char cArr2 = (char) (cArr | ((char) (bs[n] & ((int) ((long) (330227599) ^ 330227632)))));
                cs[i++] = cArr2;
                if (disabled) {
                    throw null;
                }
            } else if (n < bs.length - ((int) ((long) (0x318e7e20) ^ 0x318e7e22))) {
                char cArr = (char) (((char) (n2 & ((int) ((long) (0x7a1090c6) ^ 0x7a1090c9)))) << ((int) ((long) (0xba813a27) ^ 0xba813a2b)));
                n++;
                char cArr3 = (char) (cArr | (((char) (bs[n] & ((int) ((long) (-595425027) ^ -595425086)))) << ((int) ((long) (0xcd880267) ^ 0xcd880261))));
                n++;
                char cArr4 = (char) (cArr3 | ((char) (bs[n] & ((int) ((long) (-151795800) ^ -151795817)))));
                cs[i++] = cArr4;
            }
            // Moves past the last byte consumed by whichever branch ran.
            n++;
            if (disabled) {
                throw null;
            }
        }
        // Only the first i chars were filled, so the string is cut there; multi-byte input leaves
        // unused slots at the end of the array.
        return new String(cs, ((int) ((long) (0x1e183f3c) ^ 0x1e183f3c)), i);
    }

    public strictfp void setSpeed(float speed) {
        // A negative speed becomes 0, so -0.3 is stored as 0. NaN passes through unchanged because
        // NaN < 0 is false.
        float speedLocal = speed;
        long l = cipherCache ^ (0x5e3543de4507da65L ^ 0x5e352d358c07ddcdL);
        if (speedLocal < 0.0f) {
            speedLocal = 0.0f;
        }
        this.speed = speedLocal;
    }

    protected strictfp void jump() {
        long l = cipherCache ^ (0xf500ab334e7f6abcL ^ 0xf500f8cb9334831eL);
        // The base jump velocity comes from getDrag, which is 0.42 unless a subclass overrides it.
        this.motionY = this.getDrag();
        if (this.isPotionActive(Potion.jump)) {
            // A jump effect adds 0.1 for each step of its amplifier plus a fixed offset.
            this.motionY = this.motionY + (double) ((this.findTracked(Potion.jump).getAmplifier() + ((int) ((long) (0x31026109) ^ 0x31026108))) * 0.1F);
            if (disabled) {
                throw null;
            }
        }
        if (this.isSprinting()) {
            // Yaw goes from degrees to radians. The sprint boost is 0.2 toward the facing, so yaw
            // 0 adds 0.2 to motionZ and yaw 90 subtracts 0.2 from motionX.
            float f = this.yaw * 0.017453292F;
            this.motionX = this.motionX - (double) (MathUtil.sin(f) * 0.2F);
            this.motionZ = this.motionZ + (double) (MathUtil.cos(f) * 0.2F);
        }
        this.isAirBorne = ((int) ((long) (0xe6391128) ^ 0xe6391129)) != 0;
    }

    /**
     * fall passes its computed damage. Damage above a fixed threshold picks one sound and anything
     * else the other; nothing else affects the choice.
     */
    protected strictfp String getSoundName(int damage) {
        long l = cipherCache ^ (0xe108dff8a97a85c4L ^ 0xe108e24527b71cf1L);
        String s;
        if (damage > ((int) ((long) (-750433432) ^ -750433428))) {
            s = largeFallSound((int) ((long) (-387359385) ^ -387352420), 0x4433449366db59ecL ^ 0xe0d4409553e6764L ^ l);
            if (disabled) {
                throw null;
            }
        } else s = smallFallSound((int) ((long) (1858392903) ^ 1858371668), 0xc1ec5eda37c34c4cL ^ 0xc0b521f02fd78420L ^ l);
        return s;
    }

    public strictfp void tickMovement() {
        long l = cipherCache ^ (0x9eac6671d81f0b39L ^ 0x9eac7d66a85ec0cdL);
        // The jump cooldown ticks down first, so a jump can happen again on the tick it reaches 0.
        if (this.attackTimer > 0) {
            this.attackTimer -= ((int) ((long) (0xd114d1c7) ^ 0xd114d1c6));
            if (disabled) {
                throw null;
            }
        }
        // Network interpolation: each axis covers 1/interpSteps of the remaining gap. From x 0
        // toward 3 in 3 steps the entity passes 1, 2 and 3, arriving exactly when the count hits
        // 0.
        if (this.interpSteps > 0) {
            double newX = this.posX + (this.targetX - this.posX) / this.interpSteps;
            double newY = this.posY + (this.targetY - this.posY) / this.interpSteps;
            double newZ = this.posZ + (this.targetZ - this.posZ) / this.interpSteps;
            // Yaw moves along the wrapped difference, so from 350 toward 10 it turns +20 rather
            // than −340.
            double yawDelta = MathUtil.wrapDegrees(this.targetYawRaw - this.yaw);
            this.yaw = (float) (this.yaw + yawDelta / this.interpSteps);
            this.pitch = (float) (this.pitch + (this.targetPitch - this.pitch) / this.interpSteps);
            this.interpSteps -= ((int) ((long) (0x25e90f83) ^ 0x25e90f82));
            this.setPosition(newX, newY, newZ);
            this.setRotation(this.yaw, this.pitch);
            if (disabled) {
                throw null;
            }
        } else if (!this.isInWater()) {
            this.motionX = this.motionX * 0.98D;
            this.motionY = this.motionY * 0.98D;
            this.motionZ = this.motionZ * 0.98D;
            if (disabled) {
                throw null;
            }
        }
        // Each axis whose size is below 0.005 snaps to 0, which stops endless tiny drift.
        if (Math.abs(this.motionX) < 0.005D) {
            this.motionX = 0.0D;
            if (disabled) {
                throw null;
            }
        }
        if (Math.abs(this.motionY) < 0.005D) {
            this.motionY = 0.0D;
            if (disabled) {
                throw null;
            }
        }
        if (Math.abs(this.motionZ) < 0.005D) {
            this.motionZ = 0.0D;
            if (disabled) {
                throw null;
            }
        }
        // Every profiler push in this method is matched by a pop, including the nested push around
        // updateEntityActionState, so the profiler stack ends where it began.
        this.world.profiler.push(tickSection((int) ((long) (42971224) ^ 42976367), 0x136ae208a7a1a8feL ^ 0x5bbe5b6113b9569L ^ l));
        // Riding clears the inputs and the jump request, so moveWithHeading below gets zero strafe
        // and forward.
        if (this.isRiding()) {
            this.moving = ((int) ((long) (0xe8ca61f9) ^ 0xe8ca61f9)) != 0;
            this.moveStrafing = 0.0F;
            this.moveForward = 0.0F;
            this.randomYawVelocity = 0.0F;
            if (disabled) {
                throw null;
            }
        } else if (this.isInWater()) {
            this.world.profiler.push(frictionSection((int) ((long) (521448958) ^ 521449053), 0x8b41c1c034c70093L ^ 0xc86787ade12dca80L ^ l));
            this.updateEntityActionState();
            this.world.profiler.pop();
            if (disabled) {
                throw null;
            }
        }
        this.world.profiler.pop();
        this.world.profiler.push(jumpSection((int) ((long) (-1391867430) ^ -1391872426), 0x76be8de24cb5cb4L ^ 0x6959215e491ea9dL ^ l));
        // With a jump request, the entity swims up in water or lava; on land it jumps only when
        // grounded with the cooldown at 0, then restarts the cooldown. Without a request the
        // cooldown resets.
        if (this.moving) {
            if (!this.isInWater()) {
                if (this.isInLava()) {
                    this.swimUpward();
                    if (disabled) {
                        throw null;
                    }
                } else if (this.onGround && this.attackTimer == 0) {
                    if (disabled) {
                        throw null;
                    }
                    this.jump();
                    this.attackTimer = ((int) ((long) (1040348329) ^ 1040348323));
                    if (disabled) {
                        throw null;
                    }
                }
            } else {
                if (disabled) {
                    throw null;
                }
                this.swimUpward();
                if (disabled) {
                    throw null;
                }
            }
        } else {
            this.attackTimer = ((int) ((long) (0x75afb932) ^ 0x75afb932));
        }
        this.world.profiler.pop();
        this.world.profiler.push(travelSection((int) ((long) (-1130621042) ^ -1130605245), 0xc501bd235209b9a6L ^ 0xd13cdc479fc532ddL ^ l));
        // Inputs keep 98 percent and yaw velocity 90 percent before driving moveWithHeading, so
        // they fade away unless refreshed each tick.
        this.moveStrafing = this.moveStrafing * 0.98F;
        this.moveForward = this.moveForward * 0.98F;
        this.randomYawVelocity = this.randomYawVelocity * 0.9F;
        this.moveWithHeading(this.moveStrafing, this.moveForward);
        this.world.profiler.pop();
        this.world.profiler.push(fallSection((int) ((long) (337579266) ^ 337608175), 0x4c3493bfaf0bf54cL ^ 0x40a51ea0f6bacc18L ^ l));
        // Pushing against nearby entities runs on the server only.
        if (!this.world.isClientSide) {
            this.collideWithNearbyEntities();
            if (disabled) {
                throw null;
            }
        }
        this.world.profiler.pop();
    }

    protected transient float landMovementFactor;
    /**
     * Smoothed stride speed. moveWithHeading eases it toward the distance moved each tick, and the
     * hurt status sets it to 1.5.
     */
    public transient float limbSwingAmount;
    public transient float headYaw;
    /**
     * Passed to getExperiencePoints when the death animation ends.
     */
    protected transient Player attackingPlayer;
    private transient int jumpTicks;
    /**
     * Per-thread decryption objects keyed by thread id, since a Cipher instance is not meant to be
     * shared across threads. Each entry holds the cipher, the key factory and the IV.
     */
    private static transient Map cipherByThread;
    /**
     * Decrypted strings by slot; a filled slot is returned without decrypting again.
     */
    private static transient String[] decryptCache;
    public transient int deathTime;
    /**
     * Ciphertext per slot, held as a string whose chars map one to one to bytes under ISO-8859-1.
     */
    private static transient String[] encryptedStrings;
    /**
     * Value behind getAbsorptionAmount; setAbsorption writes it directly.
     */
    private transient float absorptionAmount;
    public transient float bodyYaw;
    public transient float moveStrafing;
    /**
     * Set whenever effects are added, changed or removed. updateInstances calls refreshEffects on
     * the server while it is set, then clears it on both sides.
     */
    private transient boolean effectsChanged;
    /**
     * Copied into hurtResistantTime by the hurt status; the constructor sets it to 20.
     */
    public transient int maxHurtResistantTime;
    public transient int hurtTime;
    /**
     * Assigned in the static initializer; methods below mix it with their own constants into a
     * local key.
     */
    private static transient long lookupKey;
    /**
     * Air acceleration. moveWithHeading uses it instead of the ground speed while the entity is
     * off the ground; the constructor sets 0.02.
     */
    protected transient float jumpMovementFactor;
    /**
     * Reset to 0 by the hurt status.
     */
    public transient float attackedAtYaw;
    /**
     * At the end of the death animation, experience drops only if this is above 0 or the entity is
     * a player.
     */
    protected transient int recentlyHit;
    public transient int maxHurtTime;

    /**
     * Goes through attackEntityFrom with the largest float and the out-of-world source instead of
     * setting health, so the regular damage and death handling still run.
     */
    @Override
    public strictfp void kill() {
        this.attackEntityFrom(DamageSource.outOfWorld, Float.MAX_VALUE);
    }

    /**
     * Line of sight from eye to eye. A null ray-trace result, meaning nothing in between, gives
     * one fixed answer and any hit gives the other.
     */
    public strictfp boolean canSee(final Entity entity) {
        long key = lookupKey ^ (0x9d1988d1aa30e949L ^ 0x9d19f89138594b3dL);
        try {
            if (this.world.rayTrace(new Vec3(this.posX, this.posY + this.getEyeHeight(), this.posZ), new Vec3(entity.posX, entity.posY + entity.getEyeHeight(), entity.posZ)) == null) {
                return (int) ((long) -1681460445 ^ -1681460446) != 0;
            }
        }
        catch (FlowException exception) {
            // wrapException returns its argument, so the caught exception is rethrown unchanged.
            throw wrapException(exception);
        }
        return (int) ((long) 1491322988 ^ 1491322988) != 0;
    }
    
    @Override
    public strictfp void setHeadYaw(final float headYaw) {
        this.headYaw = headYaw;
    }
    
    /**
     * Only records the targets; tickMovement does the moving. An interpolationSteps of 0 or less
     * means tickMovement does no interpolation and damps motion instead.
     */
    @Override
    public strictfp void setPositionAndRotationDirect(final double targetX, final double targetY, final double targetZ, final float yaw, final float pitch, final int interpolationSteps, final boolean force) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
        this.targetYawRaw = yaw;
        this.targetPitch = pitch;
        this.interpSteps = interpolationSteps;
    }
    
    /**
     * Inapplicable effects are dropped. An id already present is merged into the stored effect
     * with combine and reported through onEffectChanged. A new id stores the caller's own
     * instance, so later changes to that object change the tracked effect.
     */
    public strictfp void addEffect(final PotionEffect effect) {
        long key = lookupKey ^ (0x5f9b232e663b1039L ^ 0x5f9b66c18549add9L);
        try {
            if (!this.isPotionApplicable(effect)) {
                return;
            }
            // Presence is tested with getEffectId(), the same key the put below uses.
            if (this.slots.containsKey(effect.getEffectId())) {
                if (LivingEntity.disabled) {
                    throw null;
                }
                ((PotionEffect)this.slots.get(effect.getEffectId())).combine(effect);
                this.onEffectChanged((PotionEffect)this.slots.get(effect.getEffectId()), (int) ((long) 1243151556 ^ 1243151557) != 0);
                if (LivingEntity.disabled) {
                    throw null;
                }
            }
            else {
                this.slots.put(effect.getEffectId(), effect);
                this.onNewEffect(effect);
            }
        }
        catch (FlowException exception) {
            throw wrapException(exception);
        }
    }
    
    /**
     * Volume for the hurt and death sounds in handleStatusUpdate; subclasses can override it.
     */
    protected strictfp float getSoundVolume() {
        return 1.0f;
    }
    
    @Override
    public abstract void setEquipment(final int slot, final ItemStack stack);
    
    /**
     * Always flags a refresh. The modifier rebuild runs only when reapply is true and the world is
     * not remote. updateInstances calls this with false every 600 ticks of remaining duration,
     * which only sets the flag.
     */
    protected strictfp void onEffectChanged(final PotionEffect effect, final boolean reapply) {
        long key = lookupKey ^ (0xc035327ec28ed256L ^ 0xc035072d90263cb3L);
        try {
            this.effectsChanged = (int) ((long) -504987318 ^ -504987317) != 0;
            if (!reapply) {
                return;
            }
            if (this.world.isRemote) {
                return;
            }
            if (LivingEntity.disabled) {
                throw null;
            }
            // Remove runs before apply, both with the stored effect's current amplifier, so the
            // modifiers are rebuilt from that one amplifier.
            Potion.effectsById[effect.getEffectId()].removeModifiers(this, this.getAttributeMap(), effect.getAmplifier());
            Potion.effectsById[effect.getEffectId()].applyModifiers(this, this.getAttributeMap(), effect.getAmplifier());
        }
        catch (FlowException exception) {
            throw wrapException(exception);
        }
        if (LivingEntity.disabled) {
            throw null;
        }
    }
    
    public abstract ItemStack getEquipment(final int slot);
    
    /**
     * Final, so every subclass shares it. setHealth clamps to this value, so health is bounded by
     * whatever the attribute gives at the moment of each set.
     */
    public final strictfp float getMaxHealth() {
        return (float)this.getAttribute(Attributes.maxHealth).getValue();
    }
    
    public strictfp float getAbsorptionAmount() {
        return this.absorptionAmount;
    }
    
    // Binds the call site to the decrypted string constant.
    private static strictfp Object bootstrap(final MethodHandles.Lookup lookup, final MutableCallSite callSite, final String name, final Object[] arguments) {
        // Reads the int index and long seed that the call site passes, and gets the plain string
        // for them.
        final String value = decryptString(((Integer) arguments[(int) ((long) -740849980 ^ -740849980)]).intValue(), ((Long) arguments[(int) ((long) 1227036928 ^ 1227036929)]).longValue());
        // Retargets the site to a constant handle that drops the int and long, so later runs
        // return the cached string with no decryption.
        callSite.setTarget(MethodHandles.dropArguments(MethodHandles.constant(String.class, value), (int) ((long) -1774900687 ^ -1774900687), new Class[] { int.class, long.class }));
        return value;
    }
    
    protected strictfp void markEffectsChanged() {
        // Lets subclasses ask for a refreshEffects pass on the next server-side updateInstances.
        this.effectsChanged = (int) ((long) -911632637 ^ -911632638) != 0;
    }
    
    /**
     * Two status codes are handled here, hurt and death; any other code goes to the superclass.
     */
    @Override
    public strictfp void handleStatusUpdate(final byte status) {
        long key = lookupKey ^ (0x45c033e6195d74c0L ^ 0x45c00badced8a017L);
        if (status == (int) ((long) -779143042 ^ -779143044)) {
            // Hurt status: limb swing jumps to 1.5, invulnerability restarts from
            // maxHurtResistantTime, both hurt timers take a fixed value, and attackedAtYaw resets
            // to 0.
            this.limbSwingAmount = 1.5f;
            this.hurtResistantTime = this.maxHurtResistantTime;
            this.hurtTime = (this.maxHurtTime = (int) ((long) -662664043 ^ -662664033));
            this.attackedAtYaw = 0.0f;
            if (this.getHurtSound() != null) {
                try {
                    // Pitch is (r1 − r2) × 0.2 + 1 with r1 and r2 in [0, 1), so it lies between
                    // 0.8 and 1.2.
                    this.playSound(this.getHurtSound(), this.getSoundVolume(), (this.rand.nextFloat() - this.rand.nextFloat()) * 0.2f + 1.0f);
                }
                catch (FlowException exception) {
                    throw wrapException(exception);
                }
                if (LivingEntity.disabled) {
                    throw null;
                }
            }
            // A zero-damage generic hit follows the sound.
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
            // Death status: health goes to 0 before onDeath runs with the generic source.
            this.setHealth(0.0f);
            this.onDeath(DamageSource.generic);
            if (LivingEntity.disabled) {
                throw null;
            }
        }
        else {
            super.handleStatusUpdate(status);
        }
    }
    
    /**
     * An entity with no team and one whose team rejects the given team take the same early return;
     * only a team that isSameTeam accepts reaches the final return.
     */
    public strictfp boolean isOnTeam(final Team team) {
        long key = lookupKey ^ (0xa258731ff8c0e72aL ^ 0xa2581fd83a9b2be5L);
        try {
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
    
    /**
     * Skipped for dead entities and on remote worlds. Otherwise item entities, arrows and
     * experience orbs each get a collect packet naming the picked-up entity and this collector,
     * sent to everyone tracking the picked-up entity. Other entity types send nothing.
     */
    public strictfp void onItemPickup(final Entity entity, final int count) {
        long key = lookupKey ^ (0xfd5272675a5c5d45L ^ 0xfd521b79dfb47907L);
        try {
            if (entity.isDead || this.world.isRemote) {
                return;
            }
            if (LivingEntity.disabled) {
                throw null;
            }
            // The remote check above means this cast only runs on the server-side world.
            final EntityTracker tracker = ((ServerWorld)this.world).getEntityTracker();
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
     * Identity function; call sites write throw wrapException(e), so the exception leaves as it
     * came.
     */
    private static strictfp FlowException wrapException(final FlowException exception) {
        return exception;
    }
    
    /**
     * Adds about 0.04 upward per call; tickMovement calls it on each tick a jump is requested in
     * water or lava.
     */
    protected strictfp void swimUpward() {
        this.motionY += 0.03999999910593033;
    }
    
    // Decrypts the string constant at the given slot once and caches it.
    private static strictfp String decryptString(final int index, final long seed) {
        try {
            // The slot index is mixed from the call site's index and the low bits of its seed.
            final int slot = index ^ (int) (seed & (0xa36749e512303ea2L ^ 0xa36749e51230415dL)) ^ (int) ((long) 740628002 ^ 740654042);
            if (LivingEntity.decryptCache[slot] == null) {
                Object[] ciphers;
                cached: {
                    try {
                        // Objects are reused per thread: the first call on a thread builds them,
                        // and later calls find them by thread id.
                        final Long threadId = Thread.currentThread().getId();
                        ciphers = (Object[]) LivingEntity.cipherByThread.get(threadId);
                        if (ciphers != null) {
                            break cached;
                        }
                        ciphers = new Object[(int) ((long) 1769564653 ^ 1769564654)];
                        // A CBC-mode cipher with PKCS5 padding, a DES key factory and an IV,
                        // stored in that order in the array.
                        ciphers[(int) ((long) -544450700 ^ -544450700)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        ciphers[(int) ((long) 1769162254 ^ 1769162255)] = SecretKeyFactory.getInstance("DES");
                        ciphers[(int) ((long) 635695362 ^ 635695360)] = new IvParameterSpec(new byte[(int) ((long) 963440543 ^ 963440535)]);
                        LivingEntity.cipherByThread.put(threadId, ciphers);
                    }
                    catch (Exception e) {
                        throw new RuntimeException(" /trolmoment9147", e);
                    }
                    if (LivingEntity.disabled) {
                        throw null;
                    }
                }
                // The DES key bytes are cut from the seed: the first from a right shift, the rest
                // from successive left-then-right shifts.
                final byte[] keyBytes = new byte[(int) ((long) -61866648 ^ -61866656)];
                keyBytes[(int) ((long) -1708631015 ^ -1708631015)] = (byte) (int) (seed >>> (int) ((long) -922574146 ^ -922574202));
                for (int j = (int) ((long) -606708726 ^ -606708725); j < (int) ((long) 168773459 ^ 168773467); ++j) {
                    keyBytes[j] = (byte) (int) (seed << j * (int) ((long) 1280083709 ^ 1280083701) >>> (int) ((long) -644212837 ^ -644212829));
                    if (LivingEntity.disabled) {
                        throw null;
                    }
                }
                final SecretKey secretKey = ((SecretKeyFactory) ciphers[(int) ((long) 929507472 ^ 929507473)]).generateSecret(new DESKeySpec(keyBytes));
                ((Cipher) ciphers[(int) ((long) 1958690373 ^ 1958690373)]).init((int) ((long) 1567281075 ^ 1567281073), secretKey, (IvParameterSpec) ciphers[(int) ((long) 94092471 ^ 94092469)]);
                // ISO-8859-1 turns each char back into exactly one byte, recovering the ciphertext
                // bytes.
                final byte[] bytes = LivingEntity.encryptedStrings[slot].getBytes("ISO-8859-1");
                // The decrypted bytes pass through decodeString before they are cached.
                LivingEntity.decryptCache[slot] = decodeString(((Cipher) ciphers[(int) ((long) 252390957 ^ 252390957)]).doFinal(bytes));
            }
            return LivingEntity.decryptCache[slot];
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Fixed answer; randomSpeed uses it to choose its base value.
     */
    public strictfp boolean isChild() {
        return (int) ((long) -2087066580 ^ -2087066580) != 0;
    }

    /** How far the arm swing has got at the partial tick (between last tick's and this tick's); __/ShapeRenderer reads it. */
    public float getSwingProgress(float partialTicks) {
        // Prev 0.2 and current 0.6 at partialTicks 0.5 give 0.4.
        return prevSwingProgress + (swingProgress - prevSwingProgress) * partialTicks;
    }
    
    public strictfp boolean isSleeping() {
        return (int) ((long) 840720462 ^ 840720462) != 0;
    }
    
    /**
     * Returns rand, the generator this class uses for sounds, particles and drops.
     */
    public strictfp Random getRandom() {
        return this.rand;
    }
    
    /**
     * Dead entities get one fixed answer and living ones the other.
     */
    @Override
    public strictfp boolean canBeCollidedWith() {
        long key = lookupKey ^ (0x9185a8377bfbf979L ^ 0x9185fe18720d734cL);
        int result;
        try {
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
            // deathTime grows by a fixed step each call, and only the call where it equals a fixed
            // value does the work, so the drops and removal happen once.
            this.deathTime += (int) ((long) -1447080933 ^ -1447080934);
            if (this.deathTime != (int) ((long) 833278051 ^ 833278071)) {
                return;
            }
            // Experience drops need a server world, either recentlyHit above 0 or the entity being
            // a player, canDropLoot, and the game rule. Any failed check skips only the drop;
            // removal below still happens.
            dropLoot: {
                if (this.world.isRemote) {
                    break dropLoot;
                }
                if (LivingEntity.disabled) {
                    throw null;
                }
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
                // Experience is split into orbs by getSplit until none is left, all spawned at the
                // entity's position.
                while (experience > 0) {
                    final int split = ExperienceOrb.getSplit(experience);
                    experience -= split;
                    this.world.spawnEntity(new ExperienceOrb(this.world, this.posX, this.posY, this.posZ, split));
                }
            }
            // Removal runs on both sides after the drop block, whatever the drop checks decided.
            this.setDead();
            int i = (int) ((long) -1802242959 ^ -1802242959);
            if (LivingEntity.disabled) {
                throw null;
            }
            // A fixed number of explosion particles within twice the width horizontally and the
            // full height, each with a small Gaussian velocity of standard deviation 0.02.
            while (i < (int) ((long) -694198924 ^ -694198944)) {
                final double dx = this.rand.nextGaussian() * 0.02;
                final double dy = this.rand.nextGaussian() * 0.02;
                final double dz = this.rand.nextGaussian() * 0.02;
                this.world.spawnParticle(ParticleType.explosion, this.posX + this.rand.nextFloat() * this.width * 2.0f - this.width, this.posY + this.rand.nextFloat() * this.height, this.posZ + this.rand.nextFloat() * this.width * 2.0f - this.width, dx, dy, dz, new int[(int) ((long) -1889747996 ^ -1889747996)]);
                ++i;
            }
        }
        catch (FlowException exception) {
            throw wrapException(exception);
        }
    }
    
    /** Adds the amount to the health (up to the maximum); a dead entity is not healed. */
    public strictfp void heal(final float amount) {
        // Dead entities, at health 0 or less, are not healed. setHealth clamps, so 18 + 5 with a
        // max of 20 gives 20.
        final float health = this.getHealth();
        if (health > 0.0f) {
            this.setHealth(health + amount);
        }
    }

    public strictfp void setHealth(final float health) {
        // Clamp to [0, max health]: −3 stores 0, and 25 with a max of 20 stores 20.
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
        // Same Bootstrap2 call expression as the other two key fields.
        LivingEntity.lookupKey = Bootstrap2.combine(0x3f72619a4e272dfL ^ 0xae4c334f55628d9aL, 0x1bce47c91e4a5a81L ^ 0xfc172eb284a2c04eL, MethodHandles.lookup().lookupClass()).update(0x6cb0195ff0f369e7L ^ 0x6cb07ecad94daaa1L);
    }

   /**
    * Random value in [0, 12398), set once in the constructor.
    */
   public transient float phaseOffset;
   /**
    * Random value in [0.01, 0.02), set once in the constructor.
    */
   public transient float size;
   /**
    * onDeath sets this to true.
    */
   protected transient boolean hasMoved;
   private transient int age;
   public transient float velocity;
   /**
    * interpolateAngle blends from startAngle toward this value, treating both as fractions of a
    * turn.
    */
   public transient float endAngle;
   private transient float speedMultiplier;
   public transient float startAngle;
   /**
    * onDeath gives the killer a score with this value when it is 0 or more.
    */
   protected transient int targetId;
   protected transient double burstDelay;
   protected transient boolean visible;
   public static transient boolean tampered;
   protected transient float rotationX;
   protected transient float opacity;
   private transient int entityId;
   /**
    * Five item slots, allocated in the constructor.
    */
   private transient ItemStack[] actions;
   /**
    * onDeath passes burstCount > 0 to both drop methods and requires it for the rare drop.
    */
   protected transient int burstCount;
   protected transient float fadeColor;
   public transient float jitter;

   /**
    * Passes the other entity's team to isOnTeam.
    */
   public strictfp boolean isOnSameTeam(LivingEntity other) {
      return this.isOnTeam(other.getTeam());
   }

   /**
    * Order matters: slots exists before anything can add an effect, attributes are registered
    * before health is set, and setHealth(getMaxHealth()) starts the entity at full health.
    * effectsChanged starts true, so the first updateInstances on the server runs refreshEffects.
    */
   public LivingEntity(World world) {
      super(world);
      this.slots = Maps.newHashMap();
      this.actions = new ItemStack[5];
      this.maxHurtResistantTime = 20;
      this.jumpMovementFactor = 0.02F;
      this.effectsChanged = true;
      this.registerAttributes();
      this.setHealth(this.getMaxHealth());
      this.blocksSpawning = true;
      // (random + 1) × 0.01 lies in [0.01, 0.02).
      this.size = (float)((Math.random() + 1.0) * 0.009999999776482582);
      this.setPosition(this.posX, this.posY, this.posZ);
      this.phaseOffset = (float)Math.random() * 12398.0F;
      // Random yaw in [0, 2π), copied to headYaw so head and body start aligned.
      this.rotationYaw = (float)(Math.random() * Math.PI * 2.0);
      this.headYaw = this.rotationYaw;
      this.stepHeight = 0.6F;
   }

   protected strictfp float randomSpeed() {
      // Both branches add (r1 − r2) × 0.2, which lies in (−0.2, 0.2). Adults get 0.8 to 1.2 and
      // children 1.3 to 1.7.
      return this.isChild() ? 1.5F + (this.rand.nextFloat() - this.rand.nextFloat()) * 0.2F : 1.0F + (this.rand.nextFloat() - this.rand.nextFloat()) * 0.2F;
   }

   protected strictfp int getExperiencePoints(Player player) {
      // The default of 0 means onDeathUpdate spawns no orbs unless a subclass overrides this.
      return 0;
   }

   public strictfp void onDeath(DamageSource source) {
      long key = stringKey ^ (0x2b80a979137969abL ^ 0x2b80bd26c3b60ac6L);
      Entity attacker = source.getAttacker();
      LivingEntity killer = this.getKiller();
      // The score goes to the killer only when targetId is 0 or more and a killer exists.
      if (this.targetId >= 0 && killer != null) {
         killer.addScore(this, this.targetId);
      }

      if (attacker != null) {
         attacker.onKill(this);
      }

      this.hasMoved = true;
      // The damage history is reset before any drops.
      this.getDamageTracker().reset();
      if (!this.world.isRemote) {
         int looting = 0;
         // Looting counts only when the attacker is a player.
         if (attacker instanceof Player) {
            looting = EnchantmentHelper.getLootingModifier((LivingEntity)attacker);
         }

         // Drops need canDropLoot and the game rule. burstCount > 0 is passed as the flag to both
         // drop methods.
         if (this.canDropLoot() && this.world.getGameRules().getBoolean(decryptKeyString((int) ((long) -47813982 ^ -47837152),
               0x3ecc8378190ff3c6L ^ 0x68fd7a45f54a6862L ^ key))) {
            this.dropLoot(this.burstCount > 0, looting);
            this.dropEquipment(this.burstCount > 0, looting);
            // Rare drop chance is 0.025 + 0.01 × looting, so looting 3 gives 5.5 percent, and only
            // when burstCount > 0.
            if (this.burstCount > 0 && this.rand.nextFloat() < 0.025F + looting * 0.01F) {
               this.dropRareItem();
            }
         }
      }

      // Status 3 is sent on both sides, after the drops.
      this.world.sendEntityStatus(this, (byte)3);
   }

   public strictfp void setSpeedMultiplier(float speedMultiplier) {
      this.speedMultiplier = speedMultiplier;
   }

   protected strictfp void onSpeedChanged(float value) {
   }

   /**
    * Deals 4 out-of-world damage through damage().
    */
   @Override
   protected strictfp void applyDefaults() {
      this.damage(DamageSource.OUT_OF_WORLD, 4.0F);
   }

   protected strictfp float getDrag() {
      // Initial jump velocity used by jump; subclasses can override it.
      return 0.42F;
   }

   /**
    * Slot 7 holds the effect particle colour and slot 8 the ambient flag, both read by
    * updateInstances; slot 9 is the byte that getTicks returns.
    */
   @Override
   protected strictfp void registerDefaults() {
      this.dataWatcher.register(7, Integer.valueOf(0));
      this.dataWatcher.register(8, Byte.valueOf((byte)0));
      this.dataWatcher.register(9, Byte.valueOf((byte)0));
      this.dataWatcher.register(6, Float.valueOf(1.0F));
   }

   /**
    * Expires, refreshes and draws status effects once per tick.
    */
   protected strictfp void updateInstances() {
      Iterator iterator = this.slots.keySet().iterator();

      while(iterator.hasNext()) {
         // Removal goes through iterator.remove, so the map can shrink during the loop without a
         // ConcurrentModificationException.
         Integer id = (Integer)iterator.next();
         PotionEffect effect = (PotionEffect)this.slots.get(id);
         // An expired effect is removed only on the server, where render also strips its
         // modifiers; on a remote world it stays in the map here.
         if (!effect.update(this)) {
            if (!this.world.isRemote) {
               iterator.remove();
               this.render(effect);
            }
         } else if (effect.getDuration() % 600 == 0) {
            this.onEffectChanged(effect, false);
         }
      }

      // refreshEffects runs on the server only, but the flag clears on both sides.
      if (this.effectsChanged) {
         if (!this.world.isRemote) {
            this.refreshEffects();
         }

         this.effectsChanged = false;
      }

      int color = this.dataWatcher.getInt(7);
      boolean ambient = false;
      if (this.dataWatcher.getByte(8) > 0) {
         ambient = true;
      }

      // A colour of 0 means no particles. A colour of 0xFF8000 splits below into red 1.0, green
      // 128/255 ≈ 0.502 and blue 0.
      if (color > 0) {
         boolean show;
         // Visible entities show particles on half the ticks and invisible ones on 1 in 15.
         // Ambient effects also need a 1-in-5 roll, so a visible ambient entity shows them on 1
         // tick in 10.
         if (!this.isInvisible()) {
            show = this.rand.nextBoolean();
         } else {
            show = this.rand.nextInt(15) == 0;
         }

         // the extra roll always happens for ambient effects, even when show is already false
         if (ambient) {
            show = show & this.rand.nextInt(5) == 0;
         }

         if (show) {
            // split the packed RGB colour into 0..1 components
            double red = (color >> 16 & 255) / 255.0;
            double green = (color >> 8 & 255) / 255.0;
            double blue = (color & 255) / 255.0;
            ParticleType particle;
            if (ambient) {
               particle = ParticleType.AMBIENT_EFFECT;
            } else {
               particle = ParticleType.EFFECT;
            }

            // The particle spawns at a random point in the entity's box, with the colour
            // components passed in the three velocity arguments.
            this.world.spawnParticle(particle, this.posX + (this.rand.nextDouble() - 0.5) * this.width, this.posY + this.rand.nextDouble() * this.height, this.posZ + (this.rand.nextDouble() - 0.5) * this.width, red, green, blue, new int[0]);
         }
      }

   }

   /**
    * Undo side of onNewEffect: flags a refresh and, on the server, removes the effect's modifiers
    * at its amplifier.
    */
   protected strictfp void render(PotionEffect effect) {
      this.effectsChanged = true;
      if (!this.world.isRemote) {
         Potion.EFFECTS[effect.getEffectId()].removeModifiers(this, this.getAttributeMap(), effect.getAmplifier());
      }
   }

   /**
    * Clears every effect on the server, each through render; on a remote world the loop changes
    * nothing.
    */
   public strictfp void removeDead() {
      Iterator iterator = this.slots.keySet().iterator();

      while(iterator.hasNext()) {
         Integer id = (Integer)iterator.next();
         PotionEffect effect = (PotionEffect)this.slots.get(id);
         if (!this.world.isRemote) {
            iterator.remove();
            this.render(effect);
         }
      }
   }

   public final strictfp int getTicks() {
      // Byte data-watcher slot 9, registered as 0 in registerDefaults.
      return this.dataWatcher.getByte(9);
   }

   public strictfp boolean hasInstance(int id) {
      return this.slots.containsKey(id);
   }

   public strictfp void emit(ItemStack stack) {
      // Volume 0.8, and pitch 0.8 to 1.2 from the world's random.
      this.playSound(decryptString((int) ((long) -1139639484 ^ -1139655294),
            0xf767c262a7c56901L ^ 0x8c867c9aa5ded524L ^ (stringKey ^ (0x53e7c36cb26bd447L ^ 0x53e79ee0bc8f2ce8L))), 0.8F,
            0.8F + this.world.rand.nextFloat() * 0.4F);

      // Five item-crack particles, each with a small outward velocity and a spawn point 0.6 ahead
      // and 0.3 to 0.9 below eye level, both turned by pitch and yaw converted to radians.
      for(int i = 0; i < 5; ++i) {
         Vec3 motion = (new Vec3((this.rand.nextFloat() - 0.5) * 0.1, Math.random() * 0.1 + 0.1, 0.0)).rotatePitch(-this.rotationPitch * 3.1415927F / 180.0F).rotateYaw(-this.rotationYaw * 3.1415927F / 180.0F);
         double offsetY = -this.rand.nextFloat() * 0.6 - 0.3;
         Vec3 position = (new Vec3((this.rand.nextFloat() - 0.5) * 0.3, offsetY, 0.6)).rotatePitch(-this.rotationPitch * 3.1415927F / 180.0F).rotateYaw(-this.rotationYaw * 3.1415927F / 180.0F).add(this.posX, this.posY + this.getEyeHeight(), this.posZ);
         // The item id is the particle's extra argument; stack must not be null, since its item is
         // read.
         this.world.spawnParticle(ParticleType.ITEM_CRACK, position.x, position.y, position.z, motion.x, motion.y + 0.05, motion.z, new int[]{Item.getId(stack.getItem())});
      }

   }

   public strictfp boolean isDead() {
      // Health of exactly 0 counts as dead.
      return this.getHealth() <= 0.0F;
   }

   public strictfp float interpolateAngle(float partialTicks) {
      // Angles are fractions of a turn, so a negative difference gains 1 to go forward across the
      // wrap. Start 0.9 and end 0.1 give delta 0.2, and partial tick 0.5 gives 1.0, so the result
      // can exceed 1.
      float delta = this.endAngle - this.startAngle;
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
      return this.headYaw;
   }

    /**
     * Moves the entity for one tick from strafe and forward input, applying water, lava,
     * ladder and ground physics, then updates the walked distance.
     */
    public strictfp void moveWithHeading(final float strafe, final float forward) {
        long key = lookupKey ^ (0xdb23be002b800a6bL ^ 0xdb23bf5333de211cL);
        // The branches taken when this is non-null lead along alternate paths.
        String[] strings = FlowState.current();
        // Holds posY before a fluid move for the step-up test, and later the x distance moved this
        // tick.
        double saved;
        LivingEntity self;
        // The nested labels only route control. Breaking a label resumes just after its closing
        // brace, so every physics branch ends by breaking out to physicsDone and reaching the
        // prevLimbSwingAmount copy and limbSwingAmount update at the bottom.
        computeSpeed: {
            LivingEntity entity;
            computeDelta: {
                LivingEntity mover;
                LivingEntity source;
                setPrevSpeed: {
                    physicsDone: {
                        FlowException flyingError;
                        FlowException finalError;
                        flyingFailed: {
                            FlowException castError;
                            castFailed: {
                                FlowException instanceError;
                                instanceFailed: {
                                    FlowException selfError;
                                    selfFailed: {
                                        FlowException waterError;
                                        waterFailed: {
                                            FlowException initialError;
                                            initialFailed: {
                                                try {
                                                    entity = this;
                                                    if (strings != null) {
                                                        // A non-null flag list skips all physics and the
                                                        // prevLimbSwingAmount copy. The tail of the method
                                                        // then returns before limbSwingAmount or limbSwing
                                                        // change.
                                                        break computeDelta;
                                                    }
                                                    // An entity that cannot move gets no physics this
                                                    // tick. It still records prevLimbSwingAmount and updates
                                                    // its limb swing from any position change since
                                                    // prevPosX and prevPosZ.
                                                    if (!entity.canMove()) {
                                                        break physicsDone;
                                                    }
                                                } catch (FlowException caught) {
                                                    try {
                                                        throw wrap(caught);
                                                    } catch (FlowException wrapped) {
                                                        initialError = wrapped;
                                                        break initialFailed;
                                                    }
                                                }
                                                LivingEntity current;
                                                waterPhysicsReady: {
                                                    waterPhysics: {
                                                        boolean inFluid;
                                                        lavaChecked: {
                                                            try {
                                                                if (disabled) {
                                                                    throw null;
                                                                }
                                                                // In-water comes first. A player flying in water is
                                                                // treated as not in water and goes on to the lava
                                                                // test.
                                                                inFluid = isInWater();
                                                                if (strings != null) {
                                                                    break lavaChecked;
                                                                }
                                                            } catch (FlowException caught) {
                                                                initialError = caught;
                                                                break initialFailed;
                                                            }
                                                            checkLava: {
                                                                try {
                                                                    if (disabled) {
                                                                        throw null;
                                                                    }
                                                                    if (!inFluid) {
                                                                        break checkLava;
                                                                    }
                                                                } catch (FlowException caught) {
                                                                    waterError = caught;
                                                                    break waterFailed;
                                                                }
                                                                try {
                                                                    if (disabled) {
                                                                        throw null;
                                                                    }
                                                                    current = this;
                                                                    if (strings != null) {
                                                                        break waterPhysicsReady;
                                                                    }
                                                                } catch (FlowException caught) {
                                                                    selfError = caught;
                                                                    break selfFailed;
                                                                }
                                                                try {
                                                                    if (disabled) {
                                                                        throw null;
                                                                    }
                                                                    // Non-players in water always use water physics;
                                                                    // players do too unless they are flying.
                                                                    if (!(current instanceof Player)) {
                                                                        break waterPhysics;
                                                                    }
                                                                } catch (FlowException caught) {
                                                                    instanceError = caught;
                                                                    break instanceFailed;
                                                                }
                                                                try {
                                                                    if (disabled) {
                                                                        throw null;
                                                                    }
                                                                    current = (Player) this;
                                                                    if (strings != null) {
                                                                        break waterPhysicsReady;
                                                                    }
                                                                } catch (FlowException caught) {
                                                                    castError = caught;
                                                                    break castFailed;
                                                                }
                                                                try {
                                                                    if (disabled) {
                                                                        throw null;
                                                                    }
                                                                    if (!((Player) current).abilities.flying) {
                                                                        break waterPhysics;
                                                                    }
                                                                } catch (FlowException caught) {
                                                                    flyingError = caught;
                                                                    break flyingFailed;
                                                                }
                                                                try {
                                                                    if (disabled) {
                                                                        throw null;
                                                                    }
                                                                } catch (FlowException caught) {
                                                                    finalError = caught;
                                                                    throw wrap(finalError);
                                                                }
                                                            }
                                                            try {
                                                                // From here inFluid means in lava.
                                                                inFluid = isInLava();
                                                            } catch (FlowException caught) {
                                                                finalError = caught;
                                                                throw wrap(finalError);
                                                            }
                                                            if (disabled) {
                                                                throw null;
                                                            }
                                                        }
                                                        LivingEntity living;
                                                        lavaPhysicsReady: {
                                                            lavaPhysics: {
                                                                groundPhysics: {
                                                                    lavaPlayerChecked: {
                                                                        FlowException lavaCheckError;
                                                                        FlowException lavaCastError;
                                                                        lavaCheckFailed: {
                                                                            try {
                                                                                if (strings != null) {
                                                                                    break lavaPlayerChecked;
                                                                                }
                                                                                // Not in lava: straight on to ground and air
                                                                                // physics.
                                                                                if (!inFluid) {
                                                                                    break groundPhysics;
                                                                                }
                                                                            } catch (FlowException caught) {
                                                                                try {
                                                                                    throw wrap(caught);
                                                                                } catch (FlowException wrapped) {
                                                                                    lavaCheckError = wrapped;
                                                                                    break lavaCheckFailed;
                                                                                }
                                                                            }
                                                                            try {
                                                                                if (disabled) {
                                                                                    throw null;
                                                                                }
                                                                                living = this;
                                                                                if (strings != null) {
                                                                                    break lavaPhysicsReady;
                                                                                }
                                                                            } catch (FlowException caught) {
                                                                                lavaCheckError = caught;
                                                                                break lavaCheckFailed;
                                                                            }
                                                                            try {
                                                                                if (disabled) {
                                                                                    throw null;
                                                                                }
                                                                                // In lava, non-players and non-flying players take
                                                                                // lava physics, while flying players fall through to
                                                                                // ground physics.
                                                                                inFluid = living instanceof Player;
                                                                            } catch (FlowException caught) {
                                                                                lavaCastError = caught;
                                                                                throw wrap(lavaCastError);
                                                                            }
                                                                            if (disabled) {
                                                                                throw null;
                                                                            }
                                                                            break lavaPlayerChecked;
                                                                        }
                                                                        try {
                                                                            throw wrap(lavaCheckError);
                                                                        } catch (FlowException caught) {
                                                                            lavaCastError = caught;
                                                                        }
                                                                        throw wrap(lavaCastError);
                                                                    }
                                                                    FlowException flyingCheckError;
                                                                    try {
                                                                        if (!inFluid) {
                                                                            break lavaPhysics;
                                                                        }
                                                                        living = (Player) this;
                                                                        if (strings != null) {
                                                                            break lavaPhysicsReady;
                                                                        }
                                                                    } catch (FlowException caught) {
                                                                        try {
                                                                            throw wrap(caught);
                                                                        } catch (FlowException wrapped) {
                                                                            flyingCheckError = wrapped;
                                                                            throw wrap(flyingCheckError);
                                                                        }
                                                                    }
                                                                    try {
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                        if (!((Player) living).abilities.flying) {
                                                                            break lavaPhysics;
                                                                        }
                                                                    } catch (FlowException caught) {
                                                                        flyingCheckError = caught;
                                                                        throw wrap(flyingCheckError);
                                                                    }
                                                                    if (disabled) {
                                                                        throw null;
                                                                    }
                                                                }
                                                                // Default friction in the air is 0.91.
                                                                float friction = 0.91F;
                                                                frictionDone: {
                                                                    LivingEntity subject;
                                                                    frictionSubject: {
                                                                        FlowException frictionError;
                                                                        try {
                                                                            subject = this;
                                                                            if (strings != null) {
                                                                                break frictionSubject;
                                                                            }
                                                                            // On the ground, friction is the slipperiness of the
                                                                            // block under the feet times 0.91.
                                                                            if (!subject.onGround) {
                                                                                break frictionDone;
                                                                            }
                                                                        } catch (FlowException caught) {
                                                                            try {
                                                                                throw wrap(caught);
                                                                            } catch (FlowException wrapped) {
                                                                                frictionError = wrapped;
                                                                                throw wrap(frictionError);
                                                                            }
                                                                        }
                                                                        try {
                                                                            if (disabled) {
                                                                                throw null;
                                                                            }
                                                                        } catch (FlowException caught) {
                                                                            frictionError = caught;
                                                                            throw wrap(frictionError);
                                                                        }
                                                                        subject = this;
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                    }
                                                                    friction = subject.world.getBlockState(new BlockPos(MathUtil.floor(posX),
                                                                            MathUtil.floor(getBoundingBox().minY) - 1,
                                                                            MathUtil.floor(posZ)))
                                                                            .getBlock().slipperiness * 0.91F;
                                                                }
                                                                // 0.16277136 is 0.546 cubed, so a block with
                                                                // slipperiness 0.6 (friction 0.546) gives factor 1
                                                                // and full move speed. Slipperiness 0.98 gives
                                                                // friction about 0.892 and a factor of about 0.23.
                                                                float accelFactor = 0.16277136F / (friction * friction * friction);
                                                                float moveFactor;
                                                                factorChosen: {
                                                                    LivingEntity subject;
                                                                    airFactorReady: {
                                                                        airFactor: {
                                                                            try {
                                                                                subject = this;
                                                                                if (strings != null) {
                                                                                    break airFactorReady;
                                                                                }
                                                                                if (!subject.onGround) {
                                                                                    break airFactor;
                                                                                }
                                                                            } catch (FlowException caught) {
                                                                                throw wrap(caught);
                                                                            }
                                                                            if (disabled) {
                                                                                throw null;
                                                                            }
                                                                            // Grounded acceleration is move speed times that
                                                                            // factor; in the air jumpMovementFactor is used
                                                                            // instead.
                                                                            moveFactor = getMoveSpeed() * accelFactor;
                                                                            try {
                                                                                if (strings == null) {
                                                                                    break factorChosen;
                                                                                }
                                                                            } catch (FlowException caught) {
                                                                                throw wrap(caught);
                                                                            }
                                                                        }
                                                                        subject = this;
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                    }
                                                                    moveFactor = subject.jumpMovementFactor;
                                                                }
                                                                moveRelative(strafe, forward, moveFactor);
                                                                // A separate slip factor for the damping after the
                                                                // move, recomputed on the ground in the same way as
                                                                // friction.
                                                                float slipFactor = 0.91F;
                                                                int condition;
                                                                ladderChecked: {
                                                                    checkLadder: {
                                                                        try {
                                                                            condition = this.onGround ? 1 : 0;
                                                                            if (strings != null) {
                                                                                break ladderChecked;
                                                                            }
                                                                            if (condition == 0) {
                                                                                break checkLadder;
                                                                            }
                                                                        } catch (FlowException caught) {
                                                                            throw wrap(caught);
                                                                        }
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                        slipFactor = world.getBlockState(new BlockPos(MathUtil.floor(posX),
                                                                                MathUtil.floor(getBoundingBox().minY) - 1,
                                                                                MathUtil.floor(posZ)))
                                                                                .getBlock().slipperiness
                                                                                * 0.91F;
                                                                    }
                                                                    // condition now says whether the ladder test at the
                                                                    // feet passes.
                                                                    condition = isOnLadder() ? 1 : 0;
                                                                }
                                                                afterMove: {
                                                                    applyMove: {
                                                                        try {
                                                                            if (strings != null) {
                                                                                break afterMove;
                                                                            }
                                                                            if (condition == 0) {
                                                                                break applyMove;
                                                                            }
                                                                        } catch (FlowException caught) {
                                                                            throw wrap(caught);
                                                                        }
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                        float ladderLimit = 0.15F;
                                                                        int state;
                                                                        sneakChecked: {
                                                                            checkSneak: {
                                                                                FlowException ladderError;
                                                                                try {
                                                                                    // On a ladder, horizontal motion is held within
                                                                                    // ±0.15, fall distance resets to 0, and the descent
                                                                                    // speed is capped at 0.15 per tick.
                                                                                    motionX = MathUtil.clamp(motionX,
                                                                                            -ladderLimit, ladderLimit);
                                                                                    motionZ = MathUtil.clamp(motionZ,
                                                                                            -ladderLimit, ladderLimit);
                                                                                    fallDistance = 0;
                                                                                    double currentMotionY = this.motionY;
                                                                                    state = currentMotionY < -0.15 ? -1
                                                                                            : currentMotionY == -0.15 ? 0 : 1;
                                                                                    if (strings != null) {
                                                                                        break sneakChecked;
                                                                                    }
                                                                                    if (state >= 0) {
                                                                                        break checkSneak;
                                                                                    }
                                                                                } catch (FlowException caught) {
                                                                                    try {
                                                                                        throw wrap(caught);
                                                                                    } catch (FlowException wrapped) {
                                                                                        ladderError = wrapped;
                                                                                        throw wrap(ladderError);
                                                                                    }
                                                                                }
                                                                                try {
                                                                                    if (disabled) {
                                                                                        throw null;
                                                                                    }
                                                                                    this.motionY = -0.15;
                                                                                } catch (FlowException caught) {
                                                                                    ladderError = caught;
                                                                                    throw wrap(ladderError);
                                                                                }
                                                                                if (disabled) {
                                                                                    throw null;
                                                                                }
                                                                            }
                                                                            // A sneaking player on a ladder stops sliding down:
                                                                            // any negative motionY becomes 0 further on.
                                                                            state = isSneaking() ? 1 : 0;
                                                                        }
                                                                        stopChecked: {
                                                                            noStop: {
                                                                                sneakPlayerChecked: {
                                                                                    FlowException sneakError;
                                                                                    try {
                                                                                        if (strings != null) {
                                                                                            break sneakPlayerChecked;
                                                                                        }
                                                                                        if (state == 0) {
                                                                                            break noStop;
                                                                                        }
                                                                                    } catch (FlowException caught) {
                                                                                        try {
                                                                                            throw wrap(caught);
                                                                                        } catch (FlowException wrapped) {
                                                                                            sneakError = wrapped;
                                                                                            throw wrap(sneakError);
                                                                                        }
                                                                                    }
                                                                                    try {
                                                                                        if (disabled) {
                                                                                            throw null;
                                                                                        }
                                                                                        state = this instanceof Player ? 1 : 0;
                                                                                    } catch (FlowException caught) {
                                                                                        sneakError = caught;
                                                                                        throw wrap(sneakError);
                                                                                    }
                                                                                    if (disabled) {
                                                                                        throw null;
                                                                                    }
                                                                                }
                                                                                playerChecked: {
                                                                                    try {
                                                                                        if (strings != null) {
                                                                                            break playerChecked;
                                                                                        }
                                                                                        if (state == 0) {
                                                                                            break noStop;
                                                                                        }
                                                                                    } catch (FlowException caught) {
                                                                                        throw wrap(caught);
                                                                                    }
                                                                                    if (disabled) {
                                                                                        throw null;
                                                                                    }
                                                                                    state = 1;
                                                                                }
                                                                                if (disabled) {
                                                                                    throw null;
                                                                                }
                                                                                break stopChecked;
                                                                            }
                                                                            state = 0;
                                                                        }
                                                                        int stopOnLadder = state;
                                                                        FlowException stopError;
                                                                        FlowException lastError;
                                                                        stopFailed: {
                                                                            FlowException pendingError;
                                                                            motionCheckFailed: {
                                                                                try {
                                                                                    condition = stopOnLadder;
                                                                                    if (strings != null) {
                                                                                        break afterMove;
                                                                                    }
                                                                                    if (condition == 0) {
                                                                                        break applyMove;
                                                                                    }
                                                                                } catch (FlowException caught) {
                                                                                    try {
                                                                                        throw wrap(caught);
                                                                                    } catch (FlowException wrapped) {
                                                                                        pendingError = wrapped;
                                                                                        break motionCheckFailed;
                                                                                    }
                                                                                }
                                                                                try {
                                                                                    if (disabled) {
                                                                                        throw null;
                                                                                    }
                                                                                    double currentMotionY = this.motionY;
                                                                                    condition = currentMotionY < 0.0 ? -1
                                                                                            : currentMotionY == 0.0 ? 0 : 1;
                                                                                    if (strings != null) {
                                                                                        break afterMove;
                                                                                    }
                                                                                } catch (FlowException caught) {
                                                                                    pendingError = caught;
                                                                                    break motionCheckFailed;
                                                                                }
                                                                                try {
                                                                                    if (disabled) {
                                                                                        throw null;
                                                                                    }
                                                                                    if (condition >= 0) {
                                                                                        break applyMove;
                                                                                    }
                                                                                } catch (FlowException caught) {
                                                                                    stopError = caught;
                                                                                    break stopFailed;
                                                                                }
                                                                                try {
                                                                                    if (disabled) {
                                                                                        throw null;
                                                                                    }
                                                                                    this.motionY = 0.0;
                                                                                } catch (FlowException caught) {
                                                                                    lastError = caught;
                                                                                    throw wrap(lastError);
                                                                                }
                                                                                if (disabled) {
                                                                                    throw null;
                                                                                }
                                                                                break applyMove;
                                                                            }
                                                                            try {
                                                                                throw wrap(pendingError);
                                                                            } catch (FlowException caught) {
                                                                                stopError = caught;
                                                                            }
                                                                        }
                                                                        try {
                                                                            throw wrap(stopError);
                                                                        } catch (FlowException caught) {
                                                                            lastError = caught;
                                                                        }
                                                                        throw wrap(lastError);
                                                                    }
                                                                    // Moves with the adjusted motion; the collision
                                                                    // result feeds the climb check that follows.
                                                                    moveEntity(motionX,
                                                                            this.motionY, motionZ);
                                                                    // Hitting a wall while the ladder test passes sets
                                                                    // upward motion to 0.2.
                                                                    condition = collidedHorizontally ? 1 : 0;
                                                                }
                                                                gravityDone: {
                                                                    LivingEntity subject;
                                                                    gravityReady: {
                                                                        remoteChecked: {
                                                                            checkRemote: {
                                                                                FlowException climbError;
                                                                                FlowException climbFinalError;
                                                                                climbFailed: {
                                                                                    FlowException climbCheckError;
                                                                                    climbCheckFailed: {
                                                                                        try {
                                                                                            if (strings != null) {
                                                                                                break remoteChecked;
                                                                                            }
                                                                                            if (condition == 0) {
                                                                                                break checkRemote;
                                                                                            }
                                                                                        } catch (FlowException caught) {
                                                                                            try {
                                                                                                throw wrap(caught);
                                                                                            } catch (FlowException wrapped) {
                                                                                                climbCheckError = wrapped;
                                                                                                break climbCheckFailed;
                                                                                            }
                                                                                        }
                                                                                        try {
                                                                                            if (disabled) {
                                                                                                throw null;
                                                                                            }
                                                                                            condition = isOnLadder() ? 1 : 0;
                                                                                            if (strings != null) {
                                                                                                break remoteChecked;
                                                                                            }
                                                                                        } catch (FlowException caught) {
                                                                                            climbCheckError = caught;
                                                                                            break climbCheckFailed;
                                                                                        }
                                                                                        try {
                                                                                            if (disabled) {
                                                                                                throw null;
                                                                                            }
                                                                                            if (condition == 0) {
                                                                                                break checkRemote;
                                                                                            }
                                                                                        } catch (FlowException caught) {
                                                                                            climbError = caught;
                                                                                            break climbFailed;
                                                                                        }
                                                                                        try {
                                                                                            if (disabled) {
                                                                                                throw null;
                                                                                            }
                                                                                            this.motionY = 0.2;
                                                                                        } catch (FlowException caught) {
                                                                                            climbFinalError = caught;
                                                                                            throw wrap(climbFinalError);
                                                                                        }
                                                                                        if (disabled) {
                                                                                            throw null;
                                                                                        }
                                                                                        break checkRemote;
                                                                                    }
                                                                                    try {
                                                                                        throw wrap(climbCheckError);
                                                                                    } catch (FlowException caught) {
                                                                                        climbError = caught;
                                                                                    }
                                                                                }
                                                                                try {
                                                                                    throw wrap(climbError);
                                                                                } catch (FlowException caught) {
                                                                                    climbFinalError = caught;
                                                                                }
                                                                                throw wrap(climbFinalError);
                                                                            }
                                                                            try {
                                                                                subject = this;
                                                                                if (strings != null) {
                                                                                    break gravityReady;
                                                                                }
                                                                                // Gravity choice: server worlds always take the
                                                                                // normal 0.08 pull below.
                                                                                condition = subject.world.isRemote
                                                                                        ? 1 : 0;
                                                                            } catch (FlowException caught) {
                                                                                throw wrap(caught);
                                                                            }
                                                                            if (disabled) {
                                                                                throw null;
                                                                            }
                                                                        }
                                                                        gravity: {
                                                                            LivingEntity other;
                                                                            resetMotion: {
                                                                                int loadState;
                                                                                heightChecked: {
                                                                                    FlowException chunkError;
                                                                                    FlowException heightError;
                                                                                    chunkFailed: {
                                                                                        FlowException chunkCheckError;
                                                                                        chunkCheckFailed: {
                                                                                            FlowException selfCheckError;
                                                                                            selfCheckFailed: {
                                                                                                FlowException loadError;
                                                                                                loadCheckFailed: {
                                                                                                    try {
                                                                                                        // Client only: when the column at this x and z is
                                                                                                        // not loaded, normal gravity is replaced.
                                                                                                        if (condition == 0) {
                                                                                                            break gravity;
                                                                                                        }
                                                                                                        loadState = world.isBlockLoaded(new BlockPos((int) posX,
                                                                                                                0,
                                                                                                                (int) posZ)) ? 1 : 0;
                                                                                                        if (strings != null) {
                                                                                                            break heightChecked;
                                                                                                        }
                                                                                                    } catch (FlowException caught) {
                                                                                                        try {
                                                                                                            throw wrap(caught);
                                                                                                        } catch (FlowException wrapped) {
                                                                                                            loadError = wrapped;
                                                                                                            break loadCheckFailed;
                                                                                                        }
                                                                                                    }
                                                                                                    unloaded: {
                                                                                                        try {
                                                                                                            if (disabled) {
                                                                                                                throw null;
                                                                                                            }
                                                                                                            if (loadState == 0) {
                                                                                                                break unloaded;
                                                                                                            }
                                                                                                        } catch (FlowException caught) {
                                                                                                            loadError = caught;
                                                                                                            break loadCheckFailed;
                                                                                                        }
                                                                                                        try {
                                                                                                            if (disabled) {
                                                                                                                throw null;
                                                                                                            }
                                                                                                            subject = this;
                                                                                                            if (strings != null) {
                                                                                                                break gravityReady;
                                                                                                            }
                                                                                                        } catch (FlowException caught) {
                                                                                                            selfCheckError = caught;
                                                                                                            break selfCheckFailed;
                                                                                                        }
                                                                                                        try {
                                                                                                            if (disabled) {
                                                                                                                throw null;
                                                                                                            }
                                                                                                            // A loaded block and a loaded chunk keep normal
                                                                                                            // gravity.
                                                                                                            if (subject.world.getChunk(new BlockPos((int) posX,
                                                                                                                    0,
                                                                                                                    (int) posZ))
                                                                                                                    .isLoaded()) {
                                                                                                                break gravity;
                                                                                                            }
                                                                                                        } catch (FlowException caught) {
                                                                                                            chunkCheckError = caught;
                                                                                                            break chunkCheckFailed;
                                                                                                        }
                                                                                                        try {
                                                                                                            if (disabled) {
                                                                                                                throw null;
                                                                                                            }
                                                                                                        } catch (FlowException caught) {
                                                                                                            chunkError = caught;
                                                                                                            break chunkFailed;
                                                                                                        }
                                                                                                    }
                                                                                                    try {
                                                                                                        try {
                                                                                                            other = this;
                                                                                                            if (strings != null) {
                                                                                                                break resetMotion;
                                                                                                            }
                                                                                                        } catch (FlowException caught) {
                                                                                                            chunkError = caught;
                                                                                                            break chunkFailed;
                                                                                                        }
                                                                                                        if (disabled) {
                                                                                                            throw null;
                                                                                                        }
                                                                                                        // Unloaded client column: above y 0 the entity sinks
                                                                                                        // at 0.1 per tick, and at or below 0 it stops. Both
                                                                                                        // paths skip the 0.08 pull.
                                                                                                        double heightValue = other.posY;
                                                                                                        loadState = heightValue > 0.0 ? 1
                                                                                                                : heightValue == 0.0 ? 0 : -1;
                                                                                                    } catch (FlowException caught) {
                                                                                                        heightError = caught;
                                                                                                        throw wrap(heightError);
                                                                                                    }
                                                                                                    if (disabled) {
                                                                                                        throw null;
                                                                                                    }
                                                                                                    break heightChecked;
                                                                                                }
                                                                                                try {
                                                                                                    throw wrap(loadError);
                                                                                                } catch (FlowException caught) {
                                                                                                    selfCheckError = caught;
                                                                                                }
                                                                                            }
                                                                                            try {
                                                                                                throw wrap(selfCheckError);
                                                                                            } catch (FlowException caught) {
                                                                                                chunkCheckError = caught;
                                                                                            }
                                                                                        }
                                                                                        try {
                                                                                            throw wrap(chunkCheckError);
                                                                                        } catch (FlowException caught) {
                                                                                            chunkError = caught;
                                                                                        }
                                                                                    }
                                                                                    try {
                                                                                        throw wrap(chunkError);
                                                                                    } catch (FlowException caught) {
                                                                                        heightError = caught;
                                                                                    }
                                                                                    throw wrap(heightError);
                                                                                }
                                                                                notAbove: {
                                                                                    FlowException descentError;
                                                                                    try {
                                                                                        if (loadState <= 0) {
                                                                                            break notAbove;
                                                                                        }
                                                                                        this.motionY = -0.1;
                                                                                        if (strings == null) {
                                                                                            break gravityDone;
                                                                                        }
                                                                                    } catch (FlowException caught) {
                                                                                        try {
                                                                                            throw wrap(caught);
                                                                                        } catch (FlowException wrapped) {
                                                                                            descentError = wrapped;
                                                                                            throw wrap(descentError);
                                                                                        }
                                                                                    }
                                                                                    try {
                                                                                        if (disabled) {
                                                                                            throw null;
                                                                                        }
                                                                                        break notAbove;
                                                                                    } catch (FlowException caught) {
                                                                                        descentError = caught;
                                                                                    }
                                                                                    throw wrap(descentError);
                                                                                }
                                                                                other = this;
                                                                                if (disabled) {
                                                                                    throw null;
                                                                                }
                                                                            }
                                                                            try {
                                                                                other.motionY = 0.0;
                                                                                if (strings == null) {
                                                                                    break gravityDone;
                                                                                }
                                                                            } catch (FlowException caught) {
                                                                                throw wrap(caught);
                                                                            }
                                                                        }
                                                                        subject = this;
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                    }
                                                                    // Normal gravity of 0.08 per tick.
                                                                    subject.motionY -= 0.08;
                                                                }
                                                                try {
                                                                    // Drag after gravity: from rest in the air, motionY
                                                                    // becomes −0.08 × 0.98 = −0.0784. Horizontal motion
                                                                    // keeps slipFactor of itself, which is 0.91 in the
                                                                    // air.
                                                                    this.motionY *= 0.9800000190734863;
                                                                    motionX *= (double) slipFactor;
                                                                    motionZ *= (double) slipFactor;
                                                                    if (strings == null) {
                                                                        break physicsDone;
                                                                    }
                                                                } catch (FlowException caught) {
                                                                    throw wrap(caught);
                                                                }
                                                            }
                                                            living = this;
                                                            if (disabled) {
                                                                throw null;
                                                            }
                                                        }
                                                        // Lava physics: fixed acceleration of 0.02, motion
                                                        // halved after the move, and an extra 0.02 downward
                                                        // pull.
                                                        saved = living.posY;
                                                        FlowException lavaError;
                                                        FlowException lavaFinalError;
                                                        lavaJumpFailed: {
                                                            FlowException offsetError;
                                                            lavaOffsetFailed: {
                                                                FlowException moveError;
                                                                lavaMoveFailed: {
                                                                    try {
                                                                        moveRelative(strafe, forward, 0.02F);
                                                                        moveEntity(motionX,
                                                                                this.motionY, motionZ);
                                                                        motionX *= 0.5;
                                                                        this.motionY *= 0.5;
                                                                        motionZ *= 0.5;
                                                                        this.motionY -= 0.02;
                                                                        self = this;
                                                                        if (strings != null) {
                                                                            break computeSpeed;
                                                                        }
                                                                        // Only a wall hit can trigger the hop out.
                                                                        if (!self.collidedHorizontally) {
                                                                            break physicsDone;
                                                                        }
                                                                    } catch (FlowException caught) {
                                                                        try {
                                                                            throw wrap(caught);
                                                                        } catch (FlowException wrapped) {
                                                                            moveError = wrapped;
                                                                            break lavaMoveFailed;
                                                                        }
                                                                    }
                                                                    try {
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                        mover = this;
                                                                        source = this;
                                                                        if (strings != null) {
                                                                            break setPrevSpeed;
                                                                        }
                                                                    } catch (FlowException caught) {
                                                                        moveError = caught;
                                                                        break lavaMoveFailed;
                                                                    }
                                                                    try {
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                        // Step-up test: the offset adds 0.6 to motionY and
                                                                        // subtracts how far posY rose during the move (posY
                                                                        // − saved), checking whether the entity fits at that
                                                                        // height.
                                                                        if (!mover.canMoveToOffset(source.motionX,
                                                                                this.motionY
                                                                                + 0.6000000238418579
                                                                                - this.posY
                                                                                + saved, motionZ)) {
                                                                            break physicsDone;
                                                                        }
                                                                    } catch (FlowException caught) {
                                                                        offsetError = caught;
                                                                        break lavaOffsetFailed;
                                                                    }
                                                                    try {
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                        // With room above the wall, an upward motion of 0.3
                                                                        // lets the entity climb out.
                                                                        this.motionY = 0.30000001192092896;
                                                                        if (strings == null) {
                                                                            break physicsDone;
                                                                        }
                                                                    } catch (FlowException caught) {
                                                                        lavaError = caught;
                                                                        break lavaJumpFailed;
                                                                    }
                                                                    try {
                                                                        if (disabled) {
                                                                            throw null;
                                                                        }
                                                                        break waterPhysics;
                                                                    } catch (FlowException caught) {
                                                                        lavaFinalError = caught;
                                                                        throw wrap(lavaFinalError);
                                                                    }
                                                                }
                                                                try {
                                                                    throw wrap(moveError);
                                                                } catch (FlowException caught) {
                                                                    offsetError = caught;
                                                                }
                                                            }
                                                            try {
                                                                throw wrap(offsetError);
                                                            } catch (FlowException caught) {
                                                                lavaError = caught;
                                                            }
                                                        }
                                                        try {
                                                            throw wrap(lavaError);
                                                        } catch (FlowException caught) {
                                                            lavaFinalError = caught;
                                                        }
                                                        throw wrap(lavaFinalError);
                                                    }
                                                    current = this;
                                                    if (disabled) {
                                                        throw null;
                                                    }
                                                }
                                                // Water physics start from friction 0.8 and
                                                // acceleration 0.02, adjusted below by the water
                                                // speed enchantment.
                                                saved = current.posY;
                                                float waterFriction = 0.8F;
                                                float waterSpeed = 0.02F;
                                                float speedModifier = EnchantmentHelper.getWaterSpeedModifier((Entity) this);
                                                int waterState;
                                                groundChecked: {
                                                    capModifier: {
                                                        try {
                                                            // The modifier is capped at 3 and halved off the
                                                            // ground, so level 3 gives 3 on the ground and 1.5
                                                            // otherwise.
                                                            waterState = speedModifier > 3.0F ? 1 : speedModifier == 3.0F ? 0 : -1;
                                                            if (strings != null) {
                                                                break groundChecked;
                                                            }
                                                            if (waterState <= 0) {
                                                                break capModifier;
                                                            }
                                                        } catch (FlowException caught) {
                                                            throw wrap(caught);
                                                        }
                                                        if (disabled) {
                                                            throw null;
                                                        }
                                                        speedModifier = 3.0F;
                                                    }
                                                    waterState = this.onGround ? 1 : 0;
                                                }
                                                halvedChecked: {
                                                    halveModifier: {
                                                        try {
                                                            if (strings != null) {
                                                                break halvedChecked;
                                                            }
                                                            if (waterState != 0) {
                                                                break halveModifier;
                                                            }
                                                        } catch (FlowException caught) {
                                                            throw wrap(caught);
                                                        }
                                                        if (disabled) {
                                                            throw null;
                                                        }
                                                        speedModifier *= 0.5F;
                                                    }
                                                    waterState = speedModifier > 0.0F ? 1 : speedModifier == 0.0F ? 0 : -1;
                                                }
                                                waterMoved: {
                                                    blendModifier: {
                                                        try {
                                                            if (strings != null) {
                                                                break waterMoved;
                                                            }
                                                            if (waterState <= 0) {
                                                                break blendModifier;
                                                            }
                                                        } catch (FlowException caught) {
                                                            throw wrap(caught);
                                                        }
                                                        if (disabled) {
                                                            throw null;
                                                        }
                                                        // Blends toward land values by modifier/3. At 3,
                                                        // friction becomes 0.546 and acceleration the full
                                                        // move speed; at 1.5, friction is 0.8 − 0.254 × 0.5
                                                        // = 0.673 and acceleration lies halfway.
                                                        waterFriction += (0.54600006F - waterFriction) * speedModifier / 3.0F;
                                                        waterSpeed += (getMoveSpeed() * 1.0F - waterSpeed) * speedModifier / 3.0F;
                                                    }
                                                    try {
                                                        moveRelative(strafe, forward, waterSpeed);
                                                        moveEntity(motionX, this.motionY,
                                                                motionZ);
                                                        motionX *= (double) waterFriction;
                                                        // Vertical motion keeps 0.8 of itself in water and
                                                        // loses a further 0.02.
                                                        this.motionY *= 0.800000011920929;
                                                        motionZ *= (double) waterFriction;
                                                        this.motionY -= 0.02;
                                                        self = this;
                                                        if (strings != null) {
                                                            break computeSpeed;
                                                        }
                                                        waterState = self.collidedHorizontally ? 1 : 0;
                                                    } catch (FlowException caught) {
                                                        throw wrap(caught);
                                                    }
                                                    if (disabled) {
                                                        throw null;
                                                    }
                                                }
                                                FlowException waterJumpError;
                                                FlowException waterFinalError;
                                                waterJumpFailed: {
                                                    try {
                                                        if (waterState == 0) {
                                                            break physicsDone;
                                                        }
                                                        mover = this;
                                                        source = this;
                                                        if (strings != null) {
                                                            break setPrevSpeed;
                                                        }
                                                    } catch (FlowException caught) {
                                                        try {
                                                            throw wrap(caught);
                                                        } catch (FlowException wrapped) {
                                                            waterJumpError = wrapped;
                                                            break waterJumpFailed;
                                                        }
                                                    }
                                                    try {
                                                        if (disabled) {
                                                            throw null;
                                                        }
                                                        // Same step-up test as in lava, using the posY saved
                                                        // before the water move.
                                                        if (!mover.canMoveToOffset(source.motionX,
                                                                this.motionY + 0.6000000238418579
                                                                - this.posY + saved,
                                                                motionZ)) {
                                                            break physicsDone;
                                                        }
                                                    } catch (FlowException caught) {
                                                        waterJumpError = caught;
                                                        break waterJumpFailed;
                                                    }
                                                    try {
                                                        if (disabled) {
                                                            throw null;
                                                        }
                                                        this.motionY = 0.30000001192092896;
                                                    } catch (FlowException caught) {
                                                        waterFinalError = caught;
                                                        throw wrap(waterFinalError);
                                                    }
                                                    if (disabled) {
                                                        throw null;
                                                    }
                                                    break physicsDone;
                                                }
                                                try {
                                                    throw wrap(waterJumpError);
                                                } catch (FlowException caught) {
                                                    waterFinalError = caught;
                                                }
                                                throw wrap(waterFinalError);
                                            }
                                            // FlowExceptions captured by the labelled blocks end
                                            // here and are rethrown unchanged, since wrap returns
                                            // its argument.
                                            try {
                                                throw wrap(initialError);
                                            } catch (FlowException caught) {
                                                waterError = caught;
                                            }
                                        }
                                        try {
                                            throw wrap(waterError);
                                        } catch (FlowException caught) {
                                            selfError = caught;
                                        }
                                    }
                                    try {
                                        throw wrap(selfError);
                                    } catch (FlowException caught) {
                                        instanceError = caught;
                                    }
                                }
                                try {
                                    throw wrap(instanceError);
                                } catch (FlowException caught) {
                                    castError = caught;
                                }
                            }
                            try {
                                throw wrap(castError);
                            } catch (FlowException caught) {
                                flyingError = caught;
                            }
                        }
                        try {
                            throw wrap(flyingError);
                        } catch (FlowException caught) {
                            finalError = caught;
                        }
                        throw wrap(finalError);
                    }
                    mover = this;
                    source = this;
                }
                // This copy is taken before limbSwingAmount is updated below, so prevLimbSwingAmount
                // keeps last tick's value. It runs after every normal branch, including when canMove
                // was false.
                mover.prevLimbSwingAmount = source.limbSwingAmount;
                entity = this;
            }
            // saved is reused here as the x distance since prevPosX.
            saved = entity.posX - prevPosX;
            self = this;
        }
        double deltaZ = self.posZ - prevPosZ;
        // Distance times 4: moving 0.1 blocks gives 0.4, and moving 0.3 gives 1.2, which is capped
        // to 1 below.
        float stepSpeed = MathUtil.sqrt(saved * saved + deltaZ * deltaZ) * 4.0F;
        speedCapped: {
            try {
                if (strings != null) {
                    // The non-null path ends here, with limbSwingAmount and limbSwing left unchanged.
                    return;
                }
                if (!(stepSpeed > 1.0F)) {
                    break speedCapped;
                }
            } catch (FlowException caught) {
                throw wrap(caught);
            }
            if (disabled) {
                throw null;
            }
            stepSpeed = 1.0F;
        }
        // limbSwingAmount moves 40% of the way toward stepSpeed. From 0 with stepSpeed 0.4, it
        // becomes 0.16. limbSwing then grows by that smoothed value, not by the raw distance.
        limbSwingAmount += (stepSpeed - limbSwingAmount) * 0.4F;
        limbSwing += limbSwingAmount;
    }

    /**
     * Identity function; the throw wrap(...) calls rethrow the same exception.
     */
    private static strictfp FlowException wrap(final FlowException exception) {
        return exception;
    }

    // The string tables of this class were stripped: these lookups fail as the stripped tables do.
    private static String site$2(int index, long key) { throw new IllegalStateException(); }
    private static String site$3(int index, long key) { throw new IllegalStateException(); }
    private static String site$4(int index, long key) { throw new IllegalStateException(); }
    private static String site$5(int index, long key) { throw new IllegalStateException(); }
    private static String site$6(int index, long key) { throw new IllegalStateException(); }
    private static String site$7(int index, long key) { throw new IllegalStateException(); }
    private static String site$8(int index, long key) { throw new IllegalStateException(); }
    private static String site$9(int index, long key) { throw new IllegalStateException(); }
    private static String site$10(int index, long key) { throw new IllegalStateException(); }
    private static String site$11(int index, long key) { throw new IllegalStateException(); }
    private static String site$12(int index, long key) { throw new IllegalStateException(); }
    private static String site$13(int index, long key) { throw new IllegalStateException(); }
    private static String site$14(int index, long key) { throw new IllegalStateException(); }
    private static String site$15(int index, long key) { throw new IllegalStateException(); }
    private static String site$16(int index, long key) { throw new IllegalStateException(); }
    private static String site$17(int index, long key) { throw new IllegalStateException(); }
    private static String site$18(int index, long key) { throw new IllegalStateException(); }
    private static String site$19(int index, long key) { throw new IllegalStateException(); }
    private static String site$20(int index, long key) { throw new IllegalStateException(); }
    private static String site$21(int index, long key) { throw new IllegalStateException(); }
    private static String largeFallSound(int index, long key) { throw new IllegalStateException(); }
    private static String smallFallSound(int index, long key) { throw new IllegalStateException(); }
    private static String tickSection(int index, long key) { throw new IllegalStateException(); }
    private static String frictionSection(int index, long key) { throw new IllegalStateException(); }
    private static String jumpSection(int index, long key) { throw new IllegalStateException(); }
    private static String travelSection(int index, long key) { throw new IllegalStateException(); }
    private static String fallSection(int index, long key) { throw new IllegalStateException(); }
    private static String resolveString(int index, long key) { throw new IllegalStateException(); }
    private static String decryptKeyString(int index, long key) { throw new IllegalStateException(); }

    // Rethrows any throwable unchecked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        // The unchecked cast lets any throwable, checked or not, leave unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) t;
    }

    /** How many arrows are stuck in the entity (the arrow layer, __/SpawnTask, draws them). */
    private transient int arrowCount;

    public strictfp int getArrowCount() {
        return this.arrowCount;
    }

    public strictfp void setArrowCount(final int count) {
        // Stored as given, with no bounds.
        this.arrowCount = count;
    }
}
