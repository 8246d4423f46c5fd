// Stand-in for the host's leaves block base: a block drawn either fancy (its neighbours' faces show
// through) or fast, by the fancy-graphics flag it is made with (client/LeavesBlock sets it from the
// settings). Plain: it holds the flag.
package game;

public class BaseLeavesBlock extends Block {
    protected boolean fancyGraphics;

    // The step sound of leaves, under the name client/LeavesBlock uses.
    public static final SoundType GRASS_SOUND = SoundType.GRASS;

    protected BaseLeavesBlock(Material material, boolean fancyGraphics) {
        super(material);
        this.fancyGraphics = fancyGraphics;
    }
}
