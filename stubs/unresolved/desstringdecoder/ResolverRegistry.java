// PLACEHOLDER: the owner __/DesStringDecoder is made for (named ResolverRegistry there); no member of it is
// called, and the tree does not say which class it is.
package unresolved.desstringdecoder;

public class ResolverRegistry {
}
