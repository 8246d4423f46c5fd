/*
 * Abstract tree node exposing its kind, root or leaf status, children, name and a prefixed text
 * form, plus an identity test. isSameAs returns true whenever FlowState.current() is non-null, and
 * otherwise compares nodes by reference.
 */
package game;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Collection;

public abstract class Node {
	private static transient long key = Bootstrap2.combine(
		0x2cbe1b00e8df4435L ^ 0x8b4696c73d3be54eL,
		0x10b384f485f4438bL ^ 0xea9c73a105eba101L,
		MethodHandles.lookup().lookupClass()
	).update(
		0xb539e29f1fa27878L ^ 0xb539b16a66335d71L
	);
	public static transient boolean disabled = false;
	public abstract NodeKind getType();
	public abstract NodeKind getKind();
	public abstract boolean isRoot();
	public abstract boolean isLeaf();
	public abstract Collection getChildren();
	public abstract String getName();
	public abstract String format(final String prefix);
	private static final strictfp FlowException rethrow(FlowException exception) {
		return exception;
	}
	/**
	 * With no current flow state and a null node, the final return XORs a value with itself,
	 * giving zero, so the result is false. FlowException leaves unchanged through rethrow.
	 */
	public strictfp boolean isSameAs(final Node node) {
	long localKey = key ^ (0xb4b08a6a5bcd893dL ^ 0xb4b0ba6bf99f0c60L);
	String[] flags = FlowState.current();
		try {
			if (flags != null) {
				return true;
			}
			if (node != null) {
				if (!disabled) {
					return node == this;
				}
				throw null;
			}
		} catch (FlowException exception) {
			throw rethrow(exception);
		}
		return (int)((long)-1677411839 ^ (long)-1677411839) != 0;
	}
}
