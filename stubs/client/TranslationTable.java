// Stand-in for the host engine's translation table: the language entries (key to pattern) loaded
// from the "lang/<code>.lang" files of every resource domain, and formatting a key with them.
// entries and snapshot are the same map.
package client;

import __.ResourceManager;
import core.Resource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;

public class TranslationTable {
    public final Map<String, String> entries = new HashMap<String, String>();
    public final Map<String, String> snapshot = entries;

    /** Loads the entries of the given language codes (later ones win) from every domain. */
    public synchronized void reload(ResourceManager manager, List<String> codes) {
        entries.clear();
        for (String code : codes) {
            for (String domain : manager.getNamespaces()) {
                try {
                    for (Resource resource : manager.getAllResources(new TextureLocation(domain, "lang/" + code + ".lang"))) {
                        read(resource);
                    }
                } catch (IOException e) {
                    // no file of this language in this domain
                }
            }
        }
    }

    private void read(Resource resource) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int split = line.indexOf('=');
                if (!line.isEmpty() && line.charAt(0) != '#' && split > 0) {
                    entries.put(line.substring(0, split), line.substring(split + 1));
                }
            }
        }
    }

    public boolean isLoaded() {
        return !entries.isEmpty();
    }

    /** The key's pattern formatted with the arguments (the key itself when it has no entry). */
    public String format(String key, Object[] args) {
        String pattern = entries.containsKey(key) ? entries.get(key) : key;
        try {
            return args == null || args.length == 0 ? pattern : String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
