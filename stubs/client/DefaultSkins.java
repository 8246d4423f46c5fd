// Stand-in for the host's default player skins: the two default skin locations (set by the client's
// setup; null until then), which of them a player id gets (by the parity of its hash) and that skin's
// model name. proxy() is the name client/TextureLoader calls for the default skin of a download.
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
        return (id.hashCode() & 1) == 1;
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
        return isSlim(id) ? "slim" : "default";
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
