// Stand-in for the host's ocelot model (made by __/EntityRenderDispatcher for its renderer). Plain: a model
// with no parts of its own.
package client;

import __.ModelBase;

public class OcelotModel extends ModelBase {
    public OcelotModel() {
    }
}
