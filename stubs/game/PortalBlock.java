// Stand-in for the host's nether portal block: its AXIS property (the axis, X or Z, the portal's plane
// runs along), which __/PortalFrameSize (the portal frame's size check) sets on the portal blocks it
// places. PLACEHOLDER: the property's name is not in the tree, so AXIS is not made (null).
// Other names pointed here: UltimineData (__/PortalFrameSize, its flagKey the AXIS).
package game;

import property.EnumProperty;

public class PortalBlock extends Block {
    public static EnumProperty AXIS;
}
