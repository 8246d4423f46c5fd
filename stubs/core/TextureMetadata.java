// Stand-in for the host's texture metadata section (the "texture" section of a texture's .mcmeta-style
// metadata): whether the texture is drawn blurred, clamped, and its listed mipmap levels.
// core/ParsedEntryDeserializer builds it (as ParsedEntry), core/ResourceTexture reads it.
package core;

import java.util.Collections;
import java.util.List;

public class TextureMetadata {
    private final boolean blur;
    private final boolean clamp;
    private final List<Integer> mipmaps;

    public TextureMetadata(boolean blur, boolean clamp, List<Integer> mipmaps) {
        this.blur = blur;
        this.clamp = clamp;
        this.mipmaps = mipmaps;
    }

    public boolean isBlur() {
        return blur;
    }

    public boolean isClamp() {
        return clamp;
    }

    public List<Integer> getMipmaps() {
        return Collections.unmodifiableList(mipmaps);
    }
}
