/*
 * Keeps the per-tick state of a moving living entity. update() runs after the base entity update:
 * it applies wall and border damage, air and drowning, counts down timers, drops dead or stale
 * target and leader references, and then copies current values into their prev fields.
 * refreshStats mirrors the attribute map into data-watcher slots 7 and 8 and toggles invisibility;
 * applyPush halves and redirects motion; boostSpeed adds to health. A static key and an
 * invokedynamic bootstrap back the call sites, and when the static disabled flag is set, many
 * branches throw a NullPointerException.
 */
package game;

import common.Bootstrap2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.util.Map;
import __.MathUtil;
import __.Entity;
import unresolved.abstractmover.History;

/**
 * 活动实体的抽象基类：每 tick 更新、效果同步、跟随目标及各类计时器。
 */
public abstract class AbstractMover extends Entity {

    /**
     * The prev* fields (prevSpeed, prevHeading, prevRate, prevLean, prevProgress, prevBoost) hold
     * the value from the previous tick; update copies each one over near its start or end.
     */
    public transient float speed;
    public transient float prevSpeed;
    protected transient float angle;
    protected transient float prevHeading;
    protected transient double distance;
    protected transient float boost;
    protected transient float prevBoost;
    /**
     * Held only while alive and for at most 100 ticks after setLeader; update enforces both limits
     * using leaderSince.
     */
    private transient AbstractMover leader;
    /**
     * Set to null by update as soon as the referenced entity is no longer alive.
     */
    private transient AbstractMover target;
    private transient boolean active;
    private transient int leaderSince;
    private transient int stateId;
    /**
     * Counts down by one per update until it reaches 0, and never goes below 0.
     */
    public transient int cooldown;
    /**
     * Fraction frameCounter/frameCount() computed by updateFrames, so it stays in [0, 1) while the
     * counter wraps.
     */
    public transient float progress;
    public transient float prevProgress;
    public transient boolean pulsing;
    public transient int frameCounter;
    /**
     * Ticks remaining before carried is cleared; update decrements it while positive and nulls
     * carried on every tick it is 0 or less.
     */
    protected transient int speedBoost;
    public transient float turnRate;
    public transient float prevRate;
    protected transient Player carried;
    public transient float lean;
    public transient float prevLean;
    /**
     * Must be non-null when refreshStats runs, because isEmpty is called on it without a check.
     */
    private transient Map attributes;
    public transient float targetSpeed;
    private transient History history;
    protected transient float movementFactor;
    // 运行时求出的密钥，用于解码常量
    private static transient long key = Bootstrap2.combine(0x3f72619a4e272dfL ^ 0xae4c334f55628d9aL,
            0x1bce47c91e4a5a81L ^ 0xfc172eb284a2c04eL, MethodHandles.lookup().lookupClass())
            .update(0x6cb0195ff0f369e7L ^ 0x6cb07ecad94daaa1L);

    public strictfp CreatureAttribute getKind() {
        return CreatureAttribute.UNDEFINED;
    }

    /**
     * Stamps ticksExisted even when leader is null, so a new leader always gets a full 100-tick
     * window in update.
     */
    public strictfp void setLeader(final AbstractMover leader) {
        this.leader = leader;
        leaderSince = ticksExisted;
    }

    // invokedynamic 调用点的引导方法
    private static strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType mt) {
        final CallSite site = new MutableCallSite(mt);
        try {
            // asCollector packs all mt.parameterCount() call arguments into one trailing Object[],
            // so a single handle can serve call sites of any arity.
            final MethodHandle handle = bootstrapHandle().asCollector(Object[].class, mt.parameterCount());
            final Object[] args = new Object[]{lookup, site, s};
            final MethodHandle bound = MethodHandles.insertArguments(handle, 0, args);
            // setTarget requires a handle of exactly the site's type, so explicitCastArguments
            // converts the bound handle's generic types to mt.
            site.setTarget(MethodHandles.explicitCastArguments(bound, mt));
        } catch (Exception e) {
            // Any failure while linking is rethrown unchecked, with the call name and type
            // appended to the message.
            throw new RuntimeException(" /trolmoment9147" + " : " + s + " : " +
                    mt.toString(), e);
        }
        if (disabled) {
            throw null;
        }
        return site;
    }

    /**
     * With an empty map, the boost is reset, the entity is disabled, and slots 7 and 8 are left
     * unchanged. Otherwise slot 7 gets the summarized value, slot 8 gets 1 if every effect is
     * passive and 0 if not, and enable follows the invisibility effect.
     */
    protected strictfp void refreshStats() {
        long l = key ^ (0x734b4e6aa238f7f7L ^ 0x734b2ec58a96c331L);
        if (attributes.isEmpty()) {
            resetBoost();
            enable(false);
            if (disabled) {
                throw null;
            }
            return;
        }
        final int count = PotionHelper.summarize(attributes
                .values());
        final int allPassive;
        if (PotionHelper.allPassive(attributes.values())) {
            allPassive = 1;
            if (disabled) {
                throw null;
            }
        } else {
            allPassive = 0;
        }
        // Slot 8 is written as a Byte and slot 7 as an Integer; readers of those slots must use
        // the same boxed types.
        dataWatcher.set(8, Byte.valueOf((byte) allPassive));
        dataWatcher.set(7, Integer.valueOf(count));
        enable(hasEffect(Potion.invisibility));
    }

    public strictfp Team describe() {
        return world.getScoreboard().lookup(getName().toString());
    }

    /**
     * Adds amount to health through setHealth, so a negative amount lowers it. The result is not
     * clamped here.
     */
    public strictfp void boostSpeed(final float amount) {
        long l = key ^ (0xc4038bd58a281107L ^ 0xc403ef78ea4777abL);
        final float current = getHealth();
        // A health of zero or below is left as it is.
        if (current > 0.0f) {
            setHealth(current + amount);
            if (disabled) {
                throw null;
            }
        }
    }

    public strictfp void applyPush(final Entity source,
                                   final float amount, final double dx, final double dz) {
        long l = key ^ (0x5950806801f8cbe2L ^ 0x595081b4bae78aeeL);
        // The push happens only when nextDouble() is at least the knockback resistance, so a
        // resistance of 0 always pushes and a resistance of 1 or more never does.
        if (random.nextDouble() >= getEntityAttribute(Attributes.KNOCKBACK_RESISTANCE).getValue()) {
            isAirBorne = true;
            // Example: dx = 3 and dz = 4 give dist 5, so motionX drops by 0.24 and motionZ by 0.32
            // after halving.
            final float dist = MathUtil.sqrt(dx * dx + dz * dz);
            final float strength = 0.4f;
            motionX /= 2.0;
            motionY /= 2.0;
            motionZ /= 2.0;
            // The horizontal push points away from (dx, dz) with length 0.4.
            motionX -= dx / dist * strength;
            motionY += strength;
            motionZ -= dz / dist * strength;
            // The cap is the float 0.4 widened to double, so a halved upward motion plus 0.4 never
            // exceeds one push's height.
            if (motionY > 0.4000000059604645) {
                motionY = 0.4000000059604645;
                if (disabled) {
                    throw null;
                }
            }
        }
    }

    protected strictfp boolean isMoving() {
        long l = key ^ (0x96fac1fb60e0b76cL ^ 0x96faa66cdd0d49adL);
        // Reports movement only while there is no living leader.
        if (hasLeaderAlive()) {
            if (disabled) {
                throw null;
            }
            return false;
        }
        return true;
    }

    public strictfp void reset() {
    }

    @Override
    public strictfp void update() {
        long l = key ^ (0xb3c3db8a114e56d9L ^ 0xb3c38cc0921bec97L);
        // Saved before super.update so the previous tick's progress survives any change made
        // during this tick.
        prevProgress = progress;
        super.update();
        // The profiler section opened here is closed by end() on the last line; update has no
        // early return between them.
        world.profiler.begin(stringAt((int) ((long) 312329219 ^ 312329716),
                0x995ce1349512d258L ^ 0x9197b6e8c3eb6bb1L ^ l));
        final boolean isPlayer = (Object) this instanceof Player;
        if (isAlive()) {
            // A true canMove() costs 1 point of IN_WALL damage every tick.
            if (canMove()) {
                if (disabled) {
                    throw null;
                }
                attackEntityFrom(DamageSource.IN_WALL, 1.0f);
                if (disabled) {
                    throw null;
                }
            } else if (isPlayer && !world.getPhysics().contains(getTargetBody())) {
                if (disabled) {
                    throw null;
                }
                // For a player outside the physics body, targetDist is distanceTo plus margin.
                // Example: -3 + 1 = -2 with damageRate 0.2 gives floor(0.4) = 0, raised to the
                // minimum of 1.
                final double targetDist = world.getPhysics()
                        .distanceTo(this)
                        + world.getPhysics().margin();
                if (targetDist < 0.0) {
                    attackEntityFrom(DamageSource.IN_WALL,
                            Math.max(1,
                                    MathUtil.floorToInt(
                                            -targetDist * world.getPhysics()
                                                    .damageRate())));
                    if (disabled) {
                        throw null;
                    }
                }
            }
        }
        if (isStunned() || world.remote) {
            clearFlags();
            if (disabled) {
                throw null;
            }
        }
        // Creative-style invulnerability sets immune, which skips air loss and drowning below.
        final boolean invulnerable = isPlayer
                && ((Player) (Object) this).abilities.invulnerable;
        final int immune;
        if (invulnerable) {
            if (disabled) {
                throw null;
            }
            immune = 1;
            if (disabled) {
                throw null;
            }
        } else {
            immune = 0;
        }
        if (isAlive()) {
            if (isAffectedBy(Material.FLUID)) {
                if (disabled) {
                    throw null;
                }
                if (!isEnergized() && !hasEffect(Potion.waterBreathing) && immune == 0) {
                    // Air changes only when the entity is not energized, lacks water breathing and
                    // is not immune; at -20 it resets to 0 and drowning is applied.
                    accelerate(stateToTick(getState()));
                    if (getState() == -20) {
                        if (disabled) {
                            throw null;
                        }
                        accelerate(0);
                        if (disabled) {
                            throw null;
                        }
                        for (int i = 0; i < 8; ++i) {
                            // Each offset is the difference of two values in [0, 1), so the
                            // bubbles scatter within one block of the position.
                            final float rx = random.nextFloat()
                                    - random.nextFloat();
                            final float ry = random.nextFloat()
                                    - random.nextFloat();
                            final float rz = random.nextFloat()
                                    - random.nextFloat();
                            world.spawnParticle(ParticleType.BUBBLE,
                                    posX + rx,
                                    posY + ry,
                                    posZ + rz,
                                    motionX, motionY,
                                    motionZ,
                                    new int[0]);
                        }
                        attackEntityFrom(DamageSource.DROWN, 2.0f);
                        if (disabled) {
                            throw null;
                        }
                    }
                }
                // On the server, an entity in fluid is dismounted from any mount that is itself an
                // AbstractMover.
                if (!world.remote && isRiding()) {
                    if (disabled) {
                        throw null;
                    }
                    if (ridingEntity instanceof AbstractMover) {
                        if (disabled) {
                            throw null;
                        }
                        mountEntity(null);
                        if (disabled) {
                            throw null;
                        }
                    }
                }
            } else {
                // Outside fluid, the value passed to accelerate is set straight to 300 on every
                // tick.
                accelerate(300);
            }
        }
        if (isAlive() && isWet()) {
            if (disabled) {
                throw null;
            }
            clearFlags();
            if (disabled) {
                throw null;
            }
        }
        prevLean = lean;
        if (cooldown > 0) {
            --cooldown;
            if (disabled) {
                throw null;
            }
        }
        // ServerPlayer instances are excluded here, so their hurt resistance does not count down
        // in this method.
        if ((hurtResistantTime > 0) && !((Object) this instanceof ServerPlayer)) {
            if (disabled) {
                throw null;
            }
            --hurtResistantTime;
            if (disabled) {
                throw null;
            }
        }
        // onDeathUpdate runs on every tick while health is 0 or below, not just once.
        if (getHealth() <= 0.0f) {
            onDeathUpdate();
            if (disabled) {
                throw null;
            }
        }
        if (speedBoost > 0) {
            --speedBoost;
            if (disabled) {
                throw null;
            }
        } else {
            carried = null;
        }
        if (target != null && !target.isAlive()) {
            if (disabled) {
                throw null;
            }
            target = null;
            if (disabled) {
                throw null;
            }
        }
        if (leader != null && !leader.isAlive()) {
            if (disabled) {
                throw null;
            }
            setLeader(null);
            if (disabled) {
                throw null;
            }
        } else if (leader != null && ticksExisted - leaderSince > 100) {
            setLeader(null);
            if (disabled) {
                throw null;
            }
        }
        // saveState runs before the prev copies, so it still sees the previous values in the prev
        // fields.
        saveState();
        prevHeading = angle;
        prevRate = turnRate;
        prevSpeed = speed;
        prevRotationYaw = rotationYaw;
        prevRotationPitch = rotationPitch;
        world.profiler.end();
    }

    protected strictfp void updateFrames() {
        long l = key ^ (0x58a5af21a37f9e96L ^ 0x58a5c1089ce31926L);
        final int totalFrames = frameCount();
        // Example with 6 frames: the counter steps through 1 to 5 (progress 1/6 to 5/6), then at 6
        // resets to 0 and pulsing stops.
        if (pulsing) {
            ++frameCounter;
            if (frameCounter >= totalFrames) {
                if (disabled) {
                    throw null;
                }
                frameCounter = 0;
                pulsing = false;
                if (disabled) {
                    throw null;
                }
            }
        } else {
            // While not pulsing, the counter is held at 0, so progress is 0.
            frameCounter = 0;
        }
        progress = frameCounter / (float) totalFrames;
    }

    public strictfp AbstractMover getLeader() {
        return leader;
    }

    @Override
    public strictfp void clearTransients() {
        super.clearTransients();
        // The boost is kept in prevBoost before being zeroed, so one tick's worth is still
        // readable after the clear.
        prevBoost = boost;
        boost = 0.0f;
        fallDistance = 0.0f;
    }

    /**
     * When true, every guarded branch in this class throws a NullPointerException at that point.
     */
    public static transient boolean disabled;

    // The bootstrap's target handle and the class's hidden-string sites (the profiler section name);
    // neither is in the file, so each fails as the stripped tables do.
    private static MethodHandle bootstrapHandle() { throw new IllegalStateException(); }
    private static String stringAt(int index, long key) { throw new IllegalStateException(); }

}
