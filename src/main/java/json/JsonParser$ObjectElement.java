package json;

import java.util.ArrayList;
import java.util.List;

// An object node: builds a ParseResult with each child's value under the child's name.
final class JsonParser$ObjectElement extends JsonParser$Element {

    final List<JsonParser$Element> children = new ArrayList<JsonParser$Element>();

    JsonParser$ObjectElement(final String name) {
        super(name);
    }

    @Override
    Object build() {
        final ParseResult result = new ParseResult();
        for (final JsonParser$Element child : this.children) {
            result.put(child.name, child.build());
        }
        return result;
    }
}
