// Stand-in for the host's base GL texture: a texture object whose GL texture name is made on first use,
// with its blur/mipmap filter parameters, deletion of the GL texture, and the load hook the texture manager
// calls. The project's textures override the hook as load or loadTexture (each leads to the other), and
// read the texture name also as id(); deleteTexture/releaseTexture both delete the GL texture.
package __;

import java.io.IOException;

import org.lwjgl.opengl.GL11;

import client.TextureObject;
import render.GlState;

public abstract class BaseTexture implements TextureObject {
    protected int glTextureId = -1;
    protected boolean blur;
    protected boolean mipmap;
    protected boolean blurLast;
    protected boolean mipmapLast;

    public void setParameters(boolean blur, boolean mipmap) {
        this.blurLast = this.blur;
        this.mipmapLast = this.mipmap;
        this.blur = blur;
        this.mipmap = mipmap;
        int min;
        int mag;
        if (blur) {
            min = mipmap ? GL11.GL_LINEAR_MIPMAP_LINEAR : GL11.GL_LINEAR;
            mag = GL11.GL_LINEAR;
        } else {
            min = mipmap ? GL11.GL_NEAREST_MIPMAP_LINEAR : GL11.GL_NEAREST;
            mag = GL11.GL_NEAREST;
        }
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, min);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, mag);
    }

    public void restoreParameters() {
        setParameters(this.blurLast, this.mipmapLast);
    }

    public int getTextureId() {
        if (this.glTextureId == -1) {
            this.glTextureId = GlState.genTextures();
        }
        return this.glTextureId;
    }

    public int id() {
        return getTextureId();
    }

    public void deleteTexture() {
        if (this.glTextureId != -1) {
            GlState.deleteTextures(this.glTextureId);
            this.glTextureId = -1;
        }
    }

    public void releaseTexture() {
        deleteTexture();
    }

    public void loadTexture(ResourceManager manager) throws IOException {
        load(manager);
    }

    public void load(ResourceManager manager) throws IOException {
        render(manager);
    }

    /** load under game/ImageOverlay's name (loadTexture, load and render lead to each other; a texture overrides one). */
    public void render(ResourceManager manager) throws IOException {
        loadTexture(manager);
    }

    /** The GL texture name (getTextureId under __/ImageTexture's name). */
    public int resourceName() {
        return getTextureId();
    }

    /** getMultiTex under core/ResourceTexture's name. */
    public wellevia.client.MultiTexID getMultiTexture() {
        return getMultiTex();
    }
}
