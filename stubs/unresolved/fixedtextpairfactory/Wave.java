// PLACEHOLDER, unresolved: a type __/FixedTextPairFactory takes and never reads (the argument of create); what it is the code
// does not say. No member.
// Other names pointed here: Wave (__/FixedTextPairFactory).
package unresolved.fixedtextpairfactory;

public final class Wave {
}
