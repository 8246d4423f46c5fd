package __;

import render.GlState;
import worldgen.Button;
import client.GameClient;

public final class Box extends Button {

    /**
     * Transient, so serialization skips it and a deserialized Box reads false.
     */
    private transient boolean mirrored = false;

    public strictfp void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    public strictfp void render(GameClient buffer, int mouseX, int mouseY) {
        if (!this.visible) {
            return;
        }
        buffer.getTextures().bind(texture);
        GlState.setColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Left and top edges count as inside, right and bottom edges do not; with x 10 and
        // width 20, mouseX 10 through 29 hovers.
        boolean hovered = mouseX >= this.x
                && mouseY >= y
                && mouseX < this.x + width
                && mouseY < y + height;

        // Pick the texture region from the mirrored state, the enabled flag and the hover state
        LockButtonIcon face;
        if (this.mirrored) {
            // Hover matters only when enabled; a disabled box draws one fixed face for each
            // mirrored state.
            if (!this.enabled) {
                face = LockButtonIcon.top;
            } else if (hovered) {
                face = LockButtonIcon.bottom;
            } else {
                face = LockButtonIcon.left;
            }
        } else {
            if (!this.enabled) {
                face = LockButtonIcon.right;
            } else if (hovered) {
                face = LockButtonIcon.front;
            } else {
                face = LockButtonIcon.back;
            }
        }
        this.drawTexture(this.x, y, face.getU(), face.getV(), width, height);
    }

    // True when the box is not mirrored
    public strictfp boolean isVisible() {
        return !this.mirrored;
    }

    public Box(int id, int x, int y) {
        super(id, x, y, 20, 20, "");
    }
}
