/*
 * A Check whose test returns true on every call.
 */
package client;

public final class TrueCheck extends Check {
	
	public static transient boolean skipGuard = false;

	@Override
	public strictfp boolean test() {
		return true;
	}
	
}
