package __;

public final class Fallback extends PassThroughBase {

    public static transient boolean tamperFlag201;
}
