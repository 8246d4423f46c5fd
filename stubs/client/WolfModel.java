// Stand-in for the host's wolf model (made by __/EntityRenderDispatcher for its renderer). Plain: a model
// with no parts of its own.
package client;

import __.ModelBase;

public class WolfModel extends ModelBase {
    public WolfModel() {
    }
}
