// Stand-in for the host's map item renderer: draws a map's contents (its 128x128 colours) as a texture.
// Other names pointed here: MapRenderer (client/ItemFrameRenderer, as GameRenderer.getMapRenderer()).
// Plain: map textures are not rebuilt; it draws nothing.
package client;

import __.MapData;

public class MapItemRenderer {
    /** Draws the map's contents (noOverlay: without the markers); nothing is drawn here. */
    public void renderMap(MapData map, boolean noOverlay) {
    }
}
