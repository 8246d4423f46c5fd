package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Chunk section storage: two 4-bit values (light, block metadata) share each byte. */
public class NibbleArrayTest {

    @Test
    public void neighboursInOneByteKeepTheirOwnValuesAndValuesAreCutToFourBits() {
        NibbleArray array = new NibbleArray();
        array.set(0, 0, 0, 0xF);
        array.set(1, 0, 0, 0x3);
        array.set(15, 15, 15, 0x1A);
        array.set(1, 0, 0, 0x6);
        assertEquals(0xF, array.get(0, 0, 0));
        assertEquals(0x6, array.get(1, 0, 0));
        assertEquals(0xA, array.get(15, 15, 15));
        assertEquals(0, array.get(14, 15, 15));
        assertEquals((byte) 0x6F, array.getData()[0]);
        // y is the high part of the index: x | y << 8 | z << 4
        array.set(2, 1, 0, 0x9);
        assertEquals(0x9, array.get(2 | 1 << 8));
    }

    @Test(expected = IllegalArgumentException.class)
    public void storedDataOfTheWrongLengthIsRefused() {
        new NibbleArray(new byte[2047]);
    }
}
