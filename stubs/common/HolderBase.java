// Stand-in for the obfuscator's empty base class of its trap-flag holder classes (classes that hold only
// never-assigned static flags). Other names pointed here: HolderBase (game/GuardedFlagHolder,
// __/FlagHolder), PassThroughBase (__/Fallback), BaseVariant (__/FlaggedSubtype), BaseHolder (__/GuardHolder).
package common;

public class HolderBase {
}
