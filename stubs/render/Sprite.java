// Stand-in for the host's texture atlas sprite: its name, id, texture and u/v bounds in the
// atlas. Other names pointed here: SpriteTransform (ModelBaker), Sprites (render/BufferBuilder, for
// defaultSprite).
package render;

public class Sprite {
    /** The sprite a multi-texture batch draws after all the others (none until set). */
    public static Sprite defaultSprite;

    public final String name;
    public int id;
    public int textureId;
    private float minU;
    private float maxU;
    private float minV;
    private float maxV;

    public Sprite(String name, int id, float minU, float maxU, float minV, float maxV) {
        this.name = name;
        this.id = id;
        this.minU = minU;
        this.maxU = maxU;
        this.minV = minV;
        this.maxV = maxV;
    }

    /** getId under __/TextureVariants' name. */
    public int getIndex() {
        return getId();
    }

    public int getId() {
        return this.id;
    }

    /** The sprite's size in pixels (app/SizeUtil$ScaledSize fits it into the atlas). */
    public int width;
    public int height;

    public String getName() {
        return this.name;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public float getMinU() {
        return this.minU;
    }

    public float getMaxU() {
        return this.maxU;
    }

    public float getMinV() {
        return this.minV;
    }

    public float getMaxV() {
        return this.maxV;
    }

    /** getMinU/getMaxU/getMinV/getMaxV under __/TextureVariant's names. */
    public float getMinX() {
        return getMinU();
    }

    public float getMaxX() {
        return getMaxU();
    }

    public float getMinY() {
        return getMinV();
    }

    public float getMaxY() {
        return getMaxV();
    }

    // A u on a 0..16 face to the atlas u.
    public float toU(float u) {
        return this.minU + (this.maxU - this.minU) * u / 16.0F;
    }

    public float toV(float v) {
        return this.minV + (this.maxV - this.minV) * v / 16.0F;
    }

    // getWidth, getHeight, mapU and mapV under the names __/Region uses.
    public int scaleX() {
        return getWidth();
    }

    public int scaleY() {
        return getHeight();
    }

    public float mapX(float u) {
        return mapU(u);
    }

    public float mapY(float v) {
        return mapV(v);
    }

    // An atlas u to the u within this sprite's own texture (0..1).
    public float mapU(float u) {
        return (u - this.minU) / (this.maxU - this.minU);
    }

    public float mapV(float v) {
        return (v - this.minV) / (this.maxV - this.minV);
    }

    /** The atlas u of the point u (0-16) across the sprite. */
    public float getU(double u) {
        return this.minU + (this.maxU - this.minU) * (float) u / 16.0F;
    }

    /** The atlas v of the point v (0-16) down the sprite. */
    public float getV(double v) {
        return this.minV + (this.maxV - this.minV) * (float) v / 16.0F;
    }

    // ---- an animated sprite's frames (client/ShaderPicker, the clock, picks its frame itself) ----

    /** A sprite known by name only (its bounds are set when it is placed in the atlas). */
    public Sprite(String name) {
        this(name, 0, 0.0F, 0.0F, 0.0F, 0.0F);
    }

    /** The frames: each frame's mip levels of ARGB pixels (int[][]). */
    protected java.util.List<int[][]> frames = new java.util.ArrayList<>();
    /** The frame shown. */
    protected int frameIndex;
    /** Where the sprite lies in the atlas, in pixels. */
    public int originX;
    public int originY;

    /** How many frames the sprite has. */
    public int getFrameCount() {
        return frames.size();
    }

    /** Moves the animation on by a tick (no animation data here: nothing). */
    public void updateAnimation() {
    }
}
