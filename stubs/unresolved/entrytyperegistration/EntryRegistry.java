// PLACEHOLDER, unresolved: the static registry __/EntryTypeRegistration registers three classes in, each under a
// name from its hidden table (register(class, name)); what it registers them for the code does not say (not
// __.EntryRegistry, the user list). Keeps the classes by name.
// Other names pointed here: EntryRegistry (__/EntryTypeRegistration).
package unresolved.entrytyperegistration;

import java.util.HashMap;
import java.util.Map;

public final class EntryRegistry {
    private static final Map<String, Class<?>> BY_NAME = new HashMap<>();

    private EntryRegistry() {
    }

    public static void register(Class<?> type, String name) {
        BY_NAME.put(name, type);
    }
}
