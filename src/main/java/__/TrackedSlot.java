/*
 * Defines an id registry that remembers one key and a fallback value. put records the value as the
 * fallback when the given object equals the key, then stores the entry in the superclass. Both get
 * overloads return the superclass result, or the fallback when that result is null. put calls
 * key.equals, so key must be non-null, and validateKey checks this with Validate.notNull.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

import org.apache.commons.lang3.Validate;
import game.IdRegistry;

public final class TrackedSlot extends IdRegistry
{
	private transient Object key;
	private transient Object value;
	public static transient boolean guardFlag80;
	private static transient long cipherSeed;

	static {
		TrackedSlot.cipherSeed = Bootstrap2.combine(0x6a60eb94fe9023c0L ^ 0xda1d16d421c2a30fL,
				0x83925f590af97689L ^ 0x6364f6419dd6bc5cL, MethodHandles.lookup().lookupClass())
				.update(0xd28e579b056510efL ^ 0xd28e67d1eefecfd0L);
	}

	public strictfp void validateKey() {
		Validate.notNull(this.key);
	}

	/**
	 * A null from the lookup, whether the entry is absent or stored as null, yields the fallback
	 * value instead.
	 */
	@Override
	public strictfp Object get(final Object o) {
		long mixedSeed = cipherSeed ^ (0xa53e451edef9f9b0L ^ 0xa53e75eb0f692bc9L);
		Object result = super.get(o);
		Object value;
		try {
			if (result == null) {
				value = this.value;
				if (guardFlag80) {
					throw null;
				}
				return value;
			}
		}
		catch (FlowException e) {
			throw rethrow(e);
		}
		value = result;
		return value;
	}

	private static final strictfp FlowException rethrow(final FlowException exception) {
		return exception;
	}

	public TrackedSlot(final Object key) {
		this.key = key;
	}

	/**
	 * Only an object equal to the key updates the fallback, and a later put for the same key
	 * overwrites it. When strings is non-null the comparison is skipped and the entry goes
	 * straight to the superclass.
	 */
	@Override
	public strictfp void put(final int n, final Object o, final Object value) {
		long mixedSeed = cipherSeed ^ (0xa531e74eee88cda3L ^ 0xa531af7e295e0339L);
		String[] strings = FlowState.current();
		TrackedSlot trackedSlot;
		outer:
		{
			inner:
			{
				try {
					trackedSlot = this;
					if (strings != null) {
						break outer;
					}
					if (!trackedSlot.key.equals(o)) {
						break inner;
					}
				}
				catch (FlowException e) {
					throw rethrow(e);
				}
				try {
					if (guardFlag80) {
						throw null;
					}
					this.value = value;
				}
				catch (FlowException e) {
					throw rethrow(e);
				}
				if (guardFlag80) {
					throw null;
				}
			}
			trackedSlot = this;
		}
		trackedSlot.superPut(n, o, value);
	}

	/**
	 * With strings non-null the stored result is returned as it is, even when null. Otherwise a
	 * null result falls back to value.
	 */
	@Override
	public strictfp Object get(final int n) {
		long mixedSeed = cipherSeed ^ (0x6128e4804495cc19L ^ 0x61288a2b6b3e5821L);
		String[] strings = FlowState.current();
		Object stored = super.get(n);
		Object result;
		resolved:
		{
			try {
				result = stored;
				if (strings != null) {
					break resolved;
				}
				if (result != null) {
					return stored;
				}
			}
			catch (FlowException e) {
				throw rethrow(e);
			}
			try {
				if (guardFlag80) {
					throw null;
				}
				result = this.value;
			}
			catch (FlowException e) {
				throw rethrow(e);
			}
			if (guardFlag80) {
				throw null;
			}
		}
		if (guardFlag80) {
			throw null;
		}
		return result;
	}

	/**
	 * Lets the labelled block in put reach the superclass put through the local trackedSlot
	 * reference.
	 */
	private void superPut(int n, Object o, Object value) {
		super.put(n, o, value);
	}
}
