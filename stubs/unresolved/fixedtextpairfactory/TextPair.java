// PLACEHOLDER, unresolved: the pair of two texts __/FixedTextPairFactory makes (both from its hidden table); what
// it is the code does not say. Holds the two texts.
// Other names pointed here: TextPair (__/FixedTextPairFactory).
package unresolved.fixedtextpairfactory;

public final class TextPair {
    private final String first;
    private final String second;

    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
