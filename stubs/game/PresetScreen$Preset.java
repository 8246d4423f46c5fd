// Stand-in for the host's flat-world preset that game/PresetScreen lists: its icon item and metadata,
// its name and its settings string.
package game;

public class PresetScreen$Preset {
    public final Item icon;
    public final int meta;
    public final String name;
    public final String settings;

    public PresetScreen$Preset(Item icon, int meta, String name, String settings) {
        this.icon = icon;
        this.meta = meta;
        this.name = name;
        this.settings = settings;
    }
}
