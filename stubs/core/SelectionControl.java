// Stand-in for the selection control of a core.SettingEntry. Plain: it holds the selected value.
package core;

public class SelectionControl {
    private int selection;

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }
}
