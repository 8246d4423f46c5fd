// PLACEHOLDER: the test __/DesStringDecoder puts a type's descriptor to (named TypeUtil there). What it
// matches, the tree does not say: it matches nothing.
package unresolved.desstringdecoder;

public final class TypeUtil {
    public static boolean matches(String descriptor) {
        return false;
    }
}
