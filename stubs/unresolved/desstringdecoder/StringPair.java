// PLACEHOLDER: the pair of strings __/DesStringDecoder's resolve gives (named StringPair there); it holds them.
package unresolved.desstringdecoder;

public class StringPair {
    public final String first;
    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
