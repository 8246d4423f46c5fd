// Stand-in for the host's customised-terrain settings: the values the overworld chunk generator and
// the biome layer read, filled from the world's generator-options JSON (fields by name; a field the
// JSON leaves out keeps its zero value; fixedBiome -1 means none). Other names pointed here:
// GeneratorSettings (worldgen/BiomeLayer), Settings (worldgen/ChunkGenerator).
package game;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class TerrainSettings {
    public int fixedBiome = -1;
    public int seaLevelOffset;
    public boolean hasBounds;
    public boolean useSurface;
    public boolean useCarve;
    public boolean useDetail;
    public boolean useHeight;
    public boolean useHumidity;
    public boolean useDepth;
    public boolean useCaves;
    public boolean useWaterLakes;
    public boolean useTerrainLakes;
    public boolean hasWater;
    public int humidityRange;
    public int terrainLakeChance;
    public int fillerCount;
    public float densities;
    public float depthScale;
    public float depthOffset;
    public float noiseScale;
    public float heightBias;
    public float seaLevel;
    public float cutoff;
    public float fade;
    public float baseX;
    public float xScale;
    public float baseY;
    public float yScale;
    public float scale;
    public float slopeFactor;
    public float humidityDivisor;
    public float temperatureDivisor;

    /** Reads the settings from their JSON text. */
    public static final class Builder {
        private TerrainSettings settings = new TerrainSettings();

        public static Builder parse(String json) {
            Builder builder = new Builder();
            if (json != null && !json.isEmpty()) {
                try {
                    TerrainSettings read = new Gson().fromJson(json, TerrainSettings.class);
                    if (read != null) {
                        builder.settings = read;
                    }
                } catch (JsonParseException e) {
                    // malformed options: the settings keep their zero values
                }
            }
            return builder;
        }

        public TerrainSettings build() {
            return settings;
        }
    }
}
