package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The map of loaded chunks keyed by their packed x/z position. */
public class LongHashMapTest {

    private static long key(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    @Test
    public void chunksStayFoundThroughGrowthReplacementAndRemoval() {
        LongHashMap map = new LongHashMap();
        for (int x = -40; x < 40; x++) {
            for (int z = -40; z < 40; z++) {
                map.put(key(x, z), x + "," + z);
            }
        }
        assertEquals(6400, map.size());
        map.put(key(-40, 39), "again");
        assertEquals(6400, map.size());
        assertEquals("again", map.get(key(-40, 39)));
        for (int x = -40; x < 40; x += 2) {
            assertEquals(x + ",0", map.remove(key(x, 0)));
        }
        assertEquals(6360, map.size());
        assertNull(map.get(key(-40, 0)));
        assertNull(map.remove(key(-40, 0)));
        for (int x = -39; x < 40; x += 2) {
            assertEquals(x + ",0", map.get(key(x, 0)));
        }
        assertEquals("12,-7", map.get(key(12, -7)));
    }
}
