// Stand-in for the host's model of the slime-kind mob that client/PaletteRenderer draws (made with no
// arguments; the renderer squashes it by the slime's size and squish). Plain: it has no parts, so it
// draws nothing.
package client;

import __.ModelBase;

public class SquishyModel extends ModelBase {
    public SquishyModel() {
    }

    /** Made with a number for its part layout (__/Painter, the gel layer, passes 0); the stand-in has no
     *  parts and keeps it. */
    public SquishyModel(int layout) {
        this.layout = layout;
    }

    private int layout;
}
