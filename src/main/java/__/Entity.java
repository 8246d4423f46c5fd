/*
 * Entity is an abstract game entity that takes incoming hits, tracks health, armor, potion
 * effects, attributes and riding links, with subclasses supplying sounds and hooks. Most work
 * happens in move: it rejects a hit through a series of guards, wears armor slot 4 for some
 * sources, applies the hit fully or only its excess inside the resistance window, records a Player
 * or tamed attacker's rider, sets a knockback direction and plays a sound. Successive move calls
 * share stepHeight, the inherited fallTicks, the hurt timers, targetYaw, mountTicks and vehicle.
 * Every attribute accessor reads one Attributes instance, and effects are looked up by potion
 * name.
 */
package __;

import common.Bootstrap2;
import common.FlowException;
import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;
import game.Potion;
import game.TameableEntity;
import entity.Element;
import game.ItemStack;
import game.Attributes;
import game.Attribute;
import game.DamageSource;
import game.Player;
import game.World;
import game.ArmorItem;

/**
 * Base class for living entities; subclasses provide hooks such as getStepSound, getStepVolume and
 * getStepPitch, which move calls.
 */
public abstract class Entity extends Element {

    /**
     * Size of the last hit that opened or extended the resistance window; move compares a new hit
     * against it.
     */
    protected transient float stepHeight;
    /**
     * Set to 1.5 by move for every hit that gets past the early guards, including hits the
     * resistance window then rejects.
     */
    public transient float stepScale;
    /**
     * The Player returned by source.getRidden in the last accepted hit; a tamed TameableEntity
     * rider sets it back to null.
     */
    protected transient Player vehicle;
    private transient int count;
    /**
     * Raw map from a potion's name to its effect; getActiveEffect casts the values to
     * PotionEffect.
     */
    private transient Map effects = new HashMap();
    public transient int counter;
    /**
     * Set by updateRidden to the given vehicle when it is an Entity, otherwise null.
     */
    private transient Entity prevVehicle;
    protected transient double storedValue;
    /**
     * One Attributes bound to this entity, built in the initializer; every attribute getter below
     * reads it.
     */
    private transient Attributes attributes = new Attributes(this);
    protected transient int airTicks;
    public transient float storedFloat;
    /**
     * Static, so one value is shared by all instances.
     */
    public static transient boolean disabled;
    /**
     * The value fallTicks restarts at on a fresh hit; half of it marks the end of the resistance
     * window.
     */
    public transient int maxHurtResistantTime;
    public transient int hurtTicks;
    /**
     * Static key built once at class load from Bootstrap2.combine with this class and then
     * updated; several methods mix it into local values, and getFallSound derives a siteString key
     * from it.
     */
    private static transient long lookupKey = Bootstrap2.combine(0x3f72619a4e272dfL ^ 0xae4c334f55628d9aL,
            0x1bce47c91e4a5a81L ^ 0xfc172eb284a2c04eL, MethodHandles.lookup().lookupClass())
            .update(0x6cb0195ff0f369e7L ^ 0x6cb07ecad94daaa1L);
    /**
     * Direction of the last fresh hit in degrees relative to rotationYaw, written by move.
     */
    public transient float targetYaw;
    /**
     * Snapshot of lastTickRiding taken by updateRidden.
     */
    private transient int riderTick;
    /**
     * Set to 100 when a hit comes from a Player or a tamed TameableEntity rider.
     */
    protected transient int mountTicks;
    public transient int noiseTicks;
    public transient boolean active;

    /**
     * Leaves setup to Element's no-argument constructor; the effects and attributes initializers
     * still run.
     */
    protected Entity() {
    }

    public Entity(final World world) {
        super(world);
    }

    /**
     * Returns true only when a hit is applied. It returns false for handleInWater, a client world,
     * zero health, a self-move under the WATER effect, or a hit no larger than the last one inside
     * the resistance window.
     */
    @Override
    public boolean move(DamageSource source, float amount) {
        long l = lookupKey ^ (0x6971fb9f785b52b6L ^ 0x6971f7cd25c827beL);
        try {
            // Checked first, so a hit rejected here changes no fields at all.
            if (handleInWater(source)) {
                return false;
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }
        try {
            // Client-side worlds reject the hit before any field is written.
            if (world.isClient) {
                return false;
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }
        try {
            // airTicks is cleared before the health check, so an entity already at zero health
            // still has it reset.
            airTicks = 0;
            if (getHealth() <= 0.0F) {
                return false;
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }
        effectCheck: {
            try {
                // Only self-moves are blocked by the WATER effect; other sources ignore it and go
                // on.
                if (!source.isSelfMove()) {
                    break effectCheck;
                }
                if (!hasEffect(Potion.WATER)) {
                    break effectCheck;
                }
            } catch (FlowException e) {
                try {
                    throw wrapException(e);
                } catch (FlowException e2) {
                    throw wrapException(e2);
                }
            }
            try {
                if (disabled) {
                    throw null;
                }
                return false;
            } catch (FlowException e) {
                throw wrapException(e);
            }
        }
        equipment: {
            hitSlot: {
                try {
                    // PISTON and PLAYER moves fall through to the slot 4 wear below, and every
                    // other source skips it.
                    if (source == DamageSource.PISTON) {
                        break hitSlot;
                    }
                    if (source != DamageSource.PLAYER) {
                        break equipment;
                    }
                } catch (FlowException e) {
                    try {
                        throw wrapException(e);
                    } catch (FlowException e2) {
                        throw wrapException(e2);
                    }
                }
                try {
                    if (disabled) {
                        throw null;
                    }
                } catch (FlowException e) {
                    throw wrapException(e);
                }
            }
            try {
                if (getEquipmentSlot(4) == null) {
                    break equipment;
                }
            } catch (FlowException e) {
                throw wrapException(e);
            }
            if (disabled) {
                throw null;
            }
            // Wear is amount * 4 plus a random part below amount * 2, truncated. Amount 2
            // gives 8 up to 11. The move then passes on only 75% of it, so 2 becomes 1.5.
            getEquipmentSlot(4).update((int) (amount * 4.0F + random.nextFloat() * amount * 2.0F), this);
            amount *= 0.75F;
        }
        // Armor wear and the 75% scaling have already happened here, so a hit the window rejects
        // below still wore slot 4.
        stepScale = 1.5F;
        boolean freshHit = true;
        resist: {
            fullHit: {
                partialHit: {
                    try {
                        // While fallTicks is above half of maxHurtResistantTime the entity is still in its
                        // resistance window from the last hit. For example, maxHurtResistantTime 20 gives
                        // a window while fallTicks > 10.
                        if (!(fallTicks > maxHurtResistantTime / 2.0F)) {
                            break fullHit;
                        }
                        // Example: with stepHeight 4, a hit of 3 is rejected, and a hit of 6
                        // applies 2 and raises stepHeight to 6.
                        if (!(amount <= stepHeight)) {
                            break partialHit;
                        }
                    } catch (FlowException e) {
                        try {
                            throw wrapException(e);
                        } catch (FlowException e2) {
                            throw wrapException(e2);
                        }
                    }
                    try {
                        if (disabled) {
                            throw null;
                        }
                        return false;
                    } catch (FlowException e) {
                        throw wrapException(e);
                    }
                }
                // still resistant: only the part above the previous hit counts
                applyStep(source, amount - stepHeight);
                stepHeight = amount;
                freshHit = false;
                if (disabled) {
                    throw null;
                }
                break resist;
            }
            // A fresh hit records its size, restarts the window at maxHurtResistantTime, applies in full
            // and sets both hurt timers to 10 ticks.
            stepHeight = amount;
            fallTicks = maxHurtResistantTime;
            applyStep(source, amount);
            hurtTicks = noiseTicks = 10;
        }
        // Cleared here and set again only in the fresh-hit branch below, so a partial hit leaves
        // targetYaw at 0.
        targetYaw = 0.0F;
        // The element riding the source; null skips the whole passenger block.
        Element passenger = source.getRidden();
        // An Entity passenger gets onRideEntity and then also goes through the Player and
        // TameableEntity checks below.
        passengerCheck: {
            notEntity: {
                try {
                    if (passenger == null) {
                        break passengerCheck;
                    }
                    if (!(passenger instanceof Entity)) {
                        break notEntity;
                    }
                } catch (FlowException e) {
                    try {
                        throw wrapException(e);
                    } catch (FlowException e2) {
                        throw wrapException(e2);
                    }
                }
                try {
                    if (disabled) {
                        throw null;
                    }
                    onRideEntity((Entity) passenger);
                } catch (FlowException e) {
                    throw wrapException(e);
                }
                if (disabled) {
                    throw null;
                }
            }
            try {
                // A Player becomes the vehicle. A TameableEntity that reports itself tamed starts the
                // same 100-tick timer but clears vehicle.
                if (passenger instanceof Player) {
                    mountTicks = 100;
                    vehicle = (Player) passenger;
                    if (disabled) {
                        throw null;
                    }
                    break passengerCheck;
                }
            } catch (FlowException e) {
                throw wrapException(e);
            }
            // An untamed TameableEntity leaves mountTicks and vehicle unchanged.
            if (passenger instanceof TameableEntity) {
                TameableEntity tameable = (TameableEntity) passenger;
                try {
                    if (!tameable.isTamed()) {
                        break passengerCheck;
                    }
                    mountTicks = 100;
                    vehicle = null;
                } catch (FlowException e) {
                    throw wrapException(e);
                }
                if (disabled) {
                    throw null;
                }
            }
        }
        reaction: {
            hitReaction: {
                try {
                    if (!freshHit) {
                        break reaction;
                    }
                    // State byte 2 goes out only for fresh hits, because a partial hit breaks out
                    // of reaction first.
                    world.setEntityState(this, (byte) 2);
                    // PASSIVE skips markHit but still gets a knockback direction below.
                    if (source == DamageSource.PASSIVE) {
                        break hitReaction;
                    }
                } catch (FlowException e) {
                    try {
                        throw wrapException(e);
                    } catch (FlowException e2) {
                        throw wrapException(e2);
                    }
                }
                try {
                    if (disabled) {
                        throw null;
                    }
                    markHit();
                } catch (FlowException e) {
                    throw wrapException(e);
                }
                if (disabled) {
                    throw null;
                }
            }
            // With a passenger, targetYaw points from this entity toward it. Example: dx 1, dz 0
            // and rotationYaw 90 give atan2 0, so targetYaw is -90.
            if (passenger != null) {
                double dx = passenger.posX - posX;
                double dz = passenger.posZ - posZ;
                if (disabled) {
                    throw null;
                }
                while (true) {
                    try {
                        // A squared distance under 0.0001 is a horizontal gap under 0.01. The loop
                        // then draws random offsets with each part inside (-0.01, 0.01) until they
                        // are far enough apart, so the angle is never taken from a zero vector.
                        if (!(dx * dx + dz * dz < 0.0001)) {
                            targetYaw = (float) (MathUtil.atan2(dz, dx) * 180.0 / Math.PI
                                    - rotationYaw);
                            // Receives the already scaled amount, so a PISTON or PLAYER hit with
                            // slot 4 filled is pushed with 75% of its size.
                            applyCollision(passenger, amount, dx, dz);
                            if (disabled) {
                                throw null;
                            }
                            break reaction;
                        }
                    } catch (FlowException e) {
                        throw wrapException(e);
                    }
                    // nearly same position: pick a small random direction
                    dx = (Math.random() - Math.random()) * 0.01;
                    dz = (Math.random() - Math.random()) * 0.01;
                }
            }
            // With no passenger, (int)(random * 2) is 0 or 1, so targetYaw is 0 or 180.
            targetYaw = (int) (Math.random() * 2.0) * 180;
        }
        sound: {
            // Health is read again after applyStep, so this branch covers a hit that has just
            // dropped it to zero or below.
            if (getHealth() <= 0.0F) {
                String fallSoundName = getFallSound();
                fallSound: {
                    try {
                        try {
                            if (!freshHit || fallSoundName == null) {
                                break fallSound;
                            }
                        } catch (FlowException e) {
                            throw wrapException(e);
                        }
                        if (disabled) {
                            throw null;
                        }
                        playSound(fallSoundName, getStepVolume(), getStepPitch());
                    } catch (FlowException e) {
                        throw wrapException(e);
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                // Runs after a killing hit whether it was fresh or partial; only the sound depends
                // on freshHit.
                collideWith(source);
                if (disabled) {
                    throw null;
                }
            } else {
                String stepSoundName = getStepSound();
                try {
                    try {
                        // An alive entity plays its step sound only on a fresh hit whose sound
                        // name is not null.
                        if (!freshHit || stepSoundName == null) {
                            break sound;
                        }
                    } catch (FlowException e) {
                        throw wrapException(e);
                    }
                    if (disabled) {
                        throw null;
                    }
                    playSound(stepSoundName, getStepVolume(), getStepPitch());
                } catch (FlowException e) {
                    throw wrapException(e);
                }
                if (disabled) {
                    throw null;
                }
            }
        }
        return true;
    }

    /**
     * Passes itself to the rider's addPassenger, so the two roles swap relative to this call.
     */
    public void addPassenger(Element rider) {
        rider.addPassenger(this);
    }

    /**
     * Sums armorValue over the equipment array; null slots and non-armor items add nothing, and an
     * empty array gives 0. Example: pieces with 3 and 5 plus a sword give 8.
     */
    public int getArmorTotal() {
        int total = 0;
        ItemStack[] stacks;
        int length = (stacks = getEquipment()).length;
        int index = 0;
        if (disabled) {
            throw null;
        }
        while (true) {
            try {
                if (index >= length) {
                    return total;
                }
            } catch (FlowException e) {
                throw wrapException(e);
            }
            ItemStack stack = stacks[index];
            armor: {
                try {
                    if (stack == null || !(stack.getItem() instanceof ArmorItem)) {
                        break armor;
                    }
                } catch (FlowException e) {
                    throw wrapException(e);
                }
                if (disabled) {
                    throw null;
                }
                total += ((ArmorItem) stack.getItem()).armorValue;
            }
            index++;
        }
    }

    /**
     * The cast keeps only the low 8 bits before storing under data watcher key 9; for example
     * 0x1FF is stored as byte -1.
     */
    public final void setFlags(int i) {
        dataWatcher.updateObject(9, Byte.valueOf((byte) i));
    }

    @Override
    public void dismountEntity(Element prevVehicle) {
        long l = lookupKey ^ (0x7e359d1672079c8aL ^ 0x7e3597ef2fd71af1L);
        dismount: {
            FlowException caught;
            FlowException rethrown;
            handler: {
                try {
                    // Only a riding entity dismounted with a null argument takes the custom path;
                    // every other call goes to super.dismountEntity.
                    if (ridingEntity == null || prevVehicle != null) {
                        break dismount;
                    }
                } catch (FlowException e) {
                    try {
                        throw wrapException(e);
                    } catch (FlowException e2) {
                        caught = e2;
                        break handler;
                    }
                }
                serverSide: {
                    try {
                        if (disabled) {
                            throw null;
                        }
                        if (world.isClient) {
                            break serverSide;
                        }
                    } catch (FlowException e) {
                        caught = e;
                        break handler;
                    }
                    try {
                        if (disabled) {
                            throw null;
                        }
                        // Runs on the server only, and while ridingEntity is still set, so
                        // exitVehicle gets the current vehicle.
                        exitVehicle(ridingEntity);
                    } catch (FlowException e) {
                        rethrown = e;
                        throw wrapException(rethrown);
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                clearRider: {
                    try {
                        // Read again because exitVehicle ran in between with the same reference.
                        if (ridingEntity == null) {
                            break clearRider;
                        }
                        ridingEntity.riderRef = null;
                    } catch (FlowException e) {
                        throw wrapException(e);
                    }
                    if (disabled) {
                        throw null;
                    }
                }
                // The return after this keeps super.dismountEntity from running on this path.
                ridingEntity = null;
                if (disabled) {
                    throw null;
                }
                return;
            }
            try {
                throw wrapException(caught);
            } catch (FlowException e) {
                rethrown = e;
            }
            throw wrapException(rethrown);
        }
        super.dismountEntity(prevVehicle);
    }

    /**
     * The parameter vehicle shadows the Player field vehicle, which stays untouched; only
     * prevVehicle and riderTick change.
     */
    public void updateRidden(Element vehicle) {
        long l = lookupKey ^ (0xb4b99456a68cd713L ^ 0xb4b9d7e6761e49b6L);
        assign: {
            try {
                if (vehicle instanceof Entity) {
                    prevVehicle = (Entity) vehicle;
                    if (disabled) {
                        throw null;
                    }
                    break assign;
                }
            } catch (FlowException e) {
                throw wrapException(e);
            }
            prevVehicle = null;
        }
        riderTick = lastTickRiding;
    }

    protected void updateMotionY() {
        // Adds a float 0.04 widened to double on each call, with no upper limit here.
        motionY += 0.03999999910593033;
    }

    @Override
    public boolean isCollidable() {
        long l = lookupKey ^ (0x3b3617068e36ce86L ^ 0x3b363f15e2841a0eL);
        try {
            if (dead) {
                if (disabled) {
                    throw null;
                }
                return false;
            }
        } catch (FlowException e) {
            throw wrapException(e);
        }
        return true;
    }

    /**
     * getAttributes, getAttributeMap and the three single-attribute getters all read the same
     * attributes field.
     */
    public Attributes getAttributes() {
        return attributes;
    }

    public Attributes getAttributeMap() {
        return attributes;
    }

    public int getArmorValue() {
        return getArmorTotal();
    }

    public Attribute getAttribute(final Attribute attribute) {
        return attributes.get(attribute);
    }

    public Attribute getEntityAttribute(final Attribute attribute) {
        return attributes.get(attribute);
    }

    public Attribute getAttributeInstance(final Attribute attribute) {
        return attributes.get(attribute);
    }

    /**
     * Stored under data watcher key 6; move and isAlive read it.
     */
    public final float getHealth() {
        return dataWatcher.getFloat(6);
    }

    @Override
    public boolean isAlive() {
        long l = lookupKey ^ (0xc4442188d9ed12efL ^ 0xc4446332314961ffL);
        try {
            if (dead) {
                return false;
            }
            if (!(getHealth() > 0.0F)) {
                return false;
            }
        } catch (FlowException e) {
            try {
                throw wrapException(e);
            } catch (FlowException e2) {
                throw wrapException(e2);
            }
        }
        try {
            if (disabled) {
                throw null;
            }
            return true;
        } catch (FlowException e) {
            throw wrapException(e);
        }
    }

    /**
     * A null potion throws NullPointerException when its name is read.
     */
    public boolean hasEffect(Potion potion) {
        // Effects are keyed by the potion's name, not by the Potion object.
        return effects.containsKey(potion.name);
    }

    /** The active effect of the potion (keyed by its name, as hasEffect reads it), or null. */
    public game.PotionEffect getActiveEffect(Potion potion) {
        // A value that is not a PotionEffect would throw ClassCastException here.
        return (game.PotionEffect) effects.get(potion.name);
    }

    /**
     * Goes through getAttributeMap, so a subclass overriding that method changes query but not
     * getAttribute.
     */
    public Attribute query(Attribute attribute) {
        return getAttributeMap().get(attribute);
    }

    /**
     * Overridable hook that move reads when a fresh hit leaves health at or below zero; a null
     * result skips the sound.
     */
    protected String getFallSound() {
        return siteString((int) ((long) -678785189 ^ -678768154),
                0x661e65da89b0ae5dL ^ 0x2c7115eacea65afdL ^ (lookupKey ^ (0xad8759b3dba2afc7L ^ 0xad8709cd0ef98780L)));
    }

    /**
     * Empty hook for subclasses.
     */
    public void preparePassenger() {}

    // The string table of this class was stripped: the lookup fails as the stripped tables do.
    private static String siteString(int index, long key) {
        throw new IllegalStateException();
    }

    /**
     * Returns its argument unchanged, so each throw wrapException(e) rethrows the original
     * exception, nested catches included.
     */
    private static FlowException wrapException(FlowException e) {
        return e;
    }
}
