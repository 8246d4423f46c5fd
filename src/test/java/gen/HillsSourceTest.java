package gen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import game.Biome;
import game.GenLayer;

/** The layer that raises hills inside a biome and picks the variants its noise layer marks. */
public class HillsSourceTest {

    private static GenLayer fixed(int... values) {
        return new GenLayer(0L) {
            @Override
            public int[] getInts(int x, int z, int width, int depth) {
                assertEquals(9, width * depth);
                return values.clone();
            }
        };
    }

    private static int hills(int[] biomes, int noise) {
        int[] marks = new int[9];
        java.util.Arrays.fill(marks, noise);
        HillsSource layer = new HillsSource(1000L, fixed(biomes), fixed(marks));
        layer.advance(5L);
        return layer.getInts(0, 0, 1, 1)[0];
    }

    private static int[] around(int centre, int neighbour, int matching) {
        int[] grid = new int[9];
        java.util.Arrays.fill(grid, neighbour);
        grid[4] = centre;
        int[] sides = {1, 3, 5, 7};
        for (int i = 0; i < matching; i++) {
            grid[sides[i]] = centre;
        }
        return grid;
    }

    @Test
    public void markedCellsTakeTheVariantOnlyWhereItExistsAndThreeNeighboursShareTheBiome() {
        int desert = Biome.desert.id;
        int forest = Biome.forest.id;
        int mutatedHills = Biome.desertHills.id + 128;
        // noise 2 marks a cell for the mutated hills variant; with none registered it stays itself
        assertEquals(desert, hills(around(desert, forest, 4), 2));
        new Biome(mutatedHills);
        assertEquals(mutatedHills, hills(around(desert, forest, 4), 2));
        assertEquals(mutatedHills, hills(around(desert, forest, 3), 2));
        assertEquals(desert, hills(around(desert, forest, 2), 2));
        // noise 3 asks for the biome's own +128 variant, whatever its neighbours
        int jungle = Biome.jungle.id;
        assertEquals(jungle, hills(around(jungle, forest, 0), 3));
        new Biome(jungle + 128);
        assertEquals(jungle + 128, hills(around(jungle, forest, 0), 3));
    }
}
