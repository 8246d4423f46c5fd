// Stand-in for the host's dragon model (head, neck, body, wings, legs, tail), the main model of
// client/DragonRenderer. Plain: it has no parts, so it draws nothing.
package client;

import __.ModelBase;

public class DragonModel extends ModelBase {
    public DragonModel(float scale) {
    }
}
