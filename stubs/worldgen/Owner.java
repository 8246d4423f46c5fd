// Stand-in for the owner kind worldgen/ModelRef sends first (read and written as an enum by its
// ordinal). PLACEHOLDER: which host enum this is only outside knowledge could tell; it lists no constants.
package worldgen;

public enum Owner {
}
