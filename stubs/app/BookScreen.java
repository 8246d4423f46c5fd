// Stand-in for the host's book screen (reading or writing a book): here only the texture of its page and
// buttons, which its page-turn button (app/BookScreen$IconButton) draws from.
package app;

import client.Screen;
import client.TextureLocation;

public class BookScreen extends Screen {
    private static final TextureLocation TEXTURE = new TextureLocation("textures/gui/book.png");

    public static TextureLocation getTexture() {
        return TEXTURE;
    }
}
