// Stand-in for the host's world type: the terrain kind a world is generated with, by name. The
// constants are the names the project's files call (ALTERNATE and CUSTOM in the biome layer, FLAT,
// NORMAL where the chunk generator raises the terrain). Other names pointed here: GeneratorType
// (__/Wisp), TerrainType (__/ResourceTask), Phase (worldgen/ChunkGenerator).
package game;

public final class WorldType {
    public static final WorldType DEFAULT = new WorldType("default");
    public static final WorldType FLAT = new WorldType("flat");
    public static final WorldType ALTERNATE = new WorldType("alternate");
    public static final WorldType CUSTOM = new WorldType("custom");
    public static final WorldType NORMAL = new WorldType("normal");

    private final String name;

    private WorldType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
