// Stand-in for the host's creative inventory tabs: one constant per tab the project names (index,
// label). Plain: it holds and returns state. The project's files spell some tabs in two ways
// (DECORATIONS / decorations, TOOLS / tools, BLOCKS / BUILDING_BLOCKS / BUILDING); those names hold
// the same object. Other names pointed here: ItemGroup, and ItemCategory where it names a tab; BlockStyle
// (mod/RandomDropBlock). NOTE_TAB (game/NoteBlock) is the renamed tab of that block.
package game;

public class CreativeTab {
    private static int count;

    public static final CreativeTab BUILDING_BLOCKS = new CreativeTab("BUILDING_BLOCKS");
    public static final CreativeTab DECORATIONS = new CreativeTab("DECORATIONS");
    public static final CreativeTab REDSTONE = new CreativeTab("REDSTONE");
    public static final CreativeTab MISC = new CreativeTab("MISC");
    public static final CreativeTab TOOLS = new CreativeTab("TOOLS");
    public static final CreativeTab COMBAT = new CreativeTab("COMBAT");
    public static final CreativeTab NOTE_TAB = new CreativeTab("NOTE_TAB");
    public static final CreativeTab BREWING = new CreativeTab("BREWING");
    // The tab __/DyeItem puts the dye item in (its name only).
    public static final CreativeTab OVERWORLD = new CreativeTab("OVERWORLD");
    /** The general tab (mod/DefaultBehavior's Category.GENERAL). */
    public static final CreativeTab GENERAL = new CreativeTab("GENERAL");
    // The tab core/PassiveElement (a glass-like block) puts its block in (its name only).
    public static final CreativeTab strings = new CreativeTab("strings");
    // The tab client/BlockModelRenderer (the lead item) puts its item in (its name only).
    public static final CreativeTab NORTH_SET = new CreativeTab("NORTH_SET");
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

    private final int index;
    private final String label;

    public CreativeTab(String label) {
        this.index = count++;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }
}
