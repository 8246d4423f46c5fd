package __;

import client.Translator;
import client.Fonts;
import client.ListWidget;
import game.KeyBinding;

/**
 * Row of one key binding: draws the binding's translated name at the left of the row. Clicks and
 * hovers do nothing.
 */
public final class LayerRenderer$RuleEntry implements ListWidget.Entry {
    private transient KeyBinding rule;
    private transient String label;
    transient LayerRenderer owner;

    @Override
    public strictfp void onClick(final int index, final int x, final int y, final int button, final int relativeX, final int relativeY) {
    }

    @Override
    public strictfp boolean isHit(final int index, final int x, final int y, final int button, final int relativeX, final int relativeY) {
        return false;
    }

    @Override
    public strictfp void onHover(final int index, final int x, final int y) {
    }

    @Override
    public strictfp void render(final int index, final int x, final int y, final int rowWidth, final int rowHeight, final int mouseX, final int mouseY, final boolean selected) {
        Fonts.current.draw(this.label, (double)x, (float)(y + rowHeight / 2 - Fonts.current.lineHeight() / 2), 0xFFFFFF);
    }

    public LayerRenderer$RuleEntry(final LayerRenderer owner, final KeyBinding rule) {
        this.owner = owner;
        this.rule = rule;
        this.label = Translator.format(rule.getName(), new Object[0]);
    }
}
