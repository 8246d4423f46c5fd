// Stand-in for the host's usage statistics report (the snooper): the named values a server or client adds
// to it, and the report's id. Nothing is sent anywhere.
package game;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StatsReport {
    private final String id = UUID.randomUUID().toString();
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void add(String name, Object value) {
        values.put(name, value);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /** The report's unique id. */
    public String getId() {
        return id;
    }
}
