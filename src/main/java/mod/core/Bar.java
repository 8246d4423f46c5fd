package mod.core;

import __.Stopwatch;

/**
 * One notification of client/Notifications: a title, its text, its kind, how long it stays (milliseconds),
 * its size on screen and its background colour. Its stopwatch starts when it is made. The height grows
 * once to fit the wrapped text; {@code visible} tells that it has.
 */
public final class Bar {
    public final Stopwatch timer = new Stopwatch();
    private final String name;
    private final String text;
    private final BarKind kind;
    private final float duration;
    private final float width;
    private final int color;
    private float y;
    private boolean visible;

    public Bar(String name, String text, BarKind kind, float duration, float width, float height, int color) {
        this.name = name;
        this.text = text;
        this.kind = kind;
        this.duration = duration;
        this.width = width;
        this.y = height;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String tags() {
        return text;
    }

    public BarKind kind() {
        return kind;
    }

    public float getDuration() {
        return duration;
    }

    public float getWidth() {
        return width;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getColor() {
        return color;
    }
}
