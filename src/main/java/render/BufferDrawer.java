package render;

public final class BufferDrawer {
    private static transient BufferDrawer instance = new BufferDrawer(0x200000);
    private transient BufferBuilder buffer;
    private transient BufferUploader uploader = new BufferUploader();
    public static transient boolean guard;

    public strictfp BufferBuilder getBuffer() {
        return this.buffer;
    }

    public BufferDrawer(final int capacity) {
        this.buffer = new BufferBuilder(capacity);
    }

    public static final strictfp BufferDrawer getInstance() {
        return instance;
    }

    public strictfp void draw() {
        this.buffer.finish();
        this.uploader.upload(this.buffer);
    }
}
