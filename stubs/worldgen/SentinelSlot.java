// Stand-in for the host's on/off button of a paged button list: a 150x20 button (the size worldgen/SentinelTable:48,66
// gives its field and label) holding a label and a
// boolean value, reported to the list's responder (worldgen/SentinelSink) by the button's id when it
// is toggled. Plain: it holds them; it draws as the base button does.
// Other names pointed here: SentinelSlot (worldgen/SentinelTable).
package worldgen;

public class SentinelSlot extends Button {
    private final SentinelSink responder;
    private final String label;
    private boolean toggled;

    public SentinelSlot(SentinelSink responder, int id, int x, int y, String label, boolean toggled) {
        super(id, x, y, 150, 20, label);
        this.responder = responder;
        this.label = label;
        this.toggled = toggled;
    }

    public boolean isToggled() {
        return toggled;
    }

    /** Sets the value and tells the responder. */
    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        responder.setFlag(id, toggled);
    }
}
