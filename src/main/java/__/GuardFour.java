package __;

final class GuardFour implements GuardAction {
    public transient Part part;
    public static transient boolean guardFour;
    public transient Group group;

    @Override
    public strictfp void accept(final Table table, final int index) {
        table.apply(part, group, index);
    }
}
