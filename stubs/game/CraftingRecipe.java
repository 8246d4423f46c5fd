// Stand-in for the host's crafting recipe interface: whether a crafting grid matches it, the stack it
// makes from the grid, its size in slots, its plain output and the stacks left in the grid. The project's
// recipes name the operations in two ways (matches / accepts, getCraftingResult / connect,
// getRecipeSize / dimensions, getRecipeOutput / fallback, getRemainingItems / markers); the two forms
// of each call each other, so a recipe overrides one of them. Other names pointed here: Strategy
// (__/PathStrategy, the repair recipe).
package game;

public interface CraftingRecipe {
    default boolean matches(CraftingGrid grid, World world) {
        return accepts(grid, world);
    }

    default boolean accepts(CraftingGrid grid, World world) {
        return matches(grid, world);
    }

    default ItemStack getCraftingResult(CraftingGrid grid) {
        return connect(grid);
    }

    default ItemStack connect(CraftingGrid grid) {
        return getCraftingResult(grid);
    }

    default int getRecipeSize() {
        return dimensions();
    }

    default int dimensions() {
        return getRecipeSize();
    }

    default ItemStack getRecipeOutput() {
        return fallback();
    }

    default ItemStack fallback() {
        return getRecipeOutput();
    }

    default ItemStack[] getRemainingItems(CraftingGrid grid) {
        return markers(grid);
    }

    default ItemStack[] markers(CraftingGrid grid) {
        return getRemainingItems(grid);
    }
}
