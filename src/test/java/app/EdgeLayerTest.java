package app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import game.Biome;
import game.GenLayer;

/** The layer that smooths the borders between biomes, cell by cell from its four neighbours. */
public class EdgeLayerTest {

    /** The biome of one cell after the layer, given the parent's 3 x 3 block around it (rows north to south). */
    private static int edge(int[] around) {
        GenLayer parent = new GenLayer(0L) {
            @Override
            public int[] getInts(int x, int z, int width, int depth) {
                assertEquals(3, width);
                assertEquals(3, depth);
                return around.clone();
            }
        };
        EdgeLayer layer = new EdgeLayer(1000L, parent);
        layer.advance(7L);
        return layer.getInts(4, 9, 1, 1)[0];
    }

    private static int[] ring(int centre, int north, int east, int south, int west) {
        int p = Biome.plains.id;
        return new int[] {p, north, p, west, centre, east, p, south, p};
    }

    @Test
    public void bordersChangeOnlyWhereTheirNeighboursCall() {
        int desert = Biome.desert.id;
        int swamp = Biome.swampland.id;
        int jungle = Biome.jungle.id;
        int plains = Biome.plains.id;
        int forest = Biome.forest.id;
        int ice = Biome.icePlains.id;
        assertEquals(Biome.extremeHillsPlus.id, edge(ring(desert, forest, forest, ice, forest)));
        assertEquals(desert, edge(ring(desert, forest, forest, forest, forest)));
        // a swamp touching desert and jungle: the plains rule comes first
        assertEquals(plains, edge(ring(swamp, jungle, desert, forest, forest)));
        assertEquals(Biome.jungleEdge.id, edge(ring(swamp, forest, forest, jungle, forest)));
        assertEquals(swamp, edge(ring(swamp, forest, forest, forest, forest)));
        int plateau = Biome.mesaPlateauF.id;
        assertEquals(plateau, edge(ring(plateau, plateau, plateau, plateau, plateau)));
        assertEquals(Biome.mesa.id, edge(ring(plateau, plateau, forest, plateau, plateau)));
        int megaTaiga = Biome.megaTaiga.id;
        assertEquals(Biome.taiga.id, edge(ring(megaTaiga, megaTaiga, megaTaiga, megaTaiga, forest)));
        assertEquals(forest, edge(ring(forest, desert, ice, jungle, swamp)));
    }
}
