// Stand-in for the host's converter of the owner names old saves hold to profile ids. Plain: it
// makes no profile lookup (as the authlib stand-ins make no network calls): a value that already is
// an id is returned as it is; a name gives "" (no owner found).
package game;

import java.util.UUID;

public final class NameConverter {
    private NameConverter() {
    }

    public static String toUuid(String name) {
        try {
            return UUID.fromString(name).toString();
        } catch (IllegalArgumentException | NullPointerException e) {
            return "";
        }
    }
}
