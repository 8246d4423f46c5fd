// Stand-in for the host's banner's block entity (its patterns): the type the tree's banner block entity
// worldgen/StringNode extends (its base colour and design list), so the callers' instanceof checks, casts and
// the renderer registered for this class reach the tree's object. The members the callers read under the
// stand-in's names map onto StringNode's own (readFromStack -> load; the statics writeColorAndDesigns ->
// StringNode.write, getUpgradeCount -> StringNode.readSize).
// The design enum lives here (StringNode reads it).
// Other names pointed here: DyedBlockEntity (game/DyedBlockItem); Upgrades, Upgrades$Type (= Design)
// (mod/ModRecipes$UpgradeRecipe).
package game;

import tag.CompoundTag;
import tag.TagList;

public abstract class BannerBlockEntity extends TileEntity {
    /** Takes the base colour and designs from a banner stack (worldgen/StringNode's load). */
    public abstract void load(ItemStack stack);

    /** Writes a banner's base colour (a dye damage) and its designs (may be null) into the tag. */
    public static void writeColorAndDesigns(CompoundTag tag, int baseColor, TagList designs) {
        worldgen.StringNode.write(tag, baseColor, designs);
    }

    /** Takes the base colour and designs from the stack, as the banner item's stacks carry them. */
    public void readFromStack(ItemStack stack) {
        load(stack);
    }

    /** How many designs a banner stack carries. */
    public static int getUpgradeCount(ItemStack stack) {
        return worldgen.StringNode.readSize(stack);
    }

    /** A design drawn on a banner, known by its id. The designs are not named by the project: none here. */
    public enum Design {
        ;

        // Its crafting form (mod/ModRecipes$UpgradeRecipe reads it): the shaped pattern, or the one
        // ingredient of a shapeless design.
        private final String[] pattern;
        private final ItemStack ingredient;

        Design(String[] pattern, ItemStack ingredient) {
            this.pattern = pattern;
            this.ingredient = ingredient;
        }

        public boolean isEnabled() {
            return this.pattern != null || this.ingredient != null;
        }

        public boolean isShapeless() {
            return this.ingredient != null;
        }

        public ItemStack getIngredientId() {
            return this.ingredient;
        }

        public String[] getPattern() {
            return this.pattern;
        }

        public String getName() {
            return this.name().toLowerCase();
        }

        /** The design worldgen/StringNode lists first on every banner (named kind there). PLACEHOLDER:
         *  which design it is the code does not show; the stand-in names none, so null. */
        public static final Design kind = null;

        /** The design of the id, or null. */
        public static Design byId(String id) {
            for (Design design : values()) {
                if (design.getName().equals(id)) {
                    return design;
                }
            }
            return null;
        }
    }
}
