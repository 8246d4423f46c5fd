// Stand-in for the host's chicken model (made by __/EntityRenderDispatcher for its renderer). Plain: a model
// with no parts of its own.
package client;

import __.ModelBase;

public class ChickenModel extends ModelBase {
    public ChickenModel() {
    }
}
