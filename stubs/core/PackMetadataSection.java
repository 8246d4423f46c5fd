// Stand-in for the host's pack metadata section: a resource pack's description (a chat text) and
// its pack format number. Plain: it holds the two.
// Other names pointed here: NumberedValue (__/CipherTypeAdapter, its JSON serializer).
package core;

import game.TextComponent;

public class PackMetadataSection implements MetadataSection {
    private final TextComponent description;
    private final int format;

    public PackMetadataSection(final TextComponent description, final int format) {
        this.description = description;
        this.format = format;
    }

    public TextComponent getValue() {
        return this.description;
    }

    public int getNumber() {
        return this.format;
    }

    /** getNumber under __/Repository$Entry's name. */
    public int size() {
        return getNumber();
    }

    /** getValue under __/Repository$Entry's name. */
    public TextComponent open() {
        return getValue();
    }
}
