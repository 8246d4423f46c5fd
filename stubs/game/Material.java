// Stand-in for the host's block material: what a block is made of (solid, liquid, replaceable,
// opaque, burnable) and its map colour, with one constant for each material the project reads.
// The constants hold only what their names say (air, empty and clear are not solid; water, lava
// and fluid are liquids; replaceable is replaceable); the rest are plain solid materials. A
// lower-case name whose upper-case form is also read is the same material. Other names pointed
// here: BlockMaterial, MaterialType, Materials, and per file Blocks (__/RandomPlacementGoal,
// __/StoneBlock), Kind (__/BandedLayer, feature/Validator), Tile (__/AbstractShape) and Settings
// (__/Hollow, the map colour its constructor takes) where they mean a material.
package game;

public class Material {
    public static final Material AIR = new Material(MapColor.AIR).setSolid(false).setReplaceable();
    public static final Material ANVIL = new Material(MapColor.NONE);
    public static final Material BARRIER = new Material(MapColor.NONE);
    public static final Material BASE = new Material(MapColor.NONE);
    public static final Material BASIC = new Material(MapColor.NONE);
    public static final Material CIRCUITS = new Material(MapColor.NONE);
    public static final Material CLAY = new Material(MapColor.NONE);
    public static final Material CAKE = new Material(MapColor.NONE);
    public static final Material CLEAR = new Material(MapColor.AIR).setSolid(false).setReplaceable();
    public static final Material CLOTH = new Material(MapColor.NONE);
    public static final Material CACTUS = new Material(MapColor.NONE);
    public static final Material CORAL = new Material(MapColor.NONE);
    public static final Material CORRUPTED = new Material(MapColor.NONE);
    public static final Material DECORATION = new Material(MapColor.NONE);
    public static final Material DEFAULT = new Material(MapColor.NONE);
    public static final Material DEFAULT_BLOCK = new Material(MapColor.NONE);
    public static final Material EMPTY = new Material(MapColor.AIR).setSolid(false).setReplaceable();
    public static final Material FLAGGED = new Material(MapColor.NONE);
    public static final Material FLUID = new Material(MapColor.NONE).setSolid(false).setLiquid().setReplaceable();
    public static final Material GLASS = new Material(MapColor.NONE);
    public static final Material GOURD = new Material(MapColor.NONE);
    public static final Material GROUND = new Material(MapColor.NONE);
    public static final Material GRASS = new Material(MapColor.NONE);
    public static final Material ICE = new Material(MapColor.NONE);
    /** The sponge's material (__/Wanderer, the sponge block). */
    public static final Material SPONGE = new Material(MapColor.NONE);
    public static final Material IRON = new Material(MapColor.NONE);
    public static final Material LAVA = new Material(MapColor.NONE).setSolid(false).setLiquid().setReplaceable();
    public static final Material LAYER = new Material(MapColor.NONE);
    public static final Material LEAVES = new Material(MapColor.NONE);
    public static final Material METAL = new Material(MapColor.NONE);
    public static final Material MISC = new Material(MapColor.NONE);
    public static final Material NOTE_MATERIAL = new Material(MapColor.NONE);
    public static final Material OPAQUE = new Material(MapColor.NONE);
    public static final Material PISTON = new Material(MapColor.NONE);
    public static final Material PLANT = new Material(MapColor.NONE);
    public static final Material PLANTS = new Material(MapColor.NONE);
    public static final Material PORTAL = new Material(MapColor.NONE);
    public static final Material PRIMARY = new Material(MapColor.NONE);
    public static final Material REPLACEABLE = new Material(MapColor.NONE).setReplaceable();
    public static final Material ROCK = new Material(MapColor.NONE);
    public static final Material SOFT = new Material(MapColor.NONE);
    public static final Material SOLID = new Material(MapColor.NONE);
    public static final Material STANDARD = new Material(MapColor.NONE);
    public static final Material STONE = new Material(MapColor.NONE);
    public static final Material TNT = new Material(MapColor.NONE);
    public static final Material VINE = new Material(MapColor.NONE);
    public static final Material WATER = new Material(MapColor.WATER).setSolid(false).setLiquid().setReplaceable();
    public static final Material WEB = new Material(MapColor.NONE);
    public static final Material WOOD = new Material(MapColor.NONE);
    public static final Material air = AIR;
    public static final Material decoration = DECORATION;
    public static final Material plants = PLANTS;
    public static final Material stone = STONE;
    public static final Material vine = VINE;
    public static final Material water = WATER;
    public static final Material wood = WOOD;

    private final MapColor mapColor;
    private boolean solid = true;
    private boolean opaque = true;
    private boolean liquid;
    private boolean replaceable;
    private boolean burnable;

    public Material(MapColor mapColor) {
        this.mapColor = mapColor;
    }

    protected Material setSolid(boolean solid) {
        this.solid = solid;
        this.opaque = solid;
        return this;
    }

    protected Material setLiquid() {
        this.liquid = true;
        return this;
    }

    protected Material setReplaceable() {
        this.replaceable = true;
        return this;
    }

    protected Material setBurning() {
        this.burnable = true;
        return this;
    }

    /** Puts the flags back to those a new material has. */
    protected Material reset() {
        this.solid = true;
        this.opaque = true;
        this.liquid = false;
        this.replaceable = false;
        this.burnable = false;
        return this;
    }

    protected Material setTranslucent() {
        this.opaque = false;
        return this;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isOpaque() {
        return opaque;
    }

    public boolean isLiquid() {
        return liquid;
    }

    public boolean isReplaceable() {
        return replaceable;
    }

    public boolean isBurnable() {
        return burnable;
    }

    public boolean isFlammable() {
        return burnable;
    }

    public boolean blocksMovement() {
        return solid;
    }

    public MapColor getMapColor() {
        return mapColor;
    }

    public MapColor defaultTint() {
        return mapColor;
    }

    /** The material's kind, compared with the Material constants (__/SoundBlockItem): the material itself. */
    public Material getKind() {
        return this;
    }

    /** The material's map colour (the name __/SealedBlock uses). */
    public MapColor getConfig() {
        return getMapColor();
    }
}
