// Stand-in for the graphics add-on's shader texture helper: the id triple of a texture (made on first
// use from the texture's own GL name; no shader pack here, so no normal or specular texture: 0), and
// forgetting it when the texture is deleted; a plain image of one colour, and uploading an image into the
// base texture of an id triple. Other names pointed here: Tables (wellevia/client/Stage),
// ShaderUtils (__/ImageTexture), ShaderTextures (core/ResourceTexture).
package wellevia.client;

import client.AbstractTexture;

public final class ShadersTex {
    private ShadersTex() {
    }

    public static MultiTexID getMultiTexID(AbstractTexture texture) {
        if (texture.holder == null) {
            texture.holder = new MultiTexID(texture.getTextureId(), 0, 0);
        }
        return texture.holder;
    }

    /** An image of size by size pixels, each of the colour (ARGB). */
    public static int[] build(int size, int color) {
        int[] image = new int[size * size];
        java.util.Arrays.fill(image, color);
        return image;
    }

    /** Uploads the image (ARGB, width by height) into the base texture of the id triple. */
    public static void fill(MultiTexID id, int[] image, int width, int height, boolean blur, boolean clamp) {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
        picture.setRGB(0, 0, width, height, image, 0, width);
        client.TextureUtil.uploadImage(id.base, picture, blur, clamp);
    }

    public static void deleteTextures(AbstractTexture texture, int textureId) {
        texture.holder = null;
    }

    /** Gives the texture's GL textures storage for width by height pixels; no shader pack here, so only the base
     *  texture (client.TextureUtil.load); __/ImageTexture. */
    public static void load(int textureId, int width, int height, client.TextureObject texture) {
        client.TextureUtil.load(textureId, width, height);
    }

    /** Uploads the pixels (ARGB, width by height) into the texture's base GL texture; __/ImageTexture. */
    public static void load(int textureId, int[] pixels, int width, int height, client.TextureObject texture) {
        client.TextureUtil.load(textureId, pixels, width, height);
    }

    /** Uploads a resource texture's image into its GL texture (core/ResourceTexture); no shader pack here, so no
     *  normal or specular image is looked up for the location: only the base image goes up. */
    public static void uploadTexture(int textureId, java.awt.image.BufferedImage image, boolean blur, boolean clamp,
            __.ResourceManager manager, client.TextureLocation location, MultiTexID id) {
        client.TextureUtil.uploadImage(textureId, image, blur, clamp);
    }

    /** Binds the texture while a shader pack runs (__/TextureRegistry, ShaderRegistry there); no shader pack
     *  here, so no normal or specular unit: only the base texture. */
    public static void bindTexture(client.TextureObject texture) {
        render.GlState.bindTexture(texture.getTextureId());
    }
}
