/*
 * Maps a block state to a model location whose path is the block's registry name and whose variant
 * is the property string of a copied property map. When FlowState.current() returns null and
 * FACING is anything but UP, STAGE is left out of the copy, so states that differ only in STAGE
 * share one variant. The BlockModels owner is stored by the constructor.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Maps;

import java.lang.invoke.MethodHandles;
import java.util.Map;
import game.Block;
import game.BlockState;
import game.Direction;
import game.StemBlock;
import client.TextureLocation;

final class DropHeaderRule extends StateMapper {
    // 置位时抛出 NullPointerException
    public static transient boolean guard;
    private static transient long key = Bootstrap2.combine(0x39f0f1c87d00c691L ^ 0xc532f1e436b6081L,
            0x20737ee424025267L ^ 0xb86f3c74ebbe93d0L, MethodHandles.lookup().lookupClass())
            .update(0xff4a2dbfb3472abL ^ 0xff4ca433e248990L);
    transient BlockModels outer;

    @Override
    protected strictfp ModelLocation getModelLocation(
            final BlockState context
    ) {
        long l = key ^ 0xf68283ff03fc908dL ^ 0xf682a3e91219068bL;
        String[] markers = FlowState.current();
        // Working on a copy means dropping STAGE never alters the state's own map, and the linked
        // map keeps the source's key order for getPropertyString.
        Map map = Maps.newLinkedHashMap(
                context.getProperties());
        try {
            Comparable facing = context.getValue(StemBlock.FACING);
            if (markers == null && facing != Direction.UP) {
                if (guard) {
                    throw null;
                }
                map.remove(StemBlock.STAGE);
                if (guard) {
                    throw null;
                }
            }
        } catch (final FlowException n) {
            throw n;
        }
        return new ModelLocation(
                (TextureLocation) Block.REGISTRY.nameOf(context.getBlock()),
                getPropertyString(map));
    }

    DropHeaderRule(final BlockModels blockModels) {
        super();
        outer = blockModels;
    }

}
