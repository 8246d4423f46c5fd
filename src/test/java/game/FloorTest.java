package game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A floor tile of the grid map can be walked over. */
public class FloorTest {

    @Test
    public void aFloorTileCanBePassed() {
        assertTrue(new Floor().canPass());
    }
}
