package __;

final class GuardOne implements GuardAction {
    public transient int total;
    public static transient boolean guardOne;
    public transient Probe probe;

    @Override
    public strictfp void accept(final Table table, final int index) {
        total += table.count(index, probe);
    }
}
