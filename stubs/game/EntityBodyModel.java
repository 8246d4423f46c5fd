// Stand-in for the host's boat model, which game/WobbleRenderer (the boat renderer) draws. Plain: a
// model with no boxes of its own (the host's box layout is not rebuilt), so it draws nothing.
package game;

import __.ModelBase;

public class EntityBodyModel extends ModelBase {
}
