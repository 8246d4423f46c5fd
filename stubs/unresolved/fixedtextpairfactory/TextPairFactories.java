// PLACEHOLDER, unresolved: a type __/FixedTextPairFactory takes and never reads (its owner, held); what it is the code
// does not say. No member.
// Other names pointed here: TextPairFactories (__/FixedTextPairFactory).
package unresolved.fixedtextpairfactory;

public final class TextPairFactories {
}
