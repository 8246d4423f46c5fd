// Stand-in for the graphics add-on's random-texture rule of a mob's texture properties (__/PropertyRouter
// reads one per numbered entry): the numbered textures to pick from, their weights, and the biomes and
// heights where the rule applies. The numbered textures' locations are not made (how the add-on names
// them is not in the tree): select gives the base texture (PLACEHOLDER).
// Other names pointed here: HashRing (__/PropertyRouter).
package __;

import client.TextureLocation;
import game.Biome;
import world.BlockPos;

public class HashRing {
    private final TextureLocation base;
    private final int[] textures;
    private final int[] weights;
    private final Biome[] biomes;
    private final DelimitedList heights;

    public HashRing(TextureLocation base, int[] textures, int[] weights, Biome[] biomes, DelimitedList heights) {
        this.base = base;
        this.textures = textures;
        this.weights = weights;
        this.biomes = biomes;
        this.heights = heights;
    }

    /** Whether the rule names any texture (path: the properties file it was read from, for messages). */
    public boolean matches(String path) {
        return textures != null && textures.length > 0;
    }

    /** Whether the rule applies to the mob: the biome it stands in is one of the biomes, and its height is
     *  within the heights (each only when given). */
    public boolean matches(Mob mob) {
        BlockPos pos = new BlockPos(mob);
        if (biomes != null && mob.world != null) {
            Biome biome = mob.world.getBiome(pos);
            boolean listed = false;
            for (Biome candidate : biomes) {
                if (candidate == biome) {
                    listed = true;
                }
            }
            if (!listed) {
                return false;
            }
        }
        return heights == null || heights.matches(pos.getY());
    }

    /** The texture for a mob's random number: PLACEHOLDER, the base texture (or the one given). */
    public TextureLocation select(TextureLocation texture, int randomId) {
        return base != null ? base : texture;
    }
}
