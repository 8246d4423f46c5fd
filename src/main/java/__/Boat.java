/*
 * Abstract entity base that runs per-tick living-creature upkeep: on the server it ages out stuck
 * arrows, broadcasts equipment changes and moves attribute modifiers between old and new stacks;
 * on both sides it eases a ground-speed factor, turns the body toward its heading and keeps
 * previous angles within 180 degrees of current ones. Other methods toggle a sprint speed
 * modifier, pick an attacker and block two potions for undead creatures. The static helpers lazily
 * link call sites through method handles, each caching its outcome in a numbered Linkage cell, and
 * tick uses such lookups to name profiler sections.
 */
package __;

import common.Bootstrap2;

import com.google.common.base.Predicates;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import game.ServerWorld;
import game.Attribute;
import game.AttributeModifier;
import game.Attributes;
import game.CombatTracker;
import game.CreatureAttribute;
import game.EntityPredicates;
import game.ItemStack;
import game.Player;
import game.Potion;
import game.PotionEffect;

public abstract class Boat
extends Entity {
/**
 * Last-resort source for getAttacker, used only when the combat tracker and attackingPlayer give
 * nothing.
 */
private transient Boat lastAttacker;
public transient float bodyYaw;
protected transient Player attackingPlayer;
public transient float prevSwingProgress;
public transient float prevHeadYaw;
public transient float swingProgress;
/**
 * Ticks left before one stuck arrow is removed; refilled by tick whenever it is zero or below.
 */
public transient int arrowHitTimer;
public transient float prevBodyYaw;
public transient float headYaw;
private transient Attributes attributeMap;
private transient float movementSpeed;
private transient CombatTracker combatTracker = new CombatTracker(this);
protected transient int rowTicks;
protected transient float prevGroundSpeedFactor;
public static transient boolean disabled;
protected transient float groundSpeedFactor;
/**
 * Set once by the static initializer; tick derives the key it passes to the profiler-name lookups
 * from it.
 */
private static transient long lookupKey;
private static transient UUID sprintingSpeedBoostId;
/**
 * Five slots, indexed like getEquipmentSlot, holding the stacks seen last server tick; a null
 * entry means the slot was empty.
 */
private transient ItemStack[] previousEquipment = new ItemStack[5];
public transient boolean inWater;
/**
 * Running sum of turnBody results, so backwards movement lowers it.
 */
protected transient float movedDistance;
private static transient AttributeModifier sprintingSpeedBoost;

static {
Boat.lookupKey = Bootstrap2.combine(0x3F72619A4E272DFL ^ 0xAE4C334F55628D9AL, 0x1BCE47C91E4A5A81L ^ 0xFC172EB284A2C04EL, MethodHandles.lookup().lookupClass()).update(0x6CB0195FF0F369E7L ^ 0x6CB07ECAD94DAAA1L);
}

/**
 * Any existing boost is removed first, so sprinting twice never stacks the modifier, and stopping
 * leaves it off.
 */
@Override
public strictfp void setSprinting(final boolean sprinting) {
super.setSprinting(sprinting);
Attribute attribute = this.getAttribute(Attributes.movementSpeed);
if (attribute.getModifier(sprintingSpeedBoostId) != null) {
attribute.removeModifier(sprintingSpeedBoost);
}
if (sprinting) {
attribute.applyModifier(sprintingSpeedBoost);
}
}

protected strictfp void dropFewItems(final boolean recentlyHit, final int lootingLevel) {
}

@Override
public abstract ItemStack[] getEquipment();

/**
 * Undead creatures refuse regeneration and poison; every other effect, and every effect on a
 * non-undead creature, is accepted.
 */
public strictfp boolean canReceiveEffect(final PotionEffect effect) {
if (this.getCreatureAttribute() == CreatureAttribute.UNDEAD) {
int effectId = effect.getEffectId();
if (effectId == Potion.REGENERATION.id) {
return false;
}
if (effectId == Potion.POISON.id) {
return false;
}
return true;
}
return true;
}

public strictfp int getRowTicks() {
return this.rowTicks;
}

protected strictfp void dropEquipment(final boolean recentlyHit, final int lootingLevel) {
}

// Turns the body toward the target yaw, keeping it within 75 degrees of the head; negates the distance when moving backwards.
protected strictfp float turnBody(final float targetYaw, final float distance) {
float result = distance;
float delta = MathUtil.wrapDegrees(targetYaw - this.bodyYaw);
// Body closes 30% of the wrapped gap per call, e.g. bodyYaw 0 and target 100 give bodyYaw 30.
this.bodyYaw += delta * 0.3F;
float yawOffset = MathUtil.wrapDegrees(this.yaw - this.bodyYaw);
// Backwards is decided before clamping, from an offset beyond 90 degrees either way.
boolean backwards = yawOffset < -90.0F || yawOffset >= 90.0F;
if (yawOffset < -75.0F) {
yawOffset = -75.0F;
}
if (yawOffset >= 75.0F) {
yawOffset = 75.0F;
}
this.bodyYaw = this.yaw - yawOffset;
// 2500 is 50 squared, so offsets over 50 degrees pull the body a further 20% toward the head: yaw
// 0, bodyYaw -80 clamps to -75, then becomes -60.
if (yawOffset * yawOffset > 2500.0F) {
this.bodyYaw += yawOffset * 0.2F;
}
if (backwards) {
result *= -1.0F;
}
return result;
}

protected strictfp void addRareDrop() {
}

public strictfp boolean isChild() {
return false;
}

public strictfp Entity getAttacker() {
// Precedence is top attacker, then attackingPlayer, then lastAttacker.
if (this.combatTracker.getTopAttacker() != null) {
return this.combatTracker.getTopAttacker();
}
if (this.attackingPlayer != null) {
return this.attackingPlayer;
}
if (this.lastAttacker != null) {
return this.lastAttacker;
}
// Null when no attacker source is set.
return null;
}

/**
 * Base of 6 ticks; haste subtracts its level (amplifier plus one), amplifier 1 giving 4, while
 * mining fatigue adds two per level, amplifier 0 giving 8; haste is checked first, so it wins when
 * both are active.
 */
private strictfp int getSwingDuration() {
if (this.hasEffect(Potion.HASTE)) {
return 6 - (1 + this.getActiveEffect(Potion.HASTE).getAmplifier());
}
if (this.hasEffect(Potion.MINING_FATIGUE)) {
return 6 + (1 + this.getActiveEffect(Potion.MINING_FATIGUE).getAmplifier()) * 2;
}
return 6;
}

protected strictfp void collideWithNearby() {
// Box grows 0.2 on x and z only; the entity itself, spectators and anything that cannot be pushed
// are left out before each remaining entity gets collideWithEntity.
List list = this.world.getEntitiesExcluding(this,
this.getBoundingBox().expand(0.20000000298023224, 0.0, 0.20000000298023224),
Predicates.and(EntityPredicates.NOT_SPECTATING, entity -> ((Entity) entity).canBePushed()));
if (!list.isEmpty()) {
Iterator iterator = list.iterator();
while (iterator.hasNext()) {
this.collideWithEntity((Entity) iterator.next());
}
}
}

@Override
public strictfp void tick() {
long key = lookupKey ^ (0x20859410163df3e9L ^ 0x20858c424f6c5314L);
super.tick();
// Arrow, equipment and combat tracker upkeep runs only on the server; the movement below runs on both sides.
if (!this.world.isClient) {
int arrowCount = this.getArrowCount();
if (arrowCount > 0) {
if (this.arrowHitTimer <= 0) {
// More arrows mean a shorter wait: 3 arrows give 20 * 27 = 540 ticks.
this.arrowHitTimer = 20 * (30 - arrowCount);
}
this.arrowHitTimer -= 1;
if (this.arrowHitTimer <= 0) {
this.setArrowCount(arrowCount - 1);
}
}
for (int i = 0; i < 5; i++) {
ItemStack previous = this.previousEquipment[i];
ItemStack current = this.getEquipmentSlot(i);
// Packets and modifier changes happen only for slots whose stack differs from the one recorded last
// tick.
if (ItemStack.areEqual(current, previous)) {
continue;
}
((ServerWorld) this.world).getTracker().sendToTracking(this, new EntityEquipmentPacket(this.getEntityId(), i, current));
// The old stack's modifiers come off before the new stack's go on, so a slot never contributes both.
if (previous != null) {
this.attributeMap.removeModifiers(previous.getModifiers());
}
if (current != null) {
this.attributeMap.applyModifiers(current.getModifiers());
}
// Keeps current's copy() as the baseline the next tick compares against.
this.previousEquipment[i] = current == null ? null : current.copy();
}
// Passenger handler is reset once every 20 ticks of age.
if (this.age % 20 == 0) {
this.getPassengerHandler().reset();
}
}
this.tickMovement();
double dx = this.x - this.prevX;
double dz = this.z - this.prevZ;
float distanceSq = (float) (dx * dx + dz * dz);
float targetYaw = this.bodyYaw;
float distance = 0.0F;
this.prevGroundSpeedFactor = this.groundSpeedFactor;
float groundFactor = 0.0F;
if (distanceSq > 0.0025000002F) {
groundFactor = 1.0F;
distance = (float) Math.sqrt(distanceSq) * 3.0F;
// Heading of the movement in degrees, shifted by 90 to match the yaw convention used here.
targetYaw = (float) MathUtil.atan2(dz, dx) * 180.0F / 3.1415927F - 90.0F;
}
// While swinging, the body turns toward the head's yaw instead of the movement heading.
if (this.swingProgress > 0.0F) {
targetYaw = this.yaw;
}
if (!this.onGround) {
groundFactor = 0.0F;
}
// The factor eases 30% of the way per tick toward 1 when moving on the ground, otherwise toward 0.
this.groundSpeedFactor += (groundFactor - this.groundSpeedFactor) * 0.3F;
this.world.profiler.push(stringSite34((int) ((long) -365972121 ^ -365972581),
0xd33144f3dd605f55L ^ 0xe9ded0983081fb0bL ^ key));
float moved = this.turnBody(targetYaw, distance);
this.world.profiler.pop();
this.world.profiler.push(stringSite35((int) ((long) 653706369 ^ 653718670),
0x3b5dcba60c02efL ^ 0x74d648398a881058L ^ key));
// Each loop shifts the previous angle by whole turns until the difference lies in [-180, 180): yaw
// 170 with prevYaw -170 gives 340, so prevYaw becomes 190 and the difference -20.
while (this.yaw - this.prevYaw < -180.0F) {
this.prevYaw -= 360.0F;
}
while (this.yaw - this.prevYaw >= 180.0F) {
this.prevYaw += 360.0F;
}
while (this.bodyYaw - this.prevBodyYaw < -180.0F) {
this.prevBodyYaw -= 360.0F;
}
while (this.bodyYaw - this.prevBodyYaw >= 180.0F) {
this.prevBodyYaw += 360.0F;
}
while (this.pitch - this.prevPitch < -180.0F) {
this.prevPitch -= 360.0F;
}
while (this.pitch - this.prevPitch >= 180.0F) {
this.prevPitch += 360.0F;
}
while (this.headYaw - this.prevHeadYaw < -180.0F) {
this.prevHeadYaw -= 360.0F;
}
while (this.headYaw - this.prevHeadYaw >= 180.0F) {
this.prevHeadYaw += 360.0F;
}
this.world.profiler.pop();
this.movedDistance += moved;
}

protected strictfp boolean isPlayer() {
return false;
}

public strictfp float getMovementSpeed() {
return this.movementSpeed;
}

// Rethrows any throwable without declaring it.
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
throw (T) thrown;
}

/**
 * The first call links a site named "j" of type (int, long) to String through the bootstrap
 * handle, keeping either the site or the LinkageError in cell 0; the site's target is then invoked
 * exactly, and any throwable goes through Linkage.pass.
 */
private static String stringSite0(int index, long key) {
Linkage linked = Linkage.cells.get(0);
if (linked == null) {
try {
linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", stringSiteType()), null);
} catch (LinkageError error) {
linked = Linkage.keep(0, null, error);
}
}
try {
return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
} catch (Throwable thrown) {
throw Linkage.pass(thrown);
}
}

/**
 * Cell 1 caches a handle to the static method "b" of this class; reflective failures are turned
 * into errors by Linkage.failure before being kept.
 */
private static MethodHandle bootstrapHandle() {
Linkage linked = Linkage.cells.get(1);
if (linked == null) {
try {
linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Boat.class, "b", bootstrapType()), null);
} catch (ReflectiveOperationException error) {
linked = Linkage.keep(1, null, Linkage.failure(error));
} catch (LinkageError error) {
linked = Linkage.keep(1, null, error);
}
}
return (MethodHandle) linked.get();
}

private static MethodType bootstrapType() {
// The standard bootstrap shape: lookup, name and type in, CallSite out.
Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
return MethodType.methodType(CallSite.class, parameters);
}

private static MethodType stringSiteType() {
// Must match the invokeExact arguments exactly, int then long returning String, or the call fails
// at run time.
Class<?>[] parameters = {int.class, long.class};
return MethodType.methodType(String.class, parameters);
}

/**
 * Same linking as stringSite0, cached in cell 2.
 */
private static String stringSite1(int index, long key) {
Linkage linked = Linkage.cells.get(2);
if (linked == null) {
try {
linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", stringSiteType()), null);
} catch (LinkageError error) {
linked = Linkage.keep(2, null, error);
}
}
try {
return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
} catch (Throwable thrown) {
throw Linkage.pass(thrown);
}
}

/**
 * Same linking as stringSite0, cached in cell 3.
 */
private static String stringSite2(int index, long key) {
Linkage linked = Linkage.cells.get(3);
if (linked == null) {
try {
linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", stringSiteType()), null);
} catch (LinkageError error) {
linked = Linkage.keep(3, null, error);
}
}
try {
return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
} catch (Throwable thrown) {
throw Linkage.pass(thrown);
}
}

/**
 * Same linking as stringSite0, cached in cell 4.
 */
private static String stringSite3(int index, long key) {
Linkage linked = Linkage.cells.get(4);
if (linked == null) {
try {
linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "j", stringSiteType()), null);
} catch (LinkageError error) {
linked = Linkage.keep(4, null, error);
}
}
try {
return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
} catch (Throwable thrown) {
throw Linkage.pass(thrown);
}
}

// The method's hidden-string sites (profiler section names); their table is not in the file, so
// each fails as the stripped tables do.
private static String stringSite34(int index, long key) { throw new IllegalStateException(); }
private static String stringSite35(int index, long key) { throw new IllegalStateException(); }
}
