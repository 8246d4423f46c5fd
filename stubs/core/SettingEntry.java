// Stand-in for the base of an entry of a settings panel: it has a selection control, applies the
// control's value, and gives its label, current value and tooltip (core/DelegatingSettingEntry takes
// them from a setting; app.SettingEntry is another concept). Plain: it holds the panel and the control.
package core;

public abstract class SettingEntry {
    protected final SettingsPanel panel;
    protected SelectionControl control = new SelectionControl();

    protected SettingEntry(SettingsPanel panel) {
        this.panel = panel;
    }

    protected abstract void applyValue();

    protected abstract String getLabel();

    protected abstract int getCurrentValue();

    protected abstract String getTooltip();
}
