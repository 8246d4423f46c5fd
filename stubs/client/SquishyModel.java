// Stand-in for the host's model of the slime-kind mob that client/PaletteRenderer draws (made with no
// arguments; the renderer squashes it by the slime's size and squish). Plain: it has no parts, so it
// draws nothing.
package client;

import __.ModelBase;

public class SquishyModel extends ModelBase {
    public SquishyModel() {
    }
}
