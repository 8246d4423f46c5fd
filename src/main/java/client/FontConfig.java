package client;

/**
 * Text replacement of the client's own text renderer (client/TextRenderer): while {@code replacement}
 * is set, the player's own name is drawn and measured as that text. Null leaves text as it is.
 */
public final class FontConfig {
    public static String replacement;

    private FontConfig() {
    }
}
