// Stand-in for the host's sign's block entity (its text lines). Plain: it holds nothing beyond the block
// entity base yet; the renderers that read it add what they call.
package game;

public class SignBlockEntity extends TileEntity {
    /** The four lines of text. */
    public final TextComponent[] lines = new TextComponent[] {
            new PlainTextComponent(""), new PlainTextComponent(""), new PlainTextComponent(""), new PlainTextComponent("")};
    /** The line being edited (-1: none). */
    public int editLine = -1;
    private boolean editable = true;

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Where the results of the commands this sign runs are written (core/StatsCommand sets it). */
    private final CommandStats stats = new CommandStats();

    public CommandStats getStats() {
        return this.stats;
    }

    /** A player's click on the sign: runs the commands its lines carry and says whether one ran. The stand-in's
     *  lines are plain text and carry none, so none runs (false). Other name: InteractiveBlockEntity.interact
     *  (game/InteractiveBlock). */
    public boolean interact(Player player) {
        return false;
    }
}
