// Stand-in for the host's pillar block, a block that lies along an axis (base of game/LogBlock), and the
// axis such a block lies along (Axis: X, Y, Z, or NONE for a block with its side all round; LogBlock.Axis).
// Other names pointed here: SlotBase (client/ProjectedSlot, a pillar block storing the direction axis).
package game;

import property.EnumProperty;
import property.NamedEnum;

public abstract class RotatedPillarBlock extends Block {
    /** The axis a plain pillar lies along (Direction.Axis values). */
    public static final EnumProperty AXIS = EnumProperty.create("axis", Direction.Axis.class);
    /** AXIS under client/ProjectedSlot's name. */
    protected static final EnumProperty traceKey = AXIS;

    protected RotatedPillarBlock(Material material) {
        super(material);
    }

    protected RotatedPillarBlock(Material material, MapColor mapColor) {
        super(material, mapColor);
    }

    public enum Axis implements NamedEnum {
        X, Y, Z, NONE;

        /** The pillar axis along a direction's axis. */
        public static Axis fromFacingAxis(Direction.Axis axis) {
            switch (axis) {
                case X:
                    return X;
                case Y:
                    return Y;
                case Z:
                    return Z;
                default:
                    return NONE;
            }
        }

        @Override
        public String getKey() {
            return this.name().toLowerCase();
        }
    }
}
