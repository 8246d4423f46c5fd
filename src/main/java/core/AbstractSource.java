/*
 * Base implementation of EmitterSpec that keeps each emitter setting in a protected field and
 * returns it unchanged from the matching getter. Subclasses pass the shape to the constructor and
 * assign the other fields themselves; no getter checks or changes its value.
 */
package core;

public abstract class AbstractSource implements EmitterSpec {
    @Override
    public strictfp EmitterShape shape() {

        return this.shape;
    }

    @Override
    public strictfp float scale() {

        return this.scale;
    }

    @Override
    public strictfp boolean isEnabled() {

        return this.enabled;
    }

    @Override
    public strictfp float rate() {

        return this.rate;
    }

    /**
     * An emitter starts disabled, with rate 1.0, capacity 0 and kind DEFAULT. Scale is already 1.0
     * from its field initializer, and spread, lifetime and gravity stay at 0. A null shape is
     * stored as given.
     */
    protected AbstractSource(final EmitterShape shape) {

        this.rate = 1.0f;
        this.enabled = (0x542D24F9 ^ 0x542D24F9) != 0x0;
        this.capacity = (0x6EFAB50D ^ 0x6EFAB50D);
        this.kind = EmitterKind.DEFAULT;
        this.shape = shape;
    }

    @Override
    public strictfp float spread() {

        return this.spread;
    }

    @Override
    public strictfp float lifetime() {

        return this.lifetime;
    }

    @Override
    public strictfp float gravity() {

        return this.gravity;
    }

    @Override
    public strictfp int capacity() {

        return this.capacity;
    }

    @Override
    public strictfp EmitterKind kind() {

        return this.kind;
    }

    protected transient EmitterShape shape;
    protected transient float rate;
    protected transient float spread;
    protected transient float scale = 1.0f;
    protected transient float lifetime;
    protected transient float gravity;
    protected transient int capacity;
    protected transient EmitterKind kind;
    protected transient boolean enabled;
    public static transient boolean disabledFlag = false;
}
