package __;

interface GuardAction {
    void accept(final Table table, final int index);
}
