// Stand-in for the item kind game/Furnace tests as FoodItem: one made of a material, whose name getSkinId
// gives and the furnace compares (a hidden string) to give it a burn time. It is not the food: the tree's
// food item is game/PitchedSound (heal amount, saturation, eating; __/ConditionalRule, __/ConfiguredVariant
// and client/ClusterSpawner extend it). Which item kind this is the code does not say.
package game;

public class FoodItem extends Item {
    /** The name of the material the item is made of ("" when it has none); game/Furnace compares it. */
    protected String skinId = "";

    public String getSkinId() {
        return this.skinId;
    }
}
