// Stand-in for the host's chat text style (the style a text component draws with). The stand-in holds
// the colour (game.TextFormat) and the hover event (game.HoverEvent; setTextEvent is
// worldgen/Statistic's name for setting it); the callers' click members need a click event class,
// which has none so far (see the net group's report).
package game;

public class TextStyle {

    /** True when the style sets nothing, so the component draws with its parent's style. */
    public boolean isEmpty() {
        return this.color == null && this.hoverEvent == null;
    }

    public TextStyle copy() {
        TextStyle copy = new TextStyle();
        copy.color = this.color;
        copy.hoverEvent = this.hoverEvent;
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

    public TextStyle apply(TextFormat color) {
        return setColor(color);
    }

    public TextStyle snapshot() {
        return copy();
    }

    private HoverEvent hoverEvent;

    public HoverEvent getHoverEvent() {
        return this.hoverEvent;
    }

    public TextStyle setHoverEvent(HoverEvent event) {
        this.hoverEvent = event;
        return this;
    }

    public TextStyle setTextEvent(HoverEvent event) {
        return setHoverEvent(event);
    }

    private Boolean italic;

    public Boolean getItalic() {
        return this.italic;
    }

    public TextStyle setItalic(Boolean italic) {
        this.italic = italic;
        return this;
    }

    /** What clicking the text does (null: nothing). */
    private ClickEvent clickEvent;

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public TextStyle setClickEvent(ClickEvent event) {
        this.clickEvent = event;
        return this;
    }
}
