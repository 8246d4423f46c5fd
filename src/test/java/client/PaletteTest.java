package client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The colour table lookup by hue and saturation. */
public class PaletteTest {

    @Test
    public void anIndexAtTheTablesLengthOrBelowZeroGivesTheFallbackColour() {
        Palette.setTable(new int[256]);
        assertEquals(0xFFFF00FF, Palette.colorIndex(1.0, 1.0 - 1.5 / 255.0));
        assertEquals(0xFFFF00FF, Palette.colorIndex(1.5, 0.0));
    }
}
