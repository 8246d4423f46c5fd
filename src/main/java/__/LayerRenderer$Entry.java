/*
 * Heading row in the list built by LayerRenderer, showing one translated label centred across the
 * screen.
 */
package __;

import client.Translator;
import client.Fonts;
import client.ListWidget;

public final class LayerRenderer$Entry implements ListWidget.Entry {
    private transient int width;
    public static transient boolean debugMode;
    private transient String label;
    transient LayerRenderer owner;
    
    @Override
    public strictfp void onClick(final int index, final int x, final int y, final int button, final int relativeX, final int relativeY) {
    }
    
    /**
     * Reports no hit for any position or button, and onClick and onHover do nothing, so the
     * heading ignores input.
     */
    @Override
    public strictfp boolean isHit(final int index, final int x, final int y, final int button, final int relativeX, final int relativeY) {
        return false;
    }
    
    @Override
    public strictfp void onHover(final int index, final int x, final int y) {
    }
    
    /**
     * For example, a 320-pixel screen and a 60-pixel label give x = 160 - 30 = 130, and with a row
     * height of 20 the text top is y + 20 minus the line height minus one.
     */
    @Override
    public strictfp void render(final int index, final int x, final int y, final int rowWidth, final int rowHeight, final int mouseX, final int mouseY, final boolean selected) {
        // centred on the screen, resting on the bottom of the row
        Fonts.current.draw(this.label, (double)(LayerRenderer.getContext(this.owner).screen.width / 2 - this.width / 2), (float)(y + rowHeight - Fonts.current.lineHeight() - 1), 0xFFFFFF);
    }
    
    /**
     * The label is translated and measured once here, so render only reuses the stored text and
     * pixel width.
     */
    public LayerRenderer$Entry(final LayerRenderer owner, final String text) {
        this.owner = owner;
        this.label = Translator.format(text, new Object[0]);
        this.width = (int)Fonts.current.width(this.label);
    }
}
