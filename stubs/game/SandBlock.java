// Stand-in for the host's sand block: only its variant enum (plain and red sand, each with the map
// colour its blocks show), which the red sandstone block reads, and its variant property, which the
// cave carver __/ParticleSpawner reads.
package game;

import property.EnumProperty;
import property.NamedEnum;

public class SandBlock extends Block {
    public static final EnumProperty VARIANT = EnumProperty.create("variant", Type.class);

    public enum Type implements NamedEnum {
        SAND(MapColor.SAND),
        RED_SAND(MapColor.RED_SAND);

        private final MapColor mapColor;

        Type(MapColor mapColor) {
            this.mapColor = mapColor;
        }

        public MapColor getMapColor() {
            return this.mapColor;
        }

        @Override
        public String getKey() {
            return this.name().toLowerCase();
        }
    }
}
