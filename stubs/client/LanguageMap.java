// Stand-in for the host's common translation map: the translated texts by key that the game's
// common code reads, replaced whenever the current language is loaded. Plain: it holds the map.
// Other name pointed here: TranslationRegistry (__/TranslationLoader).
package client;

import java.util.HashMap;
import java.util.Map;

public final class LanguageMap {
    private static final Map<String, String> entries = new HashMap<String, String>();

    private LanguageMap() {
    }

    /** Replaces the held texts with the given ones. */
    public static synchronized void register(Map<String, String> texts) {
        entries.clear();
        entries.putAll(texts);
    }

    public static synchronized String get(String key) {
        return entries.get(key);
    }

    /** The text of a key, or the key itself when none is held (worldgen/ConnectingBlock's form). */
    public static synchronized String translate(String key) {
        String text = entries.get(key);
        return text != null ? text : key;
    }
}
