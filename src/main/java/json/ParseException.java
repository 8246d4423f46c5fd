package json;

// Thrown by JsonParser when the text is not well formed.
public class ParseException extends Exception {

    public ParseException(final String message) {
        super(message);
    }
}
