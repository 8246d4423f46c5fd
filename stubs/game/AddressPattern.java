// Stand-in for the host's pattern of a network address as the server's address list keys it
// (__/ValueCommand's Patterns.match): four dot-separated numbers 0-255.
package game;

import java.util.regex.Pattern;

public final class AddressPattern {
    public static final Pattern match = Pattern.compile(
            "^((25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])$");

    private AddressPattern() {
    }
}
