// PLACEHOLDER stand-in: the kinds of flag core/StateTracker keeps one boolean each for (by ordinal). Which kinds
// there are only outside knowledge could give: none are listed.
package core;

public enum FlagType {
}
