package client;

final class SelectionScreen$Entry {
    public transient TextureLocation box;
    public transient String name;
    public transient Option$Choice key;
    public static transient boolean trapFlag;

    public SelectionScreen$Entry(final String name, final TextureLocation box, final Option$Choice key) {
        this.name = name;
        this.box = box;
        this.key = key;
    }
}
