// Stand-in for the host's block entity renderer of the enchanting table's floating book. Plain: it draws nothing (the base
// render); __/BlockEntityRenderDispatcher registers it for its block entity class.
package client;

import __.BlockEntityRenderer;

public class EnchantingTableRenderer extends BlockEntityRenderer {
}
