// PLACEHOLDER: what __/DesStringDecoder implements (named StringPairResolver there): for a type it gives a
// pair of strings. Nothing in the tree says which interface it is; no caller.
package unresolved.desstringdecoder;

public interface StringPairResolver {
    StringPair resolve(TypeInfo classType);
}
