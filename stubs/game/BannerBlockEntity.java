// Stand-in for the host's banner's block entity (its patterns). Plain: it holds its base colour (a dye
// damage) and its designs; the renderers that read it add what they call.
// Other names pointed here: DyedBlockEntity (game/DyedBlockItem); Upgrades, Upgrades$Type (= Design)
// (mod/ModRecipes$UpgradeRecipe).
package game;

import tag.CompoundTag;
import tag.TagList;

public class BannerBlockEntity extends TileEntity {
    private int baseColor;
    private TagList designs;

    /** Writes a banner's base colour (a dye damage) and its designs (may be null) into the tag. */
    public static void writeColorAndDesigns(CompoundTag tag, int baseColor, TagList designs) {
        tag.setInteger("color", baseColor);
        if (designs != null) {
            tag.setTag("designs", designs);
        }
    }

    /** Takes the base colour from the stack's damage (a dye damage), as the banner item's stacks carry it. */
    public void readFromStack(ItemStack stack) {
        this.baseColor = stack.getItemDamage();
    }

    public int getBaseColor() {
        return this.baseColor;
    }

    public TagList getDesigns() {
        return this.designs;
    }

    /** How many designs a banner stack carries (its tag's designs list; none without one). */
    public static int getUpgradeCount(ItemStack stack) {
        CompoundTag tag = stack.getTagCompound();
        return tag != null && tag.hasKey("designs", 9) ? tag.getTagList("designs", 10).tagCount() : 0;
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
