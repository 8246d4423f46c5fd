// Stand-in for the host's pillar block, a block that lies along an axis (base of game/LogBlock), and the
// axis such a block lies along (Axis: X, Y, Z, or NONE for a block with its side all round; LogBlock.Axis).
package game;

import property.NamedEnum;

public abstract class RotatedPillarBlock extends Block {
    protected RotatedPillarBlock(Material material) {
        super(material);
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
