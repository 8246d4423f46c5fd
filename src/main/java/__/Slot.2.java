package __;

public final class Slot {
    public static boolean abortFlagE;
    private transient Holder holder;

    public boolean isDone() {
        return this.done;
    }

    public Slot(Holder holder, Callback callback) {
        super();
        this.holder = null;
        this.callback = null;
        this.done = false;
        this.holder = holder;
        this.callback = callback;
    }

    public Holder getHolder() {
        return this.holder;
    }
    
    public void setDone(boolean done) {
        this.done = done;
    }

    private transient Callback callback;
    private transient boolean done;

    public Callback getCallback() {
        return this.callback;
    }
}
