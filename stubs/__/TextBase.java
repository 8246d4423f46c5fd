// Stand-in for the base of __/SeededText: a text element at (x, y) with its lines, made for an owner;
// the subclass gives the text (createText). Plain: it holds what it is given.
package __;

import java.util.List;

public abstract class TextBase {
    protected final TextOwner owner;
    protected final int x;
    protected final int y;
    protected final List lines;

    protected TextBase(TextOwner owner, int x, int y, List lines) {
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.lines = lines;
    }

    protected abstract String createText();

    public String getText() {
        return createText();
    }
}
