package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

public final class Untouching extends Rule {

	private static transient long key =
			Bootstrap2.combine(0xd244c34b91c5155fL ^ 0x88c5c9d611b5b3b6L, 0xbc66a63e10d213c4L ^ 0x261f07adcccc8c16L,
					MethodHandles.lookup().lookupClass())
			.update(0x9b341b82ab59be10L ^ 0x9b340962244f4da3L);
	public static transient boolean bailFlag;

	@Override
	public strictfp int computeValue(final int i) {
		return 15;
	}

	@Override
	public strictfp boolean matches(final Rule rule) {
		long k = key ^ (0xe0dd61e3241f2464L ^ 0xe0dd1d296aff500fL);
		var names = FlowState.current();
		boolean result = super.matches(rule);
		if (names != null || result) {
			return result;
		}
		if (bailFlag) {
			throw null;
		}
		return rule.value == Presence.ABSENT;
	}

	protected Untouching(final int value, final Context context, final int weight) {
		super(value, context, weight, Kind.DEFAULT);
		setLabel("untouching");
	}

	@Override
	public strictfp int adjust(final int i) {
		// Adds 50 to the parent's computeValue, not to this class's fixed 15.
		return super.computeValue(i) + 50;
	}

	@Override
	public strictfp boolean matches(final Probe probe) {
		long k = key ^ (0xb5b743072de1af88L ^ 0xb5b77826328b7480L);
		var names = FlowState.current();
		// STRICT probes match before the parent is consulted.
		if (probe.mode() == Mode.STRICT) {
			return true;
		}
		boolean result = super.matches(probe);
		if (names != null) {
			return result;
		}
		if (bailFlag) {
			throw null;
		}
		return result;
	}

	@Override
	public strictfp int priority() {
		return 1;
	}
}
