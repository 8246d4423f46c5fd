package __;

final class Binding {

    transient Registration descriptor;
    transient Class type;

    Binding(final Registration descriptor, final Class type) {
        this.descriptor = descriptor;
        this.type = type;
    }
}
