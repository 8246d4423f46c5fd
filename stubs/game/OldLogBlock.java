// Stand-in for the host's old log block (oak, spruce, birch and jungle logs): only its wood-type
// property, which trees and biomes set on the log state (Blocks.LOG is one, so its states hold it). Other names pointed here: LogBlock where
// its VARIANT is read (__/SwampTreeGenerator).
// The tree's log block of those four wood types is app/ProtectedValue: Block.registerBlocks sets Blocks.LOG to
// one and VARIANT to its wood-type property, so the callers' VARIANT reads reach the tree's log; until then
// Blocks.LOG is this bare one with the property below.
package game;

import property.EnumProperty;

public class OldLogBlock extends Block {
    public static EnumProperty VARIANT = EnumProperty.create("variant", PlanksBlock.WoodType.class);

    public OldLogBlock() {
        super(Material.WOOD);
        setDefaultState(getBlockState().getBaseState().withProperty(VARIANT, PlanksBlock.WoodType.OAK));
    }

    @Override
    protected StateContainer createBlockState() {
        return new StateContainer(this, new Property[] {VARIANT});
    }
}
