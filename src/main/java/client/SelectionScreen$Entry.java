package client;

final class SelectionScreen$Entry {
    public transient Texture box;
    public transient String name;
    public transient Option$Choice key;
    public static transient boolean trapFlag;

    public SelectionScreen$Entry(final String name, final Texture box, final Option$Choice key) {
        this.name = name;
        this.box = box;
        this.key = key;
    }
}
