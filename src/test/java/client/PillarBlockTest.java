package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import game.Direction;
import game.RotatedPillarBlock;

/** A pillar block (client/ProjectedSlot) keeps the axis it lies along in bits 4 and 8 of its metadata. */
public class PillarBlockTest {

    @Test
    public void bitFourIsTheXAxisBitEightTheZAxisAndAnythingElseStandsUpright() {
        ProjectedSlot pillar = new ProjectedSlot();
        int[] metas = {0, 4, 8, 12, 5, 11, 3};
        Direction.Axis[] axes = {Direction.Axis.Y, Direction.Axis.X, Direction.Axis.Z, Direction.Axis.Y,
                Direction.Axis.X, Direction.Axis.Z, Direction.Axis.Y};
        int[] back = {0, 4, 8, 0, 4, 8, 0};
        for (int i = 0; i < metas.length; i++) {
            assertSame("meta " + metas[i], axes[i], pillar.getStateFromMeta(metas[i]).get(RotatedPillarBlock.AXIS));
            assertEquals("meta " + metas[i], back[i], pillar.getMetaFromState(pillar.getStateFromMeta(metas[i])));
        }
    }
}
