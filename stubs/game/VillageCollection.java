// Stand-in for the host's per-world list of villages (game/IronGolem and game/PlacementSearch ask it for the nearest one;
// kept by world here, so that the world stand-in does not name the project's village class).
// Plain: it holds the villages added to it and finds the nearest whose bounds come within the radius.
package game;

import __.Village;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import world.BlockPos;

public class VillageCollection extends __.StoredData {
    private static final Map<World, VillageCollection> BY_WORLD = new WeakHashMap<>();

    /** The villages of a world (made on first use). */
    public static VillageCollection of(World world) {
        return BY_WORLD.computeIfAbsent(world, w -> new VillageCollection());
    }

    private final List<Village> villages = new ArrayList<>();

    /** The world the villages are in (setWorldsForAll; null for the ones kept by world). */
    private World world;

    private VillageCollection() {
        super("");
    }

    /** A world's villages under the provider's data name. */
    public VillageCollection(World world) {
        super(fileNameForProvider(world.provider));
        this.world = world;
    }

    /** PLACEHOLDER: the data name of a provider's villages; the host's name only outside knowledge could give: the provider's name suffix. */
    public static String fileNameForProvider(WorldProvider provider) {
        return provider == null ? "" : provider.getNameSuffix();
    }

    public void setWorldsForAll(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    /** Saved with the world in the host; the stand-in reads and writes nothing. */
    @Override
    public void readFrom(tag.CompoundTag tag) {
    }

    @Override
    public void writeTo(tag.CompoundTag tag) {
    }

    public void addVillage(Village village) {
        villages.add(village);
    }

    public List<Village> getVillages() {
        return villages;
    }

    /** getVillages under game/PlacementSearch's name. */
    public List<Village> getVillageList() {
        return getVillages();
    }

    /** The nearest village whose edge lies within the radius of the position, or null. */
    public Village getNearestVillage(BlockPos pos, int radius) {
        Village nearest = null;
        double best = Double.MAX_VALUE;
        for (Village village : villages) {
            double distanceSq = village.getCenter().distanceSq(pos);
            if (distanceSq < best) {
                float reach = radius + village.getRadius();
                if (distanceSq <= reach * reach) {
                    nearest = village;
                    best = distanceSq;
                }
            }
        }
        return nearest;
    }
}
