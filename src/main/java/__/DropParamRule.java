/*
 * Builds the model location for a block state from its registry name plus a property string,
 * omitting STAGE when no flow-state markers are active and FACING is not UP. With FACING UP, or
 * with markers present, every property stays in the variant. The rule holds its owning
 * BlockModels, set once in the constructor.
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

final class DropParamRule extends StateMapper {
    transient BlockModels outer;
    // 置位时抛出 NullPointerException
    public static transient boolean guard;
    private static transient long key = Bootstrap2.combine(0xe24f05f382eccd55L ^ 0xc04d35aa393258f8L,
            0x7435bede55b968L ^ 0xc14b7c901c80b949L, MethodHandles.lookup().lookupClass())
            .update(0xa792694272e265feL ^ 0xa7920ba5f4e65744L);

    @Override
    protected strictfp ModelLocation getModelLocation(
            final BlockState context
    ) {
        final long l = key ^ 0x12a3a033104a2b7eL ^ 0x12a3ebe9ea21ca62L;
        final String[] markers = FlowState.current();
        final Map map = Maps.newLinkedHashMap(
                context.getProperties());
        try {
            final Comparable facing = context.getValue(StemBlock.FACING);
            // Both conditions must hold, so a non-null marker array from FlowState.current() keeps
            // STAGE even for sideways facings.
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
            // FlowException passes through to the caller unchanged.
            throw n;
        }
        return new ModelLocation(
                (TextureLocation) Block.REGISTRY.nameOf(
                        context.getBlock()),
                getPropertyString(map));
    }

    DropParamRule(final BlockModels blockModels) {
        super();
        outer = blockModels;
    }

}
