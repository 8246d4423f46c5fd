package gui;

import client.GuiElement;

// Base of the client's draggable UI elements (Figure): a press and a release of a mouse button at a
// point, and the filled rectangle an element draws itself with.
public abstract class Widget {

    /** A mouse button pressed at (x, y). */
    public abstract void place(int x, int y, int button);

    /** A mouse button released at (x, y). */
    public abstract void refresh(int x, int y, int button);

    /** Fills the rectangle between the two corners with an ARGB colour. */
    protected void drawRectangleOverlay(double left, double top, double right, double bottom, int color) {
        GuiElement.drawRect(left, top, right, bottom, color);
    }
}
