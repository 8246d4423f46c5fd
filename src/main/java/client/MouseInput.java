/*
 * Wraps LWJGL mouse input: grab captures the cursor and clears the stored deltas, poll copies
 * Mouse.getDX and getDY into dx and dy, and recenter moves the cursor to the display centre and
 * releases the grab.
 */
package client;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

public final class MouseInput {
    public transient int dx;
    public static transient boolean tamperGuard;
    public transient int dy;

    public strictfp void grab() {
        Mouse.setGrabbed((int) ((long) 1260250620 ^ 1260250621) != 0);
        // Clearing the deltas keeps stale motion from being read before the first poll.
        dx = (int) ((long) 1035111106 ^ 1035111106);
        dy = (int) ((long) 1028097689 ^ 1028097689);
    }

    public strictfp void recenter() {
        Mouse.setCursorPosition(Display.getWidth() / (int) ((long) 1179922315 ^ 1179922313),
                Display.getHeight() / (int) ((long) -1542109916 ^ -1542109914));
        Mouse.setGrabbed((int) ((long) -1802289543 ^ -1802289543) != 0);
    }

    public strictfp void poll() {
        dx = Mouse.getDX();
        dy = Mouse.getDY();
    }
}
