// Stand-in for the host's chat text style (the style a text component draws with). The stand-in holds no
// formatting yet: the callers' colour, click and hover members need the chat formatting and event classes,
// which have no class so far (see the net group's report).
package game;

public class TextStyle {

    /** True when the style sets nothing, so the component draws with its parent's style. */
    public boolean isEmpty() {
        return true;
    }

    public TextStyle copy() {
        return new TextStyle();
    }
}
