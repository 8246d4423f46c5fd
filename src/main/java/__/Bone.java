/*
 * Models an abstract living entity that holds a parent link, a map of children keyed by integer
 * id, a lazily built pose, and animation fields that the hurt animation resets. Damage in
 * applyAttribute is scaled and resisted, then taken from absorption first and from health only for
 * the remainder. Several methods catch FlowException from entity calls and rethrow it unchanged
 * through wrapException.
 */
package __;

import common.Bootstrap2;
import common.FlowException;
import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.Map;
import game.Attributes;
import game.CreatureAttribute;
import game.DamageSource;
import game.LivingEntity;

public abstract class Bone extends LivingEntity {

	private transient Bone parent;
	private transient int index;
	private transient Map children = new HashMap();
	private transient Attributes pose;
	public static transient boolean disabled;
	public transient int order;
	private static transient long key = Bootstrap2.combine(0x3f72619a4e272dfL ^ 0xae4c334f55628d9aL,
			0x1bce47c91e4a5a81L ^ 0xfc172eb284a2c04eL, MethodHandles.lookup().lookupClass())
			.update(0x6cb0195ff0f369e7L ^ 0x6cb07ecad94daaa1L);
	public transient float angle;
	public transient int depth;
	public transient float scale;

	/**
	 * Builds the Attributes on the first call and caches it, so later calls return the same
	 * object.
	 */
	public strictfp Attributes getPose() {
		long l = key ^ (0x2546e60856fd4618L ^ 0x2546ea66de268210L);
		if(this.pose == null) {
			try {
				this.pose = new Attributes(this);
			} catch(FlowException e) {
				throw wrapException(e);
			}
			if(disabled) {
				throw null;
			}
		}
		return this.pose;
	}

	@Override
	public strictfp void performHurtAnimation() {
		// Sets both order and depth to 10 in one chained assignment.
		this.order = this.depth = 10;
		this.angle = 0.0F;
	}

	/**
	 * The id is boxed to match the map's Integer keys; an absent id leaves the map as it is.
	 */
	public strictfp void removeChild(final int id) {
		this.children.remove(Integer.valueOf(id));
	}

	protected strictfp boolean isWeightless() {
		long l = key ^ (0xcf4e54e1495823bdL ^ 0xcf4e0a40fce9ddeeL);
		try {
			// A health of zero counts as weightless, as does a negative one.
			return (this.getHealth() <= 0.0F);
		} catch(FlowException e) {
			throw wrapException(e);
		}
	}

	public strictfp boolean isActive() {
		long l = key ^ (0x34a0b6b3281bef5fL ^ 0x34a0ef92b0132c5dL);
		try {
			return (this.getCreatureAttribute() == CreatureAttribute.UNDEAD);
		} catch(FlowException e) {
			throw wrapException(e);
		}
	}

	public strictfp Bone getParent() {
		return this.parent;
	}

	protected strictfp void applyAttribute(final DamageSource source, float value) {
		long l = key ^ (0xf8d965703b542e91L ^ 0xf8d952ff595cb115L);
		// An invulnerable source leaves absorption and health untouched.
		if(!this.isEntityInvulnerable(source)) {
			value = this.applyResistance(source, this.scaleFor(source, value));
			// Only the part of value above the current absorption spills over; for example,
			// absorption 5 and value 8 give overflow = 3, and absorption drops by 5.
			final float overflow = Math.max(value - this.getAbsorptionAmount(), 0.0F);
			// Absorption loses only what it covered, so a value of 3 against absorption 5 gives
			// overflow 0 and absorption 2.
			this.setAbsorption(this.getAbsorptionAmount() - (value - overflow));
			if(overflow != 0.0F) {
				// value now holds the health before the reduction, and that old health is what the
				// combat tracker receives.
				value = this.getHealth();
				this.setHealth(value - overflow);
				this.getCombatTracker().trackDamage(source, value, overflow);
				// Absorption is lowered a second time, by the overflow, after health has taken it.
				this.setAbsorption(this.getAbsorptionAmount() - overflow);
			}
		}
	}

	/**
	 * Returns its argument so callers can write throw wrapException(e).
	 */
	private static FlowException wrapException(final FlowException e) {
		return e;
	}
}
