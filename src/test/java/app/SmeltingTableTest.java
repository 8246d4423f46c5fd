package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import game.ItemStack;
import game.Items;

/** What the furnace makes of an input stack, and the experience the result gives. */
public class SmeltingTableTest {

    @Test
    public void anyMetadataMatchesAWildcardInputWhileFishMatchOnlyTheirOwnCookableKind() {
        ConversionTable table = ConversionTable.getInstance();
        ItemStack beef = table.find(new ItemStack(Items.BEEF, 1, 5));
        assertSame(Items.COOKED_BEEF, beef.getItem());
        assertEquals(0.35f, table.weightOf(beef), 0f);

        ItemStack salmon = table.find(new ItemStack(Items.FISH, 1, 1));
        assertSame(Items.COOKED_FISH, salmon.getItem());
        assertEquals(1, salmon.getMetadata());
        assertNull(table.find(new ItemStack(Items.FISH, 1, 3)));

        assertNull(table.find(new ItemStack(Items.COOKED_BEEF)));
        assertEquals(0f, table.weightOf(new ItemStack(Items.BEEF)), 0f);
    }
}
