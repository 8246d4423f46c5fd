package __;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import game.BorderStatus;

/** The world border (__/Motion) entities are hurt beyond and the HUD darkens near. */
public class WorldBorderTest {

    @Test
    public void theDistanceToTheNearestEdgeIsNegativeOutsideAndTheEdgesStopAtTheLimit() {
        Motion border = new Motion();
        assertEquals(-29999984.0, border.lowerBound(), 0.0);
        assertEquals(29999984.0, border.upperLimit(), 0.0);
        border.setCenter(100.0, -50.0);
        border.moveTo(20.0);
        assertEquals(10.0, border.clearance(100.0, -50.0), 0.0);
        assertEquals(3.0, border.clearance(107.0, -50.0), 0.0);
        assertEquals(4.0, border.clearance(94.0, -50.0), 0.0);
        assertEquals(2.0, border.clearance(100.0, -42.0), 0.0);
        assertEquals(1.0, border.clearance(100.0, -59.0), 0.0);
        assertEquals(-5.0, border.clearance(115.0, -50.0), 0.0);
        assertEquals(-1.0, border.clearance(100.0, -61.0), 0.0);
    }

    @Test
    public void aMovingBorderGoesFromItsSizeTowardsTheNewOneAndSettlesThereWhenItsTimeIsUp() {
        Motion border = new Motion();
        border.moveTo(100.0, 20.0, 1000000000L);
        assertSame(BorderStatus.BELOW, border.getBorderStatus());
        assertEquals(80.0 / 1e9, border.getRate(), 1e-15);
        assertEquals(100.0, border.progress(), 0.01);
        border.moveTo(20.0, 100.0, 1000000000L);
        assertSame(BorderStatus.ABOVE, border.getBorderStatus());
        assertEquals(20.0, border.progress(), 0.01);
        border.moveTo(100.0, 20.0, 0L);
        assertEquals(20.0, border.progress(), 0.0);
        assertSame(BorderStatus.AT, border.getBorderStatus());
        assertEquals(0L, border.getRemainingTime());
        assertEquals(20.0, border.upperBound() - border.lowerBound(), 0.0);
    }
}
