/*
 * Holds three float components x, y and z, exposes them through getters, and converts them to and
 * from a TagList of three FloatTag entries. When FlowState.current() returns null, equals compares
 * the components one by one and returns false at the first pair that differs.
 */
package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import tag.TagList;
import core.FloatTag;

public final class Rotation {

	protected transient float y;
	protected transient float z;
	protected transient float x;

	public strictfp float getY() {
		return this.y;
	}

	/**
	 * The append order x, y, z must match the indexes 0, 1, 2 that the TagList constructor reads
	 * back, or a round trip would swap components.
	 */
	public strictfp TagList write() {
		final TagList writer = new TagList();
		writer.append(new FloatTag(this.x));
		writer.append(new FloatTag(this.y));
		writer.append(new FloatTag(this.z));
		return writer;
	}

	public strictfp float getX() {
		return this.x;
	}
	
	private static final strictfp FlowException rethrow(final FlowException e) {
		return e;
	}
	
	@Override
	public strictfp boolean equals(final Object o) {
		long key = keySeed^(0x95f8d146567f81e6L^0x95f8af4e46918ebaL);
		String[] names = FlowState.current();
		try {
			if (names == null && !(o instanceof Rotation)) {
				if(tamperFlag) throw null;
				return false;
			}
		} catch (FlowException e) {
			throw rethrow(e);
		}
		// The comparisons use primitive float !=, so a NaN component never equals anything, while
		// 0.0f and -0.0f count as equal.
		final Rotation other = (Rotation)o;
		try {
			// a non-null name table only compares x
			if (names != null) {
				return this.x != other.x;
			}
			if (this.x != other.x) {
				return false;
			}
			if(tamperFlag) throw null;
			if (this.y != other.y) {
				return false;
			}
			if(tamperFlag) throw null;
			if (this.z != other.z) {
				return false;
			}
			if(tamperFlag) throw null;
			return true;
		} catch (FlowException e) {
			throw rethrow(e);
		}
	}

	private static transient long keySeed = Bootstrap2.combine(0xa0abcfd966d6563eL^0x4643f8d82abc9728L, 0x5fed072ec183d204L^0xd7e07fc64a09d6c9L, MethodHandles.lookup().lookupClass()).update(0xaea72584a545e06aL^0xaea78fd616e4b6baL);
	public static transient boolean tamperFlag;

	public Rotation(final float x, final float y, final float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Expects at least three float entries and reads them by position, in the same x, y, z order
	 * that write() produces.
	 */
	public Rotation(final TagList reader) {
		this.x = reader.getFloat(0);
		this.y = reader.getFloat(1);
		this.z = reader.getFloat(2);
	}

	public strictfp float getZ() {
		return this.z;
	}

}
