package __;

public final class FeatureToggle extends Feature {

	public static transient boolean flag;

	@Override
	public strictfp boolean isEnabled() {
		return false;
	}
}
