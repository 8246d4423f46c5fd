// Stand-in for the host's slider button of a paged button list: a 150x20 button (the size worldgen/SentinelTable:48,66
// gives its field and label) whose value runs from
// a minimum to a maximum, shown through a formatter, and reported to the list's responder
// (worldgen/SentinelSink) by the slider's id. Plain: it holds its responder, label, range, value and
// formatter; it draws and drags as the base button does (nothing of its own).
// Other names pointed here: SentinelSlider (worldgen/SentinelTable).
package worldgen;

import __.SliderFormatter;

public class SentinelSlider extends Button {
    private final SentinelSink responder;
    private final String label;
    private final float min;
    private final float max;
    private float value;
    private final SliderFormatter formatter;

    public SentinelSlider(SentinelSink responder, int id, int x, int y, String label, float min, float max, float value, SliderFormatter formatter) {
        super(id, x, y, 150, 20, label);
        this.responder = responder;
        this.label = label;
        this.min = min;
        this.max = max;
        this.value = value;
        this.formatter = formatter;
    }

    public float getValue() {
        return value;
    }

    /** Sets the value and tells the responder. */
    public void setValue(float value) {
        this.value = value;
        responder.setFloat(id, value);
    }
}
