// PLACEHOLDER: the type __/DesStringDecoder's resolve is asked about (named TypeInfo there); it holds its
// descriptor. Which class it is, the tree does not say.
package unresolved.desstringdecoder;

public class TypeInfo {
    private final String descriptor;

    public TypeInfo(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
