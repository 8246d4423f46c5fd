// Stand-in for the host's server user-list entry (an op, ban, whitelist or name-cache record): the value
// it is kept for, made from that value or read back from its JSON object; writeTo fills a JSON object
// through the writeJson hook that entries override. Plain: it holds the value. Other names pointed
// here: Entry where it means a user-list entry (__/EntryRegistry, __/EntryAdapter).
package app;

import com.google.gson.JsonObject;

public class Entry {
    private final Object value;

    public Entry(Object value) {
        this.value = value;
    }

    public Entry(Object value, JsonObject json) {
        this.value = value;
    }

    public Object getId() {
        return value;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Whether the entry has run out (the user list drops such entries, __/EntryRegistry.removeInvalid);
     * a plain entry does not run out. isExpired is the name app/ExpiringEntry overrides.
     */
    public boolean isValid() {
        return isExpired();
    }

    boolean isExpired() {
        return false;
    }

    public void writeTo(JsonObject json) {
        writeJson(json);
    }

    protected void writeJson(JsonObject json) {
    }
}
