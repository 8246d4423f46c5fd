// Stand-in for the host's sand block: only its variant enum (plain and red sand, each with the map
// colour its blocks show), which the red sandstone block reads.
package game;

public class SandBlock extends Block {
    public enum Type {
        SAND(MapColor.SAND),
        RED_SAND(MapColor.RED_SAND);

        private final MapColor mapColor;

        Type(MapColor mapColor) {
            this.mapColor = mapColor;
        }

        public MapColor getMapColor() {
            return this.mapColor;
        }
    }
}
