// Stand-in for the host's food stats of a player: the food level (0 to 20: client/IngameOverlay draws it as
// ten icons of two points) and the saturation, which eating adds to. Plain: it holds the two; no hunger
// drains them here. PLACEHOLDERS: the starting saturation and how much eating adds to it only outside
// knowledge could give: none at the start, food times the food's modifier.
package game;

public class FoodStats {
    private int foodLevel = 20;
    private float saturationLevel;
    /** Exhaustion gathered from actions; the stand-in does not turn it into hunger. */
    private float foodExhaustionLevel;

    public void addExhaustion(float exhaustion) {
        this.foodExhaustionLevel += exhaustion;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    /** The food level before the last change (the stand-in keeps it with each addStats). */
    private int prevFoodLevel = 20;

    public int getPrevFoodLevel() {
        return prevFoodLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    /** Whether the level is below full. */
    public boolean needFood() {
        return foodLevel < 20;
    }

    /** Adds food, and saturation of food * modifier, the saturation at most the food level. */
    public void addStats(int food, float saturationModifier) {
        this.prevFoodLevel = this.foodLevel;
        this.foodLevel = Math.min(food + this.foodLevel, 20);
        this.saturationLevel = Math.min(this.saturationLevel + food * saturationModifier, this.foodLevel);
    }

    /** Adds what one of the stack of the food item (game/PitchedSound) fills and saturates. */
    public void addStats(PitchedSound food, ItemStack stack) {
        addStats(food.getWeight(stack), food.getVolume(stack));
    }
}
