// Stand-in for the host's texture helper: reads an image from a stream and uploads an image into a
// GL texture. Other names pointed here: ImageLoader (worldgen/FolderPack, where it reads a pack image),
// TextureUtils (__/ImageLoader), FallbackLoader (__/ImageTexture: load = allocate / upload pixels).
package client;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public final class TextureUtil {
    private TextureUtil() {
    }

    /** Reads the image in the stream and closes the stream. */
    public static BufferedImage readImage(InputStream stream) throws IOException {
        try {
            return ImageIO.read(stream);
        } finally {
            stream.close();
        }
    }

    public static BufferedImage read(InputStream stream) throws IOException {
        return readImage(stream);
    }

    public static void uploadImage(int textureId, BufferedImage image) {
        uploadImage(textureId, image, false, false);
    }

    /** Binds the texture and uploads the image's pixels into it, linear when blurred, clamped at the edges when clamped. */
    public static void uploadImage(int textureId, BufferedImage image, boolean blur, boolean clamp) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getRGB(0, 0, width, height, pixels, 0, width);
        IntBuffer buffer = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        buffer.put(pixels).flip();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
        int filter = blur ? GL11.GL_LINEAR : GL11.GL_NEAREST;
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        int wrap = clamp ? GL12.GL_CLAMP_TO_EDGE : GL11.GL_REPEAT;
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, wrap);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, wrap);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, buffer);
    }

    /** A new GL texture name. */
    public static int generateTextureId() {
        return GL11.glGenTextures();
    }

    public static void deleteTexture(int textureId) {
        GL11.glDeleteTextures(textureId);
    }

    /** generateTextureId under render/Framebuffer's name. */
    public static int genTexture() {
        return generateTextureId();
    }

    /** Binds the texture and gives it storage for an image of width by height (RGBA, no pixels yet); __/ImageTexture. */
    public static void load(int textureId, int width, int height) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV,
                (IntBuffer) null);
    }

    /** Binds the texture and uploads the first width by height pixels (ARGB) of the array into it; __/ImageTexture. */
    public static void load(int textureId, int[] pixels, int width, int height) {
        IntBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        buffer.put(pixels, 0, width * height).flip();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, buffer);
    }

    /** The ARGB pixels, row by row, of the image at the location in the resource manager; game/DataReloadListener. */
    public static int[] readImageData(__.ResourceManager manager, TextureLocation location) throws IOException {
        BufferedImage image = readImage(manager.getResource(location).getInputStream());
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getRGB(0, 0, width, height, pixels, 0, width);
        return pixels;
    }

    /** Uploads the mip levels (level i is data[i], ARGB, width >> i by height >> i) into the bound texture at
     *  (x >> i, y >> i); client/ShaderPicker's animation frames. */
    public static void uploadTextureMipmap(int[][] data, int width, int height, int x, int y, boolean blur, boolean clamp) {
        for (int level = 0; level < data.length; level++) {
            int w = width >> level;
            int h = height >> level;
            if (data[level] == null || w <= 0 || h <= 0) {
                break;
            }
            IntBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
            buffer.put(data[level], 0, w * h).flip();
            GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, level, x >> level, y >> level, w, h, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, buffer);
        }
    }

    /** The texture __/TextureRegistry keeps in place of one that failed to load. PLACEHOLDER: which image it
     *  shows the tree does not tell; an empty one. */
    public static final TextureObject fallback = new DynamicTexture(1, 1);

    /** Binds the GL texture (__/TextureRegistry binds a held texture through it). */
    public static void bindTexture(int textureId) {
        render.GlState.bindTexture(textureId);
    }

    /** The texture the texture manager holds at the location (null when it holds none): app/CustomSkyLayers'
     *  texture of a sky layer. */
    public static TextureObject open(TextureLocation location) {
        return GameClient.getTextureManager().getTexture(location);
    }
}
