// Stand-in for the kind of location worldgen/Monster's siege data asks VecHelper for (Handle.B there).
// PLACEHOLDER: which kinds there are only outside knowledge could tell; it lists the one named.
package worldgen;

public enum Handle {
    B
}
