// Stand-in for the graphics add-on's dynamic lights (light given off by moving entities: a held torch,
// a burning mob ...). PLACEHOLDER: which entities and items give how much light is not in the tree,
// so every entity gives none (0). Other names pointed here: Scale (__/Sampler).
package __;

public final class DynamicLights {
    private DynamicLights() {
    }

    /** The light level (0 to 15) the entity gives off. */
    public static int getLightLevel(entity.Element entity) {
        return 0;
    }

    /** The packed light (block light in the low 16 bits, sky light in the high) with the block light raised
     *  to the light the entity gives off, where that is brighter (__/HeldItemRenderer). */
    public static int getCombinedLight(entity.Element entity, int combinedLight) {
        int level = getLightLevel(entity) * 16;
        if (level > (combinedLight & 255)) {
            combinedLight = combinedLight & -256 | level;
        }
        return combinedLight;
    }
}
