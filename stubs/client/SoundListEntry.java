// Stand-in for the host's sound list entry: one sound (a file or another sound event) of a sound list, with
// its type, weight, volume, pitch and streaming flag, held as read (__/SoundListDeserializer sets them under
// its names: set = name, setValue = type, setChance = volume, setCrate = pitch, setNode = streaming).
// Other name pointed here: CatalogEntry (__/SoundListDeserializer).
package client;

public class SoundListEntry {
    private String name;
    private SoundEntryType type;
    private float weight = 1.0F;
    private float chance = 1.0F;
    private int crate = 1;
    private boolean node;

    public void set(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(SoundEntryType type) {
        this.type = type;
    }

    public SoundEntryType getValue() {
        return type;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }

    public void setChance(float chance) {
        this.chance = chance;
    }

    public float getChance() {
        return chance;
    }

    public void setCrate(int crate) {
        this.crate = crate;
    }

    public int getCrate() {
        return crate;
    }

    public void setNode(boolean node) {
        this.node = node;
    }

    public boolean isNode() {
        return node;
    }
}
