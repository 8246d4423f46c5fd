package json;

// A plain value node: builds the value's text as it stands in the source.
final class JsonParser$ValueElement extends JsonParser$Element {

    private final String text;

    JsonParser$ValueElement(final String name, final String text) {
        super(name);
        this.text = text;
    }

    @Override
    Object build() {
        return this.text;
    }
}
