// Stand-in for the debug switch and debug log the GL state wrapper reports through (GlState.logState).
package render;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class Debug {
    private static final Logger LOGGER = LogManager.getLogger();
    public static boolean enabled;

    private Debug() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String message) {
        LOGGER.info(message);
    }
}
