/*
 * Builds an OpenGL RGB texture filled with pseudo-random bytes. The constructor gets a texture
 * name, has generate fill width*height*3 bytes from sample and scramble, uploads them, sets repeat
 * wrapping and linear filtering, then unbinds. delete releases the texture and zeroes the stored
 * name.
 */
package wellevia.client;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import render.GlState;

public final class NoiseTexture {
    /**
     * Computed once at class initialization from Bootstrap2, using this class as the lookup class.
     */
    private static transient long cipherKey = Bootstrap2.combine(
            0x7c2ac4f4767fa0f3L ^ 0x4243c5afb50420acL,
            0x2a626c7ec332ba05L ^ 0xb70e2ba0ff6c529L,
            MethodHandles.lookup().lookupClass()).update(
            0xc2b6e15a54350cd7L ^ 0xc2b679c94f9c1c26L);
    /**
     * GL texture name from glGenTextures; getTexture returns it and delete resets it to 0.
     */
    public transient int texture;
    public transient int flags;
    public static transient boolean guard;

    /**
     * Needs a current GL context on the calling thread, since it issues GL calls directly; a 4x2
     * texture uploads 24 bytes.
     */
    public NoiseTexture(int width, int height) {
        this.texture = GL11.glGenTextures();
        this.flags = 15;

        byte[] data = generate(width, height);
        ByteBuffer buffer = BufferUtils.createByteBuffer(data.length);
        buffer.put(data);
        // Flip sets the limit to the bytes written and the position back to 0; without it the
        // upload would see zero remaining bytes.
        buffer.flip();

        GlState.bindTexture(this.texture);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB, width, height, 0, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, buffer);

        // Repeat wrapping tiles the noise when texture coordinates go outside 0 to 1.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GlState.bindTexture(0);
    }

    // Fills three bytes per pixel (channels 1 to 3) row by row.
    private strictfp byte[] generate(int width, int height) {
        long cipherKeyCopy = cipherKey ^ (0x5eb675abda1b7b61L ^ 0x5eb66fe4fcf704e0L);

        // Row-major layout: the byte for pixel (x, y), channel z sits at index (y*width + x)*3 +
        // (z-1).
        byte[] b = new byte[width * height * 3];

        // b3 is the write cursor into b, advanced once per byte written.
        int b2 = FlowStatus.getSeedStatus(), b3 = 0;

        int i = 0;
        // With a zero status the row bound is tested first, so a height of 0 returns an empty
        // array.
        boolean checkY = b2 == 0;
        while (true) {
            if (checkY) {
                if (i >= height) {
                    return b;
                }
                checkY = false;
                continue;
            }

            int x = 0;
            boolean checkX = b2 == 0;
            while (true) {
                if (checkX) {
                    if (x >= width) {
                        i++;
                        checkY = true;
                        break;
                    }
                    checkX = false;
                    continue;
                }

                // z takes 1, 2 and 3, one per colour channel; at z = 4 with a zero status, control
                // moves to the next x.
                int z = 1;
                boolean checkZ = b2 == 0;
                while (true) {
                    if (checkZ) {
                        if (z < 4) {
                            checkZ = false;
                            continue;
                        }
                        if (b2 == 0) {
                            x++;
                            checkX = true;
                            break;
                        }
                    } else {
                        b[b3++] = sample(x, i, z);
                    }
                    z++;
                    checkZ = true;
                }
            }
        }
    }

    /**
     * Trace for x=0, y=0, z=1: scramble(0) is 0 and scramble(23) is 6218454, so the product is 0
     * and 0 - 1 = -1; -1 % 128 stays -1, giving byte 0xFF. Java's % keeps the dividend's sign, so
     * results run from -127 to 127.
     */
    private strictfp byte sample(int x, int y, int z) {
        return (byte) (scramble((scramble(x) + scramble(y * 19)) * scramble(z * 23) - z) % 128);
    }

    // Xorshift step with shifts 13, 17 and 5.
    private strictfp int scramble(int i) {
        int i1 = i ^ i << 13;
        int i2 = i1 ^ i1 >> 17;
        return i2 ^ i2 << 5;
    }

    public strictfp int getTexture() {
        return this.texture;
    }

    /**
     * Zeroing the field makes getTexture return 0 after deletion.
     */
    public strictfp void delete() {
        GlState.deleteTexture(this.texture);
        this.texture = 0;
    }
}
