// Stand-in for the host engine's key state helper: whether a key binding's key is held down.
// PLACEHOLDER: how the host codes mouse buttons among the keys only outside knowledge could give: a code
// below zero is the mouse button -1 - code.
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
        return code < 0 ? Mouse.isButtonDown(-1 - code) : Keyboard.isKeyDown(code);
    }
}
