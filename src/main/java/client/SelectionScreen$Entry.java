/*
 * A plain holder for one row of the selection list: the shown name, the icon texture and the
 * settings Option whose text is copied into the input field when the row is clicked.
 */
package client;

import options.Settings.Option;

final class SelectionScreen$Entry {
    public transient TextureLocation box;
    public transient String name;
    public transient Option key;
    public static transient boolean trapFlag;

    public SelectionScreen$Entry(final String name, final TextureLocation box, final Option key) {
        this.name = name;
        this.box = box;
        this.key = key;
    }
}
