package __;

public final class FlaggedSubtype extends BaseVariant {

	public static transient boolean guardFlag;
}
