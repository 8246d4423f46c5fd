// Stand-in for the host's breakable (glass-like) block base: a block of a material that hides the faces
// it shares with a block of its own kind unless it ignores similarity. Plain: it holds the flag.
// Other names pointed here: Behavior (__/Task, the ice block).
package game;

public class BreakableBlock extends Block {
    protected final boolean ignoreSimilarity;

    public BreakableBlock(Material material, boolean ignoreSimilarity) {
        super(material);
        this.ignoreSimilarity = ignoreSimilarity;
    }
}
