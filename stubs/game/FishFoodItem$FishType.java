// Stand-in for the host's raw fish kinds (the enum nested in the fish food item): each kind by its item
// metadata, and whether a furnace cooks it.
package game;

public enum FishFoodItem$FishType {
    COD(true),
    SALMON(true),
    CLOWNFISH(false),
    PUFFERFISH(false);

    private final boolean cookable;

    FishFoodItem$FishType(boolean cookable) {
        this.cookable = cookable;
    }

    public int getMetadata() {
        return this.ordinal();
    }

    public boolean canCook() {
        return this.cookable;
    }
}
