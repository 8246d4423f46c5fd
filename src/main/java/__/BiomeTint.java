package __;

/**
 * A palette that starts with no entries and both tints taken from Biomes.defaults.
 */
public final class BiomeTint extends Palette {
    public static transient boolean debugMode;
    
    public BiomeTint(final int size) {
        super(size);
        this.entries.clear();
        this.waterTint = Biomes.defaults.copy();
        this.foliageTint = Biomes.defaults.copy();
        this.tintSettings.red = -999;
        this.tintSettings.green = 0;
        this.tintSettings.blue = 0;
        this.tintSettings.alpha = 0;
    }
}
