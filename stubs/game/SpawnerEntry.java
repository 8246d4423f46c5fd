// Stand-in for the host mob spawner's weighted spawn entry: the type name of the entity to spawn, the
// data tag it is spawned with, and its weight among the spawner's entries. Plain: it holds them and
// writes them to a tag and reads them back (under key names of its own). Other name pointed here:
// ItemStack (game/BlockLogic, the spawner logic, and game/SpawnerTileEntity$1).
package game;

import core.WeightedRandom$Entry;
import tag.CompoundTag;
import tag.Tag;

public class SpawnerEntry extends WeightedRandom$Entry {
    private final CompoundTag data;
    private final String type;

    public SpawnerEntry(CompoundTag data, String type, int weight) {
        super(weight);
        this.data = data;
        this.type = type;
    }

    /** An entry of weight 1. */
    public SpawnerEntry(CompoundTag data, String type) {
        this(data, type, 1);
    }

    /** The entry read back from the tag getData wrote. */
    public SpawnerEntry(Tag tag) {
        this(((CompoundTag) tag).getCompound("data"), ((CompoundTag) tag).getString("type"),
                ((CompoundTag) tag).getInt("weight"));
    }

    /** The entry as a tag: its type name, weight and data. */
    public CompoundTag getData() {
        CompoundTag tag = new CompoundTag();
        tag.putString("type", type);
        tag.putInt("weight", weight);
        tag.put("data", data.copy());
        return tag;
    }

    /** The entry's data tag (the static form game/BlockLogic calls). */
    public static CompoundTag tagOf(SpawnerEntry entry) {
        return entry.data;
    }

    /** The entry's entity type name (the static form game/BlockLogic calls). */
    public static String getId(SpawnerEntry entry) {
        return entry.type;
    }
}
