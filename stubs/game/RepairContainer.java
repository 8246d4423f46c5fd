// Stand-in for the host's anvil container menu: the two input slots (item and material), the output
// slot, the level cost and the material count the repair uses up, for one player at one anvil.
// Plain: it holds them; it computes no repair. Other names pointed here: ConnectingContainer
// (__/ConnectingBlockModel, the anvil's menu provider).
package game;

import core.SlotArray;
import world.BlockPos;

public class RepairContainer extends Container {
    // slots 0 and 1 (game/GuardedProbe:42-54), the tree's game/GuardedTask: a change of them tells this menu.
    // PLACEHOLDER: the title ("" here) only outside knowledge could give.
    private final Inventory inputSlots = new GuardedTask(this, "", true, 2);
    private final Inventory outputSlot = new SlotArray("", true, 1);
    private final World world;
    private final BlockPos pos;
    private final Player player;
    public int maximumCost;
    private int materialCost;

    public RepairContainer(PlayerInventory inventory, World world, BlockPos pos, Player player) {
        this.world = world;
        this.pos = pos;
        this.player = player;
    }

    /** The client's menu of an anvil (client/AnvilScreen): no block position. */
    public RepairContainer(PlayerInventory inventory, World world, Player player) {
        this(inventory, world, null, player);
    }

    /** The name typed for the output item. */
    private String repairedItemName;

    public void setItemName(String name) {
        this.repairedItemName = name;
    }

    public String getItemName() {
        return repairedItemName;
    }

    public static Inventory getInputSlots(RepairContainer container) {
        return container.inputSlots;
    }

    public static int getMaterialCost(RepairContainer container) {
        return container.materialCost;
    }
}
