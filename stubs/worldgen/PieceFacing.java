// Stand-in for the facings worldgen/FeatureGenerator (a scattered-feature piece) places its blocks with (named
// Tables there): key() is the metadata a facing gives a block, value() its index, apply turns a metadata.
// Which facing each constant is, the code does not say; the stand-in gives each its own index and turns
// nothing. Plain: it returns what it holds.
package worldgen;

public enum PieceFacing {
    oak,
    birch,
    spruce,
    acacia,
    flagsTable;

    public int key() {
        return ordinal();
    }

    public int value() {
        return ordinal();
    }

    public static int apply(int meta) {
        return meta;
    }
}
