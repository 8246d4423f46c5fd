// Stand-in for the host's block model shapes: the owner of the block state mappers (the project's
// mappers __/StringDecryptRule, DropHeaderRule, DropParamRule, RenameKeyRule keep it as their outer
// instance). Plain: the project calls no member of it.
package __;

public class BlockModels {
}
