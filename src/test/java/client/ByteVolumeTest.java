package client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A cell write through get then set. */
public class ByteVolumeTest {

    @Test
    public void setAfterAnOutOfRangeGetLeavesTheEarlierCell() {
        ByteVolume volume = new ByteVolume(2, 2, 2);
        volume.get(0, 0, 0);
        volume.get(5, 0, 0);
        volume.set((byte) 7);
        volume.get(0, 1, 0);
        volume.get(0, 9, 0);
        volume.set((byte) 8);
        assertEquals(-1, volume.get(0, 0, 0));
        assertEquals(-1, volume.get(0, 1, 0));
    }
}
