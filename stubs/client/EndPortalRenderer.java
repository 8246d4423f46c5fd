// Stand-in for the host's block entity renderer of the end portal surface. Plain: it draws nothing (the base
// render); __/BlockEntityRenderDispatcher registers it for its block entity class.
package client;

import __.BlockEntityRenderer;

public class EndPortalRenderer extends BlockEntityRenderer {
}
