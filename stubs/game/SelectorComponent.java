// Stand-in for the host's chat component that holds an entity selector pattern (its text is the
// pattern). Other name pointed here: PatternComponent (worldgen/ChatComponent$Serializer).
package game;

public class SelectorComponent extends TextComponent {
    private final String pattern;

    public SelectorComponent(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    @Override
    public String getText() {
        return pattern;
    }

    @Override
    public TextComponent copy() {
        return copyInto(new SelectorComponent(pattern));
    }
}
