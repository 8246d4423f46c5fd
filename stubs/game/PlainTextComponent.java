// Stand-in for the host's plain-text chat component: a literal string.
package game;

public class PlainTextComponent extends TextComponent {

    private final String text;

    public PlainTextComponent(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public TextComponent copy() {
        return copyInto(new PlainTextComponent(this.text));
    }
}
