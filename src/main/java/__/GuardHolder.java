package __;

public final class GuardHolder extends BaseHolder {
public static transient boolean guardFlag;
}
