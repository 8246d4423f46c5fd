// Stand-in for the setting a core/DelegatingSettingEntry shows (there named Settings$Setting): its
// value, label and tooltip. Plain: it holds them.
package core;

public class PanelSetting {
    private int value;
    private String label;
    private String tooltip;

    public void set(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getTooltip() {
        return tooltip;
    }
}
