// PLACEHOLDER, unresolved: the interface __/FixedTextPairFactory implements: make a text pair for a wave; what the
// pairs and waves are the code does not say.
// Other names pointed here: TextPairFactory (__/FixedTextPairFactory).
package unresolved.fixedtextpairfactory;

public interface TextPairFactory {
    TextPair create(Wave wave);
}
