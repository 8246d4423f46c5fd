package json;

// A node of the tree JsonParser reads: its member name and the value it builds.
abstract class JsonParser$Element {

    final String name;

    JsonParser$Element(final String name) {
        this.name = name;
    }

    abstract Object build();
}
