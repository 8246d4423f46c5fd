package __;

final class GuardTwo implements GuardAction {
    public static transient boolean guardTwo;
    public transient Group group;
    public transient Part part;

    @Override
    public strictfp void accept(final Table table, final int index) {
        table.visit(part, group, index);
    }
}
