/*
 * Module reporting itself never enabled, with a public static flag.
 */
package __;

import mod.core.Module;

public final class FeatureToggle extends Module {

	public static transient boolean flag;

	@Override
	public strictfp boolean isEnabled() {
		return false;
	}
}
