// Stand-in for the host's lock-button icons: one region of the button texture for each look of the
// button (locked or not, hovered, disabled). Plain: each holds the u and v of its region, 0 until
// set by whoever lays out the texture.
package __;

public enum LockButtonIcon {
    top, bottom, left, right, front, back;

    private int u;
    private int v;

    public int getU() {
        return this.u;
    }

    public int getV() {
        return this.v;
    }

    public void setRegion(int u, int v) {
        this.u = u;
        this.v = v;
    }
}
