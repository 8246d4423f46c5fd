// Stand-in for the host's block entity renderer of beacon beams. Plain: it draws nothing (the base
// render); __/BlockEntityRenderDispatcher registers it for its block entity class.
package client;

import __.BlockEntityRenderer;

public class BeaconRenderer extends BlockEntityRenderer {
}
