// Stand-in for the host's default player skins: the two default skin locations (set by the client's
// setup; null until then), which of them a player id gets and that skin's model name. PLACEHOLDERS: which
// ids get the slim skin and the model names only outside knowledge could give (the tree's names are hidden
// strings): every id gets the wide skin, and the model name is empty (__/EntityRenderDispatcher then takes
// its default renderer). proxy() is the name client/TextureLoader calls for the default skin of a download.
package client;

import java.util.UUID;

public final class DefaultSkins {
    public static TextureLocation wideSkin;
    public static TextureLocation slimSkin;

    private DefaultSkins() {
    }

    public static TextureLocation getDefaultSkin() {
        return wideSkin;
    }

    public static TextureLocation proxy() {
        return getDefaultSkin();
    }

    private static boolean isSlim(UUID id) {
        return false;
    }

    public static TextureLocation getSkin(UUID id) {
        return isSlim(id) ? slimSkin : wideSkin;
    }

    public static TextureLocation defaultSkin() {
        return getDefaultSkin();
    }

    public static TextureLocation skinFor(UUID id) {
        return getSkin(id);
    }

    public static String getModelName(UUID id) {
        return "";
    }

    /** getSkin under the name __/TexturedProfile uses (as ProfileRefs.forUuid). */
    public static TextureLocation forUuid(UUID id) {
        return getSkin(id);
    }

    /** getModelName under the name __/TexturedProfile uses (as ProfileRefs.urlFor). */
    public static String urlFor(UUID id) {
        return getModelName(id);
    }
}
