// Stand-in for the host's cow (and mushroom cow) model (made by __/EntityRenderDispatcher for its renderer). Plain: a model
// with no parts of its own.
package client;

import __.ModelBase;

public class CowModel extends ModelBase {
    public CowModel() {
    }
}
