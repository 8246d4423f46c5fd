package json;

import java.util.ArrayList;
import java.util.List;

// An array node: builds the list of its children's values, in order.
final class JsonParser$ArrayElement extends JsonParser$Element {

    final List<JsonParser$Element> children = new ArrayList<JsonParser$Element>();

    JsonParser$ArrayElement(final String name) {
        super(name);
    }

    @Override
    Object build() {
        final List<Object> values = new ArrayList<Object>();
        for (final JsonParser$Element child : this.children) {
            values.add(child.build());
        }
        return values;
    }
}
