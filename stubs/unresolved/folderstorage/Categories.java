// PLACEHOLDER: the three biomes storage/FolderStorage hands to the one-biome providers it converts chunks with
// (SOLID for the main folder of a flat world, LIQUID and PLANT for the two sub-folders). Which biomes they are
// no file of the tree tells; none is made (null).
// Other names pointed here: Categories (storage/FolderStorage).
package unresolved.folderstorage;

import game.Biome;

public final class Categories {
    public static Biome SOLID;
    public static Biome LIQUID;
    public static Biome PLANT;

    private Categories() {
    }
}
