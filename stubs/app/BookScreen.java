// Stand-in for the host's book screen (reading or writing a book): here only the texture of its page and
// buttons, which its page-turn button (app/BookScreen$IconButton) draws from.
package app;

import client.Screen;
import client.TextureLocation;

public class BookScreen extends Screen {
    /** PLACEHOLDER: the texture's file only outside knowledge could give (not in the tree): a neutral name. */
    private static final TextureLocation TEXTURE = new TextureLocation("book");

    public static TextureLocation getTexture() {
        return TEXTURE;
    }
}
