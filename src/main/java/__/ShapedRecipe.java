/*
 * Holds a fixed-shape crafting recipe of width by height ingredient stacks, stored row-major, and
 * tests it against a 3x3 grid. matches slides the shape over every origin where it fits. At each
 * origin it asks matchAt to compare the mirrored layout and then the plain one against all nine
 * cells. getCraftingResult builds the output stack, and getRemainingItems gives back container
 * items for the grid slots that hold them.
 */
package __;

import common.Bootstrap2;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.CraftingRecipe;
import game.ItemStack;
import game.CraftingGrid;
import game.World;
import tag.CompoundTag;

public class ShapedRecipe implements CraftingRecipe {
    private transient int                           height;
    private transient int                           width;
    /**
     * When true, getCraftingResult carries tags from grid stacks onto the result.
     */
    private transient boolean                       mirrored;
    private transient ItemStack                         root;
    private static transient long                   seed =
                    Bootstrap2.combine(
                            0xac9b0a5ad2b43baaL ^ 0x30bd246e8c0d95a3L,
                            0xc9c31ebb60c5aaefL ^ 0xb98b95ef768d2642L,
                            MethodHandles.lookup().lookupClass())
                            .update(0x1d3c2c0c7be324c3L ^ 0x1d3c3ff5c8d9e72cL);
    public static transient boolean                 sentinel;
    /**
     * Row-major shape of width * height entries; a null entry requires an empty slot.
     */
    private transient ItemStack[]                       blocks;

    @Override
    public strictfp int getRecipeSize() {
        // Counts every cell of the bounding box, empty ones included; a 2x3 shape gives 6.
        return width * height;
    }

    private strictfp boolean matchAt(final CraftingGrid source, final int originX, final int originY,
            final boolean flip) {
        long key = seed ^ (0x8a5abbd8bce50bedL ^ 0x8a5ac86adf3684d9L);
        // Scans all nine grid cells, not only the shape's, so a stray item outside the placed
        // shape makes the match fail.
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                int relX = x - originX;
                int relY = y - originY;
                ItemStack block = null;
                // Grid cells outside the placed shape keep block null, so they must be empty.
                if (relX >= 0 && relY >= 0 && relX < this.width && relY < this.height) {
                    if (flip) {
                        // Horizontal mirror: with width 3, relX 0 reads column 2 of the same row.
                        block = this.blocks[this.width - relX - 1 + relY * this.width];
                    } else {
                        block = this.blocks[relX + relY * this.width];
                    }
                }
                ItemStack value = source.blockAt(x, y);
                if (value != null || block != null) {
                    // Both empty passes; exactly one empty fails.
                    if (value == null || block == null) {
                        return false;
                    }
                    if (block.getItem() != value.getItem()) {
                        return false;
                    }
                    // a kind of 32767 matches any kind
                    if (block.getMetadata() != 32767 && block.getMetadata() != value.getMetadata()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public strictfp ItemStack getRecipeOutput() {
        return root;
    }

    public ShapedRecipe(final int width, final int height, final ItemStack[] blocks, final ItemStack root) {
        this.width = width;
        this.height = height;
        this.blocks = blocks;
        this.root = root;
    }

    @Override
    public strictfp ItemStack[] getRemainingItems(final CraftingGrid source) {
        // One output slot per grid slot; slots without a container item stay null.
        ItemStack[] blocks = new ItemStack[source.size()];
        for (int i = 0; i < blocks.length; i++) {
            ItemStack block = source.get(i);
            if (block != null && block.getItem().hasContainerItem()) {
                blocks[i] = new ItemStack(block.getItem().getContainerItem());
            }
        }
        return blocks;
    }

    @Override
    public strictfp boolean matches(final CraftingGrid source, final World pattern) {
        // Origins run from 0 to 3 - width inclusive so the shape fits; a 2-wide shape tries x = 0
        // and 1. A shape wider than 3 tries none and returns false.
        for (int x = 0; x <= 3 - this.width; x++) {
            for (int y = 0; y <= 3 - this.height; y++) {
                // The mirrored layout is tried before the plain one at each origin; the first hit
                // returns true.
                if (matchAt(source, x, y, true)) {
                    return true;
                }
                if (matchAt(source, x, y, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public strictfp ItemStack getCraftingResult(final CraftingGrid source) {
        long key = seed ^ (0x10637caa5c8835b4L ^ 0x10633f42ffb395b6L);
        ItemStack block = this.getRecipeOutput().copy();
        if (mirrored) {
            // Tagged slots are applied in slot order, so the last tagged slot is set last.
            for (int z = 0; z < source.size(); z++) {
                ItemStack copy = source.get(z);
                if (copy != null && copy.hasTagCompound()) {
                    block.setTagCompound((CompoundTag) copy.getTagCompound());
                }
            }
        }
        return block;
    }

    private static final strictfp FlowException unwrap(final FlowException failure) {
        return failure;
    }
}
