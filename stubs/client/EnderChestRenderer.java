// Stand-in for the host's block entity renderer of ender chests (model and lid). Plain: it draws nothing (the base
// render); __/BlockEntityRenderDispatcher registers it for its block entity class.
package client;

import __.BlockEntityRenderer;

public class EnderChestRenderer extends BlockEntityRenderer {
}
