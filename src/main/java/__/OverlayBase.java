package __;

import mod.core.Event;
import mod.core.Module;
import mod.core.Render2DEvent;
import mod.core.RenderUtil;
import mod.core.Setting;

/**
 * A HUD element of the client: a module (name, key, settings) that draws itself in the HUD pass.
 * While enabled, each Render2DEvent hands it the element's draw context ({@link #renderer}).
 */
public abstract class OverlayBase extends Module {

    /** Where on the screen an element is placed. */
    public enum Anchor {
        CORNER
    }

    /** The draw context of the elements: a current colour and filled rectangles in it. */
    public static class Renderer {
        public void setColor(int color) {
            RenderUtil.setColor(color);
        }

        /** Fills a rectangle at (x, y) of the given size, its corners rounded by the given radius. */
        public void drawRect(double x, double y, int width, int height, int radius) {
            RenderUtil.drawRoundedRect(x, y, width, height, radius);
        }
    }

    /** The draw context of the HUD pass: the one the elements draw into. */
    public static class Tracked extends Renderer {
    }

    protected final Anchor anchor;
    protected final Renderer renderer = new Tracked();

    public OverlayBase(String name, int key, Anchor anchor) {
        super(name, key, Category.RENDER);
        this.anchor = anchor;
    }

    public void setComponents(Setting[] components) {
        addSettings(components);
    }

    @Override
    public void render(Event event) {
        if (event instanceof Render2DEvent) {
            render(renderer);
        }
    }

    public abstract void render(Renderer context);
}
