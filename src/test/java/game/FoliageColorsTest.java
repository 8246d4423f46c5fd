package game;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import __.ResourceResolver;
import core.MetadataSerializer;

/** The foliage colour map's rules. */
public class FoliageColorsTest {

    private static int[] indexTable() {
        int[] table = new int[256 * 256];
        for (int i = 0; i < table.length; i++) {
            table[i] = i;
        }
        return table;
    }

    @Test
    public void theColourSitsInTheRowOfTheScaledProductAndTheColumnOfTheFirstValue() {
        Palette.setTable(indexTable());
        assertEquals(0xFFFF, Palette.lookup(0.0, 0.7));
        assertEquals(0xFF00, Palette.lookup(1.0, 0.0));
        assertEquals(0, Palette.lookup(1.0, 1.0));
        assertEquals(191 << 8 | 127, Palette.lookup(0.5, 0.5));
    }

    @Test
    public void aReloadWithNoColourImageKeepsTheColoursBefore() {
        int[] before = new int[256 * 256];
        Arrays.fill(before, 0xFF3A5F0B);
        Palette.setTable(before);
        new DataReloadListener().onResourceManagerReload(new ResourceResolver(new MetadataSerializer()));
        assertEquals(0xFF3A5F0B, Palette.lookup(0.5, 0.5));
    }
}
