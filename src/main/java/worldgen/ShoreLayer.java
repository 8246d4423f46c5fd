/*
 * Adds shore biomes to a grid of biome ids taken from the parent layer. getInts asks the parent
 * for an area one cell wider on every side and then checks each cell's four edge neighbours.
 * Depending on the centre biome, the cell keeps its id or becomes a beach, stone beach, cold
 * beach, mushroom-island shore, jungle edge or desert. The helper methods reuse the same neighbour
 * indexing and the inherited isOceanic test, and the constructor must set parent before getInts is
 * called.
 */
package worldgen;

import game.Biome;
import game.GenLayer;
import __.IntArrayPool;
import game.JungleBiome;
import game.MesaBiome;

public final class ShoreLayer extends GenLayer
{
    /**
     * A biome counts as compatible if it is of the jungle class, is one of the listed jungle,
     * forest or taiga ids, or passes isOceanic. The null check keeps getBiomeClass from being
     * called for unknown ids.
     */
    private strictfp boolean isJungleCompatible(final int doIt) 
    {
        if (Biome.getBiome(doIt) != null && Biome.getBiome(doIt).getBiomeClass() == JungleBiome.class) {
            return true;
        }
        return doIt == ((Biome)Biome.jungleEdge).id || doIt == ((Biome)Biome.jungle).id || doIt == ((Biome)Biome.jungleHills).id || doIt == ((Biome)Biome.forest).id || doIt == ((Biome)Biome.taiga).id || this.isOceanic(doIt);
    }
    
    private strictfp boolean isMesa(final int doIt) {
        // instanceof is false for null, so an unknown id counts as non-mesa.
        return Biome.getBiome(doIt) instanceof MesaBiome;
    }
    
    
	// Constructors
    
    
    public ShoreLayer(final long arrOfInt, final GenLayer worldGenFiller1) 
    {
        super(arrOfInt);
        // getInts calls parent without a null check, so it must be set here.
        this.parent = worldGenFiller1;
    }
    
    
	// Overrides
	
	
    @Override
    public strictfp int[] getInts(final int n, final int n2, final int anInt, final int anInt2) {
        // The parent area has a one-cell border on every side so each cell can look at its four neighbours
        final int[] parentInts = this.parent.getInts(n - 1, n2 - 1, anInt + 2, anInt2 + 2);
        // result is row-major with row width anInt, while parentInts rows are anInt + 2 wide.
        final int[] result = IntArrayPool.acquire(anInt * anInt2);
        
        for (int i = 0; i < anInt2; ++i) {
            for (int j = 0; j < anInt; ++j) {
                this.initChunkSeed((long)(j + n), (long)(i + n2));
                // Cell (j, i) sits at (j + 1, i + 1) in the padded parent grid. With anInt = 4,
                // cell (0, 0) reads parentInts[1 + 1 * 6] = parentInts[7].
                final int n3 = parentInts[j + 1 + (i + 1) * (anInt + 2)];
                final Biome biome = Biome.getBiome(n3);
                
                if (n3 == ((Biome)Biome.mushroomIsland).id) {
                    // n4 is the cell in the row above, n5 the cell to the right, n6 the cell to
                    // the left and n7 the cell in the row below.
                    final int n4 = parentInts[j + 1 + (i + 1 - 1) * (anInt + 2)];
                    final int n5 = parentInts[j + 1 + 1 + (i + 1) * (anInt + 2)];
                    final int n6 = parentInts[j + 1 - 1 + (i + 1) * (anInt + 2)];
                    final int n7 = parentInts[j + 1 + (i + 1 + 1) * (anInt + 2)];
                    // Only the plain ocean id is checked here, not isOceanic, so a deep-ocean
                    // neighbour does not add a mushroom shore.
                    if (n4 != ((Biome)Biome.ocean).id && n5 != ((Biome)Biome.ocean).id && n6 != ((Biome)Biome.ocean).id && n7 != ((Biome)Biome.ocean).id) {
                        result[j + i * anInt] = n3;
                    }
                    else {
                        result[j + i * anInt] = ((Biome)Biome.mushroomIslandShore).id;
                    }
                }
                else if (biome != null && biome.getBiomeClass() == JungleBiome.class) {
                    final int n4 = parentInts[j + 1 + (i + 1 - 1) * (anInt + 2)];
                    final int n5 = parentInts[j + 1 + 1 + (i + 1) * (anInt + 2)];
                    final int n6 = parentInts[j + 1 - 1 + (i + 1) * (anInt + 2)];
                    final int n7 = parentInts[j + 1 + (i + 1 + 1) * (anInt + 2)];
                    // If any neighbour is incompatible, the cell becomes jungle edge. If all are
                    // compatible but one is oceanic, it becomes beach. Otherwise it keeps its id.
                    if (this.isJungleCompatible(n4) && this.isJungleCompatible(n5) && this.isJungleCompatible(n6) && this.isJungleCompatible(n7)) {
                        if (!this.isOceanic(n4) && !this.isOceanic(n5) && !this.isOceanic(n6) && !this.isOceanic(n7)) {
                            result[j + i * anInt] = n3;
                        }
                        else {
                            result[j + i * anInt] = ((Biome)Biome.beach).id;
                        }
                    }
                    else {
                        result[j + i * anInt] = ((Biome)Biome.jungleEdge).id;
                    }
                }
                else if (n3 == ((Biome)Biome.extremeHills).id || n3 == ((Biome)Biome.extremeHillsPlus).id || n3 == ((Biome)Biome.extremeHillsEdge).id) {
                    this.replaceIfNeighborOcean(parentInts, result, j, i, anInt, n3, ((Biome)Biome.stoneBeach).id);
                }
                else if (biome != null && biome.isSnowy()) {
                    this.replaceIfNeighborOcean(parentInts, result, j, i, anInt, n3, ((Biome)Biome.coldBeach).id);
                }
                else if (n3 == ((Biome)Biome.mesa).id || n3 == ((Biome)Biome.mesaPlateau).id) {
                    final int n4 = parentInts[j + 1 + (i + 1 - 1) * (anInt + 2)];
                    final int n5 = parentInts[j + 1 + 1 + (i + 1) * (anInt + 2)];
                    final int n6 = parentInts[j + 1 - 1 + (i + 1) * (anInt + 2)];
                    final int n7 = parentInts[j + 1 + (i + 1 + 1) * (anInt + 2)];
                    // A mesa cell next to ocean keeps its id instead of gaining a beach. An inland
                    // mesa cell with any non-mesa neighbour becomes desert.
                    if (!this.isOceanic(n4) && !this.isOceanic(n5) && !this.isOceanic(n6) && !this.isOceanic(n7)) {
                        if (this.isMesa(n4) && this.isMesa(n5) && this.isMesa(n6) && this.isMesa(n7)) {
                            result[j + i * anInt] = n3;
                        }
                        else {
                            result[j + i * anInt] = ((Biome)Biome.desert).id;
                        }
                    }
                    else {
                        result[j + i * anInt] = n3;
                    }
                }
                else if (n3 != ((Biome)Biome.ocean).id && n3 != ((Biome)Biome.deepOcean).id && n3 != ((Biome)Biome.river).id && n3 != ((Biome)Biome.swampland).id) {
                    final int n4 = parentInts[j + 1 + (i + 1 - 1) * (anInt + 2)];
                    final int n5 = parentInts[j + 1 + 1 + (i + 1) * (anInt + 2)];
                    final int n6 = parentInts[j + 1 - 1 + (i + 1) * (anInt + 2)];
                    final int n7 = parentInts[j + 1 + (i + 1 + 1) * (anInt + 2)];
                    if (!this.isOceanic(n4) && !this.isOceanic(n5) && !this.isOceanic(n6) && !this.isOceanic(n7)) {
                        result[j + i * anInt] = n3;
                    }
                    else {
                        result[j + i * anInt] = ((Biome)Biome.beach).id;
                    }
                }
                else {
                    result[j + i * anInt] = n3;
                }
            }
        }
        return result;
    }
    
    /**
     * array is the padded parent grid, array2 the output, (n, n2) the cell, n3 the output row
     * width, n4 the centre id and n5 the shore id. An oceanic centre is copied unchanged before
     * any neighbour is read.
     */
    private strictfp void replaceIfNeighborOcean(final int[] array, final int[] array2, final int n, final int n2, final int n3, final int n4, final int n5) {
        if (this.isOceanic(n4)) {
            array2[n + n2 * n3] = n4;
            return;
        }
        final int n6 = array[n + 1 + (n2 + 1 - 1) * (n3 + 2)];
        final int n7 = array[n + 1 + 1 + (n2 + 1) * (n3 + 2)];
        final int n8 = array[n + 1 - 1 + (n2 + 1) * (n3 + 2)];
        final int n9 = array[n + 1 + (n2 + 1 + 1) * (n3 + 2)];
        if (!this.isOceanic(n6) && !this.isOceanic(n7) && !this.isOceanic(n8) && !this.isOceanic(n9)) {
            array2[n + n2 * n3] = n4;
        }
        else {
            array2[n + n2 * n3] = n5;
        }
    }
}
