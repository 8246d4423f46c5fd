package __;

public final class FlagHolder extends HolderBase {

    public static transient boolean flagEnabled;
}
