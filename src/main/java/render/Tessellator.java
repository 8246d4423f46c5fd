package render;

public final class Tessellator {
    private static transient Tessellator instance = new Tessellator(0x200000);
    private transient BufferBuilder buffer;
    private transient BufferUploader uploader = new BufferUploader();
    public static transient boolean guard;

    public strictfp BufferBuilder getBuffer() {
        return this.buffer;
    }

    public strictfp void finishDrawing() {
        draw();
    }

    public Tessellator(final int capacity) {
        this.buffer = new BufferBuilder(capacity);
    }

    public static final strictfp Tessellator getInstance() {
        return instance;
    }

    public strictfp void draw() {
        this.buffer.finishDrawing();
        this.uploader.upload(this.buffer);
    }

    public strictfp BufferBuilder getBuilder() {
        return this.buffer;
    }

    public strictfp BufferBuilder getWorldRenderer() {
        return this.buffer;
    }

    public strictfp void end() {
        this.draw();
    }
}
