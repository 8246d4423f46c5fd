// Stand-in for the host's beacon's block entity (its beam). Plain: it holds the beam's strength and
// its coloured segments (none until set); the renderers that read it add what they call. It is an
// inventory and may carry a custom name (game/FuseBlock, the tree's beacon block, opens it as an
// inventory and names it from the placed stack). PLACEHOLDER: how many slots only outside knowledge could give (0).
// Other names pointed here: TntEntity (game/FuseBlock).
package game;

import java.util.ArrayList;
import java.util.List;

public class BeaconBlockEntity extends TileEntity implements Inventory {
    protected float beamStrength;
    private final ItemStack[] payment = new ItemStack[0];
    private String customName;

    /** Recomputes the beam and the levels (game/FuseBlock calls it when a neighbour changes). Plain:
     *  nothing is recomputed here. */
    public void updateBeacon() {
    }

    /** The beacon's custom name (from a named stack placed as it). */
    public void setName(String name) {
        this.customName = name;
    }

    public String getCustomName() {
        return this.customName;
    }

    @Override
    public int getSizeInventory() {
        return payment.length;
    }

    @Override
    public ItemStack getStackInSlot(int index) {
        return index >= 0 && index < payment.length ? payment[index] : null;
    }

    @Override
    public void setInventorySlotContents(int index, ItemStack stack) {
        if (index >= 0 && index < payment.length) {
            payment[index] = stack;
        }
    }

    @Override
    public ItemStack decrStackSize(int index, int count) {
        ItemStack stack = getStackInSlot(index);
        if (stack == null) {
            return null;
        }
        if (stack.getCount() <= count) {
            payment[index] = null;
            return stack;
        }
        return stack.splitStack(count);
    }

    @Override
    public ItemStack removeStackFromSlot(int index) {
        ItemStack stack = getStackInSlot(index);
        setInventorySlotContents(index, null);
        return stack;
    }
    protected final List<Segment> segments = new ArrayList<>();

    /** How strongly the beam shows, 0 (not at all) to 1 (client/BeamRenderer's getScale). */
    public float getScale() {
        return beamStrength;
    }

    /** The beam's segments from the bottom up. */
    public List<Segment> getParts() {
        return segments;
    }

    /** The world whose ticks drive the beam's scrolling. */
    public World getClock() {
        return getWorld();
    }

    /** A part of the beam of one colour and height. */
    public static class Segment {
        private final float[] color;
        private int height = 1;

        public Segment(float[] color) {
            this.color = color;
        }

        public float[] getColor() {
            return color;
        }

        public int getHeight() {
            return height;
        }
    }
}
