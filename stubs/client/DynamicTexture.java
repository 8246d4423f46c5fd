// Stand-in for the host engine's dynamic texture: an ARGB image of a given size held in memory
// (its pixel array is written by the caller) for the texture manager to bind; the GL texture name
// is made on first use. Other names pointed here: Panorama (__/MainMenu), StateTracker (__/ShapeRenderer).
package client;

import org.lwjgl.opengl.GL11;

public class DynamicTexture implements TextureObject {
    private final int width;
    private final int height;
    private final int[] textureData;
    private int textureId = -1;

    public DynamicTexture(int width, int height) {
        this.width = width;
        this.height = height;
        this.textureData = new int[width * height];
    }

    /** A texture of the image's size holding its pixels (__/Panel). */
    public DynamicTexture(java.awt.image.BufferedImage image) {
        this(image.getWidth(), image.getHeight());
        image.getRGB(0, 0, this.width, this.height, this.textureData, 0, this.width);
    }

    public int[] getTextureData() {
        return textureData;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int getTextureId() {
        if (textureId == -1) {
            textureId = GL11.glGenTextures();
        }
        return textureId;
    }

    @Override
    public void setParameters(boolean blur, boolean mipmap) {
    }

    @Override
    public void restoreParameters() {
    }

    /** getTextureData under the name worldgen/ServerEntry calls. */
    public int[] getPixels() {
        return textureData;
    }

    /** Uploads the pixel array into the GL texture. */
    public void upload() {
        java.nio.IntBuffer buffer = org.lwjgl.BufferUtils.createIntBuffer(textureData.length);
        buffer.put(textureData).flip();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, getTextureId());
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, org.lwjgl.opengl.GL12.GL_BGRA,
                org.lwjgl.opengl.GL12.GL_UNSIGNED_INT_8_8_8_8_REV, buffer);
    }

    /** getTextureData and upload under the names client/NameTagEntry calls. */
    public int[] getBuffer() {
        return getTextureData();
    }

    public void release() {
        upload();
    }

    /** getTextureData, upload and getTextureId under the names __/ShapeRenderer calls (its hurt-tint texture). */
    public int[] getCachedTable() {
        return getTextureData();
    }

    public void reset() {
        upload();
    }

    public int getCachedValue() {
        return getTextureId();
    }
}
