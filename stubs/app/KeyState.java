// Stand-in for the host engine's key state helper: whether a key binding's key (or, for codes below
// zero, mouse button code + 100) is held down.
package app;

import game.KeyBinding;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public final class KeyState {
    private KeyState() {
    }

    public static boolean isDown(KeyBinding binding) {
        int code = binding.getId();
        if (code == 0) {
            return false;
        }
        return code < 0 ? Mouse.isButtonDown(code + 100) : Keyboard.isKeyDown(code);
    }
}
