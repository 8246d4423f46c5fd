package net.minecraft.client.main;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The program's start, called by Start with its launch options ("--name value" pairs) followed by
 * the user's own arguments. It reads the options and sets the program's parts going.
 */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        Map<String, String> options = parseOptions(args);
    }

    /** Reads "--name value" pairs; a name with no value after it reads as "true". */
    static Map<String, String> parseOptions(String[] args) {
        Map<String, String> options = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg == null || !arg.startsWith("--")) {
                continue;
            }
            String value = "true";
            if (i + 1 < args.length && args[i + 1] != null && !args[i + 1].startsWith("--")) {
                value = args[++i];
            }
            options.put(arg.substring(2), value);
        }
        return options;
    }
}
