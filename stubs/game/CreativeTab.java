// Stand-in for the host's creative inventory tabs: one constant per tab the project names (index,
// label). Plain: it holds and returns state. The project's files spell some tabs in two ways
// (DECORATIONS / decorations, TOOLS / tools, BLOCKS / BUILDING_BLOCKS / BUILDING); those names hold
// the same object. Other names pointed here: ItemGroup, and ItemCategory where it names a tab; BlockStyle
// (mod/RandomDropBlock). NOTE_TAB (game/NoteBlock) is the renamed tab of that block.
package game;

public class CreativeTab {
    private static int count;
    /** The tabs in the order made (tabs, below, is this list once all are made). */
    private static final java.util.List<CreativeTab> made = new java.util.ArrayList<>();

    public static final CreativeTab BUILDING_BLOCKS = new CreativeTab("BUILDING_BLOCKS");
    public static final CreativeTab DECORATIONS = new CreativeTab("DECORATIONS");
    public static final CreativeTab REDSTONE = new CreativeTab("REDSTONE");
    public static final CreativeTab MISC = new CreativeTab("MISC");
    public static final CreativeTab FOOD = new CreativeTab("FOOD");
    public static final CreativeTab TOOLS = new CreativeTab("TOOLS");
    public static final CreativeTab COMBAT = new CreativeTab("COMBAT");
    public static final CreativeTab NOTE_TAB = new CreativeTab("NOTE_TAB");
    public static final CreativeTab BREWING = new CreativeTab("BREWING");
    /** The transportation tab (game/BoatPlacer, the minecart item). */
    public static final CreativeTab TRANSPORTATION = new CreativeTab("TRANSPORTATION");
    // The tab __/DyeItem puts the dye item in (its name only).
    public static final CreativeTab OVERWORLD = new CreativeTab("OVERWORLD");
    /** The general tab (mod/DefaultBehavior's Category.GENERAL). */
    public static final CreativeTab GENERAL = new CreativeTab("GENERAL");
    // The tab core/PassiveElement (a glass-like block) puts its block in (its name only).
    public static final CreativeTab strings = new CreativeTab("strings");
    // The tab client/BlockModelRenderer (the lead item) puts its item in (its name only).
    public static final CreativeTab NORTH_SET = new CreativeTab("NORTH_SET");
    /** PLACEHOLDER: the tab app/Sensors puts its block on (Attribute.KIND there); which tab only outside knowledge could give. */
    public static final CreativeTab KIND = new CreativeTab("KIND");
    public static final CreativeTab BLOCKS = BUILDING_BLOCKS;
    /** mod/RandomDropBlock's name for the building blocks tab. */
    public static final CreativeTab DEFAULT = BUILDING_BLOCKS;
    // The first (main) tab, as game/VariantBlock names it.
    public static final CreativeTab MAIN = BUILDING_BLOCKS;
    public static final CreativeTab BUILDING = BUILDING_BLOCKS;
    public static final CreativeTab decorations = DECORATIONS;
    public static final CreativeTab tools = TOOLS;
    public static final CreativeTab tabRedstone = REDSTONE;
    public static final CreativeTab tabBrewing = BREWING;
    // The creative inventory's own tabs (client/ItemTabScreen): the search tab and the player's inventory.
    public static final CreativeTab search = new CreativeTab("search");
    public static final CreativeTab inventory = new CreativeTab("inventory");
    /** The tab the creative inventory opens on first. PLACEHOLDER: which the tree does not say; the first made (index 0). */
    public static final CreativeTab defaultTab = BUILDING_BLOCKS;
    /** Every tab, by index. */
    public static final CreativeTab[] tabs = made.toArray(new CreativeTab[0]);

    private final int index;
    private final String label;

    public CreativeTab(String label) {
        this.index = count++;
        this.label = label;
        made.add(this);
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    // ---- what the creative inventory (client/ItemTabScreen) reads of a tab ----

    private boolean scrollbar = true;
    private boolean drawTitle = true;
    private String backgroundName = "";
    private ItemStack iconStack;
    private __.EnchantmentType[] enchantmentTypes = new __.EnchantmentType[0];

    /** The key of the tab's name (its label). */
    public String getLabelKey() {
        return getLabel();
    }

    /** The end of the name of the tab's background texture (PLACEHOLDER: empty until set). */
    public String getBackgroundName() {
        return backgroundName;
    }

    public CreativeTab setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
        return this;
    }

    public boolean hasScrollbar() {
        return scrollbar;
    }

    public boolean drawsTitle() {
        return drawTitle;
    }

    public CreativeTab setNoTitle() {
        this.drawTitle = false;
        return this;
    }

    /** The tab's column and whether it sits in the top row (client/ItemTabScreen). PLACEHOLDERS: how many a
     *  row holds the tree does not say (0, false). */
    public int getColumn() {
        return 0;
    }

    public boolean isTopRow() {
        return false;
    }

    /** The stack drawn on the tab (null until set). */
    public ItemStack getIconStack() {
        return iconStack;
    }

    public CreativeTab setIconStack(ItemStack iconStack) {
        this.iconStack = iconStack;
        return this;
    }

    /** Whether the tab lists books of enchantments of the type (none until set). */
    public boolean hasEnchantmentType(__.EnchantmentType type) {
        for (__.EnchantmentType own : enchantmentTypes) {
            if (own == type) {
                return true;
            }
        }
        return false;
    }

    public CreativeTab setEnchantmentTypes(__.EnchantmentType... types) {
        this.enchantmentTypes = types;
        return this;
    }

    /** Adds the stacks of every registered item of this tab to the list. */
    public void addItems(java.util.List list) {
        for (Object entry : Item.registry) {
            Item item = (Item) entry;
            if (item != null && item.getTab() == this) {
                item.getSubItems(item, this, list);
            }
        }
    }
}
