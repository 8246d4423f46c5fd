package __;

final class GuardThree implements GuardAction {
    public transient Scorer scorer;
    public static transient boolean guardThree;
    public transient float sum;

    @Override
    public strictfp void accept(final Table table, final int index) {
        sum += table.measure(index, scorer);
    }
}
