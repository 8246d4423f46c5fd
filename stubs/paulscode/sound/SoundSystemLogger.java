// Stand-in for the sound library's logger: messages to standard output, errors to standard error,
// indented by the given level.
package paulscode.sound;

public class SoundSystemLogger {
    public void message(String message, int indent) {
        System.out.println(indented(message, indent));
    }

    public void importantMessage(String message, int indent) {
        System.out.println(indented(message, indent));
    }

    public void errorMessage(String className, String message, int indent) {
        System.err.println(indented("Error in class '" + className + "'", indent));
        System.err.println(indented("    " + message, indent));
    }

    private static String indented(String message, int indent) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            out.append("    ");
        }
        return out.append(message).toString();
    }
}
