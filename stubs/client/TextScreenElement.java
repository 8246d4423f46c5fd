// Stand-in for the base of a text element placed at a position in a screen container, with child
// elements (client/AdvanceTextScreenElement gives its text through getText()). Plain: it holds what it
// is made with.
package client;

import java.util.List;

public abstract class TextScreenElement {
    protected final ScreenContainer parent;
    protected final int posX;
    protected final int posY;
    protected final List children;

    protected TextScreenElement(ScreenContainer parent, int posX, int posY, List children) {
        this.parent = parent;
        this.posX = posX;
        this.posY = posY;
        this.children = children;
    }

    protected abstract String getText();
}
