package __;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** How often thorns strike back at an attacker and how hard. */
public class ThornsTest {

    @Test
    public void eachLevelAddsFifteenInAHundredAndLevelZeroNeverStrikes() {
        Random random = new Random(3L);
        int[] hits = new int[4];
        for (int i = 0; i < 20000; i++) {
            for (int level = 0; level < 4; level++) {
                hits[level] += ThornsEnchantment.rollChance(level, random) ? 1 : 0;
            }
        }
        assertEquals(0, hits[0]);
        assertEquals(3000, hits[1], 300);
        assertEquals(6000, hits[2], 300);
        assertEquals(9000, hits[3], 300);
    }

    @Test
    public void damageIsOneToFourUpToLevelTenAndTheExcessOverTenAbove() {
        Random random = new Random(4L);
        boolean[] seen = new boolean[6];
        for (int i = 0; i < 400; i++) {
            int damage = ThornsEnchantment.rollAmount(3, random);
            assertTrue(damage >= 1 && damage <= 4);
            seen[damage] = true;
        }
        assertTrue(seen[1] && seen[4]);
        assertFalse(seen[5]);
        int ten = ThornsEnchantment.rollAmount(10, random);
        assertTrue(ten >= 1 && ten <= 4);
        assertEquals(3, ThornsEnchantment.rollAmount(13, random));
    }
}
