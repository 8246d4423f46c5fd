// Stand-in for the host's item frame entity: a hanging frame that shows an item, turned in steps.
// Plain: it holds the item and the rotation; broken, it drops the item it shows.
package game;

import __.Entity;
import world.BlockPos;

public class ItemFrameEntity extends HangingEntity {
    private ItemStack displayedItem;
    private int rotation;

    public ItemFrameEntity(World world) {
        super(world);
    }

    public ItemFrameEntity(World world, BlockPos pos, Direction facing) {
        super(world, pos);
        updateFacing(facing);
    }

    public ItemStack getDisplayedItem() {
        return displayedItem;
    }

    public void setDisplayedItem(ItemStack stack) {
        this.displayedItem = stack;
    }

    public int getRotation() {
        return rotation;
    }

    public void setItemRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public int getWidthPixels() {
        return 16;
    }

    @Override
    public int getHeightPixels() {
        return 16;
    }

    @Override
    public void onBroken(Entity entity) {
        if (displayedItem != null) {
            dropItem(displayedItem, 0.0F);
        }
    }
}
