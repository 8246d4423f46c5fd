// Stand-in for the host's infested stone block: a block that looks like a stone variant and hides a mob,
// here only its variant property (the nested Variant enum, each variant giving the state of the stone it
// imitates; the project names STONE), by which __/WakeKinGoal turns the block back into that
// stone. Other names pointed here: Blocks.MONSTER_EGG is made as it.
package game;

import property.EnumProperty;
import property.NamedEnum;

public class InfestedBlock extends Block {
    public static final EnumProperty VARIANT = EnumProperty.create("variant", Variant.class);

    public enum Variant implements NamedEnum {
        /** Infested plain stone (game/SuffixHolder). */
        STONE(() -> Blocks.STONE);

        /** The stone's block, read when asked (the blocks are made after this enum). */
        private final java.util.function.Supplier<Block> imitated;

        Variant(java.util.function.Supplier<Block> imitated) {
            this.imitated = imitated;
        }

        /** The state of the stone this variant imitates. */
        public BlockState getValue() {
            return imitated.get().getDefaultState();
        }

        @Override
        public String getKey() {
            return this.name().toLowerCase();
        }
    }
}
