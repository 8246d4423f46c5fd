package json;

import java.util.LinkedHashMap;

// What JsonParser.parse gives: the members of the parsed object by name, in source order. A member's
// value is a ParseResult for an object, a List for an array and the value's text for anything else.
public final class ParseResult extends LinkedHashMap<String, Object> {
}
