package client;

/**
 * Told of what happens to a UI component: its value changes or is adjusted or previewed, its state
 * changes, it is moved, an entry of it is selected, or it is pressed.
 */
interface ComponentListener {

    void valueChanged(UiComponent comp, double value);

    void stateChanged(UiComponent comp, int value);

    void moved(UiComponent comp, double x, double y);

    void valueAdjusting(UiComponent comp, double value);

    void selected(UiComponent comp, int value);

    void pressed(UiComponent comp, double x, double y, long value);

    void valuePreviewed(UiComponent comp, double value);
}
