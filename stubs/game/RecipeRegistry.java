// Stand-in for the host's crafting recipe registry: the recipe classes add their shaped and
// shapeless recipes to it (output stack and the pattern rows, keys and ingredients as given).
// Plain: it keeps what is added, in order; it matches no crafting grid. Other name pointed here:
// RecipeManager (game/DyeRecipes).
package game;

import java.util.ArrayList;
import java.util.List;

public class RecipeRegistry {
    // Each entry: a recipe object, or {output, ingredients} for the shaped and shapeless forms.
    private final List<Object> recipes = new ArrayList<>();

    // A shaped recipe: pattern rows, then key characters each followed by its item or block.
    public void addRecipe(ItemStack output, Object... pattern) {
        recipes.add(new Object[] {output, pattern});
    }

    public void addShapedRecipe(ItemStack output, Object... pattern) {
        addRecipe(output, pattern);
    }

    public void addShapelessRecipe(ItemStack output, Object... ingredients) {
        recipes.add(new Object[] {output, ingredients});
    }

    public void addRecipe(Object recipe) {
        recipes.add(recipe);
    }

    private static final RecipeRegistry INSTANCE = new RecipeRegistry();

    // The one registry (client/WorldSection, the crafting table's menu, asks it; there named
    // CraftingManager).
    public static RecipeRegistry getInstance() {
        return INSTANCE;
    }

    // The output of the recipe the crafting grid matches, or null. Plain: it matches no grid (see above),
    // so it is always null.
    public ItemStack findMatchingRecipe(Inventory grid, World world) {
        return null;
    }

    /** getInstance under the name game/CraftingResultSlot calls. */
    public static RecipeRegistry sequence() {
        return getInstance();
    }

    // What each slot of the crafting grid leaves behind after crafting (game/CraftingResultSlot). Plain: no
    // recipe leaves anything (see above), so every slot is empty.
    public ItemStack[] collect(Inventory grid, World world) {
        return new ItemStack[grid.getSizeInventory()];
    }
}
