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

    // ---- the style's parts as app/SettingsAdapter (the style's JSON adapter) reads and writes them, in its
    // static accessor form: five flags, the colour, the insertion text, the click and hover events ----

    private Boolean firstFlag;
    private Boolean secondFlag;
    private Boolean thirdFlag;
    private Boolean fourthFlag;
    private Boolean fifthFlag;
    private String text;

    public static Boolean getFirstFlag(TextStyle style) {
        return style.firstFlag;
    }

    public static void setFirstFlag(TextStyle style, Boolean value) {
        style.firstFlag = value;
    }

    public static Boolean getSecondFlag(TextStyle style) {
        return style.secondFlag;
    }

    public static void setSecondFlag(TextStyle style, Boolean value) {
        style.secondFlag = value;
    }

    public static Boolean getThirdFlag(TextStyle style) {
        return style.thirdFlag;
    }

    public static void setThirdFlag(TextStyle style, Boolean value) {
        style.thirdFlag = value;
    }

    public static Boolean getFourthFlag(TextStyle style) {
        return style.fourthFlag;
    }

    public static void setFourthFlag(TextStyle style, Boolean value) {
        style.fourthFlag = value;
    }

    public static Boolean getFifthFlag(TextStyle style) {
        return style.fifthFlag;
    }

    public static void setFifthFlag(TextStyle style, Boolean value) {
        style.fifthFlag = value;
    }

    public static TextFormat getViewPitchState(TextStyle style) {
        return style.color;
    }

    public static void setViewPitchState(TextStyle style, TextFormat color) {
        style.color = color;
    }

    public static String getText(TextStyle style) {
        return style.text;
    }

    public static void setText(TextStyle style, String text) {
        style.text = text;
    }

    public static ClickEvent getUserConfig(TextStyle style) {
        return style.clickEvent;
    }

    public static void setUserConfig(TextStyle style, ClickEvent event) {
        style.clickEvent = event;
    }

    public static HoverEvent getModeBinding(TextStyle style) {
        return style.hoverEvent;
    }

    public static void setModeBinding(TextStyle style, HoverEvent event) {
        style.hoverEvent = event;
    }

    // ---- the same parts in the forms app/TextStyle$1 (the root style, which refuses every change) overrides ----

    private TextStyle parent;
    private String name = "";

    public boolean isReady() {
        return Boolean.TRUE.equals(this.firstFlag);
    }

    public boolean isHidden() {
        return Boolean.TRUE.equals(this.secondFlag);
    }

    public boolean isVisible() {
        return Boolean.TRUE.equals(this.thirdFlag);
    }

    public boolean isActive() {
        return Boolean.TRUE.equals(this.fourthFlag);
    }

    public boolean isMarked() {
        return Boolean.TRUE.equals(this.fifthFlag);
    }

    public TextStyle store(Boolean value) {
        this.firstFlag = value;
        return this;
    }

    public TextStyle update(Boolean value) {
        this.secondFlag = value;
        return this;
    }

    public TextStyle change(Boolean value) {
        this.thirdFlag = value;
        return this;
    }

    public TextStyle assign(Boolean value) {
        this.fourthFlag = value;
        return this;
    }

    public TextStyle apply(Boolean value) {
        this.fifthFlag = value;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.text;
    }

    public TextStyle self() {
        return this;
    }

    public TextStyle reset() {
        return copy();
    }

    public TextFormat compute() {
        return this.color;
    }

    public ClickEvent wrap() {
        return this.clickEvent;
    }

    public HoverEvent resolve() {
        return this.hoverEvent;
    }

    public TextStyle apply(ClickEvent event) {
        return setClickEvent(event);
    }

    public TextStyle apply(HoverEvent event) {
        return setHoverEvent(event);
    }

    /** Sets the style this one inherits from. */
    public TextStyle apply(TextStyle parent) {
        this.parent = parent;
        return this;
    }

    /** isEmpty under the name app/SettingsAdapter uses: an empty style is not written. */
    public boolean shouldSkipSerialization() {
        return isEmpty();
    }

    /** The formatting this style writes before its text (__/TreeNode): its colour's, which the stand-in
     *  formats write as empty text. */
    public String prefix() {
        return this.color == null ? "" : this.color.toString();
    }
}
