// Stand-in for the string key/value data that app/Settings is saved to (snapshot) and read from (putAll).
package app;

import java.util.HashMap;

public class SettingsData extends HashMap<String, String> {
}
