// Stand-in for the host's iron golem model: the renderer of the golem (renderer/LabelRenderer) draws
// with it and the flower layer (game/OverlayRenderer) reads its right arm's turn. Plain: it holds the
// arm part and draws nothing.
package game;

import __.ModelBase;
import render.ModelPart;

public class IronGolemModel extends ModelBase {
    public ModelPart rightArm = new ModelPart(this);
}
