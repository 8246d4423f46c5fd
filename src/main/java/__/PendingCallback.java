/*
 * Pairs a Holder with a SlotCallback and a done flag that starts false. Only the flag can change
 * later, through setDone, because the pair has no setters.
 */
package __;

public final class PendingCallback {
    public static boolean abortFlagE;
    private transient Holder holder;

    public boolean isDone() {
        return this.done;
    }

    public PendingCallback(Holder holder, SlotCallback callback) {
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

    private transient SlotCallback callback;
    private transient boolean done;

    public SlotCallback getCallback() {
        return this.callback;
    }
}
