// Stand-in for the host's block or item model as read from its json (core/Model$Deserializer, the
// tree's own reader, builds it): either a parent model's location or its own elements, the texture
// names, the ambient-occlusion and gui-3d flags and the display transforms. Plain: it holds them.
package core;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import client.TextureLocation;

public class Model {
    public final TextureLocation parentLocation;
    public final List elements;
    public final Map textures;
    public final boolean ambientOcclusion;
    public final boolean gui3d;
    public final ModelTransforms transforms;

    public Model(TextureLocation parentLocation, Map textures, boolean ambientOcclusion, boolean gui3d,
            ModelTransforms transforms) {
        this(parentLocation, Collections.emptyList(), textures, ambientOcclusion, gui3d, transforms);
    }

    public Model(List elements, Map textures, boolean ambientOcclusion, boolean gui3d, ModelTransforms transforms) {
        this(null, elements, textures, ambientOcclusion, gui3d, transforms);
    }

    private Model(TextureLocation parentLocation, List elements, Map textures, boolean ambientOcclusion,
            boolean gui3d, ModelTransforms transforms) {
        this.parentLocation = parentLocation;
        this.elements = elements;
        this.textures = textures;
        this.ambientOcclusion = ambientOcclusion;
        this.gui3d = gui3d;
        this.transforms = transforms;
    }

    // The flags and transforms under client/SimpleLayer$Builder's names.
    public boolean isActive() {
        return ambientOcclusion;
    }

    public boolean isEnabled() {
        return gui3d;
    }

    public ModelTransforms getOptions() {
        return transforms;
    }
}
