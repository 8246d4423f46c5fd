// Stand-in for the host's infested stone block: a block that looks like a stone variant and hides a mob,
// here only its variant property (the nested Variant enum, each variant giving the state of the stone it
// imitates; no constant is named by the project), by which __/WakeKinGoal turns the block back into that
// stone. Other names pointed here: Blocks.MONSTER_EGG is made as it.
package game;

import property.EnumProperty;
import property.NamedEnum;

public class InfestedBlock extends Block {
    public static final EnumProperty VARIANT = EnumProperty.create("variant", Variant.class);

    public enum Variant implements NamedEnum {
        ;

        private final BlockState imitated;

        Variant(BlockState imitated) {
            this.imitated = imitated;
        }

        /** The state of the stone this variant imitates. */
        public BlockState getValue() {
            return imitated;
        }

        @Override
        public String getKey() {
            return this.name().toLowerCase();
        }
    }
}
