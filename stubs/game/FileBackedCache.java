// Stand-in for the host's user list: a list of entries kept in a JSON file, each under a string key made
// from its value (the banned-profile list __/ProfileCache extends it). Plain: it holds the file, the
// entries and whether the list is in force; it reads and writes no file.
package game;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class FileBackedCache {
    private final File file;
    private final Map<String, CacheEntry<?>> entries = new HashMap<>();
    private boolean enabled = true;

    public FileBackedCache(File file) {
        this.file = file;
    }

    protected Map<String, CacheEntry<?>> getEntries() {
        return this.entries;
    }

    public String[] getNames() {
        return this.entries.keySet().toArray(new String[0]);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void remove(Object value) {
        this.entries.remove(keyOf(value));
    }

    /** Whether an entry is kept under the value's key. */
    protected boolean containsProfile(Object value) {
        return this.entries.containsKey(keyOf(value));
    }

    /** Makes an entry out of one JSON object of the file. */
    protected abstract CacheEntry<?> createEntry(JsonObject json);

    protected String keyOf(Object value) {
        return value.toString();
    }
}
