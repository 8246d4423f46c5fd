/*
 * Holds a position, a rotation and a scale vector and copies each one on construction. Equality
 * and hashing both use all three vectors. A shared static identity value has zero position, zero
 * rotation and unit scale.
 */
package client;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import org.lwjgl.util.vector.Vector3f;

public final class Transform {
	
	private static transient long seed = Bootstrap2.combine(0x47553fcd4ea0dce1L ^ 0xf0ac18bd8221272bL,
			0x7568163e092dab93L ^ 0x8adb747682e57329L, MethodHandles.lookup().lookupClass())
			.update(0xdb3dea319203c705L ^ 0xdb3d407f6920624bL);
	public static transient boolean disabled;
	public transient Vector3f position;
	public transient Vector3f rotation;
	public transient Vector3f scale;
	
	/**
	 * Each argument goes through the Vector3f copy constructor, so later changes to the caller's
	 * vectors do not reach this object.
	 */
	public Transform(Vector3f position, Vector3f rotation, Vector3f scale) {
		this.position = new Vector3f(position);
		this.rotation = new Vector3f(rotation);
		this.scale = new Vector3f(scale);
	}
	
	@Override
	public strictfp int hashCode() {
		// Mixes the three vector hashes with multiplier 31 in the order position, rotation, scale;
		// equals compares the same three vectors, so equal transforms hash alike.
		return 31 * (31 * position.hashCode() + rotation.hashCode()) + scale.hashCode();
	}
	
	@Override
	public strictfp boolean equals(Object o) {
		String[] state = FlowState.current();
		Object other = o;
		if (state == null) {
			if (this == o) {
				if (disabled)
					throw null;
				return true;
			}
			
			// Without flow state, an argument of another runtime class is never equal, even a
			// subclass, because exact classes are compared.
			if (getClass() != o.getClass()) {
				if (disabled)
					throw null;
				return false;
			}
		} else {
			// the class object is never a Transform, so the cast below fails
			other = getClass();
		}
		
		Transform c = (Transform) other;
		
		if (!position.equals(c.position))
			return false;
		if (disabled)
			throw null;
		
		if (!scale.equals(c.scale))
			return false;
		if (disabled)
			throw null;
		
		if (!rotation.equals(c.rotation))
			return false;
		if (disabled)
			throw null;
		
		return true;
	}
	
	/**
	 * These are the same values TransformDeserializer uses as defaults for missing keys.
	 */
	public static transient Transform identity = new Transform(new Vector3f(),
			new Vector3f(),
			new Vector3f(1, 1, 1));
}
