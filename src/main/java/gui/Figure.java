package gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A coloured rectangular figure that can hold child figures stacked
 * vertically below it and can be dragged with the mouse.
 */
public final class Figure extends Widget {

	protected transient Color color;

	protected transient double x;
	protected transient double y;
	protected transient double width;
	protected transient double height;

	/**
	 * Offset of the press point inside the figure, reset to -1 when the
	 * button is released.
	 */
	protected transient int cachedX;
	protected transient int cachedY;

	/** Button of the current press, -1 when none is held. */
	protected transient int depth = -1;

	protected transient ArrayList children;

	protected transient double[] lastOffset;

	/** Set while a button is held down. */
	protected transient boolean checked;
	protected transient boolean visible;
	protected transient boolean selected;
	protected transient boolean highlighted;
	protected transient boolean filled;

	/** Whether the figure is currently being dragged. */
	protected transient boolean dirty;

	public Figure(double figureX, double figureY, double figureWidth, double figureHeight, Color figureColor) {
		children = new ArrayList();
		this.x = figureX;
		this.y = figureY;
		this.width = figureWidth;
		this.height = figureHeight;
		this.color = figureColor;
		this.visible = true;
	}

	public Figure attachTo(Figure figureParent) {
		figureParent.addChild(this);
		return this;
	}

	public void addChild(Figure figureChild) {
		// New children stack below the figure and all existing children. With y 10, height 20 and
		// children of heights 5 and 5, the new child lands at y 40.
		double yOffset = y + height;
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			yOffset += ((Figure) iter.next()).getHeight();
		}
		children.add(figureChild);
		figureChild.setY(yOffset);
		figureChild.setX(x);
		// Children take the highlight state as their selected flag, which makes select skip them.
		// They are never filled, so they cannot start a drag themselves.
		figureChild.setSelected(highlighted);
		figureChild.setFilled(false);
	}

	public void setChildren(ArrayList figureList) {
		// The given list is kept, not copied, so later changes to it skip this layout.
		this.children = figureList;
		double yOffset = y + height;
		Iterator iter = figureList.iterator();
		while (iter.hasNext()) {
			Figure figure = (Figure) iter.next();
			figure.setX(x);
			figure.setY(yOffset);
			yOffset += figure.getHeight();
			figure.setSelected(highlighted);
			figure.setFilled(false);
		}
	}

	public boolean contains(int pointX, int pointY) {
		// The comparisons are strict, so points on the border count as outside.
		return pointX > x && pointX < x + width && pointY > y && pointY < y + height;
	}

	/**
	 * Draws the figure after its children. A dragged figure follows the mouse;
	 * a filled figure starts dragging once button 0 is held and the mouse has
	 * moved away from the press point.
	 */
	public void select(int clickX, int clickY) {
		// A selected figure and its whole subtree are neither moved nor drawn.
		if (selected) {
			return;
		}
		Iterator subIter1 = children.iterator();
		while (subIter1.hasNext()) {
			Figure child1 = (Figure) subIter1.next();
			child1.select(clickX, clickY);
		}
		if (dirty) {
			setX(clickX - cachedX);
			setY(clickY - cachedY);
		}
		drawRectangleOverlay(this.x, this.y, this.x + width, this.y + height, color.getRGB());
		double[] offset = localOffset(clickX, clickY);
		if (!filled) {
			return;
		}
		if (depth != 0) {
			return;
		}
		double dx = cachedX - offset[0];
		double dy = cachedY - offset[1];
		// This is the squared distance. More than 2 means a move beyond about 1.41 pixels, so a
		// 1-pixel move on both axes (exactly 2) still counts as a click.
		double dist = Math.pow(dx, 2.0) + Math.pow(dy, 2.0);
		if (dist > 2.0) {
			dirty = true;
		}
	}

	/**
	 * Handles a button release: a click on a visible figure that was not
	 * dragged calls {@link #resetX()}, then drag and press state are cleared.
	 */
	@Override
	public void refresh(int refreshX, int refreshY, int refreshDepth) {
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			Figure child = (Figure) iter.next();
			child.refresh(refreshX, refreshY, refreshDepth);
		}
		checked = false;
		// This check needs dirty and resetX reads cachedX, so both must be reset only after it.
		if (visible && !dirty && contains(refreshX, refreshY)) {
			resetX();
		}
		dirty = false;
		cachedX = -1;
		cachedY = -1;
		depth = -1;
	}

	protected void resetX() {
		setX(cachedX);
	}

	protected double[] localOffset(int refreshX, int refreshY) {
		double[] result = new double[2];
		result[0] = refreshX - this.x;
		result[1] = refreshY - y;
		return result;
	}

	/**
	 * Handles a button press: remembers the press point inside the figure and
	 * the button when the press hits it.
	 */
	@Override
	public void place(int placeX, int placeY, int placeDepth) {
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			Figure figure = (Figure) iter.next();
			figure.place(placeX, placeY, placeDepth);
		}
		// This is set even when the press misses, so every figure records that a button is down.
		checked = true;
		if (!contains(placeX, placeY)) {
			return;
		}
		double[] offset = localOffset(placeX, placeY);
		// The offset is truncated toward zero to whole pixels.
		cachedX = (int) offset[0];
		cachedY = (int) offset[1];
		depth = placeDepth;
	}

	public Figure setFilled(boolean figureFilled) {
		this.filled = figureFilled;
		return this;
	}

	public boolean isFilled() {
		return filled;
	}

	public double[] getCenter() {
		double[] center = new double[2];
		center[0] = (x + width / 2);
		center[1] = (y + height / 2);
		return center;
	}

	public ArrayList getChildren() {
		return children;
	}

	public double getHeight() {
		return height;
	}

	public Color getColor() {
		return color;
	}

	public double getWidth() {
		return width;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setHeight(double newHeight) {
		this.height = newHeight;
		// Children are restacked under the new bottom edge.
		double yOffset = y + height;
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			Figure child = (Figure) iter.next();
			child.setY(yOffset);
			yOffset += child.getHeight();
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setColor(Color newColor) {
		this.color = newColor;
	}

	public void setWidth(double newWidth) {
		this.width = newWidth;
	}

	public void setX(double newX) {
		this.x = newX;
		Iterator subIter = children.iterator();
		while (subIter.hasNext()) {
			Figure child = (Figure) subIter.next();
			// Children share the parent's x, which keeps the stack left-aligned.
			child.setX(newX);
		}
	}

	public void setY(double newY) {
		this.y = newY;
		double yOffset = y + height;
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			Figure child = (Figure) iter.next();
			child.setY(yOffset);
			yOffset += child.getHeight();
		}
	}

	public void setHighlighted(boolean highlighted0) {
		this.highlighted = highlighted0;
		Iterator iterator = children.iterator();
		while (iterator.hasNext()) {
			Figure child = (Figure) iterator.next();
			child.setSelected(highlighted0);
		}
	}

	public void setSelected(boolean selected0) {
		this.selected = selected0;
	}
}
