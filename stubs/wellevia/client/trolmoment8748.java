// Stand-in for a graphics add-on class under its obfuscated name: what the project calls on it while a
// shader pack runs, in place of the plain texture calls: uploading an animated sprite's frame
// (client/ShaderPicker; the plain path is TextureUtil.uploadTextureMipmap) and binding the block atlas
// for update and drawing (client/ItemFrameRenderer). No shader pack here, so no normal or specular maps:
// both do the plain thing.
package wellevia.client;

import client.TextureLocation;
import client.TextureManager;
import client.TextureUtil;

public final class trolmoment8748 {
    private trolmoment8748() {
    }

    /** Uploads the frame's mip levels into the bound texture at (x, y). */
    public static void trolmoment7476(int[][] data, int width, int height, int x, int y, boolean blur, boolean clamp) {
        TextureUtil.uploadTextureMipmap(data, width, height, x, y, blur, clamp);
    }

    /** Binds the texture at the location. */
    public static void trolmoment972(TextureManager manager, TextureLocation location) {
        manager.bindTexture(location);
    }
}
