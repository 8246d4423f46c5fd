// Stand-in for the host's food item: how much it heals and saturates, whether wolves eat it, and
// eating it (one is used up and onFoodEaten runs). Plain: no hunger is filled, no sound played.
package game;

public class FoodItem extends Item {
    private final int healAmount;
    private final float saturation;
    private final boolean wolfFood;

    public FoodItem(int healAmount, float saturation, boolean wolfFood) {
        this.healAmount = healAmount;
        this.saturation = saturation;
        this.wolfFood = wolfFood;
    }

    public FoodItem(int healAmount, boolean wolfFood) {
        this(healAmount, 0.0F, wolfFood);
    }

    @Override
    public ItemStack onItemUseFinish(ItemStack stack, World world, Player player) {
        stack.shrink(1);
        this.onFoodEaten(stack, world, player);
        return stack;
    }

    /** Called when a player has eaten one of the stack. */
    protected void onFoodEaten(ItemStack stack, World world, Player player) {
    }

    /** The name of the material the item is made of ("" when it has none); game/Furnace compares it. */
    protected String skinId = "";

    public String getSkinId() {
        return this.skinId;
    }
}
