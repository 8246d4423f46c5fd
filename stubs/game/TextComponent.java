// Stand-in for the host's chat text component: a piece of chat text with a style and following sibling
// components (plain text: PlainTextComponent; a translation key with arguments: FormattedComponent).
package game;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class TextComponent implements Iterable<TextComponent> {

    private final List<TextComponent> siblings = new ArrayList<>();
    /** The siblings under the name worldgen/CipherReference reads them by. */
    protected final List<TextComponent> parts = siblings;
    private TextStyle style;

    /** This component's own text, without siblings or formatting. */
    public abstract String getText();

    /** A copy of this component (own text, style and siblings). */
    public abstract TextComponent copy();

    public TextStyle getStyle() {
        if (this.style == null) {
            this.style = new TextStyle();
        }
        return this.style;
    }

    public TextStyle style() {
        return getStyle();
    }

    public TextComponent setStyle(TextStyle style) {
        this.style = style;
        return this;
    }

    public List<TextComponent> getSiblings() {
        return this.siblings;
    }

    public TextComponent appendSibling(TextComponent component) {
        this.siblings.add(component);
        return this;
    }

    public TextComponent appendComponent(TextComponent component) {
        return appendSibling(component);
    }

    public TextComponent appendText(String text) {
        return appendSibling(new PlainTextComponent(text));
    }

    /** This component's text followed by its siblings' texts. */
    public String getUnformattedText() {
        StringBuilder builder = new StringBuilder(getText());
        for (TextComponent sibling : this.siblings) {
            builder.append(sibling.getUnformattedText());
        }
        return builder.toString();
    }

    public String getPlainText() {
        return getUnformattedText();
    }

    /** The text as the font draws it; the stand-in style carries no formatting codes. */
    public String getFormattedText() {
        return getUnformattedText();
    }

    @Override
    public Iterator<TextComponent> iterator() {
        List<TextComponent> all = new ArrayList<>();
        all.add(this);
        for (TextComponent sibling : this.siblings) {
            for (TextComponent part : sibling) {
                all.add(part);
            }
        }
        return all.iterator();
    }

    /** Copies this component's style and siblings onto copy. */
    protected TextComponent copyInto(TextComponent copy) {
        copy.setStyle(this.style == null ? null : this.style.copy());
        for (TextComponent sibling : this.siblings) {
            copy.appendSibling(sibling.copy());
        }
        return copy;
    }

    @Override
    public String toString() {
        return getUnformattedText();
    }

    public String getFormatted() {
        return getFormattedText();
    }

    /** getFormattedText under __/Repository$Entry's name. */
    public String text() {
        return getFormattedText();
    }

    // model/Tag's names: the style (getHead), the siblings (getChildren), add(style) sets the style,
    // add(component) appends a sibling.
    public TextStyle getHead() {
        return getStyle();
    }

    public List<TextComponent> getChildren() {
        return getSiblings();
    }

    public TextComponent add(TextStyle style) {
        return setStyle(style);
    }

    public TextComponent add(TextComponent component) {
        return appendSibling(component);
    }

    // worldgen/CipherReference's names: the style (getFormat), a copy (duplicate).
    public TextStyle getFormat() {
        return getStyle();
    }

    public TextComponent duplicate() {
        return copy();
    }

    /** getFormattedText under client/TabListRenderer's name (the list's header and footer lines). */
    public String lines() {
        return getFormattedText();
    }

    /** The component's formatted text, or the name when there is no component (client/TabListRenderer's list names). */
    public static String format(TextComponent component, String name) {
        return component != null ? component.getFormattedText() : name;
    }
}
