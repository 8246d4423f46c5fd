// Stand-in for the host's chat text style (the style a text component draws with). The stand-in holds
// the colour (game.TextFormat); the callers' click and hover members need the chat event classes, which
// have no class so far (see the net group's report).
package game;

public class TextStyle {

    /** True when the style sets nothing, so the component draws with its parent's style. */
    public boolean isEmpty() {
        return this.color == null;
    }

    public TextStyle copy() {
        TextStyle copy = new TextStyle();
        copy.color = this.color;
        return copy;
    }

    /** model/Tag's name for copy. */
    public TextStyle duplicate() {
        return copy();
    }

    private TextFormat color;

    public TextFormat getColor() {
        return this.color;
    }

    public TextStyle setColor(TextFormat color) {
        this.color = color;
        return this;
    }
}
