// Stand-in for the host's language entry: one language a resource pack offers (its code, region,
// name and whether it is written right to left). Plain: it holds them; languages sort by code.
// Other name pointed here: Translation (__/TranslationLoader).
package client;

public class Language implements Comparable<Language> {
    private final String code;
    private final String region;
    private final String name;
    private final boolean bidirectional;

    public Language(String code, String region, String name, boolean bidirectional) {
        this.code = code;
        this.region = region;
        this.name = name;
        this.bidirectional = bidirectional;
    }

    /** The language code (the key the languages are held by). */
    public String getKey() {
        return code;
    }

    /** Whether the language is written right to left (__/TranslationLoader's name for it). */
    public boolean isReady() {
        return bidirectional;
    }

    @Override
    public int compareTo(Language other) {
        return code.compareTo(other.code);
    }
}
