/*
 * Derives a model location from a state carrying DirtBlock properties. The VARIANT value is taken
 * out of a copied property map and its name becomes the location path, while the remaining
 * properties form the variant string. SNOWY is also dropped from that string when
 * FlowState.current() is null and the variant is not UNSET.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Maps;

import java.lang.invoke.MethodHandles;
import java.util.Map;
import game.BlockState;
import game.DirtBlock;

final class RenameKeyRule extends StateMapper {
    private static transient long key = Bootstrap2.combine(0xa4b56a521340b510L ^ 0x228be515fcaa74a4L,
            0x762d4caef5b6c0dL ^ 0x90db5b2cf67a1806L, MethodHandles.lookup().lookupClass())
            .update(0xb8cd367e7cb92754L ^ 0xb8cd9106ec2e08d1L);
    transient BlockModels outer;
    // 置位时抛出 NullPointerException
    public static transient boolean guard;

    @Override
    protected strictfp ModelLocation getModelLocation(
            final BlockState context
    ) {
        final long m = key ^ 0xc5011b08458e7cd1L ^ 0xc5012d10e46fc6e8L;
        final String[] markers = FlowState.current();
        final Map map = Maps.newLinkedHashMap(
                context.getProperties());
        // Removing VARIANT keeps it out of the property string, since its name already forms the
        // path. A state with a non-UNSET variant and no markers therefore ends up with neither
        // VARIANT nor SNOWY in its string.
        final Object variant = map.remove(DirtBlock.VARIANT);
        final String name = DirtBlock.VARIANT.getName(
                (ToggleProperty$Mode) variant);
        try {
            final ToggleProperty$Mode primary = ToggleProperty$Mode.UNSET;
            if (markers == null
                    && primary != context.getValue(DirtBlock.VARIANT)) {
                if (guard) {
                    throw null;
                }
                map.remove(DirtBlock.SNOWY);
                if (guard) {
                    throw null;
                }
            }
        } catch (final FlowException n) {
            throw n;
        }
        return new ModelLocation(name, getPropertyString(map));
    }

    RenameKeyRule(final BlockModels blockModels) {
        super();
        outer = blockModels;
    }

}
